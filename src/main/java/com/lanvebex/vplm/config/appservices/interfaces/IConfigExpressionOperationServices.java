package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;

/**
 * Nested enums and classes in this interface are implicitly public and static, so ChangeOperation
 * and the other helpers can be created without an implementation of the services.
 */
public interface IConfigExpressionOperationServices{
	// Changes and operation types descriptions 
	public enum CfgOperationType
	{
		/**
		 * Ordinals follow declaration order. Reordering these constants changes ordinal() and any
		 * value stored or compared by position.
		 */
		CFG_OPERATION_CUT, 
		CFG_OPERATION_CONSTRAIN, 
		CFG_OPERATION_EXTEND_BASELINE,
		CFG_OPERATION_EXTEND
	}
	/**
	 * Class which described one change
	 */
	public static class ChangeOperation {
		/**
		 * Both fields are public and mutable, and there is no constructor. They stay null until
		 * the caller sets them.
		 */
		public String changePhysicalId;
		public CfgOperationType operationType;
		
		@Override
		public String toString () {
			// operationType must be set first, because a null type throws NullPointerException
			// here. A null id just prints "null", as in "ChangeOperation{ id : X , opType :
			// CFG_OPERATION_CUT}".
			return new String("ChangeOperation{ id : " + changePhysicalId + " , opType : " +operationType.toString() + "}");
		}
	};


	/**
	 * Class which describe an ordered stack of changes
	 */
	public static class ChangeOperationStack {
		/**
		 * The stack keeps insertion order. Nothing here sorts, removes or deduplicates entries.
		 */
		private List<ChangeOperation> stack;
		/**
		 * capacity only presizes the list, so more operations can still be added. A negative value
		 * makes ArrayList throw IllegalArgumentException.
		 */
		public ChangeOperationStack (int capacity){
			stack = new ArrayList<IConfigExpressionOperationServices.ChangeOperation>(capacity);
		}
		
		public List<ChangeOperation> getOperationStack(){
			// Returns the backing list itself, so edits made through it change this stack.
			return stack;
		}
		
		public void addOperation(ChangeOperation operation){
			// Appends at the end. Null and repeated operations are accepted as they are.
			stack.add(operation);
		}
		
		@Override
		public String toString() {
			// Delegates to List.toString. Each entry prints through ChangeOperation.toString, so
			// an entry with a null operationType throws here.
			return new String("ChangeOperationStack : "+stack.toString());
		}
	};

	/**
	 * On the basis of input parameters, create and run a new XEffectivity apply an operation (merge, extend, cut). Note that each Effectivity in effectivities Expressions is request to use the same domain and units as input.
	 * the GetOrderedStackOfChanges service can help getting the right order in case of specific expected result
	 * @param operationType
	 * @param context the user context
	 * @param effectivities list containing at least one effectivity. At least one should have both valid domain and unit information in order to know if variant/evolution in this changeorder.
	 * @param changeRefData
	 * @return result effectivitie; in case of error, return null
	 * @throws Exception problem to process related query
	 */
	@Deprecated
	public String[] performOperation(CfgOperationType operationType, ExpressionContext context, String[] effectivities, ChangeRefData changeRefData) throws Exception;

	/**
	 * On the basis of input parameters, create and run a new XEffectivity apply an operation (merge, extend, cut). set usage to ConfigConstants.CFG_Usage_Future_Expr is case of baseline extension.
	 * the last CA is activated
	 * @param operationType
	 * @param context the user context
	 * @param changeCfgStack list containing data (info plus effectivity) which are request to use the same domain and units as input.
	 * @return result effectivitie; in case of error, return null
	 * @throws Exception problem to process related query
	 */
	public ExpressionCfgData[] performOperation(CfgOperationType operationType, ExpressionContext context, ExpressionCfgData[] changeCfgStack, String baseline, CfgDomain[] domain, String[] units) throws Exception;

	/**
	 * On the basis of input parameters, create and run a new XEffectivity. The last CA is activated
	 * @param operationType 
	 * @param context the user context
	 * @param data the list of data (Binary) used to constraint the result.  no baseline information.
	 * @param changeCfgStack list of operations defined by the CfgOperationType enumeration. Each operation is identified by a String defined by a physical Id of a change
	 * @return result list of effectivities ; can be null in case there is no effectivity applicable with the expected criteria
	 * @throws Exception problem to process related query
	 */
	public ExpressionCfgData[] performOperation(CfgOperationType operationType, ExpressionContext context, ExpressionCfgData[] data, ChangeRefData changeRefData, 
			String[] changeCfgStack) throws Exception;
	/**
	 * Compute and returned the ordered list of change according to the operation. The operationType array is aligned with the Ordered list of changes.
	 * In case of cut the oldest changes is potentially in first, in case of extension, the newest changes is potentially in first.
	 * Result is an array of stack. Each stack describe the  can be used to call the PerformOperation service
	 * can be the baseline physicalId or the interface one
	 * @return ordered list of stacks of changes and for each change the operation (cut, extend 
	 * @throws Exception
	 */
	public ChangeOperationStack[] getOrderedStackOfChanges_old(ExpressionContext context, ExpressionCfgData[] data, CfgExpressionView view) throws Exception;
	/** The same ordered stacks, under the name the navigation and authoring modelers call. */
	public default ChangeOperationStack[] getOrderedStackOfChanges(ExpressionContext context, ExpressionCfgData[] data, CfgExpressionView view) throws Exception {
		return getOrderedStackOfChanges_old(context, data, view);
	}
	/**
	 * Compute and returned the ordered list of change according to the operation. The operationType array is aligned with the Ordered list of changes.
	 * In case of cut the oldest changes is potentially in first, in case of extension, the newest changes is potentially in first.
	 * Result is a list stacks (ordered list) corresponding to groups of changes. Groups are ordered one against the other. 
	 * changes inside the group are be abstracted  based on their dependency (thanks to non additive composition matrix constraint -independencies- )
	 * Thus, using N stacks (groups) instead of a long (serial) one for simultaneous processing. 
	 * After physical Id can be the baseline physicalId or the interface one
	 * @return ordered list of groups of changes (stacks of changes) and for each change its operation (cut, extend) 
	 * @throws Exception
	 */
	public List<List<ChangeOperationStack>> getOrderedStackOfChanges2D(ExpressionContext context, ExpressionCfgData[] data, CfgExpressionView view) throws Exception;

	
	/**
	 * Calculate the intersection of Effectivities by CA.
	 *    If exnpressions are reference changes ref expressions, or dws effectives expressions. CA must be present in  CA writable binary compiled form is returned
	 * @throws Exception 
	 */
	public ExpressionCfgData[] calculateIntersectionOfEffectivities(ExpressionContext context, List<ExpressionCfgData[]> effectivityList, CfgDomain[] list) throws Exception ;
	
	/**
	 * Calculate the intersection of two Dws Effectivities
	 *    calculateIntersectionOfEffectivities(context, [effTab1, effTab2], list).get(0)
	 * Can be: 
	 * -  Effectivity contain, field "logicalSelection", the effectivity for a single Criterias list used to calculated lists intersection.
	 *    If field "logicalSelection" is null, effectivity uses Configuration case, two criteria by instance, field "from" and "to".
	 * - Criteria list for path, each path is define by a String list, starting with instance id 
	 *   If not present, efectivity is not decoupled and composition is calculated thanks to this instance
	 *   
	 * Ex1: Effectivity A: instance2 in "from" and instance4 in "to"
	 *      Effectivity B define thanks to composition matrix path instance2->instance5->instance4, and thanks to activity diagram path instance2->instance3->instance4 
	 *      Detail Intersection (Instance2 to Instance4) is {path instance2->instance5->instance4, and path instance2->instance3->instance4}
	 * Ex2: Effectivity A, expression "VV99 or VV98", first Criterias is card path Or->VV98, second criterias is card path Or->VV99
	 * 		Effectivity B, is "VV99", linked with instance 45
	 *      Detail Intersection (VV98 et VV99) is {path Or->VV98, path Or->VV99, path instance45->VV99}
	 * @param context the user context
	 * @param effectivityList the effectivities to intersect
	 * @param list the domains
	 * @return intersection effectivity. In case of error, return null
	 * @throws Exception problem to process related query
	 */
	public ExpressionCfgData calculateIntersectionOfEffectivities(ExpressionContext context, ExpressionCfgData[] effectivityList, CfgDomain[] list) throws Exception ;

	// MT internal services
    public String computeIntersection(String[] stringList, CfgExpressionView view) throws Exception ;

	// MT internal services
    public boolean computeIntersectionOccVsFilter(String[][] effList, String filter, int[][] usedIds) throws Exception ;

	// MT internal services
    public String[] setViewOnFilters(String[] effList, CfgExpressionView view) throws Exception ;

   	// MT internal services
	public String[] createEffXMLsFromUnitLists(String productId, String unitListAttName, Object[] unitList) throws Exception;

	// MT internal services
	public void getUsedOptionsFromBinaries(String[][] binariesList, String[] maturities, CfgExpressionView view, int[][] usedOptions) throws Exception ;

	// MT internal services
	public void getCriteriaExpressionsFromEffectivities(String strictPrefix,
			Map<String,String> evolutionOrModelMaturityToCriteriaExpressions,
			Map<String,CfgCriteriaForVariantEff[][]> effectivityToCriteriasForEachEvLigneForVariant,
			List<String> variantOptions,
			List<CfgFeatureForVariantEff> variantFeatures) throws Exception ;

	/**
	 * Evaluate the class and the decouplability of the effectivity for CA
	 * 
	 * Result types:
	 *  - CFG_LEGACY_EFF   : effectivity is equivalent to a legacy one, from "from" to "to"
	 *  - CFG_EVOL_ONLY    : evolution-only effectivity  (VVxxx or VVyyy)
	 *  - CFG_VAR_ONLY     : variant-only effectivity    
	 *  - CFG_EVOL_VAR     : mixed effectivity(VVxxx or (!VVyyy and opt1))
	 *  - CFG_DECOUPLABLE_EVOL_ONLY    : loosely-coupled effectivity  (VVxxx or VVyyy)
	 *  - CFG_DECOUPLABLE_VAR_ONLY     : loosely-coupled effectivity
	 *  - CFG_DECOUPLABLE_EVOL_VAR     : loosely-coupled mixed effectivity
	 */
	public Map<String,CfgEffectivityClassification> getEffectivitiesClassificationAndDecouplability(Map<String,String> mapFromEffToEff, CfgExpressionView view) throws Exception ;

	// MT internal services
	public FalseStatus getFalseExpressionDetailsInEffectivity(String effectivity, CfgDetailedFalseExpressionInEffectivity falseExprInEffectivity) throws Exception ;


	// MT internal services
	public FalseStatus getFalseExpressionDetailsInApplicability(String binaries, CfgDetailedFalseExpressionInEffectivity falseExprInEffectivity) throws Exception ;


	// MT internal services
	public Map<String,List<String>> getEnabledCriteriaFromCompiledForm(Map<String,String> compiledForm) throws Exception ;

	// MT internal services
	public boolean isEvolutionExprInBinary(String binary, CfgExpressionView view) throws Exception ;

	// MT internal services
	public Map<String,FalseStatus> isEffectivityFalseForCA(ExpressionContext context, Map<String,ExpressionCfgData> map, String caId) throws Exception ;
	
	// MT internal services
    public List<Boolean> isXORIntersectingWithFrozenCriteriaFilters(List<String> listXORCriteriaFilters, List<String> listActualSelectionsFilters, Map<String,List<String>> mapSingleCriterionToFrozenCriteriaUUIDs) throws Exception ;

    public List<Boolean> isEffIntersectingAFrozenCriteria(List<String> listEffectivities, Map<String,List<String>> mapSingleCriterionToFrozenCriteriaUUIDs) throws Exception ;
   
	// MT internal services
	public Map<String,ExpressionCfgData> rejectCAForGivenInstances(ExpressionContext context, String instanceIds, Map<String,ExpressionCfgData> instanceIdToEffMap) throws Exception ;
	// MT internal services
	public Map<String,ExpressionCfgData> computeExpressionWithoutCA(ExpressionContext context, Map<String,ExpressionCfgData> instanceId2Eff) throws Exception ;
	
	/**
	 * Wrapper class for a single criteria (option) in a variant effectivity expression.
	 * If m_isNot is true, the criteria is false.
	 */
	public static class CfgCriteriaForVariantEff {
		/**
		 * Both arguments are stored as given, with no check or stripping. optionID must already
		 * come without the "!" prefix.
		 */
		public CfgCriteriaForVariantEff (String optionID, boolean isNot) {
			m_optionID = optionID;
			m_isNot = isNot;
		}
		/**
		 * The UUID (not a name) of the posisitive criteria (option), without the "!"
		 */
		public String m_optionID;
		
		/**
		 * True if it is a negative criteria (must start with "!")
		 */
		public boolean m_isNot;

		@Override
		public String toString() {
			String outString = new String("CfgCriteriaForVariantEff[");
			// Negation is shown as a leading "!": ("X", true) prints
			// "CfgCriteriaForVariantEff[!X]".
			if(m_isNot) outString+="!";
			outString += m_optionID + "]";
			return outString;
		}
		
	}

	/**
	 * Wrapper class for a single feature in a variant effectivity expression.
	 */
	public static class CfgFeatureForVariantEff {
		public CfgFeatureForVariantEff (String featureID, boolean isExclusive, String[] usedOptionsList) {
			m_featureID = featureID;
			m_isExclusive = isExclusive;
			// The options array is kept by reference, not copied, so later edits to the caller's
			// array show through here.
			m_optionsList = usedOptionsList;
		}
		/**
		 * The UUID (not a name) of the feature
		 */
		public String m_featureID;
		
		/**
		 * True for an exclusive feature, false for a non-exclusive feature
		 */
		public boolean m_isExclusive;

		/**
		 * list of unique option UUIDs (not options names)  used by the feature
		 */
		public String[] m_optionsList;
		
		@Override
		public String toString() {
			String outString;
			if(m_isExclusive) outString = new String("Exclusive Feature (");
			else outString = new String("Non-exclusive Feature (");
			outString += m_featureID + ")";
			
			// A null or empty options array adds no braces, e.g. "Exclusive Feature (F)".
			if(m_optionsList!=null && m_optionsList.length!=0){
				outString += " with used options IDs: {";
				for(String optionId:m_optionsList) outString += optionId + ", ";
				// Drops the trailing ", " left by the loop, so options {a, b} give "... with used
				// options IDs: {a, b}".
				outString = outString.substring(0, outString.length()-2) +"}";
			}
			
			return outString;
		}
	}

	/**
	 * toString returns the label, not the constant name: Expression_Valid_ConfigChange prints
	 * "VALID LEGACY". valueOf expects the constant name, so a printed label cannot be parsed back
	 * with it.
	 */
	public enum FalseStatus
	{
		Expression_Valid("VALID"),
		Expression_False("FALSE"),
		Expression_partiallyFalse_MultiModel("PARTIALLY FALSE MULTI-MODEL"),
		Expression_PartiallyFalse("PARTIALLY FALSE"),
		Expression_Valid_ConfigChange("VALID LEGACY"),
		Expression_PartiallyFalse_ConfigChange("PARTIALLY FALSE LEGACY"),
		/**
		 * NoExpression is the starting value of every status in
		 * CfgDetailedFalseExpressionInEffectivity.
		 */
		NoExpression("EMPTY");

		
		private FalseStatus(String value) {
			_value = value;
		}
		
		//  Return string format of Value of enumerate.
		@Override
	    public String toString() {
	        return _value;
	    }
		private String _value;
	}
	
	/**
	 * Output holder for the false-expression services. A status left unfilled reads as
	 * NoExpression ("EMPTY"), and a model array left unfilled reads as null.
	 */
	public static class CfgDetailedFalseExpressionInEffectivity {
		public FalseStatus m_globalStatusConfigChange = FalseStatus.NoExpression;
		public FalseStatus m_globalStatusForVariant = FalseStatus.NoExpression;
		public FalseStatus m_globalStatusForEvolution = FalseStatus.NoExpression;
		public FalseStatus m_CurrentExpr = FalseStatus.NoExpression;
		public FalseStatus m_ProjectedExpr = FalseStatus.NoExpression;

		public String[] m_FalseModelsVariant = null;
		public String[] m_FalseModelsCurrent = null;
        public String[] m_FalseModelProjected = null;
	};

	/**
	 * The kinds come in pairs, coupled and decouplable.
	 * getEffectivitiesClassificationAndDecouplability documents what each value stands for.
	 */
	public enum CfgEffectivityClassification
	{
		CFG_LEGACY_EFF, 
		CFG_EVOL_ONLY, 
		CFG_VAR_ONLY,
		CFG_EVOL_VAR,
		CFG_DECOUPLABLE_EVOL_ONLY, 
		CFG_DECOUPLABLE_VAR_ONLY,
		CFG_DECOUPLABLE_EVOL_VAR
	};
	
	/**
	 * Exception definition if some features are non-exclusive.
	 */
	public static class ConfigInputErrorException extends Exception {
		/**
		 * Keep this value unchanged, or instances serialized earlier will fail to deserialize.
		 */
		private static final long serialVersionUID = 7235639608124408170L;
		public ConfigInputErrorException (String msg) {
			super(msg);
		}
	}
	
	/**
	 * Exception definition for configuration of in-apps absences of existence of variants.
	 */
	public static class ConfigNotVariantEffectivityUnsupportedException extends Exception {
		private static final long serialVersionUID = 7235645608432508170L;
		public ConfigNotVariantEffectivityUnsupportedException (String msg) {
			super(msg);
		}
	}
}
