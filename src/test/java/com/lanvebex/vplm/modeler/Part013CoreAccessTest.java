/*
 * Tests the core access object that an opened PLMCoreModelerSession gives for user u: document
 * information and content, a one-level expand, properties, id conversions and VVS paths. Before
 * each test documentRep rebuilds the database with one representation holding a main document and
 * a reference instantiating it; open then logs in and takes the access, and close ends the session
 * after the test. documentRep is public and static, and the session tests reuse it for the same
 * data.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxStreamHolder;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;
import java.util.List;

import matrix.db.File;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class Part013CoreAccessTest {

    /**
     * Opened in open before each test and closed in close after it.
     */
    PLMCoreModelerSession session;
    IPLMxCoreAccess access;
    StandInDatabase.Obj rep;
    /**
     * PLMQL id of the representation made by documentRep.
     */
    String plmid;

    /** A user "u"/"p" and a representation holding one main document "hello", as the host keeps them. */
    public static StandInDatabase.Obj documentRep() {
        // reset drops objects and users left by earlier tests, so the steps below start from
        // nothing.
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        IVPLMCoreDictionaryModeler core = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("PLMCORE", null);
        // Each core type gets PLM_ExternalID, so properties and instance names can be read back.
        for (String type : PLMDictionaryServices.coreType)
            core.declareType(type, null).declareAttribute("PLM_ExternalID", "String", "Free", false);
        StandInDatabase.Obj rep = db.createObject("PLMCoreRepReference", "rep1", "A", "vplm", "VPLM_SMB");
        rep.attributes.put("PLM_ExternalID", "Rep1");
        // Stream descriptor list paired with the file added next; the tests expect a Main document
        // with extension txt from it.
        rep.attributes.put("V_StreamDescriptors", "[\"fcs://vplm/SDv2(1,0,0,0,0,txt)\"]");
        // The content hello is what getDocument returns.
        db.files(rep.id).add(new File("doc.txt", "1", "hello".getBytes()));
        StandInDatabase.Obj ref = db.createObject("PLMCoreReference", "ref1", "A", "vplm", "VPLM_SMB");
        // The checked exception from connect is rethrown unchecked, so callers of documentRep need
        // no throws clause.
        try {
            // Rep1.1 is the instance name the expand test reads from the child node.
            db.connect("PLMCoreRepInstance", ref.id, rep.id).attributes.put("PLM_ExternalID", "Rep1.1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return rep;
    }

    @BeforeEach
    void open() throws Exception {
        rep = documentRep();
        plmid = PLMCoreServices.plmidOf(rep).toPLMQLFormat();
        // Logs in as the user documentRep added; the session is opened before the access is taken
        // from it.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        access = session.getVPLMAccess();
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    @Test
    void documentsInfoAndGetDocument() throws Exception {
        PLMxDocumentInformation[] infos = access.getDocumentsInfo(plmid);
        assertEquals(1, infos.length);
        assertEquals("Main", infos[0].getCategory());
        assertEquals("txt", infos[0].getExtension());
        // Only the start and end of the URL are checked.
        assertTrue(infos[0].getUrl().startsWith("plmdocumentservlet?key=PLMKey:") && infos[0].getUrl().endsWith("&cat=Main"));
        PLMxStreamHolder doc = access.getDocument(plmid, "Main");
        assertEquals("hello", new String(doc.getStream()));
        // The file name given back is Rep1_1.txt, not doc.txt, the name the file was stored under.
        assertEquals("Rep1_1.txt", doc.getFileName());
        // A category the representation does not hold fails with Invalid category.
        assertTrue(assertThrows(PLMxModelerException.class, () -> access.getDocument(plmid, "Thumbnail")).getMessage().contains("Invalid category"));
    }

    @Test
    void expandAndDocumentsOfAReference() throws Exception {
        String ref = PLMCoreServices.plmidOf(StandInDatabase.get().find("PLMCoreReference", "ref1", "A")).toPLMQLFormat();
        // Depth 1 with -1 as given: the root is the reference and its one child the representation
        // instance.
        PLMxJExpandNode root = (PLMxJExpandNode) ((IPLMCoreExpand) access).expand(ref, 1, -1).getRoot();
        assertEquals(ref, root.getPLMID());
        PLMxJExpandNode child = (PLMxJExpandNode) root.getChildren().nextElement();
        assertEquals(plmid, child.getPLMID());
        assertEquals("Rep1.1", child.getInstName());
        // Asking the reference for documents gives those of the representation instantiated under
        // it.
        assertEquals("txt", access.getDocumentsInfo(ref)[0].getExtension());
        assertEquals("hello", new String(access.getDocument(ref, "Main").getStream()));
    }

    @Test
    void propertiesAndIdConversions() throws Exception {
        PLMxJResultSet rs = access.getProperties(plmid);
        assertTrue(rs.next());
        // Row values are keyed by the table name, a dot and the attribute.
        assertEquals("Rep1", rs.getRowValue(rs.getTableName() + ".PLM_ExternalID"));
        // Each conversion is checked by its result or by a round trip back to the same PLMID.
        assertArrayEquals(new String[] { rep.id }, access.convertPLMIDinM1ID(new String[] { plmid }));
        assertArrayEquals(new String[] { plmid }, access.convertM1IDinPLMID(new String[] { rep.id }));
        assertEquals(plmid, access.convertXIDinPLMID(access.convertPLMIDinXID(plmid)));
        assertEquals(plmid, access.convertUUIDinPLMID(List.of(access.convertPLMIDinUUID(List.of(plmid))[0]))[0]);
    }

    @Test
    void vvsPathsOfARepresentationAreThoseOfItsKeptStreams() throws Exception {
        // The descriptor is replaced by one that names Main, and bytes are registered under the
        // same URL so getVVSPaths finds a kept stream.
        rep.attributes.put("V_StreamDescriptors", "[\"Main fcs://vplm/SDV(1,txt)\"]");
        com.matrixone.vplm.fcs.vvs.VVSServerSideAccess.streams().put("fcs://vplm/SDV(1,txt)", "hello".getBytes());

        com.lanvebex.vplm.data.VVSPathsType[] paths = access.getVVSPaths(new String[] { plmid });

        assertEquals(1, paths.length);
        assertEquals(plmid, paths[0].getPLMIdentifier());
        assertEquals(Arrays.asList("vplm", "SDV(1,txt)"), Arrays.asList(paths[0].getHost(0), paths[0].getPath(0)));
    }
}
