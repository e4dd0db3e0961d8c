// Stand-in for the host platform's IPLMDictionaryPublicUniqueKeyItf: a unique key of a class: the attribute names that identify its objects.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public class IPLMDictionaryPublicUniqueKeyItf {
    private final IPLMDictionaryPublicEntityItf classe;
    private final List<String> items;

    IPLMDictionaryPublicUniqueKeyItf(IPLMDictionaryPublicEntityItf classe, List<String> items) {
        this.classe = classe;
        this.items = items;
    }

    public IPLMDictionaryPublicEntityItf getClasse(Context context) {
        return classe instanceof IPLMDictionaryPublicRelationClassItf ? null : classe;
    }

    public IPLMDictionaryPublicEntityItf getRelationshipType(Context context) {
        return classe instanceof IPLMDictionaryPublicRelationClassItf ? classe : null;
    }

    public List getUniqueKeyItems(Context context) {
        return items;
    }
}
