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
}
