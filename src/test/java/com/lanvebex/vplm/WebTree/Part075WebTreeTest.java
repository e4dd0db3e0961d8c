/*
 * Tests VPLMWebTreeService.getChildren. It runs the getChildren method of a JPO named after the
 * object's type, moves up to the parent type when none answers, and returns null when no type in
 * the chain answers. The issued commands are read back from the StandInDatabase command log, and
 * the service cache is checked for the miss.
 */
package com.lanvebex.vplm.WebTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part075WebTreeTest {

    @Test
    void childrenAskTheJPOOfTheTypeThenOfItsParentsAndCacheTheMiss() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("VPMReference", "PLMCoreReference");
        db.declareType("PLMCoreReference", null);
        db.addUser("u", "p");
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        Context ctx = session.getContext();

        VPLMWebTreeService tree = new VPLMWebTreeService(ctx, null);
        // the host's JPOs are not here, so none answers
        assertNull(tree.getChildren(bike.id, new HashMap<String, String[]>()));
        // The last two commands give the order: VPMReference first, then its parent
        // PLMCoreReference. Each program name is emxVPLMWebTreeService_ followed by the type name.
        List<String> kept = db.commands();
        assertEquals("execute program emxVPLMWebTreeService_VPMReference method getChildren", kept.get(kept.size() - 2));
        assertEquals("execute program emxVPLMWebTreeService_PLMCoreReference method getChildren", kept.get(kept.size() - 1));
        // The miss is cached as an empty string under the root type PLMCoreReference.
        assertEquals("", ((Map<?, ?>) tree.getCache()).get("PLMCoreReference"));

        session.closeSession(true);
    }

    /** The parameters are optional: without them the JPO is still asked, with the id. */
    @Test
    void childrenAreAskedWithoutParameters() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        // VPMReference is declared with no parent, so the chain is one type long and its single
        // command is the last one logged. The parameter map is passed as null.
        db.declareType("VPMReference", null);
        db.addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        assertNull(new VPLMWebTreeService(session.getContext(), null).getChildren(bike.id, null));
        assertEquals("execute program emxVPLMWebTreeService_VPMReference method getChildren", db.commands().get(db.commands().size() - 1));
        session.closeSession(true);
    }
}
