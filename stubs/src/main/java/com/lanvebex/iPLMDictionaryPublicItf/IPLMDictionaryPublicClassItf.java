// Stand-in for the host platform's dictionary class: a declared business type.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicClassItf(String name) {
        super(name);
    }
}
