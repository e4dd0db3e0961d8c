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
    private final java.util.Map<String, IVPLMCoreDictionaryAttribute> attributes = new java.util.LinkedHashMap<>();

    public IVPLMCoreDictionaryAttribute declareAttribute(String attName, String attributeType, String protection, boolean multiValuated) {
        IVPLMCoreDictionaryAttribute att = new IVPLMCoreDictionaryAttribute(attName, attributeType, protection, multiValuated);
        attributes.put(attName, att);
        return att;
    }

    public String getName(Context ctx) {
        return name;
    }

    public java.util.List getAttributes(Context ctx, boolean inherited) {
        return new java.util.ArrayList<>(attributes.values());
    }

    public IVPLMCoreDictionaryAttribute getAttribute(Context ctx, String attName) {
        return attributes.get(attName);
    }
}
