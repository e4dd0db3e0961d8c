/*
 * Supplies one lazily built, cached instance each for the data collect plan and checklist
 * interfaces. Each instance is loaded by reflection from its class-name constant. The two
 * synchronized getters lock on the same class object, so at most one creation runs at a time.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectChecklist;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;

public class IVPLMDataCollectPlanProvider {

	private static final String dcplanimpl="com.lanvebex.vplm.implementation.VPLMDataCollectPlanImpl";
	private static final String dcchecklistimpl="com.lanvebex.vplm.implementation.VPLMDataCollectChecklistImpl";

	private static IVPLMDataCollectPlan dcplanitf = null;
	private static IVPLMDataCollectChecklist dcchecklistitf = null;

	public static synchronized IVPLMDataCollectPlan getDataCollectPlanItf() throws Exception {

		if (null == dcplanitf) {

			try {
				// On the first call this looks up the class by name and calls its no-argument
				// constructor; later calls skip this and return the stored object.
				dcplanitf = (IVPLMDataCollectPlan) Class.forName(dcplanimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return dcplanitf;
	}

	public static synchronized IVPLMDataCollectChecklist getDataCollectChecklistItf() throws Exception {

		if (null == dcchecklistitf) {

			try {
				// Any failure here propagates and leaves dcchecklistitf null, so a later call
				// makes a fresh attempt rather than returning a broken value.
				dcchecklistitf = (IVPLMDataCollectChecklist) Class.forName(dcchecklistimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return dcchecklistitf;
	}

}
