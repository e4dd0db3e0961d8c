package com.lanvebex.vplm.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.knowledge_instantiation.DELControlPlanRefDelegateInstanciation;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInstanciationContext;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanNav;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMControlPlanProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part005ControlPlanTest {
    private Context ctx;
    private IVPLMControlPlanAuthoring authoring;
    private IVPLMControlPlanNav nav;
    private INavBusObject system;
    /**
     * The system-to-operation connection, used as the operation's path. Navigation results are
     * compared against this same bus.
     */
    private INavBus operationPath;

    /**
     * Names the new object after its type and wraps its id as a bus object.
     */
    private static INavBusObject object(String type) throws Exception {
        return (INavBusObject) StandInNav.bus(StandInDatabase.get().createObject(type, type, "A", "vplm", "").id);
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("DELControlPlanReference", "PLMCoreReference");
        db.declareType("DELControlRowCnx", "PLMConnection");
        db.declareType("DELLmiGeneralSystemReference", "DELLmiProductionSystemReference");
        db.declareType("DELLmiGeneralOperationReference", "DELLmiOperationReference");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        authoring = IVPLMControlPlanProvider.getControlPlanAuthoringItf();
        nav = IVPLMControlPlanProvider.getControlPlanNavItf();
        // the controlled system and, under it, an operation instance: the path of the operation
        system = object("DELLmiGeneralSystemReference");
        INavBusObject operation = object("DELLmiGeneralOperationReference");
        // `connect` takes the relation type, then the system's pid and then the operation's pid.
        operationPath = StandInNav.bus(db.connect("DELLmiGeneralOperationInstance", StandInNav.pid(system), StandInNav.pid(operation)).id);
    }

    /** As the host's knowledge engine creates a control plan: through the delegate. */
    private INavBusObject createPlan() {
        IKweInstance created = new DELControlPlanRefDelegateInstanciation().createNewObject(ctx, null, null, "DELControlPlanReference",
                new KweInstanciationContext(null));
        return (INavBusObject) created.getRealObject();
    }

    @Test
    void planCreatedByTheDelegateGetsARowAssignedToAnOperationAndNavigatesBack() throws Exception {
        INavBusObject plan = createPlan();
        authoring.assignControlPlanToPlanningRouting(ctx, plan, system);

        // The three nulls leave the row inputs unset, and the last argument is the number of rows
        // to create, here 1.
        List<INavBusObject> rows = authoring.createControlRows(ctx, plan, null, null, null, 1);
        assertEquals(rows, nav.getControlRowsFromControlPlan(ctx, plan));
        // One inner list of paths per row: here one row gets one path.
        authoring.assignControlRowToOperation(ctx, rows, Collections.singletonList(Collections.singletonList(operationPath)));

        // The reverse lookup also goes per path list: one path list gives one list of rows, so the
        // result equals `singletonList(rows)`.
        assertEquals(Collections.singletonList(rows), nav.getControlRowsFromOperationPath(ctx, Collections.singletonList(Collections.singletonList(operationPath))));
        assertEquals(Collections.singletonList(plan), nav.getControlPlanFromControlRow(ctx, rows));
        // a row points at one operation only
        Exception again = assertThrows(Exception.class,
                () -> authoring.assignControlRowToOperation(ctx, rows, Collections.singletonList(Collections.singletonList(operationPath))));
        assertTrue(again.getMessage().contains("already assigned"));
    }

    @Test
    void attributesGivenAtCreationAreKept() throws Exception {
        Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> attributes = new Hashtable<>();
        // Attribute keys are dictionary attributes by name, and the value is a knowledge string
        // created in the same context.
        attributes.put(new IPLMDictionaryPublicAttributeItf("V_description"), KweInterfacesServices.getKweValueFactory().createString(ctx, "Weld checks"));
        // The plan is created from the dictionary class with the attribute table and assigned to
        // `system` in the same call. The null is left unset.
        INavBusObject plan = authoring.createAndAssignControlPlanToPlanningRouting(ctx,
                new IPLMDictionaryPublicFactory().getDictionary().getClass(ctx, "DELControlPlanReference"), null, attributes, system);

        assertEquals("Weld checks", StandInNav.attributes(StandInNav.pid(plan)).get("V_description"));
        // The result has one entry per plan. `getPointedObjects` returns a list of lists, and its
        // first element is the controlled system.
        assertEquals(system, nav.getPlanningRoutingReferenceFromControlPlan(ctx, Collections.singletonList(plan), false).get(0).getPointedObjects().get(0).get(0));
    }

    @Test
    void rowRecoveryPlanAndControlMethodAreReadBack() throws Exception {
        INavBusObject plan = createPlan();
        List<INavBusObject> rows = authoring.createControlRows(ctx, plan, null, null, null, 1);

        // Recovery is assigned here without the plan being assigned to a routing, unlike the first
        // test.
        authoring.assignRecoveryPlanToProdSystemOrOperation(ctx, rows.get(0), Collections.singletonList(system));
        assertEquals(Collections.singletonList(system), nav.getRecoveredProdSystemOrOperationFromControlRows(ctx, rows));
        // The control method is both set and read through the authoring interface, with one string
        // per row.
        authoring.setRowControlMethod(ctx, rows, Collections.singletonList("Gauge"));
        assertEquals(Collections.singletonList("Gauge"), authoring.getRowControlMethod(ctx, rows));
    }

    /** Of two rows, the first recovered by two systems and the second by one: one entry per row, its first system. */
    @Test
    void eachRowAnswersItsFirstRecoveredSystem() throws Exception {
        List<INavBusObject> rows = authoring.createControlRows(ctx, createPlan(), null, null, null, 2);
        INavBusObject line = object("DELLmiGeneralSystemReference"), cell = object("DELLmiGeneralSystemReference");
        // Row 0 is recovered by `system` and `line`, and row 1 by `cell`, so the expected answer
        // is `[system, cell]`.
        authoring.assignRecoveryPlanToProdSystemOrOperation(ctx, rows.get(0), List.of(system, line));
        authoring.assignRecoveryPlanToProdSystemOrOperation(ctx, rows.get(1), List.of(cell));
        assertEquals(List.of(system, cell), nav.getRecoveredProdSystemOrOperationFromControlRows(ctx, rows));
    }

    @Test
    void operationsOutsideTheControlledSystemAreRefusedAndRowsDeleted() throws Exception {
        INavBusObject plan = createPlan();
        authoring.assignControlPlanToPlanningRouting(ctx, plan, system);
        List<INavBusObject> rows = authoring.createControlRows(ctx, plan, null, null, null, 1);

        INavBusObject other = object("DELLmiGeneralSystemReference");
        // This operation instance hangs under `other`, not under the system the plan controls.
        INavBus foreign = StandInNav.bus(StandInDatabase.get().connect("DELLmiGeneralOperationInstance", StandInNav.pid(other),
                StandInNav.pid(object("DELLmiGeneralOperationReference"))).id);
        // The whole assignment is refused with an exception naming the controlled system.
        Exception refused = assertThrows(Exception.class,
                () -> authoring.assignControlRowToOperation(ctx, rows, Collections.singletonList(Arrays.asList(foreign))));
        assertTrue(refused.getMessage().contains("do not belong to the Controlled system"));

        // After its only row is deleted, the plan's row list reads as null rather than empty.
        authoring.deleteControlRow(ctx, rows.get(0));
        assertNull(nav.getControlRowsFromControlPlan(ctx, plan));
    }
}
