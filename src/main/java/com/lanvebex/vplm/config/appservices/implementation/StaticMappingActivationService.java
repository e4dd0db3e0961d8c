/*
 * Works out whether static mapping is active and can switch it on or off in the database. A JVM
 * system property is read first, then an environment variable of the same name, and only when both
 * are null or empty are two database flags read through ConfigActivationServiceUtil.
 * isStaticMappingEnabled reduces that three-valued status to a boolean. setStaticMappingEnabled
 * writes the StaticMappingActivation expression through setMQLExpression, which chooses between
 * adding and modifying it.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigStaticMappingActivation;

import matrix.db.Context;

/**
 * Implementation of IConfigStaticMappingActivation class. This implementation
 * is based on the availability of MQL expression "StaticMappingActivation"
 */
public class StaticMappingActivationService implements IConfigStaticMappingActivation {

	/**
	 * Shared by every trace call in this class, so all its output goes under one key.
	 */
	private final static String strTraceKey = "ConfigurationParameter";

	@Override
	public StaticMappingStatus getStaticMappingActivationStatus(Context ctx) throws Exception {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			// Default kept when neither the runtime setting nor the database decides, e.g. V5 flag
			// NO_STATIC_MAPPING_IN_DATABASE with CGE flag NO_STATIC_MAPPING_ACTIVATION_FLAG leaves
			// this value.
			StaticMappingStatus returnValue = StaticMappingStatus.NO_STATIC_MAPPING_ACTIVATION_FLAG;
			// The system property takes precedence over the environment variable, which is only
			// read when the property is null or empty.
			String cge_activate_sm = System.getProperty("CGE_ActivateStaticMapping");
			if (ConfigActivationServiceUtil.isNullOrEmpty(cge_activate_sm)) {
				// environment variable test
				cge_activate_sm = System.getenv("CGE_ActivateStaticMapping");
			}
			if (!ConfigActivationServiceUtil.isNullOrEmpty(cge_activate_sm)) {
				trace.trace("Property 'CGE_ActivateStaticMapping' is set to : " + cge_activate_sm);
				// Any other non-empty value, such as "Yes", counts as no static mapping rather
				// than as an unset flag.
				boolean bActivated = "AtLeastOneStaticMapping".equals(cge_activate_sm) || "AtLeastOneStaticMapping_CGE".equals(cge_activate_sm);
				returnValue = (bActivated) ? StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING
						: StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE;
				trace.traceFormat("The system property says there is %s static mapping", bActivated ? "at least one" : "no");
			} else {
				// database check
				ConfigActivationServiceUtil util = new ConfigActivationServiceUtil();

				// first search the static mapping presence flag
				StaticMappingStatus resultForV5Service = (StaticMappingStatus) util.getActivationFlagInDatabaseEnum(ctx, "StaticMappingActivation", "AtLeastOneStaticMapping",
						StaticMappingStatus.NO_STATIC_MAPPING_ACTIVATION_FLAG, StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE, StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING);

				// then search the CGE static mapping presence flag
				StaticMappingStatus resultForCgeParam = (StaticMappingStatus) util.getActivationFlagInDatabaseEnum(ctx, "StaticMappingActivation", "AtLeastOneStaticMapping_CGE",
						StaticMappingStatus.NO_STATIC_MAPPING_ACTIVATION_FLAG, StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE, StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING);

				// either flag is enough for static mapping; both must say "none" for no static mapping
				if (resultForV5Service == StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING
						|| resultForCgeParam == StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING)
					returnValue = StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING;
				else if (resultForV5Service == StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE
						&& resultForCgeParam == StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE)
					returnValue = StaticMappingStatus.NO_STATIC_MAPPING_IN_DATABASE;
			}
			// Both branches reach here, so the chosen status is always traced before returning.
			trace.trace("result : " + returnValue);
			return returnValue;
		}
	}

	@Override
	public boolean isStaticMappingEnabled(Context ctx) throws Exception {
		try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			// Only AT_LEAST_ONE_STATIC_MAPPING maps to true; both other statuses give false.
			boolean bValue = (getStaticMappingActivationStatus(ctx) == StaticMappingStatus.AT_LEAST_ONE_STATIC_MAPPING);
			trace.trace("result : " + bValue);
			return bValue;
		}
	}

	/**
	 * Writes only the database expression, so while the property or environment variable is set,
	 * getStaticMappingActivationStatus ignores the value written here.
	 */
	@Override
	public boolean setStaticMappingEnabled(Context ctx, boolean isEnabled) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "setStaticMappingEnabled");
		boolean isSetOk;
		if (isEnabled) {
			ConfigTrace.Trace(strTraceKey, "activating static mapping expression, setting it to AtLeastOneStaticMapping");
			isSetOk = setMQLExpression(ctx, "StaticMappingActivation", "AtLeastOneStaticMapping");
		} else {
			ConfigTrace.Trace(strTraceKey, "deactivating static mapping expression, setting it to NoStaticMapping");
			// Disabling writes an explicit "NoStaticMapping" value instead of removing the
			// expression.
			isSetOk = setMQLExpression(ctx, "StaticMappingActivation", "NoStaticMapping");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return isSetOk;
	}

	/**
	 * provides a utility method to set an MQL expression
	 * 
	 * @param ctx
	 *            the context
	 * @param expressionName
	 *            the expression name
	 * @param expressionValue
	 *            the expression value
	 * @return true if it is successful false otherwise
	 * @throws Exception
	 */
	private boolean setMQLExpression(Context ctx, String expressionName, String expressionValue) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "setMQLExpression");
		// Stays true unless an exception is caught, since the command output itself is never
		// checked.
		boolean isSet = true;
		try {
			String cmdAdmin = "add expression";
			// Any non-empty listing output is taken to mean the expression already exists, which
			// selects "mod" instead of "add".
			String strExpressionExistence = ConfigActivationServiceUtil.getMQLValue(ctx, "list expression $1", new String[] { expressionName });
			if (strExpressionExistence != null && !strExpressionExistence.isEmpty()) {
				cmdAdmin = "mod expression";
				ConfigTrace.Trace(strTraceKey, "existence check : " + strExpressionExistence);
				ConfigTrace.Trace(strTraceKey, expressionName + " expression exists in database");
			} else {
				ConfigTrace.Trace(strTraceKey, expressionName + " expression does not exist in database yet");
			}
			ConfigTrace.Trace(strTraceKey, "executing : " + cmdAdmin + " " + expressionName + " value " + expressionValue);
			// The same $1/$2 parameter template serves both add and modify, and the expression
			// name and value are passed as parameters instead of being concatenated into the
			// command.
			String strExpressionValue = ConfigActivationServiceUtil.getMQLValue(ctx, cmdAdmin + " $1 value $2", new String[] { expressionName, expressionValue });
			ConfigTrace.Trace(strTraceKey, "cmdApplication : " + strExpressionValue);

		} catch (Exception e) {
			// Failures are traced and reported as false rather than rethrown, so callers must
			// check the returned flag.
			ConfigTrace.Trace(strTraceKey, "exception : " + e);
			isSet = false;
		}

		// Placed after the try/catch so the trace scope is closed on both success and caught
		// failure.
		ConfigTrace.TraceOut(strTraceKey);
		return isSet;
	}

}
