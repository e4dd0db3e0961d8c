/*
 * Tests the catalog code from a session opened for user u: classifying a reference in a library,
 * loading keywords by name, the Library Central conversion's licence refusal, and creating and
 * deleting chapter instances in a library. host declares the dictionary types these need, among
 * them ENOCLG_CLASS as a connection type and a library reference type, then opens the session.
 * entity wraps a database object as a modeler entity from its PLMQL id and the attribute table
 * given. Saves are checked through the commands and relations the database recorded.
 */
package com.lanvebex.vplm.modeler.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.catalog.implementation.LibraryCentralProcAttach;
import com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog;
import com.lanvebex.vplm.modeler.catalog.implementation.VPLMIntegCatalogModeler;
import com.lanvebex.vplm.modeler.catalog.interfaces.ICatalogOperations;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part126CatalogTest {
    private StandInDatabase db;
    /**
     * Replaced in the first test once commitSession(true) has closed it.
     */
    private PLMCoreModelerSession session;

    @BeforeEach
    void host() throws Exception {
        // Product dictionary setup, with VPMConnection declared as a connection type.
        Part006Dictionary.declare().declareType("VPMConnection", "PLMConnection");
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("ENOCLG", "PLMCORE")
                .declareType("ENOCLG_LibraryReference", "PLMCoreReference");
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "ENOCLG")
                .declareType("ENOCLG_CLASS", "PLMConnection");
        db = StandInDatabase.get();
        db.addUser("u", "p");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
    }

    private PLMxEntityDef entity(StandInDatabase.Obj obj, Hashtable attributes) throws Exception {
        // The entity carries the table handed in, which the tests fill with what the catalog code
        // reads, such as V_Name, revision or V_Id.
        return PLMCoreModelerServices.getEntity(session.getContext(), PLMCoreServices.plmidOf(obj).toPLMQLFormat(), attributes);
    }

    @Test
    void classifyAnEntityInACatalogAndListTheClassifiedOnes() throws Exception {
        // The catalog modeler is asked for by class name and used through ICatalogOperations.
        ICatalogOperations catalogs = (ICatalogOperations) session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
        StandInDatabase.Obj catalogObj = db.createObject("ENOCLG/ENOCLG_LibraryReference", "Screws", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj boltObj = db.createObject("PRODUCTCFG/VPMReference", "Bolt", "A", "vplm", "VPLM_SMB");
        PLMxReferenceEntity catalog = (PLMxReferenceEntity) entity(catalogObj, new Hashtable());
        Hashtable boltAttributes = new Hashtable();
        // V_Name and revision are given because the classification's external id is made of them:
        // Bolt and A give Bolt A.
        boltAttributes.put("V_Name", "Bolt");
        boltAttributes.put("revision", "A");
        PLMxEntityDef bolt = entity(boltObj, boltAttributes);

        // classifyReference returns the new connection; its first relation has role ENOFLD_Folder.
        PLMxConnectionEntity classification = catalogs.classifyReference(session.getContext(), catalog, bolt);
        assertEquals("ENOFLD_Folder", classification.getRelations()[0].getRole());
        assertEquals("Bolt A", classification.getAttributes().get("PLM_ExternalID"));
        // V_ComponentType holds the integer 8, compared as an Integer, not a string.
        assertEquals(8, classification.getAttributes().get("V_ComponentType"));
        // Commit with true also closes the session, so a new one is opened below for reading.
        session.commitSession(true);
        List<String> kept = db.commands();
        // The last recorded command saves a connection of type ENOCLG_CLASS.
        assertTrue(kept.get(kept.size() - 1).contains("ENOCLG/ENOCLG_CLASS"), kept.get(kept.size() - 1));

        // the save keeps the classification: a connection owned by the catalog, pointing at the bolt
        String boltId = PLMCoreServices.plmidOf(boltObj).toPLMQLFormat();
        // A new session reads only what was saved, not the first session's entities.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        catalogs = (ICatalogOperations) session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
        // A table of the references classified in the catalog; only the bolt is expected.
        Hashtable classified = catalogs.getClassifiedReferences((PLMxReferenceEntity) entity(catalogObj, new Hashtable()));
        assertEquals(1, classified.size());
        assertEquals(boltId, ((PLMxReferenceEntity) classified.values().iterator().next()).getPLMIdentifier());
    }

    /** publishKeywords reuses a keyword found by its name (quotes doubled in the search): each of three, none for another name. */
    @Test
    void aKeywordIsLoadedByItsName() throws Exception {
        // The keyword type gets its own package, ENOCLG_KEYWORD.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("ENOCLG_KEYWORD", "PLMCORE").declareType("ENOCLG_KeywordReference", "PLMCoreReference");
        IPLMxCoreAccess access = (IPLMxCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
        for (String name : List.of("Length", "Diameter", "O'Ring"))
            db.createObject("ENOCLG_KEYWORD/ENOCLG_KeywordReference", name, "A", "vplm", "VPLM_SMB").attributes.put("PLM_ExternalID", name);
        for (String name : List.of("Length", "Diameter", "O'Ring"))
            assertEquals(name, PLMxCatalog.loadVPLMKeywordReference(access, name).getAttributes().get("PLM_ExternalID"));
        // A name with no keyword object gives null, not an exception.
        assertNull(PLMxCatalog.loadVPLMKeywordReference(access, "Width"));
    }

    @Test
    void libraryCentralConversionAnswersItsLicenceRefusal() throws Exception {
        Context context = session.getContext();
        // invoke takes one Object array: the context, an id list and an argument list.
        Object[] out = new LibraryCentralProcAttach().invoke(new Object[] { context, new String[] { "x" }, new String[] { "ProcessOnlyFeatures" } });
        // The first result element is the licence error key, as u is given no licence here.
        assertEquals("emxFramework.Common.LicenseError.NotAssigned", out[0]);
        // Once the licence is refused, no Library Central command is sent.
        assertTrue(db.commands().stream().noneMatch(c -> c.contains("emxLibraryCentral")));
    }

    /** With new typing, chapters that the host's catalog adapter instantiates in a library are saved, uncontrolled as the catalog makes them. */
    @Test
    void chaptersInstantiatedInALibraryAreSaved() throws Exception {
        // Turns NewTyping on and declares a chapter reference type whose instance type is
        // ENOCLG_ChapterInstance.
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}, \"types\": {\"ENOCLG_ChapterReference\": {\"parent\": \"PLMCoreReference\","
                + " \"package\": \"ENOCLG\", \"instances\": [\"ENOCLG_ChapterInstance\"]}, \"ENOCLG_ChapterInstance\": {\"parent\": \"PLMCoreInstance\", \"package\": \"ENOCLG\"}}}"));
        // PLM_ExternalID on PLMCoreInstance for the chapter instances created below.
        db.declareAttribute("PLMCoreInstance", "PLM_ExternalID", "String", "User", false);
        Hashtable libraryAttributes = new Hashtable();
        // The library entity gets V_Id in its attribute table, handed to the catalog modeler with
        // it.
        libraryAttributes.put("V_Id", "0123456789ABCDEF0123456789ABCDEF");
        PLMxReferenceEntity library = (PLMxReferenceEntity) entity(db.createObject("ENOCLG/ENOCLG_LibraryReference", "Screws", "A", "vplm", "VPLM_SMB"), libraryAttributes);
        String[] ids = new String[2];
        // Two chapters, each created by a new VPLMIntegCatalogModeler in the same session, so one
        // commit saves both.
        for (int i = 0; i < 2; i++)
            ids[i] = new VPLMIntegCatalogModeler().createRefInstance(session, library,
                    (PLMxReferenceEntity) entity(db.createObject("ENOCLG/ENOCLG_ChapterReference", "Chapter" + i, "A", "vplm", "VPLM_SMB"), new Hashtable()), new Hashtable()).getPLMIdentifier();
        session.commitSession(true);
        for (String id : ids)
            assertEquals("false", db.findRel(PLMIDService.convertToPLMID(id).getPid()).attributes.get("V_isVPLMControlled"));
    }

    /** A chapter instance whose deletion the closed session can no longer log is refused, not taken as deleted. */
    @Test
    void deletingAnInstanceTheSessionCannotLogIsRefused() throws Exception {
        db.load(new StringReader("{\"settings\": {\"NewTyping\": \"TRUE\"}, \"types\": {\"ENOCLG_ChapterReference\": {\"parent\": \"PLMCoreReference\","
                + " \"package\": \"ENOCLG\", \"instances\": [\"ENOCLG_ChapterInstance\"]}, \"ENOCLG_ChapterInstance\": {\"parent\": \"PLMCoreInstance\", \"package\": \"ENOCLG\"}}}"));
        db.declareAttribute("PLMCoreInstance", "PLM_ExternalID", "String", "User", false);
        Hashtable libraryAttributes = new Hashtable();
        libraryAttributes.put("V_Id", "0123456789ABCDEF0123456789ABCDEF");
        // Same setup as the previous test, with a single chapter.
        PLMxRefInstanceEntity chapter = new VPLMIntegCatalogModeler().createRefInstance(session,
                (PLMxReferenceEntity) entity(db.createObject("ENOCLG/ENOCLG_LibraryReference", "Screws", "A", "vplm", "VPLM_SMB"), libraryAttributes),
                (PLMxReferenceEntity) entity(db.createObject("ENOCLG/ENOCLG_ChapterReference", "Chapter", "A", "vplm", "VPLM_SMB"), new Hashtable()), new Hashtable());
        // The catalog modeler is taken while the session is still open.
        ICatalogOperations catalogs = (ICatalogOperations) session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
        assertNotNull(chapter);
        // Closing with true ends the session that the instance and catalog modeler belong to.
        session.closeSession(true);
        // Deleting afterwards throws PLMxModelerException.
        assertThrows(PLMxModelerException.class, () -> catalogs.deleteRefInstance(chapter));
    }
}
