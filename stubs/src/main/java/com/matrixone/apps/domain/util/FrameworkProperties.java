// Stand-in for the host platform's FrameworkProperties: the server's properties, read from the stand-in settings.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class FrameworkProperties {
    private FrameworkProperties() {
    }

    /** The property's value, or null when none is set. */
    public static String getProperty(Context context, String name) throws FrameworkException {
        return StandInDatabase.get().setting(name);
    }
}
