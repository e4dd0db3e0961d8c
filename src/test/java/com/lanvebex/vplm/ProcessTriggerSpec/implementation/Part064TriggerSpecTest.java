/*
 * Exercises the quality control trigger specification service. setUp resets StandInDatabase,
 * declares a process type under DELLmiQtyControlProcessReference and the DELTriggerSpecification
 * connection type, and connects as planner. The single test takes one connection through its whole
 * life: creation on a process, navigation from owner to connection and back, setting and reading
 * the sample frequency extension, then removal.
 */
package com.lanvebex.vplm.ProcessTriggerSpec.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IQtyControlTriggerSpecAuthAndNav;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IQtyControlTriggerSpecAuthAndNav.SampleFrequencyMagnitudeType;
import com.lanvebex.vplm.ProcessManagementItf.services.IQtyControlTriggerSpecAuthAndNavProvider;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part064TriggerSpecTest {
    private Context ctx;

    /**
     * Compares objects by physical id, because the owner returned by navigation need not be the
     * same Java object as process.
     */
    private static String pid(Object bus) {
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase.get().declareType("MyQtyProcess", "DELLmiQtyControlProcessReference");
        StandInDatabase.get().declareType("DELTriggerSpecification", "PLMConnection");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void triggerSpecIsCreatedNavigatedGivenAFrequencyAndRemoved() throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject("MyQtyProcess", "q1", "A", "vplm", "");
        INavBusObject process = NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
        IQtyControlTriggerSpecAuthAndNav specs = IQtyControlTriggerSpecAuthAndNavProvider.getTriggerSpecItf();

        // The connection is created with no attributes and an empty interface list, which is why
        // the sample frequency read below is still null.
        LinkOutputAndErrorInfo created = specs.createTriggerSpecificationCnx(ctx, process, new Hashtable<IPLMDictionaryPublicAttributeItf, Object>(),
                Arrays.<IPLMDictionaryPublicInterfaceItf>asList());
        assertEquals(LinkOutputAndErrorInfo.status.succeeded, created.getStatus());
        // Results come back as one list per owner, in input order; get(0) is the list for process,
        // and it holds exactly the one new connection.
        List<INavBusObject> cnxs = specs.getTriggerSpecCnxsFromOwners(ctx, Arrays.asList(process)).get(0);
        assertEquals(1, cnxs.size());
        // Navigating back from the connection must give the owning process, matched by physical
        // id.
        assertEquals(pid(process), pid(specs.getOwnersFromTriggerSpecCnxs(ctx, cnxs).get(0)));

        // Before addDELExtSampleFrequency the read answers null rather than a default magnitude;
        // after it, the same connection reports TIME.
        assertNull(specs.retrieveDELExtSampleFrequency(ctx, cnxs.get(0)));
        specs.addDELExtSampleFrequency(ctx, cnxs.get(0), SampleFrequencyMagnitudeType.TIME);
        assertEquals(SampleFrequencyMagnitudeType.TIME, specs.retrieveDELExtSampleFrequency(ctx, cnxs.get(0)));

        assertEquals(LinkOutputAndErrorInfo.status.succeeded, specs.removeTriggerSpecCnx(ctx, cnxs.get(0)).getStatus());
        // Removing the connection leaves the owner's list present but empty.
        assertTrue(specs.getTriggerSpecCnxsFromOwners(ctx, Arrays.asList(process)).get(0).isEmpty());
    }
}
