package com.lanvebex.vplm.xcad.nav.utility;

import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;

/**
 * Modeler exception used by XCAD Nav APIs
 *
 */

public class VPLMXCADModelerException extends Exception {
	/**
	 * Keep this value fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 8155536499964386218L;
	/**
	 * Error types
	 *
	 */
	public enum ExceptionType {
		  INVALID_ATTRIBUTE(1),
		  INVALID_PARAMETER(2),
		  UNKNOWN_ERROR(999);
		  
		  /**
		   * Every constant passes its own value to the constructor, so this initial 999 is always
		   * overwritten.
		   */
		  private int _exceptionValue = 999;
		  
		  /**
		 * @param exceptionValue
		 */
		private ExceptionType(int exceptionValue){
			  this._exceptionValue = exceptionValue;
		  }

		/**
		 * @return exception value
		 */
		public int getExceptionValue(){
			return this._exceptionValue;
		}
		

		
	}
	
	/**
	 * Both stay null when the exception is built from a message or a throwable alone, so callers
	 * must check before use.
	 */
	private ExceptionType _errorType =null;
	private JsonObject _errorResponse = null;
	
	
	/**
	 * Default Throwable Exception
	 * @param throwable
	 */
	public VPLMXCADModelerException(Throwable throwable){
		super(throwable);
	}
	
	/**
	 * Modeler error message
	 * @param message
	 */
	public VPLMXCADModelerException(String message){
		super(message);
	}
	
	/**
	 * Error message with error type incorporated in the Json object
	 * @param message
	 * @param type
	 */
	public VPLMXCADModelerException(String message, ExceptionType type){
		super(message);
		this.setErrorType(type);
		JsonBuilderFactory loJsonFactory = Json.createBuilderFactory(null);
		// ErrorType holds the constant name, such as "INVALID_PARAMETER", not its number. A null
		// message makes the JSON builder throw NullPointerException.
		_errorResponse = loJsonFactory.createObjectBuilder()
        		   .add("ErrorType", String.valueOf(type)) 
        		   .add("ErrorMessage", message)
        		   .build();
	}
	
	/**
	 * @param message
	 * @param type
	 * @param throwable
	 */
	public VPLMXCADModelerException(String message, ExceptionType type, Throwable throwable){
		super(message, throwable);
		this.setErrorType(type);
		JsonBuilderFactory loJsonFactory = Json.createBuilderFactory(null);
		_errorResponse = loJsonFactory.createObjectBuilder()
        		   .add("ErrorType", String.valueOf(type)) 
        		   .add("ErrorMessage", message)
        		   .build();
	}
	
	/**
	 * get the error response in json format
	 * @return Json Object holding the error type and message
	 */
	public JsonObject getErrorResponse(){
		return _errorResponse;
	}

	/**
	 * Get error type
	 * @return
	 */
	public ExceptionType getErrorType() {
		return _errorType;
	}

	/**
	 * @param _errorType
	 */
	private void setErrorType(ExceptionType _errorType) {
		this._errorType = _errorType;
	}
	

	
}
