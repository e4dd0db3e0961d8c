/*
 * Exercises the data collect plan and checklist interfaces on objects held in the StandInDatabase.
 * setUp resets the database, declares the plan, checklist, row connection and operation types,
 * connects a context as planner and creates one operation. Most tests create a plan or checklist
 * through its knowledge delegate and attach it under that operation with createUnderOperation. Row
 * lists come back in the order given, with one value per row, so each get result is compared
 * position by position with what the matching create or set call received.
 */
package com.lanvebex.vplm.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.knowledge_instantiation.DELDataCollectChecklistDelegateInstanciation;
import com.lanvebex.knowledge_instantiation.DELDataCollectPlanDelegateInstanciation;
import com.lanvebex.knowledge_itfs.KweInstanciationContext;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.DataCollectMode;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectChecklist;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMDataCollectPlanCnxProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMDataCollectPlanProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part001DataCollectPlanTest {
    /**
     * Both fields are set anew by setUp before each test.
     */
    private Context ctx;
    private INavBusObject operation;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("DELWkiDataCollectPlanReference", "PLMCoreReference");
        db.declareType("DELWkiDataCollectChecklistReference", "PLMCoreReference");
        db.declareType("PLMSpecifyHowToCollectDataCnx", "PLMConnection");
        db.declareType("DELLmiGeneralOperationReference", "DELLmiOperationReference");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        operation = (INavBusObject) StandInNav.bus(db.createObject("DELLmiGeneralOperationReference", "op", "A", "vplm", "").id);
    }

    /** As the host's knowledge engine creates the plan (through the delegate), put under the operation by the host. */
    private INavBusObject createUnderOperation(Object delegate, String type) throws Exception {
        // No template is given, so the created object carries no extra extensions.
        KweInstanciationContext kic = new KweInstanciationContext(null);
        // Delegates other than the plan delegate take the checklist cast, so only the two delegate
        // types are valid here.
        INavBusObject plan = (INavBusObject) (delegate instanceof DELDataCollectPlanDelegateInstanciation
                ? ((DELDataCollectPlanDelegateInstanciation) delegate).createNewObject(ctx, null, null, type, kic)
                : ((DELDataCollectChecklistDelegateInstanciation) delegate).createNewObject(ctx, null, null, type, kic)).getRealObject();
        // A DELWkiInstance relation from the operation to the new object puts it under the
        // operation.
        StandInDatabase.get().connect("DELWkiInstance", StandInNav.pid(operation), StandInNav.pid(plan));
        return plan;
    }

    @Test
    void rowsOfAPlanAreAuthoredMovedAndDeleted() throws Exception {
        INavBusObject plan = createUnderOperation(new DELDataCollectPlanDelegateInstanciation(), "DELWkiDataCollectPlanReference");
        IVPLMDataCollectPlan itf = IVPLMDataCollectPlanProvider.getDataCollectPlanItf();

        // Creates three rows, one per type in the list, with the other inputs null.
        List<INavBusObject> rows = itf.createDataCollectPlanRows(ctx, plan, null, null, Arrays.asList("Integer", "Text", "Boolean"));
        // The rows read back from the plan equal the created ones, in the same order.
        assertEquals(rows, itf.getDataCollectPlanRows(ctx, plan));
        // Mode and text lists line up with rows by position; the second row gets an empty text.
        itf.setDCPlanRowMode(ctx, rows, Arrays.asList(DataCollectMode.Collected, DataCollectMode.Computed, DataCollectMode.Collected));
        itf.setDCPlanRowText(ctx, rows, Arrays.asList("torque", "", "visual"));
        assertEquals(Arrays.asList(DataCollectMode.Collected, DataCollectMode.Computed, DataCollectMode.Collected), itf.getDCPlanRowMode(ctx, rows));
        assertEquals(Arrays.asList("torque", "", "visual"), itf.getDCPlanRowText(ctx, rows));
        assertEquals(Arrays.asList("Integer", "Text", "Boolean"), itf.getDCPlanRowTypeOrMagnitude(ctx, rows));

        // as the interface orders it: the row, then the plan
        itf.moveDataCollectPlanRowAt(ctx, rows.get(2), plan, 0);
        assertEquals(Arrays.asList(rows.get(2), rows.get(0), rows.get(1)), itf.getDataCollectPlanRows(ctx, plan));
        // Deleting r0 from [r2, r0, r1] leaves [r2, r1].
        itf.deleteDataCollectPlanRow(ctx, rows.get(0));
        assertEquals(Arrays.asList(rows.get(2), rows.get(1)), itf.getDataCollectPlanRows(ctx, plan));
    }

    /** Rows whose own attributes the data give by their short names, as the README writes them: the plan reads them by their full names. */
    @Test
    void rowAttributesGivenByShortNameAreRead() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // Loading this JSON declares the row connection type again, with the same parent as setUp.
        db.load(new StringReader("{\"types\": {\"PLMSpecifyHowToCollectDataCnx\": \"PLMConnection\"}}"));
        List<INavBusObject> rows = new ArrayList<>();
        // Each entry gives the mode, the text (also used as the name) and the timestamp format.
        for (String[] d : new String[][] { { "Collected", "torque", "dd/MM/yyyy" }, { "Computed", "visual", "yyyy-MM-dd" } }) {
            StandInDatabase.Obj row = db.createObject("PLMSpecifyHowToCollectDataCnx", d[1], "A", "vplm", "");
            row.attributes.put("V_DCMode", d[0]);
            row.attributes.put("V_DCRichText", d[1]);
            // getDCPlanRowTSFormat below is expected to answer the Format value of this JSON for
            // each row.
            row.attributes.put("V_DCTypeMagnitudeUnitOrFormat", "{\"TypeMagnitudeUnitFormat\":{\"Type\":\"TimeStamp\",\"Format\":\"" + d[2] + "\"}}");
            // These rows are not attached to any plan; the reads below rely only on their
            // attributes.
            rows.add((INavBusObject) StandInNav.bus(row.id));
        }
        IVPLMDataCollectPlan itf = IVPLMDataCollectPlanProvider.getDataCollectPlanItf();
        assertEquals(Arrays.asList(DataCollectMode.Collected, DataCollectMode.Computed), itf.getDCPlanRowMode(ctx, rows));
        assertEquals(Arrays.asList("torque", "visual"), itf.getDCPlanRowText(ctx, rows));
        assertEquals(Arrays.asList("dd/MM/yyyy", "yyyy-MM-dd"), itf.getDCPlanRowTSFormat(ctx, rows));
    }

    @Test
    void checklistRowsAreBooleanAndMoveAsTheInterfaceSays() throws Exception {
        INavBusObject checklist = createUnderOperation(new DELDataCollectChecklistDelegateInstanciation(), "DELWkiDataCollectChecklistReference");
        IVPLMDataCollectChecklist itf = IVPLMDataCollectPlanProvider.getDataCollectChecklistItf();

        // Three empty lists create three rows, each with the Boolean type.
        List<INavBusObject> all = itf.createDataCollectPlanRows(ctx, checklist, Arrays.asList(Arrays.asList(), Arrays.asList(), Arrays.asList()), null);
        assertEquals(Arrays.asList("Boolean", "Boolean", "Boolean"), IVPLMGenericExtensionsProvider.getDataTypeMagUnit().getTypeOrMagnitude(ctx, all));
        // Moving the first row to index 2 turns [a0, a1, a2] into [a1, a2, a0].
        itf.moveDataCollectPlanRowAt(ctx, all.get(0), checklist, 2);
        assertEquals(Arrays.asList(all.get(1), all.get(2), all.get(0)), itf.getDataCollectPlanRows(ctx, checklist));
    }

    @Test
    void rowsLinkedToARequirementAndAResourceAreReadBackThroughTheRowConnection() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        INavBusObject plan = createUnderOperation(new DELDataCollectPlanDelegateInstanciation(), "DELWkiDataCollectPlanReference");
        IVPLMDataCollectPlan itf = IVPLMDataCollectPlanProvider.getDataCollectPlanItf();
        // A single Integer row, so every lookup below is checked on one entry.
        List<INavBusObject> rows = itf.createDataCollectPlanRows(ctx, plan, null, null, Arrays.asList("Integer"));
        INavBusObject requirement = (INavBusObject) StandInNav.bus(db.createObject("Requirement", "req", "A", "vplm", "").id);
        INavBusObject resource = (INavBusObject) StandInNav.bus(db.createObject("VPMReference", "gauge", "A", "vplm", "").id);

        // Requirements and resources are given one per row, matched by position.
        itf.linkDCPlanRowToRequirement(ctx, rows, Arrays.asList(requirement));
        itf.assignDCPlanRowToResource(ctx, rows, Arrays.asList(resource));
        assertEquals(Arrays.asList(requirement), itf.getLinkedRequirements(ctx, rows));
        assertEquals(Arrays.asList(resource), itf.getAssignedResources(ctx, rows));
        // From the first row's pointed objects, the first object of the first list is the
        // requirement.
        assertEquals(requirement, IVPLMDataCollectPlanCnxProvider.getSpecifyHowToCnx().getObjectsPointedByConnection(ctx, rows).get(0).getPointedObjects().get(0).get(0));
        // The row connection's owner is the plan it was created in.
        assertEquals(Arrays.asList(plan), IVPLMDataCollectPlanCnxProvider.getSpecifyHowToCnx().getOwner(ctx, rows));

        itf.removeLinkBetweenDCPlanRowAndRequirement(ctx, rows);
        // After removal the result still has one entry per row, now null.
        assertEquals(Collections.singletonList(null), itf.getLinkedRequirements(ctx, rows));
    }

    @Test
    void aPlanIsCreatedWithTheExtensionsOfTheTemplateGivenByTheEngine() throws Exception {
        // DELExtPlanQuality is declared with DELExtPlanAbstract as its parent.
        StandInDatabase.get().declareType("DELExtPlanQuality", "DELExtPlanAbstract");
        // The template, built on PLMCoreReference, carries DELExtPlanQuality as its one interface.
        com.lanvebex.i3dx.lwc.LWCTemplate given = new com.lanvebex.i3dx.lwc.LWCTemplate("PLMCoreReference");
        given.addInterface("DELExtPlanQuality");
        // Created directly through the delegate with the template, without being put under the
        // operation.
        INavBusObject plan = (INavBusObject) new DELDataCollectPlanDelegateInstanciation().createNewObject(ctx, null, null,
                "DELWkiDataCollectPlanReference", new KweInstanciationContext(given)).getRealObject();
        // a plan of the asked type, carrying the extensions of the template
        assertEquals("DELWkiDataCollectPlanReference", StandInDatabase.get().find(StandInNav.pid(plan)).type);
        // The plan's interfaces are exactly the template's one extension.
        assertEquals(Collections.singleton("DELExtPlanQuality"), StandInDatabase.get().find(StandInNav.pid(plan)).interfaces);
    }
}
