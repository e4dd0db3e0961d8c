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

    /** The declared "Protection" property (an IPLMDictionaryProtection name), USER when none was declared. */
    public int getProtection2(matrix.db.Context context, IPLMDictionaryPublicInterfaceItf owner) {
        String protection = getPropertyValue(context, "Protection");
        return com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil.IPLMDictionaryProtection
                .valueOf(protection == null ? "USER" : protection).toInt();
    }

    /** The declared "Primitive" property (the value type), or null. */
    public String getPrimitive(matrix.db.Context context) throws matrix.util.MatrixException {
        return getPropertyValue(context, "Primitive");
    }
}
