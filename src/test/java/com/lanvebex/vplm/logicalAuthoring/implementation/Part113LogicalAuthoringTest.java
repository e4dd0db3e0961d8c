package com.lanvebex.vplm.logicalAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoring;
import com.lanvebex.vplm.logicalAuthoring.interfaces.VPLMLogicalAuthoringProvider;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPointFactory;
import com.lanvebex.vplm.logicalNav.interfaces.VPLMLogicalNavigationProvider;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part113LogicalAuthoringTest {
    /**
     * This dictionary both records the type properties declared in `declare` and looks up the
     * classes and relation classes the templates are built from.
     */
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private PLMCoreModelerSession session;
    private IVPLMLogicalAuthoring modeler;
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
        // Core classes get a numeric kind: 1 for references, 6 for ports, 5 for connections, while
        // instances are relation classes.
        classes.declareClass("PLMCoreReference", null, 1);
        classes.declareRelationClass("PLMCoreInstance", null);
        classes.declareClass("PLMPort", null, 6);
        classes.declareClass("PLMConnection", null, 5);
        // `PLM_ExternalID` is declared on both the reference and the instance roots, and `system`
        // sets it on each new reference.
        classes.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        classes.declareAttribute("PLMCoreInstance", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        // `V_Direction` is an integer on ports and expositions, and `V_Identifier` is a string on
        // expositions only, which `port` fills in.
        classes.declareAttribute("RFLVPMLogicalPort", "V_Direction", IPLMDictionaryCoreAttributeItf.INTEGER, false);
        classes.declareAttribute("RFLVPMSystemTypeExpositionInstance", "V_Identifier", IPLMDictionaryCoreAttributeItf.STRING, false);
        classes.declareAttribute("RFLVPMSystemTypeExpositionInstance", "V_Direction", IPLMDictionaryCoreAttributeItf.INTEGER, false);
        // Each logical type is declared under its package and a core parent. A kind of 2 makes
        // `declare` register a relation class.
        declare(core, classes, "RFLVPMLogical", "RFLVPMLogicalReference", "PLMCoreReference", 1);
        declare(core, classes, "RFLVPMLogical", "RFLVPMLogicalInstance", "PLMCoreInstance", 2);
        declare(core, classes, "RFLVPMLogical", "RFLVPMLogicalPort", "PLMPort", 6);
        declare(core, classes, "RFLVPMLogical", "RFLVPMLogicalConnection", "PLMConnection", 5);
        declare(core, classes, "RFLVPMSystemType", "RFLVPMSystemTypeReference", "PLMCoreReference", 1);
        declare(core, classes, "RFLVPMSystemTypeExposition", "RFLVPMSystemTypeExpositionInstance", "PLMCoreInstance", 2);
        // Opens a session for the user added above, and its context is used for all dictionary
        // lookups.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = new VPLMLogicalAuthoringProvider(session).getAutoringServices();
        factory = VPLMTemplateFactoryProvider.getTemplateFactory();
        // The template context is tied to the authoring modeler, cast to the core abstract
        // modeler, and every template below reuses it.
        templateContext = factory.getTemplateContext((IPLMCoreAbstractModeler) modeler);
    }

    /**
     * Declares the type in its package modeler and registers its core class, as a relation class
     * when `coreType` is 2. It then sets the Package and Policy properties the type's objects are
     * created with.
     */
    private void declare(IVPLMCoreDictionaryModeler core, IPLMDictionaryCoreItf classes, String pkg, String type, String parent, int coreType) {
        IVPLMCoreDictionaryModeler m = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, pkg);
        // `getModeler` gives null for a package not yet declared, so the first call for
        // "RFLVPMLogical" declares it and later calls reuse it.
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

    private PLMxReferenceEntity system(String name) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        // Creates a logical system from a reference template of the logical reference class with
        // its external id.
        return modeler.createLogicalSystem(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLVPMLogicalReference"), templateContext, attributes));
    }

    private PLMxRefInstanceEntity instance(String type, PLMxReferenceEntity child, PLMxReferenceEntity parent) throws Exception {
        // The instance template takes the parent before the child, while
        // `instantiateLogicalSystem` takes the child first.
        return modeler.instantiateLogicalSystem(child, parent,
                factory.createVPLMRefInstanceTemplateFromType(dico.getRelationClass(ctx, type), parent, child, templateContext, new Hashtable()));
    }

    /**
     * Adds to `owner` a port that exposes `flow`: a port template carries the direction, and an
     * exposition instance from owner to flow carries `V_Identifier` "data".
     */
    private PLMxPortEntity port(PLMxReferenceEntity owner, PLMxReferenceEntity flow, int direction) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("V_Direction", direction);
        Hashtable identifier = new Hashtable();
        identifier.put("V_Identifier", "data");
        return modeler.addPort(flow, owner, factory.createVPLMPortTemplateFromType(dico.getClass(ctx, "RFLVPMLogicalPort"), owner, templateContext, attributes),
                factory.createVPLMRefInstanceTemplateFromType(dico.getRelationClass(ctx, "RFLVPMSystemTypeExpositionInstance"), owner, flow, templateContext, identifier));
    }

    /** Each created object keeps the extension the dictionary deploys on its type, though it holds no value. */
    @Test
    void aSystemWithTwoConnectedInstancesIsCreatedAndSaved() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // Declares three extension types in the "RFLVPMLogical" package. The next lines deploy one
        // each on instances, ports and connections.
        db.load(new StringReader("{\"types\": {\"InstDeployed\": {\"package\": \"RFLVPMLogical\", \"extension\": true},"
                + " \"PortDeployed\": {\"package\": \"RFLVPMLogical\", \"extension\": true}, \"CnxDeployed\": {\"package\": \"RFLVPMLogical\", \"extension\": true}}}"));
        dico.declareProperty("InstDeployed", "Deployment", "RFLVPMLogicalInstance");
        dico.declareProperty("PortDeployed", "Deployment", "RFLVPMLogicalPort");
        dico.declareProperty("CnxDeployed", "Deployment", "RFLVPMLogicalConnection");
        PLMxReferenceEntity top = system("Top");
        PLMxReferenceEntity pump = system("Pump");
        PLMxReferenceEntity flow = modeler.createLogicalType(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLVPMSystemTypeReference"), templateContext, new Hashtable()));
        ILogicalConnectionPointFactory points = new VPLMLogicalNavigationProvider(session).getLogicalConnectionPointFactory();
        PLMxRefInstanceEntity a = instance("RFLVPMLogicalInstance", pump, top);
        PLMxRefInstanceEntity b = instance("RFLVPMLogicalInstance", pump, top);
        // `out` gets direction 2 and `in` gets direction 1, both on `pump`.
        PLMxPortEntity out = port(pump, flow, 2);
        PLMxPortEntity in = port(pump, flow, 1);
        // Connects `a` through `out` to `b` through `in`. Both are instances of `pump` under
        // `top`, and the connection template is owned by `top`.
        PLMxConnectionEntity cnx = modeler.createLogicalConnection(a, points.createLogicalConnectionPointFromEntities(ctx, new PLMxEntityDef[] { out }), b,
                points.createLogicalConnectionPointFromEntities(ctx, new PLMxEntityDef[] { in }),
                factory.createVPLMConnectionTemplateFromType(dico.getClass(ctx, "RFLVPMLogicalConnection"), top, templateContext, new Hashtable()));

        // Committing saves the session, and the last recorded command is read as the save.
        session.commitSession(true);
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        for (PLMxEntityDef e : new PLMxEntityDef[] { top, a, b, out, in, cnx })
            assertTrue(save.contains(e.getPLMIdentifier()), save);
        assertTrue(save.contains("LogicalPorts"), save);
        for (PLMxRefInstanceEntity instance : new PLMxRefInstanceEntity[] { a, b })
            assertEquals("TRUE", db.findRel(pid(instance)).attributes.get("interface[InstDeployed]"));
        for (PLMxEntityDef e : new PLMxEntityDef[] { out, in, cnx })
            assertTrue(db.find(pid(e)).interfaces.contains(e == cnx ? "CnxDeployed" : "PortDeployed"), e.getPLMIdentifier());
    }

    private static String pid(PLMxEntityDef entity) {
        return PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getPid();
    }

    /** Instances that the restricted logical modeler creates are saved. */
    @Test
    void restrictedLogicalInstancesAreSaved() throws Exception {
        PLMxReferenceEntity top = system("Top");
        PLMxReferenceEntity pump = system("Pump");
        // The restricted modeler is fetched from the session by its class name.
        VPLMLogicalAuthoringRestricted restricted = (VPLMLogicalAuthoringRestricted) session.getModeler(VPLMLogicalAuthoringRestricted.class.getName());
        // Two instances of `pump` under `top`, each created with an empty attribute table.
        PLMxRefInstanceEntity[] instances = { restricted.createVPLMLogicalInstance(top, pump, new Hashtable(), null), restricted.createVPLMLogicalInstance(top, pump, new Hashtable(), null) };
        session.commitSession(true);
        for (PLMxRefInstanceEntity instance : instances)
            assertEquals(pid(top), StandInDatabase.get().findRel(pid(instance)).from);
    }

    /** The restricted modeler, like the template factory, takes no attribute table. */
    @Test
    void restrictedCreationsTakeNoAttributeTable() throws Exception {
        VPLMLogicalAuthoringRestricted restricted = (VPLMLogicalAuthoringRestricted) session.getModeler(VPLMLogicalAuthoringRestricted.class.getName());
        // A null attribute table is passed to both the template and the creation call.
        PLMxReferenceEntity pump = restricted.createVPLMLogicalReference(
                restricted.createVPLMLogicalReferenceTemplateFromType(dico.getClass(ctx, "RFLVPMLogicalReference"), templateContext, null));
        assertNotNull(restricted.createVPLMLogicalInstance(system("Top"), pump, null, null));
    }

    @Test
    void theIdentifierOfAnExposedTypeIsNotUpdated() throws Exception {
        PLMxReferenceEntity owner = system("Controller");
        PLMxReferenceEntity type = modeler.createLogicalType(factory.createVPLMReferenceTemplateFromType(dico.getClass(ctx, "RFLVPMSystemTypeReference"), templateContext, new Hashtable()));
        Hashtable exposed = new Hashtable();
        exposed.put("V_Direction", 1);
        exposed.put("V_Identifier", "speed");
        // The exposition is created with direction 1 and identifier "speed".
        PLMxRefInstanceEntity exposition = modeler.exposeLogicalType(type, owner,
                factory.createVPLMRefInstanceTemplateFromType(dico.getRelationClass(ctx, "RFLVPMSystemTypeExpositionInstance"), owner, type, templateContext, exposed));
        Map<String, Object> update = new HashMap<String, Object>();
        update.put("V_Identifier", "torque");

        IVPLMAttributesManagement attributes = new VPLMLogicalAuthoringProvider(session).getAttributesManagementServices();
        // Updating `V_Identifier` on the exposition throws, and the message names the attribute.
        PLMxModelerException refused = assertThrows(PLMxModelerException.class, () -> attributes.updateAttributes(exposition, update));
        assertTrue(refused.getMessage().contains("V_Identifier"), refused.getMessage());
    }
}
