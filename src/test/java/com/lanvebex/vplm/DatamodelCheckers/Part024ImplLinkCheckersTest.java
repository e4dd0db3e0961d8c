/*
 * Tests the implement-link checkers that extend VPLMJDatamodelCheckerAdapter, each run through its
 * mxMain on data built in a fresh in-memory database. Fixtures share one process reference:
 * instances are relationships from it to new references with a discipline. An implement link is a
 * connection whose source and target SemanticRelation paths point at ids, where GONE names no
 * object. run puts the report path before the given arguments, calls mxMain and reads the report
 * back. count and found pull the per-pattern and total numbers out of the text by regular
 * expression.
 */
package com.lanvebex.vplm.DatamodelCheckers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckImplementLinkCnxPrdPrcs_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromCreateAssemblyInstances_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromCreatePartInstances_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromDELFmiFunctionInstancesHighInfo_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromDELFmiFunctionInstancesScopeStatus_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromDELFmiFunctionInstances_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerOnImplLnkFromProvideFastenRemoveMaterialInstances_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.MfgResource.CheckerForImplementLinkCnxRscOper_mxJPO;
import com.lanvebex.vplm.DatamodelCheckers.Product.CheckerOnImplLnkAndFastenerFromVPMReference_mxJPO;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;

/** The implement-link checkers the host runs through mxMain, on in-memory data. */
class Part024ImplLinkCheckersTest {
    static final String INST = "VPLMrel/DELFmiFunctionInstance";

    @TempDir
    Path dir;
    Context ctx;
    StandInDatabase db;
    StandInDatabase.Obj process;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.declareType("DELFmiProcessImplementCnx", "PLMConnection");
        ctx = new Context("");
        ctx.setUser("admin");
        ctx.connect();
        // process is the father of every instance the tests create and the owner of owned
        // connections.
        process = obj("DELFmiFunctionReference", "");
    }

    StandInDatabase.Obj obj(String type, String discipline) {
        StandInDatabase.Obj o = db.createObject(type, "n", "A", "vplm", "VPLM_SMB");
        // An empty discipline leaves the attribute unset rather than storing an empty value.
        if (!discipline.isEmpty())
            o.attributes.put("PLMEntity.V_discipline", discipline);
        return o;
    }

    StandInDatabase.Rel instance(String type, String discipline) throws Exception {
        // The relationship's to end is the new child reference; tests link either the instance
        // (inst.id) or that reference (inst.to).
        return db.connect(type, process.id, obj("DELFmiFunctionReference", discipline).id);
    }

    void path(String owner, String role, String... elements) {
        db.createPath("SemanticRelation", owner, Arrays.asList(elements)).attributes.put("RoleSemantics", role);
    }

    /** An implement link connection from a process element to a product element (null: the product is gone). */
    StandInDatabase.Obj implementLink(String sourceId, String productId) {
        StandInDatabase.Obj cnx = obj("DELFmiProcessImplementCnx", "");
        path(cnx.id, "PLM_ImplementLink_SourceReference5", sourceId);
        // A null product still creates the target path, but with the GONE element, so the path
        // exists while its element does not.
        path(cnx.id, "PLM_ImplementLink_TargetReference3", productId == null ? "GONE" : productId);
        return cnx;
    }

    String product() {
        return obj("VPMReference", "").id;
    }

    String run(VPLMJDatamodelCheckerAdapter checker, String... args) throws Exception {
        String report = dir.resolve("report.txt").toString();
        // The report path always comes first and the rest follow unchanged; what they mean depends
        // on the checker.
        String[] all = new String[args.length + 1];
        all[0] = report;
        System.arraycopy(args, 0, all, 1, args.length);
        checker.mxMain(ctx, all);
        return Files.readString(dir.resolve("report.txt"));
    }

    static int count(String report, int pattern) {
        // Matches a line such as Pattern 3(...): 1 and returns 1. A pattern absent from the report
        // gives -1, so a missing line fails an equality check instead of reading as 0.
        Matcher m = Pattern.compile("Pattern " + pattern + "\\(.*\\): (\\d+)").matcher(report);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    static int found(String report) {
        Matcher m = Pattern.compile("with Pattern found: (\\d+)").matcher(report);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Fasten instances: one without link, one sound, one whose product is gone; a Provide one broken too. */
    void fastenData(String type) throws Exception {
        // Five instances: a Fasten without link, a sound Fasten, a Fasten with GONE product, a
        // Provide with GONE product and a Provide without link. The tests expect patterns 0, 2 and
        // 3 once each and 3 found.
        instance(type, "Fasten");
        implementLink(instance(type, "Fasten").id, product());
        implementLink(instance(type, "Fasten").id, null);
        implementLink(instance(type, "Provide").id, null);
        instance(type, "Provide");
    }

    @Test
    void fastenProvideRemoveMaterialInstancesAreCountedPerPattern() throws Exception {
        fastenData(INST);
        String report = run(new CheckerOnImplLnkFromProvideFastenRemoveMaterialInstances_mxJPO(), "0", "0");
        assertEquals(1, count(report, 0));
        assertEquals(1, count(report, 2));
        assertEquals(1, count(report, 3));
        assertEquals(3, found(report));
    }

    @Test
    void functionInstanceCheckersFindTheSameFastenPatterns() throws Exception {
        fastenData("DELFmiFunctionInstance");
        for (VPLMJDatamodelCheckerAdapter checker : new VPLMJDatamodelCheckerAdapter[] {
                new CheckerOnImplLnkFromDELFmiFunctionInstances_mxJPO(), new CheckerOnImplLnkFromDELFmiFunctionInstancesHighInfo_mxJPO() }) {
            // Both function-instance checkers take the same arguments and must give the same
            // pattern counts on the same data.
            String report = run(checker, "2", "0");
            assertEquals(1, count(report, 0), report);
            assertEquals(1, count(report, 2), report);
            assertEquals(1, count(report, 3), report);
        }
    }

    @Test
    void createAssemblyInstanceAndReferenceLinksAreCompared() throws Exception {
        // First CreateAssembly: link only on its reference. Second: links on instance and
        // reference. Third: an instance link with a GONE product and none on the reference.
        StandInDatabase.Rel notImpl = instance(INST, "CreateAssembly");
        implementLink(notImpl.to, product());
        StandInDatabase.Rel sound = instance(INST, "CreateAssembly");
        implementLink(sound.id, product());
        implementLink(sound.to, product());
        implementLink(instance(INST, "CreateAssembly").id, null);
        String report = run(new CheckerOnImplLnkFromCreateAssemblyInstances_mxJPO(), "0", "0");
        assertEquals(1, count(report, 0), report); // instance not implemented, reference OK
        assertEquals(1, count(report, 4), report); // instance broken, reference not implemented
        assertEquals(2, found(report), report);
    }

    /** Two links on the instance to one product, two on the reference to different ones: nothing may be deleted. */
    @Test
    void severalLinksOnBothSidesWithDifferentReferenceTargetsGetNoDeleteCommand() throws Exception {
        // For each discipline the instance has two links to one product and the reference two
        // links to two other products. Each checker picks up one discipline, so found is 1 for
        // either.
        for (String discipline : new String[] { "DELAsmElementaryEndItem", "CreateAssembly" }) {
            StandInDatabase.Rel inst = instance(INST, discipline);
            String target = product();
            implementLink(inst.id, target);
            implementLink(inst.id, target);
            implementLink(inst.to, product());
            implementLink(inst.to, product());
        }
        for (VPLMJDatamodelCheckerAdapter checker : new VPLMJDatamodelCheckerAdapter[] {
                new CheckerOnImplLnkFromCreatePartInstances_mxJPO(), new CheckerOnImplLnkFromCreateAssemblyInstances_mxJPO() }) {
            // Even with both multi-IL detail flags, the report must carry no delete command for
            // these links.
            String report = run(checker, "2", "0", "-MultiILDetails", "-MultiILAllDetails");
            assertEquals(1, found(report), report);
            assertFalse(report.contains("delete bus"), report);
        }
    }

    /** An instance without link whose reference link has lost its target is that one pattern. */
    @Test
    void notImplementedInstanceWithARemovedReferenceTargetIsFound() throws Exception {
        StandInDatabase.Rel inst = instance(INST, "DELAsmElementaryEndItem");
        // This connection has only a source path at the instance's reference and no target path.
        path(obj("DELFmiProcessImplementCnx", "").id, "PLM_ImplementLink_SourceReference5", inst.to);
        String report = run(new CheckerOnImplLnkFromCreatePartInstances_mxJPO(), "1", "0");
        assertEquals(1, count(report, 8), report);
        assertEquals(1, found(report), report);
    }

    @Test
    void createPartInstanceWithoutAnyLinkIsFound() throws Exception {
        // One CreatePart instance without any link and one linked on both instance and reference;
        // only the first is found, as pattern 0.
        instance(INST, "DELAsmElementaryEndItem");
        StandInDatabase.Rel sound = instance(INST, "DELAsmElementaryEndItem");
        implementLink(sound.id, product());
        implementLink(sound.to, product());
        String report = run(new CheckerOnImplLnkFromCreatePartInstances_mxJPO(), "1", "0");
        assertEquals(1, count(report, 0), report);
        assertEquals(1, found(report), report);
    }

    @Test
    void scopeStatusNeedsAnUpperScopeLinkUnlessStoppedAtOneLevel() throws Exception {
        // The Fasten instance's link has a product but no link has the process as source, so
        // pattern 1 is found. With -StopAtOneLevel added, nothing is found.
        implementLink(instance("DELFmiFunctionInstance", "Fasten").id, product());
        String report = run(new CheckerOnImplLnkFromDELFmiFunctionInstancesScopeStatus_mxJPO(), "0", "0");
        assertEquals(1, count(report, 1), report);
        report = run(new CheckerOnImplLnkFromDELFmiFunctionInstancesScopeStatus_mxJPO(), "0", "0", "0", "-StopAtOneLevel");
        assertEquals(0, found(report), report);
    }

    @Test
    void scopeLinkWithoutTargetIsNoUpperScope() throws Exception {
        // The target here is a VPMInstance relationship id. A second connection gives the process
        // a source path but no target path, and pattern 1 is still expected.
        implementLink(instance("DELFmiFunctionInstance", "Fasten").id, db.connect("VPMInstance", product(), product()).id);
        path(obj("DELFmiProcessImplementCnx", "").id, "PLM_ImplementLink_SourceReference5", process.id);
        String report = run(new CheckerOnImplLnkFromDELFmiFunctionInstancesScopeStatus_mxJPO(), "0", "0");
        assertEquals(1, count(report, 1), report);
    }

    @Test
    void resourceOperationLinksAreClassifiedByTheirEnds() throws Exception {
        // i 0 has target and source, i 1 has source GONE and i 2 has no target path; every
        // connection also has where and with paths. Pattern 0 and pattern 1 are counted once each
        // and 2 are found, so i 0 is not reported.
        for (int i = 0; i < 3; i++) {
            StandInDatabase.Obj cnx = obj("PLMDELProdSysImplCnx", "");
            if (i != 2)
                path(cnx.id, "PLM_ImplementLink_TargetReference3", product());
            path(cnx.id, "PLM_ImplementLink_SourceReference5", i == 1 ? "GONE" : product());
            path(cnx.id, "DEL_LinkToWhereObjectReference", product());
            path(cnx.id, "DEL_LinkToWithObjectsReference", product());
        }
        String report = run(new CheckerForImplementLinkCnxRscOper_mxJPO(), "2", "0");
        assertEquals(1, count(report, 0), report); // target removed, source OK
        assertEquals(1, count(report, 1), report); // target OK, source broken
        assertEquals(2, found(report), report);
    }

    @Test
    void processImplementLinksWithBrokenSourceAreClassifiedAndRepairPassRuns() throws Exception {
        // The owned connection has a GONE source under the process. Of the two instances, linked
        // gets links and the other stays free. deep has a source path that runs through linked and
        // then GONE.
        StandInDatabase.Obj owned = implementLink("GONE", product());
        db.connect("VPLMrel/PLMConnection/V_Owner", process.id, owned.id);
        instance("DELFmiFunctionInstance", "");
        StandInDatabase.Rel linked = instance("DELFmiFunctionInstance", "");
        implementLink(linked.id, product());
        implementLink(linked.id, null);
        StandInDatabase.Obj deep = obj("DELFmiProcessImplementCnx", "");
        path(deep.id, "PLM_ImplementLink_SourceReference5", linked.id, "GONE");
        path(deep.id, "PLM_ImplementLink_TargetReference3", product());
        String report = run(new CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO(), "2", "0");
        assertEquals(1, count(report, 0), report); // no free instance under the father
        assertEquals(1, count(report, 1), report); // one free instance under the owner
        assertEquals(2, found(report), report);

        // The id file holds one id per line. With 1, the file and 1 as arguments, the report must
        // show a repair pass covering both objects, ending at 2/2.
        Path ids = Files.writeString(dir.resolve("ids.txt"), owned.id + "\n" + deep.id + "\n");
        report = run(new CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO(), "1", ids.toString(), "1");
        assertTrue(report.contains("Repairing Pattern"), report);
        assertTrue(report.contains("### OBJECT : 2/2"), report);
    }

    /** An id of the id file that names no object is skipped; the others are checked. */
    @Test
    void anUnknownIdOfTheIdFileIsSkipped() throws Exception {
        // UNKNOWN sits between two real connections with GONE sources; both real ones are found
        // and the unknown line neither stops the run nor adds to found.
        Path ids = Files.writeString(dir.resolve("ids.txt"), implementLink("GONE", product()).id + "\nUNKNOWN\n" + implementLink("GONE", product()).id + "\n");
        assertEquals(2, found(run(new CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO(), "0", ids.toString())));
    }

    @Test
    void repairPointsTheBrokenSourceAtTheOneFreeInstance() throws Exception {
        StandInDatabase.Obj owned = implementLink("GONE", product());
        db.connect("VPLMrel/PLMConnection/V_Owner", process.id, owned.id);
        StandInDatabase.Rel free = instance("DELFmiFunctionInstance", "");
        // The owned connection's source path is taken before the repair so its elements can be
        // checked afterwards.
        StandInDatabase.PathRec source = db.paths().stream().filter(p -> p.owner.equals(owned.id)).findFirst().get();
        Path ids = Files.writeString(dir.resolve("ids.txt"), owned.id + "\n");
        run(new CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO(), "1", ids.toString(), "1");
        // With exactly one free instance under the owner, repair rewrites the source path to hold
        // only that instance's id, and a full rerun then finds nothing.
        assertEquals(Arrays.asList(free.id), source.elements);
        assertEquals(0, found(run(new CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO(), "2", "0")));
    }

    @Test
    void sourceTargetConnectionCheckerHasItsPatternList() throws Exception {
        // The checker is built on one connection, given as a BusinessObject, plus the context.
        // LookForPatterns returns false for this link, and 9 patterns are listed as checked.
        CheckImplementLinkCnxPrdPrcs_mxJPO checker = new CheckImplementLinkCnxPrdPrcs_mxJPO(
                new BusinessObject(implementLink("GONE", product()).id), ctx);
        assertFalse(checker.LookForPatterns());
        assertEquals(9, checker.getPatternsChecked().size());
    }

    @Test
    void fastenersFromProductInstancesAreCountedByTheirFastenLinks() throws Exception {
        StandInDatabase.Obj product = obj("VPMReference", "");
        // Two fasteners under one product: the spot fastener instance is the target of a Fasten
        // instance's link and the bead one has none, so patterns 0 and 1 are counted once each.
        StandInDatabase.Rel implemented = db.connect("VPMInstance", product.id, obj("VPMReference", "SpotFastener").id);
        db.connect("VPMInstance", product.id, obj("VPMReference", "BeadFastener").id);
        StandInDatabase.Rel fasten = instance(INST, "Fasten");
        StandInDatabase.Obj cnx = implementLink(fasten.id, implemented.id);
        // A role 52 relation from process to connection, with the Fasten instance as target id,
        // ties that instance to the link.
        StandInDatabase.Rel sr = db.connect("VPLMrel/VPMSemanticRelation", process.id, cnx.id);
        sr.attributes.put("VPLMatt/VPMSemanticRelation/V_Role", "52");
        sr.attributes.put("VPLMatt/VPMSemanticRelation/V_TargetPIDs", fasten.id);
        String report = run(new CheckerOnImplLnkAndFastenerFromVPMReference_mxJPO(), "0", "0");
        assertEquals(1, count(report, 0), report); // implemented by one Fasten instance
        assertEquals(1, count(report, 1), report); // not implemented
    }
}
