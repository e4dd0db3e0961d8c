/*
 * Tests a Part003Modeler obtained by class name from PLMCoreModelerServices inside a registered
 * session. Entities it creates are logged as create operations, and the session manager commits
 * them, with the last command recorded by StandInDatabase expected to be one save holding them
 * all. setUp registers the session name and takes the key before each test; modeler() must run
 * after it, since it binds the modeler to both. Other tests check refusals (no session, unknown
 * modeler class, unprotected core attribute), loading owned connections and instances, types named
 * by a modeler name, and semantic relations read back from an expand through V_SRs.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreatePort;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;
import com.lanvebex.vplm.provider.exception.PLMxException;

import java.util.Hashtable;
import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part003ModelerTest {
    /**
     * Key from Part003Host.key(), set on every modeler and handed again to commitSession and
     * flushSession, so logging and commit use the same key.
     */
    private String key;
    /**
     * Fixed session name shared by every test; setUp registers it anew each time.
     */
    private String session;

    @BeforeEach
    void setUp() {
        key = Part003Host.key();
        session = "Part003Session";
        // Registration must come before modeler() and commitSession, which both look the session
        // up by this name.
        PLMSessionManager.getPLMSessionManager().registerSession(session);
    }

    private Part003Modeler modeler() throws PLMxModelerException {
        // An empty package table: the modeler is chosen by its class name alone.
        Hashtable packages = new Hashtable();
        PLMCoreAbstractModeler modeler = PLMCoreModelerServices.getModeler(session, packages, Part003Modeler.class.getName());
        // Binds the modeler to the same key that the tests later pass to the session manager.
        modeler.setModelerKeyAccess(key);
        // The cast holds only if the services built an instance of the class named above.
        return (Part003Modeler) modeler;
    }

    @Test
    void modelerByNameLogsItsCreationsAndTheSessionCommitsThemInOneSave() throws Exception {
        Part003Modeler modeler = modeler();
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Bike");
        // Only the first reference gets an external id; the second takes an empty table, so both
        // kinds of attribute input go through one commit.
        PLMxReferenceEntity bike = modeler.createPLMReferenceEntity("VPMReference", attributes, true);
        PLMxReferenceEntity wheel = modeler.createPLMReferenceEntity("VPMReference", new Hashtable(), true);
        PLMxRefInstanceEntity wheelInBike = modeler.createPLMReferenceInstanceEntity(bike, wheel, new Hashtable(), true);
        PLMxPortEntity port = modeler.createPLMPortEntity("VPMPort", new Hashtable(), true);
        PLMxConnectionEntity cnx = modeler.createPLMConnectionEntity("VPMConnection", new Hashtable(), true);
        // Owners are set before the operations are logged, so the logged port and connection
        // already carry bike as owner.
        port.setOwner(bike);
        cnx.setOwner(bike);
        // The short type VPMReference comes back qualified by its package, and the instance is
        // typed PRODUCTCFG/VPMInstance without being asked for.
        assertEquals("PRODUCTCFG/VPMReference", bike.getPLMType());
        assertEquals("PRODUCTCFG/VPMInstance", wheelInBike.getPLMType());
        // Each addInLog returns true because the modeler belongs to the session registered in
        // setUp; the no-session test below gets false.
        assertTrue(modeler.addInLog(new PLMxOperationCreateRef(bike)));
        assertTrue(modeler.addInLog(new PLMxOperationCreateRef(wheel)));
        assertTrue(modeler.addInLog(new PLMxOperationCreateRefInst(wheelInBike)));
        assertTrue(modeler.addInLog(new PLMxOperationCreatePort(port)));
        assertTrue(modeler.addInLog(new PLMxOperationCreateConnection(cnx)));

        // Commits every logged operation of the session under the key; the null third argument is
        // passed as given.
        CommitReport report = PLMSessionManager.getPLMSessionManager().commitSession(session, key, null);

        assertNotNull(report);
        // The save is taken as the last command recorded, so nothing may be sent after it during
        // the commit.
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        assertTrue(save.contains("CREATE PRODUCTCFG/VPMReference"), save);
        // Both the reference and the instance identifiers must appear in that one command.
        assertTrue(save.contains(bike.getPLMIdentifier()) && save.contains(wheelInBike.getPLMIdentifier()), save);
        assertTrue(save.contains("PRODUCTCFG/VPMPort") && save.contains("PRODUCTCFG/VPMConnection"), save);
        // The same command ends with EOM;, so all five creations sit in one command.
        assertTrue(save.endsWith("EOM;"), save);
        // the log is emptied by the commit: a flush now has nothing to send
        assertThrows(PLMxException.class, () -> PLMSessionManager.getPLMSessionManager().flushSession(session, key, null));
    }

    @Test
    void aNewInstanceIsSavedWithItsSemanticRelations() throws Exception {
        Part003Modeler modeler = modeler();
        PLMxReferenceEntity bike = modeler.createPLMReferenceEntity("VPMReference", new Hashtable(), true);
        PLMxReferenceEntity wheel = modeler.createPLMReferenceEntity("VPMReference", new Hashtable(), true);
        PLMxRefInstanceEntity wheelInBike = modeler.createPLMReferenceInstanceEntity(bike, wheel, new Hashtable(), true);
        // Relation with role PLM_ImplementLink_Target and semantics Reference3; its path is set to
        // the wheel and it is attached before logging, so it goes out with the instance's create
        // operation.
        com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation target = new com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation(modeler.getContext(), "PLM_ImplementLink_Target", "Reference3");
        target.setPath(wheel);
        wheelInBike.addRelation(target);
        assertTrue(modeler.addInLog(new PLMxOperationCreateRef(bike)));
        assertTrue(modeler.addInLog(new PLMxOperationCreateRef(wheel)));
        assertTrue(modeler.addInLog(new PLMxOperationCreateRefInst(wheelInBike)));

        PLMSessionManager.getPLMSessionManager().commitSession(session, key, null);

        // convertToPLMID(...).getPid() gives the physical id that the database uses for path
        // owners and path elements.
        String instance = com.lanvebex.vplm.modeler.service.PLMIDService.convertToPLMID(wheelInBike.getPLMIdentifier()).getPid();
        String wheelId = com.lanvebex.vplm.modeler.service.PLMIDService.convertToPLMID(wheel.getPLMIdentifier()).getPid();
        // Expects a path owned by the instance, listing the wheel and carrying the role; on
        // failure the recorded commands are shown.
        assertTrue(StandInDatabase.get().paths().stream().anyMatch(p -> instance.equals(p.owner) && p.elements.contains(wheelId)
                && "PLM_ImplementLink_Target".equals(p.attributes.get("role"))), StandInDatabase.get().commands().toString());
    }

    @Test
    void aModelerOutsideASessionLogsNothing() throws Exception {
        Part003Modeler modeler = modeler();
        // Clearing the session id detaches the modeler from any session, so the addInLog call
        // below returns false instead of logging.
        modeler.setSessionID(null);
        // createPLMReferenceEntity also accepts a null attribute table here.
        assertFalse(modeler.addInLog(new PLMxOperationCreateRef(modeler.createPLMReferenceEntity("VPMReference", null, true))));
        // A class name that cannot be found is refused with PLMxModelerException rather than a
        // null modeler.
        assertThrows(PLMxModelerException.class, () -> PLMCoreModelerServices.getModeler(session, new Hashtable(), "no.such.Modeler"));
    }

    @Test
    void putModificationsInLogRefusesACoreAttributeThatIsNotProtected() throws Exception {
        Part003Modeler modeler = modeler();
        PLMxReferenceEntity bike = modeler.createPLMReferenceEntity("VPMReference", new Hashtable(), true);
        // PLMID is a core attribute; with a null protection set, putModificationsInLog refuses the
        // change and returns null.
        bike.updateAttribute("PLMID", "forged");
        assertNull(modeler.putModificationsInLog(bike, null));
        // The refused PLMID change is cleared so it does not count again in the next call.
        bike.clearModifiedAttributesList();
        // V_Rank is accepted: the same entity comes back and its modified list is emptied by the
        // call.
        bike.updateAttribute("V_Rank", "2");
        assertEquals(bike, modeler.putModificationsInLog(bike, null));
        assertTrue(bike.getModifiedAttributes().isEmpty());
    }

    @Test
    void ownedConnectionsOfEveryTypeAndInstancesCarryTheirNames() throws Exception {
        // Adds VPMLink as a second connection type under PRODUCTCFG, so loading must find
        // connections of more than one type.
        com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory.createInstance().getDictionary()
                .getModeler(null, "PRODUCTCFG").declareType("VPMLink", "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        // Owner id in PLMQL form, the form that V_Owner holds and getConnections takes.
        String owner = com.matrixone.vplm.restrictedservices.PLMCoreServices.plmidOf(bike).toPLMQLFormat();
        for (String type : new String[] { "VPMConnection", "VPMLink" }) {
            StandInDatabase.Obj cnx = db.createObject("PRODUCTCFG/" + type, type, "A", "vplm", "VPLM_SMB");
            // V_Owner ties each connection to bike; V_Name gives each type its own name to check
            // below.
            cnx.attributes.put("V_Owner", owner);
            cnx.attributes.put("V_Name", type + " of bike");
        }
        // Instance relation from bike to a new wheel, with PLM_ExternalID front on the relation
        // itself.
        db.connect("PRODUCTCFG/VPMInstance", bike.id, db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB").id)
                .attributes.put("PLM_ExternalID", "front");
        Part003Modeler modeler = modeler();
        // getConnections loads the owner by its id and returns it with its owned connections
        // attached.
        PLMxReferenceEntity loaded = (PLMxReferenceEntity) modeler.getConnections(owner, null);
        java.util.Set<Object> names = new java.util.HashSet<>();
        for (PLMxConnectionEntity cnx : loaded.getConnections())
            names.add(cnx.getAttributes().get("V_Name"));
        // Both names are found, so loading covers VPMLink as well as VPMConnection.
        assertEquals(java.util.Set.of("VPMConnection of bike", "VPMLink of bike"), names);
        // The first loaded instance carries the external id set on the relation; false is passed
        // as given.
        assertEquals("front", modeler.getInstances(loaded, false).getRefInstances()[0].getAttributes().get("PLM_ExternalID"));
    }

    @Test
    void aModelerNameStandsForItsTypeOfTheKindCreated() throws Exception {
        Part003Modeler modeler = modeler();
        // Passing the package name PRODUCTCFG in place of a type yields the package's reference
        // type for a reference and VPMRepReference for a representation.
        assertEquals("PRODUCTCFG/VPMReference", modeler.createPLMReferenceEntity("PRODUCTCFG", null, true).getPLMType());
        assertEquals("PRODUCTCFG/VPMRepReference", modeler.createPLMRepresentationEntity("PRODUCTCFG", null, true).getPLMType());
    }

    @Test
    void theSemanticRelationsOfAnExpandedInstanceAreReadFromItsV_SRs() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj wheel = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        // The instance relation from bike to wheel; its id is also the owner of the path created
        // next.
        StandInDatabase.Rel front = db.connect("VPMInstance", bike.id, wheel.id);
        // The path lists the instance relation and then the wheel's physical id, with role and
        // semantics as attributes; they should come back through the instance's V_SRs.
        db.createPath("SemanticRelation", front.id, List.of(front.id, wheel.physicalid)).attributes.putAll(java.util.Map.of("role", "PLM_ImplementLink_Target", "semantics", "Reference3"));
        // the expand as the implement link navigations select it
        com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect[] selects = new com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect[2];
        // Index 0 selects references and index 1 instances; both ask for PLMID and V_SRs, so the
        // expanded child node carries V_SRs.
        for (int core = 0; core < 2; core++) {
            selects[core] = new com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect("PRODUCTCFG", "PRODUCTCFG", core == 0 ? "PLMCoreReference" : "PLMCoreInstance");
            selects[core].setVPMType(core == 0 ? "VPMReference" : "VPMInstance");
            selects[core].addAttribute("PLMID");
            selects[core].addAttribute("V_SRs");
        }
        // Provider for a new modeler under the same key.
        com.lanvebex.vplm.provider.PLMxProvider provider = (com.lanvebex.vplm.provider.PLMxProvider) com.lanvebex.vplm.provider.PLMxProviderServices.getPLMxProvider(modeler(), key);
        // Expands one level down from bike, with no filters.
        com.lanvebex.vplm.data.PLMxJExpandSet expand = (com.lanvebex.vplm.data.PLMxJExpandSet) provider.expand(null,
                com.matrixone.vplm.restrictedservices.PLMCoreServices.plmidOf(bike).toPLMQLFormat(), selects, (com.lanvebex.vplm.data.interfaces.IPLMExpandFilter[]) null, 1);
        // The root's first child is the instance node, whose instance attributes hold V_SRs.
        com.lanvebex.vplm.data.interfaces.IPLMxExpandNode node = (com.lanvebex.vplm.data.interfaces.IPLMxExpandNode) expand.getRoot().getChildren().nextElement();
        // Parsed with a fresh modeler's context; the name VPLMImplementLinkNav is passed as given.
        com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation[] srs = VPLMImplementLinkServices.extractSemanticRelations(
                modeler().getContext(), node.getInstAttributeValue("V_SRs"), "VPLMImplementLinkNav");
        assertEquals(1, srs.length);
        assertEquals("PLM_ImplementLink_Target", srs[0].getRole());
        // Path element 0 is the instance, typed PRODUCTCFG/VPMInstance though the relation was
        // created as VPMInstance; element 1 holds the wheel's physical id.
        assertEquals("PRODUCTCFG/VPMInstance", srs[0].getPath()[0].getPLMType());
        assertTrue(srs[0].getPath()[1].getPLMIdentifier().contains(wheel.physicalid));
    }
}
