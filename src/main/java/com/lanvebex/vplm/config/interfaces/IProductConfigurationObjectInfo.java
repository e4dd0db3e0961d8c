package com.lanvebex.vplm.config.interfaces;

import com.lanvebex.vplm.config.util.ConfigMDD;

import java.util.List;

import matrix.db.Context;

/**
 * keyLogger is implicitly public static final and is shared by every implementing class.
 */
public interface IProductConfigurationObjectInfo extends ConfigMDD {
	
	/** LOGGER used to define specific logFile name */
	String keyLogger = "ProdConfInfoConfigWS";
	
	/**
     * get retrieve physical ids objects arround configuraton
     *
     * @param ctx
     * @param phyIdOfSelectedOptions
     * @return
     * @throws Exception
     */
    public List<String> getPhysicalIdsArroundSelectedOptions(Context ctx, String phyIdOfSelectedOptions) throws Exception;
	
}
