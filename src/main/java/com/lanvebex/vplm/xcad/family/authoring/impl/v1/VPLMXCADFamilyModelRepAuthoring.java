/*
 * Creates and edits XCAD family model representations: business objects joined to their item
 * objects by "XCADItem" relationships, where the relationship attribute Is_ActiveItem marks the
 * active item. createFamiliesFromProxies builds many representations at once from proxies. For
 * each one it sets the CAD attributes, may change the revision and align the major order with a
 * matching item, registers the XCAD mapping and links the items. Parallel input lists are read by
 * the position of each created object. The other methods change the links (add, switch the active
 * one, remove), write attributes through MQL, delete a model, or build a single representation
 * through a knowledge template; relationship ids are found by getRelationFrom.
 */
package com.lanvebex.vplm.xcad.family.authoring.impl.v1;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMappingXCADCustomDataServices;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.StreamManagementProvider;
import com.lanvebex.vplm.xcad.family.authoring.interfaces.IVPLMXCADFamilyModelRepAuthoring;
import com.lanvebex.vplm.xcad.family.nav.impl.v1.VPLMXCADFamilyModelRepNav;
import com.lanvebex.vplm.xcad.family.nav.utility.VPLMXCADFamilyModelerException;
import com.lanvebex.vplm.xcad.family.nav.utility.XCADFamilyNavProvider;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMXCADFamilyModelRepAuthoring extends VPLMXCADFamilyModelRepNav
		implements IVPLMXCADFamilyModelRepAuthoring {

	/**
	 * Joins a type name and an attribute name into a qualified name such as
	 * "XCADModelRepReference.V_CADFileName"; the attribute setters also use lastIndexOf on it to
	 * strip any qualifier the caller passes.
	 */
	protected static final String ATTR_SEPARATOR = ".";
	protected static final String FAMILY_MODEL_REPRESENTATION_TYPE = "XCADModelRepReference";
	protected static final String XCAD_REP_EXTENSION_TYPE = "XCADRepExtension";
	protected static final String CAD_ORIGIN_ATTR_NAME = "V_CADFileOrigin";
	protected static final String CAD_FILE_NAME_ATTR_NAME = "V_CADFileName";
	protected static final String CAD_FILE_TYPE_ATTR_NAME = "V_CADFileType";
	protected static final String CAD_SYNCHRO_STATUS_ATTR_NAME = "V_CADSynchroStatus";
	/**
	 * The origin attribute is qualified by the extension type that createModelRep attaches to the
	 * representation, while file name, file type and synchro status are qualified by the
	 * representation type itself.
	 */
	protected static final String CAD_ORIGIN = XCAD_REP_EXTENSION_TYPE + ATTR_SEPARATOR + CAD_ORIGIN_ATTR_NAME;
	protected static final String CAD_FILE_NAME = FAMILY_MODEL_REPRESENTATION_TYPE + ATTR_SEPARATOR
			+ CAD_FILE_NAME_ATTR_NAME;
	protected static final String CAD_FILE_TYPE = FAMILY_MODEL_REPRESENTATION_TYPE + ATTR_SEPARATOR
			+ CAD_FILE_TYPE_ATTR_NAME;
	protected static final String CAD_SYNCHRO_STATUS = FAMILY_MODEL_REPRESENTATION_TYPE + ATTR_SEPARATOR
			+ CAD_SYNCHRO_STATUS_ATTR_NAME;
	/**
	 * Interface that setFamilyItemsAttributes looks for in each item's "interface" select and adds
	 * to items that lack it, before writing attributes qualified by this name.
	 */
	protected static final String XCAD_ITEM_EXTENSION_TYPE = "XCADItemExtension";

	protected static final String MODEL_NAME_ATTR_NAME = "V_ModelName";
	protected static final String ITEM_NAME_ATTR_NAME = "V_ItemName";
	protected static final String ITEM_INTERNAL_ID_ATTR_NAME = "V_ItemInternalID";
	protected static final String PLM_EXTERNALID_ATTR_NAME = "PLM_ExternalID";
	protected static final String NAME_ATTR_NAME = "name";

	protected static final String CREATION_FAILED_ERROR_MSG = "Family model representation creation failed";
	protected static final String GETSTORE_FAILED_ERROR_MSG = "Failed to retrieve the store of family model representation";
	protected static final String SETITEMSATTRIBUTES_FAILED_ERROR_MSG = "Failed to set attributes on the items";
	protected static final String SETATTRIBUTES_FAILED_ERROR_MSG = "Failed to set attributes on the items";

	/**
	 * Relationship type created by createItemLink, from the model representation to each of its
	 * items.
	 */
	protected static final String ITEM_LINK_TYPE = "XCADItem";

	protected static final String ACTIVE_ITEM_ATTR_NAME = "Is_ActiveItem";

	/**
	 * Qualified name of the attribute on each item link that holds a boolean string telling
	 * whether that item is the active one.
	 */
	protected static final String ACTIVE_ITEM = "XCADItem" + ATTR_SEPARATOR + ACTIVE_ITEM_ATTR_NAME;

	private static final XLogger mlogger = XLoggerFactory.getXLogger(VPLMXCADFamilyModelRepAuthoring.class);

	/*
	 * Create Item Link from model rep to item
	 */
	private Relationship createItemLink(final Context context, final String iModelPIDLinkedToActiveInstance,
			final String iItemPIDLinkedToActiveInstance, Boolean iActiveItem) throws VPLMXCADFamilyModelerException {
		// All three arguments are required; if any is null, no connection is attempted and the
		// INVALID_PARAMETER exception at the end is thrown instead.
		if (null != iModelPIDLinkedToActiveInstance && null != iItemPIDLinkedToActiveInstance
				&& null != iActiveItem) {
			Relationship lActiveInstanceLink = null;
			try {
				final BusinessObject lModelBoLinkedToActiveInstance = new BusinessObject(
						iModelPIDLinkedToActiveInstance);
				final BusinessObject lItemBoLinkedToActiveInstance = new BusinessObject(
						iItemPIDLinkedToActiveInstance);
				final Visuals lVisuals = new Visuals();

				final RelationshipType lRelTypeToConnectActiveInstance = new RelationshipType(ITEM_LINK_TYPE);

				final AttributeList lActiveInstanceLinkAtts = new AttributeList();
				// Boolean.toString writes lowercase "true" or "false" into the active-item
				// attribute of the new link.
				lActiveInstanceLinkAtts.add(
						new Attribute(new AttributeType(ACTIVE_ITEM), iActiveItem.toString()));

				// Connects the model object to the item object with the true direction flag, so
				// the link has the model as one end and the item as the other, carrying only the
				// active-item attribute.
				lActiveInstanceLink = lModelBoLinkedToActiveInstance
						.connect(context, lVisuals, lRelTypeToConnectActiveInstance, true,
								lItemBoLinkedToActiveInstance, lActiveInstanceLinkAtts);
			} catch (final MatrixException e) {
				e.printStackTrace();
				// A MatrixException from building the objects or connecting them is reported as
				// UNKNOWN_ERROR, which keeps it apart from the INVALID_PARAMETER case for null
				// input.
				throw new VPLMXCADFamilyModelerException("Dependency link creation failed",
						VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
			}
			return lActiveInstanceLink;
		}
		throw new VPLMXCADFamilyModelerException("Dependency link creation failed",
				VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
	}

	@Deprecated
	private INavBusObject createModelRep(final Context context, String typeName, final String origin,
			final String fileName, final String fileType, final Integer synchroStatus,
			final Map<String, String> attributes, final String mappingName) throws VPLMXCADFamilyModelerException {
		mlogger.debug("*** VPLMXCADFamilyModelRepAuthoring : createModelRep : begin ***");
		// Only context, file name, file type and origin are checked here; typeName may be null or
		// empty and falls back to the representation type.
		if (null == context || null == fileName || null == fileType || null == origin) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}
		final IPLMKweFactoryWithBLs factoryWithBLs = KweInterfacesServices.getPLMKweFactoryWithBLs();
		final IKweValueFactory kweValueFactory = KweInterfacesServices.getKweValueFactory();
		if (null == factoryWithBLs || null == kweValueFactory) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		// Operation parameters handed to createRepresentation, each wrapped as a knowledge string
		// value.
		final Map<String, IKweValue> params = new HashMap<>();

		params.put("OperationId", kweValueFactory.createString(context, "New"));

		params.put("OperationDetail", kweValueFactory.createString(context, "Create"));

		// The single extension requested is the one that carries V_CADFileOrigin, which is why
		// CAD_ORIGIN is qualified by it.
		final List<String> extensions = new ArrayList<>(1);
		extensions.add(XCAD_REP_EXTENSION_TYPE);

		final LWCTemplate template;
		try {
			// A null or empty typeName becomes "XCADModelRepReference".
			typeName = (null != typeName && !typeName.isEmpty()) ? typeName : FAMILY_MODEL_REPRESENTATION_TYPE;
			template = (LWCTemplate) factoryWithBLs.createRepresentation(context, new LWCTemplateFactory(), params,
					typeName, null, extensions, null);
		} catch (final PLMKweException e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}

		if (null == template) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		// The four CAD attributes are written into the template before doCreate, so they are part
		// of the object when it is created.
		template.setAttributeValue(context, CAD_FILE_NAME, fileName);
		template.setAttributeValue(context, CAD_FILE_TYPE, fileType);
		template.setAttributeValue(context, CAD_SYNCHRO_STATUS, synchroStatus.toString());
		template.setAttributeValue(context, CAD_ORIGIN, origin);

		// set custom attributes
		if (null != attributes) {
			// Each custom entry's key is passed unchanged as the attribute name, and its value is
			// always wrapped as a string value.
			for (final Map.Entry<String, String> entry : attributes.entrySet()) {
				template.setValue(context, entry.getKey(),
						kweValueFactory.createString(context, entry.getValue()));
			}
		}

		// If the external id (possibly supplied through the custom attributes) is present and
		// non-empty, it is copied into the name; otherwise the template's own name is kept.
		IKweValue externalId = template.getValue(context, "PLM_ExternalID");
		if (externalId != null && !externalId.asString().isEmpty()) {
			template.setValue(context, "name", externalId);
		}

		INavBusObject navBusObject = null;
		try {
			// doCreate returns the new object's physical id; a null id leaves navBusObject null,
			// which is then reported as a failure.
			final String physicalId = template.doCreate();
			if (null != physicalId) {
				navBusObject = this.createModelRepNavBusFromPhysicalId(context, physicalId);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG, VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		if (null == navBusObject) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG, VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}

		try {
			// the mapping service is instantiated by reflection
			final IMappingXCADServices iMappingXCADServices = (IMappingXCADServices) Class
					.forName("com.lanvebex.platform.model.xcad.mapping.MappingXCADServices").newInstance();

			// The new object is passed as both object arguments, with mappingName as the mapping
			// key and the CAD origin; by this point the object already exists, so a failure here
			// is reported after creation.
			iMappingXCADServices.register(context,
					navBusObject,
					navBusObject,
					mappingName,
					false,
					origin);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG, VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		mlogger.debug("*** VPLMXCADFamilyModelRepAuthoring : createModelRep : end ***");
		return navBusObject;
	}

	/**
	 * The i-th created object is matched with the i-th entry of the revision, file name, file
	 * type, synchro status and XCAD id lists, so each of these must have an entry for every
	 * created object. The active-index and aggregated-identifier lists may be empty as a whole.
	 */
	@Override
	public List<INavBusObject> createFamiliesFromProxies(final Context context, final LinkedList<IMdProxy> iProxies,
			final LinkedList<String> iRevisionLinkedToProxyMap,
			final LinkedList<String> iModelFilenameLinkedToProxyMap,
			final LinkedList<String> iModelFiletypeLinkedToProxyMap,
			final LinkedList<Integer> iModelSynchroStatusLinkedToProxyMap,
			final LinkedList<Integer> iActiveItemIndexLinkedToProxyMap,
			final LinkedList<Set<String>> iAggregatedIdentifiersLinkedToProxyMap,
			final Hashtable<String, Object> iParams) throws VPLMXCADFamilyModelerException {
		mlogger.debug("*** VPLMXCADFamilyModelRepAuthoring : createFamiliesFromProxies : begin ***");
		mlogger.entry("iProxies=", iProxies, "iRevisionLinkedToProxyMap=", iRevisionLinkedToProxyMap,
				"iModelFilenameLinkedToProxyMap=", iModelFilenameLinkedToProxyMap,
				"iModelFiletypeLinkedToProxyMap=", iModelFiletypeLinkedToProxyMap,
				"iModelSynchroStatusLinkedToProxyMap=", iModelSynchroStatusLinkedToProxyMap,
				"iActiveItemIndexLinkedToProxyMap=", iActiveItemIndexLinkedToProxyMap,
				"iAggregatedIdentifiersLinkedToProxyMap=", iAggregatedIdentifiersLinkedToProxyMap,
				"iParams=", iParams);

		List<INavBusObject> oFamilies = new LinkedList<>();
		// Any null argument is an INVALID_PARAMETER error; an empty proxy list skips all work and
		// returns an empty list.
		if (context == null || iProxies == null || iRevisionLinkedToProxyMap == null
				|| iModelFilenameLinkedToProxyMap == null || iParams == null || iModelFiletypeLinkedToProxyMap == null
				|| iModelSynchroStatusLinkedToProxyMap == null || iActiveItemIndexLinkedToProxyMap == null
				|| iAggregatedIdentifiersLinkedToProxyMap == null) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}
		if (!iProxies.isEmpty()) {
			mlogger.debug("\t\tNumber of family proxies : " + iProxies.size());
			try {
				final IMdBusinessObjectFactory lBusObjectFactory = AuthoringServicesProvider
						.getBusinessObjectFactory();
				final IMappingXCADServices lMappingXCADServices = AuthoringServicesProvider.getMappingXCADServices();
				final IMappingXCADCustomDataServices lMappingXCADCustomDataServices = AuthoringServicesProvider
						.getMappingXCADCustomDataServices();
				// StableIdForItems is taken out of the caller's iParams before the table is passed
				// to the factory, so the factory never sees it; the caller's table is changed as a
				// result.
				Boolean lStableIdForItems = false;
				if (iParams.containsKey("StableIdForItems")) {
					/* StableID mode */
					lStableIdForItems = (Boolean) iParams.get("StableIdForItems");
					iParams.remove("StableIdForItems");
				}

				mlogger.debug("\t\tCreate the Representations from proxies ...");
				// Creates all the representations in one factory call; everything that follows
				// works on the objects this returns.
				oFamilies.addAll(lBusObjectFactory.createBusinessObjectsFromProxies(context, iProxies, iParams));

				mlogger.debug("\t\t\tNumber of family navbus created: " + oFamilies.size());

				// PARAM_XCADIDS must be a List holding one XCAD id per created object. If it is
				// not a List, the list stays empty and reading it later fails, ending the whole
				// call.
				String lCADOrigin = (String) iParams.get("PARAM_CADORIGIN");
				List<String> lXCADIds = new LinkedList<>();
				Object lXCADIdsObj = iParams.get("PARAM_XCADIDS");
				if (lXCADIdsObj instanceof List<?>) {
					lXCADIds = (List<String>) lXCADIdsObj;
				}
				@SuppressWarnings("unchecked")
				Map<IPLMDictionaryPublicEntityItf, Set<String>> lAttributesForSynchroComputationByType = (Map<IPLMDictionaryPublicEntityItf, Set<String>>) iParams
						.get("PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION");
				// Rekeys the per-type attribute sets by type name and turns them into lists, so
				// each object can look them up with the type string from its Oxid. For example, a
				// type named "T" mapped to {a, b} becomes "T" mapped to [a, b].
				Map<String, List<String>> lAttributesForSynchroComputationByName = new HashMap<>();
				if (lAttributesForSynchroComputationByType != null) {
					for (IPLMDictionaryPublicEntityItf lType : lAttributesForSynchroComputationByType.keySet()) {
						String lName = lType.getName();
						List<String> lList = new ArrayList<>();
						lList.addAll(lAttributesForSynchroComputationByType.get(lType));
						lAttributesForSynchroComputationByName.put(lName, lList);
					}
				}

				mlogger.debug("\t\t\tIterate over family navbus created ... " + oFamilies.size());
				for (int lNavIndex = 0; lNavIndex < oFamilies.size(); lNavIndex++) {
					INavBusObject lFamilyNavBus = oFamilies.get(lNavIndex);
					Oxid lFamilyNavBusOxid = ((IOxIdentifiable) lFamilyNavBus).getOxid();
					// This physical id is the model end used for the item links and appears in
					// every log line for the object.
					String lFamilyId = lFamilyNavBusOxid.getPhysicalid();

					mlogger.debug("\t\t\t\tFor family id: " + lFamilyId);
					String lFileName = iModelFilenameLinkedToProxyMap.get(lNavIndex);
					String lFileType = iModelFiletypeLinkedToProxyMap.get(lNavIndex);
					Integer lSynchroStatus = iModelSynchroStatusLinkedToProxyMap.get(lNavIndex);
					// The same CAD origin, taken from PARAM_CADORIGIN, is applied to every object;
					// the other three values come from the lists at this object's position.
					Map<String, Object> lAttributes = new HashMap<>(2);
					lAttributes.put(CAD_ORIGIN, lCADOrigin);
					lAttributes.put(CAD_FILE_NAME, lFileName);
					lAttributes.put(CAD_FILE_TYPE, lFileType);
					lAttributes.put(CAD_SYNCHRO_STATUS, lSynchroStatus);
					mlogger.debug("\t\t\t\t\tModify Attributes ...");
					MdAuthoringBaseServices.setNavBusModelerAttributes(context, lFamilyNavBus, lAttributes);

					mlogger.debug("\t\t\t\t\tModify revision if requested ...");
					String lRevisionForFamily = iRevisionLinkedToProxyMap.get(lNavIndex);
					Set<String> lFamilyItemIds = new HashSet<>();
					// From here on lFamilyItemIds is never null: it stays an empty set when the
					// whole list is empty, and a null or empty entry is replaced by an empty set.
					if (iAggregatedIdentifiersLinkedToProxyMap.size() != 0) {
						lFamilyItemIds = iAggregatedIdentifiersLinkedToProxyMap
								.get(lNavIndex);
						if (lFamilyItemIds != null && !lFamilyItemIds.isEmpty()) {
							mlogger.debug(" \t\t\t\tFamily item list size : " +
									lFamilyItemIds.size());
						} else {
							mlogger.debug(" \t\t\t\tFamily item is null");
							lFamilyItemIds = new HashSet<>();
						}
					} else {
						mlogger.debug(" \t\t\t\tAggregated item map is empty");
					}

					// The revision is applied only when it is non-empty and AuthoringMode is not
					// STANDARD_WITH_REVISION; in that mode the revision was already set on the
					// proxy.
					if (lRevisionForFamily != null && !lRevisionForFamily.isEmpty()) {
						mlogger.debug("\t\t\t\t\t\tRevision asked for : " + lFamilyId + " is :"
								+ lRevisionForFamily);
						if (iParams.containsKey("AuthoringMode")
								&& iParams.get("AuthoringMode").equals("STANDARD_WITH_REVISION")) {
							mlogger.debug(
									"skipping family revision, name and majororder set as we are running Authoring with STANDARD_WITH_REVISION (i.e. revision has already been put on the BOProxy before");
						} else {
							String lBusObjId = ((IOxIdentifiable) lFamilyNavBus).getOxid().getPhysicalid();
							BusinessObject bo = new BusinessObject(lBusObjId);
							// The current name is read so the modify command below can restate it
							// unchanged while it sets the new revision.
							String newRawObjectName = bo.getName();

							// Runs only when debug logging is on and only logs a warning when the
							// two ways of reading the name disagree; it never changes what is
							// written.
							if (mlogger.isDebugEnabled()) {
								DomainObject docbo = new DomainObject(lBusObjId);
								String infoObjectName = docbo.getInfo(context, "name");
								if (!newRawObjectName.equals(infoObjectName)) {
									mlogger.warn(
											"there is a difference for object \"{}\" between getName on BusinessObject (\"{}\") and getInfo on DomainObject (\"{}\"",
											lBusObjId, newRawObjectName, infoObjectName);
								}
							}

							MQLCommand mqlCmd = new MQLCommand();
							String commExec = null;
							boolean flag = false;
							// The placeholders $1, $2 and $3 are bound by executeCommand to the
							// object id, the requested revision and the current name.
							commExec = "modify bus $1 revision $2 name $3;";

							try {
								// The command runs under the context pushed by ContextUtil, and
								// the finally block always pops it, even when the command throws.
								ContextUtil.pushContext(context);
								flag = mqlCmd.executeCommand(context, commExec, lBusObjId, lRevisionForFamily,
										newRawObjectName);
							} catch (Exception exp) {
								throw exp;
							} finally {
								ContextUtil.popContext(context);
							}

							// A false result is only logged. The loop does not stop: mapping
							// registration and item links still run for this object.
							if (flag) {
								mlogger.debug("\t\t\t\t\t\tRevision modified successfully ...");

								// align the family majororder with the item having the same revision
								mlogger.debug("\t\t\t\t\t\tGet majororder of item with same revision as the one to set for family ...");
								// Scans the family items in iteration order and takes the major
								// order of the first item whose revision equals the requested one.
								// For example, with requested revision "B" and items at revisions
								// "A" and "B", the major order of the "B" item is used. An empty
								// item set skips this step entirely.
								String lFamilyMajorOrder = "";
								String lItemID_majOrder = "";
								if (!lFamilyItemIds.isEmpty()) {
									for (String Itemid : lFamilyItemIds) {
										String object_type = new String("revision");
										commExec = "print bus $1 select $2 dump";
										// These print commands run under the caller's context, not
										// the pushed one; "dump" returns the bare value, which is
										// then trimmed.
										mqlCmd.executeCommand(context, commExec, Itemid, object_type);
										String lItemIDRevision = mqlCmd.getResult().trim();
										mlogger.debug(" \t\t\t\t\t\tFor item : " + Itemid + " revision is :"
												+ lItemIDRevision);
										// An exact, case-sensitive string match; "b" does not
										// match "B".
										if (lRevisionForFamily.compareTo(lItemIDRevision) == 0) {
											lItemID_majOrder = Itemid;
											String object_type2 = new String("majororder");
											commExec = "print bus $1 select $2 dump";
											mqlCmd.executeCommand(context, commExec, lItemID_majOrder, object_type2);
											lFamilyMajorOrder = mqlCmd.getResult().trim();
											break;
										}
									}
									// An empty major order means no item matched, and the
									// resulting exception ends the whole call with UNKNOWN_ERROR.
									if (lFamilyMajorOrder.isEmpty()) {
										throw new Exception("No item found with same revision " + lRevisionForFamily
												+ " as family " + lBusObjId);
									} else {
										mlogger.debug("\t\t\t\t\t\tMajororder is " + lFamilyMajorOrder);
										mlogger.debug("\t\t\t\t\t\tGet family versionid ...");
										// The family's versionid and the matched item's major
										// order (parsed as an int, so a non-numeric value throws)
										// are passed to addAsMajorRevision under a pushed context.
										String object_type3 = new String("versionid");
										commExec = "print bus $1 select $2 dump";
										mqlCmd.executeCommand(context, commExec, lBusObjId, object_type3);
										String lVersionID_majOrder = mqlCmd.getResult().trim();

										try {
											ContextUtil.pushContext(context);
											mlogger.debug("\t\t\t\t\t\tUpdate family majororder ...");
											bo.addAsMajorRevision(context, lVersionID_majOrder,
													Integer.parseInt(lFamilyMajorOrder));
											mlogger.debug("\t\t\t\t\t\tUpdate successful ...");
										} catch (Exception exp) {
											throw exp;
										} finally {
											ContextUtil.popContext(context);
										}
									}
								}

							} else {
								mlogger.debug("\t\t\t\t\t\tFailed to modify revision.");
							}
						}
					} else {
						mlogger.debug("\t\t\tNo revision requested");
					}

					mlogger.debug("\t\t\tRegister mapping ...");
					// The XCAD id for this object comes from the same position in PARAM_XCADIDS.
					String lXCADId = lXCADIds.get(lNavIndex);
					List<String> lAttributesForSynchroComputationToReturn = new ArrayList<>();
					// The attributes for synchro computation are found by the object's type name;
					// a type with no entry gets an empty list.
					if (lAttributesForSynchroComputationByName != null) {
						String lName = lFamilyNavBusOxid.getType();
						if (lAttributesForSynchroComputationByName.containsKey(lName)) {
							lAttributesForSynchroComputationToReturn = lAttributesForSynchroComputationByName
									.get(lName);
						}
					}
					// NO_CESTAMP is set to true for this call only; a fresh table is built for
					// every object.
					Hashtable<String, Object> lParamsToRegister = new Hashtable<>();
					lParamsToRegister.put("NO_CESTAMP", true);
					// As in createModelRep, the object is passed as both object arguments, here
					// with its XCAD id as key, the shared CAD origin and the per-type attribute
					// list.
					lMappingXCADServices.register(context, lFamilyNavBus, lFamilyNavBus, lXCADId, false, lCADOrigin,
							lAttributesForSynchroComputationToReturn, lParamsToRegister);

					/* StableID mode */
					if (lStableIdForItems && lFileType.equals("componentFamily")) {
						Map<String, String> lCustomDatas = new HashMap<>();
						lCustomDatas.put(lXCADId, "StableLogicalId");
						lMappingXCADCustomDataServices.setXCADCustomDatas(context, lFamilyNavBus, lFamilyNavBus,
								lCustomDatas, lCADOrigin);
					}

					// Links are made only when the active-index list is non-empty, the family has
					// items and this object's index is non-null. The active item is the one whose
					// 1-based position in the set's iteration order equals the index: with index 2
					// over x, y, z, y gets true and x and z get false. An index of 0 or larger
					// than the set size leaves every link false.
					if (!iActiveItemIndexLinkedToProxyMap.isEmpty()) {
						mlogger.debug("\t\t\tCreate item links ...");
						String lItemId = "";
						int lindBus = 0;
						Integer lActiveItemIndex = iActiveItemIndexLinkedToProxyMap.get(lNavIndex);
						if (lFamilyItemIds.size() > 0 && lActiveItemIndex != null) {
							for (Iterator<String> iterator = lFamilyItemIds.iterator(); iterator.hasNext();) {
								lindBus++;
								lItemId = iterator.next();
								this.createItemLink(context, lFamilyId, lItemId, lindBus == lActiveItemIndex.intValue());
								mlogger.debug("\t\t\t\t\tLink Creation : ");
								mlogger.debug("\t\t\t\t\t\tPhysicalID of the XCADModelRepReference : "
										+ lFamilyId);
								mlogger.debug(" \t\t\t\t\tPhysicalID of the Reference : " + lItemId);
							}
						}

						mlogger.debug(" \t\t\t\tCreateFamilyModelRep : after createItemLink ***");
					}

					mlogger.debug(" \t\t\t\tPhysicalID of the XCADModelRepReference : " + lFamilyId);
					// Thread.interrupted both checks and clears the flag between objects. The
					// InterruptedException is caught below and reported as UNKNOWN_ERROR, and
					// objects already processed are not undone by this method.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
				}

			} catch (final Exception e) {
				e.printStackTrace();
				throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG, VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
			}
		} else {
			mlogger.debug("\t\tNo family proxy passed ... ***");
		}
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : createFamiliesFromProxies : end ***");
		return oFamilies;
	}

	/**
	 * Get rel from between PID and BO pid
	 * 
	 * @throws Exception
	 */
	private String getRelationFrom(final Context context, final String iModelPIDLinkedToActiveInstance,
			final String iItemBusId) throws Exception {
		// Returns "" when the model has no links or none leads to the item. Callers pass that
		// result straight to new Relationship, so a missing link shows up as a failure there.
		String oRel = "";
		// Map values are item ids and keys are relationship ids. Every entry is scanned, so if
		// several links lead to the same item, the last matching key in iteration order wins.
		final Map<String, String> lItemBusIdVsRel = XCADFamilyNavProvider.getXCADFamilyModelRepNav("v1")
				.getItemsWithRel(context, iModelPIDLinkedToActiveInstance);

		if (null != lItemBusIdVsRel) {
			for (Map.Entry<String, String> entry : lItemBusIdVsRel.entrySet()) {
				if (entry.getValue().equals(iItemBusId)) {
					oRel = entry.getKey();
				}
			}
		}
		return oRel;

	}

	/**
	 * Create model rep nav from physical Id
	 * 
	 * @throws Exception
	 */
	private INavBusObject createModelRepNavBusFromPhysicalId(final Context iContext, final String iPhysicalId)
			throws Exception {

		// Wraps the single id in a list for the batch lookup and uses only the first Oxid
		// returned, so the lookup must return at least one.
		final List<String> lListPids = new ArrayList<>();
		INavBusObject oNavBus = null;
		Oxid lOxid = null;
		final IOxidService lOxidService = IdentificationServicesProvider.getOxidService();
		final INavBusProvider lNavBusProvider = NavigationServicesProvider.getNavBusProvider();
		lListPids.add(iPhysicalId);
		List<Oxid> lOxids = lOxidService.getOxidsFromPids(iContext, lListPids);
		lOxid = lOxids.get(0);
		oNavBus = lNavBusProvider.createNavBusObject(iContext, lOxid);
		return oNavBus;
	}

	@Override
	public String getXCADFamilyRepresentationStore(final Context context) throws VPLMXCADFamilyModelerException {
		// Asks the precheckin services for the store of the representation type; a
		// CommonWebException becomes UNKNOWN_ERROR.
		String familyRepresentationStore;
		try {
			familyRepresentationStore = StreamManagementProvider.getPrecheckinServices().getStore(context,
					FAMILY_MODEL_REPRESENTATION_TYPE);
		} catch (final CommonWebException e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(GETSTORE_FAILED_ERROR_MSG, VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		return familyRepresentationStore;
	}

	@Override
	public void addFamilyItems(Context iContext, String iModelId, Set<String> iItemsToAdd)
			throws VPLMXCADFamilyModelerException {

		// Each new item is linked with the active flag false, so these links never change which
		// item is active; an empty set does nothing, and the first failed link stops the loop.
		String FroId = "";
		int lindBus = 0;
		if (iItemsToAdd.size() > 0) {
			for (Iterator<String> iterator = iItemsToAdd.iterator(); iterator.hasNext();) {
				lindBus++;
				FroId = iterator.next();
				this.createItemLink(iContext, iModelId, FroId, false);
				mlogger.debug(
						" *** VPLMXCADFamilyModelRepAuthoring : Link addition : \n");
				mlogger.debug(
						" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the XCADModelRepReference : "
								+ iModelId);
				mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the Reference : " + FroId);
			}
		}
	}

	@Override
	public void setActiveFamilyItem(Context iContext, String iModelId, String iNewActiveItemId)
			throws VPLMXCADFamilyModelerException {

		// All three arguments are required; the message reused here is the creation message.
		if (iContext == null || iModelId == null || iNewActiveItemId == null) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}

		try {
			String OldActiveItemId;
			// Reads the currently active item of the model through the v1 navigation provider.
			OldActiveItemId = XCADFamilyNavProvider.getXCADFamilyModelRepNav("v1").getActiveItem(iContext, iModelId);

			// Nothing is written when the requested item is already the active one.
			if (OldActiveItemId != null && iNewActiveItemId.equals(OldActiveItemId)) {
				return;
			}
			// The old link is set to "FALSE" before the new one is set to "TRUE". With no current
			// active item, an error is logged and the method still goes on to set the new one.
			if (OldActiveItemId != null && !OldActiveItemId.isEmpty()) {

				String OldRelFamilyFromBusId = getRelationFrom(iContext, iModelId, OldActiveItemId);

				final Relationship lOldActiveLink = new Relationship(OldRelFamilyFromBusId);

				final AttributeList setAtts = new AttributeList();
				setAtts.add(new Attribute(new AttributeType(ACTIVE_ITEM), "FALSE"));

				lOldActiveLink.setAttributeValues(iContext, setAtts);
				lOldActiveLink.update(iContext);
			} else {
				mlogger.error("*** setActiveFamilyItem ERROR : no actime Item  ***");
			}

			// New active link
			String NewRelFamilyFromBusId = "";
			// The new item's link is found the same way; if the item is not linked to the model,
			// the empty relationship id makes this step fail, and the old link has already been
			// cleared.
			NewRelFamilyFromBusId = getRelationFrom(iContext, iModelId, iNewActiveItemId);

			final Relationship lNewActiveLink = new Relationship(NewRelFamilyFromBusId);
			final AttributeList setAtts2 = new AttributeList();
			setAtts2.add(new Attribute(new AttributeType(ACTIVE_ITEM), "TRUE"));
			lNewActiveLink.setAttributeValues(iContext, setAtts2);
			lNewActiveLink.update(iContext);
			mlogger.debug(
					" *** setActiveFamilyItem attribute name ***" + ACTIVE_ITEM);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException("setActiveFamilyItem",
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}

	}

	@Override
	public void deleteFamilyItems(Context iContext, Set iItemsToDelete) throws VPLMXCADFamilyModelerException {
		// For each item, its model is found first; items with no model (empty id) are skipped.
		// Only the link is removed, not the item object, and elements are cast to String.
		try {
			for (Object lItemId : iItemsToDelete) {
				String lModelId = getFamilyModel(iContext, (String) lItemId);
				if (!lModelId.isEmpty()) {
					new Relationship(getRelationFrom(iContext, lModelId, (String) lItemId)).remove(iContext);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException("deleteFamilyItems",
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
	}

	@Override
	/**
	 * Removes the family model business object.
	 * 
	 * @param iContext
	 * @param iModelId
	 * @throws VPLMXCADFamilyModelerException
	 */
	public void deleteFamilyModel(Context iContext, String iModelId) throws VPLMXCADFamilyModelerException {
		// Both arguments are required; the business object with this id is removed as a whole.
		if (iContext == null || iModelId == null) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}

		try {
			final BusinessObject lBusObject = new BusinessObject(iModelId);
			lBusObject.remove(iContext);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException("setActiveFamilyItem",
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}

	}

	/**
	 * Builds one representation through createModelRep, logs a Create event and links the given
	 * items. The mapping name must also be non-empty; typeName may be null.
	 */
	@Deprecated
	@Override
	public INavBusObject createFamilyModelRep(Context context, String typeName, String iCADInterface,
			String iFileName, String iFileType, Integer iSynchroStatus, Integer iActiveFamilyItem,
			Set<String> iFamilyItems, Map<String, String> iAttributes, String iMappingName)
			throws VPLMXCADFamilyModelerException {
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : createFamilyModelRep : begin ***");
		boolean lArgumentsAreCorrect = true;
		if (iMappingName == null || iMappingName.isEmpty() || context == null || iCADInterface == null
				|| iFileName == null || iFileType == null) {
			lArgumentsAreCorrect = false;
		}

		if (!lArgumentsAreCorrect) {
			throw new VPLMXCADFamilyModelerException(CREATION_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}

		final INavBusObject lFamilyNavBus = this.createModelRep(context, typeName, iCADInterface, iFileName, iFileType,
				iSynchroStatus, iAttributes, iMappingName);

		mlogger.debug(
				" *** VPLMXCADFamilyModelRepAuthoring : createFamilyModelRep : after createModelRep ***");

		String ModelPIDLinkedToActiveInstance = "";
		ModelPIDLinkedToActiveInstance = ((IOxIdentifiable) lFamilyNavBus).getOxid().getPhysicalid();

		// An event is logged only when no user fact is already running. This method then starts
		// one with "MODIFY", adds the Create event only if the start returned non-null, and always
		// ends the user fact in finally.
		if (!LWCServices.isUserFactStarted(context)) {

			try {
				String user_fact = LWCServices.beginUserfact(context, "MODIFY", "");

				try {
					List<LWCEvent> lwcEvents = new ArrayList<>(1);
					if (user_fact != null) {
						lwcEvents.add(
								new LWCEvent(ModelPIDLinkedToActiveInstance, false, "Create", ""));
					}
					LWCServices.logEvents(context, lwcEvents);
				} finally {
					LWCServices.endUserfact(context);
				}
			} catch (MatrixException e) {
				e.printStackTrace();
				throw new VPLMXCADFamilyModelerException("Log event failed ! ",
						VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
			}
		}

		String FroId = "";
		int lindBus = 0;
		// Uses the same 1-based active-position rule as createFamiliesFromProxies, so
		// iActiveFamilyItem must be non-null whenever there are items; for example, 1 marks the
		// first item in iteration order as active.
		if (iFamilyItems.size() > 0) {
			for (Iterator<String> iterator = iFamilyItems.iterator(); iterator.hasNext();) {
				lindBus++;
				FroId = iterator.next();
				this.createItemLink(context, ModelPIDLinkedToActiveInstance, FroId,
						lindBus == iActiveFamilyItem.intValue());
				mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : Link Creation : ");
				mlogger.debug(
						" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the XCADModelRepReference : "
								+ ModelPIDLinkedToActiveInstance);
				mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the Reference : " + FroId);
			}
		}

		mlogger.debug(
				" *** VPLMXCADFamilyModelRepAuthoring : createFamilyModelRep : after createItemLink ***");
		mlogger.debug(
				" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the XCADModelRepReference : "
						+ ModelPIDLinkedToActiveInstance);
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : createFamilyModelRep : end ***");
		return lFamilyNavBus;
	}

	@Override
	public void setFamilyItemsAttributes(Context iContext, Map<String, Map<String, String>> iParam)
			throws VPLMXCADFamilyModelerException {
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : setFamilyItemsAttributes : begin ***");

		// iParam maps each item's physical id to its attribute values; both the context and the
		// map are required.
		if (iContext == null || iParam == null) {
			throw new VPLMXCADFamilyModelerException(SETITEMSATTRIBUTES_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}

		try {

			String item = "";
			Map<String, String> atts = new HashMap<>();

			MQLCommand mqlCmd = new MQLCommand();
			String commExec = "";
			boolean flag = false;

			// Get All items
			final StringList lLstSelects = new StringList();
			String lPhysicalId = "physicalid";
			String lInterface = "interface";
			lLstSelects.add(lPhysicalId);
			lLstSelects.add(lInterface);
			Set<String> lLstPids = iParam.keySet();
			MapList lItemSelectList = DomainObject.getInfo(iContext, lLstPids.toArray(new String[lLstPids.size()]),
					lLstSelects);
			mlogger.info("## After get Interfaces, lItemSelectList.size() : " + lItemSelectList.size());
			List<String> l3DExpItemsPidList = new ArrayList<>();
			for (Iterator<?> iterator = lItemSelectList.iterator(); iterator.hasNext();) {
				@SuppressWarnings("unchecked")
				Map<String, String> lInfoMap = (Map<String, String>) iterator.next();
				String lItemPid = lInfoMap.get(lPhysicalId);
				String lItemPidToInfoTypeVal = lInfoMap.get(lInterface);
				if (null != lItemPid && !lItemPid.isEmpty() && null != lItemPidToInfoTypeVal
						&& !lItemPidToInfoTypeVal.isEmpty()) {
					if (lItemPidToInfoTypeVal.contains(XCAD_ITEM_EXTENSION_TYPE)) {
						mlogger.info(
								"## One Item with interface :" + XCAD_ITEM_EXTENSION_TYPE + " retrieved, pid : " + lItemPid);
						l3DExpItemsPidList.add(lItemPid);

					}
				}
			}

			for (Map.Entry<String, Map<String, String>> entry : iParam.entrySet()) {
				item = entry.getKey();
				atts = entry.getValue();

				// Entries with a null item id or a null attribute map are skipped without error.
				if (item != null && atts != null) {

					mlogger.debug(
							" *** VPLMXCADFamilyModelRepAuthoring : setFamilyItemsAttributes : set attributes ***");
					mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : PhysicalID of the Reference : " + item);
					mlogger.debug(
							" *** VPLMXCADFamilyModelRepAuthoring : Attributes of the Reference : " + atts.toString());

					// Items found without the interface get it added first, because the attributes
					// written below are qualified by that interface; a failed add logs the MQL
					// error and stops the method.
					if (!l3DExpItemsPidList.contains(item)) {
						commExec = "mod bus $1 add interface $2;";

						flag = Boolean.valueOf(mqlCmd.executeCommand(iContext, commExec, item, XCAD_ITEM_EXTENSION_TYPE));

						if (!flag) {
							String errMessage = mqlCmd.getError();
							if (null != errMessage) {
								mlogger.error(
										" *** VPLMXCADFamilyModelRepAuthoring : setFamilyItemsAttributes : ***");
								mlogger.error(errMessage);
							}

							throw new VPLMXCADFamilyModelerException(SETITEMSATTRIBUTES_FAILED_ERROR_MSG,
									VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
						}
					}

					for (Map.Entry<String, String> entryAttr : atts.entrySet()) {

						String attributeName = entryAttr.getKey();
						String attributeValue = entryAttr.getValue();

						// Any qualifier is replaced by the extension type: "Foo.V_ItemName"
						// becomes "V_ItemName" and then "XCADItemExtension.V_ItemName". A dot at
						// position 0 is not stripped, because the index must be greater than 0.
						int lIndSeparator = attributeName.lastIndexOf(ATTR_SEPARATOR);
						if (lIndSeparator > 0) {
							attributeName = attributeName.substring(lIndSeparator + 1);
						}

						commExec = "mod bus $1 $2 $3;"; // XCADItemExtension
						flag = Boolean.valueOf(mqlCmd.executeCommand(iContext, commExec, item,
								XCAD_ITEM_EXTENSION_TYPE + ATTR_SEPARATOR + attributeName, attributeValue));

						if (!flag) {
							String errMessage = mqlCmd.getError();
							if (null != errMessage) {
								mlogger.error(
										" *** VPLMXCADFamilyModelRepAuthoring : setFamilyItemsAttributes : ***");
								mlogger.error(errMessage);
							}

							throw new VPLMXCADFamilyModelerException(SETITEMSATTRIBUTES_FAILED_ERROR_MSG,
									VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(SETITEMSATTRIBUTES_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : setFamilyItemsAttributes : end ***");

	}

	@Override
	public void setFamilyAttributes(Context iContext, Map<String, Map<String, String>> iParam)
			throws VPLMXCADFamilyModelerException {
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : setFamilyAttributes : begin ***");

		if (iContext == null || iParam == null) {
			throw new VPLMXCADFamilyModelerException(SETITEMSATTRIBUTES_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.INVALID_PARAMETER);
		}

		try {

			String XCADModelRep = "";
			Map<String, String> atts = new HashMap<>();

			MQLCommand mqlCmd = new MQLCommand();
			String commExec = "";
			boolean flag = false;

			// Keys are model representation ids, each with its own map of attribute name to value;
			// a null value map fails and is reported like any other error.
			for (Map.Entry<String, Map<String, String>> entry : iParam.entrySet()) {
				XCADModelRep = entry.getKey();
				atts = entry.getValue();

				for (Map.Entry<String, String> entryAttr : atts.entrySet()) {

					String attributeName = entryAttr.getKey();
					String attributeValue = entryAttr.getValue();

					// The passed qualifier is replaced by the representation type, so
					// "XCADRepExtension.V_CADFileOrigin" is written as
					// "XCADModelRepReference.V_CADFileOrigin".
					int lIndSeparator = attributeName.lastIndexOf(ATTR_SEPARATOR);
					if (lIndSeparator > 0) {
						attributeName = attributeName.substring(lIndSeparator + 1);
					}

					commExec = "mod bus $1 $2 $3;";
					flag = Boolean.valueOf(mqlCmd.executeCommand(iContext, commExec, XCADModelRep,
							FAMILY_MODEL_REPRESENTATION_TYPE + ATTR_SEPARATOR + attributeName, attributeValue));

					// The first failed command logs the MQL error and stops the loop; earlier
					// writes are kept and the exception is wrapped again by the catch below.
					if (!flag) {
						String errMessage = mqlCmd.getError();
						if (null != errMessage) {
							mlogger.error(" *** VPLMXCADFamilyModelRepAuthoring : setFamilyAttributes : ***");
							mlogger.error(errMessage);
						}
						throw new VPLMXCADFamilyModelerException(SETATTRIBUTES_FAILED_ERROR_MSG,
								VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new VPLMXCADFamilyModelerException(SETATTRIBUTES_FAILED_ERROR_MSG,
					VPLMXCADFamilyModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		mlogger.debug(" *** VPLMXCADFamilyModelRepAuthoring : setFamilyAttributes : end ***");

	}



}
