/*
 * Returns one shared IVPLMProcessAndWorkOrderAuth object, built by reflection from WorkOrderImpl
 * on the first successful call and cached in a static field under the class lock.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessAndWorkOrderAuth;

public class IVPLMProcessAndWorkOrderAuthProvider {

	private static final String WorkOrderImpl="com.lanvebex.platform.model.process.implementation.VPLMProcessAndWorkOrderAuth";

	private static IVPLMProcessAndWorkOrderAuth WorkOrderItf = null;

	public static synchronized IVPLMProcessAndWorkOrderAuth getWorkorderAuthoringItf() throws Exception {

		if (null == WorkOrderItf) {

			try {
				// If anything fails here, WorkOrderItf stays null and the exception propagates, so
				// the next call attempts creation again.
				WorkOrderItf = (IVPLMProcessAndWorkOrderAuth) Class.forName(WorkOrderImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return WorkOrderItf;
	}
}
