/*
 * Checks, during a save or an import, that instances and the effectivity objects pointing at them
 * stay consistent, and repairs the instance's has-effectivity flag where it can. executePreProcess
 * walks the CRUD entries, keeps instances, references, effectivities and unified effectivity
 * entries, maps each entry's operation hint to CREATE, UPDATE or DELETE, and snapshots its
 * attributes. Instance and effectivity changes are grouped into nodes keyed by instance PLMID
 * inside a checker. preCheck attaches effectivities that named no instance, and the checker is
 * then parked in a ThreadLocal. executePostProcess must follow on the same thread: it runs
 * postCheck over every node, optionally runs an external validation, triggers revision updates and
 * clears the ThreadLocal.
 */
package com.lanvebex.vplm.config.services.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.plmql.cmd.CEStamp;
import com.matrixone.plmql.cmd.CRUDEntry;
import com.matrixone.plmql.cmd.CoreServices.SROptions;
import com.matrixone.plmql.cmd.CoreServices.SemanticRelation;
import com.matrixone.plmql.cmd.ErrorManager;
import com.matrixone.plmql.cmd.IConfigurationInternalBL;
import com.matrixone.plmql.cmd.MultiValueAttribute;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.cmd.PLMMatrixCoreServices;
import com.matrixone.plmql.cmd.SemanticRelationship;
import com.matrixone.plmql.cmd.SimpleAttribute;
import com.matrixone.plmql.cmd.stream.CEStampWriter;
import com.matrixone.plmql.cmd.stream.PLMDataSetSaveWriter;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.vplm.SemanticRelation.ENOVLinkIterator;
import com.matrixone.vplm.SemanticRelation.ENOVLinkList;
import com.matrixone.vplm.SemanticRelation.ENOVLinkListImpl;
import com.matrixone.vplm.SemanticRelation.ListOfSRFilterCriteria;
import com.matrixone.vplm.SemanticRelation.SR;
import com.matrixone.vplm.SemanticRelation.SRFilterCriterion;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Keeps no instance fields; everything that must cross from the pre hook to the post hook travels
 * through the static ThreadLocal, so each thread running a save sees only its own checker.
 */
public class CfgInternalBL implements IConfigurationInternalBL {
	
	/**
	 * State carries per thread from executePreProcess to executePostProcess. It is cleared at
	 * the start of pre-processing, on any exception in either hook, and in the finally of
	 * post-processing.
	 */
	private static final ThreadLocal<CfgDataIntegrityChecker> _threadDataChecker = new ThreadLocal<CfgDataIntegrityChecker>();
	
	/**
	 * Kinds of CRUD entries the pre-process keeps; any entry matching none of them is skipped
	 * before its operation is examined. UNIFIED_EFF is matched by exact type name, the others by
	 * kind-of, so subtypes also match.
	 */
	private enum ObjectType {
		REFERENCE,
		INSTANCE,
		EFFECTIVITY,
		UNIFIED_EFF
	}
	
	/**
	 * NO_OPERATION marks a side of a node that received no change. preCheck also assigns it
	 * explicitly when an orphan effectivity is attached to an instance that is absent from the
	 * update list; it still counts as "no operation" for hasInstanceOperation.
	 */
	private enum OperationType {		
		NO_OPERATION,
		CREATE,
		UPDATE,
		DELETE
	}
	
	/**
	 * Chosen once per checker from the IPMLCommandName RPE value: IMPORT when that value equals
	 * "IMPORT" ignoring case, SAVE in every other case, including null. Several branches of
	 * checkNode differ by event type.
	 */
	private enum EventType {
		SAVE,
		IMPORT
	}
	
	/**
	 * Trace channel name passed to every TraceIn, Trace and TraceOut call in this class.
	 */
	private static final String CFG_CONFIG_EXPRESSION_MODELER       = "ConfigExpressionModeler";
	private static final String LABEL_CFG_ERROR                     = "CFG_ERROR: ";
	/**
	 * Error key passed to ErrorManager for both the per-record fatal errors in postCheck and the
	 * global fatal error posted by preCheck and postCheck.
	 */
	private static final String ERR_CFG_DATA_INTEGRITY_ERROR        = "CONFIG_DATA_INTEGRITY_ERROR";
	
	/**
	 * Tested with isAKindOf, so an entry whose type derives from this one is also classified as an
	 * instance.
	 */
	private static final String MX_TYPENAME_INSTANCE                = "PLMCORE/PLMInstance";  
	private static final String MX_TYPENAME_REFERENCE               = "PLMCORE/PLMReference";  
	/**
	 * Besides classifying entries, this name is suffixed with "::V_SRs" in
	 * queryEffectivityFromInstance to form the relationship type searched from an instance.
	 */
	private static final String MX_TYPENAME_EFFECTIVITY             = "VPMCfgEffectivity/VPMCfgEffectivity";  
	
	/**
	 * SR role linking an effectivity to the instance it filters; used both to build database
	 * filters and to pick the pointed instance out of an entry's V_SRs value.
	 */
	private static final String MX_SR_ROLE_EFFECTIVITY_INSTANCE    = "CFG_FilterableObject";  
	/**
	 * SR role of the model links of an effectivity; each one found is recorded as PointedModel1,
	 * PointedModel2 and so on.
	 */
	private static final String MX_SR_ROLE_POINTED_MODEL            = "CFG_CriteriaModel";
	
	private static final String MX_ATT_TYPE                         = "type";  
	/**
	 * Plain attribute names, used with AttributeType when writing; the bracketed forms below are
	 * the selectables used when reading.
	 */
	private static final String MX_ATT_V_HAS_CONFIG_EFFECTIVITY         = "PLMInstance.V_hasConfigEffectivity";  
	private static final String MX_ATT_V_EFFECTIVITY_COMPILED_FORM      = "PLMInstance.V_EffectivityCompiledForm";
	
	/**
	 * Selectable form of the same attributes, requested in queryInstance.
	 */
	private static final String MX_V_HAS_CONFIG_EFFECTIVITY             = "attribute[PLMInstance.V_hasConfigEffectivity]";  
	private static final String MX_V_EFFECTIVITY_COMPILED_FORM_SELECTABLE   = "attribute[PLMInstance.V_EffectivityCompiledForm]";  	
	
	/**
	 * Looks up one relationship row by the PLMID's physical id and returns the first row or null.
	 * Callers use only the returned object (setHasEffectivityOnInstance writes attributes on it);
	 * the selected values are not read here.
	 */
	private RelationshipWithSelect queryInstance(Context context, PLMID instancePLMID) throws MatrixException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "queryInstance");
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instancePLMID : " + instancePLMID);
		
		RelationshipWithSelect instance = null;

		// Preparing query
		String[] instancePIDArray = {instancePLMID.getPid()};  
		// Capacity six matches the six selectables added just below.
		StringList selectList = new StringList(6);  
		selectList.add("physicalid");
		selectList.add("logicalid");
		selectList.add("majorid");
		selectList.add(MX_ATT_TYPE);  
		selectList.add(MX_V_EFFECTIVITY_COMPILED_FORM_SELECTABLE);
		selectList.add(MX_V_HAS_CONFIG_EFFECTIVITY);

		// Querying Matrix instances  
		RelationshipWithSelectList instanceList = Relationship.getSelectRelationshipData(context, instancePIDArray, selectList);
		RelationshipWithSelectItr instanceItr = new RelationshipWithSelectItr(instanceList);
		// Only the first row is consulted; an empty result leaves the instance null.
		if (instanceItr.next()) {  
			instance = (RelationshipWithSelect) instanceItr.obj();
			if("0.1.0.1".equals(instance.getName())) {
				instance = null;
			}
		}
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "found instance : " + instance);
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return instance;
	}
	
	/**
	 * Returns false when the PLMID is null or the relationship cannot be found, and true after
	 * writing. checkNode returns this result directly, so a false here fails the node while its
	 * error message stays empty. The CE stamp argument is only traced.
	 */
	private boolean setHasEffectivityOnInstance(Context context, PLMID instancePLMID, String hasEffectivityValue, String currentCEStamp) throws MatrixException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "setHasEffectivityOnInstance");
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instancePLMID       : " + instancePLMID);
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "hasEffectivityValue : " + hasEffectivityValue);
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "ceStamp             : " + currentCEStamp);

		RelationshipWithSelect instance = null;
		if(null != instancePLMID) {
			instance = queryInstance(context, instancePLMID);
		}
		if(null == instance) {
			ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
			return false;
		}

		// Updating of the attributes
		AttributeList atList = new AttributeList(2);
		atList.add(new Attribute(new AttributeType(MX_ATT_V_HAS_CONFIG_EFFECTIVITY), hasEffectivityValue));  
		// Clearing the flag to FALSE also blanks the compiled effectivity form in the same write;
		// TRUE leaves the compiled form untouched. The comparison ignores case, so "false" behaves
		// like "FALSE".
		if("FALSE".equalsIgnoreCase(hasEffectivityValue)) {
			atList.add(new Attribute(new AttributeType(MX_ATT_V_EFFECTIVITY_COMPILED_FORM), ""));  
		}
		
		// One setAttributes call writes the one or two attributes together.
		instance.setAttributes(context, atList);  
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return true;
	}

	/**
	 * Resolves the instance an existing effectivity points at: fetches the effectivity, asks for
	 * its semantic relations filtered on the CFG_FilterableObject role, and requires exactly one
	 * pointed item. Throws when the effectivity is missing or the item count is not one; returns
	 * null only when the relation service returns no map.
	 */
	private PLMID queryInstancePLMIDFromEffectivity(Context context, PLMID effectivityPLMID, SR srRoleCategoryCache) throws MatrixException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "queryInstancePLMIDFromEffectivity");
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "effectivityPLMID : " + effectivityPLMID);

		PLMID result = null;
		// Retrieving information on the effectivity
		BusinessObjectWithSelect effectivity = queryEffectivity(context, effectivityPLMID);
		if (null == effectivity) {
			throw new MatrixException("Unable to retrieve effectivity " + effectivityPLMID);
		}
			
		SROptions options =  new SROptions(srRoleCategoryCache);
		ListOfSRFilterCriteria srFilterList = new ListOfSRFilterCriteria();
		SRFilterCriterion filter = new SRFilterCriterion(srRoleCategoryCache.findRole(MX_SR_ROLE_EFFECTIVITY_INSTANCE),null);
		srFilterList.add( filter);
		@SuppressWarnings("unchecked")
		Map<String, List<ENOVLinkListImpl.SimpleItem>> mapOfEffectivityToInstances = SemanticRelation.GetSRsFromOwners(context, Arrays.asList(effectivity), null, srFilterList, options);
		// When the map is null the result stays null, which preCheck turns into an integrity
		// failure.
		if(null!=mapOfEffectivityToInstances && null != mapOfEffectivityToInstances.keySet()) {
			List<ENOVLinkListImpl.SimpleItem> listOfPointedInstance = mapOfEffectivityToInstances.get(effectivity.getObjectId());
			// Zero items and two or more items both raise; for example an effectivity carrying two
			// CFG_FilterableObject links is rejected rather than resolved to either instance.
			if(null == listOfPointedInstance || 1!=listOfPointedInstance.size()) {
				throw new MatrixException("ERROR-CFG: (Unexpected Error) Unable to retrieve effectivity " + effectivityPLMID);
			}
			
			// Retrieving the instance from the list
			PLMID instancePLMID = listOfPointedInstance.get(0).lastPLMID();
			result = instancePLMID;
		}
		
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return result;
	}

	private BusinessObjectWithSelect queryEffectivity(Context context, PLMID effectivityPLMID) throws MatrixException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "queryEffectivity");
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "effectivityPLMID : " + effectivityPLMID);

		BusinessObjectWithSelect effectivity = null;
		
		// Preparing query
		String[] effectivityPIDArray = {effectivityPLMID.getPid()};  
		StringList selectList = new StringList(4);  
		selectList.add("physicalid");  
		selectList.add("logicalid");  
		selectList.add("majorid");  
		selectList.add(MX_ATT_TYPE);  
		
		// Querying Matrix effectivities  
		BusinessObjectWithSelectList effectivityList = BusinessObject.getSelectBusinessObjectData(context, effectivityPIDArray, selectList);  
		BusinessObjectWithSelectItr effectivityItr = new BusinessObjectWithSelectItr(effectivityList);  
		if (effectivityItr.next()) {  
			effectivity = effectivityItr.obj();
			if("0.1.0.1".equals(effectivity.getName())) {
				effectivity = null;
			}
		}
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "found effectivity : " + effectivity);
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return effectivity;
	}
	
	/**
	 * Finds the effectivities whose V_SRs links end at the instance with the CFG_FilterableObject
	 * role, returning the last one iterated or null when none. Every PLMID found is appended to
	 * the optional list. When a message format is given and more than one is found, throws with
	 * the count filled in: two links give "ERROR on create effectivity: 2 effectivities found on
	 * instance <pid>".
	 */
	@SuppressWarnings("unchecked")
	private BusinessObjectWithSelect queryEffectivityFromInstance(Context context, PLMID instancePLMID, SR srRoleCategoryCache, String errorMessageDocStringFormat, List<PLMID> listOfPointingEffectivities) throws MatrixException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "queryEffectivityFromInstance");
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instancePLMID : " + instancePLMID);
		BusinessObjectWithSelect effectivity = null;
		
		// Pointing effectivities must be found
		SROptions options =  new SROptions(srRoleCategoryCache);
		// A null format means several pointing effectivities are tolerated, and the return value
		// is then simply the last one iterated.
		boolean issueErrorOnMultipleDCs = (null != errorMessageDocStringFormat);
		StringList relationshipTypeToFind = new StringList();
		relationshipTypeToFind.add(MX_TYPENAME_EFFECTIVITY+"::V_SRs");

		ListOfSRFilterCriteria srFilterList = new ListOfSRFilterCriteria();
		SRFilterCriterion filter = new SRFilterCriterion(srRoleCategoryCache.findRole(MX_SR_ROLE_EFFECTIVITY_INSTANCE),null);
		srFilterList.add( filter);
		
		// Querying relationships
		ENOVLinkList listResults = null;  
		@SuppressWarnings("rawtypes")
		Map listOfDCs = SemanticRelation.NEWGetRelationshipsEndingWithPids(context, Arrays.asList(instancePLMID.getPid()), relationshipTypeToFind, srFilterList, null, options);
		int nbRetrievedEffectivity = 0;
		if (!listOfDCs.isEmpty()) {   
			 // The result map is keyed by the queried physical id, so only the entry for this one
			 // pid is read.
			 listResults = (ENOVLinkList)listOfDCs.get(instancePLMID.getPid());
			 for( ENOVLinkIterator l = listResults.GetIterator(); l.Next(); ) {
					nbRetrievedEffectivity++;
					// Each link's owner is the effectivity business object; overwritten on every
					// pass, so the method returns the last one.
					effectivity = (BusinessObjectWithSelect)((ENOVLinkListImpl.SimpleItem) l.Current()).Owner();
					
					// build the PLMID of the output
					PLMID effectivityPLMID = PLMMatrixCoreServices.buildFromBows(context, effectivity);
					if(null != listOfPointingEffectivities) {
						listOfPointingEffectivities.add(effectivityPLMID);
					}
					
					ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "found effectivity : " + effectivityPLMID);
			}
			// Raised only after the loop, so a caller's list already holds every PLMID found when
			// the exception is thrown.
			if(issueErrorOnMultipleDCs && 1 < nbRetrievedEffectivity) {
				String errorMessage = String.format(errorMessageDocStringFormat, nbRetrievedEffectivity);
				throw new MatrixException(errorMessage);				
			}
		}     
		
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return effectivity;
	}
	
	/**
	 * An embedded class managing Data Integrity for configuration
	 *
	 */
	private class CfgDataIntegrityChecker {
		
		private EventType _eventType;
		private String _currentCEStamp;
		private SR _srRoleCategoryCache;
		/**
		 * One node per instance PLMID, holding that instance's operation together with the
		 * operation of the effectivity that points at it; lookups rely on PLMID equality.
		 */
		private Map<PLMID, CfgDataNode> _mapInstanceEffectivityNode;
		/**
		 * Effectivities registered without a pointed instance. preCheck moves the UPDATE and
		 * DELETE ones into the map; the ones left have no instance PLMID, so checkNode rejects
		 * them at its first test.
		 */
		private List<CfgDataNode> _listOrphanEffectivityNode;
		
		/**
		 * Physical ids of every instance passed to setInstanceOperation, including the
		 * NO_OPERATION ones set by preCheck; the set removes duplicates and is handed to the
		 * revision update after post-processing.
		 */
		private Set<String> _listOfInstancePID;
		/**
		 * Snapshots of classic effectivity entries keyed by physical id: "operation", "CRUD", raw
		 * attributes, V_Owner as a pid, plus PointedInstance and PointedModelN taken from V_SRs.
		 * Public because executePreProcess fills these maps directly.
		 */
		public Map<String, Map<String, Object>> mapOfLegacyEffectivitiesAttributes = new HashMap<String, Map<String, Object>>();
		/**
		 * Snapshots of instance entries keyed by physical id, with V_Owner replaced by the owner's
		 * pid.
		 */
		public Map<String, Map<String, Object>> mapOfInstancesAttributes = new HashMap<String, Map<String, Object>>();
		/**
		 * Snapshots of unified effectivity entries; these are recorded only and never registered
		 * as nodes.
		 */
		public Map<String, Map<String, Object>> mapOfEffectivitiesAttributes = new HashMap<String, Map<String, Object>>();
		/**
		 * Snapshots of reference entries; recorded only, then passed to validateEffectivities.
		 */
		public Map<String, Map<String, Object>> mapOfReferencesAttributes = new HashMap<String, Map<String, Object>>();
		
		/**
		 * An embedded class managing the elementary information to check
		 * for data consistency between an effectivity and its pointed instance
		 *
		 */
		private class CfgDataNode {
			private EventType _eventType;
			
			/**
			 * Set once per node by setInstanceOperation; a second set while a real operation is
			 * held throws.
			 */
			private OperationType _instanceOperation = OperationType.NO_OPERATION;
			private PLMID _instancePLMID = null;
			/**
			 * Raw V_hasConfigEffectivity value from the instance entry; null when the entry did
			 * not carry that attribute, which makes isInstanceConfigAttributesModified false.
			 */
			private String _instanceAttValueHasEff = null;
			private PLMID _instanceOwnerPLMID = null;
			
			private OperationType _effectivityOperation = OperationType.NO_OPERATION;
			private PLMID _effectivityPLMID = null;
			private PLMID _effectivityOwnerPLMID = null;
			
			/**
			 * Stamp handed to setHasEffectivityOnInstance, where it is only traced.
			 */
			private String _currentCEStamp;
			/**
			 * Reset at the start of each checkNode and filled on the false paths, except when a
			 * false comes straight from setHasEffectivityOnInstance.
			 */
			private String _checkErrorMessage = "";
			
			private CfgDataNode(EventType eventType, String currentCEStamp) {
				_eventType = eventType;
				_currentCEStamp = currentCEStamp;
			}
			
			/**
			 * True for CREATE, UPDATE or DELETE; false for NO_OPERATION, including one assigned
			 * explicitly by preCheck.
			 */
			private boolean hasInstanceOperation() {
				return ! isInstanceOperation(OperationType.NO_OPERATION);
			}

			private boolean hasEffectivityOperation() {
				return ! isEffectivityOperation(OperationType.NO_OPERATION);
			}
			
			private OperationType getEffectivityOperation() {
				return _effectivityOperation;
			}
			
			private boolean isEventType(EventType evtType) {
				return evtType.equals(_eventType);
			}
			
			private boolean isInstanceOperation(OperationType opType) {
				return opType.equals(_instanceOperation);
			}
			
			private boolean isEffectivityOperation(OperationType opType) {
				return opType.equals(_effectivityOperation);
			}
			
			/**
			 * True only for a CREATE or UPDATE instance whose entry supplied
			 * V_hasConfigEffectivity. A DELETE or NO_OPERATION side never counts, whatever value
			 * is stored; an UPDATE entry that omitted the attribute also gives false.
			 */
			private boolean isInstanceConfigAttributesModified() {
				if(isInstanceOperation(OperationType.CREATE) || isInstanceOperation(OperationType.UPDATE)) {
					if(null == _instanceAttValueHasEff) {
						return false;
					} else {
						return true;						
					}
				} else {
					return false;
				}
			}

			private PLMID getInstancePLMID() {
				return _instancePLMID;
			}
			
			private PLMID getEffectivityPLMID() {
				return _effectivityPLMID;
			}
			
			private PLMID getInstanceOwnerPLMID() {
				return _instanceOwnerPLMID;
			}
			
			private PLMID getEffectivityOwnerPLMID() {
				return _effectivityOwnerPLMID;
			}
			
			/**
			 * Records the instance side of the node. Rejects null inputs and a second real
			 * operation, and requires the PLMID to match one already set by an effectivity
			 * registration. Null owner or flag values never erase values already held. Any failure
			 * is rethrown with the inputs appended and the original stack kept.
			 */
			private void setInstanceOperation(OperationType operationType, PLMID instancePLMID, PLMID instanceOwnerPLMID, String instanceAttValueHasEff) throws MatrixException {
				ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "setInstanceOperation");
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "operationType          : " + operationType);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instancePLMID          : " + instancePLMID);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instanceOwnerPLMID     : " + instanceOwnerPLMID);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instanceAttValueHasEff : " + instanceAttValueHasEff);

				try {
					if(null == operationType || null == instancePLMID) {
						throw new MatrixException(LABEL_CFG_ERROR + "Input parameters must be defined");
					} else if(hasInstanceOperation()) {
						throw new MatrixException(LABEL_CFG_ERROR + "Instance operation already defined:" + this.toString());						
					} else {
						// A node created by an effectivity registration may already name its
						// instance; the two PLMIDs must then be equal.
						if(null == _instancePLMID){
							// First instance encountered
							_instancePLMID = instancePLMID;
						} else {
							if(! _instancePLMID.equals(instancePLMID)) {
								throw new MatrixException(LABEL_CFG_ERROR + "Another instance PLMID already defined:" + this.toString());													
							}
						}
						_instanceOperation = operationType;
						
						if(null != instanceOwnerPLMID) {
							_instanceOwnerPLMID = instanceOwnerPLMID;												
						}
						
						if(null != instanceAttValueHasEff) {
							_instanceAttValueHasEff = instanceAttValueHasEff;						
						}
						// Added even for the NO_OPERATION calls from preCheck, so instances
						// touched only through their effectivity still reach the revision update.
						_listOfInstancePID.add(instancePLMID.getPid());
					}
				} catch (MatrixException ex) {
					// The rewrap adds the inputs to the message; the stack trace is copied so it
					// still points at the original throw site.
					MatrixException me = new MatrixException(ex.getMessage()+"\nInput parameters:"+operationType+","+instancePLMID+","+instanceOwnerPLMID+","+instanceAttValueHasEff);
					me.setStackTrace(ex.getStackTrace());
					throw me;
				}
				
				ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
			}
			
			/**
			 * Records the effectivity side of the node. The first call is accepted; a later call
			 * is tolerated only when it is a DELETE, which is traced and not recorded, and any
			 * other later call throws. Registration order matters: CREATE then DELETE on one node
			 * passes, while DELETE then CREATE throws "Effectivity operation already defined".
			 */
			private void setEffectivityOperation(OperationType operationType, PLMID effectivityPLMID, PLMID instancePLMID, PLMID effectivityOwnerPLMID) throws MatrixException {
				ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "setEffectivityOperation");
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "operationType         : " + operationType);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "effectivityPLMID      : " + effectivityPLMID);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instancePLMID         : " + instancePLMID);
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "effectivityOwnerPLMID : " + effectivityOwnerPLMID);
				
				try {
					if(null == operationType || null == effectivityPLMID) {
						throw new MatrixException(LABEL_CFG_ERROR + "Input parameters must be defined");
					} else {
						if(! hasEffectivityOperation()) {
							if(null == _effectivityPLMID){
								// First effectivity encountered
								_effectivityPLMID = effectivityPLMID;
							} else {
								if(! _effectivityPLMID.equals(effectivityPLMID)) {
									throw new MatrixException(LABEL_CFG_ERROR + "Another effectivity PLMID already defined:" + this.toString());													
								}
							}
							_effectivityOperation = operationType;

							if(null != effectivityOwnerPLMID) {
								_effectivityOwnerPLMID = effectivityOwnerPLMID;												
							}
							
							// A given instance PLMID must match the node's instance if one is set,
							// otherwise it becomes the node's instance; a null one leaves the node
							// as it is.
							if(null != instancePLMID) {
								if(null != _instancePLMID){
									if(! _instancePLMID.equals(instancePLMID)) {
										throw new MatrixException(LABEL_CFG_ERROR + "Another instance PLMID already defined:" + this.toString());													
									}
								} else {
									// Case no instance has been defined yet
									_instancePLMID = instancePLMID;
								}
							}
						} else {
							// Reached only when an effectivity operation is already held; the
							// tolerated DELETE does not check that its PLMID matches the recorded
							// effectivity.
							if(OperationType.DELETE == operationType && hasEffectivityOperation()) {
								// Case of an effectivity deletion where the instance has been used by new effectivity
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "Case delete of effectivity " + effectivityPLMID  + " pointing an instance " + instancePLMID + " now pointed by create of new effectivity " + _effectivityPLMID);																		
							} else {
								throw new MatrixException(LABEL_CFG_ERROR + "Effectivity operation already defined:" + this.toString());													
							}
						}
					}
				} catch (MatrixException ex) {
					MatrixException me = new MatrixException(ex.getMessage()+"\nInput parameters:"+operationType+","+effectivityPLMID+","+instancePLMID+","+effectivityOwnerPLMID);
					me.setStackTrace(ex.getStackTrace());
					throw me;
				}
				
				ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
			}
			
			/**
			 * Decides whether one node is consistent, possibly writing the instance flag to make
			 * it so. Tests run in order: an instance must be known, owners must match when both
			 * are known, then the branch is picked by the effectivity operation first and the
			 * instance operation second. Returns false with _checkErrorMessage filled on
			 * rejection; exceptions from queries outside the CREATE branch propagate to postCheck.
			 */
			private boolean checkNode(Context context, SR srRoleCategoryCache) throws MatrixException {
				ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "checkNode");					
				_checkErrorMessage = "";
				
				if(null == getInstancePLMID()) {
					_checkErrorMessage = "No instance is associated to current node: " + this.toString();
					ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
					return false;
				}
				
				// Owners come from the V_Owner attribute of the instance entry and of the
				// effectivity entry; if either is missing the comparison is skipped.
				if (null != getInstanceOwnerPLMID() && null != getEffectivityOwnerPLMID()) {
					if(! getInstanceOwnerPLMID().equals(getEffectivityOwnerPLMID())) {
						_checkErrorMessage = "Instance and associated Effectivity didn't have the same owner: " + this.toString();
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return false;
					}
				}
				
				// A created effectivity must be the only one now pointing at the instance; the
				// query throws for two or more, and that message becomes the node's error.
				if(isEffectivityOperation(OperationType.CREATE)) {
					try{
						String errorMessageDocStringFormat = "ERROR on create effectivity: %d effectivities found on instance "+getInstancePLMID().getPid();
						queryEffectivityFromInstance(context, getInstancePLMID(), srRoleCategoryCache, errorMessageDocStringFormat, null);
					} catch (Exception ex) {
						_checkErrorMessage = ex.getMessage();
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return false;
					}
					// On SAVE the instance entry must have supplied the flag; TRUE is written
					// unless TRUE was supplied. A SAVE without the flag falls through to the error
					// below, because the IMPORT test fails.
					if(isEventType(EventType.SAVE) && isInstanceConfigAttributesModified()) {
						if(! "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return setHasEffectivityOnInstance(context, getInstancePLMID(), "TRUE", _currentCEStamp);
						} else {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						}
					} else if (isEventType(EventType.IMPORT) && ! isInstanceOperation(OperationType.DELETE)) {
						if(isInstanceConfigAttributesModified() && "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						} else {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return setHasEffectivityOnInstance(context, getInstancePLMID(), "TRUE", _currentCEStamp);
						}
					} else {						
						_checkErrorMessage = "Unexpected to create effectivity without creating or updating associated instance: " + this.toString();
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return false;
					}
				} else if(isEffectivityOperation(OperationType.UPDATE)) {
					if(isEventType(EventType.SAVE) && isInstanceOperation(OperationType.UPDATE)) {
						if(isInstanceConfigAttributesModified() && "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						} else {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return setHasEffectivityOnInstance(context, getInstancePLMID(), "TRUE", _currentCEStamp);
						}
					} else if (isEventType(EventType.IMPORT) && (isInstanceOperation(OperationType.UPDATE) || isInstanceOperation(OperationType.NO_OPERATION)) ) {
						if(isInstanceConfigAttributesModified() && "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						} else {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return setHasEffectivityOnInstance(context, getInstancePLMID(), "TRUE", _currentCEStamp);
						}
					} else if(isInstanceOperation(OperationType.CREATE) && "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return true;
					} else {						
						_checkErrorMessage = "Unexpected to update effectivity without updating associated instance: " + this.toString();
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return false;						
					}
				} else if(isEffectivityOperation(OperationType.DELETE)) {
					if(isInstanceOperation(OperationType.DELETE)) {
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return true;
					} else if(isInstanceOperation(OperationType.UPDATE)) {
						if(isInstanceConfigAttributesModified() && "FALSE".equalsIgnoreCase(_instanceAttValueHasEff)) {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						} else {
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return setHasEffectivityOnInstance(context, getInstancePLMID(), "FALSE", _currentCEStamp);
						}
					} else if(! hasInstanceOperation()){
						// The write result is ignored here, so this case passes even when the
						// instance row cannot be found.
						setHasEffectivityOnInstance(context, getInstancePLMID(), "FALSE", _currentCEStamp);
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return true;
					} else {						
						_checkErrorMessage = "Unexpected to delete effectivity without deleting or updating associated instance: " + this.toString();
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return false;						
					}
				} else if(isInstanceOperation(OperationType.CREATE) || isInstanceOperation(OperationType.UPDATE)) { 
					if(isInstanceConfigAttributesModified()) {
						// A newly created instance can have no effectivity recorded in this node,
						// so any supplied value other than FALSE is overwritten with FALSE without
						// querying the database.
						if(isInstanceOperation(OperationType.CREATE)) {
							if(! "FALSE".equalsIgnoreCase(_instanceAttValueHasEff)) {
								// Fixing config attributes
								ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
								return setHasEffectivityOnInstance(context, getInstancePLMID(), "FALSE", _currentCEStamp);
							} else {
								// Everything is fine
								ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
								return true;
							}
						} else {
							// Check potential effectivity definition
							if(null == queryEffectivityFromInstance(context, getInstancePLMID(), srRoleCategoryCache, null, null)) {
								if(! "FALSE".equalsIgnoreCase(_instanceAttValueHasEff)) {
									ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
									return setHasEffectivityOnInstance(context, getInstancePLMID(), "FALSE", _currentCEStamp);
								} else {
									ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
									return true;
								}
							} else {
								if(! "TRUE".equalsIgnoreCase(_instanceAttValueHasEff)) {
									ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
									return setHasEffectivityOnInstance(context, getInstancePLMID(), "TRUE", _currentCEStamp);
								} else {
									ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
									return true;
								}
							}
						}
					} else {
						// Everything is fine... Nothing to do 
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return true;
					}
				} else if(isInstanceOperation(OperationType.DELETE)){
					// A deleted instance must have no pointing effectivity; two or more make the
					// query throw out of checkNode, which postCheck catches before stopping all
					// checks.
					String errorMessageDocStringFormat = "ERROR: %d effectivities found on instance: "+getInstancePLMID().getPid()+" while deleting it";
					List<PLMID> listOfPointingEffectivities = new ArrayList<PLMID>();
					if (null == queryEffectivityFromInstance(context, getInstancePLMID(), srRoleCategoryCache, errorMessageDocStringFormat, listOfPointingEffectivities)) {
						ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
						return true;
					} else {
						// On IMPORT the pointing effectivity business objects are removed from the
						// database and the node passes; on SAVE the first one found is named in
						// the error.
						if(isEventType(EventType.IMPORT)) {
							// On import, the effectivities pointing the deleted instance are removed
							for (PLMID pointingEffPLMID : listOfPointingEffectivities) {
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "Removing effectivity: " + pointingEffPLMID.toString() + ": " + this.toString());
								BusinessObject effBo = new BusinessObject(pointingEffPLMID.getPid());
								effBo.remove(context);
							}
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return true;
						} else {
							
							_checkErrorMessage = "Deleting an instance without deleting pointing effectivity "+listOfPointingEffectivities.get(0) + ": " + this.toString();
							ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
							return false;
						}
					}
				} else {
					// Reached only when neither side holds an operation.
					_checkErrorMessage = "Processing a node with unexpected case: " + this.toString();
					ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
					return false;
				}
			}
			
			private String getCheckErrorMessage() {
				return _checkErrorMessage;
			}
			
			@Override
			public String toString() {
				return "CfgDataNode [_eventType=" + _eventType + 
						", _instanceOperation=" + _instanceOperation + ", _instancePLMID=" + _instancePLMID + ", _instanceOwnerPLMID=" + _instanceOwnerPLMID
						+ ", _instanceAttValueHasEff=" + _instanceAttValueHasEff
						+ ", _effectivityOperation=" + _effectivityOperation + ", _effectivityPLMID=" + _effectivityPLMID + ", _effectivityOwnerPLMID=" + _effectivityOwnerPLMID						
						+ ", _currentCEStamp=" + _currentCEStamp + ", _checkErrorMessage=" + _checkErrorMessage
						+ "]";
			}
		}
		
		/**
		 * Map, list and set are presized to half the update list length; for example 10 entries
		 * give an initial capacity of 5.
		 */
		private CfgDataIntegrityChecker(EventType eventType, int instanceListSize, String currentCEStamp, SR srRoleCategoryCache) {
			_eventType = eventType;
			_currentCEStamp = currentCEStamp;
			_mapInstanceEffectivityNode = new HashMap<PLMID, CfgDataNode>(instanceListSize);
			_listOrphanEffectivityNode  = new ArrayList<CfgDataNode>(instanceListSize);
			_listOfInstancePID = new HashSet<String>(instanceListSize);
			_srRoleCategoryCache = srRoleCategoryCache;
		}
		
		/**
		 * Gets or creates the node keyed by this instance PLMID, so an effectivity registered
		 * earlier for the same instance shares the node.
		 */
		private void registerInstanceOperation(OperationType opType, PLMID instancePLMID, PLMID instanceOwnerPLMID, String attValueHasEff) throws MatrixException {
			ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "registerInstanceOperation");
			
			if(null == opType || null == instancePLMID) {
				throw new MatrixException(LABEL_CFG_ERROR + "Input parameters must be defined");
			}
			CfgDataNode instanceNode = _mapInstanceEffectivityNode.get(instancePLMID);
			if(null == instanceNode) {
				instanceNode = new CfgDataNode(_eventType, _currentCEStamp);
				_mapInstanceEffectivityNode.put(instancePLMID, instanceNode);
			}
			ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "instanceNode : " + instanceNode.toString());
			
			instanceNode.setInstanceOperation(opType, instancePLMID, instanceOwnerPLMID, attValueHasEff);
			ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		}
		
		/**
		 * An effectivity naming no instance always gets a fresh orphan node, never merged with
		 * another; one naming an instance shares that instance's node.
		 */
		private void registerEffectivityOperation(OperationType opType, PLMID effectivityPLMID, PLMID instancePLMID, PLMID effectivityOwnerPLMID) throws MatrixException {
			ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "registerEffectivityOperation");
			
			if(null == opType || null == effectivityPLMID) {
				throw new MatrixException(LABEL_CFG_ERROR + "Input parameters must be defined");
			}
			
			CfgDataNode effectivityNode = null;
			if(null == instancePLMID) {
				effectivityNode = new CfgDataNode(_eventType, _currentCEStamp);
				_listOrphanEffectivityNode.add(effectivityNode);
			} else {
				effectivityNode = _mapInstanceEffectivityNode.get(instancePLMID);
				if(null == effectivityNode) {
					effectivityNode = new CfgDataNode(_eventType, _currentCEStamp);
					_mapInstanceEffectivityNode.put(instancePLMID, effectivityNode);
				}
			}
			ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "effectivityNode : " + effectivityNode.toString());
			
			effectivityNode.setEffectivityOperation(opType, effectivityPLMID, instancePLMID, effectivityOwnerPLMID);
			ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		}
		
		/**
		 * Resolves orphan effectivities before the save writes data. UPDATE and DELETE orphans are
		 * looked up in the database: the result is merged into an existing instance node, or the
		 * orphan itself becomes the node for that instance with a NO_OPERATION instance side.
		 * Other orphans stay orphans. Any failure ends the loop and posts one global fatal error.
		 */
		private boolean preCheck(Context context, PLMDataSetSaveWriter writer, ErrorManager error) throws IOException {
			ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "preCheck");
			boolean isValid = true;
			
			// Transfer orphan effectivity which are related to existing instance to the appropriate list
			List<CfgDataNode> localListOfOrphanNode = new ArrayList<CfgDataNode>(_listOrphanEffectivityNode.size());
			localListOfOrphanNode.addAll(_listOrphanEffectivityNode);
			_listOrphanEffectivityNode.clear();

			for(CfgDataNode cfgNode : localListOfOrphanNode){
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "cfgNode : " + cfgNode.toString());
				try{
					if(cfgNode.isEffectivityOperation(OperationType.UPDATE) || cfgNode.isEffectivityOperation(OperationType.DELETE)) {
						PLMID instancePLMID = queryInstancePLMIDFromEffectivity(context, cfgNode.getEffectivityPLMID(), _srRoleCategoryCache);
						if(null == instancePLMID) {
							isValid = false;
							throw new MatrixException("Unable to retrieve pointed instance PLMID for effectivity " + cfgNode.getEffectivityPLMID());
						} else {
							if(_mapInstanceEffectivityNode.containsKey(instancePLMID)) {
								CfgDataNode instanceNode = _mapInstanceEffectivityNode.get(instancePLMID);	
								// Merging goes through setEffectivityOperation, so an instance
								// node that already holds an effectivity operation rejects the
								// orphan unless it is a DELETE.
								instanceNode.setEffectivityOperation(cfgNode.getEffectivityOperation(), cfgNode.getEffectivityPLMID(), instancePLMID, cfgNode.getEffectivityOwnerPLMID());
							} else {
								// Marking the instance side NO_OPERATION sets the node's instance
								// PLMID and records the pid for the revision update without
								// counting as an instance change.
								cfgNode.setInstanceOperation(OperationType.NO_OPERATION, instancePLMID, null, null);
								_mapInstanceEffectivityNode.put(instancePLMID, cfgNode);
							}
						}
					} else {
						_listOrphanEffectivityNode.add(cfgNode);
					}
				} catch(MatrixException ex) {
					isValid = false;
					// The first failure stops the loop; the global error is posted once below.
					ex.printStackTrace();
					break;
				}
			}
			if(! isValid) {
				error.PostFatalGlobalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, null);
			}
			
			ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
			return isValid;
		}
		
		/**
		 * Runs checkNode on every orphan and then every instance node. A failing node gets a fatal
		 * error on the instance record if it had an instance operation and on the effectivity
		 * record if it had an effectivity operation; each error is posted between opening and
		 * closing that record on the writer. A MatrixException stops both loops. Nodes that passed
		 * earlier may already have written attributes.
		 */
		private boolean postCheck(Context context, PLMDataSetSaveWriter writer, ErrorManager error) throws IOException {
			ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "postCheck");
			boolean isValid = true;
			
			try {
				// Checking orphan effectivity
				for(CfgDataNode cfgNode : _listOrphanEffectivityNode){
					ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "cfgNode : " + cfgNode.toString());
					if(! cfgNode.checkNode(context, _srRoleCategoryCache)) {
						isValid = false;
						String checkErrorMessage = cfgNode.getCheckErrorMessage();
						// Instances carrying NO_OPERATION have no record in this save, so no error
						// is attached to them.
						if(cfgNode.hasInstanceOperation()) {
							writer.openRecordUpdateForWrite(cfgNode.getInstancePLMID());
							error.PostFatalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, checkErrorMessage);
							writer.closeRecordUpdate();
						}
						if(cfgNode.hasEffectivityOperation()) {
							writer.openRecordUpdateForWrite(cfgNode.getEffectivityPLMID());
							error.PostFatalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, checkErrorMessage);
							writer.closeRecordUpdate();
						}
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, LABEL_CFG_ERROR + "Error retrieved during config data integrity check for orphan effectivity:\n" + checkErrorMessage);
					}
				}
				
				// Checking effectivity that point an instance
				for(CfgDataNode cfgNode : _mapInstanceEffectivityNode.values()){
					ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "cfgNode : " + cfgNode.toString());
					if(! cfgNode.checkNode(context, _srRoleCategoryCache)) {
						isValid = false;
						String checkErrorMessage = cfgNode.getCheckErrorMessage();
						if(cfgNode.hasInstanceOperation()) {
							writer.openRecordUpdateForWrite(cfgNode.getInstancePLMID());
							error.PostFatalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, checkErrorMessage);
							writer.closeRecordUpdate();
						}
						if(cfgNode.hasEffectivityOperation()) {
							writer.openRecordUpdateForWrite(cfgNode.getEffectivityPLMID());
							error.PostFatalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, checkErrorMessage);
							writer.closeRecordUpdate();
						}
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, LABEL_CFG_ERROR + "Error retrieved during config data integrity check:\n" + checkErrorMessage);
					}
				}
			} catch (MatrixException ex) {
				isValid = false;
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, LABEL_CFG_ERROR + "Exception during call to postCheck():\n" + this.toString());
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, ex);
			}
			if(! isValid) {
				error.PostFatalGlobalError(ERR_CFG_DATA_INTEGRITY_ERROR, "CFG_INTEGRITY_CHECKER", null, null);
			}
			
			ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
			return isValid;
		}

		/**
		 * Unless the environment variable CFG_deactivateCfgRevImpacts is defined (any value, even
		 * empty), loads an implementation class by name, creates it with its no-argument
		 * constructor and calls updateCfgRevEffAfterEffectivityModificationFromCATIA with the
		 * collected instance pids. Any exception is printed and swallowed, so post-processing
		 * carries on.
		 */
		private void checkForConfigurationRevisionImpacts(Context context) throws MatrixException{
			// Disabled when the environment variable CFG_deactivateCfgRevImpacts is set
			if(System.getenv("CFG_deactivateCfgRevImpacts") == null )
			{
				if(this._listOfInstancePID!=null)
				{
					ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "Now update the ConfigurationRevision effectivities of those instances, if any");
					try {
						String classPackagedImpl="com.lanvebex.plm.configrevision.impl.ConfigurationRevisionServicesImpl";
						Class<?> configRevCbField =Class.forName(classPackagedImpl);
						Object cmdInstance = configRevCbField.newInstance();
						Method invokeMethod=configRevCbField.getMethod("updateCfgRevEffAfterEffectivityModificationFromCATIA", Context.class, Set.class);
						invokeMethod.invoke(cmdInstance, context, this._listOfInstancePID);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		@Override
		public String toString() {
			return "CfgDataIntegrityChecker [_eventType=" + _eventType + ", _currentCEStamp=" + _currentCEStamp + ", _srRoleCategoryCache=" + _srRoleCategoryCache
					+ ", _mapInstanceEffectivityNode=" + _mapInstanceEffectivityNode
					+ ", _listOrphanEffectivityNode=" + _listOrphanEffectivityNode			
					+ "]";
		}
	}

	/**
	 * Pre-processing procedure
	 */
	@Override
	public boolean executePreProcess(Context context, PLMDataSetSaveWriter writer, ErrorManager error, @SuppressWarnings("rawtypes") List updateList) throws MatrixException, IOException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "executePreProcess");
		boolean isValidated = true;
		// Created lazily at the first entry that yields an operation; when no entry does, nothing
		// is checked, null is stored and true is returned.
		CfgDataIntegrityChecker _dataChecker = null;
		// Clearing first, and storing only as the last step of the try, means a call that throws
		// leaves no checker for the post hook.
		_threadDataChecker.remove();
		try {
			// Holds the operation of the last classified entry; the "propagate" test after the
			// loop depends on that single value.
			String operation = null;
			_dataChecker = null;
			@SuppressWarnings("unchecked")
			Iterator<CRUDEntry> crudEntryItr = (Iterator<CRUDEntry>) updateList.iterator();
			while(crudEntryItr.hasNext()) {
				// Retrieving info on the object change requiring data check
				CRUDEntry crudEntry = crudEntryItr.next();
				PLMID entryPLMID = crudEntry.getPLMID();
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "crudEntry : " + crudEntry.toString());
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "entryPLMID.getTypeName() : " + entryPLMID.getTypeName());
				String objectPID = entryPLMID.getPid();
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "objectPID : " + objectPID);
				ObjectType objectType = null;
				
				// First match wins, in the order instance, reference, effectivity, unified
				// effectivity.
				if((IPLMDicoServices.isAKindOf(context, entryPLMID.getTypeName(), MX_TYPENAME_INSTANCE))) {
					objectType = ObjectType.INSTANCE;
				} else if((IPLMDicoServices.isAKindOf(context, entryPLMID.getTypeName(), MX_TYPENAME_REFERENCE))) {
					objectType = ObjectType.REFERENCE;
				} else if((IPLMDicoServices.isAKindOf(context, entryPLMID.getTypeName(), MX_TYPENAME_EFFECTIVITY))) {
					objectType = ObjectType.EFFECTIVITY;
				}else if((entryPLMID.getTypeName()!=null && "RelationClass/UnifiedEffectivityInfo".equals(entryPLMID.getTypeName()) )){
					objectType = ObjectType.UNIFIED_EFF;
				} else {
					continue;
				}
				// Read before the hint is mapped, so an entry whose hint is unknown still changes
				// the last-operation value although it is otherwise ignored.
				operation = crudEntry.getOperation();
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  entryOperation : " + operation);
				OperationType crudOperationType = null;
				
				// Propagate entries use the hints create, update and delete, import entries use
				// created, updated and deleted, all ignoring case; any other operation or hint
				// leaves the type null and skips the entry.
				if("propagate".equalsIgnoreCase(operation)) {
					String vpmOperation = crudEntry.getHint();
					if("create".equalsIgnoreCase(vpmOperation)) {
						crudOperationType = OperationType.CREATE;
					} else if("update".equalsIgnoreCase(vpmOperation)) {
						crudOperationType = OperationType.UPDATE;
					} else if ("delete".equalsIgnoreCase(vpmOperation)) {
						crudOperationType = OperationType.DELETE;
					}
				} else if ("import".equalsIgnoreCase(operation)) {
					String importOperation = crudEntry.getHint();					
					if("created".equalsIgnoreCase(importOperation)) {
						crudOperationType = OperationType.CREATE;
					} else if("updated".equalsIgnoreCase(importOperation)) {
						crudOperationType = OperationType.UPDATE;
					} else if ("deleted".equalsIgnoreCase(importOperation)) {						
						crudOperationType = OperationType.DELETE;
					}					
				}
				
				if(null != crudOperationType) {
					if(null == _dataChecker) {
						String currentCEStamp = PropertyUtil.getGlobalRPEValue(context, "IPMLCommandName");
						EventType currentEventType = EventType.SAVE;
						// The RPE value only picks the event type; the stamp stored in the checker
						// comes from CEStamp below.
						if("IMPORT".equalsIgnoreCase(currentCEStamp)) {
							currentEventType = EventType.IMPORT;
						} else {
							currentEventType = EventType.SAVE;
						}
						
						CEStamp ceStamp = new CEStamp(context);
						String currentCEStampToString = CEStampWriter.toString(ceStamp);
						// One SR built from the context serves as the role cache for every query
						// of this save.
						_dataChecker = new CfgDataIntegrityChecker(currentEventType, updateList.size()/2, currentCEStampToString, new SR(context));
					}

					// Registering the instance in the checker 
					PLMID instanceOwnerPLMID = null;
					// Attribute names and values are parallel lists read by index; both flag and
					// owner are taken from here.
					if(ObjectType.INSTANCE == objectType) {
						@SuppressWarnings("unchecked")
						List<SimpleAttribute> attNames = crudEntry.getAtbNames();
						String attValueHasEff = null;
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  INSTANCE");	
						Map<String, Object> mapOfAttributes = _dataChecker.mapOfInstancesAttributes.get(objectPID);
						if(mapOfAttributes == null) {
							mapOfAttributes = new HashMap<String, Object>();
							_dataChecker.mapOfInstancesAttributes.put(objectPID, mapOfAttributes);
						}
						mapOfAttributes.put("operation", operation);
						mapOfAttributes.put("CRUD", crudEntry.getHint());
						
						if (null != attNames) {
							@SuppressWarnings("unchecked")
							List<Object> attValues = (List<Object>) crudEntry.getAtbValues();
							for (int i = 0; i < attNames.size(); i++) {
								SimpleAttribute att = attNames.get(i);
								Object value = attValues.get(i);
								String attName = att.getName(); 
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  INSTANCE attName : " + attName + "  value : " + value);
								
								mapOfAttributes.put(attName, value);
									if ("V_hasConfigEffectivity".equals(attName)) {
										// Cast as a String; this is the value checkNode compares
										// with TRUE and FALSE.
										attValueHasEff = (String) value;
									}else if ("V_Owner".equals(attName)) {
										instanceOwnerPLMID = (PLMID) value;
										// The PLMID first stored under V_Owner is replaced by its
										// pid, so the snapshot holds plain ids.
										mapOfAttributes.put(attName, instanceOwnerPLMID.getPid());
									}
							}
						}
						_dataChecker.registerInstanceOperation(crudOperationType, entryPLMID, instanceOwnerPLMID, attValueHasEff);
					} else if(ObjectType.EFFECTIVITY == objectType) {
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  EFFECTIVITY");
						PLMID instancePLMID = null;
						@SuppressWarnings("unchecked")
						List<SimpleAttribute> attrs = crudEntry.getAtbNames();
						
						Map<String, Object> mapOfAttributes = _dataChecker.mapOfLegacyEffectivitiesAttributes.get(objectPID);
						if(mapOfAttributes == null) {
							mapOfAttributes = new HashMap<String, Object>();
							_dataChecker.mapOfLegacyEffectivitiesAttributes.put(objectPID, mapOfAttributes);
						}
						 mapOfAttributes.put("operation", operation);
						 mapOfAttributes.put("CRUD", crudEntry.getHint());
						
						if (null != attrs){
							@SuppressWarnings("unchecked")
							List<Object> attValues = (List<Object>) crudEntry.getAtbValues();
							// Numbering of PointedModel keys starts at 1; two model links give
							// PointedModel1 and PointedModel2.
							int counter = 1;
							for (int i = 0; i < attrs.size(); i++) {
								SimpleAttribute att = attrs.get(i);
								Object value = attValues.get(i);
								String attName = att.getName(); 
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  EFFECTIVITY attName : " + attName + "  value : " + value);
								if ("V_Owner".equals(attName)) {
									// Reuses the outer owner variable; here it holds the
									// effectivity's owner and is passed as such to
									// registerEffectivityOperation.
									instanceOwnerPLMID = (PLMID) value;
									mapOfAttributes.put(attName, instanceOwnerPLMID.getPid());
								} else if ("V_SRs".equals(attName)) {
									@SuppressWarnings("rawtypes")
									MultiValueAttribute multiValue = (MultiValueAttribute) value;
									for (@SuppressWarnings("rawtypes") Iterator ite = multiValue.iterator(); ite.hasNext();) {
										Object val = ite.next();
										if (val != null){
											Object _val = null;
											// A nested multi-value is opened one level deeper; its
											// elements are handled like direct ones.
											if (val instanceof MultiValueAttribute){
												@SuppressWarnings("rawtypes")
												Iterator ite_2 = ((MultiValueAttribute) val).iterator();
												for (; ite_2.hasNext();) {
													_val = ite_2.next();
													if (_val instanceof SemanticRelationship) {
														SemanticRelationship vpmSR = (SemanticRelationship) _val;
														// When several links carry this role the last one
														// wins both the PointedInstance key and the
														// registered instance.
														if (MX_SR_ROLE_EFFECTIVITY_INSTANCE.equalsIgnoreCase(vpmSR.role)) {
															instancePLMID = vpmSR.GetPathDesc().lastPLMID();
															mapOfAttributes.put("PointedInstance", instancePLMID.getPid());
														} else if (MX_SR_ROLE_POINTED_MODEL.equalsIgnoreCase(vpmSR.role)){
															PLMID modelPLMID = vpmSR.GetPathDesc().lastPLMID();
															mapOfAttributes.put("PointedModel"+counter, modelPLMID.getPid());
															counter++;
														}
													}
												}
											} else {
												if (val instanceof SemanticRelationship) {
													SemanticRelationship vpmSR = (SemanticRelationship) val;
													if (MX_SR_ROLE_EFFECTIVITY_INSTANCE.equalsIgnoreCase(vpmSR.role)) {
														instancePLMID = vpmSR.GetPathDesc().lastPLMID();
														mapOfAttributes.put("PointedInstance", instancePLMID.getPid());
													} else if (MX_SR_ROLE_POINTED_MODEL.equalsIgnoreCase(vpmSR.role)){
														PLMID modelPLMID = vpmSR.GetPathDesc().lastPLMID();
														mapOfAttributes.put("PointedModel"+counter, modelPLMID.getPid());
														counter++;
													}
												}
											}
										}
									}
								}else {
									// V_Owner and V_SRs are stored only in their derived forms;
									// all other attributes are stored raw.
									mapOfAttributes.put(attName, value);
								}
						
							}
						}
						// A null instancePLMID here makes registerEffectivityOperation create an
						// orphan node.
						_dataChecker.registerEffectivityOperation(crudOperationType, entryPLMID, instancePLMID, instanceOwnerPLMID);
					}else if (ObjectType.UNIFIED_EFF == objectType) {
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  UNIFIED_EFF");
						@SuppressWarnings("unchecked")
						List<SimpleAttribute> attNames = crudEntry.getAtbNames();
						Map<String, Object> mapOfAttributes = _dataChecker.mapOfEffectivitiesAttributes.get(objectPID);
						if(mapOfAttributes == null) {
							mapOfAttributes = new HashMap<String, Object>();
							_dataChecker.mapOfEffectivitiesAttributes.put(objectPID, mapOfAttributes);
						}
						mapOfAttributes.put("operation", operation);
						mapOfAttributes.put("CRUD", crudEntry.getHint());
						
						if (null != attNames) {
							@SuppressWarnings("unchecked")
							List<Object> attValues = (List<Object>) crudEntry.getAtbValues();
							for (int i = 0; i < attNames.size(); i++) {
								SimpleAttribute att = attNames.get(i);
								Object value = attValues.get(i);
								String attName = att.getName(); 
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  UNIFIED_EFF attName : " + attName + "  value : " + value);
								mapOfAttributes.put(attName, value);
							}
						}
					}else if (ObjectType.REFERENCE == objectType) {
						ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  REFERENCE");	
						@SuppressWarnings("unchecked")
						List<SimpleAttribute> attNames = crudEntry.getAtbNames();
						Map<String, Object> mapOfAttributes = _dataChecker.mapOfReferencesAttributes.get(objectPID);
						if(mapOfAttributes == null) {
							mapOfAttributes = new HashMap<String, Object>();
							_dataChecker.mapOfReferencesAttributes.put(objectPID, mapOfAttributes);
						}
						mapOfAttributes.put("operation", operation);
						mapOfAttributes.put("CRUD", crudEntry.getHint());
						
						if (null != attNames) {
							@SuppressWarnings("unchecked")
							List<Object> attValues = (List<Object>) crudEntry.getAtbValues();
							for (int i = 0; i < attNames.size(); i++) {
								SimpleAttribute att = attNames.get(i);
								Object value = attValues.get(i);
								String attName = att.getName(); 
								ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "  REFERENCE attName : " + attName + "  value : " + value);
								mapOfAttributes.put(attName, value);
							}
						}
					}
				}
			}
			
			// preCheck runs whenever a checker exists; the external validation additionally needs
			// a last operation of "propagate", a passing preCheck and at least one instance
			// snapshot.
			if(null != _dataChecker) {
				isValidated = _dataChecker.preCheck(context, writer, error);
				if("propagate".equalsIgnoreCase(operation) && isValidated) {
					if (_dataChecker.mapOfInstancesAttributes.size() > 0) {
						isValidated = validateEffectivities(context, true, _dataChecker.mapOfReferencesAttributes,
								_dataChecker.mapOfInstancesAttributes, _dataChecker.mapOfLegacyEffectivitiesAttributes);
					}
				}
			}
			// Stored even when validation failed, so the post hook still runs postCheck for this
			// save.
			_threadDataChecker.set(_dataChecker);
		}
		catch (Exception ex) {
			isValidated = false;
			_dataChecker = null;
			
			ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "exception : " + ex);
			MatrixException me = new MatrixException(ex);
			me.setStackTrace(ex.getStackTrace());
			throw me;
		}
		ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "isValidated : " + isValidated);
		
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return isValidated;
	}
	
	/**
	 * 
	 * @param context
	 * @param V5SavePhase flag to know 
	 * if true : the operation occurs in the pre save phase, otherwise on the post save phase.
	 * @param mapOfReferencesAttributes
	 * @param mapOfInstancesAttributes
	 * @param mapOfLegacyEffectivitiesAttributes
	 * @return
	 * @throws Exception
	 */
	private boolean validateEffectivities(Context context, boolean V5SavePhase, Map<String, Map<String, Object>> mapOfReferencesAttributes, Map<String, Map<String, Object>> mapOfInstancesAttributes,
			Map<String, Map<String, Object>> mapOfLegacyEffectivitiesAttributes)
			throws Exception {
		// Runs only when the CFG_ENABLE_IMMUTABILITY_CHECKS_CATIA flag is enabled; otherwise
		// returns true. Loads a class by name, creates it and calls its validateEffectivities with
		// the context, the phase flag and the three snapshot maps. A null or non-Boolean result
		// leaves true; exceptions propagate to the calling hook.
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "validateEffectivities");
		boolean isValid = true;
		// The validation is enabled by a config flag
		IConfigFlagManager flagMgr = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ENABLE_IMMUTABILITY_CHECKS_CATIA);
		boolean isImmutabilityCheck = flagMgr.isParameterEnabled(context);
		// Validation is taking place
		if (isImmutabilityCheck) {
			String classNameProcessing="com.lanvebex.plm.config.filterable.list.ConfigNavSaveChecksFromCATIA";
			Class<?> ConfigNavSaveChecksFromCATIAField =Class.forName(classNameProcessing);
			Object cmdInstance = ConfigNavSaveChecksFromCATIAField.newInstance();
			Method invokeMethod=ConfigNavSaveChecksFromCATIAField.getMethod("validateEffectivities", Context.class,Boolean.class ,Map.class, Map.class, Map.class);
			// The phase is boxed because the method is looked up with a Boolean parameter type,
			// not boolean.
			Object isValidObject = invokeMethod.invoke(cmdInstance,context, new Boolean(V5SavePhase), mapOfReferencesAttributes, mapOfInstancesAttributes, mapOfLegacyEffectivitiesAttributes);
			if(isValidObject!=null && isValidObject instanceof Boolean)
			{
				isValid=(Boolean)isValidObject;
				ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "reading the output : " +isValid );
			}
		}
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return isValid;
	}
	
	@SuppressWarnings("unused")
	private void validateUnifiedEffectivities(Context context, Map<String, Map<String, Object>> mapOfEffectivitiesAttributes, Map<String, Map<String, Object>> mapOfInstancesAttributes) throws Exception {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "validateUnifiedEffectivities");
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
	}
	
	/**
	 * Post-processing procedure
	 */
	@Override
	public boolean executePostProcess(Context context, PLMDataSetSaveWriter writer, ErrorManager error, @SuppressWarnings("rawtypes") List updateList) throws MatrixException, IOException {
		ConfigTrace.TraceIn(CFG_CONFIG_EXPRESSION_MODELER, "executePostProcess");
		boolean isValidated = true;
		// Null when the pre hook found no relevant entry or threw; the post hook then checks
		// nothing and returns true.
		CfgDataIntegrityChecker _dataChecker = _threadDataChecker.get();
		try {
			if(null != _dataChecker) {
				// Unlike the pre hook, the last operation here is read from every entry,
				// classified or not.
				String operation = null;
				@SuppressWarnings("unchecked")
				Iterator<CRUDEntry> crudEntryItr = (Iterator<CRUDEntry>) updateList.iterator();
				while(crudEntryItr.hasNext()) {
					// Retrieving info on the object change requiring data check
					CRUDEntry crudEntry = crudEntryItr.next();
					operation = crudEntry.getOperation();
					ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "entryOperation : " + operation);
				}
				
				// postCheck may already have written instance flags and posted record errors
				// before it returns.
				isValidated = _dataChecker.postCheck(context, writer, error);
				if ("propagate".equalsIgnoreCase(operation) && isValidated)
				 {
					if (_dataChecker.mapOfInstancesAttributes.size() > 0) {
						// false selects the post-save phase of the external validation.
						isValidated = validateEffectivities(context, false, _dataChecker.mapOfReferencesAttributes,
								_dataChecker.mapOfInstancesAttributes, _dataChecker.mapOfLegacyEffectivitiesAttributes);
					}
				}
				// Runs whatever the validation result was.
				_dataChecker.checkForConfigurationRevisionImpacts(context);
			}
		}
		catch (Exception ex) {
			isValidated = false;
			_dataChecker = null;
			
			ConfigTrace.Trace(CFG_CONFIG_EXPRESSION_MODELER, "exception : " + ex);
			MatrixException me = new MatrixException(ex);
			me.setStackTrace(ex.getStackTrace());
			throw me;
		} finally {
			_dataChecker = null;
			_threadDataChecker.remove();
		}
		
		ConfigTrace.TraceOut(CFG_CONFIG_EXPRESSION_MODELER);
		return isValidated;
	}
}
