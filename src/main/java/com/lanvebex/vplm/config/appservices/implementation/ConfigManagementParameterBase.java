package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.plmparam.itf.IParamAccessor;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

import matrix.db.Context;

/**
 * Abstract Base class for IParamAccessor that manages config flags.
 * 
 *
 */
public abstract class ConfigManagementParameterBase implements IParamAccessor {
	/**
	 * Null unless a subclass constructor sets it; while null, the three getters return null, so
	 * subclasses that leave it null override all three.
	 */
	protected IConfigFlagManager.ConfigFlagEnum configFlag = null;
	
	/**
	 * Return the default value (String) for a config flag.
	 * 
	 * @return
	 */
	protected String getDefaultValue() {
		String defaultValue = null;
		if (null != configFlag) {
			defaultValue = configFlag.getDefaultValue();
		}
		return defaultValue;
	}

	/**
	 * Return the current value (String) for a config flag.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	protected String getValue(Context context) throws Exception{
		String value = null;
		if (null != configFlag) {
			value = getValueWithManager(context);
		}
		return  value;
	}

	/**
	 * Returns the flag name
	 * @return
	 */
	protected String getName(){
		String name = null;
		if (null != configFlag) {
			name = configFlag.name();
		}
		return name;
	}

	@Override
	public String getValue(Context context, String paramValue) {
		try (ConfigTrace trace = ConfigTrace.getInstance("ConfigurationParameter")) {
			String defaultValue = getDefaultValue();
			try {
				// Only a request naming this parameter is answered; with a null configFlag,
				// getName is null and no paramValue matches.
				if (paramValue == null || !paramValue.equals(getName())) {
					trace.throwNewException("Parameter value " + paramValue + " is not valid");
				}
				// Replaces the default only when the lookup returns normally; a null result is
				// returned as is.
				defaultValue = this.getValue(context);
			} catch (Exception e) {
				// Any failure, including a name mismatch, is traced and the default is returned
				// instead of propagating.
				trace.trace("getValue failed: set default value [" + defaultValue + "]", e);
			}
			return defaultValue;
		}
	}

	/**
	 * Load ConfigFlagManager and get the value.
	 * 
	 * @param context
	 * @return
	 */
	private String getValueWithManager(Context context) {
		try (ConfigTrace trace = ConfigTrace.getInstance("ConfigurationParameter")) {
			String defaultValue = configFlag.getDefaultValue();
			try {
				IConfigFlagManager flagManager =  ConfigCommonServicesFactory.getConfigFlagManager(configFlag);
				// If getting the manager or the flag value fails, the flag's own default is kept.
				defaultValue = flagManager.getFlagValue(context);
			} catch (Exception e) {
				trace.trace(e);
			}
			return defaultValue;
		}
	}
}
