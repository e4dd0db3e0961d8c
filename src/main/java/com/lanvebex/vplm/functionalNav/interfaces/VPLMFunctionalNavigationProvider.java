package com.lanvebex.vplm.functionalNav.interfaces;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

/** Provides you around two modeler aspects :
 * - A routing service that you can use to take care of functional links in your products
 * - A functional connection factory that helps you to create your connection
 * elements manipulated by the routing
 * Once you have got a PLMCoreModelerSession, use this object to retrieve both
 * routing and path factory services. */
public final class VPLMFunctionalNavigationProvider {

	/** Creates a new Functional Navigation provider. You must have first created a Modeler Session
	 * on which this functional nav provider will be attached
	 * @param session The Modeler session on which you would like to get Functional Navigation services */
	public VPLMFunctionalNavigationProvider(PLMCoreModelerSession session) {

		// The session is stored without a null check; a null session fails only later, inside the
		// try blocks, where the exception is rethrown as PLMxModelerException.
		m_modelerSession = session;
	}

	private PLMCoreModelerSession m_modelerSession;
	/**
	 * Implementation classes are named as strings rather than imported, so this package does not
	 * depend on the implementation package at compile time. Renaming a class there shows up only
	 * at run time, as a wrapped exception.
	 */
	private final static String m_functionalModelerImpl = "com.lanvebex.vplm.functionalNav.implementation.VPLMFunctionalNav";
	private final static String m_functionalConnectionPointFactoryImpl = "com.lanvebex.vplm.functionalNav.implementation.FunctionalConnectionPointFactory";

	/** Returns the routing interface. You will get a routing resource bound to the current session,
	 * on which you will be able to invoke any of the routing API.
	 * This routing resource is used also for expanding services */
	public IVPLMFunctionalNav getFunctionalNavigationServices() throws PLMxModelerException
	{
		try
		{
			return (IVPLMFunctionalNav) this.m_modelerSession.getModeler(m_functionalModelerImpl);
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, "VPLMFunctionalNavigationProvider", "Get navigation services interface failed.");
		}
	}


	/** Returns the expand interface. You will get an expand resource bound to the current session,
	 * on which you will be able to invoke any of the Expand API. */
	public IPLMCoreExpand getExpandServices() throws PLMxModelerException
	{
		try
		{
			// This is the same implementation class as in getFunctionalNavigationServices. The
			// cast works only while that class also implements IPLMCoreExpand; otherwise the
			// ClassCastException is wrapped below.
			return (IPLMCoreExpand) this.m_modelerSession.getModeler(m_functionalModelerImpl);
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, "VPLMFunctionalNavigationProvider", "Get expand services interface failed.");
		}
	}

	/** Returns the factory interface to create functional connection points on routing.
	 * You will get a factory resource bound to the current session,
	 * on which you will be able to invoke any of the factory API */
	public IFunctionalConnectionPointFactory getFunctionalConnectionPointFactory() throws PLMxModelerException
	{
		try
		{
			return (IFunctionalConnectionPointFactory) this.m_modelerSession.getModeler(m_functionalConnectionPointFactoryImpl);
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, "VPLMFunctionalNavigationProvider", "Get connection point factory interface failed.");
		}
	}
}
