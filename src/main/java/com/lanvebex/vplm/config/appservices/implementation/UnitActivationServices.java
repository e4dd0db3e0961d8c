package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigUnitActivation;

import matrix.db.Context;

/**
 * Services related to units activation
 */
public class UnitActivationServices implements IConfigUnitActivation {
	private static final String _UnitDeactivated = "Disabled";
	private static final String _envVarName = "CGE_ActivateUnit";
	private final static String strTraceKey = "ConfigurationParameter";

	/**
	 * Unit will be activated either if the database flag is enabled or if the
	 * environment variable is set
	 */
	public boolean isUnitActivated(Context ctx) {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			ConfigTrace.Trace(strTraceKey, "retrieving unit activation thx to expression");
			// Only the exact value "Enabled" activates. The database is read even when the
			// environment variable alone would activate.
			boolean unitExpressionActivation = "Enabled".equals(getUnitActivationFlagInDatabase(ctx));
			ConfigTrace.Trace(strTraceKey, "Unit value after Expression check [" + unitExpressionActivation + "]");
			// Presence is enough here: any value, even "Disabled" or empty, activates units. This
			// variable can never deactivate a database "Enabled".
			boolean unitEnvActivation = System.getenv(_envVarName) != null;
			ConfigTrace.Trace(strTraceKey, "Unit value after env. check [" + unitEnvActivation + "]");
			return unitEnvActivation || unitExpressionActivation;
		}
	}

	/**
	 * Check if the flag unit is present or not in database
	 */
	public boolean isFlagExistingInDatabase(Context ctx) {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			// This uses the same flag name as getUnitActivationFlagInDatabase, so both must change
			// together.
			return ConfigActivationServiceUtil.isFlagExistingInDatabase(ctx, "CFG_Parameter_Unit");
		}
	}

	/**
	 * provide the value of the flag "CFG_Parameter_Unit" present in the database
	 */
	public String getUnitActivationFlagInDatabase(Context ctx) {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			return ConfigActivationServiceUtil.getActivationFlagInDatabase(ctx, "CFG_Parameter_Unit", "Enabled",
					_UnitDeactivated);
		}
	}

}
