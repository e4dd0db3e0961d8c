/*
 * Tests the functional authoring modeler, covering creation, refusal of invalid input, and
 * extensions kept on a representation. host() declares core and RFLPLM types in both the core
 * dictionary and a class dictionary, opens a session, and obtains the modeler, a template factory
 * and its template context. The helpers system(), instance() and port() build entities from
 * templates made by that factory from dictionary classes. The tests commit and inspect the last
 * command the database recorded, expect a PLMxModelerException for invalid input, or read stored
 * interfaces and attributes back from the database.
 */
package com.lanvebex.vplm.functionalAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.functionalAuthoring.interfaces.IVPLMFunctionalAuthoring;
import com.lanvebex.vplm.functionalAuthoring.interfaces.VPLMFunctionalAuthoringProvider;
import com.lanvebex.vplm.functionalNav.implementation.FunctionalConnectionPoint;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part105FunctionalAuthoringTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own dico.
     */
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private PLMCoreModelerSession session;
    private IVPLMFunctionalAuthoring modeler;
    private IVPLMModelerBaseTemplateFactory factory;
    private IPLMTemplateContext templateContext;
    private Context ctx;

    /** The host's functional dictionary and a session of a known user. */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase.get().addUser("u", "p");
        IVPLMCoreDictionaryModeler core = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PLMCORE");
        IPLMDictionaryCoreItf classes = new IPLMDictionaryCoreItf();
        // The numeric argument is passed through unchanged. declare() passes the same numbers for
        // the RFLPLM subtypes of each class.
        classes.declareClass("PLMCoreReference", null, 1);
        classes.declareRelationClass("PLMCoreInstance", null);
        classes.declareClass("PLMPort", null, 6);
        classes.declareClass("PLMConnection", null, 5);
        classes.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        classes.declareAttribute("PLMCoreInstance", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        // These attributes are declared on RFLPLM types that declare() registers just below.
        classes.declareAttribute("RFLPLMFlowReference", "V_Category", IPLMDictionaryCoreAttributeItf.STRING, false);
        classes.declareAttribute("RFLPLMFunctionalConnector", "V_Direction", IPLMDictionaryCoreAttributeItf.INTEGER, false);
        classes.declareAttribute("RFLPLMFlowExpositionInstance", "V_Identifier", IPLMDictionaryCoreAttributeItf.STRING, false);
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalReference", "PLMCoreReference", 1);
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalInstance", "PLMCoreInstance", 2);
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalConnector", "PLMPort", 6);
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalConnection", "PLMConnection", 5);
        declare(core, classes, "RFLPLMFlow", "RFLPLMFlowReference", "PLMCoreReference", 1);
        declare(core, classes, "RFLPLMFlowExposition", "RFLPLMFlowExpositionInstance", "PLMCoreInstance", 2);
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = new VPLMFunctionalAuthoringProvider(session).getAutoringServices();
        factory = VPLMTemplateFactoryProvider.getTemplateFactory();
        templateContext = factory.getTemplateContext((IPLMCoreAbstractModeler) modeler);
    }

    /**
     * Reuses the package's modeler, or declares it under PLMCORE the first time. For example, the
     * first RFLPLMFunctional call declares the modeler and the next three reuse it. A coreType of
     * 2 selects a relation class, and any other value a class with that number. The type then gets
     * its Package and a VPLM_SMB_Definition Policy.
     */
    private void declare(IVPLMCoreDictionaryModeler core, IPLMDictionaryCoreItf classes, String pkg, String type, String parent, int coreType) {
        IVPLMCoreDictionaryModeler m = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, pkg);
        if (m == null)
            m = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler(pkg, "PLMCORE");
        m.declareType(type, parent);
        if (coreType == 2)
            classes.declareRelationClass(type, parent);
        else
            classes.declareClass(type, parent, coreType);
        dico.declareProperty(type, "Package", pkg);
        dico.declareProperty(type, "Policy", "VPLM_SMB_Definition");
    }

    /**
     * Creates a functional reference whose PLM_ExternalID is the given name.
     */
    private PLMxReferenceEntity system(String name) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createFunctionalSystem(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLPLMFunctionalReference"), templateContext, attributes));
    }

    /**
     * Instantiates child under parent. The template takes parent then child, while
     * instantiateFunctionalSystem takes child first.
     */
    private PLMxRefInstanceEntity instance(String type, PLMxReferenceEntity child, PLMxReferenceEntity parent) throws Exception {
        return modeler.instantiateFunctionalSystem(child, parent,
                factory.createVPLMRefInstanceTemplateFromType(dico.getRelationClass(ctx, type), parent, child, templateContext, new Hashtable()));
    }

    /**
     * Adds a port to owner with the given V_Direction. It also passes a template for an exposition
     * instance from owner to flow with V_Identifier "data", so the port is tied to the flow.
     */
    private PLMxPortEntity port(PLMxReferenceEntity owner, PLMxReferenceEntity flow, int direction) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("V_Direction", direction);
        Hashtable identifier = new Hashtable();
        identifier.put("V_Identifier", "data");
        return modeler.addPort(flow, owner, factory.createVPLMPortTemplateFromType(dico.getClass(ctx, "RFLPLMFunctionalConnector"), owner, templateContext, attributes),
                factory.createVPLMRefInstanceTemplateFromType(dico.getRelationClass(ctx, "RFLPLMFlowExpositionInstance"), owner, flow, templateContext, identifier));
    }

    @Test
    void aSystemWithTwoConnectedInstancesIsCreatedAndSaved() throws Exception {
        PLMxReferenceEntity top = system("Top");
        PLMxReferenceEntity pump = system("Pump");
        Hashtable category = new Hashtable();
        category.put("V_Category", "1");
        PLMxReferenceEntity flow = modeler.createFlow(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLPLMFlowReference"), templateContext, category));
        // Both instances point at the same pump reference under top.
        PLMxRefInstanceEntity a = instance("RFLPLMFunctionalInstance", pump, top);
        PLMxRefInstanceEntity b = instance("RFLPLMFunctionalInstance", pump, top);
        // Both ports are added to pump, so each instance of it has a port of direction 2 and one
        // of direction 1.
        PLMxPortEntity out = port(pump, flow, 2);
        PLMxPortEntity in = port(pump, flow, 1);
        // Connects a's direction-2 port to b's direction-1 port. The refusal test shows that two
        // direction-2 ports are rejected.
        PLMxConnectionEntity cnx = modeler.createFunctionalConnection(a, FunctionalConnectionPoint.CreateFunctionalConnectionPoint(ctx, new PLMxEntityDef[] { out }, session.getVPLMAccess()), b,
                FunctionalConnectionPoint.CreateFunctionalConnectionPoint(ctx, new PLMxEntityDef[] { in }, session.getVPLMAccess()),
                factory.createVPLMConnectionTemplateFromType(dico.getClass(ctx, "RFLPLMFunctionalConnection"), top, templateContext, new Hashtable()));

        session.commitSession(true);
        // The last recorded command is taken as the save. It must contain the PLMID of the top
        // system, both instances, both ports and the connection. The pump and flow are not in the
        // checked list.
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        for (PLMxEntityDef e : new PLMxEntityDef[] { top, a, b, out, in, cnx })
            assertTrue(save.contains(e.getPLMIdentifier()), save);
        assertTrue(save.contains("RFLPLM_FunctionalCnx_Ext"), save);
    }

    @Test
    void incoherentTypesAndIncompatibleDirectionsAreRefused() throws Exception {
        PLMxReferenceEntity top = system("Top");
        PLMxReferenceEntity pump = system("Pump");
        Hashtable category = new Hashtable();
        category.put("V_Category", "1");
        PLMxReferenceEntity flow = modeler.createFlow(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLPLMFlowReference"), templateContext, category));
        // A flow reference is refused as the child of a functional instance.
        assertThrows(PLMxModelerException.class, () -> instance("RFLPLMFunctionalInstance", flow, top), "a flow is no functional system");
        // A flow template without V_Category is refused.
        assertThrows(PLMxModelerException.class, () -> modeler.createFlow(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLPLMFlowReference"), templateContext, new Hashtable())), "a flow needs its category");

        PLMxRefInstanceEntity a = instance("RFLPLMFunctionalInstance", pump, top);
        PLMxRefInstanceEntity b = instance("RFLPLMFunctionalInstance", pump, top);
        PLMxPortEntity out = port(pump, flow, 2);
        // Both ends use the same direction-2 port, which the modeler refuses.
        assertThrows(PLMxModelerException.class, () -> modeler.createFunctionalConnection(a, FunctionalConnectionPoint.CreateFunctionalConnectionPoint(ctx, new PLMxEntityDef[] { out }, session.getVPLMAccess()), b,
                FunctionalConnectionPoint.CreateFunctionalConnectionPoint(ctx, new PLMxEntityDef[] { out }, session.getVPLMAccess()),
                factory.createVPLMConnectionTemplateFromType(dico.getClass(ctx, "RFLPLMFunctionalConnection"), top, templateContext, new Hashtable())), "two emissions do not connect");
    }

    /** A functional representation and its instance keep the extensions the dictionary deploys on their types. */
    @Test
    void aRepresentationAndItsInstanceKeepTheirDeployedExtensions() throws Exception {
        // The representation classes are declared only in this test, because only it needs them.
        IPLMDictionaryCoreItf classes = new IPLMDictionaryCoreItf();
        classes.declareClass("PLMCoreRepReference", null, 3);
        classes.declareRelationClass("PLMCoreRepInstance", null);
        IVPLMCoreDictionaryModeler core = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PLMCORE");
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalRepReference", "PLMCoreRepReference", 3);
        declare(core, classes, "RFLPLMFunctional", "RFLPLMFunctionalRepInstance", "PLMCoreRepInstance", 2);
        StandInDatabase db = StandInDatabase.get();
        // Loads two extension types in package RFLPLMFunctional. Their Deployment properties then
        // tie each one to the representation type or the representation instance type.
        db.load(new StringReader("{\"types\": {\"RepDeployed\": {\"package\": \"RFLPLMFunctional\", \"extension\": true}, \"RepInstDeployed\": {\"package\": \"RFLPLMFunctional\", \"extension\": true}}}"));
        dico.declareProperty("RepDeployed", "Deployment", "RFLPLMFunctionalRepReference");
        dico.declareProperty("RepInstDeployed", "Deployment", "RFLPLMFunctionalRepInstance");
        PLMxReferenceEntity top = system("Top");
        // The representation is created with a null last argument to the template.
        PLMxRepresentationEntity rep = modeler.createFunctionalRepresentationWithExternalContent(
                factory.createVPLMRepresentationTemplateFromType(dico.getClass(ctx, "RFLPLMFunctionalRepReference"), templateContext, new Hashtable(), null));
        PLMxRepInstanceEntity instance = modeler.instantiateFunctionalRepresentation(top, rep,
                factory.createVPLMRepInstanceTemplateFromType(dico.getRelationClass(ctx, "RFLPLMFunctionalRepInstance"), top, rep, templateContext, new Hashtable()));
        session.commitSession(true);
        // The representation stores its extension in its interfaces set. Its instance relationship
        // stores it instead as the attribute "interface[RepInstDeployed]" with value "TRUE".
        assertTrue(db.find(PLMIDService.convertToPLMID(rep.getPLMIdentifier()).getPid()).interfaces.contains("RepDeployed"));
        assertEquals("TRUE", db.findRel(PLMIDService.convertToPLMID(instance.getPLMIdentifier()).getPid()).attributes.get("interface[RepInstDeployed]"));
    }
}
