/*
 * Exercises the process historization link services end to end against StandInDatabase. Each test
 * builds process objects through the object helper, uses the authoring side to create, associate,
 * dissociate or delete links, and uses the navigation side to read them back from either end.
 * setUp resets the database and declares the type chain HistorizationLinkRefRef, PLMHistoLinkCnx,
 * PLMConnection, with MyProcess under DELLmiAbstractProductionEntity, before connecting the
 * context, so every test starts empty and the services can tell production entities from other
 * types. Results are compared by physical id through pid rather than by object identity.
 */
package com.lanvebex.vplm.ProcessHistoLinkManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.implementation.HistorizationLinkRefRefAuth;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkAuthItf;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkNavItf;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.services.ProcessHistorizationLinkProvider;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part056HistorizationLinkTest {
    /**
     * Connected session used by the helpers and tests; setUp rebuilds it before each test.
     */
    private Context ctx;

    /**
     * Reads the physical id of any bus that implements IOxIdentifiable; a value of another type
     * fails with ClassCastException.
     */
    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    /**
     * Creates a revision A object of the given type and wraps its physical id and type in a
     * navigation bus object; it uses ctx, so it can run only after setUp has connected.
     */
    private INavBusObject object(String type, String name) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, name, "A", "vplm", "");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @BeforeEach
    void setUp() throws Exception {
        // The reset comes first so that objects and links left by an earlier test can neither
        // satisfy nor block this test's duplicate and existence checks.
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("HistorizationLinkRefRef", "PLMHistoLinkCnx");
        db.declareType("PLMHistoLinkCnx", "PLMConnection");
        // MyProcess is the only type declared under DELLmiAbstractProductionEntity, and the
        // refusal test relies on MyPart having no such parent.
        db.declareType("MyProcess", "DELLmiAbstractProductionEntity");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void historizationLinkIsCreatedNavigatedFromBothEndsAndDeleted() throws Exception {
        INavBusObject oldRev = object("MyProcess", "p1");
        INavBusObject newRev = object("MyProcess", "p2");
        IProcessHistorizationLinkAuthItf auth = ProcessHistorizationLinkProvider.getProcessHistorizationLinkAuthItf();
        IProcessHistorizationLinkNavItf nav = ProcessHistorizationLinkProvider.getProcessHistorizationLinknavItf();

        // The new revision is passed as source and the old one as target, which is the direction
        // the navigation checks below assume.
        ScopeLinkOutputInfo created = auth.createHistorizationLink(ctx, newRev, oldRev);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, created.getErrorStatusValue());
        // Creating the same pair again reports SLAlreadyExistingSolved instead of adding a second
        // link, which is why the target list below has exactly one entry.
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, auth.createHistorizationLink(ctx, newRev, oldRev).getErrorStatusValue());

        // The result holds one list per input reference, so get(0) is the list for newRev; the
        // three flags are all passed as false.
        List<LinkRelationInformation> targets = nav.getTargetReferenceFromSourceReference(ctx, Arrays.asList(newRev), new boolean[] { false, false, false }).get(0);
        assertEquals(1, targets.size());
        // Each LinkRelationInformation carries nested lists of pointed objects, and the first
        // element of the first list is the old revision.
        assertEquals(pid(oldRev), pid(targets.get(0).getPointedObjects().get(0).get(0)));
        List<INavBusObject> sources = nav.getSourceReferenceFromTargetReference(ctx, Arrays.asList(oldRev)).get(0);
        assertEquals(Arrays.asList(pid(newRev)), Arrays.asList(pid(sources.get(0))));

        // The delete succeeds once; after it, navigation from the old revision is empty and a
        // second delete of the same pair reports noExistingScope.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.deleteHistorizationLink(ctx, newRev, oldRev).getErrorStatusValue());
        assertTrue(nav.getSourceReferenceFromTargetReference(ctx, Arrays.asList(oldRev)).get(0).isEmpty());
        assertEquals(ScopeLinkOutputInfo.errorStatus.noExistingScope, auth.deleteHistorizationLink(ctx, newRev, oldRev).getErrorStatusValue());
    }

    @Test
    void implementingReferencesAreAssociatedDissociatedAndBrokenLinksDeleted() throws Exception {
        INavBusObject implemented = object("MyProcess", "old");
        INavBusObject first = object("MyProcess", "new1");
        INavBusObject second = object("MyProcess", "new2");
        // The class is instantiated directly. Its batched methods take one implemented reference
        // per entry of the first list and the matching list of implementing references in the
        // second list.
        HistorizationLinkRefRefAuth auth = new HistorizationLinkRefRefAuth();

        // One implemented reference with two implementing references: get(0) selects the results
        // for the implemented reference, and out holds one status per implementing reference.
        List<ScopeLinkOutputInfo> out = auth.associateImplementingReferencesToImplementedReferences(ctx, Arrays.asList(implemented),
                Arrays.asList(Arrays.asList(first, second))).get(0);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(0).getErrorStatusValue());
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(1).getErrorStatusValue());
        // an implementing reference that already has a link gets no second one, whatever its target
        INavBusObject other = object("MyProcess", "other");
        // The target here is a fresh object, so the refusal comes from the link that first already
        // has, not from a repeated pair.
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, auth.associateImplementingReferencesToImplementedReferences(ctx,
                Arrays.asList(other), Arrays.asList(Arrays.asList(first))).get(0).get(0).getErrorStatusValue());
        // Still two sources, which confirms that the refused call added nothing.
        assertEquals(2, auth.getSourceReferenceFromTargetReference(ctx, Arrays.asList(implemented)).get(0).size());

        // Dissociating first removes only its own link, so second stays as the single source of
        // implemented.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.dissociateImplementingReferenceFromImplementedReference(ctx,
                Arrays.asList(implemented), Arrays.asList(Arrays.asList(first))).get(0).get(0).getErrorStatusValue());
        List<INavBusObject> left = auth.getSourceReferenceFromTargetReference(ctx, Arrays.asList(implemented)).get(0);
        assertEquals(Arrays.asList(pid(second)), Arrays.asList(pid(left.get(0))));

        // the implemented reference is gone: the link of the second one is broken
        IProcessHistorizationLinkAuthItf process = ProcessHistorizationLinkProvider.getProcessHistorizationLinkAuthItf();
        // While the target still exists, the link of second is not broken, so there is nothing to
        // delete and the status is noExistingScope.
        assertEquals(ScopeLinkOutputInfo.errorStatus.noExistingScope, process.deleteBrokenHistorizationLink(ctx, second).getErrorStatusValue());
        // Removing the target object straight from the database is what turns the link of second
        // into a broken one.
        StandInDatabase.get().removeObject(pid(implemented));
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, process.deleteBrokenHistorizationLink(ctx, second).getErrorStatusValue());
        assertTrue(auth.getHistorizationLinksFromSourceReference(ctx, second).isEmpty());
    }

    @Test
    void linksAreRefusedOutsideProductionEntitiesToItselfAndForMismatchedLists() throws Exception {
        INavBusObject process = object("MyProcess", "p");
        INavBusObject part = object("MyPart", "q");
        IProcessHistorizationLinkAuthItf auth = ProcessHistorizationLinkProvider.getProcessHistorizationLinkAuthItf();
        // MyPart is not a production entity, so a link to it and a broken-link cleanup on it both
        // return invalidArg rather than throwing.
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, auth.createHistorizationLink(ctx, process, part).getErrorStatusValue());
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, auth.deleteBrokenHistorizationLink(ctx, part).getErrorStatusValue());
        // A link from an object to itself is also refused with invalidArg.
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, auth.createHistorizationLink(ctx, process, process).getErrorStatusValue());
        // Mismatched list sizes (one implemented reference and no implementing lists) throw
        // CommonWebException instead of returning a status.
        assertThrows(CommonWebException.class, () -> new HistorizationLinkRefRefAuth().associateImplementingReferencesToImplementedReferences(ctx,
                Arrays.asList(process), Arrays.asList()));
    }
}
