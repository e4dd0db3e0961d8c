/*
 * Opens a session for a user of the in-memory database before each test and checks which class
 * each navigation factory call returns. The calls are the public factory's modeler getters and
 * intersection services, the private factory's filterable modeler, the static delete checker
 * getter, IConfigObjectServices.instantiate, and ConfigurationObjectsFactory.createSession on the
 * session's Context. The second test shows that a session which was never opened makes the factory
 * throw.
 */
package com.lanvebex.vplm.config.nav.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.implementation.modeler.DictionaryNavModeler;
import com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler;
import com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks.ConfigDeleteOperationCheckerImpl;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigEffectivitiesIntersectionsServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigObjectServicesImpl;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigObjectSessionImpl;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateFilterableNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigObjectServices;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The 094 factories hand out the 095 modelers and services by name, as their callers get them. */
class Part094NavFactoryTest {
    PLMCoreModelerSession session;

    @BeforeEach
    void open() throws Exception {
        // The database is not reset here; the dictionary is declared and the user is added to the
        // shared instance before the session opens.
        Part006Dictionary.declare();
        StandInDatabase.get().addUser("u", "p");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
    }

    @Test
    void factoriesCreateTheNavigationClassesByName() throws Exception {
        ConfigurationNavFactory factory = new ConfigurationNavFactory();
        assertInstanceOf(ConfiguredEntityNavModeler.class, factory.getConfiguredEntityNavModeler(session));
        assertInstanceOf(FilterableNavModeler.class, factory.getFilterableNavModeler(session));
        assertInstanceOf(ChangeApplicabilityNavModeler.class, factory.getChangeApplicabilityNavModeler(session));
        assertInstanceOf(DictionaryNavModeler.class, factory.getDictionaryNavModeler(session));
        // This getter is the only one here that takes no session argument.
        assertInstanceOf(ConfigEffectivitiesIntersectionsServices.class, factory.getConfigEffectivitiesIntersectionsServices());
        // The private factory returns the private interface type, but the object is the same
        // FilterableNavModeler class the public getter gives.
        IPrivateFilterableNavModeler privateModeler = new PrivateConfigurationNavFactory().getFilterableNavModeler(session);
        assertInstanceOf(FilterableNavModeler.class, privateModeler);
        // Despite the call's name, what comes back is a checker, a
        // ConfigDeleteOperationCheckerImpl, not a factory.
        assertInstanceOf(ConfigDeleteOperationCheckerImpl.class, ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory());
        assertInstanceOf(ConfigObjectServicesImpl.class, IConfigObjectServices.instantiate());
        // createSession takes the session's raw Context rather than the modeler session itself.
        assertInstanceOf(ConfigObjectSessionImpl.class, ConfigurationObjectsFactory.createSession(session.getContext()));
    }

    @Test
    void aSessionNotOpenGivesNoModeler() throws Exception {
        // The same credentials give a session object that has not been opened, which the factory
        // refuses.
        PLMCoreModelerSession notOpen = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        Exception e = assertThrows(Exception.class, () -> new ConfigurationNavFactory().getConfiguredEntityNavModeler(notOpen));
        assertEquals("Implementation not available", e.getMessage());
    }
}
