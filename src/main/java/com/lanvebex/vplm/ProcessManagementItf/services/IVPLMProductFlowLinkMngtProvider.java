/*
 * Lazily builds by reflection the product flow link management object named in MngImpl. It keeps
 * the object in a static field and returns that same instance on each call.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProductFlowLinkMngt;

public class IVPLMProductFlowLinkMngtProvider {

	private static final String MngImpl = "com.lanvebex.platform.model.process.implementation.VPLMProductFlowLinkMngt";
	private static IVPLMProductFlowLinkMngt MngItf = null;

	public static synchronized IVPLMProductFlowLinkMngt getVPLMProductFlowLinkMngtItf() throws Exception {

		if (null == MngItf) {
			try {
				// Runs only while MngItf is null; exceptions from loading, construction or the
				// cast go straight to the caller.
				MngItf = (IVPLMProductFlowLinkMngt) Class.forName(MngImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return MngItf;
	}

}
