// Stand-in for the host platform's IVPLMCoreDictionaryAttribute: a declared attribute of a type, with its enumerators if any.
package com.lanvebex.vplmcoredictionaryinterfaces;

import matrix.db.Context;

public class IVPLMCoreDictionaryAttribute {

    private final String name;
    private final String attributeType;
    private final String protection;
    private final boolean multiValuated;
    private final IVPLMCoreDictionaryEnum enumeration = new IVPLMCoreDictionaryEnum();

    IVPLMCoreDictionaryAttribute(String name, String attributeType, String protection, boolean multiValuated) {
        this.name = name;
        this.attributeType = attributeType;
        this.protection = protection;
        this.multiValuated = multiValuated;
        enumeration.setName(name);
    }

    /** Adds an enumerator: the attribute becomes an enum. */
    public void declareEnumerator(String enumName, String value) {
        enumeration.getEnumerators().add(new IVPLMCoreDictionaryEnumerator(enumName, value));
    }

    public String getName(Context ctx) {
        return name;
    }

    public String getAttributeType(Context ctx) {
        return attributeType;
    }

    public String getProtection(Context ctx) {
        return protection;
    }

    public boolean isMultiValuated(Context ctx) {
        return multiValuated;
    }

    public boolean isEnumType(Context ctx) {
        return !enumeration.getEnumerators().isEmpty();
    }

    public IVPLMCoreDictionaryEnum getEnum(Context ctx) {
        return enumeration;
    }

    private boolean mandatory;
    private String maxLength;

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory(Context ctx) {
        return mandatory;
    }

    /** The declared maximum length, or null when none was declared. */
    public String getMaxLength(Context ctx) {
        return maxLength;
    }

    /** "User" for a user or free attribute, "Private" for a private one, else (internal, external) "Modeler": its modeler reads it. */
    public String getPLMVisibility(Context ctx) {
        return "user".equalsIgnoreCase(protection) || "free".equalsIgnoreCase(protection) ? "User"
                : "private".equalsIgnoreCase(protection) ? "Private" : "Modeler";
    }
}
