/*
 * Gives the CFG_DisablePnO flag through three read paths. isNoPnOChecksActivated uses
 * getPnOParamValue, so a runtime override can hide the database value. The two database methods
 * call the shared utility directly and skip the overrides. Each traced method opens a ConfigTrace
 * under one key and closes it through try-with-resources, even when it returns early.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigPnOActivation;

import matrix.db.Context;

/**
 * P&O checks are disabled when the flag CFG_DisablePnO is "1": the system property or environment
 * variable of that name first, else the database expression of that name.
 */
public class PnOActivationServices implements IConfigPnOActivation {
	private static final String strTraceKey = "ConfigurationParameter";
	private static final String _ExpressionName = "CFG_DisablePnO";
	private static final String _NoPnOChecksActivated = "1";
	private static final String _NoPnOChecksDeactivated = "0";

	public boolean isNoPnOChecksActivated(Context context) {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			// Calling equals on the constant keeps a null value from throwing. Null, "0" or any
			// other value gives false.
			boolean activated = _NoPnOChecksActivated.equals(getPnOParamValue(context));
			trace.trace("No P&O checks activated : " + activated);
			return activated;
		}
	}

	public String getPnOParamValue(Context context) {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			String sVal = System.getProperty(_ExpressionName); // we check props first
			// An empty property counts as unset, so the environment variable is read next. A
			// non-empty property wins even when it is "0".
			if (ConfigActivationServiceUtil.isNullOrEmpty(sVal)) {
				sVal = System.getenv(_ExpressionName);
			}
			// A non-empty override is returned as it is and the database is not read.
			if (!ConfigActivationServiceUtil.isNullOrEmpty(sVal)) {
				trace.trace("Property '" + _ExpressionName + "' is set to : " + sVal);
				return sVal;
			}
			// Reached only when both the property and the environment variable are null or empty.
			return ConfigActivationServiceUtil.getActivationFlagInDatabase(context, _ExpressionName, _NoPnOChecksActivated,
					_NoPnOChecksDeactivated);
		}
	}

	/**
	 * Reads the database value without the property or environment override, so it can differ from
	 * getPnOParamValue.
	 */
	public String getNoPnOChecksActivationFlagInDatabase(Context ctx) throws Exception {
		return ConfigActivationServiceUtil.getActivationFlagInDatabase(ctx, _ExpressionName, _NoPnOChecksActivated,
				_NoPnOChecksDeactivated);
	}

	public boolean isFlagExistingInDatabase(Context context) throws Exception {
		return ConfigActivationServiceUtil.isFlagExistingInDatabase(context, _ExpressionName);
	}
}
