// Stand-in for the host platform's EnoviaResourceBundle: the host's string resources are not here, so a key answers as itself.
package com.matrixone.apps.domain.util;

import java.util.Locale;

import matrix.db.Context;

public final class EnoviaResourceBundle {
    private EnoviaResourceBundle() {
    }

    public static String getProperty(Context context, String bundle, Locale locale, String key) throws FrameworkException {
        return key;
    }

    /** A system property of the host: the stand-in database's setting of that key, "" when none is stored. */
    public static String getProperty(Context context, String key) throws FrameworkException {
        String value = matrix.db.StandInDatabase.get().setting(key);
        return value == null ? "" : value;
    }

    public static String getFrameworkStringResourceProperty(Context context, String key, Locale locale) throws FrameworkException {
        return getProperty(context, "emxFrameworkStringResource", locale, key);
    }

    /** The display name of an admin object (type, ...): the stand-in holds no translations, so the name itself. */
    public static String getAdminI18NString(Context context, String adminType, String name, String language) throws FrameworkException {
        return name;
    }

    /** The display name of a policy state: the stand-in holds no translations, so the state itself. */
    public static String getStateI18NString(Context context, String policy, String state, String language) throws FrameworkException {
        return state;
    }

    /** As above, the key given before the locale. */
    public static String getProperty(Context context, String bundle, String key, Locale locale) throws FrameworkException {
        return getProperty(context, bundle, locale, key);
    }
}
