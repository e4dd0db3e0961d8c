/*
 * Checks that each rep reference's CAD file origin appears inside the CAD origin of the reference
 * above it, from either side of the link. A reference is tested against all of its children, and a
 * rep reference against all of its fathers. The first mismatch returns KO, and any other object
 * type returns NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

public class DCXCADRuleMetadataCADError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_CAD_ERROR";
	private static String ErrorMessage = "The CAD Origin attribute doesn't contains the value of XCADFileOrigin attribute";
	private static Severity ErrSeverity = Severity.Error;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}",object.getNavBus());

		if(object instanceof DCXCADRef)
		{
			for (DCXCADRepRef rep : ((DCXCADRef)object).getChildren()) {
					// This is a plain substring test: a CAD origin of "A,B" accepts a file origin
					// of "B", and an empty file origin always passes.
					if (!( ((DCXCADRef)object).getCADOrigin().contains(rep.getV_CADFileOrigin())))
						return ReturnCode.KO;
			}
			// A reference with no children gets here and passes.
			return ReturnCode.OK;
		}
		else if(object instanceof DCXCADRepRef)
		{
		for (DCXCADRef ref : ((DCXCADRepRef)object).getFathers()) {
				if (!( ref.getCADOrigin().contains(((DCXCADRepRef)object).getV_CADFileOrigin())))
					return ReturnCode.KO;
	
		}
		// A rep reference with no fathers also passes.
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
