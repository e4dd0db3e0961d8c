package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Class for internally adding new functional rules to the solver via FTRModelBuilder
 *
 */
public interface IConfigFTRRuleBuilder {

	/**
	 * Creates a structure supporting the soft single selection type rule management
	 * 
	 * @throws Exception
	 */
	void setSoftSingleSelectionTypeMode() throws Exception;
	
	/**
	 * For specified feature f, declares all features for optset f.optionSetname 
	 * of optionSetType optionSetType. if optionSetType == "singleSelectionType" 
	 * mandatory features are automatically registered with feature as REQUIRES relationship source 
	 * 		
	 * @param i_feature
	 * @param i_features	
	 * @param i_optionNames	
	 * @param i_optionSetType	
	 * @throws Exception	 	
	 **/
	void declareFeatureOptions(
			String i_feature, 
			String[] i_features, 
			String i_optionNames, 
			String i_optionSetType) throws Exception;

	/**
	 * Creates a compatibility rule 
	 *		- Given: {i_feature_1, i_feature_2} (= set C)
	 *		- Create: C.forall(x=>!excludes(x,C-{x}))
	 * @param i_featureId_1
	 * @param i_featureId_2
	 * @param i_compatibilityRuleId
	 * @throws Exception
	 */
	void createCompatibilityRule(String i_featureId_1,
			String i_featureId_2, String i_compatibilityRuleId) throws Exception;

	/**
	 * Creates a marketing preference rule
	 * 
	 * @param i_featureIds
	 * @param i_marketingPreferenceRuleId
	 * @throws Exception
	 */
	void createMarketingPreferenceRule(String i_featureIds,
			String i_marketingPreferenceRuleId) throws Exception;

	/**
	 * Creates an Inclusion rule (only one feature supported)
	 * 
	 * @param i_inclusionRuleType "IF", "REQUIRES", "REQUIRES_SAT", "NOTREQUIRES"
	 * @param i_featureIds
	 * @param i_inclusionRuleId
	 * @throws Exception
	 */
	void createInclusionRule(String i_inclusionRuleType, String i_featureIds,
			String i_inclusionRuleId)throws Exception;

	/**
	 * Creates an Exclusion rule
	 * 
	 * @param i_exclusionRuleType 
	 * @param i_featureIds
	 * @param i_exclusionRuleId 
	 * @throws Exception
	 */
	void createExclusionRule(String i_exclusionRuleType, String i_featureIds,
			String i_exclusionRuleId) throws Exception;
}
