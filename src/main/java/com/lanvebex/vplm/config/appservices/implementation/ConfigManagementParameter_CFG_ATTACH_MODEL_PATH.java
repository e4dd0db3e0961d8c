package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Configurable parameter to include the path from the SubVPMCompositPart context as part of the attachement context.
 * 
 *
 */
public class ConfigManagementParameter_CFG_ATTACH_MODEL_PATH extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_ATTACH_MODEL_PATH" returns the stored value,
	 * anything else the default.
	 */
	public ConfigManagementParameter_CFG_ATTACH_MODEL_PATH (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_ATTACH_MODEL_PATH;
	}
}
