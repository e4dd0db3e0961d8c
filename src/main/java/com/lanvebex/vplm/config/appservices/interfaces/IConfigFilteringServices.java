package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;

/**
 * Nested types and constants here are implicitly public and static. FilterSelectionMode is public
 * even without a modifier.
 */
public interface IConfigFilteringServices{
	enum FilterSelectionMode {
		/**
		 * getFilterMode documents CFG_SELECTIONMODE_150 as the mode reported when a filter sets
		 * none.
		 */
		CFG_SELECTIONMODE_STRICT    ///< Strict selection filter, corresponding to the natural option selection without additional rules applied
	,	CFG_SELECTIONMODE_150       ///< Default selection mode filter.
								    ///< The filter depends on the interpretation of an actual selection for a variant selection as whom is set on the system by default.
									///< - Action = add/selected
									///< - Activate/secondary = enabled
									///< - Activate/secondary = disabled
									///< - In all other circumstances (criterias that are neither selected nor excluded ...), the criteria's state is not set
									///< Compilation mode to formulate the variant effectivity expression is the T / TN mode with filer
									///< Compiled filter is the simple operator AND between all selected criteria associated to the variants axis
	,	CFG_SELECTIONMODE_FORCE150  ///< Strict Selection filter is extended to take into account the rules implemented for criterion enabled. Variant effectivity expression remains generated according to the T/TN specifications and compliant with its TVPM binary representation.
	}
	
	/**
	 *  Definition of dictionnaries and associated composition matrices of a softwareVariant
	 *  PhysicalP and HPP composition matrices UUID * next MPP
	 */
	public static class DictionaryData
	{
		/**
		 * Only mUUID is fixed at construction. CCB, PCB and both model-ID lists are public and
		 * stay null until their add method first runs, so readers must check for null.
		 */
		private final String mUUID;
		private final String[] mCompositionMatrices;
		
		public List<String> CCB; // CompositionMatrices
		public List<String> PCB;      //  used in case of per Change tracking
 		public String[] CompositionMatrices;  // Deprecated
		public List<String> composedModelsIDs;  // list of my father's models IDs
		public List<String> composingModelsIDs;  // list of my children's models IDs
 		/**
 		 * These package-private flags are set only by the four-argument constructor. The array
 		 * constructor leaves all three false.
 		 */
 		boolean HPmatrixRetrieved, BuildsMatrixRetrieved, MPMatrixRetrieved ;
		/**
		 * 
		 * @param dictionaryUUID The UUID of the dictionary
		 * @param compositionMatrices up to 3 composition matrices: CCB, H_HP and M_MP in this order, if they can found.
		 */
		public DictionaryData(String dictionaryUUID, String[] compositionMatrices) {
			mUUID = dictionaryUUID;
			mCompositionMatrices = null;   
			// The array is kept by reference, not copied. getCompositionMatrices returns this
			// public field, which the flag constructor leaves null.
			CompositionMatrices = compositionMatrices;
		}
		public DictionaryData(String dictionaryUUID, boolean hpMatrix, boolean buildsMatrix, boolean mpMatrix) {
			mUUID = dictionaryUUID;
			mCompositionMatrices = null; 
			HPmatrixRetrieved = hpMatrix;
			BuildsMatrixRetrieved = buildsMatrix;
			MPMatrixRetrieved = mpMatrix;
		}
		public String getUUID() {
			return mUUID;
		}
		
		@Deprecated
		public String[] getCompositionMatrices() {
			return CompositionMatrices;
		}
		/**
		 * Each add method creates its list on first use and appends with addAll, keeping order and
		 * duplicates. A null argument throws NullPointerException.
		 */
		public void addModelTemplates(List<String> modelTemplates) {
			// addModelTemplates fills composedModelsIDs, while addModelTemplatesFather fills
			// composingModelsIDs.
			if (null == composedModelsIDs) {
				composedModelsIDs = new ArrayList<String>();
			}
			composedModelsIDs.addAll(modelTemplates);
		}
		public void addModelTemplatesFather(List<String> modelTemplatesFather) {
			if (null == composingModelsIDs) {
				composingModelsIDs = new ArrayList<String>();
			}
		composingModelsIDs.addAll(modelTemplatesFather);
		}

		public void addCCB(List<String> ccbVector) {
			if (null == CCB) {
				CCB = new ArrayList<String>();
			}
		CCB.addAll(ccbVector);
		}
		
		public void addPCB(List<String> pcbVector) {
			if (null == PCB) {
				PCB = new ArrayList<String>();;
			}
		PCB.addAll(pcbVector);
		}	
	}

	/**
	 * Exception definition for filters defined on several domain.
	 */
	public static class ConfigFiltersDefinedOnSameDomainException extends Exception {
		/**
		 * Keep this value stable so that serialized instances of this exception still deserialize.
		 */
		private static final long serialVersionUID = -578994294537013180L;
		public  ConfigFiltersDefinedOnSameDomainException (String msg) {
			super(msg);
		} 
	}
	/**
	 * Exception definition for filters not defined on change domain.
	 */
	public static class ConfigFilterNotDefinedOnChangeDomainException extends Exception {
		public  ConfigFilterNotDefinedOnChangeDomainException (String msg) {
			super(msg);
		} 
	}
	/**
	 * Exception definition for filters not refering to existing composition matrices and refreshed of day.
	 */
	public static class ConfigCompositionMatricesInvalidateFilterException extends Exception {
		private static final long serialVersionUID = -8242689827584381617L;
		public  ConfigCompositionMatricesInvalidateFilterException (String msg) {
			super(msg);
		} 
	}

	/**
	 * Sentinel strings whose value equals their name. Compare them with equals, not ==.
	 */
	public final static String CONST_NO_CONFIGURATION_CONTEXT_SET = "NO_CONFIGURATION_CONTEXT_SET";
	public final static String CONST_NO_COMPOSITION_MATRIX_FOR_MODEL = "NO_COMPOSITION_MATRIX_FOR_MODEL";

	/**
	 * Extract the context Dictionary id from a CCB filter 
	 * @param ccbFilter
	 * @return
	 * @throws Exception
	 */
	public String[] extractFilterContextUUID(String ccbFilter) throws Exception ;
	/**
	 * Make integral a sub part of ccb compiled filter
	 * from a software dictionary built on compostion matrix versions <= 20
	 * Transform the BP* Control into REF* Control
	 * If Static dones not set flag replace by 1
	 * If Action ("" or S) set flag ("" if WS)
	 * @param ccbFilter filter input
	 * @param dictInfo
	 * @param isStrict true if strict filter expected, otherwise applicable effectivity with 150
	 * @return the ccbFilter in product or software Context
	 * @throws Exception
	 */
	public String prepareFilterForContext(final String ccbFilter, final DictionaryData[] dictInfo, boolean isStrict) throws Exception ;
	/**
	 * Make a join between two filters.
	 * @param callingFilter : the filter to enrich
	 * @param filter the other filter to join with the calling one
	 * @return the join result
	 * @throws Exception
	 */
	public String mergeFiltersIntoOne(String callingFilter, String filter) throws Exception ;
	/**
	 * Retrieve the list of model ids that are used in the given filter
	 * to valuate the criteria/options:
	 * BOOL_XXX= 0 and STRING_YYY = "ZZZ", the model ids are Xxxx and Yyyy.
	 * @param stringFilter string is the filter to inspect
	 * @return list of filter string
	 * @throws Exception if ccbFilterCriteria is not in filter format = FORMULA:FILTERCRITE#[(]OP[condition[OP[condition][)]]]
	 */
	public String[] getModelPIDsValuatedInFilter(final String stringFilter) throws Exception;  
	/**
	 * Concatenate the ccb filters in one filter using the following operator: or (") or ()" and (") or (not (")
	 */
	public String concatenateUnitFilteringBinaries(String[] ccbFilterVector) throws Exception ;
	/**
	 *  SOFTWARE_NAME=SW_LVENN : REV=RV01 : RV02 =
	 *  Format is : .UUDICT.1.1.1:THE_3DGJ_RANGE=DEF~E1NP : THE_3DGJ_RANGE$001 = ABC300.X-45_1
	 *  @return map: key : range name and value: release name 
	 */
	public Map<String,String> getConfigurationRevisionInfoFromFilter(String ccbFilter) throws Exception ;
	/**
	 *  RXXX=RV03 => .UUDICT.1.1.1:THE_3DGJ_RANGE=DEF~E1NP : THE_3DGJ_RANGE$001 = ABC300.X-45_1:RXXX=RV03 
	 */
	public String mergeConfigurationRevisionInfoToFilter(String ccbFilter, String selection) throws Exception ;
	/**
	 * Check, for each given model, whether the filter is false on it.
	 */
	public boolean[] isFalseOnModel(String ccbFilter, String[] modelIds) throws Exception ;
	/**
	 * @param ccbFilter: filter to extract the mode
	 * @return the Selection mode attached to the filter. Default is CFG_SELECTIONMODE_150
	 */
	public FilterSelectionMode getFilterMode(String ccbFilter) throws Exception ;
	/**
	 * @param ccbFilter: filter to modify 
	 * @param selectionMode: filter's mode to set 
	 * @return the filter with the new mode reset
	 */
	public String changeFilterMode(String ccbFilter, FilterSelectionMode selectionMode) throws Exception ;
	/**
	 * @param binary: filter to inspect
	 * @return the filter's view 
	 */
	public CfgExpressionView getFilterView(String binary) throws Exception ;
	/**
	 * Detect if the binary contains a single criterion
	 */
    public boolean isEvolSingleCriterion(String binary) throws Exception ;
	/**
	 *  Set Filter mode to 150 and view to physical
	 * @param ccbFilter input/output filter to normalize
	 * @return the normalized filter
	 */
	public String setParamInFilter(String ccbFilter) throws Exception ;
   	/**
	 * Simple Paste filter without the parameters section.
	 * @param binary: filter to transform
	 * @return the filter without the parameters expected view=1, mode=1 and set-binary
	 */
	public String get150FilterFromStrictCompiledBinary(String binary) throws Exception ;
	/** 
	 * Static composition matrices (SCM) defines an integrity though the composition hierarchy. 
	 * Each SCM is linked to a prefix exactly matching the modeler Id.
	 * Product flows increase the counter, and software flows decrease it.
	 * For a specific composition matrix, the flow occurs either:
	 * - a control  in product: [reference customer release]
	 * - a control in sofware: [BPx or REFx customer release]
	 * - a selection in sofware
	 * Fail in raising an error in all other cases
	 */
    public Map<String,String> transformToStrictFilter(Map<String,String> filtersList, String productModelerId, CfgExpressionView view) throws Exception ;
	/**
	 * @return a list of string in format prefix.m_PHmodelID-m_HPmodelID_toXBFAType
	 */
    public List<String> transformMVtoXRevInPC(List<String> prefixes, List<String> PHmodelID, List<String> HPmodelID) throws Exception ;
}
