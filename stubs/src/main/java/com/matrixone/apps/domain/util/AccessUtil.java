// Stand-in for the host platform's AccessUtil: the accesses being granted, per user.
package com.matrixone.apps.domain.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccessUtil {
    private final Map<String, String> accesses = new LinkedHashMap<>();

    public void setWorkspaceLead(String user) {
        accesses.put(user, "Workspace Lead");
    }
}
