/*
 * Tests PLMxKTemplateFactory, which makes knowledge instances for references, instances and ports
 * from dictionary type names. setUp declares two classes and two relation classes in a fresh
 * dictionary. One test checks the kind and type of the templates and that attribute writes land in
 * the template's attribute table. The other checks the exact messages given for a type of the
 * wrong kind or a missing input.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part002TemplateFactoryTest {
    private final PLMxKTemplateFactory factory = new PLMxKTemplateFactory();
    private Context ctx;

    @BeforeEach
    void setUp() {
        StandInDatabase.reset();
        // Reference types are declared as classes and instance types as relation classes.
        // V_description is declared on PLMCoreInstance, so VPMInstance inherits it.
        IPLMDictionaryCoreItf dico = new IPLMDictionaryCoreItf();
        dico.declareClass("PLMCoreReference", null, 1);
        dico.declareClass("VPMReference", "PLMCoreReference", 1);
        dico.declareRelationClass("PLMCoreInstance", null);
        dico.declareRelationClass("VPMInstance", "PLMCoreInstance");
        dico.declareAttribute("PLMCoreInstance", "V_description", IPLMDictionaryCoreAttributeItf.STRING, false);
        ctx = new Context("local");
    }

    @Test
    void referenceAndInstanceTemplatesAreKnowledgeInstancesOfTheirType() throws Exception {
        IKweInstance reference = factory.createReference(ctx, "VPMReference");
        // An instance template needs a wrapper of the entity it instantiates; the third argument
        // is passed as null.
        IKweInstance instance = factory.createInstance(ctx, "VPMInstance", null,
                new PLMxKEntityWrapper(ctx, new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference")));

        assertTrue(reference instanceof PLMxKReferenceTemplate);
        assertTrue(reference.isSupportingType(KweInterfacesServices.type("PLMCoreReference")));
        assertTrue(instance instanceof PLMxKRefInstanceTemplate);
        assertEquals("VPMInstance", instance.getType().getName());
        // The write returns 0 and is stored on the template as the plain string.
        assertEquals(0, instance.setValue(ctx, "V_description",
                KweInterfacesServices.getKweValueFactory().createString(ctx, "left wheel")));
        assertEquals("left wheel", ((PLMxEntityTemplate) instance).getAttributes().get("V_description"));
    }

    @Test
    void typesOfAnotherKindAndMissingInputsAreRefused() {
        // createReference refuses an instance type, createInstance refuses a null entity to
        // instantiate, and createPort refuses a reference type, each with the exact message
        // asserted.
        assertEquals("Operation not supported: iType is not a PLMCoreReference type",
                assertThrows(PLMKweException.class, () -> factory.createReference(ctx, "VPMInstance")).getMessage());
        assertEquals("iEntityToInstantiate is null",
                assertThrows(PLMKweException.class, () -> factory.createInstance(ctx, "VPMInstance", null, null)).getMessage());
        assertEquals("Operation not supported: iType is not a PLMPort type",
                assertThrows(PLMKweException.class, () -> factory.createPort(ctx, "VPMReference", null)).getMessage());
    }
}
