/*
 * Exposes filter operations of a native configuration engine to Java through static native
 * methods, with no Java logic of its own. The native library is loaded once, when the class is
 * initialized, before any of these methods can run. Every method is static synchronized, so all
 * calls share the lock on PLMCfgEngineFilteringServicesJNI.class. As a result, only one of them
 * executes at a time across all threads.
 */
package com.lanvebex.vplm.config.appservices.implementation;

/** Interface with C++ **/
public class PLMCfgEngineFilteringServicesJNI 
{

	/**
	 * Runs once per class loader on first use of the class, so the library is bound before the
	 * first native call.
	 */
	static 
	{
		try 
		{
			// Resolves the platform-specific library name, for example a .dll on Windows or
			// lib….so on Linux, from java.library.path.
			System.loadLibrary("PLMConfigEngineServices");
		} catch (UnsatisfiedLinkError e) {
			// The failure is only printed, so the class still initializes; each later native call
			// then throws UnsatisfiedLinkError at call time instead.
			e.printStackTrace();
		}
	}


    /*****************************************************************************************
    	Methods interfaced below this line are for Filter computation operations
     */

	public synchronized native static boolean JNIcomputeIntersectionOccVsFilter(
			String[][] OccurencesCID, 
			String user_Query,
			int[][] l_indexes) throws Exception;

	public synchronized native static int JNIisFilterIncludedIn( String filter1, String[] filter2, int[] SIGOpt ) throws Exception;

	public synchronized native static String[] JNIisIntersectForFilters( String filter1, String[][] filter2 ) throws Exception;

	public synchronized native static String[] JNIGetModelUUIDFromFilterCompiledForm( String strCompiledForm ) throws Exception;

	public synchronized native static String JNIConcatenateFilters(
			String[] strCompiledForms ) throws Exception;

	public synchronized native static String[] JNIGetConfigurationRevisionInfo( String sCompiledForm ) throws Exception;

	public synchronized native static String JNIMergeConfigurationRevisionOnFilter( String sCompiledForm, String cfgRevision ) throws Exception;

	/**
	 * Tells the IDE not to flag this declaration for lacking a matching native function in the
	 * project sources; the runtime binding is unaffected.
	 */
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static String[] JNISetViewFilters(String[] compiledForm, String strPLMIdentifier) throws Exception;

	public synchronized native static String JNIGetFilterFromCriteria( String modelName, Object[] inputCriterias, String strCriteria, String[] strData, boolean isObject ) throws Exception;

	public synchronized native static int[] JNIareOccurrencesValidForCriteria( 
			String[][] inputOcc, 
			String PLM_ExternalID, 
			String strCriteria, 
			boolean isValid ) throws Exception;
	   	   	
	public synchronized native static Object[] JNIComputeFilterFromJSON(
			String sQuery, 
			Object[] uList, 
			String[] param, 
			boolean isHistorized) throws Exception;

	public synchronized native static String JNIgetJSONFilterFromXML( String strIdentifier, Object[] uList, String sQuery, String strOption ) throws Exception;

	public synchronized native static boolean[] JNIisFalseOnModel(
			String sPLMIdentifier, 
			String[] strEffectivityList) throws Exception;

	public synchronized native static String JNIchgFltCPBinMode( String strInputCompiledForm, boolean isHistorized ) throws Exception;

	public synchronized native static int JNIgetFltCPBinMode( String strCompiled ) throws Exception;

	public synchronized native static int JNIgetFilterViewFromBinary(String strCompiled) throws Exception;


	public synchronized native static boolean JNIisEvolSingleCriterion(String objectUuid) throws Exception;

	public synchronized native static String JNIsetParamInFilter( String strCompiledForm ) throws Exception;

	public synchronized native static String JNIget150FilterFromStrictCompiledBinary( String strFilterCompiledBinary ) throws Exception;

	public synchronized native static String[] JNItransformMVtoXRevInPC(
			String[] filters,
			String[] EndItems,
			String[] ProductConfigurations ) throws Exception;

	/**
	 * Like every method here, it holds the class lock for the whole native call, so a slow call
	 * blocks all other filtering calls.
	 */
	public synchronized native static Object[] JNItransformToFilter( Object[] uList, String strContextIdentifier, int action ) throws Exception;

}
