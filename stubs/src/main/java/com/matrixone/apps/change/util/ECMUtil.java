// Stand-in for the host platform's ECMUtil: the change action of the transaction kept on the context, change logs kept as commands.
package com.matrixone.apps.change.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class ECMUtil {
    static final String KEY = "ECM:changeOnTransaction";

    private ECMUtil() {
    }

    public static void setChangeOnTransaction(Context context, String changeAction) {
        context.setCustomData(KEY, changeAction);
    }

    public static void unsetChangeOnTransaction(Context context) {
        context.setCustomData(KEY, null);
    }

    /** Keeps "change log OPERATION PHYSICALID CHANGE" for the change action of the transaction. */
    public static void applyChangeLog(Context context, String physicalId, boolean unused, String operation, String before, String after) {
        StandInDatabase.get().keepCommand("change log " + operation + " " + physicalId + " " + context.getCustomData(KEY));
    }
}
