/*
 * Checks that PublicConfigurationFactory.getIPublicConfiguredEntityNav depends on the session
 * state. Before openSession it throws an Exception with the message "Implementation not
 * available"; after it returns a ConfiguredEntityNavModeler, and a second call on the same session
 * returns that same object. The shared database is not reset here, so the user is added to
 * whatever state it already holds.
 */
package com.lanvebex.vplm.config.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

/** 092's public factory hands out the configured-entity navigation of the session, once. */
class Part092PublicConfigurationFactoryTest {
    @Test
    void publicConfiguredEntityNavigationComesFromTheSession() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase.get().addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        PublicConfigurationFactory factory = new PublicConfigurationFactory();
        // The same session object is used on both sides of openSession, so the only difference
        // between the failing and the succeeding call is the open.
        assertEquals("Implementation not available", assertThrows(Exception.class, () -> factory.getIPublicConfiguredEntityNav(session)).getMessage());
        session.openSession();
        IPublicConfiguredEntityNav nav = factory.getIPublicConfiguredEntityNav(session);
        assertInstanceOf(ConfiguredEntityNavModeler.class, nav);
        // Identity across two calls shows that the navigation is created only once per session.
        assertSame(nav, factory.getIPublicConfiguredEntityNav(session));
    }
}
