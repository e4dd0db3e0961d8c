/*
 * Checks the process How To link services. Operations, declared under DELLmiOperationReference and
 * so under DELLmiAbstractProductionEntity, are linked to Requirement objects either as How To
 * links (PLMReqSpecifyHowToCnx) or as global links (PLMReqGlobalSpecifyHowToCnx), chosen by the
 * dictionary class passed to the authoring call. Tests create a link through the authoring
 * interface, then navigate it from the operation, the requirement, a requirement occurrence and
 * the link itself, set its contextual attribute and delete it. setUp resets StandInDatabase and
 * declares every type the services check, and MyPart under VPMReference serves as the wrong kind
 * of source or target.
 */
package com.lanvebex.vplm.ProcessHowToCnxManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxAuthItf;
import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxNavItf;
import com.lanvebex.vplm.ProcessHowToCnx.services.ProcessHowToCnxProvider;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part058HowToLinkTest {
    /**
     * Connected session used by the helpers and tests; setUp rebuilds it before each test.
     */
    private Context ctx;

    /**
     * Reads the physical id of any bus that implements IOxIdentifiable, so links and objects can
     * be compared by id.
     */
    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    /**
     * Creates a revision A object of the given type and wraps its physical id and type in a
     * navigation bus object; it needs the connected ctx.
     */
    private INavBusObject object(String type, String name) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, name, "A", "vplm", "");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    /**
     * Looks up the dictionary class of a type by name through the public dictionary; the class
     * passed to the authoring calls decides which kind of link is created.
     */
    private IPLMDictionaryPublicClassItf linkClass(String type) throws Exception {
        return new IPLMDictionaryPublicFactory().getDictionary().getClass(ctx, type);
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("PLMReqGlobalSpecifyHowToCnx", "PLMConnection");
        db.declareType("PLMReqSpecifyHowToCnx", "PLMConnection");
        db.declareType("MyOperation", "DELLmiOperationReference");
        // MyOperation reaches DELLmiAbstractProductionEntity only through this second declaration,
        // and that parent is what makes operations valid sources.
        db.declareType("DELLmiOperationReference", "DELLmiAbstractProductionEntity");
        db.declareType("Requirement", "PLMCoreReference");
        db.declareType("MyPart", "VPMReference");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void howToLinkIsCreatedNavigatedFromBothEndsAnnotatedAndDeleted() throws Exception {
        INavBusObject operation = object("MyOperation", "op");
        INavBusObject requirement = object("Requirement", "req");
        IProcessHowToCnxAuthItf auth = ProcessHowToCnxProvider.getProcessHowToCnxAuthItf();
        IProcessHowToCnxNavItf nav = ProcessHowToCnxProvider.getProcessHowToCnxNavItf();

        // Two identical operation and requirement pairs in one call: the first creates the link
        // and the second finds it, so duplicates inside one batch are resolved in input order.
        List<ScopeLinkOutputInfo> out = auth.createGlobalHowToOrHowToLinks(ctx, linkClass("PLMReqSpecifyHowToCnx"), Arrays.asList(operation, operation),
                Arrays.asList(requirement, requirement));
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, out.get(0).getErrorStatusValue());
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, out.get(1).getErrorStatusValue());
        // The link created by the first pair is the one that every navigation result below is
        // compared with.
        INavBus link = out.get(0).getLink();

        // Navigation from the operation and navigation from the requirement both lead to this same
        // single link.
        List<INavBusObject> fromOperation = nav.getLinksToRequirementFromProcessReferences(ctx, Arrays.asList(operation)).get(0);
        assertEquals(Arrays.asList(pid(link)), Arrays.asList(pid(fromOperation.get(0))));
        List<INavBusObject> fromRequirement = nav.getLinksToRequirementFromRequirements(ctx, Arrays.asList(requirement)).get(0);
        assertEquals(Arrays.asList(pid(link)), Arrays.asList(pid(fromRequirement.get(0))));
        // From the link list, targets are read with the flags true and false and point to the
        // requirement, while sources are read directly and lead back to the operation.
        assertEquals(pid(requirement), pid(nav.getHowToLinkTargetsFromListOfLinks(ctx, fromOperation, new boolean[] { true, false }).get(0).getPointedObjects().get(0).get(0)));
        assertEquals(pid(operation), pid(nav.getHowLinkSourcesFromListOfLinks(ctx, fromRequirement).get(0)));
        // a second creation finds the existing link
        assertEquals(ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, auth.createGlobalHowToOrHowToLinks(ctx, linkClass("PLMReqSpecifyHowToCnx"),
                Arrays.asList(operation), Arrays.asList(requirement)).get(0).getErrorStatusValue());

        // On a How To link the setter returns true and stores the text in the attribute
        // PLMReqSpecifyHowToCnx.V_Contextual_Req_Info of the link.
        assertTrue(auth.setContextual_Req_Info(ctx, fromOperation.get(0), "station 3"));
        assertEquals("station 3", StandInDatabase.get().find(pid(link)).attributes.get("PLMReqSpecifyHowToCnx.V_Contextual_Req_Info"));

        // Deletion takes the link list and returns one status per link; afterwards the operation
        // has no link to a requirement.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.deleteGlobalHowToOrHowToLinks(ctx, fromOperation).get(0).getErrorStatusValue());
        assertTrue(nav.getLinksToRequirementFromProcessReferences(ctx, Arrays.asList(operation)).get(0).isEmpty());
    }

    @Test
    void aGlobalHowToLinkIsCreatedBesideAHowToLinkToTheSameRequirement() throws Exception {
        INavBusObject operation = object("MyOperation", "op");
        INavBusObject requirement = object("Requirement", "req");
        IProcessHowToCnxAuthItf auth = ProcessHowToCnxProvider.getProcessHowToCnxAuthItf();
        // A How To link already exists for this pair, yet the global link created next is not
        // treated as a duplicate of it.
        auth.createGlobalHowToOrHowToLinks(ctx, linkClass("PLMReqSpecifyHowToCnx"), Arrays.asList(operation), Arrays.asList(requirement));

        ScopeLinkOutputInfo global = auth.createGlobalHowToOrHowToLinks(ctx, linkClass("PLMReqGlobalSpecifyHowToCnx"), Arrays.asList(operation),
                Arrays.asList(requirement)).get(0);
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, global.getErrorStatusValue());
        // The stored type of the new link confirms that the global class was used.
        assertEquals("PLMReqGlobalSpecifyHowToCnx", StandInDatabase.get().find(pid(global.getLink())).type);
    }

    @Test
    void howToLinkToARequirementOccurrenceIsFoundFromTheOccurrence() throws Exception {
        INavBusObject operation = object("MyOperation", "op");
        INavBusObject specification = object("Requirement", "spec");
        // A VPMInstance relation from the specification to a second requirement serves as the
        // requirement occurrence; its path is a one-element list of that connection.
        StandInDatabase.Rel instance = StandInDatabase.get().connect("VPMInstance", pid(specification), pid(object("Requirement", "req")));
        List<INavBus> occurrence = Arrays.asList(NavigationServicesProvider.getNavBusProvider().createNavBusConnection(ctx,
                new Oxid(instance.id, instance.type, BaseKind.connection)));
        IProcessHowToCnxAuthItf auth = ProcessHowToCnxProvider.getProcessHowToCnxAuthItf();

        // createHowToLinks takes occurrence paths instead of references and reports a
        // LinkOutputAndErrorInfo with the status succeeded and the created connection.
        LinkOutputAndErrorInfo out = auth.createHowToLinks(ctx, linkClass("PLMReqSpecifyHowToCnx"), Arrays.asList(operation), Arrays.asList(occurrence)).get(0);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.getStatus());
        // Navigation from the same occurrence path finds exactly that connection.
        List<INavBusObject> links = ProcessHowToCnxProvider.getProcessHowToCnxNavItf().getLinksToRequirementFromRequirementOccRef(ctx, Arrays.asList(occurrence)).get(0);
        assertEquals(Arrays.asList(pid(out.getConnection())), Arrays.asList(pid(links.get(0))));
        // The occurrence-level link is removed with the same delete call that is used for
        // reference-level links.
        assertEquals(ScopeLinkOutputInfo.errorStatus.ok, auth.deleteGlobalHowToOrHowToLinks(ctx, links).get(0).getErrorStatusValue());
    }

    @Test
    void linksAreRefusedForWrongSourcesTargetsAndLinkTypes() throws Exception {
        INavBusObject operation = object("MyOperation", "op");
        INavBusObject requirement = object("Requirement", "req");
        INavBusObject part = object("MyPart", "part");
        IProcessHowToCnxAuthItf auth = ProcessHowToCnxProvider.getProcessHowToCnxAuthItf();
        IPLMDictionaryPublicClassItf global = linkClass("PLMReqGlobalSpecifyHowToCnx");

        // Pairs are checked one by one: a part as source and a part as target each give invalidArg
        // without throwing, so the other pair's result is still returned.
        List<ScopeLinkOutputInfo> out = auth.createGlobalHowToOrHowToLinks(ctx, global, Arrays.asList(part, operation), Arrays.asList(requirement, part));
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, out.get(0).getErrorStatusValue());
        assertEquals(ScopeLinkOutputInfo.errorStatus.invalidArg, out.get(1).getErrorStatusValue());

        // A valid global link between the operation and the requirement is created so that the
        // attribute setter can be tried on it.
        INavBus link = auth.createGlobalHowToOrHowToLinks(ctx, global, Arrays.asList(operation), Arrays.asList(requirement)).get(0).getLink();
        // the contextual information is only for How To links
        assertThrows(CommonWebException.class, () -> auth.setContextual_Req_Info(ctx, (INavBusObject) link, "x"));
        // A dictionary class that is not a link class throws, and so does navigation from a part;
        // neither returns a status.
        assertThrows(CommonWebException.class, () -> auth.createGlobalHowToOrHowToLinks(ctx, linkClass("MyPart"), Arrays.asList(operation), Arrays.asList(requirement)));
        assertThrows(CommonWebException.class, () -> ProcessHowToCnxProvider.getProcessHowToCnxNavItf().getLinksToRequirementFromProcessReferences(ctx, Arrays.asList(part)));
    }
}
