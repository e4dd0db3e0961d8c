// Stand-in for the host platform's UUID helper: new identifiers, handed on to java.util.UUID.
package com.matrixone.jsystem.util;

public final class UUID {
    private UUID() {
    }

    /** A new random identifier as 32 upper-case hexadecimal digits. */
    public static String getNewUUIDHEXString() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** A new random identifier in its usual dashed form. */
    public static String getNewUUIDString() {
        return java.util.UUID.randomUUID().toString();
    }
}
