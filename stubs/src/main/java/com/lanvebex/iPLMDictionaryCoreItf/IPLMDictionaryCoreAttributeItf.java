// Stand-in for the host platform's IPLMDictionaryCoreAttributeItf: an attribute declared to the core dictionary, with its value type.
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.Arrays;

import matrix.db.Context;
import matrix.util.MatrixException;

public class IPLMDictionaryCoreAttributeItf {
    /** Value type codes of getType. */
    public static final int BOOLEAN = 1, INTEGER = 2, DOUBLE = 3, STRING = 4, DATE = 9, CLOB = 10;

    /** The basic attributes of every object, kept by the database itself. */
    private static final java.util.List<String> BASICS = Arrays.asList("id", "physicalid", "type", "name", "revision",
            "vault", "policy", "current", "owner", "originated", "modified");

    /** The value type names of the stand-in database, by code. */
    static final java.util.List<String> TYPES = Arrays.asList("", "Boolean", "Integer", "Double", "String", "", "", "", "", "Date", "Clob");

    private final String name;
    /** The stand-in database's declaration: value type, protection, multi-valuated. */
    private final String[] declaration;

    IPLMDictionaryCoreAttributeItf(String name, String[] declaration) {
        this.name = name;
        this.declaration = declaration;
    }

    public String getName() {
        return name;
    }

    public int getType(Context context) throws MatrixException {
        return TYPES.indexOf(declaration[0]);
    }

    public boolean isMultiValuated(Context context) {
        return Boolean.parseBoolean(declaration[2]);
    }

    public boolean isBasicAttribute() {
        return BASICS.contains(name);
    }

    public int getProtection(Context context) throws MatrixException {
        return com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil.IPLMDictionaryProtection.valueOf(declaration[1].toUpperCase()).toInt();
    }
}
