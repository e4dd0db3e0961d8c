/*
 * Lazily creates and caches two service objects by reflection, each from its own class-name
 * constant: one behind IVPLMDataCollectPlanCnx and one behind IVPLMDataCollectPlanRowLinkMngt.
 * Both getters are static synchronized, so they share the class lock and a caller of one waits
 * while the other runs.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlanCnx;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlanRowLinkMngt;

public class IVPLMDataCollectPlanCnxProvider {

	private static final String howtocnximpl="com.lanvebex.vplm.implementation.VPLMSpecifyHowToCnx";
	private static final String DCPRLinkMngtImpl="com.lanvebex.platform.model.process.implementation.VPLMDataCollectPlanRowLinkMngt";

	private static IVPLMDataCollectPlanCnx howtocnxitf = null;
	private static IVPLMDataCollectPlanRowLinkMngt DCPRLinkMngtItf = null;

	public static synchronized IVPLMDataCollectPlanCnx getSpecifyHowToCnx() throws Exception {

		if (null == howtocnxitf) {

			try {
				// The field is assigned only after instantiation and cast both succeed, so a
				// failure leaves it null and the next call tries again.
				howtocnxitf = (IVPLMDataCollectPlanCnx) Class.forName(howtocnximpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return howtocnxitf;
	}

	public static synchronized IVPLMDataCollectPlanRowLinkMngt getIVPLMDataCollectPlanRowLinkMngt() throws Exception {

		if (null == DCPRLinkMngtItf) {

			try {
				// A class that loads but does not implement IVPLMDataCollectPlanRowLinkMngt fails
				// here with a ClassCastException, which the catch passes on unchanged.
				DCPRLinkMngtItf = (IVPLMDataCollectPlanRowLinkMngt) Class.forName(DCPRLinkMngtImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return DCPRLinkMngtItf;
	}

	
}
