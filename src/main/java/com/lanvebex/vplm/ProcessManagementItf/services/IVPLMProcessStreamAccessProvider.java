/*
 * Returns one IVPLMProcessStreamAccess instance. It is created by reflection from StreamAccessImpl
 * on first use and then reused by every caller through a synchronized static getter.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessStreamAccess;

public class IVPLMProcessStreamAccessProvider {

	private static final String StreamAccessImpl = "com.lanvebex.vplm.ProcessStreamAccess.VPLMProcessStreamAccess";
	private static IVPLMProcessStreamAccess StreamAccessItf = null;

	public static synchronized IVPLMProcessStreamAccess getProcessStreamAccessItf() throws Exception {

		if (null == StreamAccessItf) {
			try {
				// Assignment happens only after a successful cast, so a failed attempt stores
				// nothing and the next call tries again.
				StreamAccessItf = (IVPLMProcessStreamAccess) Class.forName(StreamAccessImpl).newInstance();
			}
			catch (Exception ex) {
				throw ex;
			}
		}

		return StreamAccessItf;
	}
}
