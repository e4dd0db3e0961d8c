/*
 * Checks MdPPRConvertIDsServices on a connected Context for user "planner". Object ids become
 * PLMID texts that keep the object's type, and those texts convert back to physical ids in input
 * order. A null list gives an empty result, and an unknown id fails with a fixed message.
 */
package com.lanvebex.vplm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part011ConvertIDsServicesTest {
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // Resetting gives each test an empty StandInDatabase, which the Context then connects to.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void m1IdsGoToPlmIdTextsAndBack() throws Exception {
        StandInDatabase.Obj a = db.createObject("DELLmiOperationReference", "a", "A", "vplm", "");
        StandInDatabase.Obj b = db.createObject("VPMReference", "b", "A", "vplm", "");
        List<String> plmids = MdPPRConvertIDsServices.convertM1IDsToStringPLMIDs(ctx, List.of(a.id, b.id));
        assertTrue(plmids.get(0).contains("DELLmiOperationReference"));
        // The conversion back yields physical ids, not the ids passed in, in the same order as the
        // input.
        assertEquals(List.of(a.physicalid, b.physicalid), MdPPRConvertIDsServices.convertStringPLMIDsToM1IDs(ctx, plmids));
    }

    @Test
    void noIdsGiveNoPlmIdsAndAnUnknownIdFails() throws Exception {
        assertTrue(MdPPRConvertIDsServices.convertM1IDsToPLMIDs(ctx, null).isEmpty());
        Exception e = assertThrows(Exception.class, () -> MdPPRConvertIDsServices.convertM1IDsToPLMIDs(ctx, List.of("nope")));
        // Callers can only tell the failure apart by this exact message text.
        assertEquals("conversion from M1IDs to PLMIDs failed", e.getMessage());
    }
}
