/*
 * Checks that a subclass of SAEWebTreeServiceBase, supplying only the navigation entity, returns a
 * function's children as JSON. The test declares a functional dictionary with a V_Name attribute
 * on references and builds a Top reference holding one Pump instance. It connects a user and calls
 * getChildren with packed arguments for depth one. The JSON text must then contain a non-empty
 * children array, Pump's id and Pump's V_Name value.
 */
package com.lanvebex.vplm.FLNavUI;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.FLNav.implementation.SAENavFunctionalEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import com.matrixone.json.JSONObject;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part033WebTreeTest {

    /** The host's web tree program for functional structures. */
    static class FunctionalWebTree extends SAEWebTreeServiceBase {
        @Override
        protected ISAENavEntity getEntity(ISAESession session) {
            // The navigation entity is built on the session passed in, so every tree is read
            // through the functional entity.
            return new SAENavFunctionalEntity(session);
        }
    }

    @Test
    void theChildrenOfAFunctionAreSentAsJson() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        core.getType(null, "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "free", false);
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("RFLPLMFunctional", "PLMCORE");
        // V_Name is declared on the functional reference type, and its value is what the
        // attributes array must show.
        fct.declareType("RFLPLMFunctionalReference", "PLMCoreReference").declareAttribute("V_Name", "String", "User", false);
        fct.declareType("RFLPLMFunctionalInstance", "PLMCoreInstance");
        db.addUser("u", "p");
        StandInDatabase.Obj top = db.createObject("RFLPLMFunctional/RFLPLMFunctionalReference", "Top", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj pump = db.createObject("RFLPLMFunctional/RFLPLMFunctionalReference", "Pump", "A", "vplm", "VPLM_SMB");
        top.attributes.put("PLM_ExternalID", "Top");
        pump.attributes.put("PLM_ExternalID", "Pump");
        pump.attributes.put("V_Name", "Main pump");
        // V_Owner and V_InstanceOf, in PLMQL form, tie the relation to Top and Pump so that Pump
        // is found as Top's child.
        StandInDatabase.Rel rel = db.connect("RFLPLMFunctional/RFLPLMFunctionalInstance", top.id, pump.id);
        rel.attributes.put("V_Owner", PLMCoreServices.plmidOf(top).toPLMQLFormat());
        rel.attributes.put("V_InstanceOf", PLMCoreServices.plmidOf(pump).toPLMQLFormat());
        rel.attributes.put("PLM_ExternalID", "Pump.1");
        Context ctx = new Context("local");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        Map<String, Object> args = new HashMap<String, Object>();
        // The id is the database id of Top, and the depth is passed as the string "1".
        args.put("id", top.id);
        args.put("depth", "1");
        args.put("options", "");

        // packArgs packs the map the way a JPO call receives its arguments.
        JSONObject tree = new FunctionalWebTree().getChildren(ctx, JPO.packArgs(args));

        assertNotNull(tree);
        // The text "children":[{ means at least one child object was written.
        assertTrue(tree.toString().contains("\"children\":[{"), tree.toString());
        assertTrue(tree.toString().contains(pump.id), tree.toString());
        // The attributes array holds only "Main pump", the V_Name value; the external id "Pump" is
        // not in it.
        assertTrue(tree.toString().contains("\"attributes\":[\"Main pump\"]"), tree.toString());
    }
}
