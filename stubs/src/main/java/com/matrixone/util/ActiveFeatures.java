// Stand-in for the host platform's ActiveFeatures: the server's feature switches that the parts read.
package com.matrixone.util;

public class ActiveFeatures {
    /** Iterations are snapshotted on demand (ODT) rather than automatically; off on the stand-in. */
    public static boolean isIterationODTMode = false;

    /** Mandatory-attribute checks of the composer on ports, connections and once-instantiable reps; off on the stand-in. */
    public static boolean Composer_MAND_ForPortAndCnx = false;
    public static boolean Composer_MAND_ForRepOnceInstantiable = false;
}
