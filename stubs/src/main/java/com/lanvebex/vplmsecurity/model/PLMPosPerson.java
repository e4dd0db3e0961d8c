// Stand-in for the host platform's PLMPosPerson: a person of the stand-in database; system administrator when one of its roles is "VPLMAdmin".
package com.lanvebex.vplmsecurity.model;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class PLMPosPerson {
    private final String name;

    public PLMPosPerson(Context context, String name) {
        this.name = name;
    }

    public boolean isSystemAdmin() {
        return StandInDatabase.get().rolesOf(name).contains("VPLMAdmin");
    }
}
