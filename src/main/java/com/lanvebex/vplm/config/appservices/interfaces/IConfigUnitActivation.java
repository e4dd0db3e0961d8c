package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   Defines an interface to check if the Unit management is activated in configuration.
 */
public interface IConfigUnitActivation{
	public static final String _ExpressionName = "CFG_Parameter_Unit";               
 	/**
 	 * The text that marks unit management as enabled. isUnitActivated declares no checked
 	 * exception, so implementations must handle database failures themselves.
 	 */
 	public static final String _UnitActivated ="Enabled";
 	
	/**
	 * Return the status of Unit Filtering activation flag stored in the database as a boolean.
	 * 
	 * @param Context
	 * @return true for enabled 
	 */
	boolean isUnitActivated(Context context);

	/**
	 * Return the status of activation flag stored in the database as a string:
	 * 
	 * @param Context
	 */
	 String getUnitActivationFlagInDatabase(Context context) throws Exception;

	 
	 /**
     * Return true a firm flag exists in the database 
     * 
     * @param Context
     * @return true Filtering of unit is activated for a flag 1 and null value otherwise
     */
    public boolean isFlagExistingInDatabase(Context context) throws Exception;
}
