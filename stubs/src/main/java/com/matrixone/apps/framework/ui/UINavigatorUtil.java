// Stand-in for the host platform's UINavigatorUtil: the host's string resources are not here, so a key answers as itself.
package com.matrixone.apps.framework.ui;

public final class UINavigatorUtil {
    private UINavigatorUtil() {
    }

    public static String getI18nString(String key, String resource, String language) {
        return key;
    }

    /** The small icon file of a type: the stand-in setting "emxFramework.smallIcon.type_TYPE", null when none is set. */
    public static String getTypeIconProperty(matrix.db.Context context, String type) {
        return matrix.db.StandInDatabase.get().setting("emxFramework.smallIcon.type_" + type);
    }
}
