/*
 * Drives ProgramCentralProcAttach, which receives the context, a {class name, method name} pair
 * and a list of ids, then dispatches the call and answers an array whose first element is the
 * status. setUp connects a Context as user u and creates a workspace with one folder under it by
 * "Workspace Vaults", plus a Document to file. Tests cover filing, removing, creating and cloning
 * in folders, a deliverable call that answers a licence error, and delegation to a named
 * JavaInvocationWrapper.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part128ProgramCentralTest {
    private StandInDatabase db;
    private Context ctx;
    private StandInDatabase.Obj folder, doc;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.addUser("u", "p");
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setPassword("p");
        // The Context connects as u/p, who was added just before, and the host would normally
        // supply this connection.
        ctx.connect();
        StandInDatabase.Obj workspace = db.createObject("Workspace", "ws", "", "vplm", "Workspace");
        folder = db.createObject("Workspace Vault", "f", "", "vplm", "Workspace Vault");
        db.connect("Workspace Vaults", workspace.id, folder.id);
        doc = db.createObject("Document", "doc1", "1", "vplm", "Document Release");
    }

    /**
     * Builds the host's argument array: the context, then class and method names, then the ids,
     * with the folder or target always first.
     */
    private Object[] call(String className, String method, String... ids) throws Exception {
        return new ProgramCentralProcAttach().invoke(new Object[] { ctx, new String[] { className, method }, ids });
    }

    @Test
    void withTheSoftLicenceRefusedFolderWorkGoesOnButDeliverablesAnswerTheLicenceError() throws Exception {
        // The folder id comes first, followed by the items to file.
        Object[] added = call("com.matrixone.apps.common.WorkspaceVault", "addItems", folder.id, doc.id);
        assertEquals("S_OK", added[0]);
        // a folder under a workspace holds its items by Vaulted Objects
        assertTrue(db.relationships().stream().anyMatch(r -> r.type.equals("Vaulted Objects") && r.from.equals(folder.id) && r.to.equals(doc.id)));

        StandInDatabase.Obj task = db.createObject("Task", "t", "", "vplm", "Project Task");
        // The deliverable call is not thrown as an error; it answers License_Error as its status.
        assertEquals("License_Error", call("com.matrixone.apps.common.Task", "addDeliverable", task.id, doc.id)[0]);
    }

    /** Two documents put in the folder; answers their physical ids, as the host passes items to remove. */
    private String[] filedDocuments() throws Exception {
        // Declares Document under DOCUMENTS before the documents are filed, since removal handles
        // documents apart from other items.
        db.declareType("Document", "DOCUMENTS");
        String other = db.createObject("Document", "doc2", "1", "vplm", "Document Release").id;
        assertEquals("S_OK", call("com.matrixone.apps.common.WorkspaceVault", "addItems", folder.id, doc.id, other)[0]);
        // Answers the folder's object id followed by the physical ids of the two documents.
        return new String[] { folder.id, doc.physicalid, db.find(other).physicalid };
    }

    private boolean filed(String physicalId) {
        // An item counts as filed when any relationship leads from the folder to the object found
        // by that physical id, whatever its type.
        return db.relationships().stream().anyMatch(r -> r.from.equals(folder.id) && r.to.equals(db.find(physicalId).id));
    }

    @Test
    void removeItemsNoDeleteTakesTheDocumentsOutOfTheFolder() throws Exception {
        String[] ids = filedDocuments();
        String part = db.createObject("Part", "p1", "1", "vplm", "").physicalid; // an item that is no document
        assertEquals("S_OK", call("com.matrixone.apps.common.WorkspaceVault", "addItems", folder.id, part)[0]);
        // The folder is followed by both documents and the part. Every item is unfiled but none is
        // deleted.
        assertEquals("S_OK", call("com.matrixone.apps.common.WorkspaceVault", "removeItemsNoDelete", ids[0], ids[1], ids[2], part)[0]);
        assertTrue(db.find(ids[1]) != null && db.find(ids[2]) != null && !filed(ids[1]) && !filed(ids[2]) && db.find(part) != null && !filed(part));
    }

    @Test
    void removeItemsDeletesTheDocumentsNothingElsePointsTo() throws Exception {
        String[] ids = filedDocuments();
        // Both documents have nothing else pointing to them, so removeItems deletes them outright.
        assertEquals("S_OK", call("com.matrixone.apps.common.WorkspaceVault", "removeItems", ids)[0]);
        assertTrue(db.find(ids[1]) == null && db.find(ids[2]) == null);
    }

    /** Only createDocument checks in the files given; createCBPDocument creates the document without them. */
    @Test
    void createCBPDocumentChecksInNoFile() throws Exception {
        // The arguments are the folder, type Document, English, the method name used as the
        // document name, Workspace Vault, an empty value, file a.txt and "first".
        for (String method : new String[] { "createDocument", "createCBPDocument" })
            assertEquals("S_OK", call("com.matrixone.apps.common.Document", method, folder.id, "Document", "English", method,
                    "Workspace Vault", "", "a.txt", "first")[0]);
        // Only one checkin is recorded, and its document name shows it came from createDocument.
        assertEquals(1, db.commands().stream().filter(c -> c.startsWith("checkin ")).count(), db.commands().toString());
        assertTrue(db.commands().stream().anyMatch(c -> c.startsWith("checkin createDocument ")));
    }

    /** Folders are cloned only under a Workspace or a Workspace Vault; under another type nothing is, and the call says so. */
    @Test
    void cloneUnderAnotherTargetTypeFails() throws Exception {
        // A "Controlled Folder" with the Workspace Vault policy, whose type is neither Workspace
        // nor Workspace Vault.
        StandInDatabase.Obj target = db.createObject("Controlled Folder", "cf", "", "vplm", "Workspace Vault");
        db.connect("Sub Vaults", folder.id, target.id);
        StandInDatabase.Obj source = db.createObject("Workspace Vault", "g", "", "vplm", "Workspace Vault");
        db.connect("Sub Vaults", folder.id, source.id);
        // The object count is taken before the clone, so it can show afterwards that nothing was
        // created.
        int objects = db.objects().size();
        assertEquals("WSV_CCP_FAIL", call("com.matrixone.apps.common.WorkspaceVault", "clone", target.id, source.id)[0]);
        assertEquals(objects, db.objects().size());
    }

    /** A procedure the host names for delegation. */
    static class Echo extends JavaInvocationWrapper {
        protected Object[] doInvoke(String ctxId, Object[] args, boolean[] isPLMID) {
            // Answers a marker together with the first string of args[1], so the caller can see
            // which ids reached the procedure.
            return new Object[] { "echo", ((String[]) args[1])[0] };
        }
    }

    @Test
    void aDoInvokeCallIsHandedToTheNamedProcedure() throws Exception {
        // Passing Echo's class name with doInvoke delegates to Echo, and the answer is Echo's own
        // result carrying doc.id.
        assertArrayEquals(new Object[] { "echo", doc.id }, call(Echo.class.getName(), "doInvoke", doc.id));
    }
}
