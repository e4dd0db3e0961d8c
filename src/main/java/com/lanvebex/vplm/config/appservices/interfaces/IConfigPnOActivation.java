package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   Defines an interface to check the PnO checks activation in configuration.
 */
public interface IConfigPnOActivation{
	
	/**
	 * This method declares no checked exception, so implementations must handle database failures
	 * themselves instead of throwing.
	 */
	public boolean isNoPnOChecksActivated(Context context) ;

	public String getPnOParamValue(Context context);
	
	public String getNoPnOChecksActivationFlagInDatabase (Context ctx) throws Exception;
	
	 /**
     * Return true if a flag CCB00000000001(CFG_DisablePnO) is found in the database 
     * 
     * @param Context
     * @return true 1 or 0 are
     */
    public boolean isFlagExistingInDatabase(Context context) throws Exception; 
}
