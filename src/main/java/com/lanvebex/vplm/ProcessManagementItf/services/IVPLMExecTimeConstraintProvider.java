/*
 * Gives access to two execution time constraint services, one for authoring and one for
 * navigation, each built by reflection from a fixed class name the first time it is requested. The
 * instances are then held in static fields and shared by all callers. Both methods synchronize on
 * the class, which keeps concurrent first calls from creating two instances.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMExecTimeConstraintAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMExecTimeConstraintNav;

public class IVPLMExecTimeConstraintProvider {

	private static final String authoringImpl="com.lanvebex.platform.model.process.implementation.VPLMExecTimeConstraintAuthoring";

	private static final String navImpl="com.lanvebex.vplm.ProcessManagement.VPLMExecTimeConstraintNav";
	
	private static IVPLMExecTimeConstraintAuthoring authoringItf = null;
	
	private static IVPLMExecTimeConstraintNav navItf = null;
	


	public static synchronized IVPLMExecTimeConstraintAuthoring getExecTimeConstraintAuthoringItf() throws Exception {

		if (null == authoringItf) {

			try {
				// The cast happens before the assignment, so a loaded class of the wrong type
				// throws and leaves authoringItf null.
				authoringItf = (IVPLMExecTimeConstraintAuthoring) Class.forName(authoringImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return authoringItf;
	}

	/**
	 * NAV : Load the Execution time constraint services
	 * @return IVPLMExecTimeConstraintNav
	 * @throws Exception
	 */
	public static synchronized IVPLMExecTimeConstraintNav getExecTimeConstraintNavItf() throws Exception {

		if (null == navItf) {

			try {
				// Construction runs only while navItf is null; an exception from forName or
				// newInstance reaches the caller and the next call retries.
				navItf = (IVPLMExecTimeConstraintNav) Class.forName(navImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return navItf;
	}
}
