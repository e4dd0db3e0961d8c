// Stand-in for the host platform's UIUtil: string helpers of the UI framework.
package com.matrixone.apps.framework.ui;

public final class UIUtil {
    private UIUtil() {
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return value != null && !value.isEmpty() && !"null".equals(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return !isNotNullAndNotEmpty(value);
    }
}
