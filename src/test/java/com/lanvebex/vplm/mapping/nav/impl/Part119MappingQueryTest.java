/*
 * Writes one mapping element in the TOOLBOX context through the authoring service, then queries it
 * back through the mapping query service for the same "v1". It checks lookup from source id to
 * target, from source id to mapping PID, and from mapping PID to its fields. It also checks that a
 * lookup filters by the context.
 */
package com.lanvebex.vplm.mapping.nav.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.mapping.authoring.interfaces.IVPLMMappingAuthoring;
import com.lanvebex.vplm.mapping.nav.interfaces.IVPLMMappingQuery;
import com.lanvebex.vplm.xcad.authoring.utility.XCADAuthoringProvider;
import com.lanvebex.vplm.xcad.nav.utility.XCADNavProvider;

import java.util.Collections;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

class Part119MappingQueryTest {

    @Test
    void targetsAreFoundBySourceIdWithinTheirContext() throws Exception {
        StandInDatabase.reset();
        Context ctx = new Context("standin");
        ctx.setUser("designer");
        ctx.connect();
        // The returned PID identifies the mapping and is compared against the query results below.
        String mapping = XCADAuthoringProvider.getMappingAuthoring("v1").createMappingElement(ctx, IVPLMMappingAuthoring.Mapping_ContextName.TOOLBOX,
                "SRC-1", "1", "S1", "M1V", "M1M", "T1", "TARGET");
        IVPLMMappingQuery query = XCADNavProvider.getMappingQuery("v1");

        // Only sources with a mapping appear in the result: SRC-2 has none, so the map holds only
        // SRC-1.
        assertEquals(Collections.singletonMap("SRC-1", "TARGET"), query.getTargetPhysicalIdsFromSourceStableIDs(ctx,
                IVPLMMappingQuery.Mapping_ContextName.TOOLBOX, StringList.create("SRC-1", "SRC-2")));
        // The same source under PBYCtx finds nothing, because the mapping was written in TOOLBOX.
        assertTrue(query.getTargetPhysicalIdsFromSourceStableIDs(ctx, IVPLMMappingQuery.Mapping_ContextName.PBYCtx,
                StringList.create("SRC-1")).isEmpty());
        // Maps each found source id to the PID that createMappingElement returned.
        assertEquals(Collections.singletonMap("SRC-1", mapping), query.getMappingPhysicalIDFromSourceStableIDList(ctx,
                IVPLMMappingQuery.Mapping_ContextName.TOOLBOX, StringList.create("SRC-1", "SRC-2")));
        // Results are keyed by mapping PID, and each value is a map of fields in which "target"
        // holds the target identifier.
        assertEquals("TARGET", query.getMappingElementFromMappingPhysicalIDs(ctx, StringList.create(mapping)).get(mapping).get("target"));
    }
}
