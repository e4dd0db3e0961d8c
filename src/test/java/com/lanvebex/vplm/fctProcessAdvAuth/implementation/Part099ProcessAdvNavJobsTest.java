/*
 * Tests the authoring jobs that first have to navigate stored process data: alternates,
 * substitutes, inserting an existing predecessor, and the ports a Disassemble process gets. The
 * helpers process, object, instance and sr write objects, relations and semantic-relation paths
 * straight into StandInDatabase. open(type, id) then turns them into entities through the
 * navigation interface that the authoring modeler also implements, and the jobs take those
 * entities. declare() keeps the modeler, the core dictionary and the public dictionary in step for
 * each type. Every type used must be declared before the session reads it.
 */
package com.lanvebex.vplm.fctProcessAdvAuth.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Process authoring jobs that reach the process advanced navigation (004) through 099. */
class Part099ProcessAdvNavJobsTest {
    PLMCoreModelerSession session;
    IVPLMFctProcessAdvAuth authoring;
    /**
     * Created with the test instance, so declare() can add properties before open() runs.
     */
    IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
    IVPLMCoreDictionaryModeler fct;
    /**
     * The core dictionary, into which declare() adds classes when given a non-zero core type.
     */
    IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();

    /**
     * Shorthand for types of the DELFmiFunctionalModel package.
     */
    void declare(String type, String parent, int coreType) {
        declare("DELFmiFunctionalModel", type, parent, coreType);
    }

    /** A type of the package (a modeler of the core dictionary), as the process tokens name them. */
    void declare(String pkg, String type, String parent, int coreType) {
        // The package is declared as a modeler under PLMCORE, and the type is declared in it under
        // its parent.
        IVPLMCoreDictionaryModeler modeler = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler(pkg, "PLMCORE");
        modeler.declareType(type, parent);
        // A core type of 0 leaves the core dictionary untouched, so only the modeler and
        // public-dictionary declarations are made.
        if (coreType != 0)
            core.declareClass(type, parent, coreType);
        // Core type 6 (the port types) also gets V_IOType, in both the core dictionary and the
        // modeler, so port direction can be stored and read.
        if (coreType == 6) {
            core.declareAttribute(type, "V_IOType", IPLMDictionaryCoreAttributeItf.STRING, false);
            modeler.getType(null, type).declareAttribute("V_IOType", "String", "Free", false);
        }
        // Package names the modeler that prefixes the type in PLM types; Policy is VPLM_SMB for
        // every declared type.
        dictionary.declareProperty(type, "Package", pkg);
        dictionary.declareProperty(type, "Policy", "VPLM_SMB");
    }

    @BeforeEach
    void open() throws Exception {
        Part006Dictionary.declare();
        fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        declare("DELFmiFunctionReference", "PLMCoreReference", 0);
        // Instances and processes below store PLM_ExternalID, so the attribute is declared on the
        // base reference type.
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        declare("DELFmiDiscreteFunctionReference", "DELFmiFunctionReference", 0);
        declare("DELFmiFunctionPPRDiscreteReference", "DELFmiDiscreteFunctionReference", 0);
        // The port type lives in its own package, DELFmiFunctionalModelPrerequisitePort.
        declare("DELFmiFunctionalModelPrerequisitePort", "DELFmiProcessPrerequisitePort", "PLMPort", 6);
        // These two port types are the ones the Disassemble test expects in the saved commands.
        for (String port : new String[] { "ComputedDROutput", "WhatDROutput" })
            declare(port, "PLMPort", 6);
        // Instance types use core type 2 and carry PLM_ExternalID, which instance() sets.
        declare("DELFmiFunctionInstance", "PLMCoreInstance", 2);
        fct.getType(null, "DELFmiFunctionInstance").declareAttribute("PLM_ExternalID", "String", "Free", false);
        declare("DELFmiFunctionIdentifiedInstance", "DELFmiFunctionInstance", 2);
        StandInDatabase.get().addUser("u", "p");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        authoring = (IVPLMFctProcessAdvAuth) session.getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    StandInDatabase.Obj process(String name) {
        // A bare process: a DELFmiFunctionReference with no owner.
        return object("DELFmiFunctionReference", name, null);
    }

    StandInDatabase.Obj object(String type, String name, StandInDatabase.Obj owner) {
        // The object's name is also copied to PLM_ExternalID, so navigation sees the same external
        // id the test chose.
        StandInDatabase.Obj o = StandInDatabase.get().createObject(StandInDatabase.get().plmqlType(type), name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        if (owner != null)
            o.attributes.put("V_Owner", PLMIDService.convertToPLMID("DELFmiFunctionalModel/" + owner.type.substring(owner.type.indexOf('/') + 1), owner.id, owner.id, owner.id).toPLMQLFormat());
        return o;
    }

    StandInDatabase.Rel instance(StandInDatabase.Obj parent, StandInDatabase.Obj child) throws Exception {
        // An instance relation from parent to child, whose external id is the child's name plus
        // ".1", e.g. "Used.1".
        StandInDatabase.Rel r = StandInDatabase.get().connect("DELFmiFunctionalModel/DELFmiFunctionInstance", parent.id, child.id);
        r.attributes.put("PLM_ExternalID", child.name + ".1");
        return r;
    }

    /** A semantic relation of the link to the element, named by its type without modeler as the host's navigation does. */
    static void sr(StandInDatabase.Obj link, String role, String semantics, String element, String type, String kind) {
        // A SemanticRelation path owned by the link, listing the single element.
        StandInDatabase.PathRec p = StandInDatabase.get().createPath("SemanticRelation", link.id, Collections.singletonList(element));
        // The element's type and kind are keyed by its id, e.g. "type.<id>", one pair per element
        // of the path.
        p.attributes.putAll(Map.of("role", role, "semantics", semantics, "type." + element, type, "kind." + element, kind));
    }

    static String pid(String plmid) {
        // Only the physical part of a PLMID string, so ids from entities can be compared with
        // StandInDatabase ids.
        return PLMIDService.convertToPLMID(plmid).getPid();
    }

    PLMxEntityDef open(String type, String id) throws Exception {
        // Builds a PLMQL PLMID with the id repeated three times and opens it through the
        // navigation interface, yielding an entity the authoring jobs accept.
        return ((IVPLMFctProcessAdvNav) authoring).openEntity(PLMIDService.convertToPLMID("DELFmiFunctionalModel/" + type, id, id, id).toPLMQLFormat());
    }

    @Test
    void anAlternateIsLinkedOnce() throws Exception {
        PLMxReferenceEntity a = (PLMxReferenceEntity) open("DELFmiFunctionReference", process("A").id);
        PLMxReferenceEntity b = (PLMxReferenceEntity) open("DELFmiFunctionReference", process("B").id);
        // The first call creates the link; the second call, on the same pair, must throw.
        assertEquals("MfgProcessAlternate", authoring.createMfgProcessAlternate(a, b).getTypeName());
        assertThrows(PLMxModelerException.class, () -> authoring.createMfgProcessAlternate(a, b));
    }

    @Test
    void aSubstituteIsLinkedOnce() throws Exception {
        // The substitute connection type, declared with core type 5 only for the tests that need
        // it.
        declare("DELFmiMfgSubstituteCnx", "PLMConnection", 5);
        StandInDatabase.Obj owner = process("Owner"), sub = process("Sub");
        StandInDatabase.Rel used = instance(owner, process("Used"));
        // An existing substitute link owned by Owner, with its source on the Used instance and its
        // target on Sub.
        StandInDatabase.Obj link = object("DELFmiMfgSubstituteCnx", "link", owner);
        sr(link, "DELMfgSubstitute_Source", "Reference7", used.id, "DELFmiFunctionInstance", "connection");
        sr(link, "DELMfgSubstitute_Target", "Reference4", sub.id, "DELFmiFunctionReference", "businessobject");
        PLMxRefInstanceEntity source = (PLMxRefInstanceEntity) open("DELFmiFunctionInstance", used.id);
        PLMxModelerException refused = assertThrows(PLMxModelerException.class,
                () -> authoring.addSubstitute(source, (PLMxReferenceEntity) open("DELFmiFunctionReference", sub.id)));
        // Adding Sub again for the same instance is refused with this message id.
        assertEquals("Substitute link already exists", refused.getMsgId());
        // another: a substitute connection of the owner, from the instance to the other process
        StandInDatabase.Obj other = process("Other");
        // A new target gives a new connection owned by Owner.
        PLMxConnectionEntity added = authoring.addSubstitute(source, (PLMxReferenceEntity) open("DELFmiFunctionReference", other.id));
        assertEquals("DELFmiFunctionalModel/DELFmiMfgSubstituteCnx", added.getPLMType());
        // Relation 0 leads to the instance and relation 1 to the new target, compared by physical
        // id.
        assertEquals(List.of(owner.id, used.id, other.id), List.of(pid(added.getOwner()), pid(added.getRelations()[0].getPath()[0].getPLMIdentifier()),
                pid(added.getRelations()[1].getPath()[0].getPLMIdentifier())));
    }

    @Test
    void allSubstitutesOfAnInstanceAreRemoved() throws Exception {
        declare("DELFmiMfgSubstituteCnx", "PLMConnection", 5);
        StandInDatabase.Obj owner = process("Owner");
        StandInDatabase.Rel used = instance(owner, process("Used"));
        // Two substitute links on the same instance; each has its own target process named after
        // the link.
        StandInDatabase.Obj[] links = { object("DELFmiMfgSubstituteCnx", "s1", owner), object("DELFmiMfgSubstituteCnx", "s2", owner) };
        for (StandInDatabase.Obj link : links) {
            sr(link, "DELMfgSubstitute_Source", "Reference7", used.id, "DELFmiFunctionInstance", "connection");
            sr(link, "DELMfgSubstitute_Target", "Reference4", process("Sub" + link.name).id, "DELFmiFunctionReference", "businessobject");
        }
        // Removal runs on the instance, and the commit then deletes every link that has it as
        // source.
        authoring.removeAllSubstitute((PLMxRefInstanceEntity) open("DELFmiFunctionInstance", used.id));
        session.commitSession(false);
        assertNull(StandInDatabase.get().find(links[0].id));
        assertNull(StandInDatabase.get().find(links[1].id));
    }

    @Test
    void anExistingPredecessorIsInsertedBeforeItsSuccessor() throws Exception {
        for (String kind : new String[] { "CreateAssembly", "Provide", "Transform" })
            declare(kind, "DELFmiFunctionPPRDiscreteReference", 0);
        // The prerequisite connection type, in its own package with core type 5.
        declare("DELFmiFunctionalModelPrerequisiteCnx", "DELFmiProcessPrerequisiteCnxCust", "PLMConnection", 5);
        StandInDatabase.Obj assembly = object("CreateAssembly", "Assembly", null), transform = object("Transform", "Transform", null),
                provide = object("Provide", "Provide", null);
        // Transform sits under Assembly through this instance, which is the successor's position.
        StandInDatabase.Rel step = instance(assembly, transform);
        // Transform gets an input port ("1") and Provide an output port ("2"), so there is a port
        // at each end of the data requirement.
        object("DELFmiProcessPrerequisitePort", "in", transform).attributes.put("V_IOType", "1");
        object("DELFmiProcessPrerequisitePort", "out", provide).attributes.put("V_IOType", "2");
        // beside an instance: the predecessor's instance under the successor's parent, then the data requirement
        // from the first input port of the successor to the first output port of the predecessor
        String a = open("CreateAssembly", assembly.id).getPLMIdentifier(), p = open("Provide", provide.id).getPLMIdentifier();
        // Element 0 of the result is the new instance and element 1 is the prerequisite
        // connection.
        List<PLMxEntityDef> created = authoring.insertExistingPredecessor(open("DELFmiFunctionInstance", step.id), open("Provide", provide.id));
        PLMxRefInstanceEntity beside = (PLMxRefInstanceEntity) created.get(0);
        assertEquals(List.of(a, p), List.of(beside.getOwnerPLMIdentifier(), beside.getRefPLMIdentifier()));
        assertEquals("DELFmiFunctionalModelPrerequisiteCnx/DELFmiProcessPrerequisiteCnxCust", created.get(1).getPLMType());
        // under a reference: once only (a second time is refused with an error), owned by the successor
        String t = open("Transform", transform.id).getPLMIdentifier();
        // Transform already sits under Assembly, so inserting it there again throws.
        assertThrows(PLMxModelerException.class, () -> authoring.insertExistingPredecessor(a, t, new Hashtable<>()));
        // By PLMIDs: Provide is placed under Assembly, and the returned instance is owned by
        // Assembly.
        assertEquals(a, authoring.insertExistingPredecessor(a, p, new Hashtable<>()).getOwnerPLMIdentifier());
    }

    @Test
    void aDisassembleProcessGetsItsTwoOutputPorts() throws Exception {
        declare("Disassemble", "DELFmiFunctionPPRDiscreteReference", 0);
        // Creating a Disassemble with an empty table; the commit should also store the two output
        // port types declared in open().
        authoring.createFctProcessReferenceFromType(dictionary.getClass(null, "Disassemble"), new Hashtable<>());
        session.commitSession(false);
        String saved = String.join("\n", StandInDatabase.get().commands());
        assertTrue(saved.contains("ComputedDROutput") && saved.contains("WhatDROutput"), saved);
    }
}
