/*
 * Checks that isASortOf also accepts a bare modeler/type name, not only a PLMIDv0 identifier. The
 * three-level chain makes Custo/MyExposition derive from the exposition instance type, so it
 * matches. PLMCORE/PLMCoreInstance is an ancestor of that type, not a descendant, so it does not.
 */
package com.lanvebex.vplm.FLBase.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part030KindCheckTest {

    @Test
    void aTypeNameIsCheckedAsGiven() {
        // The dictionary is rebuilt after the reset, so only the three types declared here exist.
        StandInDatabase.reset();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("PLMCORE", null).declareType("PLMCoreInstance", null);
        dico.declareModeler("RFLPLMFlowExposition", "PLMCORE").declareType("RFLPLMFlowExpositionInstance", "PLMCoreInstance");
        dico.declareModeler("Custo", "RFLPLMFlowExposition").declareType("MyExposition", "RFLPLMFlowExpositionInstance");
        Context ctx = new Context("local");
        // The same single candidate is used for both checks, so the two results differ only in the
        // type given.
        String[] parents = { "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance" };

        assertTrue(VPLMFLDictionaryServices.isASortOf(ctx, "Custo/MyExposition", parents));
        assertFalse(VPLMFLDictionaryServices.isASortOf(ctx, "PLMCORE/PLMCoreInstance", parents));
    }
}
