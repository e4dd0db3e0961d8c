package com.lanvebex.vplm.fctProcessAdvAuth.implementation;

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

    @Test
    void aDisassembleProcessGetsItsTwoOutputPorts() throws Exception {
        declare("Disassemble", "DELFmiFunctionPPRDiscreteReference", 0);
        authoring.createFctProcessReferenceFromType(dictionary.getClass(null, "Disassemble"), new Hashtable<>());
        session.commitSession(false);
        String saved = String.join("\n", StandInDatabase.get().commands());
        assertTrue(saved.contains("ComputedDROutput") && saved.contains("WhatDROutput"), saved);
    }
}
