package com.lanvebex.vplm.xcad.family.nav.utility;

import jakarta.json.Json;
import jakarta.json.JsonObject;

/**
 * Error type and JSON response are filled only by the message-and-type constructor; cause-only and
 * message-only instances return null for both.
 */
public class VPLMXCADFamilyModelerException extends Exception {

	private static final long serialVersionUID = 8155536499964386218L;

	public enum ExceptionType {
		/** Could occur if a necessary attribute is set to null. */
		INVALID_ATTRIBUTE(1),

        /** Could occur if a parameter doesn't lead to any result. */
        INVALID_PARAMETER(2),
        
        INVALID_DATA(3),
        
        /** Any other error. Could occur when an object cannot be created properly. */
        UNKNOWN_ERROR(999);

        /**
         * Every constant supplies its code, so 999 here never survives construction.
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

	public VPLMXCADFamilyModelerException(Throwable pException) {
		super(pException);
	}

	
	public VPLMXCADFamilyModelerException(String pMessage) {
		super(pMessage);
	}

	public VPLMXCADFamilyModelerException(String pMessage, ExceptionType pErrorType) {
		super(pMessage);
		setErrorType(pErrorType);
		// ErrorType holds the enum constant name and ErrorMessage the message text. A null message
		// makes the JSON builder throw.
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
