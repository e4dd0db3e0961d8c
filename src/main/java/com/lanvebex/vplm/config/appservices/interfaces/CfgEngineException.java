package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * The Class CfgEngineException.
 * 
 */
public class CfgEngineException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	/** The m type. */
	private EnumCfgEngineException mType = null;
	/** The local message.*/
	private String localMessage = null;
	/**
	 * Instantiates a new cfg engine exception.
	 *
	 * @param pCause the cause
	 * @param pType the type
	 * @param message the message
	 */
	public CfgEngineException(Exception pCause, EnumCfgEngineException pType, String message) {
		// Throwable's own message comes from the cause, but getMessage always returns the message
		// argument instead.
		super(pCause);
		this.mType = pType;
		localMessage = message;
	}

	public CfgEngineException(EnumCfgEngineException pType, String message) {
		super(message);
		this.mType = pType;
		localMessage = message;
	}
	
	public CfgEngineException(String message, String specialExceptionType) {
		super(message);
		localMessage = message;
		// valueOf needs the exact constant name; an unknown name throws IllegalArgumentException
		// and null throws NullPointerException.
		mType = EnumCfgEngineException.valueOf(specialExceptionType);
	}
	
	public CfgEngineException(String specialExceptionType) {
		// The default message of the named type is both the Throwable message and the returned
		// message.
		super(EnumCfgEngineException.valueOf(specialExceptionType).getDefaultErrorMessage());
		mType = EnumCfgEngineException.valueOf(specialExceptionType);
		localMessage = mType.getDefaultErrorMessage();
	}

	/**
	 * Gets the exception type.
	 *
	 * @return the exception type
	 */
	public EnumCfgEngineException getExceptionType() {
		return mType;
	}

	/**
	 * Gets the message. Returns the specific message only.
	 * @return the message
	 */
	@Override
	public String getMessage() {
		// Only the stored text is returned; the cause's text never appears here.
		return localMessage;
	}
}
