package com.lanvebex.vplm.fctProcessAdvAuth.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Process authoring jobs that reach the process advanced navigation (004) through 099. */
class Part099ProcessAdvNavJobsTest {
    PLMCoreModelerSession session;
    IVPLMFctProcessAdvAuth authoring;
    IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
    IVPLMCoreDictionaryModeler fct;
    IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();

    void declare(String type, String parent, int coreType) {
        fct.declareType(type, parent);
        if (coreType != 0) {
            core.declareClass(type, parent, coreType);
            core.declareAttribute(type, "V_IOType", IPLMDictionaryCoreAttributeItf.STRING, false);
        }
        dictionary.declareProperty(type, "Package", "DELFmiFunctionalModel");
        dictionary.declareProperty(type, "Policy", "VPLM_SMB");
    }

    @BeforeEach
    void open() throws Exception {
        Part006Dictionary.declare();
        fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        declare("DELFmiFunctionReference", "PLMCoreReference", 0);
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        declare("DELFmiFunctionPPRDiscreteReference", "DELFmiFunctionReference", 0);
        for (String port : new String[] { "DELFmiProcessPrerequisitePort", "ComputedDROutput", "WhatDROutput" })
            declare(port, "PLMPort", 6);
        StandInDatabase.get().addUser("u", "p");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        authoring = (IVPLMFctProcessAdvAuth) session.getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    StandInDatabase.Obj process(String name) {
        StandInDatabase.Obj o = StandInDatabase.get().createObject("DELFmiFunctionalModel/DELFmiFunctionReference", name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        return o;
    }

    PLMxEntityDef open(String type, String id) throws Exception {
        return ((IVPLMFctProcessAdvNav) authoring).openEntity(PLMIDService.convertToPLMID("DELFmiFunctionalModel/" + type, id, id, id).toPLMQLFormat());
    }

    @Test
    void anAlternateIsLinkedOnce() throws Exception {
        PLMxReferenceEntity a = (PLMxReferenceEntity) open("DELFmiFunctionReference", process("A").id);
        PLMxReferenceEntity b = (PLMxReferenceEntity) open("DELFmiFunctionReference", process("B").id);
        assertEquals("MfgProcessAlternate", authoring.createMfgProcessAlternate(a, b).getTypeName());
        assertThrows(PLMxModelerException.class, () -> authoring.createMfgProcessAlternate(a, b));
    }

    @Test
    void aDisassembleProcessGetsItsTwoOutputPorts() throws Exception {
        declare("Disassemble", "DELFmiFunctionPPRDiscreteReference", 0);
        authoring.createFctProcessReferenceFromType(dictionary.getClass(null, "Disassemble"), new Hashtable<>());
        session.commitSession(false);
        String saved = String.join("\n", StandInDatabase.get().commands());
        assertTrue(saved.contains("ComputedDROutput") && saved.contains("WhatDROutput"), saved);
    }
}
