package com.lanvebex.vplm.xcad.authoring.impl.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweInstance;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADDependencyLinkAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADEPlanProjectAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericRefExtensionAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADSymbolAuthoring;
import com.lanvebex.vplm.xcad.authoring.utility.XCADAuthoringProvider;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part152XCADAuthoringTest {
    /**
     * setUp resets the store and reassigns both fields before every test.
     */
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // XCADSymbol is declared as a subtype of XCADNonPSBaseRepReference; the plug-in test
        // relies on this both to accept XCADSymbol and to see the created object support the
        // parent type.
        db.declareType("XCADSymbol", "XCADNonPSBaseRepReference");
        ctx = new Context("standin");
        ctx.setUser("designer");
        ctx.connect();
    }

    /**
     * Created objects come back as INavBusObject, and the cast reaches the physical id used to
     * look them up in the store.
     */
    private static String pid(INavBusObject o) {
        return ((IOxIdentifiable) o).getOxid().getPhysicalid();
    }

    @Test
    void providerCreatesEachV1Implementation() throws Exception {
        assertTrue(XCADAuthoringProvider.getXCADDependencyLinkAuthoring("v1") instanceof VPLMXCADDependencyLinkAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADNonPSRepresentationAuthoring("v1") instanceof VPLMXCADNonPSRepresentationAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADEPlanProjectAuthoring("v1") instanceof VPLMXCADEPlanProjectAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADTemplateAuthoring("v1") instanceof VPLMXCADTemplateAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADElectricalProjectAuthoring("v1") instanceof VPLMXCADElectricalProjectAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADSymbolAuthoring("v1") instanceof VPLMXCADSymbolAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADExposedPLMParameterSetAuthoring("v1") instanceof VPLMXCADExposedPLMParameterSetAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADGenericRepExtensionAuthoring("v1") instanceof VPLMXCADGenericRepExtensionAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADGenericRefExtensionAuthoring("v1") instanceof VPLMXCADGenericRefExtensionAuthoring);
        assertTrue(XCADAuthoringProvider.getXCADGenericInstExtensionAuthoring("v1") instanceof VPLMXCADGenericInstExtensionAuthoring);
        // Only "v1" is accepted; any other version string raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> XCADAuthoringProvider.getXCADSymbolAuthoring("v2"));
    }

    @Test
    void symbolsAreCreatedNamedRegisteredAndGivenTheirAttributes() throws Exception {
        // The store setting for the base representation type is what
        // getXCADNonPSRepresentationStore returns at the end of this test.
        db.load(new StringReader("{\"settings\":{\"store.XCADNonPSBaseRepReference\":\"XCADStore\"}}"));
        IVPLMXCADSymbolAuthoring auth = XCADAuthoringProvider.getXCADSymbolAuthoring("v1");
        // One proxy means one created symbol, so each parallel option list below holds exactly one
        // entry.
        LinkedList<IMdProxy> proxies = new LinkedList<>(Collections.singletonList(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADSymbol"))));
        Map<String, String> attrs = new HashMap<>();
        attrs.put("XCADSymbol.V_Measurement", "10mm");
        // This attribute is left off the created object, as asserted below, while V_Measurement
        // from the same map is kept.
        attrs.put("XCADSymbol.V_Other", "dropped");
        Hashtable<String, Object> options = new Hashtable<>();
        options.put("PARAM_CADORIGIN", "EPLAN");
        options.put("PARAM_XCADOBJECTTYPE", "Symbol");
        options.put("PARAM_XCADIDS", Arrays.asList("X-1"));
        options.put("PARAM_SYMBOL_ATTRIBUTES_MAPPING", Arrays.asList(attrs));

        List<INavBusObject> created = auth.createSymbolFromProxies(ctx, proxies, options);

        StandInDatabase.Obj sym = db.find(pid(created.get(0)));
        // No name was supplied, so one is generated as 32 uppercase hex digits and also stored as
        // PLM_ExternalID.
        assertTrue(sym.name.matches("[0-9A-F]{32}"));
        assertEquals(sym.name, sym.attributes.get("PLM_ExternalID"));
        // PARAM_CADORIGIN lands in XCADRepExtension.V_CADFileOrigin, and PARAM_XCADOBJECTTYPE
        // lands in XCADNonPSBaseRepReference.V_CADObjectType.
        assertEquals("EPLAN", sym.attributes.get("XCADRepExtension.V_CADFileOrigin"));
        assertEquals("Symbol", sym.attributes.get("XCADNonPSBaseRepReference.V_CADObjectType"));
        assertEquals("10mm", sym.attributes.get("XCADSymbol.V_Measurement"));
        assertFalse(sym.attributes.containsKey("XCADSymbol.V_Other"));
        // The XCAD id at the same list position is registered against the created object's
        // physical id.
        assertEquals("X-1", AuthoringServicesProvider.registeredXCADIds().get(sym.physicalid));
        assertEquals("XCADStore", XCADAuthoringProvider.getXCADNonPSRepresentationAuthoring("v1").getXCADNonPSRepresentationStore(ctx));
    }

    @Test
    void ePlanProjectNeedsOneAttributeMapPerCreatedObject() throws Exception {
        IVPLMXCADEPlanProjectAuthoring auth = XCADAuthoringProvider.getXCADEPlanProjectAuthoring("v1");
        LinkedList<IMdProxy> proxies = new LinkedList<>(Collections.singletonList(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADePlanProject"))));
        Hashtable<String, Object> options = new Hashtable<>();
        options.put("PARAM_CADORIGIN", "EPLAN");
        options.put("PARAM_XCADIDS", Arrays.asList("P-1"));

        // Without PARAM_EPLAN_ATTRIBUTES_MAPPING the call fails with UNKNOWN_ERROR; the same
        // options with a mapping added then succeed.
        VPLMXCADModelerException e = assertThrows(VPLMXCADModelerException.class,
                () -> auth.createEPlanProjectFromProxies(ctx, proxies, options));
        assertEquals(VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e.getErrorType());

        INavBusObject project = auth.createEPlanProjectFromProxies(ctx, new LinkedList<>(Collections.singletonList(
                new IMdProxy(new IPLMDictionaryPublicClassItf("XCADePlanProject")))), withMapping(options)).get(0);
        assertEquals("4711", db.find(pid(project)).attributes.get("XCADePlanProject.V_Commission"));
    }

    @Test
    void unnamedElectricalProjectGetsAGeneratedName() throws Exception {
        Hashtable<String, Object> options = new Hashtable<>();
        options.put("PARAM_CADORIGIN", "EPLAN");
        options.put("PARAM_XCADIDS", Arrays.asList("E-1"));
        // An empty attribute map supplies no name, so the project gets a generated 32-digit hex
        // name, as the symbol did.
        options.put("PARAM_ELECTRICAL_PROJECT_ATTRIBUTES_MAPPING", Arrays.asList(Collections.emptyMap()));
        INavBusObject project = XCADAuthoringProvider.getXCADElectricalProjectAuthoring("v1").createElectricalProjectFromProxies(ctx,
                new LinkedList<>(Collections.singletonList(new IMdProxy(new IPLMDictionaryPublicClassItf("XCADElectricalProject")))),
                options).get(0);
        assertTrue(db.find(pid(project)).name.matches("[0-9A-F]{32}"));
    }

    @Test
    void dependencyLinksOfATypeAreDeletedOnlyTowardsTheProvider() throws Exception {
        String dependant = db.createObject("VPMReference", "d", "A", "vplm", "").physicalid;
        String p1 = db.createObject("VPMReference", "p1", "A", "vplm", "").physicalid;
        String p2 = db.createObject("VPMReference", "p2", "A", "vplm", "").physicalid;
        IVPLMXCADDependencyLinkAuthoring auth = XCADAuthoringProvider.getXCADDependencyLinkAuthoring("v1");
        // Two links of type Ref leave the dependant, one to p1 and one to p2; deleting by type
        // towards p1 must spare the one to p2.
        auth.createDependencyLink(ctx, dependant, p1, null, "Ref", "SW", null, null, null);
        String kept = auth.createDependencyLink(ctx, dependant, p2, null, "Ref", "SW", null, null, null).getName();
        auth.deleteDependencyLinks(ctx, dependant, p1, "Ref");
        // The name returned on creation is compared with relationship ids, so that name is the
        // relationship's id.
        assertEquals(Collections.singletonList(kept),
                db.relationships().stream().filter(r -> r.from.equals(dependant)).map(r -> r.id).collect(java.util.stream.Collectors.toList()));
    }

    /**
     * Adds the mapping to the given table in place and returns the same table, so the retried
     * ePlan call also carries the original options.
     */
    private static Hashtable<String, Object> withMapping(Hashtable<String, Object> options) {
        options.put("PARAM_EPLAN_ATTRIBUTES_MAPPING", Arrays.asList(Collections.singletonMap("XCADePlanProject.V_Commission", "4711")));
        return options;
    }

    @Test
    void extensionAttributesAreWrittenThroughParameterizedMql() throws Exception {
        String ref = db.createObject("VPMReference", "r", "A", "vplm", "").physicalid;
        // The link is a connection, so the instance extension is written with mod connection
        // rather than mod bus.
        String link = db.connect("VPMInstance", ref, ref).id;
        XCADAuthoringProvider.getXCADExposedPLMParameterSetAuthoring("v1").addOrUpdateAttributes(ctx, ref,
                Collections.singletonMap("XCADExposedPLMParameterSet.V_Definition", "def"));
        XCADAuthoringProvider.getXCADGenericInstExtensionAuthoring("v1").addOrUpdateAttributes(ctx, link,
                Collections.singletonMap("XCADGenericInstExtension.V_XCADBallooningInfo", "b"));
        XCADAuthoringProvider.getXCADGenericRepExtensionAuthoring("v1").addOrUpdateAttributes(ctx, ref,
                Collections.singletonMap("XCADGenericRepExtension.V_CADVersion", "7"), false);

        List<String> commands = db.commands();
        assertTrue(commands.contains("mod bus " + ref + " add interface XCADExposedPLMParameterSet"));
        assertTrue(commands.contains("mod bus " + ref + " XCADExposedPLMParameterSet.V_Definition def;"));
        assertTrue(commands.contains("mod connection " + link + " XCADGenericInstExtension.V_XCADBallooningInfo b;"));
        assertTrue(commands.contains("mod bus " + ref + " XCADGenericRepExtension.V_CADVersion 7;"));
        assertFalse(commands.contains("mod bus " + ref + " add interface XCADGenericRepExtension"));

        // Attribute names must carry their type prefix; a bare V_Definition is rejected with
        // INVALID_ATTRIBUTE.
        VPLMXCADModelerException e = assertThrows(VPLMXCADModelerException.class, () -> XCADAuthoringProvider
                .getXCADExposedPLMParameterSetAuthoring("v1").addOrUpdateAttributes(ctx, ref, Collections.singletonMap("V_Definition", "def")));
        assertEquals(VPLMXCADModelerException.ExceptionType.INVALID_ATTRIBUTE, e.getErrorType());
    }

    @Test
    void refExtensionIsCheckedInBulkAndRefusesEmptyValues() throws Exception {
        StandInDatabase.Obj withExt = db.createObject("VPMReference", "a", "A", "vplm", "");
        withExt.interfaces.add("Other");
        withExt.interfaces.add("XCADGenericRefExtension");
        String without = db.createObject("VPMReference", "b", "A", "vplm", "").physicalid;
        IVPLMXCADGenericRefExtensionAuthoring auth = XCADAuthoringProvider.getXCADGenericRefExtensionAuthoring("v1");

        // The bulk check answers per physical id: true where the extension interface is present
        // among others, false where it is absent.
        Map<String, Boolean> check = auth.checkExtension_Bulk(ctx, new HashSet<>(Arrays.asList(withExt.physicalid, without)));
        assertTrue(check.get(withExt.physicalid));
        assertFalse(check.get(without));

        // An empty value for the CAD mask attribute is refused with INVALID_ATTRIBUTE.
        VPLMXCADModelerException e = assertThrows(VPLMXCADModelerException.class, () -> auth.addOrUpdateAttributes(ctx, without,
                Collections.singletonMap(IVPLMXCADGenericRefExtensionAuthoring.CAD_MASK_ATTRIBUTE, ""), true));
        assertEquals(VPLMXCADModelerException.ExceptionType.INVALID_ATTRIBUTE, e.getErrorType());
    }

    @Test
    void repExtensionIsCheckedInBulkAmongTheObjectsInterfaces() throws Exception {
        StandInDatabase.Obj withExt = db.createObject("XCADRepresentation", "a", "A", "vplm", "");
        withExt.interfaces.addAll(Arrays.asList("Other", "XCADGenericRepExtension"));
        StandInDatabase.Obj without = db.createObject("XCADRepresentation", "b", "A", "vplm", "");
        // Giving the object without the extension an unrelated interface shows that the check
        // looks for that interface by name and not for the presence of any interface.
        without.interfaces.add("Other");
        Map<String, Boolean> check = XCADAuthoringProvider.getXCADGenericRepExtensionAuthoring("v1").checkExtension_Bulk(ctx,
                new HashSet<>(Arrays.asList(withExt.physicalid, without.physicalid)));
        assertTrue(check.get(withExt.physicalid));
        assertFalse(check.get(without.physicalid));
    }

    @Test
    void hostPlugInServesObjectCreationForNonPSRepresentationTypes() throws Exception {
        ImplementationAccessForVPLMXCAD access = new ImplementationAccessForVPLMXCAD();
        // XCADSymbol is supported through the parent type declared in setUp; VPMReference is not.
        assertTrue(access.isSupportingFromType(ctx, "XCADSymbol"));
        assertFalse(access.isSupportingFromType(ctx, "VPMReference"));
        // Asking for an interface the plug-in does not provide, here Runnable, yields null.
        assertNull(access.getModelerImplementationFromType(ctx, "XCADSymbol", Runnable.class));

        IInternalBusinessObjectAuthoringServices services = (IInternalBusinessObjectAuthoringServices) access
                .getModelerImplementationFromProxies(ctx, new StandInKweInstance(KweInterfacesServices.type("XCADSymbol")),
                        IInternalBusinessObjectAuthoringServices.class);
        // Creating through the services adds exactly one XCADSymbol to the store, and the returned
        // instance supports the parent type.
        IKweInstance created = services.newPLMObject(ctx, new StandInKweInstance(KweInterfacesServices.type("XCADSymbol")), null);

        assertTrue(created.isSupportingType(KweInterfacesServices.type("XCADNonPSBaseRepReference")));
        assertEquals(1, db.objects().stream().filter(o -> o.type.equals("XCADSymbol")).count());
    }
}
