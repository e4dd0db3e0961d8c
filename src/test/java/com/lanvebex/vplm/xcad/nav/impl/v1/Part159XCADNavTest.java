package com.lanvebex.vplm.xcad.nav.impl.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADDependencyLinkAuthoring;
import com.lanvebex.vplm.xcad.authoring.utility.XCADAuthoringProvider;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADDependencyLinkNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericInstExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRefExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRepExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADPLMParameterSetExtensionNav;
import com.lanvebex.vplm.xcad.nav.utility.XCADNavProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every test starts from the same two objects; drawing points to part in the link tests.
 */
class Part159XCADNavTest {
    private StandInDatabase db;
    private Context ctx;
    private StandInDatabase.Obj part;
    private StandInDatabase.Obj drawing;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("designer");
        ctx.connect();
        part = db.createObject("XCADReference", "part", "A", "vplm", "");
        drawing = db.createObject("XCADReference", "drawing", "A", "vplm", "");
    }

    @Test
    void providerCreatesEachV1Implementation() throws Exception {
        assertTrue(XCADNavProvider.getXCADDependencyLinkNav("v1") instanceof VPLMXCADDependencyLinkNav);
        assertTrue(XCADNavProvider.getXCADGenericRepExtensionNav("v1") instanceof VPLMXCADGenericRepExtensionNav);
        assertTrue(XCADNavProvider.getXCADGenericRefExtensionNav("v1") instanceof VPLMXCADGenericRefExtensionNav);
        assertTrue(XCADNavProvider.getXCADExposedPLMParameterSetNav("v1") instanceof VPLMXCADPLMParameterSetExtNav);
        assertTrue(XCADNavProvider.getXCADGenericInstExtensionNav("v1") instanceof VPLMXCADGenericInstExtensionNav);
        assertTrue(XCADNavProvider.getXCADTemplateNav("v1") instanceof VPLMXCADTemplateNav);
    }

    @Test
    void dependencyLinkIsCreatedAndNavigatedBothWays() throws Exception {
        IVPLMXCADDependencyLinkAuthoring auth = XCADAuthoringProvider.getXCADDependencyLinkAuthoring("v1");
        IVPLMXCADDependencyLinkNav nav = XCADNavProvider.getXCADDependencyLinkNav("v1");
        // Link from drawing to part with link type "Drawing", origin "SW", document id "D1", CAD
        // uuid "U1" and no extra attributes; the relationship's name keys the nav results below.
        Relationship link = auth.createDependencyLink(ctx, drawing.physicalid, part.physicalid, null, "Drawing", "SW", "D1", "U1", null);

        // Results are keyed by link name, and each entry holds the far object's "physical id" and
        // "type".
        Map<String, Map<String, String>> pointed = nav.getPointedObjects(ctx, drawing.physicalid, "SW", "Drawing");
        assertEquals(part.physicalid, pointed.get(link.getName()).get("physical id"));
        assertEquals("XCADReference", pointed.get(link.getName()).get("type"));
        // Null origin and link type filters match the link from the pointed-to side.
        assertEquals(drawing.physicalid, nav.getPointingObjects(ctx, part.physicalid, null, null).get(link.getName()).get("physical id"));
        // When no link matches the filter, the result is null rather than an empty map.
        assertNull(nav.getPointedObjects(ctx, drawing.physicalid, "SW", "Assembly"));

        Map<String, String> attrs = nav.getAttributes(ctx, link.getName());
        assertEquals("Drawing", attrs.get("V_CADLinkType"));
        assertEquals("D1", attrs.get("DocId"));
        assertEquals("U1", attrs.get("CADUuid"));

        // The bulk result has an entry only for ids that point somewhere; part points to nothing,
        // so it has no entry.
        Map<String, Map<String, Map<String, String>>> bulk = nav.getPointedObjectsBulk(ctx, Arrays.asList(drawing.physicalid, part.physicalid), null, null);
        assertEquals(1, bulk.get(drawing.physicalid).size());
        assertNull(bulk.get(part.physicalid));

        // The type filter "Other" matches no link, so nothing is deleted and one relationship
        // remains.
        auth.deleteDependencyLinks(ctx, drawing.physicalid, null, "Other");
        assertEquals(1, db.relationships().size());
        // Deletes every link between the pair, after which unfiltered navigation from the drawing
        // returns null.
        auth.deleteAllDependencyLink(ctx, drawing.physicalid, part.physicalid);
        assertNull(nav.getPointedObjects(ctx, drawing.physicalid, null, null));
    }

    @Test
    void attributesAreReadWhenTheMappingHasNoUuidForTheLinksOrigin() throws Exception {
        // The attribute map overrides the origin with "CATIA".
        Relationship link = auth().createDependencyLink(ctx, drawing.physicalid, part.physicalid, null, "Drawing", "SW", "D1", "U1",
                Collections.singletonMap("XCADBaseDependency.V_CADOrigin", "CATIA"));
        Map<String, String> attrs = XCADNavProvider.getXCADDependencyLinkNav("v1").getAttributes(ctx, link.getName());
        assertEquals("CATIA", attrs.get("V_CADOrigin"));
        assertEquals("D1", attrs.get("DocId"));
        // With that origin the document id is still returned but CADUuid is absent, as the test
        // name says the mapping holds no uuid for it.
        assertNull(attrs.get("CADUuid"));
    }

    @Test
    void extensionAttributesAreReadOnlyWhereTheExtensionIs() throws Exception {
        INavBusObject doc = (INavBusObject) StandInNav.bus(part.physicalid);
        StandInDatabase.Obj rep = db.createObject("XCADRepresentation", "rep", "A", "vplm", "");
        rep.attributes.put(IVPLMXCADGenericRepExtensionNav.CAD_VERSION_ATTRIBUTE, "2024");
        // The input maps each document to its representation; the CAD version is read from the
        // representation but keyed by the document.
        Map<INavBusObject, Map<String, String>> repAttrs = XCADNavProvider.getXCADGenericRepExtensionNav("v1")
                .getAddOrUpdateAttributes(ctx, Collections.singletonMap(doc, (INavBusObject) StandInNav.bus(rep.physicalid)));
        assertEquals("2024", repAttrs.get(doc).get(IVPLMXCADGenericRepExtensionNav.CAD_VERSION_ATTRIBUTE));

        part.attributes.put(IVPLMXCADGenericRefExtensionNav.CAD_STREAMINFO_ATTRIBUTE, "stream");
        // Bulk results are keyed by physical id.
        assertEquals("stream", XCADNavProvider.getXCADGenericRefExtensionNav("v1").getAttributes_Bulk(ctx, Arrays.asList(part.physicalid))
                .get(part.physicalid).get(IVPLMXCADGenericRefExtensionNav.CAD_STREAMINFO_ATTRIBUTE));

        // Two links, of which only balloon is given the extension flag; the flag for Other shows
        // that a foreign interface next to it does no harm.
        Relationship plain = auth().createDependencyLink(ctx, drawing.physicalid, part.physicalid, null, "T", "SW", null, null, null);
        Relationship balloon = auth().createDependencyLink(ctx, part.physicalid, drawing.physicalid, null, "T", "SW", null, null, null);
        db.findRel(balloon.getName()).attributes.put("interface[Other]", "TRUE");
        db.findRel(balloon.getName()).attributes.put("interface[XCADGenericInstExtension]", "TRUE");
        db.findRel(balloon.getName()).attributes.put(IVPLMXCADGenericInstExtensionNav.BALLOONING_ATTRIBUTE, "7");
        Map<String, INavBusConnection> links = new HashMap<>();
        for (Relationship r : Arrays.asList(plain, balloon))
            links.put(r.getName(), (INavBusConnection) StandInNav.bus(r.getName()));
        Map<INavBusConnection, Map<String, String>> instAttrs = XCADNavProvider.getXCADGenericInstExtensionNav("v1").getAddOrUpdateAttributes(ctx, links);
        // The plain link lacks the extension, so only one entry comes back.
        assertEquals(1, instAttrs.size());
        assertEquals("7", instAttrs.get(links.get(balloon.getName())).get(IVPLMXCADGenericInstExtensionNav.BALLOONING_ATTRIBUTE));
    }

    @Test
    void refExtensionMaskIsReadBack() throws Exception {
        // The mask goes through the authoring service, and the nav must return the same "3".
        XCADAuthoringProvider.getXCADGenericRefExtensionAuthoring("v1").addOrUpdateAttributes(ctx, part.physicalid,
                Collections.singletonMap(IVPLMXCADGenericRefExtensionNav.CAD_MASK_ATTRIBUTE, "3"), true);
        assertEquals("3", XCADNavProvider.getXCADGenericRefExtensionNav("v1").getAttributes_Bulk(ctx, Arrays.asList(part.physicalid))
                .get(part.physicalid).get(IVPLMXCADGenericRefExtensionNav.CAD_MASK_ATTRIBUTE));
    }

    /**
     * A new v1 link authoring service on each call.
     */
    private static IVPLMXCADDependencyLinkAuthoring auth() throws Exception {
        return XCADAuthoringProvider.getXCADDependencyLinkAuthoring("v1");
    }

    @Test
    void parameterSetAndTemplateAttributesAreRead() throws Exception {
        INavBusObject withSet = (INavBusObject) StandInNav.bus(part.physicalid);
        INavBusObject withoutSet = (INavBusObject) StandInNav.bus(drawing.physicalid);
        // Here the interface goes into the object's interface list, while the link test above sets
        // interface flags as attributes.
        part.interfaces.addAll(Arrays.asList("Other", "XCADExposedPLMParameterSet"));
        part.attributes.put(IVPLMXCADPLMParameterSetExtensionNav.DEFINITION_ATTRIBUTE, "def");
        // Each object is asked about itself; drawing has no parameter set interface.
        Map<INavBusObject, INavBusObject> asked = new HashMap<>();
        asked.put(withSet, withSet);
        asked.put(withoutSet, withoutSet);
        Map<INavBusObject, Map<String, String>> sets = XCADNavProvider.getXCADExposedPLMParameterSetNav("v1").getAddOrUpdateAttributes(ctx, asked);
        assertEquals("def", sets.get(withSet).get(IVPLMXCADPLMParameterSetExtensionNav.DEFINITION_ATTRIBUTE));
        // An object without the interface is left out of the result rather than mapped to an empty
        // map.
        assertFalse(sets.containsKey(withoutSet));

        StandInDatabase.Obj template = db.createObject("XCADTemplate", "t", "A", "vplm", "");
        template.attributes.put("XCADTemplate.V_CADInfo", "info");
        template.attributes.put("XCADTemplate.V_PersistencyType", "P");
        INavBusObject t = (INavBusObject) StandInNav.bus(template.physicalid);
        // Only XCADTemplate.V_CADInfo is asked for, under its qualified name.
        Map<String, String> got = XCADNavProvider.getXCADTemplateNav("v1")
                .getTemplateAttributes(ctx, Arrays.asList(t), Collections.singleton("XCADTemplate.V_CADInfo")).get(t);
        // The result uses the short name, and V_PersistencyType is absent because it was not asked
        // for.
        assertEquals(Collections.singletonMap("V_CADInfo", "info"), got);
    }
}
