/*
 * Tests SLMPPRDuplicateProc.invoke on a process tree of two references held in the
 * StandInDatabase. setUp declares the base dictionary, a functional modeler with reference and
 * instance types, and five connection modelers. It then creates an "Assembly" reference holding a
 * "Screwing" reference through one instance, and connects a context as user u. Each test passes
 * the context, the source ids in PLMQL format and eleven false flags. One test checks the new ids
 * and the recorded CLONE command, and the other checks that a repeated source is refused.
 */
package com.lanvebex.vplm.PPRBase.remoteProc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** ProcessQL runs the duplicate procedure on the host's context (009 VPLMPPRDuplicate through 051). */
class Part051DuplicateProcTest {
    /**
     * Connected context, rebuilt before each test and handed to invoke as its first argument.
     */
    Context ctx;
    /**
     * PLMQL-format ids of the parent and child sources, passed to invoke in this order.
     */
    String assembly;
    String screwing;

    @BeforeEach
    void setUp() throws Exception {
        // The base dictionary is declared before the functional modeler is added under PLMCORE.
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler process = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        // PLM_ExternalID is declared on the reference type so that the values put on both objects
        // below are attributes the type knows.
        process.declareType("DELFmiFunctionReference", "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        process.declareType("DELFmiFunctionInstance", "PLMCoreInstance");
        // the connections of a process that a copy drops unless asked to keep them
        for (String cnx : new String[] { "DELFmiFunctionalModelImplementCnx", "DELAsmAssemblyModelCnx", "DELFmiFunctionalModelOutPrereqMatCnx",
                "PLMRequirementGlobalSpecifyHowToCnx", "PLMRequirementSpecifyHowToCnx" })
            VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler(cnx, "PLMCORE").declareType(cnx, "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // The type string joins modeler and type with a slash.
        StandInDatabase.Obj parent = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "assembly", "A", "vplm", "VPLM_SMB");
        parent.attributes.put("PLM_ExternalID", "Assembly");
        StandInDatabase.Obj child = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "screwing", "A", "vplm", "VPLM_SMB");
        child.attributes.put("PLM_ExternalID", "Screwing");
        // The instance connection makes screwing a child of assembly, so the two sources form one
        // tree rather than two unrelated objects.
        db.connect("DELFmiFunctionalModel/DELFmiFunctionInstance", parent.id, child.id);
        assembly = PLMCoreServices.plmidOf(parent).toPLMQLFormat();
        screwing = PLMCoreServices.plmidOf(child).toPLMQLFormat();
        // The context logs in with the same user and password that were added to the database
        // above.
        ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.setApplication("VPLM");
        ctx.connect();
    }

    /**
     * Builds a new array of eleven Boolean.FALSE on each call; it is returned as Object[] through
     * array covariance so it fits as the third element of the invoke arguments.
     */
    private static Object[] options() {
        Boolean[] flags = new Boolean[11];
        Arrays.fill(flags, Boolean.FALSE);
        return flags;
    }

    @Test
    void duplicatesAProcessTreeAsOnePLMCopy() throws Exception {
        // invoke takes a single Object[] of context, sources and options, and answers an Object[]
        // whose first element is the array of new ids.
        Object[] out = new SLMPPRDuplicateProc().invoke(new Object[] { ctx, new String[] { assembly, screwing }, options() });
        // one new id a source, in order, each a new object
        String[] copies = (String[]) out[0];
        assertEquals(2, copies.length);
        // convertPLMIDinPID maps the whole array to pids, and index 1 picks the copy of screwing;
        // the message shows that id if the check fails.
        assertTrue(!copies[1].equals(screwing) && StandInDatabase.get().find(PLMCoreServices.convertPLMIDinPID(copies)[1]) != null, copies[1]);
        List<String> kept = StandInDatabase.get().commands();
        // Takes the first recorded command containing "CLONE PLM_COPY "; if none matches, the
        // failure message lists every command that ran.
        String copy = kept.stream().filter(c -> c.contains("CLONE PLM_COPY ")).findFirst().orElseThrow(() -> new AssertionError(kept));
        // Both sources appear as "(id, " inside the one command, which shows that a single
        // PLM_COPY covered the whole tree.
        assertTrue(copy.contains("(" + assembly + ", ") && copy.contains("(" + screwing + ", "), copy);
    }

    @Test
    void aSourceGivenTwiceIsRefused() {
        // assertThrows accepts any Exception subtype, so the text of the message is the part that
        // identifies the refusal.
        Exception e = assertThrows(Exception.class,
                () -> new SLMPPRDuplicateProc().invoke(new Object[] { ctx, new String[] { assembly, assembly }, options() }));
        assertTrue(e.getMessage().contains("Ordering failed"), e.getMessage());
    }
}
