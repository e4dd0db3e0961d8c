/*
 * Tests DELJNavigationServices on the tree that Part012Host builds: expanding from station
 * downward, climbing from screw upward, and reading the product scoped by a manufacturing item.
 * Expansion rows are reduced to sorted "id@level" strings so that only the set of objects and
 * their depths is compared. Each test connects its own context as planner after the host has added
 * that user.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part012NavigationServicesTest {

    /**
     * Joins each row's id and level as "id@level" and sorts the strings, so the order of the
     * service's rows does not matter.
     */
    private static List<String> ids(MapList rows) {
        List<String> ids = new ArrayList<>();
        for (Object row : rows)
            ids.add(((Map<?, ?>) row).get("id") + "@" + ((Map<?, ?>) row).get("level"));
        ids.sort(null);
        return ids;
    }

    /**
     * Returns a new connected context on each call; it must be called after the host has added the
     * user.
     */
    private static Context connect() throws Exception {
        Context ctx = new Context("http://localhost");
        ctx.setUser("planner");
        ctx.setPassword("secret");
        ctx.connect();
        return ctx;
    }

    @Test
    void aProductionSystemIsExpandedWithAndWithoutDepth() throws Exception {
        Part012Host host = new Part012Host();
        // The configuration type is declared before the expansion runs.
        com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory.createInstance().getDictionary() // the host's configuration type
                .declareModeler("VPMCfgConfiguration", "PLMCORE").declareType("VPMCfgConfiguration", "PLMConnection");
        Context ctx = connect();
        // Packs a one-entry map with languageStr "en" as the JPO argument array.
        String[] args = matrix.db.JPO.packArgs(new java.util.HashMap<>(Map.of("languageStr", "en")));
        // depth 0: all levels
        MapList all = DELJNavigationServices.expandStructure(ctx, args, host.station.id, "", "", "0", null, "", "", false, "");
        List<String> expected = new ArrayList<>(List.of(host.drill.id + "@1", host.cell.id + "@1", host.run.id + "@1", host.screw.id + "@2"));
        expected.sort(null);
        assertEquals(expected, ids(all));
        // no depth: all levels too
        assertEquals(expected, ids(DELJNavigationServices.expandStructure(ctx, args, host.station.id, "", "", "", null, "", "", false, "")));
        // Depth "1" stops at direct children, so only screw, the one object at level 2, drops out.
        MapList first = DELJNavigationServices.expandStructure(ctx, args, host.station.id, "", "", "1", null, "", "", false, "");
        expected.remove(host.screw.id + "@2");
        assertEquals(expected, ids(first));
    }

    @Test
    void whereUsedClimbsToTheStation() throws Exception {
        Part012Host host = new Part012Host();
        // Climbing from screw reaches cell at level 1 and station at level 2, with depth "0".
        MapList used = DELJNavigationServices.getWhereUsedExpandStructure(connect(), host.screw.id, "", "", "0");
        List<String> expected = new ArrayList<>(List.of(host.cell.id + "@1", host.station.id + "@2"));
        expected.sort(null);
        assertEquals(expected, ids(used));
        // no depth: all levels too
        assertEquals(expected, ids(DELJNavigationServices.getWhereUsedExpandStructure(connect(), host.screw.id, "", "", "")));
    }

    @Test
    void theProductScopedWithAManufacturingItemIsRead() throws Exception {
        Part012Host host = new Part012Host();
        StandInDatabase.Obj bike = host.db.createObject("VPMReference", "Bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("V_Name", "Bike");
        StandInDatabase.Obj item = host.db.createObject("DELFmiFunctionReference", "m1", "A", "vplm", "VPLM_SMB");
        // The item's Scope relation points at bike, the product the service then reads.
        StandInNav.createSR(item.id, "Scope", "", List.of(StandInNav.bus(bike.id)));
        // The answer is one map holding the product's name, physicalid and type.
        assertEquals(Map.of("V_Name", "Bike", "physicalid", bike.physicalid, "type", "VPMReference"),
                DELJNavigationServices.getProductScopedWithManufItem(connect(), List.of(item.physicalid)));
    }
}
