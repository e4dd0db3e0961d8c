/*
 * Has the library customization add its functions through a Context, then reads the
 * "kwe.functions" state of the in-memory database. Each entry maps an EKL function name to an
 * array whose first element is the implementing class name. The test checks there are exactly two
 * entries, builds each class through its no-argument constructor and executes it with one string
 * value.
 */
package com.lanvebex.vplm.config.knowledge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part093ConfigEKLLibraryTest {
    /** The engine loads the library, then calls each registered function by its EKL name: both answer null by design. */
    @Test
    void theLibraryRegistersBothFunctionsWhichAnswerNull() throws Exception {
        StandInDatabase.reset();
        Context ctx = new Context("http://localhost");
        new VPLMJConfigEKLExpositionServerCustomization.KweVPLMJConfigEKLExpositionServerCustomization().add(ctx);
        Map<String, Object[]> functions = StandInDatabase.get().state("kwe.functions", java.util.HashMap::new);
        // Exactly two registrations are expected; a third one, or a missing one, fails here before
        // any function is run.
        assertEquals(2, functions.size());
        for (String name : new String[] { "GetEffectivities", "GetApplicabilities" }) {
            // Element 0 of each registered array is the class name; the class needs an accessible
            // no-argument constructor for this reflective creation to work.
            IKweSignatureMethod method = (IKweSignatureMethod) Class.forName((String) functions.get(name)[0]).getDeclaredConstructor().newInstance();
            assertNull(method.execute(ctx, new IKweValue[] { KweInterfacesServices.getKweValueFactory().createString(ctx, "x") }));
        }
    }
}
