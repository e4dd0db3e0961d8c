/*
 * Tests functions and methods that the knowledge engine calls on assessment results and design
 * quality results. setUp resets the database, creates one part with a modified time, and adds both
 * custo mappings to the context. Each test then links result objects to that part and calls a
 * function or method by name through call(). The part is wrapped by part() and a profile name is
 * passed as a string. The expected answers show which result is chosen, what comes back when no
 * result matches or the part changed later, and that reading dates does not depend on the default
 * locale.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.i3dx.kwe.I3DXSpecializationFactory;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part070QualityResultEKLTest {
    /**
     * Shared factory for every knowledge value passed as an argument, from part() and from the
     * test bodies.
     */
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    private StandInDatabase db;
    private StandInDatabase.Obj ref;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        // Runs before anything else in setUp, because every test reaches the database through the
        // same static get().
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.declareType("VPMReference", "PLMCoreReference");
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        ref = db.createObject("VPMReference", "part", "A", "vplm", "");
        // This part time is compared with the time of each result. Raising it later in a test is
        // what turns validation to -2.
        ref.attributes.put("modified", "1/1/2026 9:00:00 AM");
        // Both mappings must be added before any call(). call() then looks up names in the tables,
        // and an unknown name gives a null entry, so indexing [0] fails.
        new QRCAssessmentResultServerCustoMapping.KweKnowledgeServerCustoMapping().add(ctx);
        new QRCDesignQualityResultServerCustoMapping.KweKnowledgeServerCustoMapping().add(ctx);
    }

    /** The engine finds the function (or "Type.Method") among the registered ones and calls it. */
    private IKweValue call(String table, String name, IKweValue... args) throws Exception {
        // The table key is "kwe.functions" for functions and "kwe.methods" for "Type.Method"
        // names.
        Map<String, Object[]> functions = db.state(table, HashMap::new);
        // Element 0 of the entry is a class name. A new instance is built through its no-argument
        // constructor on every call and executed with the context and the given arguments.
        return ((IKweSignatureMethod) Class.forName((String) functions.get(name)[0]).getDeclaredConstructor().newInstance()).execute(ctx, args);
    }

    /**
     * Only physicalid and type are selected before the part is wrapped as an instance value, the
     * first argument of every function tested here.
     */
    private IKweValue part() throws Exception {
        return values.createValueFromInstance(ctx, I3DXSpecializationFactory.wrapFromBusinessObject(ctx,
                new BusinessObject(ref.id).select(ctx, new StringList(new String[] { "physicalid", "type" }))));
    }

    /**
     * Each call creates its own PLMProfile object with the given name and connects it to the rep.
     * Two reps of "Weight" therefore point to two distinct profile objects that share a name.
     */
    private StandInDatabase.Obj rep(String profile, String value, String modified) throws Exception {
        StandInDatabase.Obj rep = db.createObject("PLMAssessmentResultRepReference", "rep", "A", "vplm", "");
        rep.attributes.put("PLMAssessmentResultRepReference.V_ComputedAssessmentValue", value);
        rep.attributes.put("modified", modified);
        db.connect("PLMCoreReferencetoPLMAssessmentResultRepReference", rep.id, ref.id);
        db.connect("PLMAssessmentResultRepReferencetoSource", rep.id, db.createObject("PLMProfile", profile, "1", "vplm", "").id);
        return rep;
    }

    /**
     * Weight has two results, with values 0 and then 1, and the later one decides. Clash is newer
     * still but belongs to another profile. A profile with no result gives -1, and a part modified
     * after its results gives -2.
     */
    @Test
    void validationFollowsTheLatestResultOfTheProfileUnlessThePartChangedSince() throws Exception {
        rep("Weight", "0", "1/2/2026 9:00:00 AM");
        rep("Weight", "1", "1/3/2026 9:00:00 AM");
        rep("Clash", "0", "1/4/2026 9:00:00 AM");
        assertEquals(1, call("kwe.functions", "GetValidationFromAssessmentResult", part(), values.createString(ctx, "Weight")).intValue());
        assertEquals(-1, call("kwe.functions", "GetValidationFromAssessmentResult", part(), values.createString(ctx, "Other")).intValue());
        ref.attributes.put("modified", "1/5/2026 9:00:00 AM");
        assertEquals(-2, call("kwe.functions", "GetValidationFromAssessmentResult", part(), values.createString(ctx, "Weight")).intValue());
    }

    @Test
    void repResultIsTheLatestRepOfTheProfile() throws Exception {
        rep("Weight", "0", "1/2/2026 9:00:00 AM");
        // The later day alone makes this rep the latest, so the PM marker has to be read correctly
        // for the order to stay the same.
        StandInDatabase.Obj latest = rep("Weight", "1", "1/3/2026 9:00:00 PM");
        IKweValue result = call("kwe.functions", "GetRepResult", part(), values.createString(ctx, "Weight"));
        assertEquals(latest.physicalid, result.instanceValue().getValue(ctx, "physicalid").asString());
        assertNull(call("kwe.functions", "GetRepResult", part(), values.createString(ctx, "Other")));
    }

    /** The host writes its dates in English: a server of another language reads them too. */
    @Test
    void resultsAreReadOnAServerOfAnotherLanguage() throws Exception {
        rep("Weight", "0", "1/2/2026 9:00:00 AM");
        StandInDatabase.Obj latest = rep("Weight", "1", "1/3/2026 9:00:00 PM");
        // The default locale is saved here and restored in finally, so later tests do not run
        // under the Japanese locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            IKweValue result = call("kwe.functions", "GetRepResult", part(), values.createString(ctx, "Weight"));
            assertEquals(latest.physicalid, result.instanceValue().getValue(ctx, "physicalid").asString());
            // The same answers as in the default-locale tests are expected, so both the rep order
            // and the validation come out unchanged.
            assertEquals(1, call("kwe.functions", "GetValidationFromAssessmentResult", part(), values.createString(ctx, "Weight")).intValue());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void designQualityResultSumsTheWeightsOfThePartAndAnswersItsMethods() throws Exception {
        StandInDatabase.Obj profile = db.createObject("PLMProfile", "Body Check", "3", "vplm", "");
        // The compute mode "sum" is echoed back by GetQualityWeightComputeMode.
        profile.attributes.put("attrPLMProfile_weightConfig", "sum");
        StandInDatabase.Obj result = db.createObject("DesignQualityResultObject", "dqr", "A", "vplm", "");
        // The result finds its profile through this physicalid attribute, not through a
        // connection.
        result.attributes.put("PLMProfileWeakRef", profile.physicalid);
        result.attributes.put("modified", "1/2/2026 9:00:00 AM");
        // Only the entry whose physicalid equals the part counts. Its weights 2 and 3 give 5, and
        // the other entry's 9 is left out.
        result.attributes.put("DesignQualityResultContent", "{\"other\":{\"physicalid\":\"X\",\"v\":{\"f\":{\"Weight\":\"9\"}}},"
                + "\"part\":{\"physicalid\":\"" + ref.physicalid + "\",\"TS\":\"1/2/2026 10:00:00\",\"v\":{\"f1\":{\"Weight\":\"2\"},\"f2\":{\"Weight\":\"3\"}}}}");
        db.connect("DesignQualityResultToReference", result.id, ref.id);

        // The argument joins profile name and revision: "Body Check" plus "3" matches, while
        // revision "4" matches nothing and returns null.
        IKweValue dqr = call("kwe.functions", "GetDesignQualityResult", part(), values.createString(ctx, "Body Check 3"));

        assertEquals("DesignQualityResult", dqr.getType().getName());
        // A method takes the result value as its only argument and is looked up as
        // "DesignQualityResult.<method>".
        assertEquals(5, call("kwe.methods", "DesignQualityResult.GetQualityWeight", dqr).intValue());
        assertEquals("sum", call("kwe.methods", "DesignQualityResult.GetQualityWeightComputeMode", dqr).stringValue());
        assertNull(call("kwe.functions", "GetDesignQualityResult", part(), values.createString(ctx, "Body Check 4")), "no such profile");
    }
}
