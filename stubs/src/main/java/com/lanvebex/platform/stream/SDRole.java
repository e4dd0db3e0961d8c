// Stand-in for the host platform's SDRole: the role of a stream descriptor (none, a V5 file held in V6, an extended stream).
package com.lanvebex.platform.stream;

public enum SDRole {
    Empty, CATIAV5INV6, EXTENDED;

    /** The role written in a descriptor's text, an empty text being Empty. */
    public static SDRole fromString(String role) {
        return role == null || role.isEmpty() ? Empty : valueOf(role);
    }
}
