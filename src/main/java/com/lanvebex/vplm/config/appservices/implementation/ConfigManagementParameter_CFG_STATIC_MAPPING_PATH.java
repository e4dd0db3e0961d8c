package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Configurable parameter to build the list of items to check for the StaticMapping. Only the items from these paths will be checked.
 * 
 *
 */
public class ConfigManagementParameter_CFG_STATIC_MAPPING_PATH extends ConfigManagementParameterBase {
	
	public ConfigManagementParameter_CFG_STATIC_MAPPING_PATH (){
		super();
		// Binds to this flag; only paramValue "CFG_STATIC_MAPPING_PATH" returns the stored value,
		// and anything else gets the default.
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_STATIC_MAPPING_PATH;
	}
}
