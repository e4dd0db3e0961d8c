/*
 * Returns KO for a reference with no child rep references unless its interface string contains
 * XCADEmbedded. Other references return OK, and other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;

public class DCXCADRuleMetadataNoRepInstanceError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_NO_REPINSTANCE_ERROR";
	private static String ErrorMessage = "the data has no rep instance";
	private static Severity ErrSeverity = Severity.Error;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		 if (object instanceof DCXCADRef)
			{
		// An embedded reference passes even with zero children, since a size below one means the
		// list is empty.
		if(((DCXCADRef)object).getChildren().size() < 1 && !(object.getInterface()).contains("XCADEmbedded"))
		{
			// The logged size is always 0 on this path.
			_xlog.debug(Integer.toString(((DCXCADRef)object).getChildren().size())); 
			return ReturnCode.KO;
		}
		else {
			return ReturnCode.OK;
		}	
		}
		
		 else
		 {
			 return ReturnCode.NA;
		 }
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
