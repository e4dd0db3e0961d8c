/*
 * Exercises VPLMDesktopInfo against a freshly reset database, where each test starts from one
 * production plan that user alice opens as a navigation object. The main test creates a shared and
 * a private desktop info on that plan, then reads back the settings and the owner. It lists the
 * infos with different flag pairs, first as alice and then as bob, and finally removes both and
 * expects the plan to have none left. The second test checks that a null plan and an empty removal
 * list are refused with CommonWebException.
 */
package com.lanvebex.vplm.DesktopItf.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part027DesktopInfoTest {
    private INavBusObject plan;

    @BeforeEach
    void setUp() throws Exception {
        // The reset comes before the plan is created, so each test sees only its own plan and
        // infos, and the counts asserted below stay exact.
        StandInDatabase.reset();
        StandInDatabase.Obj o = StandInDatabase.get().createObject("DELLmiProductionPlan", "plan1", "A", "vplm", "");
        plan = NavigationServicesProvider.getNavBusProvider().createNavBusObject(user("alice"),
                new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    /**
     * Each call builds and connects a new Context, and the user name set here is what separates
     * alice's infos from bob's view below.
     */
    private static Context user(String name) throws Exception {
        Context ctx = new Context("standin");
        ctx.setUser(name);
        ctx.connect();
        return ctx;
    }

    /**
     * The cast means this only works for connections that implement IOxIdentifiable; comparing
     * physical ids is needed because bob's listing returns different objects from those returned
     * at creation.
     */
    private static String pid(INavBusConnection c) {
        return ((IOxIdentifiable) c).getOxid().getPhysicalid();
    }

    @Test
    void desktopInfoIsCreatedReadSharedAndRemoved() throws Exception {
        Context alice = user("alice");
        INavBusConnection shared = VPLMDesktopInfo.createDesktopInfo(alice, plan, "Cell layout", true, "{\"zoom\":2}");
        INavBusConnection own = VPLMDesktopInfo.createDesktopInfo(alice, plan, "Draft", false, null);

        assertEquals("{\"zoom\":2}", VPLMDesktopInfo.getDesktopSettings(alice, Arrays.asList(shared)).get(shared));
        assertEquals("alice", VPLMDesktopInfo.getDesktopOwner(alice, Arrays.asList(own)).get(own));
        // Alice owns both infos, the shared "Cell layout" and the private "Draft", so this flag
        // pair returns 2.
        assertEquals(2, VPLMDesktopInfo.getDesktopInfosFromProductionPlan(alice, plan, true, false).size());

        Context bob = user("bob");
        // Bob owns nothing, so the same flags give an empty list; with the last flag true he sees
        // only alice's shared info, never her private draft.
        assertTrue(VPLMDesktopInfo.getDesktopInfosFromProductionPlan(bob, plan, true, false).isEmpty());
        List<INavBusConnection> seenByBob = VPLMDesktopInfo.getDesktopInfosFromProductionPlan(bob, plan, true, true);
        assertEquals(1, seenByBob.size());
        assertEquals(pid(shared), pid(seenByBob.get(0)));

        // Both infos go in one call, and the listing that follows expects nothing left on the
        // plan.
        VPLMDesktopInfo.removeDesktopInfos(alice, Arrays.asList(shared, own));
        assertTrue(VPLMDesktopInfo.getDesktopInfosFromProductionPlan(alice, plan, false, false).isEmpty());
    }

    @Test
    void missingInputsAreRefused() throws Exception {
        Context alice = user("alice");
        CommonWebException e = assertThrows(CommonWebException.class,
                () -> VPLMDesktopInfo.createDesktopInfo(alice, null, "x", false, null));
        // The error code is checked as well as the type, so a bad-input refusal is told apart from
        // other CommonWebException failures.
        assertEquals(CommonWebException.badInput_ErrorCode, e.getErrorCode());
        // An empty list throws rather than being a no-op.
        assertThrows(CommonWebException.class, () -> VPLMDesktopInfo.removeDesktopInfos(alice, Collections.emptyList()));
    }
}
