package com.lanvebex.vplm.config.nav.effectivity;

/**
 * A mutable holder pairing an instance id with a status and a message. The constructor only calls
 * the setters, so any argument, null included, is stored as given.
 */
public class EffectivityExpression {

	/**
	 * when using this data structure, effectivity can be possible or exceptionDetected.
	 * 
	 */
	public enum EffectivityStatus{
		EFFECTIVITYSET,
		EFFECTIVITYFAILED
	}
	
	/**
	 * These three strings are plain labels. Nothing in this class reads or compares them.
	 */
	public static final String EMPTY_XML_STRING 		= "Empty XML string";
	public static final String UNAVAILABLE_XML_STRING 	= "Unavailable XML string";
	public static final String AVAILABLE_XML_STRING 	= "Available XML string";
	
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public EffectivityStatus getStatus() {
		return status;
	}
	public void setStatus(EffectivityStatus status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public EffectivityExpression(String instID, EffectivityStatus stat, 
			String mess){
		setInstanceID(instID);
		setStatus(stat);
		setMessage(mess);
	}
	
	/**
	 * corresponds to the model ID
	 */
	private String	instanceID;
	
	/**
	 * effectivity status, possible values are: ok, exception detected
	 */
	private EffectivityStatus status;
	
	/**
	 * exception message
	 */
	private String message;
}
