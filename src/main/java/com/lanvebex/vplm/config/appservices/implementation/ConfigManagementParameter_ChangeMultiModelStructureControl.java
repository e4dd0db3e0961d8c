package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Activates the use of "Multiple model per product support" global feature.
 * 
 *
 */
public class ConfigManagementParameter_ChangeMultiModelStructureControl extends ConfigManagementParameterBase {
	
	public ConfigManagementParameter_ChangeMultiModelStructureControl (){
		super();
		// Binds to this flag; only paramValue "ChangeMultiModelStructureControl" returns the
		// stored value, anything else the default.
		configFlag = IConfigFlagManager.ConfigFlagEnum.ChangeMultiModelStructureControl;
	}
}
