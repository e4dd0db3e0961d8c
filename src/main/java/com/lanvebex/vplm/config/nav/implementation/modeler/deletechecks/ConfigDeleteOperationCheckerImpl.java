/*
 * Decides whether a configuration object or relationship, given by physical id, may be deleted,
 * and whether an object is referenced elsewhere. Each public entry point first rebuilds six
 * checkers bound to the call's context, plus a select supplier. It then hands off to a private
 * method that fetches the element's select data once and passes that same row through the checkers
 * in a fixed order. The first checker that reports a blocking usage ends the check. The checker
 * fields are reassigned on every public call, so they hold the state of the most recent call on
 * this instance.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfigDeleteOperationChecker;
import com.lanvebex.vplm.config.util.ConfigContextUtil;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class ConfigDeleteOperationCheckerImpl implements IConfigDeleteOperationChecker {

	/**
	 * Same trace channel string as the product-configuration checker, so both write to one trace
	 * stream.
	 */
	private static final String TRACE_CHECKER = "CFG_NAVSERVICES_TRACES";

	/**
	 * Set at the start of each public call with that call's context; the private check methods
	 * read these fields, so they must be assigned before any check runs.
	 */
	private ConfigDeleteOperationCheckerEffectivity checkerEffectivity;
	private ConfigDeleteOperationCheckerUnused checkerUnused;
	private ConfigDeleteOperationCheckerStaticMapping checkerStaticMapping;
	private ConfigDeleteOperationCheckerCompoMatrix checkerCompoMatrix;
	private ConfigDeleteOperationCheckerApplicability checkerApplicability;
	private ConfigDeleteOperationCheckerProdConf checkerProdConf;

	/**
	 * Returns true only when the id resolves to exactly one element and no checker reports a
	 * blocking usage. A missing or ambiguous id gives false, and an exception from a checker
	 * propagates to the caller.
	 */
	@Override
	public boolean canDeleteElement(Context context, String physicalId, boolean isRelationship) throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER, "canDeleteElement");

		checkerEffectivity = new ConfigDeleteOperationCheckerEffectivity(context);
		checkerUnused = new ConfigDeleteOperationCheckerUnused(context);
		checkerStaticMapping = new ConfigDeleteOperationCheckerStaticMapping(context);
		checkerCompoMatrix = new ConfigDeleteOperationCheckerCompoMatrix(context);
		checkerApplicability = new ConfigDeleteOperationCheckerApplicability(context);
		checkerProdConf = new ConfigDeleteOperationCheckerProdConf(context);

		boolean result = false;
		ConfigDeleteOperationSelectSupplier selectBaseContainer = new ConfigDeleteOperationSelectSupplier(context);
		// The lookup and checks run inside the user-agent switch; try-with-resources closes it at
		// the end of the block, including when a check throws, in which case the TraceOut below is
		// skipped.
		try (ConfigContextUtil switchContext = ConfigContextUtil.switchToUserAgent(context)) {
			if (isRelationship) {
				result = canDeleteRelationship(context, physicalId, selectBaseContainer);
			} else {
				result = canDeleteObject(context, physicalId, selectBaseContainer);
			}
		}

		ConfigTrace.TraceOut(TRACE_CHECKER);
		return result;
	}

	/**
	 * Runs the object checks under the caller's context, without the user-agent switch, and
	 * inverts their answer, so true means some checker found usage. Because the private method
	 * also returns false for an id that resolves to no object or to several objects, such ids come
	 * back as true here.
	 */
	@Override
	public boolean isEntityUsedInExpression(Context context, String physicalId) throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER, "isEntityUsedInExpression");

		checkerEffectivity = new ConfigDeleteOperationCheckerEffectivity(context);
		checkerUnused = new ConfigDeleteOperationCheckerUnused(context);
		checkerStaticMapping = new ConfigDeleteOperationCheckerStaticMapping(context);
		checkerCompoMatrix = new ConfigDeleteOperationCheckerCompoMatrix(context);
		checkerApplicability = new ConfigDeleteOperationCheckerApplicability(context);
		checkerProdConf = new ConfigDeleteOperationCheckerProdConf(context);

		boolean result = false;
		ConfigDeleteOperationSelectSupplier selectBaseContainer = new ConfigDeleteOperationSelectSupplier(context);
		result = isObjectUsedInExpression(context, physicalId, selectBaseContainer);

		ConfigTrace.TraceOut(TRACE_CHECKER);
		return !result; // isObjectUsedInExpression returns true when the object is not used

	}

	/**
	 * Fetches the relationship with its basic and effectivity-usage selects, then asks the
	 * effectivity checker and then the unused checker; a REL_USED answer from either blocks
	 * deletion.
	 */
	private boolean canDeleteRelationship(Context context, String physicalId,
			ConfigDeleteOperationSelectSupplier selectBaseContainer) throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER, "canDeleteRelationship");

		// fromRelationship
		ConfigTrace.Trace(TRACE_CHECKER, "Retrieving relationship PID = " + physicalId);
		StringList selectables = new StringList();
		selectBaseContainer.addBasicSelectClausesForRelationship(selectables);
		selectBaseContainer.addSelectClausesForEffectivityUsageRel(selectables);
		// A one-element id list should give at most one row: zero rows means no such relationship,
		// more than one means the id matched several items, and both cases refuse deletion.
		RelationshipWithSelectList rwsl = Relationship.getSelectRelationshipData(context,
				StringList.create(physicalId), selectables, false /* not hidden */);
		// fromRelationship that does not exist
		if (rwsl.isEmpty()) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The relationship that we are checking does not exist... Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}
		if (rwsl.size() > 1) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The relationship that we are checking seems to exist but was retrieved with "
							+ (rwsl.size() - 1) + " other items from its PID. Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		RelationshipWithSelect rws = (RelationshipWithSelect) rwsl.firstElement();
		ConfigTrace.Trace(TRACE_CHECKER, "Checking delete operation on " + rws.getSelectData("type") + " (PID: "
				+ rws.getSelectData("physicalid") + ")");
		// Rel EFF_USAGE_REL
		if (checkerEffectivity.getUsageRelationshipUsedInEffectivity(rws) == ConfigDeleteOperationResult.REL_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerEffectivity: We cannot delete the relationship");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// Rel Unused
		if (checkerUnused.getIndirectUsageOfUnusedRelationship(rws) == ConfigDeleteOperationResult.REL_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerUnused: We cannot delete the relationship");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		ConfigTrace.Trace(TRACE_CHECKER, "We can delete the relationship");
		ConfigTrace.TraceOut(TRACE_CHECKER);
		return true;
	}

	/**
	 * Fetches the object's basic and effectivity-usage selects once and runs six checks on that
	 * row in order: effectivity, applicability, product configuration, static mapping, composition
	 * matrix, indirect usage. It returns false at the first blocking answer and true only when all
	 * six pass.
	 */
	private boolean canDeleteObject(Context context, String physicalId,
			ConfigDeleteOperationSelectSupplier selectBaseContainer) throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER, "canDeleteObject");

		// fromObject
		ConfigTrace.Trace(TRACE_CHECKER, "Retrieving object PID = " + physicalId);

		StringList selectables = new StringList();
		selectBaseContainer.addBasicSelectClausesForObject(selectables);
		selectBaseContainer.addSelectClausesForEffectivityUsageObj(selectables);

		BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(context,
				StringList.create(physicalId), selectables, false /* not hidden */);
		// An empty result and a multi-row result both stop the check with false before any checker
		// runs.
		if (bowsl.isEmpty()) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The object that we are checking does not exist... Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}
		if (bowsl.size() > 1) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The object that we are checking seems to exist but was retrieved with "
							+ (bowsl.size() - 1) + " other items from its PID. Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsl.firstElement();
		// These identity values only feed the trace messages below.
		String fromObjectPhysicalId = bows.getSelectData("physicalid");
		String fromObjectType = bows.getSelectData("type");
		String fromObjectName = bows.getSelectData("name");
		String fromObjectRevision = bows.getSelectData("revision");

		String objectInfo = fromObjectType + " " + fromObjectName + " (Rev.: " + fromObjectRevision + " PID: "
				+ fromObjectPhysicalId + ")";

		ConfigTrace.Trace(TRACE_CHECKER, "Checking delete operation on " + objectInfo);

		String canDeleteMessage = "We cannot delete the " + fromObjectType + " called " + fromObjectName
				+ " (Rev.: " + fromObjectRevision + " PID: " + fromObjectPhysicalId + ")";
		String cannotDeleteMessage = "We can delete the " + fromObjectType + " called " + fromObjectName
				+ " (Rev.: " + fromObjectRevision + " PID: " + fromObjectPhysicalId + ")";

		// Modeler checks first the effectivity, without any regards to the returned
		// object.
		// Checker Effectivity
		if (checkerEffectivity.getUsageObjectUsedInEffectivity(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerEffectivity: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// Checker Applicability
		if (checkerApplicability.getObjectUsageInApplicability(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerApplicability: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// The product-configuration checker can also return OBJECT_USED_NOT_PROTECTED, for a model
		// version whose attached configurations all have purpose Evaluation. That value is not
		// tested here, so such an object passes this step and continues to the later checks.
		ConfigDeleteOperationResult resultProdConf = checkerProdConf.getObjectUsageInProdConf(bows);

		// If prodconf, then fail to delete regardless
		if ((resultProdConf == ConfigDeleteOperationResult.OBJECT_USED)
				|| (resultProdConf == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED)) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerProdConf: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		if (checkerStaticMapping
				.getObjectUsageInStaticMapping(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerStaticMapping: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// Only OBJECT_USED_AND_PROTECTED from the composition matrix blocks; any other result lets
		// the check continue.
		if (checkerCompoMatrix
				.getObjectUsageInCompoMatrix(bows) == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerCompoMatrix: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// Indirect usage is checked last, so it runs only after every earlier checker has passed.
		if (checkerUnused.getIndirectUsageUnusedObject(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerUnused: " + canDeleteMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		ConfigTrace.Trace(TRACE_CHECKER, "Checkers result: " + cannotDeleteMessage);
		ConfigTrace.TraceOut(TRACE_CHECKER);
		return true;

	}

	/**
	 * Uses the same select data, abort rules and check order as canDeleteObject, except that
	 * applicability goes through getObjectUsageInApplicabilityBis. It returns true only when every
	 * checker passes and false at the first usage found.
	 */
	private boolean isObjectUsedInExpression(Context context, String physicalId,
			ConfigDeleteOperationSelectSupplier selectBaseContainer) throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER, "isObjectUsedInExpression");

		// fromObject
		ConfigTrace.Trace(TRACE_CHECKER, "Retrieving object PID = " + physicalId);

		StringList selectables = new StringList();
		selectBaseContainer.addBasicSelectClausesForObject(selectables);
		selectBaseContainer.addSelectClausesForEffectivityUsageObj(selectables);

		BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(context,
				StringList.create(physicalId), selectables, false /* not hidden */);
		if (bowsl.isEmpty()) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The object that we are checking does not exist... Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}
		if (bowsl.size() > 1) {
			ConfigTrace.Trace(TRACE_CHECKER,
					"The object that we are checking seems to exist but was retrieved with "
							+ (bowsl.size() - 1) + " other items from its PID. Checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsl.firstElement();
		String fromObjectPhysicalId = bows.getSelectData("physicalid");
		String fromObjectType = bows.getSelectData("type");
		String fromObjectName = bows.getSelectData("name");
		String fromObjectRevision = bows.getSelectData("revision");

		String objectInfo = fromObjectType + " " + fromObjectName + " (Rev.: " + fromObjectRevision + " PID: "
				+ fromObjectPhysicalId + ")";

		ConfigTrace.Trace(TRACE_CHECKER, "Checking usage operation on " + objectInfo);

		String canUseMessage = "We cannot modify (it is used) the " + fromObjectType + " called " + fromObjectName
				+ " (Rev.: " + fromObjectRevision + " PID: " + fromObjectPhysicalId + ")";
		String cannotUseMessage = "We can modify (it is not used) the " + fromObjectType + " called "
				+ fromObjectName + " (Rev.: " + fromObjectRevision + " PID: " + fromObjectPhysicalId + ")";

		if (checkerEffectivity.getUsageObjectUsedInEffectivity(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerEffectivity: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		if (checkerApplicability
				.getObjectUsageInApplicabilityBis(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerApplicability: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// As in canDeleteObject, OBJECT_USED_NOT_PROTECTED is not counted as usage at this step.
		ConfigDeleteOperationResult resultProdConf = checkerProdConf.getObjectUsageInProdConf(bows);

		// If prodconf, then the object is used regardless
		if ((resultProdConf == ConfigDeleteOperationResult.OBJECT_USED)
				|| (resultProdConf == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED)) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerProdConf: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		if (checkerStaticMapping
				.getObjectUsageInStaticMapping(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerStaticMapping: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		// A composition-matrix result other than OBJECT_USED_AND_PROTECTED is not treated as
		// usage.
		if (checkerCompoMatrix
				.getObjectUsageInCompoMatrix(bows) == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerCompoMatrix: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		if (checkerUnused.getIndirectUsageUnusedObject(bows) == ConfigDeleteOperationResult.OBJECT_USED) {
			ConfigTrace.Trace(TRACE_CHECKER, "CheckerUnused: " + canUseMessage);
			ConfigTrace.TraceOut(TRACE_CHECKER);
			return false;
		}

		ConfigTrace.Trace(TRACE_CHECKER, "Checkers result: " + cannotUseMessage);
		ConfigTrace.TraceOut(TRACE_CHECKER);
		return true;

	}

}
