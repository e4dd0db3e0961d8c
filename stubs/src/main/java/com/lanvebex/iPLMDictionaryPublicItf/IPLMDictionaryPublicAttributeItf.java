// Stand-in for the host platform's dictionary attribute: a declared attribute name.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicAttributeItf extends IPLMDictionaryPublicEntityItf {
    public IPLMDictionaryPublicAttributeItf(String name) {
        super(name);
    }

    /** Attributes are declared by their full name; one declared by its short name (the JSON's) is "Owner.name". */
    public String getFullName(matrix.db.Context context) {
        return owner != null && name.indexOf('.') < 0 ? owner + "." + name : name;
    }

    /** The type or interface that declares the attribute in the stand-in database, if known. */
    String owner;

    /** The protection declared with the attribute in the stand-in database, else its "Protection" property, USER when none was declared. */
    public int getProtection2(matrix.db.Context context, IPLMDictionaryPublicInterfaceItf owner) {
        String[] declared = matrix.db.StandInDatabase.get().attribute(owner != null ? owner.getName() : this.owner, name.substring(name.lastIndexOf('.') + 1));
        String protection = declared != null ? declared[1] : getPropertyValue(context, "Protection");
        return com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil.IPLMDictionaryProtection
                .valueOf(protection == null ? "USER" : protection.toUpperCase()).toInt();
    }

    /** The value type declared with the attribute in the stand-in database, else its "Primitive" property, or null. */
    public String getPrimitive(matrix.db.Context context) throws matrix.util.MatrixException {
        String[] declared = matrix.db.StandInDatabase.get().attribute(owner, name.substring(name.lastIndexOf('.') + 1));
        return declared != null ? declared[0] : getPropertyValue(context, "Primitive");
    }

    /** The protection as getProtection2 reads it. */
    public int getProtection(matrix.db.Context context) throws matrix.util.MatrixException {
        return getProtection2(context, null);
    }

    /** The declared "NLS" property (the displayed name), the name when none was declared. */
    public String getNLSValue(matrix.db.Context context, String className) throws matrix.util.MatrixException {
        String nls = getPropertyValue(context, "NLS");
        return nls == null ? name : nls;
    }

    /** The declared "AuthorizedValues" property, comma separated; empty when none was declared. */
    public java.util.List<String> getAuthorizedValues(matrix.db.Context context) {
        String values = getPropertyValue(context, "AuthorizedValues");
        return values == null || values.isEmpty() ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(values.split(",")));
    }

    /** The declared "MaxLength" property, 0 (no limit) when none was declared. */
    public int getMaxLength(matrix.db.Context context) {
        String length = getPropertyValue(context, "MaxLength");
        return length == null ? 0 : Integer.parseInt(length);
    }

    /** The declared "Default" property, "" when none was declared. */
    public String getDefaultValue(matrix.db.Context context) {
        String value = getPropertyValue(context, "Default");
        return value == null ? "" : value;
    }

    /** True when the declared "MultiValuated" property is true. */
    public boolean isMultiValuated(matrix.db.Context context) {
        return "true".equalsIgnoreCase(getPropertyValue(context, "MultiValuated"));
    }
}
