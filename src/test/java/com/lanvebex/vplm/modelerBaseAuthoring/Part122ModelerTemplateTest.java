/*
 * Checks the template factory that VPLMTemplateFactoryProvider hands out. setUp declares a small
 * dictionary, turns NewTyping on, opens a session for a known user and asks the factory for a
 * template context on the core access modeler. The tests then build a VPMReference template
 * through that context and check how CheckOrSetModelerPolicy chooses the policy.
 */
package com.lanvebex.vplm.modelerBaseAuthoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;
import com.lanvebex.vplm.modelerBaseAuthoring.services.VPLMModelerBaseAuthoringServices;

import java.io.StringReader;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part122ModelerTemplateTest {
    private final IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicItf();
    private IVPLMModelerBaseTemplateFactory factory;
    private IPLMTemplateContext templateContext;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        // NewTyping TRUE makes the factory compute PLM_ExternalID itself; the first test depends
        // on it when it expects that key to be gone from the caller's map.
        StandInDatabase.get().load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}}"));
        StandInDatabase.get().addUser("u", "p");
        IPLMDictionaryCoreItf dico = new IPLMDictionaryCoreItf();
        dico.declareClass("PLMCoreReference", null, 1);
        dico.declareClass("VPMReference", "PLMCoreReference", 1);
        dico.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        dico.declareAttribute("PLMCoreReference", "V_description", IPLMDictionaryCoreAttributeItf.STRING, false);
        // The policy is declared on PLMCoreReference only, so the VPMReference template gets it
        // from its parent class.
        dictionary.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        IPLMCoreAbstractModeler modeler = session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
        factory = VPLMTemplateFactoryProvider.getTemplateFactory();
        templateContext = factory.getTemplateContext(modeler);
    }

    @Test
    void aReferenceTemplateOfADictionaryTypeIsMadeByTheFactoryTheProviderLoads() throws Exception {
        Hashtable<String, Object> attributes = new Hashtable<>();
        attributes.put("PLM_ExternalID", "Ref1");
        attributes.put("V_description", "first");

        IPLMReferenceTemplate template = factory.createVPLMReferenceTemplateFromType(dictionary.getClass(ctx, "VPMReference"),
                templateContext, attributes);

        // Only the end of the type name is checked, which leaves room for a prefix before
        // VPMReference.
        assertTrue(((PLMxReferenceTemplate) template).getPLMType().endsWith("VPMReference"));
        assertEquals("first", ((PLMxReferenceTemplate) template).getAttributes().get("V_description"));
        assertEquals("VPLM_SMB_Definition", templateContext.getPolicy());
        // The factory removes the given external id from the very Hashtable passed in, so a caller
        // must not reuse that map and expect it unchanged.
        assertFalse(attributes.containsKey("PLM_ExternalID"), "with new typing the external id is computed, not given");
        assertTrue(templateContext.appliesRules());
    }

    @Test
    void aPolicyAlreadyOnTheContextIsKeptAndAMissingOneIsComputed() throws Exception {
        // An empty policy counts as missing and is replaced by the dictionary's
        // VPLM_SMB_Definition, while a non-empty one such as Given comes back as it is. A null
        // context is refused with IllegalArgumentException rather than skipped.
        templateContext.setPolicy("");
        assertEquals("VPLM_SMB_Definition",
                VPLMModelerBaseAuthoringServices.CheckOrSetModelerPolicy(dictionary.getClass(ctx, "VPMReference"), templateContext));
        templateContext.setPolicy("Given");
        assertEquals("Given",
                VPLMModelerBaseAuthoringServices.CheckOrSetModelerPolicy(dictionary.getClass(ctx, "VPMReference"), templateContext));
        assertThrows(IllegalArgumentException.class,
                () -> VPLMModelerBaseAuthoringServices.CheckOrSetModelerPolicy(dictionary.getClass(ctx, "VPMReference"), null));
    }
}
