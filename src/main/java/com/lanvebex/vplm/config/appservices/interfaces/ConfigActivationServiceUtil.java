package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * The Class ConfigActivationServiceUtil.
 * 
 */
public class ConfigActivationServiceUtil<E extends Enum<E>> {

	/** The str trace key. */
	public static final String strTraceKey = "ConfigurationParameter";

	/**
	 * To execute a MQL command with a list of parameter.
	 * 
	 * @param context
	 *            the context
	 * @param mqlCommandWithPlaceholder
	 *            The MQL request where parameters are pointed by "$1"
	 * @param mqlCommandParameters
	 *            the parameter or list of parameter
	 * @return The result of the MQL request
	 */
	public static String getMQLValue(Context context, String mqlCommandWithPlaceholder, String... mqlCommandParameters) {
		// Try-with-resources closes the trace on every exit path.
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			String strValue = "";
			try {
				trace.traceMQL(mqlCommandWithPlaceholder, mqlCommandParameters);
				MQLCommand exp = new MQLCommand();
				exp.executeCommand(context, mqlCommandWithPlaceholder, mqlCommandParameters);
				strValue = exp.getResult().trim();
				trace.trace("MQL result: " + strValue);
			} catch (Exception e) {
				// Any failure is only traced, so callers get an empty string rather than an
				// exception.
				trace.trace("Error while list expression : " + e.getLocalizedMessage(), e);
			}
			return strValue;
		}
	}

	/**
	 * Indicates if a flag/expression exists in database whatever its value.
	 * 
	 * @param context
	 *            The context
	 * @param exprName
	 *            The expression name
	 * @return True if the expression is found in the database, false otherwise.
	 */
	public static boolean isFlagExistingInDatabase(Context context, String exprName) {
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
			boolean expressionExists = false;
			// Retrieve list of expressions
			String listExpression = getMQLValue(context, "list expression $1", exprName);

			// Searching the expression name
			int iPosExpression = listExpression.indexOf(exprName);
			// Any occurrence of the name anywhere in the listing counts as found, not only an
			// exact entry.
			if (iPosExpression > -1)
				expressionExists = true;

			trace.trace(exprName + " expression is " + (!expressionExists ? "NOT " : "") + "found in the list of expressions");
			return expressionExists;
		}
	}

	/**
	 * Retrieve an expression value from the database. If activeValue is provided,
	 * returns activeValue when the expression matches it, defaultValue otherwise.
	 * 
	 * @param context
	 *            The context
	 * @param exprName
	 *            The expression name
	 * @param activeValue
	 *            The value which indicates the feature is ON if found in the database
	 * @param defaultValue
	 *            The default value if the expression is not found
	 * @return The activation flag value
	 */
	public static String getActivationFlagInDatabase(Context context, String exprName, String activeValue, String defaultValue) {
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

			String value;
			String flag = defaultValue;

			// Searching the expression name
			boolean expressionExists = isFlagExistingInDatabase(context, exprName);

            trace.traceFormat(exprName + " expression %s exist in the database %s", !expressionExists ? new String[] { "does not", "" } : new String[] { "", ", getting its value" });

			// The expression exist, we are getting its value
			if (expressionExists) {
				String exprResult = getMQLValue(context, "print expression $1 select value dump", exprName);
				// A null activeValue returns the raw stored value; otherwise only an exact,
				// case-sensitive match yields activeValue.
				if (activeValue == null) {
					value = exprResult;
				} else {
					boolean expressionActivate = activeValue.equals(exprResult);
					trace.traceFormat("The expression says feature is %s", expressionActivate ? "activated" : "off");
					if (expressionActivate) {
						value = activeValue;
					} else {
						// An existing expression with another value gives defaultValue, the same
						// result as a missing expression.
						value = defaultValue;
					}
				}
				flag = value;
			}

			return flag;
		}
	}

	/**
	 * Retrieve an expression value from the database. Return enumeration value
	 * according to the provided parameters
	 * 
	 * @param context
	 *            The context
	 * @param exprName
	 *            The expression name
	 * @param activeValue
	 *            The value which indicates the feature is ON if found in the database
	 * @param defaultValue
	 *            The default value if the expression is not found
	 * @param offEnum
	 *            The enum value in case of off/deactivated
	 * @param onEnum
	 *            The enum value in case of on/activated
	 * @return The activation flag value
	 */
	public E getActivationFlagInDatabaseEnum(Context context, String exprName, String activeValue, E defaultValue, E offEnum,
			E onEnum) {
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

			E flag = defaultValue;

			// Searching the expression name
			boolean expressionExists = isFlagExistingInDatabase(context, exprName);

			trace.traceFormat(exprName + " expression %s exist in the database %s", !expressionExists ? new String[] { "does not", "" } : new String[] { "", ", getting its value" });

			// The expression exist, we are getting its value
			if (expressionExists) {
				// Unlike the String variant, an existing expression that does not match gives
				// offEnum; defaultValue only covers a missing expression. activeValue must be
				// non-null here.
				flag = offEnum;
				String exprResult = getMQLValue(context, "print expression $1 select value dump", exprName);
				boolean expressionActivate = activeValue.equals(exprResult);
				trace.traceFormat("The expression says feature is %s", expressionActivate ? "activated" : "off");
				if (expressionActivate) {
					flag = onEnum;
				}
			}

			return flag;
		}
	}

	/**
	 * Indicates whether a String is an integer.
	 * 
	 * @param strVal The string to check.
	 * @return A boolean indicating the result.
	 */
	public static boolean isInteger(String strVal) {
		if (strVal == null) {
			return false;
		}

		int length = strVal.length();

		if (length == 0) {
			return false;
		}

		int i = 0;

		if (strVal.charAt(0) == '-') {
			// there is a negative sign
			if (length == 1) {
				return false;
			}

			i = 1;
		}

		char c;

		for (; i < length; i++) {
			c = strVal.charAt(i);

			// Only '0' to '9' pass, since '/' and ':' sit just outside that range. A '+' sign is
			// rejected, and length is not bounded.
			if (c <= '/' || c >= ':') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns converted String Parameter as integer or defaultValue.
	 * 
	 * @param strValue The string to convert.
	 * @param defaultValue The default value to return if conversion fails.
	 * @return An integer.
	 */
	public static int getInt(final String strValue, final int defaultValue) {
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

			int intValue = defaultValue;

			try {

				if (isInteger(strValue)) {
					// Digit strings too large for int throw NumberFormatException, which is
					// caught, so the default is kept.
					int tempInt = Integer.parseInt(strValue);

					// Negative numbers fall back to the default: "12" gives 12, "-5" gives
					// defaultValue.
					if (tempInt >= 0) {
						intValue = tempInt;
					}
				}

			} catch (Exception e) {

				ConfigTrace.Trace(strTraceKey, e);

			}

			trace.trace("Result: " + intValue);
			return intValue;
		}
	}

	/**
	 * Check if the property is null, empty or "null".
	 * 
	 * @param strValue The string to check.
	 * @return A boolean indicating the result.
	 */
	public static boolean isNullOrEmpty(String strValue) {
		// The "null" check is on the untrimmed string, so " null " is not treated as empty.
		return (strValue == null) || (strValue.trim().length() == 0) || "null".equalsIgnoreCase(strValue);
	}
}
