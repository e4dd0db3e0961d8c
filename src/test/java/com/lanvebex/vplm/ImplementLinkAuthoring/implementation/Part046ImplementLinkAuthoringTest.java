/*
 * Drives the implement-link authoring modeler through a modeler session. Setup declares the
 * reference and connection types, the SystemImplementLink class and its policy and package
 * properties, then creates a product reference and a functional reference and opens a session as
 * user u. Links are built from entity paths of the two PLMQL ids, and what commit writes is read
 * back from the database command log. The session opened before each test is closed after it.
 */
package com.lanvebex.vplm.ImplementLinkAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.implementLinkAuthoring.interfaces.IVPLMImplementLinkAuthoring;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part046ImplementLinkAuthoringTest {
    PLMCoreModelerSession session;
    IVPLMImplementLinkAuthoring authoring;
    String system;
    String function;

    @BeforeEach
    void open() throws Exception {
        // PLM_ExternalID is declared on both reference types, as a String.
        Part006Dictionary.declare().getType(null, "VPMReference").declareAttribute("PLM_ExternalID", "String", "Free", false);
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("RFLPLMFunctional", "PLMCORE").declareType("RFLPLMFunctionalReference", "PLMCoreReference")
                .declareAttribute("PLM_ExternalID", "String", "Free", false);
        dico.declareModeler("RFLPLMImplementConnection", "PLMCORE").declareType("RFLPLMImplementConnection", "PLMConnection");
        dico.getModeler(null, "RFLPLMImplementConnection").declareType("SystemImplementLink", "RFLPLMImplementConnection");
        new IPLMDictionaryCoreItf().declareClass("SystemImplementLink", "RFLPLMImplementConnection", 5);
        IPLMDictionaryPublicItf publicDico = new IPLMDictionaryPublicFactory().getDictionary();
        // The connection type's policy matches the one both created objects are given below.
        publicDico.declareProperty("RFLPLMImplementConnection", "Policy", "VPLM_SMB");
        publicDico.declareProperty("SystemImplementLink", "Package", "RFLPLMImplementConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        // Only the PLMQL text of each id is kept, because the tests build entity paths from it.
        system = PLMCoreServices.plmidOf(db.createObject("PRODUCTCFG/VPMReference", "system", "A", "vplm", "VPLM_SMB")).toPLMQLFormat();
        function = PLMCoreServices.plmidOf(db.createObject("RFLPLMFunctional/RFLPLMFunctionalReference", "function", "A", "vplm", "VPLM_SMB")).toPLMQLFormat();
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        // The modeler is looked up by its class name and cast to the authoring interface.
        authoring = (IVPLMImplementLinkAuthoring) session.getModeler("com.lanvebex.vplm.ImplementLinkAuthoring.implementation.VPLMImplementLinkAuthoring");
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    @Test
    void createsAnImplementLinkOwnedByTheImplementingReference() throws Exception {
        PLMxConnectionEntity link = authoring.createImplementLink(new PLMxEntityPath(system), new PLMxEntityPath(function), "SystemImplementLink");
        // The new link holds two relations, and the first carries the source role.
        assertEquals(2, link.getRelations().length);
        assertEquals("PLM_ImplementLink_Source", link.getRelations()[0].getRole());
        // Creation is written only at commit; the last logged command must create the
        // SystemImplementLink type under its package with this link's identifier, and a failure
        // message shows that command.
        session.commitSession(false);
        List<String> kept = StandInDatabase.get().commands();
        String save = kept.get(kept.size() - 1);
        assertTrue(save.contains("CREATE RFLPLMImplementConnection/SystemImplementLink") && save.contains(link.getPLMIdentifier()), save);
    }

    /**
     * Both refusals throw a modeler exception; the two-argument form names no link type.
     */
    @Test
    void refusedLinks() {
        // former typing: the base type is not authorized, only a kind of it
        assertThrows(PLMxModelerException.class, () -> authoring.createImplementLink(new PLMxEntityPath(system), new PLMxEntityPath(function)));
        // no pattern lets a function implement a product
        assertThrows(PLMxModelerException.class,
                () -> authoring.createImplementLink(new PLMxEntityPath(function), new PLMxEntityPath(system), "SystemImplementLink"));
    }
}
