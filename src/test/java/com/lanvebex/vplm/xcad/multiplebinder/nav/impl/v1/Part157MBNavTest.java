/*
 * Checks the edge cases of multiple binder navigation: the provider gives the v1 class, a binder
 * without paths maps to an empty set, an id that owns no binders gets no entry, and an empty id
 * set gives an empty map.
 */
package com.lanvebex.vplm.xcad.multiplebinder.nav.impl.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.xcad.multiplebinder.nav.interfaces.IVPLMXCADMBNav;
import com.lanvebex.vplm.xcad.multiplebinder.nav.utility.XCADMBNavProvider;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part157MBNavTest {
    @Test
    void binderWithoutPathsHasAnEmptySetAndOwnerWithoutBindersNoEntry() throws Exception {
        StandInDatabase.reset();
        Context ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        IVPLMXCADMBNav nav = XCADMBNavProvider.getXCADMBNav();
        assertTrue(nav instanceof VPLMXCADMBNav);
        String mb = StandInDatabase.get().createObject("PLMPCBPackageFootprintCnx", "mb", "A", "vplm", "").physicalid;
        assertEquals(Map.of(mb, Set.of()), nav.getSemanticPathIdsPerMB(ctx, Set.of(mb)));
        // The binder id is passed as an owner; since it owns no binders, the map has no entry for
        // it rather than one with an empty set.
        assertEquals(Map.of(), nav.getMultipleBindersIdsPerOwner(ctx, Set.of(mb)));
        assertEquals(Map.of(), nav.getSemanticPathValuesPerId(ctx, Set.of()));
    }
}
