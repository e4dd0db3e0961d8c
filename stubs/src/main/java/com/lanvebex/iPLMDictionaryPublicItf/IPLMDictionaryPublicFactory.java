// Stand-in for the host platform's IPLMDictionaryPublicFactory: hands out the dictionary of the stand-in.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicItf getDictionary() {
        return new IPLMDictionaryPublicItf();
    }
}
