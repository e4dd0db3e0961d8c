package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * isDecouplingActivated and getDecouplingParamValue declare no checked exception; only the two
 * database reads throw Exception.
 */
public interface IConfigDecouplingActivation {
	
	/**
	 * is to check for active decoupling on connection type 
	 * changeManagement : whether if active  or inactive the control
	 * @param ctx
	 */
	public boolean isDecouplingActivated(Context ctx);
	
	/**
	 * Get the value of decoupling on connection type
	 * changeManagement : whether if active  or inactive the control
	 * @param ctx
	 */
	public String getDecouplingParamValue(Context ctx);

	/**
	 * Get the value of decoupling flag in database
	 * @param ctx
	 * @throws Exception
	 */
	public String getDecouplingActivationFlagInDatabase(Context ctx) throws Exception;
	 
	/**
	 * check if decoupling flag is properly initialized in dataBase
	 * @param ctx
	 * @throws Exception
	 * @return boolean
	 */
	public boolean isFlagExistingInDatabase(Context ctx) throws Exception;
}
