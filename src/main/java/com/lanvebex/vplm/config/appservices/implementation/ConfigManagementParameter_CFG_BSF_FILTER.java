package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Parameter value used to filter the max depth on the unloading of XEEs in the Vault Central.
 * 
 *
 */
public class ConfigManagementParameter_CFG_BSF_FILTER extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_BSF_FILTER" returns the stored value, anything else
	 * the default.
	 */
	public ConfigManagementParameter_CFG_BSF_FILTER (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_BSF_FILTER;
	}
}
