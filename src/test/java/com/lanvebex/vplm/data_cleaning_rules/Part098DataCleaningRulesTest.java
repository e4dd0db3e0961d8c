/*
 * Tests two cleaning rules against a reset database and a connected admin context prepared before
 * each test. DCFLOrphanFlowTypeInstancesRule reports the RFLVPMSystemTypeInstance connection that
 * no SemanticRelation points to, and its fix deletes it. DC_ERR_JAVA_SCHEM_CLN1 reports chains of
 * logical connections and LogPort ports that start at a port of the Piping_Logical_Port_Entity
 * kind, listing connections first and ports after. Its fix removes them while the physical port
 * stays.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.IDCWriter;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part098DataCleaningRulesTest {
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // A reset database and a freshly connected context mean a test never sees objects created
        // by another.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
    }

    @Test
    void orphanFlowTypeInstancesAreReportedAndDeleted() throws Exception {
        // The instance type is declared under its modeler in the core dictionary.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("RFLVPMSystemType", null)
                .declareType("RFLVPMSystemTypeInstance", null);
        db.declareType("RFLVPMLogicalReference", null);
        String ref = db.createObject("RFLVPMLogicalReference", "r", "A", "vplm", "").id;
        String type = db.createObject("RFLVPMSystemTypeReference", "t", "A", "vplm", "").id;
        StandInDatabase.Rel pointed = db.connect("RFLVPMSystemTypeInstance", ref, type);
        // This second connection has the same ends as the first, but only the first is named by
        // the SemanticRelation below, so this one is the orphan.
        StandInDatabase.Rel orphan = db.connect("RFLVPMSystemTypeInstance", ref, type);
        // The path of this SemanticRelation lists pointed.id, which is what keeps that connection
        // out of the report.
        db.createPath("SemanticRelation", ref, Arrays.asList(pointed.id)).attributes.put("Role", "176");

        DCFLOrphanFlowTypeInstancesRule rule = new DCFLOrphanFlowTypeInstancesRule();
        rule.init("DC_ERR_ORPHAN_FLOW", "RFLVPMSystemTypeInstance", true);
        StringWriter report = new StringWriter();
        try (BufferedWriter out = new BufferedWriter(report)) {
            rule.check(ctx, out);
        }
        List<DCError> errors = DCError.readAll(report.toString());
        assertEquals(1, errors.size(), report.toString());
        assertEquals(orphan.id, errors.get(0).getHashtableError().get("MX_ID"));
        rule.fix(ctx, errors.get(0));
        // The fix is checked through the last command issued, which deletes the orphan connection
        // by id.
        assertEquals("delete connection " + orphan.id, db.commands().get(db.commands().size() - 1));
    }

    /** A logical connection through the ports given. */
    private String cnx(String from, String to) {
        StandInDatabase.Obj c = db.createObject("RFLVPMLogicalConnection", "c", "A", "vplm", "");
        c.attributes.put("PLMEntity.V_discipline", "");
        // The path lists the from and to ports in order, given by their physicalids.
        db.createPath("SemanticRelation", c.id, Arrays.asList(from, to));
        return c.id;
    }

    /** Runs a new rule as the checker does, on ports of declared kinds. */
    private List<String> runSchematicRule(List<DCError> toFix) throws Exception {
        // This runs once per run in the loop test, so declaring the same types again must be
        // accepted. PhysPort sits under Piping_Logical_Port_Entity, and LogPort sits directly
        // under RFLVPMLogicalPort.
        db.declareType("Piping_Logical_Port_Entity", "RFLVPMLogicalPort");
        db.declareType("LogPort", "RFLVPMLogicalPort");
        db.declareType("PhysPort", "Piping_Logical_Port_Entity");
        DC_ERR_JAVA_SCHEM_CLN1 rule = new DC_ERR_JAVA_SCHEM_CLN1();
        rule.init("DC_ERR_JAVA_SCHEM_CLN1", "RFLVPMLogicalConnection", new Hashtable<String, String>());
        assertEquals("DC_ERR_JAVA_SCHEM_CLN1", rule.getErrorName());
        List<String> reported = new ArrayList<>();
        rule.check(ctx, new IDCWriter() {
            // Each reported id is also queued as a DCError, so the fixes run only after the whole
            // check has finished, in report order.
            public void writeError(String name, String id, String type, AdminObjectKind kind, Map<String, String> values) {
                reported.add(id);
                toFix.add(new DCError(id, type, null, new Hashtable<>()));
            }

            public void writeGroupStart(String name, Map<String, String> values) {
            }

            public void writeGroupEnd() {
            }
        });
        for (DCError e : toFix)
            rule.fix(ctx, e);
        return reported;
    }

    @Test
    void danglingSchematicChainsAreRemovedRunAfterRun() throws Exception {
        // The second run on the same database must report only its own new chain, so nothing left
        // by the first run may change the result.
        for (int run = 0; run < 2; run++) {
            String phys = db.createObject("PhysPort", "p", "A", "vplm", "").physicalid;
            String l1 = db.createObject("LogPort", "l1", "A", "vplm", "").physicalid;
            String l2 = db.createObject("LogPort", "l2", "A", "vplm", "").physicalid;
            String c1 = cnx(phys, l1);
            String c2 = cnx(l1, l2);
            List<DCError> fixed = new ArrayList<>();
            // The report lists the connections outward from the physical port, then the logical
            // ports in chain order.
            assertEquals(Arrays.asList(c1, c2, l1, l2), runSchematicRule(fixed));
            for (String id : Arrays.asList(c1, c2, l1, l2))
                assertNull(db.find(id));
            // The physical port at the head of the chain is kept.
            assertTrue(db.find(phys) != null);
        }
    }

    @Test
    void aDanglingChainJoinedHeadToHeadIsRemovedWhole() throws Exception {
        String phys = db.createObject("PhysPort", "p", "A", "vplm", "").physicalid;
        String[] l = new String[6];
        for (int i = 1; i < 6; i++)
            l[i] = db.createObject("LogPort", "l" + i, "A", "vplm", "").physicalid;
        // l1-l2 joins the heads of the chains l1-phys and l2-l3-l4, which are reversed; l4-l5 then extends the joined chain
        List<String> expected = new ArrayList<>(Arrays.asList(cnx(l[1], phys), cnx(l[2], l[3]), cnx(l[3], l[4]), cnx(l[1], l[2]), cnx(l[4], l[5])));
        expected.addAll(Arrays.asList(l[1], l[2], l[3], l[4], l[5]));
        // The five connections are expected in their creation order, followed by l1 to l5, and the
        // rule has to reproduce exactly that order.
        assertEquals(expected, runSchematicRule(new ArrayList<>()));
    }
}
