/*
 * Tests the intra-DAG PPR link checker on connections built in an in-memory database. Each test
 * resets the shared database and connects an admin context. It then builds connection objects
 * whose ends are SemanticRelation paths to element ids. The whole checker is either run through
 * mxMain into a report file, or its per-connection check is called directly on one selected row. A
 * path whose element is GONE points at no object, so that end is broken; a connection built with a
 * null end has no path for that role at all.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import matrix.db.Context;
import matrix.db.Query;
import matrix.db.StandInDatabase;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Part025CheckerIntraDagPPRLinkTest {
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // reset comes before get so each run starts empty; the family loop below calls setUp
        // itself for the same reason, so one family's connections never add to the next family's
        // counts.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
    }

    /** A connection with a source and a target path (a null end has no path) of the given OutOfScopes. */
    private StandInDatabase.Obj cnx(String type, String sourceRole, String targetRole, String sourceElt, String targetElt) {
        StandInDatabase.Obj c = db.createObject(type, "cnx", "A", "vplm", "");
        // Each end is a separate SemanticRelation path on the connection, told apart only by
        // RoleSemantics. Both ends carry OutOfScopes 0, so the tests vary only whether an element
        // exists or a path is there.
        if (sourceElt != null)
            db.createPath("SemanticRelation", c.id, Arrays.asList(sourceElt)).attributes.putAll(
                    java.util.Map.of("RoleSemantics", sourceRole, "OutOfScopes", "0"));
        if (targetElt != null)
            db.createPath("SemanticRelation", c.id, Arrays.asList(targetElt)).attributes.putAll(
                    java.util.Map.of("RoleSemantics", targetRole, "OutOfScopes", "0"));
        return c;
    }

    @Test
    void mxMainCountsBrokenAndRemovedEndsPerConnectionType(@TempDir Path dir) throws Exception {
        // Each row holds the -cnx_type argument (also the report file name), the connection type
        // that appears in the report totals, the source role and the target role.
        String[][] families = {
                {"DataRequirement", "DELFmiProcessPrerequisiteCnxCust", "DELFmi_PrerequisiteCst_SourceReference5", "DELFmi_PrerequisiteCst_TargetReference3"},
                {"ProductFlow", "DELLmiMaterialPathCnxCust", "DEL_MaterialPathOUTReference", "DEL_MaterialPathINReference"},
                {"TimeConstraint", "DELLmiTimeConstraintCnx", "DEL_LinkToConstrainingObjectReference", "DEL_LinkToConstrainedObjectReference"}};
        for (String[] f : families) {
            setUp();
            String a = db.createObject("PLMPort", "a", "A", "vplm", "").id;
            String b = db.createObject("PLMPort", "b", "A", "vplm", "").id;
            // One connection per counted case: both ends present (kept), source GONE (broken), no
            // target path (removed). That gives the total of 3 and a count of 1 in each line
            // asserted below.
            StandInDatabase.Obj sound = cnx(f[1], f[2], f[3], a, b);
            StandInDatabase.Obj broken = cnx(f[1], f[2], f[3], "GONE", b);
            StandInDatabase.Obj noTarget = cnx(f[1], f[2], f[3], a, null);
            Path report = dir.resolve(f[0] + ".txt");
            CheckerIntraDagPPRLink_mxJPO.mxMain(ctx, new String[] {"-cnx_type", f[0], "-output_file", report.toString()});
            String text = Files.readString(report);
            assertTrue(text.contains("# Total number of " + f[1] + " checked : 3"), text);
            assertTrue(text.contains("(Cnx is not matching any case) : Nb of cnx to keep : 1"), text);
            assertTrue(text.contains("(Target Removed;Source OK) : Nb of cnx to remove : 1"), text);
            assertTrue(text.contains("(Target or Source Broken) : Nb of cnx detected : 1"), text);
            // The broken and the removed connection both need a delete command by physicalid,
            // while the sound one must get none.
            assertTrue(text.contains("delete bus " + broken.physicalid + ";") && text.contains("delete bus " + noTarget.physicalid + ";"), text);
            assertFalse(text.contains("delete bus " + sound.physicalid), text);
        }
    }

    @Test
    void detailsOfOneConnectionDoNotCarryThoseOfEarlierOnes() throws Exception {
        // mxMain runs once first, with no output file, so the checker is set up for TimeConstraint
        // before applySecondCheck is called on its own.
        CheckerIntraDagPPRLink_mxJPO.mxMain(ctx, new String[] {"-cnx_type", "TimeConstraint"});
        String b = db.createObject("PLMPort", "b", "A", "vplm", "").id;
        for (String owner : new String[] {"OWNER-ONE", "OWNER-TWO"}) {
            StandInDatabase.Obj c = cnx("DELLmiTimeConstraintCnx", "DEL_LinkToConstrainingObjectReference",
                    "DEL_LinkToConstrainedObjectReference", "GONE", b);
            StandInDatabase.Obj ref = db.createObject("PLMReference", owner, "A", "vplm", "");
            ref.attributes.put("PLMEntity.PLM_ExternalID", owner);
            // The V_Owner relationship gives the connection an owning reference whose
            // PLM_ExternalID can show up in the collected details.
            db.connect("VPLMrel/PLMConnection/V_Owner", ref.id, c.id);
            Query q = new Query();
            q.setBusinessObjectType("DELLmiTimeConstraintCnx");
            q.setWhereExpression("id == '" + c.id + "'");
            // The selected row carries physicalid and the element ids of every SemanticRelation
            // path; each of the two connections, with source GONE, must give 9.
            assertEquals(9, CheckerIntraDagPPRLink_mxJPO.applySecondCheck(ctx,
                    q.select(ctx, new StringList(new String[] {"physicalid", "paths[SemanticRelation].path.id"})).get(0), 1));
        }
        // After two calls only the second owner may appear, so the details are replaced per
        // connection rather than accumulated.
        String infos = CheckerIntraDagPPRLink_mxJPO.getInfosToWrite();
        assertTrue(infos.contains("OWNER-TWO") && !infos.contains("OWNER-ONE"), infos);
    }

    @Test
    void aBrokenConnectionWithoutOwnerIsStillFoundBroken() throws Exception {
        // The setters set the roles in place of a prior mxMain run, and no owner is connected, so
        // the check must still reach 9 with no owner to report.
        CheckerIntraDagPPRLink_mxJPO.setSOURCE_PATH("DEL_LinkToConstrainingObjectReference");
        CheckerIntraDagPPRLink_mxJPO.setTARGET_PATH("DEL_LinkToConstrainedObjectReference");
        StandInDatabase.Obj c = cnx("DELLmiTimeConstraintCnx", "DEL_LinkToConstrainingObjectReference", "DEL_LinkToConstrainedObjectReference",
                "GONE", db.createObject("PLMPort", "b", "A", "vplm", "").id);
        Query q = new Query();
        q.setBusinessObjectType("DELLmiTimeConstraintCnx");
        q.setWhereExpression("id == '" + c.id + "'");
        assertEquals(9, CheckerIntraDagPPRLink_mxJPO.applySecondCheck(ctx,
                q.select(ctx, new StringList(new String[] {"physicalid", "paths[SemanticRelation].path.id"})).get(0), 1));
    }
}
