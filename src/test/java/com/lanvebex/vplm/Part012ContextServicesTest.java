/*
 * Tests DELJContextServices session handling and the DELJCommonServicesNav attribute readers on
 * the data that Part012Host builds. The session test opens a WebServiceContext from a connected
 * parent context and checks its transaction and vault, then closes it and checks the log lines in
 * order. The remaining tests read an operation's attribute and find references through the host's
 * PLMCoreAccess modeler by an attribute table.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.pprRestServices.utils.LogContext;
import com.lanvebex.pprRestServices.utils.WebServiceContext;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part012ContextServicesTest {

    @Test
    void sessionIsOpenedInATransactionAndClosed() throws Exception {
        // Building the host declares the types and adds user planner with password secret, which
        // the parent context logs in with.
        Part012Host host = new Part012Host();
        Context parent = new Context("http://localhost");
        parent.setUser("planner");
        parent.setPassword("secret");
        parent.connect();
        LogContext log = new LogContext("test");
        WebServiceContext ws = DELJContextServices.openSession(parent, log, true);
        assertNotNull(ws.getSession());
        assertTrue(ws.getContext().isTransactionActive());
        assertEquals("vplm", ws.getContext().getVault().getName());
        DELJContextServices.closeSession(ws, log, false);
        // The log shows, in order, the open, the close, an abort of the context and its shutdown.
        assertEquals(java.util.List.of("Session opened", "Session closed", "Context abort", "Context shutdown"), log.getLines());
    }

    @Test
    void licenceCheckIsRefusedWithoutSuccessMessage() throws Exception {
        Context ctx = new Context("http://localhost");
        LogContext log = new LogContext("test");
        // The context is never connected and the session is null, so authentication answers false
        // and writes nothing to the log.
        assertFalse(new DELJContextServices().authenticate(new WebServiceContext(ctx, null, log)));
        assertTrue(log.getLines().isEmpty(), log.getLines().toString());
    }

    @Test
    void attributesOfAnOperationAreRead() throws Exception {
        Part012Host host = new Part012Host();
        // Only the named attribute is requested; the host gave each reference a description of its
        // name plus " step".
        Hashtable atts = DELJCommonServicesNav.getAttributes(host.session, Part012Host.plmid(host.drill), new String[] { "V_description" });
        assertEquals("Drill step", atts.get("V_description"));
    }

    /** A reference found by two attributes that both match; none when one of them differs. */
    @Test
    void aReferenceIsFoundByTwoAttributes() throws Exception {
        Part012Host host = new Part012Host();
        IPLMxCoreAccess access = (IPLMxCoreAccess) host.session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
        // "Dr*" for PLM_ExternalID together with the exact description finds the Drill reference.
        Hashtable<String, String> atts = new Hashtable<>(Map.of("PLM_ExternalID", "Dr*", "V_description", "Drill step"));
        assertEquals(Part012Host.plmid(host.drill), DELJCommonServicesNav.findReferenceByIDSet(access, host.drill.type, atts).getPLMIdentifier());
        // Changing one value to another step's description gives null, so every attribute in the
        // table must match.
        atts.put("V_description", "Screw step");
        assertNull(DELJCommonServicesNav.findReferenceByIDSet(access, host.drill.type, atts));
    }

    /** A reference is found by a value holding a quote, the value matched as written. */
    @Test
    void aReferenceIsFoundByAValueHoldingAQuote() throws Exception {
        Part012Host host = new Part012Host();
        // The description is changed on the object itself before the lookup, so the search reads
        // the new value.
        host.drill.attributes.put("V_description", "Drill's step");
        IPLMxCoreAccess access = (IPLMxCoreAccess) host.session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
        Hashtable<String, String> atts = new Hashtable<>(Map.of("V_description", "Drill's step"));
        assertEquals(Part012Host.plmid(host.drill), DELJCommonServicesNav.findReferenceByIDSet(access, host.drill.type, atts).getPLMIdentifier());
    }
}
