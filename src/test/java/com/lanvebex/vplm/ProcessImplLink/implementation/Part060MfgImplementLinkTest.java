/*
 * Exercises the manufacturing implement link services, the scope links they depend on and usage
 * points on service scopes. setUp resets StandInDatabase, declares the process, function, work
 * order and exec operation types, and builds two small trees that every test shares: system
 * holding operation through opInst, and mbom holding part through partInst. A test first creates a
 * scope link between a process-side reference and a function reference, then creates implement
 * links between instance paths under those two roots, and checks creation, navigation, usage
 * settings and deletion through the providers. The work order tests show that an implement link is
 * refused with noExistingScope until the work order above the exec operation carries a scope.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLink.services.DelImplLinkProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtMultiUsagePointAuthProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtMultiUsagePointNavProvider;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointLinkInfo;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointOutputInfo;
import com.lanvebex.vplm.ProcessImplLink.services.IVPLMWorkOrderImplLinkAndScopeMngtProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtUsagePointServiceAuthoringProvicer;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtUsagePointServiceNavigationProvicer;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointAuthItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointNavItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IVPLMWorkOrderImplLinkAndScopeMngt;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part060MfgImplementLinkTest {
    /**
     * Database handle taken in setUp right after the reset; obj and cnx write through it.
     */
    StandInDatabase db;
    Context ctx;
    /**
     * Fixture objects rebuilt before each test: system and operation form the process side, and
     * mbom and part form the function side.
     */
    INavBusObject system, operation, mbom, part;
    /**
     * Instance connections of the two fixture trees; each one is used as a one-element path.
     */
    INavBusConnection opInst, partInst;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair declares a type and its parent. MfgProductionPlanning under
        // RFLPLMImplementConnection is the implement link type that the first test looks up by
        // name.
        for (String[] t : new String[][] { { "MfgProductionPlanning", "RFLPLMImplementConnection" },
                { "DELLmiGeneralSystemReference", "PLMCoreReference" }, { "DELLmiOperationPPRReference", "PLMCoreReference" },
                { "DELFmiFunctionReference", "PLMCoreReference" }, { "DELLmiOperationPPRInstance", "PLMInstance" },
                { "DELFmiFunctionInstance", "PLMInstance" }, { "DELLmiWorkOrderReference", "PLMCoreReference" },
                { "DELLmiExecHeaderOperationReference", "PLMCoreReference" }, { "DELLmiExecHeaderOperationInstance", "PLMInstance" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        system = obj("DELLmiGeneralSystemReference", "line");
        operation = obj("DELLmiOperationPPRReference", "weld");
        mbom = obj("DELFmiFunctionReference", "car");
        part = obj("DELFmiFunctionReference", "door");
        opInst = cnx("DELLmiOperationPPRInstance", system, operation);
        partInst = cnx("DELFmiFunctionInstance", mbom, part);
    }

    /**
     * Creates a revision A object and returns the navigation bus that StandInNav builds from its
     * id.
     */
    INavBusObject obj(String type, String name) throws Exception {
        return (INavBusObject) StandInNav.bus(db.createObject(type, name, "A", "vplm", "").id);
    }

    /**
     * Connects two existing buses by physical id with a relation of the given type and returns
     * that relation as a connection bus.
     */
    INavBusConnection cnx(String type, INavBus from, INavBus to) throws Exception {
        return (INavBusConnection) StandInNav.bus(db.connect(type, StandInNav.pid(from), StandInNav.pid(to)).id);
    }

    static String pid(INavBus b) throws CommonWebException {
        return StandInNav.pid(b);
    }

    @Test
    void implementLinkUnderAScopeIsDeletedByItsPaths() throws Exception {
        IDelImplementLinkAuthoringItf del = DelImplLinkProvider.getDelImplLinkAuthItf();
        // An implement link needs a scope between the two roots first; the last argument is passed
        // as false.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, del.createScopeLink(ctx, system, mbom, false).getStatus());
        // Paths are lists of lists: one path per link, each path holding the instances below the
        // scoped root, here of length one.
        List<List<INavBusConnection>> implementing = Arrays.asList(Arrays.asList(opInst));
        List<List<INavBusConnection>> implemented = Arrays.asList(Arrays.asList(partInst));
        // One pair of paths gives one result, read with get(0).
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, del.createImplementLinks(ctx, implementing, implemented).get(0).getStatusValue());

        // Deleting by the same paths removes the link, so navigation from the implementing path no
        // longer finds it.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, del.deleteImplementLinks(ctx, implementing, implemented).get(0).getStatusValue());
        // The implement link class is fetched from the dictionary by name, which limits the
        // navigation to links of that type.
        assertTrue(CommonImplementLinkProvider.getCommonImplementLinkNavigationItf().getImplLinksFromPathOfInstancesImplementing(ctx,
                new IPLMDictionaryPublicFactory().getDictionary().getClass(ctx, "MfgProductionPlanning"), Arrays.asList(opInst)).isEmpty());
        // nothing left to delete on these paths
        assertEquals(LinkOutputAndErrorInfo.status.noIL, del.deleteImplementLinks(ctx, implementing, implemented).get(0).getStatusValue());
        // Path lists of different sizes throw rather than returning a status.
        assertThrows(CommonWebException.class, () -> del.deleteImplementLinks(ctx, implementing, Collections.emptyList()));
        // The scope is deleted last, after its implement link is gone.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, del.deleteScopeLink(ctx, system, mbom).getStatus());
    }

    @Test
    void theUsageOfAnImplementLinkBetweenOccurrencesIsSet() throws Exception {
        IDelImplementLinkAuthoringItf del = DelImplLinkProvider.getDelImplLinkAuthItf();
        del.createScopeLink(ctx, system, mbom, false);
        // The created connection is read as a bus object so that the usage extension can be added
        // to it.
        INavBusObject link = (INavBusObject) del.createImplementLinks(ctx, Arrays.asList(Arrays.asList(opInst)),
                Arrays.asList(Arrays.asList(partInst))).get(0).getConnection();
        // The extension ImplementLinkUsageFamily is declared, with null as first argument, before
        // it is added to the link.
        db.declareExtension(null, "ImplementLinkUsageFamily");
        // The extension is added before setImplLinkUsage is called, and getImplLinkUsage then
        // reads back Handle.
        del.addImplementLinkUsageExt(ctx, link);
        del.setImplLinkUsage(ctx, link, IDelImplementLinkAuthoringItf.ImplLinkUsageEnum.Handle);
        assertEquals(IDelImplementLinkAuthoringItf.ImplLinkUsageEnum.Handle, del.getImplLinkUsage(ctx, link));
    }

    @Test
    void usagePointIsSetOnAServiceScopeAndFoundFromItsTarget() throws Exception {
        // The service plan and service create types are declared only in the tests that need them.
        db.declareType("DELLmiServiceWorkPlanSystemReference", "PLMCoreReference");
        db.declareType("DELFmiFunctionPPRServiceCreateReference", "DELFmiFunctionReference");
        INavBusObject servicePlan = obj("DELLmiServiceWorkPlanSystemReference", "service plan");
        INavBusObject service = obj("DELFmiFunctionPPRServiceCreateReference", "service");
        // kitInst lies under the scoped service, so it forms a valid usage point path; opInst lies
        // under system and does not.
        INavBusConnection kitInst = cnx("DELFmiFunctionInstance", service, obj("DELFmiFunctionPPRServiceCreateReference", "kit"));
        ScopeLinkOutputInfo scope = DelImplLinkProvider.getDelImplLinkAuthItf().createScopeLink(ctx, servicePlan, service, false);
        // The usage point is set on the scope link itself, taken from the creation result.
        INavBusObject scopeLink = (INavBusObject) scope.getLink();
        // the usage point path must start under the scoped object
        assertThrows(CommonWebException.class, () -> ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf()
                .setUsagePointTarget(ctx, scopeLink, Arrays.asList(opInst)));
        // A path that starts under the service is accepted with status ok.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf()
                .setUsagePointTarget(ctx, scopeLink, Arrays.asList(kitInst)).getStatus());
        // Navigation takes a list of paths and returns one list of scope links per path, so
        // get(0).get(0) is the scope found for the kitInst path.
        List<List<INavBusObject>> scopes = ScopeAtUsagePointServiceNavigationProvicer.getScopeAtUsagePointServiceNavigationItf()
                .getScopeConnectionFromUsagePointTarget(ctx, Arrays.asList(Arrays.asList(kitInst)));
        assertEquals(pid(scopeLink), pid(scopes.get(0).get(0)));
        // After unsetUsagePointTarget, the same path finds no scope.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf()
                .unsetUsagePointTarget(ctx, scopeLink).getStatus());
        assertTrue(ScopeAtUsagePointServiceNavigationProvicer.getScopeAtUsagePointServiceNavigationItf()
                .getScopeConnectionFromUsagePointTarget(ctx, Arrays.asList(Arrays.asList(kitInst))).get(0).isEmpty());
    }

    @Test
    void implementLinkIsAssignedToAMultiUsagePointAndFoundFromIt() throws Exception {
        db.declareType("DELLmiServiceWorkPlanSystemReference", "PLMCoreReference");
        db.declareType("DELFmiFunctionPPRServiceCreateReference", "DELFmiFunctionReference");
        INavBusObject servicePlan = obj("DELLmiServiceWorkPlanSystemReference", "service plan");
        INavBusObject service = obj("DELFmiFunctionPPRServiceCreateReference", "service");
        INavBusConnection kitInst = cnx("DELFmiFunctionInstance", service, obj("DELFmiFunctionPPRServiceCreateReference", "kit"));
        // checkInst places the fixture operation under the service plan, so it can implement below
        // the service scope.
        INavBusConnection checkInst = cnx("DELLmiOperationPPRInstance", servicePlan, operation);
        IDelImplementLinkAuthoringItf del = DelImplLinkProvider.getDelImplLinkAuthItf();
        INavBusObject scope = (INavBusObject) del.createScopeLink(ctx, servicePlan, service, false).getLink();
        IScopeAtMultiUsagePointAuthItf auth = ScopeAtMultiUsagePointAuthProvider.getScopeAtMultiUsagePointServiceAuthItf();
        IScopeAtMultiUsagePointNavItf nav = ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
        // One usage point, given as a single path with one instance.
        List<List<INavBusConnection>> usagePoint = Arrays.asList(Arrays.asList(kitInst));
        // The first set returns createOK and a repeat returns UPAlreadyExisting, so a usage point
        // is stored once per scope.
        assertEquals(UsagePointOutputInfo.errorStatus.createOK, auth.setUsagePointTargets(ctx, scope, usagePoint).get(0).getErrorStatus());
        assertEquals(UsagePointOutputInfo.errorStatus.UPAlreadyExisting, auth.setUsagePointTargets(ctx, scope, usagePoint).get(0).getErrorStatus());
        // The targets of the scope, read with two false flags, give one UsagePointLinkInfo whose
        // first pointed object is kitInst.
        UsagePointLinkInfo info = nav.getUsagePointTargets(ctx, Arrays.asList(scope), new boolean[] { false, false }).get(0).get(0);
        assertEquals(pid(kitInst), pid(info.getPointedObjects().get(0)));

        // The implement link targets the usage point path itself and is then assigned to that
        // usage point on the scope.
        INavBusObject link = (INavBusObject) del.createImplementLinks(ctx, Arrays.asList(Arrays.asList(checkInst)), usagePoint).get(0).getConnection();
        auth.assignImplementLinkToManyUsagePoints(ctx, scope, link, usagePoint);
        // a second implement link of the process, assigned to no usage point
        INavBusObject loose = (INavBusObject) del.createImplementLinks(ctx, Arrays.asList(Arrays.asList(cnx("DELLmiOperationPPRInstance", servicePlan,
                obj("DELLmiOperationPPRReference", "paint")))), usagePoint).get(0).getConnection();
        List<List<UsagePointLinkInfo>> fromLinks = nav.getUsagePointsFromImplementLinks(ctx, Arrays.asList(link, loose));
        // The assigned link is matched to its usage point by symbolic id.
        assertEquals(info.getSymbolicID(), fromLinks.get(0).get(0).getSymbolicID());
        assertTrue(fromLinks.get(1).isEmpty());
        // The lookup by scope and by usage point returns results per scope and per path; here only
        // the assigned link is found.
        List<INavBusObject> onUsagePoint = nav.getImplementLinksFromUsagePoints(ctx, Arrays.asList(scope), Arrays.asList(usagePoint)).get(0).get(0);
        assertEquals(1, onUsagePoint.size());
        assertEquals(pid(link), pid(onUsagePoint.get(0)));
        // Unassigning takes the link off the usage point, so the same lookup is then empty.
        auth.unassignImplementLinkFromManyUsagePoints(ctx, scope, link, usagePoint, false);
        assertTrue(nav.getImplementLinksFromUsagePoints(ctx, Arrays.asList(scope), Arrays.asList(usagePoint)).get(0).get(0).isEmpty());
        // With no implement link left on it, the usage point is unset with deleteOKNoILImpacts,
        // and the scope has no targets left.
        assertEquals(UsagePointOutputInfo.errorStatus.deleteOKNoILImpacts, auth.unsetUsagePointTargets(ctx, scope, usagePoint).get(0).getErrorStatus());
        assertTrue(nav.getUsagePointTargets(ctx, Arrays.asList(scope), new boolean[] { false, false }).get(0).isEmpty());
    }

    @Test
    void workOrderImplementLinkNeedsAScopeOnTheWorkOrder() throws Exception {
        INavBusObject workOrder = obj("DELLmiWorkOrderReference", "wo");
        INavBusObject execOp = obj("DELLmiExecHeaderOperationReference", "exec");
        // The exec operation is instantiated under the work order; the later test shows that an
        // exec operation without such an instance gets no scope.
        cnx("DELLmiExecHeaderOperationInstance", workOrder, execOp);
        IVPLMWorkOrderImplLinkAndScopeMngt wo = IVPLMWorkOrderImplLinkAndScopeMngtProvider.getVPLMWorkOrderImplLinkAndScopeMngtItf();
        // One target path per exec operation, here the partInst path; attrs holds one empty
        // attribute table per link.
        List<List<IUniversalNavBus>> target = Arrays.asList(Arrays.asList((IUniversalNavBus) partInst));
        List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs = Arrays.asList(new Hashtable<>());
        // Without a scope on the work order, creation reports noExistingScope.
        assertEquals(LinkOutputAndErrorInfo.status.noExistingScope,
                wo.createImplementLinks(ctx, Arrays.asList(execOp), target, attrs).get(0).getStatusValue());

        // The scope goes from the work order to the function root mbom, which holds partInst.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok,
                wo.createScopeLinks(ctx, Arrays.asList(workOrder), Arrays.asList((IUniversalNavBus) mbom)).get(0).getStatus());
        LinkOutputAndErrorInfo created = wo.createImplementLinks(ctx, Arrays.asList(execOp), target, attrs).get(0);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, created.getStatusValue());
        INavBusObject link = (INavBusObject) created.getConnection();
        // The created link is found both from the exec operation and from the target path.
        assertEquals(pid(link), pid(wo.getImplementLinksFromExecOperation(ctx, Arrays.asList(execOp)).get(0).get(0)));
        assertEquals(pid(link), pid(wo.getImplementLinksFromTarget(ctx, target).get(0).get(0)));
        // Deletion takes the link buses directly and returns one status per link.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, wo.deleteImplementLinks(ctx, Arrays.asList(link)).get(0).getStatusValue());
        assertTrue(wo.getImplementLinksFromExecOperation(ctx, Arrays.asList(execOp)).get(0).isEmpty());
    }

    @Test
    void anOperationWithoutWorkOrderDoesNotTakeAnotherOnesScope() throws Exception {
        INavBusObject workOrder = obj("DELLmiWorkOrderReference", "wo");
        // loose has no work order instance, so it must not use the scope of wo.
        INavBusObject loose = obj("DELLmiExecHeaderOperationReference", "loose");
        INavBusObject execOp = obj("DELLmiExecHeaderOperationReference", "exec");
        cnx("DELLmiExecHeaderOperationInstance", workOrder, execOp);
        IVPLMWorkOrderImplLinkAndScopeMngt wo = IVPLMWorkOrderImplLinkAndScopeMngtProvider.getVPLMWorkOrderImplLinkAndScopeMngtItf();
        wo.createScopeLinks(ctx, Arrays.asList(workOrder), Arrays.asList((IUniversalNavBus) mbom));
        List<IUniversalNavBus> target = Arrays.asList((IUniversalNavBus) partInst);
        // Both exec operations target the same path in one call, and the results follow input
        // order.
        List<LinkOutputAndErrorInfo> out = wo.createImplementLinks(ctx, Arrays.asList(loose, execOp), Arrays.asList(target, target),
                Arrays.asList(new Hashtable<>(), new Hashtable<>()));
        assertEquals(LinkOutputAndErrorInfo.status.noExistingScope, out.get(0).getStatusValue());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(1).getStatusValue());
        // No link was created for loose.
        assertTrue(wo.getImplementLinksFromExecOperation(ctx, Arrays.asList(loose)).get(0).isEmpty());
    }
}
