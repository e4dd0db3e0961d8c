/*
 * Unchecked exception for a refused configuration command license; it keeps its own copy of the
 * message, and getMessage returns that copy.
 */
package com.lanvebex.vplm.config.services.cfg_license;

public class CfgLicenseNotGrantedException extends RuntimeException {
	private static final long	serialVersionUID	= 1L;
	private String				localMessage		= null;

	public CfgLicenseNotGrantedException(String message) {
		super(message);
		localMessage = message;
	}

	public String getLocalizedMessage() {
		return "CfgLicenseNotGrantedException: " + super.getLocalizedMessage() + " " + localMessage;
	}

	public String getMessage() {
		return (localMessage);
	}
}
