/*
 * Creates, deletes and navigates ExecAllocatedResourceLink connections that join an execution
 * header operation to a resource, which may be local or held by another service.
 * createExecAllocatedResourceLink handles each input index on its own. It checks the types, then
 * calls getExecAllocatedRscLinksFromExecOperation and getResourcesFromExecAllocatedRscLinks to
 * find a link to the same target that already exists, optionally runs the establishment business
 * logic, creates the connection and may add a semantic relation to a further operation.
 * deleteExecAllocatedResourceLink checks the type, optionally runs the deletion business logic,
 * logs the event and then removes the object. The other public methods convert between operations,
 * links and resources through NavigationTemplates path queries, and the private helpers read
 * identifiers and build remote navigation objects; the dictionary and both environment flags are
 * static and read once at class load.
 */
package com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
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
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation.CapableAndAllocatedResourceNav;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IExecAllocatedRscLinkItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ExecAllocatedRscLinkImpl implements IExecAllocatedRscLinkItf {

    /**
     * Per-instance logger; each public method logs entry and exit, and all but
     * getResourcesFromExecAllocatedRscLinks also log any CommonWebException they rethrow.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

    /** Dictionary public service **/
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

    /** Dictionary Service **/
    private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();

    /** Kweenable Dictionary **/
    IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();

    /** Resource Class and Connection Types  **/
    private static final String _resourceType = "Resource";
    /**
     * In deletion, an object is accepted only if its class is a kind of both this type and the
     * ExecAllocatedResourceLink type.
     */
    private static final String _typeCnxCapable = "DELLmiCandidateResourcesCnx";
    /**
     * Serves both as the class of the connections created and as the kind filter that every
     * navigation method applies to its inputs or results.
     */
    private static final String _typeCnxExecAllocatedCapableRsc = "ExecAllocatedResourceLink";
    
    /** Connection Deletion Env Variable **/
    private static final String isCapableOrAllocatedResourceConnectionDeletionActivated = System
            .getenv("ResourceConnectionDeletion");
    
    /** Execution Allocated Resources BL activation **/
    private static final String isExecAllocatedResourceLinkBLActivated = System.getenv("ExecAllocatedResourceLinkBL");

    /** Connection and Role Information **/
    private static final String _ExecAllocAndPrimCapRscSemanticTarget = "Reference";
    /**
     * Role used for the optional semantic relation between a new link and the operation passed in
     * iOpSRSources.
     */
    private static final String _PrimCapRscRoleTarget = "DEL_LinkToCandResourceLink";
    /**
     * Role of the relation from a new link to its resource; also stored as the role in every
     * LinkRelationInformation returned.
     */
    private static final String _ExecAllocRoleTarget = "DEL_LinkToResources";
    /**
     * Passed as is to the bulk pointing query in getExecAllocatedRscLinksFromResources.
     */
    private static final String _ExecAllocRscRoleTargetInt = "247";
    /**
     * Semantic role path followed from a link to the objects it points to in
     * getResourcesFromExecAllocatedRscLinks.
     */
    private static final String _ExecAllocRscSemanticRole = "SemanticRelation|DEL_LinkToResourcesReference";
    private static final String EVENT_DELETE_DESC = "A  Delete operation has been performed.";
    private static final String _relationNameBLExecAllocated = "ExecAllocatedResourceLink";
    /**
     * Ownership relation walked forward from operations to their links and backward from links to
     * their owning operations.
     */
    private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";

    /** Attribute and Type Constants **/
    private static final String _BusinessObject = "businessobject";
    /**
     * The constants below are keys read from, or selectables requested in, the maps returned by
     * the navigation templates.
     */
    private static final String _proxystamp = "proxystamp";
    private static final String _updatestamp = "updatestamp";
    /**
     * A non-empty value under this key in the first map of a path marks that path as
     * cross-service.
     */
    private static final String _SERVICE = "service";
    private static final String _PID = "physicalid";
    private static final String _LID = "logicalid";
    private static final String _MID = "majorid";
    private static final String _Kind = "kind";
    private static final String _Type = "type";
    /**
     * Required kind of the source operation in creation, and the owner type searched for in
     * getExecOperationsFromExecAllocatedRscLinks.
     */
    private static final String _DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE = "DELLmiExecHeaderOperationReference";
    /**
     * Required kind of every target in creation.
     */
    private static final String _VPM_REFERENCE = "VPMReference";

    /**
     * Returns one LinkOutputAndErrorInfo per input index: succeeded, failed,
     * ILAlreadyExistingSolved, invalidArg, failedInBL or notAuthorizedByBL; only input validation
     * problems and propagated exceptions abort the whole call.
     */
    @Override
    public List<LinkOutputAndErrorInfo> createExecAllocatedResourceLink(Context iCtx, List<INavBusObject> iSources,
            List<IUniversalNavBus> iTgts, List<IPLMDictionaryPublicInterfaceItf> iInterfaces,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributes, List<INavBusObject> iOpSRSources)
            throws CommonWebException, Exception {

        _log.entry(iCtx, iSources, iTgts, iAttributes, iOpSRSources);

        List<LinkOutputAndErrorInfo> result = new ArrayList<>();

        try {
        	
        	// Stays -1 only until validation passes; after that it holds the number of input
        	// pairs.
        	int nbInputs = -1;

            // Sources, attributes and targets must have equal, non-zero lengths; two sources with
            // three targets, for example, are rejected, while iInterfaces and iOpSRSources are not
            // checked here.
            if (iCtx == null || iSources == null || iSources.isEmpty() || iSources.size() != iAttributes.size()
                    || iTgts == null || iTgts.isEmpty() || iSources.size() != iTgts.size()) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "IExecAllocatedRscLinkItf.createExecAllocatedResourceLink null or empty or mismatched input arguments");
            }
            
            // Looked up once and reused to create the connection for every index.
            IPLMDictionaryPublicClassItf clsItf = _dico.getClass(iCtx, _typeCnxExecAllocatedCapableRsc);
            // Never assigned in the loop, so creation always receives null here.
            IPLMDictionaryPublicInterfaceItf lblCreateItfMaybeAlt = null;
            nbInputs = iSources.size();
            for (int index = 0; index < nbInputs; index++) {
           	
        		// Single-element lists, because the business logic call and the result
        		// constructors take lists.
        		List<INavBusObject> iOperationsList = new ArrayList<>(1);
        		List<IUniversalNavBus> iTgtsList = new ArrayList<>(1);
        		// A local target goes into iNBTgtsList and a remote one into iTgtsList; only one
        		// is filled per index, and that choice selects the LinkOutputAndErrorInfo
        		// constructor used later.
        		List<INavBus> iNBTgtsList = new ArrayList<>(1);
        		
                INavBusObject iExecOperations = iSources.get(index);
                IMdConvertServices convert = MdConvertServicesProvider.getConvertServices();
                List<String> tgtsPIDList = new ArrayList<String>();
                IUniversalNavBus iObj = iTgts.get(index);
                
                iOperationsList.add(iExecOperations);
                
                // getPID and getType throw CommonWebException for a target that is neither INavBus
                // nor IRemoteNavBus, so such a target aborts the whole call here.
                String iObjPID = getPID(iObj);
                String iObjType = getType(iObj);
                
                tgtsPIDList.add(iObjPID);
                boolean isRemote = false;
                
                boolean validResourcesInput = false;
                
                // For a local target, the physical id is turned into a knowledge instance and
                // checked against the Resource type.
                if(iObj instanceof INavBus) {
                	iNBTgtsList.add((INavBus) iObj);
                	IKweInstance kweTgt = (IKweInstance) convert.convertIDsInLWCKweKernelObjectWrappers(iCtx, tgtsPIDList).get(0);
                	validResourcesInput = kweTgt.isSupportingType(kweDico.findType(iCtx, _resourceType));
                } else if(iObj instanceof IRemoteNavBus) {
                	iTgtsList.add(iObj);
                	isRemote = true;
                	IRemoteOxIdentifiable iObjTgt = (IRemoteOxIdentifiable) iObj;
                	String tgtType = iObjTgt.getRemoteOxid().getOOTBResourceExt();
                	if(!tgtType.isEmpty()) {
                		validResourcesInput = true;
                	}
                } else {
                	throw new CommonWebException("IExecAllocatedRscLinkItf.createExecAllocatedResourceLink, error the input iTarget of the method is neither a INavBus nor a IRemoteNavBus");
                }
                
                // Despite its name, this holds the type of the source operation, which is the
                // value the kind check below needs.
                String iOperationsPID = ((IOxIdentifiable) iExecOperations).getOxid().getType();
                // All four conditions must hold: the target is a kind of VPMReference, it passed
                // the resource check, the source is a kind of execution header operation
                // reference, and this index has attributes; otherwise the index is reported as
                // invalidArg.
                if(_dicoServices.isKindOf(iCtx, iObjType, _VPM_REFERENCE) &&
                		(validResourcesInput) &&
                		(_dicoServices.isKindOf(iCtx, iOperationsPID, _DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE))
                		&& (iAttributes.get(index) != null)) {
                
                /**
                 * If we find a match for the same given input, then this means the link
                 * already exists it should thus not be created
                 */
                boolean solveILAlreadyExisting = false;
                List<INavBusObject> iOpList = new ArrayList<>();
                iOpList.add(iSources.get(index));
                // Asks for the links this operation already owns; one operation in gives one list
                // out, hence get(0).
                List<INavBusObject> oListExecAllocRsc = this.getExecAllocatedRscLinksFromExecOperation(iCtx, iOpList).get(0);
                // Get the resources connected to Operations by using the ExecAllocatedResourceLink
                if (oListExecAllocRsc != null && !oListExecAllocRsc.isEmpty()) {
                	boolean outOK = false;
                	// Both check options are false, so only the pointed objects are computed,
                	// without status or up-to-date checks.
                	List<LinkRelationInformation> outLinkRelationInfoList = this.getResourcesFromExecAllocatedRscLinks(iCtx, oListExecAllocRsc, new boolean[] { false, false });
                	 
                	// Extract Resources pointed by the list of given INavBusObject
                	for(int relCount = 0;relCount< outLinkRelationInfoList.size();relCount++) {
            			LinkRelationInformation lri = outLinkRelationInfoList.get(relCount);
            			if (lri != null) {
            				CapableAndAllocatedResourceNav capableAndAllocatedResourceNav = new CapableAndAllocatedResourceNav();
            				// Remote targets are compared with the remote pointed objects and
            				// local targets with the local ones, so a local path is never matched
            				// against a remote target.
            				if(isRemote) {
	            				List<List<IUniversalNavBus>> outPointedObjects = lri.getRemotePointedObjects();
	            				for(int pointCount = 0;pointCount< outPointedObjects.size();pointCount++) {
	            					List<IUniversalNavBus> resource = outPointedObjects.get(pointCount);
	            					
	            					// A path matches only if it has as many objects as the target
	            					// list (one here) and each object pairs up by position with an
	            					// equal RemoteOxid.
	            					if(resource.size() == iTgtsList.size()) {
	            						for(int pointF = 0;pointF < resource.size();pointF++) {
	            							// outOK is reset for each element and the loop stops
	            							// at the first mismatch; with one target, outOK simply
	            							// records whether that target matches.
	            							outOK = true;
	            							if(!(((IRemoteOxIdentifiable) resource.get(pointF)).getRemoteOxid()
		                                            .equals(((IRemoteOxIdentifiable) iTgtsList.get(pointF)).getRemoteOxid()))) {
	            								outOK = false;
	            							}

	            							if (!outOK)
	            								break;
	            						}
		
		            					if(outOK) {
		            						// When extra operations are given, the existing link
		            						// counts as a duplicate only if one of the
		            						// capable-resource links connected to it has the
		            						// physical id of iOpSRSources[index].
		            						if(iOpSRSources != null && !iOpSRSources.isEmpty()) {
		            							List<INavBusObject> iExecO_list = new ArrayList<>(1);
		            							iExecO_list.add(oListExecAllocRsc.get(relCount));
		            							List<INavBusObject> intervenedObj = capableAndAllocatedResourceNav.getConnectedCapableRscLinkList(iCtx, iExecO_list);
		            							if (intervenedObj != null && !intervenedObj.isEmpty()) {
		            								// If iOpSRSources and iSources differ in length,
		            								// this branch never marks a duplicate, so a new link
		            								// is created.
		            								if (iOpSRSources.size() == iSources.size()) {
			            								Oxid freshOpId = this.getOxid(iOpSRSources.get(index));
			            								String freshOpPID = freshOpId.getPhysicalid();
			            								// For each of the connected objects
			            								for(int countForO = 0;(countForO < intervenedObj.size()) && (!solveILAlreadyExisting);countForO++) {
			            									INavBusObject coModel =  intervenedObj.get(countForO);
			            									// Get the PID and compare it to the fresh operation one
				            								String cfModelPid = (coModel != null) ? this.getOxid(coModel).getPhysicalid() : null;
				            								if(cfModelPid != null && cfModelPid.equals(freshOpPID)) {
				            									solveILAlreadyExisting = true;
				            								} 
				            							}
			            							}
			            						}
		            						} else {
		            							List<INavBusObject> iExecO_list = new ArrayList<>(1);
		            							iExecO_list.add(oListExecAllocRsc.get(relCount));
		            							List<INavBusObject> intervenedObj = capableAndAllocatedResourceNav.getConnectedCapableRscLinkList(iCtx, iExecO_list);
		            							
		            							if (intervenedObj.get(0) == null) {
			            							solveILAlreadyExisting = true;
			            						} 
		            						}
		            					}
	            					}
	            				}
            				} else {
	            				// Local branch: the same matching, but comparing physical ids
	            				// taken from each object's Oxid.
	            				List<List<INavBus>> outPointedObjects = lri.getPointedObjects();
	            				for(int pointCount = 0;pointCount< outPointedObjects.size();pointCount++) {
	            					List<INavBus> resource = outPointedObjects.get(pointCount);
	            					
	            					if(resource.size() == iNBTgtsList.size()) {
	            						for(int pointF = 0;pointF < resource.size();pointF++) {
	            							outOK = true;
		            						// getOxid throws if either object has no Oxid, which
		            						// aborts the whole call rather than only this index.
		            						Oxid resO = this.getOxid(resource.get(pointF));
		            						Oxid freshO = this.getOxid(iNBTgtsList.get(pointF));
		            						if(!resO.getPhysicalid().equals(freshO.getPhysicalid())) {
		            							outOK = false;
		            						}
		            						if (!outOK)
	            								break;
	            						}
	            						if(outOK) {
		            						if(iOpSRSources != null && !iOpSRSources.isEmpty()) {
		            							List<INavBusObject> iExecO_list = new ArrayList<>(1);
		            							iExecO_list.add(oListExecAllocRsc.get(relCount));
		            							List<INavBusObject> intervenedObj = capableAndAllocatedResourceNav.getConnectedCapableRscLinkList(iCtx, iExecO_list);
		            							if (intervenedObj != null && !intervenedObj.isEmpty()) {
		            								if (iOpSRSources.size() == iSources.size()) {
			            								Oxid freshOpId = this.getOxid(iOpSRSources.get(index));
			            								String freshOpPID = freshOpId.getPhysicalid();
			            								// For each of the connected objects
			            								for(int countForO = 0;(countForO < intervenedObj.size()) && (!solveILAlreadyExisting);countForO++) {
			            									INavBusObject coModel =  intervenedObj.get(countForO);
			            									// Get the PID and compare it to the fresh operation one
				            								String cfModelPid = (coModel != null) ? this.getOxid(coModel).getPhysicalid() : null;
				            								if(cfModelPid != null && cfModelPid.equals(freshOpPID)) {
				            									solveILAlreadyExisting = true;
				            								} 
				            							}
			            							}
			            						}
		            						} else {
		            							List<INavBusObject> iExecO_list = new ArrayList<>(1);
		            							iExecO_list.add(oListExecAllocRsc.get(relCount)); 
		            							List<INavBusObject> intervenedObj = capableAndAllocatedResourceNav.getConnectedCapableRscLinkList(iCtx, iExecO_list);
		            							
		            							if (intervenedObj.get(0) == null) {
			            							solveILAlreadyExisting = true;
			            						} 
		            						}
	            						}
	            					}
	            				}
            				}
            			}
                	}
	
                }
                // Creation goes ahead only when no matching link was found for this index.
                if (!solveILAlreadyExisting) {
                	boolean canContinue = true;
                	// The establishment business logic runs only when the flag is "1" and the
                	// target is local, because it takes the local target list.
                	if (isExecAllocatedResourceLinkBLActivated != null && isExecAllocatedResourceLinkBLActivated.equals("1") && !isRemote) {
						MdAuthoringBaseServices.BLoutput blOutput = MdAuthoringBaseServices.runEstablishmentBL(iCtx,
								_relationNameBLExecAllocated, iExecOperations, iOperationsList,
								iNBTgtsList);
						int rc = blOutput.getRc();
						String message = blOutput.getMessage();
						String nlsErrorMessages = blOutput.getNlsMessageInfos();
						// A negative return code means the business logic failed and 2 means it
						// refused; any other code, such as 0 or 1, lets creation go ahead.
						if (rc < 0) {
							canContinue = false;
							LinkOutputAndErrorInfo linkOutputAndErrorInfo = new LinkOutputAndErrorInfo(
									iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.failedInBL, message, rc,
									nlsErrorMessages);
							result.add(linkOutputAndErrorInfo);
						} else if (rc == 2) {
							canContinue = false;
							LinkOutputAndErrorInfo linkOutputAndErrorInfo = new LinkOutputAndErrorInfo(
									iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.notAuthorizedByBL, message,
									rc, nlsErrorMessages);
							result.add(linkOutputAndErrorInfo);
						}
					}
                	if (canContinue) {
               
	            	   LinkOutputAndErrorInfo lInfo;
					
	                    // One list of semantics per source; with a single source, the new link
	                    // gets one relation with the "Reference" semantic.
	                    List<List<String>> ldefaultSemanticRoles = new ArrayList<>(1);
	
	                    // link between the allocated operation to the resource which allocated it
	                    List<String> defaultOriginalSemanticRelationBetweenUserDefinedOpAndRsc = new ArrayList<>(1);
	                    defaultOriginalSemanticRelationBetweenUserDefinedOpAndRsc.add(_ExecAllocAndPrimCapRscSemanticTarget);
	                    ldefaultSemanticRoles.add(defaultOriginalSemanticRelationBetweenUserDefinedOpAndRsc);
	
	                    // Role list parallel to the semantic list, giving DEL_LinkToResources to
	                    // the relation from the link to the target.
	                    List<List<String>> ldlRoleTgtOrg = new ArrayList<>();
	                    List<String> defaultRoleTargetForSRConnection = new ArrayList<>(1);
	                    defaultRoleTargetForSRConnection.add(_ExecAllocRoleTarget);
	                    // DEL_LinkToResources
	                    ldlRoleTgtOrg.add(defaultRoleTargetForSRConnection);
	
	                    // and the target list and sources interfaces list
	                    List<List<IUniversalNavBus>> lblTgtsItf = new ArrayList<>();
	                    List<INavBusObject> lblSrcs = new ArrayList<>();
	                    lblSrcs.add(iExecOperations);
	                    List<IUniversalNavBus> lTmpItfTgtsVector = new ArrayList<>();
	                    lTmpItfTgtsVector.add(iObj);
	                    lblTgtsItf.add(lTmpItfTgtsVector);
	
	                    // No business logic parameters are passed to connection creation.
	                    IBLParameters mySRParams = null;
	
	                    // Attributes of the current link
	                    Hashtable<IPLMDictionaryPublicAttributeItf, Object> attrs;
	                    List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> lastAttributes = new ArrayList<>();
	               		// This index's attributes are wrapped in a one-element list so they line
	               		// up with the single source in lblSrcs.
	               		attrs = iAttributes.get(index);
	               		lastAttributes.add(attrs);
	
	                    // Create the list of connections
	                    List<INavBusObject> listCreatedDelLink = MdBOWithNODelegationServices.createPLMConnectionsBetweenReferencesWithCrossServiceSRSupport(iCtx, mySRParams, clsItf, lblCreateItfMaybeAlt, iInterfaces,
	                            lblSrcs, lastAttributes, null, lblTgtsItf, ldefaultSemanticRoles, ldlRoleTgtOrg);
	
	                    // The first element is the created connection, or null when creation
	                    // produced nothing; null leads to a failed status below.
	                    INavBusObject createdDelLink = listCreatedDelLink.get(0);
	
	                	if (createdDelLink != null) {
	                		// The relation to the extra operation is added only if iOpSRSources
	                		// has a non-null entry at this index; unlike the duplicate check, a
	                		// shorter list is allowed here.
	                		if (iOpSRSources != null && !iOpSRSources.isEmpty() && index < iOpSRSources.size() && iOpSRSources.get(index) != null) {
		                        List<String> lSRs = new ArrayList<>(1);
		                        lSRs.add(_ExecAllocAndPrimCapRscSemanticTarget);
	
		                        List<String> lSrcslSRs = new ArrayList<>(1);
		                        lSrcslSRs.add(_PrimCapRscRoleTarget);
	
		                        INavBusObject lOperation = iOpSRSources.get(index);
		                        List<INavBusObject> linkedOperations = new ArrayList<>();
		                        linkedOperations.add(lOperation);
	
		                        // Create the SR between the created link and the given operation
		                        MdAuthoringBaseServices.CreateSRs(iCtx, createdDelLink, linkedOperations, lSRs, lSrcslSRs);
		
	                		}
	                        // The remote and local constructors take the status and target lists
	                        // in a different order.
	                        if(isRemote) {
	                        	lInfo = new LinkOutputAndErrorInfo(iOperationsList, LinkOutputAndErrorInfo.status.succeeded, iTgtsList, createdDelLink);
	                        } else {
	                        	lInfo = new LinkOutputAndErrorInfo(iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.succeeded, createdDelLink);
	                        }
	                        result.add(lInfo);
	                	} else {
	                		if(isRemote) {
	                			lInfo = new LinkOutputAndErrorInfo(iOperationsList, LinkOutputAndErrorInfo.status.failed,iTgtsList);
	                        } else {
	                        	lInfo = new LinkOutputAndErrorInfo(iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.failed);
	                        }
	                        result.add(lInfo);
	                	}
                	}
                } else {
                	// A matching link already exists, so nothing is created and the index is
                	// reported as ILAlreadyExistingSolved.
                	LinkOutputAndErrorInfo lInfo;
                	if(isRemote) {
                		lInfo = new LinkOutputAndErrorInfo(iOperationsList, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved,iTgtsList);
                	} else {
                		lInfo = new LinkOutputAndErrorInfo(iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
                	}
                	 result.add(lInfo);
                }
            } else {
            	// One of the type or attribute conditions failed for this index; the other indexes
            	// are still processed.
            	LinkOutputAndErrorInfo lInfo;
            	if(isRemote) {
            		lInfo = new LinkOutputAndErrorInfo(iOperationsList, LinkOutputAndErrorInfo.status.invalidArg, iTgtsList);
            	} else {
            		lInfo = new LinkOutputAndErrorInfo(iOperationsList, iNBTgtsList, LinkOutputAndErrorInfo.status.invalidArg);
            	}
            	result.add(lInfo);
            }
            }
        } catch (CommonWebException exc) {
            _log.catching(exc);
            throw exc;
        }
        _log.exit(result);
        return result;
    }

    /**
     * Deletes one link and returns a single result; if the object's class is not a kind of both
     * connection types, nothing is done and null is returned.
     */
    @Override
    public LinkOutputAndErrorInfo deleteExecAllocatedResourceLink(Context iCtx, INavBusObject iObj)
            throws CommonWebException, Exception {

        _log.entry(iCtx, iObj);

        LinkOutputAndErrorInfo olink = null;

        try {

            if (iCtx == null || iObj == null) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "IExecAllocatedRscLinkItf.deleteExecAllocatedResourceLink null or empty or mismatched input arguments");
            }
            
            // These lists stay empty, so every result built here carries empty source and target
            // lists.
            List<INavBusObject> iSources = new ArrayList<>();
            List<INavBus> iTargets = new ArrayList<>();
            
            boolean canContinue = true;
            int boRc = 0;
            String msgToUser = null;
            String nlsErrorMessages = null;

        	// getType throws for an object that is neither local nor remote, before any dictionary
        	// lookup.
        	String iObjType = getType(iObj);
        	
        	IPLMDictionaryPublicClassItf iDicoObj = _dico.getClass(iCtx, iObjType);
        	List<INavBusObject> toUpdate = new ArrayList<>();
        	
        	// The object's class must be a kind of both the candidate-resources connection and the
        	// ExecAllocatedResourceLink type.
        	if(iDicoObj.isKindOf(iCtx, _typeCnxCapable) && iDicoObj.isKindOf(iCtx, _typeCnxExecAllocatedCapableRsc)) {
	        	
	        	toUpdate.add(iObj);
	        	
	        	// The deletion business logic is consulted only when the deletion flag is exactly
	        	// "1".
	        	if (isCapableOrAllocatedResourceConnectionDeletionActivated != null && isCapableOrAllocatedResourceConnectionDeletionActivated.equals("1")) {
					String line = _relationNameBLExecAllocated;
					// Passed empty to the business logic; only the pointed objects are filled.
					List<INavBusObject> sources = new ArrayList<INavBusObject>();
					List<INavBus> OAndRsc = new ArrayList<INavBus>();
					// One link in gives exactly one relation info entry.
					List<LinkRelationInformation> outLinkRelationInfoList = this.getResourcesFromExecAllocatedRscLinks(iCtx, toUpdate, new boolean[] { false, false });
					for (int relCount = 0; relCount < outLinkRelationInfoList.size(); relCount++) {
						LinkRelationInformation lri = outLinkRelationInfoList.get(relCount);
						if (lri != null) {
							List<List<INavBus>> outPointedObjects = lri.getPointedObjects();
							// OAndRsc ends up holding the objects of the last local path visited;
							// a link that points to nothing yields one empty path, so OAndRsc is
							// empty and the business logic is skipped.
							for (int pointCount = 0; pointCount < outPointedObjects.size(); pointCount++) {
								OAndRsc = outPointedObjects.get(pointCount);
							}
						}
					}
					if (!OAndRsc.isEmpty())
					{
						// Return codes are read as in creation: negative is failedInBL, 2 is
						// notAuthorizedByBL, anything else allows deletion.
						MdAuthoringBaseServices.BLoutput BlOutput = MdAuthoringBaseServices.runDeletionCheckBL(iCtx, line, iObj, sources, OAndRsc);
						boRc = BlOutput.getRc();
						msgToUser = BlOutput.getMessage();
						nlsErrorMessages = BlOutput.getNlsMessageInfos();
						// If BL failed
						if(boRc < 0)
				        {
							canContinue = false;
				            LinkOutputAndErrorInfo.status lstatus = LinkOutputAndErrorInfo.status.failedInBL;
				            olink = new LinkOutputAndErrorInfo(iSources, iTargets, lstatus, msgToUser, boRc, nlsErrorMessages);
				        } else if(boRc == 2) {
				        	canContinue = false;
				        	LinkOutputAndErrorInfo.status badLstatus = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
				            olink = new LinkOutputAndErrorInfo(iSources, iTargets, badLstatus, msgToUser, boRc, nlsErrorMessages);
				        }
	                }
        		}
        	
				if(canContinue) {
					
				    try {
	
				        /*
				         * Request the owner of the link, create a history entry of the delete operation
				         * and remove the link.
				         */
				        // Get the owner of this connection and choose the first one as owner
				        List<INavBusObject> laudit_MdConnectionsOtl_lOwner = MdExpandBaseServicesProvider.getMdExpandBaseServices()
				                .getOwnerFromPLMConnectionList(iCtx, toUpdate);
	
				        // Additional info for the event log
				        Hashtable infoMsg = new Hashtable();
	
				        // The delete event is logged before the object is removed, so an exception
				        // while logging leaves the link in place.
				        MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iCtx, EVENT_DELETE_DESC,
				                iObj, laudit_MdConnectionsOtl_lOwner.get(0), null, false, infoMsg);
	
				        // The object is opened by physical id and removed; a MatrixException from
				        // this block is wrapped in a plain Exception.
				        BusinessObject lOperation = new BusinessObject(getPID(iObj));
				        lOperation.remove(iCtx);
	
				    } catch (CommonWebException exc) {
				        throw exc;
				    } catch (MatrixException exc)
				    {
				        throw new Exception(exc);
				    }
					    
					LinkOutputAndErrorInfo.status succeededStatus = LinkOutputAndErrorInfo.status.succeeded;
				    // With the deletion flag on, a success result also carries the business logic
				    // message, return code and messages; these stay null and 0 when the business
				    // logic was skipped.
				    if ((isCapableOrAllocatedResourceConnectionDeletionActivated != null && 
                        isCapableOrAllocatedResourceConnectionDeletionActivated.equals("1"))) {
				            olink = new LinkOutputAndErrorInfo(iSources, iTargets, succeededStatus, msgToUser, boRc, nlsErrorMessages);
				    } else {
				            olink = new LinkOutputAndErrorInfo(iSources, iTargets,succeededStatus);
				    }
				}
            
            }

        } catch (CommonWebException exc) {
            _log.catching(exc);
            throw exc;
        }

        _log.exit(olink);

        return olink;
    }

    /**
     * Returns, for each input operation, the ExecAllocatedResourceLink connections it owns through
     * the owner relation.
     */
    @Override
    public List<List<INavBusObject>> getExecAllocatedRscLinksFromExecOperation(Context iCtx,
            List<INavBusObject> lOperationsList) throws CommonWebException, Exception {

        List<List<INavBusObject>> lExecLinksList = new ArrayList<List<INavBusObject>>();

        _log.entry(iCtx, lOperationsList);

        try {

            // A null or empty operation list is rejected as bad input.
            if (iCtx == null || lOperationsList == null || lOperationsList.isEmpty()) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "IExecAllocatedRscLinkItf.getExecAllocatedRscLinksFromExecOperation null input args");
            }

            // Physical id, kind and type are selected so that each returned map can be turned into
            // a navigation object.
            List<String> attrSelectableNames = new ArrayList<String>();
            attrSelectableNames.add(_PID);
            attrSelectableNames.add(_Kind);
            attrSelectableNames.add(_Type);
            
            List<String> lInOpsPIDList = new ArrayList<String>();
            // getPID throws for an operation that is neither local nor remote, which stops the
            // whole call.
            for(int i=0;i<lOperationsList.size();i++) {
            	lInOpsPIDList.add(getPID(lOperationsList.get(i)));
            }

            // Walks the owner relation from each operation to objects of the link type; the code
            // treats each returned entry as belonging to the matching input operation.
            List<List<Map<String, Object>>> lExecRscLinkPaths = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(iCtx, lInOpsPIDList,
                    _RelPLMConnection_Owner, _typeCnxExecAllocatedCapableRsc, attrSelectableNames);
            
            for(int itInputs=0;itInputs<lExecRscLinkPaths.size();itInputs++) {
            	
            	List<Map<String, Object>> listPaths = lExecRscLinkPaths.get(itInputs);
            	// A null path list adds no entry, so the output can be shorter than the input; an
            	// empty one adds an empty list, which keeps positions aligned.
            	if(null != listPaths) {
            		int nbPaths = listPaths.size();
            		if(nbPaths > 0) {
		            	List<INavBusObject> lRscList = new ArrayList<INavBusObject>();
	            		lRscList.addAll(new i3DxPPRBaseNavigationSevices().createNavBusObjects(iCtx,listPaths));
	            		lExecLinksList.add(lRscList);
            		} else {
            			lExecLinksList.add(new ArrayList<INavBusObject>());
            		}
	            }
            	
            }

        } catch (CommonWebException exc) {
            _log.catching(exc);
            throw exc;
        }

        _log.exit(lExecLinksList);

        return lExecLinksList;

    }

    /**
     * For each link, returns one LinkRelationInformation with the objects it points to;
     * arrCheckOptions[0] turns on a status check and arrCheckOptions[1] an up-to-date check of
     * local paths.
     */
    @Override
    public List<LinkRelationInformation> getResourcesFromExecAllocatedRscLinks(matrix.db.Context iCtx, List<INavBusObject> ExecAllocatedRscLinks, boolean[] arrCheckOptions)
            throws CommonWebException, Exception {
    	
        _log.entry(iCtx, ExecAllocatedRscLinks);

	        List<LinkRelationInformation> relationshipInfoList = new ArrayList<LinkRelationInformation>();
            
            
	        // arrCheckOptions must hold exactly two flags; no try block surrounds this method, so
	        // its exceptions are not logged on the way out.
	        if(iCtx == null || ExecAllocatedRscLinks == null || ExecAllocatedRscLinks.isEmpty() || arrCheckOptions == null || arrCheckOptions.length != 2) {
	        	throw new CommonWebException("IExecAllocatedRscLinkItf.getResourcesFromExecAllocatedRscLinks : Null or empty input arguments");
	        }
	        
	        List<String> ExecAllocatedRscLinksPIDList = new ArrayList<>(); 
	        INavBusObject navBusObjectExecLink = null;
	        String navBusObjectType = null;

	        // Every input must be non-null and a kind of ExecAllocatedResourceLink; a single bad
	        // entry rejects the whole list.
	        for (int i = 0; i < ExecAllocatedRscLinks.size(); i++) {
	        	navBusObjectExecLink = ExecAllocatedRscLinks.get(i);
	            if (null != navBusObjectExecLink) {
	            	navBusObjectType = getType((IUniversalNavBus) navBusObjectExecLink);
	            	IPLMDictionaryPublicClassItf navBusObjectTypeExecLink = _dico.getClass(iCtx, navBusObjectType);
	                boolean isExecAllocatedRscLink = navBusObjectTypeExecLink.isKindOf(iCtx, _typeCnxExecAllocatedCapableRsc);
	                if(isExecAllocatedRscLink) {
	                	ExecAllocatedRscLinksPIDList.add(getPID((IUniversalNavBus) navBusObjectExecLink));
	                } else {
	                	throw new CommonWebException("IExecAllocatedRscLinkItf.getResourcesFromExecAllocatedRscLinks : input argument is not of right type");
	                }
	            } else {
	            	throw new CommonWebException("IExecAllocatedRscLinkItf.getResourcesFromExecAllocatedRscLinks : null input argument");
	            }
	        }
	        
	        Map<String, List<List<Map<String, Object>>>> ExecRscLink2ExecAllocatedRscPathMap = null;
			// One bulk query follows the semantic role from every link; the result maps each
			// link's physical id to its list of paths.
			ExecRscLink2ExecAllocatedRscPathMap = NavigationTemplates
					.getPointedThroughPath_fromBusinessObjectsMap(iCtx, ExecAllocatedRscLinksPIDList,
							_ExecAllocRscSemanticRole);

			List<List<Map<String, Object>>> ExecAllocatedRscLink2ExecAllocatedRscPaths = null;
			for (int i = 0; i < ExecAllocatedRscLinks.size(); i++) {
				// Paths are looked up again by each link's physical id, so results follow input
				// order.
				ExecAllocatedRscLink2ExecAllocatedRscPaths = ExecRscLink2ExecAllocatedRscPathMap
				.get(getPID(ExecAllocatedRscLinks.get(i)));
				List<List<INavBus>> pointedObjects = new ArrayList<>();
				List<List<IUniversalNavBus>> remotePointedObjects = new ArrayList<>();
				List<Boolean> multinityStatus = new ArrayList<>();
				List<Boolean> upToDateStatus = new ArrayList<>();
				List<Object> interveningObjects = new ArrayList<>();
				// A link with no paths still yields one empty pointed list, so exactly one result
				// is added per link.
				if (!ExecAllocatedRscLink2ExecAllocatedRscPaths.isEmpty()) {
					for (int pathCount = 0; pathCount < ExecAllocatedRscLink2ExecAllocatedRscPaths
							.size(); pathCount++) {
						List<Map<String, Object>> currentPath = ExecAllocatedRscLink2ExecAllocatedRscPaths.get(pathCount);
						// Cross-service paths become remote navigation objects and are never
						// checked; only local paths get the status and up-to-date checks.
						boolean isCrossService = this.isCrossServicePath(currentPath);
						if(isCrossService) {
							List<IUniversalNavBus> pathElem = this.createRemoteNavBuses(iCtx, currentPath);
							remotePointedObjects.add(pathElem);
						} else {
							List<INavBus> navBusObjects = new ArrayList<>();
							navBusObjects.addAll(new i3DxPPRBaseNavigationSevices().createNavBusObjects(iCtx, currentPath));
							pointedObjects.add(navBusObjects);
							// The path's status is the AND of the status of each of its objects,
							// stopping at the first false; for example, [true, false, true] gives
							// false.
							if (arrCheckOptions[0]) {
								List<Boolean> status = new i3DxPPRBaseNavigationSevices()
								.getStatusFromListOfObjects(iCtx, navBusObjects);
								boolean pathProcessingStatus = true;
								for (int statusCount = 0; statusCount < status.size() && pathProcessingStatus; statusCount++) {
									pathProcessingStatus &= status.get(statusCount);
								}
								multinityStatus.add(pathProcessingStatus);
							}
							// A path is up to date when, for each of its objects, the proxystamp
							// recorded in the path equals the object's current updatestamp.
							if (arrCheckOptions[1]) {
								
								Map<String, String> proxystamp = new HashMap<>(); 
								List<Map<String, Object>> pathObjects = ExecAllocatedRscLink2ExecAllocatedRscPaths.get(pathCount); 
								// Annotate the proxy stamp with each business object which is part of the path
								for (int countObj = 0;
										countObj < pathObjects.size();
										countObj++) {
											// Maps each object's physical id to the proxystamp
											// carried in the path.
											String pathObjectProxyStamp = (String) pathObjects.get(countObj).get(_proxystamp);
											proxystamp.put((String) pathObjects.get(countObj).get(_PID), pathObjectProxyStamp);
								}
								
								// Create a list of String (PID) to check their last update
								List<String> businessObjectPIDs = new ArrayList<>();
								boolean errorOnPID = false;
								// If any physical id cannot be read, the loop stops and the path
								// is reported as not up to date.
								for(int countPID = 0;countPID < navBusObjects.size() && !errorOnPID;countPID++) {
									String currentPID = null;
									try {
										currentPID = getPID(navBusObjects.get(countPID));
									} catch(CommonWebException cwExc) {
										errorOnPID = true;
									}
									
									if(currentPID != null) {
										businessObjectPIDs.add(currentPID);	
									}
								}
								if(!errorOnPID) {
									Map<String,String> updateStats = new HashMap<>();
									List<String> attrs_to_retrieve = new ArrayList<>();
									attrs_to_retrieve.add(_updatestamp);
									List<Map<String, String>> inputAttributes = MdNavigationBaseServices
									.getAttributesFromBusinessObjectsAndRelationships(iCtx, businessObjectPIDs,
											attrs_to_retrieve);
									
									// check fatal error
									if(inputAttributes.size() != businessObjectPIDs.size()) {
										throw new CommonWebException("[IExecAllocatedRscLinkItf.getResourcesFromExecAllocatedRscLinks]","Problem while retrieving updatestamp");
									} else {
										// Attribute maps are paired with physical ids by position
										// to build an id-to-updatestamp map.
										for(int countNew = 0;countNew < inputAttributes.size();countNew++) {
											Map<String,String> current = inputAttributes.get(countNew);
											updateStats.put(businessObjectPIDs.get(countNew), current.get(_updatestamp));
										}
										
										Boolean isUpToDate = true;
										for (int countUpToDate = 0;
												countUpToDate < businessObjectPIDs.size() && isUpToDate;
												countUpToDate++) {
													String currentPID = businessObjectPIDs.get(countUpToDate);
													String updateStat = updateStats.get(currentPID);
													// One differing stamp is enough to mark the path
													// stale; for example, proxystamp "a" against
													// updatestamp "b" gives false.
													if (!proxystamp.get(currentPID).equals(updateStat)) {
														isUpToDate = false;
													}
										}
										upToDateStatus.add(isUpToDate);
									}
								} else {
		                            upToDateStatus.add(false);
		                        }
								

							}	
						}
						
					}
					
				} else {
					pointedObjects.add(new ArrayList<>());
				}
				
				// Local pointed objects take priority; if a link has both local and cross-service
				// paths, only the local ones are reported.
				if(!pointedObjects.isEmpty()) {
					   // No code fills interveningObjects, so it is passed on empty.
					   relationshipInfoList.add(new LinkRelationInformation(pointedObjects, multinityStatus, upToDateStatus, interveningObjects, _ExecAllocRoleTarget));
				} else if(!remotePointedObjects.isEmpty()) {
					relationshipInfoList.add(new LinkRelationInformation(remotePointedObjects, _ExecAllocRoleTarget));
				}
			}

	        _log.exit(relationshipInfoList);
	        
	        return relationshipInfoList;

    }

    /**
     * Returns, for each resource, the ExecAllocatedResourceLink connections that point to it
     * through the resource role.
     */
    @Override
    public List<List<INavBusObject>> getExecAllocatedRscLinksFromResources(Context iCtx,
            List<IUniversalNavBus> iAllocatedRscList) throws CommonWebException, Exception {

        List<List<INavBusObject>> lExecAllocatedRscLinks = new ArrayList<>();

        _log.entry(iCtx, iAllocatedRscList);

        try
        {
        	
        	if (iCtx == null || iAllocatedRscList == null || iAllocatedRscList.isEmpty()) {
	            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
	                    "IExecAllocatedRscLinkItf.getAllocatedRscLinksFromResources null input args");
	        }
        	
        	int nbListsToRetrieve = iAllocatedRscList.size();
        	
        	// Each resource id goes into its own single-element list, so the bulk query returns
        	// one path list per resource.
        	List<List<String>> lResourcesPIDLists = new ArrayList<>();
        	
        	for(int i = 0; i < nbListsToRetrieve;i++) {
        		IUniversalNavBus iAllocatedRsc = iAllocatedRscList.get(i);
        		List<String> rscPID = new ArrayList<>();
        		rscPID.add(getPID(iAllocatedRsc));
        		lResourcesPIDLists.add(rscPID);
        	}
        	
        	// One bulk call finds the objects pointing to each resource through the given role.
        	List<List<Map<String,Object>>> lAllocatedRscPathsList = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iCtx, lResourcesPIDLists, _ExecAllocRscRoleTargetInt, true);

        	for(int itLists = 0;itLists < lAllocatedRscPathsList.size();itLists++) {
        		List<Map<String,Object>> lExecutionObjects = lAllocatedRscPathsList.get(itLists);

	        	List<INavBusObject> finalList = new i3DxPPRBaseNavigationSevices().createNavBusObjects(iCtx,lExecutionObjects);
	        	
	        	List<INavBusObject> finalExecAllocatedRscLinks = new ArrayList<INavBusObject>();
	        	// Objects pointing to a resource can be of other types, so only kinds of
	        	// ExecAllocatedResourceLink are kept.
	        	for(int countFinal = 0;countFinal < finalList.size();countFinal++) {
	        		INavBusObject currentObject = finalList.get(countFinal);
	        		String type = getType((IUniversalNavBus) currentObject);
	        		IPLMDictionaryPublicClassItf typeItf = _dico.getClass(iCtx,type);
	        		if(typeItf.isKindOf(iCtx, _typeCnxExecAllocatedCapableRsc)) {
	        			finalExecAllocatedRscLinks.add(currentObject);
	        		}
	        	}
	        	
	        	// An entry is always added, even an empty one, so positions follow the returned
	        	// path lists.
	        	lExecAllocatedRscLinks.add(finalExecAllocatedRscLinks);
	        }
        	
        } catch (CommonWebException exc) {
            _log.catching(exc);
            throw exc;
        }

        _log.exit(lExecAllocatedRscLinks);

        return lExecAllocatedRscLinks;

    }
    
    /**
     * Returns, in one flat list, the operation that owns each input link through the owner
     * relation.
     */
    @Override
    public List<INavBusObject> getExecOperationsFromExecAllocatedRscLinks(Context iCtx,
            List<INavBusObject> iExecAllocatedRscList) throws CommonWebException, Exception {

        List<INavBusObject> operations = new ArrayList<>();

        _log.entry(iCtx, iExecAllocatedRscList);

        try {
        	
        	if (iCtx == null || iExecAllocatedRscList == null || iExecAllocatedRscList.isEmpty()) {
	            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
	                    "IExecAllocatedRscLinkItf.getExecOperationsFromExecAllocatedRscLinks null input args");
	        }
        	
        	int lSize =  iExecAllocatedRscList.size();
        	INavBusObject iExecAllocatedRscLink = null;
        	
        	List<String> lTgtsPIDList = new ArrayList<>();

            // Every input must be a kind of ExecAllocatedResourceLink; one wrong type rejects the
            // whole list before any navigation.
            for (int i = 0; i < lSize; i++) {
            	iExecAllocatedRscLink = iExecAllocatedRscList.get(i);
        		lTgtsPIDList.add(getPID((IUniversalNavBus) iExecAllocatedRscLink));
        		String val = getType((IUniversalNavBus) iExecAllocatedRscLink);
                IPLMDictionaryPublicClassItf resourcesLinkType = _dico.getClass(iCtx, val);
    	        boolean isResourcesLink = resourcesLinkType.isKindOf(iCtx, _typeCnxExecAllocatedCapableRsc);
    	        if(!isResourcesLink) {
    	        	throw new CommonWebException("IExecAllocatedRscLinkItf.getExecOperationsFromExecAllocatedRscLinks : input argument is not of right type");
    	        }
            }
        	
            List<String> attributesToRetrieve = new ArrayList<>();
			attributesToRetrieve.add(_PID);
			attributesToRetrieve.add(_Kind);
			attributesToRetrieve.add(_Type);
        	
        	// After the loop above this list holds one id per input, so the check passes whenever
        	// validation did.
        	if(lTgtsPIDList != null && !lTgtsPIDList.isEmpty()) {
        		// Walks the owner relation backward from each link to an owner of the execution
        		// header operation type, returning relation and object data for each result.
        		List<List<Map<String, Object>[]>> lOperationsData = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(iCtx, lTgtsPIDList, _RelPLMConnection_Owner, _DEL_LMI_EXEC_HEADER_OPERATION_REFERENCE, new ArrayList<>(), attributesToRetrieve);
        		for(int countSub = 0; countSub < lOperationsData.size();countSub++) {
        			List<Map<String, Object>[]> lData = lOperationsData.get(countSub);
	    			// Only the first row of each result is used, and its element at index 1 is
	    			// taken as the operation's data, so each link contributes one operation.
	    			Map<String, Object> map = lData.get(0)[1];
	    			List<Map<String, Object>> iMap = new ArrayList<>();
	    			iMap.add(map);
	    			operations.add((new i3DxPPRBaseNavigationSevices().createNavBusObjects(iCtx, iMap)).get(0));
        		}
        	}

        } catch (CommonWebException exc) {
            _log.catching(exc);
            throw exc;
        }

        _log.exit(operations);

        return operations;

    }
    
    // Get the Oxid of input object
 	private Oxid getOxid(INavBus iObj) throws CommonWebException {
 		// Throws instead of returning null, so callers can call getPhysicalid directly on the
 		// result; a null object or one without an Oxid both end here.
 		Oxid oxId = null;
 		if ((null != iObj) && (iObj instanceof IOxIdentifiable)) {
 			oxId = ((IOxIdentifiable) iObj).getOxid();
 		}
 		if (null == oxId) {
 			throw new CommonWebException("Unable to get the Oxid of input object");
 		}
 		return oxId;
 	}
    
    // Get Physical ID of input INavBus
	private String getPID(IUniversalNavBus iObj) throws CommonWebException {
		// Local objects give their id through getOxid and remote ones through their RemoteOxid;
		// any other kind throws.
		if (iObj instanceof INavBus) {
			return this.getOxid((INavBus) iObj).getPhysicalid();
		} 
		else if (iObj instanceof IRemoteNavBus) {
			return ((IRemoteOxIdentifiable) iObj).getRemoteOxid().getPhysicalid();
		} else {
			throw new CommonWebException("ExecAllocatedRscLink.getPID, error the input of the method is neither a INavBus nor a IRemoteNavBus");
		}
	}
	
	// Get Type of input object
	private String getType(IUniversalNavBus iObj) throws CommonWebException {
		// Same dispatch as getPID, but the local branch reads the Oxid directly, without the null
		// check that getOxid adds.
		if (iObj instanceof INavBus ) {
			return ((IOxIdentifiable) iObj).getOxid().getType();
		}  else if (iObj instanceof IRemoteNavBus) {
			return ((IRemoteOxIdentifiable) iObj).getRemoteOxid().getType();
		} else {
			throw new CommonWebException("ExecAllocatedRscLink.getType, error the input of the method is neither a INavBus nor a IRemoteNavBus");
		}
	}
	
	// Get if the path is cross service
	private boolean isCrossServicePath(List<Map<String,Object>> mPath) {
		// Only the first map of a path decides; a null or empty path, a missing service key or an
		// empty service value all mean local.
		boolean isCrossService = false;
		if(null != mPath) {
			if(mPath.size() > 0) {
				if(mPath.get(0).containsKey(_SERVICE)) {
					String service = (String)mPath.get(0).get(_SERVICE);
					if(!service.isEmpty()) {
						isCrossService = true;
					}
				}
			}
		}
		return isCrossService;
	}
	
	// Create Remote Nav Buses from a remote path
	private List<IUniversalNavBus> createRemoteNavBuses(Context iCtx, List<Map<String,Object>> mPaths) throws Exception {
		// Builds one remote navigation object per map of the path, in path order; a null or empty
		// path gives an empty list.
		List<IUniversalNavBus> lRemoteNavBus = new ArrayList<IUniversalNavBus>();
		if(null != mPaths) {
			if(mPaths.size() > 0) {
				Iterator<Map<String, Object>> itPath = mPaths.iterator();
				while(itPath.hasNext()) {
					Map<String,Object> currentRemoteTgt = itPath.next();
					
					String PID = (String)currentRemoteTgt.get(_PID);
					String type = (String)currentRemoteTgt.get(_Type);
					String kind = (String)currentRemoteTgt.get(_Kind);
					// The kind string from the path map is converted to a BaseKind.
					BaseKind baseKind = BaseKind.fromString(kind);
					String service = "";
					// The service stays an empty string when the map has no service key.
					if(currentRemoteTgt.containsKey(_SERVICE)) {
						service = (String)currentRemoteTgt.get(_SERVICE);
					}
					String majorID = (String)(currentRemoteTgt.get(_MID));
					String logicalID = (String)(currentRemoteTgt.get(_LID));
					String proxyStamp = (String)(currentRemoteTgt.get(_proxystamp));
					
					// Every identifier comes straight from the path map, so a missing key passes
					// null into the RemoteOxid.
					RemoteOxid remotetOxID = new RemoteOxid(service, baseKind, type, PID, logicalID, majorID, proxyStamp);
					RemoteNavBusOxid remote = new RemoteNavBusOxid(iCtx, remotetOxID);
					lRemoteNavBus.add((IUniversalNavBus) remote);
					
				}
			}
		}
		return lRemoteNavBus;
	}

}
