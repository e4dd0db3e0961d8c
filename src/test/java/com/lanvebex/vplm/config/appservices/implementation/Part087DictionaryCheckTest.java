/*
 * Builds a dictionary with the core types, VPMReference under PRODUCTCFG and a
 * VPMCfgCoreExpression connection type, creates one reference, then asks
 * PLMxCfgDictionaryCheckServices whether it may be deleted. No expression points at the reference,
 * so the delete is authorized. The test also checks the commands the database recorded, the
 * application set on the context, and the refusal of an empty id.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

/** The delete checks as the host asks them, on its own context. */
class Part087DictionaryCheckTest {

    @Test
    void anEntityNoExpressionPointsToMayBeDeleted() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // the host's dictionary: core types and the expression connection type
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (String type : PLMDictionaryServices.coreType)
            core.declareType(type, null);
        // VPMReference derives from PLMCoreReference, declared in the loop above.
        dico.declareModeler("PRODUCTCFG", "PLMCORE").declareType("VPMReference", "PLMCoreReference");
        dico.declareModeler("VPMCfgCoreExpression", "PLMCORE").declareType("VPMCfgCoreExpression", "PLMConnection");
        // The type is given as modeler/type, matching the dictionary declared above.
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        Context context = new Context("");
        context.setUser("u");
        context.setPassword("p");
        context.connect();
        PLMxCfgDictionaryCheckServices checks = new PLMxCfgDictionaryCheckServices();
        assertTrue(checks.isDeleteEntityAuthorized(context, bike.id));
        assertFalse(checks.isEntityUsedInVPMExpression(context, bike.id));
        // The check sets the application VPLM on the caller's context.
        assertEquals("VPLM", context.getApplication());
        // The recorded commands must include a navigation over VPMCfgCoreExpression with
        // CFG_ExpressionCriteria; on failure all commands are shown.
        assertTrue(db.commands().stream().anyMatch(c -> c.startsWith("NAVIGATE") && c.contains("VPMCfgCoreExpression") && c.contains("CFG_ExpressionCriteria")), db.commands().toString());
        // An empty entity id is refused with this message before any lookup.
        assertEquals("Input parameter entityID isn't defined", assertThrows(Exception.class, () -> checks.isDeleteEntityAuthorized(context, "")).getMessage());
    }
}
