/*
 * Base for the metadata check rules. Subclasses inherit one shared error tag and a fix that
 * changes nothing and returns NA, so these rules only check.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

public abstract class DCXCADRuleMetadata implements IDCXCADInternalRules {

	@Override
	public String getErrorTag()
	{
		return "ERR_METADATA_INTEGRITY";
	}

	protected DCXCADRuleMetadata() {}
	@Override
	public ReturnCode fix(matrix.db.Context ctx, DCXCADObject object) {
		// Returns NA without touching the data or using the context.
		return ReturnCode.NA;
	}
}
