/*
 * Holds the diagnosis of one implement link, set once in the constructor. The implementing
 * instance PLMID and the status can be read back, and the implemented path and the output are only
 * stored.
 */
package com.lanvebex.vplm.fctProcessNav.utility;

import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;

/** What a scope-link operation did to an existing implement link of an MBOM instance, and its outcome. */
public class MBOMILImpactDiagnosis {
	public enum impactStatus {
		reroute, deleted, trimmed, failed
	};

	private final String implementingInstancePLMID;
	private final PLMxEntityPath implementedInstancePath;
	private final impactStatus status;
	/**
	 * Output and error details for the operation on this link.
	 */
	private final MBOMILOutputAndErrorInfo output;

	public MBOMILImpactDiagnosis(String iImplementingInstancePLMID, PLMxEntityPath iImplementedInstancePath, impactStatus iStatus,
			MBOMILOutputAndErrorInfo iOutput) {
		implementingInstancePLMID = iImplementingInstancePLMID;
		implementedInstancePath = iImplementedInstancePath;
		status = iStatus;
		output = iOutput;
	}

	public String getImplementingInstancePLMID() {
		return implementingInstancePLMID;
	}

	public impactStatus getImpactStatusValue() {
		return status;
	}
}
