/*
 * Exercises the production system authoring modeler through a PLMCoreModelerSession. host()
 * declares the DELLmiProductionSystem types, their class kinds and the port attributes, registers
 * planner, opens that user's session, and fetches the authoring modeler by its implementation
 * class name. Tests create references and instances through the modeler, commit with
 * commitSession, and check the outcome in the modeler's answers or in StandInDatabase rows and
 * recorded commands. Several tests declare extra types or write rows directly before calling the
 * modeler. The last tests also use the platform output port service and a resource authoring
 * modeler in the same session.
 */
package com.lanvebex.vplm.ProductionSystemAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;
import com.lanvebex.vplm.ProductionSystemAuthoring.interfaces.IVPLMProductionSystemAuthoring;
import com.lanvebex.vplm.ProductionSystemNav.services.VPLMProductionSystemNavServices;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part065ProductionSystemAuthoringTest {
    /**
     * Class name handed to session.getModeler; the result is cast to the authoring interface and,
     * in several tests, to the implementation class.
     */
    static final String AUTHORING = "com.lanvebex.vplm.ProductionSystemAuthoring.implementation.VPLMProductionSystemAuthoring";
    private PLMCoreModelerSession session;
    private IVPLMProductionSystemAuthoring modeler;
    /**
     * Shared dictionary access, used to look up classes by name in reference() and to declare
     * properties. ctx has an empty name and is only passed to dictionary and platform service
     * calls.
     */
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private final Context ctx = new Context("");

    /** The host's dictionary of the production system modeler, and a session of a known user. */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler ps = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELLmiProductionSystem", "PLMCORE");
        // Each pair is a type name and its core parent, declared inside the DELLmiProductionSystem
        // modeler; the tests later expect that package as a prefix on created types.
        String[][] types = { { "DELLmiGeneralSystemReference", "PLMCoreReference" }, { "DELLmiGeneralOperationReference", "PLMCoreReference" },
                { "DELLmiProductionSystemInstance", "PLMCoreInstance" }, { "DELLmiProdSystemIOPort", "PLMPort" } };
        for (String[] t : types)
            ps.declareType(t[0], t[1]);
        // The kind chains run general system, PPR system, production system, abstract production
        // entity, PLMCoreReference, and general operation, PPR operation, abstract production
        // entity; the port kind hangs directly off PLMPort.
        String[][] kinds = { { "DELLmiAbstractProductionEntity", "PLMCoreReference" }, { "DELLmiProductionSystemReference", "DELLmiAbstractProductionEntity" },
                { "DELLmiPPRSystemReference", "DELLmiProductionSystemReference" }, { "DELLmiGeneralSystemReference", "DELLmiPPRSystemReference" },
                { "DELLmiPPROperationReference", "DELLmiAbstractProductionEntity" }, { "DELLmiGeneralOperationReference", "DELLmiPPROperationReference" },
                { "DELLmiProdSystemIOPort", "PLMPort" } };
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        // The third argument is 6 for the one entry whose parent is PLMPort,
        // DELLmiProdSystemIOPort, and 1 for every other entry.
        for (String[] k : kinds)
            core.declareClass(k[0], k[1], k[1].equals("PLMPort") ? 6 : 1);
        // The port class gets a string V_PathDirection and a boolean V_IsMainPort, both with the
        // last flag false; the port test reads the direction back through getPortDirection.
        core.declareAttribute("DELLmiProdSystemIOPort", "V_PathDirection", IPLMDictionaryCoreAttributeItf.STRING, false);
        core.declareAttribute("DELLmiProdSystemIOPort", "V_IsMainPort", IPLMDictionaryCoreAttributeItf.BOOLEAN, false);
        // Records DELLmiProductionSystem as the Package property of the port class.
        dico.declareProperty("DELLmiProdSystemIOPort", "Package", "DELLmiProductionSystem");
        // planner is added with the same password the session call below uses, and the modeler is
        // fetched only after openSession.
        StandInDatabase.get().addUser("planner", "secret");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("planner", "secret", "vplm");
        session.openSession();
        modeler = (IVPLMProductionSystemAuthoring) session.getModeler(AUTHORING);
    }

    /**
     * Builds a raw Hashtable with only PLM_ExternalID set to the given name, looks up the
     * dictionary class for the type name, and asks the modeler to create the reference. A type the
     * modeler does not author makes this throw, as the port case in the aggregation test shows.
     */
    private PLMxReferenceEntity reference(String type, String name) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createReferenceFromType(dico.getClass(ctx, type), attributes);
    }

    @Test
    void productionSystemWithOperationsIsCreatedWithItsPortsAndCommitted() throws Exception {
        PLMxReferenceEntity station = reference("DELLmiGeneralSystemReference", "Station");
        PLMxReferenceEntity drill = reference("DELLmiGeneralOperationReference", "Drill");
        PLMxReferenceEntity screw = reference("DELLmiGeneralOperationReference", "Screw");
        // The first argument is null, the station is the parent and the operation the child; the
        // instance's type carries the modeler's package prefix.
        PLMxRefInstanceEntity drillInStation = modeler.createInstanceFromType(null, station, drill, new Hashtable());
        modeler.createInstanceFromType(null, station, screw, new Hashtable());
        assertEquals("DELLmiProductionSystem/DELLmiProductionSystemInstance", drillInStation.getPLMType());

        // The commit must return a report; the last command StandInDatabase recorded is then taken
        // as the save of the whole session.
        assertNotNull(session.commitSession(true));
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        // Splitting on the port creation text and subtracting one counts its occurrences: two
        // creations give three pieces, hence 2. Since the two operations are in the same save,
        // that total means they add no ports.
        assertTrue(save.contains(station.getPLMIdentifier()) && save.contains(drillInStation.getPLMIdentifier()), save);
        // a system gets its main input and output ports
        assertEquals(2, save.split("CREATE DELLmiProductionSystem/DELLmiProdSystemIOPort").length - 1, save);
    }

    @Test
    void anInstanceSavedInTheSessionIsDeleted() throws Exception {
        PLMxReferenceEntity station = reference("DELLmiGeneralSystemReference", "Station");
        PLMxRefInstanceEntity drillInStation = modeler.createInstanceFromType(null, station, reference("DELLmiGeneralOperationReference", "Drill"), new Hashtable());
        // A commit with false is used wherever the test keeps working in the same session
        // afterwards; here it turns the instance into a stored relationship.
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
        // The PLM identifier is converted to get the physical id, which is the key findRel looks
        // up.
        String drillInStationId = PLMIDService.convertToPLMID(drillInStation.getPLMIdentifier()).getPid();
        assertNotNull(StandInDatabase.get().findRel(drillInStationId));

        // Deleting the now stored instance and committing again must remove its relationship row.
        modeler.deleteInstance(drillInStation);
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(true).getGlobalStatus());
        assertNull(StandInDatabase.get().findRel(drillInStationId));
    }

    @Test
    void aggregationRulesRefuseASystemUnderAnOperation() throws Exception {
        PLMxReferenceEntity station = reference("DELLmiGeneralSystemReference", "Station");
        PLMxReferenceEntity drill = reference("DELLmiGeneralOperationReference", "Drill");
        // Swapping the arguments puts the system under the operation, which the aggregation rules
        // refuse with PLMxModelerException.
        assertThrows(PLMxModelerException.class, () -> modeler.createInstanceFromType(null, drill, station, new Hashtable()));
        // DELLmiWorkPlanSystemReference is not declared in host(), yet its rule list is answered
        // and contains the general operation type; an empty type name is refused.
        assertTrue(modeler.getAggregationRules("DELLmiWorkPlanSystemReference").contains("DELLmiGeneralOperationReference"));
        assertThrows(PLMxModelerException.class, () -> modeler.getAggregationRules(""));
        // only production entities are created here
        assertThrows(PLMxModelerException.class, () -> reference("DELLmiProdSystemIOPort", "Port"));
    }

    /** A logistics site aggregates a shift model: the instance is created. */
    @Test
    void aShiftModelIsPutInALogisticsSite() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // Both types go under DELLmiAbstractProductionEntity in the DELLmiProductionSystem
        // package; the third argument matches the package key of the JSON types loaded in later
        // tests.
        for (String type : new String[] { "DELSCPLogisticsSiteRef", "DELLmiProductionShiftModelReference" })
            db.declareType(type, "DELLmiAbstractProductionEntity", "DELLmiProductionSystem");
        PLMxRefInstanceEntity shift = modeler.createInstanceFromType(null, reference("DELSCPLogisticsSiteRef", "Site"),
                reference("DELLmiProductionShiftModelReference", "Shifts"), new Hashtable());
        assertEquals("DELLmiProductionSystem/DELLmiProductionSystemInstance", shift.getPLMType());
    }

    @Test
    void onlyAToolIsAssignedToAnOperation() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // The operation type lives in the DELLmiProductionOperationUPR package, and ToolDevice is
        // an extension of DELRmiResourceModel; only Gun gets that interface, while Bolt stays a
        // plain VPMReference.
        db.declareType("DELLmiOperationUPRReference", "PLMCoreReference", "DELLmiProductionOperationUPR");
        db.declareExtension("DELRmiResourceModel", "ToolDevice");
        StandInDatabase.Obj[] objects = { db.createObject("DELLmiOperationUPRReference", "Op", "A", "vplm", ""),
                db.createObject("VPMReference", "Gun", "A", "vplm", ""), db.createObject("VPMReference", "Bolt", "A", "vplm", "") };
        objects[1].interfaces.add("ToolDevice");
        String[] plmids = new String[3];
        // Each row gets PLM_ExternalID equal to its name before its PLMID is formatted, and the
        // three ids are opened together in array order: Op, Gun, Bolt.
        for (int i = 0; i < 3; i++) {
            objects[i].attributes.put("PLM_ExternalID", objects[i].name);
            plmids[i] = PLMCoreServices.plmidOf(objects[i]).toPLMQLFormat();
        }
        com.lanvebex.vplm.modeler.entity.PLMxEntityDef[] e = com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices
                .openEntities(session.getVPLMAccess(), plmids);
        // assignToolsToOperation is called through the implementation class, so the modeler is
        // cast down to it.
        VPLMProductionSystemAuthoring authoring = (VPLMProductionSystemAuthoring) modeler;

        assertNotNull(authoring.assignToolsToOperation((PLMxReferenceEntity) e[0], (PLMxReferenceEntity) e[1]));
        // The same operation paired with Bolt, which lacks ToolDevice, is refused.
        assertThrows(PLMxModelerException.class, () -> authoring.assignToolsToOperation((PLMxReferenceEntity) e[0], (PLMxReferenceEntity) e[2]));
    }

    @Test
    void aToolMadeByTheResourceModelerAndSavedIsAssigned() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // The loaded JSON turns on NewTyping, makes ToolDevice an extension of Resource in
        // DELRmiResourceModel with a double V_MTBF, and types the operation under PLMCoreReference
        // in DELLmiProductionOperationUPR.
        db.load(new java.io.StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}, \"types\": {\"Resource\": \"\", \"ToolDevice\": {\"parent\": \"Resource\","
                + " \"package\": \"DELRmiResourceModel\", \"extension\": true, \"attributes\": {\"V_MTBF\": {\"type\": \"Double\"}}},"
                + " \"DELLmiOperationUPRReference\": {\"parent\": \"PLMCoreReference\", \"package\": \"DELLmiProductionOperationUPR\"}}}"));
        // A user attribute V_discipline and the Policy property VPLM_SMB_Definition are added on
        // PLMCoreReference before the resource modeler creates its reference.
        db.declareAttribute("PLMCoreReference", "V_discipline", "String", "User", false);
        dico.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Gun");
        // The resource authoring modeler from the same session creates Gun as a VPMReference
        // carrying DELRmiResourceModel/ToolDevice; the commit with false saves it while the
        // session stays in use.
        PLMxReferenceEntity gun = ((com.lanvebex.vplm.ResourceAuthoring.implementation.VPLMResourceAuthoring) session.getModeler(
                "com.lanvebex.vplm.ResourceAuthoring.implementation.VPLMResourceAuthoring")).createReferenceFromType(dico.getClass(ctx, "VPMReference"), "DELRmiResourceModel/ToolDevice", attributes);
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
        // The operation row is written directly after that commit and opened through navigation,
        // while gun is the entity object returned by the other modeler.
        StandInDatabase.Obj op = db.createObject("DELLmiOperationUPRReference", "Op", "A", "vplm", "");
        op.attributes.put("PLM_ExternalID", "Op");
        com.lanvebex.vplm.modeler.entity.PLMxEntityDef[] e = com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices.openEntities(session.getVPLMAccess(),
                new String[] { PLMCoreServices.plmidOf(op).toPLMQLFormat() });
        assertNotNull(((VPLMProductionSystemAuthoring) modeler).assignToolsToOperation((PLMxReferenceEntity) e[0], gun));
    }

    /** A stored capable resource connection and one made in the session get their new quantities saved. */
    @Test
    void capableResourceQuantitiesAreSavedOnCommit() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // The production system reference is declared with a null parent, and Robot under
        // VPMReference in DELRmiResourceModel; the connection modeler gets an integer
        // V_ResourcesQuantity.
        db.declareType("DELLmiProductionSystemReference", null, "DELLmiProductionSystem");
        db.declareType("Robot", "VPMReference", "DELRmiResourceModel");
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELAsmProcessCanUseCnx", "PLMCORE")
                .declareType("DELAsmProcessCanUseCnx", "PLMConnection").declareAttribute("V_ResourcesQuantity", "Integer", "User", false);
        VPLMProductionSystemAuthoring authoring = (VPLMProductionSystemAuthoring) modeler;
        PLMxReferenceEntity station = reference("DELLmiGeneralSystemReference", "Station");
        PLMxReferenceEntity[] robots = new PLMxReferenceEntity[2];
        // Robots are rows written directly in the database, then opened through the modeler by
        // their PLMQL-formatted PLMID.
        for (int i = 0; i < 2; i++) {
            StandInDatabase.Obj robot = db.createObject("Robot", "Robot" + i, "A", "vplm", "");
            robot.attributes.put("PLM_ExternalID", robot.name);
            robots[i] = (PLMxReferenceEntity) authoring.openEntity(PLMCoreServices.plmidOf(robot).toPLMQLFormat());
        }
        // The first connection, quantity 2, is committed and only its identifier kept; the second,
        // quantity 1, exists only in the session.
        String stored = modeler.createCapableResourceCnx(station, robots[0], 2).getPLMIdentifier();
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
        PLMxConnectionEntity made = modeler.createCapableResourceCnx(station, robots[1], 1);

        // The stored connection is reopened from its identifier before its quantity changes to 7;
        // the session one is updated in place to 4.
        modeler.updateCapableResourceCnx(7, (PLMxConnectionEntity) authoring.openEntity(stored));
        modeler.updateCapableResourceCnx(4, made);
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(true).getGlobalStatus());
        // After the final commit, both rows hold the new quantities as strings: "7" for the stored
        // connection and "4" for the one made in the session.
        assertEquals("7", db.find(PLMIDService.convertToPLMID(stored).getPid()).attributes.get("V_ResourcesQuantity"));
        assertEquals("4", db.find(PLMIDService.convertToPLMID(made.getPLMIdentifier()).getPid()).attributes.get("V_ResourcesQuantity"));
    }

    /** On JSON data, a system type under kinds declared "Child": "Parent" keeps its core type and is created. */
    @Test
    void aSystemUnderKindsDeclaredWithoutPackageIsCreated() throws Exception {
        // reset drops what host() declared, so the types are loaded from JSON, and a new session
        // and modeler are opened before reference() is used.
        StandInDatabase.reset();
        // The text uses single quotes, and each is replaced by a double quote before loading. The
        // three middle kinds are plain parent strings with no package, while the general system
        // and the port name DELLmiProductionSystem.
        StandInDatabase.get().load(new StringReader(("{'types': {'PLMCoreReference': {'package': 'PLMCORE', 'attributes': {'PLM_ExternalID': {}}},"
                + " 'PLMPort': {'package': 'PLMCORE'}, 'DELLmiAbstractProductionEntity': 'PLMCoreReference',"
                + " 'DELLmiProductionSystemReference': 'DELLmiAbstractProductionEntity', 'DELLmiPPRSystemReference': 'DELLmiProductionSystemReference',"
                + " 'DELLmiGeneralSystemReference': {'parent': 'DELLmiPPRSystemReference', 'package': 'DELLmiProductionSystem'},"
                + " 'DELLmiProdSystemIOPort': {'parent': 'PLMPort', 'package': 'DELLmiProductionSystem', 'attributes': {'V_PathDirection': {}, 'V_IsMainPort': {'type': 'Boolean'}}}}}")
                .replace('\'', '"')));
        session = PLMCoreModelerSession.getPLMCoreModelerSession("planner", "secret", "vplm");
        session.openSession();
        modeler = (IVPLMProductionSystemAuthoring) session.getModeler(AUTHORING);
        // The created reference keeps the package-prefixed type
        // DELLmiProductionSystem/DELLmiGeneralSystemReference.
        assertEquals("DELLmiProductionSystem/DELLmiGeneralSystemReference", reference("DELLmiGeneralSystemReference", "Station").getPLMType());
    }

    /** Output ports made by 053 on two committed systems are OUT ports to 067 and 065, which links each to a product; 053 finds the output port 065 made. */
    @Test
    void outputPortsMadeBy053Or065AreOutPortsToBoth() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // The output connection type and the system reference are declared in the
        // DELLmiProductionSystem package before any system is made.
        db.declareType("DELLmiProductionSystemOutputCnxToProduct", "PLMConnection", "DELLmiProductionSystem");
        db.declareType("DELLmiProductionSystemReference", null, "DELLmiProductionSystem");
        VPLMProductionSystemAuthoring authoring = (VPLMProductionSystemAuthoring) modeler;
        StandInDatabase.Obj part = db.createObject("VPMReference", "Part", "A", "vplm", "");
        part.attributes.put("PLM_ExternalID", "Part");
        // The product is a VPMReference row written directly in the database and opened through
        // the modeler.
        PLMxReferenceEntity product = (PLMxReferenceEntity) authoring.openEntity(PLMCoreServices.plmidOf(part).toPLMQLFormat());
        PLMxReferenceEntity[] systems = { reference("DELLmiGeneralSystemReference", "Line1"), reference("DELLmiGeneralSystemReference", "Line2") };
        // Both systems are committed before the platform service sees them; each already has the
        // ports made at creation.
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(false).getGlobalStatus());
        for (PLMxReferenceEntity system : systems) {
            // The platform service works on navigation objects, so each system's physical id is
            // turned into one before an output port is added.
            INavBusObject bus = (INavBusObject) StandInNav.bus(PLMIDService.convertToPLMID(system.getPLMIdentifier()).getPid());
            ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxAuthItf().createOutputPort(ctx, bus);
            List<INavBusObject> ports = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf().getOutputPortList(ctx, bus);
            assertEquals(2, ports.size()); // the main output port 065 made and the one 053 made
            for (INavBusObject port : ports) {
                // Each port the platform lists is mapped from its physical id to a database row,
                // then to a PLMID, and opened as a port entity. Both ports give direction "2" and
                // accept a link to the product.
                PLMxPortEntity entity = (PLMxPortEntity) authoring.openEntity(PLMCoreServices.plmidOf(db.find(StandInNav.pid(port))).toPLMQLFormat());
                assertEquals("2", VPLMProductionSystemNavServices.getPortDirection(entity));
                assertNotNull(modeler.createSystemOutputProductCnx(entity, product));
            }
        }
    }
}
