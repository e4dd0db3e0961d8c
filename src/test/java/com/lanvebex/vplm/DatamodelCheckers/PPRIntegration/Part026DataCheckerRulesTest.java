/*
 * Tests the data-checker rules that plug into the host through IDCRule, each on data built in a
 * fresh in-memory database. checkAndFix drives a rule in the host's order: init with error name
 * and type, then check writing entries into a report. DCError.readAll parses that report back, and
 * fix is called once per parsed entry. Assertions look at the parsed entries' object ids and
 * DETAILEDERROR values, and at the database after fix: rewritten attributes, swapped interfaces,
 * kept paths or recorded delete commands. Several rules share one test and its data, so objects
 * built for an earlier rule remain when later rules run.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.IDCRule;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part026DataCheckerRulesTest {
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
    }

    /** Runs the rule as the data checker does: init, check into a report, then fix on each entry read back. */
    private List<DCError> checkAndFix(IDCRule rule, String errorName, String typeName) throws Exception {
        rule.init(errorName, typeName, true);
        StringWriter report = new StringWriter();
        // Closing the writer in try-with-resources flushes its buffer into the StringWriter;
        // without it readAll could parse a partial or empty report.
        try (BufferedWriter out = new BufferedWriter(report)) {
            rule.check(ctx, out);
        }
        // The parsed entries are both what fix is applied to and what the caller asserts on.
        List<DCError> errors = DCError.readAll(report.toString());
        for (DCError e : errors)
            rule.fix(ctx, e);
        return errors;
    }

    private String obj(String type, Map<String, String> attributes) {
        // The type doubles as the name, so objects of one type share a name and are told apart
        // only by id.
        StandInDatabase.Obj o = db.createObject(type, type, "A", "vplm", "");
        o.attributes.putAll(attributes);
        return o.id;
    }

    @Test
    void rulesReportBrokenDataAndFixIt() throws Exception {
        // PPR links: a time constraint whose source element is gone is deleted, a sound one is kept.
        String port = obj("PLMPort", Map.of());
        String broken = null;
        // The first connection has an existing source, the second a GONE one; broken is
        // overwritten each pass and ends as the second's id, the one expected to be reported.
        for (String source : new String[] {port, "GONE"}) {
            String cnx = obj("DELLmiTimeConstraintCnx", Map.of());
            db.connect("VPLMrel/PLMConnection/V_Owner", obj("PLMReference", Map.of("PLMEntity.PLM_ExternalID", "Owner<1>")), cnx);
            db.createPath("SemanticRelation", cnx, Arrays.asList(source)).attributes.putAll(
                    Map.of("RoleSemantics", "DEL_LinkToConstrainingObjectReference", "OutOfScopes", "0"));
            db.createPath("SemanticRelation", cnx, Arrays.asList(port)).attributes.putAll(
                    Map.of("RoleSemantics", "DEL_LinkToConstrainedObjectReference", "OutOfScopes", "0"));
            broken = cnx;
        }
        List<DCError> errors = checkAndFix(new CheckerPPRTimeConstraintLink(), "ERR_TimeConstraint", "DELLmiTimeConstraintCnx");
        assertEquals(1, errors.size());
        assertEquals(broken, errors.get(0).objectId);
        assertEquals("ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken", errors.get(0).getHashtableError().get("DETAILEDERROR"));
        // fix must have recorded the delete of the broken connection as the most recent command.
        assertEquals("delete bus " + broken, db.commands().get(db.commands().size() - 1));

        // SR IDRel: two implement-link target paths of one instance with the same IDRel are renumbered.
        db.declareType("CreateAssemblyRef", "CreateAssembly");
        String owner = obj("DELFmiFunctionReference", Map.of());
        // The first instance's target paths get IDRel 1 and 2, the second's both 1. Only the
        // second duplicates, giving one error, and after fix its paths read 1 and 2.
        String[][] idRels = {{"1", "2"}, {"1", "1"}};
        StandInDatabase.PathRec[] paths = new StandInDatabase.PathRec[2];
        for (String[] values : idRels) {
            StandInDatabase.Rel inst = db.connect("DELFmiFunctionInstance", owner, obj("CreateAssemblyRef", Map.of()));
            for (int i = 0; i < 2; i++) {
                // paths is overwritten on each outer pass, so after the loop it holds the second
                // instance's paths, the ones asserted on.
                paths[i] = db.createPath("SemanticRelation", inst.id, Arrays.asList(port));
                paths[i].attributes.putAll(Map.of("RoleSemantics", "PLM_ImplementLink_TargetReference3", "IDRel", values[i]));
            }
        }
        errors = checkAndFix(new SROnInstanceIDRelChecker(), "ERR_SameIDRel", "DELFmiFunctionInstance");
        assertEquals(1, errors.size());
        assertEquals("ERR_SameIDRelOnImplementLinkOfCreateAssemblyInstance", errors.get(0).getHashtableError().get("DETAILEDERROR"));
        assertEquals("1", paths[0].attributes.get("IDRel"));
        assertEquals("2", paths[1].attributes.get("IDRel"));

        // Multi implement links: both instances have two target paths to the same element; without
        // the repair switch of the environment, fix removes nothing.
        errors = checkAndFix(new MultiILOnSameMBOMInstanceChecker(), "ERR_MultiIL", "DELFmiFunctionInstance");
        // Each instance has two target paths to the same port, so both are reported. Entry 1 is
        // the second instance and names paths[1] under the key spelled DUCPLICATEDTARGETPATHSID,
        // which must be read exactly as written.
        assertEquals(2, errors.size());
        assertEquals("ERR_MultiILOnSameMBOMInstance_2_(all paths with target=)", errors.get(1).getHashtableError().get("DETAILEDERROR"));
        assertEquals(paths[1].id, errors.get(1).getHashtableError().get("DUCPLICATEDTARGETPATHSID"));
        // findPath still finding paths[1] shows that fix deleted nothing.
        assertTrue(db.findPath(paths[1].id) != null);

        // MBOM instances: one deriving directly from DELFmiFunctionInstance without a discipline gets one.
        db.declareType("DELFmiFunctionInstanceSet", "DELFmiFunctionInstance");
        String part = obj("CreateAssemblyRef", Map.of("PLMEntity.V_discipline", "CreateAssembly"));
        StandInDatabase.Rel noDiscipline = db.connect("DELFmiFunctionInstanceSet", owner, part);
        // The first set instance has an empty discipline plus the ProcessInstanceSet_Ext interface
        // and a quantity of 3. The second already holds ProcessInstanceSet, so only the first is
        // reported, and fix writes ProcessInstanceSet into it.
        noDiscipline.attributes.putAll(Map.of("PLMInstance.V_discipline", "", "interface[ProcessInstanceSet_Ext]", "TRUE",
                "ProcessInstanceSet_Ext.V_DiscreteQuantity", "3"));
        db.connect("DELFmiFunctionInstanceSet", owner, part).attributes.put("PLMInstance.V_discipline", "ProcessInstanceSet");
        errors = checkAndFix(new MBOMInstanceAddDisciplineValueChecker(), "ERR_NoDiscipline", "DELFmiFunctionInstance");
        assertEquals(1, errors.size());
        assertEquals("ERR_CreateAssemblyInstanceWithoutDiscipline", errors.get(0).getHashtableError().get("DETAILEDERROR"));
        assertEquals("ProcessInstanceSet", noDiscipline.attributes.get("PLMInstance.V_discipline"));

        // UT migration: a robot resource still without its UT interface is reported, a migrated one is not.
        db.declareType("Robot", "Resource");
        // Both resources carry main type 2 and the Robot discipline. The first also has the Robot
        // interface and is not reported. The second lacks it, so broken ends as its id.
        for (String[] itfs : new String[][] {{"PLMDELResTyping", "MigStatusExtension", "Robot"}, {"PLMDELResTyping", "MigStatusExtension"}}) {
            // find turns the id returned by obj back into the object so its interface set can be
            // changed.
            StandInDatabase.Obj res = db.find(obj("VPMReference", Map.of("PLMDELResTyping.V_MainType", "2", "PLMEntity.V_discipline", "Robot")));
            res.interfaces.addAll(Arrays.asList(itfs));
            broken = res.id;
        }
        errors = checkAndFix(new ResourceReferencePostUTMigrationChecker(), "ERR_UTMigration", "VPMReference");
        assertEquals(1, errors.size());
        assertEquals(broken, errors.get(0).objectId);
        assertEquals("ERR_RobotReferenceNotMigratedCorrectly", errors.get(0).getHashtableError().get("DETAILEDERROR"));
    }

    @Test
    void machiningCheckerReportsEveryNCMachineAndFixesTheMillOne() throws Exception {
        // The repair switches are set for the tests in pom.xml, as the host sets them in its environment.
        for (String ut : new String[] {"ResourceNCMillMachine", "ResourceNCMillTurnMachine"}) {
            // Each UT type is declared under Resource, and its dictionary MergedExtensionType
            // lists the old extensions it merges; the rule can look this up to choose a successor
            // type.
            db.declareType(ut, "Resource");
            new IPLMDictionaryPublicFactory().getDictionary().declareProperty(ut, "MergedExtensionType", "PLMDELResTyping;PLMDELResNCMachine");
        }
        db.declareType("PLMDELResNCMachine", null, "DELResTyping");
        for (String ext : new String[] {"PLMDELResNCMachine", "ResourceNCMillMachine"}) // an attribute of its own, carried by its short name
            db.declareAttribute(ext, "V_NbAxis", "String", "User", false);
        StandInDatabase.Obj[] machines = new StandInDatabase.Obj[2];
        // vType 1 and 2 give two NC machines that differ in V_Type and manufacturer. Both are
        // reported, but only machine 1 is migrated: its interfaces become ResourceNCMillMachine
        // plus MigStatusExtension, M1 moves to Resource.V_Manufacturer, and 5 moves to the mill
        // type's own V_NbAxis.
        for (int vType = 1; vType <= 2; vType++) {
            machines[vType - 1] = db.find(obj("VPMReference", Map.of("PLMDELResTyping.V_MainType", "4", "PLMEntity.V_discipline", "NCMachine",
                    "PLMDELResNCMachine.V_Type", String.valueOf(vType), "PLMDELResTyping.V_Manufacturer", "M" + vType, "PLMDELResNCMachine.V_NbAxis", "5")));
            machines[vType - 1].interfaces.addAll(Arrays.asList("PLMDELResTyping", "MigStatusExtension", "PLMDELResNCMachine"));
        }
        List<DCError> errors = checkAndFix(new MachiningResourceReferencePostUTMigrationChecker(), "ERR_UTMigration", "VPMReference");
        assertEquals(2, errors.size());
        assertEquals(Set.of("ResourceNCMillMachine", "MigStatusExtension"), machines[0].interfaces);
        assertEquals("M1", machines[0].attributes.get("Resource.V_Manufacturer"));
        assertEquals("5", machines[0].attributes.get("ResourceNCMillMachine.V_NbAxis"));
        // Machine 2 keeps all three old interfaces and gets no Resource manufacturer.
        assertEquals(Set.of("PLMDELResTyping", "MigStatusExtension", "PLMDELResNCMachine"), machines[1].interfaces);
        assertEquals(null, machines[1].attributes.get("Resource.V_Manufacturer"));
    }

    @Test
    void machiningCheckerStillMigratesWhenRunAgainInTheSameProcess() throws Exception {
        // A robot extension with a single UT successor; the host may run the check more than once.
        db.declareType("ResourceRobotArm", "Resource");
        new IPLMDictionaryPublicFactory().getDictionary().declareProperty("ResourceRobotArm", "MergedExtensionType", "PLMDELResTyping;PLMDELResRobot");
        db.declareType("PLMDELResRobot", null, "DELResTyping");
        StandInDatabase.Obj robot = db.find(obj("VPMReference", Map.of("PLMDELResTyping.V_MainType", "2", "PLMEntity.V_discipline", "Robot")));
        robot.interfaces.addAll(Arrays.asList("PLMDELResTyping", "MigStatusExtension", "PLMDELResRobot"));
        // One rule object serves two runs: first a plain init and check, then checkAndFix, which
        // calls init again. The second run must still report the robot and migrate it to
        // ResourceRobotArm, so nothing kept from the first run may block it.
        MachiningResourceReferencePostUTMigrationChecker rule = new MachiningResourceReferencePostUTMigrationChecker();
        rule.init("ERR_UTMigration", "VPMReference", true);
        rule.check(ctx, new BufferedWriter(new StringWriter()));
        assertEquals(1, checkAndFix(rule, "ERR_UTMigration", "VPMReference").size());
        assertEquals(Set.of("ResourceRobotArm", "MigStatusExtension"), robot.interfaces);
    }
}
