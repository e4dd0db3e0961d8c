/*
 * Holds the outcome of one implement-link operation on an MBOM instance, which is the implementing
 * instance's PLMID, the implemented path and a status; the constructor sets all three once and the
 * getters only read them.
 */
package com.lanvebex.vplm.fctProcessNav.utility;

import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;

/** The outcome of an implement-link operation on an MBOM instance: the instance, the implemented path and the status. */
public class MBOMILOutputAndErrorInfo {
	public enum status {
		succeeded, invalidArg, noExistingScope, brokenExistingScope, noIL, multiCandidate, ILAlreadyExistingBroken,
		ILAlreadyExistingSolved, ILPathInvalid, updateEffectivityFail, any
	};

	private final String implementingInstancePLMID;
	private final PLMxEntityPath implementedInstancePathPLMID;
	private final status statusValue;

	/**
	 * Stores the arguments as given, with no null check, so a getter may return null; the path
	 * object is shared with the caller, not copied.
	 */
	public MBOMILOutputAndErrorInfo(String iImplementingInstancePLMID, PLMxEntityPath iImplementedInstancePath, status iStatus) {
		implementingInstancePLMID = iImplementingInstancePLMID;
		implementedInstancePathPLMID = iImplementedInstancePath;
		statusValue = iStatus;
	}

	public String getImplementingInstancePLMID() {
		return implementingInstancePLMID;
	}

	public PLMxEntityPath getImplementedInstancePathPLMID() {
		return implementedInstancePathPLMID;
	}

	public status getStatusValue() {
		return statusValue;
	}
}
