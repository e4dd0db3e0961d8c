// Stand-in for the host platform's ComponentsUtil: its licence check always refuses.
package com.matrixone.apps.common.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ComponentsUtil {
    private ComponentsUtil() {
    }

    /** The host's licence check: the stand-in grants no licence, so it always throws. */
    public static void checkLicenseReserved(Context context, String[] licenses) throws MatrixException {
        throw new MatrixException("No licence granted: " + String.join(",", licenses));
    }

    public static void checkLicenseReserved(Context context, String license) throws MatrixException {
        checkLicenseReserved(context, new String[] { license });
    }
}
