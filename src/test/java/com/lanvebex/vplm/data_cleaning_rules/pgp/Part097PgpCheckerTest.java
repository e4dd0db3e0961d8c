package com.lanvebex.vplm.data_cleaning_rules.pgp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part097PgpCheckerTest {
    private static final String SEP = "\u0007";
    private final StandInDatabase db = fresh();

    private static StandInDatabase fresh() {
        StandInDatabase.reset();
        VPMDataChecker.getHashtabParameters().clear();
        VPMDataChecker.setGlobalRc(0);
        return StandInDatabase.get();
    }

    private StandInDatabase.Obj ref(String color, String... interfaces) {
        StandInDatabase.Obj o = db.createObject("VPMReference", "ref", "A", "vplm", "");
        o.attributes.put("PGPColorExtension.V_PGP_ColorRGB", color);
        o.attributes.put("PGPInheritanceExtension.V_PGP_Inheritance", "1");
        o.interfaces.addAll(Arrays.asList(interfaces));
        return o;
    }

    @Test
    void graphicPropertiesOfReferencesAndSemanticRelationsAreChecked() throws Exception {
        ref("10" + SEP + "20" + SEP + "30", "PGPColorExtension", "PGPInheritanceExtension");
        StandInDatabase.Obj badColor = ref("300" + SEP + "0" + SEP + "0", "PGPColorExtension", "PGPInheritanceExtension");
        StandInDatabase.Obj noInheritance = ref("1" + SEP + "2" + SEP + "3", "PGPColorExtension");
        StandInDatabase.Rel inst = db.connect("VPMInstance", badColor.id, noInheritance.id);
        StandInDatabase.PathRec sr = db.createPath("SemanticRelation", inst.id, Arrays.asList(noInheritance.id));
        sr.attributes.put("Role", "476");
        sr.attributes.put("interface[PGPColorExtension]", "TRUE");
        Context ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
        Map<String, String> reported = new TreeMap<>();
        IDCWriter writer = new IDCWriter() {
            @Override
            public void writeError(String name, String objectId, String type, AdminObjectKind kind, Map<String, String> values) {
                reported.put(objectId, values.get("ErrorTag"));
            }

            @Override
            public void writeGroupStart(String name, Map<String, String> values) {
            }

            @Override
            public void writeGroupEnd() {
            }
        };
        DCPGPChecker rule = new DCPGPChecker();
        rule.init("ERR_PGP_INTEGRITY", "", new Hashtable<String, String>());
        rule.check(ctx, writer);

        Map<String, String> expected = new TreeMap<>();
        expected.put(badColor.physicalid, "ERR_PGP_INCOHERENT_COLOR");
        expected.put(noInheritance.physicalid, "ERR_PGP_COLOR_WITHOUT_INHERITANCE");
        expected.put(sr.id, "ERR_PGP_SR_NULL_IDREL");
        assertEquals(expected, reported);
        assertFalse(ctx.isTransactionActive());

        // these rules have no repair: the fix leaves the object as it is and ends its transaction
        rule.fix(ctx, new DCError(badColor.physicalid, "VPMReference", null, null));
        assertEquals("300" + SEP + "0" + SEP + "0", badColor.attributes.get("PGPColorExtension.V_PGP_ColorRGB"));
        assertFalse(ctx.isTransactionActive());
    }
}
