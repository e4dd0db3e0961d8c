// Stand-in for the host platform's ContextUtil: pushes the context to the user agent (schema person_UserAgent) and pops back to the saved user.
package com.matrixone.apps.domain.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;

public final class ContextUtil {
    private static final Map<Context, Deque<String>> pushed = new WeakHashMap<>();

    private ContextUtil() {
    }

    public static synchronized void pushContext(Context context) throws FrameworkException {
        pushed.computeIfAbsent(context, c -> new ArrayDeque<>()).push(context.getUser());
        context.setUser(PropertyUtil.getSchemaProperty(context, "person_UserAgent"));
    }

    /** Pushes the context to the given user, the user agent when none is given; password and vault are not checked. */
    public static synchronized void pushContext(Context context, String user, String password, String vault)
            throws FrameworkException {
        pushContext(context);
        if (user != null)
            context.setUser(user);
    }

    public static synchronized void popContext(Context context) throws FrameworkException {
        Deque<String> users = pushed.get(context);
        if (users == null || users.isEmpty())
            throw new FrameworkException("No pushed context to pop");
        context.setUser(users.pop());
    }

    /** Starts a transaction on the context. */
    public static void startTransaction(Context context, boolean update) throws FrameworkException {
        try {
            context.start(update);
        } catch (matrix.util.MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /** Commits the active transaction. */
    public static void commitTransaction(Context context) throws FrameworkException {
        try {
            context.commit();
        } catch (matrix.util.MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /** Aborts the active transaction, if any. */
    public static void abortTransaction(Context context) {
        try {
            if (context.isTransactionActive())
                context.abort();
        } catch (matrix.util.MatrixException e) {
            // nothing active to abort
        }
    }
}
