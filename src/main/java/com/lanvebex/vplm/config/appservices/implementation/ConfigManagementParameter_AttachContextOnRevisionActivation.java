package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Set if the context should be attached or not during Revision Activation
 * 
 *
 */
public class ConfigManagementParameter_AttachContextOnRevisionActivation extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_AttachContextOnRevisionActivation" returns the
	 * stored value, anything else the default.
	 */
	public ConfigManagementParameter_AttachContextOnRevisionActivation (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_AttachContextOnRevisionActivation;
	}
}
