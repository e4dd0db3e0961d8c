/*
 * Detects too many extensions by counting how often an extension name occurs in the interface
 * strings of an object and of its linked objects. For a reference it counts XCADExtension on the
 * reference itself and XCADRepExtension on each child. For a rep reference it counts
 * XCADRepExtension on itself and XCADExtension on each father. A second occurrence within any
 * single string returns KO at once. Otherwise the result is OK, and other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import java.util.ArrayList;

public class DCXCADRuleMetadataMultipleExtError extends DCXCADRuleMetadata {

	
	private static String ErrorCode = "ERR_METADATA_MULTIPLE_EXTENSIONS_ERROR";
	private static String ErrorMessage = "the data has too much extensions";
	private static Severity ErrSeverity = Severity.Error;


	
	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}", object.getNavBus());
		if(object instanceof DCXCADRef)
		{
			int fromIndexNav =0;
			boolean alreadyFoundNav = false;
			ArrayList<DCXCADRepRef> reps =((DCXCADRef) object).getChildren();
			
				// indexOf returns -1 when no further match exists, which ends the loop. The first
				// match only sets the flag, and the second returns KO.
				while ((fromIndexNav = (object.getInterface()).indexOf("XCADExtension",fromIndexNav)) != -1) {
					if (alreadyFoundNav) {
						return ReturnCode.KO;
		}

					alreadyFoundNav = true;
					// Stepping one past the match start keeps indexOf from finding the same
					// position again.
					fromIndexNav++;
				}
				// The index and flag are reset so that the reference's own count does not carry
				// into its first child.
				fromIndexNav =0;
				alreadyFoundNav = false;
				for(DCXCADRepRef  rep : reps)
				{
					
					// This is a substring match, so each child string is judged alone. For
					// example, "XCADRepExtension,XCADRepExtension" fails, while one occurrence in
					// each of several children passes.
					while ((fromIndexNav = rep.getInterface().indexOf("XCADRepExtension",fromIndexNav)) != -1) {
						if (alreadyFoundNav)
						{
							return ReturnCode.KO;
						}
						alreadyFoundNav = true;
						fromIndexNav++;
					}
					// each rep is checked on its own
					fromIndexNav =0;
					alreadyFoundNav = false;

		}
				return ReturnCode.OK;
			}


		else if (object instanceof DCXCADRepRef) {
			int fromIndexNav1 =0;
			boolean alreadyFoundNav1 = false;
			// This branch mirrors the reference branch with the two extension names swapped.
			ArrayList<DCXCADRef> fathers =((DCXCADRepRef) object).getFathers();
			
				while ((fromIndexNav1 = (object.getInterface()).indexOf("XCADRepExtension",fromIndexNav1)) != -1) {
					if (alreadyFoundNav1) {
						return ReturnCode.KO;
		}

					alreadyFoundNav1 = true;
					fromIndexNav1++;
				}
				// The index and flag are reset before the fathers are scanned, for the same reason
				// as in the reference branch.
				fromIndexNav1 =0;
				alreadyFoundNav1 = false;
				for(DCXCADRef  father : fathers)
				{
					
					// Each father's interface string must hold XCADExtension at most once.
					while ((fromIndexNav1 = father.getInterface().indexOf("XCADExtension",fromIndexNav1)) != -1) {
						if (alreadyFoundNav1)
						{
							return ReturnCode.KO;
						}
						alreadyFoundNav1 = true;
						fromIndexNav1++;
					}
					// each father is checked on its own
					fromIndexNav1 =0;
					alreadyFoundNav1 = false;

		}
				return ReturnCode.OK;
			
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
