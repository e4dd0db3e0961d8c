/*
 * Returns one shared IVPLMWorkOrderBuildsLinkMngt. It is created by reflection from the class
 * named in impl on the first call and cached in itf for every later call.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMWorkOrderBuildsLinkMngt;

public class IVPLMWorkOrderBuildsLinkMngtProvider {
	private static final String impl = "com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation.VPLMWorkOrderBuildsLinkMngt";
	private static IVPLMWorkOrderBuildsLinkMngt itf = null;

	public static synchronized IVPLMWorkOrderBuildsLinkMngt getWorkOrderBuildsLinkMngtItf() throws Exception {

		if (null == itf) {

			try {
				// Needs an accessible no-argument constructor; on any exception itf stays null and
				// the error reaches the caller.
				itf = (IVPLMWorkOrderBuildsLinkMngt) Class.forName(impl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return itf;
	}
}
