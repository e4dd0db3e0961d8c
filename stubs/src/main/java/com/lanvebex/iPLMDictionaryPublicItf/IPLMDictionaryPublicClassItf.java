// Stand-in for the host platform's dictionary class: a declared business type.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicClassItf(String name) {
        super(name);
    }

    /** The core type number of the class declared to the core dictionary. */
    public int getCoreType(matrix.db.Context context) {
        com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreClassItf core = new com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf().getClass(context, name);
        return core == null ? 0 : core.getCoreType(context);
    }
}
