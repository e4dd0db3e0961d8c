/*
 * Runs DCRuleProduct3DPart on VPMReference objects, where a terminal 3DPart reference must have a
 * mandatory 3DShape attached through VPMRepInstance. Of the three references, the one with such a
 * shape passes and the one without is reported with ERR_3DPART_HAS_NO_MANDATORY_REP. The
 * non-terminal one with empty usage is not reported. A writer collects the physicalid and ErrorTag
 * of each report, and the fix is then tried on the reported reference.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part097Product3DPartRuleTest {
    /**
     * The field is initialized for each test instance, so every test starts from a reset database,
     * empty checker parameters and a zero return code.
     */
    private final StandInDatabase db = fresh();

    private static StandInDatabase fresh() {
        StandInDatabase.reset();
        VPMDataChecker.getHashtabParameters().clear();
        VPMDataChecker.setGlobalRc(0);
        return StandInDatabase.get();
    }

    /**
     * Creates an object named type plus mid, with majorid set to mid, minororder 0 and V_Name
     * equal to its name. The remaining arguments are applied as name/value pairs, so an odd count
     * fails on attributes[i + 1].
     */
    private StandInDatabase.Obj object(String type, String mid, String... attributes) {
        StandInDatabase.Obj o = db.createObject(type, type + mid, "A.1", "vplm", "");
        o.attributes.put("majorid", mid);
        o.attributes.put("minororder", "0");
        o.attributes.put("PLMEntity.V_Name", o.name);
        for (int i = 0; i < attributes.length; i += 2)
            o.attributes.put(attributes[i], attributes[i + 1]);
        return o;
    }

    @Test
    void terminalReferencesNeedOneMandatoryShape() throws Exception {
        StandInDatabase.Obj sound = object("VPMReference", "M1", "PLMCoreReference.V_isTerminal", "TRUE", "PLMEntity.V_usage", "3DPart");
        StandInDatabase.Obj shape = object("3DShape", "S1", "PLMEntity.V_discipline", "Design", "LPAbstractRepReference.V_isMandatory", "TRUE",
                "PLMEntity.V_usage", "3DPart", "PLMCoreRepReference.V_isOnceInstantiable", "TRUE", "PLMEntity.V_nature", "1");
        // This VPMRepInstance connection from sound to its mandatory shape is what keeps sound out
        // of the report.
        db.connect("VPMRepInstance", sound.id, shape.id);
        StandInDatabase.Obj noShape = object("VPMReference", "M2", "PLMCoreReference.V_isTerminal", "TRUE", "PLMEntity.V_usage", "3DPart");
        // Not terminal, so it is not reported even without a shape.
        object("VPMReference", "M3", "PLMCoreReference.V_isTerminal", "FALSE", "PLMEntity.V_usage", "");
        Context ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
        Map<String, String> reported = new TreeMap<>();
        IDCWriter writer = new IDCWriter() {
            @Override
            public void writeError(String name, String objectId, String type, AdminObjectKind kind, Map<String, String> values) {
                // A TreeMap keyed by objectId makes the comparison below independent of report
                // order.
                reported.put(objectId, values.get("ErrorTag"));
            }

            @Override
            public void writeGroupStart(String name, Map<String, String> values) {
            }

            @Override
            public void writeGroupEnd() {
            }
        };
        DCRuleProduct3DPart rule = new DCRuleProduct3DPart();
        rule.init("ERR_3DPART_INTEGRITY", "VPMReference", new Hashtable<String, String>());
        rule.check(ctx, writer);

        // Only the terminal reference without a shape is reported, and it is keyed by its
        // physicalid.
        assertEquals(Map.of(noShape.physicalid, "ERR_3DPART_HAS_NO_MANDATORY_REP"), reported);

        // the repair is only enabled by the host's FIX_ERR_3DPART_HAS_NO_MANDATORY_REP setting: without it nothing changes
        Hashtable<String, String> entry = new Hashtable<>(Map.of("ErrorTag", "ERR_3DPART_HAS_NO_MANDATORY_REP", "PLMEntity.V_usage", "3DPart"));
        // The DCError carries the object id together with the ErrorTag and usage of the reported
        // entry.
        rule.fix(ctx, new DCError(noShape.id, "VPMReference", null, entry));
        assertEquals("TRUE", noShape.attributes.get("PLMCoreReference.V_isTerminal"));
    }
}
