// Stand-in for the host platform's IPLMDictionaryPublicUnitItf: a unit of a dimension, its label and multiplier.
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public class IPLMDictionaryPublicUnitItf {
    private final String name;
    private final String label;
    private final double multiplier;

    IPLMDictionaryPublicUnitItf(String name, String label, double multiplier) {
        this.name = name;
        this.label = label;
        this.multiplier = multiplier;
    }

    public String getName(Context context) {
        return name;
    }

    public String getLabel(Context context) {
        return label;
    }

    public double getMutliplier(Context context) {
        return multiplier;
    }
}
