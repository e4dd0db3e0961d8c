/*
 * Navigation helpers that start from capable-resource, allocated-resource and process connection
 * objects, follow relations through the navigation template layer, and return the objects found as
 * nav buses. Most public methods follow the same pattern. They check the arguments, turn each
 * input into its physical id, and often test its type against the dictionary with isKindOf. They
 * then make one bulk navigation call, turn each returned path of attribute maps into buses with
 * createNavBuses, and keep only buses of the wanted kind. The logger and the static dictionary are
 * the only non-constant members, and nothing is kept between calls. The private getOxid, getPID
 * and getType supply ids and types and throw CommonWebException when an object cannot provide
 * them; isCrossServicePath and createRemoteNavBuses handle paths whose items live in another
 * service.
 */
package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CapableAndAllocatedResourceNav {

	/**
	 * Per-instance extended logger: each public method records its arguments with entry and its
	 * result with exit, and the try-based methods call catching before rethrowing a
	 * CommonWebException.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * Dictionary shared by all instances. getClass turns a type name into a class interface whose
	 * isKindOf accepts the named type or a subtype of it, so every type check in this class also
	 * lets derived link types through.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	
	/* Connection Business type */
	private static final String _typeCnxPLMConnection  = "PLMConnection";
	/**
	 * Connection type names tested with isKindOf. Several of them also serve as keys of the maps
	 * built by getAllocatedAndCapableResourceLinks, so renaming one changes what callers must look
	 * up.
	 */
	private static final String _typeCnxCapableResourceScope = "CandidateResourceScopeLink";
	private static final String _typeCnxCapableResource = "CandidateResourceLink";
	private static final String _typeCnxSecCapableResource = "SecondaryCandidateResourceLink";
	private static final String _typeCnxAllocatedResource = "AllocatedResourceLink";
	private static final String _typeCnxExecAllocatedResource = "ExecAllocatedResourceLink";
	
	/*Semantic Relation Target Name */
	private static final String _SRtargetPrefferedReSource = "SemanticRelation|DELLmi_PreferredCandidateResourceReference2";
	/**
	 * Semantic relation targets passed to getPointedThroughPath_fromBusinessObjectsMap. Each one
	 * chooses which pointed relation is followed from the input links: the preferred resource, the
	 * connected resource link, the documents or the depends-on link.
	 */
	private static final String _SRTargetConnectedRscLink = "SemanticRelation|DEL_LinkToCandResourceLinkReference";
	private static final String _SRTargetDoc = "SemanticRelation|DEL_LinkToDocumentReference";	
	private static final String _SRTargetDependsOn = "SemanticRelation|DEL_DependsOnCapableResourceReference";	
	
	/* MAP Keys for MdNavigation*/
	private static final String _BusinessObject = "businessobject";
	/**
	 * Keys read from the attribute maps that the navigation layer returns for each item of a path.
	 * proxystamp and physicalid drive the stamp check, service marks cross-service paths, and the
	 * id, kind and type keys feed createRemoteNavBuses.
	 */
	private static final String _proxystamp = "proxystamp";
	private static final String _updatestamp = "updatestamp";
	private static final String _SERVICE = "service";
	private static final String _PID = "physicalid";
	private static final String _LID="logicalid";
	private static final String _MID="majorid";
	private static final String _Kind ="kind";
	private static final String _Type = "type";
	
	/**
	 * Owner relation of PLMConnection. getSourceFromLink follows it backwards to find who owns a
	 * link, and getAllocatedAndCapableResourceLinks follows it forwards to find the connections
	 * each input owns.
	 */
	private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";
	
	/**
	 * Change-over link type. It is the fifth category of getAllocatedAndCapableResourceLinks,
	 * filled only when a flag array has five entries, and the filter used by
	 * getChangeOverOpeLinksFromResources.
	 */
	private static final String _typeDELChangeOverOpeLink="DELChangeOverOpeLink";
	
	/*************************************************************************************************************/
	/***************************************** PUBLIC METHODS ****************************************************/
	/*************************************************************************************************************/

	/****************************************************************************************************/
	/************************* Capable Resource + SubType - Related Methods *****************************/
	/****************************************************************************************************/
	
	/**
	 * Get List Of Connected capable RscLinks of input AllocatedResourceLink/ExecAllocatedResourceLink links
	 * @param context
	 * @param iInputLinkList
	 * @return List<INavBusObject> of connected resource links reached through DEL_LinkToCandResourceLinkReference (SemanticRelation),
	 *             null for an input with no path or with several paths
	 * @throws CommonWebException, Exception
	 */
	public List<INavBusObject> getConnectedCapableRscLinkList(Context context,
			List<INavBusObject> iInputLinkList)
			throws CommonWebException, Exception {
		// Returns a flat list rather than one entry per input. An input with exactly one path adds
		// every non-null bus of that path, and an input with no path or several paths adds one
		// null. Example: inputs A (one path holding two objects) and B (no path) give [A1, A2,
		// null], so callers cannot map result positions back to inputs by index alone.
		_log.entry(context,iInputLinkList);
		List<INavBusObject> retList = new ArrayList<INavBusObject>();
		try{
			// Null or empty arguments are rejected before any dictionary or navigation call is
			// made.
			if (null == context || null == iInputLinkList || iInputLinkList.isEmpty()) {
				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getConnectedCapableRscLinkList : Null or empty input arguments");
			}
			
				/** CHECK  inputs **/
				List<String> ipPID_List = new ArrayList<String>();
				INavBusObject InputLinkObj = null;
				for(int i=0;i < iInputLinkList.size() ; i++){
					InputLinkObj= iInputLinkList.get(i);
					if(null == InputLinkObj){
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getConnectedCapableRscLinkList : null input argument");
					}
					// getType throws CommonWebException when the object has no Oxid, and that ends
					// the whole call.
					String sInputLinkType = getType(InputLinkObj);
					
					/** CHECK input link type **/
					IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
					// Both allocated link kinds and their subtypes pass. Any other type aborts the
					// request, so no partial result is returned for the inputs that were valid.
					if (!(publicTypeItf.isKindOf(context,_typeCnxAllocatedResource)) && !(publicTypeItf.isKindOf(context,_typeCnxExecAllocatedResource))) {
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getConnectedCapableRscLinkList : input argument is not of right type");
					}
					
					// PIDs are kept in input order, and the second loop walks this list, so the
					// output follows the order of the inputs.
					ipPID_List.add(getPID(InputLinkObj));
					}
					// One bulk call for all inputs. The returned map is keyed by physical id; each
					// value is a list of paths, and each path is a list of attribute maps, one per
					// object on it.
					Map<String, List<List<Map<String, Object>>>> listOfPointedThroughPathToBusinessObjects  = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, ipPID_List, _SRTargetConnectedRscLink );
					
					for(int i=0;i<ipPID_List.size();i++){
						// The lookup is by PID, so an input listed twice reads the same entry
						// twice and adds its buses twice.
						List<List<Map<String, Object>>> pathsPT = listOfPointedThroughPathToBusinessObjects.get(ipPID_List.get(i));
						if (!pathsPT.isEmpty()) {
							if (pathsPT.size() == 1) { 
								// only one SR path exists from SR document->connected resource link  
								List<INavBus> tempList= new i3DxPPRBaseNavigationSevices().createNavBuses(context, pathsPT.get(0));
								for (int j = 0; j < tempList.size(); j++) {
									INavBusObject navBusObject = (INavBusObject) tempList.get(j);
									if (null != navBusObject) {
										retList.add(navBusObject);
									}
								}
							} else{
								// A null also marks ambiguity: when several paths exist none is
								// chosen, and the caller sees the same marker as for a missing
								// path.
								retList.add(null); // MULTIPLE PATH EXIST here. 
							}
						} else {
							retList.add(null); // NO PATH EXIST here. 
						}
					}
		} catch(CommonWebException e){
			// Only CommonWebException is logged through catching before being rethrown; other
			// exceptions leave the method without that log.
			_log.catching(e);
			throw e;
		}
		_log.exit(retList);
		return retList;
	}
	
	/**
	 * Get documents list from capable resource links
	 * @param context
	 * @param iInputLinkList
	 * @return List<List<INavBusObject>> reached through DEL_LinkToDocumentReference (SemanticRelation) from
	 *             "DELLmiCandidateResourcesCnx" or "DELAsmProcessCanUseCnx" input links
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBusObject>> getDocumentsList(Context context,
			List<INavBusObject> iInputLinkList)
			throws CommonWebException, Exception {
		// Returns one inner list per input, in input order, and merges all of that input's paths.
		// Example: an input with two paths, each ending on one document, gives [D1, D2]; an input
		// with no path gives [null].
		_log.entry(context,iInputLinkList);
		List<List<INavBusObject>> retList = new ArrayList<List<INavBusObject>>();
		try{
			if (null == context || null == iInputLinkList || iInputLinkList.isEmpty()) {
				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getDocumentsList : Null or empty input arguments");
			}
				/** CHECK  inputs **/
				List<String> ipPID_List = new ArrayList<String>();
				INavBusObject InputLinkObj = null ;
				for(int i=0;i < iInputLinkList.size() ; i++){ 
					InputLinkObj= iInputLinkList.get(i);
					if(null == InputLinkObj){
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getDocumentsList : null input argument");
					}
					String sInputLinkType = getType(InputLinkObj);
					
					/** CHECK input link type **/
					IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
					// Accepts candidate-resource connections and process can-use connections,
					// including their subtypes; any other type aborts the call.
					if (!(publicTypeItf.isKindOf(context,"DELLmiCandidateResourcesCnx")) && !(publicTypeItf.isKindOf(context,"DELAsmProcessCanUseCnx"))) {
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getDocumentsList : input argument is not of right type");
					}
					
					ipPID_List.add(getPID(InputLinkObj));	
					}
					// Follows the document relation for all inputs in one call; results are looked
					// up by each input's PID.
					Map<String, List<List<Map<String, Object>>>> listOfPointedThroughPathToBusinessObjects  = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, ipPID_List, _SRTargetDoc );
					for(int i=0;i<ipPID_List.size();i++){
						List<List<Map<String, Object>>> pathsPT = listOfPointedThroughPathToBusinessObjects.get(ipPID_List.get(i));
						// A fresh inner list is made for each input so that no two result entries
						// share a list.
						List<INavBusObject> EachInputRetList = new ArrayList<INavBusObject>();
						if(!pathsPT.isEmpty()){
												// Every path contributes, ordered by path and then
												// by position inside the path; null buses are
												// skipped.
												for(int j = 0;j < pathsPT.size(); j++ ){
													List<INavBus> tempList= new i3DxPPRBaseNavigationSevices().createNavBuses(context, pathsPT.get(j));
													for (int k = 0; k < tempList.size(); k++){
														INavBusObject navBusObject = (INavBusObject) tempList.get(k);
														if (null != navBusObject) {
															EachInputRetList.add(navBusObject);
														}
													}
												}
												retList.add(EachInputRetList);
											}else{
												// No path gives a list holding a single null rather
												// than an empty list, so callers must treat [null]
												// as "nothing found".
												EachInputRetList.add(null); // NO PATH EXIST here. 
												retList.add(EachInputRetList);
												}
											}
				
		}catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		_log.exit(retList);
		return retList;
	}
	
	/**
	 * Get secondary capable resource link list for each input link
	 * @param context
	 * @param iInputObjetcToComputeFrom "DELLmiCandidateResourcesCnx" or "DELAsmProcessCanUseCnx" links
	 * @return List<List<INavBusObject>> of SecondaryCandidateResourceLink for each input
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBusObject>> getSecondaryCapableResLinkList(Context context,
																	List<INavBusObject> iInputObjetcToComputeFrom)
			throws CommonWebException, Exception  {
		// Gives one list of secondary candidate links for each entry of the bulk navigation
		// result, read by position, with inputs allowed only as candidate-resource or process
		// can-use connections.
		List<List<INavBusObject>> secCapableResLinkList = new ArrayList<List<INavBusObject>>();		
		_log.entry(context, iInputObjetcToComputeFrom);
		try {
			if (null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty()) {
	            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getSecondaryCapableResLinkList null input args");
	          }
			int inputListSize = iInputObjetcToComputeFrom.size();
            // Each inner list is a path holding one PID, because the bulk pointing call takes
            // paths; a one-element path stands for the object itself.
            List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
            String _inputPID = null , _inputType= null;
            
			// collect the PIDs of input INavBusObjects
            for(int i = 0;i < inputListSize; i++){
            	List<String> tempPid = new ArrayList<String>();
            	// There is no separate null check here: for a null element getPID throws
            	// CommonWebException, because null is neither an INavBus nor an IRemoteNavBus.
            	_inputPID = getPID(iInputObjetcToComputeFrom.get(i));
            	_inputType = getType(iInputObjetcToComputeFrom.get(i));
            	IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, _inputType);
            	if(!(publicTypeItf.isKindOf(context, "DELLmiCandidateResourcesCnx")) && !(publicTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx")))
        		{
    				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getSecondaryCapableResLinkList : input argument is not of right type");	  
        		}
            	tempPid.add(_inputPID);
            	ipPID_PathList.add(tempPid);
				}
            
			// starting from input INavBusObjects, compute the List of physicalids of SecondaryCapableResLinkList
			List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "461",true);
				
		
			for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
				List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
				// All buses built from the returned path are then filtered by type, so other
				// objects on the path are left out.
				List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);	
				List<INavBusObject> tempList = new ArrayList<INavBusObject>();
				for(int j = 0; j<navBuses.size(); j++){
					INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
					// Each bus must carry an Oxid, since getType throws otherwise; the dictionary
					// is consulted once per bus.
					IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
					if (dictionary.isKindOf(context,_typeCnxSecCapableResource))
					{
						tempList.add(navBusObject);
					}
				}
				// An empty list is still added when no secondary link was found, so the result
				// keeps one entry per navigation result.
				secCapableResLinkList.add(tempList);
			}
			
		} catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		_log.exit(secCapableResLinkList);
		return secCapableResLinkList;
	}
	
	
	/**
	 * Get primary capable resource link list from secondary capable resource links
	 * @param context
	 * @param iInputsecCapableLinkList
	 * @return List<INavBusObject> of CapableResource links reached from the secondary capable resource links
	 * @throws CommonWebException, Exception
	 */
	public List<INavBusObject> getPrimaryCapableResLinkList(Context context,
															List<INavBusObject> iInputsecCapableLinkList)
			throws CommonWebException, Exception {
		// Returns a flat list that merges every depends-on path of every input, and adds one null
		// for an input without paths. Example: S1 with two paths ending on P1 and P2, and S2 with
		// none, give [P1, P2, null].
		_log.entry(context,iInputsecCapableLinkList);
		List<INavBusObject> PrimaryLinksRefList = new ArrayList<INavBusObject>();
		try{
			if (null == context || null == iInputsecCapableLinkList || iInputsecCapableLinkList.isEmpty()) {
				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getPrimaryCapableResLinkList : Null or empty input arguments");
			}
			
				/** CHECK  inputs **/
				List<String> ipPID_List = new ArrayList<String>();
				INavBusObject SecInput = null ;
				for(int i=0;i < iInputsecCapableLinkList.size() ; i++){ 
					SecInput= iInputsecCapableLinkList.get(i);
					if(null == SecInput){
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getPrimaryCapableResLinkList : null input argument");
					}
					String sInputLinkType = getType(SecInput);
					
					/** CHECK input link type **/
					IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
					// Only secondary candidate links and their subtypes are accepted; the first
					// input of any other type aborts the request.
					if ((publicTypeItf.isKindOf(context,_typeCnxSecCapableResource)))
					{
						ipPID_List.add(getPID(SecInput));	
					}else{
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getPrimaryCapableResLinkList : input argument is not of right type");					
					}
				}
					// Follows the depends-on relation from each secondary link back to the link it
					// depends on.
					Map<String, List<List<Map<String, Object>>>> listOfPointedThroughPathToBusinessObjects  = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, ipPID_List, _SRTargetDependsOn );
					for(int i=0;i<ipPID_List.size();i++){
						List<List<Map<String, Object>>> pathsPT = listOfPointedThroughPathToBusinessObjects.get(ipPID_List.get(i));
						if(!pathsPT.isEmpty()){
							for(int j = 0;j < pathsPT.size(); j++ ){
								List<INavBus> tempList= new i3DxPPRBaseNavigationSevices().createNavBuses(context, pathsPT.get(j));
								for(int k = 0; k < tempList.size(); k++){
									INavBusObject navBusObject = (INavBusObject) tempList.get(k);
									if (null != navBusObject) {
										PrimaryLinksRefList.add(navBusObject);
									}
								}
							}
						}else{
							// The null marker sits where the missing input's links would be, but
							// inputs with several links shift every later position.
							PrimaryLinksRefList.add(null); // NO PATH EXIST here. 
						}
					}
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}
		_log.exit(PrimaryLinksRefList);
		return PrimaryLinksRefList;
	}
	
	/**
	 * Get ResourceRefORPathofInstList based on DELLmiCandidateResourcesCnx/DELAsmProcessCanUseCnx capable links
	 * @param context
	 * @param iInputResourceLinkList
	 * @param iComputeStatus
	 * @return List<LinkRelationInformation> for- 
	 * 	1.DELLmiCandidateResourcesCnx Links then List<LinkRelationInformation> starting from DEL_LinkToResourcesReference(SemanticRelation)
	 * 	2.DELAsmProcessCanUseCnx Links then List<LinkRelationInformation> starting from DEL_PCU_ResultReference4(SemanticRelation)
	 * @throws CommonWebException, Exception
	 */
	public List<LinkRelationInformation> getResourceRefORPathofInstList(Context context,
		List<INavBusObject> iInputResourceLinkList, boolean[] iComputeStatus)
		throws CommonWebException, Exception {

		// Builds one LinkRelationInformation per input from the resource paths of each link.
		// iComputeStatus[0] asks for status checks and iComputeStatus[1] for stamp checks. Both
		// indexes are read whenever a local path exists, so the array needs at least two entries.
		_log.entry(context, iInputResourceLinkList);
		List<LinkRelationInformation> ls5ResourceRefORPathofInstList = new ArrayList<LinkRelationInformation>();

		// This method has no try block, so its CommonWebExceptions reach the caller without being
		// logged through catching.
		if (null == context || null == iInputResourceLinkList
				|| iInputResourceLinkList.isEmpty() || null==iComputeStatus) {
			throw new CommonWebException(
					"ICapableAndAllocatedResourceNavigationItf.getResourceRefORPathofInstList : Null or empty input arguments");
		}

		// Inputs are split by kind so that each kind needs only one navigation call, with its own
		// semantic relation.
		List<String> scopeCnxPIDs = new ArrayList<String>();		
		List<String> useResourcePIDs = new ArrayList<String>();
		
		INavBusObject InputLinkObj = null;

		/** CHECK input types and collect PIDs per type of link **/
		for (int i = 0; i < iInputResourceLinkList.size(); i++) {
			InputLinkObj = iInputResourceLinkList.get(i);
			if(null == InputLinkObj){
				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getResourceRefORPathofInstList : null input argument");
			}

			String sInputLinkType = getType(InputLinkObj);
				
			IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
			// The kinds are tested in this order, so a type that is a kind of both goes to the
			// candidate-resource list; the second pass repeats the same order.
			if (publicTypeItf.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
				scopeCnxPIDs.add(getPID(InputLinkObj));
			}
			else if (publicTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx")) {
				useResourcePIDs.add(getPID(InputLinkObj));
			}
			else {
				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getResourceRefORPathofInstList : input argument is not of right type");
			}
		}
		
		/* Get the Paths for input links from MdNavigation (1 Call per type of link) */
		Map<String, List<List<Map<String, Object>>>> scpAllpathToResourceRefList = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, scopeCnxPIDs, "SemanticRelation|DEL_LinkToResourcesReference");
		Map<String, List<List<Map<String, Object>>>> DELPRCAllpathToResourceRefList = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, useResourcePIDs, "SemanticRelation|DEL_PCU_ResultReference4");
		
		
		/* take the first path for each input to build its NavBuses */
		
		/*Deal with DELLmiCandidateResourcesCnx inputs*/
		Map<String, List<Map<String,Object>>> scpFirstPathToResourceRefList = new HashMap<>();
		for(String input :scpAllpathToResourceRefList.keySet()){
			List<List<Map<String,Object>>> allpathforinput = scpAllpathToResourceRefList.get(input);
			List<Map<String,Object>> pathforinput = new ArrayList<>();
			if(allpathforinput != null && !allpathforinput.isEmpty()){
				/* get only one path per input here*/
				pathforinput = allpathforinput.get(0);
			}
			scpFirstPathToResourceRefList.put(input,pathforinput);
		}
		
		// One service instance serves both bulk conversions and the status requests below.
		i3DxPPRBaseNavigationSevices i3DxPPTBaseNavigationServices= new i3DxPPRBaseNavigationSevices(); 
		// createNavBuses_bulk builds the buses of every first path in one call, and the result is
		// keyed by the same PIDs.
		Map<String, List<INavBus>> scpNBudsFirstPathToResourceRefList = i3DxPPTBaseNavigationServices.createNavBuses_bulk(context, scpFirstPathToResourceRefList);
		
		
		/*Deal with DELAsmProcessCanUseCnx inputs*/
		Map<String, List<Map<String,Object>>> PrcCanUseRscFirstPathToResourceRefList = new HashMap<>();
		for(String input :DELPRCAllpathToResourceRefList.keySet()){
			List<List<Map<String,Object>>> allpathforinput = DELPRCAllpathToResourceRefList.get(input);
			List<Map<String,Object>> pathforinput = new ArrayList<>();
			if(allpathforinput != null && !allpathforinput.isEmpty()){
				/* get only one path per input here*/
				pathforinput = allpathforinput.get(0);
			}
			PrcCanUseRscFirstPathToResourceRefList.put(input,pathforinput);
		}
		// Same first-path conversion for the process can-use inputs, kept in a separate map keyed
		// by PID.
		Map<String, List<INavBus>> DELPrcCanUseRscNBudsFirstPathToResourceRefList = i3DxPPTBaseNavigationServices.createNavBuses_bulk(context, PrcCanUseRscFirstPathToResourceRefList);
		
		// attributes to fetch for each bus of the path
		List<String> ellementToGetFromPGPN= new ArrayList<String>();
		// Only updatestamp is requested, because the stamp check compares it with the proxystamp
		// stored on the path items.
		ellementToGetFromPGPN.add(_updatestamp);
		
		
		/* loop on input objects and get information from maps corresponding to their type*/
		for (int i = 0; i < iInputResourceLinkList.size(); i++) {
			InputLinkObj = iInputResourceLinkList.get(i);
			String sInputLinkType = getType(InputLinkObj);
			IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
			
			String inputPID = getPID(InputLinkObj);
			List<List<Map<String,Object>>> pathsToResourceRefList = new ArrayList<List<Map<String,Object>>>();
			List <INavBus> navBuses = null;
			
			// Selects the path map and the first-path buses that belong to this input's kind,
			// using the same precedence as the first pass.
			if (publicTypeItf.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
				pathsToResourceRefList = scpAllpathToResourceRefList.get(inputPID);
				navBuses = scpNBudsFirstPathToResourceRefList.get(inputPID);
			}
			else if (publicTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx")){
				pathsToResourceRefList = DELPRCAllpathToResourceRefList.get(inputPID);
				navBuses = DELPrcCanUseRscNBudsFirstPathToResourceRefList.get(inputPID);
			}
			
			//***********************************************************************************************************************************
			/*Prepare return data*/
			List<List<INavBus>> navBusess =new ArrayList<List<INavBus>>();
			List<List<IUniversalNavBus>> CrossLinkAndCheckList = new ArrayList<List<IUniversalNavBus>>();
			List<Boolean> ListOfBooleans_status = new ArrayList<Boolean>();
			List<Boolean> ListOfBooleans_stamp = new ArrayList<Boolean>();
			ArrayList<List<IUniversalNavBus>>  listofarray = new ArrayList<List<IUniversalNavBus>>();
			
			/* loop on paths */
			if (!pathsToResourceRefList.isEmpty()){
				for (int j = 0; j < pathsToResourceRefList.size(); j++) {
					List<Map<String, Object>> paths = pathsToResourceRefList.get(j);
					
					// A cross-service path becomes a list of remote buses, and continue skips the
					// status and stamp steps for it.
					if (isCrossServicePath(paths)) {
						// 	CrossLinkAndCheckList
						CrossLinkAndCheckList.add(createRemoteNavBuses(context, paths));
						continue;
					}
					// 	navBusess
						navBusess.add(navBuses);
				
					// ListOfBooleans_status
					if(iComputeStatus[0]){
						Boolean isStatusOk =true;
						List<Boolean> sts =  i3DxPPTBaseNavigationServices.getStatusFromListOfObjects(context, navBuses);
						for(int ist=0; ist<sts.size();ist++ ) isStatusOk = isStatusOk && sts.get(ist);
						ListOfBooleans_status.add(isStatusOk);
					}
					// ListOfBooleans_stamp
					if(iComputeStatus[1]){
						// Maps each physical id on the first path to the proxystamp stored for it,
						// which serves as the reference value for the comparison.
						Map<String,String> mapofinfo = new HashMap<String,String>();
						
						List<Map<String, Object>> currentListofMaps =pathsToResourceRefList.get(0);
						for(int k = 0; k<currentListofMaps.size();k++){
							String PID2Stamp = (String) currentListofMaps.get(k).get(_proxystamp);
							String PID = (String) currentListofMaps.get(k).get(_PID);
							mapofinfo.put(PID, PID2Stamp);
						}
						
						ArrayList<String> listOfPIDs = new ArrayList<String>();
						ArrayList<Boolean> booleans = new ArrayList<Boolean>();
						boolean comparestamp=false;
						// Collects the PIDs of the buses, stopping at the first bus whose PID
						// cannot be read.
						for(int k=0; k<navBuses.size() && !comparestamp;k++){
							String busPID = null;
							try{
								busPID = getPID((IUniversalNavBus) navBuses.get(k));
							}catch(CommonWebException e){
								// A PID failure is caught rather than propagated and sets
								// comparestamp, which ends the loop and later records false for
								// this path.
								comparestamp=true;
							}
							if(busPID != null){
								listOfPIDs.add(busPID);
							}
						}
						if(!comparestamp){
							// One bulk attribute call for all bus PIDs. Its results are paired
							// with the PIDs by position, so a size mismatch throws instead of
							// pairing wrong values.
							List<Map<String,Object>> listOfList_foreach_pid= MdNavigationBaseServices.getAttributesFromBusinessObjectsAndRelationships(context, listOfPIDs, ellementToGetFromPGPN);
							if(listOfList_foreach_pid.size()!=listOfPIDs.size()) throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf.getResourceRefORPathofInstList]","Problem while retrieving updatestamp");
							HashMap<String,String> busUpdateStamp = new HashMap<String,String>(); 
							for(int l =0;l < listOfList_foreach_pid.size();l++){
								Map<String,Object> att = listOfList_foreach_pid.get(l);
								busUpdateStamp.put(listOfPIDs.get(l),(String) att.get(_updatestamp));
							}
							//compare propagatedObjects and targetObject
							Boolean val= true;
							int size = listOfPIDs.size();
							// Every bus's updatestamp must equal the proxystamp recorded for the
							// same PID, and the loop stops at the first mismatch. Example:
							// proxystamps {p1:5, p2:7} against updatestamps {p1:5, p2:8} give
							// false.
							for(int k=0;k<size && val;k++){
								String Pid_Attributes = listOfPIDs.get(k);
								String updateStamp = busUpdateStamp.get(Pid_Attributes);
								if(mapofinfo.get(Pid_Attributes).equals(updateStamp)) 
									{val = val && true; }
								else 
									{val =val && false;}
								}
							booleans.add(val);
						}else{
							// covers the case when PIDs issue enountered in the preparation phase, report then false (even if maybe not 100%)
							booleans.add(Boolean.valueOf(false));
						}
						// booleans holds exactly one value here, so each local path adds one stamp
						// result.
						ListOfBooleans_stamp.add(booleans.get(0));
					}
				}
			}else{
				// NO PATH EXIST here: add an empty list to keep the lists coherent
				navBusess.add(new ArrayList<INavBus>());	
			}
			
			/* build from the above preparations the result for this current input */
			if(!navBusess.isEmpty()){   ls5ResourceRefORPathofInstList.add(new LinkRelationInformation(navBusess,ListOfBooleans_status,ListOfBooleans_stamp,listofarray,"DEL_LinkToResources"));
				}else if (!CrossLinkAndCheckList.isEmpty()){
					// Reached only when every path of the input was cross-service. If the input
					// has at least one local path, or no path at all, the local form above is
					// built and the remote buses are not included.
					ls5ResourceRefORPathofInstList.add(new LinkRelationInformation(CrossLinkAndCheckList,"DEL_LinkToResources"));
				}
			
				// else : Nothing is added... should be none
				
			/* End of the loop on input links*/
		}
		
		_log.exit(ls5ResourceRefORPathofInstList);
		return ls5ResourceRefORPathofInstList;

	}
	
	/**
	 * Get the Preferred capable resource
	 * @param context
	 * @param iInputLink
	 * @return INavBusObject from  CandidateResourceScopeLink Link
	 * @throws CommonWebException, Exception
	 */
	public INavBusObject getPreferredToCapableRscLink(Context context, INavBusObject iInputLink)
			throws CommonWebException, Exception {		
		// Returns null unless the input points to exactly one preferred resource path, and
		// otherwise returns the first bus of that path.
		_log.entry(context,iInputLink);
		INavBusObject  preferredLink = null;
		try{
				if (null == context || null == iInputLink ) {
					throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getPreferredToCapableRscLink : Null or empty input arguments");}
			
				List<String> ipPID_List = new ArrayList<String>();
					String sInputLinkType = getType(iInputLink);
			
					/** CHECK input link type **/
					IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sInputLinkType);
					// Only candidate-resource scope links and their subtypes are accepted; any
					// other type throws.
					if (!(publicTypeItf.isKindOf(context,_typeCnxCapableResourceScope))) {
						throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getPreferredToCapableRscLink : input argument is not of right type");
					}
					
					String input = getPID(iInputLink);
					ipPID_List.add(input);
					
					// A one-element PID list goes through the bulk call, and its map result is
					// read back by the same PID.
					Map<String, List<List<Map<String, Object>>>> listOfPointedThroughPathToBusinessObjects  = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, ipPID_List, _SRtargetPrefferedReSource );
					List<List<Map<String, Object>>> pathsPT = listOfPointedThroughPathToBusinessObjects.get(input);
					// A missing map entry and an empty path list both leave the result null.
					if(null != pathsPT && !pathsPT.isEmpty()){  
						
						// Several paths also leave null, so a caller cannot tell "none" from "more
						// than one".
						if(pathsPT.size()==1){ 
						// only one SR path exists from iInputLink -> Preferred Resource Link 
							List<INavBus> tempList= new i3DxPPRBaseNavigationSevices().createNavBuses(context, pathsPT.get(0));
							// The first bus of the single path is cast to INavBusObject and
							// returned.
							preferredLink = (INavBusObject) tempList.get(0);
							}
						
					}		
		}catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		_log.exit(preferredLink);
		return preferredLink;
	}
	
	
	
	
	/**
     * @param context
     * @param iInputObjetcToComputeFrom
     * @return List<List<INavBusObject>> contains Logical Resource Capable ScopeLink list for each input resource 
     * @throws CommonWebException, Exception
     */
    public List<List<INavBusObject>> getCapableScopeLinkFromTargetResources(Context context,
                                        List<INavBusObject> iInputObjetcToComputeFrom)      
            throws MatrixException, CommonWebException, Exception {
                // Does not check the type of its inputs: any object whose PID can be read is
                // accepted. Each navigation result entry gives one list of candidate-resource
                // scope links, and the list is empty when none is found.
                List<List<INavBusObject>> capScopeLinkList = new ArrayList<List<INavBusObject>>();           
                 _log.entry(context, iInputObjetcToComputeFrom);
                try {
                	if (null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty()) {
			            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getCapableScopeLinkFromTargetResources null input args");
			          }
        				
                    int inputListSize = iInputObjetcToComputeFrom.size();
                    List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
                    String _inputPID = null;
                    
                    
                // collect the PIDs of input INavBusObjects
                    for(int i = 0;i < inputListSize; i++){
                        List<String> tempPid = new ArrayList<String>();
                        _inputPID = getPID(iInputObjetcToComputeFrom.get(i));
                        tempPid.add(_inputPID);
                        ipPID_PathList.add(tempPid);
								}
        				// Template id "247" is also used by several other methods here, which
        				// differ only in the link type they keep.
        				List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);
        					for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
								List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
								List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
								List<INavBusObject> tempList = new ArrayList<INavBusObject>();
								for(int j = 0; j<navBuses.size(); j++){
									// Buses are cast and checked without a null test, so each one
									// must carry an Oxid for getType.
									INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
									IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
									if (dictionary.isKindOf(context,_typeCnxCapableResourceScope)) {
										tempList.add(navBusObject);
											}
										}
										// An empty list is still added so that the result keeps
										// one entry per navigation result.
										capScopeLinkList.add(tempList);
									}
                		} catch (CommonWebException e) {
                			_log.catching(e);
                			throw e;
								}
                	_log.exit(capScopeLinkList);
                	return capScopeLinkList;
								}
	 
	 
	 /**
	     * @param context
	     * @param iInputObjetcToComputeFrom target resources
	     * @return List<List<INavBusObject>> contains Logical Resource Capable ScopeLink list for target resource 
	     * @throws CommonWebException, Exception
	     */
	    public List<List<INavBusObject>> getNewCapableScopeLinkFromTargetResources(Context context,
                List<IUniversalNavBus> iInputObjetcToComputeFrom)    
                        throws MatrixException, CommonWebException, Exception {
        // Same navigation and filter as getCapableScopeLinkFromTargetResources, but the input is
        // IUniversalNavBus, so remote buses are accepted through the RemoteOxid branch of getPID.
        List<List<INavBusObject>> capScopeLinkList = new ArrayList<List<INavBusObject>>();           
         _log.entry(context, iInputObjetcToComputeFrom);
        try {
        	if (null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty()) {
	            throw new CommonWebException(CommonWebException.badInput_ErrorCode, 
	            		"ICapableAndAllocatedResourceNavigationItf.getNewCapableScopeLinkFromTargetResources null input args");
	          }
        				
            int inputListSize = iInputObjetcToComputeFrom.size();
            List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
            String _inputPID = null;
            
            
        // collect the PIDs of input INavBusObjects
            for(int i = 0;i < inputListSize; i++){
                List<String> tempPid = new ArrayList<String>();
                // getPID reads the physical id from the Oxid for local buses and from the
                // RemoteOxid for remote ones.
                _inputPID = getPID(iInputObjetcToComputeFrom.get(i));
                tempPid.add(_inputPID);
                ipPID_PathList.add(tempPid);
						}
				// The remote and local ids are sent together in one bulk call with template "247".
				List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);
					for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
						List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
						List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
						List<INavBusObject> tempList = new ArrayList<INavBusObject>();
						for(int j = 0; j<navBuses.size(); j++){
							INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
							IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
							if (dictionary.isKindOf(context,_typeCnxCapableResourceScope)) {
								tempList.add(navBusObject);
									}
								}
								capScopeLinkList.add(tempList);
							}
        		} catch (CommonWebException e) {
        			_log.catching(e);
        			throw e;
						}
        	_log.exit(capScopeLinkList);
        	return capScopeLinkList;
						}
	
	
	
	/**
	 * Get All Primary Links connected to Resources
	 * @param context
	 * @param iInputNavBusObjects
	 * @return List<List<INavBusObject>> of CandidateResourceLink lists followed by DELAsmProcessCanUseCnx lists
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBusObject>> getPrimaryLinkFromTargetResources(Context context,
			                                                            List<List<INavBus>> iInputNavBusObjects)      
			   throws MatrixException, CommonWebException, Exception {
			        // Each input is a path of buses, turned into a path of PIDs. Two bulk calls
			        // run on the same paths, and the result holds the candidate-link lists first,
			        // then the can-use lists; inputs with no bus are skipped. Example: two inputs
			        // where only the first has results in both calls give [candidate links of
			        // input 1, can-use links of input 1].
			        List<List<INavBusObject>> outRetList = new ArrayList<List<INavBusObject>>();           
			         _log.entry(context, iInputNavBusObjects);
			        try {
			        	if (null == context || null == iInputNavBusObjects || iInputNavBusObjects.isEmpty()) {
				            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getPrimaryLinkFromTargetResources null input args");
				          }
			        				
			            int inputListSize = iInputNavBusObjects.size();
			            List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
			            // collect the PIDs of input INavBusObjects
			            for(int i = 0;i < inputListSize; i++){
			                List<String> tempPidPath = new ArrayList<String>();
			                List<INavBus> pathPortion = iInputNavBusObjects.get(i);
			                // The whole path is converted, and a single null element aborts the
			                // call.
			                for(INavBus ibus : pathPortion) {
			                	if(ibus != null) {
			                		// The physical id is read straight from the Oxid of each
			                		// element.
			                		tempPidPath.add(((IOxIdentifiable)ibus).getOxid().getPhysicalid());
			                	}
			                	else {
			                		throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getPrimaryLinkFromTargetResources] - input list contains null values");
			                	}
			                }
			                
			                ipPID_PathList.add(tempPidPath);
									}
			        		
			        		// Both navigations use the same PID paths, differing only in template
			        		// id ("247" then "204").
			        		List<List<Map<String, Object>>> listOfPathToEachInputBusForCapableRsrc = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);        		
			        		List<List<Map<String, Object>>> listOfSecLinksPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "204",true);          					
			        		
			        		for(int i = 0;i<listOfPathToEachInputBusForCapableRsrc.size(); i++ ){
			        			List<Map<String, Object>> comput = listOfPathToEachInputBusForCapableRsrc.get(i);
			        			List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
			        			// A navigation result with no bus adds nothing, so positions in
			        			// the result are not tied to inputs.
			        			if(navBuses!=null && !navBuses.isEmpty() ){
			        			List<INavBusObject> tempList = new ArrayList<INavBusObject>();
									for(int j = 0; j<navBuses.size(); j++){
										INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
										IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
										if (dictionary.isKindOf(context, _typeCnxCapableResource)) {
											tempList.add(navBusObject);
												}
										}
										// The list may be empty when buses exist but none is a
										// candidate resource link.
										outRetList.add(tempList);
									}
			        			}
			        		
			        		for(int i = 0;i<listOfSecLinksPathToEachInputBus.size(); i++ ){
								List<Map<String, Object>> comput = listOfSecLinksPathToEachInputBus.get(i);
								List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
								// The same skip applies to the can-use call: an empty result adds
								// no entry.
								if(!navBuses.isEmpty()){
									List<INavBusObject> tempList = new ArrayList<INavBusObject>();
									for(int j = 0; j<navBuses.size(); j++){
										INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
										IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
										// Keeps process can-use connections and their subtypes
										// from the second navigation.
										if (dictionary.isKindOf(context, "DELAsmProcessCanUseCnx")) {
												tempList.add(navBusObject);
													}
												}
												outRetList.add(tempList);
											}
										}
			        		
			        	} catch (CommonWebException e) {
			        			_log.catching(e);
			        			throw e;
									}
			                	_log.exit(outRetList);
			                	return outRetList;
		}
	
	
	
	
	
	/**
	 * Get All Secondary Links for Input paths
	 * @param context
	 * @param iInputNavBusObjects
	 * @return List<List<INavBusObject>> of SecondaryCandidateResourceLink for each input path
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBusObject>> getSecondaryLinkFromTargetResources(Context context,
			                                                            List<List<INavBus>> iInputNavBusObjects)      
			   throws MatrixException, CommonWebException, Exception {
			        // Turns each input path into a PID path, navigates with template "247" and
			        // keeps secondary candidate links, giving one list per navigation result
			        // entry, empty when nothing matches.
			        List<List<INavBusObject>> outRetList = new ArrayList<List<INavBusObject>>();           
			         _log.entry(context, iInputNavBusObjects);
			        try {
			        	if (null == context || null == iInputNavBusObjects || iInputNavBusObjects.isEmpty()) {
				            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getSecondaryLinkFromTargetResources null input args");
				          }
			        				
			        		int inputListSize = iInputNavBusObjects.size();
			        		List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
			        		// collect the PIDs of input INavBusObjects
			        		for(int i = 0;i < inputListSize; i++){
			        			List<String> tempPidPath = new ArrayList<String>();
			        			List<INavBus> pathPortion = iInputNavBusObjects.get(i);
			        			// A null element anywhere in a path aborts the whole request.
			        			for(INavBus ibus : pathPortion) {
			        				if(ibus != null) {
			        					tempPidPath.add(((IOxIdentifiable)ibus).getOxid().getPhysicalid());
			        				}
			        				else {
			        					throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getSecondaryLinkFromTargetResources] - input list contains null values");
			        				}
			        			}
			        			
			        			ipPID_PathList.add(tempPidPath);
								}
			        		
			        		List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);    
			        		for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
			        			List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
			        			List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
			        			
			        			List<INavBusObject> tempList = new ArrayList<INavBusObject>();
			        			for(int j = 0; j<navBuses.size(); j++){
			        				INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
			        				// Null buses from the conversion are skipped before the type
			        				// lookup.
			        				if(navBusObject!=null )
			        				{
			        					IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
			        					if (dictionary.isKindOf(context, _typeCnxSecCapableResource)) {
			        						tempList.add(navBusObject);
			        					}
			        				}
			        			}
			        			// An empty list is still added, so the result has one entry per
			        			// navigation result.
			        			outRetList.add(tempList);
								}
			        		
			        	} catch (CommonWebException e) {
			        			_log.catching(e);
			        			throw e;
									}
			                	_log.exit(outRetList);
			                	return outRetList;
		}
	
	
	
	
	
	
	/**
	 * Get Allocated Links for iInputNavBusObjects which is list of Path
	 * @param context
	 * @param iInputNavBusObjects
	 * @return List<List<INavBus>>
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBus>> getAllocatedLinkFromTargetResources(Context context,
			                                                            List<List<INavBus>> iInputNavBusObjects)      
			   throws MatrixException, CommonWebException, Exception {
			        // Same path-to-PID conversion and template "247", keeping allocated resource
			        // links. It returns INavBus lists rather than INavBusObject lists.
			        List<List<INavBus>> outRetList = new ArrayList<List<INavBus>>();           
			         _log.entry(context, iInputNavBusObjects);
			        try {
			        	if (null == context || null == iInputNavBusObjects || iInputNavBusObjects.isEmpty()) {
				            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getAllocatedLinkFromTargetResources null input args");
				          }
			        				
			            int inputListSize = iInputNavBusObjects.size();
			            List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
			            // collect the PIDs of input INavBusObjects
			            for(int i = 0;i < inputListSize; i++){
			                List<String> tempPidPath = new ArrayList<String>();
			                List<INavBus> pathPortion = iInputNavBusObjects.get(i);
			                // Each element of a path must be a non-null bus; the first null aborts
			                // the call.
			                for(INavBus ibus : pathPortion) {
			                	if(ibus != null) {
			                		tempPidPath.add(((IOxIdentifiable)ibus).getOxid().getPhysicalid());
			                	}
			                	else {
			                		throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getAllocatedLinkFromTargetResources] - input list contains null values");
			                	}
			                }
			                
			                ipPID_PathList.add(tempPidPath);
									}
			        		List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);
			        			for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
									List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
									List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
									List<INavBus> tempList = new ArrayList<INavBus>();
										for(int j = 0; j<navBuses.size(); j++){
											INavBus navBusObject = navBuses.get(j);
											// Null buses are skipped, so getType is only called on
											// real buses.
											if(navBusObject!=null)
											{
												IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
												if (dictionary.isKindOf(context, _typeCnxAllocatedResource)) {
													tempList.add(navBusObject);
														}
												}
											}
											// One list per navigation result entry, empty when no
											// allocated link was found.
											outRetList.add(tempList);
										}
			        	} catch (CommonWebException e) {
			        			_log.catching(e);
			        			throw e;
									}
			                	_log.exit(outRetList);
			                	return outRetList;
		}
	
	
	
	
	/**
	 * Get Allocated Links on Primary or Secondary Capable Resources
	 * @param context
	 * @param iInputObjetcToComputeFrom
	 * @return List<List<INavBus>> 
	 * @throws CommonWebException, Exception
	 */
	public List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(Context context,
																List<INavBusObject> iInputObjetcToComputeFrom)    
   			throws MatrixException, CommonWebException, Exception {
    		// Accepts primary candidate links, secondary candidate links and process can-use
    		// connections, navigates from each with template "462", and keeps the allocated
    		// resource links found, one list per result entry.
    		List<List<INavBus>> outRetList = new ArrayList<List<INavBus>>();           
    		_log.entry(context, iInputObjetcToComputeFrom);
    		
    		try{
    			if (null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty()) {
		            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getAllocatedFromPrimaryOrSecondary null input args");
		          }
    				
        		int inputListSize = iInputObjetcToComputeFrom.size();
        		List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
        		// collect the PIDs of input INavBusObjects
        		for(int i = 0;i < inputListSize; i++){
        			List<String> tempPidPath = new ArrayList<String>();
        			String _inputPID = getPID(iInputObjetcToComputeFrom.get(i));

        			// The type check follows getPID, so an input without an Oxid fails in getPID
        			// first.
        			IPLMDictionaryPublicClassItf pTypeItf = _dico.getClass(context, getType(iInputObjetcToComputeFrom.get(i)));
                	if(!pTypeItf.isKindOf(context, _typeCnxCapableResource) 
                			&& !pTypeItf.isKindOf(context, _typeCnxSecCapableResource)
                			&& !pTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx"))
            		{
        				throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getAllocatedFromPrimaryOrSecondary : input argument is not of right type");	  
            		}
        			
        			tempPidPath.add(_inputPID);
        			ipPID_PathList.add(tempPidPath);
					}
        		
        		// Each input is sent as a one-element path.
        		List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context, ipPID_PathList, "462",true);
        		for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
        			List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
        			List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
        			List<INavBus> tempList = new ArrayList<INavBus>();
        			for(int j = 0; j<navBuses.size(); j++){
        				INavBus navBusObject = navBuses.get(j);
        				// Null buses are skipped before the type lookup.
        				if(navBusObject!=null )
        				{
        					IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
        					if (dictionary.isKindOf(context, _typeCnxAllocatedResource)) {
        						tempList.add(navBusObject);
        					}
        				}
        			}
        			// An empty list is added when no allocated link was found, keeping one entry
        			// per result entry.
        			outRetList.add(tempList);
        		}
	
    		
    		} catch (CommonWebException e) {
    			_log.catching(e);
    			throw e;
			}
				
				_log.exit(outRetList);
				return outRetList;
	}
	
	
	/**
	 * Get the owner of each input DELLmiCandidateResourcesCnx/DELAsmProcessCanUseCnx link
	 * @param context
	 * @param iInputLinks
	 * @return List<INavBus[]> of pairs (input link, owner)
	 * @throws CommonWebException, Exception
	 */
	public List<INavBus[]> getSourceFromLink(Context context,
			                                                            List<INavBus> iInputLinks)      
			   throws MatrixException, CommonWebException, Exception {
			        // Returns [input link, owner] pairs. All candidate-resource pairs come first
			        // and then all can-use pairs, so the result order differs from input order
			        // when the kinds are mixed. Example: inputs [U1 can-use, C1 candidate] give
			        // [[C1, ownerC], [U1, ownerU]].
			        List<INavBus[]> outRetList = new ArrayList<INavBus[]>();           
			       _log.entry(context, iInputLinks);
			        try {
			        	if (null == context || null == iInputLinks || iInputLinks.isEmpty()) {
				            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getSourceFromLink null input args");
				          }
			        				
			            int inputListSize = iInputLinks.size();
			                    
			            // PIDs are split by kind because the two kinds reach their owner through
			            // different relations.
			            List<String> pgPIDList = new ArrayList<String>();
			            List<String> pbmPIDList = new ArrayList<String>();
			            // collect the PIDs of input INavBusObjects
			            for(int i = 0;i < inputListSize; i++){
			                String _inputPID = getPID(iInputLinks.get(i));
			                String _inputType = getType(iInputLinks.get(i));
			                IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, _inputType);
			                
			                if(publicTypeItf.isKindOf(context, "DELLmiCandidateResourcesCnx"))
			                {
			                	pgPIDList.add(_inputPID);
			                } 
			                else if (publicTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx")){
			                	pbmPIDList.add(_inputPID);
							}
							else{
									// Any type that is neither kind aborts the call.
									throw new CommonWebException("ICapableAndAllocatedResourceNavigationItf.getSourceFromLink : input argument is not of right type");	  
								}
							}
			            
			            // An empty list is passed as the relation info argument of the inverse
			            // navigation.
			            List<Map<String, Object>> v_OwnerRelInfo = new ArrayList<Map<String, Object>>();
					// list of relationships attributes to get for Owner exec PLM connection relation
					List<String> connectionRelationToGetFromPGPN_list = new ArrayList<String>();
					// The physical id, kind and type are requested for the owner relation so that
					// a bus can be built from it.
					connectionRelationToGetFromPGPN_list.add(_PID);
					connectionRelationToGetFromPGPN_list.add(_Kind);
					connectionRelationToGetFromPGPN_list.add(_Type);
					
					Map<String, Object> vecOwnerRel  ;
						if(!pgPIDList.isEmpty()){
							// Follows the PLMConnection owner relation backwards, limited to
							// production entity owners.
							List<List<Map<String, Object>[]>> pgObisOwnerRel_notSorted = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(context,pgPIDList, 
									 		  _RelPLMConnection_Owner, "DELLmiAbstractProductionEntity", v_OwnerRelInfo, connectionRelationToGetFromPGPN_list);
							for(int i = 0; i< pgObisOwnerRel_notSorted.size(); i++ ){
								// Only the first hit for each input is used, and the owner map is
								// the second element of the hit's array.
								vecOwnerRel = (pgObisOwnerRel_notSorted.get(i).get(0))[1];
								List<Map<String, Object>> ownerPath = new ArrayList<Map<String, Object>>();
								ownerPath.add(vecOwnerRel);
								// The owner's map alone forms a one-item path, so exactly one bus
								// is built from it.
								List<INavBus> ownerbuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, ownerPath);
								/** find the input link matching the current PID **/
								INavBus sourceLink = null;
								// Finds the input link by PID. The loop does not stop at a match,
								// so when a PID occurs twice the later input is the one paired.
								for(int k = 0; k < inputListSize; k++){
									if(getPID(iInputLinks.get(k)).equals(pgPIDList.get(i))){
										sourceLink = iInputLinks.get(k);
									}
								}
								
								INavBus[] LinkTargetSource = new INavBus[2];										
								LinkTargetSource[0] = sourceLink;
								// The first bus built from the owner path becomes the second
								// member of the pair.
								LinkTargetSource[1] = ownerbuses.get(0);
								outRetList.add(LinkTargetSource);
										}
								}
			        		
			        		
			        		if(!pbmPIDList.isEmpty()){	
			        			// Can-use links reach their owner through a semantic relation;
			        			// this variant returns lists read by position instead of a map
			        			// keyed by PID.
			        			List<List<List<Map<String, Object>>>> listOfPointedThroughPathToBusinessObjects  = NavigationTemplates.getPointedThroughPath_fromBusinessObjects(context, pbmPIDList,"SemanticRelation|DEL_PCU_OwnerReference3");
			        			for(int i=0;i<listOfPointedThroughPathToBusinessObjects.size();i++){
									// Only the first path of each input is used.
									List<Map<String, Object>> pathsPT = listOfPointedThroughPathToBusinessObjects.get(i).get(0);
									List<INavBus> tempList= new i3DxPPRBaseNavigationSevices().createNavBuses(context, pathsPT);
									/** find the input link matching the current PID **/
									INavBus sourceLink = null;
									for(int k = 0; k < inputListSize; k++){
										if(getPID(iInputLinks.get(k)).equals(pbmPIDList.get(i))){
											sourceLink = iInputLinks.get(k);
										}
									}
									INavBus[] LinkTargetSource = new INavBus[2];										
									LinkTargetSource[0] = sourceLink;
									// The first bus of that path is taken as the owner.
									LinkTargetSource[1] = tempList.get(0);
									outRetList.add(LinkTargetSource);
									}
			        			}
										
			        	} catch (CommonWebException e) {
			        			_log.catching(e);
			        			throw e;
									}
			        	_log.exit(outRetList);
			        	return outRetList;
								}
	
	
	/**
	 * Get All Links Ref List
	 * @param context
	 * @param iInputObjetcToComputeFrom
	 * @param compute flags selecting which link types to return for each input
	 * @return List<Map<String, List<INavBusObject>>>
	 * @throws CommonWebException, Exception
	 */
	public List<Map<String, List<INavBusObject>>> getAllocatedAndCapableResourceLinks(Context context,
			List<INavBusObject> iInputObjetcToComputeFrom, List<boolean[]> compute)      
		throws CommonWebException, Exception {
		// For each input, builds a map from category key to the PLMConnection objects the input
		// owns that fall in that category, filled only when that category's flag is set. Flag
		// index 0 is scope, 1 is candidate or can-use, 2 is secondary, 3 is allocated and 4 is
		// change-over. Example: flags {true, false, false, true} with connections S (scope), A
		// (allocated) and X (secondary) give S under the scope key and A under the allocated key,
		// with the other keys empty.
		List<Map<String, List<INavBusObject>>> linkListMap = new ArrayList<Map<String, List<INavBusObject>>>();           
		// Key used for category 1 instead of a type name, because that category holds two link
		// types.
		String isConnectedRscLinkListCompute = "PrimaryCapableResource";
			_log.entry(context, iInputObjetcToComputeFrom, compute);
			try {
				/** CHECK inputs **/				
				if ( null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty() 
						|| iInputObjetcToComputeFrom.size()!= compute.size()) {	
					// Besides null or empty input, the number of flag arrays must equal the number
					// of inputs, one array per input.
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, 
									"ICapableAndAllocatedResourceNavigationItf.getAllocatedAndCapableResourceLinks null input args");
					}
				/* list of relationships attributes to fetch for PLMConnection objects */
				List<String> connectionRelationToGetFromPGPN_list = new ArrayList<String>();
				// The physical id, kind and type are requested for every connection so that nav
				// bus objects can be built from them.
				connectionRelationToGetFromPGPN_list.add(_PID);
				connectionRelationToGetFromPGPN_list.add(_Kind);
				connectionRelationToGetFromPGPN_list.add(_Type);				
				
				/* check the input list and prepare the inputs for mdnavigation */
				List<String> pathList = new ArrayList<String>();
				// Inputs are not type-checked. Their PIDs go to
				// getDirectBusinessObjectsToBusinessObjects, which follows the owner relation to
				// PLMConnection objects.
				for(int i =0; i< iInputObjetcToComputeFrom.size(); i++){
					pathList.add(getPID(iInputObjetcToComputeFrom.get(i)));
					}
				
				/* Call the getDirectBusinessObjectsToBusinessObjects Navigation Service */
				List<List<Map<String, Object>>> connectedlinks = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(context, 
						pathList, _RelPLMConnection_Owner, _typeCnxPLMConnection,connectionRelationToGetFromPGPN_list);
				
				
				
				List<String> TypeReturnList = new ArrayList<String>();
				List<INavBusObject> ConnectedBuses=null;
				/*  loop for each input resource  */
				for(int i = 0; i< connectedlinks.size(); i++ ){
					Map<String, List<INavBusObject>> linkMap = new HashMap<String, List<INavBusObject>>();
					List<Map<String, Object>> subEntries = connectedlinks.get(i); 
					// The flag array is picked by the same index as the navigation result and must
					// have 4 or 5 entries. It is checked inside the loop, so a bad array throws
					// only when its turn comes.
					boolean[] individualflags= compute.get(i);
					/* check iComputeStatus input correctness */
					if(null == individualflags || (individualflags.length != 5 && individualflags.length != 4))
					{
						throw new CommonWebException(CommonWebException.badInput_ErrorCode, 
										"ICapableAndAllocatedResourceNavigationItf.getAllocatedAndCapableResourceLinks Invalid iComputeStatus");
					}
					// A null navigation entry adds no map, which shifts the positions of all later
					// inputs.
					if (null != subEntries) {
					/* if the call to getDirectBusinessObjectsToBusinessObjects has found one or several PLMConnection objects connected to the Exec resource */
					if(subEntries.size() > 0 ){
						List<INavBusObject> capScopeLinkListRef = new ArrayList<INavBusObject>();          	   
						List<INavBusObject> isConnectedRscLinkListRef = new ArrayList<INavBusObject>();
						List<INavBusObject> secCapableRscLinkRefList = new ArrayList<INavBusObject>();
						List<INavBusObject> isAllocatedRscRefList = new ArrayList<INavBusObject>();
						List<INavBusObject> changeOverLinkRefList = new ArrayList<INavBusObject>();
		          	 
						/* use navigation service to create the NavBusObjects of the connected links */
						ConnectedBuses = new i3DxPPRBaseNavigationSevices().createNavBusObjects(context, subEntries);

						for(int j = 0; j< ConnectedBuses.size(); j++){							
							INavBusObject tempNod = ConnectedBuses.get(j);
							
							String sLinkType = getType(tempNod);
							IPLMDictionaryPublicClassItf publicTypeItf = _dico.getClass(context, sLinkType);
							
							// The tests are independent, so a type that is a kind of several
							// categories is added to each of those whose flag is set.
							if (publicTypeItf.isKindOf(context, _typeCnxCapableResourceScope) && individualflags[0]==true) 
							{
								capScopeLinkListRef.add(tempNod);
								}
							 if((publicTypeItf.isKindOf(context, _typeCnxCapableResource) || publicTypeItf.isKindOf(context, "DELAsmProcessCanUseCnx")) && individualflags[1]==true) 
								{
								 isConnectedRscLinkListRef.add(tempNod);
								}
								if (publicTypeItf.isKindOf(context, _typeCnxSecCapableResource)&& individualflags[2]==true) 
								{
									secCapableRscLinkRefList.add(tempNod);
								}
								if (publicTypeItf.isKindOf(context, _typeCnxAllocatedResource)&& individualflags[3]==true) 
								{
									isAllocatedRscRefList.add(tempNod);
								}
								
								// The length test comes before reading index 4, so four-entry flag
								// arrays never read past their end.
								if (publicTypeItf.isKindOf(context, _typeDELChangeOverOpeLink)&& individualflags.length==5 && individualflags[4]==true) 
								{
									changeOverLinkRefList.add(tempNod);
								}
							}
							
						// All five keys are always put, holding empty lists for categories whose
						// flag is off or that have no match.
						linkMap.put(_typeCnxCapableResourceScope,capScopeLinkListRef);
						linkMap.put(isConnectedRscLinkListCompute,isConnectedRscLinkListRef);
						linkMap.put(_typeCnxSecCapableResource,secCapableRscLinkRefList);
						linkMap.put(_typeCnxAllocatedResource,isAllocatedRscRefList);
						linkMap.put(_typeDELChangeOverOpeLink,changeOverLinkRefList);
						
						linkListMap.add(linkMap);
					}else 	{
						for(int n =0; n< TypeReturnList.size(); n++){
							linkMap.put(TypeReturnList.get(n),ConnectedBuses);
							}
						// An input whose navigation found no connection still gets a map appended,
						// so the list stays aligned with the navigation result.
						linkListMap.add(linkMap);
					}
					}
				}
			} catch (CommonWebException e) {
				_log.catching(e);
				throw e;
			}
			_log.exit(linkListMap);
			return linkListMap;
		}
	
	
	
	
	
	/**
     * Get the DELAsmProcessCanUseCnx links pointing to each input resource
     * @param context
     * @param iInputNavBusObjects
     * @return List<List<INavBusObject>> of DELAsmProcessCanUseCnx links, for the inputs having some
     * @throws CommonWebException, Exception
     */
    public List<List<INavBusObject>> getExecPrimaryLinkFromTargetResources(Context context,
                                                                List<IUniversalNavBus> iInputNavBusObjects)      
               throws MatrixException, CommonWebException, Exception {
                    // Each input is a single bus, local or remote. Its PID goes through template
                    // "204", and the process can-use connections found are kept; inputs with no
                    // bus found add no entry.
                    List<List<INavBusObject>> outRetList = new ArrayList<List<INavBusObject>>();           
                     _log.entry(context, iInputNavBusObjects);
                    try {
                        if (null == context || null == iInputNavBusObjects || iInputNavBusObjects.isEmpty()) {
                            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceNavigationItf.getPrimaryLinkFromTargetResources null input args");
                          }
                                    
                        int inputListSize = iInputNavBusObjects.size();
                        List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
                        // collect the PIDs of input INavBusObjects
                        for(int i = 0;i < inputListSize; i++){
                            List<String> tempPidPath = new ArrayList<String>();
                            IUniversalNavBus pathPortion = iInputNavBusObjects.get(i);
                            if(pathPortion == null ) {
                            	throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getExecPrimaryLinkFromTargetResources] - input list contains null values");
                            }
                            // The id source is picked by the runtime type: Oxid for local buses
                            // and RemoteOxid for remote ones. Any other type aborts the call.
                            if(pathPortion instanceof INavBus) {
                        		tempPidPath.add(((IOxIdentifiable)pathPortion).getOxid().getPhysicalid());
                        	}else if(pathPortion instanceof IRemoteNavBus) {
                        		tempPidPath.add(((IRemoteOxIdentifiable)pathPortion).getRemoteOxid().getPhysicalid());
                        	}
                        	else {
                        		throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getExecPrimaryLinkFromTargetResources] - input list contains an element which is neither a INavBus nor a IRemoteNavBus");
                        	}
                            
                            ipPID_PathList.add(tempPidPath);
                                }
                        
                        // One-element paths go to a single bulk call.
                        List<List<Map<String, Object>>> listOfSecLinksPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "204",true);          					
                        
                        
                        for(int i = 0;i<listOfSecLinksPathToEachInputBus.size(); i++ ){
                            List<Map<String, Object>> comput = listOfSecLinksPathToEachInputBus.get(i);
                            List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
                            // Empty results are skipped, so the result can be shorter than the
                            // input.
                            if(!navBuses.isEmpty()){
                                List<INavBusObject> tempList = new ArrayList<INavBusObject>();
                                for(int j = 0; j<navBuses.size(); j++){
                                    INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
                                    IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
                                    if (dictionary.isKindOf(context, "DELAsmProcessCanUseCnx")) {
                                        tempList.add(navBusObject);
                                            }
                                        }
                                        // A list is added even when buses exist but none is a
                                        // can-use connection.
                                        outRetList.add(tempList);
                                    }
                                }
                        
                    } catch (CommonWebException e) {
                            _log.catching(e);
                            throw e;
                                }
                            _log.exit(outRetList);
                            return outRetList;
        }
    
    
    /**
     * @param context
     * @param iInputObjetcToComputeFrom
     * @return List<List<INavBusObject>> contains SecondaryCandidateResourceLink list for each input resource 
     * @throws CommonWebException, Exception
     */
    public List<List<INavBusObject>> getExecSecondaryLinkFromTargetResources(Context context,
                                        List<IUniversalNavBus> iInputObjetcToComputeFrom)      
            throws MatrixException, CommonWebException, Exception {
                // Like getExecPrimaryLinkFromTargetResources for local or remote inputs, but uses
                // template "247" and keeps secondary candidate links. It adds one list for every
                // result entry, empty lists included.
                List<List<INavBusObject>> capScopeLinkList = new ArrayList<List<INavBusObject>>();           
                 _log.entry(context, iInputObjetcToComputeFrom);
                try {
                    if (null == context || null == iInputObjetcToComputeFrom || iInputObjetcToComputeFrom.isEmpty()) {
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode, 
                                "ICapableAndAllocatedResourceNavigationItf.getExecSecondaryLinkFromTargetResources null input args");
                      }
                                    
                    int inputListSize = iInputObjetcToComputeFrom.size();
                    List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
                    
                    
                // collect the PIDs of input INavBusObjects
                    for(int i = 0;i < inputListSize; i++){
                        List<String> tempPid = new ArrayList<String>();
                        IUniversalNavBus pathPortion = iInputObjetcToComputeFrom.get(i);
                        if(pathPortion == null ) {
                        	throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getExecSecondaryLinkFromTargetResources] - input list contains null values");
                        }
                        // Local and remote inputs are told apart as in getPID, and anything else
                        // throws.
                        if(pathPortion instanceof INavBus) {
                    		tempPid.add(((IOxIdentifiable)pathPortion).getOxid().getPhysicalid());
                    	}else if(pathPortion instanceof IRemoteNavBus) {
                    		tempPid.add(((IRemoteOxIdentifiable)pathPortion).getRemoteOxid().getPhysicalid());
                    	}
                    	else {
                    		throw new CommonWebException("[ICapableAndAllocatedResourceNavigationItf::getExecSecondaryLinkFromTargetResources] - input list contains an element which is neither a INavBus nor a IRemoteNavBus");
                    	}
                        ipPID_PathList.add(tempPid);
                                }
                        List<List<Map<String, Object>>> listOfPathToEachInputBus = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList, "247",true);
                        for(int i = 0;i<listOfPathToEachInputBus.size(); i++ ){
                            List<Map<String, Object>> comput = listOfPathToEachInputBus.get(i);
                            List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
                            List<INavBusObject> tempList = new ArrayList<INavBusObject>();
                            for(int j = 0; j<navBuses.size(); j++){
                                INavBusObject navBusObject = (INavBusObject) navBuses.get(j);
                                // Null buses are skipped before the type lookup.
                                if(navBusObject!=null )
                                {
                                    IPLMDictionaryPublicClassItf dictionary = _dico.getClass(context, getType(navBusObject));
                                    if (dictionary.isKindOf(context,_typeCnxSecCapableResource)) {
                                        tempList.add(navBusObject);
                                            }
                                    }
                                }
                                // The list is always added, so positions follow the navigation
                                // result.
                                capScopeLinkList.add(tempList);
                                }
                    } catch (CommonWebException e) {
                        _log.catching(e);
                        throw e;
                        }
                    _log.exit(capScopeLinkList);
                    return capScopeLinkList;
                    }
    
    
    
    /**
	 * Get all the ChangeOverOpeLinks pointing to each input
	 * @param context
	 * @param iInputAlLocResourceLinksList
	 * @return List<List<INavBusObject>> of changeover links list for each input
	 * @throws CommonWebException, CommonWebException, Exception 
	 */
    public List<List<INavBusObject>> getChangeOverOpeLinksFromResources(Context context, 
    				    List<INavBusObject> iInputAlLocResourceLinksList)
    					throws CommonWebException, CommonWebException, Exception {
		// Navigates from each input with template "247" and keeps change-over links, giving one
		// list per result entry. Types are read straight from each Oxid rather than through
		// getType.
		List<List<INavBusObject>> retList = new ArrayList<List<INavBusObject>>();
		_log.entry(context, iInputAlLocResourceLinksList);
		try {
			if (null == context || null == iInputAlLocResourceLinksList || iInputAlLocResourceLinksList.isEmpty()) {
				throw new CommonWebException(
						CommonWebException.badInput_ErrorCode,
						"IChangeOverOpeLinkNavItf.getChangeOverOpeLinksFromResources null input args");
				}

					int inputListSize = iInputAlLocResourceLinksList.size();
					List<List<String>> ipPID_PathList = new ArrayList<List<String>>();
		    		// collect the PIDs of input INavBusObjects
				for (int i = 0; i < inputListSize; i++) {
						List<String> tempPidPath = new ArrayList<String>();
						// Each input is cast to IOxIdentifiable directly, so only local buses are
						// expected here.
						String pathPortion = ((IOxIdentifiable)iInputAlLocResourceLinksList.get(i)).getOxid().getPhysicalid();
						tempPidPath.add(pathPortion);
						ipPID_PathList.add(tempPidPath);
				}
					
					List<List<Map<String,Object>>> listOfPathToEachInputBus=NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,ipPID_PathList,"247",true);
			
					for (int i = 0; i < listOfPathToEachInputBus.size(); ++i) {
							List<Map<String,Object>> comput = listOfPathToEachInputBus.get(i); 
							List<INavBus> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(context, comput);
							List<INavBusObject> tempList = new ArrayList<INavBusObject>();
							for (int j = 0; j < navBuses.size(); j++) {
								INavBusObject navBusObject=(INavBusObject)navBuses.get(j);
								// The type comes straight from the Oxid, without getOxid's null
								// test.
								String sTargetType=((IOxIdentifiable)navBusObject).getOxid().getType();
								IPLMDictionaryPublicClassItf dictionary=_dico.getClass(context,sTargetType);
								if(dictionary.isKindOf(context, _typeDELChangeOverOpeLink)){
									tempList.add(navBusObject);
								}
							}
							// An empty list stands for an input with no change-over link.
							retList.add(tempList);
						} 
			} catch (CommonWebException e) {
				_log.catching(e);
				throw e;
			}
		
		_log.exit(retList);
		return retList;
	}
	
	
	/*************************************************************************************************************/
	/**************************************** END OF PUBLIC METHODS **********************************************/
	/*************************************************************************************************************/

	/*************************************************************************************************************/
	/**************************************** PRIVATE METHODS ****************************************************/
	/*************************************************************************************************************/
	private Oxid getOxid(INavBus iNavBus) throws CommonWebException {
		// Throws for a null object, for an object that is not IOxIdentifiable, or for one whose
		// Oxid is null, so callers never get null back.
		Oxid oxid = null;
		if (null != iNavBus && iNavBus instanceof IOxIdentifiable) {
			oxid = ((IOxIdentifiable) iNavBus).getOxid();
		}
		if (null == oxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return oxid;
	}
	
	/**
	 * Local buses give the physical id of their Oxid and remote buses that of their RemoteOxid.
	 * null and any other type fall to the final branch and throw.
	 */
	private String getPID(IUniversalNavBus iNavBus) throws CommonWebException {
		if(iNavBus instanceof INavBus ) {
			return getOxid((INavBus)iNavBus).getPhysicalid();
		}else if(iNavBus instanceof IRemoteNavBus){
			return ((IRemoteOxIdentifiable)iNavBus).getRemoteOxid().getPhysicalid();
		}else {
			throw new CommonWebException("CapableAndAllocatedResourceNav.getPID, error the input of the method is neither a INavBus nor a IRemoteNavBus");
		}
	}
	
	/**
	 * Only local buses have a type here: a remote bus fails in getOxid because it is not
	 * IOxIdentifiable.
	 */
	private String getType(INavBus iNavBus) throws CommonWebException {
		return getOxid(iNavBus).getType();
	}
	
	/**
	 * Looks only at the first item of the path. A missing or empty service value, or a null or
	 * empty path, means a local path. Example: a first item with service "" gives false.
	 */
	private boolean isCrossServicePath(List<Map<String, Object>> input){
		boolean out = false;
		if(null!=input && input.size()>0){
			// The service value is cast to String, so the navigation layer must store it as text.
			if(input.get(0).containsKey(_SERVICE) && !((String)input.get(0).get(_SERVICE)).isEmpty()){
				// a path is cross-service when its first item carries a non-empty service
				out = true;
			}
		}
		return out;
	}
	
	/**
	 * Builds one remote bus per attribute map, in path order; a null or empty path gives an empty
	 * list.
	 */
	private List<IUniversalNavBus> createRemoteNavBuses(Context context ,List<Map<String, Object>> path)throws Exception
	{
		List<IUniversalNavBus> out = new ArrayList<>();
		if (null != path && path.size() > 0) {
			for(Map<String, Object> map : path){
				String pid = (String) map.get(_PID);
				String type = (String) map.get(_Type);
				// The kind text is parsed with BaseKind.fromString before the remote id is built.
				BaseKind kind = BaseKind.fromString((String) map.get(_Kind));
				String serviceURI = "";
				// When the map has no service key, the service URI stays an empty string.
				if(map.containsKey(_SERVICE)){
					serviceURI = (String) map.get(_SERVICE);
				}
				String majorID = (String) map.get(_MID);
				String logicalID = (String) map.get(_LID);			
				String proxyStamp = (String) map.get(_proxystamp);
				
				// The RemoteOxid is built from the service, kind, type, physical id, logical id,
				// major id and proxy stamp, in that order, and then wrapped with the context into
				// a bus.
				RemoteOxid remoOx = new RemoteOxid(serviceURI, kind, type, pid, logicalID, majorID, proxyStamp);
				out.add(new RemoteNavBusOxid(context,remoOx));
				
			}
		}
		return out;
	}
}
