/*
 * Declares a functional model and a sample process modeler, makes an Assy process holding an
 * Engine process through one instance, and opens that instance as the unit. The tests then drive
 * installUnit by serial number, by lot number and by historization, and drive setExecutionStatus.
 * The fixture runs before each test: it declares the types, makes the objects, expands Assy one
 * level to reach the instance, and gets the key that every install call passes. Each test commits
 * before looking up in the database a unit it has made.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part022UPRServicesAuthoringTest {

    /**
     * Assy has a single instance in the fixture, so its first child is the Engine.1 instance.
     */
    private static String child(PLMxJExpandNode root) {
        return ((PLMxJExpandNode) root.getChildren().nextElement()).getInstPLMID();
    }

    /**
     * These fields are rebuilt for each test by the fixture.
     */
    Part012Host host;
    PLMxEntityDef unit;
    String key;
    PLMxJExpandNode root;
    StandInDatabase.Obj engine;

    /** A process Assy holding an Engine process (the unit instance), the unit types of the sample modeler declared. */
    @BeforeEach
    void unitInstance() throws Exception {
        host = new Part012Host();
        // The functional model sits on PLMCORE with a reference (external id, discipline and
        // description), an instance, and the HistorizationLinkRefRef connection.
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        fct.declareType("DELFmiFunctionReference", "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("V_discipline", "String", "User", false);
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("V_description", "String", "User", false);
        fct.declareType("DELFmiFunctionInstance", "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "Free", false);
        fct.declareType("HistorizationLinkRefRef", "PLMConnection");
        // The sample modeler derives from the functional model, so its process reference and
        // instance types extend the functional ones.
        IVPLMCoreDictionaryModeler sample = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiProcessSample", "DELFmiFunctionalModel");
        sample.declareType("DELFmiProcessReferenceSample", "DELFmiFunctionReference");
        sample.declareType("DELFmiProcessInstanceSample", "DELFmiFunctionInstance");
        // References are registered in the class table with 1 and instances with 2, the same
        // numbers used in the other tests.
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("DELFmiFunctionalModel/DELFmiFunctionReference", "PLMCoreReference", 1);
        core.declareClass("DELFmiFunctionalModel/DELFmiFunctionInstance", "PLMCoreInstance", 2);
        core.declareClass("DELFmiProcessSample/DELFmiProcessInstanceSample", "PLMCoreInstance", 2);
        IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        // Both reference types get the VPLM_SMB policy, which the objects below are created with.
        for (String t : new String[] { "DELFmiFunctionReference", "DELFmiProcessReferenceSample" })
            dictionary.declareProperty(t, "Policy", "VPLM_SMB");
        StandInDatabase db = host.db;
        StandInDatabase.Obj assy = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "Assy", "A", "vplm", "VPLM_SMB");
        assy.attributes.put("PLM_ExternalID", "Assy");
        engine = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "Engine", "A", "vplm", "VPLM_SMB");
        engine.attributes.put("PLM_ExternalID", "Engine");
        engine.attributes.put("V_discipline", "Assembly");
        // This instance, Engine.1, is the unit instance that every test works on.
        db.connect("DELFmiFunctionalModel/DELFmiFunctionInstance", assy.id, engine.id).attributes.put("PLM_ExternalID", "Engine.1");

        IVPLMProductionSystemNav nav = (IVPLMProductionSystemNav) host.session.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
        // The root is Assy expanded to depth 1; opening its child's instance plmid through the
        // navigation modeler gives the unit entity.
        root = (PLMxJExpandNode) ((IPLMCoreExpand) host.session.getVPLMAccess()).expand(Part012Host.plmid(assy), 1, -1).getRoot();
        unit = nav.openEntity(child(root));
        key = PLMKeyServices.getPLMKeyAccess("planner", "secret", "localhost", "vplm", 1);
    }

    /** The physical id of the unit reference installed. */
    String install(String serialNumber, String lotNumber) throws Exception {
        PLMxRefInstanceEntity installed = DELJUPRServicesAuthoring.installUnit(key, host.session, new PLMxEntityDef[] { unit }, serialNumber, lotNumber);
        return PLMIDService.convertToPLMID(installed.getRefPLMIdentifier()).getPid();
    }

    @Test
    void aUnitIsInstalledBySerialNumberLotOrHistorization() throws Exception {
        // serial and lot number exclude each other
        assertThrows(Exception.class, () -> install("SN-1", "LOT-1"));
        // no unit holds the serial number: one is made from the process, historized from it, and installed
        String made = install("SN-1", null);
        host.session.commitSession(false);
        // The made reference holds the serial number as a DELAsmUnitRef extension attribute.
        assertEquals("SN-1", host.db.find(made).attributes.get("Ext(DELAsmAssemblyModel/DELAsmUnitRef).V_SerialNumber"));
        // then found by it
        assertEquals(made, install("SN-1", null));
        // a unit of the lot is found by its number
        StandInDatabase.Obj lot = host.db.createObject("DELFmiProcessReferenceSample", "Lot", "A", "vplm", "VPLM_SMB");
        lot.attributes.put("Ext(DELAsmAssemblyModel/DELAsmLotRef).V_LotNumber", "LOT-1");
        assertEquals(lot.physicalid, install(null, "LOT-1"));
        // no number: the unit historized from the process (the link saved with the unit made above)
        assertEquals(made, install(null, null));
    }

    @Test
    void withNoNumberAndNoUnitHistorizedAUnitIsMade() throws Exception {
        // A fresh fixture has no historization link, so a unit is made; finding it after the
        // commit shows that it was saved.
        String made = install(null, null);
        host.session.commitSession(false);
        assertNotNull(host.db.find(made));
    }

    @Test
    void executionStatusIsSetOnAUnitInstance() throws Exception {
        // The status is set on the unit instance, so the save statement carries both the value and
        // the instance's plmid.
        DELJUPRServicesAuthoring.setExecutionStatus(host.session, new PLMxEntityDef[] { unit }, "Done");
        host.session.commitSession(false);
        String save = host.db.commands().get(host.db.commands().size() - 1);
        assertTrue(save.contains("V_ExecutionStatus='Done'") && save.contains(child(root)), save);
    }
}
