// Stand-in for the host platform's IPLMDictionaryCoreEntityItf: a type of the core dictionary and the attributes declared to it and its parents.
package com.lanvebex.iPLMDictionaryCoreItf;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDictionaryCoreEntityItf {
    private final String name;

    public IPLMDictionaryCoreEntityItf(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The attribute declared to this type or an ancestor, or null. */
    public IPLMDictionaryCoreAttributeItf getAttribute(Context context, String attributeName) {
        String[] declared = StandInDatabase.get().attribute(name, attributeName);
        return declared == null ? null : new IPLMDictionaryCoreAttributeItf(attributeName, declared);
    }
}
