/*
 * Drives the configuration facade, which each setup fetches from an opened session by its class
 * name, against a reset in-memory database and a dictionary declared in code. The tests create a
 * category and an option and inspect the save command that commitSession records, set effectivity
 * kinds on a reference, and copy an effectivity onto a cloned instance. Failure paths are checked
 * too: a closed session, unknown identifiers, and the native expression engine. One test checks
 * the equality and string form of PLMxCfgUUID.
 */
package com.lanvebex.vplm.config.modelers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.config.entities.PLMxCfgCategoryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgOptionEntity;
import com.lanvebex.vplm.config.interfaces.IConfigLoadingServices;
import com.lanvebex.vplm.config.interfaces.IConfigOperations;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The configuration facade got by name from a session; it hands each operation to its sub-modeler. */
class Part083CfgModelerTest {
    /**
     * Both fields are set again by open before every test, so no test sees another's session.
     */
    PLMCoreModelerSession session;
    IConfigOperations cfg;

    @BeforeEach
    void open() throws Exception {
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        // the host's dictionary: the option package's type under the core reference
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        // PLMCORE is declared with no parent and every core type under it, so that the option
        // modeler can declare its type as a child of PLMCoreReference.
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (String type : PLMDictionaryServices.coreType)
            core.declareType(type, null);
        dico.declareModeler("PLMConfigOption", "PLMCORE").declareType("PLMConfigOption", "PLMCoreReference");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        // getModeler takes a fully qualified class name. The object it returns is later cast to
        // IConfigLoadingServices and to PLMxCfgModeler as well.
        cfg = (IConfigOperations) session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgModeler");
    }

    @Test
    void idsHandedOutApartAreNotEqual() {
        // getUUID is called before the first id and again between the two ids; a later call must
        // neither change the first id's string nor make a new id equal to it.
        PLMxCfgUUID.getUUID();
        PLMxCfgUUID first = new PLMxCfgUUID();
        String shown = first.toString();
        PLMxCfgUUID.getUUID();
        assertNotEquals(first, new PLMxCfgUUID());
        assertEquals(shown, first.toString());
    }

    @Test
    void categoryAndOptionAreCreatedThroughTheOptionModelerAndSaved() throws Exception {
        // createCategory writes V_CfgKey into the very table passed in, so the caller's map
        // changes after the call.
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Color");
        PLMxCfgCategoryEntity color = cfg.createCategory(session, attributes);
        assertNotNull(color);
        assertNotNull(attributes.get("V_CfgKey"));
        PLMxCfgOptionEntity red = cfg.createOption(session, color, new Hashtable());
        assertNotNull(red);
        session.commitSession(true);
        List<String> kept = StandInDatabase.get().commands();
        // The save is taken to be the last command recorded after commitSession(true).
        String save = kept.get(kept.size() - 1);
        assertTrue(save.contains("CREATE PLMConfigOption/PLMConfigOption"), save);
        // the option is owned by its category
        String category = color.getEntity().getPLMIdentifier();
        // The category id has the form PLMIDv0(first,...); the substring between '(' and the first
        // ',' is its first field, for example Q1 from PLMIDv0(Q1,Q1,...). The save must name the
        // option, V_Owner, and a PLMIDv0 starting with that field.
        assertTrue(save.contains(red.getEntity().getPLMIdentifier()) && save.contains("V_Owner") && save.contains("PLMIDv0(" + category.substring(category.indexOf('(') + 1, category.indexOf(','))), save);
    }

    @Test
    void evolutionIsEnabledOnAReferenceAlreadyMadeVariant() throws Exception {
        PLMxReferenceEntity reference = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        // An empty table gives both enable calls an attribute map to write V_EffectivityKind into;
        // no Context is needed for this entity.
        reference.setAttributes(new Hashtable());
        cfg.enableVariantOnReference(reference);
        cfg.enableEvolutionOnReference(reference);
        // After enabling variant and then evolution on the same reference, the test expects kind
        // 3; toString is used because the stored value need not be a String.
        assertEquals("3", reference.getAttributes().get("V_EffectivityKind").toString());
    }

    @Test
    void anInstanceIsClonedWithTheEffectivityGiven() throws Exception {
        // The effectivity modeler and its connection type are declared before the
        // PLMxConnectionEntity of that type is built.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("PLMConfigEffectivity", "PLMCORE").declareType("PLMCfgEffectivity", "PLMConnection");
        PLMxReferenceEntity parent = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        PLMxReferenceEntity child = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        Hashtable flag = new Hashtable();
        // Only the original instance is flagged as having a configuration effectivity; the usage
        // starts with an empty map.
        flag.put("V_hasConfigEffectivity", "true");
        PLMxRefInstanceEntity original = new PLMxRefInstanceEntity(parent, child, "PRODUCTCFG/VPMInstance");
        original.setAttributes(flag);
        PLMxRefInstanceEntity usage = new PLMxRefInstanceEntity(parent, child, "PRODUCTCFG/VPMInstance");
        usage.setAttributes(new Hashtable());
        PLMxConnectionEntity given = new PLMxConnectionEntity((Context) null, "PLMConfigEffectivity/PLMCfgEffectivity");
        Hashtable dnf = new Hashtable();
        dnf.put("V_Dnf", new byte[] {7});
        given.setAttributes(dnf);
        assertTrue(cfg.cloneConfigurationOnInstance(original, usage, new PLMxCfgEffectivityEntity(given)));
        // The given effectivity's V_Dnf bytes become the usage's V_EffectivityCompiledForm: {7}
        // in, {7} out.
        assertArrayEquals(new byte[] {7}, (byte[]) usage.getAttributes().get("V_EffectivityCompiledForm"));
    }

    @Test
    void aFailingSubModelerCallGivesNull() throws Exception {
        // Closing the session first makes the sub-modeler call fail, and the facade turns that
        // failure into a null result instead of an exception.
        session.closeSession(true);
        assertNull(cfg.createCategory(session, new Hashtable()));
    }

    @Test
    void aLookupOfAnUnknownIdentifierGivesNull() throws Exception {
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        // Both the query and the inclusion-rule types are declared with a PLM_ExternalID
        // attribute; Q1 and R1 are not in the database, so both lookups must give null.
        dico.declareModeler("PLMConfigQuery", "PLMCORE").declareType("PLMCfgQuery", "PLMConnection").declareAttribute("PLM_ExternalID", "String", "User", false);
        dico.declareModeler("PLMConfigInclusionRule", "PLMCORE").declareType("PLMCfgInclusionRule", "PLMConnection").declareAttribute("PLM_ExternalID", "String", "User", false);
        assertNull(((IConfigLoadingServices) cfg).getConfigQuery("PLMIDv0(Q1,Q1,Q1,PLMConfigQuery/PLMCfgQuery,)", session));
        assertNull(((PLMxCfgModeler) cfg).getInclusionRule("PLMIDv0(R1,R1,R1,PLMConfigInclusionRule/PLMCfgInclusionRule,)", session));
    }

    @Test
    void anExpressionWithoutVariablesReachesTheNativeEngine() {
        // the engine library is not here: reaching it is the end of the job
        assertThrows(LinkageError.class, () -> PLMxCfgComputeExpressionPersistenceData.ComputeForFilterable(new Hashtable(), "TRUE", null, false));
    }
}
