/*
 * Reports whether a model or a model version is tied to a product configuration, for the delete
 * and usage checks. The public method reads the type from select data the caller has already
 * fetched and picks a branch by kind. A Model runs a query over its Products relationships. A
 * Products type runs a query over its own Product Configuration relationships and each
 * configuration's purpose attribute. Any other type gives OBJECT_NOT_USED. Each branch issues its
 * own select query by physical id using the context held by the instance.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ConfigDeleteOperationCheckerProdConf {

	private static final String TRACE_CHECKER_PC = "CFG_NAVSERVICES_TRACES";

	/**
	 * Context given at construction; it is used for the type checks, the schema lookup and every
	 * query in this class.
	 */
	private Context context;

	public ConfigDeleteOperationCheckerProdConf(Context context) {
		this.context = context;
	}

	public ConfigDeleteOperationResult getObjectUsageInProdConf(BusinessObjectWithSelect objectData)
			throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER_PC, "getObjectUsageInProdConf");

		ConfigDeleteOperationResult result = getObjectUsageInProdConfERorIRPC(objectData);

		ConfigTrace.TraceOut(TRACE_CHECKER_PC);
		return result;
	}

	private ConfigDeleteOperationResult getObjectUsageInProdConfERorIRPC(BusinessObjectWithSelect objectData)
			throws Exception {
		ConfigTrace.TraceIn(TRACE_CHECKER_PC, "getObjectUsageInProdConfERorIRPC");
		String type = objectData.getSelectData("type");
		ConfigDeleteOperationResult result = ConfigDeleteOperationResult.OBJECT_NOT_USED;

		// Model is tested first, so a type that is a kind of both Model and Products takes the
		// Model path.
		if (ConfigInfraDicoAccess.isKindOfType(context, type, "Model")) {
			ConfigTrace.Trace(TRACE_CHECKER_PC, "Analyzing a Model");
			result = getModelUsageInProdConfEROrIRPC(objectData);
		} else if (ConfigInfraDicoAccess.isKindOfType(context, type, "Products")) {
			ConfigTrace.Trace(TRACE_CHECKER_PC, "Analyzing a Model Version");
			result = getMVUsageInProdConfERorIRPC(objectData);
		}

		ConfigTrace.TraceOut(TRACE_CHECKER_PC);
		return result;
	}

	private ConfigDeleteOperationResult getModelUsageInProdConfEROrIRPC(BusinessObjectWithSelect objectData)
			throws MatrixException {
		ConfigTrace.TraceIn(TRACE_CHECKER_PC, "getModelUsageInProdConfEROrIRPC");

		String physicalId = objectData.getSelectData("physicalid");
		// The code reads this select as a list of boolean strings, one per Products target; for
		// example, values FALSE and TRUE give OBJECT_USED.
		String prodConfSelect = "from[Products].to.from[Product Configuration]";

		StringList selectables = new StringList(prodConfSelect);
		selectables.add(prodConfSelect);

		BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(context,
				StringList.create(physicalId), selectables, false /* not hidden */);

		// A missing row yields OBJECT_NOT_USED, so this check does not block the caller.
		if (bowsl.isEmpty()) {
			ConfigTrace.Trace(TRACE_CHECKER_PC,
					"Impossible to retrieve the model from the PID " + physicalId + "... Delete Operation checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER_PC);
			return ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}

		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsl.get(0);

		// A null list, or values none of which is true ignoring case, counts as not used.
		StringList prodConfValues = bows.getSelectDataList(prodConfSelect);
		boolean isModelUsingProdConf = prodConfValues != null
				&& prodConfValues.stream().anyMatch(value -> "true".equalsIgnoreCase(value));

		ConfigTrace.Trace(TRACE_CHECKER_PC, "The Model is " + (isModelUsingProdConf ? "" : "not ")
				+ "using a ProdConf");

		ConfigTrace.TraceOut(TRACE_CHECKER_PC);
		return isModelUsingProdConf ? ConfigDeleteOperationResult.OBJECT_USED
				: ConfigDeleteOperationResult.OBJECT_NOT_USED;
	}

	private ConfigDeleteOperationResult getMVUsageInProdConfERorIRPC(BusinessObjectWithSelect objectData)
			throws MatrixException {
		ConfigTrace.TraceIn(TRACE_CHECKER_PC, "getMVUsageInProdConfERorIRPC");

		String physicalId = objectData.getSelectData("physicalid");
		String attributeNameSchema = "attribute_ProductConfigurationPurpose";
		// The attribute's real name is resolved from its schema symbolic name before it is put
		// into the select.
		String attributeName = PropertyUtil.getSchemaProperty(context, attributeNameSchema);
		String attributeSelect = "from[Product Configuration].to.attribute[" + attributeName + "]";
		String prodConfSelect = "from[Product Configuration]";

		StringList selectables = new StringList(prodConfSelect);
		selectables.add(attributeSelect);

		BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(context,
				StringList.create(physicalId), selectables, false /* not hidden */);

		if (bowsl.isEmpty()) {
			ConfigTrace.Trace(TRACE_CHECKER_PC,
					"Impossible to retrieve the model version from the PID " + physicalId
							+ "... Delete Operation checking aborted");
			ConfigTrace.TraceOut(TRACE_CHECKER_PC);
			return ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}

		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsl.get(0);

		// Single-valued read; any value other than true ignoring case, null included, returns
		// OBJECT_NOT_USED early.
		boolean isModelVersionUsingProdConf = "true".equalsIgnoreCase(bows.getSelectData(prodConfSelect));

		ConfigTrace.Trace(TRACE_CHECKER_PC, "The Model Version is " + (isModelVersionUsingProdConf ? "" : "not ")
				+ "using a ProdConf");
		if (!isModelVersionUsingProdConf) {
			ConfigTrace.TraceOut(TRACE_CHECKER_PC);
			return ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}
		// If all attribute values are "Evaluation"
		if (bows.getSelectDataList(attributeSelect).stream().map(value -> {
			ConfigTrace.Trace(TRACE_CHECKER_PC, "Attached Prod Conf purpose: " + value);
			return value;
		}).allMatch(e -> "Evaluation".equalsIgnoreCase(e))) {
			ConfigTrace.Trace(TRACE_CHECKER_PC, "The " + attributeName + " attributes are all equal to \"Evaluation\"");
			ConfigTrace.TraceOut(TRACE_CHECKER_PC);
			return ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED;
		}
		ConfigTrace.Trace(TRACE_CHECKER_PC,
				"There is at least one " + attributeName + " attribute that is different than \"Evaluation\"");
		ConfigTrace.TraceOut(TRACE_CHECKER_PC);
		return ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
	}

}
