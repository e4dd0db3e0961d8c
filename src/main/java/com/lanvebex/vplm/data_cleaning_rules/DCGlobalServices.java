/*
 * Reads a run parameter from the data checker's table, looking it up under '-' plus the name.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.matrixone.vplm.dataChecker.VPMDataChecker;

public abstract class DCGlobalServices {

	public static String readStringParameter(String parameter) {
		return (String) VPMDataChecker.getHashtabParameters().get("-"+parameter);
	}
}
