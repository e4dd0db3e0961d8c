// Stand-in for the host platform's IPLMDictionaryPublicDimensionItf: a dimension and its declared units.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public class IPLMDictionaryPublicDimensionItf {
    private final List<IPLMDictionaryPublicUnitItf> units;

    IPLMDictionaryPublicDimensionItf(List<IPLMDictionaryPublicUnitItf> units) {
        this.units = units;
    }

    public List getUnits(Context context) {
        return units;
    }
}
