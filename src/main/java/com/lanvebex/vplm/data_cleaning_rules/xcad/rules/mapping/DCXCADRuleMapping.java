package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import matrix.db.Context;

/**
 * Base class to handle a XCad Rule
 * 
 
 */
public abstract class DCXCADRuleMapping implements IDCXCADInternalRules {

	protected DCXCADRuleMapping() {
		super();
	}


	/**
	 * By default a rule has no correction. It leaves the object untouched and reports NA.
	 */
	@Override
	public ReturnCode fix(Context iContext, DCXCADObject object) {

		return ReturnCode.NA;
	}

	/**
	 * 
	 * @return The error Tag of this kind of error
	 */
	@Override
	public String getErrorTag() {
		// Every mapping rule inherits this tag and is told apart by its error code.
		return "ERR_MAPPINGTABLE_INTEGRITY";
	}




}
