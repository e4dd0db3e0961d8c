// Stand-in for the host platform's ObjectAutonamingFormat: the deployed naming parameters of a type, read from the server setting "autonaming.<type>".
package com.lanvebex.ootbConfiguration.deployment.impl;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class ObjectAutonamingFormat {
    /**
     * Leading, middle and trailing parts, delimiter and the type counted for the auto id; the
     * setting holds the first four separated by '|' (none deployed: empty parts, delimiter "-").
     */
    public String[] RetrieveNamingParameters(Context context, String type) {
        String setting = StandInDatabase.get().setting("autonaming." + type);
        String[] parts = (setting == null ? "|||-" : setting).split("\\|", -1);
        return new String[] { parts[0], parts[1], parts[2], parts[3], type };
    }
}
