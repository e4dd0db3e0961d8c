/*
 * Builds the data shared by the 012 and 020-023 tests: an abstract production-system modeler,
 * three concrete modelers under it, and a small tree of references and instances in the
 * StandInDatabase, then opens a modeler session as planner. Station holds drill, cell and run
 * directly, and cell holds screw, so from station screw sits one level deeper than the others.
 * Each constructor call declares the dictionary again and adds to the database returned by
 * StandInDatabase.get.
 */
package com.lanvebex.vplm;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import matrix.db.StandInDatabase;

/** The host's part for the 012/020-023 tests: a station holding two operations, the second under a sub-system. */
final class Part012Host {
    /**
     * Database the objects were created in; tests add their own objects to it.
     */
    final StandInDatabase db;
    /**
     * Session opened on vault vplm after all data exists; tests take modelers from it.
     */
    final PLMCoreModelerSession session;
    /**
     * References in the tree: station at the top, drill and run under station, cell as a
     * sub-system under station, and screw under cell.
     */
    final StandInDatabase.Obj station, drill, cell, screw, run;

    Part012Host() throws Exception {
        Part006Dictionary.declare();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        // The abstract modeler supplies the base reference, instance and planning types that the
        // concrete modelers derive from.
        IVPLMCoreDictionaryModeler abs = dico.declareModeler("DELLmiProductionSystemAbstract", "PLMCORE");
        abs.declareType("DELLmiProdSystemReference", "PLMCoreReference");
        abs.declareType("DELLmiProdSystemInstance", "PLMCoreInstance");
        abs.declareType("MfgProductionPlanning", "PLMConnection");
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        // Each row gives a modeler, its reference type and its instance type.
        String[][] types = { { "DELLmiProductionGeneralSystem", "DELLmiGeneralSystemReference", "DELLmiGeneralSystemInstance" },
                { "DELLmiProductionGeneralOperation", "DELLmiGeneralOperationReference", "DELLmiGeneralOperationInstance" },
                { "DELLmiProductionExecGeneralOperation", "DELLmiExecGeneralOperationReference", "DELLmiExecGeneralOperationInstance" } };
        for (String[] t : types) {
            IVPLMCoreDictionaryModeler m = dico.declareModeler(t[0], "DELLmiProductionSystemAbstract");
            m.declareType(t[1], "DELLmiProdSystemReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
            // V_description is added to the reference type only, through getType, after the
            // reference is declared.
            m.getType(null, t[1]).declareAttribute("V_description", "String", "Free", false);
            m.declareType(t[2], "DELLmiProdSystemInstance").declareAttribute("PLM_ExternalID", "String", "Free", false);
            // Registers each type under its "modeler/type" name with PLMCoreReference or
            // PLMCoreInstance as its base.
            core.declareClass(t[0] + "/" + t[1], "PLMCoreReference", 1);
            core.declareClass(t[0] + "/" + t[2], "PLMCoreInstance", 2);
        }
        core.declareClass("DELLmiProductionSystemAbstract/MfgProductionPlanning", "PLMConnection", 1);
        db = StandInDatabase.get();
        db.addUser("planner", "secret");
        // Objects are created with the "modeler/type" names just declared.
        station = ref("DELLmiProductionGeneralSystem/DELLmiGeneralSystemReference", "Station");
        cell = ref("DELLmiProductionGeneralSystem/DELLmiGeneralSystemReference", "Cell");
        drill = ref("DELLmiProductionGeneralOperation/DELLmiGeneralOperationReference", "Drill");
        screw = ref("DELLmiProductionGeneralOperation/DELLmiGeneralOperationReference", "Screw");
        // Instances are created from parent to child; the order of these calls sets only the order
        // the objects are created in.
        inst("DELLmiProductionGeneralOperation/DELLmiGeneralOperationInstance", station, drill);
        inst("DELLmiProductionGeneralSystem/DELLmiGeneralSystemInstance", station, cell);
        inst("DELLmiProductionGeneralOperation/DELLmiGeneralOperationInstance", cell, screw);
        run = ref("DELLmiProductionExecGeneralOperation/DELLmiExecGeneralOperationReference", "Run");
        inst("DELLmiProductionExecGeneralOperation/DELLmiExecGeneralOperationInstance", station, run);
        // The session opens with the user added above and vault "vplm", the vault the objects were
        // created in.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("planner", "secret", "vplm");
        session.openSession();
    }

    private StandInDatabase.Obj ref(String type, String name) {
        // Every reference gets revision A, vault vplm and policy VPLM_SMB.
        StandInDatabase.Obj o = db.createObject(type, name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        // Descriptions follow the name, for example "Drill step", which the attribute tests look
        // up.
        o.attributes.put("V_description", name + " step");
        return o;
    }

    private void inst(String type, StandInDatabase.Obj from, StandInDatabase.Obj to) throws Exception {
        // Each instance's external id is the child's name plus ".1", for example "Screw.1".
        db.connect(type, from.id, to.id).attributes.put("PLM_ExternalID", to.name + ".1");
    }

    static String plmid(StandInDatabase.Obj o) {
        // Gives the PLMQL-format id that the services take as input.
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }
}
