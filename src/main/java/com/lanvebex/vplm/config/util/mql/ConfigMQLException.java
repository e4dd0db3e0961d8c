/*
 * Unchecked wrapper that exec stores and, when requested, throws for MQL failures.
 */
package com.lanvebex.vplm.config.util.mql;

public class ConfigMQLException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ConfigMQLException (Exception cause) {
		super (cause);
	}

}
