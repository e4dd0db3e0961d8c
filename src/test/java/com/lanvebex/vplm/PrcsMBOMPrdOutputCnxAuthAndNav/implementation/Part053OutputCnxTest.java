/*
 * Tests the services that link production entities to MBOM references and to products. It also
 * covers the output ports those product links start from. setUp declares custom subtypes so the
 * objects created by object() belong to the base types these services expect. Each test creates a
 * link through the auth interface and checks the duplicate or refused cases. It then reads the
 * link back from both ends through the nav interface, removes it, and checks that the target no
 * longer finds it. Results are compared by physical id through pid().
 */
package com.lanvebex.vplm.PrcsMBOMPrdOutputCnxAuthAndNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxAuthItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part053OutputCnxTest {
    private Context ctx;

    /**
     * Objects are cast to IOxIdentifiable, so anything passed here must expose an Oxid.
     */
    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    private INavBusObject object(String type, String name) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, name, "A", "vplm", "");
        // The object is opened through the navigation provider with the new physical id and type,
        // as a business object.
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        // Both connection types are declared under PLMConnection; the declarations that follow
        // give each custom type a chain up to a base type. For example, MyOperation goes to
        // DELLmiOperationReference and then to DELLmiAbstractProductionEntity.
        db.declareType("DELLmiProductionSystemOutputCnxToMBOM", "PLMConnection");
        db.declareType("DELLmiProductionSystemOutputCnxToProduct", "PLMConnection");
        db.declareType("MyOperation", "DELLmiOperationReference");
        db.declareType("DELLmiOperationReference", "DELLmiAbstractProductionEntity");
        db.declareType("DELLmiProductionSystemReference", "DELLmiAbstractProductionEntity");
        db.declareType("MySystem", "DELLmiProductionSystemReference");
        db.declareType("DELLmiProdSystemIOPort", "VPMPort");
        db.declareType("MyMbom", "DELFmiFunctionReference");
        db.declareType("MyPart", "VPMReference");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void outputConnectionToMbomIsCreatedNavigatedFromBothEndsAndRemoved() throws Exception {
        INavBusObject operation = object("MyOperation", "op");
        INavBusObject mbom = object("MyMbom", "mbom");
        IProcessMBOMOrProductOutputCnxAuthItf auth = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxAuthItf();
        IProcessMBOMOrProductOutputCnxNavItf nav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();

        // A link to an MBOM is made with a null port and an empty attribute table.
        LinkOutputAndErrorInfo out = auth.createOutputCnxToMBOM(ctx, operation, mbom, null, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.getStatus());
        // Creating the same link again is reported as ILAlreadyExistingSolved instead of failing.
        // The first link's id is the one found afterwards.
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved,
                auth.createOutputCnxToMBOM(ctx, operation, mbom, null, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()).getStatus());
        String link = pid(out.getConnection());

        List<INavBusObject> fromMbom = nav.getOutputCnxToMBOMFromTarget(ctx, mbom);
        assertEquals(Arrays.asList(link), Arrays.asList(pid(fromMbom.get(0))));
        // Navigation from sources takes a list of operations and returns one list per operation,
        // so get(0) belongs to the only operation.
        List<INavBusObject> fromOperation = nav.getOutputCnxToMBOMFromSourceOperation(ctx, Arrays.asList(operation)).get(0);
        assertEquals(Arrays.asList(link), Arrays.asList(pid(fromOperation.get(0))));
        // Targets come back per connection as nested pointed-object lists, so the first list's
        // first object is expected to be the MBOM.
        assertEquals(pid(mbom), pid(nav.getTargetRefListFromOutputCnxToMBOM(ctx, fromOperation, new boolean[] { true, false }).get(0).getPointedObjects().get(0).get(0)));
        // Sources are returned in a map keyed by the connection's physical id.
        assertEquals(pid(operation), pid(nav.getSourceFromOutputCnxToMBOM(ctx, fromMbom).get(link)));

        // Removal uses the connection found from the target side. An empty list from the target
        // afterwards shows it is gone.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.removeOutputCnxToMBOM(ctx, fromMbom.get(0)).getStatus());
        assertTrue(nav.getOutputCnxToMBOMFromTarget(ctx, mbom).isEmpty());
    }

    @Test
    void outputConnectionToProductGoesThroughAnOutputPortOfTheSystem() throws Exception {
        INavBusObject system = object("MySystem", "sys");
        INavBusObject part = object("MyPart", "part");
        IProcessMBOMOrProductOutputCnxAuthItf auth = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxAuthItf();
        IProcessMBOMOrProductOutputCnxNavItf nav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();

        // The port is created on the system and is the first one listed for it.
        INavBusObject port = auth.createOutputPort(ctx, system);
        assertEquals(Arrays.asList(pid(port)), Arrays.asList(pid(nav.getOutputPortList(ctx, system).get(0))));
        // a system needs its port; a port of another system is refused
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg,
                auth.createOutputCnxToProduct(ctx, system, part, null, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()).getStatus());
        // A second system gets its own port, used to check that a port of another system is
        // refused.
        INavBusObject otherPort = auth.createOutputPort(ctx, object("MySystem", "other"));
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg,
                auth.createOutputCnxToProduct(ctx, system, part, otherPort, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()).getStatus());

        // With the system's own port the link succeeds.
        LinkOutputAndErrorInfo out = auth.createOutputCnxToProduct(ctx, system, part, port, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.getStatus());
        String link = pid(out.getConnection());
        // Navigation from ports is indexed first by port, then by connection.
        assertEquals(Arrays.asList(link), Arrays.asList(pid(nav.getOutputCnxToProductfromSourcePort(ctx, Arrays.asList(port)).get(0).get(0))));
        List<INavBusObject> fromPart = nav.getOutputCnxToProductfromTarget(ctx, part);
        // The source of a product link is the port, not the system.
        assertEquals(pid(port), pid(nav.getSourceFromOutputCnxToProduct(ctx, fromPart).get(link)));

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.removeOutputCnxToProduct(ctx, fromPart.get(0)).getStatus());
        assertTrue(nav.getOutputCnxToProductfromTarget(ctx, part).isEmpty());
        // The port is deleted only after its link has been removed, and the system then lists no
        // port.
        auth.deleteOutputPort(ctx, port);
        assertTrue(nav.getOutputPortList(ctx, system).isEmpty());
    }
}
