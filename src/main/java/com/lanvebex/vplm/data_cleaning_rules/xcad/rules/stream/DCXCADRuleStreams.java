package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import matrix.db.Context;

/**
 * Base class of the stream rules. They all share one error tag, and fix always returns NA, so
 * these rules only report.
 */
public abstract class DCXCADRuleStreams implements IDCXCADInternalRules {
	public static boolean StreamNull = true;

	protected DCXCADRuleStreams() {
	}

	/*
	 * Stream rules provide no automatic fix.
	 */
	@Override
	public ReturnCode fix(Context iContext, DCXCADObject businessObject) {
		return ReturnCode.NA;
	}

	/**
	 * @return the error tag shared by the stream rules
	 */
	@Override
	public String getErrorTag() {
		return "ERR_STREAMS_INTEGRITY";
	}

}
