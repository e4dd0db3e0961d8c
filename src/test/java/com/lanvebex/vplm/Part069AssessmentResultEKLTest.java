/*
 * Registers the assessment result mapping and calls GetValidationFromAssessmentResult on the
 * reference ref1 with a profile name. The expected answers are 1 for a computed value of "1", 0
 * for "0", and -1 when no result is linked to a profile of that name. Each result is a report
 * linked to ref1 and to a PLMProfile object that carries the profile's name.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.Part013CoreAccessTest;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part069AssessmentResultEKLTest {
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    private StandInDatabase db;
    private StandInDatabase.Obj ref;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        Part013CoreAccessTest.documentRep(); // a fresh database with the core types and a reference ref1
        db = StandInDatabase.get();
        ref = db.find("PLMCoreReference", "ref1", "A");
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        new QCCAssessmentResultServerCustoMapping.KweKnowledgeServerCustoMapping().add(ctx);
    }

    /** An assessment result rep of the reference, made against the profile of this name. */
    private void result(String profile, String value) throws Exception {
        // The report stores its computed value under the attribute name qualified with its type,
        // and links to ref1 and to a new profile object at revision "1".
        StandInDatabase.Obj rep = db.createObject("PLMAssessmentResultRepReference", "report-" + profile, "A", "vplm", "");
        rep.attributes.put("PLMAssessmentResultRepReference.V_ComputedAssessmentValue", value);
        db.connect("PLMCoreReferencetoPLMAssessmentResultRepReference", rep.id, ref.id);
        db.connect("PLMAssessmentResultRepReferencetoSource", rep.id, db.createObject("PLMProfile", profile, "1", "vplm", "").id);
    }

    private int validation(String profile) throws Exception {
        // The function is found by its EKL name and called with ref1 as a PLMEnt and the profile
        // name as a string; its value is read with intValue.
        Map<String, Object[]> functions = db.state("kwe.functions", java.util.HashMap::new);
        IKweSignatureMethod method = (IKweSignatureMethod) Class.forName((String) functions.get("GetValidationFromAssessmentResult")[0])
                .getDeclaredConstructor().newInstance();
        return method.execute(ctx, new IKweValue[] { values.createValueFromInstance(ctx, new PLMEnt(ctx, PLMCoreServices.plmidOf(ref))),
                values.createString(ctx, profile) }).intValue();
    }

    @Test
    void validatedResultOfTheProfileGivesOne() throws Exception {
        result("Weight", "1");
        assertEquals(1, validation("Weight"));
    }

    @Test
    void failedResultGivesZeroAndNoResultOfTheProfileGivesMinusOne() throws Exception {
        result("Weight", "0");
        assertEquals(0, validation("Weight"));
        // Only a Weight result exists, so Clash finds none and gives -1.
        assertEquals(-1, validation("Clash"));
    }
}
