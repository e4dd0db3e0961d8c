/*
 * Checks JavaInvocationWrapper, which turns a call made with a Context and arguments into a
 * doInvoke call on a context id. The Procedure subclass registers a session on that id, opens a
 * Part003Modeler and logs a new reference, then either fails or echoes what it was given. The
 * tests show PLMID arguments arriving as text with a flag set, and a registered session being
 * dealt with after both success and failure.
 */
package com.lanvebex.vplm.procQL;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.Part003Host;
import com.lanvebex.vplm.modeler.Part003Modeler;
import com.matrixone.plmql.cmd.PLMID;

import java.util.Hashtable;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part003JavaInvocationWrapperTest {
    private Context ctx;
    /**
     * Holds a single value so the procedures can record the context id they were given, for the
     * test to use afterwards.
     */
    private String[] session = new String[1];

    /** A procedure as ProcessQL runs it: it opens a session on the context it is given. */
    class Procedure extends JavaInvocationWrapper {
        boolean fail;

        protected Object[] doInvoke(String ctxId, Object[] args, boolean[] isPLMID) throws Exception {
            session[0] = ctxId;
            PLMSessionManager.getPLMSessionManager().registerSession(ctxId);
            Part003Modeler modeler = (Part003Modeler) PLMCoreModelerServices.getModeler(ctxId, new Hashtable(), Part003Modeler.class.getName());
            modeler.setModelerKeyAccess(ctxId);
            modeler.logNewReference("VPMReference");
            if (fail)
                throw new Exception("procedure failed");
            // Echoes the first argument and the PLMID flags of the first two, so the test can see
            // what doInvoke received.
            return new Object[] { args[0], Boolean.valueOf(isPLMID[0]), Boolean.valueOf(isPLMID[1]) };
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        Part003Host.key();
        ctx = new Context("");
        ctx.setUser("designer");
        ctx.setPassword("secret");
        ctx.connect();
    }

    @Test
    void invokeHandsPLMIDsAsTextAndClosesTheSession() throws Exception {
        PLMID id = new PLMID("VPMReference", "P1", "L1", "M1");
        Object[] out = new Procedure().invoke(new Object[] { ctx, id, "plain" });
        // The Context is not among the arguments doInvoke gets. The first one is the PLMID, now
        // the string PLMIDv0(P1,L1,M1,VPMReference,) and flagged true, and plain is flagged false.
        assertArrayEquals(new Object[] { "PLMIDv0(P1,L1,M1,VPMReference,)", true, false }, out);
        // the session is gone with its log: unregistering it again finds nothing left to refuse
        PLMSessionManager.getPLMSessionManager().unregisterSession(session[0], false);
    }

    @Test
    void theSessionIsClosedAlsoWhenTheProcedureFails() throws Exception {
        Procedure failing = new Procedure();
        failing.fail = true;
        Exception e = assertThrows(Exception.class, () -> failing.invoke(new Object[] { ctx, "x", "y" }));
        assertEquals("procedure failed", e.getMessage());
        PLMSessionManager.getPLMSessionManager().unregisterSession(session[0], false);
        // A first argument that is not a Context is refused with a RuntimeException.
        assertThrows(RuntimeException.class, () -> failing.invoke(new Object[] { "no context" }));
    }

    @Test
    void aProcedureCommitsASessionThatLoggedNothingAndLeavesNoContextRegistered() throws Exception {
        Object[] out = new JavaInvocationWrapper() {
            protected Object[] doInvoke(String ctxId, Object[] args, boolean[] isPLMID) throws Exception {
                session[0] = ctxId;
                com.lanvebex.vplm.modeler.PLMCoreModelerSession opened = com.lanvebex.vplm.modeler.PLMCoreModelerSession.getPLMCoreModelerSession(ctxId);
                opened.openSession();
                // The session has logged nothing, and committing it still succeeds.
                return new Object[] { opened.commitSession(false).getGlobalStatus() };
            }
        }.invoke(new Object[] { ctx });
        assertEquals(com.lanvebex.vplm.commit.CommitReport.SUCCEEDED, out[0]);
        assertFalse(PLMSessionManager.getPLMSessionManager().isRegisteredContext(session[0]));
    }
}
