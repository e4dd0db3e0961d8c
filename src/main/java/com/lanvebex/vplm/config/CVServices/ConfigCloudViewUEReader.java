/*
 * Loads instance and reference data for a list of instance physical ids through CloudView fetch
 * queries. It fills the caller's maps of PrivateDataInstance and PrivateDataReference in place and
 * links each reference to the child instances found under it. readInstances splits the ids into
 * batches of 980. Each batch goes through fetchInstances and processInstances, then through
 * fetchReferences and processReferences for parent references not already in the map. The field
 * setOfInstancesPerReferences gathers children across all batches, and setChildrenInstances copies
 * them into the references. In read-write mode, getGraphs then runs one navigation query over
 * every reference, and analyzeReferenceNavigation records xRevision master ids.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.cv.query.fetch.CVFetch;
import com.lanvebex.cv.query.navigation.CVNavigate;
import com.lanvebex.federated_search.fetch_utils.FetchQueryParam;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import jakarta.json.Json;
import jakarta.json.stream.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigCloudViewUEReader {

	static final private String strTraceKey = "ConfigExpressionModeler";
	/**
	 * Marker value that the couple attributes use for "not set"; fields carrying it are left null.
	 */
	static final private String NotDefinedValue = "N/A";
	/**
	 * Maps a parent reference PID to the PIDs of its instances. processInstances fills it and
	 * setChildrenInstances reads it. It is never cleared, so it accumulates across batches and
	 * across repeated readInstances calls on the same reader.
	 */
	private Map<String, Set<String>> setOfInstancesPerReferences = new HashMap<>();
	/**
	 * When true, parent references become stubs holding only their PID, and neither the reference
	 * fetch nor the graph navigation runs.
	 */
	private boolean isReadOnly = false;

	public ConfigCloudViewUEReader(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	/**
	 * Both maps are owned by the caller and filled in place, and references already present in
	 * setOfReferences are not fetched again. With an empty id list no fetch runs, but
	 * setChildrenInstances and, in read-write mode, getGraphs still run over whatever the map
	 * already holds.
	 */
	public void readInstances(matrix.db.Context context, List<String> instancePIDs,
			Map<String, PrivateDataReference> setOfReferences, Map<String, PrivateDataInstance> setOfInstances)
			throws Exception {

		ConfigTrace.TraceIn(strTraceKey, "readInstances");

		List<String> listOfSelectedInstances = new ArrayList<String>();
		final int numberOfInstances = instancePIDs.size();
		ConfigTrace.Trace(strTraceKey, "number of instances to read : " + numberOfInstances);
		for (int index = 0; index < numberOfInstances; index++) {
			listOfSelectedInstances.add(instancePIDs.get(index));
			// Flushes every 980 ids. For 2000 ids, the batches are 980, 980, and a remainder of 40
			// sent by the check after the loop. The list is cleared only after the call that uses
			// it returns.
			if (listOfSelectedInstances.size() == (1000 - 20)) {
				this.readInstancesAndReferences(context, listOfSelectedInstances, setOfReferences, setOfInstances);
				listOfSelectedInstances.clear();
			}
		}
		if (listOfSelectedInstances.size() > 0) {
			this.readInstancesAndReferences(context, listOfSelectedInstances, setOfReferences, setOfInstances);
		}

		// read children instances of references
		this.setChildrenInstances(setOfReferences);

		// Navigation covers every key in setOfReferences, including references the caller supplied
		// beforehand.
		if (!isReadOnly)
			this.getGraphs(context, setOfReferences);

		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Handles one batch. References are fetched only for parent PIDs that processInstances
	 * reported as missing from the map.
	 */
	private void readInstancesAndReferences(matrix.db.Context context, List<String> listOfSelectedInstances,
			Map<String, PrivateDataReference> setOfReferences, Map<String, PrivateDataInstance> setOfInstances)
			throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "readInstancesAndReferences");

		JSONAnswer instanceAnswer = this.fetchInstances(context, listOfSelectedInstances);

		Set<String> refIdentifiers = this.processInstances(context, instanceAnswer, setOfReferences, setOfInstances);

		// In read-only mode the returned set is always empty, so this branch is skipped.
		if (refIdentifiers.size() > 0) {
			// recup les references dans la base
			JSONAnswer refAnswer = this.fetchReferences(context, refIdentifiers);
			// met à jour la table des references aves les donnees de la base
			this.processReferences(context, refAnswer, setOfReferences);
		}
		ConfigTrace.TraceOut(strTraceKey);
	}

	private JSONAnswer fetchInstances(matrix.db.Context context, List<String> selectedInstances) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "fetchInstances");

		CVFetch fetch = new CVFetch(context);
		FetchQueryParam param = new FetchQueryParam();
		param.setLabel("ConfigCloudViewUEReader Instances");
		// initialise la liste des instances à analyser - 0, 1 ou plusieurs
		param.setResourceID(selectedInstances);

		// liste des attributs à retourner
		// type, physicalid des relations
		// physicalid des elements aux deux extrémités d'une relation
		// nom externe des InstanceOf
		// operation pour les liens d'évolution et de variante
		// Sélection des attributs d'une instance
		final List<String> selectedAttributes = Arrays.asList("type", "physicalid", "logicalid", // GenericPLMInstance
				"from.physicalid", "to.physicalid", "ro.PLMInstance.PLM_ExternalID",
				"ro.PLMInstance.V_EffectivityCompiledForm", "ro.PLMInstance.EffImpactingCriteria",
				"ro.PLMInstance.EffectivityFamilyID", "ro.PLMInstance.EffectivityDerivedFrom",
				// LinkOnEvol
				"ro.PLMInstance.coupleRelPID", "ro.PLMInstance.coupleID", "ro.PLMInstance.evoContextPID",
				"ro.PLMInstance.evoExprBin", "ro.PLMInstance.evoOrdCrit",
				// LinkOnVariant
				"ro.PLMInstance.varModelPID", "ro.PLMInstance.varExprBin", "ro.PLMInstance.varOrdCrit");

		// Only these predicates come back as hit attributes, and processInstances dispatches on
		// exactly these names.
		param.setSelectPredicate(selectedAttributes);
		// An empty file selection, so no file content is requested.
		param.setSelectFile(new ArrayList<String>());

		JSONAnswer result = fetch.run(param);

		ConfigTrace.TraceOut(strTraceKey);
		return result;
	}

	/**
	 * Builds one PrivateDataInstance and at most one PrivateDataCouple per hit, taking the first
	 * value of each attribute. It returns the parent PIDs that still need a reference fetch.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Set<String> processInstances(matrix.db.Context context, JSONAnswer instanceAnswer,
			Map<String, PrivateDataReference> setOfReferences, Map<String, PrivateDataInstance> setOfInstances)
			throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "processInstances");

		Set<String> refIdentifiers = new HashSet<String>();
		// analyse of results
		final int numberOfInstances = instanceAnswer.getNbHit();
		for (int hitIndex = 0; hitIndex < numberOfInstances; hitIndex++) {
			PrivateDataInstance inst = new PrivateDataInstance();
			PrivateDataCouple insCouple = new PrivateDataCouple();
			final JSONHit currentHit = instanceAnswer.getHit(hitIndex);
			for (JSONHit.HitAttribute attr : (List<JSONHit.HitAttribute>) (List) currentHit.attributes) {
				if (attr.name.equals("type")) {
					inst.instanceType = (String) attr.value.get(0);
				} else if (attr.name.equals("physicalid")) {
					inst.instancePID = (String) attr.value.get(0);
				} else if (attr.name.equals("logicalid")) {
					inst.instanceLID = (String) attr.value.get(0);
				} else if (attr.name.equals("from.physicalid")) {
					inst.parentReferencePID = (String) attr.value.get(0);

					// A stub reference gets only its PID, with no type, name or revision, since no
					// reference query follows in this mode.
					if (isReadOnly) {
						if ((setOfReferences.get(inst.parentReferencePID) == null)) {
							PrivateDataReference newReference = new PrivateDataReference();
							newReference.referencePID = inst.parentReferencePID;
							setOfReferences.put(inst.parentReferencePID, newReference);
						}
					} else {
						// Only unknown parents are queued. The HashSet collapses several instances
						// sharing one parent into a single fetched id.
						if (setOfReferences.get(inst.parentReferencePID) == null)
							refIdentifiers.add(inst.parentReferencePID);
					}

					// set of instance associated to a reference
					Set<String> setOfInstances1Ref = setOfInstancesPerReferences.get(inst.parentReferencePID);
					if (setOfInstances1Ref == null) {
						setOfInstances1Ref = new HashSet<String>();
						setOfInstancesPerReferences.put(inst.parentReferencePID, setOfInstances1Ref);
					}
					// The instance PID is recorded here only if the physicalid attribute came
					// earlier in this hit's attribute list.
					if (inst.instancePID != null)
						setOfInstances1Ref.add(inst.instancePID);

				} else if (attr.name.equals("to.physicalid")) {
					inst.childReferencePID = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.PLM_ExternalID")) {
					inst.instanceName = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.V_EffectivityCompiledForm")) {
					inst.effCompiledForm = (String) attr.value.get(0);
					// The presence of a compiled form alone marks the instance as having
					// effectivity, whatever its content.
					inst.hasEffectivity = true;
					inst.hasEffItfInDB = true;
				} else if (attr.name.equals("ro.PLMInstance.EffImpactingCriteria")) {
					inst.effImpactingCrits = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.EffectivityFamilyID")) {
					inst.effFamilyID = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.EffectivityDerivedFrom")) {
					inst.effDerivedFrom = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.coupleRelPID")) {
					// Any couple attribute carrying more than one value throws. This aborts the
					// whole readInstances call, and hits handled before it stay in the maps.
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					insCouple.coupleRelPID = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.coupleID")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					insCouple.coupleIdentifier = (String) attr.value.get(0);
				} else if (attr.name.equals("ro.PLMInstance.evoContextPID")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String evocontextPID = (String) attr.value.get(0);
					// A null or "N/A" value leaves the couple field null rather than storing the
					// marker.
					if ((evocontextPID != null) && !evocontextPID.equals(NotDefinedValue))
						insCouple.xRevisionMasterPID = evocontextPID;
				} else if (attr.name.equals("ro.PLMInstance.evoExprBin")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String evoExpression = (String) attr.value.get(0);
					if ((evoExpression != null) && !evoExpression.equals(NotDefinedValue))
						insCouple.evolutionExpression = evoExpression;
				} else if (attr.name.equals("ro.PLMInstance.evoOrdCrit")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String evoCriteria = (String) attr.value.get(0);
					if ((evoCriteria != null) && !evoCriteria.equals(NotDefinedValue))
						insCouple.evolutionCriteria = evoCriteria;
				} else if (attr.name.equals("ro.PLMInstance.varModelPID")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String varModelPID = (String) attr.value.get(0);
					if ((varModelPID != null) && !varModelPID.equals(NotDefinedValue))
						insCouple.ModelPID = varModelPID;
				} else if (attr.name.equals("ro.PLMInstance.varExprBin")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String varExpression = (String) attr.value.get(0);
					if ((varExpression != null) && !varExpression.equals(NotDefinedValue))
						insCouple.variantExpression = varExpression;
				} else if (attr.name.equals("ro.PLMInstance.varOrdCrit")) {
					if (attr.value.size() > 1)
						throw new Exception("effectivities with multiple couples are not supported yet");
					String varCriteria = (String) attr.value.get(0);
					if ((varCriteria != null) && !varCriteria.equals(NotDefinedValue))
						insCouple.variantCriteria = varCriteria;
				}
			} // one instance

			// A couple is kept only if its identifier came back. It is stored by that identifier,
			// together with its relation PID, so an instance holds at most one couple here.
			if (insCouple.coupleIdentifier != null) {
				inst.mapOfCouples.put(insCouple.coupleIdentifier, insCouple);
				inst.mapOfCoupleToRelPID.put(insCouple.coupleIdentifier, insCouple.coupleRelPID);
			}

			// Keyed by instance PID, so a later hit with the same PID replaces the earlier entry.
			setOfInstances.put(inst.instancePID, inst);
		}

		ConfigTrace.TraceOut(strTraceKey);
		return refIdentifiers;
	}

	private JSONAnswer fetchReferences(matrix.db.Context context, Set<String> refIdentifiers) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "fetchReferences");

		CVFetch fetch = new CVFetch(context);
		FetchQueryParam param = new FetchQueryParam();
		param.setLabel("ConfigCloudViewUEReader References");
		// initialise la liste des references à analyser - 0, 1 ou plusieurs
		param.setResourceID(new ArrayList<String>(refIdentifiers));

		// EffectivityKind is requested so that its presence can flag a configured reference.
		final List<String> selectedProperties = Arrays.asList("type", "physicalid", "name", "revision",
				"ConfiguredReference.EffectivityKind");

		param.setSelectPredicate(selectedProperties);
		param.setSelectFile(new ArrayList<String>());

		JSONAnswer result = fetch.run(param);
		ConfigTrace.TraceOut(strTraceKey);
		return result;
	}

	/**
	 * Each hit builds a new reference that replaces any map entry with the same PID, including
	 * stubs.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void processReferences(matrix.db.Context context, JSONAnswer refAnswer,
			Map<String, PrivateDataReference> setOfReferences) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "processReferences");

		final int numberOfRefs = refAnswer.getNbHit();
		for (int hitIndex = 0; hitIndex < numberOfRefs; hitIndex++) {
			PrivateDataReference newRef = new PrivateDataReference();
			final JSONHit currentHit = refAnswer.getHit(hitIndex);
			for (JSONHit.HitAttribute attr : (List<JSONHit.HitAttribute>) (List) currentHit.attributes) {
				if (attr.name.equals("type")) {
					newRef.referenceType = (String) attr.value.get(0);
				} else if (attr.name.equals("physicalid")) {
					newRef.referencePID = (String) attr.value.get(0);
				} else if (attr.name.equals("name")) {
					newRef.referenceName = (String) attr.value.get(0);
				} else if (attr.name.equals("revision")) {
					newRef.referenceRevision = (String) attr.value.get(0);
				} else if (attr.name.equals("ConfiguredReference.EffectivityKind")) {
					newRef.referenceEffKind = (String) attr.value.get(0);
					// Only the presence of the EffectivityKind attribute sets this flag; its value
					// is stored as is.
					newRef.referenceHasItfCfgCtxt = true;
				}
			} // une reference
			setOfReferences.put(newRef.referencePID, newRef);
		}
		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Looks up children by the reference's own referencePID rather than the map key. Entries with
	 * null values, or with no recorded instances, are left unchanged.
	 */
	private void setChildrenInstances(Map<String, PrivateDataReference> setOfReferences) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "setChildrenInstances");

		Iterator<Map.Entry<String, PrivateDataReference>> itr = setOfReferences.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, PrivateDataReference> entry = itr.next();
			String key = entry.getKey();
			PrivateDataReference ref = entry.getValue();
			if (null != ref) {
				Set<String> setOfInstances1Ref = setOfInstancesPerReferences.get(ref.referencePID);
				if (setOfInstances1Ref != null) {
					ref.listOfChildrenInstancePIDs.addAll(setOfInstances1Ref);
				}
			}
		}

		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Builds the navigation request as JSON text from every reference PID. It follows
	 * xRevisionContext relations from each reference, stopping at the next business object, and
	 * asks only for the type attribute.
	 */
	private void getGraphs(matrix.db.Context context, Map<String, PrivateDataReference> setOfReferences)
			throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "getGraphs");

		final int numbreOfRef = setOfReferences.size();
		int numberOfSelectedRef = 0;
		String inputJson = "{\"input_physical_ids\":[";
		String inputPhysicalIds = "";
		Iterator<Map.Entry<String, PrivateDataReference>> itr = setOfReferences.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, PrivateDataReference> entry = itr.next();
			String refKey = entry.getKey();
			inputPhysicalIds += ("\"" + refKey + "\"");
			// A comma goes after each id except the last. For keys A and B this yields "A","B",
			// and an empty map gives an empty array.
			if (numberOfSelectedRef < (numbreOfRef - 1))
				inputPhysicalIds += ",";
			numberOfSelectedRef++;
		}
		inputJson += inputPhysicalIds;

		inputJson += "]";
		inputJson += ",\"primitives\":[";
		inputJson += "{\"navigate_to_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"xRevisionContext\"]},\"mode\":\"stop_at_bo\"}}";
		inputJson += "]";
		inputJson += ",\"attributes\":[\"type\"]";
		inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
		inputJson += ",\"flags\":[\"returnMatches\"]";
		inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewUEReader\"";
		inputJson += "}";
		ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);

		// getBytes without an argument encodes with the platform default charset.
		ByteArrayInputStream inputJsonStream = new ByteArrayInputStream(inputJson.getBytes());

		String navigationResult = new CVNavigate(context).run(inputJsonStream);

		ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigationResult);

		this.analyzeReferenceNavigation(context, setOfReferences, navigationResult);

		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Scans the navigation result with a streaming parser that counts array nesting only; objects
	 * do not change the depth. A physicalid seen at array depth 1 is taken as the reference. A
	 * physicalid and type seen at depth 2 are taken as the object reached from it. When a depth-2
	 * array closes, the reference's xRevisionMasterPID is set if all three values are known.
	 */
	private void analyzeReferenceNavigation(matrix.db.Context context,
			Map<String, PrivateDataReference> setOfReferences, String navigationResult) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "analyzeReferenceNavigation");

		int depth = 0;
		String keyName = null;
		String value = null;

		String referencePID = null;
		String xRevisionMasterPID = null;
		String referenceType = null;

		final JsonParser parser = Json.createParser(new StringReader(navigationResult));
		while (parser.hasNext()) {
			final JsonParser.Event event = parser.next();
			switch (event) {
			case START_ARRAY:
				depth++;
				break;
			case END_ARRAY:
				// The check runs only when an array at depth 2 closes, before depth is lowered
				// back to 1.
				if (depth == 2) {
					if ((referencePID != null) && (xRevisionMasterPID != null)) {
						PrivateDataReference reference = setOfReferences.get(referencePID);
						if ((reference != null) && (referenceType != null)) {
							// The type is checked against GenericPLMItem through the dictionary.
							// Objects of other types leave the reference untouched.
							boolean isKindOfGenericPLMItem = ConfigInfraDicoAccess.isKindOfType(context, referenceType,
									"GenericPLMItem");
							if (isKindOfGenericPLMItem) {
								ConfigTrace.Trace(strTraceKey, "the reference " + referencePID
										+ " has an xRevision graph with GenericPLMItem PID " + xRevisionMasterPID);
								reference.xRevisionMasterPID = xRevisionMasterPID;
								// The three values are reset only after a successful assignment.
								// Otherwise they carry over, and later keys at the same depths
								// overwrite them.
								referencePID = null;
								xRevisionMasterPID = null;
								referenceType = null;
							}
						}
					}
					depth--;
				} else {
					depth--;
				}
				break;
			case KEY_NAME:
				// Remembers the latest key so that the next scalar value can be matched to it.
				keyName = parser.getString();
				break;
			case VALUE_FALSE:
				break;
			case VALUE_NULL:
				break;
			case VALUE_TRUE:
				break;
			case VALUE_NUMBER:
			case VALUE_STRING:
				// Numbers reach this case as well and are read through getString as text.
				value = parser.getString();
				// A depth-1 physicalid starts a new reference, while earlier depth-2 values stay
				// until they are overwritten or used.
				if ((depth == 1) && ("physicalid".equals(keyName))) {
					referencePID = value;
				} else if ((depth == 2) && ("physicalid".equals(keyName))) {
					xRevisionMasterPID = value;
				} else if ((depth == 2) && ("type".equals(keyName))) {
					referenceType = value;
				}
				break;
			default:
				break;
			}
		}

		ConfigTrace.TraceOut(strTraceKey);
	}
}
