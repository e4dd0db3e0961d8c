// Stand-in for the host platform's XSSUtil: escapes text for HTML content and attributes.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public final class XSSUtil {
    private XSSUtil() {
    }

    public static String encodeForHTML(Context context, String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#x27;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String encodeForHTMLAttribute(Context context, String text) {
        return encodeForHTML(context, text);
    }
}
