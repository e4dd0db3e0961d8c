// Stand-in for the host platform's VPLMCoreDictionaryFactory: hands out the dictionary of the stand-in database.
package com.lanvebex.vplmcoredictionaryinterfaces;

public class VPLMCoreDictionaryFactory {

    public static VPLMCoreDictionaryFactory createInstance() {
        return new VPLMCoreDictionaryFactory();
    }

    public IVPLMCoreDictionary getDictionary() {
        return new IVPLMCoreDictionary();
    }
}
