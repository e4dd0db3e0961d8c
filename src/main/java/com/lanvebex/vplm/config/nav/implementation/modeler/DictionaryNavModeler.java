package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.nav.integrity.PointingNavigationQueries;
import com.lanvebex.vplm.config.nav.integrity.PointingNavigationQueriesResult;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IDictionaryNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DictionaryNavModeler extends ConfigurationAbstractNavModeler implements IDictionaryNavModeler {
	/**
	 * Path type set on the PathQuery in
	 * isExpressionWithExpressionCriteriaPathsUsingDictionaryObject and passed when querying
	 * pointers at features and options; static and not final, so it is shared by every instance.
	 */
	private static String PATH_TYPE_EXPRESSION_CRITERIA = "Expression Criteria";

	/**
	 * Path type passed only when querying expressions that point at a model through
	 * CFG_CriteriaModel.
	 */
	private static String PATH_TYPE_EXPRESSION_CONTEXT = "Expression Context";

	@Override
	public String getModelerName() {
		return "DictionaryNav";
	}

	@Override
	public String getModelerPackageName() {
		return "DictionaryNav Modeler";
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRootSecurityToken.token;
	}

	/**
	 * Returns true when expressions of a handled type point at the object, checked in this order:
	 * a Builds object is judged by its first Model; any other object first by direct pointers;
	 * then a Multiple configuration feature by its options; then a product that is not a variant
	 * by expressions pointing at both its model and an item only it uses. The first non-empty
	 * check fills the output lists and decides; when none is found, the result is false and the
	 * lists stay as cleared.
	 */
	@Override
	public boolean isExpressionsUsingDictionaryEntity(final Context context, final String id,
			final List<String> instanceIds, final List<String> configurationIds, final List<String> applicabilityOwnerIds)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isExpressionsUsingDictionaryEntity");

		boolean bReturn = false;
		final DomainObject dObj = new DomainObject(id);

		/*
		 * Make sure all the output argument are empty
		 */
		if (null != instanceIds && null != configurationIds && null != applicabilityOwnerIds) {
			// Reached only when all three lists are non-null; if any of them is null, none is
			// cleared.
			instanceIds.clear();
			configurationIds.clear();
			applicabilityOwnerIds.clear();
		}

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Object to check is : " + dObj.getType(context));

		/*
		 * Specific case on [Builds] : check on the related [Model]
		 */
		if (dObj.isKindOf(context, ConfigDictionaryServices.TYPE_BUILDS)) {

			// Takes the first Model found one level along RELATIONSHIP_MODEL_BUILD with the
			// to-side flag set and ignores any others; with no Model the method falls through and
			// returns false.
			final Iterator<Map<String, String>> it = dObj
					.getRelatedObjects(context, ConfigDictionaryServices.RELATIONSHIP_MODEL_BUILD,
							ConfigDictionaryServices.TYPE_MODEL, new StringList("id"), new StringList("id[connection]"),
							true, false, (short) 1, null, null, 0)
					.iterator();

			if (it.hasNext()) {

				// Check if Expressions point to that Model
				final List<PLMxConnectionEntity> rFilteredPointedBy = getFilteredPointedBy(context,
						getPLMID(context, it.next().get("id")), "VPMCfgCoreExpression/VPMCfgCoreExpression",
						"CFG_ExpressionCriteria");

				// An empty result ends the Builds case with false; the Build itself is never
				// tested for direct pointers.
				if (!rFilteredPointedBy.isEmpty()) {

					/*
					 * Expression[s] is/are found : Compute data structures
					 */
					bReturn = getVPMCfgCoreExpressionInfo(context, rFilteredPointedBy, instanceIds, configurationIds,
							applicabilityOwnerIds);

					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					return bReturn;
				}
			}
		} else {

			// Defaults for the direct check: core expressions linked through
			// CFG_ExpressionCriteria. A Product Configuration replaces both the type and the link
			// name.
			String expressionType = "VPMCfgCoreExpression/VPMCfgCoreExpression";
			String filteredObjectLink = "CFG_ExpressionCriteria";
			if (dObj.isKindOf(context, "Product Configuration")) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
						"Product Configuration specific case overload [" + expressionType
								+ "] by [ VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration ]");
				expressionType = "VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration";
				filteredObjectLink = "CFG_SelectedConfiguration";
			}
			/*
			 * Default case : expressions pointing directly on the object
			 */
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
					"looking for filtered Object pointing on current Objet ( through:[CFG_ExpressionCriteria])");

			// Every lookup in this class converts the id with getPLMID before calling
			// getFilteredPointedBy with an expression type and a link name.
			final List<PLMxConnectionEntity> rFilteredPointedBy = getFilteredPointedBy(context, getPLMID(context, id),
					expressionType, filteredObjectLink);

			// Direct pointers take priority: when any are found, the feature, option and product
			// checks below never run.
			if (!rFilteredPointedBy.isEmpty()) {

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "result : " + rFilteredPointedBy.size());

				/*
				 * Expression[s] is/are found : Compute data structures
				 */
				bReturn = getVPMCfgCoreExpressionInfo(context, rFilteredPointedBy, instanceIds, configurationIds,
						applicabilityOwnerIds);
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				return bReturn;
			}

			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "result : None");

			// Reached only with no direct pointers. A feature whose selection type equals Single
			// returns false at once; any other value leads to the check of its options.
			if (dObj.isKindOf(context, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE)) {

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Specific Tests on ["
						+ ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE + "] about ["
						+ ConfigDictionaryServices.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]");

				if (dObj.getAttributeValue(context, ConfigDictionaryServices.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE)
						.equals("Single")) {

					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
							"[" + ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE + "] is ["
									+ "Single" + "]");
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					return false;
				}

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
						ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE + " is "
								+ "Multiple");

				/*
				 * [Feature] is [Multiple] : check on related [Options]
				 */
				final Iterator<Map<String, String>> it2 = dObj.getRelatedObjects(context,
						ConfigDictionaryServices.RELATIONSHIP_CONFIGURATION_OPTIONS,
						ConfigDictionaryServices.TYPE_CONFIGURATION_OPTION, new StringList("id"),
						new StringList("id[connection]"), false, true, (short) 1, "", "", 0).iterator();

				// Options are read one level with the from-side flag set and checked in iteration
				// order; the first option with pointing expressions fills the lists and returns.
				while (it2.hasNext()) {

					final Map<String, String> oMap = it2.next();

					/*
					 * Loop on all [Option]
					 */
					// Check if Expressions point to that Option
					final List<PLMxConnectionEntity> rOptionPointedBy = getFilteredPointedBy(context,
							getPLMID(context, oMap.get("id")), "VPMCfgCoreExpression/VPMCfgCoreExpression",
							"CFG_ExpressionCriteria");

					if (!rOptionPointedBy.isEmpty()) {

						/*
						 * Expression[s] is/are found : Compute data structures
						 */
						bReturn = getVPMCfgCoreExpressionInfo(context, rOptionPointedBy, instanceIds,
								configurationIds, applicabilityOwnerIds);
						ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
						return bReturn;
					}

				}

			} else if (dObj.isKindOf(context, ConfigDictionaryServices.TYPE_PRODUCTS)
					&& !dObj.isKindOf(context, ConfigDictionaryServices.TYPE_PRODUCT_VARIANT)) {

				// Test if criteria associated to Model.
				final String sModelId = getModelIdForProductId(context, dObj.getObjectId());
				// For products that are not Product Variants, the test starts with expressions
				// pointing at the product's model through CFG_CriteriaModel;
				// getModelIdForProductId gives an empty string when the product has no model.
				List<PLMxConnectionEntity> filteredPointedByModel = getFilteredPointedBy(context,
						getPLMID(context, sModelId), "VPMCfgCoreExpression/VPMCfgCoreExpression", "CFG_CriteriaModel");

				// Check if Expressions point to Model
				if (!filteredPointedByModel.isEmpty()) {

					// Check if Related product is alone on Model
					Set<String> sProdsId = getProductsIdForModelId(context, sModelId);
					// Items of this product and items of the model's other products are gathered
					// apart, and after removeAll only the items this product uses alone remain.
					// Example: this product has {F1, O1, O2} and another has {F1, O2}, so only O1
					// is checked.
					Set<String> sIdTargetItems = new HashSet<String>();
					Set<String> sIdOthersItems = new HashSet<String>();

					for (final String productId : sProdsId) {

						Set<String> idsItems = getFeaturesAndOptionsIdForProductId(context, productId);

						// If the product's own id is not among the model's products,
						// sIdTargetItems stays empty and the loop below does nothing.
						if (productId.equals(dObj.getObjectId())) {
							sIdTargetItems.addAll(idsItems);
						} else {
							sIdOthersItems.addAll(idsItems);
						}
					}

					// If so (only current product), I keep only related Ids (Feature or Options not
					// in another product)
					sIdTargetItems.removeAll(sIdOthersItems);

					// For my product alone, check expression related to Feature or Option
					for (final String sItemId : sIdTargetItems) {

						List<PLMxConnectionEntity> filteredPointedByFeature = getFilteredPointedBy(context,
								getPLMID(context, sItemId), "VPMCfgCoreExpression/VPMCfgCoreExpression",
								"CFG_ExpressionCriteria");

						/* Find if expression point to both Feature and Model */
						List<PLMxConnectionEntity> filteredPointedByBoth = new ArrayList<PLMxConnectionEntity>(
								filteredPointedByFeature.size());
						// Keeps only the connections that appear in both lists, so they point at
						// this item through CFG_ExpressionCriteria and at the model through
						// CFG_CriteriaModel; contains relies on PLMxConnectionEntity equality.
						for (PLMxConnectionEntity oneConn : filteredPointedByFeature) {
							if (filteredPointedByModel.contains(oneConn)) {
								filteredPointedByBoth.add(oneConn);
							}
						}

						// The first item with shared connections decides; items come from a
						// HashSet, so the order in which they are tried is not defined.
						if (!filteredPointedByBoth.isEmpty()) {

							/*
							 * Expression[s] is/are found : Compute data structures
							 */
							bReturn = getVPMCfgCoreExpressionInfo(context, filteredPointedByBoth, instanceIds,
									configurationIds, applicabilityOwnerIds);
							ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
							return bReturn;
						}
					}
				}
			}
		}

		// Every branch that finds nothing reaches here with bReturn still false.
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return bReturn;
	}

	/**
	 * Delegates to the inherited getAbstractConfiguredEntitiesAttachedToModel and adds only the
	 * trace bracket.
	 */
	@Override
	public List<String> getConfiguredEntitiesAttachedToModel(final Context context, final String modelId)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getConfiguredEntitiesAttachedToModel");
		final List<String> bReturn = getAbstractConfiguredEntitiesAttachedToModel(context, modelId);
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return bReturn;
	}

	/**
	 * Returns whether expressions depend on a relationship. A relationship ending on an option is
	 * handled by isExpressionsUsingConfigurationOptionsRel. Otherwise the products above the from
	 * side are found, then the first of their models that has CFG_CriteriaModel pointers. For a
	 * feature on the to side that no other product of the model uses, the result is true when the
	 * criteria results of the feature, or of its options, overlap the model's results. The output
	 * lists are filled only in the option branch; every other branch only clears them.
	 */
	@Override
	public boolean isExpressionsUsingDictionaryRelationship(Context context, String relId, List<String> instanceIds,
			List<String> configurationIds, List<String> applicabilityOwnerIds) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isExpressionsUsingDictionaryRelationship");

		if (null != instanceIds && null != configurationIds && null != applicabilityOwnerIds) {
			instanceIds.clear();
			configurationIds.clear();
			applicabilityOwnerIds.clear();
		}

		PointingNavigationQueries navQueries = new PointingNavigationQueries(this);

		final DomainRelationship relObj = new DomainRelationship(relId);
		final StringList sl = new StringList(2);
		sl.addElement("from.id[connection]");
		sl.addElement("to.id[connection]");
		final Hashtable the_relDatas = relObj.getRelationshipData(context, sl);

		// Each end select may come back as a String or a StringList; for a list the first element
		// is taken, and any other value leaves the id null.
		Object tmpObj = the_relDatas.get("from.id[connection]");
		String fromId = null;
		if (tmpObj instanceof StringList) {
			fromId = ((StringList) tmpObj).firstElement();
		} else if (tmpObj instanceof String) {
			fromId = (String) tmpObj;
		}

		tmpObj = the_relDatas.get("to.id[connection]");
		String toId = null;
		if (tmpObj instanceof StringList) {
			toId = ((StringList) tmpObj).firstElement();
		} else if (tmpObj instanceof String) {
			toId = (String) tmpObj;
		}

		DomainObject toObj = new DomainObject(toId);

		// Context Pointing Paths.
		PointingNavigationQueriesResult oModelContextPpr = new PointingNavigationQueriesResult();

		// Relationships ending on an option return here, before any model lookup; this is the only
		// branch of the method that fills the output lists.
		if (toObj.isKindOf(context, ConfigDictionaryServices.TYPE_CONFIGURATION_OPTION)) {
			boolean result = isExpressionsUsingConfigurationOptionsRel(context, relId, toId, instanceIds,
					configurationIds, applicabilityOwnerIds);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}

		// Ids of products reached from the from side: a feature adds every product found above it,
		// a non-variant product adds itself, and any other kind leaves the set empty, so the
		// method returns false.
		Set<String> sModelsId = new HashSet<>();

		DomainObject fromObj = new DomainObject(fromId);

		PointingNavigationQueriesResult ppr = null;

		// Get from State and move on
		if (fromObj.isKindOf(context, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURES)) {
			sModelsId.addAll(getProductStateIDsFromConfigurationFeature(context, fromId));
		} else if (fromObj.isKindOf(context, ConfigDictionaryServices.TYPE_PRODUCTS)
				&& !fromObj.isKindOf(context, ConfigDictionaryServices.TYPE_PRODUCT_VARIANT)) {
			sModelsId.add(fromId);
		}

		if (!sModelsId.isEmpty()) {

			String sModelId = null;

			// Products without a model are skipped. The loop stops at the first model with a
			// non-empty result, so ppr and sModelId then belong to that model; otherwise they hold
			// the last model tried.
			for (String sTmpModelId : sModelsId) {

				String sFoundModelId = getModelIdForProductId(context, sTmpModelId);
				if (null != sFoundModelId && !sFoundModelId.isEmpty()) {
					sModelId = sFoundModelId;
					ppr = navQueries.getFilteredPointedBy(context, getPLMID(context, sModelId),
							"VPMCfgCoreExpression/VPMCfgCoreExpression", "CFG_CriteriaModel",
							PATH_TYPE_EXPRESSION_CONTEXT);
					if (null != ppr && !ppr.isEmpty()) {
						break;
					}
				}
			}

			// With no pointers at the model, or no model at all, hasRulesAttachedToModel on the
			// last result decides whether the relationship's own criteria path query gives the
			// answer; without it the result is false.
			if (null == ppr || ppr.isEmpty()) {

				if (null != ppr && ppr.hasRulesAttachedToModel) {
					boolean result = isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship(context, relId);
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					return result;
				} else {
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					return false;
				}
			}

			// Test CFG_ExpressionCriteria only if the feature belongs to no other product
			if (toObj.isKindOf(context, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE)) {
				Iterator<String> rResultIter = getProductsIdForModelId(context, sModelId).iterator();
				Boolean resultFound = false;

				while (rResultIter.hasNext() && !resultFound) {
					String sProddId = rResultIter.next();

					if (!sModelsId.contains(sProddId)) {
						if (getFeaturesAndOptionsIdForProductId(context, sProddId).contains(toObj.getObjectId())) {
							// The Feature belongs to another product, ignore if CFG_ExpressionCriteria rel
							// exist.
							resultFound = true;
						}
					}
				}

				if (!resultFound) {

					// Check expression Criteria pattern
					oModelContextPpr.addAll(navQueries.getFilteredPointedBy(context, getPLMID(context, toId),
							"VPMCfgCoreExpression/VPMCfgCoreExpression", "CFG_ExpressionCriteria",
							PATH_TYPE_EXPRESSION_CRITERIA));

					// Options are queried only when the feature's own criteria results have
					// nothing in common with ppr; their results go into the same collection.
					if (!oModelContextPpr.containsAnyOf(ppr)) {
						Set<String> sOptionsId = getOptionsIdsForFeatureId(context, toId);
						for (String sOptionId : sOptionsId) {
							oModelContextPpr.addAll(navQueries.getFilteredPointedBy(context, getPLMID(context, sOptionId),
									"VPMCfgCoreExpression/VPMCfgCoreExpression", "CFG_ExpressionCriteria",
									PATH_TYPE_EXPRESSION_CRITERIA));
						}
					}
				}

			}

			List<String> ruleIds = new ArrayList<String>();

			// The result comes from containsAnyOf between the criteria results gathered for the
			// feature and its options and the model's results in ppr; when the to side is not a
			// feature, nothing was gathered.
			Boolean bResult = oModelContextPpr.containsAnyOf(ppr);

			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return bResult;
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return false;
	}

	/**
	 * For a relationship ending on an option: expressions that point at the option through
	 * CFG_ExpressionCriteria fill the output lists. With a null or empty result, the criteria path
	 * query on the relationship decides and the lists are left untouched.
	 */
	private boolean isExpressionsUsingConfigurationOptionsRel(Context context, String relId, String toId,
			List<String> instanceIds, List<String> configurationIds, List<String> applicabilityOwnerIds)
			throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isExpressionsUsingConfigurationOptionsRel");

		List<PLMxConnectionEntity> rResult = getFilteredPointedBy(context, getPLMID(context, toId),
				"VPMCfgCoreExpression/VPMCfgCoreExpression", "CFG_ExpressionCriteria");

		if (rResult == null || rResult.size() == 0) {
			boolean result = isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship(context, relId);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}

		boolean result = getVPMCfgCoreExpressionInfo(context, rResult, instanceIds, configurationIds,
				applicabilityOwnerIds);
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;

	}

	/**
	 * Compute information on VPMCfgCoreExpression objects : this method returns
	 * some information about the given VPMCfgCoreExpression.
	 * <p>
	 * The computation is based on traversal on the given entity connections to get
	 * the applicable identifier and or owner. This computation takes into account
	 * the following pointed entities:
	 * <ul>
	 * <li>VPMCfgEffectivity ==> an effectivity entity has one pointed instance</li>
	 * <li>VPMCfgConfiguration</li>
	 * <li>VPMCfgApplicability</li>
	 * <li>VPMCfgInstanceConfiguration</li>
	 * </ul>
	 * </p>
	 * 
	 * @param context
	 *            : session's contect
	 * @param entites
	 *            : a list of plmid of the entities being browsed
	 * @param instanceIds
	 *            : list of identifier of the instances pointed byt thos entities
	 * @param configurationIds
	 *            : list of identifiers of the configuration
	 * @param applicabilityOwnerIds
	 *            : list of the owner of the applicabilities
	 * @return true if at least one of the entities is of a handled type
	 * @throws Exception
	 *             : on invalid PLM ID, ...
	 */
	private boolean getVPMCfgCoreExpressionInfo(final Context context, final List<PLMxConnectionEntity> entites,
			final List<String> instanceIds, final List<String> configurationIds, final List<String> applicabilityOwnerIds)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getVPMCfgCoreExpressionInfo");
		boolean bReturn = false;

		String plmid = null;
		String pointType = null;

		// Entries are appended in input order. The lists must be non-null whenever an entity of
		// the matching type occurs, since add is called on them directly. bReturn turns true at
		// the first handled type and stays true; unknown types are only traced.
		for (final PLMxConnectionEntity entity : entites) {

			pointType = entity.getPLMType();

			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Collect information about [" + pointType + "]");

			if ("VPMCfgEffectivity/VPMCfgEffectivity".equals(pointType)) {

				// An effectivity whose instance cannot be resolved still adds an entry with this
				// placeholder text, since getPointedInstanceIDByEffectivity throws when zero or
				// several instances are pointed.
				String sInstanceId = new String("Unidentified instance");

				try {
					sInstanceId = getPointedInstanceIDByEffectivity(context, entity);
				} catch (Exception e) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "nothing cannot retrieve instance's identifier");
				}

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "[" + pointType + "] instance identifier (" + sInstanceId + ")");

				instanceIds.add(sInstanceId);
				bReturn = true;

			} else if ("VPMCfgConfiguration/VPMCfgConfiguration".equals(pointType)) {

				plmid = entity.getPLMIdentifier();
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "[" + pointType + "] identifier (" + plmid + ")");
				configurationIds.add(plmid);
				bReturn = true;

			} else if ("VPMCfgApplicability/VPMCfgApplicability".equals(pointType)) {

				// As with effectivities, a failure to read the owner still adds an entry, holding
				// this placeholder text.
				String sApplicabilityOwner = new String("unidentified Applicability");

				try {
					sApplicabilityOwner = entity.getOwner();
				} catch (Exception e) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "nothing cannot retrieve Applicability's owner");
				}

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "[" + pointType + "] owner (" + sApplicabilityOwner + ")");
				applicabilityOwnerIds.add(sApplicabilityOwner);
				bReturn = true;

			} else if ("VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration".equals(pointType)) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "nothing to log for this object");
				bReturn = true;
			} else {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
						"[CFG] getVPMCfgCoreExpressionInfo - Error : " + pointType + " was not found");
			}
		}
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return bReturn;

	}

	/**
	 * Returns the one id pointed by the effectivity through CFG_FilterableObject. It throws for a
	 * null entity and when zero or more than one id is pointed, so callers get exactly one id or
	 * an exception.
	 */
	private String getPointedInstanceIDByEffectivity(Context context, PLMxConnectionEntity entity) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPointedInstanceIDByEffectivity");
		String sInstanceId = null;

		if (null == entity) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "bad argument");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input connection isn't defined");
		}

		final List<String> pointed = getPointedObjectsId(context, entity, "CFG_FilterableObject", false);

		if (pointed.isEmpty()) {

			final String exceptionText = new String("No instance pointed by effectivity plmid=" + entity.getPLMIdentifier());
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", exceptionText);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(exceptionText);
		}

		if (pointed.size() > 1) {

			final String exceptionText = new String(
					"More than one instance pointed by effectivity plmid=" + entity.getPLMIdentifier());
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", exceptionText);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(exceptionText);
		}

		sInstanceId = pointed.get(0);

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return sInstanceId;
	}

	/**
	 * Return a list of {@link ConfigDictionaryServices#TYPE_PRODUCTS}
	 * object/versions.
	 */
	private List<String> getProductStateIDsFromConfigurationFeature(Context cContext, String sId) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getProductStateIDsFromConfigurationFeature");
		List<String> productStateIds = new ArrayList<String>();
		DomainObject oDomain = new DomainObject(sId);
		// Goes up one level along RELATIONSHIP_CONFIGURATION_STRUCTURES with the to-side flag set
		// and any type. Products are collected, features are recursed into, and other kinds are
		// dropped. Example: for a chain P, then F1, then F, the call on F recurses into F1 and
		// returns [P]. The list may hold duplicates when a product is reached by several routes.
		Iterator<Map<String, String>> it3 = oDomain.getRelatedObjects(cContext,
				ConfigDictionaryServices.RELATIONSHIP_CONFIGURATION_STRUCTURES, "*", new StringList("id"),
				new StringList("id[connection]"), true, false, (short) 1, "", "", 0).iterator();
		Map<String, String> oMap;
		while (it3.hasNext()) {
			oMap = it3.next();
			String sProductOrFeaturesId = oMap.get("id");

			DomainObject oProdOrFeat = new DomainObject(sProductOrFeaturesId);

			// Check for Product
			if (oProdOrFeat.isKindOf(cContext, ConfigDictionaryServices.TYPE_PRODUCTS)) {
				productStateIds.add(sProductOrFeaturesId);
				continue;
			}

			// Recursive Call for Sub-Feature
			if (oProdOrFeat.isKindOf(cContext, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURES)) {
				List<String> ids = getProductStateIDsFromConfigurationFeature(cContext, sProductOrFeaturesId);
				productStateIds.addAll(ids);
				continue;
			}
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return productStateIds;
	}

	/**
	 * Returns the id of the first Model related one level through RELATIONSHIP_PRODUCTS with the
	 * to-side flag set, or an empty string when there is none.
	 */
	private String getModelIdForProductId(Context cContext, String sId) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelIdForProductId");
		final Iterator<Map<String, String>> it5 = new DomainObject(sId)
				.getRelatedObjects(cContext, ConfigDictionaryServices.RELATIONSHIP_PRODUCTS,
						ConfigDictionaryServices.TYPE_MODEL, new StringList("id"), new StringList("id[connection]"), true,
						false, (short) 1, null, null, 0)
				.iterator();

		if (it5.hasNext()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return it5.next().get("id");
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return "";
	}

	/**
	 * Returns the ids of the products related one level from the model through
	 * RELATIONSHIP_PRODUCTS with the from-side flag set; as a set, repeated ids collapse, and a
	 * model with no products gives an empty set.
	 */
	private Set<String> getProductsIdForModelId(final Context cContext, final String sId) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getProductsIdForModelId");

		final MapList ml = new DomainObject(sId).getRelatedObjects(cContext, ConfigDictionaryServices.RELATIONSHIP_PRODUCTS,
				ConfigDictionaryServices.TYPE_PRODUCTS, new StringList("id"), new StringList("id[connection]"), false, true,
				(short) 1, null, null, 0);

		Set<String> s = new HashSet<String>(ml.size());

		for (final Iterator it = ml.iterator(); it.hasNext();) {
			final Map<String, String> oMap = (Map<String, String>) it.next();
			s.add(oMap.get("id"));
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return s;
	}

	/**
	 * Collects ids of objects matching TYPE_CONFIGURATION_FEATURES along
	 * RELATIONSHIP_CONFIGURATION_STRUCTURES below the product; recurse level 0 expands all levels,
	 * so nested items are included.
	 */
	private Set<String> getFeaturesAndOptionsIdForProductId(final Context cContext, final String sId) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getFeaturesAndOptionsIdForProductId");

		final MapList ml = new DomainObject(sId).getRelatedObjects(cContext,
				ConfigDictionaryServices.RELATIONSHIP_CONFIGURATION_STRUCTURES,
				ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURES, new StringList("id"), new StringList("id[connection]"),
				false, true, (short) 0, null, null, 0);

		Set<String> s = new HashSet<String>(ml.size());

		for (final Iterator it = ml.iterator(); it.hasNext();) {
			final Map<String, String> oMap = (Map<String, String>) it.next();
			s.add(oMap.get("id"));
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return s;
	}

	/**
	 * Runs the same expansion as getFeaturesAndOptionsIdForProductId, starting from the feature,
	 * then keeps only ids whose object is a kind of TYPE_CONFIGURATION_OPTION; each candidate
	 * costs one more type check.
	 */
	private Set<String> getOptionsIdsForFeatureId(final Context cContext, final String sId) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getOptionsIdsForFeatureId");

		final MapList ml = new DomainObject(sId).getRelatedObjects(cContext,
				ConfigDictionaryServices.RELATIONSHIP_CONFIGURATION_STRUCTURES,
				ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURES, new StringList("id"), new StringList("id[connection]"),
				false, true, (short) 0, null, null, 0);

		Set<String> s = new HashSet<String>(ml.size());

		for (final Iterator it = ml.iterator(); it.hasNext();) {
			final Map<String, String> oMap = (Map<String, String>) it.next();

			String optionId = oMap.get("id");
			DomainObject oObj = new DomainObject(optionId);

			if (oObj.isKindOf(cContext, ConfigDictionaryServices.TYPE_CONFIGURATION_OPTION)) {
				s.add(optionId);
			}
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return s;
	}

	/**
	 * Returns the physical ids of Configuration Options relationships that end on the option with
	 * the given physical id and start from an object whose name and type both equal the given
	 * ones. Example: for rows (R1, F, T) and (R2, G, T), name F with type T gives {R1}.
	 */
	private Set<String> getRelationshipsFromFeatureRevisionsPointingOption(final Context context, final String sObjectId,
			final String sFeatureRevisionName, final String sFeatureTypeName) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getFeaturesIdsForOptionId");

		QueryIterator qIt = null;
		List<Object> listMap = new ArrayList<Object>();
		Set<String> sReturn = new HashSet<String>();

		Query query = new Query();
		query.setVaultPattern("*");
		query.setBusinessObjectType("Configuration Option");

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", sObjectId);

		query.setWhereExpression("physicalid==" + sObjectId);

		StringList strList = new StringList();
		strList.add("to[Configuration Options].physicalid");
		strList.add("to[Configuration Options].from.name");
		strList.add("to[Configuration Options].from.type");

		try {
			// The three StringLists are read index by index, so row i pairs the i-th relationship
			// id with the i-th from name and from type.
			qIt = query.getIterator(context, strList, (short) 60, null, false);
			while (qIt.hasNext()) {

				BusinessObjectWithSelect bows = qIt.next();

				StringList sl = bows.getSelectDataList("to[Configuration Options].physicalid");
				StringList sl1 = bows.getSelectDataList("to[Configuration Options].from.name");
				StringList sl2 = bows.getSelectDataList("to[Configuration Options].from.type");

				for (int i = 0; i < sl.size(); i++) {
					Map<Object, String> mapEntry = new HashMap<Object, String>();
					mapEntry.put("to[Configuration Options].physicalid", (String) sl.get(i));
					mapEntry.put("to[Configuration Options].from.name", (String) sl1.get(i));
					mapEntry.put("to[Configuration Options].from.type", (String) sl2.get(i));

					listMap.add(mapEntry);
				}
			}
		} catch (MatrixException e) {
			// A MatrixException is not rethrown: the method goes on with the rows gathered before
			// the failure.
			if (null != qIt) {
				qIt.close();
			}
			query.close(context);
		} finally {

			if (null != qIt) {
				qIt.close();
			}
			query.close(context);
		}

		for (int i = 0; i < listMap.size(); i++) {
			Map<Object, String> mapEntry = (Map<Object, String>) listMap.get(i);

			if (mapEntry.get("to[Configuration Options].from.name").equals(sFeatureRevisionName)
					&& mapEntry.get("to[Configuration Options].from.type").equals(sFeatureTypeName)) {
				sReturn.add(mapEntry.get("to[Configuration Options].physicalid"));
			}
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return sReturn;
	}

	/**
	 * Returns whether any Expression Criteria path uses the relationship. For a Configuration
	 * Options relationship whose from object is the target of a Configuration Features
	 * relationship, it tests every Configuration Options relationship on the same option with the
	 * same from name and type. Any other Configuration Options relationship gives false; a
	 * relationship of another type is tested by its own physical id.
	 */
	public boolean isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship(Context context, String relId)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES",
				"isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship");

		String sRelPhysicalId = null;
		String sRelType = null;
		String sRelToPhysicalId = null;
		String sRelFromName = null;
		String sRelFromType = null;
		List<String> sRelFromToTypes = new ArrayList<String>();

		StringList busSelects = new StringList();
		busSelects.add("physicalid");
		busSelects.add("type");
		busSelects.add("to.physicalid");
		busSelects.add("from.name");
		busSelects.add("from.type");
		busSelects.add("from.to.type");

		DomainRelationship rCurrentObj = new DomainRelationship(relId);

		long startTime = System.currentTimeMillis();

		Hashtable<?, ?> infos = rCurrentObj.getRelationshipData(context, busSelects);

		long endTime = System.currentTimeMillis();

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
				"isExpressionWithExpressionCriteriaPathsUsingDictionaryRelationship : " + (endTime - startTime));

		// Each select may come back as a String or a StringList; single values take the first
		// element, while from.to.type keeps every entry because the from object can have several
		// incoming relationships.
		Object oTmp = infos.get("physicalid");
		if (oTmp instanceof StringList) {
			sRelPhysicalId = ((StringList) oTmp).firstElement();
		} else if (oTmp instanceof String) {
			sRelPhysicalId = (String) oTmp;
		}

		oTmp = infos.get("type");
		if (oTmp instanceof StringList) {
			sRelType = ((StringList) oTmp).firstElement();
		} else if (oTmp instanceof String) {
			sRelType = (String) oTmp;
		}

		oTmp = infos.get("to.physicalid");
		if (oTmp instanceof StringList) {
			sRelToPhysicalId = ((StringList) oTmp).firstElement();
		} else if (oTmp instanceof String) {
			sRelToPhysicalId = (String) oTmp;
		}

		oTmp = infos.get("from.name");
		if (oTmp instanceof StringList) {
			sRelFromName = ((StringList) oTmp).firstElement();
		} else if (oTmp instanceof String) {
			sRelFromName = (String) oTmp;
		}

		oTmp = infos.get("from.type");
		if (oTmp instanceof StringList) {
			sRelFromType = ((StringList) oTmp).firstElement();
		} else if (oTmp instanceof String) {
			sRelFromType = (String) oTmp;
		}

		oTmp = infos.get("from.to.type");
		if (oTmp instanceof StringList) {
			StringList sl = (StringList) oTmp;
			for (int i = 0; i < sl.size(); i++) {
				sRelFromToTypes.add(sl.getElement(i));
			}
		} else if (oTmp instanceof String) {
			sRelFromToTypes.add((String) oTmp);
		}

		if (sRelType.equals("Configuration Options")) {

			if (null != sRelFromToTypes && sRelFromToTypes.contains("Configuration Features")) {

				Set<String> sConfigOptionsRels = getRelationshipsFromFeatureRevisionsPointingOption(context,
						sRelToPhysicalId, sRelFromName, sRelFromType);

				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfigOptionsRels.size(): " + sConfigOptionsRels.size());
				Iterator<String> rResultIter = sConfigOptionsRels.iterator();
				Boolean resultFound = false;
				String loopedRelId = null;
				// Stops at the first relationship that has a criteria path; an empty set gives
				// false.
				while (rResultIter.hasNext() && !resultFound) {
					loopedRelId = rResultIter.next();
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfigOptionsRel : " + loopedRelId);
					resultFound = isExpressionWithExpressionCriteriaPathsUsingDictionaryObject(context, loopedRelId);
				}
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				return resultFound;
			}

			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return false;
		}

		boolean result = isExpressionWithExpressionCriteriaPathsUsingDictionaryObject(context, sRelPhysicalId);
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;
	}

	/**
	 * Accepts either a physical id or another id form: a string that isPID accepts is used as it
	 * is, and anything else is resolved to its physicalid with one getInfo call, whose duration is
	 * traced.
	 */
	@Override
	public boolean isExpressionWithExpressionCriteriaPathsUsingDictionaryEntity(Context context, String id)
			throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isExpressionWithExpressionCriteriaPathsUsingDictionaryEntity");

		String physicalId = null;
		if (isPID(id)) {
			physicalId = id;
		} else {
			long startTime = System.currentTimeMillis();
			physicalId = new DomainObject(id).getInfo(context, "physicalid");
			long endTime = System.currentTimeMillis();
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
					"isExpressionWithExpressionCriteriaPathsUsingDictionaryEntity: " + (endTime - startTime));
		}

		boolean result = isExpressionWithExpressionCriteriaPathsUsingDictionaryObject(context, physicalId);

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;
	}

	/**
	 * Accepts only exactly 32 upper-case hexadecimal characters; lower-case letters or any other
	 * length give false.
	 */
	private boolean isPID(String id) {

		String[] patterns = { "^[A-F0-9]{32}$" };

		for (String pattern : patterns) {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(id);
			if (m.matches()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs a PathQuery across all vaults for paths of type Expression Criteria whose element has
	 * the given physical id, and returns true when the iterator yields at least one path. A
	 * MatrixException gives false instead of propagating.
	 */
	private boolean isExpressionWithExpressionCriteriaPathsUsingDictionaryObject(Context context,

			String sPhysicalId) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isExpressionWithExpressionCriteriaPathsUsingDictionaryObject");

		PathQuery pathQuery = new PathQuery();

		pathQuery.setVaultPattern("*");

		pathQuery.setPathType(PATH_TYPE_EXPRESSION_CRITERIA);

		pathQuery.setWhereExpression("element.physicalid==" + sPhysicalId);

		StringList select = new StringList();

		PathQueryIterator pathIt = null;
		boolean bReturn = false;

		try {

			pathIt = pathQuery.getIterator(context, select, (short) 1, null, false);

			if (pathIt.hasNext()) {
				bReturn = true;
			}

		} catch (MatrixException e) {
			pathQuery.close(context);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return false;
		} finally {
			if (null != pathIt) {
				pathIt.close();
			}
			pathQuery.close(context);
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return bReturn;

	}
}
