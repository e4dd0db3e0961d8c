/*
 * Creates and deletes two kinds of pre-assigned resource associations. The first is a context link
 * from a scope reference (work plan, header work plan, quality control process or work order) to
 * an organizational resource. The second is a resource link, held either by a link object created
 * on an instance path or by an SR on an executable operation. Each public method checks the whole
 * input list first and throws on a bad list. Otherwise it walks the items in order and returns one
 * status object per item, so output index i matches input index i for every item that is handled.
 * Existing links are found through the inherited lookup methods. Optional BL checks run only when
 * their environment flag is "1". A resource link can only be created under a scope that already
 * has a context link. Deleting a context link removes the resource links under it first, and it
 * drops the context SR only if all of those deletions succeeded.
 */
package com.lanvebex.vplm.PreAssignedResourceManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis.impactStatus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo.status;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo.errorStatus;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscAuthItf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class implements the IPreAssignedRscAuthItf interface.
 */
public class PreAssignedRscAuthImpl extends PreAssignedRscNavImpl implements IPreAssignedRscAuthItf {
	/**
	 * Used for entry, exit and trace logging. The public methods log their inputs on entry and
	 * their result lists on exit.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger(PreAssignedRscAuthImpl.class);
    /**
     * Each instance creates its own dictionary. Every method uses it to turn type names into
     * classes for isKindOf checks, and to fetch the relation classes used to expand parents and
     * children.
     */
    private final IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();

    /**
     * Environment flags are read once, when the class loads, so changing the environment later has
     * no effect. A check runs only when the value is exactly "1". An unset variable, "0" or "true"
     * all skip the check, and the operation then goes ahead without consulting any BL.
     */
    private static final String isPreAssignedRscContextLinkDeletionBLActivated = System.getenv("PreAssignedRscContextLinkDeletionBL");
    /**
     * Gates the establishment BL for context links "DEL_ContextForPreassignment" in both
     * context-link creation methods. For the new method it applies to local resources only.
     */
    private static final String isPreAssignedRscContextLinkCreationBLActivated = System.getenv("PreAssignedRscContextLinkCreationBL");
	/**
	 * Gates runDeletionCheckBL for link objects in internalDeletePreAssignedResourceLink. It also
	 * gates the check for executable-operation SRs in internalDeleteExecPreAssignedResourceLink.
	 */
	private static final String isPreAssignedRscLinkDeletionBLActivated = System.getenv("PreAssignedRscLinkDeletionBL");
	/**
	 * Gates the establishment BL in clonePreAssignedResourceLink,
	 * internalCreatePreAssignedResouceLink and internalCreateExecPreAssignedResouceLink. For the
	 * last of these it applies to non-cross-service links only.
	 */
	private static final String isPreAssignedRscLinkCreationBLActivated = System.getenv("PreAssignedRscLinkCreationBL");

	/**
	 * One name serves three roles. It is the type every link object must be a kind of before it is
	 * cloned or deleted. It is the BL name passed to the establishment and deletion checks for
	 * link objects. It is also the class used to create new link objects in
	 * internalCreatePreAssignedResouceLink.
	 */
	private static final String relationNameBL = "AllocatedResourceLink";

	/**
	 * Pairs iScopeObjectsList[i] with iResourceReferencesList[i] and tries to give each scope one
	 * context link to its resource. For some scope types it then reroutes existing resource links
	 * onto the scope. Checks are made in this order: scope type, resource extensions, absence of
	 * an existing context link, then the optional BL. The first check that fails decides the
	 * status for that pair, and nothing is created for it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	 public List<ScopeLinkOutputInfo> createPreAssignedRscContextLink(final Context ctx,
    		final List<INavBusObject> iScopeObjectsList,
    		final List<INavBusObject> iResourceReferencesList)
	 throws CommonWebException,Exception {
		_logger.entry(ctx, iScopeObjectsList , iResourceReferencesList);			

		/****************************************
		 ************* DATA INITIALIZATION *************
		 ****************************************/
		
		List<ScopeLinkOutputInfo> returnList = new ArrayList<ScopeLinkOutputInfo>();
		// This list is replaced with a fresh one for each pair. That way each ScopeLinkOutputInfo
		// owns only the diagnoses of its own scope, and nothing leaks between outputs.
		List<LinkImpactDiagnosis> diagnosisList = new ArrayList<LinkImpactDiagnosis>();

		// Problems with the whole call are thrown before any link is made. For example, three
		// scopes with two resources fail the size test, and nothing is created. Problems with
		// single elements are reported per pair instead.
		if (ctx == null || iScopeObjectsList == null || iScopeObjectsList.isEmpty() || iResourceReferencesList == null
				|| iResourceReferencesList.isEmpty() || iScopeObjectsList.size() != iResourceReferencesList.size())
		{
			_logger.trace("[createPreAssignedRscContextLink]: input list is invalid ");
			throw new CommonWebException("[PreAssignedRscAuthImpl::createPreAssignedRscContextLink]: either of the inputs is null, empty or of unexpected size");
		}
		else
		{
			// These flags are passed unchanged to getPreAssignedContextTargetList when looking for
			// an existing context link. The deletion method passes {false,false} instead.
			boolean[] extensionToConsider = new boolean[] {true,false};

			for (int i = 0 ; i < iScopeObjectsList.size() ; i++)
			{
				INavBusObject scopeObject = iScopeObjectsList.get(i);
				INavBusObject resource = iResourceReferencesList.get(i);
				diagnosisList = new ArrayList<LinkImpactDiagnosis>();

				// A null element does not stop the loop. It adds an invalidArg entry so the later
				// outputs stay aligned with their inputs.
				if (scopeObject == null || resource == null)
				{
					returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.invalidArg));
				}
				else
				{
					// The scope object must implement IOxIdentifiable, or the cast throws
					// ClassCastException. Its type name is resolved through the dictionary so that
					// the isKindOf checks also accept subtypes.
					String contentType = ((IOxIdentifiable)scopeObject).getOxid().getType();

					IPLMDictionaryPublicClassItf contentTypeClass = this._dictionary.getClass(ctx, contentType);
					
					// Only five scope families are accepted here. A work order reference scope is
					// rejected with invalidArg by this method. It is accepted by
					// createNewPreAssignedRscContextLink and deletePreAssignedRscContextLink.
					if (!contentTypeClass.isKindOf(ctx, "DELLmiHeaderWorkPlanReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiServiceHeaderWorkPlanReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiWorkPlanSystemReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiServiceWorkPlanSystemReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiQtyControlProcessReference"))
					{
						//ERROR The scopeObject can't have pre assigned resource context link
						returnList.add(new ScopeLinkOutputInfo(diagnosisList, errorStatus.invalidArg));
					}
					else
					{

						// The resource must carry an Organizational extension and must not carry
						// WorkCenter. A resource that has both is refused with invalidArg in the
						// else branch below.
						if (hasKindOfExtension(ctx, resource,"Organizational") && !hasKindOfExtension(ctx,resource,"WorkCenter"))
						{
							List<INavBusObject> scope = new ArrayList<INavBusObject>(1);
							scope.add(scopeObject);
							// The lookup is given a one-element list, so the result's first entry,
							// if any, describes this scope's existing context link.
							List<LinkRelationInformation> contextTarget = this.getPreAssignedContextTargetList(ctx, scope, extensionToConsider);

		
							// Any non-null first entry means the scope is already linked, and
							// creation is skipped. Only the pointed objects and their solved state
							// decide which status is reported.
							if (contextTarget != null && contextTarget.size() != 0 &&
									contextTarget.get(0) != null)
							{
								LinkRelationInformation contextTargetInfo = contextTarget.get(0);
								List<List<INavBusObject>> contextTargetPointedObjectsList = contextTargetInfo.getPointedObjects();
		
								if (contextTargetPointedObjectsList.size() != 0)
								{
									List<INavBusObject> contextTargetPointedObjectsList2 = contextTargetPointedObjectsList.get(0);

									if (contextTargetPointedObjectsList2 != null && contextTargetPointedObjectsList2.get(0) != null)
									{
										// The solved flag at index 0 is unboxed. False reports
										// SLAlreadyExistingBroken and true reports
										// SLAlreadyExistingSolved. In both cases the existing link
										// is left as it is.
										if (!(boolean)(contextTargetInfo.getStatusIsSolved().get(0)))
										{
											//ERROR the scope object already has a context link, but a broken one
											_logger.debug("[PreAssignedRscAuthImpl::createPreAssignedRscContextLink]: context already exist , but broken");
											returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.SLAlreadyExistingBroken));
		
										}
										else
										{
											//ERROR the scope object already have a solved ICV
											_logger.debug("[PreAssignedRscAuthImpl::createPreAssignedRscContextLink]: context already exist and solved");
											returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.SLAlreadyExistingSolved));
										}
									}	
								}
		
							}
							else
							{
								// Creation is allowed unless the BL refuses. The status starts at
								// failed and becomes ok only once the SR has been created. The BL
								// message, code and NLS infos stay null or 0 when the BL flag is
								// off.
								boolean isCreationAllowed = true;

								String outputMessage = null;
								String NLSMessageInfos = null;
								int outputCode = 0;

								errorStatus error = errorStatus.failed;

								//call BL 
								if (isPreAssignedRscContextLinkCreationBLActivated != null && isPreAssignedRscContextLinkCreationBLActivated.equals("1"))
								{
									// The BL receives the scope as owner, the scope alone as the
									// assignable instance, and the resource as the target. It is
									// called only when the creation flag is set.
									List<INavBusObject> assignableInstances = new ArrayList<INavBusObject>();
									assignableInstances.add(scopeObject);
									List<INavBusObject> resourceList = new ArrayList<INavBusObject>();
									resourceList.add(resource);

									MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runEstablishmentBL(ctx,"DEL_ContextForPreassignment",scopeObject,
											(List)assignableInstances, (List)resourceList);

									outputCode = BLOutput.getRc();
									outputMessage = BLOutput.getMessage();
									NLSMessageInfos = BLOutput.getNlsMessageInfos();
									// Return codes are mapped like this. rc -1 gives failedInBL,
									// and rc 2 gives notAuthorizedByBL; both block creation. Any
									// other value, such as 0, 1 or 3, allows creation.
									if (outputCode < 0)
									{
										error = errorStatus.failedInBL;
										isCreationAllowed = false;
									}
									else if (outputCode == 2)
									{
										error = errorStatus.notAuthorizedByBL;
										isCreationAllowed = false;
									}
									else
									{
										isCreationAllowed = true;
									}
								}

								if (isCreationAllowed)
								{

									// One SR is created from the scope to the resource. The role
									// and link-name lists are parallel, one entry each. An update
									// event is then logged on the scope.
									List<String> sourcesRoles = new ArrayList<String>(1);
									sourcesRoles.add("Reference");

									List<String> contextLinkNames = new ArrayList<String>(1);
									contextLinkNames.add("DEL_ContextForPreassignment");

									List<INavBusObject> contextTargets = new ArrayList<INavBusObject>();
									contextTargets.add(resource);

									MdAuthoringBaseServices.CreateSRs(ctx, scopeObject, contextTargets, sourcesRoles, contextLinkNames);
									MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx,"SR DEL_ContextForPreassignment created",scopeObject,null,null,false,new Hashtable<IPLMDictionaryPublicAttributeItf,Object>());

									error = errorStatus.ok; 
								}

								//reroute mecanism
								boolean routing = isCreationAllowed && error == errorStatus.ok;
								// Rerouting runs only after a context link was actually created
								// here. Header work plan scopes pass the type check above but are
								// never rerouted; only the three system and quality control
								// process types are.
								if (routing)
								{
									if (contentTypeClass.isKindOf(ctx, "DELLmiWorkPlanSystemReference") ||
											contentTypeClass.isKindOf(ctx, "DELLmiServiceWorkPlanSystemReference") ||
											contentTypeClass.isKindOf(ctx, "DELLmiQtyControlProcessReference") )

									{

										//looking for all pprInstances
										IMdExpandBaseServices iMdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
										IPLMDictionaryPublicRelationClassItf rel = null;
										rel = this._dictionary.getRelationClass(ctx, "DELLmiPPRSystemInstance");
										// Finds the DELLmiPPRSystemInstance connections under
										// which the scope is used. If there are none, no path can
										// be built and nothing is rerouted.
										List<INavBusConnection> pprInstanceList = iMdExpandBaseServices.whereUsed(ctx, scopeObject, rel);

										if (pprInstanceList != null && !pprInstanceList.isEmpty())
										{
											//looking for all headerOperationInstance
											rel = this._dictionary.getRelationClass(ctx, "DELLmiHeaderOperationInstance");

											//start from direct children
											List<INavBusConnection> headerOperationInstanceList = (List<INavBusConnection>) iMdExpandBaseServices.getConnectionsFrom(ctx, scope,rel).get(scopeObject);

											// getConnectionsFrom returns a map keyed by source
											// object. Taking the scope's entry gives the
											// DELLmiHeaderOperationInstance connections directly
											// below the scope.
											if (headerOperationInstanceList != null && !headerOperationInstanceList.isEmpty())
											{

												// Every pair of a PPR instance and a header
												// operation instance forms a candidate two-step path
												// [pprInstance, headerOperationInstance]. For
												// example, 2 PPR instances and 3 header operations
												// give 6 paths, each checked and rerouted on its
												// own.
												for (int k = 0 ; k < pprInstanceList.size() ; k++)
												{
													INavBusConnection pprInstance = pprInstanceList.get(k);

													for (int j = 0 ; j < headerOperationInstanceList.size() ; j++)
													{
														INavBusConnection headerOperationInstance = headerOperationInstanceList.get(j);

														List<INavBusConnection> pathList = new ArrayList<INavBusConnection>();
														pathList.add(pprInstance);
														pathList.add(headerOperationInstance);

														List<INavBusObject> ILList = new ArrayList<INavBusObject>();
														
														// A path that fails validation keeps ILList empty.
														// The size check below then skips it, so invalid
														// paths are never rerouted.
														if(this.validatePreAssignedLinkSourcePath(ctx, pathList))
														{
															List<List<INavBusConnection>> internalPathLists = new ArrayList<List<INavBusConnection>>();
															internalPathLists.add(pathList);
															ILList = this.getPreAssignedResourceLinksFromSource(ctx, internalPathLists);
														}
														
														

														// Only a path holding exactly one existing link is
														// rerouted; a path with none or several is left
														// alone. The link is cloned onto the one-step path
														// [headerOperationInstance] under scopeObject, and
														// once cloned the old two-step link is deleted
														// because the last argument is true.
														if (ILList.size() == 1 && ILList.get(0) != null)
														{
															// The one-step source path holds only the header
															// operation connection. The diagnosis records that
															// connection as the instance to remove and the
															// resource as the new target.
															List<INavBusConnection> sourcePath = new ArrayList<INavBusConnection>();
															sourcePath.add(headerOperationInstance);
															List<INavBus> targetInstance = new ArrayList<INavBus>();
															targetInstance.add(resource);
															List<INavBus> toRemoveInstance = new ArrayList<INavBus>();
															toRemoveInstance.add(headerOperationInstance);

															//move the existing link onto the header operation instance path
															LinkOutputAndErrorInfo linkInfos = this.clonePreAssignedResourceLink(ctx, ILList.get(0), sourcePath, scopeObject, true);

															LinkImpactDiagnosis diagnosis;
															// Only a succeeded clone yields a reroute diagnosis.
															// Any other clone status yields failed, but the
															// diagnosis is still recorded so the caller sees
															// each attempt.
															if (linkInfos.getStatusValue() == LinkOutputAndErrorInfo.status.succeeded)
															{
																diagnosis = new LinkImpactDiagnosis(toRemoveInstance, targetInstance, impactStatus.reroute, linkInfos);
															}
															else
															{
																diagnosis = new LinkImpactDiagnosis(toRemoveInstance, targetInstance, impactStatus.failed, linkInfos);
															}
															diagnosisList.add(diagnosis);
														}
													}
												}
											}
										}
									}
								}
								
								// The BL message, code and NLS infos are returned even when the BL
								// refused. The reroute diagnoses gathered for this scope are
								// attached to its output.
								ScopeLinkOutputInfo ScopeInfo = new ScopeLinkOutputInfo(diagnosisList,error,outputMessage,outputCode,NLSMessageInfos);
								returnList.add(ScopeInfo);
							}
						}
						else
						{
							//ERROR invalid resource
							returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.invalidArg));
						}
					}
				}
			}

			
		}
		_logger.exit(returnList);
		return returnList;
	 }
	
	/**
	 * Allows authorized users to create a pre allocated resource context link between a scope instance and a target instance.
	 * @param ctx The user context
	 * @param iScopeObjectsList The list of objects that will be used as scope of the context link.
	 * @param iResourceReferencesList The list of resources which will be pointed by the link.
	 * @return List of disgnosis element  containing the operation output information that contains allocation context link creation status for each pair.
	 * @throws CommonWebException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	 public List<ScopeLinkOutputInfo> createNewPreAssignedRscContextLink(final Context ctx,
    		final List<INavBusObject> iScopeObjectsList,
    		final List<IUniversalNavBus> iResourceReferencesList)
	 throws CommonWebException,Exception {
		// Works like createPreAssignedRscContextLink, with some differences. Resources may be
		// local or remote. Work order references are accepted as scopes. Extensions are checked
		// with hasExtension. The SR is created through CreateSRsWithPaths, and no update event is
		// logged after creation.
		_logger.entry(ctx, iScopeObjectsList , iResourceReferencesList);			

		/****************************************
		 ************* DATA INITIALIZATION *************
		 ****************************************/
		
		List<ScopeLinkOutputInfo> returnList = new ArrayList<ScopeLinkOutputInfo>();
		List<LinkImpactDiagnosis> diagnosisList = new ArrayList<LinkImpactDiagnosis>();

		// The same list checks apply here. A bad list is thrown before any pair is processed, so
		// no partial creation happens.
		if (ctx == null || iScopeObjectsList == null || iScopeObjectsList.isEmpty() || iResourceReferencesList == null
				|| iResourceReferencesList.isEmpty() || iScopeObjectsList.size() != iResourceReferencesList.size())
		{
			_logger.trace("[createNewPreAssignedRscContextLink]: input list is invalid ");
			throw new CommonWebException("[PreAssignedRscAuthImpl::createNewPreAssignedRscContextLink]: either of the inputs is null, empty or of unexpected size");
		}
		else
		{
			boolean[] extensionToConsider = new boolean[] {true,false};

			for (int i = 0 ; i < iScopeObjectsList.size() ; i++)
			{
				INavBusObject scopeObject = iScopeObjectsList.get(i);
				IUniversalNavBus resource = iResourceReferencesList.get(i);
				diagnosisList = new ArrayList<LinkImpactDiagnosis>();

				if (scopeObject == null || resource == null)
				{
					returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.invalidArg));
				}
				else
				{
					String contentType = ((IOxIdentifiable)scopeObject).getOxid().getType();

					IPLMDictionaryPublicClassItf contentTypeClass = this._dictionary.getClass(ctx, contentType);
					// Computed once per pair because it is needed twice: for the accepted-type
					// test below and to decide whether a remote resource is allowed.
					boolean isWorkOrderReference = contentTypeClass.isKindOf(ctx, "DELLmiWorkOrderReference");

					if (!contentTypeClass.isKindOf(ctx, "DELLmiHeaderWorkPlanReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiServiceHeaderWorkPlanReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiWorkPlanSystemReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiServiceWorkPlanSystemReference") &&
							!contentTypeClass.isKindOf(ctx, "DELLmiQtyControlProcessReference") &&
							!isWorkOrderReference)
					{
						//ERROR The scopeObject can't have pre assigned resource context link
						returnList.add(new ScopeLinkOutputInfo(diagnosisList, errorStatus.invalidArg));
					}
					else
					{
						boolean isValidResource = false;
						boolean isCloudSolution = false;
						// The branch depends on the resource's runtime type. A local object is
						// checked through its extensions, and a remote one through the resource
						// extension on its remote oxid. Any other type throws and ends the whole
						// call. Outputs already gathered for earlier pairs are then not returned.
						if (resource instanceof INavBusObject)
						{
							isValidResource = hasExtension(ctx,(INavBusObject)resource,"Organizational") && !hasExtension(ctx,(INavBusObject)resource,"WorkCenter");
						}
						else if (resource instanceof IRemoteNavBus)
						{
							// Remote resources are marked as cloud so that later steps skip the BL
							// and rerouting. A remote resource with a scope that is not a work
							// order throws instead of reporting invalidArg.
							isCloudSolution = true;
							if(isWorkOrderReference)
							{
								// The remote oxid carries a single extension name. A remote
								// resource is therefore valid only when that name is
								// "Organizational".
								String resourceExtension = ((IRemoteOxIdentifiable)resource).getRemoteOxid().getOOTBResourceExt();
								isValidResource = resourceExtension.equals("Organizational") && !resourceExtension.equals("WorkCenter");
							}
							else
							{
								_logger.trace("[createNewPreAssignedRscContextLink]: error the cross service pre assigned resource context link is only compatible on work order reference");
								throw new CommonWebException("PreAssignedRscAuthImpl.createNewPreAssignedRscContextLink, error the cross service pre assigned resource context link is only compatible on work order reference");
							}

						}
						else
						{
							_logger.trace("[createNewPreAssignedRscContextLink]: error the input iTargetReference of the method is neither a INavBus or a IRemoteNavBus");
							throw new CommonWebException("PreAssignedRscAuthImpl.createNewPreAssignedRscContextLink, error the input iTargetReference of the method is neither a INavBus nor a IRemoteNavBus");
						}

						if (isValidResource)
						{
							List<INavBusObject> scope = new ArrayList<INavBusObject>(1);
							scope.add(scopeObject);
							List<LinkRelationInformation> contextTarget = this.getPreAssignedContextTargetList(ctx, scope, extensionToConsider);

		
							if (contextTarget != null && contextTarget.size() != 0 &&
									contextTarget.get(0) != null)
							{
								LinkRelationInformation contextTargetInfo = contextTarget.get(0);

								//cross service context links are looked up among the remote pointed objects
								if (isCloudSolution)
								{
									// For a remote resource, only the remote pointed objects are
									// checked. A non-null first entry reports SLAlreadyExisting,
									// with no solved or broken distinction, and nothing is
									// created.
									List<?> remotePointedObjectsList = contextTargetInfo.getRemotePointedObjects();

									if (remotePointedObjectsList.size() != 0)
									{
										List<?> remotePointedList = (List<?>) remotePointedObjectsList.get(0);
										if (remotePointedList != null && remotePointedList.get(0) != null)
										{	
											//ERROR the scope object already have a remote link
											_logger.debug("[PreAssignedRscAuthImpl::createNewPreAssignedRscContextLink]: context already exist");
											returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.SLAlreadyExisting));
										}
									}
								}
								else
								{		
									// For a local resource, the existing link is classified as
									// broken or solved, as in the older method.
									List<List<INavBusObject>> contextTargetPointedObjectsList = contextTargetInfo.getPointedObjects();
									if (contextTargetPointedObjectsList.size() != 0)
									{
										List<INavBusObject> contextTargetPointedObjectsList2 = contextTargetPointedObjectsList.get(0);
										if (contextTargetPointedObjectsList2 != null && contextTargetPointedObjectsList2.get(0) != null)
										{
											if (!(boolean)(contextTargetInfo.getStatusIsSolved().get(0)))
											{
												//ERROR the scope object already has a context link, but a broken one
												_logger.debug("[PreAssignedRscAuthImpl::createNewPreAssignedRscContextLink]: context already exist , but broken");
												returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.SLAlreadyExistingBroken));
			
											}
											else
											{
												//ERROR the scope object already have a solved ICV
												_logger.debug("[PreAssignedRscAuthImpl::createNewPreAssignedRscContextLink]: context already exist and solved");
												returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.SLAlreadyExistingSolved));
											}
										}
									}
								}
							}

							else
							{
								// For a cloud resource the BL below is skipped, so
								// isCreationAllowed stays true and creation always proceeds to
								// CreateSRsWithPaths.
								boolean isCreationAllowed = true;

								String outputMessage = null;
								String NLSMessageInfos = null;
								int outputCode = 0;

								errorStatus error = errorStatus.failed;

								//call BL 
								if (isPreAssignedRscContextLinkCreationBLActivated != null && isPreAssignedRscContextLinkCreationBLActivated.equals("1") && !isCloudSolution)
								{
									// The resource is cast to INavBus for the BL call. This is
									// valid because the condition excludes the remote case.
									List<INavBusObject> assignableInstances = new ArrayList<INavBusObject>();
									assignableInstances.add(scopeObject);
									List<INavBus> resourceList = new ArrayList<INavBus>();
									resourceList.add((INavBus)resource);

									// The BL is called with the same arguments and the same
									// return-code mapping as in createPreAssignedRscContextLink.
									MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runEstablishmentBL(ctx,"DEL_ContextForPreassignment",scopeObject,
											(List)assignableInstances, (List)resourceList);

									outputCode = BLOutput.getRc();
									outputMessage = BLOutput.getMessage();
									NLSMessageInfos = BLOutput.getNlsMessageInfos();
									if (outputCode < 0)
									{
										error = errorStatus.failedInBL;
										isCreationAllowed = false;
									}
									else if (outputCode == 2)
									{
										error = errorStatus.notAuthorizedByBL;
										isCreationAllowed = false;
									}
									else
									{
										isCreationAllowed = true;
									}
								}

								if (isCreationAllowed)
								{
									List<String> sourcesRoles = new ArrayList<String>(1);
									sourcesRoles.add("Reference");

									List<String> contextLinkNames = new ArrayList<String>(1);
									contextLinkNames.add("DEL_ContextForPreassignment");

									// Each target is a path. Here the path has one element, the
									// resource, which may be local or remote because the list
									// holds IUniversalNavBus.
									List<List<IUniversalNavBus>> contextTargets = new ArrayList<List<IUniversalNavBus>>();
									contextTargets.add(Arrays.asList(resource));

									MdAuthoringBaseServices.CreateSRsWithPaths(ctx, scopeObject, contextTargets, sourcesRoles, contextLinkNames);
									error = errorStatus.ok; 
								}

								//reroute mecanism
								boolean routing = isCreationAllowed && error == errorStatus.ok;
								// Rerouting follows successful creation, as in
								// createPreAssignedRscContextLink.
								if (routing)
								{
									if (contentTypeClass.isKindOf(ctx, "DELLmiWorkPlanSystemReference") ||
											contentTypeClass.isKindOf(ctx, "DELLmiServiceWorkPlanSystemReference") ||
											contentTypeClass.isKindOf(ctx, "DELLmiQtyControlProcessReference") && !isCloudSolution)
									{
										//looking for all pprInstances
										IMdExpandBaseServices iMdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
										IPLMDictionaryPublicRelationClassItf rel = null;
										rel = this._dictionary.getRelationClass(ctx, "DELLmiPPRSystemInstance");
										// Starting from the scope, the same PPR and
										// header-operation pairing as in the older method builds
										// the two-step candidate paths.
										List<INavBusConnection> pprInstanceList = iMdExpandBaseServices.whereUsed(ctx, scopeObject, rel);

										if (pprInstanceList != null && !pprInstanceList.isEmpty())
										{
											//looking for all headerOperationInstance
											rel = this._dictionary.getRelationClass(ctx, "DELLmiHeaderOperationInstance");
											//start from direct children
											List<INavBusConnection> headerOperationInstanceList = (List<INavBusConnection>) iMdExpandBaseServices.getConnectionsFrom(ctx, scope,rel).get(scopeObject);

											if (headerOperationInstanceList != null && !headerOperationInstanceList.isEmpty())
											{

												// Each PPR and header operation pair is validated,
												// its existing links are fetched, and a path holding
												// exactly one link has that link cloned onto the
												// header operation with deletion of the original.
												for (int k = 0 ; k < pprInstanceList.size() ; k++)
												{
													INavBusConnection pprInstance = pprInstanceList.get(k);

													for (int j = 0 ; j < headerOperationInstanceList.size() ; j++)
													{
														INavBusConnection headerOperationInstance = headerOperationInstanceList.get(j);
														
														List<INavBusConnection> pathList = new ArrayList<INavBusConnection>();															
														pathList.add(pprInstance);
														pathList.add(headerOperationInstance);

														List<INavBusObject> ILList = new ArrayList<INavBusObject>();
														
														if(this.validatePreAssignedLinkSourcePath(ctx, pathList))
														{
															List<List<INavBusConnection>> internalPathLists = new ArrayList<List<INavBusConnection>>();
															internalPathLists.add(pathList);
															ILList = this.getPreAssignedResourceLinksFromSource(ctx, internalPathLists);
														}
														
														
														if (ILList.size() == 1 && ILList.get(0) != null)
														{
															List<INavBusConnection> sourcePath = new ArrayList<INavBusConnection>();
															sourcePath.add(headerOperationInstance);
															List<INavBus> targetInstance = new ArrayList<INavBus>();
															// The diagnosis casts the resource to INavBus, which
															// requires a local resource on this path.
															targetInstance.add((INavBus)resource);
															List<INavBus> toRemoveInstance = new ArrayList<INavBus>();
															toRemoveInstance.add(headerOperationInstance);

															//move the existing link onto the header operation instance path
															LinkOutputAndErrorInfo linkInfos = this.clonePreAssignedResourceLink(ctx, ILList.get(0), sourcePath, scopeObject, true);

															LinkImpactDiagnosis diagnosis;
															if (linkInfos.getStatusValue() == LinkOutputAndErrorInfo.status.succeeded)
															{
																diagnosis = new LinkImpactDiagnosis(toRemoveInstance, targetInstance, impactStatus.reroute, linkInfos);
															}
															else
															{
																diagnosis = new LinkImpactDiagnosis(toRemoveInstance, targetInstance, impactStatus.failed, linkInfos);
															}
															diagnosisList.add(diagnosis);
														}
													}
												}
											}
										}
									}
								}
								// One output per pair. It carries the rerouting diagnoses and any
								// BL message, code and NLS infos.
								ScopeLinkOutputInfo ScopeInfo = new ScopeLinkOutputInfo(diagnosisList,error,outputMessage,outputCode,NLSMessageInfos);
								returnList.add(ScopeInfo);
							}
						}
						else
						{
							//ERROR invalid resource
							returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.invalidArg));
						}
					}
				}
			}

			
		}
		_logger.exit(returnList);
		return returnList;
	 }
	 
	 /**
	  * Copies the link object iCloneSource under iCompletionInstance and attaches the copy to the
	  * path iCompletionPath. With iDeleteSource set, the source is then deleted. The result holds
	  * the path connections and the targets that were read, and it reports a status instead of
	  * throwing for most per-link failures.
	  */
	 @Override
	 public LinkOutputAndErrorInfo clonePreAssignedResourceLink(final Context ctx,
 			final INavBusObject iCloneSource,
 			final List<INavBusConnection> iCompletionPath,
 			final INavBusObject iCompletionInstance,
 			boolean iDeleteSource) throws CommonWebException,Exception
	 {
		// The status stays failed unless a later step sets it. Input that skips every step is
		// therefore reported as failed.
		status error = status.failed;
			
		String outputMessage = null;
		String NLSMessageInfos = null;
		int outputCode = 0;
		

		// The path connections are copied as INavBus entries. They are passed as sources to the BL
		// and returned as the implementing path of the result.
		List<INavBus> sourceCompletionInstance = new ArrayList<INavBus>();

		List<INavBusObject> targetInstanceList = new ArrayList<INavBusObject>();
		

		// Missing arguments take no action and throw nothing. The result has status failed and
		// empty path and target lists.
		if (ctx == null || iCloneSource == null || iCompletionPath == null || iCompletionPath.isEmpty() || iCompletionInstance == null)
		{
		}
		else
		{
			for (INavBusConnection iconnection : iCompletionPath)
			{
				sourceCompletionInstance.add(iconnection);
			}

			Oxid oxid = ((IOxIdentifiable)iCloneSource).getOxid();
			IPLMDictionaryPublicClassItf linkClass = this._dictionary.getClass(ctx, oxid.getType());
						
			
			// The path must pass the inherited path validation and the source must be a kind of
			// AllocatedResourceLink. Otherwise the result is invalidArg and nothing is cloned or
			// deleted.
			if (!this.validatePreAssignedLinkSourcePath(ctx, iCompletionPath) || !linkClass.isKindOf(ctx,relationNameBL))
			{
				error = status.invalidArg;
			}
			else
			{
				List<List<INavBusConnection>> source = new ArrayList<List<INavBusConnection>>();
				source.add(iCompletionPath);
				//check that it does not already exist
				List<INavBusObject> existingPreAssignedResourceLinkList = this.getPreAssignedResourceLinksFromSource(ctx, source);
	
				if (existingPreAssignedResourceLinkList != null && existingPreAssignedResourceLinkList.size() != 0 &&
						existingPreAssignedResourceLinkList.get(0) != null)
				{
					//ERROR the scope object already have a solved ICV
					error = status.ILAlreadyExistingSolved;
				}
				else
				{
					List<INavBusObject> iCompletionInstanceList = new ArrayList<INavBusObject>(1);
	
					iCompletionInstanceList.add(iCompletionInstance);
					
					// These three-element flags are passed unchanged to the inherited context and
					// target lookups used here.
					boolean[] extensionToConsider = new boolean[] {false,false,false};

					
					
					// The completion instance must already have a context link, otherwise the
					// result is noExistingScope. This matches the scope rule enforced when links
					// are created directly.
					List<LinkRelationInformation> contextTargetList = this.getPreAssignedContextTargetList(ctx,iCompletionInstanceList, extensionToConsider);

					if (contextTargetList != null && !contextTargetList.isEmpty() &&
							contextTargetList.get(0) != null)
					{	
						
						boolean isLinkCreationAllowed = true;



						//call BL 
						if (isPreAssignedRscLinkCreationBLActivated != null && isPreAssignedRscLinkCreationBLActivated.equals("1"))
						{
							// The source link's current targets are read only when the BL is
							// active. Otherwise targetInstanceList stays empty in the result.
							List<INavBusObject> sourceSourcePreAssignedInstance = new ArrayList<INavBusObject>();
							sourceSourcePreAssignedInstance.add(iCloneSource);

							
							List<LinkRelationInformation> PreallocatedList = this.getPreAssignedResourceLinkTargetList(ctx,
													sourceSourcePreAssignedInstance, extensionToConsider);
							
							LinkRelationInformation Prealloacted = PreallocatedList.get(0);
							if (Prealloacted != null)
							{
								// targetInstanceList ends as the last pointed-object list for the
								// source link. With a single source link that is its own list of
								// resources.
								List<List<INavBusObject>> sourceSourcePreAssignedInstancePointedObjectsList = Prealloacted.getPointedObjects();
								for (int i = 0 ; i < sourceSourcePreAssignedInstancePointedObjectsList.size() ; i++) {
									List<INavBusObject> preAssignedResources = sourceSourcePreAssignedInstancePointedObjectsList.get(i);
									targetInstanceList = preAssignedResources;
								}
							}
							// The BL receives the completion instance as owner, the path
							// connections as sources, and the source link's resources as targets.
							// Codes below 0 and the code 2 both stop the clone.
							MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runEstablishmentBL(ctx,relationNameBL,iCompletionInstance,
									(List)sourceCompletionInstance, (List)targetInstanceList);

							outputCode = BLOutput.getRc();
							outputMessage = BLOutput.getMessage();
							NLSMessageInfos = BLOutput.getNlsMessageInfos();
							if (outputCode < 0)
							{
								error = status.failedInBL;
								isLinkCreationAllowed = false;
							}
							else if (outputCode == 2)
							{
								error = status.notAuthorizedByBL;
								isLinkCreationAllowed = false;
							}
							else
							{
								isLinkCreationAllowed = true;
							}
						}

						if (isLinkCreationAllowed)
						{
							// The clone is made under the completion instance with the
							// DEL_PCU_OwnerReference role. Its path SR is added next.
							List<String> role = new ArrayList<String>();
							role.add("DEL_PCU_OwnerReference");

							
							List<INavBusObject> iCloneSourceList = new ArrayList<INavBusObject>();
							iCloneSourceList.add(iCloneSource);
							
							List<List<String>> iRoleNameListList = new ArrayList<List<String>>();
							iRoleNameListList.add(role);
							
							// The first element returned is taken as the new link. If the list is
							// null, empty or starts with null, the status stays failed and no path
							// SR is created.
							List<INavBusObject> resultList = MdAuthoringBaseServices.cloneLinkWithoutSRUnderComposer(ctx,iCompletionInstance, iCloneSourceList,iRoleNameListList);

							if (resultList != null && resultList.size() > 0 && resultList.get(0)!=null) {
								INavBusObject newLinkInstance = resultList.get(0);
	
								//Create relation link via path
								List<String> sourcesRoles = new ArrayList<String>(2);
								sourcesRoles.add("Reference");							
	
								List<String> contextLinkNames = new ArrayList<String>();
								contextLinkNames.add("DEL_PCU_Owner");
								List<List<INavBusConnection>> contextTargets = new ArrayList<List<INavBusConnection>>();
								contextTargets.add(iCompletionPath);
	
								// A single DEL_PCU_Owner SR ties the new link to the whole
								// completion path. Only then is the result marked succeeded.
								MdAuthoringBaseServices.CreateSRsWithPathsOfInstances(ctx, newLinkInstance, contextTargets, sourcesRoles, contextLinkNames);
								error = status.succeeded; 
							}
						}
					}
					else
					{
						//ERROR noContext
						error = status.noExistingScope;
					}
				}
				
				// With iDeleteSource set, the source link is deleted only once its copy is made, so
				// it stays when the target path already had a link, no context existed, the rule
				// refused, or the clone returned nothing.
				if (iDeleteSource && error == status.succeeded)
				{
					// Deleting through deletePreAssignedResourceLinks runs the same class check
					// and deletion BL as a direct delete. Its result is not examined, so a refused
					// deletion still leaves the status succeeded.
					List<INavBusObject> cloneSourceList = new ArrayList<INavBusObject>();
					cloneSourceList.add(iCloneSource);
					this.deletePreAssignedResourceLinks(ctx, cloneSourceList);
				}
			}
		}

		// The path and the targets are returned together with any BL message, code and NLS infos,
		// whatever the final status.
		return new LinkOutputAndErrorInfo(sourceCompletionInstance,targetInstanceList,error,outputMessage,outputCode,NLSMessageInfos);
	 }
	 
	 /**
	  * Removes the context link of each scope. Resource links under the scope are deleted first,
	  * through deletePreAssignedResourceLinks for planning scopes or
	  * deleteExecPreAssignedResourceLinks for work orders. The context SR is dropped only if every
	  * one of those deletions succeeded. Each scope gets one ScopeLinkOutputInfo, and its
	  * diagnoses list the links affected.
	  */
	 @Override
	 public List<ScopeLinkOutputInfo> deletePreAssignedRscContextLink(final Context ctx, final List<INavBusObject> iScopeObjectList) throws CommonWebException,Exception {
			_logger.entry(ctx, iScopeObjectList);		

			
			List<ScopeLinkOutputInfo> returnList = new ArrayList<ScopeLinkOutputInfo>();
			
			// These flags differ from the {true,false} used when the context link is created. They
			// are passed unchanged to getPreAssignedContextTargetList.
			boolean[] extensionToConsider = new boolean[] {false,false};

			if (ctx == null || iScopeObjectList == null || iScopeObjectList.isEmpty())
			{
				_logger.trace("[deletePreAssignedRscContextLink]: input list is invalid ");
				throw new CommonWebException("[PreAssignedRscAuthImpl::deletePreAssignedRscContextLink]: either of the inputs is null, empty or of unexpected size");
			}
			else
			{

				// Fetched once and reused to delete the context SR of every scope in the list.
				ISRService sr = SemanticRelationsServices.getSRServices();

				for (int i = 0 ; i < iScopeObjectList.size() ; i++)
				{
					INavBusObject scopeObject = iScopeObjectList.get(i);

					List<LinkImpactDiagnosis> diagnosisList = new ArrayList<LinkImpactDiagnosis>();
					
					// A null scope yields invalidArg and the loop goes on, so outputs stay aligned
					// with the input order.
					if (scopeObject == null)
					{
						returnList.add(new ScopeLinkOutputInfo(diagnosisList, errorStatus.invalidArg));
					}
					else
					{
						String contentType = ((IOxIdentifiable)scopeObject).getOxid().getType();
				
						IPLMDictionaryPublicClassItf contentTypeClass = this._dictionary.getClass(ctx, contentType);
						
						// Six scope families are accepted here, the five planning types plus work
						// order references. The kind of the scope also decides below which kind of
						// resource links are removed.
						if (!contentTypeClass.isKindOf(ctx, "DELLmiHeaderWorkPlanReference") &&
								!contentTypeClass.isKindOf(ctx, "DELLmiServiceHeaderWorkPlanReference") &&
								!contentTypeClass.isKindOf(ctx, "DELLmiWorkPlanSystemReference") &&
								!contentTypeClass.isKindOf(ctx, "DELLmiServiceWorkPlanSystemReference") &&
								!contentTypeClass.isKindOf(ctx, "DELLmiQtyControlProcessReference") &&
								!contentTypeClass.isKindOf(ctx, "DELLmiWorkOrderReference"))
						{
							//ERROR The scopeObject can't have a pre assigned resource context link
							returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.invalidArg));
						}
						else
						{
							List<INavBusObject> scopeList = new ArrayList<INavBusObject>(1);
							scopeList.add(scopeObject);
							
							List<LinkRelationInformation> contextTarget = this.getPreAssignedContextTargetList(ctx,scopeList, extensionToConsider);
	
							// A scope with no context entry reports noExistingScope. No BL runs
							// and nothing is deleted.
							if (contextTarget == null || contextTarget.isEmpty() || contextTarget.get(0) == null)
							{
								//ERROR no existing link
								returnList.add(new ScopeLinkOutputInfo(diagnosisList,errorStatus.noExistingScope));
							}
							else
							{
								
								errorStatus error = errorStatus.failed;
								
								String outputMessage = null;
								String NLSMessageInfos = null;
								int outputCode = 0;

								boolean isDeletionAllowed = true;
								
								List<INavBusObject> contextTargetPointedList = new ArrayList<INavBusObject>();
								LinkRelationInformation contextTargetInfo = contextTarget.get(0);
		
								List<List<INavBusObject>> contextTargetPointedObjectsList = contextTargetInfo.getPointedObjects();
		
								// The pointed list stays empty when the context entry has no
								// pointed objects. The deletion BL is then skipped, so it is never
								// called without targets.
								if (contextTargetPointedObjectsList.size() != 0)
								{
									
									contextTargetPointedList = contextTargetPointedObjectsList.get(0);
								}


								//call BL 
								if (isPreAssignedRscContextLinkDeletionBLActivated != null && isPreAssignedRscContextLinkDeletionBLActivated.equals("1"))
								{
									if (!contextTargetPointedList.isEmpty())
									{
										List<INavBusObject> sourceScopeInstanceList = new ArrayList<INavBusObject>();
										sourceScopeInstanceList.add(scopeObject);

										// The scope is passed both as owner and as the only
										// source, and the current context targets as targets. The
										// return-code mapping is the same as for creation.
										MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runDeletionCheckBL(ctx,"DEL_ContextForPreassignment",scopeObject,
												(List)sourceScopeInstanceList, (List)contextTargetPointedList);

										outputCode = BLOutput.getRc();
										outputMessage = BLOutput.getMessage();
										NLSMessageInfos = BLOutput.getNlsMessageInfos();
										if (outputCode < 0)
										{
											error = errorStatus.failedInBL;
											isDeletionAllowed = false;
										}
										else if (outputCode == 2)
										{
											error = errorStatus.notAuthorizedByBL;
											isDeletionAllowed = false;
										}
										else
										{
											isDeletionAllowed = true;
										}
									}
								}
   
								// If any resource-link deletion fails, allLinkDeleted turns false.
								// The context SR is then kept, the status stays failed, and the
								// diagnoses show which links failed. Deletions that already
								// succeeded are not undone.
								if (isDeletionAllowed)
								{
									boolean allLinkDeleted  = true;
									//delete the pre assigned resource links under the scope first
									if (!contentTypeClass.isKindOf(ctx, "DELLmiWorkOrderReference"))
									{
										// The lookup gets the one-element scopeList, so entry 0 is
										// the list of link objects aggregated under this scope.
										List<List<INavBusObject>> ILList = this.getAggregatedPreAssignedResourceLinks(ctx, scopeList);
	
										
										if (ILList != null && ILList.size() != 0)
										{
											List<INavBusObject> objectLinkList = ILList.get(0);
											if (objectLinkList != null && objectLinkList.size() != 0)
											{
												// Each deletion output becomes one diagnosis, marked
												// deleted on success and failed otherwise, so the
												// caller sees every link touched.
												List<LinkOutputAndErrorInfo> deletionOutput = this.deletePreAssignedResourceLinks(ctx, objectLinkList);
						
												for (int k = 0 ; k < deletionOutput.size() ; k++)
												{
													LinkOutputAndErrorInfo deletionInfo = deletionOutput.get(k);
													List<INavBus> impactedInstancePath = deletionInfo.getImplementingInstance();
													List<INavBus> impactedInstance = deletionInfo.getImplementedInstancePath();
		
													LinkImpactDiagnosis diagnosis;
													if (deletionInfo.getStatusValue() == LinkOutputAndErrorInfo.status.succeeded)
													{
														 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactedInstance, impactStatus.deleted, deletionInfo);
														
													}
													else
													{
														allLinkDeleted = false;
														 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactedInstance, impactStatus.failed, deletionInfo);
													}
													diagnosisList.add(diagnosis);
												}
											}
										}
									}
									else
									{
										
										// get execution Children and get all the childrens ResourceExecution							
										IMdExpandBaseServices mdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
										// For a work order the executable header operations are
										// loaded. Only the first one returned is used; its
										// children's targets are the objects whose resource SRs
										// are removed.
										IPLMDictionaryPublicRelationClassItf execChild = this._dictionary.getRelationClass(ctx, "DELLmiExecHeaderOperationInstance");
										List<INavBusObject> execHeaderOpInstanceList = mdExpandBaseServices.loadChildren(ctx, scopeList, execChild);

										if (execHeaderOpInstanceList != null && execHeaderOpInstanceList.size() != 0) {

											INavBusObject execHeaderOpInstance = execHeaderOpInstanceList.get(0);
											
											@SuppressWarnings("unchecked")
											List<INavBusConnection> resourceExecutionList = execHeaderOpInstance.listChildren();
											List<INavBusObject> pointedObjectsList = new ArrayList<INavBusObject>();
											for (INavBusConnection res : resourceExecutionList) {
												pointedObjectsList.add(res.getTo());
											}
											if (pointedObjectsList != null && pointedObjectsList.size() != 0) {
												
												// That method reports invalidArg for any object that
												// is not an executable header operation reference.
												// Since invalidArg is not noIL, such an object
												// counts as a failure and keeps the context SR.
												List<LinkOutputAndErrorInfo> deletionOutput = this.deleteExecPreAssignedResourceLinks(ctx, pointedObjectsList);

												for (int k = 0 ; k < deletionOutput.size() ; k++)
												{
													LinkOutputAndErrorInfo deletionInfo = deletionOutput.get(k);
													LinkImpactDiagnosis diagnosis;
													// noIL means the object held no resource SR. It adds
													// no diagnosis and does not block removal of the
													// context SR.
													if (deletionInfo.getStatusValue() != LinkOutputAndErrorInfo.status.noIL)
													{
														List<INavBus> impactedInstancePath = deletionInfo.getImplementingInstance();
														List<INavBus> impactedInstance = deletionInfo.getImplementedInstancePath();
														List<IUniversalNavBus> remoteImpactedInstance = deletionInfo.getRemoteImplementedInstancePath();
														if (deletionInfo.getStatusValue() == LinkOutputAndErrorInfo.status.succeeded)
														{
															// A non-null implemented path gives a local
															// diagnosis, otherwise the remote instance list is
															// used. The same choice is made for failed deletions
															// below.
															if (impactedInstance != null)
															{
																 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactedInstance, impactStatus.deleted, deletionInfo);
															}
															else
															{
																 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactStatus.deleted, deletionInfo,remoteImpactedInstance);
															}
															
															diagnosisList.add(diagnosis);
														}
														else
														{
															allLinkDeleted = false;
															
															if (impactedInstance != null)
															{
																 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactedInstance, impactStatus.failed, deletionInfo);
															}
															else
															{
																 diagnosis = new LinkImpactDiagnosis(impactedInstancePath , impactStatus.failed, deletionInfo,remoteImpactedInstance);
															}
															
															diagnosisList.add(diagnosis);
														}
													}
												}											
											}
										
										}
										
									}

									if (allLinkDeleted)
									{
										// The context SR is removed through the scope's oxid,
										// using the role "DEL_ContextForPreassignmentReference".
										// An update event then records the deletion on the scope.
										sr.deleteSR(ctx, ((IOxIdentifiable)scopeObject).getOxid(), "DEL_ContextForPreassignmentReference");
			
										MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx,"SR DEL_ContextForPreassignment deleted",scopeObject,null,null,false,new Hashtable<IPLMDictionaryPublicAttributeItf,Object>());
			
										error = errorStatus.ok;
									}
								}
								
								// Any BL message, code and NLS infos are returned even when the BL
								// refused and nothing was deleted.
								ScopeLinkOutputInfo ScopeInfo = new ScopeLinkOutputInfo(diagnosisList,error,outputMessage,outputCode,NLSMessageInfos);
								returnList.add(ScopeInfo);
							}
						}
					}
				}	
			}
			
			_logger.exit(returnList);
			return returnList;
		}	
	 
	 /**
	  * Creates one link object for each pair of an instance path and a resource reference. Each
	  * path is checked in turn: it must be a valid source path, the resource must have an allowed
	  * extension, any intermediate instance must have no context link of its own, the first
	  * instance must be a scope with a context link, and the path must have no link yet. The
	  * result has one LinkOutputAndErrorInfo per pair.
	  */
	 @SuppressWarnings("unchecked")
	 @Override
	 public List<LinkOutputAndErrorInfo>  createPreAssignedResourceLink(final Context ctx,
			 											final List<List<INavBusConnection>> iParentInstancePathList,
			 											final List<INavBusObject> iResourceFactoryReferenceList,
			 											final List<IPLMDictionaryPublicInterfaceItf> iInterfaceList,
			 											final List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> iAttributesList) throws CommonWebException,Exception {

		_logger.entry(ctx, iParentInstancePathList, iResourceFactoryReferenceList, iInterfaceList, iAttributesList);		

		List<LinkOutputAndErrorInfo> linkInfosList = new ArrayList<LinkOutputAndErrorInfo>();

		// Only the path and resource lists are checked for size. Example: two paths and two
		// resources pass, while two paths and one resource throw before anything is created.
		if (ctx == null || iParentInstancePathList == null || iParentInstancePathList.isEmpty() || iResourceFactoryReferenceList == null
				|| iResourceFactoryReferenceList.isEmpty() || iParentInstancePathList.size() != iResourceFactoryReferenceList.size())
		{
			_logger.trace("[createPreAssignedResourceLink]: input list is invalid ");
			throw new CommonWebException("[PreAssignedRscAuthImpl::createPreAssignedResourceLink]: either of the inputs is null, empty or of unexpected size");
		}
		else
		{

			for (int i = 0 ; i < iParentInstancePathList.size() ; i++)
			{
				List<INavBusConnection> parentInstancePath = iParentInstancePathList.get(i);
				INavBusObject resourceFactoryReference = iResourceFactoryReferenceList.get(i);

				// Unlike the context methods, a null or empty element throws here. Links created
				// for earlier pairs are not removed by this method, and their outputs are not
				// returned.
				if (parentInstancePath == null || parentInstancePath.isEmpty() || resourceFactoryReference == null)
				{
					_logger.trace("[createPreAssignedResourceLink]: value in either of the input list is null");
					throw new CommonWebException("[PreAssignedRscAuthImpl::createPreAssignedResourceLink]: Value in either of the input lists is null");
				}
				else
				{
					List<INavBusObject> sourceList = new ArrayList<INavBusObject>();
					sourceList.add(resourceFactoryReference);
					
					//making a list out of patList to fit the type data of the object
					List<INavBus> parentInstancePathInNavBus = new ArrayList<INavBus>();
					// The connections are copied into an INavBus list because the status object
					// and the BL expect that element type.
					for (INavBusConnection iconnection : parentInstancePath)
					{
						parentInstancePathInNavBus.add(iconnection);
					}

					// The path is validated first. The extension test, which must find at least
					// one of WorkCenter, ResourceFactory, ResourceDepartment or ResourceLine, runs
					// only for a valid path.
					boolean isSolutionValid = this.validatePreAssignedLinkSourcePath(ctx,parentInstancePath);

					//limitation to allowed classes
					if (isSolutionValid)
					{
						isSolutionValid = hasExtension(ctx, resourceFactoryReference, "WorkCenter") || hasExtension(ctx, resourceFactoryReference, "ResourceFactory") || hasExtension(ctx,resourceFactoryReference,"ResourceDepartment") || hasExtension(ctx,resourceFactoryReference,"ResourceLine");
					}


					if (!isSolutionValid)
					{
						//error invalid resourceFactoryReference (do not respect path and/or class specification)
						linkInfosList.add(new LinkOutputAndErrorInfo(parentInstancePathInNavBus, sourceList, status.invalidArg));
					}
					else
					{
						INavBusObject scopeInstance = null;
						
						boolean validParentInstance = true;
						
						//get scope instance + exclude the case where the second element of the path already has its own context link
						int chainSize = parentInstancePath.size();
						// For a two-step path, the source object of the second connection must not
						// hold its own context link. If it does, the pair reports ILPathInvalid
						// and nothing is created.
						if (chainSize == 2)
						{
							INavBusConnection utilityConnection = parentInstancePath.get(1);
							INavBusObject utility = utilityConnection.getFrom();
							List<INavBusObject> utilityPackage = new ArrayList<INavBusObject>(1);
							utilityPackage.add(utility);
							List<LinkRelationInformation> utilityInformation = this.getPreAssignedContextTargetList(ctx,utilityPackage,new boolean[] {false,false,false});
							
							if (utilityInformation != null && utilityInformation.get(0)!=null)
							{
								List<List<INavBusObject>> utilityInformationList = utilityInformation.get(0).getPointedObjects();
								
								if(utilityInformationList != null && utilityInformationList.get(0)!= null)
								{
									validParentInstance = false;
								}
							}
						}
						
						if (validParentInstance)
						{
							// The scope is the source object of the first connection. It is
							// accepted only if its context lookup returns pointed objects,
							// otherwise the pair reports noExistingScope.
							INavBusConnection parent = parentInstancePath.get(0);
	
							INavBusObject instance = parent.getFrom();
	
							List<INavBusObject> packageInstance = new ArrayList<INavBusObject>(1);
							packageInstance.add(instance);
	
							List<LinkRelationInformation> context = this.getPreAssignedContextTargetList(ctx,packageInstance,new boolean[] {false,false,false});
							
							if (context != null && context.get(0) != null)
							{
								List<List<INavBusObject>> contextTargetInfoList = context.get(0).getPointedObjects();
								
								if(contextTargetInfoList != null && contextTargetInfoList.get(0)!= null)
								{
									scopeInstance = instance;
								}
							}
							
	
							if (scopeInstance != null)
							{	
								List<List<INavBusConnection>> source = new ArrayList<List<INavBusConnection>>();
								source.add(parentInstancePath);
								//check that it does not already exist
								List<INavBusObject> existingPreAssignedResourceLinkList = this.getPreAssignedResourceLinksFromSource(ctx, source);
	
	
								if (existingPreAssignedResourceLinkList != null && existingPreAssignedResourceLinkList.size() != 0 &&
										existingPreAssignedResourceLinkList.get(0) != null)
								{
									//ERROR the pprinstance already have  a solved ICV
									linkInfosList.add(new LinkOutputAndErrorInfo(parentInstancePathInNavBus,sourceList,status.ILAlreadyExistingSolved));
								}
								else
								{
									// The creation step always returns an info object, catching
									// most errors, so every pair that reaches it adds exactly one
									// output.
									linkInfosList.add(this.internalCreatePreAssignedResouceLink(ctx,parentInstancePath,resourceFactoryReference,scopeInstance));
	
	
								}
							}
							else
							{
								//ERROR noScope
								linkInfosList.add(new LinkOutputAndErrorInfo(parentInstancePathInNavBus,sourceList,status.noExistingScope));
							}
						}
						else
						{
							//ERROR can't point to a second layer IL
							linkInfosList.add(new LinkOutputAndErrorInfo(parentInstancePathInNavBus,sourceList,status.ILPathInvalid));
						}
					}
				}
			}
		}
		_logger.exit(linkInfosList);
		return linkInfosList;

	}
	 
	 /**
	  * Creates a single link object under scopeInstance. The object has two SRs: DEL_PCU_Owner on
	  * the parent path and DEL_LinkToResources on the target reference. Callers must first check
	  * the path, the scope and that no link exists, because this method does not.
	  */
	 private LinkOutputAndErrorInfo internalCreatePreAssignedResouceLink(final Context ctx, final List<INavBusConnection> parentInstancePath, final INavBusObject iTargetReference, final INavBus scopeInstance) throws Exception {
			_logger.entry(parentInstancePath, iTargetReference);	
			
			List<INavBusObject> sourceList = new ArrayList<INavBusObject>();
			sourceList.add(iTargetReference);
			
			// The path connections are recast to INavBus. They serve as the BL sources, as the
			// first SR path, and as the path in the result.
			List<INavBus> parentInstancePathInBus = new ArrayList<INavBus>();
			for (INavBusConnection iConnection : parentInstancePath) {
				parentInstancePathInBus.add((INavBus)iConnection);
			}


			INavBusObject IL = null;
			String outputMessage = null;
			String NLSMessageInfos = null;
			int outputCode = 0;
			

			status error = status.failed;

			// Missing inputs skip creation silently. The result is failed with no link object.
			if (ctx == null || scopeInstance == null || iTargetReference == null || parentInstancePath==null || parentInstancePath.isEmpty()) {
			}
			else
			{

				try
				{
					boolean isLinkCreationAllowed = true;
					//call BL
					if (isPreAssignedRscLinkCreationBLActivated != null && isPreAssignedRscLinkCreationBLActivated.equals("1"))
					{

						// The scope is the BL owner, the path connections are the sources, and the
						// target reference is the target. Code 2 maps to notAuthorizedByBL and
						// negative codes map to failedInBL.
						MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runEstablishmentBL(ctx,relationNameBL,scopeInstance,
								(List)parentInstancePathInBus, (List)sourceList);

						outputCode = BLOutput.getRc();
						outputMessage = BLOutput.getMessage();
						NLSMessageInfos = BLOutput.getNlsMessageInfos();
						if (outputCode < 0)
						{
							error = status.failedInBL;
							isLinkCreationAllowed = false;
						}
						else if (outputCode == 2)
						{
							error = status.notAuthorizedByBL;
							isLinkCreationAllowed = false;
						}
						else
						{
							isLinkCreationAllowed = true;
						}
					}

					if (isLinkCreationAllowed)
					{

						
						//Create relation link
						List<String> sourcesRoles = new ArrayList<String>(2);
						// These lists are parallel by index. Index 0 pairs role "Reference" and
						// name DEL_PCU_Owner with the path, and index 1 pairs "Reference" and
						// DEL_LinkToResources with the resource. Reordering or resizing one list
						// without the others mismatches the SRs.
						sourcesRoles.add("Reference");
						sourcesRoles.add("Reference");

						List<String> contextLinkNames = new ArrayList<String>(2);
						contextLinkNames.add("DEL_PCU_Owner");
						contextLinkNames.add("DEL_LinkToResources");

						List<List<INavBus>> contextTargets = new ArrayList<List<INavBus>>();
						contextTargets.add(parentInstancePathInBus);
						contextTargets.add((List)sourceList);

						// The link is created as the AllocatedResourceLink class, with no BL
						// parameters, no extra interface and no attributes.
						IPLMDictionaryPublicClassItf linkClass = this._dictionary.getClass(ctx, relationNameBL);
						IBLParameters blParam = null;
						IPLMDictionaryPublicInterfaceItf itfToImplement = null;
						Hashtable<IPLMDictionaryPublicAttributeItf,Object> extendedAttributes = new Hashtable<IPLMDictionaryPublicAttributeItf,Object>();
						
						// The connection is created under the scope with both SR paths in one
						// call. A null return leaves the status failed.
						IL = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(ctx, blParam, linkClass,  itfToImplement, null, (INavBusObject)scopeInstance, extendedAttributes, null, (List)contextTargets, sourcesRoles, contextLinkNames);
						
						if (IL != null) {
							error = status.succeeded;
						} else {
							error = status.failed;
						}
					}
				}
				catch (Exception e)
				{
					// Any exception during the BL or the creation is logged and turned into a
					// failed status instead of being rethrown. The caller then still gets an
					// output for this pair.
					_logger.catching(e);
					_logger.debug("[internalCreatePreAssignedResouceLink]: something wrong happend during preassigned resource link creation");
					error = status.failed;
				}			
			}

			// The result carries the path, the target, the new link object (null if none was
			// made), the status and any BL details.
			LinkOutputAndErrorInfo returnInfo = new LinkOutputAndErrorInfo(parentInstancePathInBus,sourceList,IL,error,outputMessage,outputCode,NLSMessageInfos);
			_logger.exit(returnInfo);
			return returnInfo;
	 }
	 
	 
	 /**
	  * Gives an executable operation iStart one DEL_LinkToResources SR to iTargetReference. For a
	  * cross-service target, the BL is skipped and the target is reported through the remote-list
	  * form of the result.
	  */
	 private LinkOutputAndErrorInfo internalCreateExecPreAssignedResouceLink(final Context ctx, final INavBusObject iStart, final IUniversalNavBus iTargetReference, final boolean isCrossService) throws Exception {
			_logger.entry(iStart, iTargetReference);

			List<INavBus> iPath = new ArrayList<INavBus>();

			// A remote target is not added to iPath, because iPath holds INavBus. It reaches the
			// SR call through contextTargets instead.
			if (!isCrossService){
				iPath.add((INavBus)iTargetReference);
			}
			List<INavBusObject> sourceList = new ArrayList<INavBusObject>();
			sourceList.add(iStart);

			String outputMessage = null;
			String NLSMessageInfos = null;
			int outputCode = 0;
			

			status error = status.failed;

			// Null inputs skip creation and return a failed status.
			if (ctx == null || iTargetReference == null || iStart==null) {
			}
			else
			{

				try
				{
					boolean isLinkCreationAllowed = true;
					//call BL 
					if (isPreAssignedRscLinkCreationBLActivated != null && isPreAssignedRscLinkCreationBLActivated.equals("1") && !isCrossService)
					{

						// The operation is both owner and source for the BL, and the local target
						// is the target. A cross-service target never reaches this call.
						MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runEstablishmentBL(ctx,relationNameBL,iStart,
								(List)sourceList, (List)iPath);

						outputCode = BLOutput.getRc();
						outputMessage = BLOutput.getMessage();
						NLSMessageInfos = BLOutput.getNlsMessageInfos();
						if (outputCode < 0)
						{
							error = status.failedInBL;
							isLinkCreationAllowed = false;
						}
						else if (outputCode == 2)
						{
							error = status.notAuthorizedByBL;
							isLinkCreationAllowed = false;
						}
						else
						{
							isLinkCreationAllowed = true;
						}
					}

					if (isLinkCreationAllowed)
					{
						//Create relation link
						List<String> sourcesRoles = new ArrayList<String>(1);
						sourcesRoles.add("Reference");

						List<String> contextLinkNames = new ArrayList<String>(1);
						contextLinkNames.add("DEL_LinkToResources");

						// The target path has a single element, so the SR points straight at the
						// resource. An update event is logged on the operation once the SR exists.
						List<List<IUniversalNavBus>> contextTargets = new ArrayList<List<IUniversalNavBus>>();
						contextTargets.add(Arrays.asList(iTargetReference));

						MdAuthoringBaseServices.CreateSRsWithPaths(ctx, iStart, contextTargets, sourcesRoles, contextLinkNames);

						MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx,"SR DEL_LinkToResources created",iStart,null,null,false,new Hashtable<IPLMDictionaryPublicAttributeItf,Object>());
						error = status.succeeded;
					}
				}
				catch (Exception e)
				{
					// Errors are logged and reported as failed instead of thrown, so the caller's
					// output list keeps one entry per pair.
					_logger.catching(e);
					_logger.debug("[internalCreateExecPreAssignedResouceLink]: something wrong happend during preassigned resource link creation");
					error = status.failed;
				}			
			}

			LinkOutputAndErrorInfo returnInfo;
			// Cross-service results use the remote-list constructor, so no BL details are included
			// for them. Local results include the BL message, code and NLS infos.
			if (isCrossService)
			{
				returnInfo = new LinkOutputAndErrorInfo(sourceList,error,Arrays.asList(iTargetReference));
			}
			else
			{
				returnInfo = new LinkOutputAndErrorInfo(sourceList,iPath,error,outputMessage,outputCode,NLSMessageInfos);
			}
			_logger.exit(returnInfo);
			return returnInfo;
	 }

	 /**
	  * Deletes each given link object after checking that it is a kind of AllocatedResourceLink.
	  * The result has one entry per input, in the same order. Only a null or empty list throws.
	  */
	 @Override
	 public List<LinkOutputAndErrorInfo> deletePreAssignedResourceLinks(final Context ctx,final List<INavBusObject> iPreAssignedRscLink) throws CommonWebException,Exception
	 {
			_logger.entry(ctx, iPreAssignedRscLink);	
			List<LinkOutputAndErrorInfo> returnList = new ArrayList<LinkOutputAndErrorInfo>();
			
			if (ctx == null || iPreAssignedRscLink == null || iPreAssignedRscLink.isEmpty())
			{
				_logger.trace("[deletePreAssignedResourceLinks]: input list is invalid ");
				throw new CommonWebException("[PreAssignedRscAuthImpl::deletePreAssignedResourceLinks]: either of the inputs is null, empty or of unexpected size");
			}
			else
			{
				for (int i = 0 ; i < iPreAssignedRscLink.size() ; i++)
				{
					INavBusObject preAssignedRscLink = iPreAssignedRscLink.get(i);

					if (preAssignedRscLink == null)
					{
						// A null element gives invalidArg with null source and target, and the
						// loop moves on to the next link.
						returnList.add(new LinkOutputAndErrorInfo(null, null, status.invalidArg));
					}
					else
					{
						Oxid oxid = ((IOxIdentifiable)preAssignedRscLink).getOxid();
						
						IPLMDictionaryPublicClassItf linkClass = this._dictionary.getClass(ctx, oxid.getType());
						
						// Objects of any other class are refused with invalidArg instead of being
						// deleted.
						if (!linkClass.isKindOf(ctx, relationNameBL))
						{
							//ERROR the link does not have the right class
							returnList.add(new LinkOutputAndErrorInfo(null,null, status.invalidArg));
						}
						else
						{
							returnList.add(this.internalDeletePreAssignedResourceLink(ctx,preAssignedRscLink));
						}

					}
				}
			}
			_logger.exit(returnList);
			return returnList;
	 }
	 
	 /**
	  * Deletes one link object. Its source path is read first, because the delete event names the
	  * path's first source object as parent. The deletion BL runs if enabled, the event is logged,
	  * and the business object is removed by physical id.
	  */
	 @SuppressWarnings("unchecked")
	 private LinkOutputAndErrorInfo internalDeletePreAssignedResourceLink(final Context ctx,final INavBusObject preAssignedRscLink) throws Exception
	 {
		
		List<INavBus> source = new ArrayList<INavBus>();
		List<INavBus> target = new ArrayList<INavBus>();

		status linkstatus = status.failed;
		String outputMessage = null;
		String NLSMessageInfos = null;
		int outputCode = 0;

		boolean isLinkDeletionAllowed = true;

		List<INavBusObject> linkList = new ArrayList<INavBusObject>();
		linkList.add(preAssignedRscLink);

		// Entry 0 belongs to the single link passed in. Its pointed objects are the path
		// connections, which are copied into source in order.
		LinkRelationInformation contextSource = this.getPreAssignedResourceLinkSourceList(ctx, linkList, new boolean[] {false,false,false}).get(0);

		if (contextSource != null)
		{


			List<List<INavBusObject>> contextSourcePointedObjectsList = contextSource.getPointedObjects();
			List<INavBusObject> contextSourcePointedList = contextSourcePointedObjectsList.get(0);

			for (int k = 0 ; k < contextSourcePointedList.size() ; k++)
			{
				INavBusObject contextPointedObjects = contextSourcePointedList.get(k);
				source.add((INavBus)contextPointedObjects);
			}
		}

		if (isPreAssignedRscLinkDeletionBLActivated != null && isPreAssignedRscLinkDeletionBLActivated.equals("1"))
		{

			// The targets are read only when the deletion BL is active, and target ends as the
			// last pointed list. When the BL is off, the result reports an empty target list.
			LinkRelationInformation contextTarget = this.getPreAssignedResourceLinkTargetList(ctx, linkList, new boolean[] {false,false,false}).get(0);

			if (contextTarget != null)
			{
				List<List<INavBusObject>> contextTargetPointedObjectsList = contextTarget.getPointedObjects();

				for (int i = 0 ; i < contextTargetPointedObjectsList.size() ; i++)
				{
					List<INavBusObject> contextPointedObjects = contextTargetPointedObjectsList.get(i);

					target = (List<INavBus>)(List)contextPointedObjects;
				}
			}

			// The BL receives the link as owner, its path as sources and its resources as targets.
			// Code 2 gives notAuthorizedByBL and negative codes give failedInBL, and both keep the
			// link.
			MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runDeletionCheckBL(ctx,relationNameBL,preAssignedRscLink,(List)source,
							(List)target);


			outputCode = BLOutput.getRc();
			outputMessage = BLOutput.getMessage();
			NLSMessageInfos = BLOutput.getNlsMessageInfos();
			if (outputCode < 0)
			{
				linkstatus = status.failedInBL;
				isLinkDeletionAllowed = false;
			}
			else if (outputCode == 2)
			{
				linkstatus = status.notAuthorizedByBL;
				isLinkDeletionAllowed = false;
			}
			else
			{
				isLinkDeletionAllowed = true;
			}
		}


		if (isLinkDeletionAllowed)
		{

			
			try {				
				Hashtable<IPLMDictionaryPublicAttributeItf,Object> description = new Hashtable<IPLMDictionaryPublicAttributeItf,Object>();

				// The event is logged before the object is removed. It needs the first source
				// connection so that its source object can be named as the parent.
				MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(ctx,"A  Delete operation has been performed.",preAssignedRscLink, ((INavBusConnection)source.get(0)).getFrom(),null,false, description);

				String physicalid = ((IOxIdentifiable)preAssignedRscLink).getOxid().getPhysicalid();
				BusinessObject BusLink = new BusinessObject(physicalid);

				BusLink.remove(ctx);
			}
			catch (CommonWebException e)
			{
				// Platform and Matrix errors during removal propagate to the caller instead of
				// becoming a failed status. A Matrix error is wrapped in a generic Exception.
				throw e;
			}
			catch (MatrixException e)
			{
				throw new Exception(e);
			}

			// Succeeded is set only after remove returns without throwing.
			linkstatus = status.succeeded;
		}

		return new LinkOutputAndErrorInfo(source,target,linkstatus,outputMessage,outputCode,NLSMessageInfos);
	 }
	
	/**
	 * Links each executable operation instance [i] to resource [i] through a DEL_LinkToResources
	 * SR. The resource may be local or remote. Checks run in order on the resource extension, the
	 * operation class, the scope found above the operation, and any existing link; only when all
	 * pass is internalCreateExecPreAssignedResouceLink called.
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createExecPreAssignedResourceLink(final Context ctx, final List<INavBusObject> iExecutableOperationInstanceList, final List<IUniversalNavBus> iResourceExecutionReferenceList) throws CommonWebException, Exception {
		
		_logger.entry(ctx, iExecutableOperationInstanceList, iResourceExecutionReferenceList);		

		List<LinkOutputAndErrorInfo> linkOutputInfoList = new ArrayList<LinkOutputAndErrorInfo>();
		
		if (ctx == null || iExecutableOperationInstanceList == null || iExecutableOperationInstanceList.isEmpty() || iResourceExecutionReferenceList == null
				|| iResourceExecutionReferenceList.isEmpty() || iExecutableOperationInstanceList.size() != iResourceExecutionReferenceList.size())
		{
			_logger.trace("[createExecPreAssignedResourceLink]: input list is invalid ");
			throw new CommonWebException("[PreAssignedRscAuthImpl::createExecPreAssignedResourceLink]: either of the inputs is null, empty or of unexpected size");
		}
		else
		{
			// The expand service and the relation class are fetched once. Every operation reuses
			// them to find its parent header operation.
			IMdExpandBaseServices iMdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
			IPLMDictionaryPublicRelationClassItf rel = this._dictionary.getRelationClass(ctx, "DELLmiExecHeaderOperationInstance");
			
		
			for (int i = 0 ; i < iExecutableOperationInstanceList.size() ; i++)

			{
				INavBusObject iExecutableOperationInstance = iExecutableOperationInstanceList.get(i);
				IUniversalNavBus iResourceExecutionReference = iResourceExecutionReferenceList.get(i);

				// A null element throws and ends the call, like createPreAssignedResourceLink.
				if (iExecutableOperationInstance == null || iResourceExecutionReference == null)
				{
					_logger.trace("[createExecPreAssignedResourceLink]: value in either of the input list is null");
					throw new CommonWebException("[PreAssignedRscAuthImpl::createExecPreAssignedResourceLink]: Value in either of the input lists is null");
				}
				else
				{
					boolean isCrossService = false;
					List<INavBus> iPathIUniversalNavBus = new ArrayList<INavBus>();
					List<IUniversalNavBus> iPathCrossServiceUniversalNavBus = new ArrayList<IUniversalNavBus>();
					
					boolean isSolutionValid = false;
					
					// Any one of four extensions makes a local resource valid. A remote resource
					// is checked on the single extension name of its remote oxid, and any other
					// type throws.
					if (iResourceExecutionReference instanceof INavBusObject)
					{	
						isSolutionValid = hasExtension(ctx, (INavBusObject) iResourceExecutionReference, "WorkCenter")
								|| hasExtension(ctx, (INavBusObject) iResourceExecutionReference, "ResourceFactory")
								|| hasExtension(ctx, (INavBusObject) iResourceExecutionReference, "ResourceDepartment")
								|| hasExtension(ctx, (INavBusObject) iResourceExecutionReference, "ResourceLine");
						
						iPathIUniversalNavBus.add((INavBus) iResourceExecutionReference);
					}
					else if (iResourceExecutionReference instanceof IRemoteNavBus)
					{
						isCrossService = true;
						String resourceExtension = ((IRemoteOxIdentifiable) iResourceExecutionReference).getRemoteOxid().getOOTBResourceExt();
						isSolutionValid = resourceExtension.equals("WorkCenter") || resourceExtension.equals("ResourceFactory")
								|| resourceExtension.equals("ResourceDepartment") || resourceExtension.equals("ResourceLine");
						iPathCrossServiceUniversalNavBus.add(iResourceExecutionReference);
					}
					else
					{
						throw new CommonWebException("PreAssignedRscAuthImpl.createExecPreAssignedResourceLink, error one of the input in iResourceReferencesList of the method is neither a INavBus nor a IRemoteNavBus");
					}	
					
					List<INavBusObject> iExecutableOperationInstancePackage = new ArrayList<INavBusObject>();
					iExecutableOperationInstancePackage.add(iExecutableOperationInstance);
					

					Oxid oxid = ((IOxIdentifiable)iExecutableOperationInstance).getOxid();
					
					IPLMDictionaryPublicClassItf executableOpClass = this._dictionary.getClass(ctx, oxid.getType());
					// The operation must be a kind of DELLmiExecHeaderOperationReference. This
					// check overrides a valid resource, so a wrong operation class still reports
					// invalidArg.
					if (!executableOpClass.isKindOf(ctx, "DELLmiExecHeaderOperationReference"))
					{
						isSolutionValid = false;
					}
					if (!isSolutionValid)
					{
						//error invalid resource reference (do not respect class specification)
						LinkOutputAndErrorInfo linkInfos;
						
						// The output form follows the resource kind. The remote-list constructor
						// is used for cross-service resources and the path constructor for local
						// ones.
						if (isCrossService)
						{
							linkInfos = new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage, status.invalidArg, iPathCrossServiceUniversalNavBus);
						}
						else
						{
							linkInfos = new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage,iPathIUniversalNavBus, status.invalidArg);
						}
						linkOutputInfoList.add(linkInfos);
					}
					else
					{
											
						INavBusObject scopeInstace = null;
						// get ScopeInstance through headerOperationInstance
						List<INavBusConnection> HOIList = iMdExpandBaseServices.whereUsed(ctx, iExecutableOperationInstance, rel);
						
						// Only the first where-used connection is considered. Its source object
						// becomes the scope if it has local or remote context targets.
						if (!HOIList.isEmpty()) {
							INavBusConnection HOI = HOIList.get(0);
							INavBusObject instance = HOI.getFrom();
							List<INavBusObject> PackageInstance = new ArrayList<INavBusObject>(1);
							PackageInstance.add(instance);

							List<LinkRelationInformation> context = this.getPreAssignedContextTargetList(ctx,PackageInstance,new boolean[] {false,false,false});
							if (context != null && context.get(0) != null)
							{
								
								List<List<INavBusObject>> contextTargetInfoList = context.get(0).getPointedObjects();
								List<?> remoteContextTargetInfoList = context.get(0).getRemotePointedObjects();
								
								if((contextTargetInfoList != null && contextTargetInfoList.size() != 0 &&
										contextTargetInfoList.get(0) != null) || (remoteContextTargetInfoList != null && remoteContextTargetInfoList.size() != 0 &&
										remoteContextTargetInfoList.get(0) != null))
								{
									scopeInstace = instance;
								}
							}
						}
				
						
						if (scopeInstace != null)
						{	
							boolean[] extensionToConsider = new boolean[] {true,false};
							
							// The lookup is given a one-element list, so entry 0 describes the
							// operation's existing resource SR, if any.
							List<LinkRelationInformation> contextTargetList = this.getExecPreAssignedResourceLinkTargetListFromSource(ctx, Arrays.asList(iExecutableOperationInstance), extensionToConsider);
														
							if (contextTargetList != null && contextTargetList.size() != 0 && 
									contextTargetList.get(0) != null) {
								
								LinkRelationInformation contextTarget = contextTargetList.get(0);
								if (isCrossService)
								{
									// For a cross-service resource, any existing entry reports
									// ILAlreadyExisting without checking its solved state.
									linkOutputInfoList.add(new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage,status.ILAlreadyExisting,iPathCrossServiceUniversalNavBus));
								}
								
								else if (!contextTarget.getPointedObjects().isEmpty())
								{							
									// The solved flag defaults to false when the status list is
									// empty. Such a link is then reported as broken.
									Boolean isContextTargetStatus = false;
									if (!contextTarget.getStatusIsSolved().isEmpty()) {
										isContextTargetStatus = (Boolean)(contextTarget.getStatusIsSolved().get(0));
									}
									status existingLinkSolutionStatus;

									if(isContextTargetStatus)
									{
										//ERROR Operation content already have a solved ICV
										existingLinkSolutionStatus = status.ILAlreadyExistingSolved;

									}
									else
									{
										existingLinkSolutionStatus = status.ILAlreadyExistingBroken;
									}
									linkOutputInfoList.add(new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage,iPathIUniversalNavBus, existingLinkSolutionStatus));
								}
							}	
							else
							{
								// No existing link was found, so the SR is created. Any failure
								// comes back as a status in the returned entry.
								linkOutputInfoList.add(this.internalCreateExecPreAssignedResouceLink(ctx, iExecutableOperationInstance, iResourceExecutionReference, isCrossService));
							}
						}
						else
						{
							// No scope with a context link was found above the operation, so it
							// reports noExistingScope in the form matching its resource kind.
							LinkOutputAndErrorInfo linkInfos;
							if (isCrossService)
							{
								linkInfos = new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage,status.noExistingScope, iPathCrossServiceUniversalNavBus);
							}
							else
							{
								linkInfos = new LinkOutputAndErrorInfo(iExecutableOperationInstancePackage,iPathIUniversalNavBus, status.noExistingScope);
							}
							linkOutputInfoList.add(linkInfos);
						}	
					}
				}
			}
		}		
		_logger.exit(linkOutputInfoList);
		return linkOutputInfoList;
	}

	/**
	 * Removes the DEL_LinkToResources SR held by each executable header operation reference. The
	 * result has one entry per input, in the same order.
	 */
	@Override
	public List<LinkOutputAndErrorInfo> deleteExecPreAssignedResourceLinks(final Context ctx,final List<INavBusObject> iExecPreAssignedRscLink) throws CommonWebException,Exception
	{
		_logger.entry(ctx, iExecPreAssignedRscLink);	
		List<LinkOutputAndErrorInfo> returnList = new ArrayList<LinkOutputAndErrorInfo>();

		if (ctx == null || iExecPreAssignedRscLink == null || iExecPreAssignedRscLink.isEmpty())
		{
			_logger.trace("[deleteExecPreAssignedResourceLinks]: input list is invalid ");
			throw new CommonWebException("[PreAssignedRscAuthImpl::deleteExecPreAssignedResourceLinks]: either of the inputs is null, empty or of unexpected size");
		}
		else
		{
			for (int i = 0 ; i < iExecPreAssignedRscLink.size() ; i++)
			{
				INavBusObject execPreAssignedRscLink = iExecPreAssignedRscLink.get(i);

				if (execPreAssignedRscLink == null)
				{
					returnList.add(new LinkOutputAndErrorInfo(null, null, status.invalidArg));
				}
				else
				{
					Oxid oxid = ((IOxIdentifiable)execPreAssignedRscLink).getOxid();
					
					IPLMDictionaryPublicClassItf linkClass = this._dictionary.getClass(ctx, oxid.getType());
					// The object checked is the operation that holds the SR, not a link object, so
					// it must be a kind of DELLmiExecHeaderOperationReference.
					if (!linkClass.isKindOf(ctx, "DELLmiExecHeaderOperationReference"))
					{
						//ERROR the object does not have the right class
						returnList.add(new LinkOutputAndErrorInfo(null,null, status.invalidArg));
					}
					else
					{
						returnList.add(this.internalDeleteExecPreAssignedResourceLink(ctx,execPreAssignedRscLink));
					}

				}
			}
		}
		_logger.exit(returnList);
		return returnList;
	}
	
	/**
	 * Deletes the resource SR of one executable operation. It reports noIL when the operation has
	 * none, and otherwise runs the optional deletion BL before dropping the SR and logging an
	 * update event.
	 */
	@SuppressWarnings("unchecked")
	private LinkOutputAndErrorInfo internalDeleteExecPreAssignedResourceLink(final Context ctx,final INavBusObject execPreAssignedRscLink) throws Exception
	{

		ISRService srService = SemanticRelationsServices.getSRServices();	

		List<INavBusObject> execPreAssignedRscLinkList = new ArrayList<INavBusObject>();
		execPreAssignedRscLinkList.add(execPreAssignedRscLink);
		
		boolean[] extensionToConsider = new boolean[] {false,false};

		// Entry 0 of the result describes the single operation passed in. A null or empty result
		// means no SR exists.
		List<LinkRelationInformation> information = this.getExecPreAssignedResourceLinkTargetListFromSource(ctx, execPreAssignedRscLinkList, extensionToConsider);
		
		if (information != null && !information.isEmpty() && information.get(0) != null) {
		
			List<INavBusObject> source = new ArrayList<INavBusObject>();
			source.add(execPreAssignedRscLink);
			List<INavBusObject> target = new ArrayList<INavBusObject>();
	
			status linkstatus = status.failed;
			String outputMessage = null;
			String NLSMessageInfos = null;
			int outputCode = 0;
	
			boolean isLinkDeletionAllowed = true;
	
			LinkRelationInformation contextTarget = information.get(0);
			List<List<INavBusObject>> contextTargetPointedObjectsList = contextTarget.getPointedObjects();
	
			for (int i = 0 ; i < contextTargetPointedObjectsList.size() ; i++)
			{
				List<INavBusObject> contextPointedObjects = contextTargetPointedObjectsList.get(i);
				// target ends as the last pointed list, which holds the resources the operation's
				// SR points to.
				target = contextPointedObjects;
			}
	
			// The BL runs only when there are targets to pass. An operation with an entry but no
			// pointed objects therefore goes straight to deletion.
			if (isPreAssignedRscLinkDeletionBLActivated != null && isPreAssignedRscLinkDeletionBLActivated.equals("1") && !target.isEmpty())
			{
	
				MdAuthoringBaseServices.BLoutput BLOutput = MdAuthoringBaseServices.runDeletionCheckBL(ctx,"DEL_LinkToResources",execPreAssignedRscLink,(List)source,
								(List)target);
	
	
				outputCode = BLOutput.getRc();
				outputMessage = BLOutput.getMessage();
				NLSMessageInfos = BLOutput.getNlsMessageInfos();
				if (outputCode < 0)
				{
					linkstatus = status.failedInBL;
					isLinkDeletionAllowed = false;
				}
				else if (outputCode == 2)
				{
					linkstatus = status.notAuthorizedByBL;
					isLinkDeletionAllowed = false;
				}
				else
				{
					isLinkDeletionAllowed = true;
				}
			}
	
	
			if (isLinkDeletionAllowed)
			{
				
				// The SR is removed by the operation's oxid and the role
				// "DEL_LinkToResourcesReference".
				srService.deleteSR(ctx, ((IOxIdentifiable)execPreAssignedRscLink).getOxid(), "DEL_LinkToResourcesReference");
				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx,"SR DEL_LinkToResources deleted",execPreAssignedRscLink,null,null,false,new Hashtable<IPLMDictionaryPublicAttributeItf,Object>());
				linkstatus = status.succeeded;
			}
	
			return new LinkOutputAndErrorInfo(source,target,linkstatus,outputMessage,outputCode,NLSMessageInfos);
		}
		else 
		{
			// noIL tells deletePreAssignedRscContextLink that there was nothing to delete. That
			// method then neither records a diagnosis nor treats this case as a failure.
			return new LinkOutputAndErrorInfo(Arrays.asList((INavBus)execPreAssignedRscLink), new ArrayList<INavBus>(),status.noIL);
		}
	}
}
