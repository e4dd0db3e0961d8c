// Stand-in for the host platform's IVPLMCoreDictionaryExtensionType: a declared extension type and its modeler.
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;

public class IVPLMCoreDictionaryExtensionType {

    private final IVPLMCoreDictionaryModeler modeler;

    IVPLMCoreDictionaryExtensionType(IVPLMCoreDictionaryModeler modeler) {
        this.modeler = modeler;
    }

    public IVPLMCoreDictionaryModeler getModeler(Context ctx) {
        return modeler;
    }

    String name;
    /** The views of the attributes the stand-in database declares to this extension. */
    private final java.util.Map<String, IVPLMCoreDictionaryAttribute> attributes = new java.util.LinkedHashMap<>();

    public IVPLMCoreDictionaryAttribute declareAttribute(String attName, String attributeType, String protection, boolean multiValuated) {
        matrix.db.StandInDatabase.get().declareAttribute(name, attName, attributeType, protection, multiValuated);
        attributes.remove(attName);
        return getAttribute(null, attName);
    }

    public String getName(Context ctx) {
        return name;
    }

    /** The attributes declared to this extension, with those of the extensions it derives from when inherited. */
    public java.util.List getAttributes(Context ctx, boolean inherited) {
        java.util.List<IVPLMCoreDictionaryAttribute> all = new java.util.ArrayList<>();
        for (String t = name; t != null; t = inherited ? matrix.db.StandInDatabase.get().parentType(t) : null)
            for (String attName : new java.util.ArrayList<>(matrix.db.StandInDatabase.get().typeDecl(t).attributes.keySet()))
                all.add(getAttribute(ctx, attName));
        return all;
    }

    public IVPLMCoreDictionaryAttribute getAttribute(Context ctx, String attName) {
        String[] att = matrix.db.StandInDatabase.get().attribute(name, attName);
        return att == null ? null : attributes.computeIfAbsent(attName,
                k -> new IVPLMCoreDictionaryAttribute(k, att[0], att[1], Boolean.parseBoolean(att[2])));
    }
}
