/*
 * Hands out lazily created, cached implementations of the three public configuration interfaces,
 * each looked up by class name through a modeler session. Each getter asks the session for its
 * modeler only while its field is still null, casts the result, and keeps it, so later calls
 * return the same instance even when given a different session. Any failure during lookup or cast
 * is replaced by a new exception carrying errorNoImplementation, and the original cause is
 * dropped.
 */
package com.lanvebex.vplm.config.interfaces;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

public class PublicConfigurationFactory {

    /**
     * Fully qualified class names passed to getModeler; each getter's cast needs the returned
     * object to implement the matching interface.
     */
    public static final String PUBLICCONFIGUREDENTITYNAV_PACKAGE = "com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler";
    public static final String PUBLICCONFIGURATIONSERVICES_PACKAGE = "com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices";
    public static final String PUBLICFILTERABLESRVICES_PACKAGE = "com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler";

    protected String errorNoImplementation = "Implementation not available";

    /**
     * Null until the matching getter first succeeds; the getters never reset them.
     */
    protected IPublicConfiguredEntityNav iPublicConfiguredEntitityNav = null;
    protected IPublicConfigurationServices iPublicConfigurationServices = null;
    protected IPublicFilterableAuthoring iPublicFilterableAuthoring = null;


    public IPublicConfiguredEntityNav getIPublicConfiguredEntityNav(PLMCoreModelerSession iPLMCoreModelerSession) throws Exception {

        try {
            if (this.iPublicConfiguredEntitityNav==null) {
                try {
                    this.iPublicConfiguredEntitityNav= (IPublicConfiguredEntityNav) iPLMCoreModelerSession
                            .getModeler(PUBLICCONFIGUREDENTITYNAV_PACKAGE);
                }
                catch (Exception e) {
                    // A ClassCastException from a modeler of the wrong type is also turned into
                    // this message.
                    throw new Exception(errorNoImplementation);
                }
            }
            return this.iPublicConfiguredEntitityNav;
        }
        catch (Exception e ) {
            throw e;
        }
    }

    public IPublicConfigurationServices getIPublicConfigurationServices(PLMCoreModelerSession iPLMCoreModelerSession) throws Exception {

        try {
            if (this.iPublicConfigurationServices==null) {
                try {
                    this.iPublicConfigurationServices= (IPublicConfigurationServices) iPLMCoreModelerSession
                            .getModeler(PUBLICCONFIGURATIONSERVICES_PACKAGE);
                }
                catch (Exception e) {
                    throw new Exception(errorNoImplementation);
                }
            }
            return this.iPublicConfigurationServices;
        }
        catch (Exception e ) {
            throw e;
        }
    }

    public IPublicFilterableAuthoring getIPublicFilterableAuthoring(PLMCoreModelerSession iPLMCoreModelerSession) throws Exception {

        try {
            if (this.iPublicFilterableAuthoring==null) {
                try {
                    this.iPublicFilterableAuthoring= (IPublicFilterableAuthoring) iPLMCoreModelerSession
                            .getModeler(PUBLICFILTERABLESRVICES_PACKAGE);
                }
                catch (Exception e) {
                    throw new Exception(errorNoImplementation);
                }
            }
            // A failed lookup leaves the field null, so the next call tries the session again.
            return this.iPublicFilterableAuthoring;
        }
        catch (Exception e ) {
            throw e;
        }
    }
}
