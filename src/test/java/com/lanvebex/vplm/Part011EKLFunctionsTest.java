/*
 * Tests EKL functions that DELServerCustoMapping.KweDELServerCustoMapping registers, against
 * objects, instances and semantic relations built in the StandInDatabase. Each test builds its
 * data, wraps objects and instance paths as Kwe values through the helpers, and calls a function
 * by its EKL name. The call helper finds the implementing class in the database's "kwe.functions"
 * state and runs a new instance of it. Results are read either as an IKweList, counted from 1, or
 * as a PLMIDSet turned into pids. setUp resets the database and registers the functions again, so
 * no test sees another test's data.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweList;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.services.ProcessHistorizationLinkProvider;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part011EKLFunctionsTest {
    /**
     * Single value factory used by every helper to turn instances and lists into IKweValue.
     */
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // reset comes before get so that the registration below and each test write into an empty
        // database.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        // Registering the mapping on the connected context fills the "kwe.functions" state that
        // call and the opening test read.
        new DELServerCustoMapping.KweDELServerCustoMapping().add(ctx);
    }

    /** The engine finds the function by its EKL name among the registered ones and calls it. */
    private IKweValue call(String function, IKweValue... args) throws Exception {
        // Each map entry's first array element is the implementing class name; an unregistered
        // name gives null here and fails on the [0] access.
        Map<String, Object[]> functions = db.state("kwe.functions", java.util.HashMap::new);
        // A new instance is made through the no-argument constructor on every call, so no state in
        // a function object carries over between calls.
        IKweSignatureMethod method = (IKweSignatureMethod) Class.forName((String) functions.get(function)[0]).getDeclaredConstructor().newInstance();
        return method.execute(ctx, args);
    }

    private IKweValue object(StandInDatabase.Obj o) throws Exception {
        // Converts the single id and wraps the first and only wrapper as a value.
        List<IKweInstance> wrappers = MdConvertServicesProvider.getConvertServices().convertIDsInLWCKweKernelObjectWrappers(ctx, List.of(o.id));
        return values.createValueFromInstance(ctx, wrappers.get(0));
    }

    private IKweValue list(StandInDatabase.Rel... instances) throws Exception {
        // Builds one Kwe list of instance wrappers, keeping the order of the arguments; with no
        // arguments it stays empty.
        StandInKweList list = new StandInKweList();
        for (StandInDatabase.Rel r : instances) {
            List<IKweInstance> wrapper = MdConvertServicesProvider.getConvertServices()
                    .convertINavBusConnectionsInLWCKweKernelObjectWrappers(ctx, List.of((INavBusConnection) StandInNav.bus(r.id)));
            // Positions count from 1, so inserting at GetSize() + 1 appends: the first relation
            // goes to 1 and the second to 2.
            list.InsertItem(list.GetSize() + 1, values.createValueFromInstance(ctx, wrapper.get(0)));
        }
        // The whole list is handed to the function as one value.
        return values.createValueFromInstance(ctx, list);
    }

    private static IKweList items(IKweValue value) throws Exception {
        // Casts the value's instance to a list; a function that answers something else fails here
        // with ClassCastException.
        return (IKweList) value.instanceValue();
    }

    @Test
    void localizationResourceOfAnEmptyOccurrenceListIsAnEmptyList() throws Exception {
        // With no occurrences the function answers an empty list rather than null, whatever the
        // scope.
        StandInDatabase.Obj scope = db.createObject("VPMReference", "cell", "A", "vplm", "");
        assertEquals(0, items(call("GetLocalizationResource", object(scope), list())).GetSize());
    }

    @Test
    void executingResourceOfAnOperationPathIsTheWhoResourceUnderTheScope() throws Exception {
        // root holds station and station holds the operation, while robot is placed both under
        // cell and under other.
        StandInDatabase.Obj root = db.createObject("DELLmiProductionSystemReference", "root", "A", "vplm", "");
        StandInDatabase.Obj station = db.createObject("DELLmiProductionSystemReference", "station", "A", "vplm", "");
        StandInDatabase.Obj op = db.createObject("DELLmiOperationReference", "weld", "A", "vplm", "");
        StandInDatabase.Obj cell = db.createObject("VPMReference", "cell", "A", "vplm", "");
        StandInDatabase.Obj other = db.createObject("VPMReference", "other", "A", "vplm", "");
        StandInDatabase.Obj robot = db.createObject("VPMReference", "robot", "A", "vplm", "");
        StandInDatabase.Rel stationInst = db.connect("DELLmiProductionSystemInstance", root.id, station.id);
        StandInDatabase.Rel opInst = db.connect("DELLmiOperationInstance", station.id, op.id);
        StandInDatabase.Rel robotInCell = db.connect("VPMInstance", cell.id, robot.id);
        StandInDatabase.Rel robotInOther = db.connect("VPMInstance", other.id, robot.id);
        // Two links implement the same station-then-operation path: one names the robot under cell
        // as Who, and the other names the robot under other.
        for (StandInDatabase.Rel who : List.of(robotInCell, robotInOther)) {
            StandInDatabase.Obj link = db.createObject("DELRscImplementLink", "link", "A", "vplm", "");
            StandInNav.createSR(link.id, "Implemented", "", List.of(StandInNav.bus(stationInst.id), StandInNav.bus(opInst.id)));
            StandInNav.createSR(link.id, "Who", "", List.of(StandInNav.bus(who.id)));
        }

        // The path is passed in the same order as the Implemented relations of the links.
        IKweList result = items(call("GetExecutingResource", object(cell), list(stationInst, opInst)));

        assertEquals(1, result.GetSize(), "the resource placed under another scope is left out");
        // Each result item is itself a list, and this path holds one instance.
        IKweList path = items(result.GetItem(1));
        assertEquals(1, path.GetSize());
        assertEquals(robotInCell.id, path.GetItem(1).instanceValue().getId());
    }

    @Test
    void localizationResourceIsTheWhereResourceThoughAWhoLinkCameFirst() throws Exception {
        // Two links implement the same operation, one through Who and one through Where, both
        // targets placed under cell.
        StandInDatabase.Obj root = db.createObject("DELLmiProductionSystemReference", "root", "A", "vplm", "");
        StandInDatabase.Obj op = db.createObject("DELLmiOperationReference", "weld", "A", "vplm", "");
        StandInDatabase.Obj cell = db.createObject("VPMReference", "cell", "A", "vplm", "");
        StandInDatabase.Rel opInst = db.connect("DELLmiOperationInstance", root.id, op.id);
        StandInDatabase.Rel robot = db.connect("VPMInstance", cell.id, db.createObject("VPMReference", "robot", "A", "vplm", "").id);
        StandInDatabase.Rel place = db.connect("VPMInstance", cell.id, db.createObject("VPMReference", "place", "A", "vplm", "").id);
        // The Who link is created first, so the test shows that creation order does not let it win
        // over the Where link.
        for (String[] role : new String[][] { { "Who", robot.id }, { "Where", place.id } }) {
            StandInDatabase.Obj link = db.createObject("DELRscImplementLink", "link", "A", "vplm", "");
            StandInNav.createSR(link.id, "Implemented", "", List.of(StandInNav.bus(opInst.id)));
            StandInNav.createSR(link.id, role[0], "", List.of(StandInNav.bus(role[1])));
        }

        IKweList result = items(call("GetLocalizationResource", object(cell), list(opInst)));

        assertEquals(1, result.GetSize());
        assertEquals(place.id, result.GetItem(1).instanceValue().getId());
    }

    /** A where link pointing at two places answers each place once. */
    @Test
    void localizationResourceOfALinkWithTwoPlacesAnswersEachOnce() throws Exception {
        // One link implements the operation and points at two places under cell.
        StandInDatabase.Obj root = db.createObject("DELLmiProductionSystemReference", "root", "A", "vplm", "");
        StandInDatabase.Obj cell = db.createObject("VPMReference", "cell", "A", "vplm", "");
        StandInDatabase.Rel opInst = db.connect("DELLmiOperationInstance", root.id, db.createObject("DELLmiOperationReference", "weld", "A", "vplm", "").id);
        List<StandInDatabase.Rel> places = List.of(db.connect("VPMInstance", cell.id, db.createObject("VPMReference", "place1", "A", "vplm", "").id),
                db.connect("VPMInstance", cell.id, db.createObject("VPMReference", "place2", "A", "vplm", "").id));
        StandInDatabase.Obj link = db.createObject("DELRscImplementLink", "link", "A", "vplm", "");
        StandInNav.createSR(link.id, "Implemented", "", List.of(StandInNav.bus(opInst.id)));
        // Each place gets its own Where relation on the same link, in list order.
        for (StandInDatabase.Rel place : places)
            StandInNav.createSR(link.id, "Where", "", List.of(StandInNav.bus(place.id)));

        IKweList result = items(call("GetLocalizationResource", object(cell), list(opInst)));

        // The answer keeps creation order, place1 at 1 and place2 at 2, and lists neither place
        // twice.
        assertEquals(2, result.GetSize());
        assertEquals(places.get(0).id, result.GetItem(1).instanceValue().getId());
        assertEquals(places.get(1).id, result.GetItem(2).instanceValue().getId());
    }

    @Test
    void newReferencesOfAnOldRevisionAreTheSourcesOfItsHistorizationLinks() throws Exception {
        // Declares the chain HistorizationLinkRefRef, PLMHistoLinkCnx, PLMConnection, and puts the
        // operation reference under DELLmiAbstractProductionEntity, before the link is created.
        db.declareType("HistorizationLinkRefRef", "PLMHistoLinkCnx");
        db.declareType("PLMHistoLinkCnx", "PLMConnection");
        db.declareType("DELLmiOperationReference", "DELLmiAbstractProductionEntity");
        StandInDatabase.Obj oldRev = db.createObject("DELLmiOperationReference", "p1", "A", "vplm", "");
        StandInDatabase.Obj newRev = db.createObject("DELLmiOperationReference", "p2", "A", "vplm", "");
        // The new revision is the first argument and the old one the second.
        ProcessHistorizationLinkProvider.getProcessHistorizationLinkAuthItf().createHistorizationLink(ctx,
                (INavBusObject) StandInNav.bus(newRev.id), (INavBusObject) StandInNav.bus(oldRev.id));

        // Asking from the old revision answers the new one.
        IKweList result = items(call("GetListOfNewReferencesFrom", object(oldRev)));

        assertEquals(1, result.GetSize());
        assertEquals(newRev.id, result.GetItem(1).instanceValue().getId());
    }

    @Test
    void originalReferencesAreTheTargetsOfTheLinksWhoseSourceIsTheReference() throws Exception {
        db.declareType("HistorizationLinkRefRef", "PLMHistoLinkCnx");
        db.declareType("PLMHistoLinkCnx", "PLMConnection");
        db.declareType("DELLmiOperationReference", "DELLmiAbstractProductionEntity");
        // the host's codes of the historization link roles
        db.load(new java.io.StringReader("{\"settings\": {\"srcode.308\": \"PLM_LinkToUPRSourceObject\", \"srcode.307\": \"PLM_LinkToPPRTargetObject\"}}"));
        StandInDatabase.Obj v1 = db.createObject("DELLmiOperationReference", "p", "A", "vplm", "");
        // Same name "p" in revisions A and B; v2 is passed as the new side of the link.
        StandInDatabase.Obj v2 = db.createObject("DELLmiOperationReference", "p", "B", "vplm", "");
        ProcessHistorizationLinkProvider.getProcessHistorizationLinkAuthItf().createHistorizationLink(ctx,
                (INavBusObject) StandInNav.bus(v2.id), (INavBusObject) StandInNav.bus(v1.id));

        IKweList original = items(call("GetOriginalReferencesFrom", object(v2)));
        assertEquals(1, original.GetSize());
        assertEquals(v1.id, original.GetItem(1).instanceValue().getId());
        // Asking from v1 answers nothing, so the function follows the link in one direction only.
        assertEquals(0, items(call("GetOriginalReferencesFrom", object(v1))).GetSize());
    }

    @Test
    void executingResourceOfNoOccurrenceListIsAnEmptyList() throws Exception {
        // Both arguments wrap null, and the function answers an empty list instead of failing.
        assertEquals(0, items(call("GetExecutingResource", values.createValueFromInstance(ctx, null),
                values.createValueFromInstance(ctx, null))).GetSize());
    }

    /** The opening functions answer what their query files name, as ids of the objects put in the database. */
    @Test
    void openingFunctionsAnswerTheLinkedObjects() throws Exception {
        // Each function below is checked against a connection built for it: implement,
        // specify-how-to, alternate and can-use.
        StandInDatabase.Obj process = db.createObject("DELFmiFunctionReference", "assemble", "A", "vplm", "");
        StandInDatabase.Obj alternate = db.createObject("DELFmiFunctionReference", "assemble2", "A", "vplm", "");
        StandInDatabase.Obj product = db.createObject("VPMReference", "door", "A", "vplm", "");
        StandInDatabase.Obj requirement = db.createObject("Requirement", "tight", "A", "vplm", "");
        StandInDatabase.Obj scope = db.createObject("DELFmiProcessImplementCnx", "scope", "A", "vplm", "");
        // The role is set on the relation after createPath returns it: the process is the source
        // and the product the target of the implement connection.
        db.createPath("SemanticRelation", scope.id, List.of(process.id)).attributes.put("role", "PLM_ImplementLink_Source");
        db.createPath("SemanticRelation", scope.id, List.of(product.id)).attributes.put("role", "PLM_ImplementLink_Target");
        db.declareType("PLMReqSpecifyHowToCnx", "PLMConnection");
        db.declareType("PLMReqGlobalSpecifyHowToCnx", "PLMConnection");
        // The how-to connection is owned by the process through V_Owner and points at the
        // requirement with role PLM_SpecifyingReq.
        StandInDatabase.Obj howTo = db.createObject("PLMReqSpecifyHowToCnx", "howto", "A", "vplm", "");
        db.connect("VPLMrel/PLMConnection/V_Owner", process.id, howTo.id);
        db.createPath("SemanticRelation", howTo.id, List.of(requirement.id)).attributes.put("role", "PLM_SpecifyingReq");
        // The alternate hangs from the process, so asking from the alternate answers the process.
        db.connect("MfgProcessAlternate", process.id, alternate.id);
        // The can-use connection is owned by the process and names the product as DEL_PCU_Result,
        // which GetObjectsIsCapableResourceOf follows back to the process.
        StandInDatabase.Obj canUse = db.createObject("DELAsmProcessCanUseCnx", "canuse", "A", "vplm", "");
        db.connect("VPLMrel/PLMConnection/V_Owner", process.id, canUse.id);
        db.createPath("SemanticRelation", canUse.id, List.of(product.id)).attributes.put("role", "DEL_PCU_Result");

        assertEquals(List.of(product.id), ids(call("GetProductScopesFromProcess", entity(process))));
        assertEquals(List.of(process.id), ids(call("GetProcessScopesFromProduct", entity(product))));
        assertEquals(List.of(requirement.id), ids(call("PPRGetLinkedRequirements", entity(process))));
        // Only a PLMReqSpecifyHowToCnx exists, so the global variant answers an empty set.
        assertEquals(List.of(), ids(call("PPRGetGlobalLinkedRequirements", entity(process))));
        assertEquals(List.of(process.id), ids(call("GetLinkedPPREntitiesFromReq", entity(requirement))));
        assertEquals(List.of(process.id), ids(call("GetPrimaryProcessesFromProcess", entity(alternate))));
        assertEquals(List.of(process.id), ids(call("GetObjectsIsCapableResourceOf", entity(product))));
        // Calls every registered class that implements IPMLOpeningFunction with the product; the
        // answers are not checked, only that each call completes without an exception.
        Map<String, Object[]> functions = db.state("kwe.functions", java.util.HashMap::new);
        for (Map.Entry<String, Object[]> f : functions.entrySet())
            if (IPMLOpeningFunction.class.isAssignableFrom(Class.forName((String) f.getValue()[0])))
                call(f.getKey(), entity(product)); // each query file ships and runs
    }

    private IKweValue entity(StandInDatabase.Obj o) {
        // The entity is built from the object's PLMID, which the opening functions take as input.
        return values.createValueFromInstance(ctx, new PLMEnt(ctx, PLMCoreServices.plmidOf(o)));
    }

    private static List<String> ids(IKweValue set) {
        // Each string of the set is parsed as a PLMID and reduced to its pid, keeping the set's
        // order, so results compare directly with object ids.
        return Arrays.stream(((PLMIDSet) set.getImplementationObject()).toStringTable()).map(id -> PLMID.buildFromString(id).getPid()).toList();
    }

    @Test
    void systemsAProcessIsOutputOfAreTheOwnersOfTheOutputPorts() throws Exception {
        // Declares the port and connection types, and puts MySystem under the production system
        // reference and MyMbom under the function reference.
        for (String[] t : new String[][] { { "DELLmiProductionSystemOutputCnxToMBOM", "PLMConnection" }, { "DELLmiProdSystemIOPort", "VPMPort" },
                { "MySystem", "DELLmiProductionSystemReference" }, { "DELLmiProductionSystemReference", "DELLmiAbstractProductionEntity" },
                { "MyMbom", "DELFmiFunctionReference" } })
            db.declareType(t[0], t[1]);
        StandInDatabase.Obj system = db.createObject("MySystem", "sys", "A", "vplm", "");
        StandInDatabase.Obj mbom = db.createObject("MyMbom", "mbom", "A", "vplm", "");
        com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxAuthItf auth =
                com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxAuthItf();
        // The output port is created on the system first, because the connection to the MBOM is
        // created through that port with an empty attribute table.
        INavBusObject port = auth.createOutputPort(ctx, (INavBusObject) StandInNav.bus(system.id));
        auth.createOutputCnxToMBOM(ctx, (INavBusObject) StandInNav.bus(system.id), (INavBusObject) StandInNav.bus(mbom.id), port, new java.util.Hashtable<>());

        IKweList result = items(call("GetAllSystemsAndOperationsProcessIsOutputOf", object(mbom)));

        assertEquals(1, result.GetSize());
        // The answer is compared with the system's physicalid, not with its id.
        assertEquals(system.physicalid, result.GetItem(1).instanceValue().getId());
    }
}
