// Stand-in for the host platform's FrameworkUtil: a suite is registered when the stand-in database holds the setting of that name as TRUE.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class FrameworkUtil {
    private FrameworkUtil() {
    }

    public static boolean isSuiteRegistered(Context context, String suite, boolean unused, String name, String revision) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting(suite));
    }

    /** The host checks a program's method may be invoked; the host's programs are not here, so there is nothing to refuse. */
    public static void validateMethodBeforeInvoke(Context context, String program, String method, Class<?> caller) {
    }

    public static String join(java.util.List<String> values, String separator) {
        return String.join(separator, values);
    }

    /** The pieces of the text between the separators. */
    public static matrix.util.StringList split(String text, String separator) {
        matrix.util.StringList pieces = new matrix.util.StringList();
        for (String piece : text.split(java.util.regex.Pattern.quote(separator)))
            pieces.add(piece);
        return pieces;
    }

    /** The where-clause for a query on the type: the stand-in adds no conditions of its own. */
    public static String getWhereExpressionForMql(Context context, String where, String type) {
        return where;
    }
}
