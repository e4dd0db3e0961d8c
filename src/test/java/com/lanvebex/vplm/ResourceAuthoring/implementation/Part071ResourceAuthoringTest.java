package com.lanvebex.vplm.ResourceAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part071ResourceAuthoringTest {
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private VPLMResourceAuthoring modeler;
    private Context ctx;

    /** The host's product dictionary with resource extensions, and a session of a known user. */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}, \"types\": {\"Resource\": \"\", \"Robot\": \"Resource\","
                + " \"Worker\": \"Resource\", \"Painted\": \"\", \"ErgoHuman\": \"VPMReference\"}}"));
        db.addUser("u", "p");
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("PLMCoreReference", null, 1);
        core.declareClass("VPMReference", "PLMCoreReference", 1);
        core.declareRelationClass("PLMCoreInstance", null);
        core.declareRelationClass("VPMInstance", "PLMCoreInstance");
        core.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        dico.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        dico.declareProperty("VPMReference", "TypeInstance", "VPMInstance");
        dico.declareProperty("VPMReference", "Package", "PRODUCTCFG");
        dico.declareProperty("VPMInstance", "Package", "PRODUCTCFG");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = (VPLMResourceAuthoring) session.getModeler(VPLMResourceAuthoring.class.getName());
    }

    private PLMxReferenceEntity robot(String name, String... extensions) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"), dico.getInterface(ctx, "Robot"),
                new ArrayList<>(Arrays.asList(extensions)), attributes);
    }

    /** A robot resource is created as a product reference carrying its resource extension and read back. */
    @Test
    void aResourceIsCreatedAndReadBack() throws Exception {
        PLMxReferenceEntity r = robot("Robot-1", "Painted");
        assertEquals("Robot-1", r.getAttributes().get("PLM_ExternalID"));
        assertEquals("PRODUCTCFG/VPMReference", r.getPLMType());
    }

    @Test
    void aResourceTakesOneResourceExtensionAndWorkersAreHumans() throws Exception {
        assertThrows(PLMxModelerException.class, () -> robot("Robot-2", "Worker"));
        Hashtable attributes = new Hashtable();
        assertThrows(PLMxModelerException.class, () -> modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                dico.getInterface(ctx, "Worker"), null, attributes));
        assertThrows(PLMxModelerException.class, () -> modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                dico.getInterface(ctx, "Painted"), null, attributes));
    }

    /** A robot is put in a plant, both created with their resource type: the resource instance is created. */
    @Test
    void aResourceIsInstantiatedUnderAnotherCreatedWithItsResourceType() throws Exception {
        StandInDatabase.get().load(new StringReader("{\"types\": {\"Organizational\": \"Resource\"}}"));
        new IPLMDictionaryCoreItf().declareAttribute("PLMCoreInstance", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Plant");
        PLMxReferenceEntity plant = modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"), dico.getInterface(ctx, "Organizational"), null, attributes);
        PLMxReferenceEntity arm = robot("Robot-3");
        PLMxRefInstanceEntity instance = modeler.createInstance(plant, arm, new ArrayList<>(), new Hashtable());
        assertEquals(plant.getPLMIdentifier(), instance.getOwnerPLMIdentifier());
        assertEquals(arm.getPLMIdentifier(), instance.getRefPLMIdentifier());
    }
}
