/*
 * Provides two time constraint link services, authoring and navigation, each instantiated by
 * reflection from its own class-name constant on first request. Each is then cached in a static
 * field. Both getters are static synchronized on this class, so only one of them can create or
 * return an instance at any moment.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkNav;

public class IVPLMTimeConstraintLinkProvider {

	private static final String authoringImpl="com.lanvebex.platform.model.process.implementation.VPLMTimeConstraintLinkAuthoring";
	
	private static final String navImpl="com.lanvebex.vplm.ProcessManagement.VPLMTimeConstraintLinkNav";
	
	private static IVPLMTimeConstraintLinkAuthoring authoringItf = null;

	private static IVPLMTimeConstraintLinkNav navItf = null;
	

	public static synchronized IVPLMTimeConstraintLinkAuthoring getTimeConstraintLinkAuthoringItf() throws Exception {

		if (null == authoringItf) {

			try {
				// The cast to IVPLMTimeConstraintLinkAuthoring completes before the assignment, so
				// a class of the wrong type throws and authoringItf stays null.
				authoringItf = (IVPLMTimeConstraintLinkAuthoring) Class.forName(authoringImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return authoringItf;
	}

	/**
	 * NAV : Load the Time constraint link services
	 * @return IVPLMTimeConstraintLinkNav
	 * @throws Exception
	 */
	public static synchronized IVPLMTimeConstraintLinkNav getTimeConstraintLinkNavItf() throws Exception {

		if (null == navItf) {

			try {
				// Construction happens only on the first successful call; a failure propagates
				// unchanged and the next call retries.
				navItf = (IVPLMTimeConstraintLinkNav) Class.forName(navImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return navItf;
	}
}
