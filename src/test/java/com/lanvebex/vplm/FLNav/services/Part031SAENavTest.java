/*
 * Exercises SAE navigation access over records written straight into the database: objects,
 * instance relations, and SemanticRelation paths that tie a connection or an implement link to its
 * ends. Before each test, declare() resets the database, declares a functional dictionary and adds
 * user "u". Each test then builds its data with the helpers, opens a session through SAEProvider,
 * queries an ISAENavAccess and closes the session before asserting. The three tests cover objects
 * connected through a functional connection, implementing occurrences reached through implement
 * links, and objects of a type filtered by owner.
 */
package com.lanvebex.vplm.FLNav.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part031SAENavTest {
    private StandInDatabase db;

    /**
     * The PLMQL form of an object's identifier is used both as an attribute value and as the
     * identifier the access reports.
     */
    private static String id(StandInDatabase.Obj obj) {
        return PLMCoreServices.plmidOf(obj).toPLMQLFormat();
    }

    /**
     * All objects get revision A, vault vplm and policy VPLM_SMB; V_Owner is set only for a
     * non-null owner.
     */
    private StandInDatabase.Obj object(String type, String name, String owner) {
        StandInDatabase.Obj obj = db.createObject(type, name, "A", "vplm", "VPLM_SMB");
        if (owner != null)
            obj.attributes.put("V_Owner", owner);
        return obj;
    }

    /**
     * V_Owner and V_InstanceOf tie the relation to its parent and child; the returned identifier
     * repeats the relation id in three slots, which is the form the first test expects back from
     * getConnectedObjects.
     */
    private String instance(StandInDatabase.Obj parent, StandInDatabase.Obj child) throws Exception {
        StandInDatabase.Rel rel = db.connect("RFLPLMFunctional/RFLPLMFunctionalInstance", parent.id, child.id);
        rel.attributes.put("V_Owner", id(parent));
        rel.attributes.put("V_InstanceOf", id(child));
        return "PLMIDv0(" + rel.id + "," + rel.id + "," + rel.id + ",RFLPLMFunctional/RFLPLMFunctionalInstance,)";
    }

    /** A semantic relation of the connection through the instance and the port, as the host keeps it: a path. */
    private void end(StandInDatabase.Obj cnx, String instance, String port) {
        // The path runs from the connection through the instance's pid and then the port's pid;
        // the role and semantics values mark it as a connection end.
        db.createPath("SemanticRelation", cnx.id, List.of(PLMID.buildFromString(instance).getPid(), PLMID.buildFromString(port).getPid()))
                .attributes.putAll(Map.of("role", "RFLPLM_FunctionalCnx_Ext", "semantics", "Reference4"));
    }

    /** The host's data: a small functional dictionary, one user. */
    @BeforeEach
    void declare() {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // The first six entries of coreType become root types of PLMCORE.
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        core.getType(null, "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "free", false);
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("RFLPLMFunctional", "PLMCORE");
        fct.declareType("RFLPLMFunctionalReference", "PLMCoreReference");
        fct.declareType("RFLPLMFunctionalInstance", "PLMCoreInstance");
        fct.declareType("RFLPLMFunctionalConnector", "PLMPort");
        fct.declareType("RFLPLMFunctionalConnection", "PLMConnection");
        // The implement connection type gets its own modeler, derived from PLMCORE.
        dico.declareModeler("RFLPLMImplementConnection", "PLMCORE").declareType("RFLPLMImplementConnection", "PLMConnection");
        db.addUser("u", "p");
    }

    private static Context connected() throws Exception {
        Context ctx = new Context("local");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        return ctx;
    }

    @Test
    void anOpenedSessionListsTheObjectsConnectedToAnInstance() throws Exception {
        StandInDatabase.Obj top = object("RFLPLMFunctional/RFLPLMFunctionalReference", "Top", null);
        StandInDatabase.Obj pump = object("RFLPLMFunctional/RFLPLMFunctionalReference", "Pump", null);
        // a and b are two instances of Pump inside Top.
        String a = instance(top, pump), b = instance(top, pump);
        String out = id(object("RFLPLMFunctional/RFLPLMFunctionalConnector", "out", id(pump)));
        String in = id(object("RFLPLMFunctional/RFLPLMFunctionalConnector", "in", id(pump)));
        // Both connectors belong to Pump, while the connection belongs to Top and joins a through
        // "out" to b through "in".
        StandInDatabase.Obj cnx = object("RFLPLMFunctional/RFLPLMFunctionalConnection", "cnx", id(top));
        end(cnx, a, out);
        end(cnx, b, in);

        ISAESession session = SAEProvider.getSession(connected());
        // open returns true the first time and false when the session is already open.
        assertTrue(session.open(false));
        assertFalse(session.open(false));
        ISAENavAccess access = SAEProvider.getAccess(session);
        // Starting from instance a, the only other end of the connection is b, and a itself is not
        // listed, hence one result.
        List<PLMxEntityDef> connected = access.getConnectedObjects(access.getEntity(a));
        session.close();

        assertEquals(1, connected.size());
        assertEquals(b, connected.get(0).getPLMIdentifier());
        assertFalse(session.isOpened());
    }

    /** Two references implementing one function (implement links owned by the implementing one, as the host keeps them): its implementing occurrences, once each. */
    @Test
    void theImplementingOccurrencesOfAFunctionAreEachImplementingReferenceOnce() throws Exception {
        // Type names are given without a modeler prefix here.
        StandInDatabase.Obj function = object("RFLPLMFunctionalReference", "Pump", null);
        List<String> systems = List.of(id(object("RFLPLMFunctionalReference", "Motor", null)), id(object("RFLPLMFunctionalReference", "Valve", null)));
        for (String system : systems) {
            String pid = PLMID.buildFromString(system).getPid();
            StandInDatabase.Obj link = object("RFLPLMImplementConnection", "link", null);
            // This relation makes the implementing system the owner of its link.
            db.connect("VPLMrel/PLMConnection/V_Owner", pid, link.id);
            // The source end points to the implementing system and the target end to the function,
            // each with its own role and semantics.
            db.createPath("SemanticRelation", link.id, List.of(pid))
                    .attributes.putAll(Map.of("role", "PLM_ImplementLink_Source", "semantics", "Reference5"));
            db.createPath("SemanticRelation", link.id, List.of(function.physicalid))
                    .attributes.putAll(Map.of("role", "PLM_ImplementLink_Target", "semantics", "Reference3"));
        }
        ISAESession session = SAEProvider.getSession(connected());
        session.open(false);
        ISAENavAccess access = SAEProvider.getAccess(session);
        List<ISAEOccurrence> implementing = access.getImplementingObjects(SAEOccurrenceServices.getOccurrenceFromPLMID(access, id(function)));
        session.close();

        // One link per system gives two occurrences, Motor then Valve, in creation order.
        assertEquals(2, implementing.size());
        assertEquals(systems, List.of(implementing.get(0).getReference().getPLMIdentifier(), implementing.get(1).getReference().getPLMIdentifier()));
    }

    /** The functions of an owner (the host's owner attribute), all of them for "", none for another owner. */
    @Test
    void theObjectsOfATypeAreListedByOwner() throws Exception {
        // The loaded settings make "owner" the owner attribute, so getObjects filters on it rather
        // than on V_Owner.
        db.load(new StringReader("{\"settings\": {\"dictionary.ownerAttribute\": \"owner\"}, \"types\": {\"PLMEntity\": {\"package\": \"PLMCORE\"}}}"));
        List<String> all = new ArrayList<>();
        // Three functions are created, owned by u, v and u, in that order.
        for (String owner : List.of("u", "v", "u")) {
            StandInDatabase.Obj function = object("RFLPLMFunctionalReference", "F", null);
            function.attributes.put("owner", owner);
            all.add(id(function));
        }
        ISAESession session = SAEProvider.getSession(connected());
        session.open(false);
        ISAENavAccess access = SAEProvider.getAccess(session);
        Map<String, List<String>> found = new HashMap<>();
        // Traced: "u" gives the first and third functions, "" gives all three, and "x" gives none.
        for (String owner : List.of("u", "", "x"))
            found.put(owner, access.getObjects("RFLPLMFunctional/RFLPLMFunctionalReference", owner).stream().map(PLMxEntityDef::getPLMIdentifier).toList());
        session.close();

        assertEquals(List.of(all.get(0), all.get(2)), found.get("u"));
        assertEquals(all, found.get(""));
        assertEquals(List.of(), found.get("x"));
    }
}
