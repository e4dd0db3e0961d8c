package com.lanvebex.vplm.config.appservices.implementation;

/**
 * 
 *         Configuration Data Layer JNI Interface
 */
public class PLMCfgEngineEffectivityServicesJNI 
{

	/**
	 * This static initializer runs once, at class initialization, before the first native call
	 * through this class. System.loadLibrary maps the name through System.mapLibraryName and
	 * searches java.library.path. For example, the name becomes libPLMConfigEngineServices.so on
	 * Linux and PLMConfigEngineServices.dll on Windows.
	 */
	static 
	{
		try 
		{
			// The filtering and engine services classes load the same library name. Each class
			// still needs its own load because any one of them can be the first used. Within one
			// class loader, repeated loads of an already loaded library are ignored.
			System.loadLibrary("PLMConfigEngineServices");
		} catch (UnsatisfiedLinkError e) {
			// The failure is only printed to standard error and class initialization still
			// succeeds. The missing library therefore shows up later as UnsatisfiedLinkError on
			// the first native call. That is an Error, so callers catching Exception will not
			// catch it.
			e.printStackTrace();
		}
	}


    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Effectivity operations																							  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	/**
	 * 		Computes the effectivity data dependency by model
	 */
	public synchronized native static Object[] JNIComputeEffDataDependencyByModel( 
			String sPLM_ExternalID, Object[] xList, Object[] yList, Object[] DepList, Object[] uList, boolean uMode ) throws Exception;

	/**
	 * 		Computes the effectivity data update by model
	 */
	public synchronized native static Object[] JNIComputeEffDataUpdateByModel( 
			String sPLM_ExternalID, Object[] xList, Object[] yList, Object[] DepList, Object[] uList, boolean uMode ) throws Exception;

	/**
	 * 		Removes a model from the effectivity data
	 */
	public synchronized native static Object[] JNIRemoveModelFromEffData(	String sPLM_ExternalID, Object[] xList, Object[] xyList, 
			Object[] uList, boolean uMode ) throws Exception;


	


    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Creating effectivity XMLs from unit lists 																	  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static String[] JNICreateEffXMLsFromUnitLists( 
			String            sPLM_ExternalID, 
			String            lPLM_ExternalID, 
			Object[]         uPLMIdentifier ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Computing partial effectivities from a list of Change Actions 												  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIComputePartialEffectivitiesFromCAList(
			String            sPLM_ExternalID, 
			Object[]         xEffectivitiesInput, 
			Object[]         uPLMIdentifier, 
			String[]         uActions,
			String            strView ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Calculates whether effectivities are false for Change Actions					 							  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIisEffectivityFalseForCA( 
			String            xPLM_ExternalID, 
			Object[]         uActions, 
			Object[]         xEffectivitiesInput, 
			String             strView ) throws Exception;   
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Model criteria limits and domain statistics of expressions  												  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static int JNIGetMaximumModelCriteriaNumberAllowed() throws Exception;

	/**
	 * Every method here is static synchronized, so it holds the lock on this Class object for the
	 * whole native computation. One slow call blocks all other callers of this class, even for
	 * unrelated methods. By default, each method binds to the native symbol built from the
	 * package, class and method name. Renaming a method or moving the class breaks that link
	 * unless the native side registers it explicitly. Changing a parameter or return type without
	 * matching the native code breaks argument passing.
	 */
	public synchronized native static Object[][] JNIGetDomainsAndNbOfOrsAndAnds( 
			String[] expressions ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Calculate whether two (sets) of Filters (XOR) intersect each other or not. 								          **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static boolean[] JNIIsXorIntersectingFilters2( 
			String[]         filterIds1, 
			String[]         filterIds2, 
			String[][]		expressionIds1, 
			String[]         criteria ) throws Exception;

	

	
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Removes Change Action to the expression in given efectivity for the list of connected instances													  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIRejectCAForGivenInstances( 
			String            	xPLM_ExternalID, 
			Object[] 		   	uInstanceDataList, 
			Object[]            uEffectivities, 
			String             	view ) throws Exception;
	   	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Intersect with one Frozen Criteria																							  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static boolean[] JNIsEffIntersectingAFrozenCriteria2( 
			String[]         id1, 
			String[][]        id2, 
			String[]        criterias ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Is one Effectivity Covered by Change Actions or Configuration Revisions																				  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static boolean JNIcomputeIsEffCoveredByRanges( 
			String             sPLM_ExternalID, 
			String[]         strInputModels, 
			String             lsRangeCA, 
			String             lKey ) throws Exception;     	
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Compute an expression without Change Actions. 																  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIcomputeExpressionWithoutCA(
			String             xPLM_ExternalID, 
			Object[]         sxyList, 
			Object[]         uyList ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Merge Occurrences on Evolution on the same efectivity expression in input to have one output.									**/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static String[] JNImergeOccurencesOnEvol( String[][] strInputObjectIds ) throws Exception;


	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Get Effectivity XMLs from compiled binary list.																								  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	@SuppressWarnings("JniMissingFunction")
	public synchronized native static String[][] JNIgetXMLsFromCompiledBinary( 
			String             sPLM_ExternalID, 
			Object[]         uBinary, 
			String             strCriteria, 
			String[]         uCriteria, 
			boolean             uMode, 
			boolean            isMSCOp ) throws Exception;




	
    /**------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Set XRevision effectivities.																										   **/
    /**------------------------------------------------------------------------------------------------------------------------------------------------------------**/

	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIsetXRevisionEffectivities( 
			String             sPLM_ExternalID, 
			Object[]         xxySList, 
			Object[]         xyList, 
			Object[]         rbOptionList, 
			Object[]         uList, 
			Object[]         uOptions ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Get Effectivities XMLs.																							  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIgetEffectivitiesXMLs( 
			String             sPLM_ExternalID,
			Object[]         uyList,
			Object[]         uList, 
			int                u ) throws Exception;
		
	
	
	

    /**------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Remove Models from Binary																							**/
    /**------------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIremoveModelFromEffBinExpr(
			String             sPLM_ExternalID,
			Object[]         xxyList) throws Exception;

	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Perform an operation with two expressions with the possibility of an evolution per model.												  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIperformOperationWithEvolutionExpression( 
			String               sPLM_ExternalID, 
			Object[]           xxyList, 
			Object[]           xyList,
			Object[]           rbOptionList, 
			Object[]           uOptions, 
			int                  uMode ) throws Exception;



	
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Perform an operation with two expressions with the possibility of one Change Action.													  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIperformOperationWithChange( 
			String             sPLM_ExternalID,
			Object[]         xxyList, 
			Object[]         xyList,
			Object[]         rbOptionList, 
			Object[]         uOptions, 
			int                u, 
			String             uKey ) throws Exception;



	
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Processes the list of binaries to update their contents according to the list of models				 						  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIupdateBinaries( 
			String             sPLM_ExternalID, 
			Object[]         xxyList, 
			Object[]         uyList,
			boolean            strCmp ) throws Exception;
   	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Unsetting effectivities on a domain.								 	  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIunsetEffectivitiesOnDomain(
			String sPLM_ExternalID, 
			Object[] uEffectivityList, 
			Object[] xyDomainList, 
			int strRunSIG) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for  Verifies whether the range of Model Versions contains a specific Model Version				  						  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static int[] JNIisModelVersionABound( 
			String  sPLM_ExternalID, 
			String  vAbstractVersionToSearchForInRange, 
			String[] vAbstractVersionRangeList ) throws Exception;



	
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Removes Change Action to the expression in given Effectivity															  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIRejectCAForGivenEffectivities( 
			String             xPLM_ExternalID, 
			Object[]         uEffectivityList, 
			Object[]         uyList, 
			String             strView ) throws Exception;
	
	

    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Methods interfaced below this line are for Orders a list of ChangeActions for a given list of offsets.								 														  **/
    /**-----------------------------------------------------------------------------------------------------------------------------------------------------------**/

	public synchronized native static Object[] JNIGetOrderedStackOfChanges2D( 
			String 				 strCacheID, 
			Object[]			 uActionCompiledForms, 
			Object[]			 uActionPIDs, 
			int					 uActionMode ) throws Exception;

	
}
