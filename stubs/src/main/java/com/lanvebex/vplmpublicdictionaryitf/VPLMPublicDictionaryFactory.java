// Stand-in for the host platform's VPLMPublicDictionaryFactory: hands out the public dictionary of a context.
package com.lanvebex.vplmpublicdictionaryitf;

import matrix.db.Context;

public class VPLMPublicDictionaryFactory {
    private final VPLMPublicDictionary dictionary = new VPLMPublicDictionary();

    public static VPLMPublicDictionaryFactory createInstance(Context context) {
        return new VPLMPublicDictionaryFactory();
    }

    public VPLMPublicDictionary getDictionary() {
        return dictionary;
    }
}
