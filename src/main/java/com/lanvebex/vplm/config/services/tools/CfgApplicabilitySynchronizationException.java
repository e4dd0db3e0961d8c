/*
 * Checked exception whose CfgExceptionType tells handlers which applicability synchronization step
 * failed, set at construction and read back through getExceptionType.
 */
package com.lanvebex.vplm.config.services.tools;

public class CfgApplicabilitySynchronizationException extends Exception {
	
	private static final long serialVersionUID = 3276580679283499134L;

	public static enum CfgExceptionType {
		CFG_E_ECA_ACCESS,
		CFG_E_GET_IMPACTED_OBJ_FAILED,
		CFG_E_SYNCHRONIZE_OBJ_FAILED,
		CFG_E_UNSET_APPLICABILITY_EXPRESSION,
		CFG_E_APPLICABILITY_UPDATE_MSGISSUE
	}
	
	/**
	 * The only constructor overwrites this default, so the stored type is whatever the caller
	 * passes, null included.
	 */
	private CfgExceptionType _exceptionType = CfgExceptionType.CFG_E_SYNCHRONIZE_OBJ_FAILED;
	
	public CfgApplicabilitySynchronizationException(CfgExceptionType exceptionType, String message) {
		super(message);
		_exceptionType = exceptionType;
	}

	public CfgExceptionType getExceptionType() {
		return _exceptionType;
	}
	
}
