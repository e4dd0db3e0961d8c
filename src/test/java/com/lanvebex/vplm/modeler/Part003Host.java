package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;

import matrix.db.StandInDatabase;

/** The host's part for the 003 tests: the dictionary, a user, and that user's PLM key. */
public final class Part003Host {
    public static String key() {
        Part006Dictionary.declare().declareType("VPMPort", "PLMPort");
        com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory.createInstance().getDictionary()
                .getModeler(null, "PRODUCTCFG").declareType("VPMConnection", "PLMConnection");
        StandInDatabase.get().addUser("designer", "secret");
        return PLMKeyServices.getPLMKeyAccess("designer", "secret", "localhost", "vplm", 1);
    }
}
