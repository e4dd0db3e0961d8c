/*
 * Creates, deletes and reads the semantic relation that ties a Work Order reference to a Builds
 * object, for both local and remote Builds. The assign methods walk Work Orders and Builds in
 * pairs and check both types against the knowledge dictionary. They ask
 * retrieveListOfBuildsFromListOfWorkOrder whether the Work Order already points at a Builds, and
 * create the relation and log an update event only when no record is found. The unassign method
 * deletes the relation by role and semantics joined together. The retrieve methods start a
 * read-only transaction when none is active, navigate forward from Work Order physical ids or
 * backward from Builds ids, and turn the returned attribute maps into navigation objects.
 */
package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMWorkOrderBuildsLinkMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMWorkOrderBuildsLinkMngt implements IVPLMWorkOrderBuildsLinkMngt {

	/**
	 * Logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * PID Service
	 */
	private static final ProcessPIDServices _pidServices = new ProcessPIDServices();
	/**
	 * Builds type referential
	 */
	private static final String _typeBuildsRef = "Builds";
	/**
	 * SR Attribute
	 */
	private static final String _SRBuilds = "SemanticRelation|DEL_IsFilteredByReference";
	/**
	 * SR Role
	 */
	private static final String _roleName = "DEL_IsFilteredBy";
	/**
	 * Name of the role
	 */
	private static final String _role = "361";
	/**
	 * Name of the semantics
	 */
	private static final String _semantics = "Reference";
	/**
	 * Attributes
	 */
	private static final String _TYPE = "type";
	/**
	 * Keys read from each attribute map returned by forward navigation; a present, non-empty
	 * _SERVICE marks a remote Builds, and _USTAMP carries the stamp kept for the Build.
	 */
	private static final String _PID = "physicalid";
	private static final String _SERVICE = "service";
	private static final String _LID = "logicalid";
	private static final String _MID = "majorid";
	private static final String _USTAMP = "proxystamp";

	/**
	 * Assign a list of Work Order to a list of Builds
	 * 
	 * @param ctx
	 *            Context
	 * @param iWorkOrderList
	 *            List of Work Order to link
	 * @param iBuildsList
	 *            List of Builds to link
	 * @return looUtputInfo List for each iWorkOrderList and iBuildsList the output information
	 * @throws Exception
	 */
	public List<LinkOutputAndErrorInfo> assignWorkOrderToBuilds(Context ctx, List<INavBusObject> iWorkOrderList,
			List<INavBusObject> iBuildsList) throws Exception {
		// Reused on each pass; every branch below assigns it before it is added, so each input
		// pair yields exactly one entry in loFullOutput, in input order.
		LinkOutputAndErrorInfo looUtputInfo = null;
		List<LinkOutputAndErrorInfo> loFullOutput = new ArrayList<LinkOutputAndErrorInfo>();

		// Check consistency of input information
		int iNb1 = iWorkOrderList.size();
		IKweDictionary theDico = KweInterfacesServices.getKweDictionary();
		// Pairs are matched by index, so both lists must have the same length; for two empty lists
		// the loop does not run and an empty result comes back.
		if (iNb1 != iBuildsList.size()) {
			throw new CommonWebException("VPLMWorkOrderBuilds.assignWorkOrderToBuilds: the number of Work Order and Builds does not match");
		}
		// Without the dictionary no type can be checked, so the whole call fails before any
		// relation is written.
		if (null == theDico) {
			_log.debug("ERROR: VPLMWorkOrderBuilds.assignWorkOrderToBuilds: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}

		for (int i = 0; i < iNb1; i++) {

			INavBusObject iWorkOrder = iWorkOrderList.get(i);
			INavBusObject iBuilds = iBuildsList.get(i);
			// A null in either list aborts the call; this method does not undo relations already
			// created for earlier pairs.
			if (iWorkOrder == null || iBuilds == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.assignWorkOrderToBuilds: one of the input INavBusObject is null");
			}
			// Get types
			String workOrderType = _pidServices.getType(iWorkOrder);
			String buildsType = _pidServices.getType(iBuilds);

			// Each type name is resolved in the dictionary so it can be tested against the
			// required kinds.
			IKweType workOrderKweType = theDico.findType(ctx, workOrderType);
			IKweType buildsKweType = theDico.findType(ctx, buildsType);

			// Only a Work Order of kind DELLmiWorkOrderReference paired with a kind of Builds may
			// be linked; any other pair gets patternNOTAuthorized and nothing is written.
			if (workOrderKweType.isaKindOf("DELLmiWorkOrderReference") && buildsKweType.isaKindOf(_typeBuildsRef)) {
				// Check if existing link
				List<LinkRelationInformation> lriList = retrieveListOfBuildsFromListOfWorkOrder(ctx, Arrays.asList(iWorkOrder), false, false);
				// The lookup for one Work Order returns at most one slot; an empty list means
				// navigation found nothing, and a null slot means no link record was built for it.
				// Both cases lead to creating the relation.
				if (!lriList.isEmpty()) {
					LinkRelationInformation lri = lriList.get(0);
					if (lri != null) {
						List<List<INavBusObject>> loPointedBuilds = lri.getPointedObjects();
						List<Boolean> loIsOK = lri.getStatusIsSolved();

						// A record without pointed objects or status flags yields failed with no
						// objects.
						if (loPointedBuilds != null && !loPointedBuilds.isEmpty() && loIsOK != null && !loIsOK.isEmpty()) {
							List<INavBusObject> loListPointedBuilds = loPointedBuilds.get(0);

							// An existing link is reported instead of a second one being created:
							// ILAlreadyExistingSolved when the first flag is true,
							// ILAlreadyExistingBroken otherwise, and the Builds reported is the
							// one already linked, not iBuilds.
							LinkOutputAndErrorInfo.status rslt = loIsOK.get(0).booleanValue()
									? LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved
									: LinkOutputAndErrorInfo.status.ILAlreadyExistingBroken;

							looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), loListPointedBuilds, rslt);
						}
						else {
							looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.failed);
						}
					}
					else {
						// Creates the relation from the Work Order to the single Builds with one
						// semantics and one role, then logs an update event on the Work Order; if
						// creation throws, the log is skipped.
						MdAuthoringBaseServices.CreateSRs(ctx, iWorkOrder, Arrays.asList(iBuilds), Arrays.asList(_semantics), Arrays.asList(_roleName));
						MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR " + _roleName + " created", iWorkOrder, null, null, false,
								new Hashtable<String, String>());
						looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), Arrays.asList(iBuilds), LinkOutputAndErrorInfo.status.succeeded);
					}
				}
				else {
					// Same creation and logging as the null-slot branch, used when navigation
					// returned nothing for this Work Order.
					MdAuthoringBaseServices.CreateSRs(ctx, iWorkOrder, Arrays.asList(iBuilds), Arrays.asList(_semantics), Arrays.asList(_roleName));
					MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR " + _roleName + " created", iWorkOrder, null, null, false,
							new Hashtable<String, String>());
					looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), Arrays.asList(iBuilds), LinkOutputAndErrorInfo.status.succeeded);
				}
			}
			else {
				looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
			}

			loFullOutput.add(looUtputInfo);
		}
		return loFullOutput;
	}

	/**
	 * Unassign Builds from a list of Work Order
	 * 
	 * @param ctx
	 *            Context
	 * @param iWorkOrderList
	 *            the work order object
	 * @return looUtputInfo List for each iWorkOrderList the output information
	 * @throws Exception
	 */
	public List<LinkOutputAndErrorInfo> unassignBuildsFromWorkOrder(Context ctx, List<INavBusObject> iWorkOrderList) throws Exception {
		LinkOutputAndErrorInfo looUtputInfo = null;
		List<LinkOutputAndErrorInfo> loFullOutput = new ArrayList<LinkOutputAndErrorInfo>();

		// Check consistency of input information
		IKweDictionary theDico = KweInterfacesServices.getKweDictionary();
		if (null == theDico) {
			_log.debug("ERROR: VPLMWorkOrderBuilds.unassignBuildsFromWorkOrder: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}

		// Each Work Order is handled on its own and yields one status entry in input order; an
		// empty list returns an empty result.
		for (INavBusObject iWorkOrder : iWorkOrderList) {
			if (iWorkOrder == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.unassignBuildsFromWorkOrder: one of the input INavBusObject is null");
			}
			// Get type
			String workOrderPID = _pidServices.getType(iWorkOrder);

			// The type name from getType is resolved so its kind can be checked.
			IKweType workOrderKweType = theDico.findType(ctx, workOrderPID);

			// Inputs that are not Work Orders get failed and are left untouched, whereas the
			// assign methods report patternNOTAuthorized for a wrong pattern.
			if (!workOrderKweType.isaKindOf("DELLmiWorkOrderReference")) {
				looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.failed);
			}
			else {
				ISRService theSRServices = SemanticRelationsServices.getSRServices();
				// The deletion key is the role name followed directly by the semantics, with no
				// separator between them.
				StringBuilder roleAndSemantic = new StringBuilder(_roleName);
				roleAndSemantic.append(_semantics);
				// Removes the relation on the Work Order by its oxid; the input must also be an
				// IOxIdentifiable or the cast throws. The success output carries no objects.
				theSRServices.deleteSR(ctx, ((IOxIdentifiable) iWorkOrder).getOxid(), roleAndSemantic.toString());
				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR " + _roleName + " deleted", iWorkOrder, null, null, false,
						new Hashtable<String, String>());
				looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.succeeded);
			}
			loFullOutput.add(looUtputInfo);
		}
		return loFullOutput;
	}

	/**
	 * Retrieve a list of Builds list from a list of Work Order.
	 * 
	 * @param ctx
	 *            the vpm context
	 * @param iWorkOrderList
	 *            a List of workOrder objects
	 * @param iCreateLinks
	 *            to create a new link if it does not exist
	 * @param iLoadDetails
	 *            true if load details
	 * @return a list of LinkRelationInformation for each workOrder(if no link exists return null at position of workOrder), an empty list if no link found.
	 * @throws Exception
	 */
	public List<LinkRelationInformation> retrieveListOfBuildsFromListOfWorkOrder(Context ctx, List<INavBusObject> iWorkOrderList, boolean iCreateLinks, boolean iLoadDetails)
			throws Exception {

		// Output
		List<LinkRelationInformation> loLri = new ArrayList<LinkRelationInformation>();
		// Unlike the assign methods, an empty list is rejected here rather than giving an empty
		// result.
		if (ctx == null || iWorkOrderList == null || iWorkOrderList.isEmpty()) {
			throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfBuildsFromListOfWorkOrder: null or empty input arguments");
		}
		// Navigation needs an open transaction; when none is active one is started read-only, and
		// this method does not close it.
		if (!ctx.isTransactionActive()) {
			_log.info("VPLMWorkOrderBuildsNav.retrieveListOfBuildsFromListOfWorkOrder: Transaction was not active. Start the context in read only");
			ctx.start(false);
		}

		// Retrieve PIDs Work Order
		List<String> loPhysicalIDWorkOrderList = new ArrayList<String>();
		for (INavBusObject busObjWorkOrder : iWorkOrderList) {
			if (busObjWorkOrder == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfBuildsFromListOfWorkOrder: one of the input INavBusObject is null");
			}
			// Get Physical ID with type consistency : if pb exception thrown
			String pid = _pidServices.getPIDAndCheckType(ctx, busObjWorkOrder, "DELLmiWorkOrderReference");
			// Physical ids keep input order, so index indexWO below matches both lists; one input
			// of the wrong type makes getPIDAndCheckType fail the whole batch.
			loPhysicalIDWorkOrderList.add(pid);
		}

		// Retrieve built obj
		Map<String, List<List<Map<String, String>>>> loMapNavBusWOTibo = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(ctx, loPhysicalIDWorkOrderList,
				_SRBuilds);

		// No navigation result at all gives an empty list, not a list of nulls, and callers treat
		// that as no link.
		if (null == loMapNavBusWOTibo || loMapNavBusWOTibo.isEmpty()) {
			return loLri;
		}

		// Local Builds are gathered for one bulk conversion into parallel structures: the paths,
		// the Work Orders in the same order, and a map from Build physical id to its stamp.
		List<List<Map<String, String>>> loListPathsToConvert = new ArrayList<List<Map<String, String>>>();
		Map<String, String> loMapPIDToUStamp = new HashMap<String, String>();
		List<INavBusObject> loListWO = new ArrayList<INavBusObject>();
		//Map stores the LimkRelationInformation corresponding to the navigation of Work Order to Remote Builds
		Map<INavBusObject, LinkRelationInformation> loMapWoToLRIRemoteBuild = new HashMap<INavBusObject, LinkRelationInformation>();
		//Map stores the LimkRelationInformation corresponding to the navigation of Work Order to local Builds
		Map<INavBusObject, LinkRelationInformation> loMapWoToLRIBuild = new HashMap<INavBusObject, LinkRelationInformation>();

		//loMapNavBusWOTibo.keySet().size()==iWorkOrderList.size() has to be true
		for (int indexWO = 0; indexWO < loPhysicalIDWorkOrderList.size(); indexWO++) {
			// Finds this Work Order's paths by its physical id; only the first path is used
			// further.
			List<List<Map<String, String>>> path1 = loMapNavBusWOTibo.get(loPhysicalIDWorkOrderList.get(indexWO));
			if (!path1.isEmpty()) {
				//Retrieve the first path
				List<Map<String, String>> path = path1.get(0);

				// Each path must hold exactly one attribute map, the Builds reached in one hop;
				// anything else aborts the call.
				if (path.size() != 1) {
					throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfBuildsFromListOfWorkOrder: the path contains more than one element. Should contain only one element");
				}

				Map<String, String> setBuild = path.get(0);
				String sService = "";
				if (setBuild.containsKey(_SERVICE)) {
					sService = setBuild.get(_SERVICE);
				}

				INavBusObject iWorkOrder = iWorkOrderList.get(indexWO);
				//local build won't have a service attribute (null or empty)
				if (sService.isEmpty()) {
					//local Work Order to local Build
					if (iCreateLinks && !path1.isEmpty()) {
						// Local paths are queued only when iCreateLinks is true; otherwise this
						// Work Order gets no local record and ends up as null in the output. More
						// than one path fails the call instead of picking one.
						if (path1.size() != 1) {
							throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfBuildsFromListOfWorkOrder: the path contains more than one element. Should contain only one element");
						}
						String loDataUStamp = setBuild.get(_USTAMP);
						// Stamp keyed by the Build's physical id, handed later to
						// convertListToLinkInfoList.
						loMapPIDToUStamp.put(setBuild.get(_PID), loDataUStamp);

						loListWO.add(iWorkOrder);
						loListPathsToConvert.add(path);
					}

				}
				else {
					//sService not empty, so link to remote builds
					String loBuildType = setBuild.get(_TYPE);
					String loBuildPhysicalid = setBuild.get(_PID);
					String loBuildMajorid = setBuild.get(_MID);
					String loBuildLogicalid = setBuild.get(_LID);
					String loBuildUStamp = setBuild.get(_USTAMP);

					// A remote Builds is not converted through the local route: its attributes
					// form a RemoteOxid of kind businessobject tied to the service, wrapped as one
					// path holding one remote object.
					RemoteOxid remOx = new RemoteOxid(sService, BaseKind.businessobject, loBuildType, loBuildPhysicalid, loBuildLogicalid, loBuildMajorid, loBuildUStamp);
					IRemoteNavBus loRemBuild = new RemoteNavBusOxid(ctx, remOx);
					List<IUniversalNavBus> resultlist = new LinkedList<IUniversalNavBus>();
					resultlist.add(loRemBuild);
					List<List<IUniversalNavBus>> resultpath = new LinkedList<List<IUniversalNavBus>>();
					resultpath.add(resultlist);

					// Stored per Work Order with the same role as local links, so callers read
					// both kinds the same way.
					LinkRelationInformation loLriRemoteBuild = new LinkRelationInformation(resultpath, _roleName);
					loMapWoToLRIRemoteBuild.put(iWorkOrder, loLriRemoteBuild);

				}
			}

		}

		// Converts all queued local paths in one call; the list passed is empty when no local path
		// was queued.
		List<List<INavBusObject>> loListOfListBuilds = _pidServices.convertListToNavBOsList(ctx, loListPathsToConvert);
		List<LinkRelationInformation> loLri_local = new ArrayList<LinkRelationInformation>();

		if (null != loListOfListBuilds && !loListOfListBuilds.isEmpty()) {
			// each Work Order points at one path: its Build
			List<List<List<INavBus>>> loPointedPaths = new ArrayList<List<List<INavBus>>>();
			// Each converted Build path becomes the single pointed path of its Work Order, widened
			// from INavBusObject to INavBus.
			for (List<INavBusObject> loBuildPath : loListOfListBuilds)
				loPointedPaths.add(Arrays.asList(new ArrayList<INavBus>(loBuildPath)));
			// The returned records are mapped back to loListWO by position, so they must come back
			// in the same order and count as the Work Orders queued.
			loLri_local = _pidServices.convertListToLinkInfoList(ctx, loListWO, loPointedPaths, iCreateLinks, iLoadDetails, loMapPIDToUStamp, _roleName);
			for (int i = 0; i < loLri_local.size(); i++) {
				loMapWoToLRIBuild.put(loListWO.get(i), loLri_local.get(i));
			}
		}

		// Rebuilds the output in input order: local record first, then remote record, else null.
		// Work Orders that are equal as map keys share one entry, so a duplicate input gets the
		// same record.
		for (INavBusObject nbWo : iWorkOrderList) {
			if (loMapWoToLRIBuild.containsKey(nbWo)) {
				//Input Work Order is linked to local Builds
				loLri.add(loMapWoToLRIBuild.get(nbWo));
			}
			else if (loMapWoToLRIRemoteBuild.containsKey(nbWo)) {
				//Input Work Order is linked to remote Builds
				loLri.add(loMapWoToLRIRemoteBuild.get(nbWo));
			}
			else {
				//Input Work Order is not linked to remote or local builds
				loLri.add(null);
			}
		}
		return loLri;
	}

	/**
	 * Retrieve a list of Work Order list from a list of Builds.
	 * 
	 * @param ctx
	 *            the vpm context
	 * @param iBuildsList
	 *            a List of Build objects
	 * @return a list of List of Workorder object. For each Builds retrieve a list of Work Orders if it exists, return an empty list if no link found.
	 * @throws Exception
	 */
	public List<List<INavBusObject>> retrieveListOfWorkOrderFromBuilds(Context ctx, List<INavBusObject> iBuildsList) throws Exception {

		// Check consistency of input information
		if (ctx == null || iBuildsList == null) {
			// Only null is rejected; an empty Builds list goes on to navigation.
			throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfWorkOrderFromBuilds: null or empty input arguments");
		}

		// Starts a read-only transaction when none is active, as the forward lookup does.
		if (!ctx.isTransactionActive()) {
			_log.info("VPLMWorkOrderBuildsNav.retrieveListOfWorkOrderFromBuilds: Transaction was not active. Start the context in read only");
			ctx.start(false);
		}

		// Retrieve PIDs Builds
		List<List<String>> loPhysicalIDWorkOrderList = new ArrayList<List<String>>();
		for (INavBusObject iBuilds : iBuildsList) {
			if (iBuilds == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveListOfWorkOrderFromBuilds: one of the input INavBusObject is null");
			}
			// Each Builds becomes a one-element list holding its physical id, type-checked against
			// Builds, so the bulk navigation gets one start point per input.
			loPhysicalIDWorkOrderList.add(Arrays.asList(_pidServices.getPIDAndCheckType(ctx, iBuilds, _typeBuildsRef)));
		}

		// Retrieve built obj
		List<List<Map<String, String>>> outputPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(ctx, loPhysicalIDWorkOrderList, _role, true);

		// Stays empty when navigation finds no pointing Work Orders; otherwise the returned paths
		// are converted to lists of navigation objects.
		List<List<INavBusObject>> listBOfWO = new ArrayList<List<INavBusObject>>();
		if (!outputPath.isEmpty()) {
			// Conversion to NavBusObjectList
			listBOfWO = _pidServices.convertListToNavBOsList(ctx, outputPath);
		}

		return listBOfWO;
	}

	/**
	 * Assign a list of Work Order to a list of Builds
	 * 
	 * @param ctx
	 *            Context
	 * @param iWorkOrderList
	 *            List of Work Order to link
	 * @param iBuildsList
	 *            List of Builds to link
	 * @return looUtputInfo List for each iWorkOrderList and iBuildsList the output information
	 */
	@Override
	public List<LinkOutputAndErrorInfo> newAssignWorkOrderToBuilds(Context ctx, List<INavBusObject> iWorkOrderList,
			List<IUniversalNavBus> iBuildsList) throws Exception {

		LinkOutputAndErrorInfo looUtputInfo = null;
		List<LinkOutputAndErrorInfo> loFullOutput = new ArrayList<LinkOutputAndErrorInfo>();

		// Check consistency of input information
		int iNb1 = iWorkOrderList.size();
		IKweDictionary theDico = KweInterfacesServices.getKweDictionary();
		if (iNb1 != iBuildsList.size()) {
			throw new CommonWebException("VPLMWorkOrderBuilds.newAssignWorkOrderToBuilds: the number of Work Order and Builds does not match");
		}
		if (null == theDico) {
			_log.debug("ERROR: VPLMWorkOrderBuilds.newAssignWorkOrderToBuilds: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}

		// One attribute table is shared by every log call in the loop, whereas
		// assignWorkOrderToBuilds passes a fresh one each time.
		Hashtable<String, String> changedAttributes = new Hashtable<String, String>();
		for (int i = 0; i < iNb1; i++) {

			INavBusObject iWorkOrder = iWorkOrderList.get(i);
			IUniversalNavBus iBuilds = iBuildsList.get(i);
			if (iWorkOrder == null || iBuilds == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.assignWorkOrderToBuilds: one of the input INavBusObject is null");
			}
			// Get types
			String workOrderType = _pidServices.getType(iWorkOrder);
			String buildsType = "";
			// A Builds may be local or remote; a local one takes its type from the PID service, a
			// remote one from its RemoteOxid, and the remote branch also needs
			// IRemoteOxIdentifiable or the cast throws.
			if(iBuilds instanceof INavBusObject) {
				buildsType = _pidServices.getType((INavBusObject)iBuilds);
			} else if(iBuilds instanceof IRemoteNavBus) {
				buildsType = ((IRemoteOxIdentifiable)iBuilds).getRemoteOxid().getType();
			} else {
				// Any other implementation of IUniversalNavBus aborts the whole call.
				throw new CommonWebException("VPLMWorkOrderBuilds.newAssignWorkOrderToBuilds: error one of the input in iBuildsList of the method is neither a INavBus nor a IRemoteNavBus");
			}

			IKweType workOrderKweType = theDico.findType(ctx, workOrderType);
			IKweType buildsKweType = theDico.findType(ctx, buildsType);

			if (workOrderKweType.isaKindOf("DELLmiWorkOrderReference") && buildsKweType.isaKindOf(_typeBuildsRef)) {
				// Check if existing link
				List<LinkRelationInformation> lriList = retrieveListOfBuildsFromListOfWorkOrder(ctx, Arrays.asList(iWorkOrder), false, false);
				// Existing-link handling matches assignWorkOrderToBuilds: a found record is
				// reported as solved or broken rather than linked again.
				if (!lriList.isEmpty()) {
					LinkRelationInformation lri = lriList.get(0);
					if (lri != null) {
						List<List<INavBusObject>> loPointedBuilds = lri.getPointedObjects();
						List<Boolean> loIsOK = lri.getStatusIsSolved();

						if (loPointedBuilds != null && !loPointedBuilds.isEmpty() && loIsOK != null && !loIsOK.isEmpty()) {
							List<INavBusObject> loListPointedBuilds = loPointedBuilds.get(0);

							LinkOutputAndErrorInfo.status rslt = loIsOK.get(0).booleanValue()
									? LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved
									: LinkOutputAndErrorInfo.status.ILAlreadyExistingBroken;

							looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), loListPointedBuilds, rslt);
						}
						else {
							looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.failed);
						}
					}
					else {
						// The Builds is passed as a single one-element path, so the same creation
						// call serves local and remote targets.
						MdAuthoringBaseServices.CreateSRsWithPaths(ctx, iWorkOrder, Arrays.asList(Arrays.asList(iBuilds)), Arrays.asList(_semantics), Arrays.asList(_roleName));
						MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR " + _roleName + " created", iWorkOrder, null, null, false, changedAttributes);
						// The output keeps the Builds as given, using the constructor that takes
						// the status before the pointed objects.
						looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), LinkOutputAndErrorInfo.status.succeeded, Arrays.asList(iBuilds));
					}
				}
				else {
					MdAuthoringBaseServices.CreateSRsWithPaths(ctx, iWorkOrder, Arrays.asList(Arrays.asList(iBuilds)), Arrays.asList(_semantics), Arrays.asList(_roleName));
					MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR " + _roleName + " created", iWorkOrder, null, null, false, changedAttributes);
					looUtputInfo = new LinkOutputAndErrorInfo(Arrays.asList(iWorkOrder), LinkOutputAndErrorInfo.status.succeeded, Arrays.asList(iBuilds));
				}
			}
			else {
				looUtputInfo = new LinkOutputAndErrorInfo(null, null, LinkOutputAndErrorInfo.status.patternNOTAuthorized);
			}

			loFullOutput.add(looUtputInfo);
		}
		return loFullOutput;
	}
	
	/**
	 * Same backward navigation as retrieveListOfWorkOrderFromBuilds, but each Builds may be local
	 * or remote, each resolved to a physical id through the matching getPIDAndCheckType overload.
	 */
	@Override
	public List<List<INavBusObject>> retrieveNewListOfWorkOrderFromBuilds(Context ctx, List<IUniversalNavBus> iBuildsList) throws Exception {

		// Check consistency of input information
		if (ctx == null || iBuildsList == null) {
			throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveNewListOfWorkOrderFromBuilds: null or empty input arguments");
		}

		// Opens a read-only transaction when none is active, so navigation has one to run in.
		if (!ctx.isTransactionActive()) {
			_log.info("VPLMWorkOrderBuildsNav.retrieveListOfWorkOrderFromBuilds: Transaction was not active. Start the context in read only");
			ctx.start(false);
		}

		// Retrieve PIDs Builds
		List<List<String>> loPIDList = new ArrayList<List<String>>();
		for (IUniversalNavBus iBuilds : iBuildsList) {
			if (iBuilds == null) {
				throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveNewListOfWorkOrderFromBuilds: one of the input INavBusObject is null");
			} else if(iBuilds instanceof INavBus) {
				// The local check comes first, so an object that is both INavBus and IRemoteNavBus
				// takes this branch.
				loPIDList.add(Arrays.asList(_pidServices.getPIDAndCheckType(ctx, (INavBus)iBuilds, _typeBuildsRef)));
			} else if(iBuilds instanceof IRemoteNavBus) {
				loPIDList.add(Arrays.asList(_pidServices.getPIDAndCheckType(ctx, (IRemoteNavBus)iBuilds, _typeBuildsRef)));
			} else {
				// Other implementations stop the whole call before any navigation.
				throw new CommonWebException("VPLMWorkOrderBuildsNav.retrieveNewListOfWorkOrderFromBuilds: error one of the element of the input iBuildsList is neither a INavBus nor IRemoteNavBus");
			}
		}

		// Retrieve built obj
		List<List<Map<String, String>>> outputPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(ctx, loPIDList, _role, true);

		List<List<INavBusObject>> listBOfWO = new ArrayList<List<INavBusObject>>();
		// Empty navigation output gives an empty list; otherwise the paths are converted as for
		// local Builds.
		if (!outputPath.isEmpty()) {
			// Conversion to NavBusObjectList
			listBOfWO = _pidServices.convertListToNavBOsList(ctx, outputPath);
		}

		return listBOfWO;
	}
}
