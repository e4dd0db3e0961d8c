// Stand-in for the host platform's SDFormat: the format code of a stream descriptor (1 authoring, 2 visualization).
package com.lanvebex.platform.stream;

public enum SDFormat {
    Unknown(0), Authoring(1), Visualization(2);

    private final int code;

    SDFormat(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static SDFormat fromInt(int code) {
        for (SDFormat f : values())
            if (f.code == code)
                return f;
        return Unknown;
    }
}
