/*
 * Resets the in-memory database and declares a PLMCORE modeler holding six core types with a few
 * attributes. On top of it, it declares a PRODUCTCFG modeler whose four types each derive from a
 * core type, and returns that PRODUCTCFG modeler.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.StandInDatabase;

/** The host's part for the 006 tests: a fresh in-memory database with a small dictionary. */
public final class Part006Dictionary {

    public static IVPLMCoreDictionaryModeler declare() {
        // reset comes first so the dictionary is declared on a fresh database.
        StandInDatabase.reset();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // Declares the first six core type names, indexes 0 to 5; the names used below must be
        // among them.
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        // PLMID is internal and PLM_ExternalID is a User attribute; the expand query selects both.
        core.getType(null, "PLMCoreReference").declareAttribute("PLMID", "String", "internal", false);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "User", false);
        core.getType(null, "PLMCoreRepReference").declareAttribute("PLM_ExternalID", "String", "User", false);
        IVPLMCoreDictionaryModeler prd = dico.declareModeler("PRODUCTCFG", "PLMCORE");
        // V_Rank is an Integer attribute with one enumerator, "High", valued "1".
        prd.declareType("VPMReference", "PLMCoreReference").declareAttribute("V_Rank", "Integer", "User", false)
                .declareEnumerator("High", "1");
        prd.declareType("VPMInstance", "PLMCoreInstance");
        prd.declareType("VPMRepReference", "PLMCoreRepReference");
        prd.declareType("VPMRepInstance", "PLMCoreRepInstance");
        return prd;
    }
}
