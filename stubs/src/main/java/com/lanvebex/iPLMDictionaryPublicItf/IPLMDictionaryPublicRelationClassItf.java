// Stand-in for the host platform's dictionary relation class: a declared relationship type.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicRelationClassItf extends IPLMDictionaryPublicClassItf {
    public IPLMDictionaryPublicRelationClassItf(String name) {
        super(name);
    }

    /** The relation class of the declared parent type, or null. */
    public IPLMDictionaryPublicRelationClassItf getParent(matrix.db.Context context) {
        String parent = matrix.db.StandInDatabase.get().parentType(name);
        return parent == null ? null : new IPLMDictionaryPublicRelationClassItf(parent);
    }
}
