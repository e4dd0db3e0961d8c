package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * Define an interface to get the optimization "Save hidden Data" parameter in configuration.
 */
public interface IConfigHiddenDataValue{
	
	/**
	 * Parameter name used by this interface. The getter returns its setting as the string "true"
	 * or "false", not as a boolean.
	 */
	public static final String ExpressionName = "CFG_ConfigurationHiddenDataValue";       

	/** getConfigHiddenDataValue
	 * Return "true" or "false"
	 */
	public String getConfigHiddenDataValue (Context _context) throws Exception;
}
