/*
 * Checks a CAD reference's usage against the types of its representation children. It returns KO
 * on the first bad pair, OK when none is found, and NA for any object that is not a DCXCADRef.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import matrix.db.Context;

public class DCXCADRuleMetadataRefCoherenceError extends DCXCADRuleMetadata {
	// Error infos
	private static String ErrorCode = "ERR_METADATA_REF_COHERENCE_ERROR";
	private static String ErrorMessage = "The reference have incoherent connexions";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * A 3DPart reference must not hold an assembly representation.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRef) {
			for (DCXCADRepRef Rep : ((DCXCADRef) businessObject).getChildren()) {
				// The usage test sits inside the loop, so a reference with no children returns OK
				// whatever its usage. A 3DPart with a single XCADAssemblyRepReference child among
				// several others still fails.
				if (((DCXCADRef) businessObject).getUsage().equals("3DPart") && Rep.getType().equals("XCADAssemblyRepReference")) {
					return ReturnCode.KO;
				}
			}
			return ReturnCode.OK;
		}
		return ReturnCode.NA;
	}

	/**
	 * @return the error code
	 */
	@Override
	public String getErrorCode() {
		return ErrorCode;
	}

	/**
	 * @return the severity
	 */
	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}

	/**
	 * @return the error message
	 */
	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}
}
