// Stand-in for the host platform's FrameworkLicenseUtil: its licence check always refuses.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class FrameworkLicenseUtil {
    private FrameworkLicenseUtil() {
    }

    /** The host's licence check: the stand-in grants no licence, so it always throws. */
    public static void checkLicenseReserved(Context context, String[] licenses) throws MatrixException {
        throw new MatrixException("No licence granted: " + String.join(",", licenses));
    }
}
