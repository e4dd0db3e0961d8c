/*
 * Drives the simulation remote procedures the way the host's procedure language calls them, each
 * through invoke with an argument array whose first element is a connected Context, reading the
 * result from index 0. One test instantiates the fixture template, reads its options, and checks
 * and runs the copy; the other shows that a failing call leaves the caller's transaction open.
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.simulationNav.implementation.Part143SimulationNavTest;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part143SimulationProceduresTest {

    /** As the host's procedure language calls them: a simulation template is instantiated, its options read, the copy checked and run. */
    @Test
    void aTemplateIsInstantiatedCheckedAndRun() throws Exception {
        StandInDatabase.Obj template = Part143SimulationNavTest.simulation();
        Context ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        // A template with no options yields an empty string array.
        assertArrayEquals(new String[0], (String[]) new SLMProcInstantiationOptions().invoke(new Object[] { ctx, PLMCoreServices.plmidOf(template) })[0]);

        // The procedure returns the new object's id as a string, which is turned back into a PLMID
        // so its pid can be looked up.
        String created = (String) new SLMProcInstantiate().invoke(new Object[] { ctx, PLMCoreServices.plmidOf(template), "" })[0];
        StandInDatabase.Obj copy = StandInDatabase.get().find(PLMIDService.convertToPLMID(created).getPid());
        // The copy of template "sim" is named "sim.1" and keeps the template's type.
        assertEquals("sim.1", copy.name);
        assertEquals(template.type, copy.type);

        // The check answers with the string "false", not with a boolean.
        assertEquals("false", new SLMProcCheckFiper().invoke(new Object[] { ctx, PLMCoreServices.plmidOf(copy) })[0]);
        new SLMProcRun().invoke(new Object[] { ctx, PLMCoreServices.plmidOf(copy) });
        // The run is observed only through the database's command log, which is printed if the
        // assertion fails.
        assertTrue(StandInDatabase.get().commands().contains("run " + copy.id), StandInDatabase.get().commands().toString());
    }

    /** A server call that fails still gives the caller back the transaction it had open. */
    @Test
    void aFailingProcedureRestartsTheCallersTransaction() throws Exception {
        Part143SimulationNavTest.simulation();
        Context ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        // A transaction is started before the failing calls so that the assertions can show each
        // call leaves it active.
        ctx.start(true);
        assertThrows(Exception.class, () -> new SLMProcRun().invoke(new Object[] { ctx, "unknown" }));
        assertTrue(ctx.isTransactionActive());
        assertThrows(Exception.class, () -> new SLMProcInstantiate().invoke(new Object[] { ctx, "unknown", "" }));
        assertTrue(ctx.isTransactionActive());
    }
}
