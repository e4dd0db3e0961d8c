// Stand-in for the host platform's dictionary class: a declared business type.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicClassItf(String name) {
        super(name);
    }

    /** The attribute of this name (any name is an attribute of the class). */
    public IPLMDictionaryPublicAttributeItf getAttribute(matrix.db.Context context, String attributeName) {
        return new IPLMDictionaryPublicAttributeItf(attributeName);
    }

    /** The name of the core type the class derives from (the root of its declared hierarchy). */
    public String getCoreType(matrix.db.Context context) {
        String t = name;
        while (matrix.db.StandInDatabase.get().parentType(t) != null)
            t = matrix.db.StandInDatabase.get().parentType(t);
        return t;
    }
}
