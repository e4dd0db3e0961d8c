/*
 * Exercises the capable and allocated resource interfaces: scope links, primary and exec-primary
 * capable links, preferred links, group indexes, change-over links, documents on links and cloning
 * under another operation. Before each test, setUp empties the shared StandInDatabase and declares
 * a type hierarchy. In it, the scope, candidate and change-over link types sit under
 * DELLmiCandidateResourcesCnx, and the operation type sits under DELLmiOperationReference. setUp
 * then connects a Context and creates one operation and one resource that carries the "Resource"
 * interface. Each test creates links through auth, navigates them through nav from one or both
 * ends, and compares physical ids through pid. Several tests also read link attributes straight
 * from the database.
 */
package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscAuthItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscAuthItf.StatusSetCapableRscGroupIndex;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.services.CapableAllocatedProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part016CapableResourceTest {
    private StandInDatabase db;
    private Context ctx;
    private ICapableAllocatedRscAuthItf auth;
    private ICapableAllocatedRscNavItf nav;
    private INavBusObject operation;
    private INavBusObject resource;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Each pair is a type name and its parent; DELAsmProcessCanUseCnx is declared directly
        // under PLMConnection, not under DELLmiCandidateResourcesCnx like the other link types.
        for (String[] t : new String[][] { { "DELLmiCandidateResourcesCnx", "PLMConnection" },
                { "CandidateResourceScopeLink", "DELLmiCandidateResourcesCnx" }, { "CandidateResourceLink", "DELLmiCandidateResourcesCnx" },
                { "DELAsmProcessCanUseCnx", "PLMConnection" }, { "MyOperation", "DELLmiOperationReference" },
                { "DELLmiOperationReference", "DELLmiAbstractProductionEntity" },
                { "MyResource", "VPMReference" }, { "Document", "PLMCoreReference" }, { "DELChangeOverOpeLink", "DELLmiCandidateResourcesCnx" },
                { "MyChangeOver", "DELLmiChangeOverOperationReference" }, { "MyExecHeader", "DELLmiExecHeaderOperationReference" } })
            db.declareType(t[0], t[1]);
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        auth = CapableAllocatedProvider.getCapableAndAllocatedResourceAuthItf();
        nav = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();
        operation = bus(db.createObject("MyOperation", "op1", "A", "vplm", ""));
        StandInDatabase.Obj res = db.createObject("MyResource", "robot", "A", "vplm", "");
        res.interfaces.add("Resource");
        resource = bus(res);
    }

    /**
     * This helper is an instance method because it uses ctx, so it works only after setUp has
     * connected the context; setUp assigns ctx before its first call here.
     */
    private INavBusObject bus(StandInDatabase.Obj o) throws Exception {
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    private static String pid(INavBus b) {
        return ((IOxIdentifiable) b).getOxid().getPhysicalid();
    }

    /**
     * Creates one scope link from the shared operation to the given target, with one empty
     * attribute table.
     */
    private List<ScopeLinkOutputInfo> createScope(INavBusObject target) throws Exception {
        return auth.createCapableResourceScopeLink(ctx, Arrays.asList(operation), Arrays.asList(target), Collections.emptyList(),
                Arrays.asList(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()));
    }

    @Test
    void scopeLinkIsCreatedFoundFromBothEndsAndDeleted() throws Exception {
        List<ScopeLinkOutputInfo> out = createScope(resource);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(0).getStatus());
        INavBusObject link = (INavBusObject) out.get(0).getLink();

        // The result has one inner list per input resource; the first link found from the resource
        // must be the scope link just made.
        assertEquals(pid(link), pid(nav.getCapableScopeLinkFromTargetResources(ctx, Arrays.asList(resource)).get(0).get(0)));
        // Four true flags; the change-over test uses a five-flag array whose last flag alone
        // selects change-over links, and the result is a map keyed by link type name.
        boolean[] all = { true, true, true, true };
        Map<String, List<INavBusObject>> fromOperation = nav.getAllocatedAndCapableResourceLinks(ctx, Arrays.asList(operation),
                Collections.singletonList(all)).get(0);
        assertEquals(pid(link), pid(fromOperation.get("CandidateResourceScopeLink").get(0)));
        // With all three flags false, the call is used only for the pointed objects; the first
        // object of the first path must be the resource.
        List<List<INavBus>> pointed = nav.getResourceRefORPathofInstList(ctx, Arrays.asList(link), new boolean[3]).get(0).getPointedObjects();
        assertEquals(pid(resource), pid(pointed.get(0).get(0)));
        db.find(pid(resource)).attributes.put("updatestamp", "2"); // the resource changed after the link was made
        // The same call with all three flags true reports synchronization for the link, which is
        // now false because the resource's updatestamp moved.
        assertEquals(Arrays.asList(false), nav.getResourceRefORPathofInstList(ctx, Arrays.asList(link), new boolean[] { true, true, true })
                .get(0).getStatusIsSynchronized());

        // Deleting the link returns a status object; afterwards the query from the resource gives
        // an empty inner list, and the database no longer holds the link at all.
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.deleteCapableOrAllocatedResourceLink(ctx, link).getStatus());
        assertTrue(nav.getCapableScopeLinkFromTargetResources(ctx, Arrays.asList(resource)).get(0).isEmpty());
        assertNull(db.find(pid(link)));
    }

    @Test
    void scopeLinkRulesRefuseRepeatsNonResourcesAndBadInput() throws Exception {
        // The first creation's result is not checked; it exists only so the repeated call meets an
        // existing link.
        createScope(resource);
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, createScope(resource).get(0).getStatus());
        INavBusObject notResource = bus(db.createObject("MyResource", "desk", "A", "vplm", ""));
        // A target without the "Resource" interface is refused with a status, not an exception.
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, createScope(notResource).get(0).getStatus());
        // Two targets for one operation throw, and the error code must be badInput_ErrorCode.
        CommonWebException e = assertThrows(CommonWebException.class, () -> auth.createCapableResourceScopeLink(ctx,
                Arrays.asList(operation), Arrays.asList(resource, resource), Collections.emptyList(), Collections.emptyList()));
        assertEquals(CommonWebException.badInput_ErrorCode, e.getErrorCode());
    }

    @Test
    void primaryCapableLinkWithDocumentsIsNavigatedAndDeleted() throws Exception {
        // Primary capable links take a path per operation, so the target is a one-element path
        // wrapped in a list.
        List<INavBus> target = Arrays.asList(resource);
        List<LinkOutputAndErrorInfo> out = auth.createPrimaryCapableResourceLink(ctx, Arrays.asList(operation), Arrays.asList(target),
                Collections.emptyList(), Arrays.asList(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()), null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        INavBusObject link = (INavBusObject) out.get(0).getConnection();
        // The new link is stored with the DELAsmProcessCanUseCnx type.
        assertEquals("DELAsmProcessCanUseCnx", ((IOxIdentifiable) link).getOxid().getType());

        List<List<INavBusObject>> fromResource = nav.getPrimaryLinkFromTargetResources(ctx, Arrays.asList(target));
        // The query may give more than one inner list, so the test needs only one of them to hold
        // exactly this link.
        assertTrue(fromResource.stream().anyMatch(l -> l.size() == 1 && pid(l.get(0)).equals(pid(link))));
        INavBus[] source = nav.getSourceFromLink(ctx, Arrays.asList((INavBus) link)).get(0);
        // getSourceFromLink gives an array per link, and index 1 holds the operation; index 0 is
        // not checked here.
        assertEquals(pid(operation), pid(source[1]));

        INavBusObject doc = bus(db.createObject("Document", "manual", "A", "vplm", ""));
        auth.addDocumentsToCapableRscLinks(ctx, Arrays.asList(link), Arrays.asList(Arrays.asList(doc)));
        assertEquals(pid(doc), pid(nav.getDocumentsList(ctx, Arrays.asList(link)).get(0).get(0)));
        auth.removeDocumentsToCapableRscLink(ctx, link, Arrays.asList(doc));
        // Once the document is removed, the link's document list begins with null rather than
        // being empty.
        assertNull(nav.getDocumentsList(ctx, Arrays.asList(link)).get(0).get(0));

        auth.deleteCapableOrAllocatedResourceLink(ctx, link);
        // The size check keeps allMatch from passing on an empty result, since allMatch is true
        // for an empty stream.
        assertTrue(fromResource.size() > 0 && nav.getPrimaryLinkFromTargetResources(ctx, Arrays.asList(target)).stream()
                .allMatch(List::isEmpty));
    }

    @Test
    void preferredCapableLinkIsSetOnceAndRemoved() throws Exception {
        INavBusObject scope = (INavBusObject) createScope(resource).get(0).getLink();
        // The candidate is a CandidateResourceLink object created directly in the database, not
        // through auth.
        INavBusObject candidate = bus(db.createObject("CandidateResourceLink", "c1", "", "vplm", ""));
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, auth.setPreferredToCapableRsclLink(ctx, scope, candidate).getStatus());
        assertEquals(pid(candidate), pid(nav.getPreferredToCapableRscLink(ctx, scope)));
        // Setting the same preferred link a second time reports it as already existing and solved.
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved,
                auth.setPreferredToCapableRsclLink(ctx, scope, candidate).getStatus());
        auth.deletePreferredToCapableRscLink(ctx, scope, candidate);
        assertNull(nav.getPreferredToCapableRscLink(ctx, scope));
    }

    /**
     * Each call creates a new primary capable link from the shared operation to the target and
     * returns its connection.
     */
    private INavBusObject primaryLink(INavBusObject target) throws Exception {
        return (INavBusObject) auth.createPrimaryCapableResourceLink(ctx, Arrays.asList(operation), Arrays.asList(Arrays.asList((INavBus) target)),
                Collections.emptyList(), Arrays.asList(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()), null).get(0).getConnection();
    }

    @Test
    void groupIndexMovesCapableLinksAndKeepsOnePreferredPerGroup() throws Exception {
        StandInDatabase.Obj other = db.createObject("MyResource", "press", "A", "vplm", "");
        other.interfaces.add("Resource");
        INavBusObject first = primaryLink(resource);
        INavBusObject second = primaryLink(bus(other));
        assertEquals(StatusSetCapableRscGroupIndex.SET_GROUPINDEX_OK, auth.setCapableRscGroupIndex(ctx, first, 2));
        // The first link moved into group 2 is marked preferred with the attribute value "true".
        assertEquals("true", db.find(pid(first)).attributes.get("DELAsmProcessCanUseCnx.V_IsPreferred"));
        assertEquals(StatusSetCapableRscGroupIndex.SET_GROUPINDEX_OK, auth.setCapableRscGroupIndex(ctx, second, 2));
        // The second link in the same group is not marked, so each group keeps one preferred link.
        assertEquals(null, db.find(pid(second)).attributes.get("DELAsmProcessCanUseCnx.V_IsPreferred"));
        // Moving a link to the group it is already in is reported, not repeated.
        assertEquals(StatusSetCapableRscGroupIndex.SAME_GROUPINDEX_AS_INPUT, auth.setCapableRscGroupIndex(ctx, second, 2));
        // A fresh link to the resource cannot join group 2, because the first link to that same
        // resource is already there.
        assertEquals(StatusSetCapableRscGroupIndex.RSC_ALREADY_EXISTS_IN_NEXT_GROUP, auth.setCapableRscGroupIndex(ctx, primaryLink(resource), 2));
        // Group index 0 is rejected as an invalid argument.
        assertEquals(StatusSetCapableRscGroupIndex.INVALID_ARGS, auth.setCapableRscGroupIndex(ctx, first, 0));
    }

    @Test
    void changeOverLinkIsCreatedOnceAndFoundFromItsOperation() throws Exception {
        INavBusObject changeOver = bus(db.createObject("MyChangeOver", "co1", "A", "vplm", ""));
        List<LinkOutputAndErrorInfo> out = auth.createChangeOverOpeLink(ctx, Arrays.asList(changeOver), Arrays.asList(resource));
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        // A second change-over link between the same pair is reported as already existing and
        // solved.
        assertEquals(LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved,
                auth.createChangeOverOpeLink(ctx, Arrays.asList(changeOver), Arrays.asList(resource)).get(0).getStatus());
        // Only the fifth flag is set, so the map is read under the DELChangeOverOpeLink key.
        boolean[] changeOverOnly = { false, false, false, false, true };
        List<INavBusObject> found = nav.getAllocatedAndCapableResourceLinks(ctx, Arrays.asList(changeOver),
                Collections.singletonList(changeOverOnly)).get(0).get("DELChangeOverOpeLink");
        assertEquals(pid(out.get(0).getConnection()), pid(found.get(0)));
    }

    @Test
    void execPrimaryCapableLinkIsFoundFromItsResource() throws Exception {
        INavBusObject header = bus(db.createObject("MyExecHeader", "exec1", "A", "vplm", ""));
        // The exec header is the source end, and the resource is passed as an IUniversalNavBus
        // target.
        List<LinkOutputAndErrorInfo> out = auth.createExecPrimaryCapableResourceLink(ctx, Arrays.asList(header),
                Arrays.asList((IUniversalNavBus) resource), Collections.emptyList(),
                Arrays.asList(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()), null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        List<INavBusObject> found = nav.getExecPrimaryLinkFromTargetResources(ctx, Arrays.asList((IUniversalNavBus) resource)).get(0);
        assertEquals(pid(out.get(0).getConnection()), pid(found.get(0)));
    }

    /** Allocated links of two operations in one call: each output carries its own owner, and a target that is no resource makes no link. */
    @Test
    void allocatedLinksAnswerTheirOwnOwnerAndRefuseANonResource() throws Exception {
        // setUp does not declare this type, so this test declares it before creating allocated
        // links.
        db.declareType("AllocatedResourceLink", "PLMConnection");
        INavBusObject operation2 = bus(db.createObject("MyOperation", "op2", "A", "vplm", ""));
        INavBusObject desk = bus(db.createObject("MyResource", "desk", "A", "vplm", ""));
        Hashtable<IPLMDictionaryPublicAttributeItf, Object> none = new Hashtable<>();
        // Each operation has its own target path; desk has no "Resource" interface, so only the
        // first pair can make a link.
        List<LinkOutputAndErrorInfo> out = auth.createAllocatedResourceLink(ctx, Arrays.asList(operation, operation2),
                Arrays.asList(Arrays.asList((INavBus) resource), Arrays.asList((INavBus) desk)), Collections.emptyList(), Arrays.asList(none, none), null);
        assertEquals(2, out.size());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        assertEquals(LinkOutputAndErrorInfo.status.invalidArg, out.get(1).getStatus());
        // The refused output still names operation2 as its owner, so outputs stay aligned with the
        // inputs by index.
        assertEquals(Arrays.asList(pid(operation2)), out.get(1).<INavBus>getImplementingInstance().stream().map(b -> pid(b)).toList());
    }

    @Test
    void capableLinkIsClonedUnderAnotherOperation() throws Exception {
        INavBusObject link = primaryLink(resource);
        INavBusObject composer = bus(db.createObject("MyOperation", "op2", "A", "vplm", ""));
        // One composer and one null connection per link to clone, paired by index.
        List<LinkOutputAndErrorInfo> out = auth.CloneCapableResourceLinkUnderComposer(ctx, Arrays.asList(link), Arrays.asList(composer),
                Arrays.asList((INavBusConnection) null));
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        INavBus clone = out.get(0).getConnection();
        // The clone's source at index 1 is the composer, while its pointed object is still the
        // original resource.
        assertEquals(pid(composer), pid(nav.getSourceFromLink(ctx, Arrays.asList(clone)).get(0)[1]));
        assertEquals(pid(resource), pid((INavBus) nav.getResourceRefORPathofInstList(ctx, Arrays.asList((INavBusObject) clone), new boolean[3])
                .get(0).getPointedObjects().get(0).get(0)));
        // Using a resource as the composer is refused as an unauthorized pattern.
        assertEquals(LinkOutputAndErrorInfo.status.patternNOTAuthorized, auth.CloneCapableResourceLinkUnderComposer(ctx,
                Arrays.asList(link), Arrays.asList(resource), Arrays.asList((INavBusConnection) null)).get(0).getStatus());
    }
}
