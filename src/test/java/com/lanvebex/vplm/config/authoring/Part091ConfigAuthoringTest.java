/*
 * Builds a dictionary of six core types, PRODUCTCFG reference and instance types with
 * configuration attributes, and three configuration connection types. In it, a bike reference owns
 * a wheel instance of rim, next to a model M1, and a PLMCoreModelerSession is opened for user u.
 * The tests drive authoring modelers from ConfigurationAuthoringFactory and the public services,
 * and judge them by exception messages or by lastSave, the last command the database recorded.
 * Modeler writes are checked after commitSession, while attachModelsToReferences is checked
 * without a commit.
 */
package com.lanvebex.vplm.config.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.config.authoring.factory.ConfigurationAuthoringFactory;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.interfaces.IPublicConfigurationServices;
import com.lanvebex.vplm.config.interfaces.PublicConfigurationFactory;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.factory.ConfigurationObjectsFactory;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The 091 authoring as the host calls it: a configured reference and its instances put into an in-memory database. */
class Part091ConfigAuthoringTest {
    StandInDatabase db;
    PLMCoreModelerSession session;
    Context ctx;
    /**
     * Its V_EffectivityKind starts at "0"; tests set "33" when criteria must be enabled.
     */
    StandInDatabase.Obj bike;
    StandInDatabase.Obj model;
    /**
     * Instance owned by bike and instance of rim, through the PLMQL ids in its attributes.
     */
    StandInDatabase.Obj wheel;

    @BeforeEach
    void open() throws Exception {
        StandInDatabase.reset();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // Only the first six names of coreType are declared here.
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        IVPLMCoreDictionaryModeler prd = dico.declareModeler("PRODUCTCFG", "PLMCORE");
        // Attributes declared on the core types, which VPMReference and VPMInstance below take as
        // their parents.
        for (String a : new String[] { "PLM_ExternalID", "V_EffectivityKind", "V_hasConfigContext" })
            core.getType(null, "PLMCoreReference").declareAttribute(a, "String", "User", false);
        for (String a : new String[] { "V_hasConfigEffectivity", "V_hasConfigStaticMapping" })
            core.getType(null, "PLMCoreInstance").declareAttribute(a, "String", "User", false);
        core.getType(null, "PLMConnection").declareAttribute("PLM_ExternalID", "String", "User", false);
        prd.declareType("VPMReference", "PLMCoreReference");
        prd.declareType("VPMInstance", "PLMCoreInstance");
        // Each configuration connection type gets a modeler of the same name, which is why it is
        // addressed below as "VPMCfgConfiguration/VPMCfgConfiguration".
        for (String cfg : new String[] { "VPMCfgContext", "VPMCfgConfiguration", "VPMCfgInstanceConfiguration" })
            dico.declareModeler(cfg, "PLMCORE").declareType(cfg, "PLMConnection");
        db = StandInDatabase.get();
        db.addUser("u", "p");
        bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        // With "0" the owner has no criteria enabled, which the effectivity refusal below relies
        // on.
        bike.attributes.put("V_EffectivityKind", "0");
        StandInDatabase.Obj rim = db.createObject("PRODUCTCFG/VPMReference", "rim", "A", "vplm", "VPLM_SMB");
        wheel = db.createObject("PRODUCTCFG/VPMInstance", "wheel", "", "vplm", "VPLM_SMB");
        // V_Owner and V_InstanceOf hold ids in PLMQL form, not physical ids.
        wheel.attributes.put("V_Owner", plmid(bike));
        wheel.attributes.put("V_InstanceOf", plmid(rim));
        model = db.createObject("Model", "M1", "", "vplm", "");
        // The session opens only after the database is filled; ctx is the session's own context.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ctx = session.getContext();
    }

    /**
     * References, instances and configurations are passed in this PLMQL form, while models are
     * passed by physical id.
     */
    private String plmid(StandInDatabase.Obj o) {
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }

    /**
     * Meaningful only right after the call that saved.
     */
    private String lastSave() {
        return db.commands().get(db.commands().size() - 1);
    }

    @Test
    void attachedModelsAreAllKeptAndReadBackOnceCommitted() throws Exception {
        // CRITERIA_FEATURES | CRITERIA_UNITS give 33, as the saved V_EffectivityKind=33 further
        // down shows.
        bike.attributes.put("V_EffectivityKind", "33");
        StandInDatabase.Obj other = db.createObject("Model", "M2", "", "vplm", "");
        new ConfigurationAuthoringFactory().getConfiguredEntityAuthoringModeler(session).attachModels(ctx, plmid(bike), Arrays.asList(model.physicalid, other.physicalid));
        session.commitSession(false);
        // Compared as sets, so order is not checked; both models come back as PLMQL ids although
        // they were attached by physical id.
        assertEquals(java.util.Set.of(plmid(model), plmid(other)), new java.util.HashSet<>(new ConfigurationNavFactory().getConfiguredEntityNavModeler(session).getAttachedModels(ctx, bike.physicalid)));
        IFilterableAuthoringModeler filterable = new ConfigurationAuthoringFactory().getFilterableAuthoringModeler(session);
        // With models attached, the check gets past the model lookup and stops at the empty
        // expression, which names no model.
        assertTrue(assertThrows(Exception.class, () -> filterable.setEffectivityExpression(ctx, plmid(wheel), "<Expression/>"))
                .getMessage().startsWith("No model retrieved from input XML expression"));
    }

    @Test
    void publicServicesAttachTheModelsOfTheFirstListToTheReferencesOfTheSecond() throws Exception {
        IPublicConfigurationServices services = new PublicConfigurationFactory().getIPublicConfigurationServices(session);
        // The third argument ORs the two criteria flags, which is saved as V_EffectivityKind=33 on
        // the reference.
        services.attachModelsToReferences(ctx, Arrays.asList(model.physicalid), Arrays.asList(plmid(bike)),
                IPublicConfigurationServices.CRITERIA_FEATURES | IPublicConfigurationServices.CRITERIA_UNITS);
        String save = lastSave();
        // The model is written as a semantic relation with role CFG_AttachedModel pointing at its
        // PLMIDv0 built from the physical id.
        assertTrue(save.contains("CFG_AttachedModel") && save.contains("SRv1(PLMIDv0(" + model.physicalid), save);
        assertTrue(save.contains("V_EffectivityKind=33"), save);
        // bit 2 is no criteria flag
        assertThrows(Exception.class, () -> services.attachModelsToReferences(ctx, Arrays.asList(model.physicalid), Arrays.asList(plmid(bike)), 4));
    }

    @Test
    void anEffectivityNeedsCriteriaOnTheOwnerAndIsUnsetFromTheInstance() throws Exception {
        IFilterableAuthoringModeler modeler = new ConfigurationAuthoringFactory().getFilterableAuthoringModeler(session);
        // bike still has V_EffectivityKind "0", so setting an effectivity on its instance is
        // refused.
        Exception refused = assertThrows(Exception.class, () -> modeler.setEffectivityExpression(ctx, plmid(wheel), "<Expression/>"));
        assertEquals("Unable to set effectivity expression on an instance if owner has no criteria enabled", refused.getMessage());
        // The flag is set directly so that the unset below has something to clear.
        wheel.attributes.put("V_hasConfigEffectivity", "true");
        modeler.unsetEffectivityExpression(ctx, plmid(wheel));
        session.commitSession(false);
        // unset clears the stored form on the instance
        String save = lastSave();
        assertTrue(save.contains("UPDATE PRODUCTCFG/VPMInstance") && save.contains(plmid(wheel)), save);
        // Unset writes an empty compiled form and sets the flag to 'false' in a single update.
        assertTrue(save.contains("T0.V_EffectivityCompiledForm=''") && save.contains("T0.V_hasConfigEffectivity='false'"), save);
    }

    @Test
    void anEffectivityIsCheckedAgainstTheModelsAttachedToTheOwner() throws Exception {
        bike.attributes.put("V_EffectivityKind", "33");
        IFilterableAuthoringModeler modeler = new ConfigurationAuthoringFactory().getFilterableAuthoringModeler(session);
        // Criteria are now enabled but no model is attached yet, so the check fails at the model
        // lookup.
        assertTrue(assertThrows(Exception.class, () -> modeler.setEffectivityExpression(ctx, plmid(wheel), "<Expression/>"))
                .getMessage().startsWith("No Model attached"));
        // the attachment as the host holds it once saved: a config context owned by the reference, pointing at the model
        StandInDatabase.Obj context = db.createObject("VPMCfgContext", "ctx", "", "vplm", "");
        db.connect("VPLMrel/PLMConnection/V_Owner", bike.id, context.id);
        db.createPath("SemanticRelation", context.id, Arrays.asList(model.physicalid)).attributes.put("role", "CFG_AttachedModel");
        // With the attachment in place, the model is found and the check stops at the empty
        // expression instead.
        assertTrue(assertThrows(Exception.class, () -> modeler.setEffectivityExpression(ctx, plmid(wheel), "<Expression/>"))
                .getMessage().startsWith("No model retrieved from input XML expression"));
    }

    @Test
    void anInstanceIsSetToAConfigurationOfItsReference() throws Exception {
        StandInDatabase.Obj configuration = db.createObject("VPMCfgConfiguration/VPMCfgConfiguration", "cfg", "", "vplm", "");
        // The configuration is owned by rim, the reference that wheel is an instance of.
        configuration.attributes.put("V_Owner", wheel.attributes.get("V_InstanceOf"));
        new ConfigurationAuthoringFactory().getFilterableAuthoringModeler(session).setInstanceConfiguration(ctx, plmid(wheel), plmid(configuration));
        session.commitSession(false);
        String save = lastSave();
        // Committing creates an instance configuration connection with two semantic relations,
        // checked below.
        assertTrue(save.contains("CREATE VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration"), save);
        // wheel is linked in the role CFG_ConfiguredInstance.
        assertTrue(save.contains("SRv1(" + plmid(wheel)) && save.contains("CFG_ConfiguredInstance"), save);
        // The configuration is linked in the role CFG_SelectedConfiguration.
        assertTrue(save.contains("SRv1(" + plmid(configuration)) && save.contains("CFG_SelectedConfiguration"), save);
    }

    @Test
    void anApplicabilityNeedsAnExpression() throws Exception {
        IChangeApplicabilityAuthoringModeler modeler = new ConfigurationAuthoringFactory().getChangeApplicabilityAuthoringModeler(session);
        // a given expression goes on to the native configuration engine, which is not here
        assertEquals("Input applicability expression isn't defined",
                assertThrows(Exception.class, () -> modeler.setApplicabilityExpression(ctx, plmid(bike), "")).getMessage());
    }

    @Test
    void aConfigObjectLoadsTheEnabledCriteriaOfAnEntity() throws Exception {
        // The config object reads the attribute under the PLMReference. prefix, unlike the
        // modelers above.
        bike.attributes.put("PLMReference.V_EffectivityKind", "33");
        IConfigEntity entity = ConfigurationObjectsFactory.retrieveEntity(ConfigurationObjectsFactory.createSession(ctx), bike.physicalid);
        // 33 gives FEATURES and UNITS, in that order.
        assertEquals(Arrays.asList(ConfigurationConstants.Criteria.FEATURES, ConfigurationConstants.Criteria.UNITS), entity.getEnabledCriterias());
        // 4 maps to no criterion; retrieveEntity still succeeds.
        bike.attributes.put("PLMReference.V_EffectivityKind", "4");
        IConfigEntity unknown = ConfigurationObjectsFactory.retrieveEntity(ConfigurationObjectsFactory.createSession(ctx), bike.physicalid);
        // The error comes only when the criteria are read.
        assertThrows(ConfigException.class, unknown::getEnabledCriterias);
    }
}
