/*
 * Tests PLMxTemplateFactory on three cases: a reference template built from a dictionary type, an
 * instance template whose type comes from the child reference's declared instance types when no
 * relation class is given, and refusal of an instance type or a null type. Before each test
 * Part003Host.key() runs with its result unused, and a new Context is made for the factory calls.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part003TemplateFactoryTest {
    /**
     * New context per test, with an empty name, passed to every factory call.
     */
    private Context ctx;

    @BeforeEach
    void setUp() {
        Part003Host.key();
        ctx = new Context("");
    }

    @Test
    void referenceTemplateOfADictionaryTypeTakesItsPublicAttributes() throws Exception {
        // newTemplate on a reference type returns the reference template subclass.
        PLMxEntityTemplate template = PLMxTemplateFactory.newTemplate(ctx, "PRODUCTCFG", "VPMReference");
        assertTrue(template instanceof PLMxReferenceTemplate);
        assertEquals("PRODUCTCFG/VPMReference", template.getPLMType());
        // The template's identifier is in PLMIDv2 form.
        assertTrue(template.getPLMIdentifier().startsWith("PLMIDv2("));
        // setAttribute answers true for the public attribute V_Rank and false for the core
        // attribute PLMID.
        assertTrue(template.setAttribute("V_Rank", "1"));
        assertEquals("1", template.getAttributes().get("V_Rank"));
        assertFalse(template.setAttribute("PLMID", "forged"));
    }

    @Test
    void instanceTemplateWithoutRelationClassTakesTheReferencesInstanceType() throws Exception {
        // Declares VPMInstance as an instance type of VPMReference; the instance template's type
        // is expected from this list.
        matrix.db.StandInDatabase.get().typeDecl("VPMReference").instances.add("VPMInstance");
        // PLM_ExternalID on PLMCoreInstance, declared for the instance template built below.
        com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PLMCORE")
                .getType(null, "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "User", false);
        PLMxEntityTemplate wheel = PLMxTemplateFactory.newTemplate(ctx, "PRODUCTCFG", "VPMReference");
        com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity bike = PLMCoreEntityFactory.buildReference(ctx,
                "PLMIDv0(B1,B1,B1,PRODUCTCFG/VPMReference,)", new java.util.Hashtable());
        // With a null relation class the type comes from the child reference's declared instance
        // types, giving PRODUCTCFG/VPMInstance.
        PLMxEntityTemplate instance = PLMxTemplateFactory.createInstanceTemplate(ctx, null, wheel, bike, new PLMxKTemplateContext(ctx));
        assertEquals("PRODUCTCFG/VPMInstance", instance.getPLMType());
    }

    @Test
    void instanceTypesAndUnknownTypesAreRefused() {
        // An instance type is refused with a message pointing to the instance template call.
        assertTrue(assertThrows(PLMxModelerException.class,
                () -> PLMxTemplateFactory.newTemplate(ctx, "PRODUCTCFG", "VPMInstance")).getMessage().contains("Use newInstanceTemplate"));
        // A null type is refused with the same exception type.
        assertThrows(PLMxModelerException.class, () -> PLMxTemplateFactory.newTemplate(ctx, "PRODUCTCFG", null));
    }
}
