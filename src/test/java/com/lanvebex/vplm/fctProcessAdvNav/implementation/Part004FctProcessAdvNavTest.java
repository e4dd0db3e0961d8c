/*
 * Tests the process advanced navigation modeler, obtained from an open session by its class name.
 * It checks port lookup by type and direction, prerequisite connections, and historization links
 * between processes. processWithPrerequisites stores objects whose V_Owner is the process's PLMID,
 * so navigation finds them as belonging to that process, then opens the process. The historization
 * test resets StandInDatabase and declares the core types itself before building its own links.
 */
package com.lanvebex.vplm.fctProcessAdvNav.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;
import java.util.Collections;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

/** The PPR services reach the process advanced navigation by its class name and use it through 101's interface. */
class Part004FctProcessAdvNavTest {

    private static StandInDatabase.Obj process(StandInDatabase db, String name) {
        // The stored type carries its modeler prefix,
        // DELFmiFunctionalModel/DELFmiFunctionReference.
        StandInDatabase.Obj o = db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        return o;
    }

    private static String plmid(StandInDatabase.Obj o) {
        // The PLMQL-format PLMID of a stored object, which V_Owner values and openEntity take.
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }

    /**
     * A one-element SemanticRelation path from the link to the target process, under the given
     * role.
     */
    private static void sr(StandInDatabase db, StandInDatabase.Obj link, String role, StandInDatabase.Obj to) {
        StandInDatabase.PathRec p = db.createPath("SemanticRelation", link.id, Collections.singletonList(to.id));
        p.attributes.put("role", role);
        p.attributes.put("semantics", "Reference");
        // the host's navigation names the element by its type without the modeler
        p.attributes.put("type." + to.id, "DELFmiFunctionReference");
        p.attributes.put("kind." + to.id, "businessobject");
    }

    IVPLMFctProcessAdvNav nav;

    /**
     * A process owning two input ports and an output port, and two data requirements, their types declared in
     * the packages the process tokens name; the process opened by the navigation.
     */
    private PLMxReferenceEntity processWithPrerequisites() throws Exception {
        // Each modeler is named after a package the process tokens use, so the owned objects' PLM
        // types resolve.
        Part006Dictionary.declare();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("DELFmiFunctionalModel", "PLMCORE").declareType("DELFmiFunctionReference", "PLMCoreReference");
        dico.declareModeler("DELFmiFunctionalModelPrerequisitePort", "PLMCORE").declareType("DELFmiProcessPrerequisitePort", "PLMPort")
                .declareAttribute("V_IOType", "String", "Free", false);
        dico.declareModeler("DELFmiFunctionalModelPrerequisiteCnx", "PLMCORE").declareType("DELFmiProcessPrerequisiteCnxCust", "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        StandInDatabase.Obj process = process(db, "Transform");
        // Each row gives a type and a V_IOType (null for none): two ports with "1", one with "2",
        // and two prerequisite connections.
        for (String[] owned : new String[][] { { "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "1" },
                { "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "1" },
                { "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "2" },
                { "DELFmiFunctionalModelPrerequisiteCnx/DELFmiProcessPrerequisiteCnxCust", null },
                { "DELFmiFunctionalModelPrerequisiteCnx/DELFmiProcessPrerequisiteCnxCust", null } }) {
            StandInDatabase.Obj o = db.createObject(owned[0], "o", "A", "vplm", "VPLM_SMB");
            // V_Owner is what ties each object to the process.
            o.attributes.put("V_Owner", plmid(process));
            if (owned[1] != null)
                o.attributes.put("V_IOType", owned[1]);
        }
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        nav = (IVPLMFctProcessAdvNav) session.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        return (PLMxReferenceEntity) nav.openEntity(plmid(process));
    }

    @Test
    void aProcessAnswersItsPortsOfATypeAndDirection() throws Exception {
        PLMxReferenceEntity process = processWithPrerequisites();
        // Only two of the three ports have type "1", so the third port, with "2", must be filtered
        // out.
        assertEquals(2, nav.getProcessPortsOfType(process, "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "1").length);
    }

    @Test
    void aProcessAnswersItsPrerequisiteConnections() throws Exception {
        PLMxReferenceEntity process = processWithPrerequisites();
        // Both connections owned by the process are answered; the ports are not counted.
        assertEquals(2, nav.getPrerequisteConnections(process).length);
    }

    @Test
    void historizationLinksLeadFromAProcessToItsOriginAndBack() throws Exception {
        // reset clears what earlier tests stored. The test does not call Part006Dictionary, so the
        // core types are declared from PLMDictionaryServices.coreType, indices 0 to 5.
        StandInDatabase.reset();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        // PLM_ExternalID is declared on PLMCoreReference so the assertions can read it from the
        // opened processes.
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("DELFmiFunctionalModel", "PLMCORE");
        fct.declareType("DELFmiFunctionReference", "PLMCoreReference");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        IPLMDictionaryPublicItf publicDico = new IPLMDictionaryPublicItf();
        fct.declareType("HistorizationLinkRefRef", "PLMConnection");
        for (String type : new String[] { "DELFmiFunctionReference", "HistorizationLinkRefRef" })
            publicDico.declareProperty(type, "Package", "DELFmiFunctionalModel");
        // The link's stored type has to be known to StandInDatabase.
        db.declareType("DELFmiFunctionalModel/HistorizationLinkRefRef", "HistorizationLinkRefRef");
        StandInDatabase.Obj origin = process(db, "Origin");
        StandInDatabase.Obj historized = process(db, "Historized");
        StandInDatabase.Obj alone = process(db, "Alone");
        // the link of the origin to the reference historized from it
        StandInDatabase.Obj link = db.createObject("DELFmiFunctionalModel/HistorizationLinkRefRef", "h", "A", "vplm", "");
        link.attributes.put("V_Owner", plmid(origin));
        sr(db, link, "PLM_LinkToPPRTargetObject", origin);
        sr(db, link, "PLM_LinkToUPRSourceObject", historized);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();

        IVPLMFctProcessAdvNav nav = (IVPLMFctProcessAdvNav) session.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        String historizedId = plmid(historized);
        // From the historized process, the target role leads back to the origin.
        PLMxReferenceEntity target = nav.getPPRTargetObject((PLMxReferenceEntity) nav.openEntity(historizedId));

        assertEquals("Origin", target.getAttributes().get("PLM_ExternalID"));
        // PLMID2M1ID keeps the input order: the historized PLMID maps to its id, then the origin's
        // PLMID to its id.
        assertArrayEquals(new String[] { historized.id, origin.id }, nav.PLMID2M1ID(Arrays.asList(historizedId, target.getPLMIdentifier())));
        // From the origin, the source role gives exactly the one historized process.
        PLMxReferenceEntity[] sources = nav.getUPRSourceObjects(target);
        assertEquals(1, sources.length);
        assertEquals("Historized", sources[0].getAttributes().get("PLM_ExternalID"));
        // A process that no link names has no target, and null is returned.
        assertNull(nav.getPPRTargetObject((PLMxReferenceEntity) nav.openEntity(plmid(alone))));
    }
}
