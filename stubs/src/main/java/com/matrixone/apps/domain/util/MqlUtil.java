// Stand-in for the host platform's MqlUtil: runs an MQL command through the MQLCommand stand-in; a refused command throws.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public final class MqlUtil {
    private MqlUtil() {
    }

    /** Runs the command with $1, $2... replaced by the arguments; a refused command throws; the result comes trimmed (no closing newline). */
    public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
        try {
            MQLCommand mql = new MQLCommand();
            if (!mql.executeCommand(context, command, args))
                throw new FrameworkException(mql.getError());
            return mql.getResult().trim();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /** The same; the stand-in has no other handling of the flag. */
    public static String mqlCommand(Context context, String command, boolean unused, String... args) throws FrameworkException {
        return mqlCommand(context, command, args);
    }

    /** The same; history and triggers are not kept by the stand-in. */
    public static String mqlCommand(Context context, boolean historyOff, boolean triggerOff, String command, boolean unused,
            String... args) throws FrameworkException {
        return mqlCommand(context, command, args);
    }

    /** The same, with the arguments as a list. */
    public static String mqlCommand(Context context, String command, java.util.List<String> args) throws FrameworkException {
        return mqlCommand(context, command, args.toArray(new String[0]));
    }
}
