/*
 * Exercises the common implement-link services on a database that is reset before each test. The
 * fixture is a line system with a weld operation under it, and a manufacturing function car with a
 * door under it, each joined by an instance. Scope links between references, implement links
 * between instance paths, and partial scope links from header operations are authored through one
 * interface and read back through another, both taken from the same provider and the same context.
 * Objects are compared by physical id rather than by Java identity, because each lookup returns
 * new bus objects.
 */
package com.lanvebex.vplm.ImplLinkManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkPatterns;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part044CommonImplementLinkTest {
    StandInDatabase db;
    Context ctx;
    IPLMDictionaryPublicClassItf mfg;
    /**
     * The two sides of every link in these tests: system owns operation through opInst, and mbom
     * owns part through partInst.
     */
    INavBusObject system, operation, mbom, part;
    INavBusConnection opInst, partInst;

    @BeforeEach
    void setUp() throws Exception {
        // Each test starts from an empty database, so declared types, objects and links from other
        // tests never show up in navigation.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair is a type and its parent type, and the pattern and type checks follow this
        // inheritance; for example, a type declared later under DELLmiGeneralSystemReference
        // counts as a system.
        for (String[] t : new String[][] { { "MfgProductionPlanning", "RFLPLMImplementConnection" },
                { "DELLmiGeneralSystemReference", "PLMCoreReference" }, { "DELLmiOperationPPRReference", "PLMCoreReference" },
                { "DELFmiFunctionReference", "PLMCoreReference" }, { "DELLmiOperationPPRInstance", "PLMInstance" },
                { "DELFmiFunctionInstance", "PLMInstance" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        // The dictionary class of the connection type, passed to the scope, implement-link and
        // lookup calls to name the kind of link to create or look for.
        mfg = new IPLMDictionaryPublicFactory().getDictionary().getClass(ctx, "MfgProductionPlanning");
        system = obj("DELLmiGeneralSystemReference", "line");
        operation = obj("DELLmiOperationPPRReference", "weld");
        mbom = obj("DELFmiFunctionReference", "car");
        part = obj("DELFmiFunctionReference", "door");
        opInst = cnx("DELLmiOperationPPRInstance", system, operation);
        partInst = cnx("DELFmiFunctionInstance", mbom, part);
    }

    /**
     * Creates an object with the fixed revision, vault and empty policy arguments used throughout,
     * then wraps its id as a navigable bus; the cast expects business objects to come back as
     * INavBusObject.
     */
    INavBusObject obj(String type, String name) throws Exception {
        return (INavBusObject) StandInNav.bus(db.createObject(type, name, "A", "vplm", "").id);
    }

    /**
     * Joins the two ends by their physical ids and wraps the new relationship; from is the owning
     * reference and to is the instantiated one.
     */
    INavBusConnection cnx(String type, INavBus from, INavBus to) throws Exception {
        return (INavBusConnection) StandInNav.bus(db.connect(type, StandInNav.pid(from), StandInNav.pid(to)).id);
    }

    /**
     * Short form of the physical id, used on both sides of every equality check.
     */
    static String pid(INavBus b) throws CommonWebException {
        return StandInNav.pid(b);
    }

    @Test
    void scopeAndImplementLinksAreCreatedNavigatedFromBothEndsAndDeleted() throws Exception {
        ICommonImplementLinkAuthoringItf auth = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        ICommonImplementLinkNavigationItf nav = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

        // One system and one mbom give one result, so status and link are read at index 0; the
        // same link is then reached from the implementing end and from the implemented end.
        List<ScopeLinkOutputInfo> scopes = auth.createScopeLinks(ctx, mfg, Arrays.asList(system), Arrays.asList(mbom), false);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, scopes.get(0).getStatus());
        INavBusObject scope = (INavBusObject) scopes.get(0).getLink();
        assertEquals(pid(scope), pid(nav.getImplLinksFromImplementingReference(ctx, mfg, system).get(0)));
        assertEquals(pid(scope), pid(nav.getImplLinksFromImplementedReference(ctx, mfg, mbom).get(0)));
        // the same scope again is solved by the existing one
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved,
                auth.createScopeLinks(ctx, mfg, Arrays.asList(system), Arrays.asList(mbom), false).get(0).getStatus());

        // Each inner list is one path of instances; the outer lists pair each implementing path
        // with the implemented path at the same index.
        List<LinkOutputAndErrorInfo> links = auth.createImplementLinks(ctx, mfg, Arrays.asList(Arrays.asList(opInst)),
                Arrays.asList(Arrays.asList(partInst)));
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, links.get(0).getStatusValue());
        INavBusObject link = (INavBusObject) links.get(0).getConnection();
        assertEquals(pid(link), pid(nav.getImplLinksFromPathOfInstancesImplementing(ctx, mfg, Arrays.asList(opInst)).get(0)));
        assertEquals(pid(link), pid(nav.getImplLinksFromPathOfInstancesImplemented(ctx, mfg, Arrays.asList(partInst)).get(0)));
        // All three flags are false; pointed objects come as a list of paths, so get(0).get(0) is
        // the first instance of the first path.
        LinkRelationInformation implemented = nav.getImplementedFromListOfLinks(ctx, Arrays.asList(link), new boolean[3]).get(0);
        assertEquals(pid(partInst), pid(implemented.getPointedObjects().get(0).get(0)));
        // hoodInst is a second instance under mbom; reconnecting moves the implemented end of the
        // existing link to it, and reading it again shows hood instead of door.
        INavBusConnection hoodInst = cnx("DELFmiFunctionInstance", mbom, obj("DELFmiFunctionReference", "hood"));
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.reconnectImplementLinkTargets(ctx, Arrays.asList(link),
                Arrays.asList(Arrays.asList((INavBus) hoodInst))).get(0).getStatusValue());
        assertEquals(pid(hoodInst), pid(nav.getImplementedFromListOfLinks(ctx, Arrays.asList(link), new boolean[3]).get(0).getPointedObjects().get(0).get(0)));

        // The implement link is deleted before the scope, and each deletion is confirmed by an
        // empty lookup from one of its ends.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.deleteImplementConnection(ctx, link).getStatusValue());
        assertTrue(nav.getImplLinksFromPathOfInstancesImplementing(ctx, mfg, Arrays.asList(opInst)).isEmpty());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.deleteImplementConnection(ctx, scope).getStatusValue());
        assertTrue(nav.getImplLinksFromImplementedReference(ctx, mfg, mbom).isEmpty());
    }

    @Test
    void implementingSideIsThePathOfInstancesWithItsStamp() throws Exception {
        ICommonImplementLinkAuthoringItf auth = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        ICommonImplementLinkNavigationItf nav = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        auth.createScopeLinks(ctx, mfg, Arrays.asList(system), Arrays.asList(mbom), false);
        INavBusObject link = (INavBusObject) auth.createImplementLinks(ctx, mfg, Arrays.asList(Arrays.asList(opInst)),
                Arrays.asList(Arrays.asList(partInst))).get(0).getConnection();
        // The scope is made first, as in the test above; with these flags the result also carries
        // one synchronization status per pointed path, true right after creation.
        LinkRelationInformation implementing = nav.getImplementingFromListOfLinks(ctx, Arrays.asList(link), new boolean[] { true, true, false }).get(0);
        assertEquals(pid(opInst), pid(implementing.getPointedObjects().get(0).get(0)));
        assertEquals(Arrays.asList(true), implementing.getStatusIsSynchronized());
        // The stored relationship record is edited directly, so the next read compares the link
        // with the changed instance without any service call in between.
        db.findRel(pid(opInst)).attributes.put("updatestamp", "2"); // the instance changed after the link was made
        assertEquals(Arrays.asList(false), nav.getImplementingFromListOfLinks(ctx, Arrays.asList(link), new boolean[] { true, true, false })
                .get(0).getStatusIsSynchronized());
    }

    @Test
    void partialScopeIsASemanticRelationOnTheHeaderOperation() throws Exception {
        // Partial scopes start from a header operation; Installation is declared under
        // DELFmiFunctionReference, so kit is taken as a function target.
        db.declareType("DELLmiHeaderOperationReference", "PLMCoreReference");
        db.declareType("Installation", "DELFmiFunctionReference");
        INavBusObject header = obj("DELLmiHeaderOperationReference", "header");
        INavBusObject kit = obj("Installation", "kit");
        INavBusConnection kitInst = cnx("DELFmiFunctionInstance", mbom, kit);
        ICommonImplementLinkAuthoringItf auth = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        // The third list gives kit's instance under mbom; navigation returns that instance first
        // and kit second in the same path, marks the scope as partial and gives it a non-empty
        // symbolic id.
        List<ScopeLinkOutputInfo> out = auth.createPartialScopeLinks(ctx, Arrays.asList(header), Arrays.asList(kit),
                Arrays.asList(kitInst), false);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(0).getStatus());
        LinkRelationInformation info = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf()
                .getPartialScopedFromListOfReferences(ctx, Arrays.asList(header), new boolean[] { true, false, false }).get(0);
        assertEquals(Arrays.asList(pid(kitInst), pid(kit)),
                Arrays.asList(pid(info.getPointedObjects().get(0).get(0)), pid(info.getPointedObjects().get(0).get(1))));
        assertEquals(LinkRelationInformation.TypeOfScope.PartialScope, info.getTypeOfScope());
        assertFalse(info.getSymbolicIDs().get(0).isEmpty());
    }

    @Test
    void eachHeaderOperationGetsAndReadsItsOwnPartialScope() throws Exception {
        db.declareType("DELLmiHeaderOperationReference", "PLMCoreReference");
        INavBusObject first = obj("DELLmiHeaderOperationReference", "first");
        INavBusObject second = obj("DELLmiHeaderOperationReference", "second");
        INavBusObject third = obj("DELLmiHeaderOperationReference", "third");
        ICommonImplementLinkAuthoringItf auth = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        // The first header operation now scopes part; a null instance is allowed when no instance
        // path is given.
        auth.createPartialScopeLinks(ctx, Arrays.asList(first), Arrays.asList(part), Arrays.asList((INavBusConnection) null), false);
        // the scope of the first header operation is no scope of the second
        List<ScopeLinkOutputInfo> out = auth.createPartialScopeLinks(ctx, Arrays.asList(first, second, third), Arrays.asList(part, part, mbom),
                Arrays.asList((INavBusConnection) null, null, null), false);
        // Statuses by position: first to part already exists and is reused, second to part is
        // created even though first already scopes part, and third to mbom is new.
        assertEquals(Arrays.asList(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, ScopeLinkOutputInfo.errorStatus.ok,
                ScopeLinkOutputInfo.errorStatus.ok), Arrays.asList(out.get(0).getStatus(), out.get(1).getStatus(), out.get(2).getStatus()));
        // scopes of the same scope value, here the default empty one, stay apart
        for (StandInDatabase.PathRec path : db.paths())
            path.attributes.keySet().removeIf(name -> name.endsWith("V_SymbolicIDForScope"));
        // Even after the symbolic-id attributes are removed from every stored path, second and
        // third each read back only their own target, part and mbom.
        List<LinkRelationInformation> infos = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf()
                .getPartialScopedFromListOfReferences(ctx, Arrays.asList(second, third), new boolean[3]);
        assertEquals(Arrays.asList(pid(part), pid(mbom)), Arrays.asList(pid(infos.get(0).getPointedObjects().get(0).get(0)),
                pid(infos.get(1).getPointedObjects().get(0).get(0))));
    }

    @Test
    void patternsFollowTheTableAndTypeInheritance() throws Exception {
        // MyLine inherits from the system type, so the line-to-function pattern is authorized
        // through its parent; the reversed pair is not, and a null class throws instead of
        // returning false.
        db.declareType("MyLine", "DELLmiGeneralSystemReference");
        IPLMDictionaryPublicClassItf line = new IPLMDictionaryPublicClassItf("MyLine");
        IPLMDictionaryPublicClassItf function = new IPLMDictionaryPublicClassItf("DELFmiFunctionReference");
        assertTrue(CommonImplementLinkPatterns.isPatternAuthorizedForMfg(ctx, line, function));
        assertFalse(CommonImplementLinkPatterns.isPatternAuthorizedForMfg(ctx, function, line));
        assertThrows(CommonWebException.class, () -> CommonImplementLinkPatterns.isPatternAuthorizedForMfg(ctx, null, function));
        // a scope against the table is refused and creates nothing
        int before = db.objects().size();
        assertEquals(ScopeLinkOutputInfo.errorStatus.patternNOTAuthorized, CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf()
                .createScopeLinks(ctx, mfg, Arrays.asList(mbom), Arrays.asList(system), false).get(0).getStatus());
        assertEquals(before, db.objects().size());
    }
}
