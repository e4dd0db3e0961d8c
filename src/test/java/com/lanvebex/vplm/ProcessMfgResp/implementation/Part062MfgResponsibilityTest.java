/*
 * Exercises the manufacturing responsibility service against StandInDatabase. Each test resets the
 * database, declares the types it needs, connects a Context as planner, and builds navigation
 * objects from freshly created rows. The first test creates one responsibility connection from a
 * process to an organization, reads it back from the source side, the target side and the
 * connection itself, then removes it. The second checks that an organization cannot be the source.
 */
package com.lanvebex.vplm.ProcessMfgResp.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessResponsibilityAuthAndNavItf;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessServicesProvider;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part062MfgResponsibilityTest {
    private Context ctx;

    /**
     * Reads the physical id through IOxIdentifiable, so objects returned by different navigation
     * calls can be compared by identity rather than by reference.
     */
    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    private INavBusObject object(String type) throws Exception {
        // The row name is the lowercased type, so object("Organization") yields "organization";
        // the second test therefore makes two rows with the same type and the same name.
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, type.toLowerCase(), "A", "vplm", "");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        // MyProcess sits under DELLmiAbstractProductionEntity and Organization does not; the
        // refusal checked in onlyProcessesTakeResponsibility rests on that difference.
        StandInDatabase.get().declareType("MyProcess", "DELLmiAbstractProductionEntity");
        StandInDatabase.get().declareType("Organization", "PLMEntity");
        StandInDatabase.get().declareType("DELMfgResponsibilityCnx", "PLMConnection");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void responsibilityIsCreatedNavigatedFromBothEndsAndDeleted() throws Exception {
        INavBusObject process = object("MyProcess");
        INavBusObject organization = object("Organization");
        IProcessResponsibilityAuthAndNavItf resp = ProcessServicesProvider.getProcessResponsibilityInterface();

        // The connection is created with an empty attribute table, so the link carries no extra
        // values.
        LinkOutputAndErrorInfo created = resp.createMfgResponsibilityCnx(ctx, process, organization, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, created.getStatus());
        // Each lookup returns one list per input object, in input order, so get(0) is the list for
        // process and must hold the single new connection.
        List<INavBusObject> links = resp.getResponsibilityCnxsFromSources(ctx, Arrays.asList(process)).get(0);
        assertEquals(1, links.size());
        // Navigating from the organization must find the same number of connections as navigating
        // from the process, which is 1 here.
        assertEquals(links.size(), resp.getResponsibilityCnxsFromTargets(ctx, Arrays.asList(organization)).get(0).size());
        // The first connection's first pointed-object list must start with the organization; both
        // flags in the array are passed as false.
        assertEquals(pid(organization), pid(resp.getTargetsFromResponsibilityCnxs(ctx, links, new boolean[] { false, false }).get(0).getPointedObjects().get(0).get(0)));
        assertEquals(pid(process), pid(resp.getSourcesFromResponsibilityCnxs(ctx, links).get(0)));

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, resp.removeMfgResponsibilityCnx(ctx, links.get(0)).getStatus());
        // After removal, the source-side list for process is still returned but is empty.
        assertTrue(resp.getResponsibilityCnxsFromSources(ctx, Arrays.asList(process)).get(0).isEmpty());
    }

    @Test
    void onlyProcessesTakeResponsibility() throws Exception {
        IProcessResponsibilityAuthAndNavItf resp = ProcessServicesProvider.getProcessResponsibilityInterface();
        assertThrows(CommonWebException.class, () -> resp.createMfgResponsibilityCnx(ctx, object("Organization"), object("Organization"), new Hashtable<>()));
    }
}
