/*
 * Runs DCPGPPMRUnicityAttrRule over LPAbstractReference objects whose V_hasPGPRep is TRUE. One
 * reference is linked by a PMRToScopingObject SemanticRelation from an LPPrivateRepReference of
 * discipline PGPRep, and it is not reported. The other has no such link and is reported, with the
 * flag attribute named in the error. The check writes its errors as text that DCError.readAll
 * parses back, and fixing the error issues a command that sets the flag to FALSE.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.VPMDataChecker;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part097PgpPmrUnicityRuleTest {

    @Test
    void referenceFlaggedWithoutItsPrivateRepIsReportedAndReset() throws Exception {
        // Resets the shared database and the checker return code so that earlier tests leave
        // nothing behind.
        StandInDatabase.reset();
        VPMDataChecker.setGlobalRc(0);
        StandInDatabase db = StandInDatabase.get();
        // The rule's type is declared in the core dictionary under its modeler.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("LPABSTRACT", null).declareType("LPAbstractReference", null);
        StandInDatabase.Obj sound = flagged(db);
        StandInDatabase.Obj rep = db.createObject("LPPrivateRepReference", "pgp", "A", "vplm", "");
        rep.attributes.put("PLMEntity.V_discipline", "PGPRep");
        // The relation runs from the rep to the sound reference, and its role attribute ties the
        // rep to that reference.
        db.createPath("SemanticRelation", rep.id, Arrays.asList(sound.id)).attributes.put("role", "PMRToScopingObject");
        StandInDatabase.Obj broken = flagged(db);
        Context ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();

        DCPGPPMRUnicityAttrRule rule = new DCPGPPMRUnicityAttrRule();
        rule.init("ERR_PGP_PMR_UNICITY", "LPAbstractReference", true);
        StringWriter report = new StringWriter();
        // Closing the BufferedWriter flushes it, so report holds the whole output before it is
        // parsed.
        try (BufferedWriter out = new BufferedWriter(report)) {
            rule.check(ctx, out);
        }
        List<DCError> errors = DCError.readAll(report.toString());
        assertEquals(1, errors.size(), report.toString());
        assertEquals(broken.id, errors.get(0).getHashtableError().get("MX_ID"));
        assertEquals("LPAbstractReference.V_hasPGPRep", errors.get(0).getHashtableError().get("ATTRIBUTE"));

        rule.fix(ctx, errors.get(0));
        // The command addresses the object by its physicalid rather than its id.
        assertTrue(db.commands().contains("mod bus " + broken.physicalid + " LPAbstractReference.V_hasPGPRep FALSE "), db.commands().toString());
    }

    private static StandInDatabase.Obj flagged(StandInDatabase db) {
        // Each flagged reference also gets a logicalid and V_hasInstanciationDefinition FALSE.
        StandInDatabase.Obj o = db.createObject("LPAbstractReference", "ref", "A", "vplm", "");
        o.attributes.put("logicalid", "L" + o.id);
        o.attributes.put("LPAbstractReference.V_hasPGPRep", "TRUE");
        o.attributes.put("LPAbstractReference.V_hasInstanciationDefinition", "FALSE");
        return o;
    }
}
