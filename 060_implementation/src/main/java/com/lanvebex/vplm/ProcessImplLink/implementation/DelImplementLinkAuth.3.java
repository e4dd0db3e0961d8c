package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class derives the usage of an implement link on a MfgProductionPlanning connection. It
 * reads a stored usage when the extension is present and otherwise uses default tables chosen by
 * the Occ-Occ or Occ-Ref pattern.
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory()
			.getDictionary();
	private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * This table is static and shared by all instances. Keys are "source-target" type pairs, and
	 * only entries with exactly one value are ever used.
	 */
	private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccOcc = null;
	/**
	 * This table is keyed by the source type alone. Only entries with exactly one value are ever
	 * used.
	 */
	private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccRef = null;

	enum ImplLinkPattern {
		Undefined_pattern, OccOcc_pattern, OccRef_pattern
	};

	/**
	 * The constructor copies the source and target lists. Null lists stay null, which happens for
	 * Undefined_pattern results.
	 */
	class SourceTargetPatternOutputInfo {
		List<INavBus> _listPOIsource;
		List<INavBus> _listPOItarget;
		ImplLinkPattern _implLinkPattern;
		Boolean _bIsSourceTargetStatusSolved;

		SourceTargetPatternOutputInfo(Boolean SIsSourceTargetStatusSolved, ImplLinkPattern implLinkPattern,
				List<INavBus> source, List<INavBus> target) {
			_bIsSourceTargetStatusSolved = SIsSourceTargetStatusSolved;
			_implLinkPattern = implLinkPattern;
			if (null != source) {
				_listPOIsource = new ArrayList<INavBus>(source);
			}
			if (null != target) {
				_listPOItarget = new ArrayList<INavBus>(target);
			}
		}

		List<INavBus> getSource() {
			return _listPOIsource;
		}

		List<INavBus> getTarget() {
			return _listPOItarget;
		}

		ImplLinkPattern getPattern() {
			return _implLinkPattern;
		}
		Boolean getSourceTargetStatusSolved() {
			return _bIsSourceTargetStatusSolved;
		}
	};

	/**
	 * The method returns null when the paths do not resolve to one path per side or the target
	 * kind is neither object nor connection. It throws only when the navigation service is
	 * missing.
	 */
	SourceTargetPatternOutputInfo private_checkOccOccOrOccRefPattern(matrix.db.Context iContext,
			INavBusObject iImplementConnection) throws Exception {
		SourceTargetPatternOutputInfo myOutputInfo = null;
		ICommonImplementLinkNavigationItf ICommonImplementLinkNavigation = CommonImplementLinkProvider
				.getCommonImplementLinkNavigationItf();
		if (null != ICommonImplementLinkNavigation) {
			List<INavBusObject> connectors = new ArrayList<INavBusObject>();
			// get implementing and implemented
			// Get Pointed Object on Source ( if do not know target object )
			boolean[] isImplementing = { true, false, false };
			// Get Pointed Object on Target ( if do not know target object )
			boolean[] isImplemented = { true, false, false };
			connectors.add(iImplementConnection);
			List<LinkRelationInformation> listImplementedLinkRelationInfo = ICommonImplementLinkNavigation
					.getImplementedFromListOfLinks(iContext, connectors, isImplemented);
			List<LinkRelationInformation> listImplementingLinkRelationInfo = ICommonImplementLinkNavigation
					.getImplementingFromListOfLinks(iContext, connectors, isImplementing);
			// Only one connector is passed in, so exactly one relation info is expected per
			// direction. Any other shape leaves the result null, and the caller turns that into a
			// badInput error.
			if (null != listImplementedLinkRelationInfo && null != listImplementingLinkRelationInfo
					&& !listImplementedLinkRelationInfo.isEmpty()
					&& listImplementedLinkRelationInfo.size() == listImplementingLinkRelationInfo.size()
					&& 1 == listImplementingLinkRelationInfo.size() && null != listImplementedLinkRelationInfo.get(0)
					&& null != listImplementingLinkRelationInfo.get(0)) {
				// check validation status
				LinkRelationInformation linkRelationInfoImplementing = listImplementingLinkRelationInfo.get(0);
				LinkRelationInformation linkRelationInfoImplemented = listImplementedLinkRelationInfo.get(0);
				List<Boolean> bImplementingStatusIsSolved = linkRelationInfoImplementing.getStatusIsSolved();
				List<Boolean> bImplementedStatusIsSolved = linkRelationInfoImplemented.getStatusIsSolved();
				// A side counts as solved only when the first element of its status list is true.
				// Otherwise the result is marked unsolved with no pattern, and the caller then
				// returns Undefined without throwing.
				if (null == bImplementingStatusIsSolved || null == bImplementedStatusIsSolved
						|| bImplementingStatusIsSolved.isEmpty() || bImplementedStatusIsSolved.isEmpty()
						|| true != bImplementingStatusIsSolved.get(0) || true != bImplementedStatusIsSolved.get(0)) {
					myOutputInfo = new SourceTargetPatternOutputInfo(false, ImplLinkPattern.Undefined_pattern, null,
							null);
				} else {
					List<List<INavBus>> implementingPoi = linkRelationInfoImplementing.getPointedObjects();
					List<List<INavBus>> implementedPoi = linkRelationInfoImplemented.getPointedObjects();
					if (null != implementingPoi & null != implementedPoi && 1 == implementingPoi.size()
							&& 1 == implementedPoi.size() && null != implementingPoi.get(0)
							&& null != implementedPoi.get(0)) {
						// Source
						List<INavBus> listPOISource = implementingPoi.get(0);
						int size = listPOISource.size();
						// The pattern is decided by the last POI of the source path and the first
						// POI of the target path. The target being a business object means
						// Occ-Ref, and the target being a connection means Occ-Occ. Any other
						// target kind leaves the result null.
						INavBus implementingLastPOI = listPOISource.get(size - 1);
						BaseKind baseKind = ((IOxIdentifiable) implementingLastPOI).getOxid().getKind();
						if (baseKind.equals(BaseKind.connection)) {
							// Target
							List<INavBus> listPOITarget = implementedPoi.get(0);
							INavBus implementedFirstPOI = listPOITarget.get(0);
							BaseKind baseKindTarget = ((IOxIdentifiable) implementedFirstPOI).getOxid().getKind();
							if (baseKindTarget.equals(BaseKind.businessobject)) {
								myOutputInfo = new SourceTargetPatternOutputInfo(true, ImplLinkPattern.OccRef_pattern,
										listPOISource, listPOITarget);
							} else if (baseKindTarget.equals(BaseKind.connection)) {
								myOutputInfo = new SourceTargetPatternOutputInfo(true, ImplLinkPattern.OccOcc_pattern,
										listPOISource, listPOITarget);
							}
						} else {
							String sImplementingLastPOItype = ((IOxIdentifiable) implementingLastPOI).getOxid()
									.getType();
							// A header operation reference is also accepted as the last source POI
							if (_kweDico.findType(iContext, sImplementingLastPOItype)
									.isaKindOf("DELLmiHeaderOperationReference")) {
								List<INavBus> listPOITarget = implementedPoi.get(0);
								INavBus implementedFirstPOI = listPOITarget.get(0);
								BaseKind baseKindTarget = ((IOxIdentifiable) implementedFirstPOI).getOxid().getKind();
								if (baseKindTarget.equals(BaseKind.businessobject)) {
									myOutputInfo = new SourceTargetPatternOutputInfo(true,
											ImplLinkPattern.OccRef_pattern, listPOISource, listPOITarget);
								} else if (baseKindTarget.equals(BaseKind.connection)) {
									myOutputInfo = new SourceTargetPatternOutputInfo(true,
											ImplLinkPattern.OccOcc_pattern, listPOISource, listPOITarget);
								}
							} else {
								// The status is solved but the source does not qualify. The caller
								// throws for this case, unlike the unsolved case.
								myOutputInfo = new SourceTargetPatternOutputInfo(true,
										ImplLinkPattern.Undefined_pattern, null, null);
							}
						}
					}
				}
			}
			return myOutputInfo;
		}
		throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,new String[] {"ICommonImplementLinkNavigationItf"},
				"ICommonImplementLinkNavigationItf is not found");
	}

	public ImplLinkUsageEnum getImplLinkUsage(matrix.db.Context iContext, INavBusObject iImplementConnection)
			throws CommonWebException, Exception {
		_log.entry(iContext, iImplementConnection);
		ImplLinkUsageEnum myUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if (null != iContext && null != iImplementConnection) {
			// Only MfgProductionPlanning connections are accepted. Anything else throws
			// unsupportedType.
			if (true == private_isaKindOf(iContext, iImplementConnection, "MfgProductionPlanning")) {
				// A link that carries the usage extension has its usage read back from the stored
				// attribute. The pattern-based default is computed only for links without it.
				if (true == isImplementLinkUsageExtExist(iContext, iImplementConnection)) {
					IAttributesAccess iAtt = BrowseServicesProvider.getAttributesAccessServices();
					if (null == iAtt) {
						throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"IKweDictionary"},"IAttributesAccess is not found");
					}
					List<IPLMDictionaryPublicAttributeItf> listAttrDef = new ArrayList<IPLMDictionaryPublicAttributeItf>();
					IPLMDictionaryPublicAttributeItf iAttributeItf = _dico
							.getInterface(iContext, "ImplementLinkUsageFamily")
							.getAttribute(iContext, "ImplementLinkUsageFamily.V_ImplLinkUsage");
					listAttrDef.add(iAttributeItf);
					List<INavBusObject> listIn = new ArrayList<INavBusObject>(1);
					INavBusObject modifyiedImplLink = iImplementConnection;
					listIn.add(modifyiedImplLink);

					Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> MyresultAllListofAttributes_bulk;
					Map<IPLMDictionaryPublicAttributeItf, IKweValue> resultAllListofAttributes;

					MyresultAllListofAttributes_bulk = iAtt.getPublicAttributes_bulk(iContext, listIn, listAttrDef);
					resultAllListofAttributes = MyresultAllListofAttributes_bulk.get(modifyiedImplLink);
					// The result map is keyed by the same attribute definition that was requested.
					// Any count other than one leaves the usage Undefined.
					if (null != resultAllListofAttributes && resultAllListofAttributes.size() == 1) {
						myUsage = private_mapUsageStringToEnum(resultAllListofAttributes.get(iAttributeItf).asString());
					}

				} else {
					SourceTargetPatternOutputInfo myOutputInfo = private_checkOccOccOrOccRefPattern(iContext,
							iImplementConnection);
					if (null == myOutputInfo) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								"IDelImplementLinkAuthoringItf.getImplLinkUsage Source or target not loaded or broken OR Expected Occ-Occ/Occ-Ref pattern is not matched.");
					}

					// isSourceTargetStatusSolved
					Boolean bIsStatusSolved = myOutputInfo.getSourceTargetStatusSolved();
					ImplLinkPattern pattern = myOutputInfo.getPattern();
					List<INavBus> listPOISource = myOutputInfo.getSource();
					List<INavBus> listPOITarget = myOutputInfo.getTarget();
					// The solved flag and the pattern together choose the outcome. Solved with a
					// matched pattern but an empty path returns Undefined. Only solved with
					// Undefined_pattern throws.
					if (true == bIsStatusSolved) {
						if ((pattern == ImplLinkPattern.OccOcc_pattern || pattern == ImplLinkPattern.OccRef_pattern)
								&& listPOISource.size() > 0 && listPOITarget.size() > 0) {

							// The default tables are filled lazily. Any later null check still
							// guards against them staying null.
							if (null == _usageDefaultValuesHTForGetterOccOcc || null == _usageDefaultValuesHTForGetterOccRef) {
								private_initialiseDefaultUsageValuesHashTable();
							}

							// Occ -> Ref
							if (pattern == ImplLinkPattern.OccRef_pattern) {
								// OccRef accepts only functional references
								INavBusObject referenceObject = (INavBusObject) listPOITarget.get(0);
								if (true == private_isaKindOf(iContext, referenceObject,
										"DELFmiFunctionReference")) {
									// An empty type here means the last source POI was neither an
									// occurrence with a typed "to" end nor a header operation
									// reference, and the usage stays Undefined.
									String sSourceTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOISource);
									if (sSourceTypeWithoutCollaborativeOperation.length() > 0
											&& listPOITarget.size() > 0) {
										String role = "DELFmiUseCaseExt.V_UseCase";
										List<String> iAttrName = new ArrayList<String>();
										iAttrName.add(role);

										Map<String, Object> imapResultAllListofAttributes;
										imapResultAllListofAttributes = MdNavigationBaseServices
												.getAttributesFromRelationship(iContext,
														getPID(listPOITarget.get(listPOITarget.size() - 1)),
														iAttrName);

										String sUsage = imapResultAllListofAttributes.get(role).toString();
										// In Occ-Ref the target name is a fixed literal and only
										// the source type is used as the lookup key. The role is
										// read from the last target POI.
										myUsage = getImplLinkUsageDefaultRole(iContext, sSourceTypeWithoutCollaborativeOperation,
												"DELFmiFunctionReference", false, sUsage);
									}
								}
							} else if (pattern == ImplLinkPattern.OccOcc_pattern) {
								// Occ-Occ
								{
									String sSourceTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOISource);
									String sTargetTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOITarget);
									// Both ends must resolve to a type. Otherwise the usage stays
									// Undefined.
									if ( !sSourceTypeWithoutCollaborativeOperation.isEmpty()
											&& !sTargetTypeWithoutCollaborativeOperation.isEmpty()
											&& listPOITarget.size() > 0) {
										String role = "DELFmiUseCaseExt.V_UseCase";
										List<String> iAttrName = new ArrayList<String>();
										iAttrName.add(role);

										Map<String, Object> imapResultAllListofAttributes;
										imapResultAllListofAttributes = MdNavigationBaseServices
												.getAttributesFromRelationship(iContext,
														getPID(listPOITarget.get(listPOITarget.size() - 1)),
														iAttrName);

										String sUsage = imapResultAllListofAttributes.get(role).toString();
										myUsage = getImplLinkUsageDefaultRole(iContext, sSourceTypeWithoutCollaborativeOperation,
												sTargetTypeWithoutCollaborativeOperation, true, sUsage);
									}
								}
							}
						}

						else if (pattern == ImplLinkPattern.Undefined_pattern) {
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,
									"IDelImplementLinkAuthoringItf.getImplLinkUsage OccOcc or OccRef pattern for input IL link is not matched OR input cnx is Scope link.");
						}
					}
				}
				_log.exit(myUsage);
				return myUsage;
			}
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					"IDelImplementLinkAuthoringItf.getImplLinkUsage iImplementConnection is not of type MfgProductionPlanning");
		}
		// A null context or null connection is rejected before any lookup is made.
		throw new CommonWebException(CommonWebException.badInput_ErrorCode,
				"IDelImplementLinkAuthoringItf.getImplLinkUsage null or empty or mismatched input arguments");
	}

	/**
	 * This overload matches the four-argument one, except that Add becomes Remove for the
	 * co-product and by-product roles. iRole must not be null whenever the lookup yields Add.
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole(matrix.db.Context iContext, String sSourceTypeName,
			String sTargetTypeName, boolean isOccOcc, String iRole)
			throws CommonWebException, Exception {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if ( null != sSourceTypeName && null != sTargetTypeName
				&& !sSourceTypeName.isEmpty() && !sTargetTypeName.isEmpty()) {
			if ((null == _usageDefaultValuesHTForGetterOccOcc) || (null == _usageDefaultValuesHTForGetterOccRef)) {
				private_initialiseDefaultUsageValuesHashTable();
			}
			if (true == isOccOcc) {
				// STEP 1-A : Occ->Occ
				if (null != _usageDefaultValuesHTForGetterOccOcc) {
					// Keys in the Occ-Occ table have the form "source-target": source "X" and
					// target "Y" give the key "X-Y". The same joined form is split back on '-' in
					// the supertype search.
					String type = sSourceTypeName + "-" + sTargetTypeName;
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc.get(type);
					// An exact entry is used only when it holds exactly one value. A missing key
					// or a key with several values falls through to the supertype search.
					if (null == ListOfDefaultValuesLocal || 1 != ListOfDefaultValuesLocal.size()) {
						// STEP 1-A.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName,
										sTargetTypeName));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					} else {
						// STEP 1-A.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					}
				}
			} else {
				// STEP 1-B : Occ->Ref
				if (null != _usageDefaultValuesHTForGetterOccRef) {
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
							.get(sSourceTypeName);
					if (null == ListOfDefaultValuesLocal || ListOfDefaultValuesLocal.size() != 1) {
						// STEP 1-B.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}			
					} else {
						// STEP 1-B.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					}
				}
			}
		}
		return out_eImplLinkUsage;
	}
	
	/**
	 * This overload applies no role adjustment, so a lookup result of Add is returned as Add.
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole(matrix.db.Context iContext, String sSourceTypeName,
			String sTargetTypeName, boolean isOccOcc)
			throws CommonWebException, Exception {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if ( null != sSourceTypeName && null != sTargetTypeName
				&& !sSourceTypeName.isEmpty() && !sTargetTypeName.isEmpty()) {
			if ((null == _usageDefaultValuesHTForGetterOccOcc) || (null == _usageDefaultValuesHTForGetterOccRef)) {
				private_initialiseDefaultUsageValuesHashTable();
			}
			if (true == isOccOcc) {
				// STEP 1-A : Occ->Occ
				if (null != _usageDefaultValuesHTForGetterOccOcc) {
					String type = sSourceTypeName + "-" + sTargetTypeName;
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc.get(type);
					if (null == ListOfDefaultValuesLocal || 1 != ListOfDefaultValuesLocal.size()) {
						// STEP 1-A.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName,
										sTargetTypeName));
					} else {
						// STEP 1-A.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
					}
				}
			} else {
				// STEP 1-B : Occ->Ref
				if (null != _usageDefaultValuesHTForGetterOccRef) {
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
							.get(sSourceTypeName);
					if (null == ListOfDefaultValuesLocal || ListOfDefaultValuesLocal.size() != 1) {
						// STEP 1-B.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName));
					} else {
						// STEP 1-B.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
					}
				}
			}
		}

		return out_eImplLinkUsage;
	}
	
	/**
	 * This is the Occ-Ref supertype search. It keys on the source type alone.
	 */
	private String private_checkDefaultUsageValueSpecificationForSubTypes(matrix.db.Context iContext,
			String iOccTypeName)
			throws CommonWebException, Exception {
		String sDefaultValue = "";
		Set<String> KeySet;
		// Super type inheritance check
		if (null != _usageDefaultValuesHTForGetterOccRef) {
			KeySet = _usageDefaultValuesHTForGetterOccRef.keySet();
			if (null != KeySet && KeySet.size() > 0) {
				Iterator<String> iteratorKeySet = KeySet.iterator();
				// The first key that the type is a kind of and that has exactly one value decides
				// the result. With no match the method returns "", which maps to Undefined.
				while (true == iteratorKeySet.hasNext()) {
					String basetype = iteratorKeySet.next();
					if (true == private_isaKindOf(iContext, iOccTypeName, basetype)) {
						List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
								.get(basetype);
						if (null != ListOfDefaultValuesLocal && 1 == ListOfDefaultValuesLocal.size()) {
							sDefaultValue = ListOfDefaultValuesLocal.get(0);
							return sDefaultValue;
						}
					}
				}
			}
		}
		return sDefaultValue;
	}

	private String private_checkDefaultUsageValueSpecificationForSubTypes(matrix.db.Context iContext,
			String iTargetTypeName, String iSourceOccTypeName)
			throws CommonWebException, Exception {
		String sDefaultValue = "";
		Set<String> KeySet;
		// Super type inheritance check
		if (null != _usageDefaultValuesHTForGetterOccOcc) {
			KeySet = _usageDefaultValuesHTForGetterOccOcc.keySet();
			if (null != KeySet && KeySet.size() > 0) {
				// Hashtable key order is unspecified. If a type is a kind of several keys, the
				// code does not fix which single-valued key wins.
				Iterator<String> iteratorKeySet = KeySet.iterator();
				while (true == iteratorKeySet.hasNext()) {
					String CompoundTypeName = iteratorKeySet.next();
					// Only the first two '-' tokens are read. The first is tested against the
					// first type argument and the second against the second argument. Callers pass
					// the source type first. A key "A-B-C" is read as "A" and "B".
					StringTokenizer tokenizer = new StringTokenizer(CompoundTypeName, "-");
					String targetType = tokenizer.nextToken();
					String sourceOccType = "";
					if (tokenizer.hasMoreTokens())
						sourceOccType = tokenizer.nextToken();
					// A key without a second token is skipped, so single-type keys never match
					// here.
					if ( !targetType.isEmpty() && !sourceOccType.isEmpty() &&
							true == private_isaKindOf(iContext,
							iTargetTypeName, targetType) && true == private_isaKindOf(iContext, iSourceOccTypeName,
							sourceOccType)) {
						List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc
								.get(CompoundTypeName);
						if (null != ListOfDefaultValuesLocal && 1 == ListOfDefaultValuesLocal.size()) {
							sDefaultValue = ListOfDefaultValuesLocal.get(0);
							return sDefaultValue;
						}
					}
				}
			}
		}
		return sDefaultValue;
	}

	/**
	 * Matching is exact and case-sensitive. "" and unknown strings give Undefined, and sUsage must
	 * not be null.
	 */
	private ImplLinkUsageEnum private_mapUsageStringToEnum(String sUsage) {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		if (sUsage.equals("Add")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Add;
		} else if (sUsage.equals("Dressup")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Dressup;
		} else if (sUsage.equals("Checkin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Checkin;
		} else if (sUsage.equals("Checkout")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Checkout;
		} else if (sUsage.equals("Handle")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Handle;
		} else if (sUsage.equals("Pin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Pin;
		} else if (sUsage.equals("Unpin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Unpin;
		} else if (sUsage.equals("Produce")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Produce;
		} else if (sUsage.equals("Remove")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
		}
		return out_eImplLinkUsage;
	}

	/**
	 * listPOI must not be null. An empty list gives "".
	 */
	private String private_getReferenceTypeOfLastInstanceOfPOI(matrix.db.Context context, List<INavBus> listPOI) {
		String sSourceTypeWithoutCollaborativeOperation = "";
		int iSourceListPOISize = listPOI.size();
		if (null != listPOI && iSourceListPOISize > 0) {
			try {
				// A ClassCastException selects the non-occurrence branch. For an occurrence, the
				// type of its "to" object is returned. A null "to" end or a null Oxid gives "".
				INavBusConnection occ = (INavBusConnection) listPOI.get(iSourceListPOISize - 1);
				if (null != occ) {
					INavBusObject sourceWC = occ.getTo();
					if (null != sourceWC) {
						Oxid sourceWCOxid = ((IOxIdentifiable) sourceWC).getOxid();
						if (null == sourceWCOxid)
							return sSourceTypeWithoutCollaborativeOperation;
						sSourceTypeWithoutCollaborativeOperation = sourceWCOxid.getType();
					}
				}
			} catch (ClassCastException ccex) {
				// Last POI is not an occurrence: accept it only as a header operation reference
				Oxid sourceNominalOperationOxid = ((IOxIdentifiable) (INavBusObject) listPOI
						.get(iSourceListPOISize - 1)).getOxid();
				String sNominalType = sourceNominalOperationOxid.getType();
				if (_kweDico.findType(context, sNominalType)
						.isaKindOf("DELLmiHeaderOperationReference")) {
					sSourceTypeWithoutCollaborativeOperation = sourceNominalOperationOxid.getType();
				}
			}
		}
		return sSourceTypeWithoutCollaborativeOperation;
	}

	private boolean private_isaKindOf(Context iContext, String iInstanceKind, String iTypeName)
			throws CommonWebException, Exception {
		// STEP 1 : look for the instance type
		IKweType targetType = _kweDico.findType(iContext, iInstanceKind);
		// A type name unknown to the dictionary counts as not a kind of anything.
		if (null != targetType) {
			// STEP 2 : request if the instance type is a type kind of
			if (true == targetType.isaKindOf(iTypeName)) {
				return true;
			}
		}

		return false;
	}

	private boolean private_isaKindOf(matrix.db.Context iContext, INavBusObject iInstance, String iTypeName)
			throws CommonWebException, Exception {
		int iCount = 0;
		// Input
		if ( null != iContext && null != iInstance && iTypeName.length() > 0) {
			return private_isaKindOf(iContext, ((IOxIdentifiable) iInstance).getOxid().getType(), iTypeName);
		}
		throw new CommonWebException(CommonWebException.badInput_ErrorCode,
				"private_isaKindOf null or empty or mismatched input arguments");
	}

}
