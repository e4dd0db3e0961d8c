/*
 * Tests that the process advanced authoring modeler, obtained from an open session by its
 * implementation class name, creates process references and instances and stores continuous
 * quantities. Each test first runs open(). It declares the functional-model types in the core
 * dictionary and in the public dictionary, and only then adds a user and opens the session, so the
 * modeler finds those types when it checks them. close() ends the session after every test.
 * Results are checked on the returned entities, or on the commands StandInDatabase records once
 * commitSession has run.
 */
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
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Hashtable;
import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part099FctProcessAdvAuthTest {
    /**
     * Opened in open() and closed in close(), so each test's entities belong to a fresh session.
     */
    PLMCoreModelerSession session;
    /**
     * The modeler the session returns for the implementation class name, cast to its interface;
     * the second test casts it further to the class itself.
     */
    IVPLMFctProcessAdvAuth authoring;
    IPLMDictionaryPublicItf dictionary;

    @BeforeEach
    void open() throws Exception {
        // Part006Dictionary.declare() must run first so that base types such as PLMCoreReference
        // and PLMPort exist before the types below derive from them.
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        // PLM_ExternalID is declared only on DELFmiFunctionReference. The first test stores it on
        // an Assemble, two levels down this chain.
        fct.declareType("DELFmiFunctionReference", "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        fct.declareType("DELFmiFunctionPPRDiscreteReference", "DELFmiFunctionReference");
        fct.declareType("Assemble", "DELFmiFunctionPPRDiscreteReference");
        fct.declareType("DELFmiProcessPrerequisitePort", "PLMPort");
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        // The port type also needs a core-dictionary class under PLMPort carrying a V_IOType
        // string attribute, in addition to its modeler declaration.
        core.declareClass("DELFmiProcessPrerequisitePort", "PLMPort", 6);
        core.declareAttribute("DELFmiProcessPrerequisitePort", "V_IOType", IPLMDictionaryCoreAttributeItf.STRING, false);
        dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        // Each listed type gets the Package and Policy properties in the public dictionary; a type
        // added to the model above also has to be added to this array.
        for (String t : new String[] { "DELFmiFunctionReference", "DELFmiFunctionPPRDiscreteReference", "Assemble", "DELFmiProcessPrerequisitePort" }) {
            dictionary.declareProperty(t, "Package", "DELFmiFunctionalModel");
            dictionary.declareProperty(t, "Policy", "VPLM_SMB");
        }
        // The user must exist in StandInDatabase before the session is opened with the same
        // credentials.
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
    void createsAProcessReferenceOfADiscreteType() throws Exception {
        Hashtable<String, String> attributes = new Hashtable<>();
        attributes.put("PLM_ExternalID", "assembly");
        // The class comes from the public dictionary; the table supplies the external id the
        // commit should store.
        PLMxReferenceEntity reference = authoring.createFctProcessReferenceFromType(dictionary.getClass(null, "Assemble"), attributes);
        assertTrue(reference.getPLMIdentifier().contains("Assemble"), reference.getPLMIdentifier());
        session.commitSession(false);
        // commands() lists what the commit sent. The last one must carry "assembly", which shows
        // the attribute table reached the stored object.
        List<String> kept = StandInDatabase.get().commands();
        assertTrue(kept.get(kept.size() - 1).contains("assembly"), kept.get(kept.size() - 1));
        // a type that is no discrete process reference is refused
        assertThrows(PLMxModelerException.class,
                () -> authoring.createFctProcessReferenceFromType(dictionary.getClass(null, "DELFmiFunctionReference"), new Hashtable<>()));
    }

    @Test
    void aUnitIsCreatedByModelerNameAndAnOperationIsInstantiatedUnderItsAggregatingProcess() throws Exception {
        // A separate modeler, used only for the unit created by modeler and type name below.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiProcessSample", "PLMCORE")
                .declareType("DELFmiProcessReferenceSample", "PLMCoreReference");
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "DELFmiFunctionalModel");
        fct.declareType("CreateAssembly", "PLMCoreReference");
        fct.declareType("Drill", "PLMCoreReference");
        fct.declareType("DELFmiFunctionIdentifiedInstance", "PLMCoreInstance");
        // The instance type must also be known to StandInDatabase before an instance of it can be
        // stored.
        StandInDatabase.get().declareType("DELFmiFunctionIdentifiedInstance", null);
        // createFctProcessReference and createInstanceFromType are called on the implementation
        // class VPLMFctProcessAdvAuth.
        VPLMFctProcessAdvAuth auth = (VPLMFctProcessAdvAuth) authoring;

        // as 022 installs a unit: the modeler name, the external id, the discipline
        PLMxReferenceEntity unit = auth.createFctProcessReference("DELFmiProcessSample", "DELFmiProcessReferenceSample", "Unit_1", "Assembly", new Hashtable());
        // The PLM type is "modeler/type", here built from the first two arguments.
        assertEquals("DELFmiProcessSample/DELFmiProcessReferenceSample", unit.getPLMType());
        assertEquals("Assembly", unit.getAttributes().get("V_discipline"));

        PLMxReferenceEntity assembly = auth.createFctProcessReference("CreateAssembly", null, "assembly", null, new Hashtable());
        PLMxReferenceEntity drill = auth.createFctProcessReference("Drill", null, "drill", null, new Hashtable());
        // the aggregated reference first, then the aggregating one
        com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity instance = auth.createInstanceFromType(
                dictionary.getRelationClass(session.getContext(), "DELFmiFunctionIdentifiedInstance"), drill, assembly, "op", new Hashtable());
        // The owner is the aggregating reference (assembly), passed third; the instance points to
        // the aggregated reference (drill), passed second.
        assertEquals(assembly.getPLMIdentifier(), instance.getOwnerPLMIdentifier());
        assertEquals(drill.getPLMIdentifier(), instance.getRefPLMIdentifier());
        assertEquals("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", instance.getPLMType());
    }

    /** A continuous type other than the provide and create-material kinds also gets its magnitude and value. */
    @Test
    void aContinuousReferenceKeepsItsQuantity() throws Exception {
        // The continuous type is declared inside the test, so only this test's session sees it.
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "DELFmiFunctionalModel");
        fct.declareType("DELFmiFunctionPPRContinuousReference", "DELFmiFunctionReference");
        dictionary.declareProperty("DELFmiFunctionPPRContinuousReference", "Package", "DELFmiFunctionalModel");
        // The Length extension and its V_ContQuantity double attribute must exist in the database
        // for the quantity to be written on commit.
        StandInDatabase.get().declareExtension("DELFmiFunctionalModel", "DELFmiContQuantity_Length");
        StandInDatabase.get().declareAttribute("DELFmiContQuantity_Length", "V_ContQuantity", "Double", "User", false);
        // Magnitude Length with value 2.5; no further argument is given (null) and the attribute
        // table is empty.
        authoring.createFctProcessContinuousReferenceFromType(dictionary.getClass(null, "DELFmiFunctionPPRContinuousReference"),
                IVPLMFctProcessAdvAuth.continuousMagnitude.Length, 2.5, null, new Hashtable<>());
        session.commitSession(false);
        String saved = String.join("\n", StandInDatabase.get().commands());
        // The saved commands must name the extension's attribute, as
        // "DELFmiContQuantity_Length).V_ContQuantity", and carry the value 2.5.
        assertTrue(saved.contains("DELFmiContQuantity_Length).V_ContQuantity") && saved.contains("2.5"), saved);
    }
}
