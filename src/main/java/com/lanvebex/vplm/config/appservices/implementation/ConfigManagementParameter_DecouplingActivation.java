/*
 * Reports the decoupling activation value through ConfigServicesToolbox, overriding the name,
 * value and default lookups, so configFlag stays null.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;

import matrix.db.Context;

/**
 * Parameter to set Decoupling activation status, can have "DisableDecoupling" or "EnableDecoupling".
 * 
 *
 */
public class ConfigManagementParameter_DecouplingActivation extends ConfigManagementParameterBase {
	
	@Override
	protected String getName() {
		// The param passed to getValue(Context, String) must equal this exact string, or the
		// default is returned.
		return "ConfigManagementParameter_DecouplingActivation" ;
	}


	@Override
	protected String getValue(Context context) throws Exception {
		return ConfigServicesToolbox.getDecouplingParam().getDecouplingParamValue(context);
	}
	
	@Override
	protected String getDefaultValue (){
		// Also returned when the decoupling lookup throws.
		return "EnableDecoupling";
	}

}
