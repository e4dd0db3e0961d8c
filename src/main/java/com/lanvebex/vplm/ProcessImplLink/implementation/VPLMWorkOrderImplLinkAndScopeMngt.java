/*
 * Creates, queries, reconnects and deletes two kinds of link: scope links and implement links. A
 * scope link is a target semantic relation from a work order reference to an MBOM function
 * reference. An implement link is an MfgProductionPlanning connection owned by a work order, with
 * a source relation to an implementing object and a target relation to an MBOM instance path.
 * createImplementLinks goes through getImplementLinksFromExecOperation,
 * getTargetFromImplementLinks and getScopedMBOMFromWorkOrders before it creates anything, and
 * deleteImplementLinks and reconnectImplementLinks read the existing relations through
 * getSourceFromImplementLinks and getTargetFromImplementLinks. The query methods return one entry
 * per input position, so callers pair results with inputs by index, and an entry may be null where
 * nothing is linked. The only state shared between calls is the static dictionary and the
 * environment switches, which are read once at class load.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkPatterns;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IVPLMWorkOrderImplLinkAndScopeMngt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMWorkOrderImplLinkAndScopeMngt implements IVPLMWorkOrderImplLinkAndScopeMngt{
	
	/**
	 * Used for entry and exit tracing of the public methods and for debug messages. It is also
	 * used on the paths that catch exceptions.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/**
	 * Answers isKindOf questions in createScopeLinks. The static _dico below handles the class and
	 * relation-class lookups everywhere else.
	 */
	private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
	/**
	 * Static, so it is built once per class load and shared by every instance of this class.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	
	/**
	 * Keys read from the maps that NavigationTemplates path queries return, where each map
	 * describes one element of a path. When a map holds a non-empty _SERVICE value, that element
	 * is treated as a remote object throughout this class.
	 */
	private static final String _SERVICE = "service";
	private static final String _TYPE = "type";
    private static final String _PID = "physicalid";
    private static final String _LID = "logicalid";
    private static final String _MID = "majorid";
    private static final String _updatestamp = "updatestamp";
    private static final String _proxystamp = "proxystamp";
    private static final String _KIND = "kind";
    private static final String _BusinessObject = "businessobject";
    
	/**
	 * Class of the implement-link connection that createImplementLinks creates. Inputs to
	 * getTargetFromImplementLinks, getSourceFromImplementLinks and deleteImplementLinks must be a
	 * kind of this class, or those methods throw.
	 */
	private static final String _typeCnxMfg = "MfgProductionPlanning";
	/**
	 * Read once at class load. A null value skips the business-logic checks in
	 * createImplementLinks and deleteImplementLinks; any non-null value, even an empty one, turns
	 * them on.
	 */
	private static final String _CommonILCreation = System.getenv("CommonILCreation");
	private static final String _CommonILDeletion = System.getenv("CommonILDeletion");
	
	/**
	 * Semantic and role pairs for the two ends of an implement link. Source uses Reference5,
	 * target uses Reference3, and the scope link reuses the target pair.
	 */
	private static final String _semanticSource = "Reference5";
	private static final String _roleSource = "PLM_ImplementLink_Source";
	private static final String _semanticTarget = "Reference3";
	private static final String _roleTarget = "PLM_ImplementLink_Target";
	/**
	 * Passed as-is to the bulk pointing-path queries, in place of the role names.
	 */
	private static final String _roleSourceInt = "52";
	private static final String _roleTargetInt = "51";
	/**
	 * Built by joining the role and the semantic after a "SemanticRelation|" prefix. This is the
	 * same form as the prerequisite constants below, and it is the form that
	 * getPointedThroughPath_fromBusinessObjectsMap is given.
	 */
	private static final String _SRSource = "SemanticRelation|" + _roleSource + _semanticSource;
	private static final String _SRTarget = "SemanticRelation|" + _roleTarget + _semanticTarget;
	
	/**
	 * private_getSuccessors only accepts objects whose class is a kind of this type.
	 */
	private static final String _typeInstMBOM = "DELFmiFunctionInstance";
	
	/**
	 * Target relation, connection type and source relation for the prerequisite path query that
	 * private_getSuccessors runs.
	 */
	private static final	String	_typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target	= "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3";
	private static final	String	_typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source	= "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5";
	private static final	String	_type_DELFmiProcessPrerequisiteCnxCust 	= "DELFmiProcessPrerequisiteCnxCust";
	/**
	 * Description written to the event log just before deleteImplementLinks removes a link.
	 */
	private static final String _EVENT_DELETE_DESC = "A  Delete operation has been performed.";
	
	
	/**
	 * Pairs work orders with MBOM references by index and gives back one ScopeLinkOutputInfo per
	 * pair, in input order. A null pair, a pair of the wrong kinds, an existing scope or a
	 * creation failure each give a status entry, and the loop goes on. Input lists that are null,
	 * empty or of different sizes throw before any work is done.
	 */
	@SuppressWarnings("deprecation")
	public 	List<ScopeLinkOutputInfo> createScopeLinks(Context iContext, List<INavBusObject> iWorkOrderReferencesList, List<IUniversalNavBus> iMBOMReferencesList) 
		throws CommonWebException, Exception
{
		_log.entry(iContext,iMBOMReferencesList, iWorkOrderReferencesList);
		List<ScopeLinkOutputInfo> result = new ArrayList<>();
		// One list is shared by every output this call builds. Nothing is added to it here, so
		// each output gets the same empty list.
		ArrayList<String> messages = new ArrayList<String>();
		try{
		if (iContext==null || iMBOMReferencesList==null || iWorkOrderReferencesList == null 
				|| iMBOMReferencesList.isEmpty() || iWorkOrderReferencesList.isEmpty() || iMBOMReferencesList.size()!= iWorkOrderReferencesList.size())
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.createScopeLinks null or empty or mismatched input arguments");
		
		int size =  iWorkOrderReferencesList.size();
		// Asks for the existence status only, with stamps off, in one bulk call. The result has
		// one entry per work order, so existingScope.get(i) matches pair i. This call throws for
		// the whole batch if any work order is not a DELLmiWorkOrderReference.
		List<LinkRelationInformation> existingScope = getScopedMBOMFromWorkOrders(iContext, iWorkOrderReferencesList, new boolean[] {true, false}); 
		
		for(int i=0 ; i < size ; i++){
			
			INavBusObject iWorkOrderObject = iWorkOrderReferencesList.get(i);
					
			IUniversalNavBus iTarget = iMBOMReferencesList.get(i);
			
			// A null on either side gives invalidArg for this pair only, and the loop moves on to
			// the next pair.
			if(iWorkOrderObject == null || iTarget == null){
				ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.invalidArg);
				result.add(output);
			}
			else{
				
				String fatherType= null;
				Oxid fatherOxid = null;
				String fatherPId = "";
				INavBusObject fatherObject = null;
				String targetType;
				boolean isRemote = false;
				
				String childType = ((IOxIdentifiable)iWorkOrderReferencesList.get(i)).getOxid().getType();
				String childPId = ((IOxIdentifiable)iWorkOrderReferencesList.get(i)).getOxid().getPhysicalid();
				// Only the way the type is read depends on whether the target is local or remote.
				// isRemote later picks which output constructor is used.
				if(iTarget instanceof INavBus){
					targetType = ((IOxIdentifiable)iTarget).getOxid().getType();
				}
				else if(iTarget instanceof IRemoteNavBus){
					targetType = ((IRemoteOxIdentifiable)iTarget).getRemoteOxid().getType();
					isRemote = true;
				}
				else
					throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.createScopeLinks, error the input iTarget of the method is neither a INavBus nor a IRemoteNavBus");
				// The target must be a function reference and the source a work order reference.
				// Any other combination falls through to invalidArg.
				if(_dicoServices.isKindOf(iContext, targetType,"DELFmiFunctionReference")
						&& _dicoServices.isKindOf(iContext, childType,"DELLmiWorkOrderReference"))
				{	
					boolean alreadyScoped= false;
					// A null entry means the work order has no target relation yet, so a new scope
					// link is created.
					LinkRelationInformation targetScoped = existingScope.get(i);
					if(targetScoped != null){
						if(!targetScoped.getRemotePointedObjects().isEmpty()){
							// For a remote scope only its presence is checked, since no
							// solved status exists for it.
							if(!targetScoped.getRemotePointedObjects().isEmpty()){
								alreadyScoped = true;
								_log.debug("[IVPLMWorkOrderImplLinkAndScopeMngt::createScopeLinks]: scope already exist");
								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.SLAlreadyExisting);
								result.add(output);

							}
						}
						else{
							// A local scope carries a single status value at index 0, because
							// getScopedMBOMFromWorkOrders adds one flag per work order. A false
							// value means the scoped object no longer exists, and this is reported
							// as SLAlreadyExistingBroken.
							if(!targetScoped.getPointedObjects().isEmpty()){	
								alreadyScoped = true;
								if(!(Boolean)targetScoped.getStatusIsSolved().get(0)){
									_log.debug("[IVPLMWorkOrderImplLinkAndScopeMngt::createScopeLinks]: scope already exist , but broken");
									ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingBroken);
									result.add(output);
								}
								else{
									_log.debug("[IVPLMWorkOrderImplLinkAndScopeMngt::createScopeLinks]: scope already exist and solved");
									ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
									result.add(output);
								}
							}
						}	
					}
					// Builds a path of one element, the target alone, and pairs it with the
					// Reference3 semantic and the target role. The three lists match one another
					// by position.
					if(!alreadyScoped){
						
						List<String> semanticList = new ArrayList<>();
						semanticList.add(_semanticTarget);
						List<String> roleList = new ArrayList<>();
						roleList.add(_roleTarget);
						List<IUniversalNavBus> singlePath = new ArrayList<>();
						singlePath.add(iTarget);
						List<List<IUniversalNavBus>> pathList = new ArrayList<>();
						pathList.add(singlePath);
						// Rebuilds the work order as a fresh nav-bus object from its physical id,
						// instead of passing the caller's object to the authoring call.
						Oxid workOrderOxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(iContext, childPId);
						INavBusProvider navBusService = NavigationServicesProvider.getNavBusProvider();
						INavBusObject workOrderBusObject = navBusService.createNavBusObject(iContext, workOrderOxid);
						try {
							// The relation is created first and the update event is logged after
							// it. An exception from either step marks this pair failed and
							// continues with the next pair, without adding the ok output.
							MdAuthoringBaseServices.CreateSRsWithPaths(iContext, workOrderBusObject, pathList, semanticList, roleList);
							MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext, "SR PLM_ImplementLink_Target created", workOrderBusObject,
							null, null, false, new Hashtable<>());
						} 
						catch (Exception e1) 
						{
							e1.printStackTrace();
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.failed);
							result.add(output); 
							continue;
						}
						ScopeLinkOutputInfo output;
						// A remote scope reports the target path first and the work order second.
						// A local scope reports the work order first and the target as a list of
						// INavBus.
						if(isRemote){
							output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.ok, singlePath,iWorkOrderReferencesList.get(i));
						}
						else{
							output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.ok, iWorkOrderReferencesList.get(i),Arrays.asList((INavBus)iTarget));
							
						}
						result.add(output);
					}
				}
				else{
						{
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(messages,ScopeLinkOutputInfo.errorStatus.invalidArg);
							result.add(output); 
						}
					}
			}
		}
		}
		catch(CommonWebException e){
			_log.catching(e);
			throw e;		
		}
		_log.exit(result);
		return result;
		}
	
    /**
     * For each work order, deletes its target relation and logs an update event, giving one output
     * per input. A null entry or a type that is not a work order reference gives invalidArg and
     * the loop continues. An exception from deleteSR or from the logger stops the loop, and the
     * relations already deleted stay deleted.
     */
    @Override
	public 	List<ScopeLinkOutputInfo>  deleteScopeLinks(Context iContext, List<INavBusObject> iWorkOrderReferencesList)
    	throws CommonWebException, Exception
    	{
        List<ScopeLinkOutputInfo> result = new ArrayList<>();
        _log.entry(iContext, iWorkOrderReferencesList);
	
		if (iContext == null || iWorkOrderReferencesList == null || iWorkOrderReferencesList.isEmpty())
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.deleteScopeLinks null or empty or mismatched input arguments");
		
		// Necessary objects
		IKweDictionary kwedico =  KweInterfacesServices.getKweDictionary();
		if(null == kwedico){
			_log.debug("ERROR: IVPLMWorkOrderImplLinkAndScopeMngt.deleteScopeLinks: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"IKweDictionary"}, "knowledge dictionary is not found");
		}
		ISRService srService = SemanticRelationsServices.getSRServices();
        // The role and the semantic joined without the "SemanticRelation|" prefix. This is the
        // form that deleteSR is given here.
        String target = _roleTarget + _semanticTarget;
        
        for(int i = 0; i < iWorkOrderReferencesList.size(); i++){
        	INavBus orderRef = iWorkOrderReferencesList.get(i);
        	ArrayList<String> errorModcoMsgList = new ArrayList<String>();
        	if(orderRef == null){
            	_log.debug("ERROR: IVPLMWorkOrderImplLinkAndScopeMngt.deleteScopeLinks: at least one iWorkOrderReference is null");
            	result.add(new ScopeLinkOutputInfo(errorModcoMsgList, ScopeLinkOutputInfo.errorStatus.invalidArg));
            }
            else{
            	Oxid oxid = ((IOxIdentifiable)orderRef).getOxid();
            	String type = oxid.getType();
				if (!kwedico.findType(iContext, type).isaKindOf("DELLmiWorkOrderReference"))
				{
					_log.debug("ERROR: IVPLMWorkOrderImplLinkAndScopeMngt.deleteScopeLinks: type "+type+" is an unsupported type for iWorkOrderReference");
					result.add(new ScopeLinkOutputInfo(errorModcoMsgList, ScopeLinkOutputInfo.errorStatus.invalidArg));
					continue;
				}
				srService.deleteSR(iContext, oxid, target);
				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext, "SR PLM_ImplementLink_Target deleted", orderRef, null, null, false, new Hashtable<>());
				result.add(new ScopeLinkOutputInfo(errorModcoMsgList, ScopeLinkOutputInfo.errorStatus.ok));
			}
	}
		_log.exit(result);
		return result;
	}
    

    /**
     * Gives back one LinkRelationInformation per work order, in input order, and null where there
     * is no target relation. buildStatus[0] asks for an existence flag and buildStatus[1] asks for
     * a stamp flag. A local target gets a flag only if the matching switch is set, so the lists
     * can be empty. Only the first element of the first path is read for each work order.
     */
    @SuppressWarnings("deprecation")
	public 	List<LinkRelationInformation> getScopedMBOMFromWorkOrders(Context iContext, List<INavBusObject> iWorkOrderReferencesList, boolean[] buildStatus)
	throws CommonWebException, Exception{
		List<LinkRelationInformation> result = new LinkedList<>();
		_log.entry(iContext, iWorkOrderReferencesList);
		
		// buildStatus must have exactly two entries, because both indices are read below.
		if (iContext == null || iWorkOrderReferencesList == null || iWorkOrderReferencesList.isEmpty() || buildStatus == null || buildStatus.length != 2)
			throw new CommonWebException("VPLMWorkOrderImplLinkAndScopeMngt.getScopedMBOMFromWorkOrders : Null or empty input arguments");

		// Necessary objects
		IKweDictionary kwedico =  KweInterfacesServices.getKweDictionary();
		if(null == kwedico){
			_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopedMBOMFromWorkOrders: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"IKweDictionary"}, "knowledge dictionary is not found");
		}
		
		INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();
		if(null == navProvider){
			_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopedMBOMFromWorkOrders: NavBus service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"INavBusProvider"}, "NavBus service is not found");
		}
		
		// control input array
		List<String> pids = new LinkedList<>();
		// Checks types before any query, so a single work order of the wrong type fails the whole
		// call.
		for(INavBus order : iWorkOrderReferencesList){
			Oxid oxid = ((IOxIdentifiable)order).getOxid();
			String pid = oxid.getPhysicalid();
			String type = oxid.getType();

			if (!kwedico.findType(iContext, type).isaKindOf("DELLmiWorkOrderReference"))
			{
				_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopedMBOMFromWorkOrders: type " + type + " is an unsupported type for iWorkOrderReferencesList");
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {type}, "type " + type + " is an unsupported type for iWorkOrderReferencesList");
			}
			pids.add(pid);
		}
		// main business logic
		Map<String, List<List<Map<String, Object>>>> fromObjects = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, pids, _SRTarget);
		for(int i = 0; i < pids.size(); i++){
			List<List<Map<String, Object>>> pathList = fromObjects.get(pids.get(i));
			if(pathList == null || pathList.isEmpty())
				result.add(null);
			else{
				// The first path and its first element alone give the target. Any other paths and
				// elements are ignored.
				Map<String, Object> dataMap = pathList.get(0).get(0);
	    		String targetPid = (String)dataMap.get(_PID);
	    		String targetType = (String)dataMap.get(_TYPE);
	    		BaseKind targetKind = BaseKind.businessobject;
				
		        // A missing or empty service value means the target is local.
		        String remote = "";
			    if (dataMap.containsKey(_SERVICE)) {
			        remote = (String)dataMap.get(_SERVICE);
			    }

				if(remote.isEmpty()){
					INavBusObject targetObj = navProvider.createNavBusObject(iContext, new Oxid(targetPid, targetType, targetKind));
					List<Boolean> targetStatus = new LinkedList<Boolean>();
					List<Boolean> targetStampsIsOK = new LinkedList<Boolean>();
					List remotepointed = new LinkedList<List<IUniversalNavBus>>();
					
					// Existence is checked by physical id. For example, a deleted target gives
					// status=false and stamp=false, and the pointed list holds a single null
					// instead of the target.
					BusinessObject busTarget = new BusinessObject(targetPid);
					Boolean status = true;
					Boolean stamp = true;
					if(!busTarget.exists(iContext)){
						status = false;
						stamp = false;
					}

				    
					// The stamp value only repeats the existence check. Update stamps are not
					// compared here, unlike in getTargetFromImplementLinks.
					if(buildStatus[0])
						targetStatus.add(status);
					if(buildStatus[1])
						targetStampsIsOK.add(stamp);
					List<INavBus> target = new LinkedList<>();
					target.add(targetObj);
					List<List<INavBus>> pointed = new LinkedList<>();
					if(!status){
						pointed.add(null);
					}
					else
						pointed.add(target);
					result.add(new LinkRelationInformation(pointed, targetStatus, targetStampsIsOK, remotepointed, _roleTarget));
				}
				else{ //other service
					// A remote target is rebuilt from the major id, logical id and proxy stamp in
					// the map. It gets no status list and no stamp list.
					String major = (String)dataMap.get(_MID);
					String logical = (String)dataMap.get(_LID);
					String proxyStamp = (String)dataMap.get(_proxystamp);
					RemoteOxid targetOxid = new RemoteOxid(remote,targetKind,targetType,targetPid, logical, major, proxyStamp);
					RemoteNavBusOxid remoteNavBusOxid = new RemoteNavBusOxid(iContext, targetOxid);
					List<IUniversalNavBus> targetList = new LinkedList<IUniversalNavBus>();
					targetList.add(remoteNavBusOxid);
					List<List<IUniversalNavBus>> remotePointed = new LinkedList<>();
					remotePointed.add(targetList);
					result.add(new LinkRelationInformation(remotePointed, _roleTarget));
				}
			}
		}
		_log.exit(result);
		return result;
	}
	

	/**
	 * For each planning object, lists the work orders that point to it through the target role, in
	 * input order. Both local and remote planning objects are accepted. Null elements or types
	 * that are not function references throw before the query runs.
	 */
	public	List<List<INavBusObject>> getScopingWorkOrdersFromMBOMs(Context iContext, List<IUniversalNavBus> iPlanningObjects)
			throws CommonWebException, Exception
	{
	
		_log.entry(iContext, iPlanningObjects);
		List<List<INavBusObject>> result = new LinkedList<>();
				
		if (iContext == null || iPlanningObjects == null || iPlanningObjects.isEmpty())
			throw new CommonWebException("VPLMWorkOrderImplLinkAndScopeMngt.getScopingWorkOrdersFromMBOMs : Null or empty input arguments");
	
		// Necessary objects
		List<String> pids = new LinkedList<>(); // List of MBOM PID
		INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();
		if(null == navProvider){
			_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopingWorkOrdersFromMBOMs: NavBus service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"INavBusProvider"}, "NavBus service is not found");
		}

		// Necessary objects
		IKweDictionary kwedico =  KweInterfacesServices.getKweDictionary();
		if(null == kwedico){
		_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopingWorkOrdersFromMBOMs: knowledge dictionary is not found");
		throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"IKweDictionary"}, "knowledge dictionary is not found");
		}
		
		// control input array
		
		for(IUniversalNavBus mbom : iPlanningObjects){
			if(null == mbom){
				_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopingWorkOrdersFromMBOMs: iMBOMReferencesList contains a null");
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iPlanningObjects"}, "iMBOMReferencesList contains a null");
			}
			String pid = "";
			String type = "";
			if(mbom instanceof INavBus){
				Oxid oxid = ((IOxIdentifiable)mbom).getOxid();
				pid = oxid.getPhysicalid();
				type = oxid.getType();
			
			}
			else{
				RemoteOxid oxid = ((IRemoteOxIdentifiable)mbom).getRemoteOxid();
				pid = oxid.getPhysicalid();
				type = oxid.getType();
			}

			if (!kwedico.findType(iContext, type).isaKindOf("DELFmiFunctionReference"))
			{
				_log.debug("ERROR: VPLMWorkOrderImplLinkAndScopeMngt.getScopingWorkOrdersFromMBOMs: type " + type + " is an unsupported type for iMBOMReferencesList");
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {type}, "type " + type + " is an unsupported type for iMBOMReferencesList");
			}
			pids.add(pid);
		}
		
		// Each physical id is wrapped as a path of one element for the bulk query. The result is
		// built by walking the returned list in its own order.
		List<List<String>> pidList = new ArrayList<>();
		for(String pid : pids)
			pidList.add(Arrays.asList(pid));

		List<List<Map<String, Object>>> pathList = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, pidList, _roleTargetInt, false);
		
		for(int i=0; i<pathList.size(); i++){
			List<Map<String, Object>> pathsFromMBOM = pathList.get(i);
			List<INavBusObject> workorders = new ArrayList<>();
			for(Map<String, Object> path : pathsFromMBOM){
				boolean found = true;
				// Path maps without a physical id, and objects that are not work order references,
				// are skipped without adding an entry.
				if(path.containsKey(_PID)){
					String pid = (String)path.get(_PID);
					String type = (String)path.get(_TYPE);

					if (!kwedico.findType(iContext, type).isaKindOf("DELLmiWorkOrderReference"))
						continue;
					INavBusObject workOrder = null;
					// If building one work order fails, it is logged and left out, so the rest of
					// the list is still returned.
					try {
						workOrder = navProvider.createNavBusObject(iContext, new Oxid(pid, type, BaseKind.businessobject));
					} catch (CommonWebException e) {
						e.printStackTrace();
						_log.debug("MBOM object scoped from PID " + pid + "doesn't exist.");
						found = false;
					}
					if(found)	
						workorders.add(workOrder);
					
				}
			}
			result.add(workorders);
		}
		
		_log.exit(result);
		return result;
	}

	
	/**
	 * For each implementing object i, tries to create an implement link to
	 * iImplementedObjects.get(i), with iILattributes.get(i) as the link attributes. There is one
	 * output per item with a status: ILAlreadyExisting, patternNOTAuthorized, noExistingScope,
	 * failedInBL, notAuthorizedByBL, failed or succeeded. Bad input on any item throws, and no
	 * list is returned.
	 */
	@SuppressWarnings("deprecation")
	public 	List<LinkOutputAndErrorInfo> createImplementLinks(Context iContext, List<INavBusObject> iImplementingObjects, List<List<IUniversalNavBus>> iImplementedObjects,List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iILattributes)
				throws CommonWebException, Exception
	{
		_log.entry(iContext, iImplementingObjects, iImplementedObjects, iILattributes);
		List<LinkOutputAndErrorInfo> result = new ArrayList<>();

		// Control number of input arrays
		if (iContext == null || iImplementingObjects == null || iImplementingObjects.isEmpty() || iILattributes == null || iILattributes.isEmpty() || iImplementingObjects.size() != iILattributes.size() || iImplementedObjects == null || iImplementedObjects.isEmpty() || iImplementingObjects.size() != iImplementedObjects.size())
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.createImplementLinks null or empty or mismatched input arguments");
		
		IPLMDictionaryPublicClassItf cnxType =  _dico.getClass(iContext, _typeCnxMfg); // type of implement connection
		
		int size = iImplementingObjects.size();
		
		// Both flags are off, so existing scopes and links are fetched without status or stamp
		// lists.
		boolean[] scopePointers = new boolean[] {false, false};
		INavBusObject iImplementingObject;
		List<IUniversalNavBus> iInstancePath;
		Oxid impactingOxid;
		Oxid implementationOxid; 

		String blOutput = null;
		String blNlsMessage = null;
		int blReturnValue = 0;

		// One list of existing implement links per implementing object, found through the source
		// role and read by input index below.
		List<List<INavBusObject>> existingIL = getImplementLinksFromExecOperation(iContext, iImplementingObjects);
		IMdExpandBaseServices expand = MdExpandBaseServicesProvider.getMdExpandBaseServices();
		IPLMDictionaryPublicRelationClassItf CnxInst = _dico.getRelationClass(iContext, "DELLmiExecHeaderOperationInstance");
		List<INavBusObject> workOrders = new ArrayList<>();
		// The DELLmiExecHeaderOperationInstance connections to each implementing object give its
		// parent, which becomes the owner of the new link. Only the first connection is used.
		// workOrders only gets objects that have a parent, so workOrderIndex gives, for each input
		// position, the index of its parent in workOrders, or -1 when it has none.
		List<Integer> workOrderIndex = new ArrayList<>();
		Map<INavBusObject, List<INavBusConnection>> filIL = expand.getConnectionsTo(iContext, iImplementingObjects, CnxInst);
		for(int i = 0; i < size; i++){
			workOrderIndex.add(-1);
			if(filIL.containsKey(iImplementingObjects.get(i))){
				if(!filIL.get(iImplementingObjects.get(i)).isEmpty()){
					// Example: for inputs [A, B, C] where B has no parent, workOrders becomes [pA,
					// pC] and workOrderIndex becomes [0, -1, 1].
					workOrderIndex.set(i, workOrders.size());
					workOrders.add(filIL.get(iImplementingObjects.get(i)).get(0).getFrom());
				}
			}
		}
		
		List<LinkRelationInformation> existingScope = new ArrayList<>();
		// Fails the whole call when none of the implementing objects has a parent. The scope
		// lookup would reject an empty list anyway.
		if(workOrders == null || workOrders.isEmpty())
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "unable to retrieve fathers of implementing objects");
		else
			existingScope = getScopedMBOMFromWorkOrders(iContext, workOrders, scopePointers);
		
		for(int i = 0; i < size; i++){
			
			iImplementingObject = iImplementingObjects.get(i);
			iInstancePath = iImplementedObjects.get(i);
			// A bad item throws at this point and ends the loop, so no outputs are returned for
			// the items before it.
			if(iInstancePath == null || iInstancePath.size()<= 0 || iImplementingObject == null)
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.createImplementLinks null or empty or mismatched input arguments");
			
			
			boolean crossService = false;

			// Splits the path into local connections and remote objects. If every element is
			// remote, newiInstancePath stays empty and crossService is true.
			List<INavBus> newiInstancePath = new ArrayList<>(iInstancePath.size());
			for(IUniversalNavBus elem : iInstancePath){
				if(elem instanceof INavBusConnection)
					newiInstancePath.add((INavBus)elem);
				else if(elem instanceof IRemoteNavBus)
					crossService = true;
				else
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.createImplementLinks One of the element in iMBOMInstancePathsList is neither a INavBusConnection nor a IRemoteNavBus");
			}
			// Example: a path [connection, remote] gives newiInstancePath of size 1 against an
			// input of size 2, so it throws. An all-remote path passes because its local list is
			// empty.
			if(!newiInstancePath.isEmpty() && newiInstancePath.size() != iInstancePath.size())
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.createImplementLinks MBOM instance path can only be made completly of INavBusConnection or IRemoteNavBus");

			// This one-element list stands for the implementing object in every output built for
			// this item.
			List<INavBusObject> temp = new ArrayList<>(1);
			temp.add(iImplementingObject);
			boolean ilNotExist = true;
			List<INavBusObject> listIL = existingIL.get(i);
			
		
			// An existing link counts as a duplicate only if it has exactly one target path and
			// that path equals the requested one, element by element. Remote requests are compared
			// with remote targets, and local requests with local ones.
			if(listIL.size() > 0){
				List<LinkRelationInformation> linkInfo = getTargetFromImplementLinks(iContext, listIL, scopePointers);
				for(int k = 0 ; k < linkInfo.size() && ilNotExist == true ; k++){
					LinkRelationInformation link = linkInfo.get(k);
					if(link != null){
						if(crossService){
							List<List<IUniversalNavBus>> remoteList =  link.getRemotePointedObjects();
							if(remoteList != null && remoteList.size() == 1){
								if(arePathsEquals(remoteList.get(0), iInstancePath))
									ilNotExist = false;
							}
						}
						else{
							List<List<INavBus>> linkpath = link.getPointedObjects();
							if(linkpath != null && linkpath.size() == 1){
								// Copied into a list of IUniversalNavBus so that arePathsEquals
								// can compare it with the input path.
								List<IUniversalNavBus> temp1 = new ArrayList<>();
								for(INavBus elem : linkpath.get(0))
									temp1.add(elem);
								if(arePathsEquals(temp1, iInstancePath))
									ilNotExist = false;
							}
						}
					}
				}
			}
			if(ilNotExist){
				// The last element of the path is the implemented object. Its type is looked up as
				// a class first and then as a relation class. The implementing object's type is
				// looked up the same way.
				String instanceType = getType(iInstancePath.get(iInstancePath.size()-1)); // IMPLEMENTED OBJECT 

				IPLMDictionaryPublicEntityItf implementedType = _dico.getClass(iContext, instanceType);
				if(implementedType == null)
					implementedType = _dico.getRelationClass(iContext, instanceType);	

				String work = ((IOxIdentifiable)iImplementingObject).getOxid().getType();
				IPLMDictionaryPublicEntityItf implementingType = _dico.getClass(iContext, work); 
				if(implementingType == null)
					implementingType = _dico.getRelationClass(iContext, work);	
				if (implementingType == null || implementedType == null)
					throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "unable to retrieve the types of implemented or implementing");
				if (CommonImplementLinkPatterns.isPatternAuthorizedForMfg(iContext, implementingType, implementedType))
				{
					int woIndex = workOrderIndex.get(i);
					INavBusObject workorder = woIndex < 0 ? null : workOrders.get(woIndex);
					LinkRelationInformation linkInfo = woIndex < 0 ? null : existingScope.get(woIndex);

					// For a local path, impactingOxid is the from-side of the first connection and
					// implementationOxid is that connection itself. A remote path sets both to
					// null, because the scope test below does not use them for remote paths.
					if(crossService){
						implementationOxid = null;
						impactingOxid = null;
					}
					else{
						impactingOxid = getOxid(((INavBusConnection) (newiInstancePath.get(0))).getFrom());
						implementationOxid = getOxid(newiInstancePath.get(0)); 

					}
					// linkInfo is null when the implementing object has no parent or when the
					// parent has no scope. Both cases report noExistingScope.
					if(linkInfo != null){
						boolean workOrderExisting = false;
						// For a remote scope, any non-null scoped element counts: the single
						// element of a path of length 1, or the second element of a path of length
						// 2. It is not compared with the requested path.
						if(crossService){
							List<List<IUniversalNavBus>> navBusList = linkInfo.getRemotePointedObjects();
							for(int j = 0; j < navBusList.size() && workOrderExisting == false; j++){
								if(navBusList.get(j).size() == 1){
									if(navBusList.get(j).get(0) != null)
										workOrderExisting = true;
								}
								else if(navBusList.get(j).size() == 2){
									if(navBusList.get(j).get(1) != null)
										workOrderExisting = true;
								}
							}
						}
						else{
							// A local scope matches when its scoped object equals the from-side of
							// the first requested connection. Example: a scope path [W] matches a
							// request [cnx] whose from-side is W.
							List<List<INavBus>> navBusList = linkInfo.getPointedObjects();
							for(int j = 0; j < navBusList.size() && workOrderExisting == false; j++){
								if(navBusList.get(j) == null)
									continue;
								if(navBusList.get(j).size() == 1){
									INavBusObject defWorkOrder = (INavBusObject)navBusList.get(j).get(0);
									if(defWorkOrder != null && getOxid(defWorkOrder).equals(impactingOxid))
										workOrderExisting = true;

								}
								else if(navBusList.get(j).size() == 2){
									INavBusObject defWorkOrder = (INavBusObject)navBusList.get(j).get(1);
									if(defWorkOrder != null && getOxid(defWorkOrder).equals(impactingOxid))
										workOrderExisting = true;
									// For a two-element scope path that has not matched, follows
									// the prerequisite successors of the scope's first element. A
									// successor equal to the first requested connection counts as
									// in scope.
									if(!workOrderExisting)
									{
										INavBusConnection cnx = (INavBusConnection)navBusList.get(j).get(0);
										if (cnx != null)
										{
											// Throws unless that connection's class is a kind of
											// DELFmiFunctionInstance.
											List<Oxid> preds = private_getAllSuccessors(iContext, getOxid(cnx));
											for(int k = 0; k < preds.size() && workOrderExisting == false; k++)
											{
												Oxid fun = preds.get(k); 
												if(fun.equals(implementationOxid)){
													workOrderExisting = true;
												}
											}
										}
									}
								}
							}
						}
						if(workOrderExisting){
							boolean blValidated = true;
							// Reset for each item, so that one item's business-logic outcome does
							// not carry over to the next.
							blOutput = null;
							blNlsMessage = null;
							blReturnValue = 0;
							// The business logic runs only when the creation switch is set and the
							// path is local. A return code below 0 gives failedInBL and a code of
							// exactly 2 gives notAuthorizedByBL. Any other code, for example 0 or
							// 1, lets creation go ahead.
							if((_CommonILCreation != null) && !crossService){
								MdAuthoringBaseServices.BLoutput ilCreationBL = MdAuthoringBaseServices.runEstablishmentBL(iContext, _roleTarget, workorder, temp, newiInstancePath);
								if(ilCreationBL != null){
									blReturnValue = ilCreationBL.getRc();
									blOutput = ilCreationBL.getMessage();
									blNlsMessage = ilCreationBL.getNlsMessageInfos();
								}
								if(blReturnValue < 0){
									LinkOutputAndErrorInfo output = new LinkOutputAndErrorInfo(temp, newiInstancePath, LinkOutputAndErrorInfo.status.failedInBL, blOutput, blReturnValue, blNlsMessage);
									result.add(output);
									blValidated = false;
								}
								else if(blReturnValue == 2){
									LinkOutputAndErrorInfo output = new LinkOutputAndErrorInfo(temp, newiInstancePath, LinkOutputAndErrorInfo.status.notAuthorizedByBL, blOutput, blReturnValue, blNlsMessage);
									result.add(output);
									blValidated = false;
								}
							}
							if(blValidated){
								IBLParameters connectArgument = null;
								IPLMDictionaryPublicInterfaceItf partnerTypes = null;
								Hashtable<IPLMDictionaryPublicAttributeItf, Object> attHT = iILattributes.get(i);
								List<INavBusObject> listOfinstance = new ArrayList<INavBusObject>();
								listOfinstance.add(workorder);
								INavBusObject implL = null;
								// Two pointed paths match the two semantic and role lists by
								// position. The implementing object alone takes the source pair
								// (Reference5), and the requested instance path takes the target
								// pair (Reference3).
								List<List<IUniversalNavBus>> allPointedObjects = new ArrayList<>();
								allPointedObjects.add(Arrays.asList((IUniversalNavBus)iImplementingObject));
								allPointedObjects.add(iInstancePath);
								List<String> allSemantic = new ArrayList<String>(2);
								allSemantic.add(_semanticSource);								
								allSemantic.add(_semanticTarget);
								List<String> allPointingRoles= new ArrayList<String>(2);
								allPointingRoles.add(_roleSource);
								allPointingRoles.add(_roleTarget);
								// The parent work order owns the new connection. A null return is
								// reported as failed and does not throw.
								implL = MdBOWithNODelegationServices.createPLMConnectionBetweenPathsWithCrossServiceSRSupport(iContext, connectArgument, cnxType, partnerTypes, null, workorder, attHT, null, allPointedObjects, allSemantic, allPointingRoles);
								if(implL != null){
									LinkOutputAndErrorInfo output;
									// For a remote path the output carries the caller's path. For
									// a local path it carries the list of INavBus built above.
									if(crossService)
										output = new LinkOutputAndErrorInfo(temp,LinkOutputAndErrorInfo.status.succeeded, iInstancePath, implL);
									else
										output = new LinkOutputAndErrorInfo(temp,newiInstancePath, LinkOutputAndErrorInfo.status.succeeded, implL);
									result.add(output);
								}
								else{
									LinkOutputAndErrorInfo output;
									if(crossService)
										output = new LinkOutputAndErrorInfo(temp, LinkOutputAndErrorInfo.status.failed, iInstancePath);
									else
										output = new LinkOutputAndErrorInfo(temp, newiInstancePath,  LinkOutputAndErrorInfo.status.failed);
									result.add(output);
								}
							}
						}
						else{
							LinkOutputAndErrorInfo output;
							if(crossService)
								output = new LinkOutputAndErrorInfo(temp, LinkOutputAndErrorInfo.status.noExistingScope, iInstancePath);
							else
								output = new LinkOutputAndErrorInfo(temp, newiInstancePath,  LinkOutputAndErrorInfo.status.noExistingScope);
							result.add(output);
						}
					}
					else{	
						LinkOutputAndErrorInfo output;
						if(crossService)
							output = new LinkOutputAndErrorInfo(temp, LinkOutputAndErrorInfo.status.noExistingScope, iInstancePath);
						else
							output = new LinkOutputAndErrorInfo(temp, newiInstancePath,  LinkOutputAndErrorInfo.status.noExistingScope);
						result.add(output);
					}
				}
				else{
					LinkOutputAndErrorInfo output;
					if(crossService)
						output = new LinkOutputAndErrorInfo(temp, LinkOutputAndErrorInfo.status.patternNOTAuthorized, iInstancePath);
					else
						output = new LinkOutputAndErrorInfo(temp, newiInstancePath, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
					result.add(output);
				}
			}
			else{
				// Reached when an existing link already has this exact target path, before any
				// type or scope check.
				LinkOutputAndErrorInfo output;
				if(crossService)
					output = new LinkOutputAndErrorInfo(temp, LinkOutputAndErrorInfo.status.ILAlreadyExisting, iInstancePath);
				else
					output = new LinkOutputAndErrorInfo(temp, newiInstancePath, LinkOutputAndErrorInfo.status.ILAlreadyExisting);
				result.add(output);
			}				

		}
		return result;
	}
	
	/**
	 * Deletes each given implement link and gives one output per input. The outputs carry empty
	 * object lists plus any business-logic result. A null entry or a class that is not a kind of
	 * MfgProductionPlanning throws and stops the loop. An empty list gives an empty result.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<LinkOutputAndErrorInfo> deleteImplementLinks(Context iContext, List<INavBusObject> iWorkOrderReferencesList)
				throws CommonWebException, Exception
	{
		_log.entry(iContext, iWorkOrderReferencesList);
		List<LinkOutputAndErrorInfo> result = new ArrayList<>();

		// Winner tester
		if (iContext == null || iWorkOrderReferencesList == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.deleteImplementLinks null or empty or mismatched input arguments");
		// Holds the type of the current input only, and is reassigned on every iteration.
		String fatherType = null;

		for (INavBusObject workOrder : iWorkOrderReferencesList) {
			LinkOutputAndErrorInfo output = null;
			List<INavBusObject> treatedInputs = new ArrayList<INavBusObject>();
			List<IUniversalNavBus> listOfObjects = new ArrayList<IUniversalNavBus>();
			// Set to false when the business-logic check refuses the deletion, and the link is
			// then kept.
			boolean pointer = true;
			String blOutput = null;
			String blNlsMessage = null;
			int blReturnValue = 0;

			if (workOrder != null)
			{
				fatherType = getType(workOrder);
				IPLMDictionaryPublicClassItf workOrderType = _dico.getClass(iContext, fatherType);
				if (workOrderType.isKindOf(iContext, _typeCnxMfg))
				{	

					List<INavBusObject> workorderList = new ArrayList<INavBusObject>();
					workorderList.add(workOrder);

					if(_CommonILDeletion != null)
					{
						List<INavBus> iInputObjects = new ArrayList<>();
						List<INavBus> iOutputObjects = new ArrayList<>();
						boolean[] linkInfo = new boolean[]{false,false};
						List<LinkRelationInformation> objectsLinked = getTargetFromImplementLinks(iContext, workorderList, linkInfo);
						List<LinkRelationInformation> link = getSourceFromImplementLinks(iContext, workorderList, linkInfo);

						// The deletion check runs only when the link has exactly one non-null
						// source path and one non-null target path. When either side is missing or
						// has several paths, the deletion goes ahead without the check.
						if(link != null && objectsLinked!= null &&link.size() == 1 && objectsLinked.size() == 1 && link.get(0) != null && objectsLinked.get(0) != null && link.get(0).getPointedObjects().size() == 1 && objectsLinked.get(0).getPointedObjects().size() == 1 && link.get(0).getPointedObjects().get(0) != null && objectsLinked.get(0).getPointedObjects().get(0) != null)
						{

							iInputObjects.addAll(link.get(0).getPointedObjects().get(0));
							iOutputObjects.addAll(objectsLinked.get(0).getPointedObjects().get(0));
							// The return codes are read as in createImplementLinks: below 0 gives
							// failedInBL, exactly 2 gives notAuthorizedByBL, and anything else
							// allows the deletion.
							MdAuthoringBaseServices.BLoutput ilCreationBL = MdAuthoringBaseServices.runDeletionCheckBL(iContext, _roleTarget, workOrder, iInputObjects,iOutputObjects);
							if(ilCreationBL != null)
							{
								blReturnValue = ilCreationBL.getRc();
								blOutput = ilCreationBL.getMessage();
								blNlsMessage = ilCreationBL.getNlsMessageInfos();
							}
							if(blReturnValue < 0)
							{
								LinkOutputAndErrorInfo.status ilstatus = LinkOutputAndErrorInfo.status.failedInBL;
								output =  new LinkOutputAndErrorInfo(treatedInputs, listOfObjects, ilstatus , blOutput, blReturnValue, blNlsMessage);
								pointer = false;
							}
							else if(blReturnValue == 2)
							{
								LinkOutputAndErrorInfo.status ilstatus = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
								output =  new LinkOutputAndErrorInfo(treatedInputs, listOfObjects, ilstatus , blOutput, blReturnValue, blNlsMessage);
								pointer = false;
							}

						}
					}
					
					if(pointer)
					{	
						try {

							// The owner of the link is taken from the first returned element. It
							// is written to the delete event before the object is removed.
							List<INavBusObject> implObjs = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(iContext, workorderList);
							INavBusObject ownerBusObject = implObjs.get(0);
							Hashtable attrs = new Hashtable<>();
							
							MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iContext, _EVENT_DELETE_DESC, workOrder, ownerBusObject, null, false,attrs);
							BusinessObject woToDelete = new BusinessObject(getPID(workOrder));
							// Removed by physical id. A MatrixException is wrapped in a plain
							// Exception, and a CommonWebException is rethrown unchanged.
							woToDelete.remove(iContext); // Delete the link instance
						} catch(CommonWebException e) {
							throw e;
						} catch(MatrixException e) {
							throw new Exception(e);
						}
						output =  new LinkOutputAndErrorInfo(treatedInputs, listOfObjects, LinkOutputAndErrorInfo.status.succeeded ,blOutput, blReturnValue, blNlsMessage);
					}
				}
				else
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.deleteImplementLinks invalid input type");
			}
			else
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.deleteImplementLinks null or empty or mismatched input arguments");
			result.add(output);
		}
		_log.exit(result);
		return (result);
	}
	
	/**
	 * For each exec operation, lists the implement links that point to it through the source role,
	 * in the order the bulk query returns them. Each operation is queried as a path of one
	 * element. A null element makes getPID throw, and an empty input gives an empty list.
	 */
	public List<List<INavBusObject>> getImplementLinksFromExecOperation(Context iContext, List<INavBusObject> iMPExecOperation)
			throws CommonWebException, Exception{

	
		List<List<INavBusObject>> result = new ArrayList<>();
		_log.entry(iContext, iMPExecOperation);
			
		if(iContext == null || iMPExecOperation == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.getImplementLinksFromExecOperation null input args");
		if (!iMPExecOperation.isEmpty())
		{
			List<List<String>> pidList = new ArrayList<>();
			for (INavBusObject bus : iMPExecOperation){
				List<String> list = new ArrayList<>();
				String pid = getPID(bus);			
				list.add(pid);
				pidList.add(list);
			}
				List<List<Map<String, Object>>> pathList = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, pidList, _roleSourceInt, true);
				for (List<Map<String, Object>> scopedMBOM : pathList){ // on recupere une liste de chemins
					// Turns each returned list of path maps into nav-bus objects.
					i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
					List<INavBusObject> nav = service.createNavBusObjects(iContext, scopedMBOM);
					result.add(nav);
				}
		}
		_log.exit(result);
		return result;
	}
	

	/**
	 * For each implement link, returns its target path as a LinkRelationInformation, in input
	 * order. The entry is null when the link has no target relation or has more than one target
	 * path. A remote path gives remote objects only. A local path can also carry a solved flag and
	 * a stamp flag, depending on buildStatus.
	 */
	public  List<LinkRelationInformation> getTargetFromImplementLinks(Context iContext, List<INavBusObject> iInstancesMBOM, boolean[] buildStatus)
			throws CommonWebException, Exception
	{	
		
		_log.entry(iContext, iInstancesMBOM, buildStatus);
		List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();	
		
		if (iContext == null || iInstancesMBOM == null || iInstancesMBOM.isEmpty() || buildStatus == null || buildStatus.length != 2)
			throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getTargetFromImplementLinks : Null or empty input arguments");

		List<String> pids = new ArrayList<>();
		for(int i = 0; i < iInstancesMBOM.size(); i++)
		{
			// Winner Tester
			INavBusObject mbomObject = iInstancesMBOM.get(i);
			if(mbomObject == null)
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getTargetFromImplementLinks : null input argument");
			String mbomType = getType(mbomObject);
			IPLMDictionaryPublicClassItf mbomIPSet = _dico.getClass(iContext,mbomType);
			if(!mbomIPSet.isKindOf(iContext, _typeCnxMfg))
			{
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getTargetFromImplementLinks : input argument is not of right type");
			}

			String pid = getPID(mbomObject);
			// Physical ids are deduplicated for the query, but the result still has one entry per
			// input. Example: inputs [L1, L1, L2] query [p1, p2] and return three entries.
			if(!pids.contains(pid))
				pids.add(pid);
		}

		// kernel fast call
		Map<String, List<List<Map<String, Object>>>> paths = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, pids, _SRTarget);

		// map for exchange with navigation service
		Map<String, List<Map<String, Object>>> pathsMap = new HashMap<>();

		// Filter paths
		for(String mapKey : paths.keySet())
		{
			// PID ; path(business object + semantic-relations)
			if(!paths.get(mapKey).isEmpty())
				pathsMap.put(mapKey, paths.get(mapKey).get(0));
		}

		i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
		Map<String, List<INavBus>> scopingMBOMNavBusObjects = service.createNavBuses_bulk(iContext, pathsMap);

		// create result
		for(int i = 0; i < iInstancesMBOM.size(); i++)
		{
			List<List<INavBus>> pointing = new ArrayList<>();
			List<Boolean> status = new ArrayList<>();
			List<Boolean> upToDate = new ArrayList<>();
			List<List<IUniversalNavBus>> remotePointed = new ArrayList<>(); 
			
			// Looked up by the input's physical id, so each such id is expected to be a key in the
			// query result.
			List<List<Map<String, Object>>> temp = paths.get(getPID(iInstancesMBOM.get(i)));
			if(temp.isEmpty()){
				result.add(null);
				continue;
			}
			if (temp.size() == 1) //if multi-instantiated, do our best NOT TO BE TOO MUCH ENHANCING WHILE SERVING MISPRACTICE AND DO NOTHING
			{
				if(!isCrossServicePath(temp.get(0)))
				{
					// Pointed element
					List<INavBus> dl = scopingMBOMNavBusObjects.get(getPID(iInstancesMBOM.get(i)));
					pointing.add(dl);
					// status if necessary
					if(buildStatus[0])
					{
						// The link counts as solved only if every element is solved. Example:
						// element statuses [true, false, true] give false, and the loop stops at
						// the false.
						List<Boolean> result_b = service.getStatusFromListOfObjects(iContext, dl);
						boolean isSolved = true;
						for(int j = 0; j < result_b.size() && isSolved; j++)
							isSolved &= result_b.get(j);
						status.add(isSolved);
					}
					// proxies if necessary
					if(buildStatus[1])
					{
						// Get list of proxy stamps
						Map<String, String> proxyMap = new HashMap<>();
						List<Map<String, Object>> temp2 = temp.get(0);
						for(int j = 0; j < temp2.size(); j++)
							proxyMap.put((String) temp2.get(j).get(_PID), (String) temp2.get(j).get(_proxystamp));
						// Get list of PIDs
						List<String> pid2_list = new ArrayList<String>();
						boolean catchedCommonWebException = false;
						// If any element's physical id cannot be read, the stamp flag is set to
						// false and no stamps are fetched.
						for(int k = 0; k < dl.size() && catchedCommonWebException == false; k++){
							String pidstr = null;
							try{
								pidstr = getPID(dl.get(k));
							}
							catch(CommonWebException cwe){
								catchedCommonWebException = true;
							}
							if(pidstr != null)
								pid2_list.add(pidstr);
						}
						if(!catchedCommonWebException){
							Map<String, String> corrMap = new HashMap<String, String>();
							// Retrieve updatestamp
							List<String> atribute_names = new ArrayList<String>();
							atribute_names.add(_updatestamp);
							// Reads the current update stamps as relationship attributes. The
							// result must have one entry per physical id, or the call throws. The
							// link is up to date only if every proxy stamp equals the current
							// stamp.
							List<Map<String, Object>> temp2b = MdNavigationBaseServices.getAttributesFromRelationships(iContext, pid2_list, atribute_names);
							if(temp2b.size() == pid2_list.size()){
								for(int k = 0; k < temp2b.size(); k++){
									Map<String, Object> temp3 = temp2b.get(k);
									String updatestampStr = (String)temp3.get(_updatestamp);
									corrMap.put(pid2_list.get(k), updatestampStr);
								}
								// Compare and get the correct answer
								Boolean answer = true;
								int sizeof = pid2_list.size();
								for(int k = 0; k < sizeof && answer; k++){
									String pid_CURRENT = pid2_list.get(k);
									String updatestamp_REAL = corrMap.get(pid_CURRENT);
									String updatestamp_PROXY = proxyMap.get(pid_CURRENT);
									if(!updatestamp_PROXY.equals(updatestamp_REAL))
										answer = false;
								}
								upToDate.add(answer);
							}
							else{
								throw new CommonWebException("[IVPLMWorkOrderImplLinkAndScopeMngt.getTargetFromImplementLinks]", "Problem while retrieving updatestamp");
							}
						}
						else
							upToDate.add(false);
					}
					result.add(new LinkRelationInformation(pointing, status, upToDate, remotePointed, _SRTarget));
				}
				else
				{
					remotePointed.add(createRemoteNavBuses(iContext, temp.get(0)));
					result.add(new LinkRelationInformation(remotePointed, _SRTarget));
				}
			}
			else
				result.add(null);
		}
		_log.exit(result);
		return result;
	}

	/**
	 * For each MBOM instance path, lists the implement links that point to it through the target
	 * role. All physical ids in the path form one query path, and local and remote elements are
	 * both read through getPID. An empty input gives an empty list.
	 */
	public List<List<INavBusObject>> getImplementLinksFromTarget(Context iContext,List<List<IUniversalNavBus>> iMBOMInstancesPathsList) 										
		throws CommonWebException, Exception	{
	
		List<List<INavBusObject>> result = new ArrayList<>();
		_log.entry(iContext, iMBOMInstancesPathsList);
			
		if(iContext == null || iMBOMInstancesPathsList == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.getImplementLinksFromTarget null input args");
		if (!iMBOMInstancesPathsList.isEmpty())
		{
			List<List<String>> pidList = new ArrayList<>();
			for (List<IUniversalNavBus> pathList : iMBOMInstancesPathsList){
				List<String> pidelem = new ArrayList<>();
				for(IUniversalNavBus bus : pathList){
					String pid = getPID(bus);			
					pidelem.add(pid);
				}
				pidList.add(pidelem);
			}
			List<List<Map<String, Object>>> pathList = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, pidList, _roleTargetInt, true);
			for (List<Map<String, Object>> scopedMBOM : pathList){
				i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
				List<INavBusObject> nav = service.createNavBusObjects(iContext, scopedMBOM);
				result.add(nav);
			}
		}
		_log.exit(result);
		return result;
	}
			
	
	/**
	 * Same rules as getTargetFromImplementLinks, but for the source relation. Nav buses are built
	 * per input from the path maps, and update stamps are read as business-object attributes.
	 * Duplicate inputs get the same answer, and inputs with no path, or more than one, get null.
	 */
	public  List<LinkRelationInformation> getSourceFromImplementLinks(Context iContext,List<INavBusObject> iInstancesMBOM, boolean[] buildStatus)									
		throws CommonWebException, Exception
	{	
		
		_log.entry(iContext, iInstancesMBOM, buildStatus);
		List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();	
		
		if (iContext == null || iInstancesMBOM == null || iInstancesMBOM.isEmpty() || buildStatus == null || buildStatus.length != 2)
			throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getSourceFromImplementLinks : Null or empty input arguments");

		List<String> pids = new ArrayList<>();
		for(int i = 0; i < iInstancesMBOM.size(); i++)
		{
			// Winner Tester
			INavBusObject mbomObject = iInstancesMBOM.get(i);
			if(mbomObject == null)
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getSourceFromImplementLinks : null input argument");
			String mbomType = getType(mbomObject);
			IPLMDictionaryPublicClassItf mbomIPSet = _dico.getClass(iContext,mbomType);
			if(!mbomIPSet.isKindOf(iContext, _typeCnxMfg))
			{
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.getSourceFromImplementLinks : input argument is not of right type");
			}

			String pid = getPID(mbomObject);
			if(!pids.contains(pid))
				pids.add(pid);
		}

		// kernel fast call
		Map<String, List<List<Map<String, Object>>>> paths = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, pids, _SRSource);


		// create result
		for(int i = 0; i < iInstancesMBOM.size(); i++)
		{
			List<List<INavBus>> pointing = new ArrayList<>();
			List<Boolean> status = new ArrayList<>();
			List<Boolean> upToDate = new ArrayList<>();
			List<List<IUniversalNavBus>> remotePointed = new ArrayList<>(); 
			i3DxPPRBaseNavigationSevices service;
			
			List<List<Map<String, Object>>> temp = paths.get(getPID(iInstancesMBOM.get(i)));
			if(temp.isEmpty()){
				result.add(null);
				continue;
			}
			if (temp.size() == 1) //if multi-instantiated, do our best NOT TO BE TOO MUCH ENHANCING WHILE SERVING MISPRACTICE AND DO NOTHING
			{
				if(!isCrossServicePath(temp.get(0))){
					// Pointed element
				service = new i3DxPPRBaseNavigationSevices();
					// Built for this input alone from its first path, unlike the single bulk call
					// in getTargetFromImplementLinks.
					List<INavBus> dl = service.createNavBuses(iContext, temp.get(0));
					pointing.add(dl);
					// status if necessary
					if(buildStatus[0])
					{	
						List<Boolean> result_b = service.getStatusFromListOfObjects(iContext, dl);
						boolean isSolved = true;
						for(int j = 0; j < result_b.size() && isSolved; j++)
							isSolved &= result_b.get(j);
						status.add(isSolved);
					}
					// proxies if necessary
					if(buildStatus[1])
					{
						// Get list of proxy stamps
						Map<String, String> proxyMap = new HashMap<>();
						List<Map<String, Object>> temp2 = temp.get(0);
						for(int j = 0; j < temp2.size(); j++)
							proxyMap.put((String) temp2.get(j).get(_PID), (String) temp2.get(j).get(_proxystamp));
						// Get list of PIDs
						List<String> pid2_list = new ArrayList<String>();
				
						boolean catchedCommonWebException = false;
						for(int k = 0; k < dl.size() && catchedCommonWebException == false; k++){
							String pidstr = null;
							try{
								pidstr = getPID(dl.get(k));
							}
							catch(CommonWebException cwe){
								catchedCommonWebException = true;
							}
							if(pidstr != null)
								pid2_list.add(pidstr);
						}
						if(!catchedCommonWebException){
							Map<String, String> corrMap = new HashMap<String, String>();
							// Retrieve updatestamp
							List<String> atribute_names = new ArrayList<String>();
							atribute_names.add(_updatestamp);
							// Business-object attributes here, where the target version reads
							// relationship attributes.
							List<Map<String, Object>> temp2b = MdNavigationBaseServices.getAttributesFromBusinessObjects(iContext, pid2_list, atribute_names);
							if(temp2b.size() == pid2_list.size()){
								for(int k = 0; k < temp2b.size(); k++){
									Map<String, Object> temp3 = temp2b.get(k);
									String updatestampStr = (String)temp3.get(_updatestamp);
									corrMap.put(pid2_list.get(k), updatestampStr);
								}
								// Compare and get the correct answer
								Boolean answer = true;
								int sizeof = pid2_list.size();
								for(int k = 0; k < sizeof && answer; k++){
									String pid_CURRENT = pid2_list.get(k);
									String updatestamp_REAL = corrMap.get(pid_CURRENT);
									String updatestamp_PROXY = proxyMap.get(pid_CURRENT);
									if(!updatestamp_PROXY.equals(updatestamp_REAL))
										answer = false;
								}
								upToDate.add(answer);
							}
							else{
								throw new CommonWebException("[IVPLMWorkOrderImplLinkAndScopeMngt.getSourceFromImplementLinks]", "Problem while retrieving updatestamp");
							}
						}
						else
							upToDate.add(false);
					}
					result.add(new LinkRelationInformation(pointing, status, upToDate, remotePointed, _SRSource));
				}
				else
				{
					remotePointed.add(createRemoteNavBuses(iContext, temp.get(0)));
					result.add(new LinkRelationInformation(remotePointed, _SRSource));
				}
			}
			else
				result.add(null);
		}
		_log.exit(result);
		return result;
	}
			
	/**
	 * Moves the source relation of each implement link to the new step at the same index. This is
	 * done only when that step has exactly one DELLmiOperationInstance parent and that parent
	 * equals the link's current source object. Otherwise a patternNOTAuthorized output is added
	 * and nothing changes. Missing source or target objects, or a step with no parent, throw.
	 */
	@SuppressWarnings("deprecation")
	public List<LinkOutputAndErrorInfo> reconnectImplementLinks(Context iContext, List<INavBusObject> iWorkOrderReferencesList, List<INavBusObject> iNewStepObjectList)
				throws CommonWebException, Exception
	{
		_log.entry(iContext, iWorkOrderReferencesList, iNewStepObjectList);
		List<LinkOutputAndErrorInfo> result = new ArrayList<>();

		// Winner tester
		if (iContext == null || iWorkOrderReferencesList == null || iWorkOrderReferencesList.isEmpty() || iNewStepObjectList == null || iNewStepObjectList.isEmpty() || iNewStepObjectList.size() != iWorkOrderReferencesList.size())
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMWorkOrderImplLinkAndScopeMngt.reconnectImplementLinks null or empty or mismatched input arguments");

		List<List<INavBus>> pointedObjects;

		boolean[] buildStatus = new boolean[]{false, false};

		// Connecteurs et instances d'objets implémentés (de tous les liens
		// d'implémentation pour ne pas avoir des Winners Testers en plus !)
		List<LinkRelationInformation> implementLinks = getSourceFromImplementLinks(iContext, iWorkOrderReferencesList, buildStatus);
		List<LinkRelationInformation> allTargets = getTargetFromImplementLinks(iContext, iWorkOrderReferencesList, buildStatus);
		IMdExpandBaseServices expand = MdExpandBaseServicesProvider.getMdExpandBaseServices();
		IPLMDictionaryPublicRelationClassItf CnxInst = _dico.getRelationClass(iContext, "DELLmiOperationInstance");

		int size = iWorkOrderReferencesList.size();

		ISRService srService = SemanticRelationsServices.getSRServices();
		INavBusObject workOrder;
		INavBusObject nextStep;
		// Parents of all the new steps are fetched in one call and looked up per step below.
		Map<INavBusObject, List<INavBusConnection>> filOp =expand.getConnectionsTo(iContext, iNewStepObjectList, CnxInst);
		for(int i = 0; i < size; i++){

			boolean test = false;
			workOrder = iWorkOrderReferencesList.get(i);
			nextStep = iNewStepObjectList.get(i);
			pointedObjects = implementLinks.get(i).getPointedObjects();
			List<List<INavBus>> pointedImplObjects = allTargets.get(i).getPointedObjects(); // Get pointed objects (if empty, remoteImplObject exists and vice versa)
			List<List<IUniversalNavBus>> remoteImplObjects = allTargets.get(i).getRemotePointedObjects();

			if(pointedObjects.isEmpty() || pointedObjects.get(0).isEmpty() || (pointedImplObjects.isEmpty() && remoteImplObjects.isEmpty()))
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.reconnectImplementLinks did not find implementing/implemented object from one of the implement links");
			// The current source object is the first element of the first source path.
			INavBusObject defStep = (INavBusObject)pointedObjects.get(0).get(0);

			List<INavBusConnection> liste = filOp.get(nextStep);
			INavBusObject newParent = null;
			if(liste.isEmpty())
				throw new CommonWebException("IVPLMWorkOrderImplLinkAndScopeMngt.reconnectImplementLinks did not find father of one of the step operation");
			boolean res = false;
			LinkOutputAndErrorInfo output = null;
			if(liste.size() == 1){
				newParent = liste.get(0).getFrom();
				// Example: if step S2 has the single parent P and the link's current source is P,
				// the relation is moved to S2.
				if(areEquals(newParent, defStep))
					res = true;
				if(res){
					// The old source relation is deleted before the new one is created, so the
					// link never has two source relations. deleteSR is given the role name alone.
					srService.deleteSR(iContext, ((IOxIdentifiable)workOrder).getOxid(), _roleSource);
					MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext, "SR PLM_ImplementLink_Source deleted", workOrder, null, null, false, new Hashtable<>());
					List<List<IUniversalNavBus>> paths = new ArrayList<>();
					List<IUniversalNavBus> path = new ArrayList<>();
					path.add(nextStep);
					paths.add(path);
					List<String> sem = new ArrayList<>();
					sem.add(_semanticSource);
					List<String> role = new ArrayList<>();
					role.add(_roleSource);
					MdAuthoringBaseServices.CreateSRsWithPaths(iContext, workOrder, paths, sem, role);
					// The output reports the local target path when there is one, and otherwise
					// the remote one.
					if(!pointedImplObjects.isEmpty())
						output = new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep),pointedImplObjects.get(0), LinkOutputAndErrorInfo.status.succeeded,workOrder);
					else if(!remoteImplObjects.isEmpty())
						output = new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep),LinkOutputAndErrorInfo.status.succeeded,remoteImplObjects.get(0), workOrder);
					result.add(output);
				}
				else{
					_log.error("IVPLMWorkOrderImplLinkAndScopeMngt.reconnectImplementLinks step operation is not a child of the implementing object");
					// The failure output carries the remote target path when there is no local
					// one.
					if(pointedImplObjects.isEmpty())
						output =  new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep), LinkOutputAndErrorInfo.status.patternNOTAuthorized, remoteImplObjects.get(0));
					else
						output =  new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep), pointedImplObjects.get(0), LinkOutputAndErrorInfo.status.patternNOTAuthorized);
					result.add(output);
				}
			}
			else{
				_log.error("IVPLMWorkOrderImplLinkAndScopeMngt.reconnectImplementLinks step operation is multi instanciated");
				if(pointedImplObjects.isEmpty())
					output =  new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep), LinkOutputAndErrorInfo.status.patternNOTAuthorized, remoteImplObjects.get(0));
				else
					output =  new LinkOutputAndErrorInfo(Arrays.asList((INavBus)nextStep), pointedImplObjects.get(0), LinkOutputAndErrorInfo.status.patternNOTAuthorized);
				result.add(output);
			}
		}
		_log.exit(result);
		return (result);
	}
	
	
	/**
	 * True only when both paths are non-empty, have the same length and match element by element
	 * under areEquals. Example: [a, b] and [a, c] give false at the second element.
	 */
	private boolean  arePathsEquals(List<IUniversalNavBus> iPaths, List<IUniversalNavBus> iOtherPaths) throws CommonWebException, Exception
	{
		boolean ret = false;

		if(iPaths != null && !iPaths.isEmpty() && iOtherPaths != null && iPaths.size() == iOtherPaths.size())
		{
			ret = true;
			for(int i = 0 ; i < iPaths.size() && ret ; i++)
			{
				ret &= areEquals(iPaths.get(i), iOtherPaths.get(i));
			}
		}

		return ret;
	}

	
	/**
	 * Two local objects are equal when their Oxids are equal, and two remote objects when their
	 * RemoteOxids are equal. A null, or a local object compared with a remote one, gives false.
	 */
	private static boolean areEquals(IUniversalNavBus uno, IUniversalNavBus duo) throws CommonWebException, Exception
	{
		boolean result = false;

		if(uno != null && duo != null)
		{
			if(uno instanceof INavBus 
				&& duo instanceof INavBus
			)
			{

				IOxIdentifiable iPivObj      = (IOxIdentifiable)uno;
				IOxIdentifiable iDefnObj     = (IOxIdentifiable)duo;
				if(iPivObj != null 
					&& iDefnObj != null    
					&& iPivObj.getOxid().equals(iDefnObj.getOxid())
				)
				{
					result = true;
				}
			}
			else if(uno instanceof IRemoteNavBus 
					&& duo instanceof IRemoteNavBus
				)
			{

				IRemoteOxIdentifiable iRemotePivObj      = (IRemoteOxIdentifiable)uno;
				IRemoteOxIdentifiable iRemoteDefnObj     = (IRemoteOxIdentifiable)duo;
				if(iRemotePivObj != null 
					&& iRemoteDefnObj != null    
					&& iRemotePivObj.getRemoteOxid().equals(iRemoteDefnObj.getRemoteOxid())
				)
				{
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Reads the type from the local Oxid or the remote RemoteOxid. Anything else, including null,
	 * throws.
	 */
	private static String getType(IUniversalNavBus uno)
	throws CommonWebException
	{
		String result = null;

		if(uno instanceof INavBus){
			Oxid oxid = getOxid((INavBus)uno);
			result = oxid.getType();
		}
		else if(uno instanceof IRemoteNavBus){
			RemoteOxid oxid = getRemoteOxid((IRemoteNavBus)uno);
			result = oxid.getType();
		}
		else
			throw new CommonWebException("Unable to get the type of input object");
		
		return result;
	}

	/**
	 * Throws when the object is null or does not carry an Oxid, so callers never get a null back.
	 */
	private static Oxid getOxid(INavBus uno) throws CommonWebException
	{
		Oxid result = null;

		if(null != uno)
		{
			if(uno instanceof IOxIdentifiable)
			{
				result = ((IOxIdentifiable)uno).getOxid();
			}
		}
		
		if(null == result)
		{	
			throw new CommonWebException("Unable to get the Oxid of input object");
		}

		return result;
	}
	
	/**
	 * Gives the physical id of a local or remote object. Null or any other kind throws, which the
	 * stamp checks catch to set their flag to false.
	 */
	private static String getPID(IUniversalNavBus uno)
	throws CommonWebException
	{
		String result = null;

		if(uno instanceof INavBus)
		{
			Oxid oxid = getOxid((INavBus)uno);
			result = oxid.getPhysicalid();
		}
		else if(uno instanceof IRemoteNavBus)
		{
			RemoteOxid oxid = getRemoteOxid((IRemoteNavBus)uno);
			result = oxid.getPhysicalid();
		}
		else{
			throw new CommonWebException("Unable to get the PID of input object");
		}

		return result;
	}
	
	/**
	 * The remote counterpart of getOxid, with the same rule of throwing instead of returning null.
	 */
	private static RemoteOxid getRemoteOxid(IRemoteNavBus uno) throws CommonWebException
	{
		RemoteOxid result = null;

		if(null != uno)
		{
			if(uno instanceof IRemoteOxIdentifiable)
			{
				result = ((IRemoteOxIdentifiable)uno).getRemoteOxid();
			}
		}
		
		if(null == result)
		{	
			throw new CommonWebException("Unable to get the RemoteOxid of input object");
		}

		return result;
	}

	/**
	 * Decides from the map at index 0 alone. A non-empty service value there marks the whole path
	 * as remote, and an empty or null path is treated as local.
	 */
	private boolean isCrossServicePath(List<Map<String, Object>> pathList)
	{
		boolean result = false;

		if(null != pathList && pathList.size() > 0)
		{
			Map<String, Object> lastObject = pathList.get(0);

			if(lastObject.containsKey(_SERVICE))
			{
				String serviceName = (String)lastObject.get(_SERVICE);

				if(!serviceName.isEmpty())
					result = true;
			}
		}

		return result;
	}

	/**
	 * Builds a remote nav bus for every map in the path. The kind is parsed from the map, and a
	 * missing service value becomes an empty service name.
	 */
	private List<IUniversalNavBus> createRemoteNavBuses(Context iContext, List<Map<String, Object>> pathList)
	throws Exception
	{
		List<IUniversalNavBus> result = new ArrayList<IUniversalNavBus>();

		if(null != pathList && pathList.size() > 0)
		{			
			for(Map<String, Object> data : pathList)
			{
				String physicalId = (String)data.get(_PID);
				String JRK = (String)data.get("type");
				BaseKind kind = BaseKind.fromString((String)data.get("kind"));
			
				String remote = "";
						
				if(data.containsKey(_SERVICE))
				{
					remote = (String)data.get(_SERVICE);
				}
				String majorId = (String)data.get(_MID);
				String logicalId = (String)data.get(_LID);
				String proxyStamp = (String)data.get(_proxystamp);
				RemoteOxid remoteOxid = new RemoteOxid(remote, kind, JRK, physicalId, logicalId, majorId, proxyStamp);
				RemoteNavBusOxid remoteBus = new RemoteNavBusOxid(iContext, remoteOxid);
				result.add(remoteBus);
			}
		}

		return result;
	}
	
	/**
	 * Collects successors depth-first: first the direct ones, then the full chain of each in turn.
	 * Example: if A has [B, C] and B has [D], the result is [B, C, D]. An object reached by two
	 * routes appears twice.
	 */
	private List<Oxid> private_getAllSuccessors(Context iContext, Oxid iFunctionOxid)throws CommonWebException, Exception
	{
		_log.debug("private_getPredecessors for: {}", iFunctionOxid);
		List<Oxid> result = new ArrayList<Oxid>();

		List<Oxid> succOxidList = private_getSuccessors(iContext, iFunctionOxid);
		result.addAll(succOxidList);

		for(int i=0; i<succOxidList.size(); i++){

			List<Oxid> succOfsuccOxidList = private_getAllSuccessors(iContext, succOxidList.get(i));

			result.addAll(succOfsuccOxidList);
		}
		return result;

	}
	
	/**
	 * Follows prerequisite paths out of a function instance and keeps the first element of each
	 * returned path as a successor. Each path must have one or two elements and start with a
	 * connection, otherwise the call throws. An input that is not a DELFmiFunctionInstance also
	 * throws.
	 */
	private List<Oxid> private_getSuccessors(Context iContext, Oxid iFunctionOxid)throws CommonWebException, Exception
	{
		_log.debug("private_getPredecessors for: {}", iFunctionOxid);
		List<Oxid> predecessorOxidList = new ArrayList<Oxid>();

		IPLMDictionaryPublicClassItf iInstIPSet = _dico.getClass(iContext,iFunctionOxid.getType());
		if(iInstIPSet.isKindOf(iContext, _typeInstMBOM))
		{
			_log.debug("The object {} is a DELFmiFunctionIdentifiedInstance", iFunctionOxid);

			List<String> opList = new ArrayList<String>();
			opList.add(iFunctionOxid.getPhysicalid());
			// Matches paths that start from the given physical id. They go through the source
			// prerequisite relation, the prerequisite connection and the target prerequisite
			// relation.
			List<List<Map<String, Object>>> objectsList = 
			NavigationTemplates.getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(iContext, 
					opList, 
					PathQuery.QueryKind.STARTS_WITH, 
					_typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source, 
					_type_DELFmiProcessPrerequisiteCnxCust, 
					_typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target);

			for(List<Map<String, Object>> predObject: objectsList)
			{
				if ((predObject.size()==2 || predObject.size()==1) 
						&& 
						BaseKind.fromString((String)predObject.get(0).get(_KIND))==BaseKind.connection)
				{
					Oxid predOxid = new Oxid((String)predObject.get(0).get(_PID), (String)predObject.get(0).get(_TYPE), BaseKind.fromString((String)predObject.get(0).get(_KIND)));
					_log.debug("Predecessor of {} found : {}", iFunctionOxid, predOxid);
					predecessorOxidList.add(predOxid);
				}
				else
					throw new CommonWebException(CommonWebException.internal_ErrorCode);
			}
		}
		else
			throw new CommonWebException(CommonWebException.internal_ErrorCode);

		return predecessorOxidList;
	}



}
