/*
 * Decides whether an implement link may join a source entity type to a target entity type. It uses
 * one of two tables, one for RFLP and one for manufacturing, each mapping a source type name to
 * the list of allowed target type names. Both public checks fetch their table and hand it to one
 * shared matcher. The matcher tries exact name lookups first, then falls back to dictionary
 * isKindOf queries so that subtypes of listed types are also accepted. Each table is built on
 * first use, kept in a static field and reused; every method is static synchronized, so building
 * and checking run one at a time on the class lock.
 */
package com.lanvebex.vplm.ImplLinkManagementItf.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.platform.model.CommonWebException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CommonImplementLinkPatterns {

	/**
	 * Null until the first RFLP check builds it; after that it holds the same table for the life
	 * of the class.
	 */
	private static Hashtable<String, List<String>> patternsForRFLP = null;

	/**
	 * Null until the first manufacturing check builds it, then reused for every later call.
	 */
	private static Hashtable<String, List<String>> patternsForMfg = null;

	/**
	 * Read once when the class is initialized; any non-null value, even an empty string, adds the
	 * requirement-to-requirement entries when the RFLP table is built.
	 */
	private static final String _REQ2REQ_IL_AUTHORING = System.getenv("REQ2REQ_IL_AUTHORING");

	private static final XLogger _log = XLoggerFactory.getXLogger(CommonImplementLinkPatterns.class);

	/**
	 * Looks the pair up in the RFLP table, building that table first if this is the first call.
	 */
	public static synchronized boolean isPatternAuthorizedForRFLP(Context ctx, IPLMDictionaryPublicEntityItf sourceType, IPLMDictionaryPublicEntityItf targetType) throws CommonWebException {
		return isPatternAuthorized(ctx, sourceType, targetType, getpatternsForRFLP());
	}

	/**
	 * Same check as the RFLP variant, but against the manufacturing table.
	 */
	public static synchronized boolean isPatternAuthorizedForMfg(Context ctx, IPLMDictionaryPublicEntityItf sourceType, IPLMDictionaryPublicEntityItf targetType) throws CommonWebException {
		return isPatternAuthorized(ctx, sourceType, targetType, getpatternsForMfg());
	}


	/**
	 * Returns true only when the source type, or a type it derives from, is a key whose list holds
	 * the target type or a type the target derives from. For example, source VPMPort with target
	 * Requirement matches directly, because VPMPort maps to Requirement and
	 * RFLPLMFunctionalReference. Any other outcome, including an unknown source, gives false
	 * rather than an exception.
	 */
	private static synchronized boolean isPatternAuthorized(Context ctx, IPLMDictionaryPublicEntityItf sourceType, IPLMDictionaryPublicEntityItf targetType, Hashtable<String, List<String>> patterns) throws CommonWebException {

		_log.entry("CommonImplementLinkPatterns.isPatternAuthorized");

		// initialization
		boolean ok = false;

		// All four arguments are required; a null fails fast with CommonWebException before any
		// lookup or dictionary call.
		if ((ctx == null) || (sourceType == null) || (targetType == null) || (patterns == null))
			throw new CommonWebException("CommonImplementLinkPatterns.isPatternAuthorizedForRFLP : null input argument");

		// in entry two entity type (source and target type)

		String source = sourceType.getName();
		String target = targetType.getName();
		List<String> targets = null;

		_log.debug("[H4I traces] source type is : " + source);
		_log.debug("[H4I traces] target type is : " + target);

		// check if source type is in the table
		targets = patterns.get(source);
		// The exact key lookup is cheap and covers the common case; the dictionary scan below runs
		// only when it misses.
		_log.debug("[H4I traces] if we are lucky input source type is in the table : " + targets);
		if (targets == null) {
			// 	we have to check if the source type is a kind of OOTB type.
			// just to check if source is really present in the table
			boolean found = true;
			// Hashtable key order is unspecified, and the first key the source is a kind of
			// supplies the list. If the source derives from two keys with different lists, the
			// result can depend on that order.
			Iterator<String> iterator = patterns.keySet().iterator();
			_log.debug("[H4I traces] we have to check with dico as input source type might be deriving from the OOTB types");
			// The loop ends as soon as found turns false, that is, at the first matching key.
			while (iterator.hasNext() && found) {
				String reference = iterator.next();
				boolean isissued = false;
				// A dictionary failure is only logged and counts as "not a kind of", so one bad
				// reference cannot abort the whole check.
				try { isissued = sourceType.isKindOf(ctx, reference); } catch (MatrixException e) { _log.debug("[H4I traces] catching exception : " + e.getMessage()); }
				if (isissued) {
					found=false;
					// From here on only the list of the matching base type is checked against the
					// target.
					targets = patterns.get(reference);
					_log.debug ("[H4I traces] list target is found : " + targets);
				}
			}
		}

		// check if the target type is in the list
		// if list is NULL --> input source type is not in the table and the pattern is NOT authorized
		if (targets == null) {
			_log.debug ("[H4I traces] the list is null which means the source that not exist in the table and the pattern is NOT authorized");
		} else if (targets.isEmpty()) {
			// No table built here has an empty list, but if one did, the answer would be false.
			_log.debug("[H4I traces] weird source without target");
		} else if (targets.contains(target)) {
			// An exact name match needs no dictionary call.
			ok = true;
			_log.debug("[H4I traces] we are lucky input target type is in the table");
		}  else {
			_log.debug("[H4I traces] we have to check with dico as input source type might be deriving from the OOTB types");
			// Each allowed target name is tried as a base type of the target, stopping at the
			// first success. For example, a target derived from RFLPLMFunctionalReference is
			// accepted for source VPMReference.
			boolean found = true;
			for (int i=0; i<targets.size() && found; i++) {
				String reference = targets.get(i);
				boolean isissued = false;
				// As with the source scan, an exception here is logged and treated as no match, so
				// the next reference is still tried.
				try { isissued = targetType.isKindOf(ctx, reference); } catch (MatrixException e) { _log.debug("[H4I traces] catching exception : " + e.getMessage()); }
				if (isissued) {
					found=false;
					ok = true;
					_log.debug ("[H4I traces] coupling found");
				}
			}
		}

		// XLogger exit tracing records the returned boolean along with the method exit.
		_log.exit (ok);

		return ok;
	}

	// preparation of the hashtable
	private static synchronized Hashtable<String, List<String>> getpatternsForMfg () {

		// singleton pattern already used to create the table --> return the table

		if (patternsForMfg == null) {

			// load the table
			patternsForMfg = new Hashtable<String, List<String>>();

			// One ArrayList instance is often stored under several keys. Changing a list through
			// one key therefore changes it for every key that shares it.
			List<String> targetTypes = null;

			// SingleLogicalPattern for MBOM Decomposition

			targetTypes = new ArrayList<String>(1);
			targetTypes.add("DELFmiFunctionReference");
			// The eight keys from here through DELLmiHeaderWorkPlanReference all share this
			// one-entry list, so each accepts only DELFmiFunctionReference or its subtypes.
			patternsForMfg.put("DELLmiWorkPlanSystemReference", targetTypes);
			patternsForMfg.put("DELLmiExecGeneralSystemReference", targetTypes);
			patternsForMfg.put("DELLmiExecTransfoSystemReference", targetTypes);
			patternsForMfg.put("DELLmiExecTransferSystemReference", targetTypes);
			patternsForMfg.put("DELLmiExecStorageSystemReference", targetTypes);
			patternsForMfg.put("DELLmiWorkOrderReference", targetTypes);
			patternsForMfg.put("DELLmiQtyControlProcessReference", targetTypes);
			// Header WorkPlan Implement Link
			patternsForMfg.put("DELLmiHeaderWorkPlanReference", targetTypes);

			// CheckImplemementationValidity for WorkPlan

			targetTypes = new ArrayList<String>(2);
			targetTypes.add("DELFmiFunctionReference");
			targetTypes.add("DELLmiWorkPlanSystemReference");
			targetTypes.add("DELLmiQtyControlProcessReference");
			// The four system references put below share this three-entry list. The capacity
			// argument is only an initial size hint; ArrayList grows as needed.
			patternsForMfg.put("DELLmiGeneralSystemReference", targetTypes);
			patternsForMfg.put("DELLmiTransformationSystemReference", targetTypes);
			patternsForMfg.put("DELLmiTransferSystemReference", targetTypes);
			patternsForMfg.put("DELLmiStorageSystemReference", targetTypes);

			// CheckImplemementationValidity for Operation

			targetTypes = new ArrayList<String>(3);
			targetTypes.add("DELFmiFunctionReference");
			targetTypes.add("DELFmiFunctionInstance");
			targetTypes.add("DELFmiProcessPrerequisitePort");
			// All thirteen operation instance keys below share this list of function reference,
			// function instance and prerequisite port.
			patternsForMfg.put("DELLmiExecGeneralOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecBufferOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecCurveOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecInterruptOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecLoadingOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecPunctualOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecRemoveMaterialOpInstance", targetTypes);
			patternsForMfg.put("DELLmiExecSinkOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecSourceOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecTransferOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecUnloadingOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecPickingOperationInstance", targetTypes);
			patternsForMfg.put("DELLmiExecHeaderOperationInstance", targetTypes);


			// SingleLogicalPattern for PrimaryOperation Decomposition

			targetTypes = new ArrayList<String>(4);
			targetTypes.add("DELFmiFunctionReference");
			targetTypes.add("DELFmiFunctionInstance");
			targetTypes.add("DELFmiProcessPrerequisitePort");
			targetTypes.add("DELLmiOperationPPRInstance");
			// The source type also appears in its own target list, so an operation instance may be
			// linked to another operation instance.
			patternsForMfg.put("DELLmiOperationPPRInstance", targetTypes);

			// SingleLogicalPattern for UnloadingOperation Decomposition

			targetTypes = new ArrayList<String>(4);
			// The unloading instance likewise lists itself, plus the same three function-side
			// types used for other operations.
			targetTypes.add("DELLmiUnloadingOperationInstance");
			targetTypes.add("DELFmiFunctionReference");
			targetTypes.add("DELFmiFunctionInstance");
			targetTypes.add("DELFmiProcessPrerequisitePort");
			patternsForMfg.put("DELLmiUnloadingOperationInstance", targetTypes);

			// SingleLogicalPattern for Header WorkPlan Implement Link

			targetTypes = new ArrayList<String>(1);
			targetTypes.add("DELFmiFunctionInstance");
			// This list is shared by three keys, each allowing only function instances as targets.
			patternsForMfg.put("DELLmiWorkPlanSystemInstance", targetTypes);
			patternsForMfg.put("DELLmiQtyControlProcessInstance", targetTypes);
			patternsForMfg.put("DELLmiExecHeaderOperationReference", targetTypes);

			// SingleLogicalPattern for WorkPlan Implement Link

			targetTypes = new ArrayList<String>(2);
			targetTypes.add("DELFmiFunctionInstance");
			targetTypes.add("DELLmiWorkPlanSystemInstance");
			targetTypes.add("DELLmiQtyControlProcessInstance");
			// The four system instances may target function instances, work plan system instances
			// or quality control process instances.
			patternsForMfg.put("DELLmiGeneralSystemInstance", targetTypes);
			patternsForMfg.put("DELLmiTransformationSystemInstance", targetTypes);
			patternsForMfg.put("DELLmiTransferSystemInstance", targetTypes);
			patternsForMfg.put("DELLmiStorageSystemInstance", targetTypes);

			// SingleLogicalPattern for Service Create Decomposition

			targetTypes = new ArrayList<String>(1);
			targetTypes.add("DELFmiFunctionPPRServiceCreateReference");
			// Both service work plan references accept only
			// DELFmiFunctionPPRServiceCreateReference or its subtypes.
			patternsForMfg.put("DELLmiServiceWorkPlanSystemReference", targetTypes);
			// Service Header WorkPlan
			patternsForMfg.put("DELLmiServiceHeaderWorkPlanReference", targetTypes);

			// CheckImplemementationValidity for Header Operation
			targetTypes = new ArrayList<String>(2);
			targetTypes.add("DELFmiFunctionReference");
			targetTypes.add("DELFmiFunctionInstance");
			// The header operation reference accepts a function reference or a function instance.
			patternsForMfg.put("DELLmiHeaderOperationReference", targetTypes);
		}

		// Once built, the same table is returned on every later call.
		return patternsForMfg;
	}

	// preparation of the hashtable
	private static synchronized Hashtable<String, List<String>> getpatternsForRFLP () {

		// create the table only once
		if (patternsForRFLP == null) {


			// The table is created before it is filled, so the null check above passes only on the
			// first call.
			patternsForRFLP = new Hashtable<String, List<String>>();

			List<String> targetTypes = null;

			// SingleLogicalPattern for VPMReference

			targetTypes = new ArrayList<String>();
			// VPMReference may link to requirement-side types, logical and functional references,
			// and ports.
			targetTypes.add("Requirement");
			targetTypes.add("Requirement Group");
			targetTypes.add("Requirement Specification");
			targetTypes.add("RFLVPMLogicalReference");
			targetTypes.add("RFLPLMFunctionalReference");
			targetTypes.add("VPMPort");
			patternsForRFLP.put("VPMReference", targetTypes);

			// SingleLogicalPattern for VPMInstance

			targetTypes = new ArrayList<String>();
			// The instance-level pattern for VPMInstance mirrors the reference level: logical and
			// functional instances, connections, and requirement content types.
			targetTypes.add("RFLVPMLogicalInstance");
			targetTypes.add("RFLVPMLogicalConnection");
			targetTypes.add("RFLPLMFunctionalInstance");
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("Sub Requirement Group");
			targetTypes.add("Requirement Group Content");
			patternsForRFLP.put("VPMInstance", targetTypes);

			// SingleLogicalPattern for VPMPort

			targetTypes = new ArrayList<String>();
			targetTypes.add("Requirement");
			targetTypes.add("RFLPLMFunctionalReference");
			patternsForRFLP.put("VPMPort", targetTypes);

			// SingleLogicalPattern for PLMLSRRouteConnection

			targetTypes = new ArrayList<String>();
			// The route connection accepts only an allocation connection as its target.
			targetTypes.add("PLMLFSAllocationConnection");
			patternsForRFLP.put("PLMLSRRouteConnection", targetTypes);

			// SingleLogicalPattern for RFLVPMLogicalReference

			targetTypes = new ArrayList<String>();
			targetTypes.add("Requirement");
			targetTypes.add("Requirement Specification");
			targetTypes.add("RFLPLMFunctionalReference");
			targetTypes.add("Requirement Group");
			targetTypes.add("RFLVPMLogicalReference");
			targetTypes.add("Use Case");
			// Logical references may also link to other logical references and to use cases.
			patternsForRFLP.put("RFLVPMLogicalReference", targetTypes);

			// SingleLogicalPattern for RFLVPMLogicalInstance

			targetTypes = new ArrayList<String>();
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("Sub Requirement Group");
			targetTypes.add("Requirement Group Content");
			targetTypes.add("RFLPLMFunctionalInstance");
			targetTypes.add("RFLPLMFunctionalConnection");
			targetTypes.add("Sub Use Case");
			targetTypes.add("RFLVPMLogicalInstance");
			patternsForRFLP.put("RFLVPMLogicalInstance", targetTypes);

			// SingleLogicalPattern for RFLVPMLogicalPort

			targetTypes = new ArrayList<String>();
			// This list is later copied rather than shared. A change here does not reach the
			// SystemTypeExposition entry built from it.
			targetTypes.add("RFLPLMFunctionalConnector");
			targetTypes.add("RFLPLMFlowExpositionInstance");
			targetTypes.add("RFLVPMLogicalPort");
			targetTypes.add("RFLPLMFlowInstance");
			targetTypes.add("RFLVPMSystemTypeExpositionInstance");
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("RFLVPMSystemTypeInstance");
			patternsForRFLP.put("RFLVPMLogicalPort", targetTypes);

			// SingleLogicalPattern for RFLVPMSystemTypeExpositionInstance

			targetTypes = new ArrayList<String>(targetTypes);
			targetTypes.add("RFLPLMFunctionalInstance");
			patternsForRFLP.put("RFLVPMSystemTypeExpositionInstance", targetTypes);

			// SingleLogicalPattern for RFLVPMSystemTypeReference

			targetTypes = new ArrayList<String>();
			targetTypes.add("Requirement Specification");
			targetTypes.add("Requirement");
			targetTypes.add("RFLPLMFlowReference");
			targetTypes.add("RFLVPMSystemTypeReference");
			targetTypes.add("RFLPLMFunctionalReference");
			// System type references accept requirement types, flow references, functional
			// references and themselves.
			patternsForRFLP.put("RFLVPMSystemTypeReference", targetTypes);

			// SingleLogicalPattern for RFLVPMServicesExpositionInstance

			targetTypes = new ArrayList<String>();
			targetTypes.add("RFLVPMServicesExpositionInstance");
			// A services exposition instance may only link to another services exposition
			// instance.
			patternsForRFLP.put("RFLVPMServicesExpositionInstance", targetTypes);

			// SingleLogicalPattern for RFLVPMSystemTypeInstance

			targetTypes = new ArrayList<String>();
			targetTypes.add("RFLVPMSystemTypeInstance");
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("RFLPLMFlowInstance");
			targetTypes.add("RFLVPMLogicalPort");
			targetTypes.add("RFLPLMFlowExpositionInstance");
			targetTypes.add("RFLVPMSystemTypeExpositionInstance");
			targetTypes.add("RFLPLMFunctionalInstance");
			// The system type instance list overlaps the port list but is a separate instance.
			patternsForRFLP.put("RFLVPMSystemTypeInstance", targetTypes);

			// SingleLogicalPattern for RFLPLMFunctionalReference

			targetTypes = new ArrayList<String>();
			targetTypes.add("Requirement");
			targetTypes.add("Requirement Specification");
			targetTypes.add("Requirement Group");
			targetTypes.add("RFLPLMFunctionalReference");
			targetTypes.add("Use Case");
			// Functional references accept the same requirement-side targets as logical
			// references, except other logical references.
			patternsForRFLP.put("RFLPLMFunctionalReference", targetTypes);

			// SingleLogicalPattern for RFLPLMFunctionalInstance
			targetTypes = new ArrayList<String>();
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("Sub Requirement Group");
			targetTypes.add("Requirement Group Content");
			targetTypes.add("Sub Use Case");
			targetTypes.add("RFLPLMFunctionalInstance");
			targetTypes.add("RFLPLMFunctionalConnection");
			// Functional instances accept requirement content types, use case instances, other
			// functional instances and functional connections.
			patternsForRFLP.put("RFLPLMFunctionalInstance", targetTypes);

			// SingleLogicalPattern for RFLPLMFlowReference
			targetTypes = new ArrayList<String>();
			targetTypes.add("Requirement Specification");
			targetTypes.add("Requirement");
			targetTypes.add("RFLPLMFlowReference");
			// Flow references accept requirement specifications, requirements and other flow
			// references.
			patternsForRFLP.put("RFLPLMFlowReference", targetTypes);

			// SingleLogicalPattern for RFLPLMFunctionalConnector
			targetTypes = new ArrayList<String>();
			targetTypes.add("RFLPLMFunctionalConnector");
			targetTypes.add("RFLPLMFlowExpositionInstance");
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("RFLPLMFlowInstance");
			// This connector list is also stored, unchanged, as the list for
			// RFLPLMFlowExpositionInstance, so the two keys share one instance.
			patternsForRFLP.put("RFLPLMFunctionalConnector", targetTypes);

			// SingleLogicalPattern for RFLPLMFlowExpositionInstance
			patternsForRFLP.put("RFLPLMFlowExpositionInstance", targetTypes);

			// SingleLogicalPattern for RFLPLMFlowInstance
			targetTypes = new ArrayList<String>();
			targetTypes.add("Specification Structure");
			targetTypes.add("Sub Requirement");
			targetTypes.add("RFLPLMFlowInstance");
			targetTypes.add("RFLPLMFunctionalConnector");
			targetTypes.add("RFLPLMFlowExpositionInstance");
			// Flow instances accept requirement structure types, other flow instances, connectors
			// and flow exposition instances.
			patternsForRFLP.put("RFLPLMFlowInstance", targetTypes);

			// SingleLogicalPattern for SIMObjSimulationObject

			targetTypes = new ArrayList<String>();
			targetTypes.add("Use Case");
			targetTypes.add("Test Case");
			// Simulation objects accept only use cases and test cases.
			patternsForRFLP.put("SIMObjSimulationObject", targetTypes);

			//SingleLogicalPattern for DIFView
			targetTypes = new ArrayList<String>();
			targetTypes.add("DIFView");
			targetTypes.add("SequenceDiagram");
			targetTypes.add("UseCaseDiagram");
			targetTypes.add("StateMachineDiagram");
			targetTypes.add("ContextDiagram");
			targetTypes.add("AllocationDiagram");
			targetTypes.add("ActivityDiagram");
			// Six diagram keys share this seven-name list of diagram types. Only SequenceDiagram,
			// which gets its own list below, can also reach Use Case.
			patternsForRFLP.put("DIFView", targetTypes);
			patternsForRFLP.put("UseCaseDiagram", targetTypes);
			patternsForRFLP.put("StateMachineDiagram", targetTypes);
			patternsForRFLP.put("ContextDiagram", targetTypes);
			patternsForRFLP.put("AllocationDiagram", targetTypes);
			patternsForRFLP.put("ActivityDiagram", targetTypes);

			//SingleLogicalPattern for SequenceDiagram
			targetTypes = new ArrayList<String>();
			targetTypes.add("DIFView");
			targetTypes.add("SequenceDiagram");
			targetTypes.add("UseCaseDiagram");
			targetTypes.add("StateMachineDiagram");
			targetTypes.add("ContextDiagram");
			targetTypes.add("AllocationDiagram");
			targetTypes.add("ActivityDiagram");
			targetTypes.add("Use Case");
			// The sequence diagram list holds the seven diagram names plus Use Case, eight in all.
			patternsForRFLP.put("SequenceDiagram", targetTypes);

			// Specific for REQ2REQ authoring
			// enabled when the REQ2REQ_IL_AUTHORING environment variable is set to any value
			if (_REQ2REQ_IL_AUTHORING != null) {

				// SingleLogicalPattern for requirement references
				targetTypes = new ArrayList<String>();
				// Requirement types are targets elsewhere in the table. These entries also make
				// them source keys, so links between requirements are accepted only when the
				// environment flag is set.
				targetTypes.add("Requirement");
				targetTypes.add("Requirement Specification");
				targetTypes.add("Requirement Group");
				patternsForRFLP.put("Requirement", targetTypes);
				patternsForRFLP.put("Requirement Specification", targetTypes);
				patternsForRFLP.put("Requirement Group", targetTypes);

				// SingleLogicalPattern for RequirementInst

				targetTypes = new ArrayList<String>();
				// The four requirement instance types share one list and may link to each other,
				// including to themselves.
				targetTypes.add("Specification Structure");
				targetTypes.add("Sub Requirement");
				targetTypes.add("Sub Requirement Group");
				targetTypes.add("Requirement Group Content");
				patternsForRFLP.put("Specification Structure", targetTypes);
				patternsForRFLP.put("Sub Requirement", targetTypes);
				patternsForRFLP.put("Sub Requirement Group", targetTypes);
				patternsForRFLP.put("Requirement Group Content", targetTypes);

			}

		}

		// Later calls skip the build block and return this same table.
		return patternsForRFLP;
	}
}
