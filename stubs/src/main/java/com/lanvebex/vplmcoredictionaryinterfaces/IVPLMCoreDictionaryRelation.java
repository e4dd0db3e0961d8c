// Stand-in for the host platform's IVPLMCoreDictionaryRelation: a semantic relation of a type (role and semantics).
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;

public class IVPLMCoreDictionaryRelation {
    private final String role;
    private final String semantics;

    IVPLMCoreDictionaryRelation(String role, String semantics) {
        this.role = role;
        this.semantics = semantics;
    }

    public String getRole(Context ctx) {
        return role;
    }

    public String getSemantics(Context ctx) {
        return semantics;
    }
}
