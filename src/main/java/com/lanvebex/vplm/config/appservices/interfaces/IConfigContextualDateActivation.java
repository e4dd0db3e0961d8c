package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * isContextualDateActivated declares no checked exception, unlike the two database reads, so
 * callers need no handler for it.
 */
public interface IConfigContextualDateActivation {
	
	/**
	 * Check whether contextual date is activated
	 * @param ctx
	 */
	public boolean isContextualDateActivated(Context ctx);

	/**
	 * Get the value of ContextualDateActivation flag in database
	 * @param ctx
	 * @throws Exception
	 */
	public String getContextualDateActivationFlagInDatabase(Context ctx) throws Exception;
	 
	/**
	 * check if ContextualDateActivation flag is properly initialized in dataBase
	 * @param ctx
	 * @throws Exception
	 * @return boolean
	 */
	public boolean isFlagExistingInDatabase(Context ctx) throws Exception;
	
}
