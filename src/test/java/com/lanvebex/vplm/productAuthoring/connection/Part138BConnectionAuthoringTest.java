/*
 * Drives product connection authoring the way the host does it. Instances of one VPMReference
 * under another are created, deleted, moved, duplicated, inserted and replaced through
 * VPLMProductConnectionAuthoring, VPLMProductInternalCollaboration and the product modeler, and
 * the results are checked in the StandInDatabase singleton and its recorded commands. host()
 * declares the product dictionary, connects user u, opens a modeler session on that context and
 * begins a MODIFY user fact. product() and savedXCADProduct() then make references in the session
 * or in the database, and the extra table carries the session and each test's type and xCAD
 * parameters into every call.
 */
package com.lanvebex.vplm.productAuthoring.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.productAuthoring.collaboration.VPLMProductInternalCollaboration;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.data.PLMxDBRefEntity;
import com.lanvebex.vplm.data.PLMxDBRefInstEntity;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part138BConnectionAuthoringTest {
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private PLMCoreModelerSession session;
    private IVPLMProductAuthoring modeler;
    private IPLMTemplateContext templateContext;
    private Context ctx;
    /**
     * Parameters handed to each authoring call. An entry put in by one call stays for the next
     * within a test, so a later insertFromXCAD overwrites the xCAD id of an earlier one.
     */
    private final Hashtable<String, Object> extra = new Hashtable<>();
    /**
     * Turns session entities into the handles the authoring classes take, and turns handles back
     * into entities.
     */
    private INavBusProvider host;

    /** The host's product dictionary, a session of a known user, a user fact open for the events. */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}}"));
        db.addUser("u", "p");
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("PLMCoreReference", null, 1);
        core.declareClass("VPMReference", "PLMCoreReference", 1);
        core.declareRelationClass("PLMCoreInstance", null);
        core.declareRelationClass("VPMInstance", "PLMCoreInstance");
        core.declareAttribute("PLMCoreReference", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        core.declareAttribute("PLMCoreInstance", "PLM_ExternalID", IPLMDictionaryCoreAttributeItf.STRING, false);
        // Policy is set on PLMCoreReference and reaches VPMReference through its parent.
        // TypeInstance names VPMInstance for VPMReference, and Package puts both types under
        // PRODUCTCFG, the prefix the flush text below expects.
        dico.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        dico.declareProperty("VPMReference", "TypeInstance", "VPMInstance");
        dico.declareProperty("VPMReference", "Package", "PRODUCTCFG");
        dico.declareProperty("VPMInstance", "Package", "PRODUCTCFG");
        ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        // registerContext gives the id the session is then looked up by; the session is opened
        // before any modeler is asked for.
        session = PLMCoreModelerSession.getPLMCoreModelerSession(PLMSessionManager.getPLMSessionManager().registerContext(ctx));
        session.openSession();
        modeler = (IVPLMProductAuthoring) session.getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
        // The same modeler object serves as product authoring and, once cast, as the core modeler
        // the template context needs.
        templateContext = VPLMTemplateFactoryProvider.getTemplateFactory().getTemplateContext((IPLMCoreAbstractModeler) modeler);
        extra.put("PARAM_SESSION", session);
        host = NavigationServicesProvider.getNavBusProvider();
        LWCServices.beginUserfact(ctx, "MODIFY", "");
    }

    /**
     * Creates a VPMReference in the session whose PLM_ExternalID is the given name.
     */
    private PLMxReferenceEntity product(String name) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createVPLMProductReferenceFromType(dico.getClass(ctx, "VPMReference"), templateContext, attributes);
    }

    /**
     * Takes the pid part of a PLM id, the key that find and findRel use for objects and relations.
     */
    private static String pid(String plmId) {
        return PLMIDService.convertToPLMID(plmId).getPid();
    }

    /** Of the two wheel instances of a bike, the host deletes the front one: it is deleted, flushed and logged with its owner and child. */
    @Test
    void oneOfTwoInstancesIsDeletedFlushedAndLogged() throws Exception {
        PLMxReferenceEntity bike = product("Bike");
        PLMxReferenceEntity wheel = product("Wheel");
        // Two instances of the same wheel under the bike, made in the session and not yet flushed.
        PLMxRefInstanceEntity front = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        PLMxRefInstanceEntity rear = modeler.createVPLMProductInstance(bike, wheel, templateContext, new Hashtable());
        INavBusConnection frontHandle = host.createNavBusConnectionFromWorkingForm(ctx, front);

        new VPLMProductConnectionAuthoring().delete(ctx, frontHandle, extra);
        // The front relation is gone from the database while rear's is there, so the delete saved
        // rear as well.
        assertNull(StandInDatabase.get().findRel(pid(front.getPLMIdentifier())));
        assertTrue(StandInDatabase.get().findRel(pid(rear.getPLMIdentifier())) != null);

        List<String> kept = StandInDatabase.get().commands();
        // The delete event is recorded before the flush, naming the bike as owner and the wheel as
        // the reference instanced.
        String event = kept.get(0);
        assertTrue(event.startsWith("event Delete " + pid(front.getPLMIdentifier())), event);
        assertTrue(event.contains("owner=" + pid(bike.getPLMIdentifier())) && event.contains("instanceOf=" + pid(wheel.getPLMIdentifier())), event);
        String flush = kept.get(1);
        // A single flush both creates rear, which until now existed only in the session, and
        // deletes front by its PLM id.
        assertTrue(flush.contains("CREATE PRODUCTCFG/VPMInstance") && flush.contains(rear.getPLMIdentifier()), flush);
        assertTrue(flush.contains("DELETE FROM PRODUCTCFG/VPMInstance T0 WHERE T0.plmid=" + front.getPLMIdentifier()), flush);
    }

    /** The host links a wheel instance read from the database, keeping it, to a trailer, then moves one made in the session: the trailer gets an instance of each wheel. */
    @Test
    void anInstanceReadFromTheDatabaseIsLinkedUnderAnotherProduct() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // bike and wheel exist only in the database, not in the session; their PLM ids come from
        // the stored objects.
        String bike = PLMCoreServices.plmidOf(db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB")).toPLMQLFormat();
        StandInDatabase.Obj wheelObject = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        wheelObject.attributes.put("PLM_ExternalID", "Wheel");
        String wheel = PLMCoreServices.plmidOf(wheelObject).toPLMQLFormat();
        // as the database answers it: the references it links are known by their PLM ids alone
        PLMxRefInstanceEntity front = new PLMxDBRefInstEntity(new PLMID("PRODUCTCFG/VPMInstance", "I1", "I1", "I1").toPLMQLFormat(), "PRODUCTCFG/VPMInstance",
                new PLMxDBRefEntity(ctx, bike, "PRODUCTCFG/VPMReference", null, null, false),
                new PLMxDBRefEntity(ctx, wheel, "PRODUCTCFG/VPMReference", null, null, false), new Hashtable(), null, false, false);
        PLMxReferenceEntity trailer = product("Trailer");
        // true keeps the instance read from the database and links a new one under trailer; the
        // result is owned by trailer and still points to the wheel.
        PLMxRefInstanceEntity moved = modeler.moveProductInstance(List.of(front), List.of(trailer), true);
        assertEquals(trailer.getPLMIdentifier(), moved.getOwnerPLMIdentifier());
        assertEquals(wheel, moved.getRefPLMIdentifier());
        PLMxRefInstanceEntity rear = modeler.createVPLMProductInstance(product("Bike"), product("Wheel"), templateContext, new Hashtable());
        // false moves the instance made in the session; its reference is kept as well.
        moved = modeler.moveProductInstance(List.of(rear), List.of(trailer), false);
        assertEquals(trailer.getPLMIdentifier(), moved.getOwnerPLMIdentifier());
        // The moved instance points at the same reference rear had.
        assertEquals(rear.getRefPLMIdentifier(), moved.getRefPLMIdentifier());
    }

    @Test
    void anInstanceSavedInTheSessionIsDuplicatedAndReopened() throws Exception {
        PLMxRefInstanceEntity front = modeler.createVPLMProductInstance(product("Bike"), product("Wheel"), templateContext, new Hashtable());
        // The flush saves the instance before it is duplicated.
        session.flushSession();
        INavBusConnection copy = new VPLMProductInternalCollaboration().duplicateRel(ctx, extra, host.createNavBusConnectionFromWorkingForm(ctx, front));
        PLMxRefInstanceEntity reopened = (PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, copy);
        // The copy gets a pid of its own but points at the same wheel reference, and both are VPLM
        // controlled.
        assertTrue(!pid(reopened.getPLMIdentifier()).equals(pid(front.getPLMIdentifier())), reopened.getPLMIdentifier());
        assertEquals(pid(front.getRefPLMIdentifier()), pid(reopened.getRefPLMIdentifier()));
        assertTrue(front.isVPLMControlled() && reopened.isVPLMControlled());
    }

    /** With the LWC switch on, the host creates a lamp of a packaged type, then describes it: the lamp holds its short type and external id, and the description. */
    @Test
    void anObjectCreatedThroughLWCHoldsItsTypeAndExternalIdAndIsModified() throws Exception {
        // With this setting, createObject takes the packaged PARAM_TYPE and stores the object
        // under its short type, VPMReference, named by its external id.
        StandInDatabase.get().load(new StringReader("{\"settings\": {\"VPLMIntegration.LWCMigrationForOperationSync\": \"true\"}}"));
        extra.put("PARAM_TYPE", "PRODUCTCFG/VPMReference");
        Hashtable<String, Object> attributes = new Hashtable<>();
        attributes.put("PLM_ExternalID", "Lamp");
        VPLMProductInternalCollaboration collaboration = new VPLMProductInternalCollaboration();
        INavBusObject lamp = collaboration.createObject(ctx, extra, attributes);
        // held is read again after modifyObject without another find, so the modification must
        // land on this same held object.
        StandInDatabase.Obj held = StandInDatabase.get().find(((IOxIdentifiable) lamp).getOxid().getPhysicalid());
        assertEquals("VPMReference", held.type);
        assertEquals("Lamp", held.name);
        assertEquals("Lamp", held.attributes.get("PLM_ExternalID"));
        collaboration.modifyObject(ctx, lamp, extra, "V_description", "brass");
        assertEquals("brass", held.attributes.get("V_description"));
    }

    /** Through LWC with a user fact id: a lamp created without unified change logs no event; with it, one attribute of the lamp and one of a wheel instance changed log one update each. */
    @Test
    void lwcOperationsLogEventsOnlyUnderUnifiedChangeAndOnce() throws Exception {
        PLMxRefInstanceEntity front = modeler.createVPLMProductInstance(product("Bike"), product("Wheel"), templateContext, new Hashtable());
        // front is saved before the LWC setting is loaded, so its handle names a stored relation.
        session.flushSession();
        INavBusConnection frontHandle = host.createNavBusConnectionFromWorkingForm(ctx, front);
        StandInDatabase db = StandInDatabase.get();
        db.load(new StringReader("{\"settings\": {\"VPLMIntegration.LWCMigrationForOperationSync\": \"true\"}}"));
        ctx.setCustomData("userfactId", "UF1");
        extra.put("PARAM_TYPE", "PRODUCTCFG/VPMReference");
        Hashtable<String, Object> attributes = new Hashtable<>();
        attributes.put("PLM_ExternalID", "Lamp");
        VPLMProductInternalCollaboration collaboration = new VPLMProductInternalCollaboration();
        INavBusObject lamp = collaboration.createObject(ctx, extra, attributes);
        // Creating without UnifiedChange records no event command at all.
        assertTrue(db.commands().stream().noneMatch(c -> c.startsWith("event ")), db.commands().toString());
        db.load(new StringReader("{\"settings\": {\"VPLMIntegration.UnifiedChange\": \"true\"}}"));
        collaboration.modifyObject(ctx, lamp, extra, "V_description", "brass");
        collaboration.modifyRel(ctx, extra, frontHandle, "PLM_ExternalID", "Front");
        // Exactly two events are recorded, in call order, each an update on the pid of the
        // modified object or relation; neither is doubled.
        assertEquals(List.of("event update " + ((IOxIdentifiable) lamp).getOxid().getPhysicalid(), "event update " + pid(front.getPLMIdentifier())),
                db.commands().stream().filter(c -> c.startsWith("event ")).toList());
    }

    /** The host inserts a wheel under a bike: the instance is saved and read back. */
    @Test
    void anInsertedInstanceIsSavedAndReadBack() throws Exception {
        PLMxReferenceEntity bike = product("Bike"), wheel = product("Wheel");
        // The arguments are the parent and child handles, two empty sets, an empty attribute
        // table, null and extra.
        INavBusConnection inserted = new VPLMProductConnectionAuthoring().insert(ctx, host.createNavBusObjectFromWorkingForm(ctx, bike),
                host.createNavBusObjectFromWorkingForm(ctx, wheel), new HashSet<>(), new HashSet<>(), new Hashtable<>(), null, extra);
        PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, inserted);
        // The instance's pid finds the saved relation directly in the database.
        StandInDatabase.Rel saved = StandInDatabase.get().findRel(pid(instance.getPLMIdentifier()));
        // The saved relation runs from the bike to the wheel.
        assertEquals(pid(bike.getPLMIdentifier()), StandInDatabase.get().find(saved.from).physicalid);
        assertEquals(pid(wheel.getPLMIdentifier()), StandInDatabase.get().find(saved.to).physicalid);
    }

    @Test
    void anInsertWithOnlyOneOfTheXCADParametersIsRefused() throws Exception {
        // An xCAD id is given with no CAD origin.
        extra.put(VPLMProductConnectionAuthoring.PARAM_XCADID, "X1");
        VPLMProductConnectionAuthoring authoring = new VPLMProductConnectionAuthoring();
        CommonWebException e = assertThrows(CommonWebException.class, () -> authoring.insert(ctx, host.createNavBusObjectFromWorkingForm(ctx, product("Bike")),
                host.createNavBusObjectFromWorkingForm(ctx, product("Wheel")), new HashSet<>(), new HashSet<>(), new Hashtable<>(), null, extra));
        // The refusal message names both parameters, CADORIGIN and XCADID.
        assertTrue(e.getMessage().contains("CADORIGIN or XCADID"), e.getMessage());
        // A null connection to delete is refused the same way.
        assertThrows(CommonWebException.class, () -> authoring.delete(ctx, (INavBusConnection) null, extra));
    }

    /** A saved product whose private rep keeps its CATIAV5 mapping table; instances have their private rep flags. */
    private PLMxReferenceEntity savedXCADProduct(String name) throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // These declarations run on every call, and a test calls this helper up to three times.
        db.declareExtension("XCADAssembly", "XCADRepExtension");
        db.declareAttribute("XCADRepExtension", "V_CADFileOrigin", "String", "User", false);
        db.declareAttribute("XCADRepExtension", "V_PSMappingTable", "String", "User", false);
        com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType instanceType = com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory.createInstance().getDictionary().getType(null, "VPMInstance");
        instanceType.declareAttribute("V_hasPGPRep", "Boolean", "Internal", false);
        instanceType.declareAttribute("V_hasInstanciationValue", "Boolean", "Internal", false);
        StandInDatabase.Obj product = db.createObject("PRODUCTCFG/VPMReference", name, "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj rep = db.createObject("VPMRepReference", name + ".rep", "A", "vplm", "VPLM_SMB");
        // The rep records CATIAV5 as its CAD origin and carries the XCADRepExtension interface;
        // the mapping table attribute is declared but left unset here.
        rep.attributes.put("XCADRepExtension.V_CADFileOrigin", "CATIAV5");
        rep.interfaces.add("XCADRepExtension");
        // The rep hangs off the product through a VPMRepInstance relation.
        db.connect("VPMRepInstance", product.id, rep.id);
        // The product is returned as a reference built from the database by its PLM id, not as
        // something created in the session.
        return PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(product).toPLMQLFormat(), null);
    }

    /** The host inserts a wheel under a bike from the xCAD id X1 of its CATIAV5 file: the instance is saved, and X1 finds it in the bike's saved mapping table. */
    @Test
    void anInstanceInsertedFromXCADIsSavedAndFoundByItsXCADId() throws Exception {
        // bike and wheel come from the database, not from the session.
        PLMxReferenceEntity bike = savedXCADProduct("bike");
        INavBusConnection inserted = insertFromXCAD(bike, savedXCADProduct("wheel"), "X1");
        // X1 under the bike, with CATIAV5 as origin, leads back to the inserted instance.
        assertEquals(pid(((PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, inserted)).getPLMIdentifier()), pid(xcad().getRefInstFromXCAD(bike, "X1", "CATIAV5").getPLMIdentifier()));
    }

    /** The host inserts a wheel from xCAD with no attribute map: the instance is saved all the same. */
    @Test
    void anInstanceInsertedFromXCADWithoutAttributesIsSaved() throws Exception {
        extra.put(VPLMProductConnectionAuthoring.PARAM_CADORIGIN, "CATIAV5");
        extra.put(VPLMProductConnectionAuthoring.PARAM_XCADID, "X1");
        INavBusConnection inserted = new VPLMProductConnectionAuthoring().insert(ctx, host.createNavBusObjectFromWorkingForm(ctx, savedXCADProduct("bike")),
                host.createNavBusObjectFromWorkingForm(ctx, savedXCADProduct("wheel")), new HashSet<>(), new HashSet<>(), null, null, extra);
        assertTrue(StandInDatabase.get().findRel(pid(((PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, inserted)).getPLMIdentifier())) != null);
    }

    /** The host replaces the wheel inserted from X1 by a tyre: the new instance is of the tyre, and X1 finds it. */
    @Test
    void anInstanceReplacedFromXCADKeepsItsXCADId() throws Exception {
        PLMxReferenceEntity bike = savedXCADProduct("bike"), tyre = savedXCADProduct("tyre");
        INavBusConnection inserted = insertFromXCAD(bike, savedXCADProduct("wheel"), "X1");
        // replace takes the new child handle, an empty set, the connection to replace, an empty
        // attribute table, null and extra, which still holds X1 from insertFromXCAD.
        INavBusConnection replaced = new VPLMProductConnectionAuthoring().replace(ctx, host.createNavBusObjectFromWorkingForm(ctx, tyre), new HashSet<>(), inserted, new Hashtable<>(), null, extra);
        PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, replaced);
        // The relation of the new instance runs to the tyre.
        assertEquals(pid(tyre.getPLMIdentifier()), StandInDatabase.get().find(StandInDatabase.get().findRel(pid(instance.getPLMIdentifier())).to).physicalid);
        assertEquals(pid(instance.getPLMIdentifier()), pid(xcad().getRefInstFromXCAD(bike, "X1", "CATIAV5").getPLMIdentifier()));
    }

    /** The host deletes from xCAD the wheels inserted from X1 and X2, one alone then one in a list: each instance and its xCAD id are gone, the other stays found. */
    @Test
    void instancesDeletedFromXCADLoseTheirXCADIds() throws Exception {
        PLMxReferenceEntity bike = savedXCADProduct("bike"), wheel = savedXCADProduct("wheel");
        // The two inserts use the same bike and wheel and differ only by xCAD id.
        INavBusConnection front = insertFromXCAD(bike, wheel, "X1"), rear = insertFromXCAD(bike, wheel, "X2");
        String rearPid = pid(((PLMxRefInstanceEntity) host.getWorkingFormFromNavBusConnection(ctx, rear)).getPLMIdentifier());
        // front is deleted on its own while extra still holds X2 from the second insert, and X1 is
        // cleared all the same.
        new VPLMProductConnectionAuthoring().delete(ctx, front, extra);
        assertNull(xcad().getRefInstFromXCAD(bike, "X1", "CATIAV5"));
        assertEquals(rearPid, pid(xcad().getRefInstFromXCAD(bike, "X2", "CATIAV5").getPLMIdentifier()));
        // The list form of delete clears X2 and removes the relation.
        new VPLMProductConnectionAuthoring().delete(ctx, List.of(rear), extra);
        assertNull(xcad().getRefInstFromXCAD(bike, "X2", "CATIAV5"));
        assertNull(StandInDatabase.get().findRel(rearPid));
    }

    /**
     * Writes CATIAV5 and the given id into the shared extra before inserting; the values stay
     * there for any later call in the test.
     */
    private INavBusConnection insertFromXCAD(PLMxReferenceEntity parent, PLMxReferenceEntity child, String xcadId) throws Exception {
        extra.put(VPLMProductConnectionAuthoring.PARAM_CADORIGIN, "CATIAV5");
        extra.put(VPLMProductConnectionAuthoring.PARAM_XCADID, xcadId);
        return new VPLMProductConnectionAuthoring().insert(ctx, host.createNavBusObjectFromWorkingForm(ctx, parent),
                host.createNavBusObjectFromWorkingForm(ctx, child), new HashSet<>(), new HashSet<>(), new Hashtable<>(), null, extra);
    }

    /**
     * Looked up from the session by class name each time it is used.
     */
    private IVPLMProductXCAD xcad() throws Exception {
        return (IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
    }
}
