/*
 * Flags a representation whose mapping table names local references that are missing or malformed.
 * For each local reference in the table, check queries rows by its 3DExpId and wraps each row of a
 * VPM reference type in a DCXCADRef. It then calls queryAttributes to load that reference's type,
 * usage, logical id, interface and at most one instantiated representation. A query with no rows
 * gives KO. So does a wrapped reference that lacks XCADExtension in its interface string or that
 * has a child. fix is inherited and returns NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObjectKinds;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.mapping.DCXCADMapping;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

/**
 * Implements the Detection of the corruption of the Invalid Mapping Table Local Ref error
 * 
 
 */
public class DCXCADRuleMappingInvalidLocalRefError extends DCXCADRuleMapping {

	private static String ErrorCode = "ERR_MAPPINGTABLES_INVALID_LOCALREF_ERROR";
	private static String ErrorMessage = "The ECs mentioned in the MT do not exist or are not valid";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	public DCXCADRuleMappingInvalidLocalRefError() {
		super();

	}


	@Override
	public ReturnCode check(Context iContext, DCXCADObject iInstanceList) {
		_xlog.debug("Check the Object {}", iInstanceList.getNavBus());

		// Non-rep objects return NA. Any exception during the scan is turned into KO by the
		// handlers below, so a failed query gives the same result as an invalid reference.
		if (iInstanceList instanceof DCXCADRepRef) {
			try {
				MappingXCADTable tmpTab = ((DCXCADRepRef) iInstanceList).getV_PSMappingTable();
				List<DCXCADRef> localRefs = new ArrayList<DCXCADRef>();
				List<MappingXCADReference> refs = tmpTab.getReferences();
				INavBusProvider nvBProvider = NavigationServicesProvider.getNavBusProvider();

				for (MappingXCADReference ref : refs) {

					if (ref.isLocalRef()) {



						// A new scope is made for each local reference and grows with every row
						// read. Each later row therefore re-queries every reference gathered so
						// far for that 3DExpId.
						DCDataScope<DCXCADObject> allRefs = new DCDataScope<>();

						QueryIterator itEc = DCXCADMapping.getEC(iContext, ref.get3DExpId());


						// A 3DExpId that returns no rows is enough for KO. The iterator is closed
						// before each return.
						boolean ecExists = itEc.hasNext();

						if (!ecExists) {
							_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", iInstanceList.getNavBus());
							itEc.close();
							return ReturnCode.KO;

						} else {
							try {
							while (itEc.hasNext()) {
								BusinessObjectWithSelect ec = (BusinessObjectWithSelect) itEc.next();

								BaseKind type = BaseKind.businessobject;
								Oxid curId = new Oxid(ec.getSelectData("physicalid"), ec.getSelectData("type"), type);
								_xlog.debug("Current Object is : " + curId, 1);

								INavBusObject curBo = nvBProvider.createNavBusObject(iContext, curId);

								DCXCADRef curRef = null;
								// Rows whose type is not a VPM reference are not added, but
								// queryAttributes still runs on whatever the scope already holds.
								if (DCXCADObjectKinds.isVPMReference(ec.getSelectData("type"), iContext)) {
									curRef = new DCXCADRef(iContext, curBo, ec.getSelectData("physicalid"),
											ec.getSelectData("type"));

									allRefs.addObject(curRef);

								}

								queryAttributes(iContext, allRefs);

								// The interface test is a substring search, so an interface string
								// containing XCADExtension anywhere passes. An empty interface
								// string fails, as does a reference that received a child in
								// queryAttributes.
								for (DCXCADObject o : allRefs.getAllObjects()) {
									if (o instanceof DCXCADRef
											&& o.getInterface().indexOf("XCADExtension",
													0) == -1) {

										_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ",
												iInstanceList.getNavBus());
										itEc.close();
										return ReturnCode.KO;
									}
									// A single recorded child representation is enough for KO.
									if (o instanceof DCXCADRef && ((DCXCADRef) o).getChildren().size() != 0) {

										_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ",
												iInstanceList.getNavBus());
										itEc.close();
										return ReturnCode.KO;
									}
								}
							}
							} catch (Exception e) {
								itEc.close();
								throw e;
							}
							itEc.close();
						}

					}
				}

			} catch (CommonWebException cex) {
				cex.printStackTrace();
				return ReturnCode.KO;
			} catch (MatrixException mex) {
				mex.printStackTrace();
				return ReturnCode.KO;
			} catch (VPMDataCheckerException e) {
				e.printStackTrace();
				return ReturnCode.KO;
			} catch (Exception e) {
				e.printStackTrace();
				return ReturnCode.KO;
			}
			// OK is reached only when every local reference returned at least one row and no
			// wrapped reference failed either test. A table with no local references is also OK.
			return ReturnCode.OK;

		} else
			return ReturnCode.NA;

	}

	@Override
	public String getErrorCode() {
		return ErrorCode;
	}


	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}


	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Fills each DCXCADRef in toAnalyze in place, in three steps. First comes a bulk attribute
	 * read. Next is a bulk navigation over PLMCoreRepInstance edges to PLMCoreRepReference
	 * objects. Last is a read of attributes on the children found. Objects that are not DCXCADRef
	 * are left unchanged.
	 */
	public void queryAttributes(Context context, DCDataScope<DCXCADObject> toAnalyze) throws CommonWebException, MatrixException {
		final INavBusProvider nvBProvider = NavigationServicesProvider.getNavBusProvider();

		// Build the Map from navBus -> DCXCADObject using the toAnalyze Object
		Map<INavBus, DCXCADObject> navBusToObject = new HashMap<INavBus, DCXCADObject>();
		// Maps each nav bus back to its wrapper. HashMap.put keeps the last object when two share
		// the same key.
		for (DCXCADObject current : toAnalyze.getAllObjects()) {
			navBusToObject.put(current.getNavBus(), current);
		}


		// Bulk to get all the attributes
		List<String> attributeNames = new ArrayList<>();
		// These four are requested for every object. V_CADOrigin goes in a separate list and is
		// copied below only when a result map holds that key.
		attributeNames.add("type");
		attributeNames.add("PLMEntity.V_usage");
		attributeNames.add("logicalid");
		attributeNames.add("interface");

		List<INavBus> iterable = new ArrayList<INavBus>();

		for (DCXCADObject obj : toAnalyze.getAllObjects()) {
			iterable.add(obj.getNavBus());
		}

		List<Map<String, Object>> queryResults = MdNavigationBaseServices.UnsafeToolbox.getAttributesFromBusinessObjects_IgnoreBadAttrs(context, iterable,
				attributeNames,
				Arrays.asList(new String[] { "XCADExtension.V_CADOrigin" }));


		// Format into a Map<INavBus,Map>
		Map<INavBus, Map<String, Object>> resMap = new HashMap<INavBus, Map<String, Object>>(iterable.size());
		// Results are paired with the request list by position, and the loop stops at the shorter
		// list. If fewer results come back, the trailing objects get no attributes.
		Iterator itE = iterable.iterator();
		Iterator itM = queryResults.iterator();
		while (itE.hasNext() && itM.hasNext()) {
			resMap.put((INavBus) itE.next(), (Map<String, Object>) itM.next());
		}

		// Query all the childs
		List<String> relPidSelects = new ArrayList<>();
		relPidSelects.add("physicalid");
		relPidSelects.add("from.physicalid");

		List<String> ecSelects = new ArrayList<>();
		ecSelects.add("physicalid");
		ecSelects.add("type");
		ecSelects.add("interface");

		// Selects the relationship's id and its parent's id, plus the reached object's id, type
		// and interface. Each record array is read as [edge selects, object selects].
		List<List<Map<String, Object>[]>> res = NavigationTemplates.getDirectBusinessObjectsToBusinessObjectsWithRelInfos(context, toAnalyze.getAllPIDs(),
				"PLMCoreRepInstance", "PLMCoreRepReference", relPidSelects, ecSelects);

		// Several accesses, so map it:
		Map<INavBus, Map<String, Object>> repRefToEdge = new HashMap<INavBus, Map<String, Object>>();
		for (List<Map<String, Object>[]> records : res) {
			// Only the first record of each group is used. A group is skipped if that record is
			// not a two-element array, if its object has no physicalid, or if its edge starts
			// outside the scope.
			if (records == null || records.isEmpty() || records.get(0).length != 2)
				continue;
			// First record holds the edge selects and the linked object selects
			Map<String, Object> edge = records.get(0)[0];
			Map<String, Object> curObj = records.get(0)[1];
			if (!curObj.containsKey("physicalid"))
				continue;

			String curEdgePid = (String) edge.get("from.physicalid");
			_xlog.debug(curEdgePid);
			if (!toAnalyze.getAllPIDs().contains(curEdgePid))
				continue;

			// The key is the parent's nav bus, so when several edges start at the same reference,
			// only the last one seen is kept. Each reference therefore gets at most one child.
			repRefToEdge.put(toAnalyze.getNavBusFromPID(curEdgePid), curObj);
			_xlog.debug("OBJECT FIXED", 1);
		}

		_xlog.debug("REF INITIALIZATION", 1);
		for (Map.Entry<INavBus, Map<String, Object>> current : resMap.entrySet()) {
			DCXCADObject thisObj = navBusToObject.get(current.getKey());

			// Each attribute is set only when its key came back; a missing key leaves the
			// wrapper's earlier value in place.
			if (thisObj instanceof DCXCADRef) {
				if (current.getValue().containsKey("XCADExtension.V_CADOrigin")) {
					((DCXCADRef) thisObj).setCADOrigin((String) current.getValue().get("XCADExtension.V_CADOrigin"));
				}
				if (current.getValue().containsKey("type")) {
					((DCXCADRef) thisObj).setType((String) current.getValue().get("type"));
				}
				if (current.getValue().containsKey("PLMEntity.V_usage")) {
					((DCXCADRef) thisObj).setUsage((String) current.getValue().get("PLMEntity.V_usage"));
				}
				if (current.getValue().containsKey("logicalid")) {
					((DCXCADRef) thisObj).setLID((String) current.getValue().get("logicalid"));
				}
				if (current.getValue().containsKey("interface")) {
					((DCXCADRef) thisObj)
					.setInterface((String) current.getValue().get("interface"));
				}
				_xlog.debug("INTERFACE Ref = " + ((DCXCADRef) thisObj).getInterface());
				// A child is attached only when an edge was recorded for this reference and its
				// object map holds a physicalid. The child's Oxid is built from that object's
				// physicalid and type.
				if (!(repRefToEdge == null || repRefToEdge.isEmpty() || repRefToEdge.get(current.getKey()) == null)) {
					if (repRefToEdge.get(current.getKey()).containsKey("physicalid")) {
						BaseKind type = BaseKind.businessobject;
						Oxid curId = new Oxid(
								(String) repRefToEdge.get(current.getKey()).get("physicalid"),
								(String) repRefToEdge.get(current.getKey()).get("type"),
								type);
						_xlog.debug("Current Object is : " + curId, 1);

						INavBusObject curBo = nvBProvider.createNavBusObject(context, curId);

						((DCXCADRef) thisObj).setChild(context, curBo,
								(String) repRefToEdge.get(current.getKey()).get("physicalid"),
								(String) repRefToEdge.get(current.getKey()).get("type"));
					}
				}

				// This list is built, and the modeler attributes are fetched, once per DCXCADRef
				// that has results.
				List<String> attributeNames2 = new ArrayList<>();
				attributeNames2.add("XCADRepExtension.V_CADFileOrigin");
				attributeNames2.add("interface");
				attributeNames2.add("PLMCoreRepReference.V_isOnceInstantiable");
				attributeNames2.add("type");

				// Fill the children with their attributes
				Map<INavBus, Map<String, Object>> modelerTypeResultMap = MdNavigationBaseServices.getNavBusModelerAttributes(context,
						((DCXCADRef) thisObj).getAllNavBusChildren(),
						attributeNames2);
				for (Map.Entry<INavBus, Map<String, Object>> currentChildren : modelerTypeResultMap.entrySet()) {
					// Only children that are DCXCADRepRef receive the values. setIOI stores the
					// V_isOnceInstantiable value as the string that was returned.
					DCXCADObject tmpObj = ((DCXCADRef) thisObj).getChildFromNavBus(currentChildren.getKey());
					if (tmpObj instanceof DCXCADRepRef) {
						if (currentChildren.getValue().containsKey("XCADRepExtension.V_CADFileOrigin")) {
							((DCXCADRepRef) tmpObj).setV_CADFileOrigin(
									(String) currentChildren.getValue().get("XCADRepExtension.V_CADFileOrigin"));
							_xlog.debug("CADFILEORIGIN = " + ((DCXCADRepRef) tmpObj).getV_CADFileOrigin());
						}
						if (currentChildren.getValue().containsKey("interface")) {
							((DCXCADRepRef) tmpObj)
							.setInterface((String) currentChildren.getValue().get("interface"));
							_xlog.debug("INTERFACE Rep = " + ((DCXCADRepRef) tmpObj).getInterface());
						}
						if (currentChildren.getValue().containsKey("PLMCoreRepReference.V_isOnceInstantiable")) {
							((DCXCADRepRef) tmpObj).setIOI(
									(String) currentChildren.getValue().get("PLMCoreRepReference.V_isOnceInstantiable"));
							_xlog.debug("ISONCE = " + ((DCXCADRepRef) tmpObj).getIOI());
						}
						if (currentChildren.getValue().containsKey("type")) {
							((DCXCADRepRef) tmpObj)
							.setType((String) currentChildren.getValue().get("type"));
							_xlog.debug("Type = " + ((DCXCADRepRef) tmpObj).getType());
						}
					}
				}

			}
		}
	}
}
