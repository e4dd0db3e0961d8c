/*
 * Tests two kinds of link to a resource, each through its own provider. One is the
 * allocated-resource link, with its scope link, from a system. The other is the exec
 * allocated-resource link from an exec header operation. Setup resets the database, declares the
 * custom types under their parents, and creates one system, one exec operation and one resource
 * that is marked with the Resource interface. Objects reach the services as buses built from an
 * Oxid of physical id and type, and results are compared by physical id. Creating the same link
 * twice gives an already-existing status, and each deletion is checked by navigating from the
 * ends.
 */
package com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusObjectOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceAuthItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceNavItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IExecAllocatedRscLinkItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.services.AllocatedProvider;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.services.ExecAllocatedProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part050AllocatedResourceTest {
    private StandInDatabase db;
    private Context ctx;
    private INavBusObject system;
    private INavBusObject execOperation;
    private INavBusObject resource;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair is a type and its parent; the two UPR link types are declared with a null
        // parent.
        for (String[] t : new String[][] { { "MySystem", "DELLmiUPRSystemReference" }, { "MyExecOperation", "DELLmiExecHeaderOperationReference" },
                { "MyResource", "VPMReference" }, { "UPR_LinkToWhoResource", null }, { "UPR_LinkToWhereResource", null },
                { "ExecAllocatedResourceLink", "DELLmiCandidateResourcesCnx" }, { "AllocatedResourceLink", "PLMConnection" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        system = bus(db.createObject("MySystem", "sys1", "A", "vplm", ""));
        execOperation = bus(db.createObject("MyExecOperation", "exec1", "A", "vplm", ""));
        StandInDatabase.Obj res = db.createObject("MyResource", "robot", "A", "vplm", "");
        // Only the Resource interface marks robot as a resource; the last test creates an object
        // of the same type without it and is refused.
        res.interfaces.add("Resource");
        resource = bus(res);
    }

    static INavBusObject bus(StandInDatabase.Obj o) {
        // The bus gets no context; the Oxid of physical id, type and business-object kind is all
        // that identifies it.
        return new NavBusObjectOxid(null, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    static String pid(INavBus b) {
        // The cast works only for buses that carry an Oxid, which is true of every bus built here
        // or returned by these services in the tests.
        return ((IOxIdentifiable) b).getOxid().getPhysicalid();
    }

    @Test
    void allocatedLinkIsCreatedFoundFromBothEndsAndDeleted() throws Exception {
        IAllocatedResourceAuthItf auth = AllocatedProvider.getAllocatedResourceAuthItf();
        IAllocatedResourceNavItf nav = AllocatedProvider.getAllocatedResourceNavigationItf();
        // One attribute map for the single system and resource pair, here empty.
        List<Map<String, Object>> attrs = Arrays.asList(new HashMap<>());
        List<LinkOutputAndErrorInfo> out = auth.createAllocatedResourceLink(ctx, Arrays.asList(system), Arrays.asList(resource),
                Collections.emptyList(), attrs, null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatusValue());
        INavBus link = out.get(0).getConnection();
        // Navigation returns one list per input, so get(0).get(0) is the first link found for the
        // first system or resource.
        assertEquals(pid(link), pid(nav.getAllocatedResourceLinksFromSource(ctx, Arrays.asList(system)).get(0).get(0)));
        assertEquals(pid(link), pid(nav.getAllocatedLinkFromTargetResources(ctx, Arrays.asList(resource)).get(0).get(0)));
        // the same link again is solved by the existing one
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved, auth.createAllocatedResourceLink(ctx, Arrays.asList(system),
                Arrays.asList(resource), Collections.emptyList(), attrs, null).get(0).getStatusValue());

        // A scope link between the same system and resource is a separate object, and it is found
        // from the resource through the scope lookup.
        List<ScopeLinkOutputInfo> scope = auth.createAllocatedResourceScopeLink(ctx, Arrays.asList(system), Arrays.asList(resource),
                Collections.emptyList(), attrs);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, scope.get(0).getStatus());
        assertEquals(pid(scope.get(0).getLink()), pid(nav.getAllocatedScopeLinkFromTargetResources(ctx, Arrays.asList(resource)).get(0).get(0)));

        // Deleting the allocated link leaves the scope in place: the link lookup from system gives
        // null for that input rather than an empty list, while the scope lookup still lists one.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.deleteAllocatedResourceOrAllocScopeLink(ctx, link).getStatusValue());
        assertNull(nav.getAllocatedResourceLinksFromSource(ctx, Arrays.asList(system)).get(0));
        assertEquals(1, nav.getAllocatedResourceScopeFromSource(ctx, Arrays.asList(system)).get(0).size());
    }

    @Test
    void execAllocatedLinkIsCreatedNavigatedFourWaysAndDeleted() throws Exception {
        IExecAllocatedRscLinkItf exec = ExecAllocatedProvider.getExecAllocatedResourceItf();
        List<IUniversalNavBus> targets = Arrays.asList(resource);
        // Attribute tables are keyed by dictionary attribute, one per operation, and this one is
        // empty.
        List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs = Arrays.asList(new Hashtable<>());
        List<LinkOutputAndErrorInfo> out = exec.createExecAllocatedResourceLink(ctx, Arrays.asList(execOperation), targets, null, attrs, null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatusValue());
        INavBusObject link = (INavBusObject) out.get(0).getConnection();

        assertEquals(pid(link), pid(exec.getExecAllocatedRscLinksFromExecOperation(ctx, Arrays.asList(execOperation)).get(0).get(0)));
        // With flags true and false, the info reports the role DEL_LinkToResources, and its
        // pointed objects hold the resource as the first element of the first path.
        LinkRelationInformation info = exec.getResourcesFromExecAllocatedRscLinks(ctx, Arrays.asList(link), new boolean[] { true, false }).get(0);
        assertEquals("DEL_LinkToResources", info.getRole());
        List<List<INavBusObject>> pointed = info.getPointedObjects();
        assertEquals(pid(resource), pid(pointed.get(0).get(0)));
        assertEquals(pid(link), pid(exec.getExecAllocatedRscLinksFromResources(ctx, targets).get(0).get(0)));
        // This lookup returns one operation per link rather than a nested list.
        assertEquals(pid(execOperation), pid(exec.getExecOperationsFromExecAllocatedRscLinks(ctx, Arrays.asList(link)).get(0)));
        // the same link again is solved by the existing one
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved,
                exec.createExecAllocatedResourceLink(ctx, Arrays.asList(execOperation), targets, null, attrs, null).get(0).getStatusValue());

        // After deletion both end lookups give an empty list for the input, unlike the null
        // returned by the allocated link lookup above.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, exec.deleteExecAllocatedResourceLink(ctx, link).getStatusValue());
        assertTrue(exec.getExecAllocatedRscLinksFromExecOperation(ctx, Arrays.asList(execOperation)).get(0).isEmpty());
        assertTrue(exec.getExecAllocatedRscLinksFromResources(ctx, targets).get(0).isEmpty());
    }

    @Test
    void execLinkNeedsAResourceAndAnExecOperation() throws Exception {
        IExecAllocatedRscLinkItf exec = ExecAllocatedProvider.getExecAllocatedResourceItf();
        List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs = Arrays.asList(new Hashtable<>());
        // A system is not an exec operation, so the pair is refused as an invalid argument and
        // nothing is connected.
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, exec.createExecAllocatedResourceLink(ctx, Arrays.asList(system),
                Arrays.asList((IUniversalNavBus) resource), null, attrs, null).get(0).getStatusValue());
        // Same type as the resource but without the Resource interface, so it is refused as well.
        INavBusObject notResource = bus(db.createObject("MyResource", "plain", "A", "vplm", ""));
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, exec.createExecAllocatedResourceLink(ctx, Arrays.asList(execOperation),
                Arrays.asList((IUniversalNavBus) notResource), null, attrs, null).get(0).getStatusValue());
        // Neither refusal leaves any relationship in the database.
        assertTrue(db.relationships().isEmpty());
    }
}
