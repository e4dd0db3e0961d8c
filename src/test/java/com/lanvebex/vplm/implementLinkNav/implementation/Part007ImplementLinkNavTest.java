/*
 * Tests VPLMImplementLinkNav, which answers the objects and connections on either side of an
 * implement link. open resets the StandInDatabase, declares three types with their packages,
 * writes one link as two semantic relations from the link to the system and to the function, and
 * opens a session; close shuts whatever session the field holds at the end. linked and
 * connectionsOfAStationAreItsScopeLinks close that session and reassign session and nav to new
 * ones over fresh declarations. linked is static and takes a test instance so that
 * Part074ImplementLinkEKLNavTest can reuse it.
 */
package com.lanvebex.vplm.implementLinkNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.implementLinkAuthoring.interfaces.IVPLMImplementLinkAuthoring;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav.implLinkNavPathMode;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.VPLMILEntityFactory;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Hashtable;
import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part007ImplementLinkNavTest {
    /**
     * Package-visible so that linked and Part074ImplementLinkEKLNavTest can read and replace the
     * session and nav.
     */
    PLMCoreModelerSession session;
    VPLMImplementLinkNav nav;
    StandInDatabase.Obj system;
    StandInDatabase.Obj function;

    /** An implement link of the host: the system implements the function. */
    @BeforeEach
    void open() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        // Each pair holds a type name and the Package property value given to it in the public
        // dictionary.
        for (String[] t : new String[][] { { "VPMReference", "PRODUCTCFG" }, { "RFLPLMFunctionalReference", "RFLPLMFunctional" },
                { "RFLPLMImplementConnection", "RFLPLMImplementConnection" } }) {
            db.declareType(t[0], null);
            dictionary.declareProperty(t[0], "Package", t[1]);
        }
        system = db.createObject("VPMReference", "system", "A", "vplm", "VPLM_SMB");
        function = db.createObject("RFLPLMFunctionalReference", "function", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj link = db.createObject("RFLPLMImplementConnection", "link", "A", "vplm", "VPLM_SMB");
        // The system is the source end, with semantics Reference5; the function is the target end,
        // with Reference3.
        sr(db, link, "PLM_ImplementLink_Source", "Reference5", system);
        sr(db, link, "PLM_ImplementLink_Target", "Reference3", function);
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        nav = (VPLMImplementLinkNav) session.getModeler("com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav");
    }

    private static void sr(StandInDatabase db, StandInDatabase.Obj link, String role, String semantics, StandInDatabase.Obj end) {
        // The path has one element, the end's physicalid, and hangs from the link object.
        StandInDatabase.PathRec path = db.createPath("SemanticRelation", link.id, List.of(end.physicalid));
        path.attributes.put("role", role);
        path.attributes.put("semantics", semantics);
    }

    @AfterEach
    void close() throws Exception {
        // Closes the session held at the end of the test, which may be one opened by linked or by
        // the scope-link test rather than the one from open.
        session.closeSession(true);
    }

    private static String plmid(String type, StandInDatabase.Obj obj) {
        // The same physicalid fills all three id slots of the PLMID.
        return PLMIDService.convertToPLMID(type, obj.physicalid, obj.physicalid, obj.physicalid).toPLMQLFormat();
    }

    @Test
    void navigatesTheLinkBothWays() throws Exception {
        // The arguments give the start object, the link type, the semantics and role the start
        // holds on the link, and then those of the end to answer; from the system as source, the
        // one link yields the function.
        List<List<String>> implemented = nav.queryConnectionsAndGetOtherObjects(plmid("PRODUCTCFG/VPMReference", system),
                "RFLPLMImplementConnection", "Reference5", "PLM_ImplementLink_Source", "Reference3", "PLM_ImplementLink_Target");
        assertEquals(1, implemented.size());
        assertEquals(function.physicalid, PLMIDService.convertToPLMID(implemented.get(0).get(0)).getPid());
        assertEquals("RFLPLMFunctional/RFLPLMFunctionalReference", PLMIDService.convertToPLMID(implemented.get(0).get(0)).getTypeName());

        // Semantics and roles are swapped to walk from the function as target back to the system.
        List<List<String>> implementing = nav.queryConnectionsAndGetOtherObjects(plmid("RFLPLMFunctional/RFLPLMFunctionalReference", function),
                "RFLPLMImplementConnection", "Reference3", "PLM_ImplementLink_Target", "Reference5", "PLM_ImplementLink_Source");
        assertEquals(1, implementing.size());
        assertEquals(system.physicalid, PLMIDService.convertToPLMID(implementing.get(0).get(0)).getPid());
        // nothing implements the system
        assertEquals(0, nav.queryConnectionsAndGetOtherObjects(plmid("PRODUCTCFG/VPMReference", system), "RFLPLMImplementConnection",
                "Reference3", "PLM_ImplementLink_Target", "Reference5", "PLM_ImplementLink_Source").size());
    }

    /** A system and a function, and the link by which the system implements the function, saved by 046's authoring; answers {system, function} PLMIDs. */
    static String[] linked(Part007ImplementLinkNavTest test) throws Exception {
        // Closes any session open for this test, since a new one is opened below over different
        // declarations.
        if (test.session != null)
            test.session.closeSession(true);
        // The declarations that follow build on those made by Part006Dictionary.declare.
        Part006Dictionary.declare();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.getModeler(null, "PLMCORE").getType(null, "PLMConnection").declareAttribute("PLM_ExternalID", "String", "User", false);
        dico.declareModeler("RFLPLMFunctional", "PLMCORE").declareType("RFLPLMFunctionalReference", "PLMCoreReference");
        dico.declareModeler("RFLPLMImplementConnection", "PLMCORE").declareType("RFLPLMImplementConnection", "PLMConnection");
        // SystemImplementLink is declared as a subtype of RFLPLMImplementConnection both here and
        // in the core dictionary on the next line.
        dico.getModeler(null, "RFLPLMImplementConnection").declareType("SystemImplementLink", "RFLPLMImplementConnection");
        new IPLMDictionaryCoreItf().declareClass("SystemImplementLink", "RFLPLMImplementConnection", 5);
        new IPLMDictionaryPublicFactory().getDictionary().declareProperty("RFLPLMImplementConnection", "Policy", "VPLM_SMB");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // ends[0] is the system and ends[1] the function; both exist before the session opens.
        String[] ends = { PLMCoreServices.plmidOf(db.createObject("VPMReference", "system", "A", "vplm", "VPLM_SMB")).toPLMQLFormat(),
                PLMCoreServices.plmidOf(db.createObject("RFLPLMFunctionalReference", "function", "A", "vplm", "VPLM_SMB")).toPLMQLFormat() };
        test.session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        test.session.openSession();
        ((IVPLMImplementLinkAuthoring) test.session.getModeler("com.lanvebex.vplm.ImplementLinkAuthoring.implementation.VPLMImplementLinkAuthoring"))
                .createImplementLink(new PLMxEntityPath(ends[0]), new PLMxEntityPath(ends[1]), "SystemImplementLink");
        // Commits the authored link; nav is then taken from this same session.
        test.session.commitSession(false);
        // Both session and nav of the given test now refer to the session opened here.
        test.nav = (VPLMImplementLinkNav) test.session.getModeler("com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav");
        return ends;
    }

    @Test
    void navigatesALinkSavedByTheAuthoring() throws Exception {
        String[] ends = linked(this);
        // Entities are built from the PLMIDs with empty attribute tables.
        PLMxEntityDef system = VPLMILEntityFactory.createEntity("PRODUCTCFG/VPMReference", "system", ends[0], new Hashtable());
        PLMxEntityDef function = VPLMILEntityFactory.createEntity("RFLPLMFunctional/RFLPLMFunctionalReference", "function", ends[1], new Hashtable());
        // From the system getImplemented answers the function; from the function getImplementing
        // answers the system.
        assertEquals(ends[1], nav.getImplemented(implLinkNavPathMode.complete, new PLMxEntityDef[] { system })[0][0].getPLMIdentifier());
        assertEquals(ends[0], nav.getImplementing(implLinkNavPathMode.complete, new PLMxEntityDef[] { function })[0][0].getPLMIdentifier());
    }

    @Test
    void twoSystemsImplementingOneFunctionAreAnsweredOnceEach() throws Exception {
        String[] ends = linked(this);
        // A second system, created after linked, is linked to the same function through the
        // session linked opened.
        String other = PLMCoreServices.plmidOf(StandInDatabase.get().createObject("VPMReference", "system2", "A", "vplm", "VPLM_SMB")).toPLMQLFormat();
        ((IVPLMImplementLinkAuthoring) session.getModeler("com.lanvebex.vplm.ImplementLinkAuthoring.implementation.VPLMImplementLinkAuthoring"))
                .createImplementLink(new PLMxEntityPath(other), new PLMxEntityPath(ends[1]), "SystemImplementLink");
        session.commitSession(false);
        PLMxEntityDef function = VPLMILEntityFactory.createEntity("RFLPLMFunctional/RFLPLMFunctionalReference", "function", ends[1], new Hashtable());
        PLMxEntityDef[][] implementing = nav.getImplementing(implLinkNavPathMode.complete, new PLMxEntityDef[] { function });
        // One row per implementing system, in the order the links were created.
        assertEquals(2, implementing.length);
        assertEquals(List.of(ends[0], other), List.of(implementing[0][0].getPLMIdentifier(), implementing[1][0].getPLMIdentifier()));
    }

    /** 044's scope links, owned by their stations through the platform authoring: each station answers its own link once. */
    @Test
    void connectionsOfAStationAreItsScopeLinks() throws Exception {
        // Closes open's session before new declarations and a new session.
        session.closeSession(true);
        Part074ImplementLinkEKLNavTest.declareScopeLinkTypes();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // Both stations and the product are created with an empty policy.
        StandInDatabase.Obj[] stations = { db.createObject("DELLmiGeneralSystemReference", "station1", "A", "vplm", ""),
                db.createObject("DELLmiGeneralSystemReference", "station2", "A", "vplm", "") };
        // The same product is passed twice below, once for each station.
        INavBusObject product = (INavBusObject) StandInNav.bus(db.createObject("DELFmiFunctionReference", "car", "A", "vplm", "").id);
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        nav = (VPLMImplementLinkNav) session.getModeler("com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav");
        // Stations and products are paired by position, so scopes.get(i) is the link created for
        // stations[i].
        List<ScopeLinkOutputInfo> scopes = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinks(session.getContext(),
                new IPLMDictionaryPublicFactory().getDictionary().getClass(session.getContext(), "MfgProductionPlanning"),
                List.of((INavBusObject) StandInNav.bus(stations[0].id), (INavBusObject) StandInNav.bus(stations[1].id)), List.of(product, product), false);
        // one link also owned by its attribute, as a PLMQL save owns it
        db.find(StandInNav.pid(scopes.get(0).getLink())).attributes.put("V_Owner", PLMCoreServices.plmidOf(stations[0]).toPLMQLFormat());
        for (int i = 0; i < 2; i++) {
            // The station's reference entity is fetched by its PLMID with an empty attribute
            // table.
            PLMxConnectionEntity[] connections = nav.getConnectionsFromReference((PLMxReferenceEntity) PLMCoreModelerServices
                    .getEntity(session.getContext(), PLMCoreServices.plmidOf(stations[i]).toPLMQLFormat(), new Hashtable()));
            assertEquals(1, connections.length);
            assertEquals(StandInNav.pid(scopes.get(i).getLink()), PLMIDService.convertToPLMID(connections[0].getPLMIdentifier()).getPid());
        }
    }

    @Test
    void pathInputRules() throws Exception {
        // An entity for the system created in open.
        PLMxEntityDef entity = VPLMILEntityFactory.createEntity("PRODUCTCFG/VPMReference", "system", plmid("PRODUCTCFG/VPMReference", system), new Hashtable());
        // An empty input array yields null.
        assertNull(nav.getImplemented(implLinkNavPathMode.complete, new PLMxEntityDef[0]));
        // An array holding a null entry yields null.
        assertNull(nav.getImplementing(implLinkNavPathMode.complete, new PLMxEntityDef[] { entity, null }));
        // a leaf navigation takes exactly one entity
        assertThrows(PLMxModelerException.class, () -> nav.getImplemented(implLinkNavPathMode.leaf, new PLMxEntityDef[] { entity, entity }));
    }
}
