package com.lanvebex.vplm.config.authoring.factory;

import com.lanvebex.vplm.config.authoring.interfaces.modeler.IChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringServices;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

/*
 * Factory giving access to the configuration authoring modelers and services.
 * Modelers are obtained from the given PLM session.
 */
public class ConfigurationAuthoringFactory extends ConfigurationNavFactory {

	// Configuration package all product services :
	public static final String CONFIGUREDENTITYAUTHORINGMODELER_PACKAGE = 
			"com.lanvebex.vplm.config.authoring.implementation.modeler.ConfiguredEntityAuthoringModeler";	
	/**
	 * These class names are passed to session.getModeler, so each must name a class the session
	 * can load and cast to the matching interface.
	 */
	public static final String FILTERABLEAUTHORINGMODELER_PACKAGE = 
			"com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler";
	public static final String CHANGEAPPLICABILITYAUTHORINGMODELER_PACKAGE = 
			"com.lanvebex.vplm.config.authoring.implementation.modeler.ChangeApplicabilityAuthoringModeler";	
	public static final String CONFIGURATIONAUTHORINGSERVICES_PACKAGE =
			"com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices";

	// Configuration package all product services :
	protected IConfiguredEntityAuthoringModeler configuredEntityAuthoringModeler = null;
	/**
	 * Each field caches the object from the first successful lookup for the life of this factory.
	 */
	protected IFilterableAuthoringModeler filterableAuthoringModeler = null;
	protected IChangeApplicabilityAuthoringModeler changeApplicabilityAuthoringModeler = null;
	
	protected IFilterableAuthoringServices iFilterableAuthoringServices = null;
	
	/**
	 * @throws Exception
	 */
	public ConfigurationAuthoringFactory() throws Exception {
		// Declared to throw because the superclass constructor may throw.
		super();

	}

		
	/**
	 * Retrieve the modeler used for {@link IConfiguredEntityAuthoringModeler}
	 * operations.
	 * 
	 * @param session plm session of running session.
	 * @throws Exception
	 * @return
	 */
	public IConfiguredEntityAuthoringModeler getConfiguredEntityAuthoringModeler(PLMCoreModelerSession session)  throws Exception {
		try {
			// Only the first call consults the session; later calls return the cached modeler even
			// when given a different session.
			if (configuredEntityAuthoringModeler == null) {
				try {
					configuredEntityAuthoringModeler = (IConfiguredEntityAuthoringModeler) session
							.getModeler(CONFIGUREDENTITYAUTHORINGMODELER_PACKAGE);
				} catch (Exception e) {
					// The original exception is dropped; callers see only the inherited
					// errorNoImplementation message, with no cause attached.
					throw new Exception(errorNoImplementation);
				}
			}
		} catch (Exception e) {

			throw e;
		}
		return configuredEntityAuthoringModeler;
	}

	
	/**
	 * Retrieve the modeler used for {@link IFilterableAuthoringModeler}
	 * operations.
	 * 
	 * @param session
	 *            plm session of running session.
	 * @throws Exception
	 * @return
	 */
	public IFilterableAuthoringModeler getFilterableAuthoringModeler(PLMCoreModelerSession session) throws Exception {
		try {
			if (filterableAuthoringModeler == null) {
				try {
					filterableAuthoringModeler = (IFilterableAuthoringModeler) session
							.getModeler(FILTERABLEAUTHORINGMODELER_PACKAGE);
				} catch (Exception e) {
					throw new Exception(errorNoImplementation);
				}
			}
		} catch (Exception e) {

			throw e;
		}
		return filterableAuthoringModeler;
	}
	
	
	/**
	 * Retrieve the modeler used for {@link IChangeApplicabilityAuthoringModeler}
	 * operations.
	 * 
	 * @param session
	 *            plm session of running session.
	 * @throws Exception
	 * @return
	 */
	public IChangeApplicabilityAuthoringModeler getChangeApplicabilityAuthoringModeler(PLMCoreModelerSession session) throws Exception {
		try {
			// Unlike the other getters, this one has no null check, so every call asks the session
			// again and overwrites the field.
			try {
				changeApplicabilityAuthoringModeler = (IChangeApplicabilityAuthoringModeler) session
						.getModeler(CHANGEAPPLICABILITYAUTHORINGMODELER_PACKAGE);
			} catch (Exception e) {
				throw new Exception(errorNoImplementation);
			}
		} catch (Exception e) {
			throw e;
		}
		return changeApplicabilityAuthoringModeler;
	}

	
	/**
	 * Retrieve the modeler used for {@link IFilterableAuthoringServices}
	 * operations.
	 * 
	 * @param session
	 *            plm session of running session.
	 * @throws Exception
	 * @return
	 */
	public IFilterableAuthoringServices getIFilterableAuthoringServices(PLMCoreModelerSession session) throws Exception {
		try {
			if (iFilterableAuthoringServices == null) {
				try {
					// The services object is fetched through getModeler as well, using the
					// services class name.
					iFilterableAuthoringServices = (IFilterableAuthoringServices) session
							.getModeler(CONFIGURATIONAUTHORINGSERVICES_PACKAGE);
				} catch (Exception e) {
					throw new Exception(errorNoImplementation);
				}
			}
		} catch (Exception e) {

			throw e;
		}
		return iFilterableAuthoringServices;
	}


}
