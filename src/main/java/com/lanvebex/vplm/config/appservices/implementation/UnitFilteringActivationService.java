package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigUnitFilteringActivation;

import matrix.db.Context;

/**
 * Basic implementation of IConfigUnitFilteringActivation class. Unit filtering
 * is activated unless the runtime anti-flag CGE_DeactivateUnitFiltering is set
 */
public class UnitFilteringActivationService implements IConfigUnitFilteringActivation {

	private final static String strTraceKey = "ConfigurationParameter";
	private final static String envVarName = "CGE_ActivateUnitFiltering";

	@Override
	public UnitFilteringStatus getUnitFilteringActivationStatus(Context ctx) throws Exception {
		// Filtering is on unless CGE_DeactivateUnitFiltering exists in the environment. Its value
		// is ignored, even when empty, and neither ctx nor the database is consulted.
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			// as long as there is no runtime anti-flag, unit filtering is activated by default
			if (System.getenv("CGE_DeactivateUnitFiltering") == null)
				return UnitFilteringStatus.UNIT_FILTERING_ACTIVATED;
			else
			{
				trace.trace("Unit is deactivated because of runtime anti-flag");
				return UnitFilteringStatus.NO_UNIT_ACTIVATION;
			}
		}
	}
}
