/*
 * Drives the folder modeler PLMxFolder through IFolderOperations in an opened session, after
 * declaring the ENOFLD_ABSTRACT_REF modeler with a folder reference type and a folder connection
 * type on top of Part006Dictionary. One test creates and commits a folder, then lists the items of
 * a folder whose connection and semantic path were written directly in the database. The other
 * attaches an item through attachItem, commits, and lists it. getItems answers entities in
 * PLMQL-format identifiers, and null for an id that is not a folder.
 */
package com.lanvebex.vplm.modeler.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.folder.interfaces.IFolderOperations;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part130FolderTest {

    @Test
    void aFolderIsCreatedAndItsContentListed() throws Exception {
        Part006Dictionary.declare();
        // The folder modeler derives from PLMCORE, and its two types derive from PLMCoreReference
        // and PLMConnection, so the core code treats them as a reference and a connection.
        IVPLMCoreDictionaryModeler folders = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("ENOFLD_ABSTRACT_REF", "PLMCORE");
        folders.declareType("ENOFLD_AbstractReference", "PLMCoreReference");
        folders.declareType("ENOFLD_AbstractConnection", "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IFolderOperations modeler = (IFolderOperations) session.getModeler("com.lanvebex.vplm.modeler.folder.implementation.PLMxFolder");

        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Drawings");
        // The type is given by its short name, but the created entity reports it qualified with
        // its modeler.
        PLMxReferenceEntity created = modeler.createFolderReference("ENOFLD_AbstractReference", attributes);
        assertEquals("ENOFLD_ABSTRACT_REF/ENOFLD_AbstractReference", created.getPLMType());
        session.commitSession(false);
        List<String> kept = db.commands();
        // The commit's save is the last command recorded, and it names the new folder's PLMID.
        assertTrue(kept.get(kept.size() - 1).contains(created.getPLMIdentifier()), kept.get(kept.size() - 1));

        // the host holds a folder with one item attached by a folder connection
        StandInDatabase.Obj folder = db.createObject("ENOFLD_ABSTRACT_REF/ENOFLD_AbstractReference", "f", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj item = db.createObject("PRODUCTCFG/VPMReference", "Bolt", "A", "vplm", "VPLM_SMB");
        // Both PLMIDs are in PLMQL format, which is the form getItems takes and answers.
        String folderId = PLMCoreServices.plmidOf(folder).toPLMQLFormat(), itemId = PLMCoreServices.plmidOf(item).toPLMQLFormat();
        StandInDatabase.Obj link = db.createObject("ENOFLD_ABSTRACT_REF/ENOFLD_AbstractConnection", "l", "A", "vplm", "VPLM_SMB");
        // V_Owner set to the folder's PLMID ties this connection to the folder.
        link.attributes.put("V_Owner", folderId);
        // The path from the connection to the item, with role ENOFLD_Folder and semantics
        // Reference2, is what getItems follows to find items.
        db.createPath("SemanticRelation", link.id, List.of(item.id)).attributes.putAll(Map.of("role", "ENOFLD_Folder", "semantics", "Reference2"));

        // Only the one connected item is found, identified by its PLMID.
        PLMxEntityDef[] items = modeler.getItems(folderId);
        assertEquals(1, items.length);
        assertEquals(itemId, items[0].getPLMIdentifier());
        // what is no folder has no items
        assertNull(modeler.getItems(itemId));
        session.closeSession(true);
    }

    /** An item attached to a folder and committed is listed by getItems in the same run. */
    @Test
    void anItemAttachedToAFolderIsSavedWithItsFolderRelation() throws Exception {
        Part006Dictionary.declare();
        IVPLMCoreDictionaryModeler folders = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("ENOFLD_ABSTRACT_REF", "PLMCORE");
        folders.declareType("ENOFLD_AbstractReference", "PLMCoreReference");
        folders.declareType("ENOFLD_AbstractConnection", "PLMConnection");
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IFolderOperations modeler = (IFolderOperations) session.getModeler("com.lanvebex.vplm.modeler.folder.implementation.PLMxFolder");
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Drawings");
        // The folder exists in the session only and is not saved until the commit below.
        PLMxReferenceEntity folder = modeler.createFolderReference("ENOFLD_AbstractReference", attributes);
        StandInDatabase.Obj item = db.createObject("PRODUCTCFG/VPMReference", "Bolt", "A", "vplm", "VPLM_SMB");
        String itemId = PLMCoreServices.plmidOf(item).toPLMQLFormat();
        // The item is built as a reference entity from its PLMID and attached through a new
        // connection of type ENOFLD_AbstractConnection, with no extra attributes.
        modeler.attachItem("ENOFLD_AbstractConnection", folder, com.lanvebex.vplm.modeler.PLMCoreEntityFactory.buildReference(session.getContext(), itemId, null), new Hashtable());
        session.commitSession(false);
        // getItems reads the saved connection, so the commit must come first.
        PLMxEntityDef[] items = modeler.getItems(folder.getPLMIdentifier());
        assertEquals(1, items.length);
        assertEquals(itemId, items[0].getPLMIdentifier());
    }
}
