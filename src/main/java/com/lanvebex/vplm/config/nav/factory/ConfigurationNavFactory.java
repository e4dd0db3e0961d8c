/*
 * Hands out configuration navigation services and modelers without compile-time links to their
 * implementations. Each service getter loads a fixed implementation class by name, calls its
 * no-argument constructor reflectively and returns a new object on every call. The four modeler
 * getters instead ask a PLMCoreModelerSession for the modeler registered under a class name and
 * cast the result. Failures from the session are printed and replaced by a plain Exception
 * carrying errorNoImplementation. Reflection failures from the service getters propagate unchanged
 * through the declared Exception.
 */
package com.lanvebex.vplm.config.nav.factory;

import com.lanvebex.vplm.config.nav.interfaces.lists.IConfigListOfFilterables;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IDictionaryNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigDictionaryAnalysisServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigEffectivitiesIntersectionsServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigEffectivityRetrieveBuildsServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionXMLServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.lang.reflect.Constructor;

public class ConfigurationNavFactory {
	/**
	 * basic error message when an implementation is missing
	 */
	protected String errorNoImplementation= "Implementation not available";
	protected IConfigEffectivityRetrieveBuildsServices	configEffectivityRetrieveBuildsServices = null;
	
	/**
	 * Sets up no state, so each getter behaves the same on a newly built factory.
	 */
	public ConfigurationNavFactory() throws Exception{
	}
	
	/**
	 * @return the services handling effectivity build rules.
	 * @throws Exception
	 */
	public IConfigEffectivityRetrieveBuildsServices getConfigEffectivityRetrieveBuildsServices() throws Exception {
		String				configEffControlSvcImplName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigEffectivityRetrieveBuildsServices";
		IConfigEffectivityRetrieveBuildsServices theServices;

		// Class.forName throws ClassNotFoundException if the implementation is absent, and
		// getDeclaredConstructor throws NoSuchMethodException if the class has no no-argument
		// constructor; both reach the caller as the declared Exception.
		Class				theServices_class = Class.forName(configEffControlSvcImplName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		// The cast throws ClassCastException if the loaded class does not implement the requested
		// interface; the same holds in every service getter below.
		theServices = (IConfigEffectivityRetrieveBuildsServices) theServices_ctor.newInstance();

		return theServices;
	}
	/**
	 * @return the services handling effectivity intersections.
	 * @throws Exception
	 */
	public IConfigEffectivitiesIntersectionsServices getConfigEffectivitiesIntersectionsServices() throws Exception {
		String				configEffControlSvcImplName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigEffectivitiesIntersectionsServices";
		IConfigEffectivitiesIntersectionsServices theServices;

		// Same reflective pattern as the builds getter; only the class name and the target
		// interface differ, and each call constructs a separate object.
		Class				theServices_class = Class.forName(configEffControlSvcImplName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		theServices = (IConfigEffectivitiesIntersectionsServices) theServices_ctor.newInstance();

		return theServices;
	}
	/**
	 * @return the services handling XML expressions.
	 * @throws Exception
	 */
	public IConfigExpressionXMLServices getIConfigExpressionXMLServices() throws Exception {
		String				configEffControlSvcImplName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigExpressionXMLServicesImpl";
		IConfigExpressionXMLServices theServices;

		// If the implementation constructor throws, newInstance wraps that failure in
		// InvocationTargetException, so callers must inspect its cause.
		Class				theServices_class = Class.forName(configEffControlSvcImplName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		theServices = (IConfigExpressionXMLServices) theServices_ctor.newInstance();

		return theServices;
	}
	
	/**
	 * @return the public services for handling configuration criteria and expressions
	 * @throws Exception
	 */
	public IConfigExpressionsEngineServices getIConfigExpressionsEngineServices() throws Exception {
		String				configEffControlSvcImplName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigExpressionsEngineServices";
		IConfigExpressionsEngineServices theServices;

		Class				theServices_class = Class.forName(configEffControlSvcImplName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		theServices = (IConfigExpressionsEngineServices) theServices_ctor.newInstance();

		return theServices;
	}
	
	/**
	 * @return an IConfigListOfFilterables
	 * @throws Exception
	 */
	public IConfigListOfFilterables getIConfigListOfFilterables() throws Exception {
		// This implementation is loaded from the lists package, unlike the service classes, which
		// come from implementation.services.
		String				configListOfFilterablesImplClassName = "com.lanvebex.vplm.config.nav.lists.ConfigListOfFilterablesImpl";
		IConfigListOfFilterables theServices;

		Class				theServices_class = Class.forName(configListOfFilterablesImplClassName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		theServices = (IConfigListOfFilterables) theServices_ctor.newInstance();

		return theServices;
	}
	
	/**
	 * @return the public services for analysis of the effectivity repository.
	 * @throws Exception
	 */
	public IConfigDictionaryAnalysisServices getIConfigDictionaryAnalysisServices() throws Exception {
		String				configEffControlSvcImplName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigDictionaryAnalysisServicesImpl";
		IConfigDictionaryAnalysisServices theServices;

		// Each call constructs a new analysis services object; a caller that wants to reuse one
		// instance has to keep the returned reference.
		Class				theServices_class = Class.forName(configEffControlSvcImplName);
		Constructor			theServices_ctor = theServices_class.getDeclaredConstructor();
		theServices = (IConfigDictionaryAnalysisServices) theServices_ctor.newInstance();

		return theServices;
	}

	/**
	 * The navigation modelers are looked up by class name in the given session.
	 */
	public IConfiguredEntityNavModeler getConfiguredEntityNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		// Unlike the service getters, the modeler comes from the session, so which object is
		// returned and whether it is shared depends on PLMCoreModelerSession.getModeler.
		return (IConfiguredEntityNavModeler) getNavModeler(plmCoreModelerSession, "com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
	}

	public IFilterableNavModeler getFilterableNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		return (IFilterableNavModeler) getNavModeler(plmCoreModelerSession, "com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler");
	}

	public IChangeApplicabilityNavModeler getChangeApplicabilityNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		return (IChangeApplicabilityNavModeler) getNavModeler(plmCoreModelerSession, "com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler");
	}

	public IDictionaryNavModeler getDictionaryNavModeler(PLMCoreModelerSession plmCoreModelerSession) throws Exception {
		return (IDictionaryNavModeler) getNavModeler(plmCoreModelerSession, "com.lanvebex.vplm.config.nav.implementation.modeler.DictionaryNavModeler");
	}

	/**
	 * Shared lookup for the four modeler getters. The Object it returns is cast by the caller, so
	 * a modeler of the wrong type fails there with ClassCastException, outside this try block.
	 */
	private Object getNavModeler(PLMCoreModelerSession plmCoreModelerSession, String modelerClassName) throws Exception {
		try{
			return plmCoreModelerSession.getModeler(modelerClassName);
		}catch(Exception e){
			// The caught exception is only printed to standard error, and the thrown Exception
			// carries errorNoImplementation with no cause, so the printed stack trace is the only
			// record of the underlying failure.
			e.printStackTrace();
			throw new Exception(errorNoImplementation);
		}
	}
}
