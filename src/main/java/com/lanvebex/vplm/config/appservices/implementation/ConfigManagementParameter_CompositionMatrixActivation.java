/*
 * Reports the Composition Matrix activation status through ConfigServicesToolbox, overriding the
 * name, value and default lookups, so configFlag stays null and is never read.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;

import matrix.db.Context;

/**
 * Parameter to set Composition Matrix Activation status, can have values "NoCompositionMatrix","CompositionMatrixStaticOnly", "CompositionMatrixDynamicOnly" or "CompositionMatrixStaticOrDynamic"
 * 
 *
 */
public class ConfigManagementParameter_CompositionMatrixActivation extends ConfigManagementParameterBase {

	@Override
	protected String getName() {
		// The base getValue(Context, String) accepts only a param equal to this exact string; any
		// other value returns the default.
		return "ConfigManagementParameter_CompositionMatrixActivation";
	}

	@Override
	protected String getValue(Context context) throws Exception {
		return ConfigServicesToolbox.getCompositionMatrixActivationParam()
				.getCompositionMatrixActivationStatus(context).getValue();
	}

	@Override
	protected String getDefaultValue() {
		// Returned when the param mismatches or the status lookup throws.
		return "NoCompositionMatrix";
	}
}
