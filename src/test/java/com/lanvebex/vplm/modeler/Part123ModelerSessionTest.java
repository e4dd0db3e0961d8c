/*
 * Tests how PLMCoreModelerSession is built and guarded: from user, password and vault, from a key,
 * and from a connected Context. A session must be open before getModeler or commit, and
 * commitSession(true) closes it, after which both fail. Flush is refused on a key session, and on
 * a context session whose log is empty. Each test starts from a reset database holding user u.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;

import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part123ModelerSessionTest {

    /**
     * Class name of the core access modeler, asked for by name from each session.
     */
    static final String CORE_ACCESS = "com.lanvebex.vplm.modeler.PLMCoreAccess";

    @BeforeEach
    void db() {
        // Clears users and objects from earlier tests before adding u.
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
    }

    @Test
    void sessionFromUserPasswordVaultGivesModelerByNameAndCommits() throws Exception {
        // documentRep resets the database again, adds u and returns the representation that
        // getProperties reads.
        String plmid = PLMCoreServices.plmidOf(Part013CoreAccessTest.documentRep()).toPLMQLFormat();
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        assertEquals("u", session.getContext().getUser());
        IPLMxCoreAccess modeler = (IPLMxCoreAccess) session.getModeler(CORE_ACCESS);
        assertInstanceOf(PLMCoreAccess.class, modeler);
        assertTrue(modeler.getProperties(plmid).next());
        // Commit with true also closes the session, which is why the next two calls fail.
        assertEquals(CommitReport.SUCCEEDED, session.commitSession(true).getGlobalStatus());
        // closed: the session is no longer known
        assertThrows(PLMxModelerException.class, () -> session.commitSession(false));
        assertEquals("Session is closed", assertThrows(Exception.class, () -> session.getModeler(CORE_ACCESS)).getMessage());
    }

    @Test
    void sessionFromKeyAndFromContext() throws Exception {
        // Key built from user, password, host, vault and 1; the session opened from it logs in as
        // u.
        PLMCoreModelerSession byKey = PLMCoreModelerSession.getPLMCoreModelerSession(PLMKeyServices.getPLMKeyAccess("u", "p", "localhost", "vplm", 1));
        byKey.openSession();
        assertEquals("u", byKey.getContext().getUser());
        byKey.closeSession(true);

        Context context = new Context("");
        context.setUser("u");
        context.setPassword("p");
        // The context is connected before the session is made from it.
        context.connect();
        PLMCoreModelerSession byContext = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        byContext.openSession();
        // The session keeps the very context handed in, not a new one.
        assertSame(context, byContext.getContext());
        assertInstanceOf(PLMCoreAccess.class, byContext.getModeler(CORE_ACCESS));
        // a context session is managed: it may flush, but not an empty log
        assertThrows(PLMxModelerException.class, byContext::flushSession);
        byContext.closeSession(true);
        assertTrue(context.isConnected(), "a context handed in by the host is not shut down");
    }

    @Test
    void refusedSessions() throws Exception {
        // A key naming no known context is accepted when the session is made and refused only at
        // openSession.
        PLMCoreModelerSession unknown = PLMCoreModelerSession.getPLMCoreModelerSession("VPLMContext:none");
        assertEquals("PLMKeyAccess is not valid", assertThrows(Exception.class, unknown::openSession).getMessage());
        PLMCoreModelerSession notOpen = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        // Before openSession the session counts as closed, like one already committed.
        assertEquals("Session is closed", assertThrows(Exception.class, () -> notOpen.getModeler(CORE_ACCESS)).getMessage());
        assertThrows(PLMxModelerException.class, () -> notOpen.commitSession(false));
        notOpen.openSession();
        // a key session is not managed: no flush
        assertThrows(PLMxModelerException.class, notOpen::flushSession);
        // An unknown modeler class name is refused after opening too.
        assertThrows(PLMxModelerException.class, () -> notOpen.getModeler("com.lanvebex.vplm.NoSuchModeler"));
        notOpen.closeSession(true);
    }
}
