// Stand-in for the host platform's dictionary interface: a declared interface (extension type) name.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicInterfaceItf(String name) {
        super(name);
    }

    /** The attribute of this name (short or full), known by its full name "interface.name" (any name is an attribute of the interface). */
    public IPLMDictionaryPublicAttributeItf getAttribute(matrix.db.Context context, String attributeName) {
        IPLMDictionaryPublicAttributeItf attribute = new IPLMDictionaryPublicAttributeItf(
                attributeName.startsWith(name + ".") ? attributeName : name + "." + attributeName);
        attribute.owner = name;
        return attribute;
    }

    /** The attributes declared to this interface (here or in the stand-in database), with those of its parents when inherited. */
    public java.util.List<IPLMDictionaryPublicAttributeItf> getAttributes(matrix.db.Context context, boolean inherited) {
        java.util.List<IPLMDictionaryPublicAttributeItf> all = new java.util.ArrayList<>();
        for (String t = name; t != null; t = inherited ? matrix.db.StandInDatabase.get().parentType(t) : null)
        {
            for (String a : IPLMDictionaryPublicItf.declarations().attributes.getOrDefault(t, java.util.Collections.emptyList()))
                all.add(new IPLMDictionaryPublicAttributeItf(a));
            for (String a : matrix.db.StandInDatabase.get().typeDecl(t).attributes.keySet()) {
                all.add(new IPLMDictionaryPublicAttributeItf(a));
                all.get(all.size() - 1).owner = t;
            }
        }
        return all;
    }
}
