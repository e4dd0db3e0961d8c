// Stand-in for the host platform's IPLMDictionaryCoreInterfaceItf: an interface (extension type) of the core dictionary.
package com.lanvebex.iPLMDictionaryCoreItf;

public class IPLMDictionaryCoreInterfaceItf extends IPLMDictionaryCoreEntityItf {
    public IPLMDictionaryCoreInterfaceItf(String name) {
        super(name);
    }
}
