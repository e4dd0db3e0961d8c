// Stand-in for the host platform's IVPLMCoreDictionaryDefinedRelation: a relation a type defines to a target type.
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;

public class IVPLMCoreDictionaryDefinedRelation {
    private final String name;
    private final IVPLMCoreDictionaryType targetType;
    private final boolean mandatory;

    IVPLMCoreDictionaryDefinedRelation(String name, IVPLMCoreDictionaryType targetType, boolean mandatory) {
        this.name = name;
        this.targetType = targetType;
        this.mandatory = mandatory;
    }

    public String getName(Context ctx) {
        return name;
    }

    public IVPLMCoreDictionaryType getTargetType(Context ctx) {
        return targetType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMandatory(Context ctx) {
        return mandatory;
    }
}
