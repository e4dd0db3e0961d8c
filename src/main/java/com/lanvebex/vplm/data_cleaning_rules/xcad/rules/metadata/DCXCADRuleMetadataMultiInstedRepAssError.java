/*
 * Returns KO for a rep reference with more than one father, OK for zero or one, and NA for any
 * other object. Any rep reference type is counted, not only assembly ones, and it reports the same
 * error code as the multi-instantiable assembly rule.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

public class DCXCADRuleMetadataMultiInstedRepAssError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_MULTIINSTANTIABLE_ASSEMBLYREPREF_ERROR";
	private static String ErrorMessage = "The XCADAssembly Rep Ref has more than one connection";
	private static Severity ErrSeverity = Severity.Error;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		if(object instanceof DCXCADRepRef )
		{
			// Two fathers is the smallest count that fails, and a rep with no fathers passes.
			if( ((DCXCADRepRef)object).getFathers().size()> 1)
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
