/*
 * Declares a chain of three modelers, PLMCORE, RFLPLMFunctional and Custo, in which
 * Custo/MyFunction derives from RFLPLMFunctionalReference, which in turn derives from
 * PLMCoreReference. Against that chain it checks isASortOf on a PLMIDv0 identifier and
 * inheritsFrom on modeler/type names.
 */
package com.lanvebex.vplm.FLBase.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part030DictionaryServicesTest {
    private final Context ctx = new Context("local");

    @BeforeEach
    void setUp() {
        StandInDatabase.reset();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("PLMCORE", null).declareType("PLMCoreReference", null);
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("RFLPLMFunctional", "PLMCORE");
        fct.declareType("RFLPLMFunctionalReference", "PLMCoreReference");
        dico.declareModeler("Custo", "RFLPLMFunctional").declareType("MyFunction", "RFLPLMFunctionalReference");
    }

    @Test
    void anIdentifierIsASortOfTheFirstParentItsTypeInheritsFrom() {
        // The fourth field of the identifier names the type, Custo/MyFunction, which is what gets
        // tested against the candidates.
        String id = "PLMIDv0(P1,L1,M1,Custo/MyFunction,)";

        // The first candidate does not match, but the second is an ancestor of MyFunction, and one
        // match is enough for true.
        assertTrue(VPLMFLDictionaryServices.isASortOf(ctx, id,
                new String[] { "RFLPLMFlow/RFLPLMFlowReference", "RFLPLMFunctional/RFLPLMFunctionalReference" }));
        // With no candidates the answer is false.
        assertFalse(VPLMFLDictionaryServices.isASortOf(ctx, id, new String[0]));
        assertTrue(VPLMFLDictionaryServices.inheritsFrom(ctx, "Custo/MyFunction", "PLMCORE/PLMCoreReference"));
        // Inheritance runs one way only: a parent type is not a sort of its child.
        assertFalse(VPLMFLDictionaryServices.inheritsFrom(ctx, "RFLPLMFunctional/RFLPLMFunctionalReference", "Custo/MyFunction"));
        // A null identifier throws rather than returning false.
        assertThrows(IllegalArgumentException.class, () -> VPLMFLDictionaryServices.isASortOf(ctx, null, new String[0]));
    }
}
