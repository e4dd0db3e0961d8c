package com.lanvebex.vplm.fctProcessNav.utility;

import java.util.List;

/** The outcome of a scope-link operation: its status and the impacts on the implement links below. */
public class MBOMSLOutputInfo {
	public enum errorStatus {
		ok, invalidArg, noExistingScope, SLAlreadyExistingBroken, SLAlreadyExistingSolved, any
	};

	private final List<MBOMILImpactDiagnosis> impactDiagnoses;
	private final errorStatus errorStatusValue;

	public MBOMSLOutputInfo(List<MBOMILImpactDiagnosis> iImpactDiagnoses, errorStatus iStatus) {
		impactDiagnoses = iImpactDiagnoses;
		errorStatusValue = iStatus;
	}

	public errorStatus getErrorStatusValue() {
		return errorStatusValue;
	}
}
