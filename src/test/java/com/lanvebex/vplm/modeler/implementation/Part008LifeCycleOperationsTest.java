/*
 * Drives PLMxLifeCycleOperations through ILifeCycleOperations against one committed VPMReference,
 * bike. Before each test, setUp declares the dictionary with PLM_ExternalID on VPMReference,
 * creates bike in the database, keeps its PLMID, opens a session, and loads bike as an entity
 * through PLMCoreAccess. After each test, close closes the session. Results are checked through
 * the object's attributes and through the LOCK, NEWVERSION and UNLOCK commands the database
 * records.
 */
package com.lanvebex.vplm.modeler.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part008LifeCycleOperationsTest {
    PLMCoreModelerSession session;
    ILifeCycleOperations lifeCycle;
    PLMIDInterface bikeID;
    PLMxEntityDef bike;

    @BeforeEach
    void open() throws Exception {
        // PLM_ExternalID is declared on VPMReference so the attribute set just below is a known
        // attribute of the type.
        Part006Dictionary.declare().getType(null, "VPMReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        StandInDatabase.Obj ref = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        ref.attributes.put("PLM_ExternalID", "Bike");
        // Converted into a PLMIDInterface so the tests can compare its physical id, getPid, and
        // its logical id, getLid.
        bikeID = PLMIDService.convertToPLMID(PLMCoreServices.plmidOf(ref).toPLMQLFormat());
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        lifeCycle = (ILifeCycleOperations) session.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");
        IPLMxCoreAccess access = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
        // getProperties answers a result set; the first row is extracted as the bike entity used
        // by newVersion and the refusals.
        var rs = access.getProperties(bikeID.toPLMQLFormat());
        assertTrue(rs.next());
        bike = rs.extractEntityFromRow();
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    @Test
    void lockVersionAndUnlockAReference() throws Exception {
        lifeCycle.lock(bikeID);
        // Locking records the session user u as the object's locker.
        assertEquals("u", StandInDatabase.get().find(bikeID.getPid()).attributes.get("locker"));
        // the new version is another object of the same logical id
        PLMIDInterface version = PLMIDService.convertToPLMID(lifeCycle.newVersion(bike));
        assertEquals(bikeID.getLid(), version.getLid());
        assertTrue(!bikeID.getPid().equals(version.getPid()));
        lifeCycle.unlock(bikeID);
        List<String> kept = StandInDatabase.get().commands();
        String plmid = bikeID.toPLMQLFormat();
        assertTrue(kept.stream().anyMatch(c -> c.startsWith("LOCK " + plmid)), kept.toString());
        // The NEWVERSION command names bike's identifier as the first item of its argument list.
        assertTrue(kept.stream().anyMatch(c -> c.startsWith("NEWVERSION ") && c.contains("(" + bike.getPLMIdentifier() + ", ")), kept.toString());
        assertTrue(kept.stream().anyMatch(c -> c.startsWith("UNLOCK " + plmid)), kept.toString());
    }

    @Test
    void refusals() throws Exception {
        // only references and representations are versioned or cloned
        assertTrue(assertThrows(PLMxModelerException.class, () -> lifeCycle.newVersion((PLMxEntityDef) null)).getMessage().contains("[001]"));
        assertThrows(PLMxModelerException.class, () -> lifeCycle.clone((PLMxEntityDef) null, "Bike2"));
        // a public attribute update names only read/write attributes of the type
        bike.updateAttribute("NoSuchAttribute", "x");
        PLMxModelerException e = assertThrows(PLMxModelerException.class, () -> lifeCycle.updatePublicAttributes(bike));
        assertTrue(e.getMessage().contains("002 - Invalid Public Attribute(s) : NoSuchAttribute"), e.getMessage());
    }
}
