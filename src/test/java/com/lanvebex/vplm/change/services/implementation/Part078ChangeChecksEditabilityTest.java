/*
 * Checks ChangeChecksEditability through IChangeServices.isAllowedByECA on an in-memory database
 * that is rebuilt before each test, with user alice connected. A PLMActionBase action is judged by
 * the objects it owns through V_Owner. A Change Action is judged by its state and by whether alice
 * is its owner or is linked to it as Technical Assignee. A refusal returns false and writes the
 * object id and a reason into the StringBuffer passed in, and the tests compare that text exactly.
 */
package com.lanvebex.vplm.change.services.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.plmql.cmd.IChangeServices;

import java.io.StringReader;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part078ChangeChecksEditabilityTest {
    StandInDatabase db;
    Context ctx;
    IChangeServices checks = new ChangeChecksEditability();

    @BeforeEach
    void open() throws Exception {
        // Resetting first keeps the objects, types and settings of an earlier test out of this
        // one, since get returns the shared instance.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.declareType("PLMActionBase", null);
        db.declareType("Change Action", null);
        // These settings give type_ChangeAction and relationship_TechnicalAssignee the same names
        // the tests use for the change action type and its assignee relationship, so the two must
        // stay in step.
        db.load(new StringReader("{\"settings\":{\"type_ChangeAction\":\"Change Action\",\"relationship_TechnicalAssignee\":\"Technical Assignee\"}}"));
        ctx = new Context("standin");
        ctx.setUser("alice");
        ctx.connect();
    }

    @Test
    void actionIsEditableOnlyWithAnImplementedItemAndAnOpenApplicability() throws Exception {
        StandInDatabase.Obj action = db.createObject("PLMActionBase", "ACT-1", "", "vplm", "");
        StandInDatabase.Obj item = db.createObject("PLMChgMAO", "mao", "", "vplm", "");
        db.connect("V_Owner", action.id, item.id);
        StringBuffer failures = new StringBuffer();
        // An owned PLMChgMAO item and no applicability are enough for the action to be allowed.
        assertTrue(checks.isAllowedByECA(ctx, new BusinessObject(action.id), failures));

        StandInDatabase.Obj applicability = db.createObject("VPMCfgApplicability", "app", "", "vplm", "");
        // A publication status of "2" on an owned applicability makes the same action refused, as
        // the next assertion shows.
        applicability.attributes.put("VPMCfgApplicability.V_PublicationStatus", "2");
        db.connect("V_Owner", action.id, applicability.id);
        assertFalse(checks.isAllowedByECA(ctx, new BusinessObject(action.id), failures));
        // The buffer is reused from the allowed call, so this exact match also shows that the
        // allowed call wrote nothing into it.
        assertEquals(action.id + " already officialized or rejected", failures.toString());
    }

    @Test
    void changeActionIsEditableInWorkByItsOwnerOrAContributor() throws Exception {
        StandInDatabase.Obj ca = db.createObject("Change Action", "CA-1", "", "vplm", "");
        ca.current = "In Work";
        ca.attributes.put("owner", "bob");
        StringBuffer failures = new StringBuffer();
        // The owner is bob and alice is not linked, so the action is refused even though it is In
        // Work.
        assertFalse(checks.isAllowedByECA(ctx, new BusinessObject(ca.id), failures));
        assertEquals(ca.id + " your not contributor or owner", failures.toString());

        // Linking alice's Person object as Technical Assignee makes her a contributor, which is
        // enough to be allowed.
        db.connect("Technical Assignee", ca.id, db.createObject("Person", "alice", "-", "vplm", "").id);
        assertTrue(checks.isAllowedByECA(ctx, new BusinessObject(ca.id), new StringBuffer()));

        // Once the state leaves In Work, even an assignee is refused; a fresh buffer holds only
        // this reason.
        ca.current = "Complete";
        failures = new StringBuffer();
        assertFalse(checks.isAllowedByECA(ctx, new BusinessObject(ca.id), failures));
        assertEquals(ca.id + " is not IN WORK", failures.toString());
    }
}
