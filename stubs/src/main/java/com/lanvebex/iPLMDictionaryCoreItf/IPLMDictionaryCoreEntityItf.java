// Stand-in for the host platform's IPLMDictionaryCoreEntityItf: a type of the core dictionary and the attributes declared to it and its parents.
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.Map;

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
        for (String t = name; t != null; t = StandInDatabase.get().parentType(t)) {
            Map<String, IPLMDictionaryCoreAttributeItf> declared = IPLMDictionaryCoreItf.attributes().get(t);
            if (declared != null && declared.containsKey(attributeName))
                return declared.get(attributeName);
        }
        return null;
    }
}
