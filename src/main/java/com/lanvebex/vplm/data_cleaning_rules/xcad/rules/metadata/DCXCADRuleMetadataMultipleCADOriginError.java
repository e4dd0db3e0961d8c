/*
 * Returns KO for a reference whose usage is exactly 3DPart and whose CAD origin holds a comma,
 * which is taken to mean several values. Other references return OK, and other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;

public class DCXCADRuleMetadataMultipleCADOriginError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_MULTIPLE_CADORIGIN_ERROR";
	private static String ErrorMessage = "The reference is a 3DPart and CADOrigin is multivaluated";
	private static Severity ErrSeverity = Severity.Error;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		if(object instanceof DCXCADRef)
		{
			// For example, usage 3DPart with origin "A,B" fails while "A" passes, and any origin
			// passes under another usage. The usage is compared case-sensitively.
			if (((DCXCADRef)object).getUsage().equals("3DPart") && ((DCXCADRef)object).getCADOrigin().contains(","))
			{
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
