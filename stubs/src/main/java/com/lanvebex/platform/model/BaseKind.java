// Stand-in for the host platform's BaseKind: whether a platform object is a business object or a connection.
package com.lanvebex.platform.model;

public enum BaseKind {
    businessobject, connection, path;

    public static BaseKind fromString(String kind) {
        return kind == null ? null : valueOf(kind);
    }
}
