// Stand-in for the host platform's PersonUtil: the user's date display preferences, read from the person's admin properties.
package com.matrixone.apps.domain.util;

import java.text.DateFormat;

import matrix.db.Context;

public final class PersonUtil {
    private PersonUtil() {
    }

    /** The DateFormat style of the user's preference_DateFormat, DateFormat.DEFAULT when unset. */
    public static int getPreferenceDateFormatValue(Context context) {
        String value = PropertyUtil.getAdminProperty(context, "person", context.getUser(), "preference_DateFormat");
        return value == null || value.isEmpty() ? DateFormat.DEFAULT : Integer.parseInt(value);
    }

    /** The user's preference_DisplayTime ("true" or "false"), "false" when unset. */
    public static String getPreferenceDisplayTime(Context context) {
        String value = PropertyUtil.getAdminProperty(context, "person", context.getUser(), "preference_DisplayTime");
        return value == null || value.isEmpty() ? "false" : value;
    }

    /** The Person object of the context's user. */
    public static com.matrixone.apps.domain.DomainObject getPersonObject(Context context) throws matrix.util.MatrixException {
        return com.matrixone.apps.common.Person.getPerson(context);
    }

    /** The roles and groups the user is assigned. */
    public static java.util.Vector getAssignments(Context context) {
        return new java.util.Vector(matrix.db.StandInDatabase.get().rolesOf(context.getUser()));
    }
}
