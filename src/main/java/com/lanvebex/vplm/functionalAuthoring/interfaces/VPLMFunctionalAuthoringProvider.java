/*
 * Hands out typed views of the functional authoring modeler held by a session. Each getter asks
 * the session for a modeler by fully qualified class name and casts the result to the interface it
 * returns. Any exception from the lookup or the cast, including ClassCastException, is wrapped in
 * a PLMxModelerException with a getter-specific message.
 */
package com.lanvebex.vplm.functionalAuthoring.interfaces;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMLifecycleOperations;

/**
 * The class provides access to the different service interface of the Functional Authoring, modeler VPLMFunctionalAuthoring
 */
public final class VPLMFunctionalAuthoringProvider 
{
	/**
	 * Set only by the constructor and never null-checked. With a null session, every getter fails
	 * with a NullPointerException wrapped in PLMxModelerException.
	 */
	private PLMCoreModelerSession m_modelerSession;
	private static final String m_authoringModeler = "com.lanvebex.vplm.functionalAuthoring.implementation.VPLMFunctionalAuthoring";
	/**
	 * Holds the same class name as m_authoringModeler, so all three getters request the same
	 * modeler and differ only in the cast.
	 */
	private static final String m_authoringLifecycleServices = "com.lanvebex.vplm.functionalAuthoring.implementation.VPLMFunctionalAuthoring";

	/**
	 * Constructor with a session of connexion.
	 * @param modelerSession	- The session of connexion.
	 */
	public VPLMFunctionalAuthoringProvider (PLMCoreModelerSession modelerSession){
		this.m_modelerSession = modelerSession;
	}
	/**
	 * Returns the authoring modeler.
	 */
	public IVPLMFunctionalAuthoring getAutoringServices() throws PLMxModelerException {
		try {
			return (IVPLMFunctionalAuthoring) m_modelerSession.getModeler(m_authoringModeler);
		} catch (Exception e) {
			throw new PLMxModelerException (e, "VPLMFunctionalAuthoringProvider", "Get authoring services interface failed.");	
		}
	}

	/**
	 * Returns the attributes modeler.
	 */
	public IVPLMAttributesManagement getAttributesManagementServices() throws PLMxModelerException {
		try {
			// Looks up m_authoringModeler, as getAutoringServices does. The cast succeeds only if
			// that modeler also implements IVPLMAttributesManagement.
			return (IVPLMAttributesManagement)m_modelerSession.getModeler(m_authoringModeler);
		} catch (Exception e) {
			throw new PLMxModelerException (e, "VPLMFunctionalAuthoringProvider", "Get attribute management services interface failed.");
		}
	}

	/**
	 * Returns the lifecycle modeler.
	 */
	public IVPLMLifecycleOperations getLifecycleServices() throws PLMxModelerException {
		try {
			return (IVPLMLifecycleOperations) m_modelerSession.getModeler(m_authoringLifecycleServices);
		} catch (Exception e) {
			throw new PLMxModelerException (e, "VPLMFunctionalAuthoringProvider", "Get lifecycle services interface failed.");	
		}
	}
}
