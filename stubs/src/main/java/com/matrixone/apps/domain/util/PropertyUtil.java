// Stand-in for the host platform's PropertyUtil: schema symbolic names from the stand-in settings, RPE values kept per context.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class PropertyUtil {
    private PropertyUtil() {
    }

    /** The real name a symbolic name (such as person_UserAgent) stands for; the symbolic name itself when none is set. */
    public static String getSchemaProperty(Context context, String symbolicName) {
        String name = StandInDatabase.get().setting(symbolicName);
        return name == null ? symbolicName : name;
    }

    /** A name kept on an admin object (such as a policy's state_X): the setting "adminName.symbolicName", else the name after its "state_" prefix. */
    public static String getSchemaProperty(Context context, String adminType, String adminName, String symbolicName) {
        String name = StandInDatabase.get().setting(adminName + "." + symbolicName);
        return name != null ? name : symbolicName.startsWith("state_") ? symbolicName.substring(6) : symbolicName;
    }

    public static String getSchemaProperty(String symbolicName) {
        return getSchemaProperty(null, symbolicName);
    }

    /** An administration property (here a stand-in setting named by its key), or null when none is set. */
    public static String getAdminProperty(Context context, String adminType, String adminName, String key) {
        String value = adminProperties().get(adminType + "|" + adminName + "|" + key);
        return value != null ? value : StandInDatabase.get().setting(key);
    }

    /** Sets an administration property of an admin object, kept for this run. */
    public static void setAdminProperty(Context context, String adminType, String adminName, String key, String value)
            throws FrameworkException {
        adminProperties().put(adminType + "|" + adminName + "|" + key, value);
    }

    private static java.util.Map<String, String> adminProperties() {
        return StandInDatabase.get().state("PropertyUtil.adminProperties", java.util.HashMap::new);
    }

    /** A global runtime program environment value of the context, empty when unset. */
    public static String getGlobalRPEValue(Context context, String name) {
        String value = context.getCustomData("RPE:" + name);
        return value == null ? "" : value;
    }

    /** A runtime program environment value of the context, empty when unset. */
    public static String getRPEValue(Context context, String name, boolean global) throws FrameworkException {
        String value = context.getCustomData("RPE:" + name);
        return value == null ? "" : value;
    }

    /** A property of an admin object (such as a policy's state_Active) from the settings; the name after its prefix when none is set. */
    public static String getSchemaProperty(String adminType, String adminName, String property) {
        String value = StandInDatabase.get().setting(adminType + "." + adminName + "." + property);
        return value != null ? value : property.substring(property.indexOf('_') + 1);
    }
}
