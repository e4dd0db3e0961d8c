// Stand-in for the host platform's DocumentUtil: a document checkin needs the host's file servers, so it is kept as a command; stores come from the settings.
package com.matrixone.apps.common.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class DocumentUtil {
    private DocumentUtil() {
    }

    /** Keeps "checkin DOCNAME FILES" (the files are on the host's checkin area, not here). */
    public static void checkinUpdate(Context context, StringList files, String language, StringList attachExisting,
            StringList formats, String documentName, String store, String unused, boolean append) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand("checkin " + documentName + " " + files);
    }

    /** The store set for the type ("store_<type>"), or null when none is set. */
    public static String getStoreFromBL(Context context, String type) {
        return StandInDatabase.get().setting("store_" + type);
    }
}
