/*
 * Flags a reference when one of its child rep references is an XCADAssemblyRepReference whose IOI
 * flag is false, unless MdConstants forces rep composition for that type. Only references are
 * checked. Other objects return NA, and a reference without such a child returns OK.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.platform.model.util.MdConstants;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

public class DCXCADRuleMetadataMultiInstRepAssError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_MULTIINSTANTIABLE_ASSEMBLYREPREF_ERROR";
	private static String ErrorMessage = "The isOnceInstantiable attribute of the XCAD Assembly Rep Reference is false";
	private static Severity ErrSeverity = Severity.Error;

	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {

		_xlog.debug("Check the Object {}", object.getNavBus());

		if (object instanceof DCXCADRef)
		{
			for (DCXCADRepRef rep : ((DCXCADRef) object).getChildren()) {
				// All three conditions must hold for KO. The type test is exact and
				// case-sensitive, so the forced-composition check only matters for that one type
				// name.
				if (rep.getIOI()==false&&rep.getType().equals("XCADAssemblyRepReference")&&!MdConstants.forceRepCompositionForType(rep.getType()))
				{
				// The log line names the parent reference being checked, not the failing rep, and
				// returns at the first match.
				_xlog.info(
						"Error detected {} " + ErrorCode + " " + ErrorMessage + " ",
						object.getNavBus());
				return ReturnCode.KO;
		}
			}
			return ReturnCode.OK;
	} else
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
