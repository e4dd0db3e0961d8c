/*
 * Tests four implement-link audits that the host runs through a static mxMain. The arguments are a
 * report file path, two further values, and -d where deletion is wanted. Each test builds data in
 * a fresh in-memory database, where implement links are connection objects owned through V_Owner.
 * Their ends are tied on either by VPMSemanticRelation relationships carrying a role code and
 * target ids, or by SemanticRelation paths carrying RoleSemantics. The audits write per-case
 * counts into report.txt in the temporary directory, which the tests read back and match as text.
 */
package com.lanvebex.vplm.DatamodelCheckers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.vplm.DatamodelCheckers.FctProcess.GetCreatePartReferenceWithoutScopeOrBroken_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.GetFastenAndCreatePartInstWithoutImplLinkorBroken_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.GetPrdPrcsImplLinksToBeRemoved_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.MfgSystem.GetPrcsSystOpeImplLinksToBeRemoved_mxJPO;

import matrix.db.Context;
import matrix.db.StandInDatabase;

/** The stand-alone implement-link audits the host runs through their static mxMain. */
class Part024AuditsTest {
    static final String SR = "VPLMrel/VPMSemanticRelation";
    static final String OWNER = "VPLMrel/PLMConnection/V_Owner";

    /**
     * JUnit gives each test its own temporary directory, so report.txt never holds another test's
     * output.
     */
    @TempDir
    Path dir;
    Context ctx;
    StandInDatabase db;
    StandInDatabase.Obj process;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // Both implement connection types are declared as PLMConnection subtypes so they sit in
        // the type hierarchy the audits query.
        db.declareType("DELFmiProcessImplementCnx", "PLMConnection");
        db.declareType("RFLPLMImplementConnection", "PLMConnection");
        ctx = new Context("");
        ctx.setUser("admin");
        ctx.connect();
        process = obj("DELFmiFunctionReference");
    }

    StandInDatabase.Obj obj(String type, String... attributes) {
        StandInDatabase.Obj o = db.createObject(type, "n", "A", "vplm", "VPLM_SMB");
        // The varargs are read as name/value pairs; an odd count would index one past the end and
        // throw.
        for (int i = 0; i < attributes.length; i += 2)
            o.attributes.put(attributes[i], attributes[i + 1]);
        return o;
    }

    /** A semantic relation of this role code (51 target, 52 source) towards the ids. */
    void sr(String from, String to, String role, String targets) throws Exception {
        // V_TargetPIDs holds the id string the role points at; GONE there names no object.
        StandInDatabase.Rel r = db.connect(SR, from, to);
        r.attributes.put("VPLMatt/VPMSemanticRelation/V_Role", role);
        r.attributes.put("VPLMatt/VPMSemanticRelation/V_TargetPIDs", targets);
    }

    void path(String owner, String role, String... elements) {
        db.createPath("SemanticRelation", owner, Arrays.asList(elements)).attributes.put("RoleSemantics", role);
    }

    /**
     * Reads the file whose path file() gave to mxMain, so it is only valid after the audit has
     * run.
     */
    String report() throws Exception {
        return Files.readString(dir.resolve("report.txt"));
    }

    String file() {
        return dir.resolve("report.txt").toString();
    }

    @Test
    void createPartReferencesWithoutOrWithBrokenScope() throws Exception {
        String[] discipline = { "VPLMatt/PLMEntity/V_discipline", "DELAsmElementaryEndItem" };
        // This first CreatePart reference gets no connection, which makes the count without any
        // implement link 1.
        obj("VPLMtyp/DELFmiFunctionReference", discipline);
        // The second reference gets target GONE (broken) and the third an existing VPMReference
        // (OK), giving a total of 3 and one in each count.
        for (String target : new String[] { "GONE", obj("VPMReference").id }) {
            StandInDatabase.Obj ref = obj("VPLMtyp/DELFmiFunctionReference", discipline);
            StandInDatabase.Obj cnx = obj("VPLMtyp/DELFmiProcessImplementCnx");
            db.connect(OWNER, ref.id, cnx.id);
            // Role 52 points back at the reference's own physicalid; role 51 carries the target
            // id.
            sr(ref.id, cnx.id, "52", ref.physicalid);
            sr(ref.id, cnx.id, "51", target);
        }
        GetCreatePartReferenceWithoutScopeOrBroken_mxJPO.mxMain(ctx, new String[] { file(), "1", "0" });
        String report = report();
        assertTrue(report.contains("# Total number of CreateParts : 3"), report);
        assertTrue(report.contains("with broken implement link : 1"), report);
        assertTrue(report.contains("without any implement link : 1"), report);
        assertTrue(report.contains("# Nb of CreateParts OK : 1"), report);
    }

    @Test
    void auditWithoutArgumentsReportsOnStandardOutput() throws Exception {
        obj("VPLMtyp/DELFmiFunctionReference", "VPLMatt/PLMEntity/V_discipline", "DELAsmElementaryEndItem");
        // System.out is swapped for a buffer and restored in finally, so a failing mxMain cannot
        // leave later tests writing into it. With no arguments the audit reports on standard
        // output.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            GetCreatePartReferenceWithoutScopeOrBroken_mxJPO.mxMain(ctx, new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString().contains("without any implement link : 1"), captured.toString());
    }

    @Test
    void fastenAndCreatePartInstancesWithoutOrWithBrokenLinks() throws Exception {
        String d = "VPLMatt/PLMEntity/V_discipline";
        // This Fasten instance has no link. The loop adds a Fasten with target GONE and a
        // CreatePart with an existing target, giving 3 instances and one in each asserted count.
        db.connect("VPLMrel/DELFmiFunctionInstance", process.id, obj("F", d, "Fasten").id);
        String[][] linked = { { "Fasten", "GONE" }, { "DELAsmElementaryEndItem", obj("VPMReference").id } };
        for (String[] l : linked) {
            StandInDatabase.Rel inst = db.connect("VPLMrel/DELFmiFunctionInstance", process.id, obj("F", d, l[0]).id);
            StandInDatabase.Obj cnx = obj("DELFmiProcessImplementCnx");
            // The role 52 relation runs from connection to process with the instance id as target;
            // the role 51 relation runs from process to connection with the product target.
            sr(cnx.id, process.id, "52", inst.id);
            sr(process.id, cnx.id, "51", l[1]);
        }
        GetFastenAndCreatePartInstWithoutImplLinkorBroken_mxJPO.mxMain(ctx, new String[] { file(), "1", "0" });
        String report = report();
        assertTrue(report.contains("# Total number of Process Instances : 3"), report);
        assertTrue(report.contains("# Nb of Fasten with broken implement link : 1"), report);
        assertTrue(report.contains("# Nb of Fasten without any implement link : 1"), report);
        assertTrue(report.contains("# Nb of Fasten/CreateParts OK : 1"), report);
    }

    @Test
    void productProcessLinksToBeRemovedAreDeletedWithD() throws Exception {
        String[] ids = new String[3];
        // i 0 has both ends (kept), i 1 has no target path (removed) and i 2 has source GONE
        // (removed). With -d the deletes of ids[1] and ids[2] are the only commands, in that
        // order.
        for (int i = 0; i < 3; i++) {
            StandInDatabase.Obj cnx = obj("DELFmiProcessImplementCnx");
            db.connect(OWNER, process.id, cnx.id);
            path(cnx.id, "PLM_ImplementLink_SourceReference5", i == 2 ? "GONE" : obj("DELFmiFunctionReference").id);
            if (i != 1)
                path(cnx.id, "PLM_ImplementLink_TargetReference3", obj("VPMReference").id);
            ids[i] = cnx.id;
        }
        GetPrdPrcsImplLinksToBeRemoved_mxJPO.mxMain(ctx, new String[] { file(), "1", "0", "-d" });
        String report = report();
        assertTrue(report.contains("(Cnx is OK) : Nb of cnx NOT to remove : 1"), report);
        assertTrue(report.contains("(Target Removed;Source OK;Owner OK) : Nb of cnx removed : 1"), report);
        assertTrue(report.contains("(Target OK;Source Broken;Owner OK) : Nb of cnx removed : 1"), report);
        assertEquals(Arrays.asList("delete bus " + ids[1] + " ;", "delete bus " + ids[2] + " ;"), db.commands());
    }

    @Test
    void systemOperationLinksToBeRemoved() throws Exception {
        // The first MfgProductionPlanning connection has both ends; the second has no target path
        // and is the one to remove.
        for (int i = 0; i < 2; i++) {
            StandInDatabase.Obj cnx = obj("RFLPLMImplementConnection", "PLMEntity.V_discipline", "MfgProductionPlanning");
            db.connect(OWNER, process.id, cnx.id);
            path(cnx.id, "PLM_ImplementLink_SourceReference5", obj("VPMReference").id);
            if (i == 0)
                path(cnx.id, "PLM_ImplementLink_TargetReference3", obj("DELFmiFunctionReference").id);
        }
        // A connection of another discipline must stay out of the count of 2.
        obj("RFLPLMImplementConnection", "PLMEntity.V_discipline", "Other");
        GetPrcsSystOpeImplLinksToBeRemoved_mxJPO.mxMain(ctx, new String[] { file(), "2", "0" });
        String report = report();
        assertTrue(report.contains("with discipline MfgProductionPlanning : 2"), report);
        assertTrue(report.contains("(Target Removed;Source OK;Owner OK) : Nb of cnx to remove : 1"), report);
    }

    /** A source out of scope whose elements all hold a workspace id is indeed out of the workspace (91), not wrongly (9). */
    @Test
    void sourceOutOfScopeInsideAWorkspaceIsCase91() throws Exception {
        StandInDatabase.Obj cnx = obj("RFLPLMImplementConnection", "PLMEntity.V_discipline", "MfgProductionPlanning");
        db.connect(OWNER, process.id, cnx.id);
        // The source holds workspace id W1 and its path has OutOfScopes 2, while the target is
        // GONE. The audit must count the connection under case 91 and leave case 9 at 0.
        StandInDatabase.Obj source = obj("VPMReference", "PLMEntity.workspaceid", "W1");
        db.createPath("SemanticRelation", cnx.id, Arrays.asList(source.id)).attributes
                .putAll(Map.of("RoleSemantics", "PLM_ImplementLink_SourceReference5", "OutOfScopes", "2"));
        path(cnx.id, "PLM_ImplementLink_TargetReference3", "GONE");
        GetPrcsSystOpeImplLinksToBeRemoved_mxJPO.mxMain(ctx, new String[] { file(), "1", "0" });
        String report = report();
        assertTrue(report.contains("Case 9 (Target or Source Wrongly Out-Of-Workspace; Owner OK) : Nb of cnx to remove : 0"), report);
        assertTrue(report.contains("Case 91 (Target or Source indeed Out-Of-Workspace; Owner OK) : Nb of cnx to remove : 1"), report);
    }
}
