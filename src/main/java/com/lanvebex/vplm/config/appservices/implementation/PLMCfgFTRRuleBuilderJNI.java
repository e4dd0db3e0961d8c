package com.lanvebex.vplm.config.appservices.implementation;

public class PLMCfgFTRRuleBuilderJNI {
	static {	// Load the native library backing this class.
		try {
			// A failed load is only printed, so the class still initializes. The first native call
			// then throws UnsatisfiedLinkError.
			System.loadLibrary("PLMConfigSolverJNI"); //NOXLATE
	    } catch (UnsatisfiedLinkError e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * To create a Rule Builder JNI native object and return its referenfe as a long value.
	 * @return  The JNI native object reference.
	 * @throws Exception 
	 */
	public static native long init(long solverPtr) throws Exception;
	
	/**
	 * To destroy a Rule Builder JNI native object from its reference.
	 * @param ruleBuilderPtr  The JNI native object reference.
	 * @throws Exception 
	 */
	public static native void release(long ruleBuilderPtr) throws Exception;
	
	
	/**
	 * Every method takes the value returned by init as its first argument, which selects the
	 * native builder to act on.
	 */
	public static native void declareFeatureOptions(long ruleBuilderPtr, String featCategory, String[] featOptionList, String optionIfNone, String optionIfAll) throws Exception;

	public static native void createCompatibilityRule(long ruleBuilderPtr, String featCategory, String optionListStrings, String compatLevelString) throws Exception;

	public static native void createMarketingPreferenceRule(long ruleBuilderPtr, String optionListStrings, String levelString) throws Exception;

	public static native void createInclusionRule(long ruleBuilderPtr, String filtercond, String featOption) throws Exception;

	public static native void createExclusionRule(long ruleBuilderPtr, String filtercond, String featOption) throws Exception;

}
