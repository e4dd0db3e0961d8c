// Stand-in for the host platform's IPLMDictionaryPublicPackageItf: a dictionary package and the unique keys declared in it.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public class IPLMDictionaryPublicPackageItf {
    final List<IPLMDictionaryPublicUniqueKeyItf> uniqueKeys = new java.util.ArrayList<>();
    String name;

    public String getName() {
        return name;
    }

    public List getUniqueKeys(Context context) {
        return uniqueKeys;
    }
}
