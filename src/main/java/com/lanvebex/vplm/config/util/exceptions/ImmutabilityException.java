package com.lanvebex.vplm.config.util.exceptions;

/**
 * Exception that will be throw if a an object has been modify once he has been frozen
 *
 */
public class ImmutabilityException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Checked exception, so callers must declare or catch it.
	 */
	public ImmutabilityException(String message){
		super(message);
	}

}
