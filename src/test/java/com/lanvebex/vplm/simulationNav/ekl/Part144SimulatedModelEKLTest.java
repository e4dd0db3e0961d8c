/*
 * Checks the GetSimulatedModel function that KweVPLMSimulationLibrary registers. add(null) records
 * each function in the StandInDatabase state "kwe.functions", with its class name at index 0, and
 * the test creates the function reflectively from that name. Given the simulation root as a
 * knowledge value, the function answers a PLMEnt for the bike product. Once the bike is removed
 * from the database, it answers null.
 */
package com.lanvebex.vplm.simulationNav.ekl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.simulationNav.implementation.Part143SimulationNavTest;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part144SimulatedModelEKLTest {

    @Test
    void getSimulatedModelAnswersTheProductTheModelCategoryPointsAt() throws Exception {
        // The simulation comes from Part143SimulationNavTest, which also creates the bike product
        // it leads to.
        StandInDatabase.Obj root = Part143SimulationNavTest.simulation();
        StandInDatabase db = StandInDatabase.get();
        // the knowledge engine's type of the simulation
        db.declareType("SIMObjSimulationObjectGenericDS", "PLMCoreReference");
        Context ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();

        new VPLMSimulationServerCustoMapping.KweVPLMSimulationLibrary().add(null);
        // The map registered by the library is read back, with HashMap::new as the supplier, and
        // keyed by function name.
        Map<String, Object[]> functions = db.state("kwe.functions", HashMap::new);
        IKweSignatureMethod function = (IKweSignatureMethod) Class.forName((String) functions.get("GetSimulatedModel")[0]).getDeclaredConstructor().newInstance();

        // The function takes one argument, the simulation root wrapped as a knowledge value.
        IKweValue model = function.execute(ctx, new IKweValue[] {entity(ctx, root)});
        assertEquals("bike", db.find(((PLMEnt) model.instanceValue()).getPLMID().getPid()).name);

        // a model no longer in the database is not answered
        db.removeObject(db.find("PRODUCTCFG/VPMReference", "bike", "A").id);
        assertNull(function.execute(ctx, new IKweValue[] {entity(ctx, root)}));
    }

    /**
     * Wraps an object as a PLMEnt built from its PLMID, inside a knowledge value from the engine's
     * value factory.
     */
    private static IKweValue entity(Context ctx, StandInDatabase.Obj obj) throws Exception {
        return KweInterfacesServices.getKweValueFactory().createValueFromInstance(ctx, new PLMEnt(ctx, PLMCoreServices.plmidOf(obj)));
    }
}
