/*
 * Calls two document commands directly with a connected Context: VPLMCmdDocumentCloneVersion,
 * driven by CLONE options, and VPLMCmdDocumentDeleteReference. setUp creates a released Document
 * doc1 titled Spec. cloneWithTitle clones it under the name doc1-copy with a new Title. The tests
 * read the result back by object id and compare name, Title and state, both with and without the
 * enforced-autoname setting.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;

import java.io.StringReader;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part129DocumentCommandsTest {
    private StandInDatabase db;
    private Context ctx;
    private StandInDatabase.Obj doc;

    /** The host's options of a clone. */
    private static final ItfVPLMCloneVersionOptions CLONE = new ItfVPLMCloneVersionOptions() {
        public boolean isClone() {
            return true;
        }

        public boolean isNewVersion() {
            return false;
        }

        public boolean isPLMCopy() {
            return false;
        }
    };

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        doc = db.createObject("Document", "doc1", "1", "vplm", "Document Release");
        // Keeping the source title lets each test check that a clone leaves the source untouched
        // and when the source title is reused.
        doc.attributes.put("Title", "Spec");
    }

    private BusinessObject cloneWithTitle(String title) throws Exception {
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("Title", title));
        // Clones doc under name doc1-copy with the "ext" argument and the given Title, using
        // clone-only options.
        return new VPLMCmdDocumentCloneVersion().executeCommand(ctx, new BusinessObject(doc.id), "doc1-copy", "ext", attributes, CLONE);
    }

    @Test
    void cloneIsRenamedGetsTheNewAttributesAndIsInWork() throws Exception {
        StandInDatabase.Obj copy = db.find(cloneWithTitle("Spec copy").getObjectId());
        assertEquals("doc1-copy", copy.name);
        assertEquals("Spec copy", copy.attributes.get("Title"));
        // A clone of a released document starts in state IN_WORK.
        assertEquals("IN_WORK", copy.current);
        assertEquals("Spec", doc.attributes.get("Title"), "the source is untouched");
    }

    @Test
    void enforcedAutonameKeepsTheSourceTitleUnlessRepeatedTwice() throws Exception {
        // Turns on autonaming for clones, so the requested name doc1-copy is not kept.
        db.load(new StringReader("{\"settings\": {\"emxComponents.CommonDocument.EnforceAutoNameDuringDocumentClone\": \"TRUE\"}}"));
        StandInDatabase.Obj copy = db.find(cloneWithTitle("Spec copy").getObjectId());
        assertFalse("doc1-copy".equals(copy.name), "an autonamed clone keeps its generated name");
        // With autonaming, the requested "Spec copy" gives way to the source's "Spec".
        assertEquals("Spec", copy.attributes.get("Title"));
        // A requested title equal to the source title written twice, "Spec Spec", is kept as
        // given.
        assertEquals("Spec Spec", db.find(cloneWithTitle("Spec Spec").getObjectId()).attributes.get("Title"));
        doc.attributes.put("Title", "Spec (A");
        // The unbalanced parenthesis checks that the source title is compared as plain text, so
        // "Spec (A copy" still yields "Spec (A".
        assertEquals("Spec (A", db.find(cloneWithTitle("Spec (A copy").getObjectId()).attributes.get("Title"), "a title is no pattern");
    }

    @Test
    void deleteRemovesTheDocumentAndItsVersionsAndReportsFailure() throws Exception {
        StandInDatabase.Obj version = db.createObject("Document", "doc1-v", "1", "vplm", "Version");
        db.connect("Active Version", doc.id, version.id);

        // Deleting doc also deletes the version hanging from it by "Active Version", and the
        // command answers true.
        assertTrue(new VPLMCmdDocumentDeleteReference().executeCommand(ctx, new BusinessObject(doc.id)));
        assertNull(db.find(doc.id));
        assertNull(db.find(version.id));
        // an object that is gone: the failure is answered, not thrown
        assertFalse(new VPLMCmdDocumentDeleteReference().executeCommand(ctx, new BusinessObject(doc.id)));
    }
}
