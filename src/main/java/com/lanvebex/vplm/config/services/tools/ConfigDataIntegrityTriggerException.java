/*
 * Checked exception tagged with a CfgIntegrityTriggerExceptionType so handlers can branch on why
 * the integrity trigger failed without parsing the message text.
 */
package com.lanvebex.vplm.config.services.tools;

public class ConfigDataIntegrityTriggerException extends Exception {

	private static final long serialVersionUID = 964027832490488019L;

	public enum CfgIntegrityTriggerExceptionType {
		CFG_INSTANCE_NOT_FOUND,
		CFG_EFFECTIVITY_NOT_FOUND,
		CFG_EFFECTIVITY_NO_FILTERABLE_PATH,
		CFG_EFFECTIVITY_PATH_NO_VALUE
	};
	
	/**
	 * The single constructor always assigns this, so it is null only when the caller passes null.
	 */
	private CfgIntegrityTriggerExceptionType _exceptionType = null;

	public ConfigDataIntegrityTriggerException(CfgIntegrityTriggerExceptionType exceptionType, String message) {
		super(message);

		_exceptionType = exceptionType;
	}

	public CfgIntegrityTriggerExceptionType getExceptionType() {
		return _exceptionType;
	};
}
