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

    String name;

    /** The attributes declared to this class, with those of its parents when inherited. */
    public java.util.List getAttributes(Context ctx, boolean inherited) {
        java.util.List<IPLMDictionaryCoreAttributeItf> all = new java.util.ArrayList<>();
        for (String t = name; t != null; t = inherited ? matrix.db.StandInDatabase.get().parentType(t) : null)
            for (String attName : matrix.db.StandInDatabase.get().typeDecl(t).attributes.keySet())
                all.add(new IPLMDictionaryCoreEntityItf(t).getAttribute(ctx, attName));
        return all;
    }
}
