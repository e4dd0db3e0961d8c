package com.lanvebex.vplm.config.appservices.implementation;

/**
 *     This is the C++ Interface of the configuration engine services
 */
@SuppressWarnings("JniMissingFunction")
public class PLMCfgEngineServicesJNI  
{
	/**
	 * Every method in this class is static synchronized, so they all lock on this Class object.
	 * This serializes calls made through this class only. The effectivity and filtering classes
	 * each lock their own Class object, so their calls can run alongside these in the same native
	 * library. JNIDeleteExpressionCache, for example, cannot overlap another call through this
	 * class but can overlap calls through the sibling classes. If the library keeps state shared
	 * across them, the Java side gives it no common lock. The class-level SuppressWarnings only
	 * quiets a source inspection about missing native functions. It does not make any missing
	 * function callable.
	 */
	static 
	{
		try 
		{
			// Loading the same library a second time in the same class loader is ignored. Loading
			// it from classes defined by two different class loaders makes the second load throw
			// UnsatisfiedLinkError, which the handler below then swallows.
			System.loadLibrary("PLMConfigEngineServices");
		} catch (UnsatisfiedLinkError e) {
			// Only a stack trace is printed and nothing is rethrown, so this class initializes
			// even without its library. Each native method then throws UnsatisfiedLinkError when
			// first called. It is an Error, not an Exception, so it passes through handlers that
			// catch Exception. JNIgetUsedOptionsFromEffectivities, JNIisEvolutionExprInBinary and
			// JNIidentifyBinary declare no checked exception. Callers are not forced to handle
			// failures from them, although native code can still raise any exception.
			// JNIgetUsedOptionsFromEffectivities returns void, so any result it produces has to
			// come back through its array arguments or native state.
			e.printStackTrace();
		}
	}


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line exist for 
			- Compute Expression in Compiled form for one object (Effectivity/Filter)
	 *****************************************************************************************/
	public synchronized native static Object[] JNIComputeExpressionData(
			String          sPLM_ExternalID,
			Object[]         uyList, 
			Object[]        xList,
			Object[]         uList,
			int                 u,
			int[]            indexes,
			boolean             copyFlag) throws Exception;


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line exist for 
			- Compute Expression in Compiled form for one object (Effectivity/Filter) from XML data
	 *****************************************************************************************/
	public synchronized native static Object[] JNIComputeCfgExpressionDataForXMLData(
			String          sPLM_ExternalID,
			Object[]         uyList, 
			Object[]        xList,
			Object[]         uList,
			int                 u,
			int[]            indexes) throws Exception;


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line exist for 
			- Compute the composition matrix compiled binary
	 *****************************************************************************************/
	public synchronized native static String[] JNIComputeCompositionMatrixCompiledBinary( 
			String          sPLM_ExternalID, 
			Object[]        xyList,
			Object[]        uyList) throws Exception;


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line exist for 
			- Perform an operation on expressions
	 *****************************************************************************************/
	public synchronized native static Object[] JNIPerformOperation( 
			int             u,
			String          uIdentifier, 
			Object[]         uList, 
			Object[]        xList,
			Object[]         uyList,
			String          key) throws Exception;


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line are for Functions implying input list of compiled
	 * 			binary and Mode and returns the output list of compiled binary computed.
	 *****************************************************************************************/
	public synchronized native static Object[] JNIPerformOperationForExprData(
			String          sPLM_ExternalID, 
			Object[]         xyList, 
			Object[]         uyList, 
			int                 u, 
			int                 m,
			Object[]         uList, 
			String          iKey,  
			boolean             isFilter,
			String[]            sExpression) throws Exception;


	/*****************************************************************************************
	 * 
    		Methods interfaced below this line are for Computing the view
	 *
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static String[] JNIComputeView(
			String         sPLM_ExternalID, 
			Object[]       xyList, 
			Object[]        uyList,
			Object[]        uList,
			int                 u,
			int[]           indexes) throws Exception;


	/*****************************************************************************************
	 * 
    	Methods interfaced below this line are for Compare Expressions
	 *****************************************************************************************/	
	public synchronized native static int[] JNICompareExpression(
			int                     user_mode,
			String              sPLM_ExternalID, 
			Object[]            uyList,
			Object[]             xyList,
			Object[]             uList,
			String              sC) throws Exception; 


	/*****************************************************************************************
	 *     Methods interfaced below this line is for Compare Expression with compiled forms
	 *****************************************************************************************/    
	public synchronized native static boolean JNICompareExpressionWithCompiledForms(
			int                             CompareMode,
			String                          sPLAIdentifier,
			String                          inputCompiledForm,
			int                             validity,
			int                             configurationLevel) throws Exception;


	/*****************************************************************************************
	 *     
     	Methods interfaced below this line are for Compare Input list with input expression
        	- Compare for each object an input expression to a common list of expression (in the form of compiled form)
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static boolean[] JNIisIntersectbyList( 
			String sPLM_ExternalID, 
			String[] compiledForm) throws Exception; 


	/*****************************************************************************************
	 *     
     	Methods interfaced below this line are for Evolution included in given objects by model
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static boolean[] JNIisEvolutionIncludingByModel(
			String             sPLM_ExternalID, 
			String[]         uObjects, 
			String             sModelUuid,
			int                maxLineNumber) throws Exception;


	/*****************************************************************************************
	 * 
        Methods interfaced below this line are for Compare Expressions
			- Compare an input other compiledForm with the inputCompiledform on a domain
	 *****************************************************************************************/
	public synchronized native static boolean JNICompareExpressionOnDomainWithCompiledForms(  
			int                         CompareMode,
			int                         domain,
			String                      strinputCompiledForm,
			String                      strInputCompiledFormAgainst,
			int                         isHistorized,
			int                         configurationLevel) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line are for a functional sequence of equality checks, returning an error code, 0 otherwise
	 *****************************************************************************************/
	public synchronized native static int JNIisEqualTest( 
			int                    u, 
			String             sPLM_ExternalID, 
			Object[]              uList, 
			Object[]               uyList,
			String             uKey, 
			int                    uMode,
			int                    uIndex,
			String                iKey) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Change data
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertChangeData(
			String             sPLM_ExternalID,
			Object[]          uList,
			Object[]          uyList) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Effectivity data
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertEffectivityData( 
			String             sPLM_ExternalID,
			Object[]         uList,
			Object[]          uyList) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Filter data
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertFilterData( 
			String                         sPLM_ExternalID,
			Object[]                        uList,
			Object[]                         uyList,
			String help,
			String Jira) throws Exception;

	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Change data to branching
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertChangeDataToBranching(
			String             sPLM_ExternalID,
			Object[]          uList,
			Object[]          uyList) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Effectivity data to branching
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertEffectivityDataToBranching( 
			String             sPLM_ExternalID,
			Object[]         uList,
			Object[]          uyList) throws Exception;


	/*****************************************************************************************
	 * Methods interfaced below this line is for Converting Filter data to branching
	 *****************************************************************************************/
	public synchronized native static Object[] JNIConvertFilterDataToBranching( 
			String                         sPLM_ExternalID,
			Object[]                        uList,
			Object[]                         uyList,
			String help,
			String Jira) throws Exception;
	
	
	/******************************************************************************************
	 * Methods interfaced below this line is for Deleting the Cache of the Expression Evaluator
	 ******************************************************************************************/
	public synchronized native static void JNIDeleteExpressionCache() throws Exception;


	/*****************************************************************************************
	 * 
        Methods interfaced below this line are for Get XML Expression identity card for each Effectivity, either in compiled form or XML.
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[][] JNIGetByListXMLExpressionIdentityCardForEffectivity(
			String         uExpression, 
			Object[][]      uList, 
			Object[][]       xList,
			String         sPLM_ExternalID,
			int[]          u,
			int[]            indexes,
			boolean           isValid,
			boolean           strCompiledForm,
			String[][]      help) throws Exception;


	/*****************************************************************************************
	 * 
        Methods interfaced below this line are for Getting all the valuated domains
	 *****************************************************************************************/
	public synchronized native static int[] JNIGetValuatedDomains( 
			String                        sPLA_ExternalID,
			Object[]                       cList, 
			Object[]                       uyList,
			boolean                      Check) throws Exception;


	/*****************************************************************************************
	 * 
        Methods interfaced below this line are for Getting all the valuated domains from a binary
	 *****************************************************************************************/
	public synchronized native static int[] JNIGetValuatedDomainsFromBinary(String  uList, boolean uMode) throws Exception;


	/*****************************************************************************************  
	 * 
        Methods interfaced below this line are for Remove pending Change Actions from expressions
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[]  JNIRemovePendingCAFromExpression( 
			String 				sPLM_ExternalID,
			Object[]					uyList, 
			Object[]					xList, 
			Object[]					uList,// List of Actions to be removed from the List
			boolean 					removeRef) throws Exception; /* tells whether or not we remove references */


	/* ************************************************************************* 
	 * Methods interfaced below this line are for Unsetting the requested Domain data from expression
	 ***************************************************************************/
	public synchronized native static Object[] JNIUnsetDomainsOnExpressionData( 
			String        sPLM_ExternalID, 
			Object[]       xxList, 
			int[]        xLists,
			Object[]       uyList,
			boolean        isCompiled) throws Exception;


	/******************************************************************************************
	 * Methods interfaced below this line are for Orders a list of ChangeActions for a given list of offsets.
	 ******************************************************************************************/
	public synchronized native static Object[][] JNIGetOrderedStackOfChanges(
			String             			strCacheID, 
			Object[]         			uActionCompiledForms, 
			Object[]            		uActionPIDs,
			String             			strModelUUID) throws Exception;


	/******************************************************************************************
	 * Methods interfaced below this line are for Orders a list of ChangeActions for a given list of offsets.
	 ******************************************************************************************/
	public synchronized native static Object[][] JNIGetOrderedStackOfChanges2D(
			String             			strCacheID, 
			Object[]         			uActionCompiledForms, 
			Object[]            		uActionPIDs,
			String             			strModelUUID) throws Exception;


	/*****************************************************************************************************
	 * 
        Retrieves whether each object in input has config criteria or not.
	 *******************************************************************************************************/
	public synchronized native static int[] JNIHasConfigCriteria(
			String                         sPLMIdentifier, 
			Object[]                        xList, 
			Object[]                         uyList) throws Exception;


	/******************************************************************************************
	 * 
        Methods interfaced below this line are for Get XML Expression for each Change Action either in compiled form or XML.
	 ******************************************************************************************/
	public synchronized native static Object[][] JNIGetXMLExpressionForChange(
			String         sPLM_ExternalID,  
			Object[]       uxyList, 
			Object[]        xList, 
			boolean         asCompiled) throws Exception;


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Get XML Expression for each Filter either in compiled form or XML
	 ******************************************************************************************/	
	public synchronized native static Object[] JNIGetXMLExpressionForFilter(
			String strCacheID, 
			Object[] expressions, 
			Object[] modelClasses, 
			boolean outputCompiled) throws Exception; 


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Get XML Data for each Filter either in compiled form or XML
	 ******************************************************************************************/
	public synchronized native static Object[] JNIGetXMLDataForFilter(
			String strCacheID, 
			Object[] expressions, 
			Object[] modelClasses, 
			boolean outputCompiled) throws Exception;


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Replace historization applicability by an operation with a date.
	 ******************************************************************************************/  
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIReplaceHistorizationApplicabilityByOperationWithDate( 
			Object[]        xyList, 
			Object[]        xList, 
			int                 operation, 
			String             uDate, 
			int[]             l_Indexes) throws Exception;


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Update DWS Expression with REF Expression
	 ******************************************************************************************/
	public synchronized native static Object[] JNIUpdateDWSExpressionWithREFExpression(
			Object[]        uxyList, 
			Object[]        xList, 
			int                 uKey, 
			String             sPLM_ExternalID) throws Exception;


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Get Model UUID Used inside Compiled Forms
	 ******************************************************************************************/
	public synchronized native static String[] JNIExtractModelUUIDFromCompiledForm( String strExpression, String uMode) throws Exception;


	/******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Get Change UUID Used inside Compiled Forms
	 ******************************************************************************************/
    @SuppressWarnings("JniMissingFunction")
	public synchronized native static String[] JNIExtractChangesUUIDFromCompiledForm( String strExpression) throws Exception;


    /******************************************************************************************  
	 * 
        Methods interfaced below this line are for  Generate Filter from Configuration Contexts by expression intersection
	 ******************************************************************************************/
	public synchronized native static String JNIGenerateFilterForContext(
			String             		AppliedContextDashboardCachedOnAnotherDataIfMode,
			Object[]					inputConfigurationContextList,
			Object[][]					effectivitiesToEvaluateContextWith, 
			int							ifContextToEvaluateModeOtherEvaluateFiltersIntersectionUsingBranching) throws Exception;


	/******************************************************************************************  
	 * Merges two filters into one
	 ************************************************************************************/
	public synchronized native static String JNIMergeFiltersIntoOne(String filters1, String filters2) throws Exception;


	
	/*****************************************************************************************
	 * JNI Call for Wrapper calling the engine as blackbox.
	 *****************************************************************************************/
	public synchronized native static Object[] EngineJNICall( String json, Object[] objecs) throws Exception;


	/*****************************************************************************************
	 * 
    		Method interfaced below this line is for Processing the list of binaries to update their contents according to the list of models				 						  
	 ******************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIUpdateBinaries( String sPLM_ExternalID, Object[] xxyList, Object[] uyList ) throws Exception;


	/*****************************************************************************************
	 * 
    	Method interfaced below this line is for Checking whether the expression is valid on the valuated domains
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static boolean JNIisEffectivityValidOnDomain( int u,String sPLM_ExternalID,int Valuation ) throws Exception;


	/*****************************************************************************************
	 * 
    		Method interfaced below this line is for Checking the validity of an effectivity for a model
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static boolean JNIisEffectivityValidForModel( 
			int         u, 
			String     sPLM_ExternalID,
			String     key,
			int        l_Index) throws Exception;


	/*****************************************************************************************
	 *  Method interfaced below this line is for Computing intersection value between a list of expressions.
	 *****************************************************************************************/
	public synchronized native static String JNIComputeIntersection(String[] inputStrings, String operator) throws Exception;
	
    
	/*****************************************************************************************
	 * 
    	Method interfaced below this line is for  Getting the XML of compiled forms
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static String JNIGetXMLForCompiledForm(String strObjectId, String[] compiledForm, Object[] filterObjects, String strMode, int l_Index, String strView) throws Exception;


	/*****************************************************************************************
	 * Retrieves the options used by the given effectivities
	 *****************************************************************************************/
	public synchronized native static void JNIgetUsedOptionsFromEffectivities(String[][] effectivities, String[] options, int development, int[][] indexes);
	
    
	/*****************************************************************************************
	 * Computes effectivity data
	 *****************************************************************************************/
	public synchronized native static Object[] JNIComputeEffectivityData(
			String xPLM_ExternalID, 
			Object[] xyList, 
			Object[] xxList, 
			Object[] uyList, 
			Object[] xList, 
			boolean xMode, 
			boolean compiled) throws Exception;


	/*****************************************************************************************
	 * Retrieves the criteria of a variant effectivity
	 *****************************************************************************************/
	public synchronized native static Object[] JNIgetCriteriasForVariantEffectivity(String compiledEffectivities, String[] options) throws Exception;


	/*****************************************************************************************
	 *
    	Method interfaced below this line is for  Get classification and decouplability data for an effectivity
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIgetClassificationAndDecouplabilityForEffectivity(String sInputData, String xInputData) throws Exception;	
	

	/*****************************************************************************************
	 *
    	Method interfaced below this line is for Check whether there's an expression which is false in Change Action effectivity and Approved Effectivity
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIisFalseExpressionInEffOrApp( String xInputData, boolean definitive ) throws Exception;
	

	/*****************************************************************************************
	 *
    	Method interfaced below this line is for Retrieves the list of enabled criterias given compiled forms. 
   	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static String[][] JNIGetEnabledCriteriaFromCompiledForm( String[][] in ) throws Exception;


	/*****************************************************************************************
	 *
    	Method interfaced below this line is for Figures out whether an Evolution expression is in the binary input
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static boolean JNIisEvolutionExprInBinary( String sBinary, String sEvolutionExpression );


	/*****************************************************************************************
	 * Identifies the kind of the given binary
	 *****************************************************************************************/
	public synchronized native static int JNIidentifyBinary( String strBinary );
	

	/*****************************************************************************************
	 *
    	Method interfaced below this line is for Getting the expression bounds for an Evolution
	 *****************************************************************************************/
	@SuppressWarnings("JniMissingFunction")
	public synchronized native static Object[] JNIgetExpressionBoundsForEvolution( 
			String           input, 
			Object[]        xyList, 
			Object[]        influencingEvolutions,
			String uKey,
			boolean bPicking) throws Exception;


	/*****************************************************************************************
	 *
	 * Method interfaced below this line is for Computing compatible model versions based on User input
	*****************************************************************************************/
	public synchronized native static String[] JNIcomputeCompatiblesMV(String[] input, Object[] domains, String[] MVs ) throws Exception;
	

	/**
	 * By default, each method binds to a native symbol built from the package, class and method
	 * name. Underscores in the package name are escaped as "_1". The JNIGetOrderedStackOfChanges2D
	 * methods here and in the effectivity class therefore bind to different native functions
	 * despite sharing a name. JNIUpdateBinaries here and JNIupdateBinaries there are also
	 * distinct, because the names differ in case. Renaming, moving or re-typing any of these
	 * methods needs a matching change on the native side.
	 */
	public synchronized native static Object[] JNIclearFalseFromMultiModelEffectivity( 
			String sPLM_ExternalID, Object[] index, Object[] models ) throws Exception; 
	
	
	

}
