/*
 * Navigates between production-system output connections and the objects they link. It finds the
 * connections that point at a product or MBOM reference. It follows connections forward to their
 * targets, with optional status and stamp checks, and back to their owning operation or source
 * port. It also lists the connections of operations or ports, and the output ports of a production
 * system. The public methods reject null or empty input with CommonWebException, reduce each input
 * object to its physical id or type through getOxid, run bulk navigation through
 * NavigationTemplates, and turn the returned attribute maps into navigation objects with
 * i3DxPPRBaseNavigationSevices. Type checks all go through the one static dictionary with
 * isKindOf, so subtypes pass. The only instance state is the logger, so calls need no particular
 * order.
 */
package com.lanvebex.vplm.PrcsMBOMPrdOutputCnxAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.PathQuery;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProcessMBOMOrProductOutputCnxNav implements IProcessMBOMOrProductOutputCnxNavItf {

	/**
	 * Per-instance tracing logger: methods log entry arguments and exit values, and most of them
	 * log a CommonWebException with catching before rethrowing it.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * Dictionary shared by every instance; each type check asks it for the class of an Oxid type
	 * and then calls isKindOf, so subtypes of the expected type are accepted.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	/**
	 * Semantic link between an output connection and its product reference. It is used both to
	 * find connections pointing at a product and, in getTargetRefListFromOutputCnxToProduct, to
	 * follow connections to their targets.
	 */
	private static final String _SRTargetProduct = "SemanticRelation|DEL_LinkToProductReference";
	/**
	 * MBOM counterpart of _SRTargetProduct, used the same two ways by the MBOM methods.
	 */
	private static final String _SRTargetMBOM = "SemanticRelation|DEL_LinkToMBOMReference";

	/**
	 * Link followed from a connection owned by a production system to the port it starts from, in
	 * the two getSourceFromOutputCnx methods.
	 */
	private static final String _SRSource = "SemanticRelation|DEL_LinkToSystemIOPortReference";
	/**
	 * Connection types: each is used both as a navigation filter and as the isKindOf check that
	 * input and output objects must pass.
	 */
	private static final String _typeOutputCnxToMBOM = "DELLmiProductionSystemOutputCnxToMBOM";
	private static final String _typeOutputCnxToProduct = "DELLmiProductionSystemOutputCnxToProduct";
	private static final String _typeDELFmiFunctionReference = "DELFmiFunctionReference";
	private static final String _typeVPMReference = "VPMReference";
	private static final String _BusinessObject = "businessobject";
	/**
	 * Key of the stamp recorded in each path attribute map; the up-to-date check compares it with
	 * the object's current _updatestamp.
	 */
	private static final String _proxystamp = "proxystamp";
	private static final String _updatestamp = "updatestamp";
	/**
	 * Attribute keys requested from navigation calls and read back from the returned maps; pid,
	 * kind and type together let the navigation service rebuild an object.
	 */
	private static final String _PID = "physicalid";
	private static final String _Kind = "kind";
	private static final String _Type = "type";
	/**
	 * Owner relation between a connection and the production entity that owns it, navigated
	 * forward from operations and inversely from connections.
	 */
	private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";

	/**
	 * @param iContext <i>Context</i>
	 * @param iTarget        : the product reference targeted by the OutputCnx
	 * @return <i>List&lt;INavBusObject&gt;</i> OutputCnx pointing to the target
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public List<INavBusObject> getOutputCnxToProductfromTarget(Context iContext, INavBusObject iTarget)
			throws CommonWebException, Exception {
		List<INavBusObject> result = new ArrayList<INavBusObject>();
		_log.entry(iContext, iTarget);
		try {
			// The single-object variant checks only for nulls here; a wrong type is caught just
			// below. Both failures leave through the catch, which logs and rethrows.
			if (null == iContext || null == iTarget) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromTarget null input args");
			}
			// The navigation template takes a list of pids, so this list holds the one target pid.
			List<String> lPIDs = new ArrayList<String>();
			// get pid
			String pid = getPID(iTarget);
			// check is VPMReference
			String type = getType(iTarget);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			// A target that is not a VPMReference, or a subtype of it, is refused with an
			// exception that carries no badInput error code, unlike the null check above.
			if (!classe.isKindOf(iContext, _typeVPMReference)) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromTarget : input argument is not of right type");
			}

			// Add PID to List
			lPIDs.add(pid);
			// The query is narrowed by PathQuery.ENDS_WITH_SEQUENCE, the product link and the
			// output-connection type, so no further type filter is applied afterwards. Each
			// returned map describes one pointing object.
			List<Map<String, Object>> lTargets = NavigationTemplates.getPointingThroughPath_fromBusOrRel(iContext,lPIDs, PathQuery.ENDS_WITH_SEQUENCE,
					_SRTargetProduct, _typeOutputCnxToProduct);

			i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
			// A new service instance is made per call; it converts the attribute maps into
			// navigation objects.
			List<INavBusObject> navBus = lServices.createNavBuses(iContext, lTargets);
			for (int i = 0; i < navBus.size(); i++) {
				INavBusObject navigable = navBus.get(i);
				// Null conversions are dropped, so the result can be shorter than lTargets; an
				// empty result means nothing points at the target.
				if (navigable != null)
					result.add(navigable);
			}
		} catch (CommonWebException commonexep) {
			// Only CommonWebException is logged here; other exceptions from the navigation
			// services propagate without a catching entry.
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(result);
		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iTarget        : list of product references targeted by the OutputCnx
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx pointing to each target
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public List<List<INavBusObject>> getOutputCnxToProductfromTarget(Context iContext, List<INavBusObject> iTarget)
			throws CommonWebException, Exception {
		List<List<INavBusObject>> result = new ArrayList<List<INavBusObject>>();
		_log.entry(iContext, iTarget);

		try {
			// The list variant also refuses an empty list. Null elements are not checked
			// explicitly: getPID throws CommonWebException for them through getOxid.
			if (null == iContext || null == iTarget || iTarget.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromTarget null input args");
			}
			// Set the list of Oxid to transform
			int size = iTarget.size();
			// Each input pid is wrapped in its own one-element list, so the bulk call receives one
			// query per input instead of one merged query.
			List<List<String>> lListOfListOfPIDs = new ArrayList<List<String>>();

			for (int ii = 0; ii < size; ii++) {
				List<String> lPIDs = new ArrayList<String>();
				String pid = getPID(iTarget.get(ii));
				lPIDs.add(pid);
				lListOfListOfPIDs.add(lPIDs);
			}

			// Get the objects pointing to all the inputs at once
			List<List<Map<String, Object>>> lListOfSources = NavigationTemplates
			        .getPointingThroughPath_fromBusOrRel_Bulk(iContext,lListOfListOfPIDs, "362", true);

			// The result gets one entry per list returned by the bulk call, so its length and
			// order follow that answer. A target with no pointing objects yields an empty inner
			// list rather than a missing one.
			for (int ii = 0; ii < lListOfSources.size(); ii++) {
				List<Map<String, Object>> lTargets = lListOfSources.get(ii);
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBusObject> navBusTmp = lServices.createNavBuses(iContext, lTargets);

				List<INavBusObject> navBusObjects = new ArrayList<INavBusObject>();
				for (int i = 0; i < navBusTmp.size(); i++) {
					INavBusObject navigable = navBusTmp.get(i);
					String type = getType(navigable);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
					// The bulk query is identified only by a path code, so every returned object
					// is filtered here by type. Objects whose Oxid cannot be read make getType
					// throw and abort the whole call.
					if (classe.isKindOf(iContext, _typeOutputCnxToProduct))
						navBusObjects.add(navigable);
				}
				// Added even when empty, so that position ii in the result stays paired with
				// position ii of the bulk answer.
				result.add(navBusObjects);
			}
		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(result);

		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iTarget        : the MBOM reference targeted by the OutputCnx
	 * @return <i>List&lt;INavBusObject&gt;</i> OutputCnx pointing to the target
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public List<INavBusObject> getOutputCnxToMBOMFromTarget(Context iContext, INavBusObject iTarget)
			throws CommonWebException, Exception {
		List<INavBusObject> result = new ArrayList<INavBusObject>();
		_log.entry(iContext, iTarget);
		try {
			// Same flow as the single product variant, but the target must be a
			// DELFmiFunctionReference and the query uses the MBOM link and connection type.
			if (null == iContext || null == iTarget) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToMBOMFromTarget null input args");
			}
			List<String> lPIDs = new ArrayList<String>();
			// get pid
			String pid = getPID(iTarget);
			// check is DELFmiFunctionReference
			String type = getType(iTarget);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			// A subtype of DELFmiFunctionReference passes; anything else ends the call with an
			// exception.
			if (!classe.isKindOf(iContext, _typeDELFmiFunctionReference)) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToMBOMFromTarget : input argument is not of right type");
			}

			// Add PID to List
			lPIDs.add(pid);
			// One map per pointing connection of the MBOM type; no further type filter is needed
			// below.
			List<Map<String, Object>> lTargets = NavigationTemplates.getPointingThroughPath_fromBusOrRel(iContext,lPIDs, PathQuery.ENDS_WITH_SEQUENCE,
					_SRTargetMBOM, _typeOutputCnxToMBOM);

			i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
			List<INavBusObject> navBus = lServices.createNavBuses(iContext, lTargets);
			for (int i = 0; i < navBus.size(); i++) {
				INavBusObject navigable = navBus.get(i);
				// Null conversions are skipped, so the list can be shorter than lTargets.
				if (navigable != null)
					result.add(navigable);
			}
		} catch (CommonWebException exception) {
			_log.catching(exception);
			throw exception;
		}
		_log.exit(result);
		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iTarget        : list of MBOM references targeted by the OutputCnx
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx pointing to each target
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public List<List<INavBusObject>> getOutputCnxToMBOMFromTarget(Context iContext, List<INavBusObject> iTarget)
			throws CommonWebException, Exception {
		List<List<INavBusObject>> result = new ArrayList<List<INavBusObject>>();
		_log.entry(iContext, iTarget);
		try {
			// Null context, null list or empty list are refused together with the badInput error
			// code.
			if (null == iContext || null == iTarget || iTarget.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToMBOMFromTarget null input args");
			}

			// Set the list of Oxid to transform
			int size = iTarget.size();
			// One singleton pid list per input, in input order, as in the product bulk variant.
			List<List<String>> lListOfListOfPIDs = new ArrayList<List<String>>();

			for (int ii = 0; ii < size; ii++) {
				List<String> lPIDs = new ArrayList<String>();
				String pid = getPID(iTarget.get(ii));
				lPIDs.add(pid);
				lListOfListOfPIDs.add(lPIDs);
			}

			// Get the objects pointing to all the inputs at once
			List<List<Map<String, Object>>> lListOfSources = NavigationTemplates
			        .getPointingThroughPath_fromBusOrRel_Bulk(iContext,lListOfListOfPIDs, "363", true);

			// One inner list per bulk answer entry, each filtered to MBOM output connections; an
			// entry with no match stays as an empty list.
			for (int ii = 0; ii < lListOfSources.size(); ii++) {
				List<Map<String, Object>> lTargets = lListOfSources.get(ii);
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBusObject> navBusTmp = lServices.createNavBuses(iContext, lTargets);

				List<INavBusObject> navBusObjects = new ArrayList<INavBusObject>();
				for (int i = 0; i < navBusTmp.size(); i++) {
					INavBusObject navigable = navBusTmp.get(i);
					String type = getType(navigable);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
					// Only objects of the MBOM connection type, or its subtypes, are kept; other
					// pointing objects returned under the same path code are discarded.
					if (classe.isKindOf(iContext, _typeOutputCnxToMBOM))
						navBusObjects.add(navigable);
				}
				result.add(navBusObjects);
			}
		} catch (CommonWebException exception) {
			_log.catching(exception);
			throw exception;
		}
		_log.exit(result);

		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iOcnxToProdList   list of the OutputHorizontalConnection whose target
	 *                          is returned
	 * @param iCheckList        list of check needed
	 * @return <i>List&lt;LinkRelationInformation&gt;</i>
	 * @throws CommonWebException
	 * @throws Exception
	 * 
	 *                           The methods takes a first element of type
	 *                           boolean[] iCheckList which contains flags to know
	 *                           what should be checked in agregated links:
	 *
	 *                           iCheckList[0] --> status true mean stable state
	 *                           iCheckList[1] --> update stamp check (False means
	 *                           not uptodate
	 * 
	 **/
	@Override
	public List<LinkRelationInformation> getTargetRefListFromOutputCnxToProduct(Context iContext,
			List<INavBusObject> iOcnxToProdList, boolean[] iCheckList) throws CommonWebException, Exception {
		// This method has no try block, so its exceptions propagate without a catching log entry.
		_log.entry(iContext, iOcnxToProdList);

		// result
		List<LinkRelationInformation> lResult = new ArrayList<LinkRelationInformation>();

		// check inputs
		if (null == iContext || null == iOcnxToProdList || iOcnxToProdList.isEmpty() || null == iCheckList
				|| iCheckList.length != 2) {
			// iCheckList must have exactly two flags: index 0 asks for the status check and index
			// 1 for the stamp check. Any other length, or an empty connection list, fails before
			// navigation.
			throw new CommonWebException(
					"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToProduct : Null or empty input arguments");
		}

		List<String> lOcnxToProdListPid = new ArrayList<String>();
		String[] ocnxToProdPids = null;
		String[] ocnxToProdTypes = null;

		// First pass: the whole list is validated before any navigation, so one null element or
		// one wrong type fails the call with no partial result. The pids are collected in input
		// order.
		for (int indexOBO = 0; indexOBO < iOcnxToProdList.size(); indexOBO++) {
			INavBusObject ocnxToProd = iOcnxToProdList.get(indexOBO);

			if (null == ocnxToProd) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToProduct : null input argument");
			}

			String type = getType(ocnxToProd);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			if (!classe.isKindOf(iContext, _typeOutputCnxToProduct)) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToProduct : input argument is not of right type");
			}

			String pid = getPID(ocnxToProd);
			lOcnxToProdListPid.add(pid);
		}

		// getting all the target at once
		Map<String, List<List<Map<String, Object>>>> lTargetMap = NavigationTemplates
		        .getPointedThroughPath_fromBusinessObjectsMap(iContext,lOcnxToProdListPid, _SRTargetProduct);

		// Second pass, one LinkRelationInformation per input connection in input order. The map is
		// keyed by connection pid, and each key holds a list of paths, each path a list of
		// attribute maps.
		for (int indexOBO = 0; indexOBO < iOcnxToProdList.size(); indexOBO++) {
			INavBusObject ocnxToProd = iOcnxToProdList.get(indexOBO);

			// get type and pid
			String type = getType(ocnxToProd);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			String pid = getPID(ocnxToProd);

			List<List<Map<String, Object>>> lTargetSingleton = new ArrayList<List<Map<String, Object>>>();

			// Every element already passed this check in the first pass, so the map entry is
			// always read. An input pid given twice simply yields two identical entries.
			if (classe.isKindOf(iContext, _typeOutputCnxToProduct)) {
				lTargetSingleton = lTargetMap.get(pid);
			}

			// personnal result
			List<List<INavBusObject>> lIndivTargets = new ArrayList<List<INavBusObject>>();
			List<Boolean> lIndivChecks = new ArrayList<Boolean>();
			List<Boolean> lIndivUpToDateChecks = new ArrayList<Boolean>();
			ArrayList<String> lIndividualPathUid = new ArrayList<String>();

			// For each path found: convert it to objects, then add one status flag and one
			// up-to-date flag per path, but only for the checks that are enabled.
			if (!lTargetSingleton.isEmpty()) {
				for (int indexPerson = 0; indexPerson < lTargetSingleton.size(); indexPerson++) {
					// conversion to NavBus
					i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
					List<INavBusObject> navBus = lServices.createNavBuses(iContext,
							lTargetSingleton.get(indexPerson));
					lIndivTargets.add(navBus);

					// Check if there is needed
					// status - most constraining
					if (iCheckList[0]) {
						// The service returns one status per object in the path; the path counts
						// as stable only if all of them are true.
						List<Boolean> status = lServices.getStatusFromListOfObjects(iContext, navBus);

						// stable state or not : 1 pb means false
						boolean iIndivCheck = true;
						// The loop stops at the first false. Example: statuses [true, false, true]
						// give false after the second item; an empty status list gives true.
						for (int indexStatus = 0; indexStatus < status.size() && iIndivCheck; indexStatus++) {
							iIndivCheck = iIndivCheck && status.get(indexStatus);
						}
						lIndivChecks.add(iIndivCheck);
					}

					// update status
					if (iCheckList[1]) {
						// making the link between pid and proxystamp
						Map<String, String> mapPidProxyStamp = new HashMap<String, String>();
						{
							// Maps each pid on the path to the proxystamp recorded in the
							// navigation result; if a pid occurs twice in one path, its last stamp
							// wins.
							List<Map<String, Object>> lIndivCheckTmp = lTargetSingleton.get(indexPerson);
							for (int indexPS = 0; indexPS < lIndivCheckTmp.size(); indexPS++) {
								String proxystampTmp = (String) (lIndivCheckTmp.get(indexPS)).get(_proxystamp);
								mapPidProxyStamp.put((String) (lIndivCheckTmp.get(indexPS)).get(_PID), proxystampTmp);
							}
						}

						// extracting the list of pid
						List<String> lIndivCheckPid = new ArrayList<String>();
						boolean iLNchange = false;
						// Collects the pids of the converted objects. If one Oxid cannot be read,
						// the object is treated as gone: iLNchange stops the loop and the path is
						// marked not up to date without querying stamps.
						for (int i = 0; i < navBus.size() && !iLNchange; i++) {
							// see if we can get the pid
							String lPhysicalId = null;
							try {
								lPhysicalId = getPID(navBus.get(i));
							} catch (CommonWebException iException) {
								iLNchange = true;
							}
							if (null != lPhysicalId) {
								lIndivCheckPid.add(lPhysicalId);
							}
						}

						if (!iLNchange) {
							// get the Update Stamp using fast method
							Map<String, String> mapPidUpdStamp = new HashMap<String, String>();
							{
								List<String> lUpdateStamps = new ArrayList<String>();
								lUpdateStamps.add(_updatestamp);
								// All current update stamps for the path are fetched in one call,
								// asking only for the updatestamp attribute.
								List<Map<String, Object>> lIndivCheckUts = MdNavigationBaseServices
										.getAttributesFromBusinessObjectsAndRelationships(iContext, 
												lIndivCheckPid, lUpdateStamps);
								// A count mismatch is an error, because the answers are paired
								// with lIndivCheckPid by index in the loop below. With 3 pids and
								// 2 answers, the call throws.
								if (lIndivCheckUts.size() != lIndivCheckPid.size()) {
									throw new CommonWebException(
											"[IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToProduct]",
											"Problem while retrieving updatestamp");
								}

								for (int indexUS = 0; indexUS < lIndivCheckUts.size(); indexUS++) {
									Map<String, Object> iCurrentUST = lIndivCheckUts.get(indexUS);
									mapPidUpdStamp.put(lIndivCheckPid.get(indexUS),
											(String) iCurrentUST.get(_updatestamp));
								}
							}

							// get the up to date status
							Boolean iUpToDate = Boolean.valueOf(true);

							// Compares, pid by pid, the stored proxystamp with the current
							// updatestamp and stops at the first mismatch. Example: A/A then B/C
							// gives false at the second pid; an empty pid list leaves true.
							for (int indexUST = 0, iSize = lIndivCheckPid.size(); indexUST < iSize
									&& iUpToDate.booleanValue(); indexUST++) {
								String physicalId = lIndivCheckPid.get(indexUST);
								String upStampProxy = mapPidProxyStamp.get(physicalId);
								String upStampOri = mapPidUpdStamp.get(physicalId);

								if (!upStampProxy.equals(upStampOri)) {
									iUpToDate = Boolean.valueOf(false);
								}
							}

							// One up-to-date flag per path, in the same order as lIndivTargets.
							lIndivUpToDateChecks.add(iUpToDate);

						} else {
							// at least one part of the path has been deleted
							// consequence it's not
							// UTD
							Boolean iUpToDate = Boolean.valueOf(false);
							lIndivUpToDateChecks.add(iUpToDate);
						}

					}
				}
			} else {
				// A connection with no target path still gets one empty target list. Its check
				// lists stay empty even when the checks were requested, so their sizes differ from
				// lIndivTargets.
				lIndivTargets.add(new ArrayList<INavBusObject>());
			}

			// The same connection identifier is attached to every entry, in both target methods.
			String iConnectionUid = "DEL_LinkToResources";

			// Packs per-path targets, status flags, up-to-date flags, the path uid list (which
			// this method never fills) and the connection identifier into one entry for this
			// input.
			LinkRelationInformation invlink = new LinkRelationInformation(lIndivTargets, lIndivChecks,
					lIndivUpToDateChecks, lIndividualPathUid, iConnectionUid);

			lResult.add(invlink);
		}

		_log.exit(lResult);

		return lResult;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iOcnxToMBOMList   list of the OutputHorizontalConnection whose target
	 *                          is returned
	 * @param iCheckList        list of check needed
	 * @return <i>List&lt;LinkRelationInformation&gt;</i>
	 * @throws CommonWebException
	 * @throws Exception
	 * 
	 *                           The methods takes a first element of type
	 *                           boolean[] iCheckList which contains flags to know
	 *                           what should be checked in agregated links:
	 *
	 *                           iCheckList[0] --> status true mean stable state
	 *                           iCheckList[1] --> update stamp check (False means
	 *                           not uptodate
	 * 
	 **/
	@Override
	public List<LinkRelationInformation> getTargetRefListFromOutputCnxToMBOM(Context iContext,
			List<INavBusObject> iOcnxToMBOMList, boolean[] iCheckList) throws CommonWebException, Exception {
		// Same algorithm as getTargetRefListFromOutputCnxToProduct, with the MBOM connection type
		// and link; without a try block, nothing is logged with catching.
		_log.entry(iContext, iOcnxToMBOMList);

		// result
		List<LinkRelationInformation> lResult = new ArrayList<LinkRelationInformation>();

		// check inputs
		if (null == iContext || null == iOcnxToMBOMList || iOcnxToMBOMList.isEmpty() || null == iCheckList
				|| iCheckList.length != 2) {
			// Requires a non-empty list and exactly two check flags, index 0 for status and index
			// 1 for the update stamp.
			throw new CommonWebException(
					"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM : Null or empty input arguments");
		}

		List<String> lOcnxToProdListPid = new ArrayList<String>();
		String[] ocnxToProdPids = null;
		String[] ocnxToProdTypes = null;

		// First pass refuses null elements and anything that is not an MBOM output connection,
		// before any navigation is done.
		for (int indexOBO = 0; indexOBO < iOcnxToMBOMList.size(); indexOBO++) {
			INavBusObject ocnxToProd = iOcnxToMBOMList.get(indexOBO);

			if (null == ocnxToProd) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM : null input argument");
			}

			String type = getType(ocnxToProd);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			if (!classe.isKindOf(iContext, _typeOutputCnxToMBOM)) {
				throw new CommonWebException(
						"IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM : input argument is not of right type");
			}

			String pid = getPID(ocnxToProd);
			lOcnxToProdListPid.add(pid);
		}

		// getting all the target at once
		Map<String, List<List<Map<String, Object>>>> lTargetMap = NavigationTemplates
		        .getPointedThroughPath_fromBusinessObjectsMap(iContext,lOcnxToProdListPid, _SRTargetMBOM);

		// One LinkRelationInformation per input connection, built from the paths the bulk map
		// holds for its pid.
		for (int indexOBO = 0; indexOBO < iOcnxToMBOMList.size(); indexOBO++) {
			INavBusObject ocnxToProd = iOcnxToMBOMList.get(indexOBO);

			// get type and pid
			String type = getType(ocnxToProd);
			IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
			String pid = getPID(ocnxToProd);

			List<List<Map<String, Object>>> lTargetSingleton = new ArrayList<List<Map<String, Object>>>();

			if (classe.isKindOf(iContext, _typeOutputCnxToMBOM)) {
				lTargetSingleton = lTargetMap.get(pid);
			}

			// personnal result
			List<List<INavBusObject>> lIndivTargets = new ArrayList<List<INavBusObject>>();
			List<Boolean> lIndivChecks = new ArrayList<Boolean>();
			List<Boolean> lIndivUpToDateChecks = new ArrayList<Boolean>();
			ArrayList<String> lIndividualPathUid = new ArrayList<String>();

			// Per path: convert, then add flags only for the enabled checks.
			if (!lTargetSingleton.isEmpty()) {
				for (int indexPerson = 0; indexPerson < lTargetSingleton.size(); indexPerson++) {
					// conversion to NavBus
					i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
					List<INavBusObject> navBus = lServices.createNavBuses(iContext,
							lTargetSingleton.get(indexPerson));
					lIndivTargets.add(navBus);

					// Check if there is needed
					// status - most constraining
					if (iCheckList[0]) {
						// The path is stable only if every object status is true; the loop below
						// stops at the first false.
						List<Boolean> status = lServices.getStatusFromListOfObjects(iContext, navBus);

						// stable state or not : 1 pb means false
						boolean iIndivCheck = true;
						for (int indexStatus = 0; indexStatus < status.size() && iIndivCheck; indexStatus++) {
							iIndivCheck = iIndivCheck && status.get(indexStatus);
						}
						lIndivChecks.add(iIndivCheck);
					}

					// update status
					if (iCheckList[1]) {
						// making the link between pid and proxystamp
						Map<String, String> mapPidProxyStamp = new HashMap<String, String>();
						{
							// pid-to-proxystamp map for this path; the stamps recorded at
							// navigation time are the reference values.
							List<Map<String, Object>> lIndivCheckTmp = lTargetSingleton.get(indexPerson);
							for (int indexPS = 0; indexPS < lIndivCheckTmp.size(); indexPS++) {
								String proxystampTmp = (String) (lIndivCheckTmp.get(indexPS)).get(_proxystamp);
								mapPidProxyStamp.put((String) (lIndivCheckTmp.get(indexPS)).get(_PID), proxystampTmp);
							}
						}

						// extracting the list of pid
						List<String> lIndivCheckPid = new ArrayList<String>();
						boolean iLNchange = false;
						// An unreadable Oxid marks the path as changed, which skips the stamp
						// query and records false.
						for (int i = 0; i < navBus.size() && !iLNchange; i++) {
							// see if we can get the pid
							String lPhysicalId = null;
							try {
								lPhysicalId = getPID(navBus.get(i));
							} catch (CommonWebException iException) {
								iLNchange = true;
							}
							if (null != lPhysicalId) {
								lIndivCheckPid.add(lPhysicalId);
							}
						}

						if (!iLNchange) {
							// get the Update Stamp using fast method
							Map<String, String> mapPidUpdStamp = new HashMap<String, String>();
							{
								List<String> lUpdateStamps = new ArrayList<String>();
								lUpdateStamps.add(_updatestamp);
								List<Map<String, Object>> lIndivCheckUts = MdNavigationBaseServices
										.getAttributesFromBusinessObjectsAndRelationships(iContext, 
												lIndivCheckPid, lUpdateStamps);
								// The stamp answers must match the pid count one to one, since
								// they are paired by index.
								if (lIndivCheckUts.size() != lIndivCheckPid.size()) {
									throw new CommonWebException(
											"[IProcessMBOMOrProductOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM]",
											"Problem while retrieving updatestamp");
								}

								for (int indexUS = 0; indexUS < lIndivCheckUts.size(); indexUS++) {
									Map<String, Object> iCurrentUST = lIndivCheckUts.get(indexUS);
									mapPidUpdStamp.put(lIndivCheckPid.get(indexUS),
											(String) iCurrentUST.get(_updatestamp));
								}
							}

							// get the up to date status
							Boolean iUpToDate = Boolean.valueOf(true);

							// Any pid whose recorded and current stamps differ makes the path not
							// up to date; the first mismatch ends the loop.
							for (int indexUST = 0, iSize = lIndivCheckPid.size(); indexUST < iSize
									&& iUpToDate.booleanValue(); indexUST++) {
								String physicalId = lIndivCheckPid.get(indexUST);
								String upStampProxy = mapPidProxyStamp.get(physicalId);
								String upStampOri = mapPidUpdStamp.get(physicalId);

								if (!upStampProxy.equals(upStampOri)) {
									iUpToDate = Boolean.valueOf(false);
								}
							}

							lIndivUpToDateChecks.add(iUpToDate);

						} else {
							// at least one part of the path has been deleted
							// consequence it's not
							// UTD
							Boolean iUpToDate = Boolean.valueOf(false);
							// Reached when a path object has no readable Oxid; the path is
							// recorded as not up to date.
							lIndivUpToDateChecks.add(iUpToDate);
						}

					}
				}
			} else {
				// Keeps one entry per connection even when no MBOM target path exists.
				lIndivTargets.add(new ArrayList<INavBusObject>());
			}

			String iConnectionUid = "DEL_LinkToResources";

			LinkRelationInformation invlink = new LinkRelationInformation(lIndivTargets, lIndivChecks,
					lIndivUpToDateChecks, lIndividualPathUid, iConnectionUid);

			// Results follow input order, one entry per input connection.
			lResult.add(invlink);
		}

		_log.exit(lResult);

		return lResult;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSource        : the OutputCnx to a product whose source is returned
	 * @return <i>Map&lt;String, INavBusObject&gt;</i> source object by OutputCnx pid
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public Map<String, INavBusObject> getSourceFromOutputCnxToProduct(Context iContext, List<INavBusObject> iSource)
			throws CommonWebException, Exception {
		// Keyed by the pid of an input connection; the value is either the owning operation or the
		// object found at the end of the port link.
		Map<String, INavBusObject> result = new HashMap<String, INavBusObject>();
		_log.entry(iContext, iSource);
		try {
			if (null == iContext || null == iSource || iSource.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getSourceFromOutputCnxToProduct null input args");
			}
			// Set the list of Oxid to transform
			int size = iSource.size();
			List<String> lPIDs = new ArrayList<String>();

			// The pid is read before the type is checked, so an object without an Oxid fails in
			// getPID. Any non-product connection refuses the whole list.
			for (int i = 0; i < size; i++) {
				String pid = getPID(iSource.get(i));
				String type = getType(iSource.get(i));
				IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
				if (!classe.isKindOf(iContext, _typeOutputCnxToProduct)) {
					throw new CommonWebException(
							"IProcessMBOMOrProductOutputCnxNavItf.getSourceFromOutputCnxToProduct : input argument is not of right type");
				}

				lPIDs.add(pid);
			}

			// No relation attributes are requested (the name list is empty). The owner side
			// returns pid, kind and type, which is enough to rebuild navigation objects.
			ArrayList<String> relWithInfoName = new ArrayList<String>();
			List<String> lAttributesNames = new ArrayList<String>();
			lAttributesNames.add(_PID);
			lAttributesNames.add(_Kind);
			lAttributesNames.add(_Type);
			List<String> relWithInfoExposedKeys = new ArrayList<String>();
			if (null == lPIDs || lPIDs.isEmpty()) {
				_log.exit(result);
				return result;
			}

			// appel VPM
			List<List<Map[]>> businessObjectsToBusinessObjectsWithRelInfos = NavigationTemplates
					.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(iContext, lPIDs, _RelPLMConnection_Owner,
							"DELLmiAbstractProductionEntity", relWithInfoName, lAttributesNames);

			// list of source port
			List<String> lPortSource = new ArrayList<String>();

			// rel information
			for (int i = 0; i < businessObjectsToBusinessObjectsWithRelInfos.size(); i++) {
				// Position i of the navigation answer is paired with iSource.get(i). Only the
				// first relation found is used, and index 1 of its map array is read as the
				// owner's attributes.
				Map[] iMapArray = businessObjectsToBusinessObjectsWithRelInfos.get(i).get(0);
				Map<String, Object> iMapConnection = iMapArray[1];

				List<Map<String, Object>> ownerMaps = new ArrayList<Map<String, Object>>();
				ownerMaps.add(iMapConnection);

				// navigation services
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBus> owners = new ArrayList<INavBus>();

				// Converts the single owner map; the loop below sorts owners by type.
				owners = lServices.createNavBuses(iContext, ownerMaps);

				for (int j = 0; j < owners.size(); j++) {
					INavBusObject iNavBusObject = (INavBusObject) owners.get(j);
					String type = getType(iNavBusObject);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);

					// An owner that is a production system leads to a port lookup for this
					// connection. An operation owner is stored directly. Any other owner type
					// leaves no key for this connection.
					if (classe.isKindOf(iContext, "DELLmiProductionSystemReference")) {
						lPortSource.add(getPID(iSource.get(i)));
					} else if (classe.isKindOf(iContext, "DELLmiOperationReference")) {
						result.put(getPID(iSource.get(i)), iNavBusObject);
					}

				}
			}

			// One bulk query follows the port link from every connection owned by a production
			// system, keyed by connection pid.
			Map<String, List<List<Map<String, Object>>>> lSources = NavigationTemplates
			        .getPointedThroughPath_fromBusinessObjectsMap(iContext,lPortSource, _SRSource);
			INavBusObject iSourcetmpBis = null;
			for (int i = 0; i < lPortSource.size(); i++) {
				String pidSource = lPortSource.get(i);
				// get list from source
				List<List<Map<String, Object>>> lSourc = lSources.get(pidSource);

				// Only a single path is accepted: its objects are put one after another under the
				// same key, so the last one stays. Example: a path converting to [a, b] stores b.
				// Two or more paths add no key at all.
				if (!lSourc.isEmpty()) {
					if (lSourc.size() == 1) {

						// conversion to NavBus
						i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();

						List<INavBusObject> iNavBus = lServices.createNavBusObjects(iContext, lSourc.get(0));
						for (int j = 0; j < iNavBus.size(); j++) {
							iSourcetmpBis = iNavBus.get(j);
							result.put(pidSource, iSourcetmpBis);
						}
					}
				} else {
					// When no path is found, the key is still added, with a null value.
					result.put(pidSource, null);
				}
			}
		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(result);

		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSource        : the OutputCnx to a MBOM whose source is returned
	 * @return <i>Map&lt;String, INavBusObject&gt;</i> source object by OutputCnx pid
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	public Map<String, INavBusObject> getSourceFromOutputCnxToMBOM(Context iContext, List<INavBusObject> iSource)
			throws CommonWebException, Exception {
		// Same flow as getSourceFromOutputCnxToProduct, for MBOM connections; the owner and port
		// navigation is identical.
		Map<String, INavBusObject> result = new HashMap<String, INavBusObject>();
		_log.entry(iContext, iSource);
		try {
			if (null == iContext || null == iSource || iSource.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getSourceFromOutputCnxToMBOM null input args");
			}
			// Set the list of Oxid to transform
			int size = iSource.size();
			List<String> lPIDs = new ArrayList<String>();

			// Every input must be an MBOM output connection; the first one that is not ends the
			// call.
			for (int i = 0; i < size; i++) {
				String pid = getPID(iSource.get(i));
				String type = getType(iSource.get(i));
				IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
				if (!classe.isKindOf(iContext, _typeOutputCnxToMBOM)) {
					throw new CommonWebException(
							"IProcessMBOMOrProductOutputCnxNavItf.getSourceFromOutputCnxToMBOM : input argument is not of right type");
				}

				lPIDs.add(pid);
			}
			ArrayList<String> relWithInfoName = new ArrayList<String>();
			List<String> lAttributesNames = new ArrayList<String>();
			lAttributesNames.add(_PID);
			lAttributesNames.add(_Kind);
			lAttributesNames.add(_Type);
			List<String> relWithInfoExposedKeys = new ArrayList<String>();
			if (null == lPIDs || lPIDs.isEmpty()) {
				_log.exit(result);
				return result;
			}

			// appel VPM
			List<List<Map[]>> businessObjectsToBusinessObjectsWithRelInfos = NavigationTemplates
					.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(iContext, lPIDs, _RelPLMConnection_Owner,
							"DELLmiAbstractProductionEntity", relWithInfoName, lAttributesNames);

			// list of source port
			List<String> lPortSource = new ArrayList<String>();

			// rel information
			for (int i = 0; i < businessObjectsToBusinessObjectsWithRelInfos.size(); i++) {
				// Index i of the inverse navigation is matched to iSource.get(i), and array slot 1
				// is read as the owner map.
				Map[] iMapArray = businessObjectsToBusinessObjectsWithRelInfos.get(i).get(0);
				Map<String, Object> iMapConnection = iMapArray[1];

				List<Map<String, Object>> ownerMaps = new ArrayList<Map<String, Object>>();
				ownerMaps.add(iMapConnection);

				// navigation services
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBus> owners = new ArrayList<INavBus>();

				owners = lServices.createNavBuses(iContext, ownerMaps);

				for (int j = 0; j < owners.size(); j++) {
					INavBusObject iNavBusObject = (INavBusObject) owners.get(j);
					String type = getType(iNavBusObject);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);

					// Production-system owners send the connection to the port lookup; operation
					// owners become the value directly; other owners produce no entry.
					if (classe.isKindOf(iContext, "DELLmiProductionSystemReference")) {
						lPortSource.add(getPID(iSource.get(i)));
					} else if (classe.isKindOf(iContext, "DELLmiOperationReference")) {
						result.put(getPID(iSource.get(i)), iNavBusObject);
					}

				}
			}

			// Port lookup for all connections owned by a production system at once.
			Map<String, List<List<Map<String, Object>>>> lSources = NavigationTemplates
			        .getPointedThroughPath_fromBusinessObjectsMap(iContext,lPortSource, _SRSource);
			INavBusObject iSourcetmpBis = null;
			for (int i = 0; i < lPortSource.size(); i++) {
				String pidSource = lPortSource.get(i);
				// get list from source
				List<List<Map<String, Object>>> lSourc = lSources.get(pidSource);

				// With exactly one path, the last converted object is stored; with several paths
				// nothing is stored; with none, a null value is stored under the key.
				if (!lSourc.isEmpty()) {
					if (lSourc.size() == 1) {

						// conversion to NavBus
						i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();

						List<INavBusObject> iNavBus = lServices.createNavBusObjects(iContext, lSourc.get(0));
						for (int j = 0; j < iNavBus.size(); j++) {
							iSourcetmpBis = iNavBus.get(j);
							result.put(pidSource, iSourcetmpBis);
						}
					}
				} else {
					// The key is kept even without a path, with a null value.
					result.put(pidSource, null);
				}
			}
		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(result);

		return result;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSources       : a list of operations whose OutputCnx are returned
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx of each
	 *         operation, null when it has none
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	@Override
	public List<List<INavBusObject>> getOutputCnxToProductfromSourceOperation(Context iContext,
			List<INavBusObject> iSources) throws CommonWebException, Exception {

		// One entry per operation, in the order of the navigation answer; an operation without
		// connections gets null, not an empty list.
		List<List<INavBusObject>> lReturn = new ArrayList<List<INavBusObject>>();

		_log.entry(iContext, iSources);
		try {
			if (null == iContext || null == iSources || iSources.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromSourceOperation null input args");
			}

			List<String> lAttributesNames = new ArrayList<String>();
			lAttributesNames.add(_PID);
			lAttributesNames.add(_Kind);
			lAttributesNames.add(_Type);

			// Set the list of defined sources
			List<String> lPIDSrc = new ArrayList<String>();

			int size = iSources.size();

			for (int i = 0; i < size; i++) {
				String pid = getPID(iSources.get(i));
				String type = getType(iSources.get(i));
				IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
				// Inputs must be operation references or their subtypes; production systems and
				// ports are handled by the port variants.
				if (!classe.isKindOf(iContext, "DELLmiOperationReference")) {
					throw new CommonWebException(
							"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromSourceOperation : input argument is not of right type");
				}
				lPIDSrc.add(pid);
			}

			// getting the direct connection link
			List<List<Map<String, Object>>> lLinkedConnection = NavigationTemplates
			        .getDirectBusinessObjectsToBusinessObjects(iContext,lPIDSrc, _RelPLMConnection_Owner,
							_typeOutputCnxToProduct, lAttributesNames);

			INavBusObject iSourcetmpMain = null;
			// browsing the connections of each source
			for (int i = 0; i < lLinkedConnection.size(); i++) {

				List<Map<String, Object>> iMapArray = lLinkedConnection.get(i);
				// Callers must test for null here; later entries keep their positions because null
				// is added before continuing.
				if (null == iMapArray || iMapArray.isEmpty()) {
					lReturn.add(null);
					continue;
				}
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();

				// The navigation already limited results to product output connections owned by
				// the operation, so no type filter follows.
				List<INavBusObject> iNavBus = lServices.createNavBusObjects(iContext, iMapArray);
				lReturn.add(iNavBus);

			}

		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}

		_log.exit(lReturn);

		return lReturn;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSources       : a list of ports whose OutputCnx are returned
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx of each port
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	@Override
	public List<List<INavBusObject>> getOutputCnxToProductfromSourcePort(Context iContext, List<INavBusObject> iSources)
			throws CommonWebException, Exception {
		// Unlike the operation variant, inputs are not type checked; any object with a readable
		// Oxid is queried.
		_log.entry(iContext, iSources);

		List<List<INavBusObject>> lReturn = new ArrayList<List<INavBusObject>>();
		try {
			if (null == iContext || null == iSources || iSources.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromSourcePort null input args");
			}
			// Set the list of Oxid to transform
			int size = iSources.size();
			List<List<String>> lListOfListOfPIDs = new ArrayList<List<String>>();

			// One single-pid query per port, so the bulk call can answer each port separately.
			for (int ii = 0; ii < size; ii++) {
				List<String> lPIDs = new ArrayList<String>();
				String pid = getPID(iSources.get(ii));
				lPIDs.add(pid);
				lListOfListOfPIDs.add(lPIDs);
			}

			// Get the objects pointing to all the ports at once
			List<List<Map<String, Object>>> lListOfSources = NavigationTemplates
			        .getPointingThroughPath_fromBusOrRel_Bulk(iContext,lListOfListOfPIDs, "296", true);

			// A port with no product connection yields an empty list, unlike the operation
			// variant, which yields null.
			for (int ii = 0; ii < lListOfSources.size(); ii++) {
				List<Map<String, Object>> lTargets = lListOfSources.get(ii);
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBus> navBusTmp = lServices.createNavBuses(iContext, lTargets);

				List<INavBusObject> navBusObjects = new ArrayList<INavBusObject>();
				for (int i = 0; i < navBusTmp.size(); i++) {
					// The converted objects are cast to INavBusObject before the type filter; only
					// product output connections are kept.
					INavBusObject navigable = (INavBusObject) navBusTmp.get(i);
					String type = getType(navigable);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
					if (classe.isKindOf(iContext, _typeOutputCnxToProduct))
						navBusObjects.add(navigable);
				}
				lReturn.add(navBusObjects);
			}

		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(lReturn);

		return lReturn;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSources       : a list of operations whose OutputCnx are returned
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx of each
	 *         operation, null when it has none
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	@Override
	public List<List<INavBusObject>> getOutputCnxToMBOMFromSourceOperation(Context iContext,
			List<INavBusObject> iSources) throws CommonWebException, Exception {

		// MBOM counterpart of getOutputCnxToProductfromSourceOperation: null marks an operation
		// without MBOM connections.
		List<List<INavBusObject>> lReturn = new ArrayList<List<INavBusObject>>();

		_log.entry(iContext, iSources);
		try {
			if (null == iContext || null == iSources || iSources.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToMBOMFromSourceOperation null input args");
			}

			List<String> lAttributesNames = new ArrayList<String>();
			lAttributesNames.add(_PID);
			lAttributesNames.add(_Kind);
			lAttributesNames.add(_Type);

			// Set the list of defined sources
			List<String> lPIDSrc = new ArrayList<String>();

			int size = iSources.size();

			for (int i = 0; i < size; i++) {
				String pid = getPID(iSources.get(i));
				String type = getType(iSources.get(i));
				IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
				// Inputs must be operation references; the exception text is shared with the
				// product variant.
				if (!classe.isKindOf(iContext, "DELLmiOperationReference")) {
					throw new CommonWebException(
							"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToProductfromSourceOperation : input argument is not of right type");
				}
				lPIDSrc.add(pid);
			}

			// getting the direct connection link
			List<List<Map<String, Object>>> lLinkedConnection = NavigationTemplates
			        .getDirectBusinessObjectsToBusinessObjects(iContext,lPIDSrc, _RelPLMConnection_Owner,
							_typeOutputCnxToMBOM, lAttributesNames);

			INavBusObject iSourcetmpMain = null;
			// browsing the connections of each source
			for (int i = 0; i < lLinkedConnection.size(); i++) {

				List<Map<String, Object>> iMapArray = lLinkedConnection.get(i);
				// A missing or empty answer becomes null, so result positions stay matched to the
				// answer positions.
				if (null == iMapArray || iMapArray.isEmpty()) {
					lReturn.add(null);
					continue;
				}
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();

				// The navigation was filtered on the MBOM connection type, so these objects are
				// returned as they are.
				List<INavBusObject> iNavBus = lServices.createNavBusObjects(iContext, iMapArray);
				lReturn.add(iNavBus);

			}

		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}

		_log.exit(lReturn);

		return lReturn;
	}

	/**
	 * @param iContext <i>Context</i>
	 * @param iSources       : a list of ports whose OutputCnx are returned
	 * @return <i>List&lt;List&lt;INavBusObject&gt;&gt;</i> OutputCnx of each port
	 * @throws CommonWebException
	 * @throws Exception
	 **/
	@Override
	public List<List<INavBusObject>> getOutputCnxToMBOMFromSourcePort(Context iContext, List<INavBusObject> iSources)
			throws CommonWebException, Exception {
		// Uses the same path code as the product port variant; only the type filter below differs.
		_log.entry(iContext, iSources);

		List<List<INavBusObject>> lReturn = new ArrayList<List<INavBusObject>>();
		try {
			if (null == iContext || null == iSources || iSources.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputCnxToMBOMFromSourcePort null input args");
			}
			// Set the list of Oxid to transform
			int size = iSources.size();
			List<List<String>> lListOfListOfPIDs = new ArrayList<List<String>>();

			for (int ii = 0; ii < size; ii++) {
				List<String> lPIDs = new ArrayList<String>();
				// One single-pid query per port; ports are not type checked.
				String pid = getPID(iSources.get(ii));
				lPIDs.add(pid);
				lListOfListOfPIDs.add(lPIDs);
			}

			// Get the objects pointing to all the ports at once
			List<List<Map<String, Object>>> lListOfSources = NavigationTemplates
			        .getPointingThroughPath_fromBusOrRel_Bulk(iContext,lListOfListOfPIDs, "296", true);

			// One inner list per answer entry; ports without an MBOM connection give an empty
			// list.
			for (int ii = 0; ii < lListOfSources.size(); ii++) {
				List<Map<String, Object>> lTargets = lListOfSources.get(ii);
				i3DxPPRBaseNavigationSevices lServices = new i3DxPPRBaseNavigationSevices();
				List<INavBus> navBusTmp = lServices.createNavBuses(iContext, lTargets);

				List<INavBusObject> navBusObjects = new ArrayList<INavBusObject>();
				for (int i = 0; i < navBusTmp.size(); i++) {
					INavBusObject navigable = (INavBusObject) navBusTmp.get(i);
					String type = getType(navigable);
					IPLMDictionaryPublicClassItf classe = _dico.getClass(iContext, type);
					// Keeps only MBOM output connections among the objects pointing at the port.
					if (classe.isKindOf(iContext, _typeOutputCnxToMBOM))
						navBusObjects.add(navigable);
				}
				lReturn.add(navBusObjects);
			}

		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(lReturn);

		return lReturn;
	}

	/**
	 * Returns the output ports (path direction "2") owned by a production system
	 * reference; any other input type gives an empty list.
	 */
	@Override
	public List<INavBusObject> getOutputPortList(Context iContext, INavBusObject iTarget)
			throws CommonWebException, Exception {
		_log.entry(iContext, iTarget);

		List<INavBusObject> lContainer = new ArrayList<INavBusObject>();

		try {
			if (null == iContext || null == iTarget) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IProcessMBOMOrProductOutputCnxNavItf.getOutputPortList null input args");
			}

			String lType = getType(iTarget);

			// Any other type gives an empty list without an exception, so callers cannot tell a
			// wrong type from a system with no output ports.
			if (!_dico.getClass(iContext, lType).isKindOf(iContext, "DELLmiProductionSystemReference")) {
				_log.exit(lContainer);
				return lContainer;
			}

			// Read by a direct cast, not through getOxid, so a target that is not IOxIdentifiable
			// fails with a ClassCastException instead of a CommonWebException.
			Oxid lSrcOxid = ((IOxIdentifiable) iTarget).getOxid();

			List<String> lPidSrcList = new ArrayList<String>();
			lPidSrcList.add(lSrcOxid.getPhysicalid());

			// Ports are reached through the port owner relation. The path direction attribute is
			// requested so createNavBusOutputPort can filter on it, along with the pid and kind it
			// needs to build Oxids.
			String lRelType = "VPLMrel/PLMPort/V_Owner";
			String lTargetBusType = "DELLmiProdSystemIOPort";

			List<String> lAttributesNames = new ArrayList<String>();
			lAttributesNames.add("DELLmiProdSystemIOPort.V_PathDirection");
			lAttributesNames.add(_PID);
			lAttributesNames.add(_Kind);
			List<List<Map<String, Object>>> lListOfSources = NavigationTemplates
			        .getDirectBusinessObjectsToBusinessObjects(iContext,lPidSrcList, lRelType, lTargetBusType, lAttributesNames);

			for (int ii = 0; ii < lListOfSources.size(); ii++) {
				List<Map<String, Object>> ilink = lListOfSources.get(ii);
				// Skips missing or empty answers; only non-null port objects reach the result.
				if (null == ilink || ilink.isEmpty())
					continue;
				List<INavBusObject> lBusOutputPort = createNavBusOutputPort(iContext, ilink);
				for (int i = 0; i < lBusOutputPort.size(); i++) {
					INavBusObject navigable = lBusOutputPort.get(i);
					if (navigable != null)
						lContainer.add(navigable);
				}
			}
		} catch (CommonWebException commonexep) {
			_log.catching(commonexep);
			throw commonexep;
		}
		_log.exit(lContainer);
		return lContainer;
	}

	/**
	 * Method used to get entry NavBus/Attritbute Map, it then provide a List of
	 * Navbuses
	 * 
	 * @param iContext      - Framework context.
	 * @param iTargetInfo - INavBus and attribute list
	 * @return navBusContainer NavBus list
	 * @throws Exception
	 */
	private List<INavBusObject> createNavBusOutputPort(Context iContext, List<Map<String, Object>> iTargetInfo)
			throws Exception {
		// Turns the attribute maps of ports into navigation objects, keeping only output ports
		// that are business objects.
		List<INavBusObject> navBusContainer = new ArrayList<INavBusObject>();

		// A null list gives an empty result without touching the services.
		if (null == iTargetInfo) {
			return navBusContainer;
		}

		int lNbElements = iTargetInfo.size();

		// The Oxid and NavBus services are only fetched when there is at least one map to convert.
		if (0 < lNbElements) {
			IOxidService iOxidService = IdentificationServicesProvider.getOxidService();
			INavBusProvider iNavBusProvider = NavigationServicesProvider.getNavBusProvider();

			// set PID and Kind lists
			List<String> lListTargetPID = new ArrayList<String>();
			List<BaseKind> lListTargetKind = new ArrayList<BaseKind>();

			for (int index = 0; index < lNbElements; index++) {
				Map<String, Object> lTargetInfo = iTargetInfo.get(index);
				if (null == lTargetInfo)
					continue;

				String lPid = (String) lTargetInfo.get("physicalid");
				String lKind = (String) lTargetInfo.get("kind");
				String lDirection = (String) lTargetInfo.get("DELLmiProdSystemIOPort.V_PathDirection");

				// Keeps an entry only if pid and kind are both non-empty and the direction
				// attribute is "2". Example: {physicalid: p1, kind: businessobject, direction:
				// "2"} is kept, and the same map with any other direction is dropped.
				if (null != lPid && null != lKind && !lPid.isEmpty() && !lKind.isEmpty() && lDirection.equals("2")) {
					// Connection or business object
					lListTargetPID.add(lPid);
					// Any kind other than "businessobject" is treated as a connection; the two
					// lists stay parallel, one kind per pid.
					lListTargetKind.add(lKind.equals("businessobject") ? BaseKind.businessobject : BaseKind.connection);
				}
			}

			// One bulk conversion of the parallel pid and kind lists into Oxids.
			List<Oxid> lTOxidList = iOxidService.getOxidsFromPidsAndKinds(iContext, lListTargetPID, lListTargetKind);

			// Build NavBus from above identified OXIDs
			int lTNbElements = lTOxidList.size();

			for (int index = 0; index < lTNbElements; index++) {

				// Create NavBus object associated with the OXID
				Oxid lTOxid = lTOxidList.get(index);
				// Null Oxids and connection Oxids are skipped, so only business objects become
				// navigation objects.
				if (null == lTOxid || !lTOxid.getKind().equals(BaseKind.businessobject)) {
					continue;
				}

				INavBusObject navBusObject = iNavBusProvider.createNavBusObject(iContext, lTOxid);

				// Objects the provider cannot create are left out, so the result can be shorter
				// than the Oxid list.
				if (null != navBusObject) {
					navBusContainer.add(navBusObject);
				}
			}
		}

		return navBusContainer;
	}

	// Getting the Oxid of the NavBus
	private Oxid getOxid(INavBus iNavBus) throws CommonWebException {
		Oxid lTargetUid = null;

		// Only IOxIdentifiable objects carry an Oxid; null input, other types and a null Oxid all
		// end in the exception below.
		if (null != iNavBus && (iNavBus instanceof IOxIdentifiable)) {
			lTargetUid = ((IOxIdentifiable) iNavBus).getOxid();
		}

		if (null == lTargetUid) {
			// This CommonWebException is what the target methods catch to mark a path as not up to
			// date, and what aborts the other methods on an unreadable input.
			throw new CommonWebException("Unable to get the Oxid of input object");
		}

		return lTargetUid;
	}

	// Getting the PID of the NavBus
	private String getPID(INavBus iNavBus) throws CommonWebException {
		// The physical id used as the key in every navigation call and result map of this class;
		// fails like getOxid.
		return getOxid(iNavBus).getPhysicalid();
	}

	// Getting the type of the NavBus
	private String getType(INavBus iNavBus) throws CommonWebException {
		// The type name handed to the dictionary for isKindOf checks; fails like getOxid.
		return getOxid(iNavBus).getType();
	}
}
