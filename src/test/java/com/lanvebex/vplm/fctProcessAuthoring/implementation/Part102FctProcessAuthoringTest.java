/*
 * Tests that IVPLMFctProcessAuthoring, obtained from a session by its implementation class name,
 * creates a process reference carrying a V_discipline that StandInDatabase lists as allowed for
 * DELFmiFunctionReference. The allowed discipline is added to the type before the session opens,
 * and the created entity's attributes must show it.
 */
package com.lanvebex.vplm.fctProcessAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessAuthoring;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Hashtable;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part102FctProcessAuthoringTest {

    @Test
    void aProcessReferenceIsCreatedWithADisciplineItsTypeAuthorizes() throws Exception {
        Part006Dictionary.declare();
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE")
                .declareType("DELFmiFunctionReference", "PLMCoreReference");
        // "Assembly" is recorded as an allowed discipline of the type before the session opens.
        StandInDatabase.get().typeDecl("DELFmiFunctionReference").disciplines.add("Assembly");
        StandInDatabase.get().addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IVPLMFctProcessAuthoring authoring = (IVPLMFctProcessAuthoring) session.getModeler(VPLMFctProcessAuthoring.class.getName());
        Hashtable infos = new Hashtable();
        infos.put("V_discipline", "Assembly");
        // The modeler name, an empty attribute table, and the infos table carrying V_discipline.
        PLMxReferenceEntity process = authoring.createVPLMfctProcessReference("DELFmiFunctionalModel", new Hashtable(), infos);
        assertEquals("Assembly", process.getAttributes().get("V_discipline"));
        session.closeSession(true);
    }
}
