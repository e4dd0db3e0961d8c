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
}
