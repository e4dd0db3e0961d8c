// Stand-in for the host platform's FrameworkUtil: a suite is registered when the stand-in database holds the setting of that name as TRUE.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class FrameworkUtil {
    private FrameworkUtil() {
    }

    public static boolean isSuiteRegistered(Context context, String suite, boolean unused, String name, String revision) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting(suite));
    }
}
