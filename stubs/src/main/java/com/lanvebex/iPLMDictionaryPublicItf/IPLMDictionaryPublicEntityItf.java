// Stand-in for the host platform's dictionary entity: a declared type name with plain inheritance.
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDictionaryPublicEntityItf {
    protected final String name;

    public IPLMDictionaryPublicEntityItf(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The host's dictionary may refuse (MatrixException); the stand-in answers from the declared types. */
    public boolean isKindOf(Context context, String ancestor) throws matrix.util.MatrixException {
        return StandInDatabase.get().isKindOf(name, ancestor);
    }

    /** The entity this one is declared under; a root entity has none, which the dictionary refuses. */
    public IPLMDictionaryPublicEntityItf getParent(Context context) throws matrix.util.MatrixException {
        String parent = StandInDatabase.get().parentType(name);
        if (parent == null)
            throw new matrix.util.MatrixException("No parent for " + name);
        return new IPLMDictionaryPublicClassItf(parent);
    }

    /** The entities declared with this one as parent. */
    public java.util.List<IPLMDictionaryPublicEntityItf> getChildren(Context context) {
        java.util.List<IPLMDictionaryPublicEntityItf> children = new java.util.ArrayList<>();
        for (String child : StandInDatabase.get().childTypes(name))
            children.add(new IPLMDictionaryPublicInterfaceItf(child));
        return children;
    }

    /** The declared value of the property, or null; the package is the stand-in database's. */
    public String getPropertyValue(Context context, String key) {
        if (key.equals("Package"))
            return StandInDatabase.get().typeDecl(name).pkg.isEmpty() ? null : StandInDatabase.get().typeDecl(name).pkg;
        java.util.Map<String, String> props = IPLMDictionaryPublicItf.declarations().properties.get(name);
        return props == null ? null : props.get(key);
    }

    /** The declared "Package" property of the entity, or "" when none was declared (the host's dictionary may refuse). */
    public String getPackageName(Context context) throws matrix.util.MatrixException {
        String pck = getPropertyValue(context, "Package");
        return pck == null ? "" : pck;
    }

    public java.util.List getAttributes(Context context, boolean inherited) {
        return new IPLMDictionaryPublicInterfaceItf(name).getAttributes(context, inherited);
    }

    public boolean isIPLMDictionaryRelationClass() {
        return this instanceof IPLMDictionaryPublicRelationClassItf;
    }
}
