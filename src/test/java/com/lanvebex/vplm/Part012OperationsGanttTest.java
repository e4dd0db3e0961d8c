/*
 * Builds a station holding three operations with estimated times 10, 20 and 30, and links the
 * third after the other two through two time constraint connections. It then checks that the Gantt
 * planner lists three operations and starts the third when the longer of its two predecessors
 * ends. The dictionary declarations, database objects, user and opened session must all exist
 * before the navigation modeler opens the station, because the Gantt factory works from that
 * opened entity and its session.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Collections;
import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part012OperationsGanttTest {

    @Test
    void anOperationAfterTwoOthersIsPlannedOnceAfterTheLongest() throws Exception {
        // Runs before the loop so that its declarations are in place when the production types are
        // added.
        Part006Dictionary.declare();
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        // the operations and their instances in their own package, apart from the system's
        for (String[] t : new String[][] { { "DELLmiProductionGeneralSystem", "DELLmiGeneralSystemReference", "PLMCoreReference", "1" },
                { "DELLmiProductionGeneralOperation", "DELLmiGeneralOperationReference", "PLMCoreReference", "1" },
                { "DELLmiProductionGeneralOperation", "DELLmiGeneralOperationInstance", "PLMCoreInstance", "2" },
                { "DELLmiProductionSystem", "DELLmiTimeConstraintCnx", "PLMConnection", "1" } }) {
            // Each row gives a package, a type, its parent core type and the number passed to
            // declareClass, so each type is declared twice: once to the modeler with a
            // PLM_ExternalID attribute and once to the core class table under its "package/type"
            // name.
            IVPLMCoreDictionaryModeler ps = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler(t[0], "PLMCORE");
            ps.declareType(t[1], t[2]).declareAttribute("PLM_ExternalID", "String", "Free", false);
            core.declareClass(t[0] + "/" + t[1], t[2], Integer.parseInt(t[3]));
        }
        StandInDatabase db = StandInDatabase.get();
        // Only the operation reference carries V_EstimatedTime, and it is stored as a string, e.g.
        // "10".
        db.declareAttribute("DELLmiGeneralOperationReference", "V_EstimatedTime", "String", "Free", false);
        db.addUser("planner", "secret");
        StandInDatabase.Obj station = db.createObject("DELLmiProductionGeneralSystem/DELLmiGeneralSystemReference", "Station", "A", "vplm", "VPLM_SMB");
        // The constraints below point at these instance ids rather than at the operation
        // references.
        String[] instances = new String[3];
        for (int i = 0; i < 3; i++) {
            StandInDatabase.Obj op = db.createObject("DELLmiProductionGeneralOperation/DELLmiGeneralOperationReference", "Op" + i, "A", "vplm", "VPLM_SMB");
            op.attributes.put("PLM_ExternalID", "Op" + i);
            // Op0 gets 10, Op1 gets 20 and Op2 gets 30.
            op.attributes.put("V_EstimatedTime", String.valueOf(10 * (i + 1)));
            // Each operation hangs under the station through an instance whose external id, e.g.
            // "Op2.1", reappears in the display name.
            StandInDatabase.Rel instance = db.connect("DELLmiProductionGeneralOperation/DELLmiGeneralOperationInstance", station.id, op.id);
            instance.attributes.put("PLM_ExternalID", "Op" + i + ".1");
            instances[i] = instance.id;
        }
        // Op2 follows both Op0 and Op1
        for (int i = 0; i < 2; i++) {
            StandInDatabase.Obj constraint = db.createObject("DELLmiProductionSystem/DELLmiTimeConstraintCnx", "TC" + i, "A", "vplm", "VPLM_SMB");
            // V_Owner ties the constraint to the station in PLMQL form, so the constraint belongs
            // to the system being planned.
            constraint.attributes.put("V_Owner", PLMCoreServices.plmidOf(station).toPLMQLFormat());
            // Each constraint gets two semantic relations: the constraining end points at Op0's or
            // Op1's instance, and the constrained end always points at Op2's instance.
            for (String[] end : new String[][] { { "DEL_LinkToConstrainingObject", instances[i] }, { "DEL_LinkToConstrainedObject", instances[2] } })
                db.createPath("SemanticRelation", constraint.id, Collections.singletonList(end[1])).attributes.putAll(
                        java.util.Map.of("role", end[0], "semantics", "Reference"));
        }
        // The user and password match the addUser call above.
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("planner", "secret", "vplm");
        session.openSession();
        PLMxReferenceEntity system = (PLMxReferenceEntity) ((IVPLMProductionSystemNav) session
                .getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav")).openEntity(PLMCoreServices.plmidOf(station).toPLMQLFormat());

        VPLMProdSysOperationGantt gantt = VPLMProdSysOperationGanttFactory.getOperationGantt(session, system);
        List<?> ordered = gantt.getOrderedOpIDList();
        assertEquals(3, ordered.size(), ordered.toString());
        // Op0 ends at 10 and Op1 at 20, and Op2 must follow both, so it starts at max(10, 20) =
        // 20, as the last entry of the order.
        assertEquals(20.0, gantt.getStartTimeMap().get(ordered.get(2)));
        // The display name joins the reference's external id with the instance's external id in
        // parentheses.
        assertEquals("Op2 (Op2.1)", gantt.getDisplayNameMap().get(ordered.get(2)));
    }
}
