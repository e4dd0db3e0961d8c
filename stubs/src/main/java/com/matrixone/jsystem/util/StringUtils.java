// Stand-in for the host platform's StringUtils: text replacement, handed on to String.replace.
package com.matrixone.jsystem.util;

public class StringUtils {
    public static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }
}
