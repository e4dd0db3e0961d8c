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

    private final String name;
    private final int type;
    private final boolean multiValuated;

    IPLMDictionaryCoreAttributeItf(String name, int type, boolean multiValuated) {
        this.name = name;
        this.type = type;
        this.multiValuated = multiValuated;
    }

    public String getName() {
        return name;
    }

    public int getType(Context context) throws MatrixException {
        return type;
    }

    public boolean isMultiValuated(Context context) {
        return multiValuated;
    }

    public boolean isBasicAttribute() {
        return BASICS.contains(name);
    }

    private int protection = com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil.IPLMDictionaryProtection.USER.toInt();

    public int getProtection(Context context) throws MatrixException {
        return protection;
    }
}
