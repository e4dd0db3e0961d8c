// Stand-in for the host platform's IPLMDictionaryCoreClassItf: a declared class or relation class and its core type number.
package com.lanvebex.iPLMDictionaryCoreItf;

import matrix.db.Context;

public class IPLMDictionaryCoreClassItf {

    private final int coreType;

    IPLMDictionaryCoreClassItf(int coreType) {
        this.coreType = coreType;
    }

    public int getCoreType(Context ctx) {
        return coreType;
    }
}
