// Stand-in for the host platform's IVPLMCoreDictionaryEnum: the enumerators declared on an attribute.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.ArrayList;
import java.util.List;

public class IVPLMCoreDictionaryEnum {

    private final List<IVPLMCoreDictionaryEnumerator> enumerators = new ArrayList<>();

    public List getEnumerators() {
        return enumerators;
    }
}
