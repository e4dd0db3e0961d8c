/*
 * Tests pre-assigned resource links. A context link joins a work plan or work order to an
 * organizational resource. An exec link joins an execution operation to a work center, local or
 * remote. A resource link sits on a header operation instance path. setUp creates two resources of
 * the same type, told apart only by the interface each gets. The tests show the order the services
 * need: an exec link is refused until its work order has a context link. Refused or failed calls
 * leave no path in the database. bus() wraps an object from its physical id and type.
 */
package com.lanvebex.vplm.PreAssignedResourceManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.NavBusObjectOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscAuthItf;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscNavItf;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.services.PreAssignedRscProvider;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part054PreAssignedResourceTest {
    private StandInDatabase db;
    private Context ctx;
    private IPreAssignedRscAuthItf auth;
    private IPreAssignedRscNavItf nav;
    private INavBusObject organization;
    private INavBusObject workCenter;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair is a type and its parent. DELLmiExecHeaderOperationInstance has a null parent
        // and is used as the relationship from a work order to its exec operations.
        for (String[] t : new String[][] { { "MyWorkPlan", "DELLmiHeaderWorkPlanReference" }, { "MyWorkOrder", "DELLmiWorkOrderReference" },
                { "MyExecOperation", "DELLmiExecHeaderOperationReference" }, { "DELLmiExecHeaderOperationInstance", null },
                { "MyResource", "VPMReference" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        auth = PreAssignedRscProvider.getPreAssignedRscAuthItf();
        nav = PreAssignedRscProvider.getPreAssignedRscNavItf();
        // The two resources differ only in the interface added by resource(). The tests accept the
        // organizational one as a context target and the work center as an exec or resource
        // target, and refuse them the other way round.
        organization = resource("plant", "Organizational");
        workCenter = resource("cell", "WorkCenter");
    }

    private INavBusObject resource(String name, String extension) {
        StandInDatabase.Obj o = db.createObject("MyResource", name, "A", "vplm", "");
        o.interfaces.add(extension);
        return bus(o);
    }

    private static INavBusObject bus(StandInDatabase.Obj o) {
        return new NavBusObjectOxid(null, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    private static String pid(INavBus b) {
        return ((IOxIdentifiable) b).getOxid().getPhysicalid();
    }

    @Test
    void contextLinkIsCreatedFoundFromBothEndsAndDeleted() throws Exception {
        INavBusObject workPlan = bus(db.createObject("MyWorkPlan", "wp1", "A", "vplm", ""));
        // Sources and targets are matched by position, with one result per source, so get(0)
        // belongs to the only work plan.
        List<ScopeLinkOutputInfo> out = auth.createPreAssignedRscContextLink(ctx, Arrays.asList(workPlan), Arrays.asList(organization));
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(0).getStatus());

        // The first pointed list's first object is expected to be the organization.
        List<List<INavBusObject>> pointed = nav.getPreAssignedContextTargetList(ctx, Arrays.asList(workPlan), new boolean[] { true, false })
                .get(0).getPointedObjects();
        assertEquals(pid(organization), pid(pointed.get(0).get(0)));
        assertEquals(pid(workPlan), pid(nav.getPreAssignedContextSourceList(ctx, Arrays.asList(organization)).get(0).get(0)));
        // A second identical create reports SLAlreadyExistingSolved and does not make another
        // link.
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved,
                auth.createPreAssignedRscContextLink(ctx, Arrays.asList(workPlan), Arrays.asList(organization)).get(0).getStatus());

        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.deletePreAssignedRscContextLink(ctx, Arrays.asList(workPlan)).get(0).getStatus());
        // After deletion the work plan's entry in the target list is null rather than an empty
        // object, while navigation from the organization gives an empty list.
        assertNull(nav.getPreAssignedContextTargetList(ctx, Arrays.asList(workPlan), new boolean[] { false, false }).get(0));
        assertTrue(nav.getPreAssignedContextSourceList(ctx, Arrays.asList(organization)).get(0).isEmpty());
    }

    @Test
    void execLinksToLocalAndRemoteTargetsNeedAContextAndAreNavigated() throws Exception {
        StandInDatabase.Obj wo = db.createObject("MyWorkOrder", "wo1", "A", "vplm", "");
        StandInDatabase.Obj op = db.createObject("MyExecOperation", "exec1", "A", "vplm", "");
        StandInDatabase.Obj op2 = db.createObject("MyExecOperation", "exec2", "A", "vplm", "");
        // Both exec operations hang under the same work order, so the one context link made on the
        // work order below serves both.
        db.connect("DELLmiExecHeaderOperationInstance", wo.id, op.id);
        db.connect("DELLmiExecHeaderOperationInstance", wo.id, op2.id);
        INavBusObject execOp = bus(op);
        // without a context link on the work order, no exec link
        assertEquals(LinkOutputAndErrorInfo.status.noExistingScope, auth.createExecPreAssignedResourceLink(ctx, Arrays.asList(execOp),
                Arrays.asList((IUniversalNavBus) workCenter)).get(0).getStatusValue());
        // The context link here is made with createNewPreAssignedRscContextLink, on a work order.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.createNewPreAssignedRscContextLink(ctx, Arrays.asList(bus(wo)),
                Arrays.asList((IUniversalNavBus) organization)).get(0).getStatus());

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.createExecPreAssignedResourceLink(ctx, Arrays.asList(execOp),
                Arrays.asList((IUniversalNavBus) workCenter)).get(0).getStatusValue());
        List<List<INavBusObject>> pointed = nav.getExecPreAssignedResourceLinkTargetListFromSource(ctx, Arrays.asList(execOp),
                new boolean[] { true, false }).get(0).getPointedObjects();
        assertEquals(pid(workCenter), pid(pointed.get(0).get(0)));
        assertEquals(pid(execOp), pid(nav.getExecPreAssignedResourceLinkSourceListFromTarget(ctx,
                Arrays.asList((IUniversalNavBus) workCenter)).get(0).get(0)));

        // The remote resource is given the same WorkCenter extension that the local work center
        // carries as an interface.
        RemoteOxid remoteOxid = new RemoteOxid("resources", BaseKind.businessobject, "MyResource", "REMOTE1", "L1", "M1", "1");
        remoteOxid.setOOTBResourceExt("WorkCenter");
        IUniversalNavBus remote = new RemoteNavBusOxid(ctx, remoteOxid);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded,
                auth.createExecPreAssignedResourceLink(ctx, Arrays.asList(bus(op2)), Arrays.asList(remote)).get(0).getStatusValue());
        // Remote targets come back in getRemotePointedObjects, read through IRemoteOxIdentifiable,
        // not in the local pointed-object lists.
        LinkRelationInformation remoteInfo = nav.getExecPreAssignedResourceLinkTargetListFromSource(ctx, Arrays.asList(bus(op2)),
                new boolean[] { false, false }).get(0);
        assertEquals("REMOTE1", ((IRemoteOxIdentifiable) remoteInfo.getRemotePointedObjects().get(0).get(0)).getRemoteOxid().getPhysicalid());
        // Navigation from the remote target finds op2, the operation linked to it.
        assertEquals(op2.physicalid, pid(nav.getExecPreAssignedResourceLinkSourceListFromTarget(ctx, Arrays.asList(remote)).get(0).get(0)));

        assertEquals(LinkOutputAndErrorInfo.status.succeeded,
                auth.deleteExecPreAssignedResourceLinks(ctx, Arrays.asList(execOp)).get(0).getStatusValue());
        // After deletion the operation's target entry is null.
        assertNull(nav.getExecPreAssignedResourceLinkTargetListFromSource(ctx, Arrays.asList(execOp), new boolean[] { false, false }).get(0));
    }

    @Test
    void wrongScopesAndResourcesAreRefused() throws Exception {
        INavBusObject workPlan = bus(db.createObject("MyWorkPlan", "wp1", "A", "vplm", ""));
        // The first two calls are refused with invalidArg: a work center as context target, then
        // an organization as the source.
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg,
                auth.createPreAssignedRscContextLink(ctx, Arrays.asList(workPlan), Arrays.asList(workCenter)).get(0).getStatus());
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg,
                auth.createPreAssignedRscContextLink(ctx, Arrays.asList(organization), Arrays.asList(organization)).get(0).getStatus());
        // Navigation from a work center as context target throws, instead of returning an empty
        // list.
        assertThrows(CommonWebException.class, () -> nav.getPreAssignedContextSourceList(ctx, Arrays.asList(workCenter)));
        // Deleting where no context link exists gives noExistingScope.
        assertEquals(ScopeLinkOutputInfo.errorStatus.noExistingScope,
                auth.deletePreAssignedRscContextLink(ctx, Arrays.asList(workPlan)).get(0).getStatus());
        // None of the refused calls above left a path behind.
        assertTrue(db.paths().isEmpty());
    }

    @Test
    void resourceLinkOnAHeaderOperationPathIsDeletedThroughTheProvider() throws Exception {
        // These types are declared only in tests that need header operation instances and resource
        // links.
        db.declareType("DELLmiHeaderOperationInstance", null);
        db.declareType("AllocatedResourceLink", "PLMConnection");
        StandInDatabase.Obj wp = db.createObject("MyWorkPlan", "wp1", "A", "vplm", "");
        auth.createNewPreAssignedRscContextLink(ctx, Arrays.asList(bus(wp)), Arrays.asList((IUniversalNavBus) organization));
        // The header is a relationship from the work plan to an operation. Its id is wrapped as a
        // connection and forms a path of length one for the resource link.
        StandInDatabase.Rel header = db.connect("DELLmiHeaderOperationInstance", wp.id, db.createObject("MyExecOperation", "op1", "A", "vplm", "").id);
        INavBusObject link = (INavBusObject) auth.createPreAssignedResourceLink(ctx, Arrays.asList(Arrays.asList((INavBusConnection) StandInNav.bus(header.id))),
                Arrays.asList(workCenter), null, null).get(0).getConnection();
        // new boolean[2] passes two false flags. The link's source path holds the header
        // connection.
        assertEquals(header.id, pid((INavBus) nav.getPreAssignedResourceLinkSourceList(ctx, Arrays.asList(link), new boolean[2])
                .get(0).getPointedObjects().get(0).get(0)));

        LinkOutputAndErrorInfo out = auth.deletePreAssignedResourceLinks(ctx, Arrays.asList(link)).get(0);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.getStatusValue());
        // The deletion result reports the header as the implementing instance, and the link object
        // can no longer be found.
        assertEquals(header.id, pid((INavBus) out.getImplementingInstance().get(0)));
        assertNull(db.find(pid(link)));
    }

    /** A link moved onto a path that already holds one is not copied, so it is kept. */
    @Test
    void aLinkNotMovedOntoAPathThatHasOneIsKept() throws Exception {
        db.declareType("DELLmiHeaderOperationInstance", null);
        db.declareType("AllocatedResourceLink", "PLMConnection");
        StandInDatabase.Obj wp = db.createObject("MyWorkPlan", "wp1", "A", "vplm", "");
        INavBusObject workPlan = bus(wp);
        auth.createNewPreAssignedRscContextLink(ctx, Arrays.asList(workPlan), Arrays.asList((IUniversalNavBus) organization));
        INavBusConnection[] headers = new INavBusConnection[2];
        INavBusObject[] links = new INavBusObject[2];
        // Each of the two header instances gets its own resource link to the same work center.
        for (int i = 0; i < 2; i++) {
            headers[i] = (INavBusConnection) StandInNav.bus(db.connect("DELLmiHeaderOperationInstance", wp.id,
                    db.createObject("MyExecOperation", "op" + i, "A", "vplm", "").id).id);
            links[i] = (INavBusObject) auth.createPreAssignedResourceLink(ctx, Arrays.asList(Arrays.asList(headers[i])),
                    Arrays.asList(workCenter), null, null).get(0).getConnection();
        }

        // links[0] is cloned onto the path of headers[1], which already holds links[1], with the
        // work plan as scope and the flag set to true.
        LinkOutputAndErrorInfo out = auth.clonePreAssignedResourceLink(ctx, links[0], Arrays.asList(headers[1]), workPlan, true);
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved, out.getStatusValue());
        assertTrue(db.find(pid(links[0])) != null, "the link that was not moved is kept");
    }
}
