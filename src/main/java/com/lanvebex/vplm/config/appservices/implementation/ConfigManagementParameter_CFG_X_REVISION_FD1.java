/*
 * Binds the CFG_X_REVISION_FD1 flag to the inherited lookup, which falls back to its default on
 * failure.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Value used as default revision value.
 * 
 *
 */
public class ConfigManagementParameter_CFG_X_REVISION_FD1 extends ConfigManagementParameterBase {
	
	public ConfigManagementParameter_CFG_X_REVISION_FD1 (){
		super();
		// Set here because the base getters return null while configFlag is null.
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_X_REVISION_FD1;
	}
}
