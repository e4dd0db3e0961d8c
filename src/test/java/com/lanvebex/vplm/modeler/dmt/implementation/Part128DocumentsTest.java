/*
 * Exercises the document modeler PLMxDMT, the document completions and the two document
 * synchronizers against a StandInDatabase. setUp builds a fixed base before any session opens:
 * settings that map symbolic names to type and relationship names, a dictionary with the PLMCORE
 * core types and a PLMDocConnection type, a reference ref, a representation rep, and an M1
 * Document m1Doc linked from ref by "Reference Document". holdConnectionTo adds the PLM side of an
 * attachment, a PLMDocConnection owned by ref with a semantic path to a document. Tests then open
 * a session, load ref as an entity, and check pointed documents, synchro markers or the
 * relationships left behind.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part128DocumentsTest {
    private StandInDatabase db;
    private StandInDatabase.Obj ref, rep, m1Doc;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.addUser("u", "p");
        // The settings resolve symbolic keys into names used in the database. For example,
        // relationship_ReferenceDocument becomes "Reference Document", the same name used for the
        // link made below.
        db.load(new StringReader("{\"settings\": {\"relationship_ReferenceDocument\": \"Reference Document\","
                + " \"type_Document\": \"Document\", \"type_GenericDocument\": \"Generic Document\"}}"));
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // Every core type gets PLM_ExternalID, so a document created with that attribute, as in
        // the file test, passes the dictionary check.
        for (String type : PLMDictionaryServices.coreType)
            core.declareType(type, null).declareAttribute("PLM_ExternalID", "String", "Free", false);
        // PLMDocConnection is declared in its own modeler, which derives from PLMCORE, and its
        // type derives from PLMConnection. Connection objects created with that qualified type are
        // then understood by the session.
        dico.declareModeler("PLMDocConnection", "PLMCORE").declareType("PLMDocConnection", "PLMConnection");
        ref = db.createObject("PLMCORE/PLMCoreReference", "ref1", "A", "vplm", "VPLM_SMB");
        rep = db.createObject("PLMCORE/PLMCoreRepReference", "rep1", "A", "vplm", "VPLM_SMB");
        m1Doc = db.createObject("Document", "doc1", "1", "vplm", "Document Release");
        // This M1 link is what getPointedDocs reports after the PLM attachments, and what the
        // synchronizers compare against.
        db.connect("Reference Document", ref.id, m1Doc.id);
    }

    /**
     * Creates, directly in the database, a connection that attaches doc to ref on the PLM side, as
     * if it had been saved earlier.
     */
    private void holdConnectionTo(StandInDatabase.Obj doc) {
        StandInDatabase.Obj cnx = db.createObject("PLMDocConnection/PLMDocConnection", "c", "A", "vplm", "VPLM_SMB");
        // V_Owner holds ref's PLMID in PLMQL format; this is what ties the connection to ref.
        cnx.attributes.put("V_Owner", PLMCoreServices.plmidOf(ref).toPLMQLFormat());
        // The semantic path from the connection to the document carries role DmtDocument and
        // semantics Reference, which mark it as a document pointer.
        db.createPath("SemanticRelation", cnx.id, List.of(doc.id)).attributes.putAll(Map.of("role", "DmtDocument", "semantics", "Reference"));
    }

    @Test
    void documentAttachedToAReferenceIsAmongItsPointedDocuments() throws Exception {
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxDMT dmt = (PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
        PLMxReferenceEntity refEntity = (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(session.getContext(),
                PLMCoreServices.plmidOf(ref).toPLMQLFormat(), null);
        String repPlmid = PLMCoreServices.plmidOf(rep).toPLMQLFormat();

        // The attachment lives in the session until commitSession saves it.
        assertNotNull(dmt.attachDocToReference(refEntity, repPlmid, true));
        session.commitSession(false);
        // The commit's save is the last command recorded, and it must name the connection type and
        // rep's physical id.
        String save = db.commands().get(db.commands().size() - 1);
        assertTrue(save.contains("PLMDocConnection") && save.contains(rep.physicalid), save);

        List<String> fromSynchro = new ArrayList<>();
        // getPointedDocs returns every pointed document and, as a side effect, appends to
        // fromSynchro those whose connection came from the synchro.
        List pointed = dmt.getPointedDocs(session.getContext(), refEntity, fromSynchro);
        // The order is fixed: documents attached through PLM connections come first, followed by
        // documents reached by M1 "Reference Document" links.
        assertEquals(2, pointed.size(), "the attached document, then the M1 reference document: " + pointed);
        assertTrue(pointed.get(0).toString().contains(rep.physicalid));
        assertTrue(pointed.get(1).toString().contains(m1Doc.physicalid));
        assertTrue(fromSynchro.isEmpty(), "an empty connection is no synchro connection");
        session.closeSession(true);
    }

    @Test
    void aDocumentCreatedWithAFileReadsBackOnceCommitted(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        java.nio.file.Path file = java.nio.file.Files.write(dir.resolve("doc.txt"), "hello".getBytes());
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxDMT dmt = (PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", "Doc");
        // The document is created with the PLMCORE modeler, the given attributes and the file
        // path. The trailing true is passed as the modeler defines it.
        String plmid = dmt.createDocument("PLMCORE", attributes, file.toString(), true).getPLMIdentifier();
        session.commitSession(false);
        // Once committed, the file checked in under the "Main" format reads back with its exact
        // bytes, "hello".
        assertEquals("hello", new String(session.getVPLMAccess().getDocument(plmid, "Main").getStream()));
        session.closeSession(true);
    }

    @Test
    void completionOfAVersionGivesItsDocumentFamily() throws Exception {
        // A Document object marked as a version, hanging from m1Doc by both "Latest Version" and
        // "Active Version".
        StandInDatabase.Obj version = db.createObject("Document", "doc1-v", "1", "vplm", "Version");
        version.attributes.put("Is Version Object", "True");
        String latest = db.connect("Latest Version", m1Doc.id, version.id).id;
        String active = db.connect("Active Version", m1Doc.id, version.id).id;

        // Context null, the version's physical id as the only input, and an empty second list.
        List<String> ids = new DocumentCompletionForEKL().main(null, Arrays.asList(version.physicalid), Arrays.asList());

        // Given one version, the completion answers the family document's physical id, then the
        // ids of the Latest Version and Active Version relationships, and finally the version
        // itself.
        assertEquals(Arrays.asList(m1Doc.physicalid, latest, active, version.physicalid), ids);
    }

    /** An input id that cannot be read fails each completion instead of answering the ids of the others alone. */
    @Test
    void completionsOfAnIdThatCannotBeReadFail() {
        // The first id is readable but the second is not. Every completion must throw rather than
        // answer for m1Doc alone.
        List<String> ids = Arrays.asList(m1Doc.physicalid, "0.0.0.0");
        for (CompletionJava completion : List.of(new DocumentCompletionForEKL(), new DocumentCompletion_allDocumentCompletion(),
                new DocumentCompletion_allRelationshipCompletion()))
            assertThrows(MatrixException.class, () -> completion.main(null, ids, Arrays.asList()), completion.getClass().getSimpleName());
    }

    @Test
    void synchroLinksThePointedDocumentAndDropsTheSynchronizedOneNoLongerPointed() throws Exception {
        holdConnectionTo(rep);
        // The setUp link from ref to m1Doc, which is the only relationship so far, is flagged with
        // the VPLMInteg-DocSync interface, marking it as one the synchro made.
        db.relationships().get(0).attributes.put("interface[VPLMInteg-DocSync]", "TRUE");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxReferenceEntity refEntity = (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(session.getContext(),
                PLMCoreServices.plmidOf(ref).toPLMQLFormat(), null);

        // The arguments are the context, the session, ref as an M1 object, ref as an entity, null,
        // and an empty option table.
        new VPLMIntegVPMDocumentSynchronizer().syncPostProcessing(session.getContext(), session, new BusinessObject(ref.id), refEntity, null,
                new Hashtable());

        assertEquals(1, db.relationships().size(), "only the link to the pointed document is left: " + db.relationships().size());
        StandInDatabase.Rel link = db.relationships().get(0);
        // The flagged link to m1Doc is gone, and a new "Reference Document" link now leads from
        // ref to rep, the document the connection points to.
        assertEquals(Arrays.asList("Reference Document", ref.id, rep.id), Arrays.asList(link.type, link.from, link.to));
        session.closeSession(true);
    }

    @Test
    void aDocumentWhoseConnectionIsNamedFromTheSynchroIsToldApart() throws Exception {
        holdConnectionTo(rep);
        // A connection named ___FromSynchro___ is one the synchro created, and getPointedDocs
        // reports its document in fromSynchro.
        for (StandInDatabase.Obj o : db.objects())
            if (o.type.equals("PLMDocConnection/PLMDocConnection"))
                o.attributes.put("V_Name", "___FromSynchro___");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxDMT dmt = (PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
        List<String> fromSynchro = new ArrayList<>();
        dmt.getPointedDocs(session.getContext(), (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(session.getContext(),
                PLMCoreServices.plmidOf(ref).toPLMQLFormat(), null), fromSynchro);
        assertEquals(1, fromSynchro.size());
        assertTrue(fromSynchro.get(0).contains(rep.physicalid));
        session.closeSession(true);
    }

    /** A PLM document the synchro attached and the M1 reference still points to stays attached. */
    @Test
    void synchroKeepsThePLMDocumentTheM1ReferenceStillPoints() throws Exception {
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        // PLMDMTDocument is declared as a representation type in its own modeler, so plmDoc below
        // is a PLM document the synchro can read.
        dico.declareModeler("PLMDmtDocument", "PLMCORE").declareType("PLMDMTDocument", "PLMCoreRepReference");
        StandInDatabase.Obj plmDoc = db.createObject("PLMDMTDocument", "doc2", "A", "vplm", "VPLM_SMB");
        holdConnectionTo(plmDoc);
        for (StandInDatabase.Obj o : db.objects())
            if (o.type.equals("PLMDocConnection/PLMDocConnection"))
                o.attributes.put("V_Name", "___FromSynchro___");
        // The M1 reference still points to plmDoc, so the synchro has no reason to detach it.
        db.connect("Reference Document", ref.id, plmDoc.id);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxReferenceEntity refEntity = (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(session.getContext(),
                PLMCoreServices.plmidOf(ref).toPLMQLFormat(), null);

        new VPLMIntegDocumentSynchronizer().syncPostProcessing(session.getContext(), session, new BusinessObject(ref.id), refEntity, null,
                new Hashtable());
        // The commit is done so that any detachment the synchro made would be saved before
        // getPointedDocs reads.
        session.commitSession(false);

        List<String> fromSynchro = new ArrayList<>();
        ((PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT")).getPointedDocs(session.getContext(), refEntity, fromSynchro);
        assertEquals(1, fromSynchro.size(), "the document is still attached: " + fromSynchro);
        session.closeSession(true);
    }

    @Test
    void synchroAttachesAPointedDocumentThatOnlyAnotherKindOfLinkReaches() throws Exception {
        holdConnectionTo(rep);
        // rep is already reached from ref by a "Reference Document" link, and it is also pointed
        // to on the PLM side.
        db.connect("Reference Document", ref.id, rep.id);
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        PLMxReferenceEntity refEntity = (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(session.getContext(),
                PLMCoreServices.plmidOf(ref).toPLMQLFormat(), null);

        new VPLMIntegVPMDocumentSynchronizer().syncPostProcessing(session.getContext(), session, new BusinessObject(ref.id), refEntity, null,
                new Hashtable());

        // Three relationships: the setUp link to m1Doc, the one just made, and one the synchro
        // adds because it does not read rep as a document.
        assertEquals(3, db.relationships().size(), "the representation is not a document the synchro reads: it is attached");
        session.closeSession(true);
    }
}
