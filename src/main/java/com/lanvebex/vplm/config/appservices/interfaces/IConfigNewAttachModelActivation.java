package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   Defines an interface to check if the new attach Model activation in configuration.
 */
public interface IConfigNewAttachModelActivation{
	public static final String ExpressionName = "CFG_BLOCK_PROMOTE_REVISE";               
	
	/**
	 * The flag in text form. Compare stored text against these with equals; the spellings match
	 * Boolean.parseBoolean.
	 */
	public static final String NewAttachModelActivated = "true";
	public static final String NewAttachModelDeactivated = "false";
	/**
	 * Return the status of New Attach Model activation flag stored in the database as a boolean 
	 * @param Context
	 * @return true if attach model are activated from a flag at ZERO
	 */
 	boolean isNewAttachModelActivated(Context context) throws Exception;
}
