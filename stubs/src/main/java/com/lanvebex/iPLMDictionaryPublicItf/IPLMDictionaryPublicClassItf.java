// Stand-in for the host platform's dictionary class: a declared business type.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicClassItf(String name) {
        super(name);
    }

    /** The attribute of this name (any name is an attribute of the class). */
    public IPLMDictionaryPublicAttributeItf getAttribute(matrix.db.Context context, String attributeName) {
        IPLMDictionaryPublicAttributeItf attribute = new IPLMDictionaryPublicAttributeItf(attributeName);
        attribute.owner = name;
        return attribute;
    }

    public boolean isIPLMDictionaryClass() {
        return true;
    }

    /** The class this one is declared under; a root class has none, which the dictionary refuses. */
    public IPLMDictionaryPublicClassItf getParent(matrix.db.Context context) throws matrix.util.MatrixException {
        String parent = matrix.db.StandInDatabase.get().parentType(name);
        if (parent == null)
            throw new matrix.util.MatrixException("No parent for " + name);
        return new IPLMDictionaryPublicClassItf(parent);
    }

    /** The name of the core type the class derives from (the root of its declared hierarchy). */
    public String getCoreType(matrix.db.Context context) {
        String t = name;
        while (matrix.db.StandInDatabase.get().parentType(t) != null)
            t = matrix.db.StandInDatabase.get().parentType(t);
        return t;
    }
}
