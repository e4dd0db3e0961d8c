package com.lanvebex.vplm.config.nav.lists;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.nav.interfaces.lists.IConfigListOfFilterables;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * help making and maintaining list of filterables (i.e. VPLMInstances), to be
 * able to count them among those having and not having a configuration filter
 */
public class ConfigListOfFilterablesImpl implements IConfigListOfFilterables {

	// internal name of the "Effectivity Framework" interface
	private static final String INTERFACE_EFFECTIVITY_FRAMEWORK = PropertyUtil
			.getSchemaProperty("interface_EffectivityFramework");
	/**
	 * The same string is used both to build the select and to read its value back, so the two must
	 * stay identical.
	 */
	private static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK = "interface["
			+ INTERFACE_EFFECTIVITY_FRAMEWORK + "]";

	/**
	 * for each given instance, read its effectivity, supporting Unified effectivity,
	 * IRPC "V_hasConfigEffectivity" and ER technology "Effectivity Framework"
	 * 
	 * @param iContext
	 * @param iInstancePIDs
	 *            list of instance PIDs
	 * @return a map of instance PIDs as the keys and the read effectivity data as the values
	 * @throws Exception
	 */
	@Override
	public Map<String, String> doInstancesHaveEffectivity(Context iContext, List<String> iInstancePIDs) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "doInstancesHaveEffectivity");

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instancePIDs : " + iInstancePIDs);

		// prepare the result
		Map<String, String> mapOfInstanceAndEffectivity = new HashMap<String, String>();

		// convert the input list to an array of strings
		String[] tabOfInstancePIDs = new String[iInstancePIDs.size()];
		// The relationship select API takes an array, so the list is copied in order.
		for (int ii = 0; ii < iInstancePIDs.size(); ii++) {
			tabOfInstancePIDs[ii] = iInstancePIDs.get(ii);
		}
		// prepare the select on relationships
		StringList relselects = new StringList();
		relselects.add("physicalid");
		// IRPC
		relselects.add("attribute[PLMInstance.V_hasConfigEffectivity]");
		// ER
		relselects.add(SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK);
		// unified effectivity flag
		relselects.add("interface[UnifiedEffectivity]");
		// doing the select on relationships
		RelationshipWithSelectList dataList = Relationship.getSelectRelationshipData(iContext, tabOfInstancePIDs,
				relselects);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "dataList.size : " + dataList.size());
		// cycling on dataList
		for (int in = 0; in < dataList.size(); in++) {
			// getting a RelationshipWithSelect
			RelationshipWithSelect rws = (RelationshipWithSelect) dataList.getElement(in);
			String instPID = rws.getSelectData("physicalid");
			String instEff = rws.getSelectData("attribute[PLMInstance.V_hasConfigEffectivity]");
			String instInt = rws.getSelectData(SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK);
			String instUEInt = rws.getSelectData("interface[UnifiedEffectivity]");
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instPID   : |" + instPID + "|");
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instEff   : |" + instEff + "|");
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instInt   : |" + instInt + "|");
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instUEInt : |" + instUEInt + "|");
			// Precedence is Unified effectivity first, then an IRPC attribute set to TRUE, then the
			// ER interface flag. For a Unified effectivity instance the stored value is the
			// Unified effectivity interface flag.
			if (instUEInt != null && !instUEInt.isEmpty() && instUEInt.equalsIgnoreCase("TRUE")) {
				// UE effectivity applied
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instance has UE effectivity : " + instUEInt);
				mapOfInstanceAndEffectivity.put(instPID, instUEInt);
			} else if (instEff != null && !instEff.isEmpty() && instEff.equalsIgnoreCase("TRUE")) {
				// legacy IRPC effectivity applied
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instance IRPC, has effectivity : " + instEff);
				mapOfInstanceAndEffectivity.put(instPID, instEff);
			} else {
				// legacy effectivity (ER technology)
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instance ER, has effectivity : " + instInt);
				// This fallback gives every row read an entry, so the value may be "FALSE" or
				// null. Callers must check the value rather than rely on the key being present.
				mapOfInstanceAndEffectivity.put(instPID, instInt);
			}
		}
		// end of cycling on dataList

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");

		return mapOfInstanceAndEffectivity;
	}

	/**
	 * for each given instances, retrieve the PLMCxtConfiguraiton-attached PC PID
	 * 
	 * @param iContext
	 * @param iInstancePIDs
	 * @return a map with keys, the instance PIDs, and values, the physical ids of the PCs with the special value
	 *         "NoStaticMapping" if the instance has no static mapping
	 * @throws Exception
	 */
	@Override
	public Map<String, String> getPCPhysicalIDsForInstances(Context iContext, List<String> iInstancePIDs)
			throws Exception {

		// Trace
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPCPhysicalIDsForInstances");

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "instancePIDs : " + iInstancePIDs);

		// Check the inputs are OK
		if (iInstancePIDs.size() == 0) {
			String lTraceMsg = "empty input list of instance PIDs";
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lTraceMsg);
			// TraceOut is called before each throw so that the TraceIn/TraceOut pairs stay
			// balanced.
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(lTraceMsg);
		}

		// Check Static Mapping is activated in the platform
		if (!ConfigServicesToolbox.getStaticMappingActivationParam().isStaticMappingEnabled(iContext)) {
			String lTraceMsg = "Static Mapping is disabled on this environment";
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lTraceMsg);

			String lExcMsg = EnoviaResourceBundle.getProperty(iContext, "ExpressionStringResource", iContext.getLocale(),
					"StaticMapping.Error.Disabled");
			if ("StaticMapping.Error.Disabled".equals(lExcMsg)) {
				// Means the resource key does not exist in the StringResource file --> Exception
				// message is built in English
				lExcMsg = lTraceMsg;
			}

			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(lExcMsg);
		}

		// prepare the result
		HashMap<String, String> mapResult = new HashMap<String, String>();

		// The flag chooses between one select over SelectedConfigurationFilter paths and the
		// three-step navigation through references and VPMCfgInstanceConfiguration objects. Both
		// branches fill the same result map.
		if (ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_STATIC_MAPPING_PATH)
				.isParameterEnabled(iContext)) {
			String lMsg = "Getting the PCs based on the static mapping modelization with paths";
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lMsg);

			StringList listSelctRelAttrs = new StringList();
			listSelctRelAttrs.add("physicalid");
			String cSelectHasStaticmapping = "interface[ConfigStaticMapping]";
			listSelctRelAttrs.add(cSelectHasStaticmapping);
			// Element 0 of the SelectedConfigurationFilter path is taken as the configuration
			// filter; it is read only when the ConfigStaticMapping interface is present.
			String cSelectConfigurationFilterPIDPath = "paths[SelectedConfigurationFilter].path.element[0].physicalid";
			listSelctRelAttrs.add(cSelectConfigurationFilterPIDPath);

			RelationshipWithSelectList PathsRWSList = Relationship.getSelectRelationshipData(iContext,
					StringList.create(iInstancePIDs), listSelctRelAttrs, false);

			for (Iterator itPathRWS = PathsRWSList.iterator(); itPathRWS.hasNext();) {
				RelationshipWithSelect pathRWS = (RelationshipWithSelect) itPathRWS.next();

				// Boolean.valueOf yields false for null or for any text other than "true" in any
				// case, so a missing interface value counts as no static mapping.
				boolean lIsStaticMappingPresent = Boolean.valueOf(pathRWS.getSelectData(cSelectHasStaticmapping));
				String lInstancePID = pathRWS.getSelectData("physicalid");
				// Rows without a physical id are dropped, so such instances are absent from the
				// result.
				if (ConfigUtil.isNotNullAndNotEmpty(lInstancePID)) {
					lMsg = "Analyzing the instance PID: " + lInstancePID;
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lMsg);
					if (lIsStaticMappingPresent) {
						String cfgFilterPID = pathRWS.getSelectData(cSelectConfigurationFilterPIDPath);
						lMsg = "   has a static mapping pointing at the configuration filter PID: " + cfgFilterPID;
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lMsg);
						mapResult.put(lInstancePID, cfgFilterPID);
					} else {
						lMsg = "   does not have any static mapping defined";
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lMsg);
						// Callers must test for this sentinel string rather than for a missing
						// key.
						mapResult.put(lInstancePID, "NoStaticMapping");
					}
				}
			}

		} else {
			// input for the second step, the references
			Map<String, String> mapIntermediateResult = readInstances(iContext, iInstancePIDs, mapResult);

			// When no instance has a static mapping, steps 2 and 3 are skipped. The result then
			// holds only the "NoStaticMapping" entries from step 1.
			if (mapIntermediateResult.size() > 0) {
				// input for the second step, the configuration instance configuration
				Vector intermediateResult = navigateFromReferences(iContext, mapIntermediateResult);
				// step 3, for each VPMCfgInstanceConfiguration
				if (intermediateResult.size() > 0) {
					// Entries added here sit in the same map as the "NoStaticMapping" entries
					// written by readInstances.
					navigateFromCfgInstConf(iContext, intermediateResult, mapResult);
				}
			}
		}

		// Trace
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");

		// Job done
		return mapResult;
	}

	/**
	 * reads the instances, records those without static mapping in mapResult
	 * 
	 * @param iContext
	 * @param iInstancePIDs
	 * @param mapResult
	 * @return the physical ids of the references of the instances having a static mapping
	 * @throws Exception
	 */
	private Map<String, String> readInstances(Context iContext, List<String> iInstancePIDs,
			HashMap<String, String> mapResult) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "readInstances");

		// convert the input list to an array of strings
		int senbr = iInstancePIDs.size();
		String[] tabOfInstancePIDs = new String[senbr];
		for (int n = 0; n < iInstancePIDs.size(); n++) {
			tabOfInstancePIDs[n] = iInstancePIDs.get(n);
		}

		// result of the function, references with link to instance
		Map<String, String> mapReferences = new HashMap<String, String>(senbr);

		// preparing the select
		StringList relselects = new StringList();
		relselects.add("physicalid");
		relselects.add("attribute[PLMInstance.V_hasConfigStaticMapping]");
		// physical id of the reference
		relselects.add("from.physicalid");
		// doing the select
		RelationshipWithSelectList dataList = Relationship.getSelectRelationshipData(iContext, tabOfInstancePIDs,
				relselects);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "dataList.size : " + dataList.size());
		// cycling on dataList
		for (int i = 0; i < dataList.size(); i++) {
			// getting a RelationshipWithSelect
			RelationshipWithSelect rws = (RelationshipWithSelect) dataList.getElement(i);
			String instPID = rws.getSelectData("physicalid");
			String instHasCSM = rws.getSelectData("attribute[PLMInstance.V_hasConfigStaticMapping]");
			String refPID = rws.getSelectData("from.physicalid");
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
					"instPID : " + instPID + "  instHasCSM : " + instHasCSM + "  refPID : " + refPID);
			// Only TRUE sends the reference on to steps 2 and 3, and only FALSE records
			// "NoStaticMapping". An instance whose attribute is empty or missing gets no entry in
			// the result at all.
			if (instHasCSM != null && !instHasCSM.isEmpty() && instHasCSM.equalsIgnoreCase("TRUE")) {
				// The map is used as a set keyed by reference PID, so a reference shared by
				// several instances is queried only once.
				mapReferences.put(refPID, refPID);

			} else {
				if (instHasCSM != null && !instHasCSM.isEmpty() && instHasCSM.equalsIgnoreCase("FALSE")) {
					mapResult.put(instPID, "NoStaticMapping");
				}
			}
		} // end of cycling on dataList
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return mapReferences;
	}

	/**
	 * queries the VPMCfgInstanceConfiguration objects owned by the given references
	 * 
	 * @param iContext
	 * @param mapIntermediateResult
	 * @return the physical ids of the VPMCfgInstanceConfiguration objects
	 * @throws Exception
	 */
	private Vector navigateFromReferences(Context iContext, Map<String, String> mapIntermediateResult)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "navigateFromReferences");
		// Only the keys are used; they are the distinct reference PIDs collected in step 1.
		String[] referencePIDs = mapIntermediateResult.keySet().toArray(new String[0]);
		StringBuffer whereclause = new ConfigConfigurationsServices()
				.buildWhereClauseForQueryWithMatchlist("physicalid", referencePIDs);
		//
		// part 2 of the long query, navigating from the references to the configuration instance configuration
		String cSelectConfigFromRef = new String(
				"from[VPLMrel/PLMConnection/V_Owner].to[VPMCfgInstanceConfiguration].physicalid");
		String cSelectPhysicalidofCfgInstConf = new String("physicalid");
		String cSelectBusType = new String("PLMReference");
		String cSelectBusName = new String("*");
		String cSelectBusRev = new String("*");
		String cQueryCfgInstConf = new String(
				"temp query bus $1 $2 $3 where $4 select $5 $6 dump $7");
		ConfigTrace
				.Trace("CFG_NAVSERVICES_TRACES",
						cQueryCfgInstConf + " #" + cSelectBusType + "#" + cSelectBusName + "#"
								+ cSelectBusRev + "#" + whereclause.toString() + "#" + cSelectConfigFromRef
								+ "#" + cSelectPhysicalidofCfgInstConf + "#%");
		//
		// doing query
		String queryResult = MqlUtil.mqlCommand(iContext, cQueryCfgInstConf, true, cSelectBusType, cSelectBusName,
				cSelectBusRev, whereclause.toString(), cSelectConfigFromRef, cSelectPhysicalidofCfgInstConf,
				"%");
		//
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "refQueryFull : " + queryResult);
		//
		// stop the process
		if (queryResult.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			// Reaching this means at least one reference was flagged, so an empty query result is
			// treated as an error rather than an empty mapping.
			throw new Exception("ERROR: Unable to find VPMCfgInstanceConfiguration attached to the references");
		}
		// making a vector, the returned object, proxy for VPMCfgInstanceConfiguration
		Vector cfgInstConfPIDs = new Vector();
		//
		// split the query result in several lines
		String[] splitResult = queryResult.split("\n");
		// in the case of several configuration instances are connected to the same reference
		// they all appear in the list below, their pids are at indexes 3 to 3 + nbOfConfInst - 1
		// the reference pid (the link value) is at the last position
		for (String attrForOneCfgInst : splitResult) {
			if (attrForOneCfgInst != null && !attrForOneCfgInst.isEmpty()) {
				// A "temp query ... dump %" row holds type, name and revision, then the selects.
				// For example, "PLMReference%r1%A%c1%c2%ref1" gives 6 fields: indexes 3 and 4 are
				// the VPMCfgInstanceConfiguration PIDs and the last is the reference PID.
				String[] attrs = attrForOneCfgInst.split("%");
				//
				int sizeOfAttrs = attrs.length;
				// The reference PID is used only for tracing; the output vector does not keep
				// which reference each configuration instance came from.
				String linkref = attrs[sizeOfAttrs - 1];
				// With no configuration instance the row has only 4 fields and this loop adds
				// nothing. A query that returns only such rows yields an empty vector, so step 3
				// is skipped.
				for (int i = 3; i <= sizeOfAttrs - 2; i++) {
					String cfginst = attrs[i];
					// we need the conf inst pids to query the physical id of the configuration filters
					cfgInstConfPIDs.add(cfginst);
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "");
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES",
							"Reference physical id : " + linkref + "  VPMCfgInstanceConfiguration physical id : "
									+ cfginst);
				}
			}
		}
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return cfgInstConfPIDs;
	}

	/**
	 * maps the instances to their configuration filters through the given VPMCfgInstanceConfiguration objects
	 * 
	 * @param iContext
	 * @param cfgInstConfPIDs
	 * @param mapResult
	 * @throws Exception
	 */
	private void navigateFromCfgInstConf(Context iContext, Vector cfgInstConfPIDs, HashMap<String, String> mapResult)
			throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "navigateFromCfgInstConf");
		// Each element is a VPMCfgInstanceConfiguration physical id gathered in step 2, possibly
		// from several references.
		String[] cfgPIDs = (String[]) cfgInstConfPIDs.toArray(new String[0]);
		StringBuffer whereclause = new ConfigConfigurationsServices()
				.buildWhereClauseForQueryWithMatchlist("physicalid", cfgPIDs);
		String cSelect7 = new String("paths[SemanticRelation].path.element[0].physicalid");
		String cSelect8 = new String("paths[SemanticRelation].path.element[0].type");
		String cSelect9 = new String("physicalid");
		//
		String cSelectBusType = new String("VPMCfgInstanceConfiguration");
		String cSelectBusName = new String("*");
		String cSelectBusRev = new String("*");
		//
		String cQueryCfgInstConf = new String("temp query bus $1 $2 $3 where $4 select $5 $6 $7 dump $8");
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", cQueryCfgInstConf + " #" + cSelectBusType + "#" + cSelectBusName + "#"
				+ cSelectBusRev + "#" + whereclause.toString() + "#" + cSelect7 + "#" + cSelect8 + "#" + cSelect9 + "#%");
		String queryCfgInstConfResult = MqlUtil.mqlCommand(iContext, cQueryCfgInstConf, cSelectBusType, cSelectBusName,
				cSelectBusRev, whereclause.toString(), cSelect7, cSelect8, cSelect9, "%");
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "queryCfgInstConfResult : " + queryCfgInstConfResult);
		// each line holds the SemanticRelation element[0] pids and types, then the configuration instance id
		String[] splitResult = queryCfgInstConfResult.split("\n");
		for (String attrForOneCfgInstConf : splitResult) {
			if (attrForOneCfgInstConf != null && !attrForOneCfgInstConf.isEmpty()) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "attrForOneCfgInstConf : " + attrForOneCfgInstConf);
				// The expected row has 8 fields: type, name, revision, two element[0] physical
				// ids, two element[0] types, then the object's own physicalid. Shorter rows are
				// ignored.
				String[] attrs = attrForOneCfgInstConf.split("%");
				//
				if (attrs.length > 7) {
					String pid_e_0 = attrs[3];
					String pid_e_1 = attrs[4];
					String typ_e_0 = attrs[5];
					String typ_e_1 = attrs[6];
					// Whichever element is a kind of VPMInstance becomes the key and the other
					// becomes the configuration filter PC. If neither is, nothing is recorded. An
					// existing entry for the same instance is overwritten.
					if (ConfigInfraDicoAccess.isKindOfRelationClass(iContext, typ_e_0, "VPMInstance"))
					{
						// link instance --> config filter PC
						mapResult.put(pid_e_0, pid_e_1);
					} else {
						if (ConfigInfraDicoAccess.isKindOfRelationClass(iContext, typ_e_1, "VPMInstance"))
						{
							// else, link instance --> config filter PC
							mapResult.put(pid_e_1, pid_e_0);
						}
					} // end of what to do with element[0] and element[1]
				}
			}
		}
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	}

	/**
	 * divides a list of instances in three sub-lists, one having the list of instances having Unified effectivities,
	 * another one having the list of instances having legacy ER and IRPC effectivities, and a last one having the
	 * other instances
	 * 
	 * @param iContext
	 * @param iListOfInstances
	 * @param oListOfInstancesWithUnknownEffectivity
	 * @param oListOfInstsWithUnifiedEff
	 * @param oListOfInstsWithLegacyEff
	 */
	public void splitListOfInstances(Context iContext, List<String> iListOfInstances,
			List<String> oListOfInstancesWithUnknownEffectivity, List<String> oListOfInstsWithUnifiedEff,
			List<String> oListOfInstsWithLegacyEff) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "splitListOfInstances");
		//
		if (iListOfInstances == null || iListOfInstances.size() == 0) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Null or empty input, nothing to do");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return;
		}
		//
		if (oListOfInstancesWithUnknownEffectivity == null || oListOfInstsWithUnifiedEff == null
				|| oListOfInstsWithLegacyEff == null) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Error, null input");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Error, null input");
		}
		//
		// convert the input list to an array of strings
		int senbr = iListOfInstances.size();
		String[] tabOfInstancePIDs = new String[senbr];
		for (int n = 0; n < iListOfInstances.size(); n++) {
			tabOfInstancePIDs[n] = iListOfInstances.get(n);
		}
		// define a select expression
		StringList relselects = new StringList();
		// physicalid and type can be sometimes useful for debugging
		// purpose
		relselects.add("physicalid");
		relselects.add("type");
		// unified effectivity
		relselects.add("interface[UnifiedEffectivity]");
		// Effectivity Framework, used by ER effectivity
		relselects.add("interface[Effectivity Framework]");
		// legacy IRPC effectivity
		relselects.add("attribute[PLMInstance.V_hasConfigEffectivity]");
		// doing the select on relationships
		RelationshipWithSelectList dataList = Relationship.getSelectRelationshipData(iContext, tabOfInstancePIDs,
				relselects);
		int rwssenbr = dataList.size();
		// This can be smaller than the input size. Instances not returned by the select are put in
		// no list.
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "number of instances actually read : " + rwssenbr);
		// cycling on the list and dispatching the instances
		for (int n = 0; n < rwssenbr; n++) {
			// getting a RelationshipWithSelect
			RelationshipWithSelect rws = (RelationshipWithSelect) dataList.getElement(n);
			String instPID = rws.getSelectData("physicalid");
			String instTy = rws.getSelectData("type");
			String instUEInt = rws.getSelectData("interface[UnifiedEffectivity]");
			String instInt = rws.getSelectData("interface[Effectivity Framework]");
			String instEff = rws.getSelectData("attribute[PLMInstance.V_hasConfigEffectivity]");
			//
			String lTrace = "Instance : " + instPID + " (" + instTy + ") Unified effectivity : " + instUEInt
					+ " legacy ER effectivity : " + instInt + " legacy IRPC effectivity : " + instEff;
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", lTrace);

			// Precedence is Unified, then ER interface, then IRPC attribute, so each instance read
			// lands in exactly one list. ER and IRPC both go to the legacy list. The null checks
			// also guard equalsIgnoreCase.
			if (instUEInt != null && instUEInt.equalsIgnoreCase("TRUE")) {
				// UE effectivity applied
				oListOfInstsWithUnifiedEff.add(instPID);
			} else {
				if (instInt != null && instInt.equalsIgnoreCase("TRUE")) {
					// legacy ER effectivity
					oListOfInstsWithLegacyEff.add(instPID);

				} else {
					if (instEff != null && instEff.equalsIgnoreCase("TRUE")) {
						// legacy IRPC effectivity
						oListOfInstsWithLegacyEff.add(instPID);

					} else {
						oListOfInstancesWithUnknownEffectivity.add(instPID);
					}
				}
			} // if
		} // for
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	}
}
