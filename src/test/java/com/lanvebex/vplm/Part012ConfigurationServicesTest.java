/*
 * Checks that DELJConfigurationServices.getCriterias reads the criteria of one configured
 * reference by its PLMQL id: a "bike" reference in PRODUCTCFG with V_EffectivityKind "9" answers
 * seven flags with only the first one true.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part012ConfigurationServicesTest {

    @Test
    void criteriaOfAConfiguredReferenceAreReadInTheirOwnSession() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("V_EffectivityKind", "9"); // features and historization
        Context ctx = new Context("http://localhost");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        // The reference is passed as its PLMQL-format id over a context connected as the user
        // added above.
        List<Boolean> criteria = DELJConfigurationServices.getCriterias(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat());
        // FEATURES, MANUFACTURING_PLANS, STATES, UNITS, GLOBAL_DATE, CONTEXTUAL_DATE, MILESTONE
        assertEquals(List.of(true, false, false, false, false, false, false), criteria);
    }
}
