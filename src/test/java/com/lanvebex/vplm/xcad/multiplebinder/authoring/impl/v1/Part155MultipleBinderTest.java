package com.lanvebex.vplm.xcad.multiplebinder.authoring.impl.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.xcad.multiplebinder.authoring.interfaces.IVPLMXCADMBAuthoring;
import com.lanvebex.vplm.xcad.multiplebinder.authoring.utility.XCADMBAuthoringProvider;
import com.lanvebex.vplm.xcad.multiplebinder.nav.interfaces.IVPLMXCADMBNav;
import com.lanvebex.vplm.xcad.multiplebinder.nav.utility.XCADMBNavProvider;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryEnum;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part155MultipleBinderTest {
    /**
     * Binder type passed to every create and update call.
     */
    static final String TYPE = "PLMPCBPackageFootprintCnx";
    Context ctx;
    IVPLMXCADMBAuthoring authoring;
    IVPLMXCADMBNav nav;
    String owner, a, b;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        // The path attributes are encoded from these enumerators: role value "41" and semantics
        // value "5" appear in the assertions of the first test.
        IVPLMCoreDictionaryModeler enums = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("RELATION_ENUMS", null);
        IVPLMCoreDictionaryEnum roles = enums.declareEnum("C_RoleEnum");
        roles.declareEnumerator("PLMPCBPackageFootprintLink", "41");
        enums.declareEnum("C_SemanticsEnum").declareEnumerator("Reference5", "5");
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        authoring = XCADMBAuthoringProvider.getXCADMBAuthoring();
        nav = XCADMBNavProvider.getXCADMBNav();
        owner = StandInDatabase.get().createObject("VPMReference", "board", "A", "vplm", "").physicalid;
        a = StandInDatabase.get().createObject("VPMReference", "pkgA", "A", "vplm", "").physicalid;
        b = StandInDatabase.get().createObject("VPMReference", "pkgB", "A", "vplm", "").physicalid;
    }

    /** The elements of each semantic path of the binder. */
    List<List<String>> paths(String mb) throws Exception {
        // A binder the nav does not know would give a null id set here.
        Set<String> ids = nav.getSemanticPathIdsPerMB(ctx, Set.of(mb)).get(mb);
        // The values come in the order of the returned map, so callers compare them as a set or as
        // a single element.
        return new ArrayList<>(nav.getSemanticPathValuesPerId(ctx, ids).values());
    }

    @Test
    void binderWithTwoPathsIsFoundFromItsOwnerWithItsPaths() throws Exception {
        // The map keys 1 and 2 are path ids, each mapped to a one-element path; PLM_ExternalID
        // becomes the binder's name, checked as "MB1".
        String mb = authoring.createMultipleBinderWithPaths(ctx, owner, TYPE, Map.of(1, List.of(a), 2, List.of(b)), Map.of("PLM_ExternalID", "MB1"));
        assertEquals(Map.of(owner, Set.of(mb)), nav.getMultipleBindersIdsPerOwner(ctx, Set.of(owner)));
        assertEquals("MB1", StandInDatabase.get().find(mb).name);
        List<List<String>> paths = paths(mb);
        assertEquals(2, paths.size());
        assertTrue(paths.containsAll(List.of(List.of(a), List.of(b))));
        // Each stored path record carries its first element joined to role "41" by '|', semantics
        // "5", and its map key as IDRel; for example, path 1 has the element a, so its IDRel is
        // "1".
        for (StandInDatabase.PathRec path : StandInDatabase.get().paths()) {
            assertEquals(path.elements.get(0) + "|41", path.attributes.get("LastPIDAndRole"));
            assertEquals("5", path.attributes.get("Semantics"));
            assertEquals(path.elements.get(0).equals(a) ? "1" : "2", path.attributes.get("IDRel"));
        }
    }

    @Test
    void updateReplacesThePaths() throws Exception {
        // Attributes may be null when the binder is created.
        String mb = authoring.createMultipleBinderWithPaths(ctx, owner, TYPE, Map.of(1, List.of(a), 2, List.of(b)), null);
        // Updating replaces the whole path set, so only path 3 is left afterwards and paths 1 and
        // 2 are gone.
        authoring.updatePathsOfMultipleBinder(ctx, mb, TYPE, Map.of(3, List.of(b)));
        assertEquals(List.of(List.of(b)), paths(mb));
    }

    @Test
    void zeroIdAndLongPathsAreRefused() throws Exception {
        String mb = authoring.createMultipleBinderWithPaths(ctx, owner, TYPE, Map.of(1, List.of(a)), null);
        // A path id of 0 is refused.
        assertThrows(Exception.class, () -> authoring.updatePathsOfMultipleBinder(ctx, mb, TYPE, Map.of(0, List.of(a))));
        // A path of two elements is refused, with a message that begins with the one tested.
        Exception e = assertThrows(Exception.class, () -> authoring.updatePathsOfMultipleBinder(ctx, mb, TYPE, Map.of(1, List.of(a, b))));
        assertTrue(e.getMessage().startsWith("SR Path size not supported"));
    }
}
