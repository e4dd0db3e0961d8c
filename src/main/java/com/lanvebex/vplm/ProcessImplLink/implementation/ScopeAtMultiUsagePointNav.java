package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.KweValueException;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtMultiUsagePointAuthProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtUsagePointServiceNavigationProvicer;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointLinkInfo;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceNavigationItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointNavItf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ScopeAtMultiUsagePointNav implements IScopeAtMultiUsagePointNavItf
{
	private final XLogger _logger = XLoggerFactory.getXLogger(this.getClass());

	private static final IPLMDictionaryPublicItf			_dico			= new IPLMDictionaryPublicFactory().getDictionary();
	private static final String								_SRUsagePointTarget = "SemanticRelation|PLM_UsagePointReference";
	private static final String _proxystamp = "proxystamp";
	private static final String _PID = "physicalid";
	private static final String _updatestamp = "updatestamp";
	private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
	private static final String	_SEL_PATHS_PATH_ID			= "paths[SemanticRelation].path.id";
	private static final CharSequence _SR = "SemanticRelation";


	private static final String	_TYPE						= "type";
	private static final String	_VAL                            = "value";
	private static final String	_ID                         	= "id";
	private static final String	_SERVICE						= "service";
	private static final String _ATTRIBUTE_ROLE_SEMANTICS = "attribute[RoleSemantics]";

	private static final String	_MID							= "majorid";
	private static final String	_LID							= "logicalid";

	private static final String	_USTAMP							= "proxystamp";

	private static final String _ATTR_V_SymbolicIDForScope = "attribute[SymbolicIDForScope.V_SymbolicIDForScope]";

	private static final String _symboliclinkforusagepointsExt = "SymbolicLinkForUsagePoints";
	private static final String _symboliclinkforusagepointsAttr = "SymbolicLinkForUsagePoints.V_SymbolicLinkForUsagePoints";

	private static final String _mfgtype = "MfgProductionPlanning";

	@Override
	public List<List<UsagePointLinkInfo>> getUsagePointTargets(Context context, List<INavBusObject> iListScopeCnx, boolean[] iCheckStatus) throws CommonWebException
	{
		_logger.entry("getUsagePointTargets", context, iListScopeCnx, iCheckStatus);

		if (context == null || iListScopeCnx == null || iCheckStatus == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"null"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : an input argument is null");
		}

		if (iListScopeCnx.isEmpty()) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iListScopeCnx"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : scope conneciton list is empty");
		}

		// init out args : no deep copy in input list
		final List<List<UsagePointLinkInfo>> listUsagePointInfo = IntStream.range(0, iListScopeCnx.size()).mapToObj(i -> new ArrayList<UsagePointLinkInfo>()).collect(Collectors.toList());

		// verify that all scope connections are of the right type
		final List<String> listScopeIdsToGetPath = new ArrayList<>();
		for (final INavBusObject scope : iListScopeCnx) {
			try {
				final Oxid scopeOxid = ((IOxIdentifiable) scope).getOxid();
				final IPLMDictionaryPublicClassItf scopeClassItf = _dico.getClass(context, scopeOxid.getType());
				if (!scopeClassItf.isKindOf(context, _mfgtype))
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iListScopeCnx"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : an input scope connection argument is not of right type");
			}
			catch (MatrixException e) {
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"IPLMDictionaryPublicClassItf"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : failed to check scope connection type", e);
			}
		}

		// instantiate production oriented class service
		I3DxScopeAtUsagePointServiceNavigationItf serviceUPcnx = null;
		try {
			serviceUPcnx = ScopeAtUsagePointServiceNavigationProvicer.getScopeAtUsagePointServiceNavigationItf();
		}
		catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"I3DxScopeAtUsagePointServiceNavigationItf"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets failed to instantiate an authoring or navigation service", e);
		}

		// get single usage point target data for each scope connection
		List<LinkRelationInformation> listScopeCnxSingleUsagePointInfo = null;
		try {
			listScopeCnxSingleUsagePointInfo =  serviceUPcnx.getUsagePointTarget(context, iListScopeCnx, new boolean[] {true,true,false});
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"I3DxScopeAtUsagePointServiceNavigationItf"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets failed to get single usage point data for a scope connection", e);
		}

		// add data in the right entry of output if found one usagepoint for SCC and prepare to retrieve multiple SRs for the others
		final List<Boolean> multipleUsagepointScopeCnx = new ArrayList<Boolean>(iListScopeCnx.size());
		for (int i = 0; i < iListScopeCnx.size(); i++) {
			final String scopeId = ((IOxIdentifiable)iListScopeCnx.get(i)).getOxid().getId();
			if (null != listScopeCnxSingleUsagePointInfo.get(i)) {
				_logger.trace(" - getUsagePointTargets : listScopeCnxSingleUsagePointInfo["+i+"] isn't null");
				multipleUsagepointScopeCnx.add(true);
				listUsagePointInfo.get(i).add(new UsagePointLinkInfo(listScopeCnxSingleUsagePointInfo.get(i), iListScopeCnx.get(i)));
			}
			else {
				_logger.trace(" - getUsagePointTargets : listScopeCnxSingleUsagePointInfo["+i+"] is null");
				multipleUsagepointScopeCnx.add(false);
				listScopeIdsToGetPath.add(scopeId);
			}
		}

		// get usage point targets for scope connections without a single usage point
		_logger.trace(" - getUsagePointTargets : get scope connection usage point targets");
		Map<String, Map<String, List<Map<String,Object>>>> listPointedPathsForPossibleScopeCnx = null;
		try {
			listPointedPathsForPossibleScopeCnx = private_getPointedThroughPath_fromBusinessObjectsMap(context, listScopeIdsToGetPath,_SRUsagePointTarget);
		} catch (MatrixException e) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : failed to get Usage Point SR targets", e);
		}

		// get navbus objects of targets of multiple usage point links for each scope connection
		Map<String, List<List<INavBus>>> listScopesPointedPathsNavBus = new HashMap<>();
		Map<String,List<String>> listSymbolicIdsScopesPointedPathsNavBus = new HashMap<>();
		final i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();

		for (final String idScopeConnection : listPointedPathsForPossibleScopeCnx.keySet()) {

			// listPointedPathsMapsForOneScopeCnx is a map between the symbolic id of a usage point target and the path leading to it for the specific scope connection
			final List<List<INavBus>> listPointPathsNavBusForScopeCnx = new ArrayList<List<INavBus>>();
			final List<String> listSymbolicIdsUsagePointsPathForScopeCnx = new ArrayList<String>();
			final  Map<String, List<Map<String,Object>>> listPointedPathsMapsForOneScopeCnx = listPointedPathsForPossibleScopeCnx.get(idScopeConnection);
			Map<String, List<INavBus>> listNavBusPathsForScopeCnx = null;

			// retrieve navbus object of targets of multiple usage point links
			try {
				listNavBusPathsForScopeCnx = service.createNavBuses_bulk(context, listPointedPathsMapsForOneScopeCnx);

				if (listNavBusPathsForScopeCnx== null)
					throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"vi3DxPPRBaseNavigationSevices"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : list navbus of SR targets null");
			}
			catch (Exception e) {
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"vi3DxPPRBaseNavigationSevices"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : failed to get navbus of SR targets", e);
			}
			for (final String SymbolicIDForUsagePoint : listNavBusPathsForScopeCnx.keySet()) {
				final List<INavBus> lisNavBusPath = listNavBusPathsForScopeCnx.get(SymbolicIDForUsagePoint);
				listPointPathsNavBusForScopeCnx.add(lisNavBusPath);
				listSymbolicIdsUsagePointsPathForScopeCnx.add(SymbolicIDForUsagePoint);
			}
			listScopesPointedPathsNavBus.put(idScopeConnection, listPointPathsNavBusForScopeCnx);
			listSymbolicIdsScopesPointedPathsNavBus.put(idScopeConnection, listSymbolicIdsUsagePointsPathForScopeCnx);
		}
		int i = 0;
		for (int j = 0; j < multipleUsagepointScopeCnx.size(); j++) {
			if (!multipleUsagepointScopeCnx.get(j)) {
				final String idScopeConnection = listScopeIdsToGetPath.get(i);
				_logger.trace(" - getUsagePointTargets : for scope cnx with pid "+idScopeConnection);
				final  Map<String, List<Map<String,Object>>> listPointedPathsMapsForOneScopeCnx = listPointedPathsForPossibleScopeCnx.getOrDefault(idScopeConnection, new HashMap<>());
				_logger.trace(" - getUsagePointTargets : listPointedPathsMapsForScopeCnx length is "+listPointedPathsMapsForOneScopeCnx.size());

				if (!listPointedPathsMapsForOneScopeCnx.isEmpty()) {
					_logger.trace(" - getUsagePointTargets : listPointedPathsMapsForScopeCnx isn't empty");
					final List<List<INavBus>> listPointedPathsNavBus = listScopesPointedPathsNavBus.get(idScopeConnection);
					_logger.trace(" - getUsagePointTargets : listPointedPathsNavBus " + listPointedPathsNavBus);
					for (int k = 0; k < listPointedPathsNavBus.size(); k++) {
						final List<INavBus> pointedElement = listPointedPathsNavBus.get(k);
						List<Map<String,Object>> deletedPath = null;
						Optional<Boolean> statusSolved = Optional.empty();
						Optional<Boolean> statusSynchronized = Optional.empty();
						if (pointedElement.contains(null)) {
							deletedPath = new ArrayList<>();
							final String symbolicIDForUsagePoint = listSymbolicIdsScopesPointedPathsNavBus.get(idScopeConnection).get(k);
							for (int j2 = 0; j2 < pointedElement.size(); j2++) {
								final Map<String, Object> deletedPathEntry = new HashMap<>();
								final Map<String, Object> listPointedPathsMap = listPointedPathsForPossibleScopeCnx.get(idScopeConnection).get(symbolicIDForUsagePoint).get(j2);
								deletedPathEntry.put(_PID, listPointedPathsMap.get(_PID));
								deletedPathEntry.put(_LID, listPointedPathsMap.get(_LID));
								deletedPathEntry.put(_MID, listPointedPathsMap.get(_MID));
								deletedPathEntry.put(_TYPE, listPointedPathsMap.get(_TYPE));
								deletedPath.add(deletedPathEntry);
							}
						}
						if (iCheckStatus[0]) {
							List<Boolean> listStatus = null;
							try {
								listStatus = service.getStatusFromListOfObjects(context, pointedElement);
							} catch (Exception e) {
								throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"vi3DxPPRBaseNavigationSevices"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : failed to get status of SR targets", e);
							}
							boolean statut = true;
							for (final boolean currentStatus : listStatus) {
								statut &= currentStatus;
							}
							statusSolved = Optional.of(statut);
						}

						if (iCheckStatus[1]) {
							_logger.trace("getUsagePointTargets : computing synchronization status");
							
							//create map between updatestamp and element pids
							final Map<String, String> mapPIDToUSTAMP = new HashMap<String, String>();
							final List<Map<String, Object>> listPointedPathsMaps = listPointedPathsForPossibleScopeCnx.get(idScopeConnection).get(listSymbolicIdsScopesPointedPathsNavBus.get(idScopeConnection).get(k));
							for (int mapIndexes = 0 ; mapIndexes < listPointedPathsMaps.size(); mapIndexes++) {
								final String proxyStamp = (String) listPointedPathsMaps.get(mapIndexes).get(_proxystamp);
								_logger.trace("getUsagePointTargets : proxystamp is "+proxyStamp);
								final String PID = (String) listPointedPathsMaps.get(mapIndexes).get(_PID);
								_logger.trace("getUsagePointTargets : pid is "+PID);
								mapPIDToUSTAMP.put(PID, proxyStamp);
							}

							//gather PIDs of SR target
							final List<String> pids = new ArrayList<String>();
							boolean invalidPid = false;
							for (int indexOfIElement = 0; indexOfIElement < pointedElement.size() && !invalidPid; indexOfIElement++) {
								String pid = null;
								try {
									final Oxid oxid = getOxid(pointedElement.get(indexOfIElement));
									pid = oxid.getId();
									_logger.trace("getUsagePointTargets : pid is "+pid);
								} catch (CommonWebException e) {
									invalidPid = true;
								}
								if (pid != null) {
									pids.add(pid);
								}
							}
							// if elements of SR targets are all valid
							if (!invalidPid) {
								//create map between pids and updatestamps
								final Map<String, String> mapPidUpdateStamp = new HashMap<String, String>();

								// get updatestamp for each SR target
								final List<String> listAttributesToGet = new ArrayList<String>();
								listAttributesToGet.add(_updatestamp);
								List<Map<String, String>> listAttributes = null;
								try {
									listAttributes = MdNavigationBaseServices.getAttributesFromRelationships(context, pids, listAttributesToGet);
								} catch (CommonWebException | MatrixException e) {
									throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"MdNavigationBaseServices"}, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : failed to get attributes of SR targets", e);
								}
								if (listAttributes.size() != pids.size())
									throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointTargets : Problem while retrieving updatestamp");
								for (int index = 0; index < listAttributes.size(); index++) {
									final Map<String, String> attributesForThisPath = listAttributes.get(index);
									mapPidUpdateStamp.put(pids.get(index), attributesForThisPath.get(_updatestamp));
								}

								// cancel synchronization computation if one path is out of sync
								Boolean synchronize = true;
								for (int d = 0, sizePids = pids.size(); d < sizePids && synchronize ; d++) {
									final String pidSR = pids.get(d);
									// check actual usage point element updatestamp VS  memorized updatestamp
									final String updateStamp = mapPidUpdateStamp.get(pidSR);
									final String proxyStamp = mapPIDToUSTAMP.get(pidSR);
									if (!proxyStamp.equals(updateStamp)) {
										// path is out of sync
										synchronize = false;
									}
								}

								// path is synchronized
								statusSynchronized = Optional.of(synchronize);
							}
							else {
								// path has an element that was deleted
								statusSynchronized = Optional.of(false);
							}

						}
						final UsagePointLinkInfo usagePointLinkInfo = new UsagePointLinkInfo(iListScopeCnx.get(j), pointedElement, deletedPath, statusSolved, statusSynchronized, _SRUsagePointTarget,listSymbolicIdsScopesPointedPathsNavBus.get(idScopeConnection).get(k));
						_logger.trace(" - getUsagePointTargets : UsagePointLinkInfo with status = {}; solved path = {} ; deleted path = {} ; symbolicId = {} ; ",
								usagePointLinkInfo.getStatusIsSolved(),
								usagePointLinkInfo.getPointedObjects(),
								usagePointLinkInfo.getDeletedPointedObjects() == null ? null : usagePointLinkInfo.getDeletedPointedObjects().stream().map(e -> e.get(_PID)).collect(Collectors.toList()),
								usagePointLinkInfo.getSymbolicID());
						listUsagePointInfo.get(j).add(usagePointLinkInfo);
					}
				}
				i++;
			}
		}

		return listUsagePointInfo;
	}

	public List<List<INavBusObject>> getScopeConnectionsFromUsagePointTargets(Context context, List<List<INavBusConnection>> iListUsagePointTargetPathOfInstances) throws CommonWebException, MatrixException {
		_logger.entry("getScopeConnectionsFromUsagePointTargets", context, iListUsagePointTargetPathOfInstances);

		//check init
		if (context == null || iListUsagePointTargetPathOfInstances == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : an input argument is null");

		//check usage point targets instances are of the right type
		final List<List<String>> listScopeCnxIDsFromPointedPath = new ArrayList<List<String>>(iListUsagePointTargetPathOfInstances.size());

		for (final List<INavBusConnection> aUsagePointTargetPath : iListUsagePointTargetPathOfInstances) {
			if (aUsagePointTargetPath != null && !aUsagePointTargetPath.isEmpty()) {

				// check usage point target is of the right type
				boolean usagepointTypeCheck = false;
				try {
					usagepointTypeCheck = private_checkOccurrenceType(context, aUsagePointTargetPath,"DELFmiFunctionPPRServiceCreateReference");
				}
				catch (CommonWebException | MatrixException e) {
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : check usage point target occurrence failed", e);
				}
				if (usagepointTypeCheck) {
					// if so, do get all occurrence ids from path
					final List<String> occurrenceIdList = new ArrayList<String>(aUsagePointTargetPath.size());
					for (final INavBusConnection occurrence : aUsagePointTargetPath) {
						occurrenceIdList.add(getOxid(occurrence).getId());
					}
					listScopeCnxIDsFromPointedPath.add(occurrenceIdList);
				}
				else
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iListUsagePointTargetPathOfInstances"}, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : a usage point target occurrence has wrong type");
			}
			else
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iListUsagePointTargetPathOfInstances"}, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : null or empty usage point target occurrence");
		}

		final List<List<INavBusObject>> listScopeCnxConnections = new ArrayList<List<INavBusObject>>();

		// get data : only if list of input path NOT EMPTY
		if (!listScopeCnxIDsFromPointedPath.isEmpty()) {

			// 1rst query will get 448 paths to POI or scope cnx if one POI is single
			final List<List<Map<String, Object>>> querySingleUsagePointPathToScopeCnx = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,
					listScopeCnxIDsFromPointedPath, "448", true);
			// 2nd query will get 590 paths to POI or scope cnx if one POI is a multiple usage point
			final List<List<Map<String, Object>>> queryMultipleUsagePointPathToScopeCnx = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,
					listScopeCnxIDsFromPointedPath, "590", true);

			List<List<INavBusObject>> navBOsQuerySingleUsagePoint = null;
			List<List<INavBusObject>> navBOsQueryMultipleUsagePoint = null;
			try {
				navBOsQuerySingleUsagePoint = private_convertListToNavBOsList(context, querySingleUsagePointPathToScopeCnx);
			}
			catch (Exception e) {
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : convert to BO failed", e);
			}
			try {
				navBOsQueryMultipleUsagePoint = private_convertListToNavBOsList(context, queryMultipleUsagePointPathToScopeCnx);
			}
			catch (Exception e) {
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getScopeConnectionsFromUsagePointTargets : convert to BO failed", e);
			}

			// prefer the single usage point result, then the multiple usage point result, otherwise an empty list
			for (int i = 0; i < listScopeCnxIDsFromPointedPath.size(); i++) {
				if (!navBOsQuerySingleUsagePoint.get(i).isEmpty())
					listScopeCnxConnections.add(navBOsQuerySingleUsagePoint.get(i));
				else {
					if (!navBOsQueryMultipleUsagePoint.get(i).isEmpty())
						listScopeCnxConnections.add(navBOsQueryMultipleUsagePoint.get(i));
					else
						listScopeCnxConnections.add(new ArrayList<INavBusObject>()); // default behavior
				}
			}
		}
		_logger.exit(listScopeCnxConnections);
		return listScopeCnxConnections;
	}

	/*************************************************************************************
	 * IScopeAtMultiUsagePointNavItf methods                                           *
	 *************************************************************************************/

	public List<List<List<INavBusObject>>> getImplementLinksFromUsagePoints(Context context, List<INavBusObject> iListScopeCnx, List<List<List<INavBusConnection>>> iListUsagePointTargets) throws CommonWebException, MatrixException {
		if (context == null || iListScopeCnx == null || iListUsagePointTargets == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"null"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : one input arg is null");
		if (iListScopeCnx.size() != iListUsagePointTargets.size())
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iListScopeCnx & iListUsagePointTargets"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : length of list of scopes and length of list of usage point paths are different");

		for (final INavBusObject aScope : iListScopeCnx) {
			// get scope connection Oxid
			final Oxid oxid = ((IOxIdentifiable) aScope).getOxid();
			// get scope connection class
			final IPLMDictionaryPublicClassItf classItf = _dico.getClass(context, oxid.getType());
			if (!classItf.isKindOf(context, _mfgtype))
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iListScopeCnx"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : an input scope cnx argument is not the right type");
		}

		ScopeAtMultiUsagePointAuth serviceUPcnx = null;
		try {
			serviceUPcnx = (ScopeAtMultiUsagePointAuth) ScopeAtMultiUsagePointAuthProvider.getScopeAtMultiUsagePointServiceAuthItf();
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"ScopeAtMultiUsagePointAuth"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : failed to initialize an authoring or navigation service", e);
		}

		//check usage point input path validity
		final List<List<UsagePointLinkInfo>> listUsagePointTargets = getUsagePointTargets(context, iListScopeCnx, new boolean[] {false, false});
		for (int i = 0; i < iListScopeCnx.size(); i++) {
			if(!serviceUPcnx.private_areAllUsagePointsValid(context, iListScopeCnx.get(i), iListUsagePointTargets.get(i), listUsagePointTargets.get(i)))
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iListUsagePointTargets"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : usage point ");
		}

		// create list of usage point targets as list of string ids
		final List<List<String>> usagePointsSymbolicIds = getUsagePointsSymbolicIds(context, iListScopeCnx, iListUsagePointTargets, listUsagePointTargets);

		// initialize count array
		int[] elementCounts = iListUsagePointTargets.stream().mapToInt(List::size).toArray();

		return private_getILsFromUPs(context, iListScopeCnx, usagePointsSymbolicIds, elementCounts);

	}

	/**
	 * Get Usage Points based on Implement Links input
	 * 
	 * @param context [Context] [IN] User Interface Context
	 * @param implLinks  [List&lt;INavBusObject&gt;] [IN] Implement Links to get Usage Points from
	 * @return [List&lt;List&lt;UsagePointLinkInfo&gt;&gt;] Usage Point(s) Information (list is the size of the input
	 *         list, list of list is the list of in / out Usage Point for an Implement Link)
	 * @throws CommonWebException Error in method execution
	 */
	public List<List<UsagePointLinkInfo>> getUsagePointsFromImplementLinks(Context context, List<INavBusObject> implLinks) throws CommonWebException, MatrixException {
		if (context == null || implLinks == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"null"}, "IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : an input argument is null");
		}

		// check that all implement links are proper type
		for (final INavBusObject aImplLink : implLinks) {
			// get implement link Oxid
			final Oxid oxid = ((IOxIdentifiable) aImplLink).getOxid();
			// get implement link class
			final IPLMDictionaryPublicClassItf classItf = _dico.getClass(context, oxid.getType());
			// check implement link type
			if (!classItf.isKindOf(context, _mfgtype))
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iListImplLinks"},
						"IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : an input impl link argument is not the right type");
		}

		// get symbolic id of input impl links
		List<Set<String>> symbolicIds = null;
		try {
			symbolicIds = getImplLinkSymbolicIds(context, new ArrayList<>(implLinks));
		}
		catch (CommonWebException | KweValueException | MatrixException e) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,
					"IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : failed to get existing symbolic ids on input impl links", e);
		}

		// get aggregating Process Occ from impl links
		List<INavBusObject> aggregatingRefs = null;
		IMdExpandBaseServices mdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
		try {
			aggregatingRefs = mdExpandBaseServices.getOwnerFromPLMConnectionList(context, implLinks);
		} catch (CommonWebException | MatrixException e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"MdExpandBaseServicesProvider"}, "IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : failed to get impl link aggregating references", e);
		}

		// list used to get unique values in input list
		// key : oxid's id, value : index in unique list
		final Map<String,Integer> refListUniquenessTracker = new HashMap<>();
		// list used as a lookup to know where it's unique entry is located ; index of outList = index of input list ; entry = index of unique entry
		final List<Integer> uniqueRefsIndexes = new ArrayList<>();
		// list of unique processoccurrence
		final List<INavBusObject> uniqueRefs = new ArrayList<>();
		for (int i = 0; i < aggregatingRefs.size(); i++) {
			INavBusObject aggregatingRef = aggregatingRefs.get(i);
			// get oxid id by casting
			String id = ((IOxIdentifiable)aggregatingRef).getOxid().getId();
			if (!refListUniquenessTracker.containsKey(id)) {
				uniqueRefs.add(aggregatingRef);
				refListUniquenessTracker.put(id, uniqueRefs.size()-1);
				uniqueRefsIndexes.add(uniqueRefs.size()-1);
			}
			else { // already existing value
				uniqueRefsIndexes.add(refListUniquenessTracker.get(id));
			}
		}

		// get implement link navigation interface
		ICommonImplementLinkNavigationItf navItf = null;
		try {
			navItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : failed to get ICommonImplementLinkNavigationItf", e);
		}

		// get impl link cnx from aggregating reference list
		IPLMDictionaryPublicClassItf implLinkBusClass = _dico.getClass(context, _mfgtype);
		List<List<INavBusObject>> aggregatedImplLink = null;
		try {
			aggregatedImplLink = navItf.getImplLinksFromImplementingReference(context, implLinkBusClass, uniqueRefs);
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointNavItf getUsagePointsFromImplementLinks : failed to get scope connections from aggregating references");
		}

		// create a flat list of impl link connections for input aggregating references list and use an offsets list to find sublist easily
		List<INavBusObject> uniqueImplLinkCnx = new ArrayList<>();
		List<Integer> offsetsList = new ArrayList<>();
		for (int i = 0; i < aggregatedImplLink.size(); i++) {
			offsetsList.add(uniqueImplLinkCnx.size());
			uniqueImplLinkCnx.addAll(aggregatedImplLink.get(i));
		}

		// get usage point for each impl link (unique)
		List<List<UsagePointLinkInfo>> allUsagePoints = null;
		if (uniqueImplLinkCnx.isEmpty()) {
			allUsagePoints = new ArrayList<List<UsagePointLinkInfo>>();
		}
		else
			allUsagePoints = getUsagePointTargets(context, uniqueImplLinkCnx, new boolean[] {true, true});

		List<List<UsagePointLinkInfo>> result = new ArrayList<>(implLinks.size());

		// flag for refs that needed to extract a sublist of usagepoints
		Map<Integer, Map<String, UsagePointLinkInfo>> hasSetOfUsagePointsBeenCreated = new HashMap<>();

		for (int i = 0; i < implLinks.size(); i++) {
			// list containing usage point for a specific ref
			final List<UsagePointLinkInfo> tmpList = new ArrayList<>();
			Map<String, UsagePointLinkInfo> mapOfUsagePoints = null;
			Integer refUniqueIndex = uniqueRefsIndexes.get(i);
			if(hasSetOfUsagePointsBeenCreated.containsKey(refUniqueIndex)) {
				// same ref not provided with same connections but got same list of usage points
				// or same ref provided with same connection
				// -> already contains a map between symbolic id and usage point
				mapOfUsagePoints = hasSetOfUsagePointsBeenCreated.get(refUniqueIndex);
			}
			else {
				int lowerBoundIndex = offsetsList.get(uniqueRefsIndexes.get(i));
				int higherBoundIndex = lowerBoundIndex + aggregatedImplLink.get(uniqueRefsIndexes.get(i)).size();
				final List<List<UsagePointLinkInfo>> usagePointsForRef = allUsagePoints.subList(lowerBoundIndex, higherBoundIndex);
				mapOfUsagePoints = new HashMap<>();
				for (List<UsagePointLinkInfo> usagePointsList : usagePointsForRef) {
					for (UsagePointLinkInfo usagePointLinkInfo : usagePointsList) {
						mapOfUsagePoints.put(usagePointLinkInfo.getSymbolicID(), usagePointLinkInfo);
					}
				}
				hasSetOfUsagePointsBeenCreated.put(refUniqueIndex, mapOfUsagePoints);
			}
			Set<String> symbolicIdOfRef = symbolicIds.get(i);
			for (String symUP : symbolicIdOfRef) {
				if (mapOfUsagePoints.containsKey(symUP))
					tmpList.add(mapOfUsagePoints.get(symUP));
				else
					_logger.warn("- getUsagePointsFromImplementLinks : an implement link has an invalid usage point assignment");
			}
			result.add(tmpList);
		}
		return result;
	}

	/*************************************************************************************
	 * Other Utilities                                                                   *
	 *************************************************************************************/
	protected static Oxid getOxid(INavBus navBO) throws CommonWebException {
		Oxid oxid = null;
		if (null != navBO && navBO instanceof IOxIdentifiable)
			oxid = ((IOxIdentifiable) navBO).getOxid();
		if (null == oxid)
			throw new CommonWebException("Unable to get the Oxid of input object");
		return oxid;
	}

	List<List<List<INavBusObject>>> getImplementLinksFromUsagePointsWithPIDs(Context context, List<INavBusObject> iListScopeCnx, List<List<List<String>>> iListUsagePointTargets)
			throws CommonWebException, MatrixException {

		List<List<UsagePointLinkInfo>> listUsagePointTargets = getUsagePointTargets(context, iListScopeCnx, new boolean[] {true,true});

		// create list of usage point targets as list of string ids
		final List<List<String>> usagePointsSymbolicIds = getUsagePointsSymbolicIdsWithPIDs(context, iListScopeCnx, iListUsagePointTargets, listUsagePointTargets);

		// initialize count array
		int[] elementCounts = iListUsagePointTargets.stream().mapToInt(List::size).toArray();

		return private_getILsFromUPs(context, iListScopeCnx, usagePointsSymbolicIds, elementCounts);
	}

	private List<List<List<INavBusObject>>> private_getILsFromUPs(Context context, List<INavBusObject> iListScopeCnx, List<List<String>> usagePointsSymbolicIds, int[] elementCounts)
			throws CommonWebException {
		final List<List<List<INavBusObject>>> outList = new ArrayList<>(iListScopeCnx.size());
		ICommonImplementLinkNavigationItf navItf = null;
		try {
			navItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : unable to load service", e);
		}
		final List<INavBusObject> implLinkParents = new ArrayList<>();
		//Retrieve Parents of all scopes
		List<LinkRelationInformation> implLinkParentsList = null;
		try {
			implLinkParentsList = navItf.getImplementingFromListOfLinks(context, iListScopeCnx, new boolean[] {false,false,false});
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : get scope connection implementing reference failed", e);
		}
		for (LinkRelationInformation multipleIlList : implLinkParentsList) {
			final INavBusObject implLinkParent = (INavBusObject) multipleIlList.getPointedObjects().get(0).get(0);
			if (implLinkParent == null)
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : get scope connection implementing reference failed");
			implLinkParents.add(implLinkParent);
		}
		List<List<INavBusObject>> allAggregatedImplLinks = null;
		IPLMDictionaryPublicClassItf implLinkBusClass = null;
		try {
			implLinkBusClass = _dico.getClass(context, _mfgtype);
		} catch (MatrixException e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"IPLMPublicDictionaryItf"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : get impl link class from dico failed", e);
		}
		try {
			allAggregatedImplLinks = navItf.getAllAggregatedImplLinkConnections(context, implLinkParents, implLinkBusClass);
		} catch (Exception e) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] {"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : get impl link connections from aggregating refs failed", e);
		}
		for (int i = 0, length = iListScopeCnx.size(); i < length; i++) {
			final INavBusObject scope = iListScopeCnx.get(i);
			List<String> usagePointList = usagePointsSymbolicIds.get(i);
			final List<List<INavBusObject>> innerList = new ArrayList<>(elementCounts.length);
			if (scope == null)
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"iListScopeCnx"}, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : element ["+i+"] in input scope connection list is null");
			final List<INavBusObject> aggregatedImplLinkExceptScope = allAggregatedImplLinks.get(i).stream().filter(e -> !((IOxIdentifiable)e).getOxid().equals(((IOxIdentifiable)scope).getOxid())).collect(Collectors.toList());
			// get usage point symbolic id on current connections list
			List<Set<String>> existingUsagePoints = null;
			try {
				existingUsagePoints = getImplLinkSymbolicIds(context, new ArrayList<>(aggregatedImplLinkExceptScope));
			}
			catch (CommonWebException | KweValueException | MatrixException e) {
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getImplementLinksFromUsagePoints : unable to get symbolic ids on impl link", e);
			}
			for (int j = 0; j < elementCounts[i]; j++) {
				String usagePointPossibleStringValueOfScope = usagePointList.get(j);
				final List<INavBusObject> tmpList = new ArrayList<>();
				for (int k = 0; k < aggregatedImplLinkExceptScope.size(); k++) {
					Set<String> usagePointList2OfImplLink = existingUsagePoints.get(k);
					if (usagePointList2OfImplLink.contains(usagePointPossibleStringValueOfScope))
						tmpList.add(aggregatedImplLinkExceptScope.get(k));
				}
				innerList.add(tmpList);
			}
			outList.add(innerList);
		}
		return outList;
	}
	private boolean private_checkOccurrenceType(Context context,List<INavBusConnection> iPointedPath, String arg_iOccurrenceTypeToCheck) throws CommonWebException, MatrixException
	{
		boolean rc = false;
		final int LenPointedPath = iPointedPath.size();
		if (null != iPointedPath && arg_iOccurrenceTypeToCheck.length() > 0 && LenPointedPath > 0) {
			INavBusConnection currentOccurrence = iPointedPath.get(LenPointedPath - 1);
			if (null != currentOccurrence) {
				INavBusObject pointingTo = currentOccurrence.getTo();
				if (null != pointingTo) {
					Oxid pointingToOxid = ((IOxIdentifiable) pointingTo).getOxid();
					if (true == _dicoServices.isKindOf(context, pointingToOxid.getType(), arg_iOccurrenceTypeToCheck)) { rc = true; }
				}
			}
		}
		return rc;
	}
	private List<List<INavBusObject>> private_convertListToNavBOsList(Context context, List<List<Map<String, Object>>> listListpath) throws Exception {
		List<List<INavBusObject>> resultingList = null;
		if (null != listListpath) {
			int listListSize = listListpath.size();
			if (listListSize > 0) {
				resultingList = new ArrayList<List<INavBusObject>>();
				for (int k = 0; k < listListSize; k++) {
					final List<Map<String, Object>> singleList = listListpath.get(k);
					if (null != singleList) {
						final i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
						final List<INavBusObject> singleListNavBO = service.createNavBusObjects(context, singleList);
						if (singleListNavBO != null)
							resultingList.add(singleListNavBO);
					}
				}
			}
		}
		return resultingList;
	}

	private Map<String, Map<String, List<Map<String,Object>>>> private_getPointedThroughPath_fromBusinessObjectsMap(Context context,List<String> iBusinessOccurrenceList,String iPathRelType) throws MatrixException
	{
		_logger.debug("Get objects pointed by path of type {} from business objects {}", iPathRelType, iBusinessOccurrenceList);

		StringList querySelectList = new StringList();
		querySelectList.add(_SEL_PATHS_PATH_ID);
		querySelectList.add(_PID);
		QueryParams queryParams = QueryParams.getParams().setIds(new StringList(iBusinessOccurrenceList.toArray(new String[0]))).setSelectStatements(querySelectList).setSubstitute(false);

		QueryIterator queryIterator = queryParams.exec(context);

		List<String> pathIdList = new ArrayList<>();
		Map<String,String> pathIdWithBOMap = new HashMap<>();
		try {
			for (Iterator iterator = queryIterator.iterator(); iterator.hasNext();) {
				BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) iterator.next();
				StringList listAllIds = busObjWithSelect.getSelectDataList(_SEL_PATHS_PATH_ID);
				StringList listPIDs = busObjWithSelect.getSelectDataList(_PID);
				if (listAllIds != null) {
					for (int i = 0; i < listAllIds.size(); i++) {
						String id = listAllIds.get(i);
						pathIdList.add(id);
						pathIdWithBOMap.put(id, listPIDs.get(0));
					}
				}
			}
		}
		catch (RuntimeException exp) {
			throw new MatrixException(exp);
		} finally {
			queryIterator.close();
		}
		queryIterator.close();

		// Check if path type is a semantic relation
		String type = null;
		boolean isSemanticRelation = false;
		if (iPathRelType.contains(_SR)) {
			type = iPathRelType.substring(_SR.length() + 1);
			isSemanticRelation = true;
		}

		// Create select
		final StringList pathSelectList = new StringList();
		pathSelectList.add(_TYPE);
		pathSelectList.add(_VAL);
		pathSelectList.add(_ID);
		pathSelectList.add(_SERVICE);

		if (isSemanticRelation) {
			pathSelectList.add(_ATTRIBUTE_ROLE_SEMANTICS);
		}
		pathSelectList.add(_ATTR_V_SymbolicIDForScope);

		// Get paths
		final Map<String,Map<String, List<Map<String, Object>>>> pathsMap = new HashMap<>();
		if (!pathIdList.isEmpty()) {
			final PathWithSelectList pathInformations = Path.getSelectPathData(context, pathIdList.toArray(new String[] {}), pathSelectList, false);

			for (int i = 0; i < iBusinessOccurrenceList.size(); i++) {
				final Map<String, List<Map<String, Object>>> listMapListMap = new HashMap<String, List<Map<String, Object>>>();
				pathsMap.put(iBusinessOccurrenceList.get(i), listMapListMap);
			}
			for (@SuppressWarnings("unchecked")
					final Iterator<PathWithSelect> iterPath = pathInformations.iterator(); iterPath.hasNext();) {
				final PathWithSelect pathWithSelect = iterPath.next();

				final StringList pathNamesInfos = pathWithSelect.getSelectDataList(_ID);
				final StringList pathTypeInfos = pathWithSelect.getSelectDataList(_TYPE);
				final StringList pathValuesInfos = pathWithSelect.getSelectDataList(_VAL);
				final String pathEndPointService = pathWithSelect.getSelectData(_SERVICE);
				StringList pathSemanticInfos = null;
				if (isSemanticRelation) {
					pathSemanticInfos = pathWithSelect.getSelectDataList(_ATTRIBUTE_ROLE_SEMANTICS);
				}
				final StringList pathSymbolicIdsInfos = pathWithSelect.getSelectDataList(_ATTR_V_SymbolicIDForScope);

				if (null != pathTypeInfos) {
					for (int i = 0; i < pathTypeInfos.size(); i++) {
						final String currentPathId = (String) pathNamesInfos.get(i);
						final String symbolicForScope = (String) pathSymbolicIdsInfos.get(i);

						final List<Map<String, Object>> currentPath = new ArrayList<Map<String, Object>>();
						final String valuePathType = isSemanticRelation ? (String) pathSemanticInfos.get(i) : (String) pathTypeInfos.get(i);
						if (valuePathType.equalsIgnoreCase(iPathRelType) || isSemanticRelation && valuePathType.equalsIgnoreCase(type)) {
							final String valuesInfos = (String) pathValuesInfos.get(i);
							final String[] subPathInfos = valuesInfos.split("\\^");
							for (int j = 1; j < subPathInfos.length; j++) {
								final String[] subPathInformation = subPathInfos[j].split(",");
								final Map<String, Object> tmp = new HashMap<String, Object>(2);
								tmp.put(_PID, subPathInformation[2]);
								tmp.put(_LID, subPathInformation[3]);
								tmp.put(_MID, subPathInformation[4]);
								tmp.put(_TYPE, subPathInformation[1]);
								tmp.put(_USTAMP, subPathInformation[5]);
								tmp.put("kind", BaseKind.fromString(subPathInformation[0]).toString());
								if (pathEndPointService != null && !pathEndPointService.isEmpty()) {
									tmp.put(_SERVICE, pathEndPointService);
								}
								currentPath.add(tmp);
							}
							pathsMap.get(pathIdWithBOMap.get(currentPathId)).put(symbolicForScope, currentPath);
						}
					}
				}
			}
		}
		return pathsMap;
	}

	/**
	 * Get implement link exposed by vector attribute with usage point symbolic id assigned
	 * @param context [Context] [IN] Matrix user context
	 * @param implLinks [List&lt;INavBus&gt;] [IN] implement link cnx list to get symbolic id from
	 * @return [List&lt;Set&lt;String&gt;&gt;] list of symbolic id on an implement link in the same order as input list
	 * @throws MatrixException Error in service execution
	 * @throws CommonWebException Error in method execution
	 * @throws KweValueException Error during parsing of attribute value
	 */
	List<Set<String>> getImplLinkSymbolicIds(Context context, List<INavBus> implLinks) throws MatrixException, CommonWebException, KweValueException {

		List<String> attrSel = Arrays.asList(_symboliclinkforusagepointsAttr);

		Map<INavBus, Map<String, String>> implLinkAttrMaps = MdNavigationBaseServices.getNavBusModelerAttributes(context, implLinks, attrSel);
		List<Set<String>> result = new ArrayList<>(implLinks.size());

		for (INavBus implLinkCnx : implLinks) {
			if (implLinkAttrMaps.containsKey(implLinkCnx)) {
				Map<String, String> attrMap = implLinkAttrMaps.get(implLinkCnx);
				if (attrMap.containsKey(_symboliclinkforusagepointsAttr)) {
					String symbolicIdsOnImplLink = attrMap.get(_symboliclinkforusagepointsAttr);
					Set<String> symbolicIds = new HashSet<String>();
					if (!symbolicIdsOnImplLink.isEmpty())
						symbolicIds.addAll(Arrays.asList(symbolicIdsOnImplLink.split("\u0007", -1)));
					result.add(symbolicIds);
				}
				else {
					result.add(new HashSet<String>()); // no usage-point extension: assigned to no usage point
				}
			}
			else {
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getImplLinkSymbolicIds : didn't find impl link cnx navbus in map");
			}
		}
		return result;
	}

	/**
	 * get list of list usage points symbolic ids on a list of usage point paths based on a reference symbolic ids
	 * 
	 * @param context Matrix user context [IN]
	 * @param iListScopeCnx see input arg of caller [IN]
	 * @param iListUsagePointTargets see input arg of caller [IN]
	 * @param existingUsagePointsInfoList usage point information of the scope connections, computed when null [IN]
	 * @return list in same order as iListScopeCnx and having same size iListScopeCnx ; contains list of symbolic ids for usage point paths in same order/size than usage point target list for the same index from iListScopeCnx [List&lt;String&gt;]
	 * @throws CommonWebException error
	 */
	List<List<String>> getUsagePointsSymbolicIds(Context context, List<INavBusObject> iListScopeCnx, List<List<List<INavBusConnection>>> iListUsagePointTargets, List<List<UsagePointLinkInfo>> existingUsagePointsInfoList) throws CommonWebException {
		if (context == null || iListScopeCnx == null || iListUsagePointTargets == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] {"null"}, "IScopeAtMultiUsagePointNavItf getUsagePointsSymbolicIds : an input argument is null");

		if (existingUsagePointsInfoList == null) {
			existingUsagePointsInfoList = getUsagePointTargets(context, iListScopeCnx, new boolean[] {false, false, false});
		}

		if (iListScopeCnx.size() != iListUsagePointTargets.size() || iListScopeCnx.size() != existingUsagePointsInfoList.size())
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointsSymbolicIds : input list sizes don't match");

		// try to match elements in input path list with elements in existing list
		List<List<String>> result = new ArrayList<List<String>>(iListScopeCnx.size());
		for (int i = 0; i < iListScopeCnx.size(); i++) {
			INavBusObject iScope = iListScopeCnx.get(i);
			List<UsagePointLinkInfo> existingUsagePointsForScopeCnx = existingUsagePointsInfoList.get(i);
			List<List<INavBusConnection>> iListUPTargetsForScope = iListUsagePointTargets.get(i);

			Set<Integer> indexUsed = new HashSet<Integer>();

			List<String> listSymbolicIdsForScope = new ArrayList<String>(iListUPTargetsForScope.size());
			for (int j = 0; j < iListUPTargetsForScope.size(); j++) {
				boolean found = false;
				for (int k = 0; k < existingUsagePointsForScopeCnx.size() && !found; k++) {
					// if index is attributed, it cannot be attributed anymore
					if (!indexUsed.contains(k)) {
						UsagePointLinkInfo usagePointLinkInfo = existingUsagePointsForScopeCnx.get(k);

						// check if navbus of scope are the same
						if (!areNavBusSame(iScope, usagePointLinkInfo.getScopeConnection()))
							throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointsSymbolicIds : scope connections from input list and existing usage point info don't match");

						// check if navbus lists containe same elements
						if (areListNavBusSame(new ArrayList<INavBus>(iListUPTargetsForScope.get(j)), usagePointLinkInfo.getPointedObjects())) {
							listSymbolicIdsForScope.add(usagePointLinkInfo.getSymbolicID());
							indexUsed.add(k);
							found = true;
						}
					}
				}
			}
			result.add(listSymbolicIdsForScope);
		}

		return result;
	}

	/**
	 * get list of list usage points symbolic ids on a list of usage point paths given as PIDs, matched against deleted pointed objects
	 * 
	 * @param context Matrix user context [IN]
	 * @param iListScopeCnx see input arg of caller [IN]
	 * @param iListUsagePointPidPaths see input arg of caller [IN]
	 * @param existingUsagePointsInfoList usage point information of the scope connections, computed when null [IN]
	 * @return list in same order as iListScopeCnx and having same size iListScopeCnx ; contains list of symbolic ids for usage point paths in same order/size than usage point target list for the same index from iListScopeCnx [List&lt;String&gt;]
	 * @throws CommonWebException error
	 */
	List<List<String>> getUsagePointsSymbolicIdsWithPIDs(Context context, List<INavBusObject> iListScopeCnx, List<List<List<String>>> iListUsagePointPidPaths, List<List<UsagePointLinkInfo>> existingUsagePointsInfoList) throws CommonWebException {
		if (existingUsagePointsInfoList == null) {
			existingUsagePointsInfoList = getUsagePointTargets(context, iListScopeCnx, new boolean[] {true, true, true});
		}

		if (iListScopeCnx.size() != iListUsagePointPidPaths.size() || iListScopeCnx.size() != existingUsagePointsInfoList.size())
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointsSymbolicIds : input list sizes don't match");

		// try to match elements in input path list with elements in existing list
		List<List<String>> result = new ArrayList<List<String>>(iListScopeCnx.size());
		for (int i = 0; i < iListScopeCnx.size(); i++) {
			INavBusObject iScope = iListScopeCnx.get(i);
			List<UsagePointLinkInfo> existingUsagePointsForScopeCnx = existingUsagePointsInfoList.get(i);
			List<List<String>> iListUPTargetsForScope = iListUsagePointPidPaths.get(i);

			Set<Integer> indexUsed = new HashSet<Integer>();

			List<String> listSymbolicIdsForScope = new ArrayList<String>(iListUPTargetsForScope.size());
			for (int j = 0; j < iListUPTargetsForScope.size(); j++) {
				boolean found = false;
				for (int k = 0; k < existingUsagePointsForScopeCnx.size() && !found; k++) {
					// if index is attributed, it cannot be attributed anymore
					if (!indexUsed.contains(k)) {
						UsagePointLinkInfo usagePointLinkInfo = existingUsagePointsForScopeCnx.get(k);
						{
							// only usage points with deleted pointed objects are compared
							if (usagePointLinkInfo.getDeletedPointedObjects() != null) {
								final List<String> listPidPathsCurrentUPInfoVSPpluginPid = usagePointLinkInfo.getDeletedPointedObjects().stream().map(e -> (String) e.get(_PID)).collect(Collectors.toList());
								// check if navbus of scope are the same
								if (!areNavBusSame(iScope, usagePointLinkInfo.getScopeConnection()))
									throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointNavItf getUsagePointsSymbolicIds : scope connections from input list and existing usage point info don't match");

								if (iListUPTargetsForScope.get(j).equals(listPidPathsCurrentUPInfoVSPpluginPid)) {
									listSymbolicIdsForScope.add(usagePointLinkInfo.getSymbolicID());
									indexUsed.add(k);
									found = true;
								}
							}
						}
					}
				}
			}
			result.add(listSymbolicIdsForScope);
		}

		return result;
	}

	/**
	 * Check if same list are same NavBus-wise in same order
	 * @param navBusList1 list to compare
	 * @param navBusList2 list to compare
	 * @return true if both lists have the same size and the same navbus at each index
	 */
	private boolean areListNavBusSame(List<INavBus> navBusList1, List<INavBus> navBusList2) {
		if(navBusList1.size() != navBusList2.size())
			return false;
		for (int i = navBusList1.size()-1; i >= 0; i--) {
			if(!areNavBusSame(navBusList1.get(i),navBusList2.get(i)))
				return false;
		}

		return true;
	}

	/**
	 * Check if two navbus are the same from their Oxid 
	 * @param navBus1 object to compare
	 * @param navBus2 object to compare
	 * @return [boolean] comparison result
	 */
	private boolean areNavBusSame(INavBus navBus1, INavBus navBus2) {
		return navBus1 != null && navBus2 != null && ((IOxIdentifiable)navBus1).getOxid().getId().equals(((IOxIdentifiable)navBus2).getOxid().getId());
	}
}
