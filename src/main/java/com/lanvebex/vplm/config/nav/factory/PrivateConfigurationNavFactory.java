/*
 * Hands out the private navigation modeler interfaces by asking the given PLMCoreModelerSession
 * for a modeler implementation by its fully qualified class name and casting the result to the
 * private interface. Each getter stores the modeler in its protected field and returns it. Any
 * failure in the lookup or the cast is printed and rethrown as a plain Exception carrying the
 * inherited errorNoImplementation message.
 */
package com.lanvebex.vplm.config.nav.factory;

import com.lanvebex.vplm.config.nav.interfaces.IPrivateChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateFilterableNavModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

public class PrivateConfigurationNavFactory extends ConfigurationNavFactory
{
    /**
     * Each call to the matching getter reassigns this field, so it holds the modeler from the most
     * recent session passed in rather than a reused instance.
     */
    protected IPrivateChangeApplicabilityNavModeler    changeApplicabilityNavModeler     = null;

    protected IPrivateFilterableNavModeler             filterableNavModeler     = null;

	public PrivateConfigurationNavFactory() throws Exception
	{
		super();
	}

    @Override
    public IPrivateChangeApplicabilityNavModeler getChangeApplicabilityNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
        try{
            changeApplicabilityNavModeler = (IPrivateChangeApplicabilityNavModeler)plmCoreModelerSession.getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler");
        }catch(Exception e){
            e.printStackTrace();
            // The original exception is only printed, so callers see just the generic message and
            // not the cause.
            throw new Exception(errorNoImplementation);
        }
        return changeApplicabilityNavModeler;
    }

    @Override
    public IPrivateFilterableNavModeler getFilterableNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
        try{
            filterableNavModeler = (IPrivateFilterableNavModeler)plmCoreModelerSession.getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler");
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception(errorNoImplementation);
        }
        return filterableNavModeler;
    }
}
