package com.lanvebex.vplm.xcad.ec.authoring.impl.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweInstance;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.vplm.xcad.ec.authoring.interfaces.IVPLMXCADECAuthoring;
import com.lanvebex.vplm.xcad.ec.authoring.utility.XCADECAuthoringProvider;
import com.lanvebex.vplm.xcad.ec.nav.interfaces.IVPLMXCADECNav;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException;
import com.lanvebex.vplm.xcad.ec.nav.utility.XCADECNavProvider;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part150ECTest {
    Context ctx;
    IVPLMXCADECAuthoring authoring;
    IVPLMXCADECNav nav;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        for (String type : new String[] { "VPMReference", "XCADEmbeddedCmp", "XCADExtension", "XCADModelRepReference" })
            StandInDatabase.get().declareType(type, null);
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        authoring = XCADECAuthoringProvider.getXCADECAuthoring();
        nav = XCADECNavProvider.getXCADECNav();
    }

    /** A part holding a CAD file of origin SW in its representation. */
    static String part(String name) throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj part = db.createObject("VPMReference", name, "A", "vplm", "");
        // The representation, not the part, carries the XCADRepExtension origin; creation needs a
        // representation of the requested origin and fails on a bare part, as a later test shows.
        StandInDatabase.Obj rep = db.createObject("VPMRepReference", name + "_rep", "A", "vplm", "");
        rep.interfaces.add("XCADRepExtension");
        rep.attributes.put("XCADRepExtension.V_CADFileOrigin", "SW");
        db.connect("VPMRepInstance", part.id, rep.id);
        return part.physicalid;
    }

    String createEC(String partPid) throws Exception {
        // Every per-component map is keyed by the same client key "k", which ties together the CAD
        // id, the part and the attributes; the result map is keyed by it too.
        Map<String, Map<String, String>> attrs = Map.of("k", Map.of("V_description", "embedded"));
        return ((IOxIdentifiable) authoring.createECs(ctx, Map.of("k", "cad-1"), new HashMap<>(), Map.of("k", partPid), attrs,
                new HashMap<>(), "SW", null).get("k")).getOxid().getPhysicalid();
    }

    @Test
    void createdEmbeddedComponentIsAnECOfItsPart() throws Exception {
        String p1 = part("P1");
        String ec = createEC(p1);
        // isEC answers for every id queried, while isECorVP lists only components and virtual
        // parts, so p1 is absent from its result.
        assertEquals(Map.of(ec, true, p1, false), nav.isEC(ctx, List.of(ec, p1)));
        assertEquals(Map.of(ec, "EmbeddedComponent"), nav.isECorVP(ctx, List.of(ec, p1)));
        assertEquals(List.of(ec), nav.GetECsFromProducts(ctx, List.of(p1)).get(p1));
        assertEquals(p1, nav.GetProductFromECs(ctx, List.of(ec)).get(ec));
        // Creation registers the CAD id against the new component's physical id.
        assertEquals("cad-1", AuthoringServicesProvider.registeredXCADIds().get(ec));
        assertEquals("embedded", StandInDatabase.get().find(ec).attributes.get("V_description"));
    }

    @Test
    void virtualPartCompletedWithAComponentIsFoundFromTheProduct() throws Exception {
        String p1 = part("P1");
        String ec = createEC(p1);
        StandInDatabase.Obj vp = StandInDatabase.get().createObject("VPMReference", "VP", "A", "vplm", "");
        // The method is called as spelled; it writes the flag through MQL, so the store records
        // the command without setting the attribute.
        authoring.completeVIrtualParts(ctx, Map.of(vp.physicalid, List.of(ec)), new Hashtable<>(Map.of("PARAM_CADORIGIN", "SW")));
        assertTrue(StandInDatabase.get().commands().contains("mod bus " + vp.physicalid + " XCADEmbeddedCmp.V_IsEmbeddedComponent true;"));
        vp.attributes.put("XCADEmbeddedCmp.V_IsEmbeddedComponent", "true"); // what the host does for that MQL command
        // Once flagged, the plain reference is classified as VirtualPart.
        assertEquals(Map.of(ec, "EmbeddedComponent", vp.physicalid, "VirtualPart"), nav.isECorVP(ctx, List.of(ec, vp.physicalid)));
        // Virtual parts are reported under the sVPMap key, and the product is found again from the
        // virtual part.
        assertEquals(List.of(vp.physicalid), nav.GetECsAndVPsFromProducts(ctx, List.of(p1)).get(p1).get(IVPLMXCADECNav.sVPMap));
        assertEquals(List.of(p1), nav.GetProductsFromECs(ctx, List.of(vp.physicalid)).get(vp.physicalid));
    }

    @Test
    void creationFailsWithoutARepresentationOfTheOrigin() throws Exception {
        String bare = StandInDatabase.get().createObject("VPMReference", "bare", "A", "vplm", "").physicalid;
        VPLMXCADECException e = assertThrows(VPLMXCADECException.class, () -> createEC(bare));
        // With no representation of origin SW on the part, the error type is UNKNOWN_ERROR.
        assertEquals(VPLMXCADECException.ExceptionType.UNKNOWN_ERROR, e.getErrorType());
    }

    @Test
    void compositionLinksAreCreatedAndDeleted() throws Exception {
        String ec = createEC(part("P1"));
        String p2 = part("P2");
        Map<String, List<String>> compo = Map.of(ec, List.of(p2));
        // The returned map gives, for each component and target part, the id of the created
        // relationship.
        Map<String, Map<String, String>> links = authoring.createECCompositionLinks(ctx, Map.of(ec, "cad-1"), compo, "SW", new Hashtable<>());
        assertEquals("XCADComposition", StandInDatabase.get().findRel(links.get(ec).get(p2)).type);
        // A composition link makes the component show up under the target part as well.
        assertEquals(List.of(ec), nav.GetECsFromProducts(ctx, List.of(p2)).get(p2));
        authoring.deleteECCompositionLinks(ctx, Map.of(ec, "cad-1"), compo, "SW");
        assertTrue(nav.GetECsFromProducts(ctx, List.of(p2)).get(p2).isEmpty());
        // Deleting the composition links also drops the component's registered CAD id.
        assertFalse(AuthoringServicesProvider.registeredXCADIds().containsKey(ec));
    }

    @Test
    void hostPlugInServesObjectCreationForFamilyModelReps() throws Exception {
        ImplementationAccessForVPLMXCADEC access = new ImplementationAccessForVPLMXCADEC();
        assertTrue(access.isSupportingFromType(ctx, "XCADModelRepReference"));
        assertFalse(access.isSupportingFromType(ctx, "VPMReference"));
        IInternalBusinessObjectAuthoringServices services = (IInternalBusinessObjectAuthoringServices) access
                .getModelerImplementationFromType(ctx, "XCADModelRepReference", IInternalBusinessObjectAuthoringServices.class);
        StandInKweInstance proxy = new StandInKweInstance(KweInterfacesServices.type("XCADModelRepReference"));
        IKweInstance created = services.newPLMObject(ctx, proxy, new HashMap<>());
        assertTrue(created.isSupportingType(KweInterfacesServices.type("XCADModelRepReference")));
        // A null proxy is refused with CommonWebException instead of creating an object.
        assertThrows(CommonWebException.class, () -> services.newPLMObject(ctx, null, new HashMap<>()));
    }
}
