package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Protects Frozen/Considered Configured Context (CC) and Frozen/Considered Exposed Definition (ED) and their Frozen descendants: 
 * cannot have new children added to them.
 */
public class ConfigManagementParameter_CFG_ConfiguredEntityImmutabilityChecks extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_ConfiguredEntityImmutabilityChecks" returns the
	 * stored value, and any other request or failed lookup gets the default.
	 */
	public ConfigManagementParameter_CFG_ConfiguredEntityImmutabilityChecks (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_ConfiguredEntityImmutabilityChecks;
	}
}
