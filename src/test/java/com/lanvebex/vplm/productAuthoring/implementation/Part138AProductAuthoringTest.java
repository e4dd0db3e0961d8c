/*
 * Exercises product authoring end to end against StandInDatabase: references and instances are
 * created through the authoring modeler of a PLMCoreModelerSession, committed, read back by
 * expand, navigation and access modelers, and compared with the commands the database kept. host()
 * must run first: it declares the product types and attributes in both dictionaries, turns on
 * NewTyping, adds user u and opens the session whose context, modeler and template context the
 * tests share. Other tests cover positioning, versioning, deletion, the integration adapter, XML
 * dumps, xCAD instance mapping, data-cleaning rules, mapping-table exports and the clone hook.
 * bikeWithWheelsFromXCAD and reports hold the setup the xCAD tests share.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;
import com.lanvebex.vplm.productAuthoring.creator.VPLMDbgxCADMappingTableListCreator;
import com.lanvebex.vplm.productAuthoring.creator.VPLMDbgxCADMappingTableV7ListCreator;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.productAuthoring.translator.VPLMDbgxCADMappingJSONTranslator;
import com.lanvebex.vplm.productAuthoring.translator.VPLMDbgxCADMappingV7JSONTranslator;
import com.lanvebex.vplm.productAuthoring.xCAD.clone.VPLMPrdCloneServices;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Part138AProductAuthoringTest {
    /**
     * Class name under which the session hands out the authoring modeler; tests cast the result to
     * VPLMProductAuthoring for methods outside the interface.
     */
    static final String AUTHORING = "com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring";
    /**
     * Public dictionary used both to declare type properties in host() and to look up the
     * VPMReference class when products are created.
     */
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private PLMCoreModelerSession session;
    private IVPLMProductAuthoring modeler;
    private IPLMTemplateContext templateContext;
    private Context ctx;

    /** The host's product dictionary with new typing, and a session of a known user. */
    @BeforeEach
    void host() throws Exception {
        com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType instanceType = Part006Dictionary.declare().getType(null, "VPMInstance");
        // PLM_ExternalID and V_TreeOrder on VPMInstance let instance names and tree order stored
        // on relationships be read as known attributes.
        instanceType.declareAttribute("PLM_ExternalID", "String", "Free", false);
        instanceType.declareAttribute("V_TreeOrder", "Double", "Free", false);
        // products are physical references
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("PHYSICALABSTRACT", "PLMCORE")
                .declareType("PHYSICALAbstractReference", "PLMCoreReference");
        // VPMReference is declared under PHYSICALAbstractReference so products are physical
        // references, with PLM_ExternalID as a free string.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PRODUCTCFG").declareType("VPMReference", "PHYSICALAbstractReference")
                .declareAttribute("PLM_ExternalID", "String", "Free", false);
        StandInDatabase db = StandInDatabase.get();
        // NewTyping is enabled in the database settings before the session opens.
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}}"));
        db.addUser("u", "p");
        // The core dictionary gets the same class hierarchy, with VPMInstance as a relation class
        // under PLMCoreInstance and PLM_ExternalID on both root classes.
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("PLMCoreReference", null, 1);
        core.declareClass("PHYSICALAbstractReference", "PLMCoreReference", 1);
        core.declareClass("VPMReference", "PHYSICALAbstractReference", 1);
        core.declareRelationClass("PLMCoreInstance", null);
        core.declareRelationClass("VPMInstance", "PLMCoreInstance");
        core.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        core.declareAttribute("PLMCoreInstance", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        // These properties give references the VPLM_SMB_Definition policy, tie VPMReference to its
        // instance type VPMInstance and put both in PRODUCTCFG.
        dico.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        dico.declareProperty("VPMReference", "TypeInstance", "VPMInstance");
        dico.declareProperty("VPMReference", "Package", "PRODUCTCFG");
        dico.declareProperty("VPMInstance", "Package", "PRODUCTCFG");
        // Credentials match the user added above; the opened session supplies the context and
        // every modeler the tests use.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = (IVPLMProductAuthoring) session.getModeler(AUTHORING);
        // The template context is bound to this modeler and passed to every creation call.
        templateContext = VPLMTemplateFactoryProvider.getTemplateFactory().getTemplateContext((IPLMCoreAbstractModeler) modeler);
    }

    /**
     * Creates an unsaved VPMReference in the session, named by its PLM_ExternalID; the creation
     * API takes a raw Hashtable of attributes.
     */
    private PLMxReferenceEntity product(String name) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createVPLMProductReferenceFromType(dico.getClass(ctx, "VPMReference"), templateContext, attributes);
    }

    @Test
    void aProductWithTwoInstancesIsCreatedAndSaved() throws Exception {
        PLMxReferenceEntity bike = product("Bike");
        PLMxReferenceEntity wheel = product("Wheel");
        // Two instances of the same wheel under one bike; each gets its own identifier, the owner
        // being the bike and the reference the wheel.
        PLMxRefInstanceEntity front = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        PLMxRefInstanceEntity rear = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        assertEquals(bike.getPLMIdentifier(), front.getOwnerPLMIdentifier());
        assertEquals(wheel.getPLMIdentifier(), rear.getRefPLMIdentifier());

        // commitSession(true) saves, and the last command the database kept is that save, which
        // must name all four new identifiers.
        assertNotNull(session.commitSession(true));
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        for (String id : new String[] { bike.getPLMIdentifier(), wheel.getPLMIdentifier(), front.getPLMIdentifier(), rear.getPLMIdentifier() })
            assertTrue(save.contains(id), save);
    }

    @Test
    void aProductAndItsInstanceSavedInTheSessionAreReadBackByTheirNewIds() throws Exception {
        PLMxReferenceEntity bike = product("Bike"), wheel = product("Wheel");
        PLMxRefInstanceEntity wheelInBike = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        // Committing with false returns a CommitReport whose getNewPLMID maps a session
        // identifier, for the Create action, to the id the save assigned.
        CommitReport report = session.commitSession(false);
        assertEquals(CommitReport.SUCCEEDED, report.getGlobalStatus());

        String bikeId = report.getNewPLMID(bike.getPLMIdentifier(), "Create");
        // expand with depth 1 from the saved bike id: the root carries that id and its only child
        // carries the instance's new id.
        PLMxJExpandNode node = (PLMxJExpandNode) ((VPLMProductAuthoring) modeler).expand(bikeId, 1, -1).getRoot();
        assertEquals(bikeId, node.getPLMID());
        assertEquals(report.getNewPLMID(wheelInBike.getPLMIdentifier(), "Create"), ((PLMxJExpandNode) node.getChildren().nextElement()).getInstPLMID());
        // a reference removed meanwhile is not instantiated, and nothing of that save is carried out
        StandInDatabase.get().removeObject(PLMID.buildFromString(wheel.getPLMIdentifier()).getPid());
        // Saddle is created in the same session as the instance of the removed wheel, so its
        // absence after the failed commit shows that no part of that save was applied.
        PLMxReferenceEntity saddle = product("Saddle");
        modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        assertEquals(CommitReport.FAILED, session.commitSession(false).getGlobalStatus());
        assertNull(StandInDatabase.get().find(PLMID.buildFromString(saddle.getPLMIdentifier()).getPid()));
    }

    /** A terminal part: V_isTerminal is set as the terminality, not as the nature. */
    @Test
    void aTerminalProductIsCreatedAndSavedTerminal() throws Exception {
        // V_isTerminal given as the string "TRUE" is stored on the entity as the Boolean true.
        PLMxReferenceEntity bolt = modeler.createProductReferenceEntityFromType(dico.getClass(ctx, "VPMReference"), null, null,
                java.util.Map.of("PLM_ExternalID", "Bolt", "V_isTerminal", "TRUE"), templateContext);
        assertEquals(true, bolt.getAttributes().get("V_isTerminal"));
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
    }

    /** A saved instance without PLM_ExternalID does not keep a new sibling from its default name. */
    @Test
    void anInstanceBesideAnUnnamedSavedSiblingGetsADefaultName() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB"), wheel = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        // The saved instance made by connect carries no PLM_ExternalID attribute.
        db.connect("PRODUCTCFG/VPMInstance", bike.id, wheel.id);
        PLMxReferenceEntity w = PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(wheel).toPLMQLFormat(), null);
        // The parent comes from getChildrenInstances of the core access modeler, so it is loaded
        // together with its existing unnamed child.
        PLMxReferenceEntity b = ((IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess"))
                .getChildrenInstances(PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null), false);
        // The wheel reference has no PLM_ExternalID, so the default name is only the suffix ".1",
        // and the unnamed sibling does not prevent it.
        assertEquals(".1", modeler.createVPLMProductInstance(b, w, templateContext, new Hashtable()).getAttributes().get("PLM_ExternalID"));
    }

    /** The stream of a discipline is found past a representation that has no discipline. */
    @Test
    void theStreamOfADisciplineIsFoundPastARepWithoutOne() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj plain = db.createObject("PRODUCTCFG/VPMRepReference", "plain", "A", "vplm", "VPLM_SMB"), design = db.createObject("PRODUCTCFG/VPMRepReference", "design", "A", "vplm", "VPLM_SMB");
        // Only design carries V_discipline; the attribute is then declared on VPMRepReference so
        // the dictionary knows it.
        design.attributes.put("V_discipline", "Design");
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PRODUCTCFG").declareType("VPMRepReference", "PLMCoreRepReference")
                .declareAttribute("V_discipline", "String", "Free", false);
        // plain is connected first, so the search for the Design stream must get past a rep with
        // no discipline.
        db.connect("PRODUCTCFG/VPMRepInstance", bike.id, plain.id);
        db.connect("PRODUCTCFG/VPMRepInstance", bike.id, design.id);
        // The reps modeler looks up the stream for discipline "Design" and format "xml" on the
        // saved bike.
        assertNotNull(((com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductRepsAuthoring) session.getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring"))
                .getStreamFromDiscipline(PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null), "Design", "xml"));
    }

    @Test
    void aProductStructureIsReadBackByExpand() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj wheel = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        // Two instances of one wheel, distinguished only by their external ids.
        db.connect("PRODUCTCFG/VPMInstance", bike.id, wheel.id).attributes.put("PLM_ExternalID", "wheel.1");
        db.connect("PRODUCTCFG/VPMInstance", bike.id, wheel.id).attributes.put("PLM_ExternalID", "wheel.2");
        String root = PLMCoreServices.plmidOf(bike).toPLMQLFormat();

        // Depth 1 returns the bike and the level directly below it.
        PLMxJExpandNode node = (PLMxJExpandNode) ((VPLMProductAuthoring) modeler).expand(root, 1, -1).getRoot();
        assertEquals(root, node.getPLMID());
        List<String> names = new java.util.ArrayList<>();
        for (Object child : Collections.list(node.getChildren()))
            names.add(((PLMxJExpandNode) child).getInstName());
        // Sorted so the check does not depend on the order in which children come back.
        Collections.sort(names);
        assertEquals(List.of("wheel.1", "wheel.2"), names);
        // a port, or any type that is no product, is not expanded
        assertEquals(null, ((VPLMProductAuthoring) modeler).expand(root.replace("PRODUCTCFG/VPMReference", "PRODUCTCFG/VPMInstance"), 1, -1));
    }

    @Test
    void anInstanceIsPositionedInMillimetersAndAReferenceVersioned() throws Exception {
        PLMxReferenceEntity bike = product("Bike");
        PLMxRefInstanceEntity wheel = modeler.createVPLMProductInstance(bike, product("Wheel"), templateContext, new Hashtable());
        // The first nine values are a rotation of 180 degrees about Z, and the last three a
        // translation of 1500, 0, -250.
        modeler.setInstancePositionMatrix(wheel, new PLMxRelativeMatrix(-1, 0, 0, 0, -1, 0, 0, 0, 1, 1500, 0, -250));
        double[] read = ((IVPLMProductNav) modeler).getInstancePositionMatrix(wheel).getValues();
        // The matrix reads back unchanged within 1e-9.
        assertArrayEquals(new double[] { -1, 0, 0, 0, -1, 0, 0, 0, 1, 1500, 0, -250 }, read, 1e-9);
        // a shear is no isometry, even made as near one as can be
        PLMxModelerException e = assertThrows(PLMxModelerException.class,
                () -> modeler.setInstancePositionMatrix(wheel, new PLMxRelativeMatrix(1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0)));
        // The shear's first nine values are not an orthonormal rotation, so
        // setInstancePositionMatrix threw, with a message naming it not isometric.
        assertTrue(e.getMessage().contains("not isometric"), e.getMessage());

        // The bike is saved before newVersion, which records a NEWVERSION command naming the
        // bike's identifier.
        session.commitSession(true);
        ((VPLMProductAuthoring) modeler).newVersion(bike);
        List<String> kept = StandInDatabase.get().commands();
        assertTrue(kept.stream().anyMatch(c -> c.contains("NEWVERSION ") && c.contains(bike.getPLMIdentifier())), kept.toString());
    }

    @Test
    void aReferenceNoInstanceAggregatesIsDeleted() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        // A saved bike aggregated by no instance is deletable, and deletePart returns true.
        assertTrue(modeler.deletePart(com.lanvebex.vplm.modeler.PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null)));
        // created in this session: deleted without asking the database
        assertTrue(modeler.deletePart(product("Saddle")));
        // The save then holds a DELETE command with the bike's physical id.
        session.commitSession(true);
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        assertTrue(save.contains("DELETE") && save.contains(bike.physicalid), save);
    }

    @Test
    void theIntegrationAdapterCreatesSlaveProducts() throws Exception {
        // The adapter takes the session explicitly and accepts the type with or without its
        // PRODUCTCFG prefix, as the two calls show.
        VPLMProductIntegration integration = new VPLMProductIntegration();
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Bike");
        PLMxReferenceEntity bike = integration.createReference(session, "PRODUCTCFG/VPMReference", attributes);
        // The same Hashtable is reused, and the external id is overwritten between the two
        // creations.
        attributes.put("PLM_ExternalID", "Wheel");
        PLMxReferenceEntity wheel = integration.createReference(session, "VPMReference", attributes);
        PLMxRefInstanceEntity instance = integration.createRefInstance(session, bike, wheel, new Hashtable());
        assertEquals(bike.getPLMIdentifier(), instance.getOwnerPLMIdentifier());
        session.commitSession(true);
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        // The save command writes the bike's external id paired with 'false', and names the new
        // instance.
        assertTrue(save.contains("'Bike','false'") && save.contains(instance.getPLMIdentifier()), save);
    }

    @Test
    void theDumpOfARootWritesItsStructure(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("PLM_ExternalID", "Bike");
        StandInDatabase.Obj wheel = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        wheel.attributes.put("PLM_ExternalID", "Wheel");
        // Two wheel instances with V_TreeOrder 1 and 2 fix the order the dump must follow.
        for (int i = 1; i <= 2; i++) {
            StandInDatabase.Rel instance = db.connect("PRODUCTCFG/VPMInstance", bike.id, wheel.id);
            instance.attributes.put("PLM_ExternalID", "wheel." + i);
            instance.attributes.put("V_TreeOrder", "" + i);
        }
        com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductDump dump = (com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductDump) session
                .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductDump");
        // The folder is passed with a trailing separator and the base name bike, so the file is
        // written at dir/bike.xml for the two protocol types given.
        dump.DumpRoot(com.lanvebex.vplm.modeler.PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null),
                dir + java.io.File.separator, "bike", "ProtocolXCADReference,ProtocolXCADInstance", null, null, null);
        // Whitespace is stripped so the nested structure can be matched as one string.
        String xml = java.nio.file.Files.readString(dir.resolve("bike.xml")).replaceAll("\\s+", "");
        // the instances in their tree order, each with the reference it instantiates
        assertTrue(xml.contains("<ProtocolXCADReferenceIdentifierSet=\"Bike\"/><NavProducts><Structure><ProtocolXCADInstanceAggregatingRef=\"Bike\"CADId=\"\"IdentifierSet=\"wheel.1\"/>"
                + "<NavInstance><Structure><ProtocolXCADReferenceIdentifierSet=\"Wheel\"/>"), xml);
        // wheel.1 is written before wheel.2, following V_TreeOrder.
        assertTrue(xml.indexOf("wheel.1") < xml.indexOf("wheel.2"), xml);
    }

    @Test
    void theDumpIntoAMissingFolderFails(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        StandInDatabase.Obj bike = StandInDatabase.get().createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("PLM_ExternalID", "Bike");
        com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductDump dump = (com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductDump) session
                .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductDump");
        // The folder "missing" under the temporary directory is never created, so DumpRoot throws
        // PLMxModelerException instead of writing.
        assertThrows(PLMxModelerException.class, () -> dump.DumpRoot(com.lanvebex.vplm.modeler.PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null),
                dir.resolve("missing") + java.io.File.separator, "bike", "ProtocolXCADReference", null, null, null));
    }

    /** The README's data example, given as a run gives it: a new user creates a product with an instance of another, commits them and reads them back, also through 013. */
    @Test
    void aProductIsCreatedCommittedAndReadBackOnTheReadmeData(@TempDir Path dir) throws Exception {
        // README.md is read from the working directory; the test takes both its data and the
        // classes it uses from that text.
        String readme = Files.readString(Path.of("README.md"));
        // Group 1 captures, after the data heading matched here, the first run of lines indented
        // by four spaces that follows a blank line; that block becomes the database JSON.
        Matcher example = Pattern.compile("## Stand-in data(?s:.*?)\n\n((?: {4}.*\n)+)").matcher(readme);
        Matcher templateCall = Pattern.compile("`([\\w.]+)\\.getTemplateFactory\\(\\)\\.getTemplateContext\\(modeler\\)`").matcher(readme); // the template context's provider it names
        // The template provider is searched only after the data example ends.
        assertTrue(example.find() && templateCall.find(example.end()));
        Matcher modelers = Pattern.compile("`(com\\.lanvebex\\.[\\w.]+)`").matcher(example.group().substring(0, example.start(1) - example.start())); // the authoring, navigation and access modelers it names
        // The first three qualified names before the indented block are taken in order as
        // authoring, navigation and access modeler classes; any not found becomes an empty string.
        String[] classNames = { modelers.find() ? modelers.group(1) : "", modelers.find() ? modelers.group(1) : "", modelers.find() ? modelers.group(1) : "" };
        // The database is reset and reloaded from the JSON written to a temporary file named by
        // the standin.db property, which is cleared right after, even on failure, so later tests
        // do not load it.
        StandInDatabase.reset();
        System.setProperty("standin.db", Files.writeString(dir.resolve("db.json"), example.group(1)).toString());
        try {
            StandInDatabase.get();
        } finally {
            System.clearProperty("standin.db");
        }
        // A new session is opened so it works on the reloaded database.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = (IVPLMProductAuthoring) session.getModeler(classNames[0]);
        // The provider class is loaded by name and its static getTemplateFactory is invoked
        // reflectively.
        templateContext = ((IVPLMModelerBaseTemplateFactory) Class.forName(templateCall.group(1)).getMethod("getTemplateFactory").invoke(null))
                .getTemplateContext((IPLMCoreAbstractModeler) modeler);
        PLMxReferenceEntity bike = product("Bike"), wheel = product("Wheel");
        IVPLMProductNav nav = (IVPLMProductNav) session.getModeler(classNames[1]);
        PLMxRefInstanceEntity wheelInBike = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        CommitReport report = session.commitSession(false);
        assertEquals(CommitReport.SUCCEEDED, report.getGlobalStatus());
        String[] ids = { report.getNewPLMID(bike.getPLMIdentifier(), "Create"), report.getNewPLMID(wheel.getPLMIdentifier(), "Create") };
        Field coreAttributes = PLMDictionaryServices.class.getDeclaredField("_coreAttributes"); // read from the core types once, at a server's first read
        coreAttributes.setAccessible(true);
        // The cached value is kept and cleared so the reads below rebuild it from the core types;
        // the finally block puts it back for other tests.
        Object built = coreAttributes.get(null);
        coreAttributes.set(null, null);
        try {
            // Reading the saved instance by its new id returns the bike as owner and the wheel as
            // reference.
            PLMxRefInstanceEntity read = (PLMxRefInstanceEntity) nav.openProductEntitiesWithModelerAttributes(
                    new String[] { report.getNewPLMID(wheelInBike.getPLMIdentifier(), "Create") }, null).get(0);
            assertEquals(List.of(ids[0], ids[1]), List.of(read.getOwnerPLMIdentifier(), read.getRefPLMIdentifier()));
            // The access modeler's result set names its columns after its table, so the
            // PLM_ExternalID key is built from getTableName().
            PLMxJResultSet rs = ((IPLMxCoreAccess) session.getModeler(classNames[2])).getProperties(ids);
            Set<Object> names = new HashSet<>();
            while (rs.next())
                names.add(rs.getRowValue(rs.getTableName() + ".PLM_ExternalID"));
            assertEquals(Set.of("Bike", "Wheel"), names);
            // a product is a physical reference, its instances are ordered
            assertTrue(((com.lanvebex.vplm.productNav.implementation.VPLMProductNav) nav).expand(ids[0], 1, -1).getRoot().getChildren().hasMoreElements());
            PLMxReferenceEntity bikeRead = (PLMxReferenceEntity) nav.openProductEntitiesWithModelerAttributes(new String[] { ids[0] }, null).get(0);
            // The bike, read back, has exactly one ordered child instance.
            assertEquals(1, nav.getOrderedChildrenInstances(bikeRead).size());
        } finally {
            coreAttributes.set(null, built);
        }
    }

    /** Flags of a saved instance that nothing set read as false: it is deleted without a search for its private reps. */
    @Test
    void aSavedInstanceWhosePrivateRepFlagsWereNeverSetIsDeleted() throws Exception {
        com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType instanceType = VPLMCoreDictionaryFactory.createInstance().getDictionary().getType(null, "VPMInstance");
        // V_hasPGPRep and V_hasInstanciationValue are declared but never set on the instance, so
        // the saved relationship has no value for them.
        instanceType.declareAttribute("V_hasPGPRep", "Boolean", "Internal", false);
        instanceType.declareAttribute("V_hasInstanciationValue", "Boolean", "Internal", false);
        PLMxRefInstanceEntity wheel = modeler.createVPLMProductInstance(product("Bike"), product("Wheel"), templateContext, new Hashtable());
        String id = session.commitSession(false).getNewPLMID(wheel.getPLMIdentifier(), "Create");
        // The instance is reopened by its new id before deletion, so what is deleted is the saved
        // one.
        modeler.deletePartInstance(((IVPLMProductNav) modeler).openProductEntitiesWithModelerAttributes(new String[] { id }, null).get(0));
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
        // After the second commit, the relationship no longer exists in the database.
        assertNull(StandInDatabase.get().findRel(PLMID.buildFromString(id).getPid()));
    }

    /** A saved product's instances, listed by 140, keep their stored control, and a clone of the uncontrolled one is saved uncontrolled. */
    @Test
    void listedInstancesKeepTheirControlAndTheirClonesFollowIt() throws Exception {
        com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType instanceType = VPLMCoreDictionaryFactory.createInstance().getDictionary().getType(null, "VPMInstance");
        // Same never-set private rep flags as in the deletion test.
        instanceType.declareAttribute("V_hasPGPRep", "Boolean", "Internal", false);
        instanceType.declareAttribute("V_hasInstanciationValue", "Boolean", "Internal", false);
        PLMxReferenceEntity bike = product("Bike"), wheel = product("Wheel");
        // front is a regular instance and the second is created as a slave; after saving, only
        // front must read back as VPLM controlled.
        PLMxRefInstanceEntity front = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        ((VPLMProductAuthoring) modeler).createSlaveProductInstance(bike, wheel, templateContext, new Hashtable());
        CommitReport report = session.commitSession(false);
        IVPLMProductNav nav = (IVPLMProductNav) modeler;
        PLMxReferenceEntity bikeRead = (PLMxReferenceEntity) nav.openProductEntitiesWithModelerAttributes(new String[] { report.getNewPLMID(bike.getPLMIdentifier(), "Create") }, null).get(0);
        PLMxRefInstanceEntity spare = null;
        // Every instance read back keeps its stored control; the one that is not front is kept as
        // spare.
        for (Object instance : nav.getOrderedChildrenInstances(bikeRead)) {
            PLMxRefInstanceEntity read = (PLMxRefInstanceEntity) instance;
            boolean isFront = read.getPLMIdentifier().equals(report.getNewPLMID(front.getPLMIdentifier(), "Create"));
            assertEquals(isFront, read.isVPLMControlled());
            spare = isFront ? spare : read;
        }
        // The uncontrolled spare is cloned with false; the saved clone, read back by its new id,
        // must also be uncontrolled.
        PLMxRefInstanceEntity clone = ((VPLMProductAuthoring) modeler).clonePartInstance(spare, false);
        String copy = session.commitSession(false).getNewPLMID(clone.getPLMIdentifier(), "Create");
        assertTrue(!((PLMxRefInstanceEntity) nav.openProductEntitiesWithModelerAttributes(new String[] { copy }, null).get(0)).isVPLMControlled());
    }

    /** A saved bike whose private rep keeps its CATIAV5 mapping table; two wheels are placed in it from the xCAD ids X1 and X2, committed without a tree order. */
    private PLMxReferenceEntity bikeWithWheelsFromXCAD(IVPLMProductXCAD xcad) throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // The extensions on XCADAssembly carry the product's CAD origin and its rep's file origin
        // and mapping table.
        db.declareExtension("XCADAssembly", "XCADExtension");
        db.declareAttribute("XCADExtension", "V_CADOrigin", "String", "User", true);
        db.declareExtension("XCADAssembly", "XCADRepExtension");
        db.declareAttribute("XCADRepExtension", "V_CADFileOrigin", "String", "User", false);
        db.declareAttribute("XCADRepExtension", "V_PSMappingTable", "String", "User", false);
        StandInDatabase.Obj bike = db.createObject("VPMReference", "bike", "A", "vplm", "VPLM_SMB"), wheel = db.createObject("VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("XCADExtension.V_CADOrigin", "[\"CATIAV5\"]"); // as the JSON gives an extension attribute
        // XCADAssemblyRepReference is declared under VPMRepReference so the rep is typed as a
        // product rep.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "PRODUCTCFG").declareType("XCADAssemblyRepReference", "VPMRepReference");
        StandInDatabase.Obj rep = db.createObject("XCADAssemblyRepReference", "rep", "A", "vplm", "VPLM_SMB");
        rep.attributes.put("XCADRepExtension.V_CADFileOrigin", "CATIAV5");
        // The rep is given XCADRepExtension as an interface, alongside the extension attribute
        // just stored on it.
        rep.interfaces.add("XCADRepExtension");
        db.connect("VPMRepInstance", bike.id, rep.id);
        PLMxReferenceEntity b = PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null);
        PLMxReferenceEntity w = PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(wheel).toPLMQLFormat(), null);
        // Each instance is created with its xCAD id for the CATIAV5 origin, and
        // commitXCADModifications then saves them together.
        xcad.createInstanceFromXCAD(b, w, "X1", new Hashtable(), "CATIAV5");
        xcad.createInstanceFromXCAD(b, w, "X2", new Hashtable(), "CATIAV5");
        xcad.commitXCADModifications("wheels");
        return b;
    }

    @Test
    void anInstanceCreatedFromAnXCADIdIsFoundByItAmongItsSavedSiblings() throws Exception {
        IVPLMProductXCAD xcad = (IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
        PLMxReferenceEntity bike = bikeWithWheelsFromXCAD(xcad);
        // Looking up X2 returns an instance whose xCAD id reads back as X2, and X1 leads to a
        // different instance.
        PLMxRefInstanceEntity rear = xcad.getRefInstFromXCAD(bike, "X2", "CATIAV5");
        assertEquals("X2", xcad.getXCADIdentifier(rear, "CATIAV5"));
        assertTrue(!rear.getPLMIdentifier().equals(xcad.getRefInstFromXCAD(bike, "X1", "CATIAV5").getPLMIdentifier()));
    }

    @Test
    void anInstanceCreatedFromXCADThenAbortedIsNotSavedByTheNextCommit() throws Exception {
        IVPLMProductXCAD xcad = (IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
        PLMxReferenceEntity bike = bikeWithWheelsFromXCAD(xcad);
        // The wheel reference is reached through the X1 instance.
        PLMxReferenceEntity spare = xcad.getRefInstFromXCAD(bike, "X1", "CATIAV5").getReference();
        xcad.createInstanceFromXCAD(bike, spare, "X3", new Hashtable(), "CATIAV5");
        // Aborting drops X3, so the next commit saves nothing new and the bike still has two
        // instances.
        xcad.abortXCADModifications();
        xcad.commitXCADModifications("nothing");
        assertNull(xcad.getRefInstFromXCAD(bike, "X3", "CATIAV5"));
        assertEquals(2, ((IVPLMProductNav) xcad).getOrderedChildrenInstances(bike).size());
    }

    /** Runs a 097 xCAD rule on the saved data as the host does: the values written for each reported object, with its "type". */
    private List<java.util.Map<String, String>> reports(com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD rule) throws Exception {
        List<java.util.Map<String, String>> reported = new java.util.ArrayList<>();
        // The rule is initialised for domain "XCAD" with an empty second argument and no options.
        rule.init("XCAD", "", new Hashtable<String, String>());
        // The writer keeps each error as a row of its values plus the object type under "type",
        // and ignores group markers.
        rule.check(ctx, new com.matrixone.vplm.dataChecker.IDCWriter() {
            public void writeError(String name, String objectId, String type, com.matrixone.vplm.dataChecker.AdminObjectKind kind, java.util.Map<String, String> values) {
                // The values are copied so that adding "type" leaves the rule's map unchanged.
                java.util.Map<String, String> row = new java.util.HashMap<>(values);
                row.put("type", type);
                reported.add(row);
            }

            public void writeGroupStart(String name, java.util.Map<String, String> values) {
            }

            public void writeGroupEnd() {
            }
        });
        return reported;
    }

    /** 097's xCAD streams rule finds the private rep whose mapping table the save wrote, and reports it without streams. */
    @Test
    void theXCADStreamsRuleFindsTheSavedMappingTable() throws Exception {
        bikeWithWheelsFromXCAD((IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD"));
        List<java.util.Map<String, String>> reported = reports(new com.lanvebex.vplm.data_cleaning_rules.xcad.streams.DCXCADStreams());
        // Exactly one object is reported: the rep, tagged for null stream descriptors.
        assertEquals(1, reported.size());
        assertEquals("XCADAssemblyRepReference ERR_SD_STREAM_DESCRIPTORS_NULL_ERROR", reported.get(0).get("type") + " " + reported.get(0).get("ErrorTag"));
    }

    /** 097's xCAD mapping rule reads the version 6 table the save wrote (its two instances) and reports its layout, which is not the References array of version 7. */
    @Test
    void theXCADMappingRuleReadsTheSavedVersion6TableAndReportsItsFormat() throws Exception {
        bikeWithWheelsFromXCAD((IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD"));
        List<java.util.Map<String, String>> reported = reports(new com.lanvebex.vplm.data_cleaning_rules.xcad.mapping.DCXCADMapping());
        assertEquals(1, reported.size());
        // The saved table still holds a "RefInstances" key, which the rule reports as a JSON
        // format error and echoes in its values.
        assertEquals("XCADAssemblyRepReference ERR_MAPPINGTABLES_JSON_FORMAT_ERROR", reported.get(0).get("type") + " " + reported.get(0).get("ErrorTag"));
        assertTrue(reported.get(0).get("XCADRepExtension.V_PSMappingTable").contains("\"RefInstances\""));
    }

    /** 137's debug export of the mapping tables of saved products, by their physical ids. */
    @Test
    void theMappingTablesOfASavedProductAreListedWithItsXCADInstances() throws Exception {
        PLMxReferenceEntity bike = bikeWithWheelsFromXCAD((IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD"));
        // The list creator reads the mapping tables of the products by physical id, and the
        // translator renders them as JSON, which must name the CATIAV5 origin and both xCAD ids.
        String json = VPLMDbgxCADMappingJSONTranslator.translateMappingList(VPLMDbgxCADMappingTableListCreator.createXCADMappingTableList(
                List.of(PLMID.buildFromString(bike.getPLMIdentifier()).getPid()), ctx)).toString();
        assertTrue(json.contains(";CATIAV5") && json.contains("\"X1\"") && json.contains("\"X2\""), json);
    }

    /** 137's version 7 export reads the saved table through the host's mapping services: both xCAD instances are listed. */
    @Test
    void theVersion7ExportListsTheXCADInstancesOfASavedProduct() throws Exception {
        String pid = PLMID.buildFromString(bikeWithWheelsFromXCAD((IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD")).getPLMIdentifier()).getPid();
        // The version 7 translator also receives the list of physical ids it reports on.
        String json = VPLMDbgxCADMappingV7JSONTranslator.translateMappingList(VPLMDbgxCADMappingTableV7ListCreator.createXCADMappingTableV7List(List.of(pid), ctx), List.of(pid)).toString();
        assertTrue(json.contains("\"X1\"") && json.contains("\"X2\""), json);
    }

    /** 137's version 7 export fails, rather than leaving the table out, for a CAD origin of the product that has no file representation. */
    @Test
    void theVersion7ExportFailsForACADOriginWithoutItsFile() throws Exception {
        String pid = PLMID.buildFromString(bikeWithWheelsFromXCAD((IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD")).getPLMIdentifier()).getPid();
        // Adding SOLIDWORKS to the product's CAD origins, with no rep file for it, makes the
        // export throw.
        StandInDatabase.get().find(pid).attributes.put("XCADExtension.V_CADOrigin", "[\"CATIAV5\",\"SOLIDWORKS\"]");
        assertThrows(PLMxModelerException.class, () -> VPLMDbgxCADMappingTableV7ListCreator.createXCADMappingTableV7List(List.of(pid), ctx));
    }

    /** The host clones a saved bike with its wheel instances and private rep, then runs 138's clone hook: the clone's xCAD ids find its own instances. */
    @Test
    void theCloneHookPointsTheClonedMappingTableAtTheClonedInstances() throws Exception {
        IVPLMProductXCAD xcad = (IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
        PLMxReferenceEntity bike = bikeWithWheelsFromXCAD(xcad);
        StandInDatabase db = StandInDatabase.get();
        // The copy is built by hand in the database with the source's type.
        StandInDatabase.Obj source = db.find(PLMID.buildFromString(bike.getPLMIdentifier()).getPid()), copy = db.createObject(source.type, "bike2", "A", "vplm", "VPLM_SMB");
        java.util.Map<String, String> scope = new java.util.HashMap<>();
        // Each wheel instance is reconnected under the copy, and scope maps the source instance's
        // PLMQL id to the new relationship's id.
        for (String xcadId : new String[] { "X1", "X2" }) {
            PLMID wheel = PLMID.buildFromString(xcad.getRefInstFromXCAD(bike, xcadId, "CATIAV5").getPLMIdentifier());
            StandInDatabase.Rel r = db.findRel(wheel.getPid()), c = db.connect(r.type, copy.id, r.to);
            scope.put(wheel.toPLMQLFormat(), new PLMID(wheel.getTypeName(), c.id, c.id, c.id).toPLMQLFormat());
        }
        // The rep is the target of the bike's VPMRepInstance relationship; its copy takes every
        // attribute and interface, mapping table included, and is mapped in scope too.
        StandInDatabase.Obj rep = db.find(db.relationships().stream().filter(r -> r.from.equals(source.id) && r.type.equals("VPMRepInstance")).findFirst().get().to);
        StandInDatabase.Obj repCopy = db.createObject(rep.type, "rep2", "A", "vplm", "VPLM_SMB");
        repCopy.attributes.putAll(rep.attributes);
        repCopy.interfaces.addAll(rep.interfaces);
        db.connect("VPMRepInstance", copy.id, repCopy.id);
        scope.put(PLMCoreServices.plmidOf(rep).toPLMQLFormat(), PLMCoreServices.plmidOf(repCopy).toPLMQLFormat());
        // postCloneProcessing receives the source-to-copy id map for the instances and the rep.
        new VPLMPrdCloneServices().postCloneProcessing(ctx, scope);
        PLMxReferenceEntity clone = PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(copy).toPLMQLFormat(), null);
        PLMxRefInstanceEntity front = xcad.getRefInstFromXCAD(clone, "X1", "CATIAV5");
        // X1 under the clone must find the relationship that scope maps the source's X1 instance
        // to.
        assertEquals(PLMID.buildFromString(scope.get(xcad.getRefInstFromXCAD(bike, "X1", "CATIAV5").getPLMIdentifier())).getPid(), PLMID.buildFromString(front.getPLMIdentifier()).getPid());
    }
}
