/*
 * Tests the static entry points of VPLMBLWebCoreServices on references built directly in a fresh
 * context, with no session. Each run returns the code of the host's rule engine. Missing mandatory
 * inputs raise PLMxModelerException with a message that names the input.
 */
package com.lanvebex.vplm.business_logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.platform.business_logic.WebCoreBLParameters;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part002BLWebCoreTest {
    private Context ctx;

    @BeforeEach
    void setUp() {
        StandInDatabase.reset();
        // VPMReference is declared in the core dictionary after the reset and before any entity is
        // built as PRODUCTCFG/VPMReference.
        new IPLMDictionaryCoreItf().declareClass("VPMReference", null, 1);
        ctx = new Context("local");
    }

    @Test
    void businessLogicRunsOnWrappedEntitiesAndAnswersTheEngineCode() throws Exception {
        WebCoreBLParameters params = new WebCoreBLParameters(ctx);
        PLMxReferenceEntity father = new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference");
        PLMxReferenceEntity child = new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference");

        // the host's rule engine holds no rules here: every run answers "not executed" (-2), an accepted code
        assertEquals(-2, VPLMBLWebCoreServices.RunAggregationCheckBL(params, father, child, null));
        assertEquals(-2, VPLMBLWebCoreServices.RunInitializationOnInstance(params, child, father, child, null));
        assertEquals(-2, VPLMBLWebCoreServices.RunInitializationOnReferenceOrRepReference(params, child, null));
        // buildProxy returns null here for a null second argument, false and "x".
        assertNull(VPLMBLWebCoreServices.buildProxy(ctx, null, false, "x"));
    }

    @Test
    void missingMandatoryInputsAreRefused() {
        PLMxReferenceEntity father = new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference");

        // A null reference to instantiate is refused with a message naming
        // iReferenceToInstantiate. A null parameter object is refused with its own message, even
        // when both entities are given.
        assertTrue(assertThrows(PLMxModelerException.class,
                () -> VPLMBLWebCoreServices.RunAggregationCheckBL(new WebCoreBLParameters(ctx), father, null, null))
                .getMessage().contains("iReferenceToInstantiate parameter is mandatory"));
        assertTrue(assertThrows(PLMxModelerException.class,
                () -> VPLMBLWebCoreServices.RunAggregationCheckBL(null, father, father, null))
                .getMessage().contains("Input WebCoreBLParameters cannot be null"));
    }
}
