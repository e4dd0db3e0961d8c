/*
 * Groups the references found in CloudView answers by physical id and attaches instances, contexts
 * and effectivities to them. A reference must be added with addReference before anything can be
 * attached under its PID; an attach call for an unknown PID is only traced and the item is
 * dropped. The query and action methods walk every stored reference and merge each one's output
 * into a single list, set or map, or run its action. All iteration goes over a HashMap, so
 * returned lists come out in no fixed order.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

/**
 * The objective of this class is to structure the elements provide to CloudView to identify the different elements and give the possibility to match the elements identified by CloudView.
 *
 */
public class ConfigCloudViewConfiguredStructure {
	/**
	 * Keyed by getPID() of the reference; adding a second reference with the same PID replaces the
	 * first one and everything already attached to it.
	 */
	private HashMap<String, ConfigCloudViewReference> listOfReferences = null;

	public ConfigCloudViewConfiguredStructure() {
		listOfReferences = new HashMap<String, ConfigCloudViewReference>();
	}

	/**
	 * A null reference is ignored without a trace.
	 */
	public void addReference(ConfigCloudViewReference newReference) {
		if (newReference != null)
			listOfReferences.put(newReference.getPID(), newReference);
	}

	/**
	 * Does nothing when either argument is null; a PID with no stored reference is traced and the
	 * instance is discarded rather than raising an error.
	 */
	public void addInstanceOnReference(String refPID, ConfigCloudViewInstance newInstance) {
		if (newInstance != null && refPID != null) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.addInstance(newInstance);
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "The reference " + refPID + " doesn't exist");
			}

		}
	}

	public void addContextOnReference(String refPID, ConfigCloudViewContext newContext) {
		if (newContext != null && refPID != null) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.addContext(newContext);
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "The reference " + refPID + " doesn't exist");
			}
		}
	}

	public void addEffectivityOnReference(String refPID, ConfigCloudViewEffectivity newEffectivity) {
		if (newEffectivity != null && refPID != null) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.addEffectivity(newEffectivity);
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "The reference " + refPID + " doesn't exist");
			}
		}
	}

	/**
	 * Keeps only references whose isConfigured() is true, in hash order of their PIDs.
	 */
	public ArrayList<String> getListOfConfiguredRefs() {
		ArrayList<String> allRefs = new ArrayList<String>();
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null && ref.isConfigured()) {
				allRefs.add(refPID);
			}
		}
		return allRefs;
	}
	
	/**
	 * One list is handed to every reference, which appends into it, so the result is the
	 * concatenation over all references.
	 */
	public List<String> getListOfConnections(Context context) throws Exception {
		
		ArrayList<String> listOfConnections = new ArrayList<>();
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.getListOfConnections(context,listOfConnections);
			}
		}
		return listOfConnections;
	}

	public ConfigCloudViewReference getReference(String refPID) {
		return this.listOfReferences.get(refPID);
	}

	/**
	 * The HashMap is used as a set, so a model attached to several references is returned once;
	 * for example, models [M1, M2] from one reference and [M2] from another give M1 and M2 once
	 * each, in hash order.
	 */
	public ArrayList<String> getListOfModels(Context context) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfModels");
		HashMap<String, String> modelsList = new HashMap<String, String>();
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigTrace.Trace("ConfigExpressionModeler", "ref PID : " + refPID);
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ArrayList<String> refModels = ref.getAttachedModels(context);
				ConfigTrace.Trace("ConfigExpressionModeler", "attachedModels : " + refModels);
				for (int i = 0, nb = refModels.size(); i < nb; i++)
					modelsList.put(refModels.get(i), "Y");
			}
		}

		ArrayList<String> modelsListPID = new ArrayList<String>();
		for (String modelsPID : modelsList.keySet()) {
			modelsListPID.add(modelsPID);
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return modelsListPID;
	}

	/**
	 * Each reference connects its own instances; an exception from one reference stops the loop,
	 * leaving the references after it unprocessed.
	 */
	public void connectInstancesToEffectivities(Context context) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "connectInstancesToEffectivities");
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.connectInstancesToEffectivities(context);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	/**
	 * The same map is filled by each reference in turn and returned to the caller.
	 */
	public HashMap<String, IConfigExpressionServices.ExpressionCfgData> getExprCfgData() {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getExprCfgData");
		HashMap<String, IConfigExpressionServices.ExpressionCfgData> hmExprCfg = new HashMap<String, IConfigExpressionServices.ExpressionCfgData>();
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.getExprCfgData(hmExprCfg);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return hmExprCfg;
	}

	/**
	 * Each reference adds its instances into the shared map.
	 */
	public HashMap<String, String> getListOfInstanceWithoutEffectivity() {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfInstanceWithoutEffectivity");
		HashMap<String, String> hmInstances = new HashMap<String, String>();
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				ref.getListOfInstanceWithoutEffectivity(hmInstances);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return hmInstances;

	}

	/**
	 * The set merges the instances of all references, so an instance reported by two references is
	 * kept once.
	 */
	public Set<String> getListOfInstance() {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfInstance");
		HashSet<String> hsInstances = new HashSet<String>();
		for (ConfigCloudViewReference ref : this.listOfReferences.values()) {
			if (ref != null) {
				ref.getListOfInstances(hsInstances);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return hsInstances;
	}

	/**
	 * Builds one text block, each reference separated by blank lines, and writes it to the trace
	 * in a single call.
	 */
	public void display() {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "display");
		String sData = "\r";
		for (String refPID : this.listOfReferences.keySet()) {
			ConfigCloudViewReference ref = listOfReferences.get(refPID);
			if (ref != null) {
				sData += ref.display() + "\r\r";
			}
		}
		ConfigTrace.Trace("ConfigExpressionModeler", "ConfigCloudViewConfiguredStructure : " + sData);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
}
