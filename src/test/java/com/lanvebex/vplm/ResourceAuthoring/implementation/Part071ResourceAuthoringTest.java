/*
 * Tests resource authoring through the VPLMResourceAuthoring modeler taken from an open session.
 * Before each test a dictionary is loaded in which Robot, ResourceManufacturingSetup, Conveyor and
 * Organizational are extensions declared under Resource in the DELRmiResource package. Each test
 * creates VPMReference products whose resource type is given either as a dictionary interface or
 * as a "package/type" string. The tests check what is accepted, and what is refused: a second
 * resource extension, a type outside Resource, and an attribute addressed through another resource
 * extension. They also check instantiation between resources and what a commit leaves in
 * StandInDatabase.
 */
package com.lanvebex.vplm.ResourceAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part071ResourceAuthoringTest {
    /**
     * Dictionary facade that looks up the VPMReference class and the resource interfaces by name
     * in the session context.
     */
    private final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
    private VPLMResourceAuthoring modeler;
    private Context ctx;
    private PLMCoreModelerSession session;

    /** The host's product dictionary with resource extensions, and a session of a known user. */
    @BeforeEach
    void host() throws Exception {
        // The dictionary is declared before the type load. The load turns NewTyping on and
        // declares V_MTBF on Resource itself; the attribute test later addresses that attribute
        // through Conveyor.
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}, \"types\": {\"Resource\": {\"package\": \"DELRmiResource\", \"extension\": true,"
                + " \"attributes\": {\"V_MTBF\": {\"type\": \"Double\"}}}, \"Robot\": {\"parent\": \"Resource\", \"package\": \"DELRmiResource\", \"extension\": true},"
                + " \"ResourceManufacturingSetup\": {\"parent\": \"Resource\", \"package\": \"DELRmiResource\", \"extension\": true},"
                + " \"Conveyor\": {\"parent\": \"Resource\", \"package\": \"DELRmiResource\", \"extension\": true}, \"Organizational\": {\"parent\": \"Resource\", \"package\": \"DELRmiResource\", \"extension\": true},"
                + " \"Worker\": \"Resource\", \"Painted\": \"\", \"ErgoHuman\": \"VPMReference\"}}"));
        db.addUser("u", "p");
        // VPMInstance is the instance type of VPMReference; the instance-type test expects it back
        // as PRODUCTCFG/VPMInstance.
        db.typeDecl("VPMReference").instances.add("VPMInstance");
        // V_discipline is the reference attribute that the read-back test checks after a save.
        db.declareAttribute("PLMCoreReference", "V_discipline", "String", "User", false);
        db.declareAttribute("PLMCoreInstance", "PLM_ExternalID", "String", "User", false);
        dico.declareProperty("PLMCoreReference", "Policy", "VPLM_SMB_Definition");
        // The session is opened before its context and modeler are taken from it. The modeler is
        // looked up by class name and cast.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
        modeler = (VPLMResourceAuthoring) session.getModeler(VPLMResourceAuthoring.class.getName());
    }

    /**
     * Creates a VPMReference whose resource type is Robot, with the name as PLM_ExternalID and the
     * given names as added extensions (none when only a name is passed). The names are wrapped in
     * an ArrayList rather than passed as the fixed-size Arrays.asList view.
     */
    private PLMxReferenceEntity robot(String name, String... extensions) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", name);
        return modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"), dico.getInterface(ctx, "Robot"),
                new ArrayList<>(Arrays.asList(extensions)), attributes);
    }

    /** A robot resource is created as a product reference carrying its resource extension and read back. */
    @Test
    void aResourceIsCreatedAndReadBack() throws Exception {
        // Painted is accepted as an extra extension next to Robot, and the resource still reads
        // back as a plain PRODUCTCFG/VPMReference.
        PLMxReferenceEntity r = robot("Robot-1", "Painted");
        assertEquals("Robot-1", r.getAttributes().get("PLM_ExternalID"));
        assertEquals("PRODUCTCFG/VPMReference", r.getPLMType());
    }

    /**
     * Three refusals. Worker, a Resource subtype, is refused as a second resource extension on a
     * Robot and is also refused as the resource type itself. Painted, which the first test accepts
     * as an added extension, is refused as the resource type. The last two calls share one empty
     * attribute table.
     */
    @Test
    void aResourceTakesOneResourceExtensionAndWorkersAreHumans() throws Exception {
        assertThrows(PLMxModelerException.class, () -> robot("Robot-2", "Worker"));
        Hashtable attributes = new Hashtable();
        assertThrows(PLMxModelerException.class, () -> modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                dico.getInterface(ctx, "Worker"), null, attributes));
        assertThrows(PLMxModelerException.class, () -> modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                dico.getInterface(ctx, "Painted"), null, attributes));
    }

    /** Attributes of another resource extension are refused too. */
    @Test
    void aResourceTakesNoAttributeOfAnotherResourceExtension() throws Exception {
        // The Ext(package/type).attribute key names V_MTBF through Conveyor while the reference is
        // created as a Robot. Creation is refused even though Robot sits under the same Resource
        // that declares V_MTBF.
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Robot-5");
        attributes.put("Ext(DELRmiResource/Conveyor).V_MTBF", "2.0");
        assertThrows(PLMxModelerException.class, () -> modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                dico.getInterface(ctx, "Robot"), null, attributes));
    }

    /** A robot is put in a plant, both created with their resource type: the resource instance is created. */
    @Test
    void aResourceIsInstantiatedUnderAnotherCreatedWithItsResourceType() throws Exception {
        // Organizational is loaded again in short form as a child of Resource, and PLM_ExternalID
        // is declared again on instances before the plant is created. The instance then points to
        // the plant as owner and to the robot as reference.
        StandInDatabase.get().load(new StringReader("{\"types\": {\"Organizational\": \"Resource\"}}"));
        StandInDatabase.get().declareAttribute("PLMCoreInstance", "PLM_ExternalID", "String", "User", false);
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Plant");
        PLMxReferenceEntity plant = modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"), dico.getInterface(ctx, "Organizational"), null, attributes);
        PLMxReferenceEntity arm = robot("Robot-3");
        PLMxRefInstanceEntity instance = modeler.createInstance(plant, arm, new ArrayList<>(), new Hashtable());
        assertEquals(plant.getPLMIdentifier(), instance.getOwnerPLMIdentifier());
        assertEquals(arm.getPLMIdentifier(), instance.getRefPLMIdentifier());
    }

    /** The instance takes the instance type the dictionary declares for the robot's type. */
    @Test
    void aRobotIsInstantiatedInAnotherOne() throws Exception {
        // Both resources use the overload that takes the type as a "package/type" string: index 0
        // is ResourceManufacturingSetup and index 1 is Robot. Resource 1 is instantiated in
        // resource 0, and the instance gets PRODUCTCFG/VPMInstance, the instance type declared for
        // VPMReference in the setup.
        PLMxReferenceEntity[] robots = new PLMxReferenceEntity[2];
        for (int i = 0; i < 2; i++) {
            Hashtable attributes = new Hashtable();
            attributes.put("PLM_ExternalID", "Resource-" + i);
            robots[i] = modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"),
                    i == 0 ? "DELRmiResource/ResourceManufacturingSetup" : "DELRmiResource/Robot", attributes);
        }
        com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity arm = modeler.createInstance(robots[0], robots[1], new ArrayList<String>(), new Hashtable());
        assertEquals("PRODUCTCFG/VPMInstance", arm.getPLMType());
        assertEquals(robots[0].getPLMIdentifier(), arm.getOwnerPLMIdentifier());
    }

    /**
     * The kind serves both as the interface name and as PLM_ExternalID, with no added extensions.
     */
    private PLMxReferenceEntity resource(String kind) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", kind);
        return modeler.createReferenceFromType(dico.getClass(ctx, "VPMReference"), dico.getInterface(ctx, kind), null, attributes);
    }

    /** A conveyor, whose resource extension holds no value, keeps it once saved. */
    @Test
    void aResourceKeepsItsSecondaryTypeHoldingNoValue() throws Exception {
        // commitSession(false) saves the session. The object is then found in StandInDatabase by
        // the pid taken from its PLM identifier, and its interfaces must be exactly {Conveyor},
        // although no Conveyor attribute was given a value.
        PLMxReferenceEntity conveyor = resource("Conveyor");
        session.commitSession(false);
        assertEquals(Set.of("Conveyor"), StandInDatabase.get().find(PLMIDService.convertToPLMID(conveyor.getPLMIdentifier()).getPid()).interfaces);
    }

    /** The discipline that the creation sets is saved: resources read back after the save are instantiated. */
    @Test
    void resourcesReadBackAfterTheSaveAreInstantiated() throws Exception {
        // ids[0] is an Organizational resource and ids[1] a Conveyor. After the save, the rows are
        // not assumed to come back in the order of ids, so each row is placed by whether its pid
        // occurs in ids[0]. The Conveyor's V_discipline must read "Conveyor", and the Conveyor as
        // read back is then instantiated under the Organizational as read back.
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++)
            ids[i] = resource(i == 0 ? "Organizational" : "Conveyor").getPLMIdentifier();
        session.commitSession(false);
        PLMxReferenceEntity[] read = new PLMxReferenceEntity[2];
        PLMxJResultSet rs = modeler.getProperties(ids, null);
        while (rs.next()) {
            PLMxReferenceEntity row = (PLMxReferenceEntity) rs.extractEntityFromRow();
            read[ids[0].contains(PLMIDService.convertToPLMID(row.getPLMIdentifier()).getPid()) ? 0 : 1] = row;
        }
        assertEquals("Conveyor", read[1].getAttributes().get("V_discipline"));
        assertEquals(read[1].getPLMIdentifier(), modeler.createInstance(read[0], read[1], new ArrayList<>(), new Hashtable()).getRefPLMIdentifier());
    }

    /** Robots put in a plant with an instance extension that holds no value keep it once saved. */
    @Test
    void resourceInstancesKeepTheirExtensionHoldingNoValue() throws Exception {
        // Welded is declared in DELRmiResource but not under Resource, and it is passed as an
        // instance extension for two robots in one plant. After the save, each relationship found
        // by its pid must carry interface[Welded] set to "TRUE".
        StandInDatabase db = StandInDatabase.get();
        db.load(new StringReader("{\"types\": {\"Welded\": {\"package\": \"DELRmiResource\", \"extension\": true}}}"));
        PLMxReferenceEntity plant = resource("Organizational");
        PLMxRefInstanceEntity[] instances = new PLMxRefInstanceEntity[2];
        for (int i = 0; i < 2; i++)
            instances[i] = modeler.createInstance(plant, robot("Robot-" + i), new ArrayList<>(Arrays.asList("Welded")), new Hashtable());
        session.commitSession(false);
        for (PLMxRefInstanceEntity instance : instances)
            assertEquals("TRUE", db.findRel(PLMIDService.convertToPLMID(instance.getPLMIdentifier()).getPid()).attributes.get("interface[Welded]"));
    }
}
