/*
 * Checks PLMxProvider as handed out by PLMxProviderServices to a Part003Modeler that holds the
 * host key. An array of operations is sent as one PLMQL message, recorded in
 * StandInDatabase.commands(), carried out and reported in a PLMSaveReport. Lock and unlock
 * operations produce their own short messages. An empty array or a wrong parameter type fails with
 * a PLMCoreOperationError of a given severity. The provider also converts object ids to PLMIDs and
 * back.
 */
package com.lanvebex.vplm.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.Part003Host;
import com.lanvebex.vplm.modeler.Part003Modeler;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationDeleteEntity;
import com.lanvebex.vplm.operation.PLMxOperationLockUnlock;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;
import com.lanvebex.vplm.transaction.PLMxTransactionParameter;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part003ProviderTest {
    /**
     * A PLMID with B1 in all three id slots. No object with that id is created here, which is why
     * converting it back fails in the last test.
     */
    static final String BIKE = "PLMIDv0(B1,B1,B1,PRODUCTCFG/VPMReference,)";
    private String key;
    private PLMxProvider provider;

    @BeforeEach
    void setUp() {
        // The same key is given to the modeler and to getPLMxProvider, so the provider is handed
        // out.
        key = Part003Host.key();
        Part003Modeler modeler = new Part003Modeler();
        modeler.setModelerKeyAccess(key);
        provider = (PLMxProvider) PLMxProviderServices.getPLMxProvider(modeler, key);
    }

    /**
     * The last PLMQL text the database recorded. It throws if no command has been recorded yet.
     */
    private String lastCommand() {
        List<String> kept = StandInDatabase.get().commands();
        return kept.get(kept.size() - 1);
    }

    @Test
    void providerIsGivenToModelersOnly() {
        assertTrue(provider != null);
        // With the right key but an object that is not a modeler, no provider is given.
        assertNull(PLMxProviderServices.getPLMxProvider("not a modeler", key));
    }

    @Test
    void transactionOfCreateUpdateDeleteIsSavedAsOneMessageAndReported() throws Exception {
        Context ctx = new Context("");
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Bike");
        PLMxReferenceEntity bike = PLMCoreEntityFactory.buildReference(ctx, BIKE, attributes);
        PLMxOperationCreateRef create = new PLMxOperationCreateRef(bike);
        // The attribute changes after the create operation is built. The update operation
        // therefore carries V_Rank='2', which the message must contain.
        bike.updateAttribute("V_Rank", "2");
        PLMxOperationUpdateAttributes update = new PLMxOperationUpdateAttributes(bike);
        PLMxOperationDeleteEntity delete = new PLMxOperationDeleteEntity(bike);

        // The parameter's workspace, "W1", reappears as WORKSPACE='W1' in the BEGIN_TRANSACTION
        // clause.
        PLMSaveReport report = provider.executeTransaction(new PLMJOperationItf[] { create, update, delete },
                new PLMxTransactionParameter("W1"), false);

        String save = lastCommand();
        // The message begins with SET CONTEXT and BEGIN_TRANSACTION, then the create, and ends
        // with END_TRANSACTION;EOM;, with the update and delete in between.
        assertTrue(save.startsWith("SET CONTEXT (skip_stream_integrity_test='1');BEGIN_TRANSACTION USING (WORKSPACE='W1');CREATE PRODUCTCFG/VPMReference"), save);
        assertTrue(save.contains("UPDATE PRODUCTCFG/VPMReference T0 SET  T0.V_Rank='2' WHERE T0.plmid=" + BIKE), save);
        assertTrue(save.contains("DELETE FROM PRODUCTCFG/VPMReference T0 WHERE T0.plmid=" + BIKE), save);
        assertTrue(save.endsWith("END_TRANSACTION;EOM;"), save);
        // the save is carried out and reported: the bike made, updated and deleted again
        assertEquals(CommitReport.SUCCEEDED, new CommitReport(report).getGlobalStatus());
        // After the create, update and delete run, no object with pid B1 remains.
        assertNull(StandInDatabase.get().find(PLMIDService.convertToPLMID(BIKE).getPid()));
    }

    @Test
    void lockAndUnlockGoThroughTheLockParser() throws Exception {
        // A null parameter is accepted here. The lock message has no transaction wrapper: just
        // "LOCK <plmid> ;", a newline and EOM.
        provider.executeTransaction(new PLMJOperationItf[] { new PLMxOperationLockUnlock(PLMIDService.convertToPLMID(BIKE), true) }, null, false);
        assertEquals("LOCK " + BIKE + " ;\nEOM;", lastCommand());
        provider.executeTransaction(new PLMJOperationItf[] { new PLMxOperationLockUnlock(PLMIDService.convertToPLMID(BIKE), false) }, null, false);
        assertEquals("UNLOCK " + BIKE + " ;\nEOM;", lastCommand());
    }

    @Test
    void transactionErrors() {
        // An empty operation array is refused with severity 200. A String given where a
        // PLMxTransactionParameter is expected is refused with severity 2.
        PLMCoreOperationError empty = assertThrows(PLMCoreOperationError.class, () -> provider.executeTransaction(new PLMJOperationItf[0], null, false));
        assertEquals(200, empty.getSeverity());
        PLMJOperationItf[] lock = { new PLMxOperationLockUnlock(PLMIDService.convertToPLMID(BIKE), true) };
        PLMCoreOperationError badParameter = assertThrows(PLMCoreOperationError.class, () -> provider.executeTransaction(lock, "W1", false));
        assertEquals(2, badParameter.getSeverity());
    }

    @Test
    void objectIdsAndPLMIDsConvertBothWays() throws Exception {
        StandInDatabase.Obj wheel = StandInDatabase.get().createObject("VPMReference", "Wheel", "A", "vplm", "VPLM_SMB");
        // The wheel is created with the bare type "VPMReference", yet its PLMID carries the
        // PRODUCTCFG prefix and the physicalid in all three slots.
        String[] plmids = provider.M1ID2PLMID(Arrays.asList(wheel.id), 2);
        assertEquals("PLMIDv0(" + wheel.physicalid + "," + wheel.physicalid + "," + wheel.physicalid + ",PRODUCTCFG/VPMReference,)", plmids[0]);
        assertArrayEquals(new String[] { wheel.id }, provider.PLMID2M1ID(Arrays.asList(plmids)));
        assertThrows(Exception.class, () -> provider.PLMID2M1ID(Arrays.asList(BIKE)));
        // The wheel is connected to itself only to get a relationship. Its PLMID is built from the
        // relationship's id, not a physicalid, with the instance type.
        StandInDatabase.Rel wheelInBike = StandInDatabase.get().connect("VPMInstance", wheel.id, wheel.id);
        assertEquals("PLMIDv0(" + wheelInBike.id + "," + wheelInBike.id + "," + wheelInBike.id + ",PRODUCTCFG/VPMInstance,)",
                provider.M1ID2PLMID(Arrays.asList(wheelInBike.id), 2)[0]);
    }
}
