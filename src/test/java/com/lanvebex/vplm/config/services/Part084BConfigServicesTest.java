/*
 * Tests the configuration services against an in-memory database that setUp rebuilds before every
 * test. The services covered are dictionary XML generation from a model and its products, JSON
 * filter compilation with its licence and P&O gates, composition rule gathering, expression
 * display, product-configuration navigation, existence checks and configuration-context marking.
 * Each test creates objects with obj, links them with db.connect and calls one service through the
 * shared Context. It then checks the returned strings, maps or arrays, or the command log the
 * database keeps. The db and ctx fields are reassigned in setUp, so objects, relations and logged
 * commands from one test never reach the next.
 */
package com.lanvebex.vplm.config.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.vplm.config.services.cfg_license.CfgLicenseNotGrantedException;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.CfgUnauthorizedAccessException;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.AlgoName;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** The configuration services of 084 as the host calls them, on an in-memory database. */
class Part084BConfigServicesTest {
    /**
     * The database instance taken after reset; tests create and link objects on it and read its
     * log of executed commands.
     */
    StandInDatabase db;
    Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // reset must come before get so the instance holds no objects, relations or commands from
        // an earlier test.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Loads a settings document with appVersionProductLine set to TRUE before any service
        // runs.
        db.load(new StringReader("{\"settings\": {\"appVersionProductLine\": \"TRUE\"}}"));
        // The context connects as user "creator" with no role; tests that need a role set it
        // themselves before calling a gate.
        ctx = new Context("");
        ctx.setUser("creator");
        ctx.connect();
    }

    /**
     * Creates an object of the given type and name at revision "A", with the fixed values "vplm"
     * and "" for the remaining arguments; tests use the returned id and physicalid.
     */
    StandInDatabase.Obj obj(String type, String name) {
        return db.createObject(type, name, "A", "vplm", "");
    }

    @Test
    void dictionaryIsGeneratedFromTheModelAndItsMainProduct() throws Exception {
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        StandInDatabase.Obj product = obj(ConfigDictionaryServices.TYPE_PRODUCTS, "P1");
        // The node index is copied unchanged into TreeEvalIndex, as the assertion on 68 checks.
        product.attributes.put(ConfigDictionaryServices.ATTRIBUTE_NODE_INDEX, "1-1999999999");
        db.connect(ConfigDictionaryServices.RELATIONSHIP_MAIN_PRODUCT, model.id, product.id);
        StandInDatabase.Obj other = obj("Part", "X");

        // A Part object is passed with the model to show that a non-Model pid is skipped rather
        // than failing the whole call.
        Map<String, String> dicos = new ConfigDictionaryServices()
                .generateExpressionContextFromModels(ctx, Arrays.asList(model.physicalid, other.physicalid))
                .getXMLDictionariesMap();

        String xml = dicos.get(model.physicalid);
        // The Uuid attribute is the physical id wrapped as x'...'.
        assertTrue(xml.contains("<CfgDictionary") && xml.contains("Name=\"M1\"") && xml.contains("Uuid=\"x'" + model.physicalid + "'\""), xml);
        assertTrue(xml.contains("<TreeSeries Type=\"ProductState\""), xml);
        assertTrue(xml.contains("<TreeSeriesElement Name=\"P1\"") && xml.contains("TreeEvalIndex=\"1-1999999999\""), xml);
        // only Model types give a dictionary
        assertNull(dicos.get(other.physicalid));
    }

    @Test
    void derivedProductStatesAreAddedUnderTheMainProduct() throws Exception {
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        StandInDatabase.Obj product = obj(ConfigDictionaryServices.TYPE_PRODUCTS, "P1");
        StandInDatabase.Obj derived = obj(ConfigDictionaryServices.TYPE_PRODUCTS, "P2");
        product.attributes.put(ConfigDictionaryServices.ATTRIBUTE_NODE_INDEX, "1-1999999999");
        derived.attributes.put(ConfigDictionaryServices.ATTRIBUTE_NODE_INDEX, "2-1999999998");
        db.connect(ConfigDictionaryServices.RELATIONSHIP_MAIN_PRODUCT, model.id, product.id);
        // P2 hangs from the main product, not from the model, so it can only be reached by
        // following the main product's derived links.
        db.connect(ConfigDictionaryServices.RELATIONSHIP_DERIVED_ABSTRACT, product.id, derived.id);

        String xml = new ConfigDictionaryServices().generateExpressionContextFromModels(ctx, Arrays.asList(model.physicalid))
                .getXMLDictionariesMap().get(model.physicalid);

        assertTrue(xml.contains("<TreeSeriesElement Name=\"P2\""), xml);
    }

    @Test
    void jsonFilterWithADateReachesTheLicenceCheckAndIsRefused() {
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        // The criteria carry only a date and the context has no role; the call must fail with a
        // MatrixException whose message contains "CFG".
        String json = "{\"version\":\"1.0\",\"model\":{\"pid\":\"" + model.physicalid + "\"},\"criteria\":{\"date\":\"01/01/2030\"}}";
        MatrixException e = assertThrows(MatrixException.class,
                () -> new ConfigGenericFilterBinaryServices().getCompiledFilterBinary(ctx, json));
        assertTrue(e.getMessage().contains("CFG"), e.getMessage());
    }

    @Test
    void jsonFilterOfOneSelectionPassesTheLicenceAndPnOGates() {
        // A role is set so the P&O gate has something to query; the assertion on 107 proves the
        // role lookup was issued.
        ctx.setRole("ctx::VPLMCreator.Company.Space");
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        String json = "{\"version\":\"1.0\",\"model\":{\"pid\":\"" + model.physicalid + "\"},\"criteria\":{\"selections\":[{\"single\":\"x\"}]}}";
        // it goes on to the dictionary loading and the engine, which are not all in the build
        Throwable e = assertThrows(Throwable.class, () -> new ConfigGenericFilterBinaryServices().getCompiledFilterBinary(ctx, json));
        // Any failure after the gates is accepted, as long as it is none of the three exceptions
        // the gates raise.
        assertFalse(e instanceof MatrixException || e instanceof CfgLicenseNotGrantedException
                || e instanceof CfgUnauthorizedAccessException, e.toString());
        assertTrue(db.commands().stream().anyMatch(c -> c.startsWith("print role ctx::VPLMCreator.Company.Space")));
    }

    @Test
    void pnoGateGrantsARoleOfNoTeamSolutionAndDecidesTheAlgorithmsByRole() throws Exception {
        ctx.setRole("ctx::VPLMViewer.Company.Space");
        ConfigPandOService.checkCfgOperationAccessGranted(ctx, CommandName.SET_VARIANT);
        // The exact command shows the gate reads the SOLUTION property of the role's project.
        assertTrue(db.commands().contains("print role ctx::VPLMViewer.Company.Space select project.property[SOLUTION].value dump"),
                db.commands().toString());
        // With null for the last two arguments, the viewer role still runs DELETE_CHECKS.
        assertTrue(ConfigPandOService.mustExecuteAlgorithm(ctx, AlgoName.DELETE_CHECKS, null, null));
        ctx.setRole("ctx::VPLMAdmin.Company.Space");
        // Switching to the admin role makes SET_EVOLUTION_IMMUTABILITY_CHECKS skipped.
        assertFalse(ConfigPandOService.mustExecuteAlgorithm(ctx, AlgoName.SET_EVOLUTION_IMMUTABILITY_CHECKS, null, null));
    }

    @Test
    void licenceGateGrantsNoLicenceCheckCommandsAndRefusesOthers() throws Exception {
        // No role is set here, and CREATE_VOLATILE_FILTER still passes without throwing.
        ConfigLicenseService.checkCfgLicenseGranted(ctx, CommandName.CREATE_VOLATILE_FILTER);
        // The result is keyed by the command names given; an unknown name maps to FALSE rather
        // than being absent.
        Map<Object, Boolean> granted = ConfigLicenseService.AreLicenseGrantedToCommands(ctx,
                Arrays.asList("SetVariant", "NoSuchCommand"));
        assertEquals(Boolean.TRUE, granted.get("SetVariant"));
        assertEquals(Boolean.FALSE, granted.get("NoSuchCommand"));
        // A null command is refused with an exception instead of being granted.
        assertThrows(Exception.class, () -> ConfigLicenseService.checkCfgLicenseGranted(ctx, null));
    }

    @Test
    void compositionRulesOfTheModelTreeAreGathered() throws Exception {
        StandInDatabase.Obj root = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        StandInDatabase.Obj child = obj(ConfigDictionaryServices.TYPE_MODEL, "M2");
        // The relationship name is resolved through the schema property, not written as a literal.
        db.connect(PropertyUtil.getSchemaProperty("relationship_ModelTemplate"), root.id, child.id);
        StandInDatabase.Obj product = obj("Products", "P1");
        db.connect("Products", root.id, product.id);
        // The rule text is an attribute on a "Child Composition Binary" relation ending at P1, the
        // product the root model reaches through "Products".
        db.connect("Child Composition Binary", obj("Products", "P0").id, product.id).attributes.put("Composition Binary", "RULE1");

        ConfigCompositionRulesServices rules = new ConfigCompositionRulesServices();
        // The root yields its one child model; the child, having none, yields null rather than an
        // empty array.
        assertArrayEquals(new String[] { child.physicalid }, rules.getChildrenModelsPids(ctx, new String[] { root.physicalid }));
        assertNull(rules.getChildrenModelsPids(ctx, new String[] { child.physicalid }));

        Map<String, String[]> cache = new HashMap<>();
        // A null value marks a model not yet queried; retrieveDictionaryRulesBinaries fills such
        // entries and returns true when it queried any.
        cache.put(root.physicalid, null);
        cache.put(child.physicalid, null);
        assertTrue(rules.retrieveDictionaryRulesBinaries(ctx, cache));
        assertArrayEquals(new String[] { "RULE1" }, cache.get(root.physicalid));
        // A model with no products gets this marker array in place of rules.
        assertArrayEquals(new String[] { "NO_RULES_FOR_MODEL" }, cache.get(child.physicalid));
        // nothing left to query
        assertFalse(rules.retrieveDictionaryRulesBinaries(ctx, cache));
    }

    @Test
    void compositionRulesOfTheMainProductAreGathered() throws Exception {
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        StandInDatabase.Obj product = obj("Products", "P1");
        // A "Main Product" link alone is enough for the model to pick up the product's rule.
        db.connect("Main Product", model.id, product.id);
        db.connect("Child Composition Binary", obj("Products", "P0").id, product.id).attributes.put("Composition Binary", "RULE1");

        Map<String, String[]> cache = new HashMap<>();
        cache.put(model.physicalid, null);
        assertTrue(new ConfigCompositionRulesServices().retrieveDictionaryRulesBinaries(ctx, cache));
        assertArrayEquals(new String[] { "RULE1" }, cache.get(model.physicalid));
    }

    @Test
    void expressionXmlIsDisplayedThroughTheStylesheet() throws Exception {
        String xml = "<CfgFilterExpression xmlns='urn:com:lanvebex:config'><FilterSelection SelectionMode='Strict'>"
                + "<TreeSeries Type='ProductState' Name='M1'><Single Name='PS1' Revision='A'/></TreeSeries>"
                + "<Series Type='Unit' Name='M1'><SingleValue Value='12'/></Series></FilterSelection></CfgFilterExpression>";
        // Each element prints as its name followed by its attribute values, with its children in
        // parentheses separated by commas. For example, Single with Name PS1 and Revision A gives
        // "Single PS1 A"; the xmlns attribute does not appear.
        assertEquals("CfgFilterExpression (FilterSelection (TreeSeries ProductState M1 (Single PS1 A), Series Unit M1 (SingleValue 12)))",
                ConfigExpressionXMLServices.formatExpression(ctx, xml));
        // The array form formats each entry on its own, and the string "null" yields an empty
        // string.
        assertArrayEquals(new String[] { "", "Single PS1 A" },
                ConfigExpressionXMLServices.formatExpression(ctx, new String[] { "null", "<Single Name='PS1' Revision='A'/>" }));
    }

    @Test
    void productConfigurationsAreFoundFromTheModelAndBack() throws Exception {
        StandInDatabase.Obj model = obj(ConfigDictionaryServices.TYPE_MODEL, "M1");
        StandInDatabase.Obj product = obj(ConfigDictionaryServices.TYPE_PRODUCTS, "P1");
        StandInDatabase.Obj pc = obj(ConfigDictionaryServices.TYPE_PRODUCT_CONFIGURATION, "PC1");
        db.connect(ConfigDictionaryServices.RELATIONSHIP_PRODUCTS, model.id, product.id);
        db.connect(ConfigDictionaryServices.RELATIONSHIP_PRODUCT_CONFIGURATION, product.id, pc.id);

        ConfigConfigurationsServices services = new ConfigConfigurationsServices();
        // Model to product goes through RELATIONSHIP_PRODUCTS, and product to configuration goes
        // through RELATIONSHIP_PRODUCT_CONFIGURATION. Both directions use object ids, not physical
        // ids.
        assertEquals(Collections.singleton(pc.id), services.getProductConfIdFromModelId(ctx, model.id));
        assertEquals(model.id, services.getModelIdFromProductConfId(ctx, pc.id));
    }

    @Test
    void onlyTheBusinessObjectsThatExistAreConfirmed() throws Exception {
        String m1 = obj(ConfigDictionaryServices.TYPE_MODEL, "M1").physicalid, m2 = obj(ConfigDictionaryServices.TYPE_MODEL, "M2").physicalid;
        // "gone" matches no object and is dropped, while m1 and m2 keep their input order.
        assertEquals(Arrays.asList(m1, m2), new ConfigConfigurationsServices().confirmExistenceOfBusinessObjects(ctx, Arrays.asList(m1, "gone", m2)));
    }

    @Test
    void referencesWithoutConfigurationContextAreMarkedWithoutAnyNavigation() throws Exception {
        StandInDatabase.Obj ref = obj("VPMReference", "R1");
        // The has-config-context attribute is FALSE, so no configuration context is set on R1.
        ref.attributes.put(ConfigurationVPMProductStructureServices.MX_ATT_V_HAS_CONFIG_CONTEXT, "FALSE");
        StringList selects = new StringList(ConfigurationVPMProductStructureServices.MX_V_HAS_CONFIG_CONTEXT_SELECTABLE);
        selects.add("interface[ConfiguredReference]");
        Map<String, String[]> cache = new HashMap<>();
        // The select data are fetched for R1 alone; the call returns false and stores a marker
        // under the object id, not the physical id.
        assertFalse(ConfigurationVPMProductStructureServices.retrieveAttachedDictionaries(ctx, cache,
                BusinessObject.getSelectBusinessObjectData(ctx, new String[] { ref.id }, selects)));
        assertArrayEquals(new String[] { "NO_CONFIGURATION_CONTEXT_SET" }, cache.get(ref.id));
    }
}
