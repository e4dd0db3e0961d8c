package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.IMdConvertServices;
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
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 *  Authorizing methods collection for CapableAndAllocatedResourceAuth link.
 *
 */


public class CapableAndAllocatedResourceAuth extends CapableAndAllocatedResourceNav {

	/** Logging object */
	private final XLogger		_log 						= XLoggerFactory.getXLogger(getClass());

	/** Dictionary ref */
	private static final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * Kind checks on type-name strings go through this service. The static dico is used when a
	 * dictionary class object is needed, either to create a link of that class or to test the
	 * class of an existing link.
	 */
	private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
	/**
	 * Knowledge dictionary used to find the "Resource" type. A target counts as a resource when
	 * its converted knowledge instance supports that type. This field is package-private and not
	 * final, and each instance has its own.
	 */
	IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();

	/** Enable or disable Capable and Allocated Resource Connection  Deletion Building Block*/
	private static final String isCapableOrAllocatedResourceConnectionDeletionActivated   = System.getenv("ResourceConnectionDeletion");
	/**
	 * Each BL switch is read from the environment once, when the class is initialized, so a
	 * changed value only takes effect in a new JVM. A switch is on only when its value is exactly
	 * "1". When it is unset (null) or holds any other value, the BL is skipped and creation or
	 * deletion goes ahead unchecked.
	 */
	private static final String isCapableResourceScopeBLActivated   = System.getenv("CapableResourceScopeBL");
	private static final String isPrimaryCapableResourceLinkBLActivated   = System.getenv("PrimaryCapableResourceLinkBL");
	private static final String isSecondaryCapableResourceLinkBLActivated   = System.getenv("SecondaryCapableResourceLinkBL");
	private static final String isAllocatedResourceLinkBLActivated   = System.getenv("AllocatedResourceLinkBL");
	private static final String isChangeOverOpeLinkCreationBLActivated   = System.getenv("ChangeOverOpeLinkCreationBL");

	/**
	 * Kind that the deletion and document methods test to recognise candidate links. The more
	 * specific link type names below choose the dictionary class at creation and the BL name at
	 * deletion.
	 */
	private static final String _typeCnxCapable = "DELLmiCandidateResourcesCnx" ;
	private static final String _typeCnxCapableScope = "CandidateResourceScopeLink";
	private static final String _typeCnxCapableRsc = "CandidateResourceLink";
	private static final String _typeCnxAllocatedCapableRsc = "AllocatedResourceLink";
	private static final String _typeCnxSecondaryCapableRsc = "SecondaryCandidateResourceLink";
	private static final String _typeAsmProcessCanUseCnxRsc = "DELAsmProcessCanUseCnx";
	
	/**
	 * Every SR is created from a semantic and a role. Resource links use Reference with
	 * DEL_LinkToResources, document SRs use Reference with DEL_LinkToDocument, and DependsOn SRs
	 * use Reference with DEL_DependsOnCapableResource.
	 */
	private static final String _semanticTarget = "Reference";
	private static final String _roleTarget = "DEL_LinkToResources";
	private static final String _roleTargetDocument = "DEL_LinkToDocument";
	private static final String _roleSource = "DEL_PCU_Owner";
	private static final String _semanticTargetDocument = "Reference";
	private static final String _semanticPrefferedCand = "Reference2";
	private static final String _semanticDependsOn = "Reference";
	private static final String _roleDependsOn = "DEL_DependsOnCapableResource";
	private static final String _rolePrefferedCand = "DELLmi_PreferredCandidateResource";
	/**
	 * This value is _rolePrefferedCand followed by _semanticPrefferedCand.
	 * deletePreferredToCapableRscLink passes it to deleteSR to name the preferred-candidate SR
	 * that must be removed.
	 */
	private static final String _roleSemanticsPrefferedCand = "DELLmi_PreferredCandidateResourceReference2";
	private static final String _BusinessObject = "businessobject";

	public static final String attr_physicalID = "physicalid";
	/** Custom attributes **/
	private static final String attr_V_IsPreferred = "DELAsmProcessCanUseCnx.V_IsPreferred";
	private static final String attr_V_CapableRscGroupIndex = "DELAsmProcessCanUseCnx.V_CapableRscGroupIndex";
	
	/**
	 * These names are used as select keys and as map keys of the rows returned by the expand in
	 * getUpperScopeInformationForReference.
	 */
	public static final String attr_type = "type";
	public static final String attr_kind = "kind";
	
	/** Event logging **/
	private static final String EVENT_DELETE_DESC = "A  Delete operation has been performed.";

	/**
	 * Second role of the two-step path on DELAsmProcessCanUseCnx links. It is paired by position
	 * with Reference4 and with the second element of the (source, resource) target pair, while
	 * DEL_PCU_Owner and Reference3 go with the source.
	 */
	private static final String _roleTargetPrimary ="DEL_PCU_Result" ;
	//relationName for building block BL
	private static final String _relationNameBLCapableScope = "CandidateResourceLinkScope";
	private static final String _relationNameBLProcessCanUse = "CapableResourceLink";
	private static final String _relationNameBLCandidate = "CandidateResourceLink";
	private static final String _relationNameBLSecondary = "SecondaryCandidateResourceLink";
	private static final String _relationNameBLAllocated = "AllocatedResourceLink";
	private static final String _typeDELLmiChangeOverOperationReference ="DELLmiChangeOverOperationReference";
	private static final String _typeDELChangeOverOpeLink = "DELChangeOverOpeLink";
	/**
	 * Source kind required by createExecPrimaryCapableResourceLink and
	 * createExecSecondaryCapableResourceLink; any other header type gives invalidArg.
	 */
	private static final String _DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE 		= "DELLmiExecHeaderOperationReference";

	/**
	 * Creates one CandidateResourceScopeLink per index i, from iOwnerOfLink[i] to
	 * iTargetOfLink[i], with the attribute table iCustoAttrValueList[i]. Every index adds exactly
	 * one ScopeLinkOutputInfo, so output i answers input i. Example: owner A of kind
	 * DELLmiAbstractProductionEntity and target R of kind VPMReference supporting Resource, with
	 * no scope link on A yet, gives ok with the new link; repeating the same pair later gives
	 * SLAlreadyExistingSolved.
	 */
	public List<ScopeLinkOutputInfo> createCapableResourceScopeLink(Context iContext, List<INavBusObject> iOwnerOfLink, List<INavBusObject> iTargetOfLink, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList , List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList) throws CommonWebException, Exception{
		_log.entry(iContext,iTargetOfLink,iOwnerOfLink);

		List<ScopeLinkOutputInfo>  outputs = new ArrayList<ScopeLinkOutputInfo>();
		ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();

		// Only CommonWebException is logged by the catch before being rethrown. Other exceptions
		// from the services propagate without that log call.
		try {
			//Input check
			if (iContext != null && iTargetOfLink != null && iOwnerOfLink != null && !iTargetOfLink.isEmpty() && !iOwnerOfLink.isEmpty() && iTargetOfLink.size() == iOwnerOfLink.size()
					&& iCustoAttrValueList != null  && !iCustoAttrValueList.isEmpty()  && iTargetOfLink.size() == iCustoAttrValueList.size()) {

				int NumberOfLink = iTargetOfLink.size();
 				// The link class is looked up once and reused for every index of the batch.
 				IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext, _typeCnxCapableScope);

				for(int i=0;i<NumberOfLink ;i++) {

					INavBusObject iObject = iOwnerOfLink.get(i);
					INavBusObject iTarget = iTargetOfLink.get(i);
					
					Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributes = iCustoAttrValueList.get(i);

					// A null owner, null target or null attribute table gives invalidArg for that
					// index without any database access.
					if(iObject == null || iTarget == null) {
						outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg));
					}else if(customAttributes == null) {
						outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg));
					}else {
						
						String nlsMessageInfosList = null ;
						String message = null;
						int rc =0 ; 
						// The owner must be of kind DELLmiAbstractProductionEntity. The target
						// must be of kind VPMReference and its knowledge instance must support
						// Resource. If any of the three tests fails, the index gets invalidArg.
						String type = ((IOxIdentifiable) iOwnerOfLink.get(i)).getOxid().getType();
						String typeBl = ((IOxIdentifiable) iTargetOfLink.get(i)).getOxid().getType();
						// The whole target list is converted on each iteration, and the wrapper at
						// index i is used for target i.
						IKweInstance instancePointed = (IKweInstance) MdConvertServicesProvider.getConvertServices().convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,iTargetOfLink).get(i);
						IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");
						if(instancePointed.isSupportingType(typeAllowedOfPointed) && _dicoServices.isKindOf(iContext,typeBl ,"VPMReference")&& _dicoServices.isKindOf(iContext,type ,"DELLmiAbstractProductionEntity" )) {

							int alreadityExists = 0;

							boolean boolstatusIsSolved = true ;
							boolean boolstatusI3DxLinkedToSingleBO = false;
							boolean boolstatusResolvedInScopeOfComposer = false;
							boolean boolstatusIsRefNavigableToDocuments= false;


							List<boolean []> boolstatusflags = new ArrayList<boolean []>();

							// Only the first of the four filter flags, named boolstatusIsSolved,
							// is set. The query returns one map per input object, keyed by link
							// type, and the owner's scope links are listed under the
							// CandidateResourceScopeLink key.
							boolean[] selectedAttributesStatus = {boolstatusIsSolved,boolstatusI3DxLinkedToSingleBO,boolstatusResolvedInScopeOfComposer,boolstatusIsRefNavigableToDocuments};
							boolstatusflags.add(selectedAttributesStatus);

							List<INavBusObject> listINavBusObjectsCandidate = new ArrayList<INavBusObject>();
							listINavBusObjectsCandidate.add(iOwnerOfLink.get(i));

							List<Map<String,List<INavBusObject>>> allocatedAndCapableResourceCollection= getAllocatedAndCapableResourceLinks(iContext, listINavBusObjectsCandidate, boolstatusflags);
							Map<String, List<INavBusObject>> newlinkResourceMap = new HashMap<> ();
							List<INavBusObject> scopeNav = newlinkResourceMap.get(_typeCnxCapableScope);
							// One owner was passed, so the map at index 0 belongs to it. If the
							// key is missing, scopeNav is null and the duplicate scan is skipped.
							newlinkResourceMap = allocatedAndCapableResourceCollection.get(0);
							scopeNav = newlinkResourceMap.get(_typeCnxCapableScope);

							if(scopeNav != null && !scopeNav.isEmpty()) {

								Oxid iTargetOxId = getOxid(iTargetOfLink.get(i));

								// An existing scope link counts as a duplicate only when it points
								// at exactly one path of exactly one object whose physical ID
								// equals the target's. The scan stops at the first match. Example:
								// A's scope links point at [R1] and [R2]; for target R2 the second
								// entry matches and alreadityExists becomes 1.
								List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext, scopeNav, new boolean[]{false, false,false});
								for(int t=0; t<linkRelInfo.size()&& alreadityExists == 0;t++) {
									LinkRelationInformation linkinfo = linkRelInfo.get(t);
									if(linkinfo!= null) {
										List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
										if(pointedLinkObjects.size() == 1) {
											List<INavBusObject> nav = pointedLinkObjects.get(0);
											if(nav.size() == 1 ) {
												INavBusObject navBusObj = nav.get(0);
												if(navBusObj != null ) {
													Oxid oxid = getOxid(navBusObj);
													if(oxid.getPhysicalid().equals(iTargetOxId.getPhysicalid())) {
														alreadityExists = 1;
													}
												}
											}

										}

									}
								}
							}

							if(alreadityExists==0) {
								boolean ok_to_create = true;
								// With the switch on, the scope BL runs with the owner as both
								// link source and owner list, and the target as the connected
								// object. rc below 0 gives failedInBL and rc 2 gives
								// notAuthorizedByBL, both carrying the BL message. Any other rc,
								// such as 0 or 1, lets creation proceed, and its rc and messages
								// are still copied into the output.
								if (isCapableResourceScopeBLActivated != null && isCapableResourceScopeBLActivated.equals("1")){
									List<INavBusObject> iOwner = new ArrayList<INavBusObject>();
									iOwner.add(iOwnerOfLink.get(i));
									List<INavBus> iTargetLoc = new ArrayList<INavBus>();
									iTargetLoc.add(iTargetOfLink.get(i));
									MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
											_relationNameBLCapableScope,
											iOwnerOfLink.get(i),
											iOwner,
											iTargetLoc);     
									rc = sBlOutput.getRc();
									message = sBlOutput.getMessage();
									nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
									if (rc < 0)
									{
										ok_to_create = false;
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.failedInBL, message, rc, nlsMessageInfosList)) ;          	
									}else if (rc == 2)//"Not Authorized"
									{
										ok_to_create = false;
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, message, rc, nlsMessageInfosList)) ;          	
									}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
									{
										ok_to_create = true;
									}
								}
								if(ok_to_create)
								{

									// The link holds one path of one step to the target, with
									// semantic Reference and role DEL_LinkToResources.
									List<List<String>> paths = new ArrayList<List<String>>(1);
									List<String> oneTypePath = new ArrayList<String>(1);
									oneTypePath.add(_semanticTarget);
									paths.add(oneTypePath);

									List<List<String>> brandPaths = new ArrayList<List<String>>();
									List<String> roles = new ArrayList<String>(1);
									roles.add(_roleTarget);
									brandPaths.add(roles);

									List<List<INavBusObject>> targetNavBusObject = new ArrayList<List<INavBusObject>>();
									List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
									sourceNavBusObject.add(iObject);
									List<INavBusObject> iTarge = new ArrayList<INavBusObject>();
									iTarge.add(iTarget);
									targetNavBusObject.add(iTarge);

									// No BL parameters and no dictionary interface are given. The
									// custom attribute interfaces come from iCustoAttrDictItfList
									// exactly as passed in.
									IBLParameters iBLParams = null;
									IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;

									Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
									List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
									customAttributesNavList.add(customAttributesNav);
									// One source with one target path is passed, so only the first
									// created entry is read. A null entry gives the failed status.
									INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(iContext, iBLParams,
											candidateResRefAttrClass , iPLMDictItf ,iCustoAttrDictItfList,
											sourceNavBusObject, customAttributesNavList,
											null, targetNavBusObject,
											paths, brandPaths).get(0);


									if(newlyCreatedLink != null){
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.ok, newlyCreatedLink , message, rc, nlsMessageInfosList)) ;          	
									}
									else {
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.failed, message, rc, nlsMessageInfosList)) ;          	
									} 
								}
							}else {
								outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, message, rc, nlsMessageInfosList)) ;          	
							}
						}
						else {
							outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg, message, rc, nlsMessageInfosList)) ;          	
						}
					}


				}
			}
			else {
				// A null context, a null or empty owner, target or attribute list, or lists of
				// different lengths stop the whole call before any link is created.
				// iCustoAttrDictItfList is not checked.
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createCapableResourceScopeLink null or empty or mismatched input arguments");
			}

		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;


	}




	/**
	 * Works like createCapableResourceScopeLink, but a target may be a local INavBus or a remote
	 * IRemoteNavBus. A local target must support the Resource knowledge type; a remote one
	 * qualifies when its OOTB resource extension string is not empty. The BL runs only for local
	 * targets, and creation uses the cross-service SR variant so that the target path may hold a
	 * remote reference. Every index adds exactly one output unless an unsupported target type
	 * throws.
	 */
	public List<ScopeLinkOutputInfo> createNewCapableResourceScopeLink(Context iContext, List<INavBusObject> iOwnerOfLink, List<IUniversalNavBus> iTargetOfLink, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList , List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList) throws CommonWebException, Exception{
		_log.entry(iContext,iTargetOfLink,iOwnerOfLink);

		List<ScopeLinkOutputInfo>  outputs = new ArrayList<ScopeLinkOutputInfo>();
		ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();

		try {
			//Input check
			if (iContext != null && iTargetOfLink != null && iOwnerOfLink != null && !iTargetOfLink.isEmpty() && !iOwnerOfLink.isEmpty() && iTargetOfLink.size() == iOwnerOfLink.size()
					&& iCustoAttrValueList != null  && !iCustoAttrValueList.isEmpty() && iTargetOfLink.size() == iCustoAttrValueList.size() ) {

				int NumberOfLink = iTargetOfLink.size();
 				IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext, _typeCnxCapableScope);

				for(int i=0;i<NumberOfLink ;i++) {

					INavBusObject iObject = iOwnerOfLink.get(i);
					IUniversalNavBus iTarget = iTargetOfLink.get(i);
					
					Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributes = iCustoAttrValueList.get(i);

					if(iObject == null || iTarget == null) {
						outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg));
					}else if(customAttributes == null) {
						outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg));
					}else {
					
						String nlsMessageInfosList = null ;
						String message = null;
						int rc =0 ; 
						String type = ((IOxIdentifiable) iOwnerOfLink.get(i)).getOxid().getType();
						RemoteOxid remoteRef = null;
						String typeBl;
						String physicalID;
						
						boolean ok_to_create = false;
						boolean isRemoteObject = false ;
						//BL only if target is local
						if (iTarget instanceof INavBus) {
							// For a local target, the resource check converts the target from its
							// physical ID rather than from the nav bus object.
							typeBl = ((IOxIdentifiable) iTarget).getOxid().getType();
							physicalID = ((IOxIdentifiable) iTarget).getOxid().getPhysicalid();
							IMdConvertServices kweKernelServices = MdConvertServicesProvider.getConvertServices();
							List<String> physicalIDList = new ArrayList<String>();
							physicalIDList.add(physicalID);
							IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertIDsInLWCKweKernelObjectWrappers(iContext,physicalIDList).get(0);
							ok_to_create = instancePointed.isSupportingType(kweDico.findType(iContext, "Resource"));
						}else if(iTarget instanceof IRemoteNavBus ) {
							isRemoteObject = true ; 
							remoteRef = ((IRemoteOxIdentifiable) iTarget).getRemoteOxid();
							typeBl =remoteRef.getType(); 
							physicalID = remoteRef.getPhysicalid();
							//check that the external reference is of type resource
							if (!remoteRef.getOOTBResourceExt().isEmpty()) {
								ok_to_create = true;
							}
						}else {
							// A target that is neither kind throws, ending the whole batch with no
							// outputs returned.
							throw new CommonWebException("CapableAndAllocatedResourceAuth.createNewCapableResourceScopeLink, error the input iTarget of the method is neither a INavBus nor a IRemoteNavBus");
						}


						// typeBl comes from the local Oxid or from the RemoteOxid, so the
						// VPMReference kind check applies in both cases.
						if(ok_to_create && _dicoServices.isKindOf(iContext,typeBl ,"VPMReference")&& _dicoServices.isKindOf(iContext,type ,"DELLmiAbstractProductionEntity" )) {

							int alreadityExists = 0;

							boolean boolstatusIsSolved = true ;
							boolean boolstatusI3DxLinkedToSingleBO = false;
							boolean boolstatusResolvedInScopeOfComposer = false;
							boolean boolstatusIsRefNavigableToDocuments= false;


							List<boolean []> boolstatusflags = new ArrayList<boolean []>();

							boolean[] selectedAttributesStatus = {boolstatusIsSolved,boolstatusI3DxLinkedToSingleBO,boolstatusResolvedInScopeOfComposer,boolstatusIsRefNavigableToDocuments};
							boolstatusflags.add(selectedAttributesStatus);

							List<INavBusObject> listINavBusObjectsCandidate = new ArrayList<INavBusObject>();
							listINavBusObjectsCandidate.add(iOwnerOfLink.get(i));

							List<Map<String,List<INavBusObject>>> allocatedAndCapableResourceCollection= getAllocatedAndCapableResourceLinks(iContext, listINavBusObjectsCandidate, boolstatusflags);
							Map<String, List<INavBusObject>> newlinkResourceMap = new HashMap<> ();
							List<INavBusObject> scopeNav = newlinkResourceMap.get(_typeCnxCapableScope);
							newlinkResourceMap = allocatedAndCapableResourceCollection.get(0);
							scopeNav = newlinkResourceMap.get(_typeCnxCapableScope);

							if(scopeNav != null && !scopeNav.isEmpty()) {

								List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext, scopeNav, new boolean[]{false, false,false});
								for(int t=0; t<linkRelInfo.size()&& alreadityExists == 0;t++) {
									LinkRelationInformation linkinfo = linkRelInfo.get(t);
									if(linkinfo!= null) {
										List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
										// Existing scope links are matched either through a single
										// local pointed object, compared by physical ID, or, when
										// there is no single local path, through a single remote
										// pointed object compared by RemoteOxid equality. For a
										// local target remoteRef is null, so the remote comparison
										// never matches.
										List<List<IUniversalNavBus>> remotePointedLinkObjects = linkinfo.getRemotePointedObjects();
										if(pointedLinkObjects.size() == 1 && pointedLinkObjects.get(0).size() == 1) {
											INavBusObject navBusObj = pointedLinkObjects.get(0).get(0);
											if(navBusObj != null ) {
												Oxid oxid = getOxid(navBusObj);
												if(oxid.getPhysicalid().equals(physicalID)) {
													alreadityExists = 1;
												}
											}
										}else if(remotePointedLinkObjects.size() == 1 && remotePointedLinkObjects.get(0).size() == 1) {
											IUniversalNavBus navBusObj = remotePointedLinkObjects.get(0).get(0);
											if(navBusObj != null ) {
												RemoteOxid oxid = ((IRemoteOxIdentifiable)navBusObj).getRemoteOxid();
												if(oxid.equals(remoteRef)) {
													alreadityExists = 1;
												}
											}
										}

									}
								}
							}

							if(alreadityExists==0) {
								// ok_to_create is set again here, so from this point only the BL
								// result can block creation.
								ok_to_create = true;
								// The BL is skipped for remote targets because the target list it
								// takes holds INavBus objects, and the cast below needs a local
								// target.
								if (isCapableResourceScopeBLActivated != null && isCapableResourceScopeBLActivated.equals("1") && !isRemoteObject){
									List<INavBusObject> iOwner = new ArrayList<INavBusObject>();
									iOwner.add(iOwnerOfLink.get(i));
									List<INavBus> iTargetLoc = new ArrayList<INavBus>();
									IUniversalNavBus targetTemp = iTargetOfLink.get(i);
									iTargetLoc.add((INavBus) targetTemp);
									MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
											_relationNameBLCapableScope,
											iOwnerOfLink.get(i),
											iOwner,
											iTargetLoc);     
									rc = sBlOutput.getRc();
									message = sBlOutput.getMessage();
									nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
									if (rc < 0)
									{
										ok_to_create = false;
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.failedInBL, message, rc, nlsMessageInfosList)) ;          	
									}else if (rc == 2)//"Not Authorized"
									{
										ok_to_create = false;
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, message, rc, nlsMessageInfosList)) ;          	
									}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
									{
										ok_to_create = true;
									}
								}
								if(ok_to_create)
								{

									List<List<String>> paths = new ArrayList<List<String>>(1);
									List<String> oneTypePath = new ArrayList<String>(1);
									oneTypePath.add(_semanticTarget);
									paths.add(oneTypePath);

									List<List<String>> brandPaths = new ArrayList<List<String>>();
									List<String> roles = new ArrayList<String>(1);
									roles.add(_roleTarget);
									brandPaths.add(roles);

									List<List<IUniversalNavBus>> targetNavBusObject = new ArrayList<List<IUniversalNavBus>>();
									List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
									sourceNavBusObject.add(iObject);
									List<IUniversalNavBus> iTarge = new ArrayList<IUniversalNavBus>();
									iTarge.add(iTarget);
									targetNavBusObject.add(iTarge);

									IBLParameters iBLParams = null;
									IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;

									Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
									List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
									customAttributesNavList.add(customAttributesNav);
									// The cross-service variant accepts IUniversalNavBus target
									// paths, which is what lets a remote resource be the target.
									INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferencesWithCrossServiceSRSupport(iContext, iBLParams,
											candidateResRefAttrClass , iPLMDictItf ,iCustoAttrDictItfList,
											sourceNavBusObject, customAttributesNavList,
											null,
											targetNavBusObject,
											paths, brandPaths).get(0);


									if(newlyCreatedLink != null){
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.ok, newlyCreatedLink , message, rc, nlsMessageInfosList)) ;          	
									}
									else {
										outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.failed, message, rc, nlsMessageInfosList)) ;          	
									} 
								}
							}else {
								outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, message, rc, nlsMessageInfosList)) ;          	
							}
						}
						else {
							outputs.add(new ScopeLinkOutputInfo(linkList, ScopeLinkOutputInfo.errorStatus.invalidArg, message, rc, nlsMessageInfosList)) ;          	
						}
					}


				}
			}
			else {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createNewCapableResourceScopeLink null or empty or mismatched input arguments");
			}

		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;


	}


	/**
	 * Creates a primary capable link from each source iObject[i] to its targets iTargetOfLink[i].
	 * A single business object target gives a DELAsmProcessCanUseCnx link between references.
	 * Otherwise every element must be a connection; the list is treated as a path of instances and
	 * a CandidateResourceLink is created on it. Sources of kind DELLmiAbstractProductionEntity or
	 * DELFmiFunctionReference are accepted. Documents from AttachedDocumentsList[i] are attached
	 * to each new link. A null source or an empty target list adds no output, and invalid path
	 * elements can add several outputs, so output positions need not match input positions.
	 */
	public List<LinkOutputAndErrorInfo> createPrimaryCapableResourceLink(Context iContext, List<INavBusObject> iObject,
			List<List<INavBus>> iTargetOfLink, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList, List<List<INavBusObject>> AttachedDocumentsList)
			throws CommonWebException, Exception {

		_log.entry(iContext, iObject,iTargetOfLink);

		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();


		try {
			//Input check
			if (iContext != null && iTargetOfLink != null  && !iTargetOfLink.isEmpty() && iObject != null 
					&& !iObject.isEmpty()&& iObject.size() == iTargetOfLink.size()  && iTargetOfLink.size() == iCustoAttrValueList.size() ) {

				int NumberOfLink = iTargetOfLink.size();

				for(int i=0;i<NumberOfLink ;i++) {

					INavBusObject laySource = iObject.get(i);
					INavBusObject iObjectNods =laySource  ;

					List<INavBus> list = iTargetOfLink.get(i);
					List<INavBusObject> listObject = new ArrayList<INavBusObject>();
					listObject.add(iObjectNods);


					if(list != null && list.size()>0  && laySource != null) {

						INavBus NavBus = list.get(0);
						Oxid OxIdentiferTarget = getOxid(NavBus);
						List<INavBusObject> listOfInstanceForRefeence = new ArrayList<INavBusObject>();
						IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();
						// The resource check uses the business object itself, or, for a
						// connection, the object on the from side of the first connection.
						if(OxIdentiferTarget.getKind().equals(BaseKind.businessobject)) {
							INavBusObject instanceOfTarget = (INavBusObject)list.get(0);
							listOfInstanceForRefeence.add(instanceOfTarget);
						}
						else if ( OxIdentiferTarget.getKind().equals(BaseKind.connection)) {
							INavBusConnection connection =  (INavBusConnection) list.get(0);

							if ( connection != null) {
								INavBus temp = connection.getFrom();
								listOfInstanceForRefeence.add((INavBusObject)temp);
							}
						}
						IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForRefeence).get(0);
						IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");

						String type = ((IOxIdentifiable) laySource).getOxid().getType();
						if((_dicoServices.isKindOf(iContext,type ,"DELLmiAbstractProductionEntity")||_dicoServices.isKindOf(iContext,type ,"DELFmiFunctionReference")) && instancePointed.isSupportingType(typeAllowedOfPointed) && iCustoAttrValueList.get(i)!= null ) {

							// success_BLAU starts at 1, so a business object target skips the
							// scope check; only a connection target needs a covering scope link.
							int success_BLAU = 1;

							INavBus connectionFrom = list.get(0);
							// For a path of instances, the from side of the first connection must
							// be the single pointed object of a scope link on the source. If the
							// source has no scope link, the nearest parent reference that has one
							// is used. Example: for path [C1, C2] where C1 comes from P, the check
							// passes if the scope link points at [P]; otherwise the entry gets
							// noExistingScope.
							if(getOxid(connectionFrom).getKind().equals(BaseKind.connection)) {
								success_BLAU = 0;
								String connectionFromPid ="";

								INavBusConnection connection =  (INavBusConnection) connectionFrom;
								if ( connection != null) {
									INavBus connectionTo = connection.getFrom();
									Oxid OxIdentiferConnection = getOxid(connectionTo);
									connectionFromPid = OxIdentiferConnection.getPhysicalid();

								}

								List<INavBusObject> linkListScopeLink = getUpperScopeInformationForReference(iContext, iObject.get(i));
								if(linkListScopeLink != null && !linkListScopeLink.isEmpty()) {

									List<LinkRelationInformation> linkRelInfo  = getResourceRefORPathofInstList(iContext, linkListScopeLink, new boolean[]{false, false,false});
									for(int t=0; t<linkRelInfo.size();t++) {
										LinkRelationInformation linkinfo = linkRelInfo.get(t);
										if(linkinfo!= null) {
											List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
											for(int k = 0 ; k< pointedLinkObjects.size() && success_BLAU == 0; k++ ) {
												List<INavBusObject> listOfNavBusObject =pointedLinkObjects.get(k);
												if(listOfNavBusObject != null && !listOfNavBusObject.isEmpty() && listOfNavBusObject.size() == 1) {
													INavBusObject navBusObject = listOfNavBusObject.get(0);
													if(navBusObject != null && getOxid(navBusObject).getPhysicalid().equals(connectionFromPid)) {
														success_BLAU = 1;
													}
												}
											}
										}
									}
								}
							}

							if(success_BLAU == 1) {

								int success_RC = 1;

								if(isPrimaryCapableResourceLinkBLActivated != null && isPrimaryCapableResourceLinkBLActivated.equals("1")){
									String blName = "";

									// The BL name follows the link type created below: the
									// ProcessCanUse BL for one business object target, and the
									// Candidate BL for a path of connections.
									if(OxIdentiferTarget.getKind().equals(BaseKind.businessobject) && list.size() == 1) {
										blName = _relationNameBLProcessCanUse;
									}else {
										blName = _relationNameBLCandidate;
									}
									MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
											blName,
											iObjectNods,							// Source of the link
											listObject,									// Owner of the link is the source.
											list);								// Objects being connected

									int rc = sBlOutput.getRc();
									String message = sBlOutput.getMessage();
									String nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
									if (rc < 0)
									{
										success_RC = 0;
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList)) ;          	
									}else if (rc == 2)//"Not Authorized"
									{
										success_RC = 0;
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.notAuthorizedByBL,  message, rc, nlsMessageInfosList)) ;          	
									}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
									{
										success_RC = 1;
									}
								}

								if(success_RC == 1) {

									IBLParameters iBLParams = null;
									IPLMDictionaryPublicInterfaceItf iPLMDictItf =  null;
									Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
									List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
									customAttributesNavList.add(customAttributesNav);

									// The target pair (source, resource) is matched by position
									// with Reference3/DEL_PCU_Owner and Reference4/DEL_PCU_Result,
									// so the new link points both back at its owner and at the
									// resource.
									if(OxIdentiferTarget.getKind().equals(BaseKind.businessobject) && list.size() == 1) {

										List<List<String>> pathsBC = new ArrayList<List<String>>(1);
										List<String> oneTypePathBC = new ArrayList<String>(2);
										oneTypePathBC.add("Reference3");
										oneTypePathBC.add("Reference4");
										pathsBC.add(oneTypePathBC);
										List<List<String>> brandPathsBC = new ArrayList<List<String>>(1);
										List<String> rolesBC = new ArrayList<String>(2);
										rolesBC.add("DEL_PCU_Owner");
										rolesBC.add(_roleTargetPrimary);
										brandPathsBC.add(rolesBC);
										INavBusObject conectionTo = (INavBusObject) NavBus;

										List<INavBusObject> targetPair = new ArrayList<INavBusObject>();
										targetPair.add(laySource);
										targetPair.add(conectionTo);
										List<List<INavBusObject>> targetNavBusObject = new ArrayList<List<INavBusObject>>();
										targetNavBusObject.add(targetPair);
										List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
										sourceNavBusObject.add(laySource);
										INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(iContext, iBLParams,
												dico.getClass(iContext, _typeAsmProcessCanUseCnxRsc),
												iPLMDictItf,iCustoAttrDictItfList,
												sourceNavBusObject, customAttributesNavList,
												null, targetNavBusObject,
												pathsBC, brandPathsBC).get(0);

										//Create documents links under Capable Rsc Links
										if(newlyCreatedLink != null && null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && null != AttachedDocumentsList.get(i)) {
											List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
											if(liste_tampon != null && ! liste_tampon.isEmpty() )
											{
												List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
												newCapableDocumentsPIDList.add(liste_tampon);
												List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
												linkList1.add(newlyCreatedLink);
												addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
											}
										}

										if(newlyCreatedLink != null){
											outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink )) ;
										}else 
										{
											outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failed)) ;          	
										}


									}else {
										List<INavBusConnection> conn = new ArrayList<INavBusConnection>();
										List<List<INavBusConnection>> targetNavBusObject2 = new ArrayList<List<INavBusConnection>>();
										boolean customAttrBl = true;

										// customAttrBl is reset for every element, so after the
										// loop it reflects only the last one; the conn.size()
										// comparison is what rejects a list with any
										// non-connection element. Example: [B1, C1] adds one
										// invalidArg for B1, conn holds one entry against two, and
										// no link is created. [B1, B2] adds two invalidArg outputs
										// for the same index.
										for(int j = 0 ; j <list.size(); j++) {
											customAttrBl = true;
											INavBus connectionToCandidate = list.get(j);
											Oxid OxIdentifiernodes = getOxid(connectionToCandidate);
											if(OxIdentifiernodes.getKind().equals(BaseKind.connection)) {
												INavBusConnection connectionCand =  (INavBusConnection) connectionToCandidate;
												conn.add(connectionCand);
												customAttrBl = true;
											}else {
												customAttrBl = false;
												outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
											}
										}
										if(customAttrBl ==true && conn.size() == list.size()) {
											targetNavBusObject2.add(conn);
											INavBusObject conectionCand = iObject.get(i);
											List<String> brandPaths = new ArrayList<String>(1);
											brandPaths.add(_roleTarget);
											List<String> paths = new ArrayList<String>(1);
											paths.add(_semanticTarget);
											// The single path of instances is linked with semantic
											// Reference and role DEL_LinkToResources. The
											// attribute table is passed directly here, not wrapped
											// in a list.
											INavBusObject newlyCreatedLink = MdBOWithNODelegationServices.createPLMConnectionBetweenPathsOfInstances(iContext, iBLParams,
													dico.getClass(iContext, _typeCnxCapableRsc),
													iPLMDictItf,iCustoAttrDictItfList,
													conectionCand, customAttributesNav,
													null, targetNavBusObject2,
													paths, brandPaths);

											//Create documents links under capable Rsc Links
											if(newlyCreatedLink != null && null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && null != AttachedDocumentsList.get(i)) {
												List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
												if(liste_tampon != null && ! liste_tampon.isEmpty())
												{

													List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
													newCapableDocumentsPIDList.add(liste_tampon);
													List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
													linkList1.add(newlyCreatedLink);
													addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
												}
											}

											if(newlyCreatedLink != null) {

												outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink)) ;
											}else 
											{
												outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failed)) ;          	
											}
										}
									}


								}

							}else {
								// The target path was not covered by any scope link found for the
								// source or its parents.
								outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.noExistingScope )) ;
							}


						}
						else {
							outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
						}

					}
				}
			}
			else {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createPrimaryCapableResourceLink null or empty or mismatched input arguments");
			}
		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;
	}


	/**
	 * Creates a SecondaryCandidateResourceLink from each iObject[i] to iTargetOfLink[i], either
	 * between references for a business object target or on a path of instances. When
	 * PrimaryCapableCan[i] is given, it also adds a DependsOn SR from the new link to that primary
	 * link. Scope checking, BL gating and document attachment follow
	 * createPrimaryCapableResourceLink, and the output rules are the same: no output for a null
	 * source or an empty target list.
	 */
	public List<LinkOutputAndErrorInfo> createSecondaryCapableResourceLink(Context iContext, List<INavBusObject> iObject, List<List<INavBus>> iTargetOfLink, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList , List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList, List<INavBusObject> PrimaryCapableCan, List<List<INavBusObject>> AttachedDocumentsList ) throws CommonWebException, Exception{
		_log.entry(iContext,iObject,iTargetOfLink);

		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();
		// The link class is looked up once per call, before the input check.
		IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext, _typeCnxSecondaryCapableRsc);

		try {
			//Input check
			if (iContext != null && iTargetOfLink != null  && !iTargetOfLink.isEmpty() && iObject != null 
					&& !iObject.isEmpty()&& iObject.size() == iTargetOfLink.size()  && iObject.size() == iCustoAttrValueList.size() ) {

				int NumberOfLink = iTargetOfLink.size();

				for(int i=0;i<NumberOfLink ;i++) {


					INavBusObject iObjectNods =iObject.get(i);
					List<INavBus> list = iTargetOfLink.get(i);

					if(list != null && list.size()>0  && iObjectNods != null) {

						List<INavBusObject> listObject = new ArrayList<INavBusObject>();
						listObject.add(iObjectNods);

						INavBus NavBus = list.get(0);

						Oxid OxIdentiferTarget = getOxid(NavBus);
						List<INavBusObject> listOfInstanceForRefeence = new ArrayList<INavBusObject>();
						List<INavBusObject> listOfInstanceForSourceRefeence = new ArrayList<INavBusObject>();
						listOfInstanceForSourceRefeence.add(iObjectNods);

						IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();
						// A business object target is used for the resource check only when it is
						// the only element. For a connection, the from side of the first
						// connection is used.
						if(OxIdentiferTarget.getKind().equals(BaseKind.businessobject) && list.size() == 1) {
							INavBusObject instanceOfTarget = (INavBusObject)list.get(0);
							listOfInstanceForRefeence.add(instanceOfTarget);
						}
						if ( OxIdentiferTarget.getKind().equals(BaseKind.connection)) {
							INavBusConnection connection =  (INavBusConnection) list.get(0);

							if ( connection != null) {
								INavBus temp = connection.getFrom();
								listOfInstanceForRefeence.add((INavBusObject)temp);
							}
						}

						IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForRefeence).get(0);
						IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");
						IKweInstance instancePointedSource = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForSourceRefeence).get(0);
						String type = ((IOxIdentifiable) iObjectNods).getOxid().getType();

					
						// The source passes when it is of kind DELLmiAbstractProductionEntity or
						// itself supports Resource, so a secondary link may start from a resource.
						// The target must support Resource in every case.
						if((_dicoServices.isKindOf(iContext,type ,"DELLmiAbstractProductionEntity") || instancePointedSource.isSupportingType(typeAllowedOfPointed)) && instancePointed.isSupportingType(typeAllowedOfPointed) && iCustoAttrValueList.get(i)!= null ) {

							int success_BLAU = 1;

							INavBus connectionFrom = list.get(0);

							if(getOxid(connectionFrom).getKind().equals(BaseKind.connection)) {
								success_BLAU = 0;
								String connectionFromPid ="";

								INavBusConnection connection =  (INavBusConnection) connectionFrom;
								if ( connection != null) {
									INavBus connectionTo = connection.getFrom();
									Oxid OxIdentiferConnection = getOxid(connectionTo);
									connectionFromPid = OxIdentiferConnection.getPhysicalid();

								}

								List<INavBusObject>  linkListScopeLink = getUpperScopeInformationForReference(iContext, iObject.get(i));
								if(linkListScopeLink != null && !linkListScopeLink.isEmpty()) {

									List<LinkRelationInformation> linkRelInfo  = getResourceRefORPathofInstList(iContext, linkListScopeLink, new boolean[]{false, false,false});
									for(int t=0; t<linkRelInfo.size();t++) {
										LinkRelationInformation linkinfo = linkRelInfo.get(t);
										if(linkinfo!= null) {
											List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
											// Unlike the primary method, this scan does not stop
											// at the first match. The outcome is the same, because
											// a match can only set success_BLAU to 1.
											for(int k = 0 ; k< pointedLinkObjects.size() ; k++ ) {
												List<INavBusObject> listOfNavBusObject =pointedLinkObjects.get(k);
												if(listOfNavBusObject != null && !listOfNavBusObject.isEmpty() && listOfNavBusObject.size() == 1) {
													INavBusObject navBusObject = listOfNavBusObject.get(0);
													if(navBusObject != null && getOxid(navBusObject).getPhysicalid().equals(connectionFromPid)) {
														success_BLAU = 1;
													}
												}
											}
										}
									}
								}

							}

							if(success_BLAU == 1) {

								int success_RC = 1;

								if(isSecondaryCapableResourceLinkBLActivated != null && isSecondaryCapableResourceLinkBLActivated.equals("1")){
									MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
											_relationNameBLSecondary,
											iObjectNods,									// Source of the link
											listObject,									// Owner of the link is the source.
											list);								// Objects being connected

									int rc = sBlOutput.getRc();
									String message = sBlOutput.getMessage();
									String nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
									if (rc < 0)
									{
										success_RC = 0;
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList)) ;          	
									}else if (rc == 2)//"Not Authorized"
									{
										success_RC = 0;
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.notAuthorizedByBL,  message, rc, nlsMessageInfosList)) ;          	
									}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
									{
										success_RC = 1;
									}
								}

								if(success_RC == 1) {

									List<List<String>> paths = new ArrayList<List<String>>(1);
									List<String> oneTypePath = new ArrayList<String>(1);
									oneTypePath.add(_semanticTarget);
									paths.add(oneTypePath);

									List<List<String>> brandPaths = new ArrayList<List<String>>(1);
									List<String> roles = new ArrayList<String>(1);
									roles.add(_roleTarget);
									brandPaths.add(roles);


									List<List<INavBusObject>> targetNavBusObject = new ArrayList<List<INavBusObject>>();
									List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
									List<INavBusObject> targetTemp = new ArrayList<INavBusObject>();
									List<List<INavBusConnection>> pathsOfInstances = new ArrayList<List<INavBusConnection>>();
									List<INavBusConnection> targetNavBusObject2 = new ArrayList<INavBusConnection>();
									IBLParameters iBLParams = null;
									IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;
									Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
									List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
									customAttributesNavList.add(customAttributesNav);

									// When the first target is a business object, only that
									// element is linked, using a one-step Reference path with role
									// DEL_LinkToResources.
									if(OxIdentiferTarget.getKind().equals(BaseKind.businessobject)) {
										INavBusObject conectionTo = (INavBusObject) NavBus;
										sourceNavBusObject.add(iObjectNods);
										targetTemp.add(conectionTo);
										targetNavBusObject.add(targetTemp);

										INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(iContext, iBLParams,
												candidateResRefAttrClass , iPLMDictItf,iCustoAttrDictItfList,
												sourceNavBusObject, customAttributesNavList,
												null, targetNavBusObject,
												paths, brandPaths).get(0);

										if(newlyCreatedLink != null) {

											//Create documents links under Secondary Capable Rsc Links
											if(null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && null != AttachedDocumentsList.get(i)) {
												List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
												if(liste_tampon != null && ! liste_tampon.isEmpty())
												{
													List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
													newCapableDocumentsPIDList.add(liste_tampon);
													List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
													linkList1.add(newlyCreatedLink);
													addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
												}
											}

											//Create SR DependsOn capable Resource
											if(null != PrimaryCapableCan&& !PrimaryCapableCan.isEmpty() && null != PrimaryCapableCan.get(i)) {

												Oxid connectionSource  = ((IOxIdentifiable) newlyCreatedLink).getOxid() ;
												
												INavBusObject pathInstanceTarget = PrimaryCapableCan.get(i);
							
												if ( pathInstanceTarget != null) {
													ISRService iSREgService = SemanticRelationsServices.getSRServices();
 													List<PathHolder> pathHolders = new ArrayList<>(1);
													List<INavBusObject> listobj = new ArrayList<>();
													listobj.add(pathInstanceTarget);
													pathHolders.add(new PathHolder(listobj));
 
													iSREgService.createSR(iContext, connectionSource, new SRHolder(pathHolders,_semanticDependsOn,_roleDependsOn));

		        									MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext,
		        											"SR " + _roleDependsOn + " created",  newlyCreatedLink, null, null,false, new Hashtable< String, String >());

												}

											}

											outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink )) ;
										}else 
										{
											outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failed)) ;          	
										}

									}else {

										boolean customAttrBl = true;
										for(int j = 0 ; j <list.size(); j++) {
											customAttrBl = true;
											INavBus connectionToCandidate = list.get(j);
											Oxid OxIdentifiernodes = getOxid(connectionToCandidate);
											if(OxIdentifiernodes.getKind().equals(BaseKind.connection)) {
												INavBusConnection connectionCand =  (INavBusConnection) connectionToCandidate;
												targetNavBusObject2.add(connectionCand);
												customAttrBl = true;
											}else {
												customAttrBl = false;
												outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
											}

										}
										if(customAttrBl ==true && targetNavBusObject2.size() == list.size()) {
											pathsOfInstances.add(targetNavBusObject2);
											// The path-of-instances variant takes the one-step
											// semantic and role lists directly rather than the
											// nested lists.
											INavBusObject conectionCand = MdBOWithNODelegationServices.createPLMConnectionBetweenPathsOfInstances(iContext, iBLParams,
													candidateResRefAttrClass,iPLMDictItf,iCustoAttrDictItfList,
													iObject.get(i), customAttributesNav,
													null, pathsOfInstances,
													oneTypePath, roles);


											//Create documents links under Secondary Capable Rsc Links
											if(null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && conectionCand != null && null != AttachedDocumentsList.get(i)) {
												List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
												if(liste_tampon != null && ! liste_tampon.isEmpty())
												{
													List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
													newCapableDocumentsPIDList.add(liste_tampon);
													List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
													linkList1.add(conectionCand);
													addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
												}
												
											}

											if(conectionCand != null) {

												//Create SR DependsOn capable Resource
												if(null != PrimaryCapableCan&& !PrimaryCapableCan.isEmpty() && null != PrimaryCapableCan.get(i)) {

													Oxid connectionSource  = ((IOxIdentifiable) conectionCand).getOxid() ;

													INavBusObject pathInstanceTarget = PrimaryCapableCan.get(i);

													if ( pathInstanceTarget != null) {
														ISRService iSREgService = SemanticRelationsServices.getSRServices();
														List<PathHolder> pathHolders = new ArrayList<>(1);
														List<INavBusObject> listobj = new ArrayList<>();
														listobj.add(pathInstanceTarget);
														pathHolders.add(new PathHolder(listobj));

														iSREgService.createSR(iContext, connectionSource, new SRHolder(pathHolders,_semanticDependsOn,_roleDependsOn));

														MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext,
																"SR " + _roleDependsOn + " created",  conectionCand, null, null,false, new Hashtable< String, String >());

													}

												}

												outputs.add(new LinkOutputAndErrorInfo(listObject, list,LinkOutputAndErrorInfo.status.succeeded, conectionCand)) ;
											}else {
												outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failed)) ;
											}
										}

									}


								}

							}else {
								outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.noExistingScope )) ;
							}


						}
						else {
							outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
						}

					}
				}
			}
			else {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createSecondaryCapableResourceLink null or empty or mismatched input arguments");
			}


		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;
	}


	/**
	 * Creates a DELAsmProcessCanUseCnx link from each DELLmiExecHeaderOperationReference in
	 * iExecHeaderOperators[i] to the resource iResourceRefList[i], which may be local or remote.
	 * Every index adds exactly one output, so output i answers input i. A resource that is neither
	 * INavBus nor IRemoteNavBus throws and ends the batch.
	 */
	public List<LinkOutputAndErrorInfo> createExecPrimaryCapableResourceLink(Context iContext, List<INavBusObject> iExecHeaderOperators,
			List<IUniversalNavBus> iResourceRefList, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList, List<List<INavBusObject>> AttachedDocumentsList)
					throws CommonWebException, Exception {

		_log.entry(iContext, iExecHeaderOperators,iResourceRefList);

		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();


		try {
			//Input check
			if (iContext != null && iResourceRefList != null  && !iResourceRefList.isEmpty() && iExecHeaderOperators != null 
					&& !iExecHeaderOperators.isEmpty()&& iExecHeaderOperators.size() == iResourceRefList.size()  && iResourceRefList.size() == iCustoAttrValueList.size() ) {

				int NumberOfLink = iResourceRefList.size();

				for(int i=0;i<NumberOfLink ;i++) {

					INavBusObject iExecHeaderOp = iExecHeaderOperators.get(i);
					List<INavBus> list = new ArrayList<INavBus>(1);
					List<IUniversalNavBus> remoteList = new ArrayList<IUniversalNavBus>(1);
					IUniversalNavBus resourceRef = iResourceRefList.get(i);
					
					List<INavBusObject> listObject = new ArrayList<INavBusObject>();
					listObject.add(iExecHeaderOp);
					if(resourceRef != null && iExecHeaderOp != null) {

						boolean isRemoteObject = false ;
						boolean ok_to_create = false;
						
						// A local resource is added to list, which feeds the BL and the local
						// outputs, and must support Resource. A remote one is added to remoteList
						// and qualifies when its OOTB resource extension string is not empty.
						if (resourceRef instanceof INavBus) {
							list.add((INavBus)resourceRef);
							List<INavBusObject> listOfInstanceForRefeference = new ArrayList<INavBusObject>();
							IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();
							listOfInstanceForRefeference.add((INavBusObject) resourceRef);
							IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForRefeference).get(0);
							IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");
							ok_to_create = instancePointed.isSupportingType(typeAllowedOfPointed);
						}else if(resourceRef instanceof IRemoteNavBus ){
							remoteList.add(resourceRef);
							isRemoteObject = true ;
							RemoteOxid remoteRef = ((IRemoteOxIdentifiable) resourceRef).getRemoteOxid();

							if (!remoteRef.getOOTBResourceExt().isEmpty()) {
								ok_to_create = true;
							}
						}else {
							throw new CommonWebException("ICapableAndAllocatedResourceAuthItf.createExecPrimaryCapableResourceLink, error one of the input in iResourceRefList of the method is neither a INavBus nor a IRemoteNavBus");
						}
						String type = ((IOxIdentifiable) iExecHeaderOp).getOxid().getType();
						if(_dicoServices.isKindOf(iContext,type ,_DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE)&& ok_to_create && iCustoAttrValueList.get(i) != null ) {

							int success_RC=1;

							// The BL runs only for local resources, since its target list holds
							// INavBus objects.
							if(isPrimaryCapableResourceLinkBLActivated != null && isPrimaryCapableResourceLinkBLActivated.equals("1") && !isRemoteObject){

								MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
										_relationNameBLProcessCanUse,
										iExecHeaderOp,							// Source of the link
										listObject,									// Owner of the link is the source.
										list);								// Objects being connected

								int rc = sBlOutput.getRc();
								String message = sBlOutput.getMessage();
								String nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
								if (rc < 0)
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList)) ;          	
								}else if (rc == 2)//"Not Authorized"
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.notAuthorizedByBL,  message, rc, nlsMessageInfosList)) ;          	
								}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
								{
									success_RC = 1;
								}
							}

							if(success_RC == 1) {

								List<List<IUniversalNavBus>> paths = new ArrayList<List<IUniversalNavBus>>();
								List<IUniversalNavBus> targetNavBusObject = new ArrayList<IUniversalNavBus>();
								List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
								IBLParameters iBLParams = null;
								IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;

								List<List<String>> pathsBC = new ArrayList<List<String>>(1);
								List<String> oneTypePathBC = new ArrayList<String>(2);
								oneTypePathBC.add("Reference3"); 
								oneTypePathBC.add("Reference4");
								pathsBC.add(oneTypePathBC);
								List<List<String>> brandPathsBC = new ArrayList<List<String>>(1);
								List<String> rolesBC = new ArrayList<String>(2);
								rolesBC.add("DEL_PCU_Owner");
								rolesBC.add(_roleTargetPrimary);
								brandPathsBC.add(rolesBC);

								// The target path is the pair (header operation, resource),
								// matched by position with Reference3/DEL_PCU_Owner and
								// Reference4/DEL_PCU_Result. The resource may be remote because
								// the cross-service variant takes IUniversalNavBus paths.
								targetNavBusObject.add(iExecHeaderOp);
								targetNavBusObject.add(resourceRef);
								paths.add(targetNavBusObject);
								sourceNavBusObject.add(iExecHeaderOp);
								Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
								List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
								customAttributesNavList.add(customAttributesNav);
								INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferencesWithCrossServiceSRSupport(iContext, iBLParams,
										dico.getClass(iContext, _typeAsmProcessCanUseCnxRsc),
										iPLMDictItf,iCustoAttrDictItfList,
										sourceNavBusObject, customAttributesNavList,
										null, paths,
										pathsBC, brandPathsBC).get(0);

								//Create documents links under Capable Rsc Links
								if(newlyCreatedLink != null && null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && null != AttachedDocumentsList.get(i)) {
									List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
									if(liste_tampon != null && ! liste_tampon.isEmpty() )
									{

										List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
										newCapableDocumentsPIDList.add(liste_tampon);
										List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
										linkList1.add(newlyCreatedLink);
										addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
									}
									
								}

								if(newlyCreatedLink != null ){
									// Remote results use the constructor that takes the universal
									// list, so the output shows the remote target rather than the
									// empty local list.
									if(isRemoteObject) {
										outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.succeeded, remoteList, newlyCreatedLink )) ;
									}else {
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink)) ;
									}
								}
								else 
								{
									if(isRemoteObject) {
										outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.failed, remoteList )) ;          	
									}else {
										outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.failed)) ;
									}
								}

							}


						}
						else {
							if(isRemoteObject) {
								outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.invalidArg, remoteList)) ;
							}else {
								outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
							}
						}

					}
					else {
						
						// A null resource is recorded as a null element, so the output still shows
						// which target was missing. A null header operation with a non-null
						// resource leaves the target list empty.
						if(resourceRef == null ) {
							list.add(null);
						}
						outputs.add(new LinkOutputAndErrorInfo(listObject, list, LinkOutputAndErrorInfo.status.invalidArg)) ;
					}

				}
			}
			else {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createExecPrimaryCapableResourceLink null or empty or mismatched input arguments");
			}
		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;
	}

	/**
	 * Creates a SecondaryCandidateResourceLink from each header operation to a local or remote
	 * resource, and adds a DependsOn SR to PrimaryCapableCan[i] when one is given. The checks, BL
	 * gating and output rules match createExecPrimaryCapableResourceLink, with exactly one output
	 * per index.
	 */
	public List<LinkOutputAndErrorInfo> createExecSecondaryCapableResourceLink(Context iContext, List<INavBusObject> iExecHeaderOperators, List<IUniversalNavBus> iResourceRefList, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList , List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList, List<INavBusObject> PrimaryCapableCan, List<List<INavBusObject>> AttachedDocumentsList ) throws CommonWebException, Exception{
		_log.entry(iContext,iExecHeaderOperators,iResourceRefList);

		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();
		IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext, _typeCnxSecondaryCapableRsc);

		try {
			//Input check
			if (iContext != null && iResourceRefList != null  && !iResourceRefList.isEmpty() && iExecHeaderOperators != null 
					&& !iExecHeaderOperators.isEmpty()&& iExecHeaderOperators.size() == iResourceRefList.size()  && iExecHeaderOperators.size() == iCustoAttrValueList.size() ) {

				int NumberOfLink = iResourceRefList.size();

				for(int i=0;i<NumberOfLink ;i++) {


					INavBusObject iExecHeaderOp =iExecHeaderOperators.get(i); 
					List<INavBus> busList = new ArrayList<INavBus>(1);
					List<IUniversalNavBus> remoteList = new ArrayList<IUniversalNavBus>(1);
					IUniversalNavBus resourceRef = iResourceRefList.get(i);
					List<INavBusObject> listObject = new ArrayList<INavBusObject>();
					listObject.add(iExecHeaderOp);
					if(resourceRef != null && iExecHeaderOp != null) {

						boolean isRemoteObject = false ;
						boolean ok_to_create = false;
						
						if (resourceRef instanceof INavBus) {
							busList.add((INavBus)resourceRef);
							List<INavBusObject> listOfInstanceForRefeference = new ArrayList<INavBusObject>();
							IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();
							listOfInstanceForRefeference.add((INavBusObject) resourceRef);
							IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForRefeference).get(0);
							IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");
							ok_to_create = instancePointed.isSupportingType(typeAllowedOfPointed);
						}else if(resourceRef instanceof IRemoteNavBus ){
							remoteList.add(resourceRef);
							isRemoteObject = true ;
							RemoteOxid remoteRef = ((IRemoteOxIdentifiable) resourceRef).getRemoteOxid();

							if (!remoteRef.getOOTBResourceExt().isEmpty()) {
								ok_to_create = true;
							}
						}else {
							throw new CommonWebException("ICapableAndAllocatedResourceAuthItf.createExecPrimaryCapableResourceLink, error one of the input in iResourceRefList of the method is neither a INavBus nor a IRemoteNavBus");
						}
						String type = ((IOxIdentifiable) iExecHeaderOp).getOxid().getType();
						if(_dicoServices.isKindOf(iContext,type ,_DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE)&& ok_to_create && iCustoAttrValueList.get(i) != null ) {

							int success_RC = 1;

							// The secondary BL runs only for local resources, with busList as the
							// connected objects.
							if(isSecondaryCapableResourceLinkBLActivated != null && isSecondaryCapableResourceLinkBLActivated.equals("1") && !isRemoteObject){
								MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
										_relationNameBLSecondary,
										iExecHeaderOp,							// Source of the link
										listObject,									// Owner of the link is the source.
										busList);								// Objects being connected

								int rc = sBlOutput.getRc();
								String message = sBlOutput.getMessage();
								String nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
								if (rc < 0)
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList)) ;          	
								}else if (rc == 2)//"Not Authorized"
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.notAuthorizedByBL,  message, rc, nlsMessageInfosList)) ;          	
								}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
								{
									success_RC = 1;
								}
							}

							if(success_RC == 1) {

								List<List<String>> paths = new ArrayList<List<String>>(1);
								List<String> oneTypePath = new ArrayList<String>(1);
								oneTypePath.add(_semanticTarget);
								paths.add(oneTypePath);

								List<List<String>> brandPaths = new ArrayList<List<String>>(1);
								List<String> roles = new ArrayList<String>(1);
								roles.add(_roleTarget);
								brandPaths.add(roles);


								List<List<IUniversalNavBus>> targetNavBusObject = new ArrayList<List<IUniversalNavBus>>();
								List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
								List<IUniversalNavBus> targetNavBusObject2 = new ArrayList<IUniversalNavBus>();
								IBLParameters iBLParams = null;
								IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;

								sourceNavBusObject.add(iExecHeaderOp);
								// The resource is reached in a single step with semantic Reference
								// and role DEL_LinkToResources.
								targetNavBusObject2.add(resourceRef);
								targetNavBusObject.add(targetNavBusObject2);

								Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(i);
								List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
								customAttributesNavList.add(customAttributesNav);
								INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferencesWithCrossServiceSRSupport(iContext, iBLParams,
										candidateResRefAttrClass , iPLMDictItf ,iCustoAttrDictItfList,
										sourceNavBusObject, customAttributesNavList,
										null, targetNavBusObject,
										paths, brandPaths).get(0);

								if(newlyCreatedLink != null) {

									//Create documents links under Secondary Capable Rsc Links
									if(null != AttachedDocumentsList && !AttachedDocumentsList.isEmpty() && null != AttachedDocumentsList.get(i)) {
										List<INavBusObject> liste_tampon=AttachedDocumentsList.get(i);
										if(liste_tampon != null && ! liste_tampon.isEmpty())
										{
											List<List<INavBusObject>> newCapableDocumentsPIDList = new ArrayList<List<INavBusObject>>();
											newCapableDocumentsPIDList.add(liste_tampon);
											List<INavBusObject> linkList1 = new ArrayList<INavBusObject>();
											linkList1.add(newlyCreatedLink);
											addDocumentsToCapableRscLinks(iContext, linkList1, newCapableDocumentsPIDList);                                      
										}
										
									}

									//Create SR DependsOn capable Resource
									if(null != PrimaryCapableCan&& !PrimaryCapableCan.isEmpty() && null != PrimaryCapableCan.get(i)) {

										Oxid connectionSource = ((IOxIdentifiable) newlyCreatedLink).getOxid();
										INavBusObject pathInstanceTarget = PrimaryCapableCan.get(i);

										if (pathInstanceTarget  != null) {
											ISRService iSREgService = SemanticRelationsServices.getSRServices();

											List<PathHolder> pathHolders = new ArrayList<>(1);
											List<INavBusObject> listobj = new ArrayList<>();
											listobj.add(pathInstanceTarget);
											pathHolders.add(new PathHolder(listobj));

											iSREgService.createSR(iContext, connectionSource, new SRHolder(pathHolders,_semanticDependsOn,_roleDependsOn));

											MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iContext,
													"SR " + _roleDependsOn + " created",  newlyCreatedLink, null, null,false, new Hashtable< String, String >());
										}

									}

									if(isRemoteObject) {
										outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.succeeded, remoteList, newlyCreatedLink )) ;
									}else {
										outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink)) ;
									}
								}
								else 
								{
									if(isRemoteObject) {
										outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.failed, remoteList )) ;          	
									}else {
										outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.failed)) ;
									}
								}

							}


						}
						else {
							if(isRemoteObject) {
								outputs.add(new LinkOutputAndErrorInfo(listObject, LinkOutputAndErrorInfo.status.invalidArg, remoteList)) ;
							}else {
								outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.invalidArg)) ;
							}
						}

					}
					else {
						
						if(resourceRef == null ) {
							busList.add(null);
						}
						outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.invalidArg)) ;
					}
				}
			}
			else {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createExecSecondaryCapableResourceLink null or empty or mismatched input arguments");
			}


		}
		catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(outputs);
		return outputs;
	}



	/**
	 * Creates an AllocatedResourceLink for each owner iOwner[j]. The targets iTarget[j] and the
	 * capable link iCapableResourceCan[j] are both optional. Targets may be one business object, a
	 * path of connections, or empty. With empty targets and a capable link, a link object with no
	 * resource path is created and tied to the capable link by a DEL_LinkToCandResourceLink SR. An
	 * equivalent existing allocated link gives ILAlreadyExistingSolved; otherwise the scope check,
	 * the optional BL and creation follow.
	 */
	public List<LinkOutputAndErrorInfo>  createAllocatedResourceLink (Context iContext, List<INavBus> iOwner, List<List<INavBus>> iTarget, List<IPLMDictionaryPublicInterfaceItf> iCustoAttrDictItfList , List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iCustoAttrValueList, List <INavBusObject> iCapableResourceCan) throws CommonWebException, Exception{

		_log.entry(iContext, iOwner, iTarget);

		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();

		try {
			// Only the owners and the attribute tables are checked here. iTarget and
			// iCapableResourceCan may be null or empty and are read per index only when present.
			if(null == iContext || null == iOwner || iOwner.isEmpty()|| iOwner.size() != iCustoAttrValueList.size() ) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.createAllocatedResourceLink null or empty or mismatched input arguments");
			}
			IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext,_typeCnxAllocatedCapableRsc);

			// owner of the current link
			List<INavBus> list = new ArrayList<INavBus>(1); 

			int NumberOfLink = iOwner.size();
			for(int j=0; j<NumberOfLink; j++) {

				INavBus owner = iOwner.get(j);
				list = new ArrayList<INavBus>(1);
				list.add(owner);
				// Owners are cast to INavBusObject, so every owner must be a business object.
				INavBusObject ownerNods = (INavBusObject) owner;
				List<INavBus> liste_navBus = new ArrayList<INavBus>();
				if(iTarget != null && !iTarget.isEmpty()) {
					// A null entry in iTarget is replaced by an empty list and treated as an owner
					// with no targets.
					liste_navBus = (iTarget.get(j) != null) ? iTarget.get(j) : liste_navBus;
					List<INavBusObject> listOfInstanceForRefeence = new ArrayList<INavBusObject>();
					if(liste_navBus != null && !liste_navBus.isEmpty()) {
						Oxid iOxidList = getOxid(liste_navBus.get(0));					
						IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();
						if(iOxidList.getKind().equals(BaseKind.businessobject) && liste_navBus.size() == 1) {
							listOfInstanceForRefeence.add((INavBusObject) liste_navBus.get(0));
						}
						if(iOxidList.getKind().equals(BaseKind.connection)) {
							INavBusConnection connection = (INavBusConnection) liste_navBus.get(0);
							if(connection != null) {
								INavBus temp = connection.getFrom();
								listOfInstanceForRefeence.add((INavBusObject) temp);
							}
						}

						// If the first target, or the from side of a first connection, does not
						// support Resource, this owner gets invalidArg and the loop moves on to
						// the next owner.
						IKweInstance instancePointed = (IKweInstance) kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,listOfInstanceForRefeence).get(0);
						IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");
						if ( !instancePointed.isSupportingType(typeAllowedOfPointed)) {
							outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.invalidArg ));
							continue;
						}
					}
				}

				// The list holds owner j only, so output j and the owner list given to the
				// allocated BL carry owner j alone.

				String type = ((IOxIdentifiable) owner).getOxid().getType();

				if(_dicoServices.isKindOf(iContext,type ,"DELLmiAbstractProductionEntity" ) && iCustoAttrValueList.get(j)!= null) {

					int alreadyExists = 0;

					// Duplicate search depends on which optional inputs are present: targets and
					// capable link, capable link only, or targets only. With neither,
					// alreadyExists stays 0.
					if(liste_navBus.size() != 0 && iCapableResourceCan != null && !iCapableResourceCan.isEmpty()) {

						// Only the fourth filter flag is set. The owner's allocated links are read
						// from the map under the AllocatedResourceLink key.
						boolean[] boolFlEx = {false,false,false,true};
						List<boolean []> boolstatusflags = new ArrayList<boolean []>();
						boolstatusflags.add(boolFlEx);
						List<INavBusObject> ownerList = new ArrayList<INavBusObject>();
						ownerList.add(ownerNods);
						
						//Execute function to create a map
						List<Map<String,List<INavBusObject>>>  allocatedResourceCollection= getAllocatedAndCapableResourceLinks(iContext, ownerList, boolstatusflags);
						Map<String, List<INavBusObject>> newlinkResourceMap = new HashMap<> ();
						//Get AllocatedResource
						List<INavBusObject> newlinkResourceAllocated = newlinkResourceMap.get(_typeCnxAllocatedCapableRsc);
						newlinkResourceMap = allocatedResourceCollection.get(0);
						newlinkResourceAllocated = newlinkResourceMap.get(_typeCnxAllocatedCapableRsc);

						if(newlinkResourceAllocated != null && !newlinkResourceAllocated.isEmpty()) {
							List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext,newlinkResourceAllocated, new boolean[]{false, false,false} );
							for(int t =0;t<linkRelInfo.size();t++) {

								LinkRelationInformation infoLink = linkRelInfo.get(t);
								if(infoLink != null) {

									List<List<INavBusObject>> pointedObjectList = infoLink.getPointedObjects();
									for(int k=0;k<pointedObjectList.size();k++) {

										List<INavBusObject> listA = pointedObjectList.get(k);
										// An existing allocated link matches when one of its
										// pointed paths has the same length as the new targets and
										// the same physical ID at each position. Example: existing
										// [C1, C2] against new [C1, C2] matches; [C1, C3] differs
										// at the second position and the inner loop breaks.
										if(listA.size() == liste_navBus.size()) {
											boolean sameResource = true;
											for(int s=0;s<listA.size();s++) {

												sameResource =true;
												Oxid listAOxid = getOxid(listA.get(s));
												Oxid liste_navBusOxid = getOxid(liste_navBus.get(s));
										
												if(!(listAOxid.getPhysicalid().equals(liste_navBusOxid.getPhysicalid()))){
													sameResource = false;
												}
												if(sameResource == false) break ;

											}
											if(sameResource == true) {

												// With a capable link given, a path match counts
												// only if a capable link connected to that allocated
												// link has its physical ID, and only when
												// iCapableResourceCan has one entry per owner. With
												// a null entry, the match counts when the first
												// connected entry returned is null.
												if(iCapableResourceCan.get(j) != null ) {
													List<INavBusObject> singlelinkResourceCapable = new ArrayList<INavBusObject>(1);
													// The allocated link is taken at the same index t as
													// its relation information entry.
													singlelinkResourceCapable .add(newlinkResourceAllocated.get(t));
													List<INavBusObject> capableFrom = super.getConnectedCapableRscLinkList(iContext, singlelinkResourceCapable);
													if(capableFrom != null && !capableFrom.isEmpty() && iCapableResourceCan.size() == iOwner.size()) {
														String physicalID = getOxid(iCapableResourceCan.get(j)).getPhysicalid();
														for(int lInd=0;lInd<capableFrom.size()&& alreadyExists == 0;lInd++) {
															if(getOxid(capableFrom.get(lInd)).getPhysicalid().equals(physicalID)) {
																alreadyExists = 1;
															}
														}
													}

												}else {
													List<INavBusObject> singlelinkResourceCapable = new ArrayList<INavBusObject>(1);
													singlelinkResourceCapable .add(newlinkResourceAllocated.get(t));
													List<INavBusObject> capableFrom = super.getConnectedCapableRscLinkList(iContext, singlelinkResourceCapable);
													if(capableFrom.get(0) == null) {
														alreadyExists = 1;
													}
												}

											}

										}
									}
								}
							}
						}

					} else if (iCapableResourceCan != null && !iCapableResourceCan.isEmpty() && (liste_navBus.size() == 0 || liste_navBus == null)) {

						// With a capable link and no targets, the link already exists when a
						// capable link connected to the owner's allocated links has the given
						// physical ID and one of those allocated links has an empty pointed path.
						boolean[] boolFlEx = {false,false,false,true} ;

						List<boolean []> boolstatusflags = new ArrayList<boolean []>();
						boolstatusflags.add(boolFlEx);
						List<INavBusObject> ownerList = new ArrayList<INavBusObject>();
						ownerList.add(ownerNods);

						List<Map<String,List<INavBusObject>>>  navBusObjectCollectionsCand = getAllocatedAndCapableResourceLinks(iContext, ownerList, boolstatusflags);
						Map<String, List<INavBusObject>> navBusObjectMapCand = new HashMap<> ();
						List<INavBusObject> navBusObjectCand = navBusObjectMapCand.get(_typeCnxAllocatedCapableRsc);
						navBusObjectMapCand = navBusObjectCollectionsCand.get(0);
						navBusObjectCand = navBusObjectMapCand.get(_typeCnxAllocatedCapableRsc);

						List<INavBusObject> itemsList = super.getConnectedCapableRscLinkList(iContext, navBusObjectCand);
						if(itemsList != null && !itemsList.isEmpty() && iCapableResourceCan.size() == iOwner.size()) {
							String physicalID = getOxid(iCapableResourceCan.get(j)).getPhysicalid();

							for(int lInd=0;lInd<itemsList.size()&& alreadyExists == 0;lInd++) {
								INavBusObject navBusObject = itemsList.get(lInd);

								if(navBusObject != null && getOxid(navBusObject).getPhysicalid().equals(physicalID)) {
									List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext, navBusObjectCand, new boolean[]{false, false,false} );
									for(int t =0;t<linkRelInfo.size();t++) {
										LinkRelationInformation infoLink = linkRelInfo.get(t);
										if(infoLink != null) {
											List<List<INavBusObject>> pointedObjectList = infoLink.getPointedObjects();
											for(int k=0;k<pointedObjectList.size();k++) {
												if(pointedObjectList.get(k).isEmpty()) {
													alreadyExists = 1;
												}
											}
										}
									}
								}
							}
						}

					}else if((iCapableResourceCan == null || iCapableResourceCan.isEmpty()) && liste_navBus.size() != 0 && liste_navBus != null) {

						// With targets and no capable link, the path match is the same as above,
						// and an existing link counts when the first capable entry connected to it
						// is null.
						boolean[] boolFlEx = {false,false,false,true};
						List<boolean []> boolstatusflags = new ArrayList<boolean []>();
						boolstatusflags.add(boolFlEx);
						List<INavBusObject> ownerList = new ArrayList<INavBusObject>();
						ownerList.add(ownerNods);

						//Execute function to create a map
						List<Map<String,List<INavBusObject>>>  allocatedResourceCollection= getAllocatedAndCapableResourceLinks(iContext, ownerList, boolstatusflags);
						Map<String, List<INavBusObject>> newlinkResourceMap = new HashMap<> ();
						//Get AllocatedResource
						List<INavBusObject> newlinkResourceAllocated = newlinkResourceMap.get(_typeCnxAllocatedCapableRsc);
						newlinkResourceMap = allocatedResourceCollection.get(0);
						newlinkResourceAllocated = newlinkResourceMap.get(_typeCnxAllocatedCapableRsc);

						if(newlinkResourceAllocated != null && !newlinkResourceAllocated.isEmpty()) {
							List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext,newlinkResourceAllocated, new boolean[]{false, false,false} );
							for(int t =0;t<linkRelInfo.size();t++) {
								LinkRelationInformation infoLink = linkRelInfo.get(t);
								if(infoLink != null) {
									List<List<INavBusObject>> pointedObjectList = infoLink.getPointedObjects();
									for(int k=0;k<pointedObjectList.size();k++) {
										List<INavBusObject> listA = pointedObjectList.get(k);
										if(listA.size() == liste_navBus.size()) {
											boolean sameResource = true;
											for(int s=0;s<listA.size();s++) {
								
												sameResource =true;
												Oxid listAOxid = getOxid(listA.get(s));
												Oxid liste_navBusOxid = getOxid(liste_navBus.get(s));
												if(!(listAOxid.getPhysicalid().equals(liste_navBusOxid.getPhysicalid()))){
													sameResource = false;
												}
												if(sameResource == false) break ;
											}
											if(sameResource == true) {
												List<INavBusObject> singlelinkResourceCapable = new ArrayList<INavBusObject>(1);
												singlelinkResourceCapable .add(newlinkResourceAllocated.get(t));
												List<INavBusObject> capableFrom = super.getConnectedCapableRscLinkList(iContext, singlelinkResourceCapable);
												if(capableFrom.get(0) == null) {
													alreadyExists = 1;
												}
											}

										}
									}
								}
							}
						}
					}


					if(alreadyExists != 0) {
						outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved)) ;
					}else {	
						int success_BLAU = 1;
						if(liste_navBus != null && !liste_navBus.isEmpty()) {
							INavBus NavBus = liste_navBus.get(0);
							// The scope check for connection targets is the same as in the primary
							// method, using the owner's scope link or that of the nearest parent
							// that has one.
							if ( getOxid(NavBus).getKind().equals(BaseKind.connection)) {
								success_BLAU = 0;
								String connectionFromPid = "";
								INavBusConnection connection =  (INavBusConnection) NavBus;

								if ( connection != null) {
									INavBus connectionTo = connection.getFrom();
									Oxid OxIdentiferConnection = getOxid(connectionTo);
									connectionFromPid = OxIdentiferConnection.getPhysicalid();
								}
								List<INavBusObject> linkListScopeLink = getUpperScopeInformationForReference(iContext,ownerNods);
								if(linkListScopeLink != null && !linkListScopeLink.isEmpty()) {

									List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext, linkListScopeLink,new boolean[]{false, false,false} );

									for(int t=0; t<linkRelInfo.size();t++) {
										LinkRelationInformation linkinfo = linkRelInfo.get(t);
										if(linkinfo!= null) {
											List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
											for(int k = 0 ; k< pointedLinkObjects.size() ; k++ ) {
												List<INavBusObject> listOfNavBusObject =pointedLinkObjects.get(k);
												if(listOfNavBusObject != null && !listOfNavBusObject.isEmpty() && listOfNavBusObject.size() == 1) {
													INavBusObject navBusObject = listOfNavBusObject.get(0);
													if(navBusObject != null && getOxid(navBusObject).getPhysicalid().equals(connectionFromPid)) {
														success_BLAU = 1;
													}
												}
											}
										}
									}
								}

							}

						}


						if(success_BLAU == 0) {
							outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.noExistingScope )) ;
						}else {

							int success_RC = 1;

							// The allocated BL gets the owner as source, the one-element owner
							// list, and the targets, or an empty list when there are none.
							if (isAllocatedResourceLinkBLActivated != null && isAllocatedResourceLinkBLActivated.equals("1")){
								MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runEstablishmentBL(iContext,
										_relationNameBLAllocated,
										owner,							// Source of the link
										list,									// Owner of the link is the source.
										liste_navBus);								// Objects being connected

								int rc = sBlOutput.getRc();
								String message = sBlOutput.getMessage();
								String nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
								if (rc < 0)
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList)) ;          	
								}else if (rc == 2)//"Not Authorized"
								{
									success_RC = 0;
									outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.notAuthorizedByBL,  message, rc, nlsMessageInfosList)) ;          	
								}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
								{
									success_RC = 1;
								}
							}

							if(success_RC == 1) {

								List<List<String>> paths = new ArrayList<List<String>>(1);
								List<String> oneTypePath = new ArrayList<String>(1);
								oneTypePath.add(_semanticTarget);
								paths.add(oneTypePath);

								List<List<String>> brandPaths = new ArrayList<List<String>>(1);
								List<String> roles = new ArrayList<String>(1);
								roles.add(_roleTarget);
								brandPaths.add(roles);


								List<List<INavBus>> targetNavBusObject = new ArrayList<List<INavBus>>();
								List<INavBusObject> sourceNavBusObject = new ArrayList<INavBusObject>();
								List<List<INavBusConnection>> pathsOfInstances = new ArrayList<List<INavBusConnection>>();
								List<INavBusConnection> targetNavBusObject2 = new ArrayList<INavBusConnection>();
								List<INavBus> conn = new ArrayList<INavBus>();
								IBLParameters iBLParams = null;
								IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;
								Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = iCustoAttrValueList.get(j);
								List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
								customAttributesNavList.add(customAttributesNav);
								// The first target decides the form: a business object is linked
								// alone, otherwise every element must be a connection.
								if(!liste_navBus.isEmpty() && (liste_navBus.get(0) != null)) {
									INavBus nav= liste_navBus.get(0);
									if(getOxid(nav).getKind().equals(BaseKind.businessobject)) {
										INavBus conectionTo = (INavBusObject) nav;
										sourceNavBusObject.add(ownerNods);
										conn.add(conectionTo);
										targetNavBusObject.add(conn);
										INavBusObject newlyCreatedLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(iContext, iBLParams,
												candidateResRefAttrClass , iPLMDictItf,iCustoAttrDictItfList,
												sourceNavBusObject, customAttributesNavList,
												null, targetNavBusObject,
												paths, brandPaths).get(0);
										if(newlyCreatedLink != null) {
											//create SR on connection created
											if(null != iCapableResourceCan && !iCapableResourceCan.isEmpty() && null != iCapableResourceCan.get(j)) {

												List<String> paths1 = new ArrayList<String>(1);
												paths1.add(_semanticTarget);
												List<String> roles1= new ArrayList<String>(1);
												roles1.add("DEL_LinkToCandResourceLink");
												List<INavBusObject> objs = new ArrayList<>();
												objs.add(iCapableResourceCan.get(j));

												MdAuthoringBaseServices.CreateSRs(iContext, newlyCreatedLink, objs, paths1, roles1);
											}
											outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.succeeded, newlyCreatedLink)) ;
										}else 
										{
											outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.failed)) ;          	
										}

									}else {

										boolean customAttrBl = true;
										for(int z = 0 ; z <liste_navBus.size(); z++) {


											customAttrBl = true;
											INavBus connectionToCandidate = liste_navBus.get(z);
											Oxid OxIdentifiernodes = getOxid(connectionToCandidate);
											if(OxIdentifiernodes.getKind().equals(BaseKind.connection)) {

												targetNavBusObject2.add((INavBusConnection)connectionToCandidate);
												customAttrBl = true;
											}else {
												customAttrBl = false;
												outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.invalidArg)) ;
											}
										}
										if(customAttrBl ==true && targetNavBusObject2.size() == liste_navBus.size()) {

											pathsOfInstances.add(targetNavBusObject2);

											INavBusObject conectionOwer = MdBOWithNODelegationServices.createPLMConnectionBetweenPathsOfInstances(iContext, iBLParams,
													candidateResRefAttrClass,iPLMDictItf,iCustoAttrDictItfList,
													ownerNods, customAttributesNav,
													null, pathsOfInstances,
													oneTypePath, roles);


											if(conectionOwer != null ){ 

												//create SR on connection created
												if(null != iCapableResourceCan && !iCapableResourceCan.isEmpty() && null != iCapableResourceCan.get(j)) {

													List<String> paths1 = new ArrayList<String>(1);
													paths1.add(_semanticTarget);
													List<String> roles1= new ArrayList<String>(1);
													roles1.add("DEL_LinkToCandResourceLink");
													List<INavBusObject> objs = new ArrayList<>();
													objs.add(iCapableResourceCan.get(j));

													MdAuthoringBaseServices.CreateSRs(iContext, conectionOwer, objs, paths1, roles1);
												}

												outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.succeeded, conectionOwer)) ;
											}else {
												outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.failed)) ;
											}

										}


									}

								}else if (iCapableResourceCan != null && !iCapableResourceCan.isEmpty() && iCapableResourceCan.get(j) != null) {

									List<String> paths5 = new ArrayList<String>(1);
									paths5.add(_semanticTarget);

									List<String> brandPaths5 = new ArrayList<String>(1);
									brandPaths5.add("DEL_LinkToCandResourceLink");

									List<INavBusObject> objects5 = new  ArrayList<INavBusObject>(1);
									objects5.add(ownerNods);

									List<?> listCand =  MdBOWithNODelegationServices.createBOsWithNODelegationFromType(iContext, iBLParams,
											candidateResRefAttrClass , iPLMDictItf,iCustoAttrDictItfList,
											objects5, customAttributesNavList,
											null );
									
									if (null == listCand || listCand.isEmpty())
									{
										_log.debug("ERROR: MdBOWithNODelegationServices.createPLMConnectionBetweenReferences: connection template is failed");
										throw new CommonWebException(CommonWebException.internalDefault_ErrorCode);
									}

									List<INavBusObject> objs = new ArrayList<>();
									objs.add(iCapableResourceCan.get(j));
									MdAuthoringBaseServices.CreateSRs(iContext, (INavBus) listCand.get(0), objs, paths5, brandPaths5);

									outputs.add(new LinkOutputAndErrorInfo(list,  liste_navBus, LinkOutputAndErrorInfo.status.succeeded, (INavBusObject) listCand.get(0)));

								}
							}

						}
					}

				}else {

					// The owner is not of kind DELLmiAbstractProductionEntity, or its attribute
					// table is null.
					outputs.add(new LinkOutputAndErrorInfo(list, liste_navBus, LinkOutputAndErrorInfo.status.invalidArg)) ;
				}

			}


		}catch(CommonWebException e) {
			_log.catching(e);
			throw e ;
		}
		_log.exit(outputs);
		return outputs;


	}


	/**
	 * Deletes one link whose class is a DELLmiCandidateResourcesCnx or DELAsmProcessCanUseCnx
	 * kind; for any other class it does nothing and returns null. When the deletion BL blocks, it
	 * returns the BL status and deletes nothing. Otherwise it logs a delete event, deletes the
	 * dependent secondary links, passes the preferred flag on within the group, and removes the
	 * business object.
	 */
	public LinkOutputAndErrorInfo deleteCapableOrAllocatedResourceLink(Context context,
			INavBusObject deletedLinkPid) 
					throws CommonWebException, Exception
					{
		_log.entry(context,deletedLinkPid);

		LinkOutputAndErrorInfo output = null;

		try {
			if (context == null || deletedLinkPid == null ) {

				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICommonImplementLinkAuthoringItf.deleteCapableOrAllocatedResourceLink null or empty or mismatched input arguments");
			}

			ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();
			ArrayList<INavBus> targetList = new ArrayList<INavBus>();

			int rc = 0 ;
			String message = null ;
			String nlsMessageInfosList = null ;

			String type = getType((INavBus)deletedLinkPid);
			IPLMDictionaryPublicClassItf laClasse = dico.getClass(context, type);

			boolean isLinkToRemove = laClasse.isKindOf(context, _typeAsmProcessCanUseCnxRsc) ;

			if(laClasse.isKindOf(context, _typeCnxCapable) || isLinkToRemove) {

				List<INavBusObject> linkListScopeLink = new ArrayList<INavBusObject>();
				linkListScopeLink.add(deletedLinkPid);
				int success_RC = 1;

				// The first kind matched in this order picks the BL name. A class that matches
				// none leaves the name empty.
				if(isCapableOrAllocatedResourceConnectionDeletionActivated != null && isCapableOrAllocatedResourceConnectionDeletionActivated.equals("1")){
					String relationNameLmi= "";
					if(laClasse.isKindOf(context,_typeAsmProcessCanUseCnxRsc)) {
						relationNameLmi = _relationNameBLProcessCanUse;
					}
					else if(laClasse.isKindOf(context,_typeCnxCapableRsc)) {
						relationNameLmi = _relationNameBLCandidate;

					}else if(laClasse.isKindOf(context,_typeCnxAllocatedCapableRsc)) {
						relationNameLmi = _relationNameBLAllocated;

					}else if(laClasse.isKindOf(context,_typeCnxSecondaryCapableRsc)) {
						relationNameLmi = _relationNameBLSecondary;

					}else if(laClasse.isKindOf(context,_typeCnxCapableScope)) {
						relationNameLmi = _relationNameBLCapableScope;

					}else if(laClasse.isKindOf(context,_typeDELChangeOverOpeLink)) {
						relationNameLmi = _typeDELChangeOverOpeLink;

					}

					List<INavBusObject> ownerLink = new ArrayList<INavBusObject>();
					List<INavBusObject> targetLink= new ArrayList<INavBusObject>();
					
					// targetLink ends up as the last pointed path of the last non-null relation
					// entry, which is the link's target when it has a single path. ownerLink stays
					// empty. With no pointed path the BL is skipped and deletion proceeds.
					List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(context, linkListScopeLink, new boolean[]{false, false,false});
					for(int t=0; t<linkRelInfo.size();t++) {
						LinkRelationInformation linkinfo = linkRelInfo.get(t);
						if(linkinfo!= null) {
							List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
							for(int k = 0 ; k< pointedLinkObjects.size() ; k++ ) {
								targetLink= pointedLinkObjects.get(k);

							}


						}
					}					
					if(!targetLink.isEmpty()) {

						MdAuthoringBaseServices.BLoutput sBlOutput = MdAuthoringBaseServices.runDeletionCheckBL(context,
								relationNameLmi,
								deletedLinkPid,						
								ownerLink,								
								targetLink);											
						rc = sBlOutput.getRc();
						message = sBlOutput.getMessage();
						nlsMessageInfosList = sBlOutput.getNlsMessageInfos();
						if (rc < 0)
						{
							success_RC = 0;
							output = new LinkOutputAndErrorInfo(linkList, targetList, LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageInfosList);
						}else if (rc == 2) //"Not Authorized"
						{
							success_RC = 0;
							output = new LinkOutputAndErrorInfo(linkList, targetList, LinkOutputAndErrorInfo.status.notAuthorizedByBL, message, rc, nlsMessageInfosList);          	
						}
						else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
						{
							success_RC = 1;
						}
					}
				}



				//Is the user allowed to delete connection ? (with/without BL check) ... if yes 
				if(success_RC == 1) {

					try
					{
						//Get owner of Link
						List<INavBusObject> fromList = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(context, linkListScopeLink) ;

						//Log deletion Event in History before object is deleted
						Hashtable <Integer, String> eventParms = new Hashtable <Integer, String>();
						MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, EVENT_DELETE_DESC, deletedLinkPid, fromList.get(0), null, false,eventParms);

						// Deleting a DELAsmProcessCanUseCnx or change-over link first deletes each
						// secondary capable link attached to it. These are recursive calls, each
						// running its own BL check and event log.
						if (isLinkToRemove || laClasse.isKindOf(context, _typeDELChangeOverOpeLink) ) {
							List<INavBusObject> listObject = new ArrayList<INavBusObject>();
							listObject.add(deletedLinkPid);
							List<List<INavBusObject>>secondaryCapableResourceCollections = getSecondaryCapableResLinkList(context, listObject);

							if(secondaryCapableResourceCollections.size() == 1) {
								List<INavBusObject> listNav = secondaryCapableResourceCollections.get(0);
								for(int z =0; z<listNav.size();z++) {
									INavBusObject navBusObject = listNav.get(z);
									deleteCapableOrAllocatedResourceLink(context, navBusObject);
								}
							}
						}

						// If the removed link was its group's preferred link and has a group
						// index, the group's first link becomes preferred, or the second when the
						// first is the link being removed. Example: group 2 holds [L1, L2, L3] and
						// L1 is deleted, so L2 gets V_IsPreferred true. This runs before removal,
						// while the attributes of the deleted link can still be read.
						if(isLinkToRemove && private_GetIsPreferredValue(context,deletedLinkPid)) {
							int groupIndex = private_GetCapableRscGroupIndex(context,deletedLinkPid);
							if (groupIndex != -1)
							{
								List<INavBusObject> groupList = private_GetAllProcessCanUseCnxsInSameGroup(context,deletedLinkPid, groupIndex);

								if (groupList.size() > 0)
								{
									INavBusObject objectTobePreferred = groupList.get(0);

									if(areEqual(objectTobePreferred,deletedLinkPid) && groupList.size()>1)
										objectTobePreferred = groupList.get(1);

									private_SetIsPreferredValue(context,objectTobePreferred,true);
								}

							}
						}
						//Get Information about the object being deleted
						String pid = getPID((INavBus)deletedLinkPid) ;

						//Remove the Link
						(new BusinessObject(pid)).remove(context);

					}
					catch(CommonWebException e)
					{
						throw e ;
					}
					catch(MatrixException e)
					{
						// MatrixException is wrapped in a plain Exception, so it passes the outer
						// catch without being logged.
						throw new Exception(e) ;
					}

					LinkOutputAndErrorInfo.status totalStatus =  LinkOutputAndErrorInfo.status.succeeded;
					// With the switch on, the success output also carries the BL rc and messages;
					// these stay at 0 and null when no target was found and the BL did not run.
					if((isCapableOrAllocatedResourceConnectionDeletionActivated != null && isCapableOrAllocatedResourceConnectionDeletionActivated.equals("1"))){
						output = new LinkOutputAndErrorInfo(linkList, targetList, totalStatus,message, rc,  nlsMessageInfosList);
					}else {
						output = new LinkOutputAndErrorInfo(linkList, targetList, totalStatus);

					} 
				}

			}


		}
		catch(CommonWebException e) {
			_log.catching(e);
			throw e;

		}
		_log.exit(output);
		return output;

					}


	/**
	 * For each link of a DELLmiCandidateResourcesCnx or DELAsmProcessCanUseCnx kind, adds a
	 * document SR (semantic Reference, role DEL_LinkToDocument) to each document in
	 * iDocumentListByLinks[i] that is not already attached, comparing physical IDs.
	 * iDocumentListByLinks needs an entry for every index of linksList. Links of other kinds are
	 * skipped without output, and a null link throws badInput.
	 */
	public List<LinkOutputAndErrorInfo> addDocumentsToCapableRscLinks(Context iContext, List<INavBusObject> linksList, List<List<INavBusObject>> iDocumentListByLinks) throws CommonWebException, Exception {

		_log.entry(iContext, linksList, iDocumentListByLinks);
		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();

		try {
			if(linksList == null || iDocumentListByLinks == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.AddDocumentsToCapableRscLinks null or empty or mismatched input arguments");
			}

			IPLMDictionaryPublicClassItf pDef = null;
			ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();
			List<INavBusObject> listDoc = new ArrayList<INavBusObject>() ;
			int sizeList = linksList.size();

			for (int i =0; i< sizeList; i++) {

				INavBusObject currentLayout = linksList.get(i);
				if(null == currentLayout) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.AddDocumentsToCapableRscLinks null or empty or mismatched input arguments");
				}
				String type =  getType(currentLayout);
				pDef = dico.getClass(iContext,type);

				if(pDef.isKindOf(iContext, _typeCnxCapable) || pDef.isKindOf(iContext, _typeAsmProcessCanUseCnxRsc)) {

					List<INavBusObject> newDocumentPIDList = iDocumentListByLinks.get(i);

					for(int j =0; j<newDocumentPIDList.size();j++) {

						boolean alreadyThere = false;
						
						List<INavBusObject> targetList = new ArrayList<INavBusObject>();
						targetList.add(currentLayout);

						// The link's existing documents are read again for every new document.
						List<List<INavBusObject>> existingLinksCandidateRes = getDocumentsList(iContext, targetList);

						INavBusObject newPID =newDocumentPIDList.get(j);
						Oxid oxId = getOxid(newPID);


						for(int y=0;y<existingLinksCandidateRes.size();y++) {
							List<INavBusObject> docList = existingLinksCandidateRes.get(y);
							for(int t=0;t<docList.size();t++) {
								INavBusObject oxIds = docList.get(t);
								if(oxIds!=null) {

									Oxid oxidsTemp = getOxid(oxIds);
									// A match on physical ID reports ILAlreadyExistingSolved for
									// that document instead of adding a second SR.
									if(oxidsTemp!=null && oxId.getPhysicalid().equals(oxidsTemp.getPhysicalid())) {
										alreadyThere = true;
									}
								}
							}	


						}



						if(!alreadyThere) {

							List<String> oneTypePath = new ArrayList<String>(1);
							List<String> roles = new ArrayList<String>(1);
							oneTypePath.add(_semanticTargetDocument);
							roles.add(_roleTargetDocument);
							List<INavBusObject> listobj = new ArrayList<INavBusObject>(1);
							listobj.add(newPID);
							MdAuthoringBaseServices.CreateSRs(iContext, currentLayout, listobj, oneTypePath, roles);

							listDoc.add(newPID);
							outputs.add(new LinkOutputAndErrorInfo(linkList, listDoc, LinkOutputAndErrorInfo.status.succeeded, currentLayout )) ;

						}else {
							listDoc.add(newPID);
							outputs.add(new LinkOutputAndErrorInfo(linkList, listDoc, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved, currentLayout)) ;
						}


					}
				}
			}
		}catch(CommonWebException e) {
			_log.catching(e);
			throw e ;
		}
		_log.exit(outputs);
		return outputs;

	}

	/**
	 * Marks a CandidateResourceLink as the preferred candidate of a CandidateResourceScopeLink,
	 * through an SR (semantic Reference2, role DELLmi_PreferredCandidateResource) from the scope
	 * link. An existing preferred candidate is not replaced: the call then reports
	 * ILAlreadyExistingSolved and creates nothing. Null inputs or wrong kinds throw badInput.
	 */
	public LinkOutputAndErrorInfo setPreferredToCapableRsclLink(Context iContext, INavBusObject iObject, INavBusObject iTarget) throws CommonWebException, Exception{


		_log.entry(iContext, iObject, iTarget);
		ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();
		ArrayList<INavBus> targetList = new ArrayList<INavBus>();
		LinkOutputAndErrorInfo output = null;

		try
		{
			//Input check
			if (iObject == null || iTarget == null ) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setPreferredToCapableRsclLink null or empty or mismatched input arguments");
			}


			//get type of the object 
			String type = getType(iObject);
			IPLMDictionaryPublicClassItf laClasse = dico.getClass(iContext, type);

			type = getType(iTarget);
			IPLMDictionaryPublicClassItf laClasseTarget = dico.getClass(iContext, type);

			if(laClasse ==null || laClasseTarget == null || !laClasse.isKindOf(iContext, _typeCnxCapableScope) || !laClasseTarget.isKindOf(iContext, _typeCnxCapableRsc)) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setPreferredToCapableRsclLink null or empty or mismatched input arguments");

			}

			if(super.getPreferredToCapableRscLink(iContext, iObject) == null) {
				List<String> oneTypePath = new ArrayList<String>(1);
				oneTypePath.add(_semanticPrefferedCand);

				List<String> roles = new ArrayList<String>(1);
				roles.add(_rolePrefferedCand);
				
				//Create SR PreferredToCapableRsclLink
				List<INavBusObject> navBusPath = new ArrayList<INavBusObject>();
				navBusPath.add(iTarget);

				MdAuthoringBaseServices.CreateSRs(iContext, iObject, navBusPath, oneTypePath, roles);

				output = new LinkOutputAndErrorInfo(linkList, targetList, LinkOutputAndErrorInfo.status.succeeded);

			}else {
				output = new LinkOutputAndErrorInfo(linkList, targetList, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
			}


		}catch(CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(output);
		return output;
	}


	/**
	 * Makes the given DELAsmProcessCanUseCnx link the only preferred link of its group among the
	 * primary links of its owner. The owner is found through the link's DEL_PCU_Owner SR, its
	 * primary links are listed, and the V_IsPreferred changes for the link's group are written in
	 * one call. Objects of other kinds, or links whose owner cannot be resolved to exactly one
	 * object, are left untouched without error.
	 */
	public void setPreferredForProcessCanUseCnx(Context iContext,INavBusObject iObject) throws CommonWebException, Exception {


		_log.entry(iContext,iObject);

		try{
			
			if(iObject == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setPreferredToCapableRsclLink null or empty or mismatched input arguments");
			}
			Oxid OxIdentiferObject = getOxid(iObject);
			String type = getType(iObject);
			IPLMDictionaryPublicClassItf laClasse = dico.getClass(iContext, type);

			
			if(laClasse.isKindOf(iContext, _typeAsmProcessCanUseCnxRsc))
			{
				List<String> navAttributesInstanceProcessCndList = new ArrayList<String>();
				navAttributesInstanceProcessCndList.add(getPID(iObject));
				
				// The owner is reached by navigating the SR with role DEL_PCU_Owner and semantic
				// Reference3, keyed by the link's physical ID. Only a result with exactly one path
				// is used.
				Map<String, ? extends List<?>> InstanceProcessCndNavigationPourItame = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, navAttributesInstanceProcessCndList, "SemanticRelation|DEL_PCU_OwnerReference3");


				String pidObjectNav = getPID(iObject);


				List<INavBusObject> primaryCapableResourceNav = new ArrayList<INavBusObject>();
				List<?> ownerPaths = InstanceProcessCndNavigationPourItame.get(pidObjectNav);

				if(ownerPaths != null && !ownerPaths.isEmpty() && ownerPaths.size() == 1) {

					i3DxPPRBaseNavigationSevices pprNavigationService = new i3DxPPRBaseNavigationSevices();
					List<?> objectsToBeNavigate = pprNavigationService.createNavBuses(iContext, (List) ownerPaths.get(0));
					for(int i=0;i<objectsToBeNavigate.size();i++) {
						INavBus bus = (INavBus) objectsToBeNavigate.get(i);
						primaryCapableResourceNav.add((INavBusObject) bus); 

					}
				}
				if(primaryCapableResourceNav != null && !primaryCapableResourceNav.isEmpty() && primaryCapableResourceNav.size() == 1 && primaryCapableResourceNav.get(0) != null) { 

					// Only the second filter flag is set. The owner's links come back under the
					// PrimaryCapableResource key and are then filtered to DELAsmProcessCanUseCnx
					// kinds.
					boolean[] boolFlEx = { false,  true, false, false }; 

					List<boolean []> boolstatusflags = new ArrayList<boolean []>();
					boolstatusflags.add(boolFlEx);


					List<Map<String,List<INavBusObject>>> allocatedAndCandidateCap = getAllocatedAndCapableResourceLinks(iContext, primaryCapableResourceNav, boolstatusflags);
					Map<String, List<INavBusObject>> newlinkResourceMap = new HashMap<> ();
					newlinkResourceMap = allocatedAndCandidateCap.get(0);
					List<INavBusObject> newlinkResourcePrimary = newlinkResourceMap.get("PrimaryCapableResource");


					List<INavBusObject> secondaryCapableResourceNav = newlinkResourcePrimary;
					List<INavBusObject> preferredCapResourceItamList = new ArrayList<INavBusObject>();
					
					if(secondaryCapableResourceNav != null && !secondaryCapableResourceNav.isEmpty() && secondaryCapableResourceNav.size() != 0) {
						List<String> attributesProcessCndInst = new ArrayList<String>();
						attributesProcessCndInst.add(attr_V_IsPreferred);
						for(int i =0;i< secondaryCapableResourceNav.size();i++) {
							  String type1 = getType((INavBus) secondaryCapableResourceNav.get(i));
							  IPLMDictionaryPublicClassItf laClasse1 = dico.getClass(iContext, type1);
							   
							if(laClasse1.isKindOf(iContext,_typeAsmProcessCanUseCnxRsc)) {
	
								preferredCapResourceItamList.add(secondaryCapableResourceNav.get(i)); 

							}
						}
						
						int custoAttrGrpInd = private_GetCapableRscGroupIndex(iContext,iObject);	
						Map<INavBusObject,Map<String,Object>> attrMapFor = new HashMap<INavBusObject, Map<String,Object>>();
						Map<String,Object> attrValueMapFor = new HashMap<String,Object>();
						

						for(int i =0; i<preferredCapResourceItamList.size() ; i++ ) {

							INavBusObject currentInstance = preferredCapResourceItamList.get(i);
							
						
							// Links in other groups are left alone. In the link's group, every
							// currently preferred link is set to false and the link itself to
							// true; both writes go into one map keyed by link, so a link that is
							// already preferred ends with true. Links without a V_IsPreferred
							// value are skipped, the link itself included. Example: group 2 holds
							// L1 (preferred) and L2, and L3 is in group 3; calling with L2 writes
							// L1 false and L2 true and leaves L3 unchanged.
							if (custoAttrGrpInd == private_GetCapableRscGroupIndex(iContext,currentInstance)) {	

								Object attrApIndexObject = MdNavigationBaseServices.getNavBusModelerAttribute(iContext, currentInstance,attributesProcessCndInst).get(attr_V_IsPreferred);
								if(attrApIndexObject != null) {
									String oldValue =(String)attrApIndexObject;

									if(Boolean.parseBoolean(oldValue)) {

										attrValueMapFor = new HashMap<String,Object>();
										attrValueMapFor.put(attr_V_IsPreferred, false);
										attrMapFor.put(currentInstance, attrValueMapFor);

									}

									Oxid OxIdentiferCandidat = getOxid(currentInstance);
									if(OxIdentiferObject.getPhysicalid().equals(OxIdentiferCandidat.getPhysicalid())) { 

										attrValueMapFor = new HashMap<String,Object>();
										attrValueMapFor.put(attr_V_IsPreferred, true);
										attrMapFor.put(currentInstance, attrValueMapFor);



									}
								}
							}
						}
						// All changes are written in one call, even when the map is empty.
						MdAuthoringBaseServices.setNavBusModelerAttributes(iContext,attrMapFor);

					}

				}


			}


		}catch(CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		
	}


	/**
	 * Deletes the document SRs (semantic Reference, role DEL_LinkToDocument) from a candidate or
	 * DELAsmProcessCanUseCnx link to each given document, then logs one update event. A link of
	 * another kind returns null without changes. Null documents are ignored, and a null link or an
	 * empty document list throws badInput.
	 */
	public LinkOutputAndErrorInfo removeDocumentsToCapableRscLink(Context iContext, INavBusObject linkTo, List<INavBusObject> iDocumentListToRemove) throws CommonWebException, Exception {


		_log.entry(iContext,linkTo,iDocumentListToRemove );
		LinkOutputAndErrorInfo output = null;

		try
		{
			ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();
			ArrayList<INavBus> targetList = new ArrayList<INavBus>();

			//Input check
			if (linkTo == null || iDocumentListToRemove == null || iDocumentListToRemove.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.removeDocumentsToCapableRscLink null or empty or mismatched input arguments");
			}


			//get the type of the object 
			String type = getType(linkTo);
			IPLMDictionaryPublicClassItf laClasse = dico.getClass(iContext, type);


			boolean ok_to_create = false;


			if(laClasse.isKindOf(iContext, _typeCnxCapable) || laClasse.isKindOf(iContext, _typeAsmProcessCanUseCnxRsc)) {
				ok_to_create = true;
			}

			if(ok_to_create  ) {

				
				ISRService iSRService  = SemanticRelationsServices.getSRServices();

				List<SRHolder> SRsToCreate = new ArrayList<SRHolder>(1);
				 
				List<String> targetPIDList = new ArrayList<String>();
				
				// Build a list of the physical id (PID) of the target of the targeted link
				for (int i=0; i < iDocumentListToRemove.size(); i++)
				{
					INavBusObject target = iDocumentListToRemove.get(i);
					if (null != target)
					{
						String targetPID = ((IOxIdentifiable) target).getOxid().getPhysicalid();
						// Documents are deduplicated by physical ID, so a document listed twice
						// produces one SR holder.
						if (!targetPIDList.contains(targetPID))
						{
							targetPIDList.add(targetPID);
							List<INavBusObject> navBusPath = new ArrayList<INavBusObject>(1);
							navBusPath.add(target);
							
							PathHolder pathHolders = new PathHolder(navBusPath);

							
							List<PathHolder> pathHolderTemp = new ArrayList<PathHolder>(1);
							pathHolderTemp.add(pathHolders);

							
							SRsToCreate.add(new  SRHolder(pathHolderTemp,_semanticTargetDocument,_roleTargetDocument));

						}
					}
				}        

				

				// All holders are deleted in one service call on the link's Oxid.
				iSRService.deleteSR(iContext,getOxid(linkTo),SRsToCreate);
				
				Hashtable<String, String> eventParams = new Hashtable<String, String>();

				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement (iContext, "SR " + _roleTargetDocument + " deleted", linkTo, null, null, false,  eventParams);


				LinkOutputAndErrorInfo.status status1 = LinkOutputAndErrorInfo.status.succeeded;
				output = new LinkOutputAndErrorInfo(linkList, targetList, status1);        		

			}

		}
		catch(CommonWebException e) {
			_log.catching(e);
			throw e;

		}
		_log.exit(output);
		return output;

	}




	/**
	 * Removes the preferred-candidate SR from a scope link when iTarget is the current preferred
	 * candidate; a different candidate gives noIL and a null input gives invalidArg. If the kinds
	 * are not a scope link and a CandidateResourceLink, the call returns null.
	 */
	public LinkOutputAndErrorInfo deletePreferredToCapableRscLink(Context iContext, INavBusObject iObject, INavBusObject iTarget) throws CommonWebException, Exception{

		_log.entry(iContext, iObject, iTarget);

		LinkOutputAndErrorInfo output = null;
		try{
			ArrayList<INavBusObject> linkList = new ArrayList<INavBusObject>();
			ArrayList<INavBus> busList = new ArrayList<INavBus>();
			LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failed;
			if (iObject != null && iTarget != null ) {

				String type = getType(iObject);
				IPLMDictionaryPublicClassItf laClasse = dico.getClass(iContext, type);

				String typeTarget = getType(iTarget);
				IPLMDictionaryPublicClassItf laClasseTarget = dico.getClass(iContext, typeTarget);


				if(laClasse.isKindOf(iContext, _typeCnxCapableScope) && laClasseTarget.isKindOf(iContext, _typeCnxCapableRsc)) {
					INavBusObject preferred = super.getPreferredToCapableRscLink(iContext, iObject);

					// A preferred candidate must exist here; with none, getOxid throws
					// CommonWebException, which is logged and rethrown.
					String lid = getOxid(preferred).getPhysicalid();
					Oxid oxidTarget = getOxid(iTarget);
					if(lid.equals(oxidTarget.getPhysicalid() )) {

						ISRService iSREgService = SemanticRelationsServices.getSRServices();

						// The SR is removed by its combined role and semantic name, not by its
						// target, so whichever preferred SR the scope link holds goes.
						iSREgService.deleteSR(iContext,((IOxIdentifiable) iObject).getOxid(), _roleSemanticsPrefferedCand);
						Hashtable<String, String> eventParams = new Hashtable<String, String>();

						MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement (iContext, "SR " + _rolePrefferedCand + " deleted", iObject, null, null, false, eventParams);

						status = LinkOutputAndErrorInfo.status.succeeded;
						output =  new LinkOutputAndErrorInfo(linkList, busList, status);

					}else {
						status = LinkOutputAndErrorInfo.status.noIL;
						output =  new LinkOutputAndErrorInfo(linkList, busList, status);
					}
				}
			}
			else {
				status = LinkOutputAndErrorInfo.status.invalidArg;
				output =  new LinkOutputAndErrorInfo(linkList, busList, status);
			}

		}catch(CommonWebException e) {
			_log.catching(e);
			throw e;
		}

		_log.exit(output);
		return output;
	}

	/**
	 * For each index, clones linksToClone[i] without its SRs under the composer
	 * linksCloneTarget[i], then recreates its owner SR. connectionList[i] is the instance
	 * connection whose from side must be that composer. A candidate link gets a DEL_PCU_Owner SR
	 * on the connection path, and a DELAsmProcessCanUseCnx link gets a Reference3/DEL_PCU_Owner SR
	 * to the composer. Each index adds exactly one output in the first pass, so the second pass
	 * can find clones in outputs by input index.
	 */
	public List<LinkOutputAndErrorInfo> CloneCapableResourceLinkUnderComposer(Context iContext,
			List<INavBusObject> linksToClone, List<INavBusObject> linksCloneTarget,
			List<INavBusConnection> connectionList) throws CommonWebException, Exception {
		List<LinkOutputAndErrorInfo> outputs = new ArrayList<>();
		IKweDictionary iKweDico  = KweInterfacesServices.getKweDictionary();
		if (linksToClone != null
				&& linksCloneTarget != null
				&& connectionList != null) {
			int linkNumber = linksToClone.size();
			if ((linkNumber == connectionList.size())
					&& (linkNumber == linksCloneTarget.size())) {
				for (int i=0; i<linkNumber; i++) {
					INavBusObject linkSourceTarget = linksCloneTarget.get(i);
					if (linkSourceTarget != null
							&& linksToClone.get(i) != null) {							
						// linkToClone is taken from linksCloneTarget, so it names the composer.
						// Its type must be a DELLmiProductionSystemReference or
						// DELLmiOperationReference kind, and the clone is created under it.
						INavBusObject linkToClone = linksCloneTarget.get(i);
						Oxid linkOXID = ((IOxIdentifiable)linkToClone).getOxid();	
						String linkType = linkOXID.getType();
						IKweType  iKweTypeLink;
						if (null != iKweDico) {
							iKweTypeLink = iKweDico.findType(iContext, linkType);
						} else {
			    			_log.debug("ERROR: VPLMTimeConstraintLinkAuthoring.addCategoryConditionExtensionOnTimeConstraints: knowledge dictionary is not found");
			    			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String [] {"IKweDictionary"}, "knowledge dictionary is not found");        				
						}
						if (iKweTypeLink.isaKindOf("DELLmiProductionSystemReference") || iKweTypeLink.isaKindOf("DELLmiOperationReference")) {
							INavBusConnection connectionBetweenSourceAndLinkToClone = connectionList.get(i);
							// When a connection is given, its from side must have the composer's
							// physical ID; otherwise the index gets patternNOTAuthorized. A null
							// connection skips this check.
							if (connectionBetweenSourceAndLinkToClone != null
									&&  !((IOxIdentifiable) connectionBetweenSourceAndLinkToClone.getFrom()).getOxid().getPhysicalid().contentEquals(linkOXID.getPhysicalid())) {	
								LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
								outputs.add(error);
								continue;
							}
							linkType = ((IOxIdentifiable)linksToClone.get(i)).getOxid().getType();
							iKweTypeLink = iKweDico.findType(iContext, linkType);
							// Only DELLmiCandidateResourcesCnx and DELAsmProcessCanUseCnx kinds
							// are cloned; any other link type gives patternNOTAuthorized.
							if (iKweTypeLink.isaKindOf("DELLmiCandidateResourcesCnx") ||  iKweTypeLink.isaKindOf("DELAsmProcessCanUseCnx")) {
								List<String> rolesList = new ArrayList<>();
								List<String> referenceList = new ArrayList<>();
								if (connectionBetweenSourceAndLinkToClone != null
										&&  iKweTypeLink.isaKindOf("DELLmiCandidateResourcesCnx")) {	
										rolesList.add("DEL_PCU_Owner");
										// The owner SR name is the role followed by its semantic:
										// DEL_PCU_Owner plus Reference for candidate links, and
										// DEL_PCU_Owner plus Reference3 for DELAsmProcessCanUseCnx
										// links.
										referenceList.add("DEL_PCU_OwnerReference");
									} else if (iKweTypeLink.isaKindOf("DELAsmProcessCanUseCnx")) {		
										rolesList.add("DEL_PCU_Owner");
										referenceList.add("DEL_PCU_OwnerReference3");
								}
								List<INavBusObject >  sourcesList =  new ArrayList<>();
								sourcesList.add(linksToClone.get(i));
								List<List<String>> referenceRef = new ArrayList<List<String>>();
								referenceRef.add(referenceList);
								List<INavBusObject> LinksClonedList = MdAuthoringBaseServices.cloneLinkWithoutSRUnderComposer(iContext, linkToClone, sourcesList, referenceRef );
								if (LinksClonedList != null
										&&  LinksClonedList.size() > 0
										&&  LinksClonedList.get(0) != null) {	
									INavBusObject linkClone = LinksClonedList.get(0);
									List<String> semanticList = new ArrayList<>();
									if (connectionBetweenSourceAndLinkToClone != null
											&&  iKweTypeLink.isaKindOf("DELLmiCandidateResourcesCnx")) {	
											List<List<INavBus>> listOfPathsOfInstance=new ArrayList<List<INavBus>>();
											List<INavBus> pathsOfInstance = new ArrayList<INavBus>();
											pathsOfInstance.add(connectionBetweenSourceAndLinkToClone);
											listOfPathsOfInstance.add(pathsOfInstance);//Path Resource Instance
											semanticList.add("Reference");
											MdAuthoringBaseServices.CreateSRsWithPathsOfInstances(iContext, linkClone, listOfPathsOfInstance, semanticList, rolesList);
									} else if (iKweTypeLink.isaKindOf("DELAsmProcessCanUseCnx")) {	
										List<INavBusObject> targets = new ArrayList<INavBusObject>();
										targets.add(linkToClone);
										List<String> shouldBeList ;
										shouldBeList = new ArrayList<String>();
										shouldBeList.add("DEL_PCU_Owner");
										semanticList.add("Reference3");		
										MdAuthoringBaseServices.CreateSRs(iContext, linkClone, targets, semanticList, shouldBeList);
									} 
								LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo( null, null,  LinkOutputAndErrorInfo.status.succeeded, linkClone);
								outputs.add(error);
								}else {
									LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo( null, null,  LinkOutputAndErrorInfo.status.failed);
									outputs.add(error);									
								}
							} else {
								LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
								outputs.add(error);
							}
						} else {
							LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
							outputs.add(error);
						}
					} else {
						LinkOutputAndErrorInfo error = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
						outputs.add(error);
					}
				}
				// Second pass, run after every clone exists. A secondary link whose primary is
				// also in linksToClone gets a DependsOn SR on its clone. The SR on the secondary
				// link's clone, at index i in outputs, is deleted and recreated to point at the
				// primary's clone, found at the primary's index in outputs.
				for (int i=0; i<linkNumber; i++) {

					if (linksToClone.get(i) == null) {
						continue;
					}
					Oxid linkOXID = ((IOxIdentifiable)linksToClone.get(i)).getOxid();
					IKweType  iKweTypeLink = iKweDico.findType(iContext, linkOXID.getType());
					if (iKweTypeLink.isaKindOf("SecondaryCandidateResourceLink")) {
						List<INavBusObject> secondaryLinkList = new ArrayList<INavBusObject>();
						secondaryLinkList.add(linksToClone.get(i));
						List<INavBusObject> ListOfKeysForPrimary = getPrimaryCapableResLinkList(iContext, secondaryLinkList);
						if (ListOfKeysForPrimary != null
								&&  ListOfKeysForPrimary.size() >= 1) {	
							INavBusObject primaryofSecondary = ListOfKeysForPrimary.get(0);
							// EntryIndex counts positions in linksToClone, nulls included, so it
							// indexes outputs the same way as i does. Example: in [S, null, P],
							// primary P is found at EntryIndex 2.
							int EntryIndex = 0;
							boolean IsFound = false;
							for (INavBusObject iterator : linksToClone) {
								if (iterator != null && ((IOxIdentifiable)iterator).getOxid().getPhysicalid().contentEquals(((IOxIdentifiable)primaryofSecondary).getOxid().getPhysicalid())) {
									IsFound = true;
									break;
								}
								EntryIndex++;
							}
							// When the primary is not in the batch or the secondary's clone
							// failed, nothing changes for this secondary.
							if (IsFound && outputs.get(i).getConnection() != null) {
								INavBusObject secondaryClone = (INavBusObject)outputs.get(i).getConnection();
								SemanticRelationsServices.getSRServices().deleteSR(iContext , ((IOxIdentifiable)secondaryClone).getOxid(), "DEL_DependsOnCapableResource");
								Hashtable<String, String> eventParams = new Hashtable<String, String>();
								MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement (iContext, "SR " + "DEL_DependsOnCapableResource" + " deleted", secondaryClone, null, null, false, eventParams);
								
								List<INavBusObject> connectionList2 = new ArrayList<INavBusObject>();
								connectionList2.add((INavBusObject)outputs.get(EntryIndex).getConnection());
								List<String> referenceRef2 = new ArrayList<String>();
								referenceRef2.add("Reference");
								List<String> roles2 = new ArrayList<String>();
								roles2.add("DEL_DependsOnCapableResource");

								MdAuthoringBaseServices.CreateSRs(iContext, secondaryClone, connectionList2, referenceRef2, roles2);
							}
						}
					}
				}
				return outputs;
			} else {
    			// Mismatched list lengths and null lists throw a plain Exception, not
    			// CommonWebException.
    			throw new Exception("CloneCapableResourceLinkUnderComposer: number of parameters do not match with each others");        				
			}
		} else {
				throw new Exception("CloneCapableResourceLinkUnderComposer: input parameters shouldn't be null");    			
		}
	}


	/**
	 * Moves a DELAsmProcessCanUseCnx link to group iNewGrp and adjusts V_IsPreferred in the new
	 * and old groups. Example: L1 is preferred in group 1 alongside L2 and is moved to group 2,
	 * which holds L3; L1 is set to false, group 1's first remaining link L2 is set to true, and
	 * the result is 0.
	 */
	public int setCapableRscGroupIndex_Internal(Context iContext,INavBusObject iObject, int iNewGrp) throws CommonWebException, Exception {
		_log.entry(iContext,iObject);

		/*
		 * error = 0 : success
		 * error = 1 : not a DELAsmProcessCanUseCnx link or group index <= 0
		 * error = 2 : the link already belongs to this group
		 * error = 3 : can not move, resource already exists in group
		 * error = 4 : error on preferred
		 * error = 5 : error on the assign
		 */
		int error = 5;

		boolean isLMIPPRLink= false;
		if(null!=iObject && null!= iContext) {
			String type = getType(iObject);
			IPLMDictionaryPublicClassItf laClasse = dico.getClass(iContext, type);

			if(laClasse.isKindOf(iContext,_typeAsmProcessCanUseCnxRsc)) {
				isLMIPPRLink = true;
			}

		}


		/* we check if the input object is valid */
		if ( isLMIPPRLink && iNewGrp > 0 ) {

			// The current index is kept as custoAttrGrpInd so that the old group can be found
			// after the move.
			int custoAttrGrpInd = private_GetCapableRscGroupIndex(iContext,iObject);

			if ( custoAttrGrpInd != iNewGrp){ // the link is not moved to the group it already belongs to
				/*check if the resource of the link already exists in the target group*/
				if(	private_CheckRscAlreadyExistsInGroup(iContext,iObject,iNewGrp) == false	){

					/*memorize the preferred value of the object*/
					boolean preferredValue=private_GetIsPreferredValue(iContext,iObject);
					boolean emptyGroup= false;


					/*check if the Group is empty */

					List<INavBusObject> searchListe = private_GetAllProcessCanUseCnxsInSameGroup(iContext,iObject,iNewGrp);
					// Whether the target group is empty is determined before the move, while the
					// link is not yet counted in it.
					if ( null != searchListe && 0 == searchListe.size()){
						emptyGroup = true;
					}
					if ( private_SetCapableRscGroupIndex(iContext,iObject,iNewGrp) == true) {
						/*reset the preferred value*/


						error = 0;

						// A preferred link moved into a non-empty group loses the flag and stays
						// preferred when moved into an empty group. A non-preferred link moved
						// into an empty group becomes preferred.
						if ( true == preferredValue) { /*if the link was preferred*/
							if ( false == emptyGroup  ){ /* if group is not empty we need to change the preferred  */
								if ( false == private_SetIsPreferredValue(iContext,iObject,false)){
									error = 4;
								}
							}
						}
						else 	{

							if ( true == emptyGroup  ){ /*we make the preferred*/
								if ( false == private_SetIsPreferredValue(iContext,iObject,true)){
									error = 4;
								}

							}
						}

						/*if the link was preferred in the old group, set a new preferred in the old group*/

						if ( true == preferredValue ){
							// The old group is read after the move, and its first link is given
							// the flag in place of the moved one.
							List<INavBusObject> groupListe = private_GetAllProcessCanUseCnxsInSameGroup(iContext,iObject, custoAttrGrpInd);
							if ( null != groupListe && !groupListe.isEmpty()){
								INavBusObject preferedObj = groupListe.get(0);
								if ( null != preferedObj){
									if ( false == private_SetIsPreferredValue(iContext,preferedObj,true)){
										error = 4;
									}
								}
							}

						}



					}

					else {
						error = 5;  // Error during the assign

					}



				}
				else {
					error = 3; // Cap rsc already exists in group

				}

			}else
			{
				error=2;//The same value ==> no need to move
			}

		}else
		{
			error = 1; // just a value to know that we did not step into
		}
		_log.exit(error);
		return error;

	}





	/**
	 * Returns the link's V_CapableRscGroupIndex as an int, or -1 when the attribute is absent. The
	 * value is cast to String and parsed, so a non-numeric string throws NumberFormatException.
	 */
	private int private_GetCapableRscGroupIndex(Context iContext,INavBusObject iObject) throws CommonWebException, Exception{

		int result = -1;

		try {

			List<String> shouldBeList = new ArrayList<String>();
			shouldBeList.add(attr_V_CapableRscGroupIndex);

			Object attrApIndexObject = MdNavigationBaseServices.getNavBusModelerAttribute(iContext, iObject,shouldBeList).get(attr_V_CapableRscGroupIndex);

			if(attrApIndexObject != null) {
				String oldValueIndex =(String)attrApIndexObject;
				result = Integer.parseInt(oldValueIndex);

			}

		}
		catch(Exception e){


			throw e;
		}

		return result;
	}


	/**
	 * Returns V_IsPreferred as parsed by Boolean.parseBoolean: true only for "true" in any case,
	 * and false when the attribute is absent.
	 */
	private boolean private_GetIsPreferredValue(Context iContext,INavBusObject iObject) throws CommonWebException, Exception{

		boolean result = false;

		try {

			List<String> shouldBeList = new ArrayList<String>();
			shouldBeList.add(attr_V_IsPreferred);
			Object attrApIndexObject = MdNavigationBaseServices.getNavBusModelerAttribute(iContext, iObject,shouldBeList).get(attr_V_IsPreferred);

			if(attrApIndexObject != null) {
				String oldValueIndex =(String)attrApIndexObject;
				result = Boolean.parseBoolean(oldValueIndex);

			}

		}
		catch(Exception e){
			throw e;
		}

		return result;
	}




	/**
	 * Writes V_IsPreferred on one link and returns true once the write returns; failures surface
	 * as exceptions rather than as false.
	 */
	private boolean private_SetIsPreferredValue(Context iContext,INavBusObject iObject, boolean iValue) throws CommonWebException, Exception{

		boolean done = false;

		try {

			if (null == iContext  || null == iObject ) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.private_SetIsPreferredValue null or empty or mismatched input arguments");
			}

			Map<INavBusObject,Map<String,Object>> changedAttributeInfo = new HashMap<INavBusObject,Map<String,Object>>();
			Map<String,Object> attrValueMapFor = new HashMap<String,Object>();
			attrValueMapFor.put(attr_V_IsPreferred, iValue);
			changedAttributeInfo.put(iObject, attrValueMapFor);



			/* Set the embeded attributes */
			MdAuthoringBaseServices.setNavBusModelerAttributes(iContext,changedAttributeInfo);
			done = true;

			
		}
		catch(Exception e){
			throw e;
		}

		return done;
	}



	/**
	 * Writes the group index as an Integer and, like the preferred setter, returns true or throws.
	 */
	private boolean private_SetCapableRscGroupIndex(Context iContext,INavBusObject iObject, int iValue) throws CommonWebException, Exception{


		boolean done = false;

		try {


			if (null == iContext  || null == iObject ) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setCapableRscGroupIndex null or empty or mismatched input arguments");
			}

		
			Map<INavBusObject,Map<String,Object>> changedAttributeInfo = new HashMap<INavBusObject,Map<String,Object>>();
			Map<String,Object> attrValueMapFor = new HashMap<String,Object>();
			attrValueMapFor.put(attr_V_CapableRscGroupIndex, iValue);
			changedAttributeInfo.put(iObject, attrValueMapFor);

			/* Set the embeded attributes */
			MdAuthoringBaseServices.setNavBusModelerAttributes(iContext,changedAttributeInfo);

			done = true;

			
		}
		catch(Exception e){

			throw e;

		}
		return done;

	}



	/**
	 * Returns true when another link in group iNewGrp points at the same single resource as
	 * iObject, comparing whole Oxids. Example: L1 points at [R] and group 3 holds L4 pointing at
	 * [R], so moving L1 to group 3 is refused.
	 */
	private boolean private_CheckRscAlreadyExistsInGroup(Context iContext,INavBusObject iObject, int iNewGrp) throws CommonWebException, Exception{

		boolean result = false;

		if (null == iContext  || null == iObject || iNewGrp <= 0) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setCapableRscGroupIndex null or empty or mismatched input arguments");
		}

		boolean[] boolFlEx = { false, false, false };

		// resource pointed by the input link
		List<INavBusObject> sourcesList = new ArrayList<INavBusObject>();
		sourcesList.add(iObject);
		List<LinkRelationInformation> linkRelInfo = super.getResourceRefORPathofInstList(iContext, sourcesList, boolFlEx);
		INavBusObject pointedResource = null;
		// Only a link that points at exactly one object is checked; otherwise the result is false
		// and the move is allowed.
		if (null != linkRelInfo && 1 == linkRelInfo.size()) {
			LinkRelationInformation linkinfo = linkRelInfo.get(0);
			if (linkinfo != null) {
				List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
				if (pointedLinkObjects.size() == 1 && pointedLinkObjects.get(0).size() == 1) {
					pointedResource = pointedLinkObjects.get(0).get(0);
				}
			}
		}

		if (null != pointedResource) {
			Oxid resourceOxid = getOxid(pointedResource);
			List<INavBusObject> groupList = private_GetAllProcessCanUseCnxsInSameGroup(iContext, iObject, iNewGrp);
			if (null != resourceOxid && null != groupList && !groupList.isEmpty()) {
				List<LinkRelationInformation> groupRelInfo = super.getResourceRefORPathofInstList(iContext, groupList, boolFlEx);
				// The group is compared only when there is one relation entry per group link.
				if (null != groupRelInfo && !groupRelInfo.isEmpty() && groupRelInfo.size() == groupList.size()) {
					for (int t = 0; t < groupRelInfo.size(); t++) {
						LinkRelationInformation linkinfo = groupRelInfo.get(t);
						if (linkinfo != null) {
							List<List<INavBusObject>> pointedLinkObjects = linkinfo.getPointedObjects();
							if (pointedLinkObjects.size() == 1 && pointedLinkObjects.get(0).size() == 1) {
								Oxid currentOxid = getOxid(pointedLinkObjects.get(0).get(0));
								if (null != currentOxid && currentOxid.equals(resourceOxid)) {
									return true;
								}
							}
						}
					}
				}
			}
		}

		return result;

	}

	/**
	 * Lists the primary DELAsmProcessCanUseCnx-family links of iObject's owner whose group index
	 * equals iGroup. The result is null when the source cannot be resolved or the owner has no
	 * primary links, and an empty list when none of them is in the group. An iGroup of 0 or below
	 * throws badInput.
	 */
	private List<INavBusObject> private_GetAllProcessCanUseCnxsInSameGroup(Context iContext,INavBusObject iObject, int iGroup) throws CommonWebException, Exception{

		List<INavBusObject>	result = null; 

		try {
			if (null == iContext  || null == iObject || iGroup <= 0) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICapableAndAllocatedResourceAuthItf.setCapableRscGroupIndex null or empty or mismatched input arguments");
			}


			List<INavBus> sourcesList = new ArrayList<INavBus>();
			sourcesList.add(iObject);

			// getSourceFromLink gives one two-element array for the link, and only its second
			// element is used as the object whose primary links form the group.
			List<INavBus[]> listSourceCapable = super.getSourceFromLink(iContext, sourcesList);
			if(null != listSourceCapable  && 1 == listSourceCapable.size() 
					&& listSourceCapable.get(0).length == 2) {



				INavBus[] allNavBusObjects = listSourceCapable.get(0);

				boolean[] boolFlEx = { false,  true, false, false };  //Filter boolFlEx - see above (boolIsSolved, boolI3DxLinkedToSingleBO, boolResolvedInScopeOfComposer, boolIsRefNavigableToDocuments)


				List<boolean []> boolstatusflags = new ArrayList<boolean []>();
				boolstatusflags.add(boolFlEx);

				List<INavBusObject> currentTarget = new ArrayList<INavBusObject>();
				INavBusObject target = (INavBusObject)allNavBusObjects[1];
				currentTarget.add(target);

				List<Map<String,List<INavBusObject>>> listAllocatedAndCapable=  super.getAllocatedAndCapableResourceLinks(iContext, currentTarget, boolstatusflags);
				if(null != listAllocatedAndCapable  && 1 == listAllocatedAndCapable.size()) {

					Map<String, List<INavBusObject>> navBusObjectMap = new HashMap<> ();
					navBusObjectMap = listAllocatedAndCapable.get(0);
					List<INavBusObject> primaryCapableList = navBusObjectMap.get("PrimaryCapableResource");

					/* now we go through the list and check the group index */

					if ( null != primaryCapableList   && !primaryCapableList.isEmpty())
					{ 	
						result = new ArrayList<INavBusObject>();
						for (int nbResource = 0; nbResource< primaryCapableList.size(); nbResource++) {
							INavBusObject link = primaryCapableList.get(nbResource);
							if (private_GetCapableRscGroupIndex(iContext,link) == iGroup){
								result.add(link);
							}
						}
					}}
			}


		}catch(CommonWebException e) {
			throw e;
		}
		return result;
		
	}

	/**
	 * Finds the scope links that cover a reference, looking first on the reference itself and then
	 * recursively on the objects returned by a one-level expand from it. Example: operation O sits
	 * under P1, which sits under P2, and only P2 has a scope link; O and P1 have none, so the
	 * search expands from O to P1, then from P1 to P2, and P2's list is returned up the chain.
	 */
	private List<INavBusObject> getUpperScopeInformationForReference(Context iContext, INavBusObject implementRef) throws CommonWebException, Exception {

		_log.entry(implementRef);
		List<INavBusObject> resultCacheSL = new ArrayList<INavBusObject>();

		try {

			// Only the first filter flag is set, and the scope links are read from the map under
			// the CandidateResourceScopeLink key.
			boolean[] boolFlExTemp = {true,false,false,false};
			List<boolean []> boolstatusflags = new ArrayList<boolean []>();
			boolstatusflags.add(boolFlExTemp);
			List<INavBusObject> sourcesList = new ArrayList<INavBusObject>();
			sourcesList.add(implementRef);


			_log.debug("[getUpperScopeInformationForReference]: check if reference has a scope it-self");
			List<INavBusObject> sourcesListTemp = new ArrayList<INavBusObject>();
			sourcesListTemp.add(implementRef);
			List<Map<String,List<INavBusObject>>> listAllocatedAndCapable=  super.getAllocatedAndCapableResourceLinks(iContext, sourcesListTemp, boolstatusflags);

			for(int cap=0;cap<listAllocatedAndCapable.size();cap++) {

				Map<String, List<INavBusObject>> navBusObjectMap = listAllocatedAndCapable.get(cap);
				if(navBusObjectMap != null ) {
					resultCacheSL = navBusObjectMap.get(_typeCnxCapableScope);
					if(resultCacheSL != null && resultCacheSL.size() > 0 ) {

						_log.exit();
						return resultCacheSL;


					}
				}
			}


			

			String physicalId = ((IOxIdentifiable) implementRef).getOxid().getPhysicalid();
			_log.trace("[getUpperScopeInformationForReference]: physical id of implementing  reference {}",physicalId);

			boolean isSource = false;
			boolean firstReference = true;
			int level = 1;

			List<String> shouldBeObjectOfTypeList = new ArrayList<String>();
			shouldBeObjectOfTypeList.add("PLMCoreReference");

			List<String> shouldNotBeObjectOfTypeList = new ArrayList<String>();
			shouldNotBeObjectOfTypeList.add("PLMInstance");


			List<String> selectAttributes = new ArrayList<String>();
			selectAttributes.add(attr_physicalID);
			selectAttributes.add(attr_type);
			selectAttributes.add(attr_kind);

			List<String> relationShipAttributes = new ArrayList<String>();
			relationShipAttributes.add(attr_physicalID);
			relationShipAttributes.add(attr_type);
			relationShipAttributes.add(attr_kind);


			_log.debug("[getUpperScopeInformationForReference]: expand ");
			// The expand runs one level from the reference with isSource false, keeping
			// PLMCoreReference kinds and excluding PLMInstance, and selects physical ID, type and
			// kind on both objects and relationships.
			List<Map<String,String>> linkListScopeLinkTemp =  NavigationTemplates.expand(iContext, physicalId, isSource, firstReference, (short) level, shouldBeObjectOfTypeList, shouldNotBeObjectOfTypeList, selectAttributes, relationShipAttributes);

			List<Map<String,String>> buObjectsSelected = new ArrayList<Map<String,String>>();
			for (int i=0; i < linkListScopeLinkTemp.size(); ++i) {
				Map<String,String>cop = linkListScopeLinkTemp.get(i);
				String currentkind = cop.get(attr_kind);
				// Only business object rows are kept, each distinct row once, because the expand
				// also returns relationship rows.
				if (currentkind.equals(BaseKind.businessobject.toString())) {
					if(!(buObjectsSelected.contains(cop))){
						buObjectsSelected.add(cop);
					}

				}


			}

			INavBusProvider navService = NavigationServicesProvider.getNavBusProvider();
			List<INavBusObject> listObjectToNavigate = new ArrayList<INavBusObject>();
			for (Integer active_counter = 0; active_counter < buObjectsSelected.size(); active_counter++) {


				String physicalID = "";
				String type = "";
				String kind = "";
				Oxid oxID =null;
				INavBusObject currentBO =null;

				Map<String,String> cop = buObjectsSelected.get(active_counter);
				// Each kept row must hold a physical ID, a type and a kind, or an internal error
				// is thrown.
				if (cop.containsKey(attr_physicalID)){
					physicalID = cop.get(attr_physicalID);

				}else {
					throw new CommonWebException(CommonWebException.internal_ErrorCode);
				}
				if (cop.containsKey(attr_type)){
					type =cop.get(attr_type);
				}else {
					throw new CommonWebException(CommonWebException.internal_ErrorCode);
				}
				if (cop.containsKey(attr_kind)){
					kind = cop.get(attr_kind);
				}else {
					throw new CommonWebException(CommonWebException.internal_ErrorCode);
				}
				oxID = new Oxid(physicalID, type, BaseKind.fromString(kind)); 
				currentBO = navService.createNavBusObject(iContext, oxID);
				listObjectToNavigate.add(currentBO);


			}

			_log.debug("[getUpperScopeInformationForReference]: expand on upper references");

			// The returned objects are searched in order, depth first, and the loop stops at the
			// first non-empty result. If none gives one, the last result is returned, which may be
			// null or empty; with no objects to search, the empty or null list from the first step
			// is returned.
			for(int t=0;t<listObjectToNavigate.size() && (resultCacheSL == null || resultCacheSL.size() <1);t++) {

				INavBusObject navBusObject = listObjectToNavigate.get(t);
				resultCacheSL = getUpperScopeInformationForReference( iContext, navBusObject);

			}
			_log.exit(resultCacheSL);
			return resultCacheSL;


		}catch (Exception e) {
			// Every exception is logged here and rethrown unchanged.
			_log.catching(e);
			_log.debug("[getUpperScopeInformationForReference]: get upper scope for Refernce failed");
			_log.exit();

			throw e;
		}

	}


	/**
	 * Throws CommonWebException for null, for an object that is not IOxIdentifiable, or when its
	 * Oxid is null, so callers never receive a null Oxid. getPID, getType and areEqual inherit
	 * this behaviour.
	 */
	private Oxid getOxid( INavBus busObject) throws CommonWebException {
		Oxid result = null;
		if (busObject != null) {
			if (busObject instanceof IOxIdentifiable) {
				result = ((IOxIdentifiable)busObject).getOxid();
			}
		}
		if (result == null) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return result;
		}


	private String getPID( INavBus busObject) throws CommonWebException {
		Oxid oxid = getOxid(busObject);
		return oxid.getPhysicalid();
	}

	private String getType(INavBus bus) throws CommonWebException {
		Oxid oxid = getOxid(bus);
		return oxid.getType();
	}





	/**
	 * Two buses are equal here when their physical IDs match, whatever their type or kind.
	 */
	private boolean areEqual(INavBus bus1, INavBus bus2) throws CommonWebException {
		Oxid oxid1 = getOxid(bus1);
		Oxid oxid2 = getOxid(bus2);
		return oxid1.getPhysicalid().equals(oxid2.getPhysicalid());
	}


	
	/**
	 * Creates a DELChangeOverOpeLink from each DELLmiChangeOverOperationReference iObjectFrom[i]
	 * to the VPMReference iObjectTo[i], which must support Resource. An existing change-over link
	 * to the same target is reported as solved or broken instead of creating a new one. Every
	 * index adds exactly one output; invalid lists throw.
	 */
	public List<LinkOutputAndErrorInfo> createChangeOverOpeLink(Context iContext, List<INavBusObject> iObjectFrom, List<INavBusObject> iObjectTo) throws CommonWebException, Exception {

		_log.entry(iContext, iObjectFrom,iObjectTo);
		List<LinkOutputAndErrorInfo>  outputs = new ArrayList<LinkOutputAndErrorInfo>();

		
		//Input check
		if (iContext != null && iObjectFrom != null  && !iObjectFrom.isEmpty() && iObjectTo != null 
				&& !iObjectTo.isEmpty()&& iObjectFrom.size() == iObjectTo.size() ) {
			
			
			IPLMDictionaryPublicClassItf candidateResRefAttrClass = dico.getClass(iContext, _typeDELChangeOverOpeLink);
			
			IMdConvertServices kweKernelServices= MdConvertServicesProvider.getConvertServices();

			// All targets are converted once before the loop, and wrapper i is used for target i.
			List<?> kweInstances = kweKernelServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(iContext,iObjectTo);
			IKweType typeAllowedOfPointed = kweDico.findType(iContext, "Resource");

			// These three flags go to the relation query; for a match, its solved status is read
			// from getStatusIsSolved().get(0).
			boolean[] selectedAttributesStatus = {true,false,false};
			
			// Five flags with only the fifth set; the change-over links are read from the map
			// under the DELChangeOverOpeLink key.
			boolean[] boolFlExTemp = {false,false,false,false,true};
			List<boolean []> boolstatusflagsCap = new ArrayList<boolean []>();
			boolstatusflagsCap.add(boolFlExTemp);
			
			for (int i = 0; i < iObjectFrom.size(); ++i) {

				
				INavBusObject laySource = iObjectFrom.get(i);
				INavBusObject structureTargetNodes = iObjectTo.get(i);

				List<INavBusObject> listObject = new ArrayList<INavBusObject>(); 
				listObject.add(laySource);
				
				List<INavBus> busList = new ArrayList<INavBus>() ;
				
				busList.add(structureTargetNodes);
				
				if(laySource != null && structureTargetNodes != null) {

					String objectFrom = ((IOxIdentifiable) laySource).getOxid().getType();
					String objectTo = ((IOxIdentifiable) structureTargetNodes).getOxid().getType();
					IKweInstance instancePointedTemp = (IKweInstance) kweInstances.get(i);
					
					if(_dicoServices.isKindOf(iContext,objectFrom ,_typeDELLmiChangeOverOperationReference) && instancePointedTemp.isSupportingType(typeAllowedOfPointed) && _dicoServices.isKindOf(iContext,objectTo ,"VPMReference")) {
										
						
						int already_exists = 0 ;
						Boolean boolstatusIsSolved = false  ;
						String currentInstance = ((IOxIdentifiable) structureTargetNodes).getOxid().getPhysicalid();
						
						List<INavBusObject> okTemp =new ArrayList<INavBusObject>();
						okTemp.add(laySource);
						List<Map<String,List<INavBusObject>>>listAllocatedAndCapable=  getAllocatedAndCapableResourceLinks(iContext, okTemp, boolstatusflagsCap);

						if(listAllocatedAndCapable != null && listAllocatedAndCapable.size() == 1) {

							Map<String,List<INavBusObject>> mapResource = listAllocatedAndCapable.get(0);
							if(!mapResource.isEmpty()) {
								List<INavBusObject> changeOverOpeList = mapResource.get(_typeDELChangeOverOpeLink);
								if(changeOverOpeList != null && !changeOverOpeList.isEmpty()) {


									List<LinkRelationInformation> linkRelInfo = getResourceRefORPathofInstList(iContext,changeOverOpeList, selectedAttributesStatus );
									
									if(!linkRelInfo.isEmpty()) {
										int size = linkRelInfo.size();

										// Only the first pointed path of each link is checked, and
										// a single object with the target's physical ID counts as
										// a match. Example: operation O already has an unsolved
										// change-over link to R, so a new O→R request gives
										// ILAlreadyExistingBroken.
										for(int t =0;t<size && (already_exists == 0);t++) {

											LinkRelationInformation infoLink = linkRelInfo.get(t);
											if(infoLink != null) {

												List<List<INavBusObject>> pointedObjectList = infoLink.getPointedObjects();
												if(pointedObjectList.size() != 0) {

													List<INavBusObject> listA = pointedObjectList.get(0);
													if(listA.size() == 1) {

														String pidtemp =((IOxIdentifiable) (INavBus) listA.get(0)).getOxid().getPhysicalid();
														if((!pidtemp.isEmpty() && currentInstance.equals(pidtemp))) {

															already_exists = 1;
															boolstatusIsSolved = (Boolean) infoLink.getStatusIsSolved().get(0);

														}
													}
												}

											}
										}
									}
								}

							}

						}



						if(already_exists != 0) {
							if ( !boolstatusIsSolved) { 
								_log.debug("[createChangeOverOpeLink]: it exist a ChangeOverOpe Link that is not solved ");
								outputs.add(new LinkOutputAndErrorInfo(listObject, busList,  LinkOutputAndErrorInfo.status.ILAlreadyExistingBroken));
							}else {
								_log.debug("[createChangeOverOpeLink]: it exist a solved ChangeOverOpe link");
								outputs.add(new LinkOutputAndErrorInfo(listObject, busList,  LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
							}

						}else {
							boolean success_BLAU = true ;
							boolean success_RC = true ;
							int rc =0;
							String message =null;
							String nlsMessageInfosList = null ;
							INavBusObject newlyCreatedLink = null;
							LinkOutputAndErrorInfo.status status1 = LinkOutputAndErrorInfo.status.failed;

							INavBusObject linkSourceTarget = laySource;

							// The BL runs with the operation as source and owner and the target as
							// the connected object. rc below 0 or rc 2 blocks creation and sets
							// the matching status.
							if(isChangeOverOpeLinkCreationBLActivated != null && isChangeOverOpeLinkCreationBLActivated.equals("1")){

								/**************************************************************************
								 * Authoring BL
								 *************************************************************************/

								MdAuthoringBaseServices.BLoutput sBlOutput1 = MdAuthoringBaseServices.runEstablishmentBL(iContext,
										_typeDELChangeOverOpeLink,							// Relation name
										linkSourceTarget,								// Source of the link
										listObject,									// Owner of the link (entity that is being modified)
										busList										// Objects being connected
										);  
								success_RC = true;
								rc = sBlOutput1.getRc();
								message = sBlOutput1.getMessage();
								nlsMessageInfosList = sBlOutput1.getNlsMessageInfos();
								if (rc < 0)
								{
									success_RC = false;
									success_BLAU = false;
									status1 = LinkOutputAndErrorInfo.status.failedInBL;         	
								}else if (rc == 2)//"Not Authorized"
								{
									success_RC = false;
									success_BLAU = false;
									status1 = LinkOutputAndErrorInfo.status.notAuthorizedByBL;        	
								}else//If rc = 1 "warning, no processing" or rc = 0 "succeed", execute normally
								{
									success_RC = true;
									success_BLAU = true;
								}
							}



							if(success_RC && success_BLAU) {

								// Two steps, both with semantic Reference, paired by position with
								// roles DEL_PCU_Owner and DEL_LinkToResources and with the
								// (operation, target) pair.
								List<List<String>> paths = new ArrayList<List<String>>(1);
								List<String> oneTypePath = new ArrayList<String>(1);
								oneTypePath.add(_semanticTarget);
								oneTypePath.add(_semanticTarget);
								paths.add(oneTypePath);

								List<List<String>> brandPaths = new ArrayList<List<String>>();
								List<String> roles = new ArrayList<String>(1);
								roles.add("DEL_PCU_Owner");
		    					roles.add(_roleTarget);
		    					brandPaths.add(roles);
		    			
						        List<List<INavBusObject>> targetNavBusObject = new ArrayList<List<INavBusObject>>();
		    					
		    					List<INavBusObject> sourceNavBusObject = new  ArrayList<INavBusObject>();
		       					sourceNavBusObject.add(laySource);

		    					IBLParameters iBLParams = null;
		    					IPLMDictionaryPublicInterfaceItf iPLMDictItf = null;
		    					
		    					List<INavBusObject> pairObjects = new ArrayList<INavBusObject>(2);
		    			        pairObjects.add(laySource);
		    					pairObjects.add(structureTargetNodes);
		    					targetNavBusObject.add(pairObjects);
		    					 
		    					// The link gets an empty attribute table and a null interface
		    					// list, so it carries no custom attributes.
		    					Hashtable<IPLMDictionaryPublicAttributeItf, Object> customAttributesNav = new Hashtable <IPLMDictionaryPublicAttributeItf, Object>();
		    					List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> customAttributesNavList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
		    					customAttributesNavList.add(customAttributesNav);
		    					INavBusObject createdLink = (INavBusObject) MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(iContext, iBLParams, candidateResRefAttrClass , iPLMDictItf , null,sourceNavBusObject, customAttributesNavList,null, targetNavBusObject,paths,brandPaths).get(0);

		    					if(createdLink != null){
		    						status1 = LinkOutputAndErrorInfo.status.succeeded;        	
		    						newlyCreatedLink = createdLink;
		    					}else {
		    						status1 = LinkOutputAndErrorInfo.status.failed;
		    					}
		    					
		    				}
							// status1 starts as failed, becomes a BL status when the BL blocks,
							// and becomes succeeded with the link when creation works. The rc and
							// messages are those of the BL, or 0 and null when it did not run.
							outputs.add(new LinkOutputAndErrorInfo(listObject, busList, newlyCreatedLink, status1, message, rc, nlsMessageInfosList));
						}
					}else {
						outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.invalidArg)) ;
					}
				}else {
					outputs.add(new LinkOutputAndErrorInfo(listObject, busList, LinkOutputAndErrorInfo.status.invalidArg)) ;
				}
				
    		}

			return (outputs);
    	}
		// Reached only when the input check fails: a null context, a null or empty list, or lists
		// of different lengths.
		_log.trace("[createChangeOverOpeLink]: input list is invalid ");
		throw new CommonWebException("[IChangeOverOpeLinkAuthItf::createChangeOverOpeLink]: either of the inputs is null, empty or of unexpected size");

	}


}
