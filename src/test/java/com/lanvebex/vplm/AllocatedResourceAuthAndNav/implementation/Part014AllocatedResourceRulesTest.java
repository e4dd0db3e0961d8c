/*
 * Exercises the rules for creating allocated resource links and scope links through
 * IAllocatedResourceAuthItf, and reads the results back through IAllocatedResourceNavItf. Before
 * each test, setUp empties the shared StandInDatabase, declares the types each test relies on, and
 * connects a Context as user "planner". It then creates one operation and one resource that
 * carries the "Resource" interface. Each test creates links with auth, checks the returned status
 * values, and compares ends and links by physical id through pid. Relationships can also be loaded
 * as JSON, so navigation can be checked from both sides.
 */
package com.lanvebex.vplm.AllocatedResourceAuthAndNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusObjectOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceAuthItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceNavItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.services.AllocatedProvider;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part014AllocatedResourceRulesTest {
    private StandInDatabase db;
    private Context ctx;
    private IAllocatedResourceAuthItf auth;
    private IAllocatedResourceNavItf nav;
    private INavBusObject operation;
    private INavBusObject resource;
    /**
     * One empty attribute map, which suits calls that pass one operation. JUnit 5 builds a new
     * test instance for each method by default, so tests do not share this list. A call with two
     * operations passes its own list of two maps instead.
     */
    private final List<Map<String, Object>> attrs = Arrays.asList(new HashMap<>());

    @BeforeEach
    void setUp() throws Exception {
        // Resetting before get gives every test an empty store; without it, objects and
        // relationships from an earlier test would change counts such as relationships().size()
        // below.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair is a type name and the parent type it is declared under; the two UPR link
        // types are declared with a null parent.
        for (String[] t : new String[][] { { "MyOperation", "DELLmiUPROperationReference" }, { "MyResource", "VPMReference" },
                { "UPR_LinkToWhoResource", null }, { "UPR_LinkToWhereResource", null }, { "MyCapableLink", "CandidateResourceLink" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        auth = AllocatedProvider.getAllocatedResourceAuthItf();
        nav = AllocatedProvider.getAllocatedResourceNavigationItf();
        operation = bus(db.createObject("MyOperation", "op1", "A", "vplm", ""));
        StandInDatabase.Obj res = db.createObject("MyResource", "robot", "A", "vplm", "");
        // This interface is what lets the object be used as an allocation target; the "plain"
        // MyResource in the last test lacks it and is refused with invalidArg.
        res.interfaces.add("Resource");
        resource = bus(res);
    }

    private static INavBusObject bus(StandInDatabase.Obj o) {
        // Wraps the object's physical id and type in a business-object Oxid; the first constructor
        // argument is passed as null.
        return new NavBusObjectOxid(null, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    private static String pid(INavBus b) {
        // Every nav bus compared in these tests is cast to IOxIdentifiable, so a result of another
        // kind would fail here with a ClassCastException, not with an assertion error.
        return ((IOxIdentifiable) b).getOxid().getPhysicalid();
    }

    @Test
    void capableLinksOfAnAllocatedLinkAreFoundBothWays() throws Exception {
        // One operation, one resource, no extra paths, one attribute map and no capable links; the
        // first output's connection is the new allocated link.
        INavBus link = auth.createAllocatedResourceLink(ctx, Arrays.asList(operation), Arrays.asList(resource), Collections.emptyList(),
                attrs, null).get(0).getConnection();
        StandInDatabase.Obj capable = db.createObject("MyCapableLink", "cap1", "", "vplm", "");
        // The relationship is loaded from the allocated link's physical id to the capable object's
        // id, so navigation can then be checked against a relationship that the auth interface did
        // not create.
        db.load(new StringReader("{\"relationships\": [{\"type\": \"LinkToCandResourceLink\", \"from\": \"" + pid(link)
                + "\", \"to\": \"" + capable.id + "\"}]}"));

        assertEquals(capable.physicalid, pid(nav.getConnectedCapableRscLinkList(ctx, Arrays.asList(link)).get(0)));
        // The reverse query returns a list per input capable link, and here the first entry of the
        // first list must be the allocated link.
        assertEquals(pid(link), pid(nav.getAllocatedFromPrimaryOrSecondary(ctx, Arrays.asList(bus(capable))).get(0).get(0)));
        // an allocated link that carries a capable link is not solved by a request without one
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.createAllocatedResourceLink(ctx, Arrays.asList(operation),
                Arrays.asList(resource), Collections.emptyList(), attrs, null).get(0).getStatusValue());
    }

    @Test
    void anAllocatedLinkMadeWithACapableLinkCarriesItAndAnswersOnce() throws Exception {
        StandInDatabase.Obj capable = db.createObject("MyCapableLink", "cap1", "", "vplm", "");
        // The capable link goes in the last argument, so it is attached when the allocated link is
        // created, not loaded afterwards.
        List<LinkOutputAndErrorInfo> out = auth.createAllocatedResourceLink(ctx, Arrays.asList(operation), Arrays.asList(resource),
                Collections.emptyList(), attrs, Arrays.asList(bus(capable)));
        // Attaching a capable link must not add a second output entry: one operation still gives
        // one result.
        assertEquals(1, out.size());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatusValue());
        assertEquals(capable.physicalid, pid(nav.getConnectedCapableRscLinkList(ctx, Arrays.asList(out.get(0).getConnection())).get(0)));
    }

    /** Two operations allocated in one call: each output answers its own pair of ends. */
    @Test
    void eachPairOfOneCallAnswersItsOwnEnds() throws Exception {
        INavBusObject operation2 = bus(db.createObject("MyOperation", "op2", "A", "vplm", ""));
        StandInDatabase.Obj res2 = db.createObject("MyResource", "press", "A", "vplm", "");
        res2.interfaces.add("Resource");
        // Operations, resources and attribute maps are paired by index, so operation2 goes with
        // res2 and gets the second empty map.
        List<LinkOutputAndErrorInfo> out = auth.createAllocatedResourceLink(ctx, Arrays.asList(operation, operation2),
                Arrays.asList(resource, bus(res2)), Collections.emptyList(), Arrays.asList(new HashMap<>(), new HashMap<>()), null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(1).getStatusValue());
        // Output 1 must name only operation2 as its implementing instance and only res2 in its
        // implemented path, which shows the ends of pair 0 do not leak into pair 1.
        assertEquals(Arrays.asList(pid(operation2)), out.get(1).<INavBus>getImplementingInstance().stream().map(b -> pid(b)).toList());
        assertEquals(Arrays.asList(res2.physicalid), out.get(1).<INavBus>getImplementedInstancePath().stream().map(b -> pid(b)).toList());
    }

    @Test
    void wrongEndsAreRefusedAndScopeLinksAreNotDoubled() throws Exception {
        // This object has the resource type but not the "Resource" interface.
        INavBusObject plain = bus(db.createObject("MyResource", "plain", "A", "vplm", ""));
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, auth.createAllocatedResourceLink(ctx, Arrays.asList(operation),
                Arrays.asList(plain), Collections.emptyList(), attrs, null).get(0).getStatusValue());
        // A resource used as the source end is refused with a status rather than an exception.
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, auth.createAllocatedResourceLink(ctx, Arrays.asList(resource),
                Arrays.asList(resource), Collections.emptyList(), attrs, null).get(0).getStatusValue());
        // A null attribute map is also reported as invalidArg in the output instead of being
        // thrown.
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, auth.createAllocatedResourceLink(ctx, Arrays.asList(operation),
                Arrays.asList(resource), Collections.emptyList(), Arrays.asList((Map<String, Object>) null), null).get(0).getStatusValue());
        // One operation with two targets is a count mismatch, and the scope-link call throws for
        // it instead of returning a status.
        assertThrows(CommonWebException.class, () -> auth.createAllocatedResourceScopeLink(ctx, Arrays.asList(operation),
                Arrays.asList(resource, resource), Collections.emptyList(), attrs));

        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.createAllocatedResourceScopeLink(ctx, Arrays.asList(operation),
                Arrays.asList(resource), Collections.emptyList(), attrs).get(0).getStatus());
        // Asking again for the same operation and resource reports the existing scope link as
        // solved instead of making a new one.
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, auth.createAllocatedResourceScopeLink(ctx,
                Arrays.asList(operation), Arrays.asList(resource), Collections.emptyList(), attrs).get(0).getStatus());
        // Only the first scope link was stored; the refused calls and the repeated scope request
        // added no relationship.
        assertEquals(1, db.relationships().size());
        // The operation has a scope link but no allocated link, so the allocated-link query gives
        // a null entry for it, while the scope query below finds one.
        assertNull(nav.getAllocatedResourceLinksFromSource(ctx, Arrays.asList(operation)).get(0));
        assertNotNull(nav.getAllocatedResourceScopeFromSource(ctx, Arrays.asList(operation)).get(0));
    }
}
