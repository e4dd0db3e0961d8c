// Stand-in for the host platform's IVPLMCoreDictionaryIdentifierSet: the attribute names that identify the objects of a type.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

import matrix.db.Context;

public class IVPLMCoreDictionaryIdentifierSet {
    private final List<String> names;

    IVPLMCoreDictionaryIdentifierSet(List<String> names) {
        this.names = names;
    }

    public List getAttributesNames(Context ctx) {
        return names;
    }
}
