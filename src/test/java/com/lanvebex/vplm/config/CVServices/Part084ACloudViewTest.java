/*
 * Checks that ConfigCloudViewDictionaryServices reads objects from the in-memory database by
 * physical id with fetchObjects, and by a where expression with queryObjects. Both return a map
 * from physical id to the selected values.
 */
package com.lanvebex.vplm.config.CVServices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

class Part084ACloudViewTest {

    @Test
    void fetchAndQueryReadTheIndexedObjects() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        Context ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        StandInDatabase.Obj bike = db.createObject("VPMReference", "Bike", "A", "vplm", "VPLM_SMB");
        // This attribute answers the select "bo.PLMReference.V_EffectivityKind" below.
        bike.attributes.put("V_EffectivityKind", "Evolution");
        StandInDatabase.Obj change = db.createObject("UnifiedChange", "CA1", "1", "vplm", "Change");
        db.createObject("UnifiedChange", "CA2", "2", "vplm", "Change");

        ConfigCloudViewDictionaryServices cv = new ConfigCloudViewDictionaryServices();
        // The id "unknown" matches no object and is left out of the result without an error.
        Map<String, Map<String, String>> fetched = cv.fetchObjects(ctx, List.of(bike.physicalid, "unknown"),
                List.of("name", "bo.PLMReference.V_EffectivityKind"));
        assertEquals(Map.of(bike.physicalid, Map.of("name", "Bike", "bo.PLMReference.V_EffectivityKind", "Evolution")), fetched);

        Map<String, Map<String, String>> found = cv.queryObjects(ctx, "type==\"UnifiedChange\" && revision==\"1\"",
                new ArrayList<>(List.of("physicalid", "name")));
        // Only CA1 has revision 1, so CA2 is filtered out and the only key is the physical id of
        // CA1.
        assertEquals(Set.of(change.physicalid), found.keySet());
    }
}
