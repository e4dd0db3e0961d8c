/*
 * Lazily creates by reflection the object named in navImpl, cast to IVPLMProcessAndWorkOrderNav.
 * The object is cached in a static field, and the synchronized getter returns it.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessAndWorkOrderNav;

public class IVPLMProcessAndWorkOrderNavProvider {
	private static final String navImpl="com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation.VPLMProcessAndWorkOrderNav";
	private static IVPLMProcessAndWorkOrderNav navItf = null;

	public static synchronized IVPLMProcessAndWorkOrderNav getProcessAndWorkOrderNavItf() throws Exception {

		if (null == navItf) {

			try {
				// A ClassCastException from a class of the wrong type is caught as an Exception
				// and rethrown, leaving navItf null.
				navItf = (IVPLMProcessAndWorkOrderNav) Class.forName(navImpl)
						.newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return navItf;
	}
}
