package com.lanvebex.vplm.config.util;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.matrixone.jsystem.util.Sys;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class provides a generic flag management. It can be used with flags
 * existing in the RTV or in the DB and can have any name and possible value
 * For Cache handling : Get the flag value from RTV prior to the DB
 * 
 */
public class ConfigFlagManager implements IConfigFlagManager {

	private static final String LOGGER = "ConfigurationParameter";

	private final ConfigFlagEnum flagNameEnum;
	private final String flagName;
	private ConfigFlagCacheManager configFlagCacheManager;

	
	/**
	 * Constructor
	 * 
	 * @param flagNameEnum
	 *            Flag enum as implemented by IConfigFlagManager.ConfigFlagEnum
	 */
	public ConfigFlagManager(ConfigFlagEnum flagNameEnum) {
		this.flagNameEnum = flagNameEnum;
		this.flagName = flagNameEnum.name();
		// Cache keys derive from the enum name. For example, FOO uses FOO_VALUE and FOO_EXISTENCE.
		this.configFlagCacheManager = new ConfigFlagCacheManager(flagName);
	}

	/**
	 * get the value of the flag from the DB
	 * 
	 * @param context
	 * @return
	 */
	private String getFlagValueFromDB(Context context) {
		ConfigTrace.TraceIn(LOGGER, "getFlagValueFromDB");

		// A cached empty value counts as a miss, so an empty database value is fetched from the
		// database again on every call.
		String nameValueAttribute = configFlagCacheManager.getValueFromCache(context);
		if (ConfigUtil.isNotNullAndNotEmpty(nameValueAttribute)) {
			ConfigTrace.Trace(LOGGER, "Getting value from the context's cache: " + nameValueAttribute);
			ConfigTrace.TraceOut(LOGGER);
			return nameValueAttribute;
		}

		nameValueAttribute = ConfigActivationServiceUtil.getActivationFlagInDatabase(context, flagName, null, null);
		ConfigTrace.Trace(LOGGER, "Values of the " + flagName + " flag in DB are - " + nameValueAttribute);

		configFlagCacheManager.putValueInCache(context, nameValueAttribute);

		ConfigTrace.TraceOut(LOGGER);
		return nameValueAttribute;
	}

	/**
	 * get the value of the flag from the RTV
	 * 
	 */
	private String getFlagValueFromRTV() {
		ConfigTrace.TraceIn(LOGGER, "getFlagValueFromRTV");
		// An empty RTV value is treated the same as an absent one.
		String flagValue = Sys.getEnvEx(flagName);
		ConfigTrace.Trace(LOGGER, "Flag value fetched from the RTV: " + flagValue);
		ConfigTrace.TraceOut(LOGGER);
		return ConfigUtil.isNotNullAndNotEmpty(flagValue) ? flagValue : null;
	}

	/**
	 * check if the flag exists in DB or not
	 * 
	 * @param context
	 * @return
	 */
	private boolean isFlagExistingInDB(Context context) {
		ConfigTrace.TraceIn(LOGGER, "isFlagExistingInDB");

		// Existence is cached as "true" or "false". Any other non-empty text parses to false.
		String existence = configFlagCacheManager.getExistenceFromCache(context);
		if (ConfigUtil.isNotNullAndNotEmpty(existence)) {
			ConfigTrace.Trace(LOGGER, "Getting existence from the context's cache: " + existence);
			ConfigTrace.TraceOut(LOGGER);
			return Boolean.parseBoolean(existence);
		}

		boolean isFlagExistingInDB = ConfigActivationServiceUtil.isFlagExistingInDatabase(context, flagName);

		configFlagCacheManager.putExistenceInCache(context, isFlagExistingInDB);
		ConfigTrace.TraceOut(LOGGER);
		return isFlagExistingInDB;
	}

	/**
	 * check if the flag exists in RTV or not
	 * 
	 * @return
	 */
	private boolean isFlagExistingInRTV() {
		ConfigTrace.TraceIn(LOGGER, "isFlagExistingInRTV");
		String flagValue = getFlagValueFromRTV();
		boolean isFlagExistingInRTV = ConfigUtil.isNotNullAndNotEmpty(flagValue);
		ConfigTrace.Trace(LOGGER, "isFlagExistingInRTV: " +isFlagExistingInRTV);
		ConfigTrace.TraceOut(LOGGER);
		return isFlagExistingInRTV;
	}

	/**
	 * Get the value of the flag. If it not exists, it returns the default value
	 * defined in the flag enum
	 * 
	 * @param context
	 * @return the flag value
	 */
	public String getFlagValue(Context context) {

		ConfigTrace.TraceIn(LOGGER, "getFlagValue");

		// Used when neither the RTV nor the database holds the flag.
		String flagValue = flagNameEnum.getDefaultValue();

		// Get the flag value from RTV prior to the those from the DB
		if (isFlagExistingInRTV()) {
			flagValue = getFlagValueFromRTV();
			ConfigTrace.Trace(LOGGER, "Getting value from RTV: " + flagValue);
		} else {
			// A flag that exists in the database may still yield an empty or null value, which is
			// returned as is.
			if (isFlagExistingInDB(context)) {
				flagValue = getFlagValueFromDB(context);
				ConfigTrace.Trace(LOGGER, "Getting value from DB: " + flagValue);
			}
		}

		ConfigTrace.TraceOut(LOGGER);
		return flagValue;
	}

	/**
	 * Return the boolean parameter value (Activated/Deactivated)
	 * 
	 * @param context
	 * @return
	 */
	public boolean isParameterEnabled(Context context) {

		ConfigTrace.TraceIn(LOGGER, "isParameterEnabled");
		boolean isParameterEnabled=false;

		ConfigTrace.Trace(LOGGER, "Flag to check: " + flagNameEnum.name());
		// The comparison is case-insensitive. A null flag value gives false, because
		// equalsIgnoreCase(null) is false.
		if (this.flagNameEnum.getActivatedValue().equalsIgnoreCase(this.getFlagValue(context))) {
			isParameterEnabled = true;
		}

		ConfigTrace.TraceOut(LOGGER);
		return isParameterEnabled;
	}

	/**
	 * Getter
	 * 
	 */
	public String getCurrentFlagName() {
		return this.flagName;
	}

	/**
	 * Clear the flag's existence and value data from the context's cache
	 * 
	 * @param context
	 */
	public void clearFlagDataFromCache(Context context) {
		this.configFlagCacheManager.clearFlagDataFromCache(context);
	}

	/**
	 * Internal class to manage operations related to the cache for the flag
	 * value
	 * 
	 */
	private class ConfigFlagCacheManager {

		private static final String VALUE = "_VALUE";
		private static final String EXISTENCE = "_EXISTENCE";
		private String flagNameValueKey;
		private String flagNameExistenceKey;

		/**
		 * Constructor
		 * 
		 * @param name
		 *            root name of the flag
		 * 
		 */
		private ConfigFlagCacheManager(String name) {
			this.flagNameValueKey = name + VALUE;
			this.flagNameExistenceKey = name + EXISTENCE;
		}

		private void putValueInCache(Context context, String value) {
			putInCache(context, value, true);
		}

		private void putExistenceInCache(Context context, boolean existence) {
			putInCache(context, existence + "", false);

		}

		/**
		 * Write failures are only traced. The next read then misses the cache and queries the
		 * database again.
		 */
		private void putInCache(Context context, String value, boolean isValue) {
			ConfigTrace.TraceIn(LOGGER, "putInCache");

			String key = isValue ? this.flagNameValueKey : flagNameExistenceKey;

			ConfigTrace.Trace(LOGGER, "Setting the " + (isValue ? "value" : "existence") + " into the context's cache");
			ConfigTrace.Trace(LOGGER, (isValue ? "Value: " : "Existence: ") + value);

			try {
				context.setCustomData(key, value);
			} catch (Exception e) {
				ConfigTrace.Trace(LOGGER, e.getMessage());
			}

			ConfigTrace.TraceOut(LOGGER);

		}

		private String getValueFromCache(Context context) {
			String value = context.getCustomData(this.flagNameValueKey);
			ConfigTrace.Trace(LOGGER, "Value from cache: "+value);
			return value;
		}

		private String getExistenceFromCache(Context context) {
			String existence = context.getCustomData(this.flagNameExistenceKey);
			ConfigTrace.Trace(LOGGER, "Existence from cache: "+existence);
			return existence;
		}

		/**
		 * Clear all flag data from the context's cache
		 * 
		 * @param context
		 */
		private void clearFlagDataFromCache(Context context) {
			// Existence is cleared first. If clearing it throws, the cached value stays.
			try {
				this.clearExistenceCached(context);
				this.clearValueCached(context);
			} catch (MatrixException e) {
				ConfigTrace.Trace(LOGGER, e.getMessage());
				ConfigTrace.TraceOut(LOGGER);
			}
		}

		/**
		 * Clear the value field of the flag from the context's cache
		 * 
		 * @param context
		 * @throws MatrixException
		 */
		private void clearValueCached(Context context) throws MatrixException {
			ConfigTrace.TraceIn(LOGGER, "clearValueCached");
			context.removeFromCustomData(this.flagNameValueKey);
			ConfigTrace.TraceOut(LOGGER);
		}

		/**
		 * Clear the existence field of the flag from context's cache
		 * 
		 * @param context
		 * @throws MatrixException
		 */
		private void clearExistenceCached(Context context) throws MatrixException {
			ConfigTrace.TraceIn(LOGGER, "clearExistenceCached");
			context.removeFromCustomData(this.flagNameExistenceKey);
			ConfigTrace.TraceOut(LOGGER);
		}

	}

}
