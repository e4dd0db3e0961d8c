package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

/**
 * This provider class gives access to the logical navigation services through three differents interfaces.
 * To instantiate this provider one needs to pass a {@link PLMCoreModelerSession} that has already been started.
 *
 * Calling {@link #getLogicalNavigationServices}, {@link #getExpandServices} or {@link #getLogicalConnectionPointFactory} will
 * lead to the  {@link PLMCoreModelerSession} instantiating the modelers on demand.
 *
 */
public final class VPLMLogicalNavigationProvider {

	/**
	 * Creates a logical navigation services provider based on a started modeler session.
	 * @param modelerSession the started and connected {@link PLMCoreModelerSession}
	 */
	public VPLMLogicalNavigationProvider ( PLMCoreModelerSession modelerSession )
	{
		// A null session is not rejected here; it only fails later in the getters, where the
		// resulting exception is wrapped in a PLMxModelerException.
		m_modelerSession = modelerSession;
	}

	/**
	 * Instantiate a new modeler if needed.
	 * @return The instance of the {@link IVPLMLogicalNav} logical navigation services modeler interface.
	 * @throws PLMxModelerException When the modeler cannot be instantiated.
	 *
	 */
	public IVPLMLogicalNav   getLogicalNavigationServices() throws PLMxModelerException
	{
	    try {
			// This asks for the same implementation class as getExpandServices, so that one
			// modeler object has to implement both IVPLMLogicalNav and IPLMCoreExpand.
			return (IVPLMLogicalNav) m_modelerSession.getModeler(m_logicalModelerImpl);
	    		}
	    catch (Exception except) {
	    			// Any failure is wrapped in a PLMxModelerException, including a
	    			// ClassCastException when the returned modeler lacks this interface, and the
	    			// original exception is passed along.
	    			throw new PLMxModelerException(except, "VPLMLogicalNavigationProvider", "Get navigation services interface failed.");
	    }
	}

	/**
	 * Instantiate a new modeler if needed.
	 * @return The instance of the {@link IPLMCoreExpand} logical navigation services modeler interface.
	 * @throws PLMxModelerException When the modeler cannot be instantiated.
	 */
	public IPLMCoreExpand  getExpandServices() throws PLMxModelerException
	{
	    try {
			return (IPLMCoreExpand) m_modelerSession.getModeler(m_logicalModelerImpl);
	    		}
	    catch (Exception except) {
	    			throw new PLMxModelerException(except, "VPLMLogicalNavigationProvider", "Get expand services interface failed.");
	    }
	}

	/**
	 * Instantiate a new modeler object if needed.
	 * @return The instance of the {@link ILogicalConnectionPointFactory} logical connection point factory modeler interface.
     * @throws PLMxModelerException When the modeler cannot be instantiated.
     */
	public ILogicalConnectionPointFactory  getLogicalConnectionPointFactory() throws PLMxModelerException
	{
	    try {
			return (ILogicalConnectionPointFactory) m_modelerSession.getModeler(m_logicalConnectionPointFactoryImpl);
	    		}
	    catch (Exception except) {
	    			throw new PLMxModelerException(except, "VPLMLogicalNavigationProvider", "Get connection point factory interface failed.");
	    }
	}

	private PLMCoreModelerSession m_modelerSession;

    /**
     * The implementation is named only by a string, so renaming or moving that class goes
     * unnoticed at compile time and fails only when the modeler is requested.
     */
    private static final String m_logicalModelerImpl = "com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav";

    private static final String m_logicalConnectionPointFactoryImpl = "com.lanvebex.vplm.logicalNav.implementation.LogicalConnectionPointFactory";


}
