/*
 * Checks that ConfigurationAuthoringFactory, given a session opened for a user of the in-memory
 * database, returns an object of the expected class from each of its getters, and that
 * PrivateConfigurationAuthoringFactory does the same for change applicability. The session has to
 * be opened before any getter is called. Two calls for the configured-entity modeler with one
 * session return the same object.
 */
package com.lanvebex.vplm.config.authoring.factory;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanvebex.vplm.config.authoring.implementation.modeler.ChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.implementation.modeler.ConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler;
import com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part090AuthoringFactoryTest {
    /** Each getter loads its 091 class by name through the session; the private factory gives the private modeler. */
    @Test
    void theFactoryGivesEachAuthoringModelerOfTheSession() throws Exception {
        // The database is a shared singleton, so it is reset before this test adds its user;
        // otherwise state left by other tests would still be there.
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        ConfigurationAuthoringFactory factory = new ConfigurationAuthoringFactory();
        assertInstanceOf(ConfiguredEntityAuthoringModeler.class, factory.getConfiguredEntityAuthoringModeler(session));
        // Identity is checked only for the configured-entity getter: two calls on one session must
        // give back one object.
        assertSame(factory.getConfiguredEntityAuthoringModeler(session), factory.getConfiguredEntityAuthoringModeler(session));
        assertInstanceOf(FilterableAuthoringModeler.class, factory.getFilterableAuthoringModeler(session));
        assertInstanceOf(ChangeApplicabilityAuthoringModeler.class, factory.getChangeApplicabilityAuthoringModeler(session));
        // Unlike the other getters, this one returns a services object,
        // ConfigurationAuthoringServices, rather than a modeler.
        assertInstanceOf(ConfigurationAuthoringServices.class, factory.getIFilterableAuthoringServices(session));
        assertInstanceOf(ChangeApplicabilityAuthoringModeler.class, new PrivateConfigurationAuthoringFactory().getChangeApplicabilityAuthoringModeler(session));
    }
}
