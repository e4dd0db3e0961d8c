/*
 * Creates and deletes implement links. An implement link is a connection entity that ties an
 * implementing object path (the source) to an implemented object path (the target). The class
 * builds on the navigation class it extends. createImplementLink checks the requested connection
 * type in the PLM dictionary and then runs checkImplementLinkAvailability, which covers the
 * pattern table, duplicate links, reverse links, path integrity and the scope link. It then builds
 * a connection template on the aggregating reference, adds source and target semantic relations
 * and creates the entity. The deleteImplementLink overloads refuse to remove a scope link while
 * occurrence links under it remain, and return those links instead.
 */
package com.lanvebex.vplm.ImplementLinkAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.implementLinkAuthoring.interfaces.IVPLMImplementLinkAuthoring;
import com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The navigation queries used below (openEntity, getInstances, getImplemented,
 * getComponentsAndConnections, queryConnectionsAndGetOtherObjects, getConnections, delete) come
 * from VPLMImplementLinkNav or its ancestors.
 */
public class VPLMImplementLinkAuthoring extends VPLMImplementLinkNav implements IVPLMImplementLinkAuthoring {

	/**
	 * Both name methods return the same literal, so this modeler reports an identical package name
	 * and modeler name.
	 */
	public String getModelerPackageName() {
		return "VPLMImplementLinkAuthoring";
	}

	public String getModelerName() {
		return "VPLMImplementLinkAuthoring";
	}

	/**
	 * Checks if PLMxEntity is a Reference that points on a PLMCoreReference object
	 * 
	 * @param iPLMxEntity
	 * @return boolean
	 */
	protected boolean isEntityDefARef(PLMxEntityDef iPLMxEntity) {
		// Starts false, so a null entity or any dictionary failure reads as "not a reference".
		boolean bReturn = false;
		if (null != iPLMxEntity) {
			try {
				// A new dictionary factory is created on every call; nothing is cached between
				// calls.
				IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
				IPLMDictionaryPublicItf dicoItf = fact.getDictionary();
				String plmType = iPLMxEntity.getPLMType();
				// Only the part after the first '/' is looked up. For example "Pkg/Type" becomes
				// "Type", and a string with no '/' is kept whole because indexOf returns -1.
				int iSymbPos = plmType.indexOf('/');
				if (iSymbPos >= 0) {
					plmType = plmType.substring(iSymbPos + 1);
				}
				// Entities are tested as dictionary classes here, whereas isEntityDefAnInst tests
				// them as relation classes. A type that is not a class gives null and leaves the
				// result false.
				IPLMDictionaryPublicClassItf classItf = dicoItf.getClass(getContext(), plmType);
				if (null != classItf) {
					bReturn = classItf.isKindOf(getContext(), "PLMCoreReference");
				}
			} catch (PLMxModelerException e) {
				// Both exception kinds are printed and swallowed rather than propagated. Callers
				// such as getAggregatingRef and deleteImplementLink therefore see false instead of
				// an error.
				e.printStackTrace();
			} catch (MatrixException e) {
				// let false as the function is not a reference
				e.printStackTrace();
			}
		}
		return bReturn;
	}

	/**
	 * Checks if PLMEntityDef is an Instance of PLMCoreInstance Object
	 * 
	 * @param iPLMxEntity
	 * @return boolean
	 */
	protected boolean isEntityDefAnInst(PLMxEntityDef iPLMxEntity) {
		// Mirrors isEntityDefARef, but instances are recognised through the dictionary's relation
		// classes and the PLMCoreInstance kind.
		boolean bReturn = false;
		if (null != iPLMxEntity) {
			try {
				IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
				IPLMDictionaryPublicItf dicoItf = fact.getDictionary();
				String plmType = iPLMxEntity.getPLMType();
				int iSymbPos = plmType.indexOf('/');
				if (iSymbPos >= 0) {
					plmType = plmType.substring(iSymbPos + 1);
				}
				// A type with no relation class in the dictionary returns null here, so ordinary
				// classes and references yield false.
				IPLMDictionaryPublicRelationClassItf retClass = dicoItf.getRelationClass(getContext(), plmType);
				if (null != retClass) {
					bReturn = retClass.isKindOf(getContext(), "PLMCoreInstance");
				}
			} catch (PLMxModelerException e) {
				// Failures are printed and swallowed, so the caller receives false and cannot tell
				// an error from a genuine non-instance.
				e.printStackTrace();
			} catch (MatrixException e) {
				// let false as the entity is not an instance
				e.printStackTrace();
			}
		}
		return bReturn;
	}

	/**
	 * Checks if PLMxEntity is a PLMConnection
	 * 
	 * @param iPLMxEntity
	 * @return boolean
	 */
	protected boolean isEntityDefAConnection(PLMxEntityDef iPLMxEntity) {
		// The full type string, package prefix included, is compared against
		// "PLMCORE/PLMConnection". Unlike the two checks above, the entity is dereferenced
		// directly, so callers must pass a non-null entity.
		if (PLMDictionaryServices.inheritFromType(iPLMxEntity.getPLMType(), "PLMCORE/PLMConnection")) {
			return true;
		}
		return false;
	}

	/**
	 * Specifies whether the Entity is a Class or not
	 * 
	 * @param iEntityID id of the Entity
	 * @return boolean
	 * @throws PLMxModelerException
	 */
	protected boolean isEntityAClass(String iEntityID) throws PLMxModelerException {
		// The check works from the identifier string alone: it converts the ID to a PLMID and
		// reads its type name.
		boolean bRet = false;

		PLMIDInterface id = PLMIDService.convertToPLMID(iEntityID);
		String typeName = id.getTypeName();

		// Only type names that begin with "Class" reach the dictionary; any other prefix returns
		// false without a lookup.
		if (typeName.startsWith("Class")) {
			int iSymbPos = typeName.indexOf('/');
			if (iSymbPos >= 0) {
				// For example "Class/X" becomes "X" before the class lookup.
				typeName = typeName.substring(iSymbPos + 1);
			}
			IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dicoItf = fact.getDictionary();
			try {
				IPLMDictionaryPublicClassItf classItf = dicoItf.getClass(getContext(), typeName);
				if (null != classItf) {
					// The answer is the dictionary's isIPLMDictionaryClass flag, not a kind-of
					// test.
					bRet = classItf.isIPLMDictionaryClass();
				}
			} catch (MatrixException e) {
				// Unlike the entity-based checks, a dictionary failure here is rethrown as a
				// modeler exception.
				throw new PLMxModelerException("VPLMImplementLinkAuthoring:isEntityAClass", e.getMessage());
			}
		}
		return bRet;
	}

	/**
	 * Specifies whether the Entity is a Relation Class or not
	 * 
	 * @param iEntityID id of the Entity
	 * @return boolean
	 * @throws PLMxModelerException
	 */
	protected boolean isEntityARelationClass(String iEntityID) throws PLMxModelerException {
		// Works like isEntityAClass, but a relation class only has to exist in the dictionary to
		// count; no further flag is read.
		boolean bRet = false;

		PLMIDInterface id = PLMIDService.convertToPLMID(iEntityID);
		String typeName = id.getTypeName();

		// "RelationClass" does not start with "Class", so a given identifier passes at most one of
		// the two prefix tests.
		if (typeName.startsWith("RelationClass")) {
			int iSymbPos = typeName.indexOf('/');
			if (iSymbPos >= 0) {
				typeName = typeName.substring(iSymbPos + 1);
			}
			IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dicoItf = fact.getDictionary();
			try {
				IPLMDictionaryPublicRelationClassItf retClass = dicoItf.getRelationClass(getContext(), typeName);
				if (null != retClass) {
					bRet = true;
				}
			} catch (MatrixException e) {
				throw new PLMxModelerException("VPLMImplementLinkAuthoring:isEntityARelationClass", e.getMessage());
			}
		}
		return bRet;
	}

	/**
	 * Checks if the first PLMID of the given EntityPath is an IRPC Object or not
	 * 
	 * @param iPLMxEntityPath the entity path
	 * @return boolean
	 **/
	protected boolean isPathIRPC(PLMxEntityPath iPLMxEntityPath) {
		// Retrieve the PLMID of the Object :
		String strPLMID = iPLMxEntityPath.get(0);
		// Only the first PLMID of the path is inspected; the rest of the path plays no part in the
		// decision.
		System.out.println("[VPLMImplementLinkAuthoring::isPathIRPC]--> Checking PLMID : " + strPLMID);
		// Retrieve the Type of the object :
		String strType = PLMIDService.convertToPLMID(strPLMID).getTypeName();
		System.out.println("[VPLMImplementLinkAuthoring::isPathIRPC]--> Type of object is : " + strType);

		// The result is the negation of isCBPType, so any type that is not recognised as CBP
		// counts as IRPC. createImplementLink passes this flag to checkImplementLinkAvailability,
		// where it selects which integrity checks run.
		if (PLMDictionaryServices.isCBPType(strType)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Pattern definition of ImplementLinks
	 * 
	 * @return Hashtable
	 **/
	protected Hashtable<String, ArrayList<String>> buildAuthorizedPatterns() {

		// Keys are short implementing type names with no package prefix. Values list the
		// implemented kinds allowed for that key. An entry containing '-' is a "relation-class"
		// pair, used by checkImplementLinkPattern only when a scope type is given. Entries without
		// '-' are used only in the check that has no scope. A fresh table is built on every call.
		Hashtable<String, ArrayList<String>> hTable = new Hashtable<String, ArrayList<String>>();

		// Plain kinds such as "Requirement" are matched by a kind-of test on the implemented class
		// when no scope is supplied.
		ArrayList<String> aListOfRequirements = new ArrayList<String>();
		aListOfRequirements.add("Requirement");
		aListOfRequirements.add("Requirement Group");
		aListOfRequirements.add("Requirement Specification");
		aListOfRequirements.add("RFLVPMLogicalReference");
		aListOfRequirements.add("RFLPLMFunctionalReference");

		hTable.put("VPMReference", aListOfRequirements);

		// Entries here are pairs. For example, "Sub Requirement-Requirement" splits at the first
		// '-' into the relation kind "Sub Requirement" and the scope class kind "Requirement".
		// Plain entries such as "RFLVPMLogicalInstance" are skipped by the scope check.
		ArrayList<String> aListOfInst = new ArrayList<String>();
		aListOfInst.add("Specification Structure-Requirement");
		aListOfInst.add("RFLVPMLogicalInstance");
		aListOfInst.add("RFLVPMLogicalConnection");
		aListOfInst.add("Sub Requirement-Requirement");
		aListOfInst.add("RFLPLMFunctionalInstance");
		aListOfInst.add("Sub Requirement Group-Requirement Group");
		aListOfInst.add("Requirement Group Content-Requirement Specification");

		hTable.put("VPMInstance", aListOfInst);

		// A route connection may implement only an allocation connection kind.
		ArrayList<String> aListOfFlowRel = new ArrayList<String>();
		aListOfFlowRel.add("PLMLFSAllocationConnection");

		hTable.put("PLMLSRRouteConnection", aListOfFlowRel);

		ArrayList<String> aListOfFollowMyCAEScenario = new ArrayList<String>();
		aListOfFollowMyCAEScenario.add("Requirement");
		aListOfFollowMyCAEScenario.add("Requirement Specification");
		aListOfFollowMyCAEScenario.add("RFLPLMFunctionalReference");
		aListOfFollowMyCAEScenario.add("Requirement Group");
		aListOfFollowMyCAEScenario.add("Use Case");
		aListOfFollowMyCAEScenario.add("RFLVPMLogicalReference");

		hTable.put("RFLVPMLogicalReference", aListOfFollowMyCAEScenario);

		ArrayList<String> aListOfRFLVPMLogicalInstantiations = new ArrayList<String>();
		aListOfRFLVPMLogicalInstantiations.add("Specification Structure-Requirement");
		aListOfRFLVPMLogicalInstantiations.add("RFLPLMFunctionalInstance");
		aListOfRFLVPMLogicalInstantiations.add("RFLPLMFunctionalConnection");
		aListOfRFLVPMLogicalInstantiations.add("Sub Requirement-Requirement");
		aListOfRFLVPMLogicalInstantiations.add("Sub Requirement Group-Requirement Group");
		aListOfRFLVPMLogicalInstantiations.add("Requirement Group Content-Requirement Specification");
		aListOfRFLVPMLogicalInstantiations.add("Sub Use Case-Use Case");
		aListOfRFLVPMLogicalInstantiations.add("RFLVPMLogicalInstance");

		hTable.put("RFLVPMLogicalInstance", aListOfRFLVPMLogicalInstantiations);

		// This single list object is stored under both RFLVPMLogicalPort and
		// RFLVPMSystemTypeExpositionInstance, so a change through either key shows under the
		// other.
		ArrayList<String> aListOfRFLVPMLogicalInstances = new ArrayList<String>();
		aListOfRFLVPMLogicalInstances.add("RFLPLMFunctionalConnector");
		aListOfRFLVPMLogicalInstances.add("RFLPLMFlowExpositionInstance");
		aListOfRFLVPMLogicalInstances.add("RFLPLMFlowInstance");
		aListOfRFLVPMLogicalInstances.add("RFLVPMLogicalPort");
		aListOfRFLVPMLogicalInstances.add("RFLVPMSystemTypeExpositionInstance");

		hTable.put("RFLVPMLogicalPort", aListOfRFLVPMLogicalInstances);
		hTable.put("RFLVPMSystemTypeExpositionInstance", aListOfRFLVPMLogicalInstances);

		ArrayList<String> aListOfRFLVPMInstances = new ArrayList<String>();
		aListOfRFLVPMInstances.add("Requirement Specification");
		aListOfRFLVPMInstances.add("Requirement");
		aListOfRFLVPMInstances.add("RFLPLMFlowReference");
		aListOfRFLVPMInstances.add("RFLVPMSystemTypeReference");

		hTable.put("RFLVPMSystemTypeReference", aListOfRFLVPMInstances);

		ArrayList<String> aListOfRFLVPMExpositionInstances = new ArrayList<String>();
		aListOfRFLVPMExpositionInstances.add("RFLVPMServicesExpositionInstance");

		hTable.put("RFLVPMServicesExpositionInstance", aListOfRFLVPMExpositionInstances);

		// EleLogicalPin maps to the single kind RFLVPMSystemTypeInstance.
		ArrayList<String> aListOfPhysicalInstances = new ArrayList<String>();
		aListOfPhysicalInstances.add("RFLVPMSystemTypeInstance");

		hTable.put("EleLogicalPin", aListOfPhysicalInstances);

		ArrayList<String> aListOfRFLVPMSysInstances = new ArrayList<String>();
		aListOfRFLVPMSysInstances.add("Specification Structure-Requirement");
		aListOfRFLVPMSysInstances.add("Sub Requirement-Requirement");
		aListOfRFLVPMSysInstances.add("RFLPLMFlowInstance");
		aListOfRFLVPMSysInstances.add("RFLVPMLogicalPort");
		aListOfRFLVPMSysInstances.add("RFLVPMSystemTypeInstance");

		hTable.put("RFLVPMSystemTypeInstance", aListOfRFLVPMSysInstances);

		ArrayList<String> aListOfRFLPLMFunRefrencs = new ArrayList<String>();
		aListOfRFLPLMFunRefrencs.add("Requirement");
		aListOfRFLPLMFunRefrencs.add("Requirement Specification");
		aListOfRFLPLMFunRefrencs.add("Requirement Group");
		aListOfRFLPLMFunRefrencs.add("Use Case");
		aListOfRFLPLMFunRefrencs.add("RFLPLMFunctionalReference");

		hTable.put("RFLPLMFunctionalReference", aListOfRFLPLMFunRefrencs);

		ArrayList<String> aListOfRFLPLMFunInsts = new ArrayList<String>();
		aListOfRFLPLMFunInsts.add("Specification Structure-Requirement");
		aListOfRFLPLMFunInsts.add("Sub Requirement-Requirement");
		aListOfRFLPLMFunInsts.add("Sub Requirement Group-Requirement Group");
		aListOfRFLPLMFunInsts.add("Requirement Group Content-Requirement Specification");
		aListOfRFLPLMFunInsts.add("Sub Use Case-Use Case");
		aListOfRFLPLMFunInsts.add("RFLPLMFunctionalInstance");
		aListOfRFLPLMFunInsts.add("RFLPLMFunctionalConnection");

		hTable.put("RFLPLMFunctionalInstance", aListOfRFLPLMFunInsts);

		ArrayList<String> aListOfRFLPLMFlowRefrencs = new ArrayList<String>();
		aListOfRFLPLMFlowRefrencs.add("Requirement Specification");
		aListOfRFLPLMFlowRefrencs.add("Requirement");
		aListOfRFLPLMFlowRefrencs.add("RFLPLMFlowReference");

		hTable.put("RFLPLMFlowReference", aListOfRFLPLMFlowRefrencs);

		ArrayList<String> aListOfRFLPLMFlowInsts = new ArrayList<String>();
		aListOfRFLPLMFlowInsts.add("Specification Structure-Requirement");
		aListOfRFLPLMFlowInsts.add("Sub Requirement-Requirement");
		aListOfRFLPLMFlowInsts.add("RFLPLMFunctionalConnector");
		aListOfRFLPLMFlowInsts.add("RFLPLMFlowInstance");

		hTable.put("RFLPLMFlowInstance", aListOfRFLPLMFlowInsts);

		ArrayList<String> aListOfRFLPLMFlowCont = new ArrayList<String>();
		aListOfRFLPLMFlowCont.add("RFLPLMFunctionalConnector");
		aListOfRFLPLMFlowCont.add("RFLPLMFlowExpositionInstance");

		hTable.put("RFLPLMFunctionalConnector", aListOfRFLPLMFlowCont);
		hTable.put("RFLPLMFlowExpositionInstance", aListOfRFLPLMFlowCont);

		// One list object is shared by all nine DELLmi system-reference keys below.
		ArrayList<String> aListOfWorkPlanSysRef = new ArrayList<String>();
		aListOfWorkPlanSysRef.add("DELFmiFunctionReference");
		hTable.put("DELLmiWorkPlanSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiExecGeneralSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiExecTransfoSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiExecTransferSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiExecStorageSystemReference", aListOfWorkPlanSysRef);
		// The add happens after five keys were already stored, but because they hold the same list
		// object they see it too. All nine keys therefore map to the same two entries.
		aListOfWorkPlanSysRef.add("DELLmiWorkPlanSystemReference");
		hTable.put("DELLmiGeneralSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiTransformationSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiTransferSystemReference", aListOfWorkPlanSysRef);
		hTable.put("DELLmiStorageSystemReference", aListOfWorkPlanSysRef);

		// Twelve operation-instance keys share this list object.
		ArrayList<String> aListOfExecGeneralOpInst = new ArrayList<String>();
		aListOfExecGeneralOpInst.add("DELFmiFunctionReference");
		aListOfExecGeneralOpInst.add("DELFmiFunctionInstance");
		aListOfExecGeneralOpInst.add("DELFmiProcessPrerequisitePort");
		hTable.put("DELLmiExecGeneralOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecBufferOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecCurveOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecInterruptOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecLoadingOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecPunctualOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecRemoveMaterialOpInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecSinkOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecSourceOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecTransferOperationInstance", aListOfExecGeneralOpInst);
		hTable.put("DELLmiExecUnloadingOperationInstance", aListOfExecGeneralOpInst);
		// As above, appending after the first eleven puts still affects them. All twelve keys map
		// to the same four entries, DELLmiOperationPPRInstance included.
		aListOfExecGeneralOpInst.add("DELLmiOperationPPRInstance");
		hTable.put("DELLmiOperationPPRInstance", aListOfExecGeneralOpInst);

		// Unlike the shared operation list, the unloading operation instance has its own list,
		// which also allows DELLmiUnloadingOperationInstance.
		ArrayList<String> aListOfUnloadingOpInst = new ArrayList<String>();
		aListOfUnloadingOpInst.add("DELLmiUnloadingOperationInstance");
		aListOfUnloadingOpInst.add("DELFmiFunctionReference");
		aListOfUnloadingOpInst.add("DELFmiFunctionInstance");
		aListOfUnloadingOpInst.add("DELFmiProcessPrerequisitePort");
		hTable.put("DELLmiUnloadingOperationInstance", aListOfUnloadingOpInst);

		ArrayList<String> aListOfWorkplanSysInst = new ArrayList<String>();
		aListOfWorkplanSysInst.add("DELFmiFunctionInstance");
		aListOfWorkplanSysInst.add("DELLmiWorkPlanSystemInstance");
		hTable.put("DELLmiPPRSystemInstance", aListOfWorkplanSysInst);

		ArrayList<String> aListOfSimObj = new ArrayList<String>();
		aListOfSimObj.add("Use Case");
		aListOfSimObj.add("Test Case");
		hTable.put("SIMObjSimulationObject", aListOfSimObj);

		// FallibleReference, SafetyCase and FaultTreeElementInstance share this one-element list.
		ArrayList<String> aListOfFMEAContributorObj = new ArrayList<String>();
		aListOfFMEAContributorObj.add("Requirement");
		hTable.put("FallibleReference", aListOfFMEAContributorObj);

		hTable.put("SafetyCase", aListOfFMEAContributorObj);

		hTable.put("FaultTreeElementInstance", aListOfFMEAContributorObj);

		// FailureModesEffectsAnalysis, FaultTreeElement and SafetyAssessment share this
		// two-element list.
		ArrayList<String> aListOfFMEAContributedObj = new ArrayList<String>();
		aListOfFMEAContributedObj.add("Requirement");
		aListOfFMEAContributedObj.add("Requirement Specification");

		hTable.put("FailureModesEffectsAnalysis", aListOfFMEAContributedObj);

		hTable.put("FaultTreeElement", aListOfFMEAContributedObj);

		hTable.put("SafetyAssessment", aListOfFMEAContributedObj);

		return hTable;
	}

	/**
	 * Gets the type of the object
	 * 
	 * @param iEntityID
	 * @return String
	 * @throws PLMxModelerException
	 **/
	protected String getTypeOfEntity(String iEntityID) throws PLMxModelerException {
		// Converts the identifier to a PLMID and keeps the part of its type name after the first
		// '/'. For example "Class/X" gives "X", and a name with no '/' is returned whole.
		PLMIDInterface id = PLMIDService.convertToPLMID(iEntityID);
		// Retrieve the Type of the object :
		String strType = id.getTypeName();

		// Stays null when the PLMID has no type name; checkImplementLinkAvailability treats a null
		// scope type as a failed check.
		String strShortType = null;
		if (null != strType) {
			System.out.println("[VPLMImplementLinkAuthoring::getTypeOfEntity]--> Type of object is : " + strType);
			strShortType = strType.substring(strType.indexOf("/") + 1);
		}

		return strShortType;
	}

	/**
	 * Checks if implement link pattern is correct
	 * 
	 * @param iImplementingObjectType
	 * @param iImplementedObjectType
	 * @param iScopeType
	 * @param iHashtable pattern authorized
	 * @param context
	 * @return boolean
	 **/
	protected boolean checkImplementLinkPattern(String iImplementingObjectType, String iImplementedObjectType, String iScopeType,
			Hashtable<String, ArrayList<String>> iHashtable, Context context) {

		// Resolves a pattern by walking up the implementing type's class hierarchy until a key of
		// the table is found. That key's list alone then decides the answer: if no entry matches,
		// the result is false, and ancestors further up are not tried.
		try {

			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf itf = factory.getDictionary();
			// Looked up before the key test because it is needed only for the parent climb in the
			// else branch.
			IPLMDictionaryPublicClassItf objectClass = itf.getClass(context, iImplementingObjectType);
			IPLMDictionaryPublicRelationClassItf relationClass;

			if (iScopeType == null) {
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule search for : "
						+ iImplementingObjectType + " --> " + iImplementedObjectType + ";");
			} else {
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule search for : "
						+ iImplementingObjectType + " --> " + iImplementedObjectType + "-" + iScopeType + ";");
			}

			// Check if the first Entity type is in the Keys of the Hashtable
			if (iHashtable.containsKey(iImplementingObjectType)) {

				// Check if the kind of Second Entity exist for the First type
				ArrayList<String> aListOfPossSec = iHashtable.get(iImplementingObjectType);

				// Check without scope
				if (iScopeType == null) {
					// Without a scope, every entry of the list is tried as a kind-of target, pair
					// entries included. The first match returns true. For example, a VPMReference
					// implementing a class that is kind of "Requirement" is authorised.
					IPLMDictionaryPublicClassItf iImplementedClass = itf.getClass(context, iImplementedObjectType);
					for (int i = 0; i < aListOfPossSec.size(); i++) {
						if (iImplementedClass != null && iImplementedClass.isKindOf(context, aListOfPossSec.get(i))) {
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule found !");
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Rule is : " + iImplementingObjectType
									+ " --> " + aListOfPossSec.get(i) + ";");
							return true;
						}
					}
				}

				// Check with scope
				else {
					// Relation Implemented and Class Scope
					relationClass = itf.getRelationClass(context, iImplementedObjectType);
					// With a scope, the implemented type is looked up as a relation class and the
					// scope type as a class. A null for either makes every pair fail.
					IPLMDictionaryPublicClassItf iScopeClass = itf.getClass(context, iScopeType);
					for (int i = 0; i < aListOfPossSec.size(); i++) {
						// Entries without '-' cannot describe a relation and scope couple, so they
						// are ignored in this branch.
						if (aListOfPossSec.get(i).contains("-")) {
							// the format of Relation-Class couple is : <RelationKindof> - <ClassKindof> so
							// we substring to get two seperate.
							String sRelKindof = aListOfPossSec.get(i).substring(0, aListOfPossSec.get(i).indexOf("-"));
							// Only the first '-' splits the pair, so any further '-' stays in the
							// class part.
							String sClaKindof = aListOfPossSec.get(i).substring(aListOfPossSec.get(i).indexOf("-") + 1);
							// If it is the right couple, it is the rule of authorization !
							if (relationClass != null && relationClass.isKindOf(context, sRelKindof) && iScopeClass != null
									&& iScopeClass.isKindOf(context, sClaKindof)) {
								System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule found !");
								System.out.println(
										"[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Rule is : " + iImplementingObjectType + " --> "
												+ aListOfPossSec.get(i) + ";");
								return true;
							}
						}

					}
				}

			} else {
				System.out
						.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule not found. Trying with the parent of implementing");

				// Retries with the parent class name, keeping the same implemented type, scope and
				// table. The recursion ends when a key is found or the parent name is null.
				String iParentType = objectClass.getParent(context).getName();
				if (iParentType == null) {
					return false;
				}
				return checkImplementLinkPattern(iParentType, iImplementedObjectType, iScopeType, iHashtable, context);
			}
		} catch (MatrixException e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return false;
		}
		return false;

	}

	/**
	 * Checks the integrity of the Occurrence
	 * 
	 * @param iOccurrence
	 * @return boolean
	 * @throws PLMxModelerException
	 **/
	protected boolean checkOccurrenceIntegrity(PLMxEntityPath iOccurrence) throws PLMxModelerException {

		// Walks the occurrence from its tail toward its head. At each step it opens the owner
		// reference of the current instance and requires that the instances returned for that
		// owner include the path element one position closer to the head. It then moves to that
		// element and stops on reaching path[0].
		try {

			System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> Checking integrity of occurence");
			// Retrieve the path as an array of Entites to parse the path :
			PLMxEntityDef[] aArrayOfEntitesInThePath = iOccurrence.getFullPath(getContext());

			// The end of the occurrence can be a Reference, a Connection or an Instance
			int i = 0;
			// The start instance is the last path element, unless that element is a reference or a
			// connection; then it is the element just before it. Example: for [I1, I2, R] with R a
			// reference, the walk starts at I2, index 1.
			PLMxReferenceEntity ownerOfCurrentInstance = null;
			PLMxRefInstanceEntity startInstance = null;

			// The Last Entity is a Ref or a connection => the start instance is the one before it
			if (isEntityDefARef(aArrayOfEntitesInThePath[aArrayOfEntitesInThePath.length - 1])
					|| isEntityDefAConnection(aArrayOfEntitesInThePath[aArrayOfEntitesInThePath.length - 1])) {
				// This branch needs at least two elements in the path; the element chosen here
				// must be an instance for the cast to hold.
				startInstance = (PLMxRefInstanceEntity) aArrayOfEntitesInThePath[aArrayOfEntitesInThePath.length - 2];
				i = aArrayOfEntitesInThePath.length - 2;
			} else {
				// The last Entity is the start instance itself
				startInstance = (PLMxRefInstanceEntity) aArrayOfEntitesInThePath[aArrayOfEntitesInThePath.length - 1];
				i = aArrayOfEntitesInThePath.length - 1;
			}

			if (startInstance == null) {
				System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> no startInstance ");
				return false;
			}

			// Opening the Instance to get its data:
			PLMxRefInstanceEntity currentInstance = (PLMxRefInstanceEntity) this.openEntity(startInstance.getPLMIdentifier());

			// Parsing the occTable from the last element to the head to check the coherence
			// of the path :
			while (!currentInstance.equals(aArrayOfEntitesInThePath[0])) {
				// Retrieve the owner of the current Instance
				ownerOfCurrentInstance = (PLMxReferenceEntity) this.openEntity(currentInstance.getOwnerPLMIdentifier());

				// A missing owner ends the check as invalid rather than throwing.
				if (ownerOfCurrentInstance == null) {
					System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> no ownerOfCurrentInstance ");
					return false;
				}

				// Retrieve the Instances of the Owner to be able to findout the owner :
				PLMxRefInstanceEntity[] listOfRefInstOfOwner = this.getInstances(ownerOfCurrentInstance.getPLMIdentifier());

				if (listOfRefInstOfOwner == null || listOfRefInstOfOwner.length == 0) {
					System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> no listOfRefInstOfOwner");
					return false;
				}

				boolean bFoundNextInstance = false;
				for (int j = 0; j < listOfRefInstOfOwner.length; j++) {
					// Compares against the element one position closer to the head. Continuing the
					// example, the owner of I2 must list I1 among its instances. The loop does not
					// stop at the first hit; it only sets the flag.
					if (listOfRefInstOfOwner[j].equals(aArrayOfEntitesInThePath[i - 1])) {
						bFoundNextInstance = true;
					}
				}
				if (!bFoundNextInstance) {
					System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> no next Instance");
					return false;
				} else {
					// Moves the cursor toward the head; the loop condition then compares the newly
					// opened instance with path[0].
					i = i - 1;
				}
				System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> Inst found. Moving to next.");
				currentInstance = (PLMxRefInstanceEntity) this
						.openEntity(((PLMxRefInstanceEntity) aArrayOfEntitesInThePath[i]).getPLMIdentifier());

			}

			System.out.println("[VPLMImplementLinkAuthoring::checkOccurrenceIntegrity]--> Occurrence is correct");
			return true;

		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			throw new PLMxModelerException("VPLMImplementLinkAuthoring:checkOccurrenceIntegrity", e.getMessage());
		}
	}

	/**
	 * Checks the integrity of the relations Path in case of full path Relation
	 * 
	 * @param iRelationsPath
	 * @param context
	 * @return boolean
	 * @throws PLMxModelerException
	 **/
	protected boolean checkRelationshipsPathIntegrity(PLMxEntityPath iRelationsPath, Context context) throws PLMxModelerException {

		// Checks consecutive pairs: for each i, the to-object of relationship i must equal the
		// from-object of relationship i+1. For [r1, r2, r3] that means r1.to equals r2.from and
		// r2.to equals r3.from. A path of zero or one element skips the loop and returns true.
		try {

			System.out.println("[VPLMImplementLinkAuthoring::checkRelationshipsPathIntegrity]--> Checking integrity of occurence");
			// Each relation of the path must start where the previous one ends
			for (int i = 0; i < iRelationsPath.length() - 1; i++) {

				String id1 = iRelationsPath.get(i);
				String id2 = iRelationsPath.get(i + 1);

				PLMIDInterface firstID = PLMIDService.convertToPLMID(id1);
				// Each PLMID carries the database id through getPid, which is used to build a
				// Relationship handle that is opened below before its ends are read.
				Relationship first = new Relationship(firstID.getPid());

				PLMIDInterface secondID = PLMIDService.convertToPLMID(id2);
				Relationship second = new Relationship(secondID.getPid());

				first.open(context);
				BusinessObject firstTo = first.getTo();

				second.open(context);
				// The first mismatch returns false immediately; later pairs are not examined.
				if (firstTo.equals(second.getFrom())) {
					System.out.println("[VPLMImplementLinkAuthoring::checkRelationshipsPathIntegrity]--> Relations are correct. Moving to next.");
				} else {
					return false;
				}
			}
			return true;

		} catch (MatrixException e) {
			throw new PLMxModelerException("VPLMImplementLinkAuthoring:checkRelationshipsPathIntegrity", e.getMessage());
		}
	}

	/**
	 * Gets the Implementing Scope
	 * 
	 * @param iImplementingObjectPath
	 * @return PLMxReferenceEntity
	 * @throws PLMxModelerException
	 **/
	protected PLMxReferenceEntity getImplementingScopeRef(PLMxEntityPath iImplementingObjectPath) throws PLMxModelerException {
		// The first element of the path alone decides the scope. An instance or a connection
		// yields its owner reference. Anything else is cast as a port, so a reference at the head
		// of the path fails with a ClassCastException.
		PLMxReferenceEntity implementingScopeRef = null;
		// The entity is opened so that its dictionary type can be tested by isEntityDefAnInst and
		// isEntityDefAConnection.
		PLMxEntityDef currentEntity = this.openEntity(iImplementingObjectPath.get(0));
		// Open the Occurrence of the Implement Link
		PLMxRefInstanceEntity occOldInstance = null;

		// In case of an instance
		if (isEntityDefAnInst(currentEntity)) {

			occOldInstance = (PLMxRefInstanceEntity) currentEntity;
			implementingScopeRef = (PLMxReferenceEntity) this.openEntity(occOldInstance.getOwnerPLMIdentifier());

			// In case of a connection
		} else if (isEntityDefAConnection(currentEntity)) {

			implementingScopeRef = (PLMxReferenceEntity) this.openEntity(((PLMxConnectionEntity) currentEntity).getOwner());
		} else {
			// In case of a port
			implementingScopeRef = (PLMxReferenceEntity) this.openEntity(((PLMxPortEntity) currentEntity).getOwner());
		}
		return implementingScopeRef;
	}

	/**
	 * Gets the Implemented Scope Entity Path
	 * 
	 * @param iImplementedObjectPath
	 * @param context
	 * @return the scope path
	 */
	protected PLMxEntityPath getImplementedScopeRef(PLMxEntityPath iImplementedObjectPath, Context context) throws PLMxModelerException {

		// Returns a one-element path naming the scope of the implemented object, or null when it
		// cannot be resolved. For a relation class, the scope is the relationship's from-object.
		// Otherwise the first element is opened as an instance and its owner reference is used.
		PLMxEntityPath iScopePath = null;
		// check if the implemented object is a relation
		if (isEntityARelationClass(iImplementedObjectPath.get(0))) {
			// create Relationship with PLMIDInterface
			PLMIDInterface firstID = PLMIDService.convertToPLMID(iImplementedObjectPath.get(0));
			Relationship rel = new Relationship(firstID.getPid());

			try {

				// ------------- Search the ScopeRef ENVID of Relation------------------//

				rel.open(context);
				// The from-object is selected for physicalid, logicalid and majorid. Those three
				// values, with a "Class/" prefix on its type name, build a PLMID whose PLMQL form
				// becomes the scope path.
				BusinessObject from = rel.getFrom();
				// try to retrieve plmids of owner of implemented object
				StringList idKeys = new StringList(new String[] { "physicalid", "logicalid", "majorid" });
				BusinessObjectWithSelect fromSelect = from.select(context, idKeys);
				String phy = fromSelect.getSelectData("physicalid");
				String log = fromSelect.getSelectData("logicalid");
				String mid = fromSelect.getSelectData("majorid");

				// set PLM Identifier as PLMPath
				PLMIDInterface firstObjectID = PLMIDService.convertToPLMID("Class/" + from.getTypeName(), phy, log, mid);
				iScopePath = new PLMxEntityPath(firstObjectID.toPLMQLFormat());

			} catch (MatrixException e1) {

				// Database errors are logged and swallowed, leaving the result null for the caller
				// to handle.
				System.out.println("[VPLMImplementLinkAuthoring::getImplementedScopeRef]--> Scope Implement link not found from owner of implementingObject");
			}

		} else {

			// Search the ScopeRef ENVID of Occurence
			// Retrieve the Entity from its PLMId
			PLMxRefInstanceEntity occLinkImplementedRoot = (PLMxRefInstanceEntity) this.openEntity(iImplementedObjectPath.get(0));

			if (null != occLinkImplementedRoot) {
				// Retrieving the ScopePath
				PLMxReferenceEntity scopeRef = (PLMxReferenceEntity) this.openEntity(occLinkImplementedRoot.getOwnerPLMIdentifier());
				iScopePath = new PLMxEntityPath(scopeRef);

			} else {

				System.out.println("[VPLMImplementLinkAuthoring::getImplementedScopeRef]--> OpenEntity NULL for " + iImplementedObjectPath.get(0));
			}
		}

		return iScopePath;

	}

	/**
	 * Checks if there is an ImplementLink at Scope level.
	 * 
	 * @param iImplementingObjectPath: array corresponding of Implementing object
	 *                                 full path
	 * @param iImplementedObjectPath:  array corresponding of Implemented object
	 *                                 full path
	 * @return true: link found otherwise false
	 * @throws PLMxModelerException
	 */

	protected boolean checkScopeLinkExistence(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath, String iScopeType,
			Context context) throws PLMxModelerException {

		// Null or empty paths mean no scope link; no lookup is made.
		if (null == iImplementedObjectPath || null == iImplementingObjectPath || iImplementedObjectPath.length() == 0
				|| iImplementingObjectPath.length() == 0) {
			return false;
		}
		// Get Dictionary information for connection
		IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dicoItf = fact.getDictionary();
		// Callers in this class pass the requested implement link type here. After the package
		// prefix is stripped, its dictionary class supplies the expected connection type compared
		// further down.
		int iSymbPos = iScopeType.indexOf('/');
		if (iSymbPos >= 0) {
			iScopeType = iScopeType.substring(iSymbPos + 1);
		}

		IPLMDictionaryPublicClassItf classItf = null;
		try {
			classItf = dicoItf.getClass(context, iScopeType);
		} catch (MatrixException e) {
			// A failed lookup is thrown with the type name as message, and a missing class is
			// thrown with "null", so the search never starts without a class.
			throw new PLMxModelerException("IPLMDictionaryPublicItf", iScopeType);
		}

		if (null == classItf) {
			throw new PLMxModelerException("IPLMDictionaryPublicItf-" + iScopeType, "null");
		}

		// Navigation starts from the implementing scope reference, downstream in leaf mode. Each
		// returned element is expected to be an Object[] holding a path array first and a
		// connection second.
		PLMxReferenceEntity implementingScopeRef = getImplementingScopeRef(iImplementingObjectPath);

		Object[] implementedAndConnections = this.getComponentsAndConnections(VPLMImplementLinkNav.implLinkNavDirMode.downstream,
				IVPLMImplementLinkNav.implLinkNavPathMode.leaf, (new PLMxEntityDef[] { implementingScopeRef }), true);
		if (null != implementedAndConnections) {
			int iNbFound = implementedAndConnections.length;
			System.out.println("checkScopeLinkExistence : found " + iNbFound + " ImplementedAndConnections");
			if (iNbFound > 0) {
				// Scope ref where want to check existence of scope link
				String iImplementedScopeExpectedRefID = null;

				// Open the Occurrence of the Implement Link
				PLMxRefInstanceEntity occOldInstance = null;
				// Case if the implemented object is a relation Class
				if (isEntityARelationClass(iImplementedObjectPath.get(0))) {

					// create Relationship with PLMIDInterface
					PLMIDInterface firstID = PLMIDService.convertToPLMID(iImplementedObjectPath.get(0));
					Relationship rel = new Relationship(firstID.getPid());

					if (null != rel) {
						try {

							// ------------- Search the ScopeRef ENVID of Relation------------------//
							rel.open(context);
							// Same identifier construction as in getImplementedScopeRef, except
							// that a database error here is rethrown instead of being swallowed.
							BusinessObject from = rel.getFrom();
							// try to retrieve plmids of owner of implemented object
							StringList idKeys = new StringList(new String[] { "physicalid", "logicalid", "majorid" });
							BusinessObjectWithSelect fromSelect = from.select(context, idKeys);
							String phy = fromSelect.getSelectData("physicalid");
							String log = fromSelect.getSelectData("logicalid");
							String mid = fromSelect.getSelectData("majorid");

							// set PLM Identifier as PLMPath
							PLMIDInterface firstObjectID = PLMIDService.convertToPLMID("Class/" + from.getTypeName(), phy, log, mid);

							iImplementedScopeExpectedRefID = firstObjectID.toPLMQLFormat();
						} catch (MatrixException e1) {
							System.out.println(
									"[VPLMImplementLinkAuthoring::checkScopeLinkExistence] --> Error while retrieving PLMQLID of Relation");
							throw new PLMxModelerException("iImplementedObject", "Error while retrieving PLMQLID of Relation");
						}
					}
				}

				else {
					// Retrieve the Entity from its PLMId
					PLMxEntityDef currentObjectRoot = this.openEntity(iImplementedObjectPath.get(0));
					PLMxReferenceEntity scopeRef = null;
					// In case of an instance
					if (isEntityDefAnInst(currentObjectRoot)) {

						occOldInstance = (PLMxRefInstanceEntity) currentObjectRoot;
						scopeRef = (PLMxReferenceEntity) this.openEntity(occOldInstance.getOwnerPLMIdentifier());

						// In case of a connection
					} else if (isEntityDefAConnection(currentObjectRoot)) {

						scopeRef = (PLMxReferenceEntity) this.openEntity(((PLMxConnectionEntity) currentObjectRoot).getOwner());
					} else {
						// In case of a port
						scopeRef = (PLMxReferenceEntity) this.openEntity(((PLMxPortEntity) currentObjectRoot).getOwner());
					}
					iImplementedScopeExpectedRefID = scopeRef.getPLMIdentifier();
				}

				for (int i = 0; i < iNbFound; i++) {
					Object[] previousAndConnection = (Object[]) implementedAndConnections[i];
					// Entries without both a path and a connection slot are skipped.
					if (null == previousAndConnection || previousAndConnection.length <= 1) {
						continue;
					}

					Object previous = previousAndConnection[0];
					// An array's class name has the form "[Lpackage.Class;". The check therefore
					// passes only arrays whose runtime component type is exactly PLMxEntityDef; an
					// array of a subtype has a different name and is skipped.
					if (previous.getClass().getName().indexOf("Lcom.lanvebex.vplm.modeler.entity.PLMxEntityDef") < 0) {
						continue;
					}

					PLMxEntityDef[] arrayOfEntity = (PLMxEntityDef[]) previous;

					PLMxEntityDef oRef = (arrayOfEntity.length > 0) ? arrayOfEntity[0] : null;

					if (null != oRef) {
						// check if the first Object of Array is the implementedScope
						if (iImplementedScopeExpectedRefID.equals(oRef.getPLMIdentifier())) {
							// Check whether we have link
							Object connectionEntity = previousAndConnection[1];
							if (null != connectionEntity) {
								// create PLMxConnectionEntity
								PLMxConnectionEntity currentConnectionEntity = (PLMxConnectionEntity) connectionEntity;

								// The expected type is "package/name" of the class resolved from
								// the requested link type; it stays null if reading its package
								// fails.
								String sOccExpectedFunctType = null;
								try {

									sOccExpectedFunctType = classItf.getPackageName(context) + "/" + classItf.getName();
								} catch (MatrixException e) {
									System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence] : Error in funcType : " + e.getMessage());
								}

								// check if the connection type is an implement link connection type
								if (null != sOccExpectedFunctType && (PLMDictionaryServices.inheritFromType(context,
										currentConnectionEntity.getPLMType(), "RFLPLMImplementConnection/RFLPLMImplementConnection")
										|| PLMDictionaryServices.inheritFromType(context, currentConnectionEntity.getPLMType(),
												sOccExpectedFunctType))) {
									System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence] : Found the required scope link");
									return true;

								}
								if (null != sOccExpectedFunctType) {
									System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence] : Scope Link type is "
											+ currentConnectionEntity.getPLMType() + " whereas occurence link type is " + sOccExpectedFunctType);
									return false;
								}
								System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence] : Scope Link type is "
										+ currentConnectionEntity.getPLMType() + " whereas occurence link type is null");
								return false;

							} else {
								// A matching scope with no connection slot does not decide
								// anything; the scan moves on.
								continue;
							}
						}
					}
				}
			}
		}
		// Reached when navigation found nothing or no entry matched the scope.
		System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link Not found");

		return false;
	}

	/**
	 * Checks the availability of implement link
	 * 
	 * @param implementingObjectPath
	 * @param implementedObjectPath
	 * @param iType
	 * @param isIRPC
	 * @return boolean
	 * @throws PLMxModelerException
	 **/
	protected boolean checkImplementLinkAvailability(PLMxEntityPath implementingObjectPath, PLMxEntityPath implementedObjectPath, String iType,
			boolean isIRPC) throws PLMxModelerException {

		// Not reassigned anywhere, so getting past every check returns true. Failures either
		// return false or, for a duplicate link, throw.
		boolean retBool = true;

		// Retrieve Context to execute the rule :
		IPLMTemplateContext brContext = PLMxTemplateFactory.newContext(this);
		// The template context is closed before its execute-rule context is read. The same
		// sequence is used wherever this class needs a database Context.
		brContext.close();
		Context context = (Context) brContext.getExecuteRuleCtx();

		// Rule 1 : Check the Pattern of the Implement Link :

		// Get the hashtable which will reference all authorized patterns
		Hashtable<String, ArrayList<String>> hashTable = this.buildAuthorizedPatterns();

		// Retrieve type of the Implementing Object
		String sImplementingType = this.getTypeOfEntity(implementingObjectPath.get(implementingObjectPath.length() - 1));

		// Retrieve type of the Implemented Object
		String sImplementedType = this.getTypeOfEntity(implementedObjectPath.get(implementedObjectPath.length() - 1));

		// The pattern check compares the short types of the last element of each path. For
		// non-IRPC targets it also uses the scope type resolved below; otherwise the scope type
		// stays null.
		String implementedScopeType = null;

		// In case of IRPC type we do not care about the Scope
		if (!isIRPC) {
			System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Pattern IRPC to ER");
			// Try to retrieve the Scope
			// (Scope is: Relation or Reference)
			// Instance Or Relation
			if (implementedObjectPath.length() > 1) {
				// With more than one element, the implemented path is read as a chain of
				// relationships. The scope type is the type of the to-object of the last
				// relationship.
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Occ-rel (many) pattern");

				// Case of Relation
				// Entity Path Contains : scope , rel1, rel2 , last
				// Identify the last Relation of the path
				PLMIDInterface lastID = PLMIDService.convertToPLMID(implementedObjectPath.get(implementedObjectPath.length() - 1));
				Relationship last = new Relationship(lastID.getPid());
				try {

					// Retrieve type of Scope
					last.open(context);
					BusinessObject to = last.getTo();
					// try to retrieve plmids of the last object of implemented object
					StringList selects = new StringList(new String[] { "physicalid", "logicalid", "majorid" });
					BusinessObjectWithSelect toSelect = to.select(context, selects);

					String targetPhysicalid = toSelect.getSelectData("physicalid");
					String objLogicalID = toSelect.getSelectData("logicalid");
					String objMajorId = toSelect.getSelectData("majorid");

					// The to-object's three identifiers form a "Class/..." PLMID, and
					// getTypeOfEntity turns it back into a short type name for the pattern lookup.
					PLMIDInterface targetobjectID = PLMIDService.convertToPLMID("Class/" + to.getTypeName(), targetPhysicalid, objLogicalID,
							objMajorId);
					implementedScopeType = this.getTypeOfEntity(targetobjectID.toPLMQLFormat());
					if (implementedScopeType == null) {
						return false;
					}

				} catch (MatrixException e) {
					throw new PLMxModelerException("VPLMImplementLinkAuthoring:checkImplementLinkAvailability", e.getMessage());
				}

			} else {
				// Scope Occurence or relation (unique)
				PLMIDInterface lastID = PLMIDService.convertToPLMID(implementedObjectPath.get(0));
				// A single-element path is tried as a relationship.
				Relationship last = new Relationship(lastID.getPid());
				try {
					// Retrieve type of Scope
					last.open(context);
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Occ-rel (only one) pattern");

					BusinessObject to = last.getTo();
					// try to retrieve plmids of the last object of implemented object
					StringList selects = new StringList(new String[] { "physicalid", "logicalid", "majorid" });
					BusinessObjectWithSelect toSelect = to.select(context, selects);

					String targetPhysicalid = toSelect.getSelectData("physicalid");
					String objLogicalID = toSelect.getSelectData("logicalid");
					String objMajorId = toSelect.getSelectData("majorid");

					PLMIDInterface targetobjectID = PLMIDService.convertToPLMID("Class/" + to.getTypeName(), targetPhysicalid, objLogicalID,
							objMajorId);
					implementedScopeType = this.getTypeOfEntity(targetobjectID.toPLMQLFormat());
					if (implementedScopeType == null) {
						return false;
					}
				} catch (Exception e) {
					// In case of exception : RM Reference has been returned
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Ref-BO pattern");
				}
			}
		}

		// Check Pattern is authorized :
		if (!this.checkImplementLinkPattern(sImplementingType, sImplementedType, implementedScopeType, hashTable, context)) {
			System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> No authorization pattern found");
			return false;
		}

		// Retrieving the link :
		List<List<String>> listOfTheBackLinks = this.queryConnectionsAndGetOtherObjects(implementingObjectPath.getTarget(),
				"RFLPLMImplementConnection", "Reference5", "PLM_ImplementLink_Source", "Reference3", "PLM_ImplementLink_Target");

		if (listOfTheBackLinks != null) {
			String[] aImplementedObjectArrayID = implementedObjectPath.getFullPathIDs();
			for (List<String> backLinkPath : listOfTheBackLinks) {
				// A back link is a duplicate only if it has the same length and the same IDs in
				// the same order. For example, implemented [A, B] against a back link [A, B]
				// matches, while [A] is skipped on length.
				if (aImplementedObjectArrayID.length != backLinkPath.size()) {
					continue;
				}
				boolean isSamePath = true;
				for (int i = 0; i < backLinkPath.size() && isSamePath == true; i++) {
					if (!aImplementedObjectArrayID[i].equals(backLinkPath.get(i))) {
						isSamePath = false;
					}
				}
				if (isSamePath == true) {
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link already defined");
					// A duplicate is reported by throwing rather than returning false, so
					// createImplementLink propagates this message unchanged.
					throw new PLMxModelerException(null, "checkLinkAlreadyExists_Exception");
				}
			}
		}

		System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link asked to be created is not already defined");
		// For IRPC targets, a link already defined in the opposite direction is refused. The
		// implemented path's complete implemented paths are fetched, and any one equal to the
		// implementing path means a cycle.
		if (isIRPC) {
			// Check if Implement link already defined in the other way (= Circular
			// reference in the implement relation)
			PLMxEntityDef[][] listofSourceLinks = this.getImplemented(IVPLMImplementLinkNav.implLinkNavPathMode.complete,
					implementedObjectPath.getFullPath(getContext()));

			// Loop on the Table :
			if (null != listofSourceLinks) {
				for (int i = 0; i < listofSourceLinks.length; i++) {
					PLMxEntityPath currentLinksBack = new PLMxEntityPath(listofSourceLinks[i]);

					if (currentLinksBack.equals(implementingObjectPath)) {
						System.out.println(
								"[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Cyclicity issue: Implement link already defined in the other way");

						return false;
					}
				}
			}
			System.out.println(
					"[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link asked to be created has no cyclicity issue");

		}

		// For IRPC targets, each of the two paths whose head is an instance must pass the
		// occurrence walk. If at least one head is an instance, a scope link must also already
		// exist.
		if (isIRPC) {
			PLMxEntityPath[] objectsPathsToCheck = new PLMxEntityPath[] { implementingObjectPath, implementedObjectPath };

			boolean boolRequired = false;

			// Checking integrity of path
			for (int i = 0; i < objectsPathsToCheck.length; i++) {
				PLMxEntityDef currentEntity = super.openEntity(objectsPathsToCheck[i].get(0));
				if (isEntityDefAnInst(currentEntity)) {
					boolRequired = true;
					if (!this.checkOccurrenceIntegrity(objectsPathsToCheck[i])) {
						System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> At least one occurrence is wrong");
						return false;
					}
				}
			}
			// Paths whose heads are not instances skip both the occurrence walk and the scope link
			// requirement.
			if (boolRequired && !this.checkScopeLinkExistence(implementingObjectPath, implementedObjectPath, iType, context)) {
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope link has not been found");
				return false;

			}

		} else {
			// 2e cas ou on lie à une relation Class
			if (isEntityARelationClass(implementedObjectPath.get(0))) {
				if (!this.checkRelationshipsPathIntegrity(implementedObjectPath, context)
						|| !this.checkOccurrenceIntegrity(implementingObjectPath)) {
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> At least one occurrence/relations path is wrong");
					return false;
				}
				// if there is no scope link on the scope of the occ, the link is not authorized
				if (!this.checkScopeLinkExistence(implementingObjectPath, implementedObjectPath, iType, context)) {
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope link has not been found");
					return false;
				}

			}
		}

		// Self-links are caught only when both paths have a single element and the same ID. For
		// example [X] to [X] is refused, while [P, X] to [X] is not. This check runs last, so a
		// duplicate link is reported by exception first.
		if (implementingObjectPath.length() == 1 && implementedObjectPath.length() == 1 && implementingObjectPath.get(0).equals(implementedObjectPath.get(0))) {
			System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> An object can not Implement Itself");
			return false;
		}

		return retBool;
	}

	/**
	 * Gets the parent reference of the Implement Link
	 * 
	 * @param iPath
	 * @return PLMxReferenceEntity
	 * @throws PLMxModelerException
	 **/
	protected PLMxReferenceEntity getAggregatingRef(PLMxEntityPath iPath) throws PLMxModelerException {

		// Returns the reference that will own a new link, or null. An instance head gives its
		// owner reference and a reference head gives itself. Any other head, such as a connection
		// or a port, gives null, which createImplementLink turns into an exception.
		PLMxReferenceEntity aggregatingRef = null;
		if (iPath != null) {
			String sRootID = iPath.get(0);
			// Get the ID of the first Element : If the first Element is a Reference => This
			// is its owner, if it is an instance this is its occurrence
			if (sRootID == null) {
				return null;
			}
			PLMxEntityDef currentObjectRoot = super.openEntity(sRootID);
			// Open the Object to know its Nature : Reference, Instance, Port, Connector

			// In case of an Instance
			if (isEntityDefAnInst(currentObjectRoot)) {
				// Open the Occurrence of the Implement Link
				PLMxRefInstanceEntity occOldInstance = (PLMxRefInstanceEntity) super.openEntity(sRootID);

				// Get the owner of the occurrence
				aggregatingRef = (PLMxReferenceEntity) super.openEntity(occOldInstance.getOwnerPLMIdentifier());

			} else {
				// in case of singleAction the FirstElement is the object itself
				if (isEntityDefARef(currentObjectRoot)) {
					// Get The Object As Reference
					aggregatingRef = (PLMxReferenceEntity) currentObjectRoot;
				}
			}
		}
		return aggregatingRef;
	}

	/**
	 * Creates Implement Link when path and type are specified
	 * 
	 * @param iImplementingObjectPath
	 * @param iImplementedObjectPath
	 * @return PLMxConnectionEntity
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity createImplementLink(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath)
			throws PLMxModelerException {
		// Uses RFLPLMImplementConnection with no attributes. The typing checks in the
		// four-argument overload decide whether that exact name is accepted.
		return createImplementLink(iImplementingObjectPath, iImplementedObjectPath, "RFLPLMImplementConnection", null);
	}

	/**
	 * Creates Implement Link when path and type are specified
	 * 
	 * @param iImplementingObjectPath
	 * @param iImplementedObjectPath
	 * @param htAttributes
	 * @return PLMxConnectionEntity
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity createImplementLink(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath, Hashtable htAttributes)
			throws PLMxModelerException {
		// Same default type as the two-argument overload, with the given attributes passed on to
		// the template.
		return createImplementLink(iImplementingObjectPath, iImplementedObjectPath, "RFLPLMImplementConnection", htAttributes);
	}

	/**
	 * Creates Implement Link when path and type are specified
	 * 
	 * @param iImplementingObjectPath
	 * @param iImplementedObjectPath
	 * @param type
	 * @return PLMxConnectionEntity
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity createImplementLink(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath, String type)
			throws PLMxModelerException {
		// Delegates with no attributes; the type goes through the same dictionary checks.
		return createImplementLink(iImplementingObjectPath, iImplementedObjectPath, type, null);
	}

	/**
	 * Creates Implement Link when path and type are specified
	 * 
	 * @param iImplementingObjectPath
	 * @param iImplementedObjectPath
	 * @param type
	 * @param htAttributes
	 * @return PLMxConnectionEntity
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity createImplementLink(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath, String type,
			Hashtable htAttributes) throws PLMxModelerException {

		// Steps run in this order: argument checks, type normalisation and dictionary check,
		// availability, aggregating reference, template, semantic relations, attributes, then
		// creation. A failure at any step throws before anything is created.
		PLMxConnectionEntity ret = null;

		try {
			if (null == iImplementingObjectPath) {
				throw new PLMxModelerException("iImplementingObject", "null");
			}
			if (null == iImplementedObjectPath) {
				throw new PLMxModelerException("iImplementedObject", "null");
			}
			if (null == type) {
				throw new PLMxModelerException("iType", "null");
			}

			// Retrieve Context :
			IPLMTemplateContext brContext = PLMxTemplateFactory.newContext(this);
			brContext.close();
			Context context = (Context) brContext.getExecuteRuleCtx();

			// Retrieve the type :
			// Verify that the type exist in the PLM Dictionary
			IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dicoItf = fact.getDictionary();

			// The normalised short name is reused for the availability check and the template.
			// createConnectionTemplate strips the prefix again, which leaves a short name
			// unchanged.
			int iSymbPos = type.indexOf('/');
			if (iSymbPos >= 0) {
				type = type.substring(iSymbPos + 1);
			}
			IPLMDictionaryPublicClassItf classItf = dicoItf.getClass(context, type);

			// With new typing, the type must be a class that is kind of RFLPLMImplementConnection,
			// and the base name itself is accepted.
			if (dicoItf.isNewTypingActivated(context)) {
				System.out.println("NewTyping is activated");
				if (null == classItf || !classItf.isKindOf(getContext(), "RFLPLMImplementConnection")) {
					throw new PLMxModelerException("implement link type " + ((null == type) ? "null" : type), "not authorized");
				}
			} else {
				System.out.println("FormerTyping is activated");
				// With former typing, the type must be a strict subtype. A class whose name equals
				// RFLPLMImplementConnection, in any letter case, is refused, as is one that is not
				// kind of it.
				if (null == classItf || classItf.getName().equalsIgnoreCase("RFLPLMImplementConnection")
						|| !classItf.isKindOf(getContext(), "RFLPLMImplementConnection")) {
					throw new PLMxModelerException("implement link type " + ((null == type) ? "null" : type), "not authorized");
				}
			}

			// Check the availability of the implement link :
			if (!this.checkImplementLinkAvailability(iImplementingObjectPath, iImplementedObjectPath, type, this.isPathIRPC(iImplementedObjectPath))) {
				throw new PLMxModelerException("implement link", "not authorized");
			}

			// get the aggregatingRef
			PLMxReferenceEntity aggregatingRef = getAggregatingRef(iImplementingObjectPath);
			if (aggregatingRef == null) {
				throw new PLMxModelerException("aggregatingRef", "null");
			}

			// Create the ConnectionTemplate :
			PLMxConnectionTemplate plmImplTemplate = createConnectionTemplate(type, aggregatingRef);
			if (null == plmImplTemplate) {
				throw new PLMxModelerException("createConnectionTemplate", "null");
			}

			// with SemanticRelation

			PLMxSemanticRelation source = new PLMxSemanticRelation(getContext(), "PLM_ImplementLink_Source", "Reference5");
			source.setPath(iImplementingObjectPath);

			PLMxSemanticRelation target = new PLMxSemanticRelation(getContext(), "PLM_ImplementLink_Target", "Reference3");
			target.setPath(iImplementedObjectPath);

			plmImplTemplate.addRelation(source);
			plmImplTemplate.addRelation(target);

			// Attributes
			plmImplTemplate.setAttributes(htAttributes);

			// Create the PLMxEntity
			ret = createPLMConnectionEntity(plmImplTemplate, aggregatingRef.getPLMIdentifier());

			if (null == ret) {
				throw new PLMxModelerException("VPLMImplementLinkAuthoring:createImplementLink", "CreateConnectionEntity_Error");
			}

		}

		catch (MatrixException e) {
			// Only database exceptions are wrapped here; modeler exceptions thrown by the steps
			// above pass through with their own messages.
			throw new PLMxModelerException("VPLMImplementLinkAuthoring:createImplementLink", e.getMessage());
		}

		System.out.println("[VPLMImplementLinkAuthoring::createImplementLink]--> succeeded");
		return ret;
	}

	/**
	 * Deletes Implement Link when PLMxConnectionEntity is specified
	 * 
	 * @param iImplementingLink
	 * @return PLMxConnectionEntity[] occurrence links preventing the deletion
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity[] deleteImplementLink(PLMxConnectionEntity iImplementingLink) throws PLMxModelerException {

		// Returned as is after a successful deletion; it is replaced by the blocking occurrence
		// links when the link is a scope link still in use.
		PLMxConnectionEntity[] retVal = new PLMxConnectionEntity[0];
		if (null == iImplementingLink) {
			throw new PLMxModelerException("iImplementingLink", "null");
		}

		PLMxSemanticRelation[] arrSR = iImplementingLink.getRelations();
		// The link must have both its semantic relations
		if (null != arrSR && arrSR.length == 2) {
			PLMxSemanticRelation sr1 = arrSR[0], sr2 = arrSR[1];
			if (sr1 == null) {
				throw new PLMxModelerException("SR", "undefined");
			}
			String role = sr1.getRole();
			// Retrieving implementing link
			if (!role.equals("PLM_ImplementLink_Target")) {
				sr1 = arrSR[1];
				sr2 = arrSR[0];
				role = sr1.getRole();
			}
			if (!role.equals("PLM_ImplementLink_Target")) {
				throw new PLMxModelerException("SR PLM_ImplementLink_Target", "not found");
			}

			// Check whether we handle a SCOPE LINK
			if (isEntityDefARef(sr2.getEntityPath().getFullPath()[0])) {
				System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]-->That is a SCOPE link");
				// We are dealing with SCOPE DELETION
				String[] sConnectionTypes = new String[1];
				sConnectionTypes[0] = "RFLPLMImplementConnection";
				PLMxReferenceEntity entityRefToDeleteScopeLink = (PLMxReferenceEntity) sr2.getEntityPath().getFullPath()[0];
				// Gathers the RFLPLMImplementConnection links aggregated by the source reference;
				// an empty result means the scope link cannot be found, and that throws.
				PLMxReferenceEntity plmxScopeRef = (PLMxReferenceEntity) getConnections(entityRefToDeleteScopeLink, sConnectionTypes);
				PLMxConnectionEntity[] arrImplementConnections = plmxScopeRef.getConnections();

				System.out.println("connections.length on source =" + (null == arrImplementConnections ? 0 : arrImplementConnections.length));
				// Ensure that arrConnections is not null
				if (null == arrImplementConnections || arrImplementConnections.length == 0) {
					System.out.println(
							"[VPLMImplementLinkAuthoring::deleteImplementLink] --> No RFLPLMImplementConnection aggregated by the Scope Reference");
					throw new PLMxModelerException("Implement Link", "not found");
				}
				String iImplementedScopeRootID = null;

				PLMxEntityPath iImplementedScopeRootPath = sr1.getEntityPath();
				if (null != iImplementedScopeRootPath) {
					// Each occurrence link below is compared with the target ID of this scope
					// link's target path.
					iImplementedScopeRootID = iImplementedScopeRootPath.getTarget();
				}
				if (null != iImplementedScopeRootID) {
					int iConnectionSize = arrImplementConnections.length;
					System.out.println(
							"[VPLMImplementLinkAuthoring::deleteImplementLink] --> Number of RFLPLMImplementConnection aggregated by the Scope Reference: "
									+ iConnectionSize);

					ArrayList<PLMxConnectionEntity> iImplementedScopeRootIDs = new ArrayList<>();

					for (int iConnectionIndex = 0; iConnectionIndex < iConnectionSize; iConnectionIndex++) {

						PLMxSemanticRelation[] arrSRs = arrImplementConnections[iConnectionIndex].getRelations();
						// Connections with fewer than two relations are skipped; one whose
						// relations carry no target role aborts the whole deletion with an
						// exception.
						if (arrSRs.length > 1) {
							PLMxSemanticRelation currentTargetSR = arrSRs[0], currentSourceSR = arrSRs[1];
							if (currentTargetSR == null) {
								continue;
							}
							role = currentTargetSR.getRole();
							// Retrieving implementing link
							if (!role.equals("PLM_ImplementLink_Target")) {
								currentTargetSR = arrSRs[1];
								currentSourceSR = arrSRs[0];
								role = currentTargetSR.getRole();
							}
							if (!role.equals("PLM_ImplementLink_Target")) {
								throw new PLMxModelerException("SR PLM_ImplementLink_Target", "not found");
							}

							PLMxEntityPath targetScopeRef = currentTargetSR.getEntityPath();
							PLMxEntityPath sourceOcc = currentSourceSR.getEntityPath();

							// Only occurrence links (source is an instance or a relation class) are considered
							if (isEntityDefAnInst(sourceOcc.getFullPath()[0])
									|| isEntityARelationClass(sourceOcc.getFullPath()[0].getPLMIdentifier())) {
								IPLMTemplateContext brContext = PLMxTemplateFactory.newContext(this);
								brContext.close();

								// Retrieve the Implemented Entity in Order to know its scope :
								PLMxEntityPath targetScopePath = getImplementedScopeRef(targetScopeRef, (Context) brContext.getExecuteRuleCtx());
								String sTargetScopeID = null;
								if (null != targetScopePath) {
									sTargetScopeID = targetScopePath.getTarget();
								}

								// Check The Scope of the occurrence is the same as the currently Implemented
								// Scope :
								if (null != sTargetScopeID && sTargetScopeID.equalsIgnoreCase(iImplementedScopeRootID)) {
									System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Implement Link to be "
											+ "deleted is a scope link and has at " + "least one occurence IL under. Please delete "
											+ "all occ links before deleting scope");

									iImplementedScopeRootIDs.add(arrImplementConnections[iConnectionIndex]);
								}
							}
						}
					}
					if (!iImplementedScopeRootIDs.isEmpty()) {
						Object[] arr = iImplementedScopeRootIDs.toArray();
						retVal = new PLMxConnectionEntity[arr.length];
						for (int j = 0; j < arr.length; j++) {
							retVal[j] = (PLMxConnectionEntity) arr[j];
						}
					}

				} else {
					System.out
							.println("[VPLMImplementLinkAuthoring::deleteImplementLink]-->WARNING : Cannot retrieve Target ou Source");
				}
			} else {
				System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]-->That is a OCCURRENCE link");
			}

		} else {
			System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Link is not completely defined.");
		}

		// The link is reopened by identifier before deletion, so the call works from the stored
		// entity rather than the caller's copy.
		if (null == retVal || retVal.length == 0) {
			PLMxConnectionEntity connectionInputToBeDeleted = (PLMxConnectionEntity) this.openEntity(iImplementingLink.getPLMIdentifier());
			this.delete(connectionInputToBeDeleted);
			System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Implement Link deleted");

		} else {
			System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Cannot delete Implement Link");
		}

		// Returns the empty array once deleted, or the blocking links when nothing was deleted.
		return retVal;

	}

	/**
	 * Deletes Implement Link when path and type are specified
	 * 
	 * @param iImplementingObjectPath
	 * @param iImplementedObjectPath
	 * @return PLMxConnectionEntity[] occurrence links preventing the deletion, or null once deleted
	 * @throws PLMxModelerException
	 **/
	public PLMxConnectionEntity[] deleteImplementLink(PLMxEntityPath iImplementingObjectPath, PLMxEntityPath iImplementedObjectPath)
			throws PLMxModelerException {

		// Collects occurrence links that block deleting a scope link. When the collection stays
		// empty, the link with exactly the given source and target paths is deleted instead.
		ArrayList<PLMxConnectionEntity> iImplementedScopeRootIDs = new ArrayList<>();
		if (null == iImplementingObjectPath) {
			throw new PLMxModelerException("iImplementingObject", "null");
		}
		if (null == iImplementedObjectPath) {
			throw new PLMxModelerException("iImplementedObject", "null");
		}

		String[] sConnectionTypes = new String[1];
		sConnectionTypes[0] = "RFLPLMImplementConnection";
		// Candidates are the RFLPLMImplementConnection links aggregated by the aggregating
		// reference of the implementing path.
		PLMxConnectionEntity[] arrImplementConnections = ((PLMxReferenceEntity) getConnections(getAggregatingRef(iImplementingObjectPath),
				sConnectionTypes)).getConnections();

		if (null == arrImplementConnections) {
			System.out.println(
					"[VPLMImplementLinkAuthoring::deleteImplementLink] --> No RFLPLMImplementConnection aggregated by the Scope Reference");
			throw new PLMxModelerException("Implement Link", "not found");
		}

		int iConnectionSize = arrImplementConnections.length;
		System.out.println(
				"[VPLMImplementLinkAuthoring::deleteImplementLink] --> Number of RFLPLMImplementConnection aggregated by the Scope Reference: "
						+ iConnectionSize);

		PLMxEntityDef[] implementedFullPath = iImplementedObjectPath.getFullPath(getContext());

		// Scope link between two references, or between a reference and a class:
		// collect the occurrence links lying under it
		if (isEntityDefARef(iImplementingObjectPath.getFullPath(getContext())[0]) && implementedFullPath != null
				&& isEntityDefARef(implementedFullPath[0])
				|| isEntityDefARef(iImplementingObjectPath.getFullPath(getContext())[0]) && implementedFullPath == null
						&& isEntityAClass(iImplementedObjectPath.getFullPathIDs()[0])) {
			for (int iConnectionIndex = 0; iConnectionIndex < iConnectionSize; iConnectionIndex++) {
				PLMxSemanticRelation[] arrSRs = arrImplementConnections[iConnectionIndex].getRelations();
				int iNbSRs = arrSRs.length;
				if (iNbSRs > 0) {
					PLMxSemanticRelation currentTargetSR = arrSRs[0], currentSourceSR = arrSRs[1];
					if (currentTargetSR != null) {
						String role = currentTargetSR.getRole();
						// Retrieving implementing link
						if (!role.equals("PLM_ImplementLink_Target") && iNbSRs == 2) {
							currentTargetSR = arrSRs[1];
							currentSourceSR = arrSRs[0];
							role = currentTargetSR.getRole();
						}
						if (!role.equals("PLM_ImplementLink_Target")) {
							throw new PLMxModelerException("SR PLM_ImplementLink_Target", "not found");
						}

						PLMxEntityPath targetOcc = currentTargetSR.getEntityPath();
						PLMxEntityPath sourceOcc = currentSourceSR.getEntityPath();
						PLMxEntityDef[] targetOccFullPath = targetOcc.getFullPath(getContext());
						// Grouped as (resolved target with an instance head, or unresolved
						// relation-class target with an instance source head), and the source's
						// implementing scope must match the implementing path's head ID, ignoring
						// case.
						if ((targetOccFullPath != null && isEntityDefAnInst(targetOccFullPath[0]) || targetOccFullPath == null
								&& isEntityARelationClass(targetOcc.getFullPathIDs()[0])
								&& isEntityDefAnInst(sourceOcc.getFullPath(getContext())[0]))
								&& getImplementingScopeRef(sourceOcc).getPLMIdentifier()
										.equalsIgnoreCase(iImplementingObjectPath.getFullPathIDs()[0])) {
							IPLMTemplateContext brContext = PLMxTemplateFactory.newContext(this);
							brContext.close();
							// The link is collected only if the implemented scope of its target
							// also matches the head ID of the implemented path given by the
							// caller.
							if (getImplementedScopeRef(targetOcc, (Context) brContext.getExecuteRuleCtx()).getFullPathIDs()[0]
									.equalsIgnoreCase(iImplementedObjectPath.getFullPathIDs()[0])) {
								System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Implement Link to be "
										+ "deleted is a scope link and has at " + "least one occurence IL under. Please delete "
										+ "all occ links before deleting scope");
								iImplementedScopeRootIDs.add(arrImplementConnections[iConnectionIndex]);
							}
						}
					}
				}
			}
		}

		PLMxConnectionEntity[] retImplementedScopeRootIDs = null;
		if (iImplementedScopeRootIDs.isEmpty()) {
			boolean bDeleted = false;
			// Stops at the first connection whose target and source paths both equal the given
			// paths; at most one link is deleted per call.
			for (int iConnectionIndex = 0; iConnectionIndex < iConnectionSize && !bDeleted; iConnectionIndex++) {
				System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> Checks connection number .............. "
						+ iConnectionIndex);
				PLMxConnectionEntity entityConn = arrImplementConnections[iConnectionIndex];
				if (entityConn != null) {
					PLMxSemanticRelation[] arrSRs = arrImplementConnections[iConnectionIndex].getRelations();
					int iNbSRs = arrSRs.length;
					System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Number of SRs " + iNbSRs);
					if (iNbSRs > 0) {
						PLMxSemanticRelation currentTargetSR = arrSRs[0], currentSourceSR = arrSRs[1];
						if (currentTargetSR != null) {
							String role = currentTargetSR.getRole();
							// Retrieving implementing link
							if (!role.equals("PLM_ImplementLink_Target") && iNbSRs == 2) {
								currentTargetSR = arrSRs[1];
								currentSourceSR = arrSRs[0];
								role = currentTargetSR.getRole();
							}
							if (!role.equals("PLM_ImplementLink_Target")) {
								throw new PLMxModelerException("SR PLM_ImplementLink_Target", "not found");
							}
							PLMxEntityPath targetPath = currentTargetSR.getEntityPath();
							PLMxEntityPath sourcePath = currentSourceSR.getEntityPath();
							if (targetPath.equals(iImplementedObjectPath) && sourcePath.equals(iImplementingObjectPath)) {
								// Reopened by identifier before deletion, as in the single-entity
								// overload.
								super.delete((PLMxConnectionEntity) this.openEntity(entityConn.getPLMIdentifier()));
								System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Implement Link found and deleted");
								bDeleted = true;
							}
						}
					}
				}
			}
			// Throwing here separates "nothing matched" from the null result of a successful
			// deletion.
			if (!bDeleted) {
				System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink]--> Implement Link not found");
				throw new PLMxModelerException("Implement Link", "not found");
			}
		} else {
			// The blocking links are copied into an array in the order they were found, and
			// nothing is deleted.
			int size = iImplementedScopeRootIDs.size();
			retImplementedScopeRootIDs = new PLMxConnectionEntity[size];
			for (int index = 0; index < size; index++) {
				retImplementedScopeRootIDs[index] = iImplementedScopeRootIDs.get(index);
			}
		}

		return retImplementedScopeRootIDs;
	}

	/**
	 * Creates Connection template of Implement Link
	 * 
	 * @param iType
	 * @param iAggregatingRef
	 * @return PLMxConnectionTemplate
	 * @throws PLMxModelerException
	 **/
	protected PLMxConnectionTemplate createConnectionTemplate(String iType, PLMxReferenceEntity iAggregatingRef) throws PLMxModelerException {

		// Normalises the type, resolves its dictionary class and settles the policy on the
		// template context before that same context is passed to the template factory.
		PLMxConnectionTemplate template = null;
		try {
			IPLMTemplateContext brContext = PLMxTemplateFactory.newContext(this);
			brContext.close();
			Context context = (Context) brContext.getExecuteRuleCtx();

			// Verify that the type exist in the PLM Dictionary
			IPLMDictionaryPublicFactory fact = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dicoItf = fact.getDictionary();

			int iSymbPos = iType.indexOf('/');
			if (iSymbPos >= 0) {
				iType = iType.substring(iSymbPos + 1);
			}
			IPLMDictionaryPublicClassItf classItf = dicoItf.getClass(context, iType);

			// A type unknown to the dictionary is refused with its name in the message, before any
			// policy work is done.
			if (null == classItf) {
				throw new PLMxModelerException("VPLMImplementLinkAuthoring:createConnectionTemplate",
						"Functional type of port or connection not found for className=" + iType);
			}

			// check or set the appropriate policy for the type
			CheckOrSetPolicy(classItf, brContext);
			// The result is cast to a connection template, so the class must be one the factory
			// builds as a connection rather than a port.
			template = (PLMxConnectionTemplate) PLMxTemplateFactory.createPortOrConnectionTemplate(classItf, iAggregatingRef, brContext);

		} catch (MatrixException e) {
			throw new PLMxModelerException("VPLMImplementLinkAuthoring:createConnectionTemplate", e.getMessage());
		}

		return template;

	}

	/**
	 * Checks or sets the policy
	 * 
	 * @param className
	 * @param iContext
	 * @return String
	 * @throws PLMxModelerException
	 **/
	protected String CheckOrSetPolicy(IPLMDictionaryPublicClassItf className, IPLMTemplateContext iContext) throws PLMxModelerException {

		// A policy already set on the template context is returned as is. Only an empty or null
		// policy triggers computeNewPolicyToUse2, whose result is stored on the context and
		// returned without further checks.
		IPLMDictionaryPublicFactory factDic = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dicoItf = factDic.getDictionary();

		// A null template context or a null execute-rule context throws before the dictionary is
		// consulted.
		if (iContext == null) {
			throw new PLMxModelerException("BRContext", "null");
		}
		Context context = (Context) iContext.getExecuteRuleCtx();
		if (context == null) {
			throw new PLMxModelerException("Context", "null");
		}
		try {
			String sPolicy = "";

			sPolicy = iContext.getPolicy();
			if (sPolicy == null || sPolicy.length() == 0) {
				String sResource = "";
				ArrayList<String> errorViewList = new ArrayList<String>();
				className.getName();

				sPolicy = dicoItf.computeNewPolicyToUse2(context, className, errorViewList);
				iContext.setPolicy(sPolicy);
			}
			return sPolicy;
		} catch (MatrixException e) {
			e.printStackTrace();
		}

		throw new PLMxModelerException("[VPLMPPRBase::CheckOrSetPolicy]", "failed");
	}
}
