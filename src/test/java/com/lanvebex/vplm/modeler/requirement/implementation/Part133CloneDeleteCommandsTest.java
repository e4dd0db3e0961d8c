/*
 * Exercises three requirement commands on the StandInDatabase singleton: VPLMCmdRequirementClone
 * copies an object, VPLMCmdRequirementVersion makes its next revision, and
 * VPLMCmdRequirementDeleteReference removes it. Each test starts from one requirement, REQ-1
 * revision A, made by open(), and calls the commands through the host interfaces with options()
 * choosing the mode. Results are checked by looking the returned object up again by its id.
 */
package com.lanvebex.vplm.modeler.requirement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The host's clone, new-version and delete calls on the commands of 131-133. */
class Part133CloneDeleteCommandsTest {
    StandInDatabase db;
    Context ctx;
    StandInDatabase.Obj requirement;

    /**
     * Builds the options the host passes: the clone and new-version flags as given, with PLM copy
     * always off. The clone command accepts (true, false) and the version command (false, true),
     * and each refuses the other pairing, as the second test shows.
     */
    static ItfVPLMCloneVersionOptions options(boolean clone, boolean newVersion) {
        return new ItfVPLMCloneVersionOptions() {
            public boolean isClone() { return clone; }
            public boolean isNewVersion() { return newVersion; }
            public boolean isPLMCopy() { return false; }
        };
    }

    @BeforeEach
    void open() throws Exception {
        // Reset comes before get so each test starts from the database as reset leaves it, not
        // from objects another test made.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setVault("vplm");
        ctx.connect();
        requirement = db.createObject("Requirement", "REQ-1", "A", "vplm", "Requirement");
        requirement.attributes.put("Title", "brakes");
    }

    @Test
    void cloneTakesTheNameAttributeAndDeleteRemovesTheObject() throws Exception {
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("name", "REQ-2"));
        attributes.add(new Attribute("Title", "brakes v2"));
        ItfVPLMCmdCloneVersion clone = new VPLMCmdRequirementClone();
        // The name and revision arguments here are REQ-1 and A, yet the copy is named REQ-2: its
        // name comes from the name entry of the attribute list.
        BusinessObject copy = clone.executeCommand(ctx, new BusinessObject(requirement.id), "REQ-1", "A", attributes, options(true, false));
        StandInDatabase.Obj made = db.find(copy.getObjectId());
        assertEquals("REQ-2", made.name);
        assertEquals("brakes v2", made.attributes.get("Title"));
        // That name entry is used for naming and is not kept as an ordinary attribute of the copy.
        assertTrue(!made.attributes.containsKey("name"));

        ItfVPLMCmdDeleteReference delete = new VPLMCmdRequirementDeleteReference();
        assertTrue(delete.executeCommand(ctx, new BusinessObject(requirement.id)));
        assertNull(db.find(requirement.id));
        // an object no longer there: the host's refusal comes back as a MatrixException
        assertThrows(MatrixException.class, () -> delete.executeCommand(ctx, new BusinessObject(requirement.id)));
    }

    @Test
    void newVersionRevisesAndRefusesOtherOptions() throws Exception {
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("Title", "brakes, revised"));
        // A null name with revision B: the result keeps the source name REQ-1, takes B as its
        // revision and gets the listed Title.
        BusinessObject next = new VPLMCmdRequirementVersion().executeCommand(ctx, new BusinessObject(requirement.id), null, "B", attributes,
                options(false, true));
        StandInDatabase.Obj made = db.find(next.getObjectId());
        assertEquals("REQ-1", made.name);
        assertEquals("B", made.revision);
        assertEquals("brakes, revised", made.attributes.get("Title"));
        assertThrows(MatrixException.class, () -> new VPLMCmdRequirementVersion().executeCommand(ctx, new BusinessObject(requirement.id), null,
                "C", new AttributeList(), options(true, false)));
        assertThrows(MatrixException.class, () -> new VPLMCmdRequirementClone().executeCommand(ctx, new BusinessObject(requirement.id), "X", "A",
                new AttributeList(), options(false, true)));
    }
}
