// Stand-in for the host platform's IVPLMCoreDictionaryEnumerator: one name and value of an enum attribute.
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;

public class IVPLMCoreDictionaryEnumerator {

    private final String name;
    private final String value;

    IVPLMCoreDictionaryEnumerator(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName(Context ctx) {
        return name;
    }

    public String getValue() {
        return value;
    }
}
