package com.lanvebex.vplm.config.authoring.factory;

import com.lanvebex.vplm.config.authoring.interfaces.IPrivateChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

/**
 * This class implements private interfaces for V6 usecase
 */
public class PrivateConfigurationAuthoringFactory extends ConfigurationAuthoringFactory {
	
	/**
	 * Modeler for the change applicability view, retrieved from the session.
	 */
	protected IPrivateChangeApplicabilityAuthoringModeler changeApplicabilityAuthoringModeler = null;

	/**
	 * Creates a Configuration Authoring Factory for V6 internal use
	 * @throws Exception Error message
	 */
	public PrivateConfigurationAuthoringFactory() throws Exception{
		super();
	}
	
	/**
	 * @param plmCoreModeler The session used to retrieve the modeler
	 * @return The modeler for Applicability View
	 * @throws Exception Error message
	 */
	@Override
	public IPrivateChangeApplicabilityAuthoringModeler getChangeApplicabilityAuthoringModeler(PLMCoreModelerSession plmCoreModeler) 
			throws Exception{
		try{
			// The modeler is looked up by its implementation class name and stored in the field,
			// so each call replaces the previous one.
			changeApplicabilityAuthoringModeler = (IPrivateChangeApplicabilityAuthoringModeler) plmCoreModeler.getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.ChangeApplicabilityAuthoringModeler");
		}
		catch(Exception e){
			e.printStackTrace();
			// Any lookup failure, including a failed cast, surfaces only as errorNoImplementation;
			// the original cause is printed, not chained.
			throw new Exception(errorNoImplementation);
		}
		return changeApplicabilityAuthoringModeler;
	}	

}
