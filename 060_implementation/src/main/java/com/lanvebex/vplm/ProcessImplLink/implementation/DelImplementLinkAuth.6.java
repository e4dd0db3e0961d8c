package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo.errorStatus;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {

	private final XLogger	_log					= XLoggerFactory.getXLogger(this.getClass());
	
	/** Static Object referencing to the DB having all the meta */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	/**
	 * Method to reconnect a scope link to another Transform or a physical resource
	 * 
	 * @param iContext
	 *            the request context, must not be null
	 * @param iSources
	 *            a list of implementing objects, for which the reconnection must
	 *            be done
	 * @param iNewTargets
	 *            a list of target objects of the scope links
	 * @param iOldOutputs
	 *            a list of current links which must be reconnected
	 * @param iNewOutputs
	 *            a list of future connections,
	 * @return an array of objects, each object contains a list of links diagnosis
	 *         (deletions which were performed)
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<ScopeLinkOutputInfo> reconnectScopeLinks(Context iContext, List<INavBusObject> iSources,
			List<INavBusObject> iNewTargets, List<INavBusConnection> iOldOutputs, List<INavBusConnection> iNewOutputs) throws CommonWebException, Exception {

		List<ScopeLinkOutputInfo> result = new ArrayList<ScopeLinkOutputInfo>();

		// Every list must be non-null and non-empty. Null elements inside the lists are not
		// rejected here.
		if ((iContext == null) || (iSources == null) || iSources.isEmpty() || (iNewTargets == null)
				|| iNewTargets.isEmpty() || (iOldOutputs == null) || iOldOutputs.isEmpty()
				|| (iNewOutputs == null) || iNewOutputs.isEmpty()) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IDelImplementLinkAuth.reconnectScopeLinksnull imput arguments");
		}

		int sizeMax = iSources.size();
		int sizeTargets = iNewTargets.size();
		int sizeOut1 = iOldOutputs.size();
		int sizeOut2 = iNewOutputs.size();

		// When the four lists differ in size, an empty list is returned instead of an exception,
		// so the position i pairs a source, a target and two outputs.
		if ((sizeOut1 != sizeTargets) || (sizeTargets != sizeMax) || (sizeOut1 != sizeOut2)) {
			return result;
		}
		// compute the list of input implementing objects
		List<INavBusObject> lMfgObjects = new ArrayList<INavBusObject>();
		List<INavBusObject> lRefObjects = new ArrayList<INavBusObject>();
		// A source that is neither an MfgProductionPlanning nor a DELLmiHeaderOperationReference
		// goes into neither list. The second loop reports it as invalidArg.
		for (int i = 0; i < sizeMax; i++) {
			INavBusObject iSource = iSources.get(i);
			String sSrctype = getType(iSource);
			IPLMDictionaryPublicClassItf sourceDicoRef = _dico.getClass(iContext, sSrctype);
			if (sourceDicoRef.isKindOf(iContext, "MfgProductionPlanning")) {
				lMfgObjects.add(iSource);
			} else if (sourceDicoRef.isKindOf(iContext, "DELLmiHeaderOperationReference")) {
				lRefObjects.add(iSource);
			}
		}

		ICommonImplementLinkNavigationItf aCommonImplementLinkNavigationItf = CommonImplementLinkProvider
				.getCommonImplementLinkNavigationItf();

		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf = CommonImplementLinkProvider
				.getCommonImplementLinkAuthoringItf();

		// These three flags are passed unchanged to every navigation call in this method.
		boolean[] logicalExplicit = { false, false, false };
		List<LinkRelationInformation> linksInfo = new ArrayList<LinkRelationInformation>();
		List<LinkRelationInformation> linksInfoByAggregation = new ArrayList<LinkRelationInformation>();

		// Each navigation result is indexed like lMfgObjects, which is why the loop below reads it
		// through lMfgObjects.indexOf.
		if (!lMfgObjects.isEmpty()) {
			linksInfo = aCommonImplementLinkNavigationItf.getImplementedFromListOfLinks(iContext, lMfgObjects,
					logicalExplicit);
			linksInfoByAggregation = aCommonImplementLinkNavigationItf.getImplementingFromListOfLinks(iContext,
					lMfgObjects, logicalExplicit);
		}

		IPLMDictionaryPublicClassItf mfgRef = _dico.getClass(iContext, "MfgProductionPlanning");

		// For each aggregated link, only the first object of its first pointed pair is kept. Each
		// link is expected to point to at least one object.
		int linkSize = linksInfoByAggregation.size();
		List<INavBusObject> lMfgObjectsByAggregation = new ArrayList<INavBusObject>(linkSize);
		for (int i = 0; i < linkSize; i++) {
			LinkRelationInformation linkInfo = linksInfoByAggregation.get(i);
			List<List<INavBusObject>> objects = linkInfo.getPointedObjects();
			List<INavBusObject> objtemp = objects.get(0);
			INavBusObject targetObj = objtemp.get(0);
			lMfgObjectsByAggregation.add(targetObj);
		}

		List<List<INavBusObject>> innerConnections = new ArrayList<List<INavBusObject>>();
		if (!lMfgObjectsByAggregation.isEmpty()) {
			innerConnections = aCommonImplementLinkNavigationItf
					.getAllAggregatedImplLinkConnections(iContext, lMfgObjectsByAggregation, mfgRef);

		}

		List<LinkRelationInformation> linksByNewReference = new ArrayList<LinkRelationInformation>();

		List<List<INavBusObject>> innerConnectionsByNewReference = new ArrayList<List<INavBusObject>>();

		if (!lRefObjects.isEmpty()) {
			linksByNewReference = aCommonImplementLinkNavigationItf
					.getPartialScopedFromListOfReferences(iContext, lRefObjects, logicalExplicit);
			// get the aggregated implements link
			innerConnectionsByNewReference = aCommonImplementLinkNavigationItf
					.getAllAggregatedImplLinkConnections(iContext, lRefObjects, mfgRef);
		}

		for (int i = 0; i < sizeMax; i++) {
			INavBusObject iSource = iSources.get(i);
			String sSrctype = getType(iSource);
			IPLMDictionaryPublicClassItf sourceDicoRef = _dico.getClass(iContext, sSrctype);

			boolean activity = sourceDicoRef.isKindOf(iContext, "MfgProductionPlanning");
			boolean apRef = sourceDicoRef.isKindOf(iContext, "DELLmiHeaderOperationReference");
			int index = -1;
			if (activity) {
				// indexOf returns the first occurrence, so a source listed twice reuses the
				// navigation data of its first position.
				index = lMfgObjects.indexOf(iSource);
			} else if (apRef) {
				index = lRefObjects.indexOf(iSource);
			} else {
				ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
				ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
				result.add(output);
				continue;
			}

			// The element of iNewTargets is used both to check the old output in a disconnection
			// and the new output in a reconnection. A null target gives invalidArg.
			INavBusObject oldTarget = iNewTargets.get(i);
			if ((oldTarget != null)) {
				String sTargettype = getType(oldTarget);
				IPLMDictionaryPublicClassItf oldTargetDicoRef = _dico.getClass(iContext, sTargettype);
				boolean isInstallation = oldTargetDicoRef.isKindOf(iContext, "Installation");
				boolean isTransform = oldTargetDicoRef.isKindOf(iContext, "Transform");

				// Only Installation or Transform targets are accepted.
				if (!isInstallation && !isTransform) {
					ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
					ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
					result.add(output);
					continue;
				}

				INavBusConnection oldOutput = iOldOutputs.get(i);
				INavBusConnection newOutput = iNewOutputs.get(i);

				// Exactly one of the two outputs must be set. If both are null or both are set, no
				// branch runs and no entry is added, so the result list can be shorter than the
				// inputs and is not index-aligned with them.
				if ((oldOutput != null) && (newOutput == null)) {
					// case1 disconnection from target object or connection

					// check the oldOutput is really related to the target object. 
					String srcRelType = getType(oldOutput);
					IPLMDictionaryPublicRelationClassItf relRef = _dico.getRelationClass(iContext, srcRelType);
					INavBusObject refObject = oldOutput.getTo();
					// The old output must be a DELFmiFunctionInstance relation whose "to" end is
					// the given target. Otherwise the source gets invalidArg and nothing is
					// changed.
					if (!(relRef.isKindOf(iContext, "DELFmiFunctionInstance")) || !(areEquals(refObject, oldTarget))) {
						ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
						ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
						result.add(output);
						continue;
					}

					LinkRelationInformation implementedConnection = null;
					if (activity) {
						implementedConnection = linksInfo.get(index);
					} else if (apRef) {
						implementedConnection = linksByNewReference.get(index);
					}

					if (implementedConnection != null) {

						List<List<INavBusObject>> pointedConn = implementedConnection.getPointedObjects();
						boolean checkConn = false;
						String logicalPhysicalSymbId = "";

						// Only single-element pairs are compared here. The symbolic ID is taken at
						// the same index k as the matching pair, and it stays "" when the link
						// carries no symbolic IDs.
						for (int k = 0; (k < pointedConn.size()) && (false == checkConn); k++) {
							List<INavBusObject> pair = pointedConn.get(k);

							int pairSize = pair.size();
							if (pairSize == 1) {
								INavBusObject implObj = pair.get(0);

								if ((implObj != null) && (areEquals(implObj, oldTarget))) {
									checkConn = true;
									// retrieve the symbIds of the connection
									logicalPhysicalSymbId = (implementedConnection.getSymbolicIDs().isEmpty()) ? ""
											: implementedConnection.getSymbolicIDs().get(k);
								}

							}
						} // end of for pointedConn.size()

						if (checkConn) {
							// call an internal method to reconnect the scope link to something else !
							boolean errorReconnect = private_ReconnectScope(iContext, iSource, oldTarget, oldOutput,
									apRef, logicalPhysicalSymbId, newOutput);
							// A true return is treated as success here. When it is false, no entry
							// is added for this source.
							if (errorReconnect) {
								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(),
										errorStatus.ok);
								result.add(output);
							}
						} else {
							ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
							result.add(output);
							continue;
						}

					} else {
						ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
						ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
						result.add(output);
						continue;
					}
				} else {
					if ((oldOutput == null) && (newOutput != null)) {
						// case2 - reconnection

						// check that newOutput target == newTarget
						INavBusObject newOutputTarget = newOutput.getTo();

						// When the new output does not end on the target, the source is skipped
						// without adding any result entry.
						if (!areEquals(newOutputTarget, oldTarget)) {
							continue;
						}

						LinkRelationInformation linkInfoScope = null;
						if (activity) {
							linkInfoScope = linksInfo.get(index);
						} else if (apRef) {
							linkInfoScope = linksByNewReference.get(index);
						}

						if (linkInfoScope != null) {

							List<List<INavBusObject>> pointedConn = linkInfoScope.getPointedObjects();
							List<INavBusObject> pair = new ArrayList<INavBusObject>();
							boolean checkConn = false;
							INavBusConnection newConn = null;

							String logicalPhysicalSymbId = "";

							// Two-element pairs hold the connection at position 0 and its target
							// at position 1. Both must match the request, otherwise checkConn
							// stays false.
							for (int k = 0; (k < pointedConn.size()) && (false == checkConn); k++) {
								pair = pointedConn.get(k);
								int pairSize = pair.size();
								if (pairSize == 2) {
									newConn = (INavBusConnection) pair.get(0);
									INavBusObject targetObj = pair.get(1);
									if ((targetObj != null) && areEquals(targetObj, oldTarget) && (newConn != null)
											&& (areEquals(newConn, newOutput))) {
										checkConn = true;
										// retrieve the symbIds of the connection
										logicalPhysicalSymbId = (linkInfoScope.getSymbolicIDs().isEmpty()) ? ""
												: linkInfoScope.getSymbolicIDs().get(k);
									}
								}
							}

							if (false == checkConn) {
								// return an error
								ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
								result.add(output);
								continue;
							}
							// do the reconnection

							boolean errorReconnect = private_ReconnectScope(iContext, iSource, oldTarget, oldOutput, apRef,
									logicalPhysicalSymbId, newOutput);

							if (errorReconnect) {
								List<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
								List<INavBusObject> implLinksTobeDel = new ArrayList<INavBusObject>();

								List<INavBusObject> listOfImplLink = new ArrayList<INavBusObject>();
								if (activity) {
									listOfImplLink = innerConnections.get(index);
								} else if (apRef) {
									listOfImplLink = innerConnectionsByNewReference.get(index);
								}

								if (listOfImplLink != null) {
									// retrieve the start and modes of all the implements
									List<LinkRelationInformation> listOfScopedIn = new ArrayList<LinkRelationInformation>();

									if (!listOfImplLink.isEmpty()) {
										listOfScopedIn = aCommonImplementLinkNavigationItf
												.getImplementedFromListOfLinks(iContext, listOfImplLink, logicalExplicit);
									}

									// listOfScopedIn is read with the same index as
									// listOfImplLink. An entry that cannot be read leaves
									// srcImplLink null, and that implement link is kept.
									for (int l = 0; l < listOfImplLink.size(); l++) {
										INavBusConnection srcImplLink = null;
										try {
											// get the source activity
											srcImplLink = (INavBusConnection) listOfScopedIn.get(l).getPointedObjects()
													.get(0).get(0);
										} catch (Exception e) {
											// the pointed objects may be missing
										}

										if ((srcImplLink != null)) {
											INavBusObject srcActivity = srcImplLink.getFrom();
											// An implement link is deleted only when its source
											// differs from the target and the new connection
											// appears among the predecessors of the link.
											if ((srcActivity != null) && !areEquals(srcActivity, oldTarget)) {
												List<Oxid> PredOxId = private_getAllPredecessors(iContext,
														getOxid(srcImplLink));
												Oxid outputOxid = getOxid(newConn);
												if (!PredOxId.isEmpty() && PredOxId.contains(outputOxid)) {
													// the implements link must be destroyed
													implLinksTobeDel.add(listOfImplLink.get(l));
												}
											}
										}
									}
								}

								for (int m = 0; m < implLinksTobeDel.size(); m++) {
									LinkOutputAndErrorInfo output = aCommonImplementLinkAuthoringItf
											.deleteImplementConnection(iContext, implLinksTobeDel.get(m));
									// The pair passed here is the last one examined in the search
									// loop. After a match, that is the matching (connection,
									// target) pair.
									LinkImpactDiagnosis diagnosis = new LinkImpactDiagnosis(null, pair,
											LinkImpactDiagnosis.impactStatus.deleted,
											output);
									impacts.add(diagnosis);
								}

								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.ok);
								result.add(output);
							}
						} else {
							ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
							result.add(output);
							continue;
						}
					}
				}

			} else {
				ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
				ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
				result.add(output);
				continue;
			}
		}

		return result;
	}

	private static String getType(INavBus someObject) throws CommonWebException {
		Oxid oid = getOxid(someObject);
		return oid.getType();
	}

	/**
	 * Throws when the object is null, is not IOxIdentifiable, or returns no Oxid, so getType never
	 * returns a type of a null Oxid.
	 */
	private static Oxid getOxid(INavBus someObject) throws CommonWebException {
		Oxid result = null;
		if (null != someObject && someObject instanceof IOxIdentifiable) {
			result = ((IOxIdentifiable) someObject).getOxid();
		}
		if (null == result) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return result;
	}

	/**
	 * Method for creating a partial (scoped) implement link to physical resource.
	 * 
	 * @param iContext        the request context, must not be null
	 * @param iTargetsObjects a list of objects to which the link will be
	 *                        (re)connected
	 * @param iSources        a list of implementing objects (can be activity,
	 *                        product...)
	 * @param iScopeObject    a list of partial (scoped) link extremities
	 * @param isLogical       whether the link is logical
	 * @return an array of objects, each object contains a list of links diagnosis
	 * @throws CommonWebException
	 * @throws Exception
	 * 
	 */
	public List<ScopeLinkOutputInfo> createPartialScopeLinks(Context iContext, List<INavBusObject> iTargetsObjects,
			List<INavBusObject> iSources, List<INavBusConnection> iScopeObject, boolean isLogical)
			throws CommonWebException, Exception {
		ICommonImplementLinkAuthoringItf anItf = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		// Delegates directly to the common authoring interface, without any input check in this
		// class.
		return anItf.createPartialScopeLinks(iContext, iTargetsObjects, iSources, iScopeObject, isLogical);
	}

	/**
	 * 
	 * Adds a continuous quantity extension to the link.
	 * 
	 * Possible values are : Area, Volume, Length, Mass, usage (ratio).
	 * 
	 * Only one continuous quantity extension can be applied on an Implementation
	 * Link. Otherwise raises a corresponding exception.
	 * 
	 * @param iContext           [IN] . The full context of a Thread.
	 * @param iImplLink          [IN] . iImplLink defines the link.
	 * @param iImplLinkMagnitude [IN] . the kind of continuous quantity to add.
	 * 
	 * @throws Exception
	 * @throws CommonWebException
	 * 
	 */
	@Override
	public void addDELFmiContQuantityExtn(Context iContext,
			INavBusObject iImplLink,
			ImplLinkMagnitudeEnum iImplLinkMagnitude)
			throws CommonWebException, Exception {
		if ((null == iContext) || (null == iImplLink) || (null == iImplLinkMagnitude)) {
			_log.trace("[IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		// The cast throws ClassCastException when the link is not IOxIdentifiable. Only
		// MfgProductionPlanning kinds pass the check that follows.
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// check the source is an operation occurrence
			boolean isSrcHeaderOperation = private_CheckSourceIsOperationOcc(iContext, iImplLink);
			if (false == isSrcHeaderOperation) {
				_log.debug(
						"ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: iImplLinkConnection source is not operation occurrence.");
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
						"iImplLinkConnection source is not operation occurrence.");
			}
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);

			// An empty string means no continuous quantity extension is present yet.
			if (0 == serverExtension.length()) {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				// When the magnitude maps to an empty name, nothing is added and no error is
				// raised.
				if (requiredExtension.length() > 0) {
					//.Add the corresponding extension
					MdAuthoringBaseServices.addInterfaceOnNavBus(iContext, requiredExtension, iImplLink);
				}
			}
			//  Extension already exist
			else {
				// Requesting the extension that is already present is a no-op, so repeated calls
				// are idempotent.
				if (serverExtension.equals(private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude))) {
					// Extension exist but same as requiredExtension so nothing
				} else {
					//.Error is raised
					_log.debug("ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: "
							+ "another extension of same type already exist on iImplLinkConnection");
					// At most one continuous quantity extension may exist on a link, so any
					// different one already present blocks the addition.
					throw new CommonWebException(CommonWebException.ExtensionNotUnique_ErrorCode,
							"Another extension " 
							+ serverExtension  
							+ " already exists on iImplLinkConnection"
							+ "It is not allowed to add more than one continuous quantity extensions.");
				}
			}
		}
	}

	@Override
	public ImplLinkMagnitudeEnum retrieveDELFmiContQuantityExtn(Context iContext, INavBusObject iImplLink)
			throws CommonWebException, Exception {
		if ((null == iContext) || (null == iImplLink)) {
			_log.trace("[IDelImplementLinkAuthoringItf.retrieveDELFmiContQuantity]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		ImplLinkMagnitudeEnum oMagnitude = null;
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.retrieveDELFmiContQuantity: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// Return server reply
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);
			// An extension name outside the five listed below leaves the result null, the same as
			// when there is no extension.
			if (serverExtension.length() > 0) {
				if (serverExtension.equals("DELFmiContQuantity_Area"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.AREA;
				else if (serverExtension.equals("DELFmiContQuantity_Length"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.LENGTH;
				else if (serverExtension.equals("DELFmiContQuantity_Mass"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.MASS;
				else if (serverExtension.equals("DELFmiContQuantity_Volume"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.VOLUME;
				else if (serverExtension.equals("DELLmiUsageQuantity_Ratio"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.RATIO;
			}
			return oMagnitude;
		}
	}

	@Override
	public void removeDELFmiContQuantityExtn(Context iContext, INavBusObject iImplLink,
			ImplLinkMagnitudeEnum iImplLinkMagnitude) throws CommonWebException, Exception {
		if ((null == iContext) || (null == iImplLink) || (null == iImplLinkMagnitude)) {
			_log.trace("[IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// Retrieve extension from iMfgPlanningCnxOrProvide
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);
			if (serverExtension.length() > 0) {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				// The extension is removed only when it matches the requested magnitude. A
				// different or absent extension raises internalDefault_ErrorCode.
				if (serverExtension.equals(requiredExtension))
					// Remove extension from iImplLinkConnection
					MdAuthoringBaseServices.removeInterfaceOnNavBus(iContext, requiredExtension, iImplLink);
				else {
					// Error is raised
					_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
							+ "Input iImplLinkMagnitude extn does not match with extension on iImplLinkConnection");
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,
							new String[] { requiredExtension },
							"Extension " + requiredExtension
							+ " doesn't match with extenion on iMfgPlanningCnxOrProvide");
				}
			} else {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				// Error is raised.
				_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
						+ "iImplLinkMagnitude extn does not exist on iImplLinkConnection");
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,
						new String[] { requiredExtension },
						"Extension " + requiredExtension + " doesn't exist on iMfgPlanningCnxOrProvide");
			}
		}
	}

}
