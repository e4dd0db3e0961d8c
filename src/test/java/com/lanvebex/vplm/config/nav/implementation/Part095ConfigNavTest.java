/*
 * Runs the navigation modelers and helpers the way the host calls them. Before each test the
 * database is seeded with a configured reference, bike, and one instance, wheel, to another
 * reference, and a session is opened whose Context every call uses. The tests cover criteria read
 * from the reference's effectivity kind, the attached-model query, configuration objects read as
 * expand filters, the XML model lookup, compiled effectivities of instances, effectivity detection
 * through interfaces, the application kept across the dictionary check, and the delete checker.
 * Several tests read db.commands() to see which query was sent.
 */
package com.lanvebex.vplm.config.nav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.factory.ConfigDeleteOperationCheckerFactory;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.factory.PrivateConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateFilterableNavModeler;
import com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationObject;
import com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationVolatileFilter;
import com.lanvebex.vplm.config.nav.implementation.modeler.ConfigurationAbstractNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfigDeleteOperationChecker;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationEntity;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The 095 navigation as the host calls it: a configured reference and its instances put into an in-memory database. */
class Part095ConfigNavTest {
    StandInDatabase db;
    PLMCoreModelerSession session;
    Context ctx;
    /**
     * Both bike and wheel are rebuilt by open before each test, and some tests overwrite wheel's
     * attributes.
     */
    StandInDatabase.Obj bike;
    StandInDatabase.Rel wheel;

    @BeforeEach
    void open() throws Exception {
        Part006Dictionary.declare();
        db = StandInDatabase.get();
        db.addUser("u", "p");
        bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("PLM_ExternalID", "Bike");
        bike.attributes.put("V_EffectivityKind", "9"); // features and historization
        StandInDatabase.Obj rim = db.createObject("PRODUCTCFG/VPMReference", "rim", "A", "vplm", "VPLM_SMB");
        wheel = db.connect("VPMInstance", bike.id, rim.id);
        // The flag and the compiled form are stored under PLMInstance.-prefixed names; the
        // compiled-binary and effectivity tests read these, and some of them change the flag.
        wheel.attributes.put("PLMInstance.V_hasConfigEffectivity", "TRUE");
        wheel.attributes.put("PLMInstance.V_EffectivityCompiledForm", "0A1B");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
    }

    @Test
    void configuredReferenceCriteriaAndAttachedModels() throws Exception {
        IConfiguredEntityNavModeler nav = new ConfigurationNavFactory().getConfiguredEntityNavModeler(session);
        // plmidOf builds the identifier from the stored object, and the modeler is given its PLMQL
        // text form.
        String plmid = PLMCoreServices.plmidOf(bike).toPLMQLFormat();
        assertTrue(nav.isCriteriaEnabled(ctx, plmid, ConfigurationConstants.Criteria.FEATURES));
        assertFalse(nav.isCriteriaEnabled(ctx, plmid, ConfigurationConstants.Criteria.STATES));
        // With kind 9, FEATURES reads as enabled and STATES as not, and getEnabledCriterias
        // returns the stored number 9 itself.
        assertEquals(9, nav.getEnabledCriterias(ctx, plmid));
        // the models are read through an MQL query on the contexts the reference owns (the in-memory database answers none)
        assertTrue(nav.getAttachedModels(ctx, bike.physicalid).isEmpty());
        // The query is matched on its prefix only, and the full command list is the failure
        // message so a mismatch shows what was actually sent.
        assertTrue(db.commands().stream().anyMatch(c -> c.startsWith("temp query bus VPMCfgContext * * where to[VPLMrel/PLMConnection/V_Owner].from.physicalid==\"" + bike.physicalid + "\"")), db.commands().toString());
    }

    @Test
    void aConfigurationConnectionIsReadAsAFilter() throws Exception {
        IVPLMCoreDictionaryModeler cfg = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("VPMCfgConfiguration", "PLMCORE");
        // The configuration type, under PLMConnection, and its V_CompiledExpression attribute are
        // declared before any object of that type is created, so the modeler can read the
        // attribute.
        cfg.declareType("VPMCfgConfiguration", "PLMConnection").declareAttribute("V_CompiledExpression", "String", "User", false);
        StandInDatabase.Obj config = db.createObject("VPMCfgConfiguration/VPMCfgConfiguration", "cfg", "", "vplm", "");
        config.attributes.put("V_CompiledExpression", "0C0D");
        IConfigurationEntity entity = new ConfigurationNavFactory().getConfiguredEntityNavModeler(session)
                .getIConfigurationEntityFromId(ctx, PLMCoreServices.plmidOf(config).toPLMQLFormat());
        assertEquals(config.physicalid, entity.getPhysicalIdentifier());
        // The filter text is " CONFIG_FILTER ", then the entity's PLM identifier, then the stored
        // hex wrapped as COMPILED_FORM(x'...'); a stored 0C0D gives x'0C0D'.
        assertEquals(" CONFIG_FILTER " + entity.getPLMIdentifier() + " COMPILED_FORM(x'0C0D')", ((IPLMExpandFilter) entity).toPLMQLFormat(null));
    }

    @Test
    void aVolatileFilterHasNoStoredAttributesNorIdentifier() {
        // A volatile filter is built from a compiled form alone, so it has no attribute map
        // entries and an empty identifier.
        ConfigurationVolatileFilter filter = new ConfigurationVolatileFilter("0A1B");
        assertTrue(filter.getAttributes().isEmpty());
        assertEquals("", filter.getPLMIdentifier());
    }

    @Test
    void aProductConfigurationWhoseCompiledFormCannotBeReadFailsItsFilter() throws Exception {
        StandInDatabase.Obj config = db.createObject("Product Configuration", "PC1", "", "vplm", "");
        config.attributes.put("Filter Compiled Form", "0E0F");
        // For a Product Configuration the identifier slot is empty, leaving two spaces, and the
        // hex comes from its "Filter Compiled Form" attribute.
        assertEquals(" CONFIG_FILTER  COMPILED_FORM(x'0E0F')", new ConfigurationObject(ctx, new BusinessObject(config.id)).toPLMQLFormat(null));
        // a configuration removed since its id was read
        assertThrows(RuntimeException.class, () -> new ConfigurationObject(ctx, new BusinessObject("PC-removed")).toPLMQLFormat(null));
    }

    @Test
    void modelsNamedInAnXmlExpressionAreFoundById() throws Exception {
        StandInDatabase.Obj model = db.createObject("Model", "M1", "", "vplm", "");
        // The cast to the abstract base class gives access to getModelContextIdsFromXML.
        ConfigurationAbstractNavModeler nav = (ConfigurationAbstractNavModeler) new ConfigurationNavFactory().getFilterableNavModeler(session);
        // A Context element with HolderType Model and HolderName M1 resolves to the database id of
        // the model named M1, returned in a list.
        assertEquals(Arrays.asList(model.id), nav.getModelContextIdsFromXML(ctx, "<Expression><Context HolderType=\"Model\" HolderName=\"M1\"/></Expression>"));
    }

    @Test
    void effectivityOfInstancesIsReadInCompiledForm() throws Exception {
        IPrivateFilterableNavModeler nav = new PrivateConfigurationNavFactory().getFilterableNavModeler(session);
        // The result is keyed by instance id, and each value is the stored compiled form string.
        Map<String, String> binaries = nav.getCompiledBinaries(ctx, Arrays.asList(wheel.id));
        assertEquals("0A1B", binaries.get(wheel.id));
        // an instance without effectivity reads as empty, with no engine call
        wheel.attributes.put("PLMInstance.V_hasConfigEffectivity", "FALSE");
        // The identifier is assembled by hand in PLMIDv0 form, with the relationship id in its
        // first three fields, and the result array lines up with the input array.
        assertEquals("", nav.getEffectivitiesExpression(ctx, new String[] { "PLMIDv0(" + wheel.id + "," + wheel.id + "," + wheel.id + ",PRODUCTCFG/VPMInstance,)" }, false)[0]);
    }

    @Test
    void unifiedAndFrameworkEffectivitiesAreReadWhateverTheIrpcFlag() throws Exception {
        StandInDatabase.Obj rim = db.createObject("PRODUCTCFG/VPMReference", "rim2", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Rel er = db.connect("VPMInstance", bike.id, rim.id);
        er.attributes.put("PLMInstance.V_hasConfigEffectivity", "FALSE");
        // getSchemaProperty turns the symbolic name into the interface name that is actually
        // stored on the relationship.
        er.attributes.put("interface[" + PropertyUtil.getSchemaProperty("interface_EffectivityFramework") + "]", "TRUE");
        wheel.attributes.put("PLMInstance.V_hasConfigEffectivity", "FALSE");
        wheel.attributes.put("interface[UnifiedEffectivity]", "TRUE");
        // Both instances have V_hasConfigEffectivity set to FALSE, so the two TRUE answers come
        // from the interfaces alone: unified on wheel, framework on er.
        Map<String, String> effectivities = new ConfigurationNavFactory().getIConfigListOfFilterables().doInstancesHaveEffectivity(ctx, Arrays.asList(wheel.id, er.id));
        assertEquals("TRUE", effectivities.get(wheel.id));
        assertEquals("TRUE", effectivities.get(er.id));
    }

    @Test
    void theExpressionCheckGivesBackTheCallersApplication() throws Exception {
        // The loaded JSON setting turns the application version flag on for the check that
        // follows.
        db.load(new StringReader("{\"settings\": {\"appVersionENOVIA VPM Multi-discipline Collaboration Platform\": \"TRUE\"}}"));
        ctx.setApplication("ENOVIA");
        // Whatever application the check uses internally, the caller's "ENOVIA" has to be back on
        // the context afterwards.
        assertFalse(ConfigCommonServicesFactory.getConfigDictionaryCheckServices(ctx).isEntityUsedInVPMExpression(ctx, bike.physicalid));
        assertEquals("ENOVIA", ctx.getApplication());
    }

    @Test
    void aRelationshipPointedByAnEffectivityCannotBeDeleted() throws Exception {
        IConfigDeleteOperationChecker checker = ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory();
        // With nothing pointing at it yet, the wheel relationship can be deleted; the last
        // argument is true because a relationship id is passed.
        assertTrue(checker.canDeleteElement(ctx, wheel.id, true));
        StandInDatabase.Obj effectivity = db.createObject("VPMCfgEffectivity", "eff", "", "vplm", "");
        // A SemanticRelation path from an effectivity object to wheel, with Role set to 337, is
        // what blocks the deletion that follows.
        db.createPath("SemanticRelation", effectivity.id, Arrays.asList(wheel.id)).attributes.put("Role", "337");
        assertFalse(checker.canDeleteElement(ctx, wheel.id, true));
        // Passing bike's physical id with the flag false still allows deletion, because the path
        // only points at wheel.
        assertTrue(checker.canDeleteElement(ctx, bike.physicalid, false));
    }
}
