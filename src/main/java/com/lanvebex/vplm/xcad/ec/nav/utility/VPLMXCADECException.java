package com.lanvebex.vplm.xcad.ec.nav.utility;

import jakarta.json.Json;
import jakarta.json.JsonObject;

/**
 * Only the message-and-type constructor sets the error type and JSON response; the other two leave
 * both null.
 */
public class VPLMXCADECException extends Exception {

	private static final long serialVersionUID = 8155536499964386219L;

	public enum ExceptionType {
		/** Could occur if a necessary attribute is set to null. */
		INVALID_ATTRIBUTE(1),

        /** Could occur if a parameter doesn't lead to any result. */
        INVALID_PARAMETER(2),
        
        INVALID_DATA(3),
        
        /** Any other error. Could occur when an object cannot be created properly. */
        UNKNOWN_ERROR(999);

        /**
         * Each constant passes its own code, so this default of 999 is always overwritten.
         */
        private int _exceptionValue = 999;

        private ExceptionType(int exceptionValue) {
        	_exceptionValue = exceptionValue;
        }

        public int getExceptionValue() {
        	return _exceptionValue;
        }

    }

    private ExceptionType _errorType = null;
    
    private JsonObject _errorResponse = null;

	public VPLMXCADECException(Throwable pException) {
		super(pException);
	}

	
	public VPLMXCADECException(String pMessage) {
		super(pMessage);
	}

	public VPLMXCADECException(String pMessage, ExceptionType pErrorType) {
		super(pMessage);
		setErrorType(pErrorType);
		// Builds, for example, {"ErrorType":"INVALID_PARAMETER","ErrorMessage":"..."}. A null
		// message makes the JSON builder throw.
		_errorResponse = Json.createBuilderFactory(null).createObjectBuilder().add("ErrorType", String.valueOf(pErrorType)).add("ErrorMessage", pMessage).build();
	}
	
	public JsonObject getErrorResponse() {
		return _errorResponse;
	}
    
    public ExceptionType getErrorType() {
    	return _errorType;
    }

	private void setErrorType(ExceptionType pErrorType) {
		_errorType = pErrorType;
	}

}
