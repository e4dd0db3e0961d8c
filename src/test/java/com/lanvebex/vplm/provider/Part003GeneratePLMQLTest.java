/*
 * Checks the PLMQL text PLMxGeneratePLMQL produces for single operations. Deleting a reference
 * gives a plain DELETE, while deleting an instance gives DELETE_USING_SAVE. An updated text value
 * "NULL" is written quoted, as text. Each test calls Part003Host.key() before building entities
 * and ignores its result.
 */
package com.lanvebex.vplm.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.Part003Host;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.operation.PLMxOperationDeleteEntity;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;

import java.util.Hashtable;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part003GeneratePLMQLTest {
    @Test
    void referencesAreDeletedDirectlyAndInstancesThroughASave() throws Exception {
        Part003Host.key();
        Context ctx = new Context("");
        // The bike's PLMID is shared with Part003ProviderTest through its package-level constant,
        // and the reference starts with no attributes.
        PLMxReferenceEntity bike = PLMCoreEntityFactory.buildReference(ctx, Part003ProviderTest.BIKE, new Hashtable());
        String inst = "PLMIDv0(I1,I1,I1,PRODUCTCFG/VPMInstance,)";
        // The text is compared exactly, including the space before ';' after "WITH null", so any
        // change in spacing breaks the test.
        assertEquals("DELETE FROM PRODUCTCFG/VPMReference T0 WHERE T0.plmid=" + Part003ProviderTest.BIKE + " WITH null ;",
                PLMxGeneratePLMQL.getPLMQLMessage(ctx, new PLMxOperationDeleteEntity(bike)));
        assertEquals("DELETE_USING_SAVE FROM PRODUCTCFG/VPMInstance T0 WHERE T0.plmid=" + inst + " WITH null ;",
                PLMxGeneratePLMQL.getPLMQLMessage(ctx, new PLMxOperationDeleteEntity(PLMCoreEntityFactory.buildInstance(ctx, bike, bike, inst, null))));
    }

    /** A text value spelled like the null keyword is written as quoted text, not as a null. */
    @Test
    void aTextValueSpelledNullIsWrittenAsText() throws Exception {
        Part003Host.key();
        Context ctx = new Context("");
        PLMxReferenceEntity bike = PLMCoreEntityFactory.buildReference(ctx, Part003ProviderTest.BIKE, new Hashtable());
        bike.updateAttribute("V_description", "NULL");
        // The text is compared exactly: two spaces after SET, and no space before the final ';',
        // unlike the DELETE form.
        assertEquals("UPDATE PRODUCTCFG/VPMReference T0 SET  T0.V_description='NULL' WHERE T0.plmid=" + Part003ProviderTest.BIKE + " WITH null;",
                PLMxGeneratePLMQL.getPLMQLMessage(ctx, new PLMxOperationUpdateAttributes(bike)));
    }
}
