package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceNavigationItf;

public class ScopeAtUsagePointServiceNavigationProvicer {
	
	/**
	 * Keep the data java class name
	 */
	private static final String scopeAtUsagePointServiceauthoringImpl = "com.lanvebex.vplm.ProcessImplLink.implementation.ScopeAtUsagePointServiceNavigation";
	

	/**
	 * Handler on the service implementation
	 */
	private static I3DxScopeAtUsagePointServiceNavigationItf scopeAtUsagePointServiceAuthoringItf = null;
	

	/**
	 * Accessor
	 * @return the service implementation
	 * @throws Exception if the instance creation failed
	 */
	
	public static synchronized I3DxScopeAtUsagePointServiceNavigationItf getScopeAtUsagePointServiceNavigationItf()  throws Exception {
		try {
			// Whatever the field names say, these hold the navigation implementation's class name
			// and instance. It is created once under the class lock, or the exception propagates
			// and the field stays null.
			if (null == scopeAtUsagePointServiceAuthoringItf) {
				scopeAtUsagePointServiceAuthoringItf = (I3DxScopeAtUsagePointServiceNavigationItf) Class.forName(scopeAtUsagePointServiceauthoringImpl).newInstance();
			}
			return scopeAtUsagePointServiceAuthoringItf;
		}
		catch (Exception e) {
			throw e;
		}
	}

}
