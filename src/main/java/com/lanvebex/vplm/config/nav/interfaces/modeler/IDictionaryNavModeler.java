package com.lanvebex.vplm.config.nav.interfaces.modeler;

import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import java.util.List;

import matrix.db.Context;

/**
 * Dictionary interface
 */
public interface IDictionaryNavModeler extends IPLMCoreAbstractModeler {

	/**
	 * Search for references of entities or attributes in accepted expressions of each criteria model.
	 *
	 * @param context IEF Matrix Context
	 * @param criteriaModelId Id of the criteria model
	 * @param tokenEntities Ids of entities of the criteria model
	 * @param tokenAttributes Ids of attributes of the criteria model
	 * @param modelExpressionIds Ids of expressions of the criteria model
	 * @return boolean true if at least one expression of the criteria model is using one of the token entities or one of the attributes or if at least one criteria path of an acceptable expression is using one of the token entity of the dictionary model
	 */
	public boolean isExpressionsUsingDictionaryEntity(Context context, String criteriaModelId, List<String> tokenEntities, List<String> tokenAttributes, List<String> modelExpressionIds)
			throws Exception;

	/**
	 * Returns the configured entities attached to the given criteria model.
	 *
	 * @param context IEF Matrix Context
	 * @param criteriaModelId Ids of model
	 * @return List<String> a list of ConfiguredEntity Ids attached to the model
	 */
	public List<String> getConfiguredEntitiesAttachedToModel(Context context, String criteriaModelId) throws Exception;

	/**
	 * Search for references of relationships and/or attributes in accepted expressions of a criteria model.
	 *
	 * @param context IEF Matrix Context
	 * @param criteriaModelId Id of the criteria model
	 * @param tokenRelationships Ids of relationships of the criteria model
	 * @param tokenAttributes Ids of attributes of the criteria model
	 * @param modelExpressionIds Ids of expressions of the criteria model
	 * @return boolean true if the criteria model have expression using one of the token relationship or one of the token attributes or if at least one criteria path using one of the token attributes
	 */
	public boolean isExpressionsUsingDictionaryRelationship(Context context, String criteriaModelId, List<String> tokenRelationships, List<String> tokenAttributes, List<String> modelExpressionIds)
			throws Exception;

	/**
	 * Find out if there are expressions using relationships ids in criteria paths
	 *
	 * @param context IEF Matrix Context
	 * @param criteriaModelId Ids of model
	 * @return boolean true if at least one expression is using a replationship id in criteria path in the given scope
	 */
	public boolean isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship(Context context, String criteriaModelId)
			throws Exception;

	/**
	 * Find out if there are expressions using entities ids
	 *
	 * @param context IEF Matrix Context
	 * @param criteriaModelId Ids of model
	 * @return boolean true if at least one expression is using an entity id in the given scope
	 */
	public boolean isExpressionWithExpressionCriteriaPathsUsingDictionaryEntity(Context context,	String criteriaModelId) throws Exception;

}
