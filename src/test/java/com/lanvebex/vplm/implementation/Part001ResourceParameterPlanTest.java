package com.lanvebex.vplm.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlan;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlan.ParameterKind;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlanSetValues;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMResourceParameterPlanProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part001ResourceParameterPlanTest {
    @Test
    void parametersOfAPlanAreCreatedReadMovedAndDeleted() throws Exception {
        INavBusObject plan = newPlan();
        Context ctx = connect();
        IVPLMResourceParameterPlan itf = IVPLMResourceParameterPlanProvider.getResourceParameterPlanItf();

        // The outer lists have one entry for the single plan, and the inner lists pair by index:
        // GET goes with "Integer" and SET with "Text". The two trailing nulls are left unset.
        List<INavBusObject> params = itf.createResourceParameters(ctx, Arrays.asList(plan), Arrays.asList(Arrays.asList(ParameterKind.GET, ParameterKind.SET)),
                Arrays.asList(Arrays.asList("Integer", "Text")), null, null).get(plan);
        assertEquals(2, params.size());
        // List equality depends on order, so `getParameters` must return the parameters in the
        // order they were created.
        assertEquals(params, itf.getParameters(ctx, Arrays.asList(plan)).get(plan));
        assertEquals(Arrays.asList(ParameterKind.GET, ParameterKind.SET), itf.getParameterKind(ctx, params));
        assertEquals(Arrays.asList("Integer", "Text"), itf.getParameterTypeOrMagnitude(ctx, params));

        // a SET parameter holds the value to set
        IVPLMResourceParameterPlanSetValues setValues = IVPLMGenericExtensionsProvider.getRscPrmPlanSetValuesItf();
        // `params.get(1)` is the SET parameter, by its position in the creation lists.
        setValues.setValueAsString(ctx, Arrays.asList(params.get(1)), Arrays.asList("clamp"));
        assertEquals(Arrays.asList("clamp"), setValues.getValueAsString(ctx, Arrays.asList(params.get(1))));

        // as the interface orders it: the parameter, then the plan
        itf.moveResourceParameterAt(ctx, params.get(1), plan, 0);
        assertEquals(Arrays.asList(params.get(1), params.get(0)), itf.getParameters(ctx, Arrays.asList(plan)).get(plan));
        // Deleting the moved parameter leaves only the GET parameter, `params.get(0)`.
        itf.deleteResourceParameter(ctx, Collections.singletonList(params.get(1)));
        assertEquals(Arrays.asList(params.get(0)), itf.getParameters(ctx, Arrays.asList(plan)).get(plan));
    }

    /** A parameter given an empty type is refused before it is made: no parameter without its type is left under the plan. */
    @Test
    void aParameterWithAnEmptyTypeIsNotCreated() throws Exception {
        INavBusObject plan = newPlan();
        Context ctx = connect();
        IVPLMResourceParameterPlan itf = IVPLMResourceParameterPlanProvider.getResourceParameterPlanItf();

        // The creation result has no entry for the plan, so `get` returns null. The next check
        // shows the plan's list reads back empty, not null.
        assertNull(itf.createResourceParameters(ctx, Arrays.asList(plan), Arrays.asList(Arrays.asList(ParameterKind.GET)),
                Arrays.asList(Arrays.asList("")), null, null).get(plan));
        assertEquals(Collections.emptyList(), itf.getParameters(ctx, Arrays.asList(plan)).get(plan));
    }

    /** A fresh database with the parameter plan types and one plan. */
    private static INavBusObject newPlan() throws Exception {
        // `reset` runs before `get` so each test starts from an empty database, and both tests
        // call `newPlan` before anything else.
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        // Each type is declared with its parent: the plan reference under `PLMCoreReference`, and
        // GET and SET under one abstract connection type.
        db.declareType("DELResourceParameterPlanReference", "PLMCoreReference");
        db.declareType("DELResourcePrmPlanAbstract", "PLMConnection");
        db.declareType("DELResourcePrmPlanGET", "DELResourcePrmPlanAbstract");
        db.declareType("DELResourcePrmPlanSET", "DELResourcePrmPlanAbstract");
        // The id of the new plan object is wrapped as a navigation bus object, which the interface
        // calls take as the plan.
        return (INavBusObject) StandInNav.bus(db.createObject("DELResourceParameterPlanReference", "plan", "A", "vplm", "").id);
    }

    private static Context connect() throws Exception {
        Context ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        return ctx;
    }
}
