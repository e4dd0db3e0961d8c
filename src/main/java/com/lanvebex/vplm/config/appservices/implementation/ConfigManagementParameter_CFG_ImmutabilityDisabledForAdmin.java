package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Allows administrators to freeze, consider, unfreeze items from API
 * </p>
 * Function of the logic introduced by CC/ED Immutability Checks.
 */
public class ConfigManagementParameter_CFG_ImmutabilityDisabledForAdmin extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_ImmutabilityDisabledForAdmin" returns the stored
	 * value, and anything else or a failed lookup gets the default.
	 */
	public ConfigManagementParameter_CFG_ImmutabilityDisabledForAdmin (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabledForAdmin;
	}
}
