// Stand-in for the host platform's IVPLMCoreDictionaryEnum: the enumerators declared on an attribute.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class IVPLMCoreDictionaryEnum {

    private final List<IVPLMCoreDictionaryEnumerator> enumerators = new ArrayList<>();

    public List getEnumerators() {
        return enumerators;
    }

    /** Declares an enumerator (name and value) of this enumeration. */
    public void declareEnumerator(String enumeratorName, String value) {
        enumerators.add(new IVPLMCoreDictionaryEnumerator(enumeratorName, value));
    }

    private String name;

    void setName(String name) {
        this.name = name;
    }

    /** The name of the enumeration (the attribute it is declared on). */
    public String getName(Context ctx) {
        return name;
    }
}
