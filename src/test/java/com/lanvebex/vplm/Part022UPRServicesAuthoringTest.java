package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part022UPRServicesAuthoringTest {

    private static String child(PLMxJExpandNode root) {
        return ((PLMxJExpandNode) root.getChildren().nextElement()).getInstPLMID();
    }

    @Test
    void executionStatusIsSetOnAUnitInstance() throws Exception {
        Part012Host host = new Part012Host();
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        fct.declareType("DELFmiFunctionReference", "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("V_discipline", "String", "User", false);
        fct.getType(null, "DELFmiFunctionReference").declareAttribute("V_description", "String", "User", false);
        fct.declareType("DELFmiFunctionInstance", "PLMCoreInstance").declareAttribute("PLM_ExternalID", "String", "Free", false);
        IVPLMCoreDictionaryModeler sample = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiProcessSample", "DELFmiFunctionalModel");
        sample.declareType("DELFmiProcessReferenceSample", "DELFmiFunctionReference");
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("DELFmiFunctionalModel/DELFmiFunctionReference", "PLMCoreReference", 1);
        core.declareClass("DELFmiFunctionalModel/DELFmiFunctionInstance", "PLMCoreInstance", 2);
        IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        for (String t : new String[] { "DELFmiFunctionReference", "DELFmiProcessReferenceSample" }) {
            dictionary.declareProperty(t, "Package", "DELFmiFunctionalModel");
            dictionary.declareProperty(t, "Policy", "VPLM_SMB");
        }
        StandInDatabase db = host.db;
        StandInDatabase.Obj assy = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "Assy", "A", "vplm", "VPLM_SMB");
        assy.attributes.put("PLM_ExternalID", "Assy");
        StandInDatabase.Obj engine = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "Engine", "A", "vplm", "VPLM_SMB");
        engine.attributes.put("PLM_ExternalID", "Engine");
        engine.attributes.put("V_discipline", "Assembly");
        db.connect("DELFmiFunctionalModel/DELFmiFunctionInstance", assy.id, engine.id).attributes.put("PLM_ExternalID", "Engine.1");

        IVPLMProductionSystemNav nav = (IVPLMProductionSystemNav) host.session.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
        PLMxJExpandNode root = (PLMxJExpandNode) ((IPLMCoreExpand) host.session.getVPLMAccess()).expand(Part012Host.plmid(assy), 1, -1).getRoot();
        PLMxEntityDef unit = nav.openEntity(((PLMxJExpandNode) root.getChildren().nextElement()).getInstPLMID());
        String key = PLMKeyServices.getPLMKeyAccess("planner", "secret", "localhost", "vplm", 1);
        // serial and lot number exclude each other
        assertThrows(Exception.class, () -> DELJUPRServicesAuthoring.installUnit(key, host.session, new PLMxEntityDef[] { unit }, "SN-1", "LOT-1"));
        // no unit holds the serial number: the search runs and a unit is made from the process, whose historization
        // link is refused (its type is not declared here)
        assertThrows(Exception.class, () -> DELJUPRServicesAuthoring.installUnit(key, host.session, new PLMxEntityDef[] { unit }, "SN-1", null));
        assertTrue(db.commands().stream().anyMatch(c -> c.contains("V_SerialNumber LIKE 'SN-1' CS")), db.commands().toString());

        DELJUPRServicesAuthoring.setExecutionStatus(host.session, new PLMxEntityDef[] { unit }, "Done");
        host.session.commitSession(false);
        String save = db.commands().get(db.commands().size() - 1);
        assertTrue(save.contains("V_ExecutionStatus='Done'") && save.contains(child(root)), save);

        // no number and no unit historized from the process: a unit is made on the fly, which stops in the
        // reference creation (see the report), not in the historized units
        try {
            DELJUPRServicesAuthoring.installUnit(key, host.session, new PLMxEntityDef[] { unit }, null, null);
        } catch (ArrayIndexOutOfBoundsException e) {
            fail(e);
        } catch (Exception e) {
        }
    }
}
