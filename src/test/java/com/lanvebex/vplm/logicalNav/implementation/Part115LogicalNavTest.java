/*
 * Builds a small logical structure directly in StandInDatabase and checks that the logical
 * navigation services read it back. Each test resets the database, declares dictionary modelers
 * and types, and creates objects, instance relationships and semantic-relation paths through the
 * helpers. It then opens a modeler session and queries either the navigation provider or
 * LogicalConnectionPoint. The helpers all write through the db field, so each test must assign it
 * after the reset and before calling any helper. The PLMID strings that instance returns are
 * parsed again by end and opened by VPLMModelerBaseNavServices.
 */
package com.lanvebex.vplm.logicalNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.logicalNav.interfaces.VPLMLogicalNavigationProvider;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part115LogicalNavTest {
    /**
     * The database every helper writes to; each test assigns it right after
     * StandInDatabase.reset().
     */
    private StandInDatabase db;

    /**
     * Gives the object's PLMID in PLMQL form, the form used for the V_Owner and V_InstanceOf
     * values and for opening entities.
     */
    private static String id(StandInDatabase.Obj obj) {
        return PLMCoreServices.plmidOf(obj).toPLMQLFormat();
    }

    /**
     * Creates the object with revision "A", vault "vplm" and policy "VPLM_SMB". A null owner
     * leaves V_Owner unset, as for the top references; ports and connections are given their
     * reference's id so they belong to it.
     */
    private StandInDatabase.Obj object(String type, String name, String owner) {
        StandInDatabase.Obj obj = db.createObject(type, name, "A", "vplm", "VPLM_SMB");
        if (owner != null)
            obj.attributes.put("V_Owner", owner);
        return obj;
    }

    /** An instance as the host keeps it: a relationship of the parent to the child. */
    private String instance(StandInDatabase.Obj parent, StandInDatabase.Obj child) throws Exception {
        return instance("RFLVPMLogical/RFLVPMLogicalInstance", parent, child);
    }

    /**
     * Connects parent to child and records both ends as PLMIDs on the relationship. The returned
     * PLMID repeats the relationship id three times, then the type, then an empty last field: a
     * relationship r1 of the default type gives
     * "PLMIDv0(r1,r1,r1,RFLVPMLogical/RFLVPMLogicalInstance,)".
     */
    private String instance(String type, StandInDatabase.Obj parent, StandInDatabase.Obj child) throws Exception {
        StandInDatabase.Rel rel = db.connect(type, parent.id, child.id);
        rel.attributes.put("V_Owner", id(parent));
        rel.attributes.put("V_InstanceOf", id(child));
        return "PLMIDv0(" + rel.id + "," + rel.id + "," + rel.id + "," + type + ",)";
    }

    /** A semantic relation of the connection through the instance and the port, as the host keeps it: a path. */
    private void end(StandInDatabase.Obj cnx, String instance, String port) {
        // Turns both PLMID strings into pids and records the path from the connection through the
        // instance and then the port, in that order; the role and semantics attributes mark it as
        // a logical-port end.
        db.createPath("SemanticRelation", cnx.id, List.of(PLMID.buildFromString(instance).getPid(), PLMID.buildFromString(port).getPid()))
                .attributes.putAll(Map.of("role", "LogicalPorts", "semantics", "Reference4"));
    }

    @Test
    void theConnectionBetweenThePortsOfTwoInstancesIsNavigated() throws Exception {
        // Resets before get so that objects and users from another test are not seen here.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        // Declares the PLMCORE modeler with the first six entries of
        // PLMDictionaryServices.coreType as root types.
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        // Gives PLM_ExternalID to the four core types, so the logical subtypes declared below
        // inherit it.
        for (String type : new String[] { "PLMCoreReference", "PLMCoreInstance", "PLMPort", "PLMConnection" })
            core.getType(null, type).declareAttribute("PLM_ExternalID", "String", "free", false);
        // Each logical type extends its matching core type; the casts to instance, port and
        // reference entities further down rely on these parents.
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("RFLVPMLogical", "PLMCORE");
        fct.declareType("RFLVPMLogicalReference", "PLMCoreReference");
        fct.declareType("RFLVPMLogicalInstance", "PLMCoreInstance");
        fct.declareType("RFLVPMLogicalPort", "PLMPort");
        fct.declareType("RFLVPMLogicalConnection", "PLMConnection");
        // The credentials must match those the session opens with below.
        db.addUser("u", "p");
        StandInDatabase.Obj top = object("RFLVPMLogical/RFLVPMLogicalReference", "Top", null);
        StandInDatabase.Obj pump = object("RFLVPMLogical/RFLVPMLogicalReference", "Pump", null);
        // Two instances a and b of the same Pump under Top. Ports belong to the reference, so out
        // and in are shared by both instances and an end needs the instance as well as the port.
        String a = instance(top, pump), b = instance(top, pump);
        String out = id(object("RFLVPMLogical/RFLVPMLogicalPort", "out", id(pump)));
        String in = id(object("RFLVPMLogical/RFLVPMLogicalPort", "in", id(pump)));
        StandInDatabase.Obj cnx = object("RFLVPMLogical/RFLVPMLogicalConnection", "cnx", id(top));
        // The connection joins port out seen through a to port in seen through b.
        end(cnx, a, out);
        end(cnx, b, in);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IPLMxCoreAccess access = session.getVPLMAccess();
        IVPLMLogicalNav nav = new VPLMLogicalNavigationProvider(session).getLogicalNavigationServices();

        // Navigating from the (a, out) end should give the opposite end. Each row of the result
        // pairs an instance with a port.
        PLMxEntityDef[][] connected = nav.getConnectedObjects((PLMxRefInstanceEntity) VPLMModelerBaseNavServices.openEntity(access, a),
                (PLMxPortEntity) VPLMModelerBaseNavServices.openEntity(access, out));

        // One row only: b with in. The end navigated from is not returned.
        assertEquals(1, connected.length);
        assertEquals(b, connected[0][0].getPLMIdentifier());
        assertEquals(in, connected[0][1].getPLMIdentifier());
        // Top owns exactly one logical connection, cnx.
        assertEquals(1, nav.getLogicalConnections((PLMxReferenceEntity) VPLMModelerBaseNavServices.openEntity(access, id(top))).length);
    }

    /** A type exposition path is a connection point only when each instance lies in the type the previous one instantiates. */
    @Test
    void aTypeExpositionPathFollowsItsInstances() throws Exception {
        // Same setup as the first test, but only PLMCoreInstance receives PLM_ExternalID and the
        // system-type and exposition modelers are declared.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        core.getType(null, "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "free", false);
        dico.declareModeler("RFLVPMLogical", "PLMCORE").declareType("RFLVPMLogicalReference", "PLMCoreReference");
        IVPLMCoreDictionaryModeler types = dico.declareModeler("RFLVPMSystemType", "PLMCORE");
        types.declareType("RFLVPMSystemTypeReference", "PLMCoreReference");
        types.declareType("RFLVPMSystemTypeInstance", "PLMCoreInstance");
        dico.declareModeler("RFLVPMSystemTypeExposition", "PLMCORE").declareType("RFLVPMSystemTypeExpositionInstance", "PLMCoreInstance");
        db.addUser("u", "p");
        StandInDatabase.Obj controller = object("RFLVPMLogical/RFLVPMLogicalReference", "Controller", null);
        StandInDatabase.Obj bus = object("RFLVPMSystemType/RFLVPMSystemTypeReference", "Bus", null);
        StandInDatabase.Obj other = object("RFLVPMSystemType/RFLVPMSystemTypeReference", "Other", null);
        StandInDatabase.Obj signal = object("RFLVPMSystemType/RFLVPMSystemTypeReference", "Signal", null);
        // The exposition lies in Controller and instantiates Bus.
        String exposition = instance("RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance", controller, bus);
        // inBus lies in Bus and inOther lies in Other; both instantiate Signal.
        String inBus = instance("RFLVPMSystemType/RFLVPMSystemTypeInstance", bus, signal);
        String inOther = instance("RFLVPMSystemType/RFLVPMSystemTypeInstance", other, signal);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IPLMxCoreAccess access = session.getVPLMAccess();

        // exposition then inBus: the exposition instantiates Bus and inBus has Bus as its parent,
        // so a connection point is built.
        assertNotNull(LogicalConnectionPoint.CreateLogicalConnectionPoint(session.getContext(),
                VPLMModelerBaseNavServices.openEntities(access, new String[] { exposition, inBus }), access));
        // exposition then inOther: inOther's parent is Other, not Bus, so the chain breaks and
        // null comes back.
        assertNull(LogicalConnectionPoint.CreateLogicalConnectionPoint(session.getContext(),
                VPLMModelerBaseNavServices.openEntities(access, new String[] { exposition, inOther }), access));
    }
}
