// Stand-in for the host platform's LWCServices: user facts of a context and the events logged in them, kept among the stand-in database's kept commands.
package com.lanvebex.i3dx.lwc;

import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class LWCServices {
    private static final String KEY = "lwc.userfact";

    private LWCServices() {
    }

    public static boolean isUserFactStarted(Context context) {
        return context.getCustomData(KEY) != null;
    }

    /** Opens a user fact and answers its id. */
    public static String beginUserfact(Context context, String kind, String templateScope) throws MatrixException {
        if (isUserFactStarted(context))
            throw new MatrixException("A user fact is already started");
        String id = StandInDatabase.newId();
        context.setCustomData(KEY, id);
        return id;
    }

    public static void logEvents(Context context, List<LWCEvent> events) throws MatrixException {
        if (!isUserFactStarted(context))
            throw new MatrixException("No user fact started");
        for (LWCEvent e : events)
            StandInDatabase.get().keepCommand("event " + e.operation + " " + e.objectId + " " + e.detail + (e.links.isEmpty() ? "" : " " + e.links));
    }

    public static void endUserfact(Context context) throws MatrixException {
        if (!isUserFactStarted(context))
            throw new MatrixException("No user fact started");
        context.removeFromCustomData(KEY);
    }
}
