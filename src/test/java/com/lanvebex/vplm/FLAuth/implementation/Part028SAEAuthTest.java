/*
 * Declares a small functional dictionary, connects a newly added user and opens an SAE session to
 * drive an SAEAuthFunctionalEntity. The entity creates two functional references, instantiates one
 * inside the other, then deletes the instance and the child reference. SAETemplateFactory supplies
 * the template for each creation, built from the same access and modeler as the entity. After the
 * commit, the test reads the last command the database recorded: the parent must appear in it, and
 * the child and the instance must be absent or deleted.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthAccess;
import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthEntity;
import com.lanvebex.vplm.FLAuth.services.SAEAuthProvider;
import com.lanvebex.vplm.FLAuth.services.SAETemplateFactory;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part028SAEAuthTest {

    /** The host's functional dictionary. */
    private static void declare() {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        // PLM_ExternalID is declared on PLMCoreInstance so that the instance can carry the
        // "Pump.1" name checked in the test.
        db.declareAttribute("PLMCoreInstance", "PLM_ExternalID", "String", "User", false);
        // The instances entry links the functional reference type to the instance type that may
        // instantiate it.
        db.declareType("RFLPLMFunctionalReference", "PLMCoreReference", "RFLPLMFunctional").instances.add("RFLPLMFunctionalInstance");
        db.declareType("RFLPLMFunctionalInstance", "PLMCoreInstance", "RFLPLMFunctional");
        // Both core types get the same Policy property value.
        for (String type : new String[] { "PLMCoreReference", "PLMCoreInstance" })
            new IPLMDictionaryPublicItf().declareProperty(type, "Policy", "VPLM_SMB_Definition");
    }

    /**
     * Builds a functional reference whose only attribute given is PLM_ExternalID; the type is
     * passed in modeler/type form.
     */
    private static PLMxReferenceEntity system(ISAEAuthEntity node, SAETemplateFactory templates, String name) throws Exception {
        Hashtable<String, Object> attributes = new Hashtable<String, Object>();
        attributes.put("PLM_ExternalID", name);
        return node.createReference(templates.createReferenceTemplate("RFLPLMFunctional/RFLPLMFunctionalReference", attributes));
    }

    /** Saved as gone: never created, or deleted after its creation. */
    private static boolean deleted(String save, PLMxEntityDef entity) {
        // An identifier absent from the saved text counts as gone, and so does one with its DELETE
        // statement built from type and identifier, so a created-then-deleted object passes
        // whether the save drops it or deletes it.
        return !save.contains(entity.getPLMIdentifier()) || save.contains("DELETE FROM " + entity.getPLMType() + " T0 WHERE T0.plmid=" + entity.getPLMIdentifier());
    }

    @Test
    void aFunctionNodeCreatesAndDeletesReferencesAndInstances() throws Exception {
        declare();
        StandInDatabase.get().addUser("u", "p");
        Context ctx = new Context("local");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();

        ISAESession session = SAEAuthProvider.getSession(ctx);
        // The session must be open before getAccess and before the entity starts creating objects.
        assertTrue(session.open(true));
        ISAEAuthAccess access = SAEAuthProvider.getAccess(session);
        ISAEAuthEntity node = new SAEAuthFunctionalEntity(session);
        SAETemplateFactory templates = new SAETemplateFactory(access, node.getModeler(), false);
        PLMxReferenceEntity top = system(node, templates, "Top");
        PLMxReferenceEntity pump = system(node, templates, "Pump");
        // No name is passed to the instance template, so the external id checked below is produced
        // during creation.
        PLMxRefInstanceEntity instance = node.createInstance(top, pump,
                templates.createInstanceTemplate(null, top, pump, null));

        // The owner is the reference the instance sits in (top) and the reference is the one it
        // instantiates (pump).
        assertEquals(top.getPLMIdentifier(), instance.getOwnerPLMIdentifier());
        assertEquals(pump.getPLMIdentifier(), instance.getRefPLMIdentifier());
        // Traced: the instantiated reference is named "Pump", so the instance gets "Pump" followed
        // by ".1".
        assertEquals("Pump.1", instance.getAttributes().get("PLM_ExternalID"));
        node.deleteInstance(instance);
        node.deleteReference(pump);
        // The session's last error becomes the failure message, so a refused save shows its
        // reason.
        assertTrue(session.commit(true), session.getLastError());
        // The last recorded command is treated as the batch the commit wrote.
        String save = StandInDatabase.get().commands().get(StandInDatabase.get().commands().size() - 1);
        assertTrue(save.contains(top.getPLMIdentifier()), save);
        assertTrue(deleted(save, pump) && deleted(save, instance), save);
    }
}
