package com.lanvebex.vplm.simulationNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMCommonNav;
import com.lanvebex.vplm.simulationNav.interfaces.VPLMCommonNavChild;
import com.lanvebex.vplm.simulationNav.service.VPLMCommonNavService;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

public class Part143SimulationNavTest {

    /** A simulation with a scenario category then a model category, the model pointing at a product. */
    public static StandInDatabase.Obj simulation() {
        // The shared dictionary is declared first so that the simulation modeler below can derive
        // from core types such as PLMCoreReference.
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler sim = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("SIMObjSimulation", "PLMCORE");
        IVPLMCoreDictionaryType type = sim.declareType("SIMObjSimulationObjectGenericDS", "PLMCoreReference");
        for (String a : new String[] { "V_SimObj_CategoryType", "V_discipline" })
            type.declareAttribute(a, "String", "User", false);
        type.declareAttribute("V_description", "String", "Free", false);
        sim.declareType("SIMObjSimulationInstance", "PLMCoreInstance");
        sim.declareType("SIMObjSimulationConnection", "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // This setting maps the simulation reference type to VPLMSimulationNav, which is how the
        // common navigation finds the implementation it hands the root to.
        db.load(new StringReader("{\"settings\":{\"VPLM.modeler.SIMObjSimulationObjectGenericDS\":\"" + VPLMSimulationNav.class.getName() + "\"}}"));
        StandInDatabase.Obj root = db.createObject("SIMObjSimulation/SIMObjSimulationObjectGenericDS", "sim", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj product = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        // Categories are created SCENARIO first, so the MODEL-first result asserted in the test
        // comes from the navigation's ordering and not from creation order.
        for (String category : new String[] { "SCENARIO", "MODEL" }) {
            StandInDatabase.Obj child = db.createObject("SIMObjSimulation/SIMObjSimulationObjectGenericDS", category, "A", "vplm", "VPLM_SMB");
            child.attributes.put("V_SimObj_CategoryType", category);
            child.attributes.put("V_discipline", category.equals("MODEL") ? "dsc_Model_Category_Ref" : "dsc_Scenario_Category_Ref");
            StandInDatabase.Obj inst = db.createObject("SIMObjSimulation/SIMObjSimulationInstance", category + ".1", "", "vplm", "VPLM_SMB");
            // Each instance ties a category to the root: V_Owner names the parent and V_InstanceOf
            // the category reference, both as PLMQL ids.
            inst.attributes.put("V_Owner", plmid(root));
            inst.attributes.put("V_InstanceOf", plmid(child));
            // Only the model category gets a connection, and its semantic relation path to the
            // product carries the role SIM_SimulatedProduct.
            if (category.equals("MODEL")) {
                StandInDatabase.Obj cnx = db.createObject("SIMObjSimulation/SIMObjSimulationConnection", "simulated", "", "vplm", "VPLM_SMB");
                cnx.attributes.put("V_Owner", plmid(child));
                db.createPath("SemanticRelation", cnx.id, List.of(product.id)).attributes.putAll(Map.of("role", "SIM_SimulatedProduct", "semantics", "Reference3"));
            }
        }
        // Only the root is returned; the categories and the product are reachable only through the
        // database.
        return root;
    }

    /**
     * Callers pass this PLMQL string wherever the navigation entry points expect an id.
     */
    public static String plmid(StandInDatabase.Obj o) {
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }

    @Test
    void commonNavHandsASimulationToTheSimulationNavWhichOrdersItsCategories() throws Exception {
        StandInDatabase.Obj root = simulation();
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IVPLMCommonNav nav = VPLMCommonNavService.getCommonNav(session);
        List<String> categories = new ArrayList<>();
        for (Object child : nav.expandEntity(session.getContext(), plmid(root)))
            categories.add((String) ((VPLMCommonNavChild) child).getReference().getAttributes().get("V_SimObj_CategoryType"));
        assertEquals(List.of("MODEL", "SCENARIO"), categories);

        // The entity is taken before the removal, so the second check proves that existence is
        // looked up in the store at call time and is not held in the entity.
        PLMxEntityDef entity = nav.getEntity(plmid(root));
        assertTrue(nav.doesObjectExists(session.getContext(), entity));
        StandInDatabase.get().removeObject(root.id);
        assertFalse(nav.doesObjectExists(session.getContext(), entity));
        session.closeSession(true);
    }
}
