/*
 * Exercises the production system navigation modeler on rows written straight into
 * StandInDatabase. host() declares the DELLmiProductionSystem types in the modeler, the core
 * dictionary and the database, registers planner, and opens a session from a PLM key that tests
 * reuse to get a Context. Helpers create package-prefixed rows with an optional owner and wire
 * SemanticRelation paths that carry a role. Tests then open a system by its PLMID and read its
 * time constraints, implemented objects and port owners.
 */
package com.lanvebex.vplm.ProductionSystemNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Collections;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part067ProductionSystemNavTest {
    /**
     * Implementation class name passed to session.getModeler; the result is used only through
     * IVPLMProductionSystemNav.
     */
    static final String NAV = "com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav";
    private StandInDatabase db;
    private IVPLMProductionSystemNav nav;
    /**
     * Key from getPLMKeyAccess; it opens the session in host(), and tests hand it back to
     * getM1ContextFromVPLMSession.
     */
    private String key;

    /** The host's dictionary of the production system modeler, a known user and its session. */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler ps = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELLmiProductionSystem", "PLMCORE");
        String[][] types = { { "DELLmiGeneralSystemReference", "PLMCoreReference" }, { "DELLmiGeneralOperationReference", "PLMCoreReference" },
                { "DELLmiProductionSystemInstance", "PLMCoreInstance" }, { "DELLmiTimeConstraintCnx", "PLMConnection" },
                { "MfgProductionPlanning", "PLMConnection" } };
        // Each type also gets a free string PLM_ExternalID, which object() fills with the row
        // name.
        for (String[] t : types)
            ps.declareType(t[0], t[1]).declareAttribute("PLM_ExternalID", "String", "Free", false);
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        db = StandInDatabase.get();
        // Every type is declared three times: as a core class named with the
        // DELLmiProductionSystem/ prefix, as a database type with a null parent, and with its
        // Package property.
        for (String[] t : types) {
            core.declareClass("DELLmiProductionSystem/" + t[0], t[1], 1);
            db.declareType(t[0], null);
            new IPLMDictionaryPublicItf().declareProperty(t[0], "Package", "DELLmiProductionSystem");
        }
        db.addUser("planner", "secret");
        key = PLMKeyServices.getPLMKeyAccess("planner", "secret", "localhost", "vplm", 1);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(key);
        session.openSession();
        nav = (IVPLMProductionSystemNav) session.getModeler(NAV);
    }

    private StandInDatabase.Obj object(String type, String name, StandInDatabase.Obj owner) {
        // The type is prefixed with DELLmiProductionSystem/ to match the core classes declared in
        // host(); when an owner is given, V_Owner holds the owner's PLMQL-formatted PLMID.
        StandInDatabase.Obj o = db.createObject("DELLmiProductionSystem/" + type, name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        if (owner != null)
            o.attributes.put("V_Owner", plmid(owner));
        return o;
    }

    /**
     * PLMQL-formatted PLMID of a row; tests compare these strings with the identifiers the
     * navigation modeler returns.
     */
    private static String plmid(StandInDatabase.Obj o) {
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }

    private void relation(StandInDatabase.Obj link, String role, StandInDatabase.Obj element) {
        relation(link, role, element.id);
    }

    /**
     * Creates a SemanticRelation path from the link row to one element id, with the given role and
     * semantics Reference. The overload above passes a row's id; this one accepts any id, such as
     * a relationship's.
     */
    private void relation(StandInDatabase.Obj link, String role, String element) {
        StandInDatabase.PathRec sr = db.createPath("SemanticRelation", link.id, Collections.singletonList(element));
        sr.attributes.put("role", role);
        sr.attributes.put("semantics", "Reference");
    }

    @Test
    void timeConstraintsAndImplementedProcessesOfASystemAreRead() throws Exception {
        StandInDatabase.Obj station = object("DELLmiGeneralSystemReference", "Station", null);
        StandInDatabase.Obj drill = object("DELLmiGeneralOperationReference", "Drill", null);
        StandInDatabase.Obj screw = object("DELLmiGeneralOperationReference", "Screw", null);
        // TC is owned by Station. Its constraining element is the relationship drilling rather
        // than an object, and its constrained element is Screw.
        StandInDatabase.Obj constraint = object("DELLmiTimeConstraintCnx", "TC", station);
        StandInDatabase.Rel drilling = db.connect("DELLmiProductionSystemInstance", station.id, drill.id);
        relation(constraint, "DEL_LinkToConstrainingObject", drilling.id); // a constraint between operation instances
        relation(constraint, "DEL_LinkToConstrainedObject", screw);
        StandInDatabase.Obj process = object("DELLmiGeneralOperationReference", "Assembly", null);
        // IL is owned by Station, with Station as source and Assembly as target.
        StandInDatabase.Obj link = object("MfgProductionPlanning", "IL", station);
        relation(link, "PLM_ImplementLink_Source", station);
        relation(link, "PLM_ImplementLink_Target", process);

        PLMxReferenceEntity system = (PLMxReferenceEntity) nav.openEntity(plmid(station));
        // The result is indexed by constraint, then side (0 constraining, 1 constrained), then
        // element; one constraint gives length 1.
        PLMxEntityDef[][][] constraints = nav.getTimeConstraints(system);
        assertEquals(1, constraints.length);
        // The constraining entry is a relationship, so its identifier is parsed to a physical id
        // and compared with drilling's id; the constrained object is compared by full PLMID.
        assertEquals(drilling.id, com.matrixone.plmql.cmd.PLMID.buildFromString(constraints[0][0][0].getPLMIdentifier()).getPid());
        assertEquals(plmid(screw), constraints[0][1][0].getPLMIdentifier());
        PLMxReferenceEntity[] implemented = nav.getImplementedObjects(system);
        assertEquals(1, implemented.length);
        assertEquals(plmid(process), implemented[0].getPLMIdentifier());
        // The same key also yields a Context whose user is planner.
        assertEquals("planner", nav.getM1ContextFromVPLMSession(key).getUser());
    }

    @Test
    void aSystemWithoutLinksImplementsNothing() throws Exception {
        StandInDatabase.Obj station = object("DELLmiGeneralSystemReference", "Station", null);
        StandInDatabase.Obj other = object("DELLmiGeneralSystemReference", "Other", null);
        // Here the link is owned by Other and names Station only as target, so Station implements
        // nothing; Station owns no constraint either, so both answers are empty arrays.
        StandInDatabase.Obj link = object("MfgProductionPlanning", "IL", other);
        relation(link, "PLM_ImplementLink_Source", other);
        relation(link, "PLM_ImplementLink_Target", station);
        PLMxReferenceEntity system = (PLMxReferenceEntity) nav.openEntity(plmid(station));
        assertEquals(0, nav.getImplementedObjects(system).length);
        assertEquals(0, nav.getTimeConstraints(system).length);
    }

    /** Output ports made by 053 through the platform, owned by their systems through the owner relationship alone, answer their system when opened. */
    @Test
    void anOutputPortMadeThroughThePlatformAnswersItsSystemAsOwner() throws Exception {
        // getModeler with a null first argument returns the DELLmiProductionSystem modeler
        // declared in host(), which gets a system reference type and a port type with
        // PLM_ExternalID for this test.
        IVPLMCoreDictionaryModeler ps = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "DELLmiProductionSystem");
        ps.declareType("DELLmiProductionSystemReference", "PLMCoreReference");
        ps.declareType("DELLmiProdSystemIOPort", "PLMPort").declareAttribute("PLM_ExternalID", "String", "Free", false);
        Context ctx = nav.getM1ContextFromVPLMSession(key);
        for (String name : new String[] { "Line1", "Line2" }) {
            // Lines are rows typed without the package prefix and written directly; the output
            // port is added through the platform service on each line's navigation object.
            StandInDatabase.Obj line = db.createObject("DELLmiProductionSystemReference", name, "A", "vplm", "VPLM_SMB");
            INavBusObject port = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxAuthItf().createOutputPort(ctx, (INavBusObject) StandInNav.bus(line.id));
            // Opening the port by the PLMID of its database row and reading getOwner must give the
            // line's PLMID, for each of the two lines.
            assertEquals(plmid(line), ((PLMxPortEntity) nav.openEntity(plmid(db.find(StandInNav.pid(port))))).getOwner());
        }
    }
}
