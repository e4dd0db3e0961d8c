package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class MBOMIOPortRemovalChecker extends DCRuleIRPC implements IDCRule {
	
	private static final String				TO_RELPORT_FROM_ATTR_PLM_EXTERNALID	= "to[VPLMrel/PLMPort/V_Owner].from.attribute[PLMEntity.PLM_ExternalID]";
	private static final String				ATTR_V_IOTYPE						= "attribute[V_IOType]";
	private static final String				PHYSICALID							= "physicalid";
	private static final String				TYPE								= "type";
	private static final String				PATH_ID								= "path_id";
	private static final String				SR_PATH_TYPE						= "SemanticRelation";
	private static final String				SEL_OWNER_TYPE						= "owner.type";
	private static final String				SEL_OWNER_PHYSICALID				= "owner.physicalid";
	private static final String				ID									= "id";
	
	private static final String				PRECEDENCE_PORT_TYPE				= "DELFmiProcessPrecedencePort";
	private static final String				PROCESS_PREREQUISITE_PORT_TYPE		= "DELFmiProcessPrerequisitePort";
	private static final String				IMPLEMENT_LINK_TARGET_SR_ROLE				= "51";
	private static final String				PRECEDENCE_TARGET_SR_ROLE            		= "53";
	private static final String				PRECEDENCE_SOURCE_SR_ROLE         	 		= "54";
	private static final String				PROCESS_PREREQUISITE_TARGET_SR_ROLE     	= "55";
	private static final String				PROCESS_PREREQUISITE_SOURCE_SR_ROLE      	= "56";
	private static final String				PROCESS_PREREQUISITE_MATERIALIZATION_SOURCE_SR_ROLE = "150";
	private static final String				PROCESS_EXPOSITION_TARGET_SR_ROLE       = "258";
	private static final String				PROCESS_EXPOSITION_SOURCE_SR_ROLE       = "259";
	
	private static final List<String>				PRECEDENCE_CNX_TYPES         		= Arrays.asList("DELFmiProcessPrecedenceCnxCust", "DELFmiProcessPrecedenceCnx");
	private static final List<String>				PROCESS_PREREQUISITE_CNX_TYPES       = Arrays.asList("DELFmiProcessPrerequisiteCnxCust", "DELFmiProcessPrerequisiteCnx");
	private static final List<String>				PROCESS_PREREQUISITE_MAT_CNX_TYPES       = Arrays.asList("DELFmiProcessPrereqMaterializationCnx", "DELFmiProcessOutputPrereqMaterializationCnx");
	private static final List<String>				PROCESS_EXPOSITION_CNX_TYPES         = Arrays.asList("DELFmiProcessExpositionCnxCust", "DELFmiProcessExpositionCnx");
	private static final List<String>				IMPLEMENT_LINK_CNX_TYPES         	= Arrays.asList("MfgProductionPlanning", "RFLPLMImplementConnection");
	
	private static final String	IDREL				= "IDRel";
	private static final String	ROLE_SEMANTICS		= "RoleSemantics";
	private static final String	APP_INDEX			= "AppIndex";
	private static final String	OUT_OF_SCOPE		= "OutOfScopes";
	private static final String	PRIVATE_DATA		= "PrivateData";
	private static final String	ROLE				= "Role";
	private static final String	SEMANTICS			= "Semantics";
	private static final String	LASTPIDANDROLE		= "LastPIDAndRole";
	private static final String	ATTR_IDREL			= "attribute[" + IDREL + "]";
	private static final String	ATTR_ROLE_SEMANTICS	= "attribute[" + ROLE_SEMANTICS + "]";
	private static final String	ATTR_APP_INDEX		= "attribute[" + APP_INDEX + "]";
	private static final String	ATTR_OUT_OF_SCOPE	= "attribute[" + OUT_OF_SCOPE + "]";
	private static final String	ATTR_PRIVATE_DATA	= "attribute[" + PRIVATE_DATA + "]";
	private static final String	ATTR_ROLE			= "attribute[" + ROLE + "]";
	private static final String	ATTR_SEMANTICS		= "attribute[" + SEMANTICS + "]";
	private static final String	ATTR_LASTPIDANDROLE	= "attribute[" + LASTPIDANDROLE + "]";
	
	private static final String	ELEMENT				= "element";
	private static final String	ELEMENT_PROXYSTAMP	= ELEMENT + ".proxystamp";
	private static final String	ELEMENT_PHYSICALID	= ELEMENT + ".physicalid";
	private static final String	ELEMENT_LOGICALID	= ELEMENT + ".logicalid";
	private static final String	ELEMENT_MAJORID		= ELEMENT + ".majorid";
	private static final String	ELEMENT_TYPE		= ELEMENT + ".type";
	private static final String	ELEMENT_ORDER		= ELEMENT + ".order";
	private static final String	ELEMENT_RELEVANT	= ELEMENT + ".relevant";
	
	private static final String PORT_OWNER_ATTR_PHYSICALID	= "to[VPLMrel/PLMPort/V_Owner].from.physicalid";
	private static final String PORT_OWNER_ATTR_LOGICALID	= "to[VPLMrel/PLMPort/V_Owner].from.logicalid";
	private static final String PORT_OWNER_ATTR_MAJORID		= "to[VPLMrel/PLMPort/V_Owner].from.majorid";
	private static final String PORT_OWNER_ATTR_UPDATESTAMP	= "to[VPLMrel/PLMPort/V_Owner].from.updatestamp";
	private static final String PORT_OWNER_ATTR_TYPE		= "to[VPLMrel/PLMPort/V_Owner].from.type";
	
	private static final String	ERROR_TOBEFIXED_TAG						= "ERROR_TOBEFIXED";
	private static final String	DETAILED_ERROR_TAG						= "DETAILEDERROR";
	private static final String	PATHS_ID_TAG							= "PATHS_ID";
	private static final String	PATHS_ID_TOBEMODIFIED_TAG			    = "PATHS_ID_TOBEMODIFIED";
	private static final String	CONNECTIONS_ID_TAG						= "CONNECTIONS_ID";
	private static final String	CONNECTIONS_ID_TOBEREMOVED_TAG			= "CONNECTIONS_ID_TOBEREMOVED";
	
	private static final String	FIX_ENV_VARIABLE						= "MBOMIOPortRemovalCheckerRepairOn";
	
	private static boolean ODT_MODE	= false;
	
	private static boolean VERBOSE_MODE	= false;
	
	// Error message logger instance for this class
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	
	/**
	 * Required constructor
	 */
	public MBOMIOPortRemovalChecker(){
		super();
	}
	
	/**
	 * Initialize
	 * @param iErrorName 
	 * @throws VPMDataCheckerException 
	 */
	public void init(String iErrorName, String iTypeName, boolean iFullCheck) throws VPMDataCheckerException
	{
		// required to set info first
		super.setErrorName(iErrorName) ;
		super.setTypeName(iTypeName) ;
		super.setfullCheck(iFullCheck);
		super.init() ;
		
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		String lODTMode = System.getenv("ODT_MODE_IntegPPRChecker");
		if (null != lODTMode && lODTMode.equalsIgnoreCase("1"))
			ODT_MODE = true;
	}
	
	/**
	 * Check data
	 * @param context 
	 * @param file  
	 * @throws VPMDataCheckerException 
	 */
	public void check(Context context, BufferedWriter file) throws VPMDataCheckerException
	{
		try
		{
			if(context.isTransactionActive()){
				System.out.println("Aborting previous transation");
				context.abort();
			}
			context.start(false);
			
			List<List<String>> lAllMBOMIOPortIds = queryAllMBOMIOPort(context);
			List<List<String>> lExpectedRoles = Arrays.asList(
					Arrays.asList(PRECEDENCE_SOURCE_SR_ROLE),
					Arrays.asList(PRECEDENCE_TARGET_SR_ROLE),
					Arrays.asList(PROCESS_PREREQUISITE_SOURCE_SR_ROLE),
					Arrays.asList(PROCESS_PREREQUISITE_TARGET_SR_ROLE,
							PROCESS_PREREQUISITE_MATERIALIZATION_SOURCE_SR_ROLE,
							PROCESS_EXPOSITION_TARGET_SR_ROLE,
							PROCESS_EXPOSITION_SOURCE_SR_ROLE, IMPLEMENT_LINK_TARGET_SR_ROLE));

			Set<String> prereqPorts = new HashSet<>();
			Set<String> precedPorts = new HashSet<>();
			prereqPorts.addAll(lAllMBOMIOPortIds.get(2));//Process Prerequisite source ports
			prereqPorts.addAll(lAllMBOMIOPortIds.get(3));//Process Prerequisite target ports
			precedPorts.addAll(lAllMBOMIOPortIds.get(0));//Precedence source ports
			precedPorts.addAll(lAllMBOMIOPortIds.get(1));//Precedence target ports
			
			Set<String> portWithPathSets = new HashSet<>();
			Set<String> portPointedByUnknown = new HashSet<>();
			
			Map<String, List<String>> precedCnxIdsMap = new HashMap<>();
			Map<String, List<String>> prereqCnxIdsMap = new HashMap<>();
			Map<String, List<String>> prereqMatCnxIdsMap = new HashMap<>();
			Map<String, List<String>> implementCnxIdsMap = new HashMap<>();
			Map<String, List<String>> expositionCnxIdsMap = new HashMap<>();
			Map<String, List<String>> unknownCnxIdsMap = new HashMap<>();

			Map<String, List<String>> precedPathIdsMap = new HashMap<>();
			Map<String, List<String>> prereqPathIdsMap = new HashMap<>();
			Map<String, List<String>> prereqMatPathIdsMap = new HashMap<>();
			Map<String, List<String>> implementPathIdsMap = new HashMap<>();
			Map<String, List<String>> expositionPathIdsMap = new HashMap<>();
			Map<String, List<String>> unknownPathIdsMap = new HashMap<>();
			
			for (int i = 0; i < lAllMBOMIOPortIds.size(); i++) {
				List<String> prereqList = lAllMBOMIOPortIds.get(i);
				if (!prereqList.isEmpty()) {
					List<String> expectedRolesList = lExpectedRoles.get(i);
					List<List<Map<String, Object>>> pathFromLists = getCnxAndPathsFromPorts(context, prereqList);
					if (!pathFromLists.isEmpty()) {
						for (int j = 0; j < pathFromLists.size(); j++) {
							List<Map<String, Object>> pathFromList = pathFromLists.get(j);
							String portId = prereqList.get(j);
							if (!pathFromList.isEmpty()) {
								portWithPathSets.add(portId);
							}
							for (Map<String, Object> pathOwner : pathFromList) {
								String ownerType = (String) pathOwner.get(TYPE);
								String ownerPhysicalId = (String) pathOwner.get(PHYSICALID);
								String pathId = (String) pathOwner.get(PATH_ID);
								String role = (String) pathOwner.get(ROLE);
								if (expectedRolesList.contains(role)) {
									if (PRECEDENCE_CNX_TYPES.contains(ownerType)) {
										if (precedCnxIdsMap.containsKey(portId)) {
											precedCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											precedCnxIdsMap.put(portId, ids);
										}
										if (precedPathIdsMap.containsKey(portId)) {
											precedPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											precedPathIdsMap.put(portId, pathIds);
										}
									} else if (PROCESS_PREREQUISITE_CNX_TYPES.contains(ownerType)) {
										if (prereqCnxIdsMap.containsKey(portId)) {
											prereqCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											prereqCnxIdsMap.put(portId, ids);
										}
										if (prereqPathIdsMap.containsKey(portId)) {
											prereqPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											prereqPathIdsMap.put(portId, pathIds);
										}
									} else if (PROCESS_PREREQUISITE_MAT_CNX_TYPES.contains(ownerType)) {
										if (prereqMatCnxIdsMap.containsKey(portId)) {
											prereqMatCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											prereqMatCnxIdsMap.put(portId, ids);
										}
										if (prereqMatPathIdsMap.containsKey(portId)) {
											prereqMatPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											prereqMatPathIdsMap.put(portId, pathIds);
										}
									} else if (IMPLEMENT_LINK_CNX_TYPES.contains(ownerType)) {
										if (implementCnxIdsMap.containsKey(portId)) {
											implementCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											implementCnxIdsMap.put(portId, ids);
										}
										if (implementPathIdsMap.containsKey(portId)) {
											implementPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											implementPathIdsMap.put(portId, pathIds);
										}
									} else if (PROCESS_EXPOSITION_CNX_TYPES.contains(ownerType)) {
										if (expositionCnxIdsMap.containsKey(portId)) {
											expositionCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											expositionCnxIdsMap.put(portId, ids);
										}
										if (expositionPathIdsMap.containsKey(portId)) {
											expositionPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											expositionPathIdsMap.put(portId, pathIds);
										}
									} else {
										portPointedByUnknown.add(portId);
										if (unknownCnxIdsMap.containsKey(portId)) {
											unknownCnxIdsMap.get(portId).add(ownerPhysicalId);
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(ownerPhysicalId);
											unknownCnxIdsMap.put(portId, ids);
										}
										if (unknownPathIdsMap.containsKey(portId)) {
											unknownPathIdsMap.get(portId).add(pathId);
										} else {
											List<String> pathIds = new ArrayList<>();
											pathIds.add(pathId);
											unknownPathIdsMap.put(portId, pathIds);
										}
									}
								} else {
									portPointedByUnknown.add(portId);
									if (unknownCnxIdsMap.containsKey(portId)) {
										unknownCnxIdsMap.get(portId).add(ownerPhysicalId);
									} else {
										List<String> ids = new ArrayList<>();
										ids.add(ownerPhysicalId);
										unknownCnxIdsMap.put(portId, ids);
									}
									if (unknownPathIdsMap.containsKey(portId)) {
										unknownPathIdsMap.get(portId).add(pathId);
									} else {
										List<String> pathIds = new ArrayList<>();
										pathIds.add(pathId);
										unknownPathIdsMap.put(portId, pathIds);
									}
								}
							}
						}
					}
				}
			}
			
			int nbOrphanPrecedPort = 0;
			int nbUnknownPrecedPort = 0;
			int nbPrecedPortPointedByPrecedCnx = precedPathIdsMap.size();
			
			for (String precedPort : precedPorts) {
				boolean errorToBeFixed = true;
				if (portWithPathSets.contains(precedPort)) {
					List<String> conn2RemovePorts = new ArrayList<>();
					List<String> allPath2ModifyPorts = new ArrayList<>();
					String errorName = "";
					String errorDescription = "";
					
					if (!portPointedByUnknown.contains(precedPort)) {
						errorName = "ERR_MBOMIOPrecedencePortPointedByPrecedenceCnx";
						errorDescription = "Found MBOM I/O precedence port pointed by only precedence connection(s)";
					} else {
						errorToBeFixed = false;
						nbUnknownPrecedPort++;
						errorName = "ERR_MBOMIOPrecedencePortPointedByUnknownPathOrCnx";
						errorDescription = "Found MBOM I/O precedence port which is pointed by unknown path(s) or connection(s)";
						conn2RemovePorts.addAll(unknownCnxIdsMap.get(precedPort));
						allPath2ModifyPorts.addAll(unknownPathIdsMap.get(precedPort));
					}
				
					if (precedCnxIdsMap.containsKey(precedPort) && precedPathIdsMap.containsKey(precedPort)) {
						conn2RemovePorts.addAll(precedCnxIdsMap.get(precedPort));
						allPath2ModifyPorts.addAll(precedPathIdsMap.get(precedPort));
					}
					startWriteError(file);
					
					file.write("\tOBJECTID=\"" + precedPort + "\"\n");
					file.write("\tTYPE=\"" + PRECEDENCE_PORT_TYPE + "\">\n");
					file.write("\t<VAL NAME=\"" + ERROR_TOBEFIXED_TAG + "\">");
					file.write(String.valueOf(errorToBeFixed));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + CONNECTIONS_ID_TAG + "\">");
					file.write(conn2RemovePorts.stream().reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + PATHS_ID_TAG + "\">");
					file.write(allPath2ModifyPorts.stream().reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + PATHS_ID_TOBEMODIFIED_TAG + "\">");
					file.write(allPath2ModifyPorts.stream().reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					file.write("\t" + errorName);
					file.write("\t</VAL>\n");
					file.write("# " + errorDescription + "\n");
					file.write("PATHS\n");
					// Get the path specifics for the paths involved in the MBOM I/O port attached to a precedence connection
					PathWithSelectList pathwSellst = getPathsInfoFromPathId(context, allPath2ModifyPorts);
					
					for (int i = 0; i < allPath2ModifyPorts.size(); i++) {
				    	PathWithSelect lPwS = (PathWithSelect) pathwSellst.get(i) ;
				    	String lPathId = allPath2ModifyPorts.get(i);
				    	String lIDRelValue     = lPwS.getSelectData(ATTR_IDREL);
				    	String lRoleValue      = lPwS.getSelectData(ATTR_ROLE);
				    	String lPathOwnerType  = lPwS.getSelectData(SEL_OWNER_TYPE);
				    	String lPathOwnerPid   = lPwS.getSelectData(SEL_OWNER_PHYSICALID);
				    	String lRoleSemValue   = lPwS.getSelectData(ATTR_ROLE_SEMANTICS);
				    	String lAppIndexValue  = lPwS.getSelectData(ATTR_APP_INDEX);
				    	String lOOSValue       = lPwS.getSelectData(ATTR_OUT_OF_SCOPE);
				    	String lPrivDataValue  = lPwS.getSelectData(ATTR_PRIVATE_DATA);
				    	String lSemLinkValue   = lPwS.getSelectData(ATTR_SEMANTICS);
				    	String lLAstPIDValue   = lPwS.getSelectData(ATTR_LASTPIDANDROLE);
				    	
				    	file.write("# PATH " + (i+1) + "\n");				    	
								     
				    	file.write("#    Path ID: " + lPathId + "\n");
				    	file.write("#    Path IDRel: " + lIDRelValue + "\n");
				    	file.write("#    Path role: " + lRoleValue + "\n");
				    	file.write("#    Path owner type: " + lPathOwnerType + "\n");
				    	file.write("#    Path owner physicalid: " + lPathOwnerPid + "\n");
				    	file.write("#    Path role semantics: " + lRoleSemValue + "\n");
				    	file.write("#    Path app index: " + lAppIndexValue + "\n");
				    	file.write("#    Path out of scope: " + lOOSValue + "\n");
				    	file.write("#    Path private data: " + lPrivDataValue + "\n");
				    	file.write("#    Path semantics: " + lSemLinkValue + "\n");
				    	file.write("#    Path lastPIDAndRole: " + lLAstPIDValue + "\n");
				    	
				    	// Get the elements (Physicalids only) involved in current path
				    	StringList lElementList = lPwS.getSelectDataList(ELEMENT_PHYSICALID);
				        int lSizeOfStringList = lElementList.size();
				        for(int indexPhysId = 0; indexPhysId < lSizeOfStringList; indexPhysId++)
				        {
				        	String lElementPhyId = (String) lElementList.getElement(indexPhysId);
				        	file.write("#    Path element[" + indexPhysId + "]: " + lElementPhyId + "\n");
				        }
				    	
				    }
					
					endWriteError(file);
				} else {
					nbOrphanPrecedPort++;
					String errorName = "ERR_MBOMIOPrecedencePortOrphan";
					String errorDescription = "Found MBOM I/O precedence port which is orphan (pointed by any SR)";
					startWriteError(file);

					file.write("\tOBJECTID=\"" + precedPort + "\"\n");
					file.write("\tTYPE=\"" + PRECEDENCE_PORT_TYPE + "\">\n");
					file.write("\t<VAL NAME=\"" + ERROR_TOBEFIXED_TAG + "\">");
					file.write(String.valueOf(errorToBeFixed));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					file.write("\t" + errorName);
					file.write("\t</VAL>\n");
					file.write("# " + errorDescription + "\n");
					endWriteError(file);
				}
			}

			int nbOrphanPrereqPort = 0;
			int nbUnknownPrereqPort= 0;
			int nbKnownPrereqPort = 0;
			
			for (String prereqPort : prereqPorts) {
				boolean errorToBeFixed = true;
				if (portWithPathSets.contains(prereqPort)) {
					List<String> conn2RemovePorts = new ArrayList<>();
					List<String> path2RemovePorts = new ArrayList<>();
					List<String> allCnx2ModifyPorts = new ArrayList<>();
					List<String> allPath2ModifyPorts = new ArrayList<>();
					String errorName = "";
					String errorDescription = "";

					if (!portPointedByUnknown.contains(prereqPort)) {
						nbKnownPrereqPort++;
						errorName = "ERR_MBOMIOProcessPrereqPortPointedByKnownPathAndCnx";
						errorDescription = "Found MBOM I/O process prerequisite port pointed by only known path(s) and connection(s)";
					} else {
						errorToBeFixed = false;
						nbUnknownPrereqPort++;
						errorName = "ERR_MBOMIOProcessPrerequisitePortPointedByUnknownPathOrCnx";
						errorDescription = "Found MBOM I/O process prerequisite port which is pointed by unknown path(s) or connection(s)";
						allCnx2ModifyPorts.addAll(unknownCnxIdsMap.get(prereqPort));
						allPath2ModifyPorts.addAll(unknownPathIdsMap.get(prereqPort));
					}

					if (prereqCnxIdsMap.containsKey(prereqPort) && prereqPathIdsMap.containsKey(prereqPort)) {
						path2RemovePorts.addAll(prereqPathIdsMap.get(prereqPort));
						allCnx2ModifyPorts.addAll(prereqCnxIdsMap.get(prereqPort));
						allPath2ModifyPorts.addAll(prereqPathIdsMap.get(prereqPort));
					}

					if (prereqMatCnxIdsMap.containsKey(prereqPort) && prereqMatPathIdsMap.containsKey(prereqPort)) {
						path2RemovePorts.addAll(prereqMatPathIdsMap.get(prereqPort));
						allCnx2ModifyPorts.addAll(prereqMatCnxIdsMap.get(prereqPort));
						allPath2ModifyPorts.addAll(prereqMatPathIdsMap.get(prereqPort));
					}

					if (implementCnxIdsMap.containsKey(prereqPort) && implementPathIdsMap.containsKey(prereqPort)) {
						path2RemovePorts.addAll(implementPathIdsMap.get(prereqPort));
						allCnx2ModifyPorts.addAll(implementCnxIdsMap.get(prereqPort));
						allPath2ModifyPorts.addAll(implementPathIdsMap.get(prereqPort));
					}
					if (expositionCnxIdsMap.containsKey(prereqPort) && expositionPathIdsMap.containsKey(prereqPort)) {
						conn2RemovePorts.addAll(expositionCnxIdsMap.get(prereqPort));
						allPath2ModifyPorts.addAll(expositionPathIdsMap.get(prereqPort));
					}
					startWriteError(file);
					file.write("\tOBJECTID=\"" + prereqPort + "\"\n");
					file.write("\tTYPE=\"" + PROCESS_PREREQUISITE_PORT_TYPE + "\">\n");
					file.write("\t<VAL NAME=\"" + ERROR_TOBEFIXED_TAG + "\">");
					file.write(String.valueOf(errorToBeFixed));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + CONNECTIONS_ID_TAG + "\">");
					file.write(allCnx2ModifyPorts.stream()
							.reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + CONNECTIONS_ID_TOBEREMOVED_TAG + "\">");
					file.write(conn2RemovePorts.stream()
							.reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + PATHS_ID_TAG + "\">");
					file.write(allPath2ModifyPorts.stream()
							.reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + PATHS_ID_TOBEMODIFIED_TAG + "\">");
					file.write(path2RemovePorts.stream()
							.reduce((ids1, ids2) -> ids1 + "," + ids2).orElse(""));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					file.write("\t" + errorName);
					file.write("\t</VAL>\n");
					file.write("# " + errorDescription + "\n");
					file.write("PATHS\n");
					PathWithSelectList pathwSellst = getPathsInfoFromPathId(context, allPath2ModifyPorts);

					for (int i = 0; i < allPath2ModifyPorts.size(); i++) {
						PathWithSelect lPwS = (PathWithSelect) pathwSellst.get(i);
						String lPathId = allPath2ModifyPorts.get(i);
						String lIDRelValue = lPwS.getSelectData(ATTR_IDREL);
						String lRoleValue = lPwS.getSelectData(ATTR_ROLE);
						String lPathOwnerType = lPwS.getSelectData(SEL_OWNER_TYPE);
						String lPathOwnerPid = lPwS.getSelectData(SEL_OWNER_PHYSICALID);
						String lRoleSemValue = lPwS.getSelectData(ATTR_ROLE_SEMANTICS);
						String lAppIndexValue = lPwS.getSelectData(ATTR_APP_INDEX);
						String lOOSValue = lPwS.getSelectData(ATTR_OUT_OF_SCOPE);
						String lPrivDataValue = lPwS.getSelectData(ATTR_PRIVATE_DATA);
						String lSemLinkValue = lPwS.getSelectData(ATTR_SEMANTICS);
						String lLAstPIDValue = lPwS.getSelectData(ATTR_LASTPIDANDROLE);

						file.write("# PATH " + (i + 1) + "\n");

						file.write("#    Path ID: " + lPathId + "\n");
						file.write("#    Path IDRel: " + lIDRelValue + "\n");
						file.write("#    Path role: " + lRoleValue + "\n");
						file.write("#    Path owner type: " + lPathOwnerType + "\n");
						file.write("#    Path owner physicalid: " + lPathOwnerPid + "\n");
						file.write("#    Path role semantics: " + lRoleSemValue + "\n");
						file.write("#    Path app index: " + lAppIndexValue + "\n");
						file.write("#    Path out of scope: " + lOOSValue + "\n");
						file.write("#    Path private data: " + lPrivDataValue + "\n");
						file.write("#    Path semantics: " + lSemLinkValue + "\n");
						file.write("#    Path lastPIDAndRole: " + lLAstPIDValue + "\n");

						// Get the elements (Physicalids only) involved in
						// current path
						StringList lElementList = lPwS.getSelectDataList(ELEMENT_PHYSICALID);
						int lSizeOfStringList = lElementList.size();
						for (int indexPhysId = 0; indexPhysId < lSizeOfStringList; indexPhysId++) {
							String lElementPhyId = (String) lElementList.getElement(indexPhysId);
							file.write("#    Path element[" + indexPhysId + "]: " + lElementPhyId + "\n");
						}

					}
					endWriteError(file);
				} else {
					nbOrphanPrereqPort++;
					String errorName = "ERR_MBOMIOProcessPrequisitePortOrphan";
					String errorDescription = "Found MBOM I/O process prerequisite port which is orphan (pointed by any SR)";
					startWriteError(file);

					file.write("\tOBJECTID=\"" + prereqPort + "\"\n");
					file.write("\tTYPE=\"" + PROCESS_PREREQUISITE_PORT_TYPE + "\">\n");
					file.write("\t<VAL NAME=\"" + ERROR_TOBEFIXED_TAG + "\">");
					file.write(String.valueOf(errorToBeFixed));
					file.write("</VAL>\n");
					file.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					file.write("\t" + errorName);
					file.write("\t</VAL>\n");
					file.write("# " + errorDescription + "\n");
					endWriteError(file);
				}
			}
			
			if (VERBOSE_MODE) {
				_log.info("Found {} orphan precedence ports (ERR_MBOMIOPrecedencePortOrphan).", nbOrphanPrecedPort);
				_log.info("Found {} precedence ports pointed by unknown path(s) or connection(s) (ERR_MBOMIOPrecedencePortPointedByUnknownPathOrCnx).", nbUnknownPrecedPort);
				_log.info("Found {} precedence ports pointed by precedence connection(s) (ERR_MBOMIOPrecedencePortPointedByPrecedenceCnx)",nbPrecedPortPointedByPrecedCnx);
				_log.info("Found {} orphan process prerequisite ports (ERR_MBOMIOProcessPrequisitePortOrphan).",nbOrphanPrereqPort);
				_log.info("Found {} process prerequisite ports pointed by unknown path(s) or connection(s) (ERR_MBOMIOProcessPrerequisitePortPointedByUnknownPathOrCnx).",nbUnknownPrereqPort);
				_log.info("Found {} process prerequisite ports pointed by known path(s) and connection(s) (ERR_MBOMIOProcessPrereqPortPointedByKnownPathAndCnx).",nbKnownPrereqPort);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		}
		finally
		{
			try {
				if (context.isTransactionActive())
					context.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fix error
	 * @param iContext 
	 * @param iError  
	 * @throws VPMDataCheckerException 
	 */
	public void fix(Context iContext , DCError iError) throws VPMDataCheckerException
	{
		if(System.getenv(FIX_ENV_VARIABLE)!=null)
		{
			Hashtable lErrorTable = iError.getHashtableError();
			String lToBeFixed = (String)lErrorTable.get(ERROR_TOBEFIXED_TAG);
			if(lToBeFixed==null||lToBeFixed.equalsIgnoreCase("false")){
				return;
			}
			
			String lObjectId = iError.objectId;
			
            String lAllPaths = (String)lErrorTable.get(PATHS_ID_TAG);
            String lAllConns = (String)lErrorTable.get(CONNECTIONS_ID_TAG);
			
			try{
			    boolean lRepairDone =  true;
	            if(lAllPaths==null||lAllPaths.isEmpty()||lAllConns==null||lAllConns.isEmpty()){
	                if(lAllPaths!=null||lAllConns!=null){
	                    lRepairDone = false;
	                }
	            }
	            else{
	                String lConnsToBeRemoved = (String)lErrorTable.get(CONNECTIONS_ID_TOBEREMOVED_TAG);
	                if(lConnsToBeRemoved!=null&&!lConnsToBeRemoved.isEmpty()){
	                    List<String> lConnsToBeRemovedArray = Arrays.asList(lConnsToBeRemoved.split(","));
	                    for(String lConnID : lConnsToBeRemovedArray){
	                        BusinessObject lBoConn = new BusinessObject(lConnID);
	                        // Remove connection
	                        if(lBoConn.exists(iContext)){
	                            lBoConn.remove(iContext);
	                            _log.info("Connection {} correctly removed",lConnID);
	                        }
	                    }
	                }
	                
	                String lPathsToBeModified = (String)lErrorTable.get(PATHS_ID_TOBEMODIFIED_TAG);
	                if(lPathsToBeModified!=null&&!lPathsToBeModified.isEmpty()){
	                    List<String> lConnsToBeModifiedArray = Arrays.asList(lAllConns.split(","));
	                    List<String> lPathToBeModifiedArray  = Arrays.asList(lPathsToBeModified.split(","));
	                    
	                    // Get paths information
	                    PathWithSelectList lAllPathSelData = getPathsInfoFromPathId(iContext, lPathToBeModifiedArray);
	                    for(int i = 0; i < lPathToBeModifiedArray.size(); i++){
	                        PathWithSelect lPws    = (PathWithSelect) lAllPathSelData.get(i);
	                        String lBOPath2Modify  =  lConnsToBeModifiedArray.get(i);
	                        BusinessObject lBo2Modify = new BusinessObject(lBOPath2Modify);
	                        // Check number of path elements
	                        StringList sListPhysicalId = lPws.getSelectDataList(ELEMENT_PHYSICALID);
	                        int nbElement = sListPhysicalId.size();
	                        if( nbElement > 1)
	                        {
	                            // first copy path without last lElement on the connection BO
	                            if(!copyPathOnCnxWithoutLastElement(iContext,lBo2Modify, lPws)){
	                                lRepairDone = false;
	                                break;
	                            }
	                            lPws.remove(iContext);
	                            _log.info("Path {} correctly removed",lPathToBeModifiedArray.get(i));
	                        }
	                        else{
	                            String[] oids = {iError.objectId};
	                            StringList selects = new StringList(1);
	                            selects.add(PORT_OWNER_ATTR_PHYSICALID);
	                            selects.add(PORT_OWNER_ATTR_MAJORID);
	                            selects.add(PORT_OWNER_ATTR_LOGICALID);
	                            selects.add(PORT_OWNER_ATTR_UPDATESTAMP);
	                            selects.add(PORT_OWNER_ATTR_TYPE);
	                            BusinessObjectWithSelectList lSelectedData = BusinessObject.getSelectBusinessObjectData(iContext, oids, selects);
	                            BusinessObjectWithSelect pto = (BusinessObjectWithSelect)lSelectedData.get(0);
	                            // first add a path pointing to the port owner on the connection BO
	                            if(!addPathOnCnxPointingPortOwner(iContext,lBo2Modify, lPws,pto)){
	                                lRepairDone = false;
	                                break;
	                            }
	                            lPws.remove(iContext);
	                            _log.info("Path {} correctly removed",lPathToBeModifiedArray.get(i));
	                        }
	                    }
	                }
	            }
	            // Remove port
	            if(lRepairDone){
	                BusinessObject lBo = new BusinessObject(lObjectId);
	                lBo.remove(iContext);
	                _log.info("Port {} correctly removed",lObjectId);
	            }
			}
			catch (MatrixException | IllegalStateException eMatrix)
			{
				if(0 == VPMDataChecker.getGlobalRc())
					VPMDataChecker.setGlobalRc(23);
				eMatrix.printStackTrace(System.err);
				throw new VPMDataCheckerException(eMatrix.getMessage());
			}
		}
	}
	
	private List<List<String>> queryAllMBOMIOPort(Context iContext) throws Exception {
		List<String> precedPortSourceList = new ArrayList<>();
		List<String> precedPortTargetList = new ArrayList<>();
		List<String> prereqPortSourceList = new ArrayList<>();
		List<String> prereqPortTargetList = new ArrayList<>();
		List<List<String>> queryResults = new ArrayList<>();
		QueryIterator qit = null;
		try {
		    Query query = new Query();
		    StringJoiner typePattern = new StringJoiner(",");
		    typePattern.add(PRECEDENCE_PORT_TYPE);
		    typePattern.add(PROCESS_PREREQUISITE_PORT_TYPE);
	    	query.setBusinessObjectType(typePattern.toString());
	    	query.setExpandType(false);
	    	String whereExpression = "";
	    	if(ODT_MODE){
	    		String lUuid_plm_externalid = System.getenv("ADL_ODT_UUID");
		    	whereExpression = TO_RELPORT_FROM_ATTR_PLM_EXTERNALID+" ~~ '*"+lUuid_plm_externalid+"*'";
	    	}
	    	query.setWhereExpression(whereExpression);
	    	
	    	StringList objectSelects = new StringList();
	        objectSelects.add(PHYSICALID);
	        objectSelects.add(TYPE);
	        objectSelects.add(ATTR_V_IOTYPE);
	    			        
	        final short PREQUERY_BUFFER_SIZE = 200;
	        qit = query.getIterator(iContext, objectSelects, PREQUERY_BUFFER_SIZE, new StringList(), false);
	        
	        while (qit.hasNext()) {
	            BusinessObjectWithSelect tbus = (BusinessObjectWithSelect) qit.next();
	            String type = tbus.getSelectData(TYPE);
	            String physicalid = tbus.getSelectData(PHYSICALID);
	            String vIOType = tbus.getSelectData(ATTR_V_IOTYPE);
	            
	            //IOType == 1 => source
	            //IOType == 2 => target
	            int ioType = Integer.parseInt(vIOType);
	            if (ioType == 1) {
	                if (type.equalsIgnoreCase(PRECEDENCE_PORT_TYPE))
	                	precedPortSourceList.add(physicalid);
	                else
	                	prereqPortSourceList.add(physicalid);
	            } else if (ioType == 2) {
	                if (type.equalsIgnoreCase(PRECEDENCE_PORT_TYPE))
	                	precedPortTargetList.add(physicalid);
	                else
	                	prereqPortTargetList.add(physicalid);
	            }
	        }
		} catch (Exception e) {
			throw e;
		} finally {
			if (qit != null) {
				qit.close();
			}
		}
		queryResults.add(precedPortSourceList);
		queryResults.add(precedPortTargetList);
		queryResults.add(prereqPortSourceList);
		queryResults.add(prereqPortTargetList);
        return queryResults;
    }
    
	private List<List<Map<String, Object>>> getCnxAndPathsFromPorts(Context iContext, List<String> portId) throws Exception {
		List<List<String>> portList = new ArrayList<>();
		for (String port : portId) {
			portList.add(Arrays.asList(port));
		}
		return getPointingThroughPath_fromBusOrRel_Bulk(iContext, portList,
				false);
    }

    /**
	 * Returns connection from list of paths
	 * 
	 * @param iContext VPLM Context
	 * @param iListOfPath
	 * @param iFromFirst
	 * @return List<map<String,Obj>>
	 * @throws Exception 
	 */
	private List<List<Map<String, Object>>> getPointingThroughPath_fromBusOrRel_Bulk(Context iContext, List<List<String>> iListOfPaths, boolean iFromFirst) throws Exception, MatrixException {
		
		// Construct result
		List<List<Map<String, Object>>> resultList = new ArrayList<>();
		// Put Last PID of each path in List
		Set<String> lastPIDList = new HashSet<>();
		for(List<String> pathList : iListOfPaths)
		{
			resultList.add(new ArrayList<Map<String, Object>>());
			lastPIDList.add(pathList.get(pathList.size()-1));
		}
		
		// Create select list
		List<String> lSelList = new ArrayList<>();
		lSelList.add(SEL_OWNER_TYPE);
		
		// Get SR from last PID 
		List<PathQueryIterator> lPathQit = getSRsFromLastPID(iContext,lastPIDList,lSelList,"*");
		
		// Fill map
		for(PathQueryIterator pathIter : lPathQit)
		{
		    while( pathIter.hasNext() )
		    {
		    	// cast Next
				PathWithSelect lPs = pathIter.next() ;
				// Get relevant data
		        String lCurrentSRId   = lPs.getSelectData(SEL_OWNER_PHYSICALID);
		        String lCurrentSRType = lPs.getSelectData(SEL_OWNER_TYPE);
		        String lCurrentPathId = lPs.getSelectData(ID);
		        String lCurrentRole   = lPs.getSelectData(ATTR_ROLE);
		        
		        // Physical ids of the path elements
		        String [] lPidPath = lPs.getSelectData(ELEMENT_PHYSICALID).split("\u0007");
		        boolean foundPath = false;
		        List<Integer> lPathIndexes = new ArrayList<>();
		        int index = 0;
		        for(List<String> path : iListOfPaths){
		        	if(iFromFirst && lPidPath!=null && lPidPath.length == path.size()){
		        		int count = 0; boolean equal = true;
		        		for(String pid : path){
		        			if(!pid.equals(lPidPath[count])){
		        				equal = false;
		        				break;
		        			}
	        				count++;
	        			}
		        		if(equal){
		        			foundPath = true;
		        			lPathIndexes.add(index);
		        		}
		        	}
		        	else if(!iFromFirst && lPidPath!=null && lPidPath.length >= path.size()) {
		        		int count = 0; boolean equal = true;
        				int lPidIndex = lPidPath.length-1;
        				for(int i = path.size()-1; i >= 0; i--){
	        				if(!path.get(i).equals(lPidPath[lPidIndex-count])){
	        					equal = false;
	        					break;
	        				}
		        			count++;
	        			}
		        		if(equal){
		        			foundPath = true;
		        			lPathIndexes.add(index);
		        		}
		        	}		        		
		        	index++;
        		}
		        
		        if(foundPath)
		        {
		        	// Fill map 
		        	Map<String,Object> lConnData = new HashMap<String,Object>();
			        lConnData.put(PHYSICALID, lCurrentSRId) ; 
			        lConnData.put(TYPE, lCurrentSRType) ;
					lConnData.put(PATH_ID, lCurrentPathId) ;
					lConnData.put(ROLE, lCurrentRole) ;
					for(Integer indexPath : lPathIndexes){
						List<Map<String, Object>> lInfoByPath = resultList.get(indexPath);
				        lInfoByPath.add(lConnData) ;
					}
		        }
		    }
		}
		
		for(PathQueryIterator pathIter : lPathQit){
			pathIter.close();
		}
		
		return resultList ;
	}
	
	/**
	 * Query for paths pointing to last PID.
	 * @param iContext VPLM context
	 * @param iLastPIDs 
	 * @param iListSelector The select list
	 * @param iVaultPattern The vault pattern. Must not be null.
	 * @return List<PathQueryIterator> SR Path Query Iterators
	 * @throws Exception 
	 */
	private List<PathQueryIterator> getSRsFromLastPID(Context iContext, Set<String> iLastPIDs, List<String> iListSelector, String iVaultPattern) throws Exception, MatrixException
	{
		System.out.println(">>[getSRsFromLastPID]");
		if (iVaultPattern==null) throw new Exception("iVaultPattern must not be null");
		
		List<PathQueryIterator> iQueryIteratorList = new ArrayList<>();
		
		// Prepare selectables
		StringList selectables = new StringList();
		if(iListSelector!=null)
			selectables.addAll(iListSelector);
		selectables.add(ELEMENT_PHYSICALID);
		selectables.add(SEL_OWNER_PHYSICALID);
		selectables.add(ID);
		selectables.add(ATTR_ROLE);
		
		// Batch de 800
		int lSizeOfListToHandle = iLastPIDs.size();
		int lNbPacket = Math.max(lSizeOfListToHandle / 800, 1);
		int lPacketSize = 800;
		if(lSizeOfListToHandle - (lPacketSize * lNbPacket) > 0)
		{
			lNbPacket++;
			lPacketSize =(lSizeOfListToHandle/lNbPacket)+1;
		}
		System.out.printf("[getSRsFromLastPID] nbPacket : %d%n",lNbPacket);
		System.out.printf("[getSRsFromLastPID] packetSize : %d%n",lPacketSize);
		
        Iterator<String> lIt = iLastPIDs.iterator();
        for(int i=0; lIt.hasNext() && i < lNbPacket; i++)
        {
        	List<String> lPacket = new ArrayList<>();
        	for(int j=0; j < lPacketSize && lIt.hasNext(); j++)
    		{
        		lPacket.add(lIt.next());
    		}	
        	// Get path query for current packet
    		PathQuery lPathQuery = new PathQuery();
    		lPathQuery.setPathType(SR_PATH_TYPE);
    		lPathQuery.setVaultPattern(iVaultPattern);
    		lPathQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, lPacket);
    		// Add iterator to result list
    		iQueryIteratorList.add(lPathQuery.getIterator(iContext, selectables, (short) 0, new StringList(), false ));
		}
		
		System.out.println("<<[getSRsFromLastPIDAndRole]");
		return iQueryIteratorList ;	
	}
    
	/**
	 * Gets the needed path information.
	 * 
	 * @param ictx                     VPLM context.
	 * @param ipathsIdList             List of Paths Physical IDs.
	 * 
	 * @return PathWithSelectList
	 */
	private PathWithSelectList getPathsInfoFromPathId(Context ictx, List<String> ipathsIdList) {
	    
	    PathWithSelectList listPwS = null;
	    
	    try {
	    	int size = ipathsIdList.size();
	    	if(size>0){
	    		String[] paths = new String[size];
	    		ipathsIdList.toArray(paths);

	    		StringList sl_buslist = new StringList(1);
	    		sl_buslist.add(TYPE);
	    		sl_buslist.add(SEL_OWNER_TYPE);
	    		sl_buslist.add(SEL_OWNER_PHYSICALID);
	    		sl_buslist.add(ATTR_IDREL);
	    		sl_buslist.add(ATTR_ROLE_SEMANTICS);
	    		sl_buslist.add(ATTR_APP_INDEX);
	    		sl_buslist.add(ATTR_OUT_OF_SCOPE);
	    		sl_buslist.add(ATTR_PRIVATE_DATA);
	    		sl_buslist.add(ATTR_ROLE);
	    		sl_buslist.add(ATTR_SEMANTICS);
	    		sl_buslist.add(ATTR_LASTPIDANDROLE);
	    		
	    		// Select Path elements
	    		sl_buslist.add(ELEMENT);
	    		sl_buslist.add(ELEMENT_PROXYSTAMP);
	    		sl_buslist.add(ELEMENT_PHYSICALID);
	    		sl_buslist.add(ELEMENT_LOGICALID);
	    		sl_buslist.add(ELEMENT_MAJORID);
	    		sl_buslist.add(ELEMENT_TYPE);
	    		sl_buslist.add(ELEMENT_ORDER);
	    		sl_buslist.add(ELEMENT_RELEVANT);

	    		listPwS = Path.getSelectPathData(ictx, paths, sl_buslist, false);
	    	}
	    }
	    catch (MatrixException e) {
	        e.printStackTrace();
	        throw new IllegalStateException(e.getMessage(), e);
	    }
	    return listPwS;
	}
	
	private boolean copyPathOnCnxWithoutLastElement(Context iContext, BusinessObject iBo2Modify,PathWithSelect pws) throws MatrixException {

		String lPathType = pws.getSelectData(TYPE);
		AttributeType lIDRelType         = new AttributeType(IDREL) ; 
		AttributeType lAppIndexType     = new AttributeType(APP_INDEX) ;
		AttributeType lRoleSemantics    = new AttributeType(ROLE_SEMANTICS) ;
		AttributeType lOutOfScopeType    = new AttributeType(OUT_OF_SCOPE) ;
		AttributeType lPrivateDataType   = new AttributeType(PRIVATE_DATA) ;
		AttributeType lRoleType          = new AttributeType(ROLE) ;
		AttributeType lSemanticsType     = new AttributeType(SEMANTICS) ;
		AttributeType lLastPidAndRoleType = new AttributeType(LASTPIDANDROLE) ;
		// NEED TO REBUILD ATTRIBUTELIST
		// Init attributes values to add
		String oosSplit = pws.getSelectData(ATTR_OUT_OF_SCOPE);
		String [] oosSplitArray = oosSplit.split("\\|");
		String lOutOfScopesValue = String.join("|", Arrays.copyOf(oosSplitArray, oosSplitArray.length-1));
		
		String lRole = pws.getSelectData(ATTR_ROLE);
		
		// Get Last physical Id :            
		StringList sListPhysicalId = (StringList)  pws.getSelectDataList(ELEMENT_PHYSICALID);
		int lSizePl = sListPhysicalId.size();
                			        
		//0 indexed
		String lastPhysicalId = (String) sListPhysicalId.getElement(lSizePl-2);
		String lastPidAndRoleValue = lastPhysicalId + "|" + lRole;
		Attribute lAttIDRel          = new Attribute(lIDRelType,pws.getSelectData(ATTR_IDREL));
		Attribute lAttAppIndex       = new Attribute(lAppIndexType,pws.getSelectData(ATTR_APP_INDEX));
		Attribute lAttRoleSem        = new Attribute(lRoleSemantics, pws.getSelectData(ATTR_ROLE_SEMANTICS));
		Attribute lAttOutOfScope     = new Attribute(lOutOfScopeType,lOutOfScopesValue);
		Attribute lAttPrivateData    = new Attribute(lPrivateDataType, pws.getSelectData(ATTR_PRIVATE_DATA));
		Attribute lAttRole           = new Attribute(lRoleType,pws.getSelectData(ATTR_ROLE));
		Attribute lAttSemantics      = new Attribute(lSemanticsType,pws.getSelectData(ATTR_SEMANTICS));
		Attribute lAttLastPidAndRole = new Attribute(lLastPidAndRoleType,lastPidAndRoleValue);
        AttributeList lAttList       = new AttributeList();
		lAttList.add(lAttIDRel);
		lAttList.add(lAttAppIndex);
		lAttList.add(lAttRoleSem);
		lAttList.add(lAttOutOfScope);
		lAttList.add(lAttPrivateData);
		lAttList.add(lAttRole);
		lAttList.add(lAttSemantics);
		lAttList.add(lAttLastPidAndRole);
		// Create path elements from orders
		List<Path.Element> lElementList = new ArrayList<>();
		StringList lOrderList        = pws.getSelectDataList(ELEMENT_ORDER);
    	StringList lPidList          = pws.getSelectDataList(ELEMENT_PHYSICALID);
    	StringList lLogidList        = pws.getSelectDataList(ELEMENT_LOGICALID);
    	StringList lMajorList        = pws.getSelectDataList(ELEMENT_MAJORID);
    	StringList lTyperList        = pws.getSelectDataList(ELEMENT_TYPE);
    	StringList lTimeStpList      = pws.getSelectDataList(ELEMENT_PROXYSTAMP);
    	StringList lRelevantList     = pws.getSelectDataList(ELEMENT_RELEVANT);
    	
	    for(int i=0 ; i < lSizePl ; i ++)
	    {
	    	int lOrderInt = Integer.parseInt(lOrderList.getElement(i).toString());
	    	String lPidStr     = lPidList.getElement(i).toString();
	    	String lLogidStr   = lLogidList.getElement(i).toString();
	    	String lMajorStr   = lMajorList.getElement(i).toString();
	    	String lTypeStr    = lTyperList.getElement(i).toString();
	    	String lStpStr     = lTimeStpList.getElement(i).toString();
	    	boolean lRelevStr = lRelevantList.getElement(i).toString().equals("TRUE");
	    	Path.Element lPathElement = new Path.Element(lOrderInt,lTypeStr,lPidStr,lMajorStr,lLogidStr,lStpStr,lRelevStr);
	    	lElementList.add(lPathElement);
	    }
	    // Build path element array
	    Path.Element[] lPathEltArray = new Path.Element[lElementList.size()-1];
	    for(int u=0 ; u<lElementList.size()-1 ; u++)
	    {
	        lPathEltArray[u]=lElementList.get(u);
	    }
		
	    //Build PathOnCnx
	    Path lCreatedPath = iBo2Modify.addPath(iContext, lPathType, lPathEltArray, lAttList);
	    if (null !=lCreatedPath) {
			// Path has been copied
			_log.info("[copyPathOnCnxWithoutLastElement] --> Path correctly added");
			return true;
		}
		else{
			_log.info("[copyPathOnCnxWithoutLastElement] --> Error Path not added");
			return false;
		}
	}

	private boolean addPathOnCnxPointingPortOwner(Context iContext,
			BusinessObject iBo2Modify, PathWithSelect pws,BusinessObjectWithSelect ownerData) throws MatrixException {

		String lPathType = pws.getSelectData(TYPE);
		AttributeType lIDRelType = new AttributeType(IDREL);
		AttributeType lAppIndexType = new AttributeType(APP_INDEX);
		AttributeType lRoleSemantics = new AttributeType(ROLE_SEMANTICS);
		AttributeType lOutOfScopeType = new AttributeType(OUT_OF_SCOPE);
		AttributeType lPrivateDataType = new AttributeType(PRIVATE_DATA);
		AttributeType lRoleType = new AttributeType(ROLE);
		AttributeType lSemanticsType = new AttributeType(SEMANTICS);
		AttributeType lLastPidAndRoleType = new AttributeType(LASTPIDANDROLE);
		// NEED TO REBUILD ATTRIBUTELIST
		// Init attributes values to add
		String lRole = pws.getSelectData(ATTR_ROLE);

		// New Last physical Id :
		String ownerPhysicalId = ownerData.getSelectData(PORT_OWNER_ATTR_PHYSICALID).toString();

		String lastPidAndRoleValue = ownerPhysicalId + "|" + lRole;
		Attribute lAttIDRel = new Attribute(lIDRelType,pws.getSelectData(ATTR_IDREL));
		Attribute lAttAppIndex = new Attribute(lAppIndexType,pws.getSelectData(ATTR_APP_INDEX));
		Attribute lAttRoleSem = new Attribute(lRoleSemantics,pws.getSelectData(ATTR_ROLE_SEMANTICS));
		Attribute lAttOutOfScope = new Attribute(lOutOfScopeType,pws.getSelectData(ATTR_OUT_OF_SCOPE));
		Attribute lAttPrivateData = new Attribute(lPrivateDataType,pws.getSelectData(ATTR_PRIVATE_DATA));
		Attribute lAttRole = new Attribute(lRoleType,lRole);
		Attribute lAttSemantics = new Attribute(lSemanticsType,pws.getSelectData(ATTR_SEMANTICS));
		Attribute lAttLastPidAndRole = new Attribute(lLastPidAndRoleType,lastPidAndRoleValue);
		AttributeList lAttList = new AttributeList();
		lAttList.add(lAttIDRel);
		lAttList.add(lAttAppIndex);
		lAttList.add(lAttRoleSem);
		lAttList.add(lAttOutOfScope);
		lAttList.add(lAttPrivateData);
		lAttList.add(lAttRole);
		lAttList.add(lAttSemantics);
		lAttList.add(lAttLastPidAndRole);

		// Create path element
		StringList lOrderList = pws.getSelectDataList(ELEMENT_ORDER);
		int lOrderInt = Integer.parseInt(lOrderList.getElement(0).toString());
		String lPidStr = ownerPhysicalId;
		String lLogidStr = ownerData.getSelectData(PORT_OWNER_ATTR_LOGICALID).toString();
		String lMajorStr = ownerData.getSelectData(PORT_OWNER_ATTR_MAJORID).toString();
		String lTypeStr = ownerData.getSelectData(PORT_OWNER_ATTR_TYPE).toString();
		String lStpStr = ownerData.getSelectData(PORT_OWNER_ATTR_UPDATESTAMP).toString();
		StringList lRelevantList = pws.getSelectDataList(ELEMENT_RELEVANT);
		boolean lRelevStr = lRelevantList.getElement(0).toString().equals(
				"TRUE");
		Path.Element lPathElement = new Path.Element(lOrderInt, lTypeStr,
				lPidStr, lMajorStr, lLogidStr, lStpStr, lRelevStr);
		// Create path
		Path.Element[] lPathEltArray = new Path.Element[1];
		lPathEltArray[0] = lPathElement;
		
		//Build PathOnCnx
	    Path lCreatedPath = iBo2Modify.addPath(iContext, lPathType, lPathEltArray, lAttList);
	    if (null !=lCreatedPath) {
			// Path has been copied
			_log.info("[addPathOnCnxPointingPortOwner] --> Path correctly added");
			return true;
		}
		else{
			_log.info("[addPathOnCnxPointingPortOwner] --> Error Path not added");
			return false;
		}	
	}
}
