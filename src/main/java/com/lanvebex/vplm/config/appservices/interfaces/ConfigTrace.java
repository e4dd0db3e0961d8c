package com.lanvebex.vplm.config.appservices.interfaces;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static tracing helper around SLF4J loggers chosen by key, with an optional call tree that
 * accumulates time per call site. All state is static and shared by every caller. Instances only
 * carry a logger key, for use with try-with-resources.
 */
public class ConfigTrace implements AutoCloseable {

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Performance Measurement for each use case
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	private static String useCaseName = "";
	/**
	 * Set by the first TraceIn with a returned type after deactivation; reset by
	 * deactivateCFGMipMip.
	 */
	private static boolean useCaseNameSet = false;

	private static ThreadMXBean threadObj = ManagementFactory.getThreadMXBean();

	/**
	 * Filled by printSummary and read by summaryForReplay.
	 */
	private static long useCaseElapseTime = 0; // ms
	private static long useCaseCpuTime = 0; // ns
	static Date startDate = new Date();

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Code to draw Indentation
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	private static int indentation = 0;
	private static String IndentationString = new String("..");
	/**
	 * Width the caller header is padded or cut to, before indentation is added.
	 */
	private static int headerLength = 80;
	private static String OneCar = new String(".");
	private static String OneEmptyCar = new String(" ");
	/**
	 * Fill character for the header; switched to a space while an exception stack is printed.
	 */
	private static String UsingCar = OneCar;
	/**
	 * Start stacks of open TraceIn levels, pushed and popped together. Entries exist only for
	 * levels opened while their key was traced.
	 */
	private static List<Long> ElapseStarts = new ArrayList<Long>(1000); // pile of ms
	private static List<Long> cpuTimeList = new ArrayList<Long>(1000); // pile of ns

	/**
	 * Keys listed here are also printed to standard output whatever the logger level.
	 */
	private static Set<String> catalinaTraceKey = new HashSet<String>(Arrays.asList("ConfigRemover")); // The key for
																										// traces that
																										// must be in
																										// catalina
	private static boolean forceTraces = false;

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Code for TreeView
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	public static final int orderByTime = 1;
	public static final int orderByHits = 2;

	/**
	 * When true, TraceIn and TraceOut also build the call tree, whatever the logger levels.
	 */
	private static boolean isCFGTreeMipMip = false;

	/**
	 * One type with two roles. As a tree node it accumulates hits and durations. As an entry of
	 * MipMipTreeElapseStarts it holds start timestamps and the parent node to return to.
	 */
	private static class MipMipTreeElapse {
		/**
		 * "Class.method(line)", possibly with a returned type before the line; this is also the
		 * key in the parent's children map.
		 */
		public String MethodName;
		public int hits;
		public long elapseTime; // ms
		public long memoryUsed; // bytes
		public long cpuTime; // ns
		public MipMipTreeElapse parent = null;
		public Map<String, MipMipTreeElapse> children = null;

		public MipMipTreeElapse(String MethodCallerName) {
			MethodName = MethodCallerName;
			hits = 0;
			elapseTime = 0;
			memoryUsed = 0;
			cpuTime = 0;
			children = new HashMap<String, MipMipTreeElapse>(20);
		}
	}

	private static MipMipTreeElapse treeRoot = null;
	private static MipMipTreeElapse currentNode = null;
	/**
	 * Pending start records, one per open TraceIn while the tree is active; the root is the bottom
	 * entry.
	 */
	private static List<MipMipTreeElapse> MipMipTreeElapseStarts = new ArrayList<MipMipTreeElapse>(1000);
	private static String lineReturn = new String("|--");
	private static String emptyVoid = new String("   ");

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Code for summary results per main component, when xray tool is in tree view
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	private static boolean getSummaryPerComponent = false;

	// A Component
	private static class MipMipComponent {
		/**
		 * Totals for one component in printSummary; elapseTime is a boxed Long.
		 */
		public String ComponentName;
		public Long elapseTime; // ms
		public long cpuTime; // ns

		public MipMipComponent(String component) {
			ComponentName = component;
			elapseTime = new Long(0);
			cpuTime = 0;
		}
	}

	/**
	 * Maps "Class.method" to a component name; null until the first activateCFGMipMip.
	 */
	private static Map<String, String> methodToComponent = null;

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// keys for Loggers
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	public static final String CONFIG_TRACES = "CONFIG_TRACES";
	public static final String CONFIG_TRACES_NULL = "CONFIG_TRACES_NULL";
	public static final String CONFIG_ODT = "CONFIG_ODT";
	public static final String CONFIG_MEMORY_TRACES = "Config_Memory_Consumption";

	/**
	 * A null key maps to the "CONFIG_TRACES_NULL" logger, so null never reaches LoggerFactory.
	 */
	private static Logger getLogger(String key) {
		if (key == null) {
			key = CONFIG_TRACES_NULL;
		}
		return LoggerFactory.getLogger(key);
	}

	/**
	 * Return true if traces have been activated
	 * 
	 * @param key : the key of the logger
	 * @return true if traces have been activated
	 */
	public static boolean areTracesOn(String key) {
		// forceTrace turns every key on, including keys whose logger is disabled.
		if (forceTraces) {
			return true;
		}
		// This key is always on, whatever the logger configuration; Trace also echoes it to
		// standard output.
		if (key != null && key.equals("AlwaysTraceOut")) { // key always traced
			return true;
		}
		return getLogger(key).isTraceEnabled();
	}

	/**
	 * Add a trace of a new method execution.
	 * 
	 * @param key
	 */
	public static void TraceIn(String key) {
		// The logged name is the bare caller method name, without class or line. When the tree is
		// active, it uses the full "Class.method(line)" form instead.
		TraceIn(key, getMethodName(true));
	}

	/**
	 * Add a trace of a new method execution.
	 * 
	 * @param key            : the key of the logger
	 * @param methodFullName : the full method name (with its parameterized types).
	 */
	public static void TraceIn(String key, String methodFullName) {
		if (areTracesOn(key)) {
			// With a null or empty name only the opening brace is logged, and the indentation
			// still increases.
			if (methodFullName != null && !"".equals(methodFullName)) {
				Trace(key, methodFullName + "()", true); // trace : method starts
			}
			Trace(key, "{", true);
			indentation++;
			// Both start stacks are pushed only when the key is traced, and TraceOut pops them
			// only when the key is traced at exit. The stacks are shared by all keys and all
			// callers, so TraceIn/TraceOut pairs must nest and use the same key and the same trace
			// state.
			cpuTimeList.add(threadObj.getCurrentThreadCpuTime()); // add starting point
			ElapseStarts.add(System.currentTimeMillis()); // add starting point
		}
		// Tree recording does not depend on the logger level. It runs whenever activateCFGMipMip
		// has been called, even if nothing is logged. It is skipped while currentNode is null,
		// as clearCFGMipMip leaves it; activateCFGMipMip sets it.
		if (isCFGTreeMipMip && currentNode != null) {
			// The tree key includes class and line, e.g. "Foo.bar(42)". Calls from different lines
			// of one method become separate nodes, while repeated calls from the same line share
			// one node.
			String newMethodName = getMethodName();

			// returns no null only if this call already exists
			MipMipTreeElapse computeElapse = currentNode.children.get(newMethodName);

			// Add a recording structure
			MipMipTreeElapse newCallInTheTree = new MipMipTreeElapse(newMethodName);
			// newCallInTheTree enters the tree only when no sibling with this name exists yet.
			// Otherwise it is dropped and the existing node is reused.
			newCallInTheTree.parent = currentNode;

			// Add the current Method Elapse Start point
			MipMipTreeElapse newReccord = new MipMipTreeElapse(newMethodName);
			// This separate record holds the start timestamps (cpu in ns, wall in ms) and the node
			// that was current at entry. TraceOut pops it, restores currentNode to that parent,
			// and adds the durations to the child found by name. One record is pushed on every
			// call, so the start stack grows by one per TraceIn whatever the tree shape.
			newReccord.cpuTime = threadObj.getCurrentThreadCpuTime(); // ns
			newReccord.elapseTime = System.currentTimeMillis(); // ms
			newReccord.parent = currentNode;

			// the recording structure is now available even if null : nota the new one is
			// always unique
			MipMipTreeElapseStarts.add(newReccord);

			// Hits, times and memory are not touched here; TraceOut updates them. A node that is
			// entered but never left keeps zero hits and zero time.
			if (computeElapse == null) {
				// the computation is made in a new node with a common method name
				currentNode.children.put(newMethodName, newCallInTheTree);
				currentNode = newCallInTheTree;
			} else {
				// the computation is made in a new node with a common method name as a previous
				// call
				currentNode = computeElapse;
			}

		}
	}

	/**
	 * Add a trace of a new method execution with the returned parameterized type.
	 * 
	 * @param key
	 * @param methodFullName
	 * @param returnedType
	 */
	public static void TraceIn(String key, String methodFullName, String returnedType) {
		if (areTracesOn(key)) {
			// Name and returned type are joined without a separator, e.g. "getList" and "<String>"
			// log "getList<String>()". A null returnedType prints as "null".
			Trace(key, methodFullName + returnedType + "()", true); // trace : method starts
			Trace(key, "{", true);
			indentation++;
			cpuTimeList.add(threadObj.getCurrentThreadCpuTime()); //ns
			ElapseStarts.add(System.currentTimeMillis()); // ms
		}
		if (isCFGTreeMipMip && currentNode != null) {
			// Unlike TraceIn(key, name), this variant also latches the use case name on the first
			// call after deactivation.
			String newMethodName = getMethodName(returnedType);

			// returns no null only if this call already exists
			MipMipTreeElapse computeElapse = currentNode.children.get(newMethodName);

			// Add a recording structure
			MipMipTreeElapse newCallInTheTree = new MipMipTreeElapse(newMethodName);
			newCallInTheTree.parent = currentNode;

			// Add the current Method Elapse Start point
			MipMipTreeElapse newReccord = new MipMipTreeElapse(newMethodName);
			newReccord.cpuTime = threadObj.getCurrentThreadCpuTime(); // ns
			newReccord.elapseTime = System.currentTimeMillis(); // ms
			newReccord.parent = currentNode;

			// the recording structure is now available even if null : nota the new one is
			// always unique
			MipMipTreeElapseStarts.add(newReccord);

			if (computeElapse == null) {
				// the computation is made in a new node with a common method name
				currentNode.children.put(newMethodName, newCallInTheTree);
				currentNode = newCallInTheTree;
			} else {
				// the computation is made in a new node with a common method name as a previous
				// call
				currentNode = computeElapse;
			}
		}
	}

	/**
	 * Add a trace of the end of a method execution (the methods stack is updated)
	 * 
	 * @param key
	 */
	public static void TraceOut(String key) {
		if (areTracesOn(key)) {
			indentation--;
			// Clamped at zero so an extra TraceOut cannot make the prefix width negative. The time
			// stacks are guarded separately below.
			if (indentation < 0) {
				indentation = 0;
			}
			int last = ElapseStarts.size() - 1;
			int lastElapseCpuTimeList = cpuTimeList.size() - 1;
			// Without a recorded start, only the closing brace is printed, with no timings.
			if (last >= 0 && lastElapseCpuTimeList >= 0) {
				String cpuTimeString = "";
				String elapseTimeString = "";
				// Any exception while measuring or logging is caught and ignored here, so the
				// caller of TraceOut never sees it.
				try {
					// remove the last registered starting point of the cpu time counter
					// and compute the time spent
					Long oneCpuTimeStarts = cpuTimeList.remove(lastElapseCpuTimeList); // ns
					// CPU time goes from ns to ms by multiplying and truncating. For example,
					// 2,500,000 ns gives 2 ms, and anything under 1 ms prints as "( 0 ms )".
					long cpuTimeElapsed = (long) ((threadObj.getCurrentThreadCpuTime() - oneCpuTimeStarts) * 0.000001); // ms
					cpuTimeString = convertMsToString(cpuTimeElapsed);

					// remove the last registered starting point of the time of day counter
					// and compute the time spent
					Long oneElapseStarts = ElapseStarts.remove(last); // ms
					long t1Elapse = System.currentTimeMillis(); // ms
					long elapseTimeElapsed = t1Elapse - oneElapseStarts; // ms
					elapseTimeString = convertMsToString(elapseTimeElapsed);

					// With memory traces on, the line ends with the heap in use at exit. This is a
					// snapshot, not what the method allocated, e.g. "} ( 12 ms ) ( 8 ms ) (20480
					// kb)".
					if (areTracesOn(CONFIG_MEMORY_TRACES)) {
						Trace(key, "}" + elapseTimeString + " " + cpuTimeString + " "
								+ convertBytesToKiloBytes(getUsedMemory()), true);
					} else {
						Trace(key, "}" + elapseTimeString + " " + cpuTimeString, true);
					}

				} catch (Exception e) {
				}
			} else {
				Trace(key, "}", true);
			}
		}
		// The tree pop does not depend on the key's trace state, only on the tree being active.
		if (isCFGTreeMipMip) {
			int last = MipMipTreeElapseStarts.size() - 1;
			if (last >= 0) {
				try {
					// The root record pushed by activateCFGMipMip has a null parent; it stays on
					// the stack and nothing is updated.
					if (MipMipTreeElapseStarts.get(last).parent == null) {
						return;
					}
					MipMipTreeElapse oneElapseTime = MipMipTreeElapseStarts.remove(last);
					// Structure : new method call, last index, return last index entry
					// Used for Elapse measurement
					long cpuTimeElapsed = threadObj.getCurrentThreadCpuTime() - oneElapseTime.cpuTime;
					long elapseTimeElapsed = System.currentTimeMillis() - oneElapseTime.elapseTime; // ms

					// Update the structure
					currentNode = oneElapseTime.parent;
					if (currentNode != null) {
						// Looked up by name under the parent, so all calls merged into one node
						// accumulate into it. For example, two calls of 30 ms and 50 ms give 2
						// hits and 80 ms.
						MipMipTreeElapse updateTheNode = currentNode.children.get(oneElapseTime.MethodName);

						if (updateTheNode != null) {
							updateTheNode.hits++;
							updateTheNode.elapseTime = updateTheNode.elapseTime + elapseTimeElapsed;
							updateTheNode.cpuTime = updateTheNode.cpuTime + cpuTimeElapsed;

							if (areTracesOn(CONFIG_MEMORY_TRACES)) {
								long memory = getUsedMemory();
								// Overwritten, not summed: the node keeps the heap snapshot taken
								// at its latest exit.
								updateTheNode.memoryUsed = memory;
							}
						}
					}

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Set the forceTraces boolean at true in order to output all traces, whatever
	 * the logger level
	 */
	public static void forceTrace() {
		forceTraces = true;
	}

	/**
	 * Set to false the forceTraces value in order to stop printing some traces than
	 * have been forced
	 */
	public static void resetForceTrace() {
		forceTraces = false;
	}

	/**
	 * trace an exception
	 * 
	 * @param key : the key of the logger (used only to activate or not the logs)
	 * @param e   : the exception
	 */
	public static void Trace(String key, Throwable e) {
		Trace(key, e.getMessage(), e);
	}

	/**
	 * Trace an exception
	 * 
	 * @param key     : the key of the logger (used only to activate or not the
	 *                logs)
	 * @param message : the message to trace
	 * @param e       : the exception
	 */
	public static void Trace(String key, String message, Throwable e) {
		// The trace state is checked once here; the private calls below pass true.
		if (!areTracesOn(key)) {
			return;
		}

		// An empty message falls back to the exception message, then to a fixed text.
		if (message == null || "".equals(message)) {
			if (e == null || e.getMessage() == null) {
				message = "An unknown error has occured";
			} else {
				message = e.getMessage();
			}
		}
		Trace(key, message, true);
		if (e == null) {
			return;
		}
		StackTraceElement[] stackTrace = e.getStackTrace();
		// Stack lines use spaces instead of dots and two-space indentation so they stand out; the
		// defaults are put back at the end.
		UsingCar = OneEmptyCar;
		IndentationString = "  ";
		// Layout: the message line, a blank line, the exception's toString, a blank line, then one
		// line per frame.
		Trace(key, "", true);
		Trace(key, e.toString(), true);
		Trace(key, "", true);
		for (StackTraceElement stackTraceElem : stackTrace) {
			Trace(key, stackTraceElem.toString(), true);
		}
		UsingCar = OneCar;
		IndentationString = "..";
	}

	/**
	 * Trace a string.
	 * 
	 * @param key     : the key of the logger
	 * @param message : the message to trace
	 */
	public static void Trace(String key, String message) {
		Trace(key, message, false);
	}

	/**
	 * Print java Stack Trace
	 * 
	 * @param key  : Logger key
	 * @param line : not used
	 */
	public static void StackTrace(String key, int line) {
		if (areTracesOn(key)) {
			Trace(key, new Exception("Exception thrown to trace Java stack"));
		}
	}

	/**
	 * Activate the Mip Mip for Config Filter Library
	 */
	public static void activateCFGMipMip() {
		activateCFGMipMip("Test");
	}

	/**
	 * Activate the Mip Mip for Config Filter Library
	 * 
	 * @param how The suffix appended to the name of the root node
	 */
	public static void activateCFGMipMip(String how) {
		// Each call starts a new root and pushes it on the start stack. A previous tree is
		// replaced, not merged. getSummaryPerComponent stays true once set.
		isCFGTreeMipMip = true;

		getSummaryPerComponent = true;
		// The root name is the caller plus the suffix, e.g. caller Foo.run at line 10 with "Test"
		// gives "Foo.run.Test(10)". Through getMethodName(String) this also latches the use case
		// name if none is set.
		MipMipTreeElapse newCallInTheTree = new MipMipTreeElapse(getMethodName("." + how));
		treeRoot = newCallInTheTree;
		// Until deactivateCFGMipMip runs, the root's cpuTime and elapseTime hold start timestamps,
		// not durations.
		treeRoot.cpuTime = threadObj.getCurrentThreadCpuTime(); // ns
		treeRoot.elapseTime = System.currentTimeMillis(); // ms
		currentNode = newCallInTheTree;
		MipMipTreeElapseStarts.add(newCallInTheTree);

		// Built once per class load and reused by later activations. Keys are
		// "SimpleClassName.methodName" with no line number or parameters, matching what
		// analyzeNode cuts from node names. A key put twice keeps its last value.
		if (methodToComponent == null) {
			Map<String, String> listMethodToComponent = new HashMap<String, String>();
			listMethodToComponent.put("DecouplingActivationServices.isDecouplingActivated", "Checks");
			listMethodToComponent.put("ConfigEffectivityMasterExpressionImpl.getDecouplingFlag", "Checks");
			listMethodToComponent.put("PLMxCfgExpressionServices.getDecouplingFlag", "Checks");
			listMethodToComponent.put("TypeServices.isInstanceTypeIRPCFilterable", "Checks");
			listMethodToComponent.put("TypeServices.isInstanceTypeERFilterable", "Checks");
			listMethodToComponent.put("TypeServices.isReferenceTypeIRPCConfigurable", "Checks");
			listMethodToComponent.put("TypeServices.isReferenceTypeERConfigurable", "Checks");
			listMethodToComponent.put("ConfigNavFilterableImpl.isAnyCriteriaEnabled", "Checks");
			listMethodToComponent.put("ConfiguredEntityVPLM.isAnyCriteriaEnabled", "Checks");
			listMethodToComponent.put("ConfigNavFilterableImpl.setExpressions.checkDictionary", "Checks");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.checkReferencesForContextAndCriteria", "Checks");
			listMethodToComponent.put("ConfigurationNavigationServices.getModelContextIdsFromXML", "Checks");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.isAtLeastOneInstanceControlledByCA", "Checks");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.isInstanceControlledByCA", "Checks");
			listMethodToComponent.put("ConfigExpressionXMLServices.formatExpression", "Checks");
			listMethodToComponent.put("ConfigNavListOfERInstanceData.generateExpressionCfgData", "Checks");
			listMethodToComponent.put("ConfigFilterableCBPImpl.retrieveChanges", "Checks");
			listMethodToComponent.put("ConfigFilterableCBPImpl.hasEffectivity", "Checks");
			listMethodToComponent.put("ConfigNavFilterableServices.checkList", "Checks");
			listMethodToComponent.put("ConfigFilterableCBPImpl.workUnderChangeAction", "Checks");
			listMethodToComponent.put("ConfigNavFilterableBase.getOperationStatus", "Checks");
			listMethodToComponent.put("ConfigNavFilterableBase.getOperationStack", "Checks");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.getWorkUnderOperand", "Checks");
			listMethodToComponent.put("ConfigERDependencyManager.compareDependencies", "Checks");
			listMethodToComponent.put("ConfigERDependencyManager.computeNamedEffectivitiesDependencies", "Checks");
			listMethodToComponent.put("ConfigERDependencyManager.computeDependenciesNewDeps", "Checks");
			listMethodToComponent.put("MasterExpression.setCachedXMLExpression", "Checks");
			listMethodToComponent.put("MasterExpression.getCachedXMLExpression", "Checks");
			listMethodToComponent.put("ConfigFilterableCBPImpl.getExprData", "Checks");
			listMethodToComponent.put("ConfigNavFilterableImpl.getExprData", "Checks");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.checkOperationValidityPCS", "Checks");
			listMethodToComponent.put("ConfigInfraDicoAccess.isKindOfType", "Checks");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.getKeyForExpressionContextHashMap", "Checks");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.checkIfReferencesAreConfigurable", "Checks");
			listMethodToComponent.put("ConfigConfigurationsServices.buildWhereClauseForQueryWithMatchlist", "Checks");
			listMethodToComponent.put("ConfigurationNavigationServices.getModelNameFromDicoXML", "Checks");
			listMethodToComponent.put("ConfigurationNavigationServices.getModelNamesFromXML", "Checks");
			listMethodToComponent.put("ConfiguredEntityCBP.isConfigurable", "Checks");
			listMethodToComponent.put("ConfigNavFilterableBase.printMap", "Checks");
			listMethodToComponent.put("ConfiguredEntityVPLM.isCriteriaEnabled", "Checks");
			listMethodToComponent.put("ConfiguredEntityVPLM.isConfigurable", "Checks");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.performEffectivityAnalysis", "Checks");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.performStandardEffectivityAnalysis",
					"Checks");
			listMethodToComponent.put(
					"ConfigEffectivityAnalysisServicesImpl.performEffectivityAnalysisOnVariantOnlyStructures",
					"Checks");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.fetchPathIDsFromSupportedReferences",
					"Checks");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.fetchModelAndModelVersionData", "Checks");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.intersectAndReportIfInconsistencies",
					"Checks");
			listMethodToComponent.put("ApplicabilitySynchronizationManager.checkIfModelsAreAttached", "Checks");
			listMethodToComponent.put("ConfiguredOperationsTools.checkConfiguredOperationAllowedOnObjectForChange",
					"Checks");
			listMethodToComponent.put("ConfigFilterableReferenceDataToSet.addAndCheckModels", "Checks");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.computeDependencies", "Checks");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.compareDependenciesForOneInstance", "Checks");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.computeNamedEffectivitiesDependencies",
					"Checks");
			listMethodToComponent.put("ConfigPartialDictionaryLoader.activateInstanceCriteriaMap", "Checks");
			listMethodToComponent.put("ConfigPartialLoaderInstanceCriteriaMap.display", "Checks");
			listMethodToComponent.put("ConfigPartialLoaderInstanceCriteriaMap.computeDependencies", "Checks");
			listMethodToComponent.put("ConfiguredOperationsTools.getWorkUnderOperand", "Checks");
			listMethodToComponent.put("ConfigPartialDictionaryLoader.restrictLoadForModels", "Checks");
			listMethodToComponent.put("ApplicabilityExpression.isMigrationModeNoSynchronize", "Checks");
			listMethodToComponent.put("ConfigurationExpressionAnalysisServices.getBoundsFromCfgEvolutionBounds",
					"Checks");
			listMethodToComponent.put("ConfigurationFilter.reflectChanges", "Checks");
			listMethodToComponent.put("ConfigurationFilter.loadStaticMappings", "Checks");
			listMethodToComponent.put("StaticMapping.onConfigFilterCompiledFormChanged", "Checks");
			listMethodToComponent.put("StaticMapping.reflectChanges", "Checks");
			listMethodToComponent.put("StaticMapping.create", "Checks");

			listMethodToComponent.put("ConfigPandOService.IsOperationGrantedAccess", "P & O");
			listMethodToComponent.put("ConfigLicenseService.IsLicenseGranted", "P & O");

			listMethodToComponent.put("ConfigDictionaryServices.generateXMLDictionaryFromModel", "Dictionary");
			listMethodToComponent.put("ConfigEffectivityMasterExpressionImpl.makePartialExpressionContext",
					"Dictionary");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.loadDicoOnExpressionContext", "Dictionary");
			listMethodToComponent.put("VPMExpressionCfgDataAnalyzer.mergeDictionaryTypes", "Dictionary");
			listMethodToComponent.put("ConfigPartialDictionaryLoader.computePartialExpressionContext", "Dictionary");
			listMethodToComponent.put("ConfigEngineServices.getCfgExpressionContext", "Dictionary");
			listMethodToComponent.put("ConfigEngineServices.generateExpressionContext", "Dictionary");
			listMethodToComponent.put("AuthoringContextBO.getExpressionContext", "Dictionary");
			listMethodToComponent.put("ConfigNavFilterableImpl.checkDictionaries", "Dictionary");
			listMethodToComponent.put("VPMExpressionCfgDataAnalyzer.reset", "Dictionary");
			listMethodToComponent.put("ConfigPartialDictionaryLoader.computePartialExpressionContextList",
					"Dictionary");
			listMethodToComponent.put(
					"ProductMdlBase_mxJPO.removeModelVerionReferencedInEffExpressionsremoveModelVerionReferencedInEffExpressions",
					"Dictionary");
			listMethodToComponent.put("Model.getParentConfiguredObjects", "Dictionary");

			listMethodToComponent.put("PLMxCfgExpressionServices.generateEffectivityExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.generateByListEffectivityExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getByListXMLExpressionForEffectivities", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.generateFilterExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.performOperation", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getXMLExpressionForChange", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getValuatedDomainsFromBinary", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getValuatedDomains", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.unsetDomainsOnExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getOrderedStackOfChanges", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.setByListEffectivityExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.updateBinaries", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.generateCompositionMatrixCompiledBinary", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getEffectivitiesClassificationAndDecouplability",
					"Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.computeIntersectionOccVsFilter", "Engine");
			listMethodToComponent.put(
					"PLMxCfgExpressionServices.setByListEffOnSpecificModelsExprDataOrderedByModel", "Engine");
			listMethodToComponent.put("PLMxCfgFilteringServices.getModelPIDsValuatedInFilter", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getFalseExpressionDetailsInEffectivity", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getCriteriaExpressionsFromEffectivities", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.generateChangeExpressionData", "Engine");
			listMethodToComponent.put("PLMxCfgExpressionServices.getExpressionBoundsForEvolution", "Engine");

			listMethodToComponent.put("ConfigExpressionXMLServices.getXSDPath", "Object initializations");
			listMethodToComponent.put("HolderBusExpression.<init>", "Object initializations");
			listMethodToComponent.put("ConfiguredEntityVPLM.<init>", "Object initializations");
			listMethodToComponent.put("ConfiguredConnectionBaseImpl.<init>", "Object initializations");
			listMethodToComponent.put("VPMCfgEffectivityImpl.<init>", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.fillListOfConfigNavFilterable",
					"Object initializations");
			listMethodToComponent.put("ConfigNavFilterableImpl.updateBinaries", "Object initializations");
			listMethodToComponent.put("ConfigFilterableCBPImpl.updateBinaries", "Object initializations");
			listMethodToComponent.put("HolderRelationShipExpression.<init>", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.getIRPCReference", "Object initializations");
			listMethodToComponent.put("ConfigDictionaryServices.<init>", "Object initializations");
			listMethodToComponent.put("ConfigFilterBinaryServices.<init>", "Object initializations");
			listMethodToComponent.put("ConfigPartialDictionaryLoader.<init>", "Object initializations");
			listMethodToComponent.put("ConfiguredEntityCBP.<init>", "Object initializations");
			listMethodToComponent.put("ConfigERDependencyManager.<init>", "Object initializations");
			listMethodToComponent.put("ApplicabilityExpression.<init>", "Object initializations");
			listMethodToComponent.put("VPMCfgConfigurationImpl.<init>", "Object initializations");
			listMethodToComponent.put("ConfigurationObject.<init>", "Object initializations");
			listMethodToComponent.put("ConfiguredEntity.<init>", "Object initializations");
			listMethodToComponent.put("PLMxCfgExpressionServices.<init>", "Object initializations");
			listMethodToComponent.put("CompositionBinary.<init>", "Object initializations");
			listMethodToComponent.put("VPMCfgContextImpl.<init>", "Object initializations");
			listMethodToComponent.put("VPMCfgInstanceConfigurationImpl.<init>", "Object initializations");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.<init>", "Object initializations");
			listMethodToComponent.put("ConfigFilterableCopyServicesImpl.<init>", "Object initializations");
			listMethodToComponent.put("ConfigNavSaveListOfFilterables.<init>", "Object initializations");
			listMethodToComponent.put("ConfigNavManageIRPCListOfDependencies.<init>", "Object initializations");
			listMethodToComponent.put("ConfigPartialLoaderInstanceCriteriaMap.<init>", "Object initializations");
			listMethodToComponent.put("VPMCfgProductConfigurationImpl.<init>", "Object initializations");
			listMethodToComponent.put("ConfigPartialLoaderInstanceCriteriaMap.setOldInstanceData",
					"Object initializations");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.copyExpressionsPCS", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfEffectivityData.getDictionaryInterface", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfEffectivityData.getSemanticRelationList", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfEffectivityData.getIChangeActionServices", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfEffectivityData.getCAServices", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfEffectivityData.getConfigOperands", "Object initializations");
			listMethodToComponent.put("ConfigNavListOfERInstanceData.retrieveChanges", "Object initializations");
			listMethodToComponent.put("ApplicabilityExpression.restoreUser", "Object initializations");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.getImplementationModeler",
					"Object initializations");
			listMethodToComponent.put("ApplicabilityExpression.goSuperUser", "Object initializations");
			listMethodToComponent.put("ConfigCommonServicesFactory.getConfigDictionaryCheckServices",
					"Object initializations");

			listMethodToComponent.put("ConfigNavFilterableBase.readRelation", "Database reads");
			listMethodToComponent.put("ConfiguredEntity.readReference", "Database reads");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.buildIRPCConfigNavFilterables", "Database reads");
			listMethodToComponent.put("ConfigNavListOfFilterablesImpl.buildERConfigNavFilterables", "Database reads");
			listMethodToComponent.put("ConfigNavFilterableImpl.getModelIds", "Database reads");
			listMethodToComponent.put("ConfiguredEntityNavModeler.getAttachedModels", "Database reads");
			listMethodToComponent.put("ConfigNavFilterableImpl.generateFullExpressionCfgData", "Database reads");
			listMethodToComponent.put("HolderRelationShipExpression.getAttribute", "Database reads");
			listMethodToComponent.put("ConfiguredEntityVPLM.queryConnectionPIDForPointingInstance", "Database reads");
			listMethodToComponent.put("ConfiguredEntityVPLM.getAttachedModels", "Database reads");
			listMethodToComponent.put("ConfigFilterablesFactoryImpl.readRelationship", "Database reads");
			listMethodToComponent.put("HolderRelationShipExpression.getType", "Database reads");
			listMethodToComponent.put("ConfiguredEntity.hasEffectivity", "Database reads");
			listMethodToComponent.put("HolderRelationShipExpression.openBuRelIfNotAlreadyOpen", "Database reads");
			listMethodToComponent.put("ConfigFilterableCBPImpl.buildFilterable", "Database reads");
			listMethodToComponent.put("HolderRelationShipExpression.getPhysicalId", "Database reads");
			listMethodToComponent.put("HolderBusExpression.getPhysicalId", "Database reads");
			listMethodToComponent.put("HolderBusExpression.getAttribute", "Database reads");
			listMethodToComponent.put("HolderBusExpression.retrieveExpressionModelIds", "Database reads");
			listMethodToComponent.put("AuthoringContextBO.<init>", "Database reads");
			listMethodToComponent.put("AuthoringContextBO.getExpression", "Database reads");
			listMethodToComponent.put("HolderBusExpression.getPaths", "Database reads");
			listMethodToComponent.put("ConfigConfigurationsServices.getProductConfIdFromModelId", "Database reads");
			listMethodToComponent.put("ConfiguredEntityServices.getConnectionsPID", "Database reads");
			listMethodToComponent.put("ConfigFilterableCBPImpl.getModelIds", "Database reads");
			listMethodToComponent.put("ConfigERDependencyManager.findAllDependencies", "Database reads");
			listMethodToComponent.put("ConfigERDependencyManager.getDependenciesData", "Database reads");
			listMethodToComponent.put("ConfiguredEntityCBP.getAttachedModels", "Database reads");
			listMethodToComponent.put("ConfigEffectivityMasterExpressionImpl.getSourceOperationsStack",
					"Database reads");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.getAdditionalAttributes", "Database reads");
			listMethodToComponent.put("HolderBusExpression.getName", "Database reads");
			listMethodToComponent.put("ConfigEffectivityAnalysisServicesImpl.fetchOptionsCompiledForm", "Database reads");
			listMethodToComponent.put("ConfigNavSaveListOfFilterables.selectLastCF", "Database reads");
			listMethodToComponent.put("ApplicabilitySynchronizationManager.readSRs", "Database reads");
			listMethodToComponent.put("ApplicabilitySynchronizationManager.readERInstances", "Database reads");
			listMethodToComponent.put("UnitActivationServices.isFlagExistingInDatabase", "Database reads");
			listMethodToComponent.put("ConfigNavSaveListOfFilterables.retrieveDependencyData", "Database reads");
			listMethodToComponent.put("InstanceCutOffGetExpression.isFlagExistingInDatabase", "Database reads");
			listMethodToComponent.put("ConfigConfigurationsServices.confirmExistenceOfBusinessObjects",
					"Database reads");
			listMethodToComponent.put("CfgNavEffectivitiesServices.getCompiledBinaries", "Database reads");
			listMethodToComponent.put("CompositionMatrixActivationService.isFlagExistingInDatabase", "Database reads");
			listMethodToComponent.put("StaticMappingActivationService.isFlagExistingInDatabase", "Database reads");
			listMethodToComponent.put("GovernanceModelerCommon.hasConnection", "Database reads");
			listMethodToComponent.put("ConfigExpressionsEngineServices.getFeaturePIDfromLogicalID", "Database reads");
			listMethodToComponent.put("ConfigExpressionsEngineServices.getNonFilterablesAndNonConfiguredInstances",
					"Database reads");
			listMethodToComponent.put("ApplicabilitySynchronizationManager.readIRPCInstances", "Database reads");
			listMethodToComponent.put("CfgNavEffectivitiesServices.getCompiledBinaries", "Database reads");
			listMethodToComponent.put("ConfigDeleteOperationCheckerEffectivity.getUsageObjectUsedInEffectivityIRPC",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerEffectivity.getUsageObjectUsedInEffectivityERorModel",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerEffectivity.getUsageRelationshipUsedInEffectivityER",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerEffectivity.getUsageRelationshipUsedInEffectivityIRPC",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerUnused.getIndirectUsageOfUnusedRelationship", "Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerApplicability.getObjectUsageInApplicabilityFromOtherObjects",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerEffectivity.getUsageObjectUsedInEffectivityFromOtherObjects",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerCompoMatrix.getObjectUsageInPCB", "Database reads"); // PCB
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerCompoMatrix.getObjectUsageInCCB", "Database reads"); // CCB
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerStaticMapping.getObjectUsageInStaticMapping", "Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerEffectivity.getUsageObjectUsedInEffectivityFromRelationship",
					"Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerProdConf.getMVUsageInProdConfERorIRPC", "Database reads"); // PC MV
																												// Only
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerUnused.getIndirectUsageUnusedModelVersion", "Database reads");
			listMethodToComponent.put(
					"ConfigDeleteOperationCheckerApplicability.getObjectUsageInApplicabilityERorIRPC",
					"Database reads");

			listMethodToComponent.put("VPMCfgEffectivityImpl.createDependencies", "Objects creation");
			listMethodToComponent.put("ConfiguredEntityVPLM.createConnection", "Objects creation");
			listMethodToComponent.put("HolderRelationShipExpression.setAttribute", "Objects creation");
			listMethodToComponent.put("ConfigERDependencyManager.createDependencies", "Objects creation");
			listMethodToComponent.put("ConfigERDependencyManager.deleteAllDependencies", "Objects creation");
			listMethodToComponent.put("PLMJCfgModelerODT.save", "Objects creation");
			listMethodToComponent.put("VPMCfgEffectivityImpl.deleteAllSemanticRelations", "Objects creation");
			listMethodToComponent.put("HolderBusExpression.delete", "Objects creation");
			listMethodToComponent.put("ConfiguredEntity.removeEffectivity", "Objects creation");
			listMethodToComponent.put("ChangeConfiguredEntity.updateNEUsage", "Objects creation");
			listMethodToComponent.put("ConfigERDependencyManager.createNamedEffectivitiesDependencies",
					"Objects creation");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.logEvents", "Objects creation");
			listMethodToComponent.put("ConfiguredOperationsServicesImpl.localDuplicateInstance", "Objects creation");
			listMethodToComponent.put("ConfigERDependencyManager.deleteDependencies", "Objects creation");
			listMethodToComponent.put("HolderBusExpression.setAttribute", "Objects creation");
			listMethodToComponent.put("ConfiguredConnectionBaseImpl.modifyCriteriaUUID", "Objects creation");
			listMethodToComponent.put("HolderBusExpression.setName", "Objects creation");
			listMethodToComponent.put("ConfiguredConnectionBaseImpl.createOneSR", "Objects creation");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.createDependencies", "Objects creation");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.createNamedEffectivitiesDependencies",
					"Objects creation");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.deleteOldDependencies", "Objects creation");
			listMethodToComponent.put("ConfigNavManageIRPCListOfDependencies.fillPathsFromCfgDependencyData",
					"Objects creation");
			listMethodToComponent.put("ConfigNavManageIRPCListOfDependencies.createOneSR", "Objects creation");
			listMethodToComponent.put("ConfigNavManageIRPCListOfDependencies.deleteAllExistingDependencies",
					"Objects creation");
			listMethodToComponent.put("HolderBusExpression.removePaths", "Objects creation");
			listMethodToComponent.put("HolderBusExpression.addInterface", "Objects creation");
			listMethodToComponent.put("ConfigNavManageERListOfDependencies.deleteDependencies", "Objects creation");
			listMethodToComponent.put("ConfiguredOperationsTools.logEvents", "Objects creation");
			listMethodToComponent.put("ConfiguredOperationsServicesOnVariantImpl.setVariantLogs", "Objects creation");
			listMethodToComponent.put("HolderBusExpression.addPath", "Objects creation");
			listMethodToComponent.put("ConfiguredOperationsTools.logEvents", "Objects creation");

			listMethodToComponent.put("CFFEffectivityExpression.<init>", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.getLeftRightExprCondition", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.addToExpressionContext", "CFF specific code");
			listMethodToComponent.put("EffectivitySettingsManager.getEffectivitySetting", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.getDictionry", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.getContextDataByPhysicalId", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.setQueryMode", "CFF specific code");
			listMethodToComponent.put("CFFEffectivityExpression.getEffectivityContexts", "CFF specific code");
			listMethodToComponent.put("EffectivityFramework.checkIfDetachIsPossible", "CFF specific code");
			listMethodToComponent.put("emxEffectivityFrameworkBase_mxJPOaab740ed010000000b.checkEffectivityContextUsage",
					"CFF specific code");
			listMethodToComponent.put("emxEffectivityFrameworkBase_mxJPOcdd52521010000000b.checkEffectivityContextUsage",
					"CFF specific code");
			listMethodToComponent.put("EffectivityFramework.updateConfigurationContexts", "CFF specific code");
			listMethodToComponent.put("EffectivityFramework.applyTimeBasedFiltering", "CFF specific code");
			listMethodToComponent.put("EffectivityFramework.checkAllowEffectivityContextObjectDelete",
					"CFF specific code");
			listMethodToComponent.put("EffectivityFramework.attachModels", "CFF specific code");
			listMethodToComponent.put("EffectivityFramework.detachModels", "CFF specific code");

			listMethodToComponent.put("ConfigWebServicesHelper.getJsonObjectFromJsonString", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.getCfgDomain", "Web Service specific code");
			listMethodToComponent.put("ConfigAuthoringWebServices.getContext", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.shutDownContext", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.getDateAndTime", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.createNavBusConnections", "Web Service specific code");
			listMethodToComponent.put(
					"AuthoringServicesOutputBuilder.getOutputBuilderForSetVariantEffectivities",
					"Web Service specific code");
			listMethodToComponent.put(
					"AuthoringServicesOutputBuilder.getOutputBuilderForSetEvolutionEffectivities",
					"Web Service specific code");

			listMethodToComponent.put("ConfigNavigationWebServices.getContext", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.getObjectAttributes", "Web Service specific code");
			listMethodToComponent.put("ConfigExpressionWebServices.getContext", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.mapToJson", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.getCfgExpressionView", "Web Service specific code");
			listMethodToComponent.put(
					"AuthoringServicesOutputBuilder.getOutputBuilderForUnsetEvolutionEffectivities",
					"Web Service specific code");
			listMethodToComponent.put(
					"AuthoringServicesJsonUtilities.getDomainNameFromCFGDomain",
					"Web Service specific code");
			listMethodToComponent.put(
					"FilterValidationOutputBuilder.getJsonBuilder_FilterValidation",
					"Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.abortContext", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.createErrorJson", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.startTransaction", "Web Service specific code");
			listMethodToComponent.put("ConfigWebServicesHelper.commitTransaction", "Web Service specific code");
			listMethodToComponent.put(
					"NavigationServicesOutputBuilder.getEffectivityValidityStatusOutputBuilder",
					"Web Service specific code");
			listMethodToComponent.put(
					"EvolutionExpressionBoundAnalysisOutputBuilder.getEvolutionExpressionBoundAnalysisOutputBuilder",
					"Web Service specific code");

			listMethodToComponent.put("PCSIRPCConfigNavFilterable.getNavBus", "ODT Data setup");
			listMethodToComponent.put("PCSERConfigNavFilterable.getNavBus", "ODT Data setup");
			listMethodToComponent.put("PCSConfiguredExpand.getRootReference", "ODT Data setup");
			listMethodToComponent.put("PLMJCfgModelerODTADKExpand.getfilterCompiledBinary", "ODT Data setup");
			listMethodToComponent.put("PCSIRPCConfigOperationAdd.getFilterable", "ODT Data setup");
			listMethodToComponent.put("PCSERConfigOperationAdd.getFilterable", "ODT Data setup");
			listMethodToComponent.put("PLMJCfgModelerODT.getConfigurable", "ODT Data setup");
			listMethodToComponent.put("PLMJCfgModelerODT.getReferencePID", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure01.getXMLContent", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure01.createBranch", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure01.getRootReference", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure02.createBranch", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure02.getRootReference", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure03.createBranch", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure03.getRootReference", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure02.getXMLContent", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure03.getXMLContent", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure01.save", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure02.save", "ODT Data setup");
			listMethodToComponent.put("PCSCreateConfiguredStructure03.save", "ODT Data setup");
			listMethodToComponent.put("PLMJCfgModelerODT.getModelId", "ODT Data setup");
			listMethodToComponent.put("PLMJCfgModelerODTModel.getPIDFromID", "ODT Data setup");
			listMethodToComponent.put("InfraCfgCoexistenceODT.setCoexExpression", "ODT Data setup");

			listMethodToComponent.put("ConfigFilterFactory_mxJPO.isThereAtLeastOneStaticMapping",
					"Expand static mapping");
			listMethodToComponent.put("CfgDynConfigSession.prepareNewFilterFromInstance", "Expand static mapping");

			listMethodToComponent.put("ConfigFilterFactory_mxJPO.isThereAtLeastOneCompositionMatrixExists",
					"Expand composition matrix");
			listMethodToComponent.put("ConfigCompositionMatrixServices.retrieveDictionaryCompositionMatrixBinaries",
					"Expand composition matrix");

			listMethodToComponent.put("ConfigurationVPMProductStructureServices.retrieveAttachedDictionaries",
					"Expand attached dictionaries");

			listMethodToComponent.put("FilterWhereClauseBuilder.buildFilterWhereClause", "Filter computation");
			listMethodToComponent.put("CfgDynFiltering_mxJPO.init", "Filter computation");
			listMethodToComponent.put("CfgDynFiltering_mxJPO.release", "Filter computation");
			listMethodToComponent.put("CfgDynConfigSession.getCompiledForm", "Filter computation");
			listMethodToComponent.put("ConfigMethod.prepareNewFilter", "Filter computation");
			listMethodToComponent.put("ConfigMethod.initCfgFilterFromDNF", "Filter computation");
			listMethodToComponent.put(
					"CfgDynConfigSession.prepareNewFilterFromReference.BusinessObject.getSelectBusinessObjectData",
					"Filter computation");
			listMethodToComponent.put("CfgDynConfigSession.initRootIfNeeded", "Filter computation");
			listMethodToComponent.put("CfgDynBuffer.init", "Filter computation");
			listMethodToComponent.put("CfgDynBuffer.add", "Filter computation");
			listMethodToComponent.put("CfgDynConfigSession.prepareNewFilterFromReference", "Filter computation");
			listMethodToComponent.put("ConfigMethod.executeCfgFilter", "Filter execution");

			listMethodToComponent.put("ConfigurationAbstractNavModeler.getEntity", "Web Core");
			listMethodToComponent.put("ConfigurationAbstractNavModeler.getConnections", "Web Core");
			listMethodToComponent.put("ConfigurationAbstractNavModeler.getFilteredPointedBy", "Web Core");
			listMethodToComponent.put(
					"DictionaryNavModeler.isExpressionWithExpressionCriteriaPathsUsingDictionaryObject", "Web Core");

			listMethodToComponent.put("CoexApplicabilityTransactionListener.onCommit", "Coex Listener");

			// Assigned only after being filled, so the field is either null or the complete map.
			methodToComponent = listMethodToComponent;
		}
	}

	/**
	 * Stop the Mip Mip Tool and record the time spent since its activation on the
	 * root node
	 */
	public static void deactivateCFGMipMip() {
		// Turns the root's start timestamps into durations for the whole session. It is skipped
		// when the tool is inactive, so a second call does not subtract from a value that is
		// already a duration.
		if (isCFGTreeMipMip && treeRoot != null) {
			long CpuTimeElapsed = threadObj.getCurrentThreadCpuTime() - treeRoot.cpuTime;
			long elapseTimeElapsed = System.currentTimeMillis() - treeRoot.elapseTime;// ms
			// The root gets one hit per activation and deactivation cycle.
			treeRoot.hits++;
			treeRoot.elapseTime = elapseTimeElapsed;
			treeRoot.cpuTime = CpuTimeElapsed;
			if (areTracesOn(CONFIG_MEMORY_TRACES)) {
				long memory = getUsedMemory();
				treeRoot.memoryUsed = memory;

			}
		}
		// Resetting the latch lets the next TraceIn with a returned type name the next use case.
		isCFGTreeMipMip = false;
		useCaseNameSet = false;
	}

	/**
	 * Only the tree references are dropped. The start stack and the component map are left as they
	 * are.
	 */
	public static void clearCFGMipMip() {
		treeRoot = null;
		currentNode = null;
	}

	/**
	 * To print the map
	 * 
	 * @param key    : the key of the logger (used only to activate or not the
	 *               logs)
	 * @param order: The way to dump the map
	 */
	public static void printCFGMipMipResults(String key, int order) {
		if (treeRoot != null)
			printTreeCFGMipMipResults(key);
	}

	/**
	 * To print the tree with the time spent in each node
	 * 
	 * @param key : the key of the logger (used only to activate or not the logs)
	 */
	private static void printTreeCFGMipMipResults(String key) {
		if (!areTracesOn(key)) {
			return;
		}
		if (treeRoot != null) {
			Logger logMethod = getLogger(key);
			logMethod.trace("");
			logMethod.trace("");
			logMethod.trace("");
			logMethod.trace(
					"******************************************************** Configuration MipMip ********************************************************");
			logMethod.trace(
					"****                                                          tree view                                                           ****");
			logMethod.trace("");
			// The root is passed as its own parent and session reference, so it prints 100% of
			// both. Each child is then measured against its direct parent and against the root.
			printNode(treeRoot, logMethod, 0, treeRoot.elapseTime, treeRoot.elapseTime);

			// The per-component summary and the CSV replay summary follow the tree.
			if (getSummaryPerComponent)
				printSummary(logMethod);

			logMethod.trace("");
			logMethod.trace(
					"****                                                                                                                              ****");
			logMethod.trace(
					"**************************************************************************************************************************************");
			logMethod.trace("");
			logMethod.trace("");
			logMethod.trace("");
		}
	}

	private static void printNode(MipMipTreeElapse node, Logger logMethod, int order, long parentElapse, long sessionElapse) {

		String parentPercentTime = new String("  <0%>");

		// With a zero parent or session time, "<0%>" is printed instead of dividing.
		if (parentElapse != 0 && sessionElapse != 0) {
			Double parentPercentage = new Double((100.0 * node.elapseTime) / parentElapse);
			Double sessionPercentage = new Double((100.0 * node.elapseTime) / sessionElapse);

			String parentPercentValue = parentPercentage.toString();
			// Percent text is cut to three decimals, not rounded, e.g. 33.33333 becomes "33.333".
			int indexDot = parentPercentValue.indexOf(".");
			if (indexDot != -1 && parentPercentValue.length() > (indexDot + 4)) {
				parentPercentValue = parentPercentValue.substring(0, indexDot + 4);
			}

			String sessionPercentValue = sessionPercentage.toString();
			indexDot = sessionPercentValue.indexOf(".");
			if (indexDot != -1 && sessionPercentValue.length() > (indexDot + 4)) {
				sessionPercentValue = sessionPercentValue.substring(0, indexDot + 4);
			}

			parentPercentTime = new String("  <" + parentPercentValue + "%/parent, " + sessionPercentValue + "%/total>");
		}

		String line = "";

		String displayTimeString = convertMsToString(node.elapseTime);
		// Converted from ns to ms, truncated.
		String displayCpuTimeString = convertMsToString((long) (node.cpuTime * 0.000001));

		if (areTracesOn(CONFIG_MEMORY_TRACES)) {
			String displayMemoryString = convertBytesToKiloBytes(node.memoryUsed);
			line = new String(node.MethodName + "   [" + node.hits + " hits] " + displayTimeString + " "
					+ displayCpuTimeString + " " + parentPercentTime + " " + displayMemoryString);
		} else {
			line = new String(node.MethodName + "   [" + node.hits + " hits] " + displayTimeString + " "
					+ displayCpuTimeString + " " + parentPercentTime);
		}

		// Depth 0 has no prefix and depth 1 gets " |--". Each level past the first adds three
		// spaces, e.g. depth 3 gives one space, six spaces, then "|--".
		if (order == 0) {
			logMethod.trace(line);
		} else if (order == 1) {
			line = " " + lineReturn + line;
			logMethod.trace(line);
		} else {
			String space = new String(" ");
			for (int i = 1; i < order; i++) {
				space = space.concat(emptyVoid);
			}
			line = space.concat(lineReturn + line);
			logMethod.trace(line);
		}

		order++;

		Set<String> setNewMethodName = node.children.keySet();

		// Children come out in HashMap order, not in call order or time order.
		for (String newMethodName : setNewMethodName) {
			MipMipTreeElapse newNode = node.children.get(newMethodName);
			printNode(newNode, logMethod, order, node.elapseTime, sessionElapse);
		}

	}

	private static void printSummary(Logger logMethod) {
		if (treeRoot != null) {
			Map<String, MipMipComponent> sumUpList = new HashMap<String, MipMipComponent>();
			Map<String, Map<String, String>> componentDetails = new HashMap<String, Map<String, String>>();
			analyzeNode(treeRoot, sumUpList, componentDetails);

			logMethod.trace("");
			logMethod.trace("");
			logMethod.trace(
					"|=============================================================================================");
			logMethod.trace("| Summary of the time spent in each component");

			// The scenario total is the sum of the attributed components, not the root time. Time
			// spent directly in an unmapped node that has children is not counted, so this total
			// can be below the root time.
			long scenarioElapseTime = 0;
			long scenarioCpuTime = 0;
			Set<String> setNames = sumUpList.keySet();
			MipMipComponent oneComponent;
			for (String name : setNames) {
				oneComponent = sumUpList.get(name);
				scenarioElapseTime = scenarioElapseTime + oneComponent.elapseTime;
				scenarioCpuTime = scenarioCpuTime + oneComponent.cpuTime;
			}

			// Stored for summaryForReplay, which reads them right after.
			useCaseElapseTime = scenarioElapseTime;
			useCaseCpuTime = scenarioCpuTime;

			String elapseLabel = "";
			String cpuLabel = "";
			String elapseString = convertMsToString(scenarioElapseTime);
			String cpuString = convertMsToString((long) (scenarioCpuTime * 0.000001));
			String line1 = "| Scenario total time spent  : " + elapseString;
			String line2 = "| Scenario total cpu time spent  : " + cpuString;
			logMethod.trace(line1);
			logMethod.trace(line2);
			logMethod.trace("|");
			String title = "| " + normalize("Component Name", 38, true) + normalize("Percentage", 26, true)
					+ normalize("Elapse time", 33, true) + normalize("Cpu time", 30, true);
			logMethod.trace(title);
			logMethod.trace("");
			for (String name : setNames) {
				oneComponent = sumUpList.get(name);
				String line = "| " + normalize(oneComponent.ComponentName, 30, true);

				// Floating-point division: a zero total gives "NaN" or "Infinity" text rather than
				// an exception.
				String percentString = new Double((100.0 * oneComponent.elapseTime.longValue()) / scenarioElapseTime)
						.toString();

				int indexDot = percentString.indexOf(".");
				if (indexDot != -1 && percentString.length() > (indexDot + 4)) {
					percentString = percentString.substring(0, indexDot + 4);
				}
				percentString = percentString.concat(" %");

				line = line + normalize(percentString, 15, false)
						+ normalize(convertMsToString(oneComponent.elapseTime), 30, false)
						+ normalize(convertMsToString((long) (oneComponent.cpuTime * 0.000001)), 30, false);
				logMethod.trace(line);
			}
			logMethod.trace("|");
			logMethod.trace("|");
			logMethod.trace(
					"|---------------------------------------------------------------------------------------------");
			Set<String> setComponents = componentDetails.keySet();
			// Lists, per component, each distinct "Class.method" attributed to it, in HashMap
			// order.
			for (String component : setComponents) {
				Map<String, String> oneMethodsSet = componentDetails.get(component);
				Set<String> listMethodNames = oneMethodsSet.keySet();
				for (String oneMethodName : listMethodNames) {
					logMethod.trace("| " + component + " : " + oneMethodName);
				}
				logMethod.trace(
						"|---------------------------------------------------------------------------------------------");
			}

			logMethod.trace("|");
			logMethod.trace(
					"|=============================================================================================");
			logMethod.trace("");
			logMethod.trace("");
			// The replay summary goes to the "CONFIG_PCS" logger whatever key was used for the
			// tree.
			summaryForReplay();
		}
	}

	/**
	 * Longer text is cut to size characters. Shorter text is padded with spaces on the right
	 * (fromLeft) or on the left, and ends up one character longer than size, e.g. "abc" with size
	 * 5 gives "abc" plus three spaces. Text exactly size long is unchanged.
	 */
	private static String normalize(String line, int size, boolean fromLeft) {
		String line2 = line;
		int length = line.length();
		if (length > size) {
			line2 = line.substring(0, size);
		} else if (length < size) {
			for (int i = length; i <= size; i++) {
				if (fromLeft) {
					line2 = line2.concat(OneEmptyCar);
				} else {
					line2 = OneEmptyCar.concat(line2);
				}
			}
		} // else nothing to do because the length is exactly the size

		return line2;
	}

	/**
	 * Attributes time per component. A node listed in methodToComponent takes the time of its
	 * whole subtree, and its children are not visited, so nested mapped methods are not counted
	 * twice. An unmapped leaf goes to "Miscellaneous". An unmapped node with children is only
	 * descended into.
	 */
	private static void analyzeNode(MipMipTreeElapse node, Map<String, MipMipComponent> sumUpList,
			Map<String, Map<String, String>> componentDetails) {

		Set<String> setNewMethodName = node.children.keySet();
		int size = setNewMethodName.size();

		// Every node name must contain "(", which all names built by this class do. The part
		// before it is the map key, e.g. "Foo.bar" from "Foo.bar(42)". methodToComponent must be
		// non-null, as set by activateCFGMipMip.
		int indexParent = node.MethodName.indexOf("(");
		String methodName = node.MethodName.substring(0, indexParent);
		String matchingComponent = methodToComponent.get(methodName);

		if (size == 0 || matchingComponent != null) { // size==0 >> end point
			String component = null;
			if (matchingComponent != null) {
				component = matchingComponent;
			} else {
				component = new String("Miscellaneous");
			}

			MipMipComponent oneComponent = sumUpList.get(component);
			if (oneComponent == null) {
				oneComponent = new MipMipComponent(component);
				sumUpList.put(component, oneComponent);
			}
			// elapseTime is a boxed Long, unboxed and reboxed here.
			oneComponent.elapseTime = oneComponent.elapseTime + node.elapseTime;
			oneComponent.cpuTime = oneComponent.cpuTime + node.cpuTime;

			Map<String, String> oneComponentDetail = componentDetails.get(component);
			if (oneComponentDetail == null) {
				oneComponentDetail = new HashMap<String, String>();
				// The inner map is used as a set of method names per component.
				oneComponentDetail.put(methodName, methodName);
				componentDetails.put(component, oneComponentDetail);
			} else {
				oneComponentDetail.put(methodName, methodName);
			}

		} else {

			for (String newMethodName : setNewMethodName) {
				MipMipTreeElapse newNode = node.children.get(newMethodName);
				analyzeNode(newNode, sumUpList, componentDetails);

			}
		}
	}

	// End of Code for summary results per main component, when xray tool is in tree
	// view
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Caller name helpers
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public static String getClassName(int stackLevel) {
		return getMethodName(false, true, stackLevel);
	}

	public static String getMethodName() {
		return getMethodName(false);
	}

	public static String getMethodName(boolean justMethodName) {
		return getMethodName(justMethodName, 0);
	}

	public static String getMethodName(boolean justMethodName, int stackLevel) {
		return getMethodName(justMethodName, false, stackLevel);
	}

	/**
	 * stackLevel 0 is the first caller outside this class, 1 is the caller of that one, and so on.
	 * Only the part of the class name after the last dot is kept, so "a.b.Foo" becomes "Foo" and a
	 * nested "a.b.Outer$Inner" becomes "Outer$Inner". The full form is "Foo.bar(42)". A frame
	 * without line information gives a negative number in the parentheses.
	 */
	public static String getMethodName(boolean justMethodName, boolean justClassName, int stackLevel) {
		StackTraceElement stackElem = getCallerStackElement(stackLevel);
		String className = stackElem.getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
		if (justClassName) {
			return className;
		} else {
			if (justMethodName) {
				return stackElem.getMethodName();
			} else {
				return className + "." + stackElem.getMethodName() + "(" + stackElem.getLineNumber() + ")";
			}
		}
	}

	/**
	 * Same naming as above with returnedType inserted before the line, e.g. "Foo.bar<String>(42)".
	 * The first call after deactivateCFGMipMip, or after class load, also latches the use case
	 * name as "Foo-bar", which summaryForReplay prints.
	 */
	private static String getMethodName(String returnedType) {
		StackTraceElement stackElem = getCallerStackElement();
		String className = stackElem.getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);

		if (!useCaseNameSet) {
			useCaseName = className + "-" + stackElem.getMethodName();
			useCaseNameSet = true;
		}

		String className2 = new String(
				className + "." + stackElem.getMethodName() + returnedType + "(" + stackElem.getLineNumber() + ")");
		return className2;

	}

	/**
	 * Add a trace Log for the user
	 * 
	 * @param key          : the key of the logger (used only to activate or not
	 *                     the logs)
	 * @param message      : the message to be traced
	 * @param extendLength : when true, the message is traced without checking
	 *                     whether the traces are activated
	 */
	private static void Trace(String key, String message, boolean extendLength) {
		// Keys in catalinaTraceKey reach standard output whatever the logger level or
		// extendLength. This happens before the null substitution below, so a null message prints
		// as "null" there.
		if (catalinaTraceKey.contains(key)) {
			System.out.println(key + ": " + message);
		}
		// extendLength true means the caller has already checked the trace state, so the check is
		// skipped.
		if (extendLength || areTracesOn(key)) {
			if (message == null) {
				message = "null trace Message set in parameter";
			}
			// The header names the first frame outside this class. Lines logged through the
			// instance wrappers therefore still show the user's method and line.
			StackTraceElement stackElem = getCallerStackElement();
			String className = stackElem.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String className2 = new String(className + "." + stackElem.getMethodName() + "("
					+ stackElem.getLineNumber() + ")");
			// The header is padded with UsingCar, or cut, to exactly headerLength characters. For
			// example, "Foo.bar(12)" (11 characters) gets 69 dots. IndentationString is then
			// appended once per open TraceIn level, followed by a space and the message.
			if (className2.length() < headerLength) {
				int sizeToComplete = headerLength - className2.length();
				int j = 1;
				while (j <= sizeToComplete) {
					className2 = className2.concat(UsingCar);
					j++;
				}
			} else if (className2.length() > headerLength) {
				className2 = className2.substring(0, headerLength);
			}
			int i = 0;
			while (i++ < indentation) {
				className2 = className2.concat(IndentationString);
			}
			className2 = className2.concat(" ").concat(message);

			getLogger(key).trace(className2);
			// Forced traces and the "AlwaysTraceOut" key are also echoed to standard output, after
			// the logger call.
			if (forceTraces || (key != null && key.equals("AlwaysTraceOut"))) { // also printed on the console
				System.out.println(className2);
			}
		}
	}

	private static StackTraceElement getCallerStackElement() {
		return getCallerStackElement(0);
	}

	/**
	 * Walks the current stack and returns the frame reached after skipping numberRepetition frames
	 * that lie outside this class. Frames of ConfigTrace itself are never counted, so every helper
	 * here reports the code that called into the class. Index 0 is skipped because it is the
	 * Thread.getStackTrace frame. If no frame qualifies, the last frame examined is returned.
	 */
	private static StackTraceElement getCallerStackElement(int numberRepetition) {
		StackTraceElement caller = null;
		StackTraceElement[] stackElems = Thread.currentThread().getStackTrace();
		int i = 1;
		while (i < stackElems.length) {
			caller = stackElems[i];
			// The comparison is on the exact class name. A helper moved into another class,
			// including a nested class of this one, would be reported as the caller.
			if (!ConfigTrace.class.getName().equals(caller.getClassName())) {
				if (numberRepetition == 0) {
					break;
				}
				numberRepetition--;
			}
			i++;
		}
		return caller;
	}

	/**
	 * Splits ms into h, min, s and ms and omits zero parts. For example, 3,723,045 gives "( 1 h 2
	 * min 3 s 45 ms )" and 60,000 gives "( 1 min )". A negative input prints as "( )".
	 */
	public static String convertMsToString(long elapseTime) {

		if (elapseTime == 0) {
			return new String("( 0 ms )");
		}

		long milliElapse = elapseTime % 1000;
		long totalSeconds = (elapseTime - milliElapse) / 1000;
		long secondElapse = totalSeconds % 60;
		long totalMinutes = (totalSeconds - secondElapse) / 60;
		long minElapse = totalMinutes % 60;
		long hrsElapse = ((totalMinutes - minElapse) / 60) % 60;

		String displayTimeString = new String("(");
		if (hrsElapse > 0) {
			displayTimeString = displayTimeString.concat(" " + hrsElapse + " h");
		}
		if (minElapse > 0) {
			displayTimeString = displayTimeString.concat(" " + minElapse + " min");
		}
		if (secondElapse > 0) {
			displayTimeString = displayTimeString.concat(" " + secondElapse + " s");
		}
		if (milliElapse > 0) {
			displayTimeString = displayTimeString.concat(" " + milliElapse + " ms");
		}
		displayTimeString = displayTimeString.concat(" )");

		return displayTimeString;
	}

	/**
	 * Throw an exception.
	 * 
	 * @param key : the key of the logger
	 * @param e   : the exception
	 * @throws Exception
	 */
	public static void ThrowException(String key, Exception e) throws Exception {
		// The message comes from the exception or a fixed text. The full stack is logged before
		// the same exception object is rethrown.
		Trace(key, null, e);
		throw e;
	}

	/**
	 * Throw an exception.
	 * 
	 * @param key     : the key of the logger
	 * @param message : the message to trace
	 * @param e       : the exception
	 * @throws Exception
	 */
	public static void ThrowException(String key, String message, Exception e) throws Exception {

		// With no exception, a new one carrying the message is thrown. Only the message is logged
		// here, without a stack.
		if (e == null) {
			e = new Exception(message);
		}
		if (message == null || message.isEmpty()) {
			message = e.getMessage();
		}
		Trace(key, message);
		throw e;
	}

	/**
	 * Dump a Map into a string.
	 * 
	 * @param key : the key of the logger
	 * @param map : the Map object to dump
	 */
	public static void TraceMap(String key, Map<?, ?> map) {
		// The loop runs even when the key is not traced; only each line is filtered. Keys and
		// values must be non-null, since toString is called on them.
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Trace(key, entry.getKey().toString() + " = " + entry.getValue().toString());
		}
	}

	/**
	 * Print a collection in the logs.
	 * 
	 * @param key        : The key of the logger
	 * @param text       : The text to print before the collection (start trace).
	 * @param collection : The collection to print
	 */
	public static void TraceCollection(String key, String text, Collection<?> collection) {
		Trace(key, text);
		// Items must be non-null. The header text is logged first, even for an empty collection.
		for (Object item : collection) {
			Trace(key, item.toString());
		}
	}

	/**
	 * Print in the logs the result of a format string plus arguments inserted in
	 * through an Object Array. (shortcut for String.format)
	 * 
	 * @param key  : the key of the logger
	 * @param line : the line to print in the logs
	 * @param args : the arguments of the format String
	 * @return The trace line built :
	 * @see String#format
	 * 
	 */
	public static String TraceFormat(String key, String line, Object... args) {
		// The string is formatted even when the key is not traced, and it is returned in every
		// case.
		String traceLine = String.format(line, args);
		Trace(key, traceLine);
		return traceLine;
	}

	/**
	 * Print in the logs a new text given in the parameter if the collection in the
	 * parameters is not null and not empty. whatever the case, the new properly set
	 * text is returned
	 * 
	 * @param key        : The key of the logger
	 * @param text       : The text string header to display before a collection
	 * @param collection : The collection to manage
	 * @return The new text which is empty if the collection is null or empty or the
	 *         text basic text input otherwise
	 */
	public static String TraceIfNotEmpty(String key, String text, Collection<?> collection) {
		boolean notEmpty = collection != null && !collection.isEmpty();
		if (notEmpty) {
			Trace(key, text);
			return text;
		}
		return "";
	}

	/**
	 * Dump a message and return the object auto traced
	 * 
	 * @param key        : the key of the logger
	 * @param bool2Trace : the value to trace
	 * @return the value in the input parameter.
	 */
	public static boolean TraceBoolAndReturn(String key, boolean bool2Trace) {
		String message = "Returned value: " + bool2Trace;
		Trace(key, message);
		return bool2Trace;
	}

	/**
	 * Dump a message and return the string auto traced
	 * 
	 * @param key          : the key of the logger
	 * @param string2Trace : the value to trace
	 * @return the string in the input parameter.
	 */
	public static String TraceStringAndReturn(String key, String string2Trace) {
		String message = "Returned value: " + string2Trace;
		Trace(key, message);
		return string2Trace;
	}

	private static Map<String, ConfigTrace> tracerList = new HashMap<>();

	private String keyLogger;

	protected ConfigTrace(String keyLogger) {
		this.keyLogger = keyLogger;
	}

	/**
	 * 
	 * @param key
	 * @return the ConfigTrace of the key and trace In using key and method name
	 */
	public static ConfigTrace getInstance(String key) {
		return getInstance(key, null);
	}

	/**
	 * 
	 * @return the ConfigTrace of CONFIG_TRACES and trace In using CONFIG_TRACES and method name
	 */
	public static ConfigTrace getInstance() {
		return getInstance(CONFIG_TRACES, null);
	}

	/**
	 * 
	 * @return the ConfigTrace of CONFIG_ODT and trace In using CONFIG_ODT and method name
	 */
	public static ConfigTrace getInstanceODT() {
		return getInstance(CONFIG_ODT, null);
	}

	/**
	 * 
	 * @param key
	 * @param fullMethodNameAugmented
	 * @return the ConfigTrace of the key (if null use CONFIG_TRACES_NULL), and trace In using method name
	 */
	public static ConfigTrace getInstance(String key, String fullMethodNameAugmented) {
		// Instances are cached per key and hold nothing but the key, so the same object is
		// returned for a key each time. Every call also opens a trace level with TraceIn. Each
		// result must therefore be closed exactly once, typically with try-with-resources, to keep
		// the shared stacks paired.
		if (key == null) {
			key = CONFIG_TRACES_NULL;
		}
		ConfigTrace configTrace = tracerList.get(key);
		if (configTrace == null) {
			configTrace = new ConfigTrace(key);
			tracerList.put(key, configTrace);
		}

		// The default name is the bare method name of the first caller outside this class.
		if (fullMethodNameAugmented == null || fullMethodNameAugmented.isEmpty()) {
			fullMethodNameAugmented = getMethodName(true);
		}
		TraceIn(key, fullMethodNameAugmented);

		return configTrace;
	}

	/**
	 * trace out the TraceIn call
	 */
	@Override
	public void close() {
		// Closes the level opened by getInstance with the same key.
		TraceOut(keyLogger);
	}

	/**
	 * trace message
	 * 
	 * @param message
	 * @return message
	 */
	public String trace(String message) {
		Trace(keyLogger, message);
		return message;
	}

	public void trace(Throwable e) {
		Trace(keyLogger, e);
	}

	public void trace(String message, Throwable e) {
		Trace(keyLogger, message, e);
	}

	/**
	 * Trace the MQL with following arguments
	 * 
	 * @param the_mql
	 * @param arguments The "$<index>" given in order in the MQL is used to replace
	 *                  by the value of the String index starting to 1
	 */
	public void traceMQL(String the_mql, String... arguments) {
		String mql = the_mql;

		// Each "$n" is replaced with the n-th argument (1-based) by plain text replacement. For
		// example, "name $1 rev $2" with "A" and "B" logs "MQL: name A rev B;". A null array
		// leaves the text unchanged.
		for (int i = arguments == null ? -1 : arguments.length - 1; i >= 0; i--) {
			mql = mql.replace("$" + (i + 1), String.valueOf(arguments[i]));
		}

		trace("MQL: " + mql + ";");
	}

	/**
	 * Print in the logs the result of a format string plus arguments inserted in through an Object Array. 
	 * (shortcut for String.format)
	 * 
	 * @param format : the format of the line to print
	 * @param args   : the arguments of the format String
	 * @return The trace line built :
	 * @see String#format
	 * 
	 */
	public String traceFormat(String format, Object... args) {
		return TraceFormat(keyLogger, format, args);
	}

	/**
	 * Print in the logs a new text given in the parameter if the collection in the
	 * parameters is not null and not empty. whatever the case, the new properly set
	 * text is returned
	 * 
	 * @param text       : The text string header to display before a collection
	 * @param collection : The collection to manage
	 * @return The new text which is empty if the collection is null or empty or the
	 *         text basic text input otherwise
	 */
	public String traceIfNotEmpty(String text, Collection<?> collection) {
		return TraceIfNotEmpty(keyLogger, text, collection);
	}

	/**
	 * Print in the logs a boolean value and return it
	 * 
	 * @param bool2Trace the value to trace and to return
	 * @return bool2Trace the value to trace and to return
	 */
	public boolean traceBoolAndReturn(boolean bool2Trace) {
		return TraceBoolAndReturn(keyLogger, bool2Trace);
	}

	/**
	 * @param string2Trace the value to trace and to return
	 * @return string2Trace the value to trace and to return
	 */
	public String traceStringAndReturn(String string2Trace) {
		return TraceStringAndReturn(keyLogger, string2Trace);
	}

	/**
	 * throw an exception
	 * 
	 * @param message
	 * @param e
	 * @throws Exception
	 */
	public void throwException(String message, Exception e) throws Exception {
		ThrowException(keyLogger, message, e);
	}

	/**
	 * throw an exception
	 * 
	 * @param e
	 * @throws Exception
	 */
	public void throwException(Exception e) throws Exception {
		ThrowException(keyLogger, e);
	}

	/**
	 * throw a new exception
	 * 
	 * @param message
	 * @throws Exception
	 */
	public void throwNewException(String message) throws Exception {
		ThrowException(keyLogger, new Exception(message));
	}

	/**
	 * Trace a format map
	 * 
	 * @param map
	 */
	public void traceMap(Map<?, ?> map) {
		TraceMap(keyLogger, map);
	}

	/**
	 * Print a collection in the logs.
	 * 
	 * @param text       : The text to print before the collection (start trace).
	 * @param collection : The collection to print
	 */
	public void traceCollection(String text, Collection<?> collection) {
		TraceCollection(keyLogger, text, collection);
	}

	/**
	 * Print a collection in the logs.
	 * 
	 * @param collection : The collection to print
	 */
	public void traceCollection(Collection<?> collection) {
		TraceCollection(keyLogger, "", collection);
	}

	/**
	 * Print java Stack Trace
	 */
	public void printStackTrace() {
		StackTrace(keyLogger, 25);
	}

	/**
	 * Heap in use at this instant, in bytes, as reported by the JVM; it includes garbage not yet
	 * collected.
	 */
	public static long getUsedMemory() {
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		MemoryUsage heapMemoryUsage = memory.getHeapMemoryUsage();
		long memoryUsed = heapMemoryUsage.getUsed();
		return memoryUsed;
	}

	/**
	 * Integer division: 1536 bytes gives "(1 kb)" and anything under 1024 gives "(0 kb)".
	 */
	public static String convertBytesToKiloBytes(long size) {
		long kb = size / 1024;
		String ret = new String("(");
		ret = ret.concat(kb + " kb)");
		return ret;
	}

	private static void summaryForReplay() {

		Logger logPCS = getLogger("CONFIG_PCS");
		Date endDate = new Date();
		logPCS.trace("");
		logPCS.trace(
				"****************************************** PCS SUMMARY START ******************************************");
		logPCS.trace("");
		logPCS.trace("StepName,StepStartTime,StepEndTime,ElapseTime(ms),CPUTime(ms)");

		// One CSV row. startDate is set when the class is initialised and is not reset by
		// activation. The CPU column is a fractional ms value, e.g. 2,500,000 ns prints as about
		// 2.5.
		logPCS.trace(
				useCaseName + "," + startDate + "," + endDate + "," + useCaseElapseTime + ","
						+ useCaseCpuTime * 0.000001);

		logPCS.trace("");
		logPCS.trace(
				"******************************************* PCS SUMMARY END *******************************************");
	}

	/**
	 * Dump a Context into a string.
	 * 
	 * @param key     : the key of the logger
	 * @param context : the Context object
	 */
	public static void TraceUserDetails(String key, Context context) {
		// Nothing is logged when the key or the context is null.
		if ((key != null) && (context != null)) {
			Trace(key, "User name - " + context.getUser() + ", Role - " + context.getRole() + ", Tenant - "
					+ context.getTenant() + ", Tenant Uid - " + context.getTenantUid());
		}
	}

}
