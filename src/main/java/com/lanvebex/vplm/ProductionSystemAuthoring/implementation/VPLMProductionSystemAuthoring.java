package com.lanvebex.vplm.ProductionSystemAuthoring.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.ProductionSystemAuthoring.interfaces.IVPLMProductionSystemAuthoring;
import com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.implementLinkAuthoring.interfaces.IVPLMImplementLinkAuthoring;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxPortTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

/**
 * Authoring modeler for production systems, built on the navigation modeler. Most public mutators
 * first require isPPRAuthoringWebcoreAuthorized and report failures as PLMxModelerException;
 * several deprecated ones skip that check.
 */
public class VPLMProductionSystemAuthoring extends VPLMProductionSystemNav implements IVPLMProductionSystemAuthoring {

	/**
	 * This package name also qualifies the material path query in
	 * getAllMaterialPathCnxPointingAProdSystemPort.
	 */
	public String getModelerPackageName() {
		return "DELLmiProductionSystemAuthoring";
	}

	/**
	 * A display name only. No method in this class reads it, unlike getModelerPackageName, whose
	 * value feeds the material path query select.
	 */
	public String getModelerName() {
		return "Production System Auth Modeler";
	}

	/**
	 * Logs the old value, or <null> when absent, then the new one, and records the change with
	 * putModificationsInLog after updating.
	 */
	public void updateAttribute(PLMxEntityDef iEntityRef, String iAttributeName, String iAttributeValue)
			throws Exception {

		// The old value is read before updateAttribute runs, so the first log line shows the prior
		// state. Moving the read below the update would log the new value twice. An absent key
		// prints <null> because Hashtable get returns null for it, and Hashtable cannot hold a
		// null value.
		Hashtable attrs = iEntityRef.getAttributes();
		if (attrs.get(iAttributeName) == null) {
			System.out.println("===> updateAttribute <" + iAttributeName + "> Old = <null>");
		} else {
			System.out.println("===> updateAttribute <" + iAttributeName + "> Old = " + attrs.get(iAttributeName).toString());
		}
		// The change goes through the entity itself; this modeler only adds logging around it.
		// putModificationsInLog runs last, after the new value is set, so the entity it records
		// already carries that value.
		iEntityRef.updateAttribute(iAttributeName, iAttributeValue);
		System.out.println("===> updateAttribute <" + iAttributeName + "> New = " + iAttributeValue);
		this.putModificationsInLog(iEntityRef);

	}
	/**
	 * Passes the whole table to the base class unchanged. This class adds no authorization check,
	 * no per-attribute logging and no putModificationsInLog call, unlike updateAttribute above.
	 */
	@Override
	public void updateAttributes(PLMxEntityDef iEntityRef, Hashtable attrs) throws PLMxModelerException {
		super.updateAttributes(iEntityRef, attrs);
	}
	/**
	 * Maps an aggregating type name, without package, to the type names it may aggregate. The
	 * table is rebuilt on every call. Several keys share one list object, and Arrays.asList lists
	 * are fixed-size. Example: "DELLmiStorageSystemReference" allows only DELLmiDocRepReference,
	 * DELLmiProductionPlugReference and DELLmiProductionShiftModelReference.
	 */
	protected Hashtable<String, List<String>> buildAggregationRules() {
		List<String> compatibleSystem;
		List<String> compatibleOperation = new ArrayList<String>();

		// Hashtable rejects null keys and values, and a second put under a key already present
		// replaces the first list without warning. Each aggregating type below must therefore be
		// put exactly once, or an earlier rule is silently lost.
		Hashtable<String, List<String>> rulesTable = new Hashtable<String, List<String>>();


		// The general and transformation system lists hold the same entries, so both accept the
		// same children.
		compatibleSystem = Arrays.asList("DELLmiGeneralSystemReference", "DELLmiGeneralOperationReference",
				"DELLmiPunctualOperationReference", "DELLmiCurveOperationReference", "DELLmiLoadingOperationReference",
				"DELLmiUnloadingOperationReference", "DELLmiRemoveMaterialOperationReference",
				"DELLmiTransferOperationReference", "DELLmiInterruptOperationReference", "DELLmiDocRepReference",
				"DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference",
				"DELLmiTransformationSystemReference", "DELLmiStorageSystemReference", "DELLmiTransferSystemReference",
				"DELLmiPickingOperationReference");
		// Keys carry no package prefix. createInstanceFromType strips everything up to the first
		// '/', and the other creators use getTypeWithoutPackage, so a key written with its package
		// would never match. Example: this list lets a general system hold a transformation
		// system, whose own list lets it hold a general system again.
		rulesTable.put("DELLmiGeneralSystemReference", compatibleSystem);


		// A work plan system may hold another work plan system, the operation kinds and documents.
		// It accepts none of the general, transformation, storage or transfer system kinds, and no
		// plug or shift model. Example: DELLmiGeneralSystemReference under
		// DELLmiWorkPlanSystemReference finds no entry in this list.
		compatibleOperation = Arrays.asList("DELLmiWorkPlanSystemReference", "DELLmiGeneralOperationReference",
				"DELLmiPunctualOperationReference", "DELLmiCurveOperationReference", "DELLmiLoadingOperationReference",
				"DELLmiUnloadingOperationReference", "DELLmiRemoveMaterialOperationReference",
				"DELLmiTransferOperationReference", "DELLmiInterruptOperationReference", "DELLmiDocRepReference",
				"DELLmiPickingOperationReference");
		rulesTable.put("DELLmiWorkPlanSystemReference", compatibleOperation);

		// This is a new list object, not the one put under the general system key. Their entries
		// are equal, but editing either list leaves the other unchanged, so both must be changed
		// to keep the two system kinds alike.
		compatibleSystem = Arrays.asList("DELLmiGeneralSystemReference", "DELLmiGeneralOperationReference",
				"DELLmiPunctualOperationReference", "DELLmiCurveOperationReference", "DELLmiLoadingOperationReference",
				"DELLmiUnloadingOperationReference", "DELLmiRemoveMaterialOperationReference",
				"DELLmiTransferOperationReference", "DELLmiInterruptOperationReference", "DELLmiDocRepReference",
				"DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference",
				"DELLmiTransformationSystemReference", "DELLmiStorageSystemReference", "DELLmiTransferSystemReference",
				"DELLmiPickingOperationReference");
		rulesTable.put("DELLmiTransformationSystemReference", compatibleSystem);

		// Among operation kinds, a transfer system accepts only transfer and interrupt operations.
		// General, punctual, curve, loading, unloading, remove-material and picking operations are
		// absent, and so is every nested system kind.
		compatibleOperation = Arrays.asList("DELLmiTransferOperationReference", "DELLmiInterruptOperationReference",
				"DELLmiDocRepReference", "DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference");
		rulesTable.put("DELLmiTransferSystemReference", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiDocRepReference", "DELLmiProductionPlugReference",
				"DELLmiProductionShiftModelReference");
		rulesTable.put("DELLmiStorageSystemReference", compatibleOperation);

		// The source, sink and buffer keys are plain names with no Reference suffix and are
		// matched exactly as written. Each allows its own operation kind plus document, plug and
		// shift model, and the buffer system also accepts interrupt operations.
		compatibleOperation = Arrays.asList("DELLmiSourceOperationReference", "DELLmiDocRepReference",
				"DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference");
		rulesTable.put("SourceSystem", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiSinkOperationReference", "DELLmiDocRepReference",
				"DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference");
		rulesTable.put("SinkSystem", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiBufferOperationReference", "DELLmiInterruptOperationReference",
				"DELLmiDocRepReference", "DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference");
		rulesTable.put("BufferSystem", compatibleOperation);

		// A general operation may nest the other operation kinds, itself included, and the four
		// work instruction kinds. It accepts no system kind and no transfer or interrupt
		// operation. Example: DELLmiTransferOperationReference under
		// DELLmiGeneralOperationReference has no entry in this list.
		compatibleOperation = Arrays.asList("DELLmiGeneralOperationReference", "DELLmiPunctualOperationReference",
				"DELLmiCurveOperationReference", "DELLmiLoadingOperationReference", "DELLmiUnloadingOperationReference",
				"DELLmiRemoveMaterialOperationReference", "DELWkiInstructionReference", "DELWkiAlertReference",
				"DELWkiDataCollectReference", "DELWkiSignOffReference", "DELLmiDocRepReference",
				"DELTimeAnalysisRepReference", "DELPPRCompiled3DWkiReference", "DELLmiPickingOperationReference");
		rulesTable.put("DELLmiGeneralOperationReference", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiGeneralOperationReference", "DELLmiPunctualOperationReference",
				"DELLmiCurveOperationReference", "DELLmiLoadingOperationReference", "DELLmiUnloadingOperationReference",
				"DELLmiRemoveMaterialOperationReference", "DELTimeAnalysisRepReference", "DELLmiDocRepReference",
				"DELPPRCompiled3DWkiReference", "DELLmiPickingOperationReference");
		// An interrupt operation takes the same nested operation kinds as a general operation,
		// picking included, but none of the four work instruction kinds listed for the general
		// operation.
		rulesTable.put("DELLmiInterruptOperationReference", compatibleOperation);

		// Leaf operation kinds hold no further operations. Only documents, time analysis, the
		// compiled 3D representation and the four work instruction kinds appear in their shared
		// list.
		compatibleOperation = Arrays.asList("DELLmiDocRepReference", "DELTimeAnalysisRepReference",
				"DELWkiInstructionReference", "DELWkiAlertReference", "DELWkiDataCollectReference",
				"DELWkiSignOffReference", "DELPPRCompiled3DWkiReference");
		// All these operation kinds share this one list. Changing an element changes the rule for
		// every one of them.
		rulesTable.put("DELLmiPunctualOperationReference", compatibleOperation);
		rulesTable.put("DELLmiLoadingOperationReference", compatibleOperation);
		rulesTable.put("DELLmiCurveOperationReference", compatibleOperation);
		rulesTable.put("DELLmiUnloadingOperationReference", compatibleOperation);
		rulesTable.put("DELLmiRemoveMaterialOperationReference", compatibleOperation);
		rulesTable.put("DELLmiTransferOperationReference", compatibleOperation);
		rulesTable.put("DELLmiPickingOperationReference", compatibleOperation);

		// Sink, source and buffer operations and the work-instruction kinds share one list.
		compatibleOperation = Arrays.asList("DELLmiDocRepReference", "DELTimeAnalysisRepReference");
		rulesTable.put("DELLmiSinkOperationReference", compatibleOperation);
		rulesTable.put("DELLmiSourceOperationReference", compatibleOperation);
		rulesTable.put("DELLmiBufferOperationReference", compatibleOperation);
		rulesTable.put("DELWkiInstructionReference", compatibleOperation);
		rulesTable.put("DELWkiAlertReference", compatibleOperation);
		rulesTable.put("DELWkiDataCollectReference", compatibleOperation);
		rulesTable.put("DELWkiSignOffReference", compatibleOperation);

		// Plug and shift model references each accept one behavior type only. Example:
		// ProductionSystemShiftSchedule under DELLmiProductionPlugReference finds no entry here,
		// and the forbidden table also lists it for that key.
		compatibleOperation = Arrays.asList("ProductionSystemPlugBehavior");
		rulesTable.put("DELLmiProductionPlugReference", compatibleOperation);

		compatibleOperation = Arrays.asList("ProductionSystemShiftSchedule");
		rulesTable.put("DELLmiProductionShiftModelReference", compatibleOperation);

		// Aggregation rules added to handle logistics resources: site into site

		compatibleOperation = Arrays.asList("DELSCPLogisticsSiteRef", "DELSCPLogisticsTransferRef",
				"DELLmiGeneralSystemReference", "DELLmiTransferSystemReference", "DELLmiTransformationSystemReference",
				"SourceSystem", "SinkSystem", "BufferSystem", "DELLmiGeneralOperationReference",
				"DELLmiPunctualOperationReference", "DELLmiCurveOperationReference", "DELLmiLoadingOperationReference",
				"DELLmiUnloadingOperationReference", "DELLmiRemoveMaterialOperationReference",
				"DELLmiTransferOperationReference", "DELLmiInterruptOperationReference",
				"DELLmiProductionShiftModelReference", "DELLmiProductionPlugReference",
				"ProductionSystemDocumentation", "ProductionSystem2DLayout", "ProductionSystemDecoration",
				"DELLmiPickingOperationReference");
		// A logistics site takes sites, logistics transfers, production systems, the source, sink
		// and buffer names, operations, plug and shift model, and the documentation, layout and
		// decoration types. It does not list DELLmiDocRepReference, the storage system or the work
		// plan system.
		rulesTable.put("DELSCPLogisticsSiteRef", compatibleOperation);

		compatibleOperation = Arrays.asList("DELSCPLogisticsSiteRef", "DELSCPLogisticsTransferRef",
				"DELLmiTransferOperationReference", "DELLmiInterruptOperationReference", "DELLmiDocRepReference",
				"DELLmiProductionPlugReference", "DELLmiProductionShiftModelReference");
		// A logistics transfer may hold sites and transfers in turn, so the two logistics kinds
		// nest in either direction. Its own operations are limited to transfer and interrupt
		// kinds, plus document, plug and shift model.
		rulesTable.put("DELSCPLogisticsTransferRef", compatibleOperation);



		// ---------------------------------------------------
		// Aggregation rules added to handle executions
		// ---------------------------------------------------
		compatibleSystem = Arrays.asList("DELLmiExecGeneralSystemReference", "DELLmiExecGeneralOperationReference",
				"DELLmiExecPunctualOperationReference", "DELLmiExecCurveOperationReference",
				"DELLmiExecLoadingOperationReference", "DELLmiExecUnloadingOperationReference",
				"DELLmiExecRemoveMaterialOpReference", "DELLmiExecTransferOperationReference",
				"DELLmiExecInterruptOperationReference", "DELLmiDocRepReference", "DELLmiExecTransfoSystemReference",
				"DELLmiExecStorageSystemReference", "DELLmiExecTransferSystemReference");
		// Execution keys follow the layout of the planning keys with Exec names. Their lists name
		// only Exec kinds plus DELLmiDocRepReference and DELTimeAnalysisRepReference, so no
		// planning kind is accepted under an execution kind by this table. The Exec system lists
		// also carry no plug or shift model.
		rulesTable.put("DELLmiExecGeneralSystemReference", compatibleSystem);

		compatibleSystem = Arrays.asList("DELLmiExecGeneralSystemReference", "DELLmiExecTransfoSystemReference",
				"DELLmiExecStorageSystemReference", "DELLmiExecTransferSystemReference",
				"DELLmiExecGeneralOperationReference", "DELLmiExecPunctualOperationReference",
				"DELLmiExecCurveOperationReference", "DELLmiExecLoadingOperationReference",
				"DELLmiExecUnloadingOperationReference", "DELLmiExecRemoveMaterialOpReference",
				"DELLmiExecTransferOperationReference", "DELLmiExecInterruptOperationReference",
				"DELLmiDocRepReference");
		// These two execution system lists hold the same thirteen entries in a different order.
		// They are separate objects, so a change must be made to both to keep the two kinds alike.
		rulesTable.put("DELLmiExecTransfoSystemReference", compatibleSystem);

		compatibleOperation = Arrays.asList("DELLmiExecTransferOperationReference",
				"DELLmiExecInterruptOperationReference", "DELLmiDocRepReference");
		rulesTable.put("DELLmiExecTransferSystemReference", compatibleOperation);

		// Execution source, sink and buffer keys use an Execution prefix rather than a Reference
		// suffix. Unlike their planning counterparts, they accept no plug or shift model, only
		// their operation kind and documents, plus interrupts for the buffer.
		compatibleOperation = Arrays.asList("DELLmiExecSourceOperationReference", "DELLmiDocRepReference");
		rulesTable.put("ExecutionSourceSystem", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiExecSinkOperationReference", "DELLmiDocRepReference");
		rulesTable.put("ExecutionSinkSystem", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiExecBufferOperationReference",
				"DELLmiExecInterruptOperationReference", "DELLmiDocRepReference");
		rulesTable.put("ExecutionBufferSystem", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiExecGeneralOperationReference",
				"DELLmiExecPunctualOperationReference", "DELLmiExecCurveOperationReference",
				"DELLmiExecLoadingOperationReference", "DELLmiExecUnloadingOperationReference",
				"DELLmiExecRemoveMaterialOpReference", "DELWkiExecInstructionReference", "DELWkiExecAlertReference",
				"DELWkiExecDataCollectReference", "DELWkiExecSignOffReference", "DELLmiDocRepReference");
		// The execution general operation accepts the Exec work instruction kinds. Unlike the
		// planning general operation, it accepts neither time analysis nor compiled 3D
		// representations, and no picking operation.
		rulesTable.put("DELLmiExecGeneralOperationReference", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiDocRepReference", "DELTimeAnalysisRepReference",
				"DELWkiExecInstructionReference", "DELWkiExecAlertReference", "DELWkiExecDataCollectReference",
				"DELWkiExecSignOffReference");
		// One list object serves all six execution leaf operation kinds put below, so a change to
		// it affects every one of those keys at once.
		rulesTable.put("DELLmiExecPunctualOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecCurveOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecLoadingOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecUnloadingOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecRemoveMaterialOpReference", compatibleOperation);
		rulesTable.put("DELLmiExecTransferOperationReference", compatibleOperation);

		compatibleOperation = Arrays.asList("DELLmiExecGeneralOperationReference",
				"DELLmiExecPunctualOperationReference", "DELLmiExecCurveOperationReference",
				"DELLmiExecLoadingOperationReference", "DELLmiExecUnloadingOperationReference",
				"DELLmiExecRemoveMaterialOpReference", "DELTimeAnalysisRepReference", "DELLmiDocRepReference");
		rulesTable.put("DELLmiExecInterruptOperationReference", compatibleOperation);

		// Among the Exec work instruction kinds, only DELWkiExecInstructionReference gets this
		// list. The Exec alert, data collect and sign-off kinds have no key anywhere in this
		// table.
		compatibleOperation = Arrays.asList("DELLmiDocRepReference", "DELTimeAnalysisRepReference");
		rulesTable.put("DELLmiExecSinkOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecSourceOperationReference", compatibleOperation);
		rulesTable.put("DELLmiExecBufferOperationReference", compatibleOperation);
		rulesTable.put("DELWkiExecInstructionReference", compatibleOperation);



		// A new table is built on every call, so a caller that adds or removes keys in the
		// returned Hashtable does not change what the next call returns.
		return rulesTable;
	}

	/**
	 * Maps an aggregating type to the types it must never aggregate. Only the five-argument
	 * createInstanceFromType passes this table; the other instance creators pass an empty one.
	 */
	protected Hashtable<String, List<String>> buildForbiddenAggregationRules() {

		List<String> incompatibleType = new ArrayList<String>();

		Hashtable<String, List<String>> rulesTable = new Hashtable<String, List<String>>();

		// The six system kinds share one list; the operation kinds below share another.
		List<String> compatibleSystem = Arrays.asList("DELSCPLogisticsSiteRef", "DELSCPLogisticsTransferRef",
				"WorkInstruction3DDocumentation");
		// These entries go into the forbidden table, so logistics sites, logistics transfers and
		// WorkInstruction3DDocumentation are refused under all six system keys. Example:
		// DELSCPLogisticsSiteRef under SourceSystem is refused through this entry.
		rulesTable.put("DELLmiGeneralSystemReference", compatibleSystem);
		rulesTable.put("DELLmiTransferSystemReference", compatibleSystem);
		rulesTable.put("DELLmiTransformationSystemReference", compatibleSystem);
		rulesTable.put("SourceSystem", compatibleSystem);
		rulesTable.put("SinkSystem", compatibleSystem);
		rulesTable.put("BufferSystem", compatibleSystem);

		incompatibleType = Arrays.asList("DELSCPLogisticsSiteRef", "DELSCPLogisticsTransferRef",
				"ProductionSystemShiftSchedule", "ProductionSystemPlugBehavior");
		// The nine operation kinds share this list, so the logistics types, the shift schedule and
		// the plug behavior are refused under any of them. Example: ProductionSystemPlugBehavior
		// under DELLmiPunctualOperationReference is refused.
		rulesTable.put("DELLmiGeneralOperationReference", incompatibleType);
		rulesTable.put("DELLmiPunctualOperationReference", incompatibleType);
		rulesTable.put("DELLmiCurveOperationReference", incompatibleType);
		rulesTable.put("DELLmiLoadingOperationReference", incompatibleType);
		rulesTable.put("DELLmiUnloadingOperationReference", incompatibleType);
		rulesTable.put("DELLmiRemoveMaterialOperationReference", incompatibleType);
		rulesTable.put("DELLmiTransferOperationReference", incompatibleType);
		rulesTable.put("DELLmiInterruptOperationReference", incompatibleType);
		rulesTable.put("DELLmiPickingOperationReference", incompatibleType);

		incompatibleType = Arrays.asList("");
		rulesTable.put("DELSCPLogisticsSiteRef", incompatibleType);

		incompatibleType = Arrays.asList("WorkInstruction3DDocumentation", "ProductionSystemShiftSchedule",
				"ProductionSystemPlugBehavior", "ProductionSystemDocumentation", "ProductionSystem2DLayout",
				"ProductionSystemDecoration");
		// Work instruction kinds refuse every documentation, layout, decoration, schedule and
		// behavior type named in this list, in addition to what their allowed list leaves out.
		rulesTable.put("DELWkiInstructionReference", incompatibleType);
		rulesTable.put("DELWkiAlertReference", incompatibleType);
		rulesTable.put("DELWkiDataCollectReference", incompatibleType);
		rulesTable.put("DELWkiSignOffReference", incompatibleType);

		incompatibleType = Arrays.asList("WorkInstruction3DDocumentation", "ProductionSystemShiftSchedule");
		// The plug refuses the shift schedule, and the shift model refuses the plug behavior. Each
		// therefore keeps only the one behavior type its allowed list names.
		rulesTable.put("DELLmiProductionPlugReference", incompatibleType);

		incompatibleType = Arrays.asList("WorkInstruction3DDocumentation", "ProductionSystemPlugBehavior");
		rulesTable.put("DELLmiProductionShiftModelReference", incompatibleType);

		// Work plan, storage, logistics transfer and all execution keys have no entry here, so
		// nothing is forbidden for them through this table.
		return rulesTable;
	}

	/**
	 * Null and empty type names are rejected before the rules are built and resolved in the base
	 * class.
	 */
	public List<String> getAggregationRules(String iAggregatingFuncType) throws PLMxModelerException {
		// The request is logged before validation, so a null argument still prints as null just
		// before the exception is raised.
		System.out.println("[VPLMProductionSystemAuthoring::getAggregationRules]--> Getting aggregation rules for : " + iAggregatingFuncType);

		if (null == iAggregatingFuncType) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::getAggregationRules]",
					"iAggregatingFuncType cannot be null");
		}
		if (iAggregatingFuncType.isEmpty()) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::getAggregationRules]",
					"iAggregatingFuncType cannot be empty");
		}

		// Only the allowed table is consulted. The forbidden table plays no part in the list this
		// method returns.
		return super.getAggregationRulesFromRules(getContext(), iAggregatingFuncType, buildAggregationRules());
	}

	@Deprecated
	public void rerouteImplLinkToProcess(PLMxRefInstanceEntity iOldProcessInstance,
			PLMxRefInstanceEntity iNewProcessInstance) throws Exception {
		// Both values are passed on unchanged, 10 to the navigation relation and 1 to navigate.
		// getAllMaterialPathCnxPointingAProdSystemPort uses the same two literals in the same
		// places.
		int iPropagateFlag = 1;
		int iDirection = 10;

		System.out.println(
				"==>[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess]");

		// Argument failures here are plain Exceptions, not PLMxModelerException, and the method
		// makes no authorization check before editing connections.
		if(null == iOldProcessInstance)
		{
			throw new Exception("iOldProcessInstance cannot be null    ");
		}

		if(null == iNewProcessInstance)
		{
			throw new Exception("iNewProcessInstance cannot be null    ");
		}

		// The select asks only for PLMID on implement connections. Each child node's instance
		// PLMID is then used as the connection identifier for reading and editing its semantic
		// relations.
		PLMQuerySelect selectConstraint = new PLMQuerySelect("RFLPLMImplementConnection", null, null);
		selectConstraint.setVPMType("RFLPLMImplementConnection");
		selectConstraint.addAttribute("PLMID");

		PLMQuerySelect[] querySelect = {selectConstraint};

		PLMxNavigateRelation[] parentRelations = new PLMxNavigateRelation[1];
		String queryPath = "RFLPLMImplementConnection/RFLPLMImplementConnection";

		int level = 0;
		// Navigation starts at the old process instance, whose type comes from its PLM identifier.
		// Implement connections come back as children of the root.
		String oldProcessType = PLMIDAnalyser.getTypeName(iOldProcessInstance.getPLMIdentifier());
		parentRelations[0] = new PLMxNavigateRelation(level, oldProcessType,
				queryPath, iDirection);

		PLMxJExpandSet expandSet = this.navigate(iOldProcessInstance.getPLMIdentifier(), querySelect,
				parentRelations, iPropagateFlag);

		// An empty navigation result returns silently. A process with no implement links is not an
		// error.
		if(expandSet == null)
		{
			System.out.println(
					"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> expandset is null");
			return;
		}

		PLMJExpandNodeIF root = expandSet.getRoot();

		if(root == null)
		{
			System.out.println(
					"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> rootnode is null");
			return;
		}
		Enumeration children = root.getChildren();

		if(children == null || !children.hasMoreElements())
		{
			System.out.println(
					"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> children is null");
			return;
		}

		// j counts only non-null children and serves only the progress log. It plays no part in
		// which relations are rewritten.
		int j=0;
		while(children.hasMoreElements()) 
		{
			IPLMxExpandNode ent = (IPLMxExpandNode) children.nextElement();
			if(null != ent)
			{
				// Each child is an implement connection. Its semantic relations are read by the
				// connection's PLMID.
				String plmId =  ent.getInstPLMID();
				j++;
				System.out.println(
						"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> Connection :"+j);

				// srs is read once, before any edit on this connection. The loop therefore walks
				// the relations as they were when the connection was reached, not the replacement
				// added further down.
				PLMxSemanticRelation srs[] = this.getSRsFromEntity(plmId);
				for(int i=0; i<srs.length; i++)
				{
					System.out.println(
							"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] ------> Checks relation number .............. " +i);
					PLMxSemanticRelation currentSR = srs[i];
					// The role is matched with equals, so case matters here. The deprecated
					// deleteImplementLink matches the same role without case.
					String currentRole = currentSR.getRole();

					System.out.println(
							"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> Role of the relation " + currentRole);
					// Only target-role relations are examined. Source relations stay untouched.
					if(currentRole.equals("PLM_ImplementLink_Target"))
					{
						//if the current role is the target
						System.out.println(
								"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> Target role detected ");
						// A target relation with a null or empty path is logged and left as it is;
						// only non-empty paths can be rewritten.
						PLMxEntityDef []currentPath = currentSR.getPath();
						if (currentPath != null) {
							System.out.println(
									"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> Length of path " + currentPath.length);

						}
						if(currentPath != null && currentPath.length > 0)
						{
							// The match uses equals on PLM identifiers, so case matters. Example:
							// [Old, B] keeps its target even though Old is the old instance,
							// because only the last element is compared.
							PLMxEntityDef lastElement = currentPath[currentPath.length-1];
							System.out.println("PLMID Last element of the path" + lastElement.getPLMIdentifier());
							System.out.println(
									"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> Last element of the path is an instance");
							// Only target relations whose path ends at the old process instance
							// are rewritten. The old relation is removed before the replacement is
							// added, so the connection never holds two targets.
							if(currentPath[currentPath.length-1].getPLMIdentifier().equals(iOldProcessInstance.getPLMIdentifier()))
							{
								System.out.println(
										"[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess] --> !!!! Last element of the path is iOldProcessInstance !!!!!");

								//Delete the relation
								deleteRelationsOnExistingConnection(plmId, new PLMxSemanticRelation[]{currentSR});
								//On a existing connection
								PLMxEntityDef [] newPath = new PLMxEntityDef[currentPath.length];
								// The new path keeps every element but the last and puts the new
								// instance in the last slot. Example: [A, B, Old] becomes [A, B,
								// New].
								for (int x = 0; x < currentPath.length - 1; x++)
								{
									newPath[x] = currentPath[x];
								}
								// The copied elements are the same objects as in the old path.
								// Only the last slot refers to a different entity.
								newPath[currentPath.length - 1] = iNewProcessInstance;
								// Role and category match the target relation built by
								// createImplementLink, so a rerouted link has the same shape as a
								// newly created one.
								PLMxSemanticRelation finalRelation = new PLMxSemanticRelation(this.getContext(), "PLM_ImplementLink_Target", "Reference3");
								finalRelation.setPath(newPath);
								// Delete and add both take the connection's PLMID, so the
								// implement connection itself is kept and only its target relation
								// is swapped. Its source relation is never touched.
								addRelationsOnExistingConnection(plmId, new PLMxSemanticRelation[]{finalRelation});


							}
						}


					}
				}
			}
		}
		System.out.println(
				"<==[VPLMProductionSystemAuthoring::rerouteImplLinkToProcess]");
	}

	@Deprecated
	public PLMxConnectionEntity createImplementLink(PLMxReferenceEntity iSystemReference,
			PLMxReferenceEntity iProcessReference) throws Exception {

		// This overload makes no authorization check. It reports null arguments as plain
		// Exceptions before the try block, so those are not wrapped into PLMxModelerException.
		if(null == iSystemReference)
		{
			throw new Exception("iSystemReference must not be null");
		}

		if(null == iProcessReference)
		{
			throw new Exception("iProcessReference must not be null");
		}

		IPLMTemplateContext ctx = null;
		PLMxConnectionEntity connection = null;
		try{

			ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();
			// SystemEntityDef is the end of path
			PLMxEntityDef[] oEndOfPathStart = new PLMxEntityDef[1];
			// The start and target paths each hold a single reference, and the rule check below
			// gets the system reference as aggregating reference. No instance path enters the
			// check.
			oEndOfPathStart[0] = iSystemReference;

			// ProcessEntityDef is the end of path
			PLMxEntityDef[] oEndOfPathTarget = new PLMxEntityDef[1];
			oEndOfPathTarget[0] = iProcessReference;

			// Business rules checking
			super.checkRelationEstablishmentBusinessRules(ctx,
					"PLM_ImplementLink_Target", iSystemReference, oEndOfPathStart, oEndOfPathTarget);

			// The template is built on the system reference, and the entity is created under the
			// same identifier, so the system reference owns the new connection. A null template is
			// thrown as a plain Exception and surfaces as unexpected error.
			PLMxConnectionTemplate oImplementLinkCnxTemplate = createConnectionTemplate("MfgProductionPlanning", iSystemReference);

			if(null == oImplementLinkCnxTemplate)
			{
				throw new Exception("CreateConnectionTemplate_Error");
			}

			// Source and target carry categories Reference5 and Reference3. deleteInstance
			// searches PLM_ImplementLink_Source with Reference5, and rerouteImplLinkToProcess
			// rebuilds the target with Reference3, so these pairs must stay as written for both to
			// work on links made here.
			PLMxSemanticRelation sourceSR = new PLMxSemanticRelation(this.getContext(), "PLM_ImplementLink_Source", "Reference5");
			sourceSR.setPath(iSystemReference);

			PLMxSemanticRelation targetSR = new PLMxSemanticRelation(this.getContext(), "PLM_ImplementLink_Target", "Reference3");
			targetSR.setPath(iProcessReference);

			oImplementLinkCnxTemplate.addRelation(sourceSR);
			oImplementLinkCnxTemplate.addRelation(targetSR);

			connection = this.createPLMConnectionEntity(oImplementLinkCnxTemplate, iSystemReference.getPLMIdentifier());


		}catch(PLMxModelerException e){
			e.printStackTrace();
			// Rethrowing keeps the original component, message id and cause. Other exceptions
			// become "unexpected error" with the cause attached.
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		}
		catch(Exception e){
			e.printStackTrace();
			throw new PLMxModelerException(e,
					"[VPLMProductionSystemAuthoring::createImplementLink]",
					"unexpected error");
		}

		return connection;
	}

	public PLMxConnectionEntity createImplementLink(PLMxEntityPath iSystem, PLMxEntityPath iScope)
			throws PLMxModelerException {

		// Unlike the deprecated overload, this one checks authorization. It also leaves link
		// creation to the implement-link modeler after running its own ordering and rule checks.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		/*
		 * check if iSystem is a PPR resource and then if its aggregating ref is also used by iScope and also enforce order by checking previous
		 * implemented object.
		 */
		try {
			// When iSystem is empty, the ordering check is skipped and only the business rules and
			// the delegated creation apply.
			if (iSystem.length() > 0) {
				Context context = getContext();
				// The last element of each full path is the instance at its end. An empty iScope
				// here makes the index -1, and that failure is reported as "unexpected error".
				PLMxEntityDef resourceInstance = iSystem.getFullPath(context)[iSystem.length() - 1];
				PLMxEntityDef scopeInstance = iScope.getFullPath(context)[iScope.length() - 1];
				// check if iSystem (resource instance) is a PPR resource
				IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
				// getRelationClass is used because the checked element is an instance. A null
				// class skips the ordering check rather than failing.
				IPLMDictionaryPublicRelationClassItf resourceInstanceClass = dico.getRelationClass(context,
						super.getTypeWithoutPackage(resourceInstance));
				// Only resources whose instance class is a kind of DELLmiPPRSystemInstance get the
				// ordering check.
				if (resourceInstanceClass != null && resourceInstanceClass.isKindOf(context, "DELLmiPPRSystemInstance")) {

					// Each entity is reopened by identifier to get a typed instance or reference
					// object. The resource instance's reference is the one that must list the
					// scope instance's reference among its implemented objects.
					PLMxRefInstanceEntity currentInstance = (PLMxRefInstanceEntity) openEntity(
							resourceInstance.getPLMIdentifier());
					PLMxRefInstanceEntity lastImplementedInstance = (PLMxRefInstanceEntity) openEntity(
							scopeInstance.getPLMIdentifier());
					PLMxReferenceEntity currentExpected = (PLMxReferenceEntity) openEntity(
							currentInstance.getRefPLMIdentifier());

					// The reference behind the resource instance must already implement the
					// reference behind the scope instance. Otherwise the link is refused with
					// "Scope link missing", including when it implements nothing at all.
					PLMxReferenceEntity[] orderedImplementObjects = this.getImplementedObjects(currentExpected);

					if (orderedImplementObjects.length > 0) {

						boolean check = false;
						for (PLMxReferenceEntity re : orderedImplementObjects) {
							// Each iteration reopens the scope instance's reference only to print
							// its external id in the log.
							System.out.println("current ref : " + re.getAttributes().get("PLM_ExternalID"));
							System.out.println("lastImplementedInstance Ref : "
									+ openEntity(lastImplementedInstance.getRefPLMIdentifier())
											.getAttributes().get("PLM_ExternalID"));
							// Identifiers are compared without case. The loop does not stop at the
							// first match because it also logs every candidate.
							if (re.getPLMIdentifier().equalsIgnoreCase(lastImplementedInstance.getRefPLMIdentifier())) {
								check = true;
							}
						}
						if (!check) {
							throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createImplementLink]",
									"Scope link missing");
						}

					} else {
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createImplementLink]",
								"Scope link missing");
					}
					System.out.println(
							"[VPLMProductionSystemAuthoring::createImplementLink] --> Link from path of system instances authorized");
				}
			}

			IPLMTemplateContext ctx;
			ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEndOfPathStart = new PLMxEntityDef[iSystem.length()];

			// The allocated array is replaced by the full path, so the rule ends hold every
			// element of each path, not only the last one.
			oEndOfPathStart = iSystem.getFullPath(this.getContext());

			PLMxEntityDef[] oEndOfPathTarget = new PLMxEntityDef[iScope.length()];

			oEndOfPathTarget = iScope.getFullPath(this.getContext());

			// Business rules are checked against the aggregating reference of iSystem, with both
			// full paths as the relation ends.
			super.checkRelationEstablishmentBusinessRules(ctx, "PLM_ImplementLink_Target",
					super.getAggregatingRef(iSystem), oEndOfPathStart, oEndOfPathTarget);

			// The link itself is created by the implement-link modeler, looked up by class name. A
			// null lookup is an error, not a skip.
			IVPLMImplementLinkAuthoring oImplementLinkAuth = (IVPLMImplementLinkAuthoring) getModeler(
					"com.lanvebex.vplm.ImplementLinkAuthoring.implementation.VPLMImplementLinkAuthoring");
			if (null == oImplementLinkAuth) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createImplementLink]",
						"IVPLMImplementLinkAuthoring could not be retrieved");
			}

			// "MfgProductionPlanning" is the same connection template name the deprecated overload
			// uses.
			return oImplementLinkAuth.createImplementLink(iSystem, iScope,
					"MfgProductionPlanning");
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createImplementLink]",
					"unexpected error");
		}
	}

	/**
	 * Same as the full overload with isMaterialNeed false, so iDependencyType is stored as given.
	 */
	public PLMxConnectionEntity createTimeConstraint(PLMxReferenceEntity aSystemRef,
			PLMxRefInstanceEntity[] iConstrainingOperation, PLMxRefInstanceEntity[] iConstrainedOperation,
			int iDependencyType) throws PLMxModelerException {
		return createTimeConstraint(aSystemRef, iConstrainingOperation, iConstrainedOperation, iDependencyType,
				false);
	}

	public PLMxConnectionEntity createTimeConstraint(PLMxReferenceEntity aSystemRef,
			PLMxRefInstanceEntity[] iConstrainingOperation, PLMxRefInstanceEntity[] iConstrainedOperation,
			int iDependencyType, boolean isMaterialNeed) throws PLMxModelerException {

		// Authorization is checked before the arguments, so an unauthorized caller is refused even
		// with invalid inputs.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iConstrainingOperation || iConstrainingOperation.length == 0) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
					"iConstrainingOperation must not be null or empty");
		}
		if (null == iConstrainedOperation || iConstrainedOperation.length == 0) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
					"iConstrainedOperation must not be null or empty");
		}
		// Only element 0 of each array is compared. Both paths must start under the same owner
		// reference; deeper elements are not compared here.
		if (!iConstrainingOperation[0].getOwnerPLMIdentifier()
				.equals(iConstrainedOperation[0].getOwnerPLMIdentifier())) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
					"iConstrainingOperation and iConstrainedOperation are not under the same system reference");
		}

		// aSystemRef is never compared with the operations' owner. It only has to be non-null and
		// pass the production-entity kind check below.
		if (null == aSystemRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
					"iSystemReference must not be null");
		}

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf type = dico.getClass(context,
					super.getTypeWithoutPackage(aSystemRef));
			// The owner's type must be a kind of DELLmiAbstractProductionEntity.
			if (!type.isKindOf(context, "DELLmiAbstractProductionEntity")) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
						"owner is not a DELLmiPPRSystemReference");
			}

			// Both instance arrays must pass the occurrence integrity check before any template is
			// created.
			if (!super.checkOccurrenceIntegrity(iConstrainingOperation)) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
						"iConstrainingOperation is not right");
			}

			if (!super.checkOccurrenceIntegrity(iConstrainedOperation)) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
						"iConstrainedOperation is not right");
			}

			PLMxConnectionTemplate oTimeConstraintCnxTemplate = null;
			// The template and the connection are both placed on aSystemRef, which owns the
			// constraint. Example for the attributes set next: iDependencyType 3 with
			// isMaterialNeed true stores V_MaterialNeed true and V_DependencyType 1; with false it
			// stores false and 3.
			oTimeConstraintCnxTemplate = createConnectionTemplate("DELLmiTimeConstraintCnx", aSystemRef);

			if (null == oTimeConstraintCnxTemplate)
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]",
						"CreateConnectionTemplate_Error");

			// When isMaterialNeed is true, iDependencyType is ignored.
			oTimeConstraintCnxTemplate.setAttribute("V_MaterialNeed", isMaterialNeed);

			// a material need always uses dependency type 1
			if (isMaterialNeed)
				oTimeConstraintCnxTemplate.setAttribute("V_DependencyType", 1);
			else
				oTimeConstraintCnxTemplate.setAttribute("V_DependencyType", iDependencyType);

			// deleteInstance looks for this role with category Reference, and the deprecated
			// deleteTimeConstraint queries by it. Role and category must stay as written for both
			// to find constraints made here.
			PLMxSemanticRelation constrainingObjectSR = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToConstrainingObject", "Reference");
			// The whole instance arrays become the relation paths, so the constraint points at
			// occurrences through their instance chain.
			constrainingObjectSR.setPath(iConstrainingOperation);

			PLMxSemanticRelation constrainedObjectSR;
			constrainedObjectSR = new PLMxSemanticRelation(this.getContext(), "DEL_LinkToConstrainedObject",
					"Reference");
			constrainedObjectSR.setPath(iConstrainedOperation);
			oTimeConstraintCnxTemplate.addRelation(constrainingObjectSR);
			oTimeConstraintCnxTemplate.addRelation(constrainedObjectSR);

			PLMxConnectionEntity timeConstraintCnx = createPLMConnectionEntity(oTimeConstraintCnxTemplate,
					aSystemRef.getPLMIdentifier());

			return timeConstraintCnx;
		} catch (Exception e) {
			// Every exception in the try block, including the kind and integrity refusals above,
			// is rethrown as Failed with no cause attached.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createTimeConstraint]", "Failed");

		}
	}

	@Override
	@Deprecated
	public PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity iNewRef, PLMxReferenceEntity iOriginRef)
			throws PLMxModelerException {

		// Both references must be production-entity kinds. A null argument fails inside the try
		// and reaches callers as unexpected error.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf newRefType = dico.getClass(context,
					super.getTypeWithoutPackage(iNewRef));
			IPLMDictionaryPublicClassItf originRefType = dico.getClass(context,
					super.getTypeWithoutPackage(iOriginRef));
			if (!newRefType.isKindOf(context, "DELLmiAbstractProductionEntity"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createHistorizationLink]",
						"iNewReference is not a DELLmiAbstractProductionEntity");
			if (!originRefType.isKindOf(context, "DELLmiAbstractProductionEntity"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createHistorizationLink]",
						"iOriginReference is not a DELLmiAbstractProductionEntity");

			// Refuses a second historization link between the same pair. iNewRef must not already
			// be a UPR source of iOriginRef.
			PLMxReferenceEntity[] uprSources = this.getUPRSourceObjects(iOriginRef);

			// A null list means the origin has no source objects yet, so creation goes ahead.
			if (uprSources != null) {
				for (int i = 0; i < uprSources.length; i++) {
					// We check if the entity is already linked
					String currentRef = uprSources[i].getPLMIdentifier();
					// Identifiers are compared with equals, so the duplicate match is case
					// sensitive.
					if (iNewRef.getPLMIdentifier().equals(currentRef)) {
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createHistorizationLink]",
								"Historization link already exists");
					}

				}
			}

			// The link itself is built by the base class once these checks pass; this override
			// only adds the kind and duplicate checks.
			return super.createHistorizationLink(iNewRef, iOriginRef);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());

		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createHistorizationLink]",
					"unexpected error");
		}

	}

	@Deprecated
	public void deleteHistorizationLink(PLMxConnectionEntity iHistoLinkCnx) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iHistoLinkCnxType = dico.getClass(context,
					super.getTypeWithoutPackage(iHistoLinkCnx));
			// The connection's type is checked before its relations are read, so a connection of
			// another kind is refused before any rule runs.
			if (!iHistoLinkCnxType.isKindOf(context, "HistorizationLinkRefRef"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteHistorizationLink]",
						"iHistoLinkCnx is not a HistorizationLinkRefRef");

			IPLMTemplateContext ctx = null;
			ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			// These one-element arrays stay in place when a role is missing, so the rule check
			// then gets a null end.
			PLMxEntityDef[] oEndOfPathStart = new PLMxEntityDef[1];
			PLMxEntityDef[] oEndOfPathTarget = new PLMxEntityDef[1];

			PLMxSemanticRelation[] relations = this.getSRsFromEntity(iHistoLinkCnx.getPLMIdentifier());

			// If a role appears more than once, the last relation with that role supplies its path
			// end. Roles other than the two listed are ignored.
			for (PLMxSemanticRelation relation : relations) {
				String role = relation.getRole();
				if (role.equals("PLM_LinkToUPRSourceObject"))
					oEndOfPathStart = relation.getPath();
				else if (role.equals("PLM_LinkToPPRTargetObject"))
					oEndOfPathTarget = relation.getPath();
			}

			// The owner is reopened and cast to a reference. The suppression rules get it together
			// with the two ends collected above.
			super.checkRelationSuppressionBusinessRules(ctx, "PLMLinkToUPRTargetObject",
					(PLMxReferenceEntity) openEntity(iHistoLinkCnx.getOwner()), oEndOfPathStart, oEndOfPathTarget);

			// deleteConnection runs only if the suppression rules raise no exception; a refusal
			// there leaves the link in place.
			super.deleteConnection(iHistoLinkCnx);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());

		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteHistorizationLink]",
					"unexpected error");
		}

	}

	/**
	 * Forwards both instances unchanged. Unlike most mutators here, it makes no authorization
	 * check of its own.
	 */
	@Override
	public void rerouteHistorizationLinks(PLMxRefInstanceEntity oldRefInstance, PLMxRefInstanceEntity newRefInstance)
			throws Exception {
		super.rerouteHistorizationLinks(oldRefInstance, newRefInstance);

	}

	/**
	 * Forwards with no kind or authorization check, so any type name reaches the base class. The
	 * dictionary-based creators below restrict kinds instead.
	 */
	@Override
	@Deprecated
	public PLMxReferenceEntity createReference(String iTypeName, String iPLMExternalID, String iPLMRevision, Hashtable iHastable)
			throws Exception {
		return super.createReference(iTypeName, iPLMExternalID, iPLMRevision, iHastable);

	}

	/**
	 * Forwards the external id and revision without the production-entity check that the
	 * two-argument overload performs.
	 */
	@Override
	@Deprecated
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iPLMIGMClassItf,
			String iPLMExternalID, String iPLMRevision, Hashtable iAttributes) throws Exception {
		return super.createReferenceFromType(iPLMIGMClassItf, iPLMExternalID, iPLMRevision, iAttributes);
	}

	@Override
	@Deprecated
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iPLMIGMClassItf,
			Hashtable iAttributes) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		try {
			Context iContext = this.getContext();
			// Kinds outside DELLmiAbstractProductionEntity are refused, with the class name in the
			// message.
			if (!iPLMIGMClassItf.isKindOf(iContext, "DELLmiAbstractProductionEntity")) {
				throw new PLMxModelerException(
						"[VPLMProductionSystemAuthoring::createReferenceFromType]",
						iPLMIGMClassItf.getName() + " is not authorized");
			}
			PLMxReferenceEntity iProdSystemRef = super.createReferenceFromType(iPLMIGMClassItf, iAttributes);
			// PPR and UPR system references get a main IN port ("1") and a main OUT port ("2")
			// right after creation. Other production entities get no ports.
			if (iPLMIGMClassItf.isKindOf(iContext, "DELLmiPPRSystemReference")
					|| iPLMIGMClassItf.isKindOf(iContext, "DELLmiUPRSystemReference")) {
				// Create main Input and Output port
				createMainProdSystemIOPort(iProdSystemRef, "1");
				createMainProdSystemIOPort(iProdSystemRef, "2");
			}

			// A null result is returned as is, only without the success message.
			if (iProdSystemRef != null) {
				System.out.println("[VPLMProductionSystemAuthoring::createReferenceFromType]--> SUCCEEDED");
			}

			return iProdSystemRef;
		} catch (MatrixException e) {
			// Only MatrixException is converted here. A PLMxModelerException from port creation
			// leaves the method unchanged.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createReferenceFromType]",
					"Matrix Exception");
		}

	}

	/**
	 * Delegates with neither an aggregation-rule check nor an authorization check, unlike the
	 * other instance creators in this class.
	 */
	@Deprecated
	public PLMxRefInstanceEntity createInstance(String iInstName, PLMxReferenceEntity iAggregatingRef,
			PLMxReferenceEntity iAggregateRef, String iRelationType, Hashtable iAttributes)
					throws Exception {
		return super.createInstance(iInstName, iAggregatingRef, iAggregateRef, iRelationType, "", iAttributes);
	}

	@Deprecated
	public PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf recreationType,
			PLMxReferenceEntity iAggregatingRef, PLMxReferenceEntity iAggregateRef, String iInstName,
			Hashtable iAttributes) throws Exception {

		// check aggregation rule
		Context context = this.getContext();

		// Drops the package prefix. Example:
		// "DELLmiProductionSystem/DELLmiProductionSystemReference" becomes
		// "DELLmiProductionSystemReference". With no '/', indexOf gives -1 and substring(0) keeps
		// the whole name.
		int posFirst = iAggregateRef.getPLMType().indexOf('/');
		String AggregateFuncType = iAggregateRef.getPLMType().substring(posFirst + 1);
		posFirst = iAggregatingRef.getPLMType().indexOf('/');
		String AggregatingFuncType = iAggregatingRef.getPLMType().substring(posFirst + 1);

		//checkAggregationRule (AggregatingfuncType, AggregatedfuncType, compatibleTable, forbiddenAggregatedSemanticSet)
		if(!super.checkAggregationRule(context, AggregatingFuncType, AggregateFuncType, this.buildAggregationRules(), this.buildForbiddenAggregationRules(), false))
			throw new Exception("Instantiation not authorized");

		// Reaching this log means the rule passed. A refusal above is thrown as a plain Exception
		// rather than PLMxModelerException, and this overload makes no authorization check.
		System.out.println("[VPLMProductionSystemAuthoring::createInstanceFromType]--> Aggregation authorized");

		return super.createInstanceFromType(recreationType, iAggregatingRef, iAggregateRef, iInstName, "", iAttributes);
	}

	@Override
	@Deprecated
	public PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf recreationType,
			PLMxReferenceEntity iAggregatingRef, PLMxReferenceEntity iAggregateRef, Hashtable iAttributes)
					throws PLMxModelerException {

		// Authorization is checked first. When the rule fails, the refusal carries the message No
		// aggregation rule found.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// The forbidden table is empty, so only the allowed rules apply.
		if(super.checkAggregationRule(this.getContext(), super.getTypeWithoutPackage(iAggregatingRef), super.getTypeWithoutPackage(iAggregateRef), this.buildAggregationRules(), new Hashtable<String, List<String>>(), false))
		{
			System.out.println("[VPLMProductionSystemAuthoring::createInstanceFromType]--> Aggreagation authorized");
			return super.createInstanceFromType(recreationType, iAggregatingRef, iAggregateRef, iAttributes);
		}
		throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createInstanceFromType]", "No aggregation rule found. Instantiation not authorized");

	}

	/**
	 * Forwards with no authorization check. deleteReferenceWithChecks below is the variant that
	 * checks authorization.
	 */
	@Override
	@Deprecated
	public void deleteReference(PLMxReferenceEntity iDeleteReference) throws Exception {
		super.deleteReference(iDeleteReference);
	}

	@Override
	public PLMxRefInstanceEntity[] deleteReferenceWithChecks(PLMxReferenceEntity iRef) throws PLMxModelerException {
		
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		
		return super.deleteReferenceWithChecks(iRef);
	}

	public void deleteInstance(PLMxRefInstanceEntity iInstance) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		System.out.println(
				"[VPLMProductionSystemAuthoring::deleteInstance]--> Checking Connections pointing to the instance before deleting it");

		try {
			Context context = this.getContext();
			// Each role maps to its semantic category. Connections with a relation of one of these
			// roles that contains the instance are deleted first, so none is left pointing at a
			// removed instance.
			HashMap<String, String> hSR = new HashMap<String, String>();
			hSR.put("PLM_ImplementLink_Source", "Reference5");
			hSR.put("DEL_MaterialPathIN", "Reference");
			hSR.put("DEL_MaterialPathOUT", "Reference");
			hSR.put("DEL_LinkToConstrainingObject", "Reference");
			hSR.put("DEL_LinkToConstrainedObject", "Reference");
			PLMxConnectionEntity[] conn = super.getConnectionsWhichHaveSRContainingInstance(iInstance, hSR, context);
			// A null result means nothing points at the instance, and the loop is skipped.
			if (conn != null) {
				for (PLMxConnectionEntity c : conn) {
					// Each connection is reopened by identifier before deletion.
					PLMxConnectionEntity connEntity = (PLMxConnectionEntity) super
							.openEntity(c.getPLMIdentifier());
					super.delete(connEntity);
					System.out.println(
							"[VPLMProductionSystemAuthoring::deleteInstance]--> Connection pointing to the instance found and deleted : "
									+ connEntity.getPLMIdentifier());
				}
			}

			// The instance is deleted only after its dependent connections are gone.
			super.delete(iInstance);
			System.out.println("[VPLMProductionSystemAuthoring::deleteInstance]--> SUCCEEDED");

		} catch (MatrixException e) {
			// Only MatrixException is converted. Any PLMxModelerException raised inside the try
			// leaves the method unchanged.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteInstance]", "Matrix Exception");

		}

	}

	public List deleteDeep(PLMxReferenceEntity iParent) throws PLMxModelerException
	{

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// iParent must not be null, since its external id is read for this log line right after
		// the authorization check.
		System.out.println(
				"[VPLMProductionSystemAuthoring::deleteDeep]--> Searching children of "+
				 iParent.getAttributes().get("PLM_ExternalID") + "...");
		// The expansion is limited to DELLmiProductionSystemAbstract, so only production system
		// children are collected.
		String oExpandString[] = new String[1];
		oExpandString[0] = "DELLmiProductionSystemAbstract";

		try {
		IPLMCoreExpand expandService = (IPLMCoreExpand) this;
		// iParent is only the root of the expansion. collectRecursive adds children only, so
		// iParent itself is neither deleted nor listed in the result.
		PLMxJExpandSet oExpandSet = expandService.expand(iParent.getPLMIdentifier(),
				oExpandString, null, 0, 1);

		PLMJExpandNodeIF rootNode = oExpandSet
				.getRoot();
		IPLMxExpandNode node = (IPLMxExpandNode) rootNode;

		// ref_del starts empty. Instance identifiers enter it in the first pass and reference
		// identifiers in the second, so the returned list keeps that order.
		List  ref_del = new ArrayList();
		List  ref_children = new ArrayList();
		List  inst_del = new ArrayList();

		// collectRecursive fills ref_children with reference ids and inst_del with instance ids.
		// Both hold Strings, as the casts below require.
		collectRecursive(node, ref_children, inst_del);

		System.out.println(
				"[VPLMProductionSystemAuthoring::deleteDeep]--> "+ref_children.size()+" Ref(s) to delete and "+inst_del.size()+" Inst(s) to delete. ");

		// Instances are deleted first, each through deleteInstance so the connections pointing at
		// them go too. The session is then flushed before any reference is deleted.
		for(Object c_inst: inst_del)
		{
			String plmId = (String) c_inst;
			PLMxEntityDef instDef = openEntity(plmId);
			// An id that opens as anything other than an instance stops the loop with an
			// exception, and the remaining ids are not processed.
			if(instDef instanceof PLMxRefInstanceEntity)
			{
				ref_del.add(instDef.getPLMIdentifier());
				this.deleteInstance((PLMxRefInstanceEntity)instDef);
			}
			else
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteDeep]", "Unexpected IRPC type: Should be an instance"); 
			}
		}
		// The flush separates the two passes, so reference deletion starts after the instance
		// deletions are written.
		super.flushSession();

		for(Object c_ref: ref_children)
		{
			String plmId = (String) c_ref;
			// References are opened only after the flush, so each one is read once its instances
			// have been deleted.
			PLMxEntityDef refDef = openEntity(plmId);
			if(refDef instanceof PLMxReferenceEntity)
			{
				// ref_del gathers the identifiers of every deleted instance and reference and is
				// returned to the caller.
				ref_del.add(refDef.getPLMIdentifier());
				// explanation: we provide inst_del because ref which parents contain ref_children are not deleted simultaneously nor sequentially).
				this.deleteReferenceDeepMode((PLMxReferenceEntity)refDef, inst_del);
			}
			else
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteDeep]", "Unexpected IRPC type: Should be a reference"); 
			}
		}

		System.out.println(
				"[VPLMProductionSystemAuthoring::deleteDeep]--> " + "SUCCEEDED");
		return ref_del;
		}
		catch(Exception e) {
			// Any failure, including an unexpected entity kind, reaches callers as "Failed" with
			// no cause attached.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteDeep]", "Failed");
		}

	}

	/** Adds the reference and instance ids of every node under the node, deepest last. */
	protected void collectRecursive(IPLMxExpandNode iNode, List oRefs, List oInsts) {
		// Preorder walk: a node's ids are added before those of its own children. Example: a root
		// with child A, which has child A1, and a second child B gives refs [A, A1, B]. Both lists
		// grow together, so index k in each comes from the same node.
		Enumeration children = iNode.getChildren();
		while (children != null && children.hasMoreElements()) {
			IPLMxExpandNode child = (IPLMxExpandNode) children.nextElement();
			oRefs.add(child.getPLMID());
			oInsts.add(child.getInstPLMID());
			collectRecursive(child, oRefs, oInsts);
		}
	}

	public void deleteTimeConstraint(PLMxConnectionEntity iTimeConstraint) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iTimeConstraint) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteTimeConstraint]",
					"iConnection must not be null");
		}

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			
			// Only DELLmiTimeConstraintCnx kinds pass; any other connection type is refused before
			// deletion.
			IPLMDictionaryPublicClassItf resInstanceType = dico.getClass(context, super.getTypeWithoutPackage(iTimeConstraint));
			if (!resInstanceType.isKindOf(context, "DELLmiTimeConstraintCnx"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteTimeConstraint]",
						"iConnection is not a DELLmiTimeConstraintCnx");

			super.deleteConnection(iTimeConstraint);
		} catch (Exception e) {
			// Every failure, the kind refusal included, is rethrown under a fixed message without
			// a cause.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteHistorizationLink]", "Exception");
		}
	}

	@Deprecated
	public boolean deleteTimeConstraint(PLMxReferenceEntity iSystemReference,
			PLMxRefInstanceEntity[] iConstrainingOperation, PLMxRefInstanceEntity[] iConstrainedOperation)
					throws PLMxModelerException {
		// iConstrainingOperation must hold at least one instance, since its last element is read
		// for the query right after this check.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// Candidates are found from the last instance of the constraining path. The full paths are
		// compared below.
		String[] queri = queryConnections(
				iConstrainingOperation[iConstrainingOperation.length - 1].getPLMIdentifier(),
				"DELLmiProductionTimeConstraintCnx", "DELLmiTimeConstraintCnx", "Reference",
				"DEL_LinkToConstrainingObject");

		if (queri == null)
			return false;

		ArrayList<String> ids = new ArrayList<>();
		for (int i = 0; i < queri.length; i++) {

			// A null iSystemReference accepts constraints under any owner.
			if (iSystemReference != null
					&& !getOwner(queri[i]).equals(iSystemReference.getPLMIdentifier()))
				continue;

			PLMxSemanticRelation[] relation = super.getSRsFromEntity(queri[i]);

			boolean bTrue = false;
			boolean cTrue = false;

			for (int j = 0; j < relation.length; j++) {
				// Relations with roles other than the two constraint roles are ignored.
				String role = relation[j].getRole();

				if (role.equals("DEL_LinkToConstrainingObject")) {
					if (comparePath(relation[j].getPath(), iConstrainingOperation))
						bTrue = true;
				} else
					if (role.equals("DEL_LinkToConstrainedObject")) {
						if (comparePath(relation[j].getPath(), iConstrainedOperation))
							cTrue = true;
					}
			}
			// A connection matches only if both its constraining and its constrained relation
			// equal the given paths.
			if (bTrue && cTrue)
				ids.add(queri[i]);
		}

		// Exactly one match is required. Zero matches throw just like several, and nothing is
		// deleted. false comes back only when the query returns null.
		if (ids.size() != 1)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteTimeConstraint]",
					"More than one time constraint found between the given objects");
		// Deletion is by the identifier string of the single match, and true is returned after it.
		super.deleteConnection(ids.get(0).toString());

		return true;
	}

	/**
	 * iIOType is the string "1" for an input port or "2" for an output port, stored in
	 * V_PathDirection. Product flow and output checks parse that attribute as an integer. The
	 * owner must be a kind of DELLmiProductionSystemReference.
	 */
	private PLMxPortTemplate createProdSystemIOPortTemplate(PLMxReferenceEntity iSystemRef, String iIOType) throws PLMxModelerException {
		if (iSystemRef == null)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProdSystemIOPortTemplate]",
					"iSystemRef cannot be null");

		// iIOType must not be null, because equals is called on it.
		if (!(iIOType.equals("1") || iIOType.equals("2")))
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProdSystemIOPort]",
					"IOType must be 1(in) or 2(out)");

		Context context = this.getContext();
		IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
		try {
			IPLMDictionaryPublicClassItf systemRefType = dico.getClass(context,
					super.getTypeWithoutPackage(iSystemRef));
			if (!systemRefType.isKindOf(context, "DELLmiProductionSystemReference"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProdSystemIOPortTemplate]",
						"iSystemRef is not a DELLmiProductionSystemReference");

			// The port template is created on iSystemRef, and the callers then create the port
			// entity under the same identifier.
			PLMxPortTemplate productionSystemPortTemplate = super.createPortTemplate(
					"DELLmiProdSystemIOPort", iSystemRef);

			// The direction is stored as the string given. Later OUT and IN checks read it back
			// through toString and Integer.parseInt, so "1" and "2" parse as 1 and 2.
			productionSystemPortTemplate.setAttribute("V_PathDirection", iIOType);

			return productionSystemPortTemplate;

		} catch (MatrixException e) {
			// Only MatrixException is converted here; the modeler exceptions thrown above pass
			// straight out.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProdSystemIOPortTemplate]",
					"MatrixException");
		}
	}
	/**
	 * Unlike createMainProdSystemIOPort, this leaves V_IsMainPort unset and makes no authorization
	 * check.
	 */
	@Deprecated
	public PLMxPortEntity createProdSystemIOPort(PLMxReferenceEntity iSystemRef, String iIOType) throws PLMxModelerException {

		PLMxPortTemplate portTemplate = createProdSystemIOPortTemplate(iSystemRef, iIOType);
		return super.createPLMPortEntity(portTemplate, iSystemRef.getPLMIdentifier());
	}

	/**
	 * Ports built here carry V_IsMainPort true, which deleteProdSystemIOPort refuses to delete.
	 */
	protected PLMxPortEntity createMainProdSystemIOPort(PLMxReferenceEntity iSystemRef, String iIOType) throws PLMxModelerException {

		PLMxPortTemplate portTemplate = createProdSystemIOPortTemplate(iSystemRef, iIOType);
		// The flag goes on the template before the entity is created, so the port is stored with
		// it from the start.
		portTemplate.setAttribute("V_IsMainPort", true);
		return super.createPLMPortEntity(portTemplate, iSystemRef.getPLMIdentifier());
	}

	public void deleteProdSystemIOPort(PLMxPortEntity iProdSystemIOPort) throws PLMxModelerException {
		// There is no authorization check here. A null port is refused before the kind check.
		if (iProdSystemIOPort == null)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProdSystemIOPort]",
					"prodSystemIOPort cannot be null");

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iPProdSystemIOPortType = dico.getClass(context,
					super.getTypeWithoutPackage(iProdSystemIOPort));
			if (!iPProdSystemIOPortType.isKindOf(context, "DELLmiProdSystemIOPort"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProdSystemIOPort]",
						"prodSystemIOPort is not a DELLmiProdSystemIOPort");

			// V_IsMainPort must be set on the port. A missing value fails when unboxed, and that
			// exception is not the MatrixException handled below.
			if((Boolean)iProdSystemIOPort.getAttributes().get("V_IsMainPort"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProdSystemIOPort]",
						"prodSystemIOPort is a main port and can't be deleted");

			super.delete(iProdSystemIOPort);

		} catch (MatrixException e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProdSystemIOPort]", "MatrixException");
		}

	}

	@Deprecated
	public PLMxConnectionEntity createSystemOutputMBOMCnx(PLMxPortEntity iSystemOutPort,
			PLMxReferenceEntity iOwnerRefEntity, PLMxReferenceEntity iFProcessRef) throws Exception {
		// This overload checks neither authorization nor an existing link. Its null checks throw
		// plain Exceptions outside the try.
		if(null == iSystemOutPort)
		{
			throw new Exception("iSystemOutPort must not be null");
		}

		if(null == iOwnerRefEntity)
		{
			throw new Exception("iOwnerRefEntity must not be null");
		}

		if(null == iFProcessRef)
		{
			throw new Exception("iFProcessRef must not be null");
		}

		PLMxConnectionEntity connection = null;
		try{

			// V_PathDirection must be present and parse to 2. Example: a port created with "1"
			// fails here, while one created with "2" passes.
			if(Integer.parseInt(iSystemOutPort.getAttributes().get("V_PathDirection").toString())
					!= 2)
			{
				throw new Exception("iSystemOutPort is not an OUT Port");
			}

			// The port's owner must be the given reference, compared with equals.
			String portOwner = iSystemOutPort.getOwner();
			if(!portOwner.equals(iOwnerRefEntity.getPLMIdentifier()))
			{
				throw new Exception("iOwnerRefEntity is not owner of iSystemOutPort");
			}

			String ownerType = "DELLmiProductionSystem/DELLmiProductionSystemReference";
			String plmType = iOwnerRefEntity.getPLMType();
			// Both type checks pass package-qualified names to inheritFromType, unlike the
			// dictionary isKindOf checks elsewhere, which take bare names.
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, ownerType))
			{
				throw new Exception("iOwnerRefEntity is not a DELLmiProductionSystemReference");
			}
			String fProcessType = "DELFmiFunctionalModel/DELFmiFunctionReference";
			String fProcessPlmType = iFProcessRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), fProcessPlmType, fProcessType))
			{
				throw new Exception("iFProcessRef is not a DELFmiFunctionReference");
			}

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oERDefSource = new PLMxEntityDef[1];
			oERDefSource[0] = iOwnerRefEntity;

			PLMxEntityDef[] oERDefTarget = new PLMxEntityDef[1];
			oERDefTarget[0] = iFProcessRef;

			// The rule ends are the owner reference and the function reference, not the port. The
			// port appears only in the connection's relation below.
			super.checkRelationEstablishmentBusinessRules(ctx, "DELLinkToMBOM", iOwnerRefEntity, oERDefSource, oERDefTarget);

			PLMxConnectionTemplate cnxToMBOMTemplate = createConnectionTemplate("DELLmiProductionSystemOutputCnxToMBOM", iOwnerRefEntity);

			if(null == cnxToMBOMTemplate)
			{
				throw new Exception("CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation refToPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			refToPort.setPath(iSystemOutPort);

			PLMxSemanticRelation refToMBOM = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToMBOM", "Reference");
			refToMBOM.setPath(iFProcessRef);

			cnxToMBOMTemplate.addRelation(refToPort);
			cnxToMBOMTemplate.addRelation(refToMBOM);

			// The connection is created under the port owner's identifier, the same reference the
			// template was built on.
			connection = this.createPLMConnectionEntity(cnxToMBOMTemplate, portOwner);

			if(null == connection)
			{
				throw new Exception("CreateConnectionEntity_Error");
			}

			System.out.println(
					"[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]--> succeeded");

		}catch(PLMxModelerException e){
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		}
		catch(Exception e){
			e.printStackTrace();
			throw new PLMxModelerException(e,
					"[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
					"unexpected error");
		}

		return connection;
	}

	@Deprecated
	public PLMxConnectionEntity createSystemOutputMBOMCnx(PLMxPortEntity iSystemOutPort,
			PLMxReferenceEntity iFProcessRef) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if(null == iSystemOutPort)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
					"iSystemOutPort must not be null");
		}

		if(null == iFProcessRef)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
					"iFProcessRef must not be null");
		}

		PLMxConnectionEntity connection = null;
		try{

			// The owner is read from the port, so the ownership check below compares the port with
			// its own owner.
			PLMxReferenceEntity iOwnerRefEntity = (PLMxReferenceEntity) openEntity(iSystemOutPort.getOwner());

			if(null == iOwnerRefEntity)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
						"iOwnerRefEntity must not be null");
			}

			// A duplicate is detected by comparing the first column of each output row with the
			// function identifier.
			PLMxEntityDef[][] listMbomsConnected = getOutputsAndCnx(iOwnerRefEntity);

			// A null result means the owner has no outputs yet, and the duplicate scan is skipped.
			if(listMbomsConnected != null){
				for(int i=0; i<listMbomsConnected.length; i++){
					if(listMbomsConnected[i][0] != null && listMbomsConnected[i][0].getPLMIdentifier().equals(iFProcessRef.getPLMIdentifier())){
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
								"link already exist");

					}
				}
			}

			// The port must be an OUT port (2). A missing V_PathDirection fails while parsing and
			// is reported as "unexpected error".
			if(Integer.parseInt(iSystemOutPort.getAttributes().get("V_PathDirection").toString())
					!= 2)
			{
				throw new Exception("iSystemOutPort is not an OUT Port");
			}

			String portOwner = iSystemOutPort.getOwner();
			if(!portOwner.equals(iOwnerRefEntity.getPLMIdentifier()))
			{
				throw new Exception("iOwnerRefEntity is not owner of iSystemOutPort");
			}

			String ownerType = "DELLmiProductionSystem/DELLmiProductionSystemReference";
			String plmType = iOwnerRefEntity.getPLMType();
			// This overload throws PLMxModelerException for type failures, which the first catch
			// rethrows with the same component and message. The three-argument overload throws
			// plain Exceptions, which become unexpected error instead.
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, ownerType))
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
						"iOwnerRefEntity is not a DELLmiProductionSystemReference");
			}
			String fProcessType = "DELFmiFunctionalModel/DELFmiFunctionReference";
			String fProcessPlmType = iFProcessRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), fProcessPlmType, fProcessType))
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
						"iFProcessRef is not a DELFmiFunctionReference");
			}

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEPStart = new PLMxEntityDef[1];
			oEPStart[0] = iOwnerRefEntity;

			PLMxEntityDef[] oEPTarget = new PLMxEntityDef[1];
			oEPTarget[0] = iFProcessRef;

			super.checkRelationEstablishmentBusinessRules(ctx, "DELLinkToMBOM", iOwnerRefEntity, oEPStart, oEPTarget);

			PLMxConnectionTemplate cnxToMBOMTemplate = createConnectionTemplate("DELLmiProductionSystemOutputCnxToMBOM", iOwnerRefEntity);

			if(null == cnxToMBOMTemplate)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
						"CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation refToPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			refToPort.setPath(iSystemOutPort);

			PLMxSemanticRelation refToMBOM = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToMBOM", "Reference");
			refToMBOM.setPath(iFProcessRef);

			cnxToMBOMTemplate.addRelation(refToPort);
			cnxToMBOMTemplate.addRelation(refToMBOM);

			connection = this.createPLMConnectionEntity(cnxToMBOMTemplate, portOwner);

			if(null == connection)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
						"CreateConnectionEntity_Error");
			}

			System.out.println(
					"[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]--> succeeded");

		}catch(PLMxModelerException e){
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		}
		catch(Exception e){
			e.printStackTrace();
			throw new PLMxModelerException(e,
					"[VPLMProductionSystemAuthoring::createSystemOutputMBOMCnx]",
					"unexpected error");
		}

		return connection;
	}

	@Deprecated
	public PLMxConnectionEntity createOperationOutputMBOMCnx(PLMxReferenceEntity iOperationRef,
			PLMxReferenceEntity iFProcessRef) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// No check for an existing link to iFProcessRef is made here, unlike in the two-argument
		// createSystemOutputMBOMCnx.
		if(null == iOperationRef)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createOperationOutputMBOMCnx]",
					"iOperationRef must not be null");
		}

		if(null == iFProcessRef)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createOperationOutputMBOMCnx]",
					"iFProcessRef must not be null");
		}

		PLMxConnectionEntity connection = null;
		try{


			String operationType = "DELLmiProductionOperation/DELLmiOperationReference";
			String plmType = iOperationRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, operationType))
			{
				throw new Exception("iOperationRef is not a DELLmiOperationReference");
			}
			String fProcessType = "DELFmiFunctionalModel/DELFmiFunctionReference";
			String fProcessPlmType = iFProcessRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), fProcessPlmType, fProcessType))
			{
				throw new Exception("iFProcessRef is not a DELFmiFunctionReference");
			}

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			oEDefSource[0] = iOperationRef;

			PLMxEntityDef[] oEDefTarget = new PLMxEntityDef[1];
			oEDefTarget[0] = iFProcessRef;

			// The operation reference is both the aggregating reference and the single start
			// element of the rule check.
			super.checkRelationEstablishmentBusinessRules(ctx, "DELLinkToMBOM", iOperationRef, oEDefSource, oEDefTarget);

			// The template and the connection are both placed on the operation reference, so it
			// owns the link.
			PLMxConnectionTemplate cnxToMBOMTemplate = createConnectionTemplate("DELLmiProductionSystemOutputCnxToMBOM", iOperationRef);

			if(null == cnxToMBOMTemplate)
			{
				throw new Exception("CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation refToPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			// The operation reference fills the port role, so this reuses the system output
			// connection type without a port.
			refToPort.setPath(iOperationRef);

			PLMxSemanticRelation refToMBOM = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToMBOM", "Reference");
			refToMBOM.setPath(iFProcessRef);

			cnxToMBOMTemplate.addRelation(refToPort);
			cnxToMBOMTemplate.addRelation(refToMBOM);

			connection = this.createPLMConnectionEntity(cnxToMBOMTemplate, iOperationRef.getPLMIdentifier());

			if(null == connection)
			{
				throw new Exception("CreateConnectionEntity_Error");
			}

			System.out.println(
					"[VPLMProductionSystemAuthoring::createOperationOutputMBOMCnx]--> succeeded");

		}catch(PLMxModelerException e){
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		}
		catch(Exception e){
			e.printStackTrace();
			throw new PLMxModelerException(e,
					"[VPLMProductionSystemAuthoring::createOperationOutputMBOMCnx]",
					"unexpected error");
		}

		return connection;
	}

	@Deprecated
	public void deleteOutputMBOMCnx(PLMxConnectionEntity iCnxToMBOM) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if(null == iCnxToMBOM)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteOutputMBOMCnx]",
					"iCnxToMBOM must not be null");
		}

		try {
			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			PLMxEntityDef[] oERDefTarget = new PLMxEntityDef[1];

			// Relations are read to rebuild the two rule ends. A missing role leaves its
			// one-element array holding null.
			PLMxSemanticRelation[] relations = this.getSRsFromEntity(iCnxToMBOM.getPLMIdentifier());

			for(PLMxSemanticRelation relation : relations){
				String role = relation.getRole();
				if(role.equals("DEL_LinkToSystemIOPort"))
					oEDefSource = relation.getPath();
				else
					if(role.equals("DEL_LinkToMBOM"))
						oERDefTarget = relation.getPath();
			}

			// Business rules are checked with the paths found for both roles before the connection
			// type is checked.
			super.checkRelationSuppressionBusinessRules(ctx, "DELLinkToMBOM",
					(PLMxReferenceEntity) openEntity(iCnxToMBOM.getOwner()), oEDefSource, oERDefTarget);

			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iForbiddenCnxType = dico.getClass(context,
					super.getTypeWithoutPackage(iCnxToMBOM));
			if(!iForbiddenCnxType.isKindOf(context, "DELLmiProductionSystemOutputCnxToMBOM"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteHistorizationLink]",
						"iConnection is not a DELLmiTimeConstraintCnx");

			// Only a DELLmiProductionSystemOutputCnxToMBOM kind is deleted. The operation-based
			// links from createOperationOutputMBOMCnx use that same type and are deleted here too.
			super.deleteConnection(iCnxToMBOM);
		}
		catch(PLMxModelerException e){
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteHistorizationLink]", "unexpected error");
		}

	}

	/**
	 * There are two modes. With a null port, the owner must be an operation or production system
	 * reference and the connection starts at that reference. With a port, the owner must be a
	 * logistics site or transfer site and the connection starts at the port.
	 */
	protected PLMxConnectionEntity createCapableResourceCnx(PLMxPortEntity iSystemIOPort,
			PLMxReferenceEntity iMfgSystemOrOperationRef, PLMxReferenceEntity iResourceRef, int iResourcesQuantity)
					throws PLMxModelerException {

		// The public overloads also check authorization, so calls through them check it twice.
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		PLMxConnectionEntity connection = null;
		try {

			// iMfgSystemOrOperationRef must not be null. The public overloads check it, or take it
			// from the port's owner, before calling.
			String currentType = iMfgSystemOrOperationRef.getPLMType();
			if (iSystemIOPort == null) {
				if (!PLMDictionaryServices.inheritFromType(this.getContext(), currentType,
						"DELLmiProductionOperation/DELLmiOperationReference")
						&& !PLMDictionaryServices.inheritFromType(this.getContext(), currentType,
								"DELLmiProductionSystem/DELLmiProductionSystemReference"))
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
							"iMfgSystemOrOperationRef is not a DELLmiOperationReference or a DELLmiProductionSystemReference");
			} else if (!PLMDictionaryServices.inheritFromType(this.getContext(), currentType,
					"PLMDELMIASystemDisciplines/DELSCPLogisticsSiteRef")
					&& !PLMDictionaryServices.inheritFromType(this.getContext(), currentType,
							"PLMDELMIASystemDisciplines/DELSCPLogisticsTransferSiteRef"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
						"iMfgSystemOrOperationRef is not a DELSCPLogisticsSiteRef or a DELSCPLogisticsTransferSiteRef");

			String resourceType = "PRODUCTCFG/VPMReference";
			String resourcePlmType = iResourceRef.getPLMType();
			// The resource must pass both a type-inheritance check and isRefAResource. Both
			// failures report the same message.
			if (!PLMDictionaryServices.inheritFromType(this.getContext(), resourcePlmType, resourceType))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
						"iResourceRef is not a Resource");

			// Controlling connection is onto a resource
			if (!super.isRefAResource(this.getContext(), iResourceRef))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
						"iResourceRef is not a Resource");

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			// The rule ends are the owning reference and the resource, even in port mode. The port
			// appears only in the DEL_PCU_Owner relation.
			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			oEDefSource[0] = iMfgSystemOrOperationRef;

			PLMxEntityDef[] oEDefTarget = new PLMxEntityDef[1];
			oEDefTarget[0] = iResourceRef;

			super.checkRelationEstablishmentBusinessRules(ctx,
					"CapableResourceLink", iMfgSystemOrOperationRef, oEDefSource,
					oEDefTarget);

			// DELAsmProcessCanUseCnx is the type deleteCapableResourceCnx requires, and
			// CapableResourceLink is the rule name it checks on suppression.
			PLMxConnectionTemplate capableResourceTemplate = createConnectionTemplate(
					"DELAsmProcessCanUseCnx", iMfgSystemOrOperationRef);

			if (null == capableResourceTemplate) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
						"CreateConnectionTemplate_Error");
			}

			// The quantity is stored as given; no range check is done here.
			capableResourceTemplate.setAttribute("V_ResourcesQuantity", iResourcesQuantity);

			PLMxSemanticRelation DEL_PCU_InPort;
			// Both branches use the same role and category. Only the path differs: the reference
			// or the port.
			if (iSystemIOPort == null) {
				DEL_PCU_InPort = new PLMxSemanticRelation(this.getContext(), "DEL_PCU_Owner", "Reference3");
				DEL_PCU_InPort.setPath(iMfgSystemOrOperationRef);
			} else {
				DEL_PCU_InPort = new PLMxSemanticRelation(this.getContext(), "DEL_PCU_Owner", "Reference3");
				DEL_PCU_InPort.setPath(iSystemIOPort);
			}
			PLMxSemanticRelation DEL_PCU_ResultRefToTool;
			// The resource end uses role DEL_PCU_Result with category Reference4.
			// deleteCapableResourceCnx reads both ends back by these role names.
			DEL_PCU_ResultRefToTool = new PLMxSemanticRelation(this.getContext(), "DEL_PCU_Result", "Reference4");
			DEL_PCU_ResultRefToTool.setPath(iResourceRef);
			capableResourceTemplate.addRelation(DEL_PCU_InPort);
			capableResourceTemplate.addRelation(DEL_PCU_ResultRefToTool);


			// The connection is always owned by iMfgSystemOrOperationRef, even when its path
			// starts at a port.
			connection = createPLMConnectionEntity(capableResourceTemplate, iMfgSystemOrOperationRef.getPLMIdentifier());

			if (null == connection) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
						"CreateConnectionEntity_Error");
			}

			System.out.println("[VPLMProductionSystemAuthoring::createCapableResourceCnx]--> succeeded");

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"unexpected error");
		}

		return connection;

	}

	@Deprecated
	public PLMxConnectionEntity createCapableResourceCnx(PLMxReferenceEntity iMfgSystemOrOperationRef,
			PLMxReferenceEntity iResourceRef, int iResourcesQuantity) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iMfgSystemOrOperationRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"iMfgSystemOrOperationRef must not be null");
		}

		if (null == iResourceRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"iResourceRef must not be null");
		}

		try {
			// An existing link is detected by comparing the first column of each row with the
			// resource identifier.
			PLMxEntityDef[][] listResourcesConnected = getCapableResources(iMfgSystemOrOperationRef);

			// The scan stops at the first matching row by throwing. Rows with a null first column
			// are skipped.
			int i;
			if (listResourcesConnected != null) {
				for (i = 0; i < listResourcesConnected.length; i++) {
					if (listResourcesConnected[i][0] != null && listResourcesConnected[i][0].getPLMIdentifier()
							.equals(iResourceRef.getPLMIdentifier())) {
						throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]",
								"Historization link already exists");
					}
				}
			}

			// A null port selects the reference mode of the protected overload.
			return this.createCapableResourceCnx(null, iMfgSystemOrOperationRef, iResourceRef, iResourcesQuantity);

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"unexpected error");
		}

	}


	public PLMxConnectionEntity createCapableResourceCnx(PLMxPortEntity iSystemIOPort,
			PLMxReferenceEntity iResourceRef, int iResourcesQuantity) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iSystemIOPort) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"iSystemIOPort must not be null");
		}

		if (null == iResourceRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"iResourceRef must not be null");
		}

		// An existing link is detected by comparing each capable-resource connection's resource
		// with iResourceRef, without case.
		PLMxConnectionEntity[] pcuList = super.getListCapableResourceCnx(iSystemIOPort);

		// A null list means the port has no capable-resource connections yet, so no duplicate is
		// possible.
		if (pcuList != null) {
			for (PLMxConnectionEntity pcu : pcuList) {
				PLMxReferenceEntity resourcePath = super.getResourceFromCapableRscCnx(pcu);

				if (resourcePath.getPLMIdentifier().equalsIgnoreCase(iResourceRef.getPLMIdentifier())) {
					System.out.println(
							"[VPLMProductionSystemAuthoring::createCapableResourceCnx]--> Creation refused : Link already exists between the 2 input objects");
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
							"Link already exists between the 2 input objects");
				}
			}
		}
		// The port's owner becomes the aggregating reference. The protected overload then requires
		// it to be a logistics site or transfer site.
		PLMxReferenceEntity refPLMIdentifier_Owner = (PLMxReferenceEntity) super
				.openEntity(iSystemIOPort.getOwner());

		if (refPLMIdentifier_Owner == null) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]",
					"Aggregating Ref of iSystemIOPort must not be null");
		}
		return this.createCapableResourceCnx(iSystemIOPort, refPLMIdentifier_Owner, iResourceRef, iResourcesQuantity);
	}
	@Deprecated
	public void updateCapableResourceCnx(int iResourcesQuantity, PLMxConnectionEntity iCapableResourceCnx)
			throws Exception {

		// Updates the quantity and logs the change, with no authorization or type check.
		iCapableResourceCnx.updateAttribute("V_ResourcesQuantity", iResourcesQuantity);
		this.putModificationsInLog(iCapableResourceCnx);
	}

	@Deprecated
	public void deleteCapableResourceCnx(PLMxConnectionEntity iCapableResourceCnx) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
		try {
			IPLMTemplateContext ctx = null;
			ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			PLMxEntityDef[] oEDefTarget = new PLMxEntityDef[1];

			// Relations are read by role to rebuild the two rule ends. A role appearing twice
			// leaves the later path in place.
			PLMxSemanticRelation[] relations = this.getSRsFromEntity(iCapableResourceCnx.getPLMIdentifier());

			for (PLMxSemanticRelation relation : relations) {
				String role = relation.getRole();
				if (role.equals("DEL_PCU_Owner"))
					oEDefSource = relation.getPath();
				else
					if (role.equals("DEL_PCU_Result"))
						oEDefTarget = relation.getPath();
			}

			super.checkRelationSuppressionBusinessRules(ctx, "CapableResourceLink",
					(PLMxReferenceEntity)openEntity(iCapableResourceCnx.getOwner()), oEDefSource, oEDefTarget);

			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iCapableResourceCnxType = dico.getClass(context,
					super.getTypeWithoutPackage(iCapableResourceCnx));
			// The kind check follows the suppression rules; only then does deleteConnection remove
			// the link.
			if (!iCapableResourceCnxType.isKindOf(context, "DELAsmProcessCanUseCnx"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteCapableResourceCnx]",
						"iCapableResourceCnx is not a CapableResourceLink");

			super.deleteConnection(iCapableResourceCnx);
			System.out.println("[VPLMProductionSystemAuthoring::deleteCapableResourceCnx]--> succeeded");

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteCapableResourceCnx]",
					"unexpected error");
		}
	}


	public PLMxConnectionEntity createProductFlow(PLMxPortEntity iProdSystemIOPortPrev,
			PLMxRefInstanceEntity iSystemInstPrev, PLMxPortEntity iProdSystemIOPortNext,
			PLMxRefInstanceEntity iSystemInstNext) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// Both ports are required in every case. Only the instances may be null, and which of them
		// is null picks the case below.
		if(null == iProdSystemIOPortPrev)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
					"iSystemOutPort must not be null");
		}

		if(null == iProdSystemIOPortNext)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
					"iProdSystemIOPortNext must not be null");
		}

		PLMxConnectionEntity connection = null;
		try{
			PLMxReferenceEntity ownerRef = null;
			// Both port owners must inherit from the production system reference type, checked
			// through the package-qualified name.
			String ownerType = "DELLmiProductionSystem/DELLmiProductionSystemReference";

			// The owners of both ports must be production system references. ownerRef is reused
			// and reassigned in each branch below to the reference that will own the connection.
			ownerRef = (PLMxReferenceEntity) openEntity(iProdSystemIOPortPrev.getOwner());
			String plmType = ownerRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, ownerType))
			{
				throw new Exception("prevRefEntity is not a DELLmiProductionSystemReference");
			}

			ownerRef = (PLMxReferenceEntity) openEntity(iProdSystemIOPortNext.getOwner());
			plmType = ownerRef.getPLMType();
			if(!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, ownerType))
			{
				throw new Exception("nextRefEntity is not a DELLmiProductionSystemReference");
			}

			PLMxConnectionTemplate materialPathCapTemplate = null;
			PLMxSemanticRelation DEL_MP_IN = null;
			PLMxSemanticRelation DEL_MP_OUT = null;

			// Both relations are created before the case is known, and each branch only fills in
			// their paths.
			DEL_MP_IN = new PLMxSemanticRelation(this.getContext(),
					"DEL_MaterialPathIN", "Reference");
			DEL_MP_OUT = new PLMxSemanticRelation(this.getContext(),
					"DEL_MaterialPathOUT", "Reference");

			// Which instance is null picks the flow shape. A null previous instance means parent
			// to child, a null next instance means child to parent, and two instances mean sibling
			// to sibling. Each shape has its own port-direction rule and its own owner for the new
			// connection.
			if(null == iSystemInstPrev)
			{
				System.out.println(
						"[VPLMProductionSystemAuthoring::createProductFlow]--> Case Father->Child");

				// With both instances null no case applies, and this check refuses the call.
				// Example: passing two ports and no instance ends here.
				if(null == iSystemInstNext)
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
							"iSystemInstNext is null");

				// In this case only the child instance, the next one, is checked for the
				// DELLmiProductionSystemAbstract specialization.
				if(!PLMDictionaryServices.isSpecializationOf(this.getContext(), iSystemInstNext,
						"DELLmiProductionSystemAbstract"))
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
							"Instances parameters are not Prod system instances");

				// Parent to child: both ports must be IN ports (V_PathDirection 1), so the flow
				// enters the parent and continues into the child's input.
				if(Integer.parseInt(iProdSystemIOPortPrev.getAttributes().get("V_PathDirection").toString())
						!= 1)
				{
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
							"iProdSystemIOPortPrev is not an IN Port");
				}
				if(Integer.parseInt(iProdSystemIOPortNext.getAttributes().get("V_PathDirection").toString())
						!= 1)
				{
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
							"iProdSystemIOPortNext is not an IN Port");
				}

				// Parent to child: the connection is owned by the parent, the owner of the
				// previous port. Its OUT path is that port alone and its IN path is [child
				// instance, child IN port].
				ownerRef = (PLMxReferenceEntity) openEntity(iProdSystemIOPortPrev.getOwner());
				DEL_MP_OUT.setPath(iProdSystemIOPortPrev);

				PLMxEntityDef[] dstPortChilds = new PLMxEntityDef[2];
				dstPortChilds[0] = iSystemInstNext;
				dstPortChilds[1] = iProdSystemIOPortNext;

				DEL_MP_IN.setPath(dstPortChilds);

			}
			else
				if(null == iSystemInstNext)
				{
					// iSystemInstPrev is not null
					System.out.println(
							"[VPLMProductionSystemAuthoring::createProductFlow]--> Case Child->Father");

					if(null == iSystemInstPrev)
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"iSystemInstPrev is null");

					// In this case only the child instance, here the previous one, is checked for
					// the specialization.
					if(!PLMDictionaryServices.isSpecializationOf(this.getContext(), iSystemInstPrev,
							"DELLmiProductionSystemAbstract"))
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"Instances parameters are not Prod system instances");

					// Child to parent: both ports must be OUT ports (V_PathDirection 2), so the
					// child's output leaves through the parent's output.
					if(Integer.parseInt(iProdSystemIOPortPrev.getAttributes().get("V_PathDirection").toString())
							!= 2)
					{
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"iProdSystemIOPortPrev is not an OUT Port");
					}
					if(Integer.parseInt(iProdSystemIOPortNext.getAttributes().get("V_PathDirection").toString())
							!= 2)
					{
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"iProdSystemIOPortNext is not an OUT Port");
					}

					// Child to parent: the owner is the reference holding the next (parent) port.
					// Its OUT path is [child instance, child OUT port] and its IN path is the
					// parent port alone.
					ownerRef = (PLMxReferenceEntity) openEntity(iProdSystemIOPortNext.getOwner());

					PLMxEntityDef[] srcPortChilds = new PLMxEntityDef[2];
					srcPortChilds[0] = iSystemInstPrev;
					srcPortChilds[1] = iProdSystemIOPortPrev;

					DEL_MP_OUT.setPath(srcPortChilds);
					DEL_MP_IN.setPath(iProdSystemIOPortNext);

				}
				else
				{
					// they are both instances, they must be both instance
					if(null == iSystemInstNext || null == iSystemInstPrev)
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"Wrong parameters");

					System.out.println(
							"[VPLMProductionSystemAuthoring::createProductFlow]--> Case Brother->Brother");

					if (!PLMDictionaryServices.isSpecializationOf(this.getContext(), iSystemInstPrev,
							"DELLmiProductionSystemAbstract") || !PLMDictionaryServices.isSpecializationOf(this.getContext(), iSystemInstNext,
									"DELLmiProductionSystemAbstract"))
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"Instances parameters are not Prod system instances");

					// Siblings must share one owner reference, compared without case. The
					// connection is then created under that shared owner.
					if(!iSystemInstPrev.getOwnerPLMIdentifier().equalsIgnoreCase(iSystemInstNext.getOwnerPLMIdentifier()))
					{
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"Instances are not brothers");
					}

					// Sibling flows always run from an OUT port (2) to an IN port (1).
					if(Integer.parseInt(iProdSystemIOPortPrev.getAttributes().get("V_PathDirection").toString())
							!= 2)
					{
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"iProdSystemIOPortPrev is not an OUT Port");
					}
					if(Integer.parseInt(iProdSystemIOPortNext.getAttributes().get("V_PathDirection").toString())
							!= 1)
					{
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
								"iProdSystemIOPortNext is not an IN Port");
					}

					// The owner is opened from the previous instance's owner; the next instance
					// shares it, as checked above.
					ownerRef = (PLMxReferenceEntity) openEntity(iSystemInstPrev.getOwnerPLMIdentifier());

					PLMxEntityDef[] dstPortChilds = new PLMxEntityDef[2];
					dstPortChilds[0] = iSystemInstPrev;
					dstPortChilds[1] = iProdSystemIOPortPrev;

					PLMxEntityDef[] srcPortChilds = new PLMxEntityDef[2];
					srcPortChilds[0] = iSystemInstNext;
					srcPortChilds[1] = iProdSystemIOPortNext;

					// In the sibling case DEL_MP_OUT gets the previous instance and its OUT port,
					// and DEL_MP_IN gets the next instance and its IN port. Here the array named
					// dstPortChilds holds the source side and srcPortChilds holds the target side.
					DEL_MP_OUT.setPath(dstPortChilds);
					DEL_MP_IN.setPath(srcPortChilds);
				}

			// A null owner from openEntity is refused here before any template is made.
			if (null == ownerRef)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]", "ownerRefEntity is null");
			}

			// DELLmiMaterialPathCnxCust is the type getAllMaterialPathCnxPointingAProdSystemPort
			// queries, so flows created here are the ones the deleteProducFlow methods find.
			materialPathCapTemplate = createConnectionTemplate("DELLmiMaterialPathCnxCust", ownerRef);

			if (null == materialPathCapTemplate)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]", "CreateConnectionTemplate_Error");
			}

			materialPathCapTemplate.addRelation(DEL_MP_IN);
			materialPathCapTemplate.addRelation(DEL_MP_OUT);

			connection = createPLMConnectionEntity(materialPathCapTemplate, ownerRef.getPLMIdentifier());

			if(null == connection)
			{
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]",
						"CreateConnectionEntity_Error");
			}

			System.out.println(
					"[VPLMProductionSystemAuthoring::createProductFlow]--> succeeded");

		}catch(Exception e){
			// Every failure in the try block, including the modeler exceptions thrown by the
			// checks above, reaches callers as one "Failed" exception with no cause attached.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createProductFlow]", "Failed");

		}

		return connection;

	}

	/**
	 * This method queries on database and returns list of all Material path connection pointing on a specific port
	 * @param iSystemIOPort
	 * @return ArrayList<PLMxConnectionEntity>
	 * @throws PLMxModelerException
	 */
	protected ArrayList<PLMxConnectionEntity> getAllMaterialPathCnxPointingAProdSystemPort(PLMxPortEntity iSystemIOPort) throws PLMxModelerException
	{
		// The query select uses this modeler's package name with the material path connection
		// type, so results are read as DELLmiMaterialPathCnxCust connections.
		PLMQuerySelect selectConstraint = new PLMQuerySelect("DELLmiProductionMaterialPathCnx1", this.getModelerPackageName(),
				"PLMConnection");
		// Only PLMID and V_Owner are requested. The connections are loaded in full later through
		// the PLMQL search.
		selectConstraint.setVPMType("DELLmiMaterialPathCnxCust");
		selectConstraint.addAttribute("PLMID");
		selectConstraint.addAttribute("V_Owner");

		PLMQuerySelect[] querySelect = {selectConstraint};

		int nbRelation = 2 ;
		// The navigation takes two relation steps: the first from the port type to the material
		// path connection type, the second through the DEL_MaterialPathOUT role.
		PLMxNavigateRelation[] parentRelations = new PLMxNavigateRelation[nbRelation];

		//First node of navigate
		parentRelations[0] = new PLMxNavigateRelation(0,
				"DELLmiProductionSystemIOPort/DELLmiProdSystemIOPort",
				"DELLmiProductionMaterialPathCnx1/DELLmiMaterialPathCnxCust",
				10);

		//Second node of route
		parentRelations[1] = new PLMxNavigateRelation(20,
				"Reference","DEL_MaterialPathOUT");

		ArrayList<PLMxConnectionEntity> list = new ArrayList<PLMxConnectionEntity>();
		ArrayList<PLMxReferenceEntity> ownerList = new ArrayList<PLMxReferenceEntity>();

		// The navigation starts at the port and walks to material path connections. The root's
		// children are the candidate connections.
		PLMxJExpandSet expandSet = this.navigate(iSystemIOPort.getPLMIdentifier(), querySelect,
				parentRelations, 1);

		// A null expand set or a root without children gives an empty list. A null root is treated
		// as an error.
		if(null == expandSet)
			return list;

		PLMJExpandNodeIF rootNode = expandSet.getRoot();
		if(null == rootNode)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"Unexpected error");

		Enumeration connections = rootNode.getChildren();

		if(null == connections || !connections.hasMoreElements())
			return list;

		// The ids found are joined with commas and reloaded as entities through one PLMQL search.
		// Example: ids A and B give "... WHERE T0.PLMID IN [A,B];". Rows that do not yield an
		// entity are skipped.
		String plmIDList = null;
		while(connections.hasMoreElements()) 
		{
			IPLMxExpandNode connection = (IPLMxExpandNode) connections.nextElement();

			if(null != connection)
			{
				// Each child's instance PLMID is taken as the connection identifier. Null children
				// are skipped; if all are null, the list stays null and the call fails below.
				String cnxPLMID = connection.getInstPLMID();
				if(null != plmIDList)
					plmIDList = plmIDList + "," + cnxPLMID;
				else
					plmIDList = cnxPLMID;
			}
		}
		if(null == plmIDList)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"Unexpected error");

		String cnxQuery = "SELECT T0.PLMID FROM DELLmiProductionMaterialPathCnx1/DELLmiMaterialPathCnxCust T0 WHERE T0.PLMID IN [" + plmIDList + "];";

		PLMxJResultSet msResultSet = this.search(cnxQuery, false, 0, -1);


		if(null != msResultSet)
		{
			while(msResultSet.next()){
				// Each row is turned into an entity and cast to a connection. The query selects
				// only material path connections.
				PLMxConnectionEntity resultConnection = (PLMxConnectionEntity)msResultSet.extractEntityFromRow();

				if(null == resultConnection)
					continue;

				list.add(resultConnection);
				ownerList.add((PLMxReferenceEntity) openEntity(resultConnection.getOwner()));
			}
		}

		return list;
	}

	/**
	 * This method keeps from iCnxList the material path connections linking iSystemIOPortPrev to iSystemIOPortNext
	 * (and the given instances when they are provided)
	 * @param iCnxList
	 * @param iPrevInstance
	 * @param iSystemIOPortPrev
	 * @param iNextInstance
	 * @param iSystemIOPortNext
	 * @return list of matching connections
	 * @throws PLMxModelerException
	 */
	protected ArrayList<PLMxConnectionEntity> filterMaterialPathCnxList(ArrayList<PLMxConnectionEntity> iCnxList, PLMxRefInstanceEntity iPrevInstance, PLMxPortEntity iSystemIOPortPrev, PLMxRefInstanceEntity iNextInstance, PLMxPortEntity iSystemIOPortNext) throws PLMxModelerException
	{
		// The two instances are given together or left out together. With both null, connections
		// match on the two ports alone and several may be kept. With both given, each path's first
		// element must also match its instance, and scanning stops at the first hit.
		if(iPrevInstance == null && iNextInstance != null || iPrevInstance != null && iNextInstance == null)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]",
					"iPrevInstance & iNextInstance. One of them is null when the other one is not");
		// An empty candidate list is an error too, so deleting a flow from a port with no material
		// path connections throws here.
		if(null == iCnxList || iCnxList.isEmpty())
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]",
					"iCnxList is null or empty");

		ArrayList<PLMxConnectionEntity> filteredList = new ArrayList<PLMxConnectionEntity>();

		boolean hasCnx = false;
		// Only an instance-qualified match sets hasCnx and ends the loop. So the instance case
		// returns at most one connection, while the port-only case collects every connection that
		// matches.
		for(int k=0; k<iCnxList.size() && hasCnx == false; k++)
		{
			// Relations are read again from each candidate's PLMID, one call per connection.
			PLMxSemanticRelation[] SRs = super.getSRsFromEntity(iCnxList.get(k).getPLMIdentifier());
			if(null == SRs)
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]",
						"Current cnx has no SR");

			// A material path connection must carry exactly two semantic relations, one OUT and
			// one IN, stored in either order. Both orders are handled below. Any other count
			// aborts the whole filter.
			if(SRs.length != 2)
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]",
						"Current cnx has not 2 SR");

			// Role names are compared without case. A connection whose first relation has neither
			// material path role falls through both branches and is skipped without error.
			if(SRs[0].getRole().equalsIgnoreCase("DEL_MaterialPathOUT")){
				System.out.println("[VPLMProductionSystemAuthoring::deleteProducFlow]--> SR DEL_MaterialPathOUT found");
				PLMxEntityDef[] outPath = SRs[0].getPath();
				// The OUT path ends at the port. For a child port it reads [instance, port], so
				// element 0 is compared with the instance. Example: path [Inst7, PortB] matches
				// iPrevInstance Inst7 and iSystemIOPortPrev PortB.
				if(outPath[outPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortPrev.getPLMIdentifier()))
				{
					if(iPrevInstance != null)
					{
						// continue moves to the next connection. A connection whose previous
						// instance does not match, or whose second relation is not IN, is skipped
						// this way.
						if(!outPath[0].getPLMIdentifier().equalsIgnoreCase(iPrevInstance.getPLMIdentifier()) || !SRs[1].getRole().equalsIgnoreCase("DEL_MaterialPathIN"))
							continue;
						System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> SR DEL_MaterialPathIN found");
						PLMxEntityDef[] inPath = SRs[1].getPath();
						// Example: OUT path [Inst7, PortB] and IN path [Inst9, PortC] match
						// iPrevInstance Inst7, iSystemIOPortPrev PortB, iNextInstance Inst9 and
						// iSystemIOPortNext PortC.
						if(inPath[inPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortNext.getPLMIdentifier()) && iNextInstance != null && inPath[0].getPLMIdentifier().equalsIgnoreCase(iNextInstance.getPLMIdentifier()))
						{
							System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> Cnx found");
							filteredList.add(iCnxList.get(k));
							hasCnx = true;
						}
					}
					else
					{// if iPrevInstance == null then the other one must also be null
						if(!(SRs[1].getRole().equalsIgnoreCase("DEL_MaterialPathIN")))
							continue;
						System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> SR DEL_MaterialPathIN found");
						PLMxEntityDef[] inPath = SRs[1].getPath();
						// Without instances, only the last element of each path counts, so a flow
						// through any instance pair between these ports is kept.
						if(inPath[inPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortNext.getPLMIdentifier()))
						{
							System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> Cnx found");
							filteredList.add(iCnxList.get(k));
						}
					}
				}
			}
			// if SR 1 is IN
			else
				if(SRs[0].getRole().equalsIgnoreCase("DEL_MaterialPathIN")){
					System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> SR DEL_MaterialPathIN found");
					// This mirrors the OUT-first branch with the roles swapped. The IN relation is
					// read first and compared with the next port and instance, then the OUT
					// relation with the previous ones.
					PLMxEntityDef[] inPath = SRs[0].getPath();
					if(inPath[inPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortNext.getPLMIdentifier()))
					{
						if(iNextInstance != null)
						{
							if(!inPath[0].getPLMIdentifier().equalsIgnoreCase(iNextInstance.getPLMIdentifier()) || !SRs[1].getRole().equalsIgnoreCase("DEL_MaterialPathOUT"))
								continue;
							System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> SR DEL_MaterialPathOUT found");
							PLMxEntityDef[] outPath = SRs[1].getPath();
							if(outPath[outPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortPrev.getPLMIdentifier()) && iPrevInstance != null && outPath[0].getPLMIdentifier().equalsIgnoreCase(iPrevInstance.getPLMIdentifier()))
							{
								System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> Cnx found");
								filteredList.add(iCnxList.get(k));
								hasCnx = true;
							}
						}
						else
						{// if iPrevInstance == null then the other one must also be null
							if(!SRs[1].getRole().equalsIgnoreCase("DEL_MaterialPathOUT"))
								continue;
							System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> SR DEL_MaterialPathOUT found");
							PLMxEntityDef[] outPath = SRs[1].getPath();
							if(outPath[outPath.length-1].getPLMIdentifier().equalsIgnoreCase(iSystemIOPortPrev.getPLMIdentifier()))
							{
								System.out.println("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]--> Cnx to delete found");
								filteredList.add(iCnxList.get(k));
							}
						}
					}
				}
		}
		// Finding no match is an error. Deleting a flow that does not exist therefore raises an
		// exception instead of doing nothing.
		if(filteredList.isEmpty())
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::filterMaterialPathCnxList]",
					"Cnx to delete not found");

		return filteredList;
	}


	/**
	 * Deletes every material path connection whose OUT path ends at the previous port and whose IN
	 * path ends at the next port, whatever instances the paths go through. If none is found, the
	 * filter throws.
	 */
	public void deleteProducFlow(PLMxPortEntity iProdSystemIOPortPrev, PLMxPortEntity iProdSystemIOPortNext)
			throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if(null == iProdSystemIOPortPrev)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iProdSystemIOPortPrev must not be null");
		}

		if(null == iProdSystemIOPortNext)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iProdSystemIOPortNext must not be null");
		}

		// 1 - Navigating DB to find Materialpathconnection which have as target the input port
		ArrayList<PLMxConnectionEntity> materialPathCnxList = this.getAllMaterialPathCnxPointingAProdSystemPort(iProdSystemIOPortPrev);

		// 2 - checking role of Instances in iPossibleCnxList
		ArrayList<PLMxConnectionEntity> cnxList = this.filterMaterialPathCnxList(materialPathCnxList, null, iProdSystemIOPortPrev, null, iProdSystemIOPortNext);

		// 3 - delete all found cnx
		for(PLMxConnectionEntity currentCnx : cnxList)
		{
			// Each match is reopened by identifier before delete, the same pattern deleteInstance
			// uses.
			PLMxConnectionEntity c = (PLMxConnectionEntity)openEntity(currentCnx.getPLMIdentifier());
			super.delete(c);
		}

		System.out.println("[VPLMProductionSystemAuthoring::deleteProducFlow]--> succeeded");
	}



	/**
	 * Both instances are required here, so only a flow between these exact occurrences is removed.
	 * The filter already stops after the first instance-qualified match.
	 */
	public void deleteProducFlow(PLMxPortEntity iProdSystemIOPortPrev, PLMxRefInstanceEntity iSystemInstPrev,
			PLMxPortEntity iProdSystemIOPortNext, PLMxRefInstanceEntity iSystemInstNext)
					throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");


		if(null == iProdSystemIOPortPrev)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iProdSystemIOPortPrev must not be null");
		}

		if(null == iProdSystemIOPortNext)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iProdSystemIOPortNext must not be null");
		}

		// 0 - checking input arguments
		if(null == iSystemInstPrev)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iPrevInstance must not be null");
		}
		if(null == iSystemInstNext)
		{
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"iNextInstance must not be null");
		}

		// 1 - Navigating DB to find Materialpathconnection connected to iProdSystemIOPortPrev
		ArrayList<PLMxConnectionEntity> nextCnxList = this.getAllMaterialPathCnxPointingAProdSystemPort(iProdSystemIOPortPrev);

		// 2 - checking role of instances in iPossibleCnxList
		ArrayList<PLMxConnectionEntity> cnxList = this.filterMaterialPathCnxList(nextCnxList, iSystemInstPrev, iProdSystemIOPortPrev, iSystemInstNext, iProdSystemIOPortNext);

		if(cnxList.size() > 1)
		{// more than 1 connection
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteProducFlow]",
					"There should be only one connection to delete");

		}

		// 3 - delete all found cnx
		for(PLMxConnectionEntity currentCnx : cnxList)
		{
			PLMxConnectionEntity c = (PLMxConnectionEntity)openEntity(currentCnx.getPLMIdentifier());
			super.delete(c);
		}

		System.out.println(
				"[VPLMProductionSystemAuthoring::deleteProducFlow]--> succeeded");
	}



	/**
	 * Links an UPR operation to an Organizational or ResourceArea resource. An operation holds at
	 * most one such location.
	 */
	public Relationship allocateOperation(PLMxReferenceEntity iOperationReference, PLMxReferenceEntity iResourceReference)
			throws PLMxModelerException {
		// check types and existing location(s)
		if (null == iOperationReference || null == iResourceReference)
			throw new PLMxModelerException("[VPLMResourceAuthoring::allocateOperation]", "null input(s)");

		// No authorization check is made here or in the other allocation and tool methods below.
		String operationPType = iOperationReference
				.getPLMType();
		// The operation must inherit from the UPR operation reference type; any other operation
		// kind is refused.
		if (!PLMDictionaryServices.inheritFromType(this.getContext(), operationPType,
				"DELLmiProductionOperationUPR/DELLmiOperationUPRReference"))
			throw new PLMxModelerException("iOperationReference", "not a DELLmiOperationUPRReference");

		String resourcePType = iResourceReference.
				getPLMType();
		if (!PLMDictionaryServices.inheritFromType(this.getContext(), resourcePType,
				"PRODUCTCFG/VPMReference"))
			throw new PLMxModelerException("iResourceReference", "not a VPMReference");

		// An operation that already has a location is refused. reAllocateOperation removes the
		// current one first.
		if (this.getLocationFromOperation(iOperationReference.getPLMIdentifier()) != null)
			throw new PLMxModelerException("iOperationReference", "has already a location");

		// The single identifier is placed in an array because the query builder takes a list of
		// identifiers.
		String[] AllowedProcessVPMResourceForQueryStr = { iResourceReference.getPLMIdentifier() };
		// The query keeps the given resource only if it is one of the listed resource types.
		// Exactly one row means the resource qualifies; zero rows fail the check.
		String toCheckRefQueryStr = super.createCustomPLMQLQueryFromPLMIDs(AllowedProcessVPMResourceForQueryStr, "T0",
				"PRODUCTCFG/VPMReference", null,
				new String[] { "DELRmiResourceModel/Organizational",
						"DELRmiResourceModel/ResourceArea" },
						null, null);
		PLMxJResultSet resultSet = this.search(toCheckRefQueryStr, false, 0, -1);
		if (resultSet.getTotalRows() != 1) {
			throw new PLMxModelerException("iResourceReference", "is not an Organizational");
		}
		// The last argument true creates the relationship. deleteOperationLocation passes false to
		// remove it.
		return this.createOrDeleteRelationship(iOperationReference, iResourceReference,
				new RelationshipType(_UPRWhereRelationshipType), true);
	}

	public Relationship reAllocateOperation(PLMxReferenceEntity iOperationReference,
			PLMxReferenceEntity iCurrentResourceReference, PLMxReferenceEntity iFinalResourceReference)
					throws PLMxModelerException {

		// The null check runs before either step, so a call with a missing argument changes
		// nothing.
		if (null == iOperationReference || null == iCurrentResourceReference || null == iFinalResourceReference) {
			throw new PLMxModelerException("[VPLMFctProcessAuthoring::reAllocateOperation]", "null input(s)");

		}
		// The delete has to run first, because allocateOperation rejects an operation that still
		// has a location. Any failure is rethrown as "failed" with no cause.
		try {
			// first delete
			this.deleteOperationLocation(iOperationReference, iCurrentResourceReference);
			// then recreate
			return this.allocateOperation(iOperationReference, iFinalResourceReference);
		} catch (PLMxModelerException exc) {
			throw new PLMxModelerException("[VPLMResourceAuthoring::allocateOperation]", "failed");
		}
	}

	public void deleteOperationLocation(PLMxReferenceEntity iOperationReference,
			PLMxReferenceEntity iResourceReference) throws PLMxModelerException {

		// Only nulls are checked here; the types, and whether a location exists, are left to
		// createOrDeleteRelationship.
		if (null == iOperationReference || null == iResourceReference) {
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteOperationLocation]", "null input(s)");
		}
		this.createOrDeleteRelationship(iOperationReference, iResourceReference,
				new RelationshipType(_UPRWhereRelationshipType), false);

	}

	/**
	 * Assigns a tool-like resource to an UPR operation. Unlike allocateOperation, it puts no limit
	 * on the number of tools.
	 */
	public Relationship assignToolsToOperation(PLMxReferenceEntity iOperationReference,
			PLMxReferenceEntity iResourceReference) throws PLMxModelerException {
		if (null == iOperationReference || null == iResourceReference) {
			throw new PLMxModelerException("[VPLMResourceAuthoring::allocateOperation]", "null input(s)");

		}
		// The operation and resource type checks are the same as in allocateOperation. Only the
		// accepted resource kinds and the relationship type differ.
		String operationPType = iOperationReference
				.getPLMType();
		if (!PLMDictionaryServices.inheritFromType(this.getContext(), operationPType,
				"DELLmiProductionOperationUPR/DELLmiOperationUPRReference"))
			throw new PLMxModelerException("iOperationReference", "not a DELLmiOperationUPRReference");

		String resourcePType = iResourceReference.
				getPLMType();
		if (!PLMDictionaryServices.inheritFromType(this.getContext(), resourcePType,
				"PRODUCTCFG/VPMReference"))
			throw new PLMxModelerException("iResourceReference", "not a VPMReference");

		String[] AllowedProcessVPMResourceForQueryStr = { iResourceReference.getPLMIdentifier() };
		// Accepted tool kinds are ToolDevice, ResourceManufacturingSetup, Storage and UserDefined.
		// The resource must come back as exactly one row.
		String toCheckRefQueryStr = super.createCustomPLMQLQueryFromPLMIDs(AllowedProcessVPMResourceForQueryStr, "T0",
				"PRODUCTCFG/VPMReference", null,
				new String[] { "DELRmiResourceModel/ToolDevice",
						"DELRmiResourceModel/ResourceManufacturingSetup",
						"DELRmiResourceModel/Storage",
						"DELRmiResourceModel/UserDefined" },
						null, null);
		PLMxJResultSet resultSet = this.search(toCheckRefQueryStr, false, 0, -1);
		if (resultSet.getTotalRows() != 1) {
			throw new PLMxModelerException("iResourceReference", "is not a tool");
		}
		// _UPRWithRelationshipType here and _UPRWhereRelationshipType in allocateOperation keep
		// tools and locations as separate relationship types.
		return this.createOrDeleteRelationship(iOperationReference, iResourceReference,
				new RelationshipType(_UPRWithRelationshipType), true);

	}

	public void deleteToolAssignedToOperation(PLMxReferenceEntity iOperationReference,
			PLMxReferenceEntity iResourceReference) throws PLMxModelerException {

		// As in deleteOperationLocation, only nulls are checked before the relationship is
		// removed.
		if (null == iOperationReference || null == iResourceReference) {
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteToolAssignedToOperation]", "null input(s)");
		}
		this.createOrDeleteRelationship(iOperationReference, iResourceReference,
				new RelationshipType(_UPRWithRelationshipType), false);

	}

	@Deprecated
	public void deleteImplementLink(PLMxReferenceEntity iSystemRef, PLMxReferenceEntity iProcessRef) throws Exception {
		// No authorization check is made here. A null iProcessRef or an empty target path fails
		// inside the try and is reported as unexpected error.
		try {
			// Every implement link of the system whose target path starts with the process
			// reference is deleted after the suppression rules pass. If several match, all of them
			// go.
			for (PLMxConnectionEntity link : getImplementLinks(iSystemRef)) {
				PLMxSemanticRelation relations[] = this.getSRsFromEntity(link.getPLMIdentifier());
				for (PLMxSemanticRelation s : relations) {
					if (!s.getRole().equalsIgnoreCase("PLM_ImplementLink_Target"))
						continue;
					PLMxEntityDef[] path = s.getPath();
					// Only the first element of the target path is compared, without case.
					if (path[0].getPLMIdentifier().equalsIgnoreCase(iProcessRef.getPLMIdentifier())) {

						IPLMTemplateContext ctx = null;
						ctx = PLMxTemplateFactory.newContext(this);
						ctx.close();

						// SystemEntityDef is the end of path
						PLMxEntityDef[] oEndOfPathStart = new PLMxEntityDef[1];
						oEndOfPathStart[0] = iSystemRef;

						// ProcessEntityDef is the end of path
						PLMxEntityDef[] oEndOfPathTarget = new PLMxEntityDef[1];
						oEndOfPathTarget[0] = iProcessRef;

						// The rule check uses the given references as its two ends, not the
						// matched link's paths.
						super.checkRelationSuppressionBusinessRules(ctx, "PLM_ImplementLink_Target",
								iSystemRef, oEndOfPathStart, oEndOfPathTarget);

						super.delete(link);



						System.out.println(
								"[VPLMProductionSystemAuthoring::deleteImplementLink]--> succeeded");
					}

				}
			}
		}

		catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteImplementLink]", "unexpected error");
		}
	}

	public void deleteImplementLink(PLMxEntityPath systemPath, PLMxEntityPath scopePath) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		// System::deleteImplementLink business rules checking
		try {
			IPLMTemplateContext ctx;
			ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			// The checks mirror createImplementLink: full paths as rule ends, and the aggregating
			// reference of systemPath as owner.
			PLMxEntityDef[] oEndOfPathStart = new PLMxEntityDef[systemPath.length()];

			oEndOfPathStart = systemPath.getFullPath(this.getContext());

			PLMxEntityDef[] oEndOfPathTarget = new PLMxEntityDef[scopePath.length()];

			oEndOfPathTarget = scopePath.getFullPath(this.getContext());

			super.checkRelationSuppressionBusinessRules(ctx, "PLM_ImplementLink_Target",
					super.getAggregatingRef(systemPath), oEndOfPathStart, oEndOfPathTarget);

			// check that no scope occurrence link remains on the instances of the system reference
			if (systemPath.length() == 1) {
				Context iContext = this.getContext();

				// With a one-element system path, the last element is the system reference itself,
				// which is then checked for the PPR system reference kind.
				PLMxEntityDef pathEndEntity = systemPath.getFullPath(iContext)[systemPath.length() - 1];
				PLMxEntityDef implementEntity = scopePath.getFullPath(iContext)[systemPath.length() - 1];

				if (new IPLMDictionaryPublicFactory().getDictionary()
						.getClass(iContext, super.getTypeWithoutPackage(pathEndEntity))
						.isKindOf(iContext, "DELLmiPPRSystemReference")) {

					PLMxReferenceEntity systR = (PLMxReferenceEntity) pathEndEntity;

					// Every instance of that reference is searched for a connection carrying
					// PLM_ImplementLink_Source with Reference5, the pair the deprecated
					// createImplementLink writes.
					PLMxRefInstanceEntity[] instances = super.getInstances(pathEndEntity.getPLMIdentifier());

					if (instances != null) {
						HashMap<String, String> relations = new HashMap<>();
						relations.put("PLM_ImplementLink_Source", "Reference5");
						for (PLMxRefInstanceEntity inst : instances) {
							PLMxConnectionEntity[] conns = this.getConnectionsWhichHaveSRContainingInstance(inst,
									relations, iContext);
							// A single connection on any one instance is enough to refuse the
							// deletion.
							if (conns.length > 0) {
								throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteImplementLink]",
										"A scope occurrence link is still existing. Please remove it before deleting this scope link.");
							}
						}
					}
				}
			}

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteImplementLink]",
					"unexpected error");
		}

		// call on ImplemenLinkModeler
		IVPLMImplementLinkAuthoring oImplementLinkAuth = (IVPLMImplementLinkAuthoring) getModeler(
				"com.lanvebex.vplm.ImplementLinkAuthoring.implementation.VPLMImplementLinkAuthoring");
		if (null == oImplementLinkAuth) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteImplementLink]",
					"IVPLMImplementLinkAuthoring could not be retrieved");
		}

		// The delegated delete runs outside the try, so its exceptions reach callers unwrapped.
		oImplementLinkAuth.deleteImplementLink(systemPath, scopePath);
	}

	public PLMxConnectionEntity createCnxOnIOFProcess(PLMxPortEntity iSystemIOPort,
			PLMxReferenceEntity iProductionFunction) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iSystemIOPort) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
					"iSystemIOPort must not be null");
		}

		if (null == iProductionFunction) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
					"iResourceRef must not be null");
		}

		// Only one link per port and production function is allowed, compared without case.
		PLMxConnectionEntity ciofPCU[] = super.getListCnxOnIOFProcess(iSystemIOPort);

		// A null list means the port has no IO function links yet, so no duplicate is possible.
		if (ciofPCU != null) {
			for (PLMxConnectionEntity pcu : ciofPCU) {
				PLMxReferenceEntity resourcePath = this.getProcessFromCnxOnIOFProcess(pcu);

				if (resourcePath.getPLMIdentifier().equalsIgnoreCase(iProductionFunction.getPLMIdentifier())) {
					System.out.println(
							"[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]--> Creation refused : Link already exists between the 2 input objects");

					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
							"Link already exists between the 2 input objects");
				}
			}
		}

		// The duplicate check and the owner lookup run before the try, so their exceptions leave
		// unchanged. Failures inside the try all become Failed.
		PLMxReferenceEntity refPLMIdentifier_Owner = (PLMxReferenceEntity) super
				.openEntity(iSystemIOPort.getOwner());

		if (refPLMIdentifier_Owner == null) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
					"Aggregating Ref of iSystemIOPort must not be null");
		}


		try {
			String DelSCPLogisticSystem = "PLMDELMIASystemDisciplines/DELSCPLogisticsSiteRef";
			String DelSCPLogisticSystemTransfert = "PLMDELMIASystemDisciplines/DELSCPLogisticsTransferSiteRef";

			String currentType = refPLMIdentifier_Owner.getPLMType();
			// The port's owner must be a logistics site or transfer site.
			if (!PLMDictionaryServices.inheritFromType(this.getContext(), currentType, DelSCPLogisticSystem)
					&& !PLMDictionaryServices.inheritFromType(this.getContext(), currentType, DelSCPLogisticSystemTransfert))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
						"iMfgSystemOrOperationRef is not a DELSCPLogisticsSiteRef or a DELSCPLogisticsTransferSiteRef");

			String resourceType = "DELFmiFunctionalModel/DELFmiFunctionReference";
			String resourcePlmType = iProductionFunction.getPLMType();
			if (!PLMDictionaryServices.inheritFromType(this.getContext(), resourcePlmType, resourceType))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
						"iResourceRef is not a Resource");

			// The template and the connection are placed on the port owner. deleteCnxOnIOFProcess
			// later requires this DELLmiProductionSystemIOCnx type.
			PLMxConnectionTemplate capableResourceTemplate = createConnectionTemplate(
					"DELLmiProductionSystemIOCnx", refPLMIdentifier_Owner);

			if (null == capableResourceTemplate) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
						"CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation DEL_PCU_InPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			DEL_PCU_InPort.setPath(iSystemIOPort);


			// The function goes in the DEL_LinkToPlugObject role and the port in
			// DEL_LinkToSystemIOPort. No business-rule check runs for this link.
			PLMxSemanticRelation DEL_PCU_ResultRefToTool = new PLMxSemanticRelation(this.getContext(),
					 		"DEL_LinkToPlugObject", "Reference");
			DEL_PCU_ResultRefToTool.setPath(iProductionFunction);

			capableResourceTemplate.addRelation(DEL_PCU_InPort);
			capableResourceTemplate.addRelation(DEL_PCU_ResultRefToTool);

			PLMxConnectionEntity connection = createPLMConnectionEntity(capableResourceTemplate,
					refPLMIdentifier_Owner.getPLMIdentifier());

			if (null == connection) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]",
						"CreateConnectionEntity_Error");
			}

			System.out.println("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]--> succeeded");
			return connection;

		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCnxOnIOFProcess]", "Failed");
		}

	}

	public void deleteCnxOnIOFProcess(PLMxConnectionEntity iCnxOnIOFProcess) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iCnxOnIOFProcess) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteTimeConstraint]",
					"iConnection must not be null");
		}

		try {

			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf resInstanceType = dico.getClass(context,
					super.getTypeWithoutPackage(iCnxOnIOFProcess));
			// Only the connection type is checked. Unlike the MBOM and product deleters, no
			// suppression rules run before deletion.
			if (!resInstanceType.isKindOf(context, "DELLmiProductionSystemIOCnx"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteCnxOnIOFProcess]",
						"iConnection is not a DELLmiTimeConstraintCnx");

			super.deleteConnection(iCnxOnIOFProcess);

		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteCnxOnIOFProcess]", "Exception");
		}

	}

	/**
	 * Passes straight to the base class without the authorization check.
	 */
	@Override
	public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> iToOrderEntityList,
			List<PLMxEntityDef> iOrderList) throws PLMxModelerException {

		return super.persistChildrenOrder(iToOrderEntityList, iOrderList);

	}

	public PLMxConnectionEntity addResponsibility(PLMxReferenceEntity iProdSysRef, PLMxEntityPath iOrganizationEntityPath)
			throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iProdSysRef)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::addResponsibility]",
					"Source Reference must not be null");

		if (null == iOrganizationEntityPath)
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::addResponsibility]",
					"Organization Entity Path must not be null");

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iProdSysRefType = dico.getClass(context,
					super.getTypeWithoutPackage(iProdSysRef));
			// Only production system reference kinds may carry a responsibility. The organization
			// path is passed on without a check in this class.
			if (!iProdSysRefType.isKindOf(context, "DELLmiProductionSystemReference"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::addResponsibility]",
						"iProdSysRef is not a DELLmiProductionSystemReference");

			return super.addResponsibility(context, iProdSysRef, iOrganizationEntityPath);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::addResponsibility]", "Exception");
		}

	}

	@Override
	public void removeResponsibility(PLMxConnectionEntity iResponsibilityCnx) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iResponsibilityCnx) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::removeResponsibility]",
					"iResponsibilityCnx must not be null");
		}

		// No kind check is made on the connection in this class.
		try {
			super.removeResponsibility(iResponsibilityCnx);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			// This catch prints no stack trace, unlike the others, and drops the cause.
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::removeResponsibility]", "Exception");
		}

	}

	@Override
	public void removeAllResponsibility(PLMxReferenceEntity iProdSysRef) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iProdSysRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::removeAllResponsibility]",
					"iProdSysRef must not be null");
		}

		try {
			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iProdSysRefType = dico.getClass(context,
					super.getTypeWithoutPackage(iProdSysRef));
			// The same kind check as in addResponsibility is made before all responsibilities are
			// removed.
			if (!iProdSysRefType.isKindOf(context, "DELLmiProductionSystemReference"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::addResponsibility]",
						"iProdSysRef is not a DELLmiProductionSystemReference");

			super.removeAllResponsibility(iProdSysRef);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::removeAllResponsibility]", "Exception");
		}
	}

	/**
	 * Accepts only PPR system and PPR operation kinds and rejects any other type. PPR systems get
	 * their main IN and OUT ports here too.
	 */
	@Override
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iPLMIGMClassItf,
			List<String> plmReserved, Hashtable iAttributes) throws PLMxModelerException {

		try {
			Context context = this.getContext();
			// Unlike the deprecated overload, this one refuses UPR system kinds. PPR operation
			// kinds are accepted but get no ports.
			if (iPLMIGMClassItf.isKindOf(context, "DELLmiPPRSystemReference")
					|| iPLMIGMClassItf.isKindOf(context, "DELLmiPPROperationReference")) {
				PLMxReferenceEntity refCreated = super.createReferenceFromType(iPLMIGMClassItf, plmReserved,
						iAttributes);
				// A null reference is treated as a failure before any port is created.
				if (null == refCreated)
					throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createReferenceFromType]",
							"reference creation failed");

				if (iPLMIGMClassItf.isKindOf(context, "DELLmiPPRSystemReference")) {
					// Create main Input and Output port
					createMainProdSystemIOPort(refCreated, "1");
					createMainProdSystemIOPort(refCreated, "2");

				}
				return refCreated;
			} else {
				String typeName = iPLMIGMClassItf.getName();
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createReferenceFromType]",
						"input type " + typeName + " is not correct");
			}

		} catch (MatrixException e1) {
			// A MatrixException from the kind checks or from creation is reported as "reference
			// creation failed".
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createReferenceFromType]",
					"reference creation failed");
		} catch (PLMxModelerException e) {
			// Modeler exceptions, including the refusal of an unsupported type, are rethrown
			// unchanged.
			throw e;
		}

	}

	/**
	 * Same rule check as createInstanceFromType, without the forbidden table. A null instance type
	 * is passed on.
	 */
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iAggregatingRef, PLMxReferenceEntity iAggregatedRef,
			List<String> plmReserved, Hashtable iAttributes) throws PLMxModelerException {

		// check aggregation rule
		if (!super.checkAggregationRule(this.getContext(), super.getTypeWithoutPackage(iAggregatingRef),
				super.getTypeWithoutPackage(iAggregatedRef), this.buildAggregationRules(),
				new Hashtable<String, List<String>>(), false))
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createInstance]",
					"Instanciation not authorized");

		// The catch only rethrows, so modeler exceptions from the base creation reach callers
		// unchanged.
		IPLMDictionaryPublicRelationClassItf instanceType = null;
		try {
			return super.createInstanceFromType(instanceType, iAggregatingRef, iAggregatedRef,
					plmReserved, iAttributes);
		} catch (PLMxModelerException e) {
			throw e;
		}

	}

	@Deprecated
	public PLMxConnectionEntity createSystemOutputProductCnx(PLMxPortEntity iSystemOutPort,
			PLMxReferenceEntity iProductRef) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iSystemOutPort) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
					"iSystemOutPort must not be null");
		}

		if (null == iProductRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
					"iProductRef must not be null");
		}

		PLMxConnectionEntity connection = null;
		try {

			PLMxReferenceEntity iOwnerRefEntity = (PLMxReferenceEntity) openEntity(iSystemOutPort.getOwner());

			if (null == iOwnerRefEntity) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
						"iOwnerRefEntity must not be null");
			}

			// check that iSystemOutPort is not already linked to iProductRef
			List<String> iSystemOutPortList = new ArrayList<>();
			// The map is requested for this one port only, by its identifier.
			iSystemOutPortList.add(iSystemOutPort.getPLMIdentifier());
			// The map's values are lists of entries whose element 0 is a list of product ids. Any
			// entry containing iProductRef means the link already exists.
			Map outProductsList = this.getOutputProductsAndCnx(iSystemOutPortList);

			for (Map.Entry e : (Set<Map.Entry>) outProductsList.entrySet()) {
				List productAndPath = (List) e.getValue();

				for (int i = 0; i < productAndPath.size(); i++) {
					List path = (List) productAndPath.get(i);
					String iProductRefStr = iProductRef.getPLMIdentifier();

					// List.contains compares with equals, so the product id must match exactly,
					// case included. Example: if the first entry of a path list holds [P1, P2] and
					// iProductRef is P2, creation is refused.
					if (((List) path.get(0)).contains(iProductRefStr)) {
						throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
								"link already exist");
					}

				}
			}

			// The duplicate check runs before the OUT direction check, so the existing links are
			// read even for a port that is then refused for not being an OUT port.
			if (Integer.parseInt(
					iSystemOutPort.getAttributes().get("V_PathDirection").toString()) != 2) {
				throw new Exception("iSystemOutPort is not an OUT Port");
			}

			String portOwner = iSystemOutPort.getOwner();
			if (!portOwner.equals(iOwnerRefEntity.getPLMIdentifier())) {
				throw new Exception("iOwnerRefEntity is not owner of iSystemOutPort");
			}

			String ownerType = "DELLmiProductionSystem/DELLmiProductionSystemReference";
			String plmType = iOwnerRefEntity.getPLMType();
			if (!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, ownerType)) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
						"iOwnerRefEntity is not a DELLmiProductionSystemReference");
			}
			String progressType1 = "PRODUCTCFG/VPMReference";
			String progressPlmType = iProductRef.getPLMType();

			if (!PLMDictionaryServices.inheritFromType(this.getContext(), progressPlmType, progressType1)) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
						"iProductRef is not a VPMReference");
			}

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			oEDefSource[0] = iOwnerRefEntity;

			PLMxEntityDef[] oEDefTarget = new PLMxEntityDef[1];
			oEDefTarget[0] = iProductRef;

			// The rule ends are the owner and the product reference, as with the MBOM link.
			super.checkRelationEstablishmentBusinessRules(ctx, "DELLinkToProduct", iOwnerRefEntity, oEDefSource, oEDefTarget);

			PLMxConnectionTemplate cnxToProductTemplate = createConnectionTemplate("DELLmiProductionSystemOutputCnxToProduct",
					iOwnerRefEntity);

			if (null == cnxToProductTemplate) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
						"CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation refToPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			refToPort.setPath(iSystemOutPort);

			PLMxSemanticRelation refToProduct = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToProduct", "Reference");
			refToProduct.setPath(iProductRef);

			cnxToProductTemplate.addRelation(refToPort);
			cnxToProductTemplate.addRelation(refToProduct);

			connection = this.createPLMConnectionEntity(cnxToProductTemplate, portOwner);

			if (null == connection) {
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
						"CreateConnectionEntity_Error");
			}

			System.out.println("[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]--> succeeded");

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createSystemOutputProductCnx]",
					"unexpected error");
		}

		return connection;
	}

	@Deprecated
	public PLMxConnectionEntity createOperationOutputProductCnx(PLMxReferenceEntity iOperationRef,
			PLMxReferenceEntity iProductRef) throws PLMxModelerException {
		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iOperationRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createOperationOutputProductCnx]",
					"iOperationRef must not be null");
		}

		if (null == iProductRef) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createOperationOutputProductCnx]",
					"iProductRef must not be null");
		}

		PLMxConnectionEntity connection = null;
		try {

			// No existing-link check is made here, unlike in the port variant above.
			String operationType = "DELLmiProductionOperation/DELLmiOperationReference";
			String plmType = iOperationRef.getPLMType();
			if (!PLMDictionaryServices.inheritFromType(this.getContext(), plmType, operationType)) {
				throw new Exception("iOperationRef is not a DELLmiOperationReference");
			}
			String progressType1 = "PRODUCTCFG/VPMReference";
			String progressPlmType = iProductRef.getPLMType();

			if (!PLMDictionaryServices.inheritFromType(this.getContext(), progressPlmType, progressType1)) {
				throw new Exception("iProductRef is not a VPMReference");
			}

			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			oEDefSource[0] = iOperationRef;

			PLMxEntityDef[] oEDefTarget = new PLMxEntityDef[1];
			oEDefTarget[0] = iProductRef;

			super.checkRelationEstablishmentBusinessRules(ctx, "DELLinkToProduct", iOperationRef, oEDefSource, oEDefTarget);

			PLMxConnectionTemplate cnxToProductTemplate = createConnectionTemplate("DELLmiProductionSystemOutputCnxToProduct",
					iOperationRef);

			if (null == cnxToProductTemplate) {
				throw new Exception("CreateConnectionTemplate_Error");
			}

			PLMxSemanticRelation refToPort = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToSystemIOPort", "Reference");
			// As in createOperationOutputMBOMCnx, the operation reference fills the port role.
			refToPort.setPath(iOperationRef);

			PLMxSemanticRelation refToProduct = new PLMxSemanticRelation(this.getContext(),
					"DEL_LinkToProduct", "Reference");
			refToProduct.setPath(iProductRef);

			cnxToProductTemplate.addRelation(refToPort);
			cnxToProductTemplate.addRelation(refToProduct);

			connection = this.createPLMConnectionEntity(cnxToProductTemplate,
					iOperationRef.getPLMIdentifier());

			if (null == connection) {
				throw new Exception("CreateConnectionEntity_Error");
			}

			System.out.println(
					"[VPLMProductionSystemAuthoring::createOperationOutputProductCnx]--> succeeded");

		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::createOperationOutputProductCnx]",
					"unexpected error");
		}

		return connection;
	}

	@Deprecated
	public void deleteOutputProductCnx(PLMxConnectionEntity iCnxToProduct) throws PLMxModelerException {

		if (!isPPRAuthoringWebcoreAuthorized())
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");

		if (null == iCnxToProduct) {
			throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteOutputProductCnx]",
					"iCnxToProduct must not be null");
		}

		try {
			IPLMTemplateContext ctx = PLMxTemplateFactory.newContext(this);
			ctx.close();

			PLMxEntityDef[] oEDefSource = new PLMxEntityDef[1];
			PLMxEntityDef[] oERDefTarget = new PLMxEntityDef[1];

			// Relations are read by role. A missing role leaves its rule end as a one-element
			// array holding null.
			PLMxSemanticRelation[] relations = this.getSRsFromEntity(iCnxToProduct.getPLMIdentifier());

			for (PLMxSemanticRelation relation : relations) {
				String role = relation.getRole();
				if (role.equals("DEL_LinkToSystemIOPort"))
					oEDefSource = relation.getPath();
				else
					if (role.equals("DEL_LinkToProduct"))
						oERDefTarget = relation.getPath();
			}

			// Suppression rules run with the port and product paths before the type check.
			super.checkRelationSuppressionBusinessRules(ctx, "DELLinkToProduct",
					(PLMxReferenceEntity) openEntity(iCnxToProduct.getOwner()), oEDefSource, oERDefTarget);

			Context context = this.getContext();
			IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf iForbiddenCnxType = dico.getClass(context,
					super.getTypeWithoutPackage(iCnxToProduct));
			// Product output connections from both creators share this type, so either kind is
			// deleted here.
			if (!iForbiddenCnxType.isKindOf(context, "DELLmiProductionSystemOutputCnxToProduct"))
				throw new PLMxModelerException("[VPLMProductionSystemAuthoring::deleteOutputProuctCnx]",
						"iConnection is not a DELLmiProductionSystemOutputCnxToProduct");

			super.deleteConnection(iCnxToProduct);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "[VPLMProductionSystemAuthoring::deleteOutputProuctCnx]",
					"unexpected error");
		}

	}

}
