/*
 * Uses the shared host to check that expanding the execution structure from the station keeps only
 * execution types, which leaves Run.1, and that a station implementing nothing gets null as its
 * manufacturing item.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.data.PLMxJExpandNode;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class Part023UPRServicesNavTest {

    @Test
    void onlyExecutionTypesAreKeptInTheExecutionStructure() throws Exception {
        Part012Host host = new Part012Host();
        PLMxJExpandNode root = (PLMxJExpandNode) DELJUPRServicesNav.expandExecutionStructure(host.session, Part012Host.plmid(host.station), -1).getRoot();
        assertEquals(Part012Host.plmid(host.station), root.getPLMID());
        // Only one name is expected, so the unsorted walk of the navigation test is enough.
        assertEquals(java.util.List.of("Run.1"), Part021PPRServicesNavTest.names(root, new ArrayList<>()));
    }

    @Test
    void aSystemImplementingNothingHasNoManufacturingItem() throws Exception {
        Part012Host host = new Part012Host();
        assertEquals(null, DELJUPRServicesNav.getMfgItem(host.session, Part012Host.plmid(host.station)));
    }
}
