package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMWorkOrderBuildsLinkMngt;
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
        IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
        IExpandProfile profile = ProcessServicesProvider.getExpandProfileFactory().getExpandProfile(ctx,
                Arrays.asList(dico.getClass(ctx, "MyWorkOrder"), null), Collections.<IPLMDictionaryPublicRelationClassItf>emptyList(), null, null, (short) 2);
        assertEquals("MyWorkOrder", profile.getBusinessTypesPattern());
        assertEquals("DELLmiProductionSystemInstance,DELLmiOperationInstance", profile.getRelationshipsPattern());
        assertEquals(2, profile.getDepthLevel());
    }

    @Test
    void workOrderIsAssignedToBuildsAndNavigatedFromBothEnds() throws Exception {
        INavBusObject workOrder = object("MyWorkOrder");
        INavBusObject build = object("MyBuild");
        IVPLMWorkOrderBuildsLinkMngt mngt = IVPLMWorkOrderBuildsLinkMngtProvider.getWorkOrderBuildsLinkMngtItf();

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, mngt.assignWorkOrderToBuilds(ctx, Arrays.asList(workOrder), Arrays.asList(build)).get(0).getStatus());
        assertEquals(LinkOutputAndErrorInfo.status.patternNOTAuthorized, mngt.assignWorkOrderToBuilds(ctx, Arrays.asList(build), Arrays.asList(workOrder)).get(0).getStatus());

        List<LinkRelationInformation> builds = mngt.retrieveListOfBuildsFromListOfWorkOrder(ctx, Arrays.asList(workOrder), true, false);
        assertEquals(pid(build), pid(builds.get(0).getPointedObjects().get(0).get(0)));
        List<List<INavBusObject>> workOrders = mngt.retrieveListOfWorkOrderFromBuilds(ctx, Arrays.asList(build));
        assertEquals(pid(workOrder), pid(workOrders.get(0).get(0)));
    }
}
