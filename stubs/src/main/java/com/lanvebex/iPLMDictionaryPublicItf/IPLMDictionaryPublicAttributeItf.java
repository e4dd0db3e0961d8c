// Stand-in for the host platform's dictionary attribute: a declared attribute name.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicAttributeItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicAttributeItf(String name) {
        super(name);
    }

    /** Attributes are declared by their full name. */
    public String getFullName(matrix.db.Context context) {
        return name;
    }
}
