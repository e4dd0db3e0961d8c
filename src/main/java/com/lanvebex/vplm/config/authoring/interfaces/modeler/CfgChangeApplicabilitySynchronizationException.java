/*
 * A checked exception that carries a CfgChgExceptionType, so callers can branch on the kind of
 * failure instead of parsing the message. The kind is set only through the constructor and read
 * back through getExceptionType.
 */
package com.lanvebex.vplm.config.authoring.interfaces.modeler;

/**
 * exception thrown from synchronized impacted objects following a change
 */
public class CfgChangeApplicabilitySynchronizationException extends Exception {

	public enum CfgChgExceptionType {
		CFG_E_ECA_ACCESS,
		CFG_E_GET_IMPACTED_OBJ_FAILED,
		CFG_E_SYNCHRONIZE_OBJ_FAILED,
		CFG_E_UNSET_APPLICABILITY_EXPRESSION,
		CFG_E_APPLICABILITY_UPDATE_MSGISSUE,
		CHG_E_ECAREJECTED,
		CHG_E_ECAOFFICIALIZED,
		CHG_S_ECAREJECTED,
		CHG_S_ECAOFFICIALIZED,
		CHG_E_PILED_ON_ECA,
		CHG_E_VALIDITY_DOMAIN_OVERFLOW,
		CHG_E_NOCHGVALIDATIONACTIVE
	}
	
	private static final long serialVersionUID = -5060584636259808378L;
	/**
	 * The only constructor always overwrites this default, so passing a null kind leaves the field
	 * null.
	 */
	private CfgChgExceptionType _exceptionType = CfgChgExceptionType.CFG_E_SYNCHRONIZE_OBJ_FAILED;

	/**
	 * @param exceptionType the kind of failure
	 * @param message       the detail message
	 */
	public CfgChangeApplicabilitySynchronizationException(CfgChgExceptionType exceptionType, String message) {
		super(message);
		this._exceptionType = exceptionType;
	}
	
	public CfgChgExceptionType getExceptionType() {
		return this._exceptionType;
	}
}
