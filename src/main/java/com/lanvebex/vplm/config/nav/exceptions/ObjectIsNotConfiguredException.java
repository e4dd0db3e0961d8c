package com.lanvebex.vplm.config.nav.exceptions;

/**
 * this exception is thrown when a configured object is used as an "unconfigured" object
 */
public class ObjectIsNotConfiguredException extends ConfigException{


	/**
	 * Fixed at 1, so serialized instances stay compatible as long as the class's fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * basic constructor
	 */
	public ObjectIsNotConfiguredException(){
		// Every constructor delegates directly to ConfigException and adds no state of its own.
		super();
	}
	
	/**
	 * create exception from a message
	 * @param message
	 */
	public ObjectIsNotConfiguredException(String message){
		super(message);
	}
	
	/**
	 * @param cause
	 */
	public ObjectIsNotConfiguredException(Throwable cause){
		super(cause);
	}
	
	/**
	 * @param message
	 * @param cause
	 */
	public ObjectIsNotConfiguredException(String message, Throwable cause){
		super(message, cause);
	}
	
}
