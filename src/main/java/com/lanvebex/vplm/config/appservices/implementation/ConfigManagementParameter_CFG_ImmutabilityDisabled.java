package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Allows to freeze, consider, unfreeze items from API and UI
 * </p>
 * Function of the logic introduced by CC/ED Immutability Checks.
 */
public class ConfigManagementParameter_CFG_ImmutabilityDisabled extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_ImmutabilityDisabled" returns the stored value, and
	 * anything else gets the default.
	 */
	public ConfigManagementParameter_CFG_ImmutabilityDisabled (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabled;
	}
}
