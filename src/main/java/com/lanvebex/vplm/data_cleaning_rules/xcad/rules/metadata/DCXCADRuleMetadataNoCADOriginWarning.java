/*
 * Warns when a reference has no CAD origin, meaning null or empty. A reference is judged on its
 * own. A rep reference fails if any of its fathers lacks one and passes when it has no fathers.
 * Other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

public class DCXCADRuleMetadataNoCADOriginWarning extends DCXCADRuleMetadata {

	private static String ErrorCode = "WARNING_METADATA_NO_CADORIGIN_ERROR";
	private static String ErrorMessage = "The reference has CADOrigin null";
	private static Severity ErrSeverity = Severity.Warning;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		if (object instanceof DCXCADRef) {
			// Null is tested before isEmpty so the second call never runs on null.
			if ((((DCXCADRef) object).getCADOrigin() == null) || ((DCXCADRef) object).getCADOrigin().isEmpty())
				return ReturnCode.KO;
			else
				return ReturnCode.OK;
		}
		else if (object instanceof DCXCADRepRef) {
			for (DCXCADRef rep : ((DCXCADRepRef) object).getFathers()) {

				// The equality test with the empty literal matches the isEmpty test above. The
				// loop variable holds a father reference, and the first failing father returns KO.
				if ((rep.getCADOrigin() == null) || rep.getCADOrigin().equals(""))
					return ReturnCode.KO;
			
				
		}
			return ReturnCode.OK;
	}
			else
				return ReturnCode.NA;
	}
	@Override
	public String getErrorCode() {
		return ErrorCode;
	}

	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}

	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}
}
