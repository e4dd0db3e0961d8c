package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceAuthoringItf;

public class ScopeAtUsagePointServiceAuthoringProvicer {
	
	/**
	 * Keep the data java class name
	 */
	private static final String scopeAtUsagePointServiceauthoringImpl = "com.lanvebex.vplm.ProcessImplLink.implementation.ScopeAtUsagePointServiceAuthoring";
	

	/**
	 * Handler on the service implementation
	 */
	private static I3DxScopeAtUsagePointServiceAuthoringItf scopeAtUsagePointServiceAuthoringItf = null;
	

	/**
	 * Accessor
	 * @return the service implementation
	 * @throws Exception if the instance creation failed
	 */
	
	public static synchronized I3DxScopeAtUsagePointServiceAuthoringItf getScopeAtUsagePointServiceAuthoringItf()  throws Exception {
		try {
			// Created on the first request and cached for all later calls. If Class.forName or
			// newInstance throws, the field stays null, the exception propagates, and the next
			// call retries.
			if (null == scopeAtUsagePointServiceAuthoringItf) {
				scopeAtUsagePointServiceAuthoringItf = (I3DxScopeAtUsagePointServiceAuthoringItf) Class.forName(scopeAtUsagePointServiceauthoringImpl).newInstance();
			}
			return scopeAtUsagePointServiceAuthoringItf;
		}
		catch (Exception e) {
			throw e;
		}
	}

}
