/*
 * Tests process and work order services in three parts. An expand profile is built from dictionary
 * classes, work orders are assigned to builds, and time-constraint connections owned by a header
 * operation are navigated. object() creates a database object named after its lowercased type and
 * opens it through the navigation provider. pid() reads the physical id the assertions compare.
 * setUp declares only the work order and build types, and the time-constraint test declares its
 * own types and attributes.
 */
package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkNav;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMWorkOrderBuildsLinkMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMTimeConstraintLinkProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMWorkOrderBuildsLinkMngtProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessServicesProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part055WorkOrderNavigationTest {
    private Context ctx;

    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    private INavBusObject object(String type) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, type.toLowerCase(), "A", "vplm", "");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase.get().declareType("MyWorkOrder", "DELLmiWorkOrderReference");
        StandInDatabase.get().declareType("MyBuild", "Builds");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void expandProfileTakesTheClassNamesOrItsDefaults() throws Exception {
        // The class list holds MyWorkOrder and a null entry, and the relation list is empty. Depth
        // 2 is passed as a short.
        IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
        IExpandProfile profile = ProcessServicesProvider.getExpandProfileFactory().getExpandProfile(ctx,
                Arrays.asList(dico.getClass(ctx, "MyWorkOrder"), null), Collections.<IPLMDictionaryPublicRelationClassItf>emptyList(), null, null, (short) 2);
        // The type pattern is just "MyWorkOrder", so the null class adds nothing to it.
        assertEquals("MyWorkOrder", profile.getBusinessTypesPattern());
        // With no relation class given, the pattern falls back to these two instance
        // relationships.
        assertEquals("DELLmiProductionSystemInstance,DELLmiOperationInstance", profile.getRelationshipsPattern());
        assertEquals(2, profile.getDepthLevel());
    }

    @Test
    void workOrderIsAssignedToBuildsAndNavigatedFromBothEnds() throws Exception {
        INavBusObject workOrder = object("MyWorkOrder");
        INavBusObject build = object("MyBuild");
        IVPLMWorkOrderBuildsLinkMngt mngt = IVPLMWorkOrderBuildsLinkMngtProvider.getWorkOrderBuildsLinkMngtItf();

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, mngt.assignWorkOrderToBuilds(ctx, Arrays.asList(workOrder), Arrays.asList(build)).get(0).getStatus());
        // With the arguments swapped, a build as work order and a work order as build, the
        // assignment is refused with patternNOTAuthorized.
        assertEquals(LinkOutputAndErrorInfo.status.patternNOTAuthorized, mngt.assignWorkOrderToBuilds(ctx, Arrays.asList(build), Arrays.asList(workOrder)).get(0).getStatus());

        // The result has one LinkRelationInformation per work order, with the build as the first
        // pointed object.
        List<LinkRelationInformation> builds = mngt.retrieveListOfBuildsFromListOfWorkOrder(ctx, Arrays.asList(workOrder), true, false);
        assertEquals(pid(build), pid(builds.get(0).getPointedObjects().get(0).get(0)));
        // The reverse call returns one list of work orders per build.
        List<List<INavBusObject>> workOrders = mngt.retrieveListOfWorkOrderFromBuilds(ctx, Arrays.asList(build));
        assertEquals(pid(workOrder), pid(workOrders.get(0).get(0)));
    }

    @Test
    void ownerSequencingAndMaterialNeedAreReadByShortNameOrAsNeverSet() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        db.declareType("DELLmiHeaderOperationReference", "PLMCoreReference", null);
        db.declareAttribute("DELLmiHeaderOperationReference", "V_SequencingMode", "String", "User", false);
        db.declareType("DELLmiTimeConstraintCnx", "PLMConnection", null);
        db.declareAttribute("DELLmiTimeConstraintCnx", "V_MaterialNeed", "Boolean", "User", false);
        INavBusObject header = object("DELLmiHeaderOperationReference");
        // The attribute is stored under its short name "V_SequencingMode". The value "Advanced"
        // makes isOwnerSupportingTimeConstraint answer true.
        db.find(pid(header)).attributes.put("V_SequencingMode", "Advanced");
        String material = pid(object("DELLmiTimeConstraintCnx"));
        // A second connection of the same type whose V_MaterialNeed is never set.
        String neverSet = pid(object("DELLmiTimeConstraintCnx"));
        db.find(material).attributes.put("V_MaterialNeed", "true");
        // Both connections are owned by the header through OWNER_REL. This ownership is how the
        // aggregated lists find them.
        db.connect(MdBOWithNODelegationServices.OWNER_REL, pid(header), material);
        db.connect(MdBOWithNODelegationServices.OWNER_REL, pid(header), neverSet);
        IVPLMTimeConstraintLinkNav nav = IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkNavItf();

        assertTrue(nav.isOwnerSupportingTimeConstraint(ctx, header));
        List<INavBusObject> flow = nav.getAllAggregatedProductFlowConnections(ctx, Arrays.asList(header)).get(0);
        List<INavBusObject> pure = nav.getAllAggregatedPureTimeConstraintConnections(ctx, Arrays.asList(header)).get(0);
        // The connection with V_MaterialNeed true is a product flow connection. The one never set
        // is a pure time constraint, and a total of 2 shows neither is in both lists.
        assertEquals(Arrays.asList(material, neverSet), Arrays.asList(pid(flow.get(0)), pid(pure.get(0))));
        assertEquals(2, flow.size() + pure.size());
    }
}
