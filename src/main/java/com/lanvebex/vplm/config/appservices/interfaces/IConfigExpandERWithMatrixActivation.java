package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * The status comes back as a String, not a boolean; this interface does not define which values it
 * can take.
 */
public interface IConfigExpandERWithMatrixActivation {	
	
	/**
	 * Get the ExpandERWithMatrix activation status
	 * @param ctx
	 * @throws Exception
	 */
	public String getExpandERWithMatrixActivationStatus(Context ctx) throws Exception;
	
	
	/**
	 * Get the value of ExpandERWithMatrixActivation flag in database
	 * @param ctx
	 * @throws Exception
	 */
	public String getExpandERWithMatrixActivationFlagInDatabase(Context ctx)throws Exception;

	 
    /**
     * check if isFlagExistingInDatabase flag is properly initialized in dataBase
     * @param ctx
     * @throws Exception
     * @return boolean
     */
     public boolean isFlagExistingInDatabase(Context ctx)throws Exception;

}
