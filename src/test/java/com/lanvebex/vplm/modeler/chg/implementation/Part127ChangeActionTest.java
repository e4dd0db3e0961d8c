/*
 * Checks the change-action modeler that a session hands out by IChgOperations.modelerPackage, plus
 * the create and piling-up entry points that are called directly. Each test starts from a reset
 * StandInDatabase with user u and an opened vplm session. The modeler converts lists of ids in
 * both directions, but refuses single ids with an exception. DesignAction creation fails with a
 * fixed message, and the piling-up check answers null.
 */
package com.lanvebex.vplm.modeler.chg.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.chg.interfaces.IChgOperations;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The change-action modeler as the host gets it: by its class name from a session. */
class Part127ChangeActionTest {
    PLMCoreModelerSession session;

    @BeforeEach
    void open() throws Exception {
        // reset empties the shared state that get() returns, so objects from another test never
        // show up here. The user must exist before the session logs in as u/p.
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
    }

    @Test
    void idListsConvertBothWaysWhileSingleIdsAreRefused() throws Exception {
        StandInDatabase.Obj eca = StandInDatabase.get().createObject("VPMReference", "ECA1", "A", "vplm", "VPLM_SMB");
        IChgOperations chg = (IChgOperations) session.getModeler(IChgOperations.modelerPackage);
        // The list form turns M1 object ids into PLMIDs, and each PLMID embeds the object's
        // physical id.
        String[] plmids = chg.chgM1ID2PLMID(Arrays.asList(eca.id));
        assertTrue(plmids[0].contains(eca.physicalid), plmids[0]);
        // Converting the PLMIDs back yields the original M1 id, so the two list conversions are
        // inverses for this object.
        assertArrayEquals(new String[] { eca.id }, chg.chgPLMID2M1ID(Arrays.asList(plmids)));
        // The single-id overload always throws, and its message says the call no longer works.
        Exception single = assertThrows(Exception.class, () -> chg.chgPLMID2M1ID(plmids[0]));
        assertTrue(single.getMessage().contains("doesnt work anymore"));
        assertThrows(Exception.class, () -> chg.chgM1ID2PLMID(eca.id));
    }

    @Test
    void designActionCreationAndPilingUpCheckNoLongerWork() throws Exception {
        Exception e = assertThrows(Exception.class, () -> new VPLMIntegChangeModeler().createReference(session, "DesignAction", new Hashtable()));
        assertEquals("Failed to create designAction.", e.getMessage());
        // A null argument and an empty set give null, meaning no piling-up problem is reported.
        assertNull(ChangePilingUpChecksServices.checkPilingUpEcasForOfficialize(null, new HashSet<>()));
    }
}
