package com.lanvebex.vplm.xcad.family.authoring.impl.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.xcad.family.authoring.interfaces.IVPLMXCADFamilyModelRepAuthoring;
import com.lanvebex.vplm.xcad.family.authoring.utility.XCADFamilyAuthoringProvider;
import com.lanvebex.vplm.xcad.family.nav.interfaces.IVPLMXCADFamilyModelRepNav;
import com.lanvebex.vplm.xcad.family.nav.utility.XCADFamilyNavProvider;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Shared fixture: every test reads the family and item ids that setUp fills in.
 */
class Part150FamilyTest {
    Context ctx;
    IVPLMXCADFamilyModelRepAuthoring authoring;
    IVPLMXCADFamilyModelRepNav nav;
    /**
     * Physical ids of the two items and of the family that setUp builds from them.
     */
    String i1, i2, family;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        authoring = XCADFamilyAuthoringProvider.getXCADFamilyRepresentationAuthoring("v1");
        nav = XCADFamilyNavProvider.getXCADFamilyModelRepNav("v1");
        i1 = StandInDatabase.get().createObject("VPMReference", "item1", "A", "vplm", "").physicalid;
        i2 = StandInDatabase.get().createObject("VPMReference", "item2", "A", "vplm", "").physicalid;
        // One id in PARAM_XCADIDS per family to create; a single family is created here, so the
        // list holds only "fam-1".
        Hashtable<String, Object> params = new Hashtable<>(Map.of("PARAM_CADORIGIN", "SW", "PARAM_XCADIDS", List.of("fam-1")));
        // Every list has one element because one family is made. A LinkedHashSet passes the items
        // in the order i1, i2, and the first test expects i2 as the active item.
        List<?> created = authoring.createFamiliesFromProxies(ctx,
                new LinkedList<>(List.of(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADModelRepReference")))),
                new LinkedList<>(List.of("")), new LinkedList<>(List.of("f.SLDPRT")), new LinkedList<>(List.of("partFamily")),
                new LinkedList<>(List.of(0)), new LinkedList<>(List.of(2)), new LinkedList<>(List.of(new LinkedHashSet<>(List.of(i1, i2)))),
                params);
        // The returned list holds one created object per family; its physical id is read through
        // IOxIdentifiable.
        family = ((IOxIdentifiable) created.get(0)).getOxid().getPhysicalid();
    }

    @Test
    void familyWithTwoItemsListsThemAndItsActiveItem() throws Exception {
        // Navigation works both ways: from the family to its items and active item, and from an
        // item back to its family.
        assertEquals(Set.of(i1, i2), nav.getItems(ctx, family));
        assertEquals(i2, nav.getActiveItem(ctx, family));
        assertEquals(family, nav.getFamilyModel(ctx, i1));
        // isFamilyItem answers for each id it is given, so the family id itself maps to false
        // rather than being left out.
        assertEquals(Map.of(i1, true, family, false), nav.isFamilyItem(ctx, List.of(i1, family)));
        // The file name from the creation call is stored on the family under the qualified
        // XCADModelRepReference attribute.
        assertEquals("f.SLDPRT", StandInDatabase.get().find(family).attributes.get("XCADModelRepReference.V_CADFileName"));
    }

    @Test
    void activeItemMovesAndAddedItemsStayInactive() throws Exception {
        // Moving the active item to i1 must also clear the flag on i2, which the next two
        // assertions check.
        authoring.setActiveFamilyItem(ctx, family, i1);
        assertEquals(i1, nav.getActiveItem(ctx, family));
        assertEquals("FALSE", nav.getItemsWithInfos(ctx, family).get(i2).get("attribute[XCADItem.Is_ActiveItem]"));
        String i3 = StandInDatabase.get().createObject("VPMReference", "item3", "A", "vplm", "").physicalid;
        // Items added after creation join the set but do not take the active role, which stays
        // with i1.
        authoring.addFamilyItems(ctx, family, Set.of(i3));
        assertEquals(Set.of(i1, i2, i3), nav.getItems(ctx, family));
        assertEquals(i1, nav.getActiveItem(ctx, family));
    }

    @Test
    void deletedItemsLeaveTheFamily() throws Exception {
        // Deletion takes only item ids and no family id; the family is found from each item.
        authoring.deleteFamilyItems(ctx, Set.of(i1));
        assertEquals(Set.of(i2), nav.getItems(ctx, family));
        // A removed item maps to an empty string, not null, when its family is asked for.
        assertEquals("", nav.getFamilyModel(ctx, i1));
    }

    @Test
    void aFamilyMadeAtARevisionTakesTheMajorOrderOfItsItemOfThatRevision() throws Exception {
        StandInDatabase.Obj item = StandInDatabase.get().createObject("VPMReference", "item3", "B", "vplm", "");
        // majororder is set by hand on the revision B item, so the family created at revision B
        // has a value to take over.
        item.attributes.put("majororder", "1"); // as the host numbers its revisions
        List<?> created = authoring.createFamiliesFromProxies(ctx,
                new LinkedList<>(List.of(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADModelRepReference")))),
                new LinkedList<>(List.of("B")), new LinkedList<>(List.of("g.SLDPRT")), new LinkedList<>(List.of("partFamily")),
                new LinkedList<>(List.of(0)), new LinkedList<>(List.of(0)), new LinkedList<>(List.of(new LinkedHashSet<>(List.of(i1, item.physicalid)))),
                new Hashtable<>(Map.of("PARAM_CADORIGIN", "SW", "PARAM_XCADIDS", List.of("fam-2"))));
        StandInDatabase.Obj made = StandInDatabase.get().find(((IOxIdentifiable) created.get(0)).getOxid().getPhysicalid());
        // The family is created at revision B and takes majororder "1" from its item at that
        // revision.
        assertEquals(List.of("B", "1"), List.of(made.revision, made.attributes.get("majororder")));
    }

    @Test
    void aFamilyGivenNoItemSetIsMadeWithoutItems() throws Exception {
        // Collections.singletonList is used because List.of rejects null elements; the null item
        // set must still reach the service.
        List<?> created = authoring.createFamiliesFromProxies(ctx,
                new LinkedList<>(List.of(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADModelRepReference")))),
                new LinkedList<>(List.of("")), new LinkedList<>(List.of("h.SLDPRT")), new LinkedList<>(List.of("partFamily")),
                new LinkedList<>(List.of(0)), new LinkedList<>(List.of(1)), new LinkedList<>(Collections.singletonList((Set<String>) null)),
                new Hashtable<>(Map.of("PARAM_CADORIGIN", "SW", "PARAM_XCADIDS", List.of("fam-3"))));
        // With no item set, the family still exists and getItems returns an empty set rather than
        // null.
        assertEquals(Set.of(), nav.getItems(ctx, ((IOxIdentifiable) created.get(0)).getOxid().getPhysicalid()));
    }

    @Test
    void itemAttributesAreWrittenOnTheItemExtension() throws Exception {
        // The key is given with the prefix "Any"; the assertions show the value is written under
        // XCADItemExtension whatever prefix is passed.
        authoring.setFamilyItemsAttributes(ctx, Map.of(i1, Map.of("Any.V_ItemName", "small")));
        List<String> commands = StandInDatabase.get().commands();
        // The interface must be added before the attribute can be set, so both commands are
        // expected; the full command list is the failure message.
        assertTrue(commands.contains("mod bus " + i1 + " add interface XCADItemExtension;"), commands.toString());
        assertTrue(commands.contains("mod bus " + i1 + " XCADItemExtension.V_ItemName small;"), commands.toString());
    }
}
