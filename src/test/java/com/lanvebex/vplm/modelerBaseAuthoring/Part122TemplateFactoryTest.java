/*
 * Covers the static helpers that build and extend reference templates:
 * createAndInitializeReferenceTemplate of VPLMModelerBaseTemplateFactory, the extension helpers of
 * VPLMModelerBaseAuthoringServices, and PLMxEntityProxyBuilder. Throughout, extension attributes
 * are named Ext(package/extension).attribute, and the helpers read extensions out of those names.
 * setUp only declares reference and relation classes in the core dictionary. Tests that need
 * extensions or a modeler dictionary declare them themselves.
 */
package com.lanvebex.vplm.modelerBaseAuthoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.vplm.modeler.PLMxEntityTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.Part003Host;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityProxyBuilder;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseAuthoring.implementation.VPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.services.VPLMModelerBaseAuthoringServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part122TemplateFactoryTest {
    private final Context ctx = new Context("local");

    @BeforeEach
    void setUp() {
        StandInDatabase.reset();
        IPLMDictionaryCoreItf dico = new IPLMDictionaryCoreItf();
        dico.declareClass("PLMCoreReference", null, 1);
        dico.declareClass("VPMReference", "PLMCoreReference", 1);
        dico.declareRelationClass("PLMCoreInstance", null);
        dico.declareRelationClass("VPMInstance", "PLMCoreInstance");
    }

    @Test
    void aReferenceTemplateIsBuiltByTheKnowledgeFactoryWithBusinessLogic() throws Exception {
        // No secondary type, no extra extensions and a null last argument: the plainest call.
        PLMxReferenceTemplate template = VPLMModelerBaseTemplateFactory.createAndInitializeReferenceTemplate(ctx, "VPMReference",
                null, Collections.emptySet(), null);

        // The type is compared from just after its first slash. A type written as
        // PRODUCTCFG/VPMReference would give VPMReference, and a type with no slash gives indexOf
        // -1, so the substring starts at 0 and keeps the whole string.
        assertEquals("VPMReference", template.getPLMType().substring(template.getPLMType().indexOf('/') + 1));
        // VPMInstance is declared as a relation class, so asking for a reference template of it
        // fails with PLMxModelerException.
        assertThrows(PLMxModelerException.class, () -> VPLMModelerBaseTemplateFactory.createAndInitializeReferenceTemplate(ctx,
                "VPMInstance", null, Collections.emptySet(), null));
    }

    @Test
    void theSecondaryTypeExtendsTheReferenceTemplate() throws Exception {
        StandInDatabase.get().declareExtension("DELRmiResource", "Robot");
        StandInDatabase.get().declareAttribute("Robot", "V_MTBF", "Double", "User", false);

        PLMxReferenceTemplate template = VPLMModelerBaseTemplateFactory.createAndInitializeReferenceTemplate(ctx, "VPMReference",
                "Robot", Collections.emptySet(), null);

        // The secondary type Robot becomes an extension of the template: its V_MTBF attribute,
        // addressed with the package DELRmiResource, is accepted and setAttribute returns true.
        assertTrue(template.setAttribute("Ext(DELRmiResource/Robot).V_MTBF", 2.5));
    }

    @Test
    void extensionsAreReadFromExtAttributeNames() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("Ext(PKG/MyExt).V_A", "a");
        attributes.put("Ext(PKG/MyExt).V_B", "b");
        attributes.put("PLM_ExternalID", "X");

        // The two MyExt attributes give one entry, and PLM_ExternalID, which has no Ext( prefix,
        // gives none.
        assertEquals(Collections.singletonList("PKG/MyExt"),
                VPLMModelerBaseAuthoringServices.ExtractExtensionsFromAttributesList(attributes, false));
        // Unlike the list above, extensions read from attribute names come back without their
        // package (MyExt), while the extensions passed in are kept as given (PKG/Other).
        assertEquals(new HashSet<>(Arrays.asList("MyExt", "PKG/Other")),
                VPLMModelerBaseAuthoringServices.ComputeExtensionsFromAttributeNamesAndExtensions(attributes.keySet(),
                        Collections.singleton("PKG/Other")));
    }

    @Test
    void theExtensionsOfTheAttributesAreAddedToTheTemplate() throws Exception {
        Part003Host.key();
        StandInDatabase.get().declareExtension("DELUnitModel", "DELAsmUnitRefRequired");
        StandInDatabase.get().declareAttribute("DELAsmUnitRefRequired", "V_Serial", "String", "User", false);
        PLMxEntityTemplate template = PLMxTemplateFactory.newTemplate(ctx, "PRODUCTCFG", "VPMReference");
        java.util.Hashtable<String, String> attributes = new java.util.Hashtable<>();
        attributes.put("Ext(DELUnitModel/DELAsmUnitRefRequired).V_Serial", "S1");

        // The attribute keeps its full Ext(...) key on the template.
        VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attributes, template);

        assertEquals("S1", template.getAttributes().get("Ext(DELUnitModel/DELAsmUnitRefRequired).V_Serial"));
    }

    @Test
    void aProxyCarriesOnlyTheAttributesToUpdate() throws Exception {
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("PLMCORE", null).declareType("PLMCoreReference", null);
        dico.declareModeler("PRODUCTCFG", "PLMCORE").declareType("VPMReference", "PLMCoreReference");
        // The type inside this PLM id, PRODUCTCFG/VPMReference, matches the modeler and type just
        // declared.
        String plmid = "PLMIDv0(P1,L1,M1,PRODUCTCFG/VPMReference,)";

        PLMxEntityDef proxy = PLMxEntityProxyBuilder.buildProxyWithAttributesToUpdate(plmid, "CE1",
                Collections.singletonMap("V_description", "d"));

        assertEquals(plmid, proxy.getPLMIdentifier());
        assertEquals("CE1", proxy.getCEStamp());
        assertEquals(Collections.singletonMap("V_description", "d"), proxy.getModifiedAttributes());
    }
}
