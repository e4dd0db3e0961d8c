/*
 * Gives callers one shared IVPLMResourceParameterPlan. It is loaded by reflection from
 * rscparamplanimpl the first time it is requested and cached thereafter under the class lock.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlan;

public class IVPLMResourceParameterPlanProvider {

	private static final String rscparamplanimpl="com.lanvebex.vplm.implementation.VPLMResourceParameterPlanImpl";

	private static IVPLMResourceParameterPlan rscparamplanitf = null;

	public static synchronized IVPLMResourceParameterPlan getResourceParameterPlanItf() throws Exception {

		if (null == rscparamplanitf) {

			try {
				// If the class cannot be found or constructed, the exception propagates and the
				// field stays null for the next call.
				rscparamplanitf = (IVPLMResourceParameterPlan) Class.forName(rscparamplanimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return rscparamplanitf;
	}

}
