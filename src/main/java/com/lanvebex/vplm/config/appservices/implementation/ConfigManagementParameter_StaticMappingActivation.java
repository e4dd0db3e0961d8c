/*
 * Reports the Static Mapping activation status through ConfigServicesToolbox, overriding the name,
 * value and default lookups, so configFlag stays null and is never read.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;

import matrix.db.Context;

/**
 * Parameter to set Static Mapping Activation status, can have values "NoStaticMapping" or "FBDStaticMappingOnly"
 * 
 *
 */
public class ConfigManagementParameter_StaticMappingActivation extends ConfigManagementParameterBase {

	@Override
	protected String getName() {
		// The base getValue(Context, String) accepts only a param equal to this exact string;
		// otherwise it returns the default.
		return "ConfigManagementParameter_StaticMappingActivation";
	}

	@Override
	protected String getValue(Context context) throws Exception {
		return ConfigServicesToolbox.getStaticMappingActivationParam()
				.getStaticMappingActivationStatus(context).getValue();
	}

	@Override
	protected String getDefaultValue() {
		// Also returned when the status lookup throws.
		return "NoStaticMapping";
	}

}
