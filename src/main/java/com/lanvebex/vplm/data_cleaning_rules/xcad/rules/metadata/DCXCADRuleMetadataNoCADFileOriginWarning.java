/*
 * Warns when a rep reference has no CAD file origin, meaning null or empty. A rep reference is
 * checked on its own. A reference fails if any of its children lacks one and passes when it has no
 * children. Other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

public class DCXCADRuleMetadataNoCADFileOriginWarning extends DCXCADRuleMetadata {

	private static String ErrorCode = "WARNING_METADATA_NO_CADFILEORIGIN_ERROR";
	private static String ErrorMessage = "The repreference has CADFileOrigin null";
	private static Severity ErrSeverity = Severity.Warning;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		if (object instanceof DCXCADRepRef) {
			// Null is tested first so that isEmpty never runs on null. A string of spaces is not
			// empty and passes.
			if ((((DCXCADRepRef) object).getV_CADFileOrigin() == null) || ((DCXCADRepRef) object).getV_CADFileOrigin().isEmpty())
				return ReturnCode.KO;
			else
				return ReturnCode.OK;
		}
		else if (object instanceof DCXCADRef) {
			for (DCXCADRepRef rep : ((DCXCADRef) object).getChildren()) {

				// The first child without an origin ends the loop with KO, so the remaining
				// children are not examined.
				if ((rep.getV_CADFileOrigin() == null) || rep.getV_CADFileOrigin().isEmpty())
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
