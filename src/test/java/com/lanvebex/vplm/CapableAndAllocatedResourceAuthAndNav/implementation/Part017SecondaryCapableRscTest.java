/*
 * Creates a secondary capable link between two resources, finds it from the source resource,
 * deletes it, and checks that the lookup then gives nothing. The test empties the StandInDatabase
 * and declares its types itself, then connects a Context, because it has no setUp. It calls the
 * auth and nav implementation classes directly instead of going through a provider.
 */
package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part017SecondaryCapableRscTest {

    /**
     * Creates a MyResource object with the "Resource" interface and wraps it in a nav bus object
     * for the given context.
     */
    private static INavBusObject resource(Context ctx, String name) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject("MyResource", name, "A", "vplm", "");
        o.interfaces.add("Resource");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @Test
    void secondaryCapableLinkBetweenResourcesIsCreatedNavigatedAndDeleted() throws Exception {
        StandInDatabase.reset();
        // The link type is declared under DELLmiCandidateResourcesCnx, which is then declared
        // under PLMConnection.
        StandInDatabase.get().declareType("SecondaryCandidateResourceLink", "DELLmiCandidateResourcesCnx");
        StandInDatabase.get().declareType("DELLmiCandidateResourcesCnx", "PLMConnection");
        StandInDatabase.get().declareType("MyResource", "VPMReference");
        Context ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        INavBusObject cell = resource(ctx, "cell");
        INavBusObject robot = resource(ctx, "robot");

        // The cell is the source and the robot is the target, with one empty attribute table and
        // nothing in the last argument.
        List<LinkOutputAndErrorInfo> out = new SecondaryCapableRscAuthImpl().createSecondaryCapableResourceLink(ctx, Arrays.asList(cell),
                Arrays.asList(robot), Collections.emptyList(), Arrays.asList(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>()), null);
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, out.get(0).getStatus());
        String link = ((IOxIdentifiable) out.get(0).getConnection()).getOxid().getPhysicalid();

        SecondaryCapableRscNavImpl nav = new SecondaryCapableRscNavImpl();
        List<INavBusObject> found = nav.getSecondaryCapableResourceLinks(ctx, Arrays.asList(cell)).get(0);
        assertEquals(link, ((IOxIdentifiable) found.get(0)).getOxid().getPhysicalid());

        new SecondaryCapableRscAuthImpl().deleteSecondaryCapableResourceLink(ctx, found.get(0));
        // After deletion, the lookup for cell gives a null entry rather than an empty list.
        assertNull(nav.getSecondaryCapableResourceLinks(ctx, Arrays.asList(cell)).get(0));
    }
}
