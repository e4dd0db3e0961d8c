// Stand-in for the host platform's IPLMDictionaryCoreFactory: hands out the class dictionary of the stand-in database.
package com.lanvebex.iPLMDictionaryCoreItf;

public class IPLMDictionaryCoreFactory {

    public IPLMDictionaryCoreItf getDictionary() {
        return new IPLMDictionaryCoreItf();
    }
}
