/*
 * Creates a standalone object through the KWE connection factory, with a given owner and
 * persistency type, and then attaches "SemanticRelation" paths to it, one path per entry of a map
 * from unique integer ids to lists of PIDs. createMultipleBinderWithPaths runs three steps in
 * order: it creates the object, logs a "Create" event when no user fact is open, and then calls
 * addSRPaths. updatePathsOfMultipleBinder deletes every SemanticRelation path of an existing
 * object and then rebuilds them through the same addSRPaths. The role and semantics values written
 * on each path come from two static maps that all instances share; they are loaded lazily from the
 * core dictionary the first time paths are added. getPathElements turns each PID list into the
 * Path.Element array that BusinessObject.addPath needs.
 */
package com.lanvebex.vplm.xcad.multiplebinder.authoring.impl.v1;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.xcad.multiplebinder.authoring.interfaces.IVPLMXCADMBAuthoring;
import com.lanvebex.vplm.xcad.multiplebinder.nav.impl.v1.VPLMXCADMBNav;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryEnum;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryEnumerator;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Navigation behaviour comes from VPLMXCADMBNav; only the creation and path-update operations of
 * the authoring interface are implemented here.
 */
public class VPLMXCADMBAuthoring extends VPLMXCADMBNav implements IVPLMXCADMBAuthoring{
	private static final XLogger mlogger = org.slf4j.ext.XLoggerFactory.getXLogger(VPLMXCADMBAuthoring.class);
	private static final String CREATION_FAILED_ERROR_MSG = "Creation failed";
	private static final String CREATION_PATHS_FAILED_ERROR_MSG = "Creation of paths failed";

	static private final String SR_SEMANTICS_ATTR = "Semantics";
	static private final String SR_ROLE_ATTR = "Role";
	static private final String SR_PRIVATEDATA_ATTR = "PrivateData";
	static private final String SR_ROLE_SEMANTICS_ATTR = "RoleSemantics";
	static private final String SR_OUTOFSCOPES_ATTR = "OutOfScopes";
	static private final String SR_LASTPIDANDROLE_ATTR = "LastPIDAndRole";
	static private final String SR_APPINDEX_ATTR = "AppIndex";

	static private final String PLM_EXTERNALID_ATTR_NAME = "PLM_ExternalID";
	static private final String NAME_ATTR_NAME = "name";


	static private final String ATTR_PHYSICALID = "physicalid";
	static private final String ATTR_LOGICALID = "logicalid";
	static private final String ATTR_MAJORID = "majorid";
	static private final String ATTR_UPDATESTAMP = "updatestamp";
	private static final String ELEMENT_SEPARATOR = "|";
	/**
	 * Maps a persistency type to the name of a semantics enumerator; a second map does the same
	 * for role enumerators. Only "PLMPCBPackageFootprintCnx" is registered in either map. For any
	 * other type the name lookup gives null, so the enumerator value is null too, and the path
	 * attributes are written with null values.
	 */
	static private final Map<String,String> SEMANTICNAMEFROMTYPE = initSemanticNameFromType();
	static private Map<String,String> initSemanticNameFromType() {
		Map<String,String> semanticNameFromType = new HashMap<String,String>();
		semanticNameFromType.put("PLMPCBPackageFootprintCnx", "Reference5");
		return semanticNameFromType;
	}

	static private final Map<String,String> ROLENAMEFROMTYPE = initRoleNameFromType();
	static private Map<String,String> initRoleNameFromType() {
		Map<String,String> roleNameFromType = new HashMap<String,String>();
		roleNameFromType.put("PLMPCBPackageFootprintCnx", "PLMPCBPackageFootprintLink");
		return roleNameFromType;
	}



	/**
	 * These maps are shared by all instances and hold dictionary enumerator name to value. An
	 * empty map means "not loaded yet", so if the dictionary yields no enumerators, the load is
	 * attempted again on every call to addSRPaths.
	 */
	private static Map<String,String> sRolesByNames = new HashMap<String,String>();
	private static Map<String,String> sSemanticsByNames = new HashMap<String,String>();

	/** Fills the map with the enumerators of the given dictionary enum, by name. */
	private static void InitEnumMapFromDictionary(Context iContext, String iModelerName, String iEnumName, Map<String,String> oNamesByEnumerators) throws MatrixException {
		IVPLMCoreDictionaryEnum currEnum = null;
		IVPLMCoreDictionaryModeler vplmCoreModeler = VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(iContext, iModelerName);
		if (vplmCoreModeler != null) {
			List<IVPLMCoreDictionaryEnum> vplmCoreModelerEnums = vplmCoreModeler.getEnums(iContext);
			for (IVPLMCoreDictionaryEnum currVplmCoreModelerEnum : vplmCoreModelerEnums)
			{
				if ((currVplmCoreModelerEnum.getName(iContext)).equals(iEnumName))  {
					currEnum = currVplmCoreModelerEnum;
					break;
				}
			}
		}
		if (currEnum != null){
			List<IVPLMCoreDictionaryEnumerator> allEnumerators = currEnum.getEnumerators();
			for (IVPLMCoreDictionaryEnumerator enumerator : allEnumerators) {
				oNamesByEnumerators.put(enumerator.getName(iContext),enumerator.getValue());
			}
		}
	}


	/**
	 * Both loaders read from the "RELATION_ENUMS" modeler, one for "C_RoleEnum" and one for
	 * "C_SemanticsEnum". Callers must hold the lock on the target map, as addSRPaths does.
	 */
	private void initRoles(Context iContext) throws Exception{
		InitEnumMapFromDictionary(iContext, "RELATION_ENUMS", "C_RoleEnum", sRolesByNames);
	}

	private void initSemantics(Context iContext) throws Exception{
		InitEnumMapFromDictionary(iContext, "RELATION_ENUMS", "C_SemanticsEnum", sSemanticsByNames);
	}

	/**
	 * {@inheritDoc}
	 * @throws Exception 
	 */
	@Override
	public String createMultipleBinderWithPaths(Context iContext, String iOwnerId, String iPersistencyType, 
			Map<Integer, List<String>> iPathsByUniqueIds, Map<String,String> iAttributes) throws Exception {
		mlogger.debug(" *** createMultipleBinderWithPaths : begin ***");
		// iAttributes may be null; it is then treated as an empty attribute set.
		if (iContext == null || iPersistencyType == null || iOwnerId == null || iPathsByUniqueIds == null) {
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		} 
		String outputPid;

		mlogger.debug(" \tCreate MultipleBinder stand alone ... ");
		mlogger.debug(" \t\tPersistency type is : " + iPersistencyType);
		mlogger.debug(" \t\tOwner Id is : " + iOwnerId);
		mlogger.debug(" \t\tAttribute list size : " + (iAttributes == null ? 0 : iAttributes.size()));
		// The object is created first, so its PID exists before the event that names it is logged
		// and before paths are attached.
		outputPid = createMultipleBinderStandAlone(iContext, iOwnerId, iPersistencyType, iAttributes );
		mlogger.debug(" \tMultipleBinder  pid is: " + outputPid);
        // A user fact is opened only when none is running. If the caller already has one open, no
        // Create event is logged here.
        if (!LWCServices.isUserFactStarted(iContext)) {
            try {
            	// The user fact is begun with an empty template scope id.
            	String LWCE_ATTR_TEMPLATESCOPEOID ="";
            	String userfactid = LWCServices.beginUserfact(iContext, "MODIFY", LWCE_ATTR_TEMPLATESCOPEOID);

                List<LWCEvent> events = new ArrayList<LWCEvent>(1);
                if (userfactid != null) {
                    // The event is added only when beginUserfact returns an id. Otherwise an empty
                    // list is still passed to logEvents.
                    events.add(new LWCEvent(outputPid,false, "Create",""));
                }
                try {
                    LWCServices.logEvents(iContext, events);
                } finally {
                    // The user fact is closed in finally, so it ends even when logEvents throws.
                    LWCServices.endUserfact(iContext);
                }
			} catch (MatrixException e) {
				e.printStackTrace();
				throw new Exception("Log event failed ! ");
			}
            
            
        }

		mlogger.debug(" \tAdd paths ... ");    
		addSRPaths(iContext, outputPid, iPersistencyType, iPathsByUniqueIds);
		mlogger.debug(" *** createMultipleBinderWithPaths : end ***");
		return outputPid;
	}


	@Override
	public void updatePathsOfMultipleBinder(Context iContext, String iPid, String iPersistencyType,
			Map<Integer, List<String>> iPathsByUniqueIds) throws Exception {
		mlogger.debug(" *** updatePathsOfMultipleBinder : begin ***");
		// iPersistencyType is not checked here; a null value is rejected only inside addSRPaths,
		// after the existing paths have already been deleted.
		if (iContext == null || iPid == null || iPathsByUniqueIds == null) {
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}
		try {
			mlogger.debug(" \tRemove paths ... ");
			BusinessObject businessObjectToFeed = new BusinessObject(iPid);
			// Every SemanticRelation path is removed before the new set is added. If addSRPaths
			// then fails partway, the object keeps only the paths added before the failure.
			businessObjectToFeed.deleteAllPaths(iContext, "SemanticRelation");
			mlogger.debug(" \tPaths removed.");
			mlogger.debug(" \tAdd paths ... ");    
			addSRPaths(iContext, iPid, iPersistencyType, iPathsByUniqueIds);
			mlogger.debug(" \tPaths added.");		
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new Exception(CREATION_PATHS_FAILED_ERROR_MSG);
		}

		mlogger.debug(" *** updatePathsOfMultipleBinder : end ***");
	}


	private String createMultipleBinderStandAlone(Context iContext, String iOwnerPid, String iPersistencyType, 
			Map<String,String> iAttributes) throws Exception {
		mlogger.debug("\t\tcreateMultipleBinderStandAlone : begin ***");
		if ( null == iContext || null == iPersistencyType || null == iOwnerPid) {
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}

		// Get services 
		IPLMKweFactoryWithBLs lPlmKweFactory = KweInterfacesServices.getPLMKweFactoryWithBLs();
		IKweValueFactory lKweValueFactory = KweInterfacesServices.getKweValueFactory();
		if ( null == lPlmKweFactory || null == lKweValueFactory) {
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}

		// Creation parameters
		final Map<String,IKweValue> lConnectionParameters = new HashMap<String,IKweValue>();
		lConnectionParameters.put("OperationId", lKweValueFactory.createString(iContext, "New"));
		lConnectionParameters.put("OperationDetail", lKweValueFactory.createString(iContext, "Create"));

		// Get owner

		final String lBossId = null;
		IKweInstance lOwner = null;
		try  {

			// The owner PID is resolved to an Oxid, then to a navigation object, and then
			// converted into the KWE instance the factory expects.
			INavBusObject iOwnerNavBus = createNavBusFromPhysicalId(iContext, iOwnerPid);
			IMdConvertServices lConverter = MdConvertServicesProvider.getConvertServices();
			if (null == lConverter) {
				//ErrorCode createMultipleBinder failure
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"IMdConvertServices"}, "convertServices not found");
			}
			lOwner = lConverter.convertINavBusObjectInLightIKweInstance(iContext, iOwnerNavBus);
		}catch (PLMKweException lException) {
			lException.printStackTrace();
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}


		// Call factory
				
		final LWCTemplate lLWCInstance;
		
		try {
			// The result is cast to LWCTemplate, because the LWCTemplateFactory passed in is the
			// one that builds the instance.
			lLWCInstance = (LWCTemplate) lPlmKweFactory.createConnection(iContext, new LWCTemplateFactory(), lConnectionParameters, iPersistencyType, lBossId, null, null, lOwner);
		} catch (PLMKweException lException) {
			lException.printStackTrace();
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}
		
		if ( null == lLWCInstance) {
			throw new Exception(CREATION_FAILED_ERROR_MSG);
		}

		//setValue les att.
		if(null != iAttributes) {
			// Caller attributes are applied before the external id is read. An entry for
			// "PLM_ExternalID" in iAttributes therefore decides the object name below.
			for(Map.Entry<String, String> lAttribute : iAttributes.entrySet()) {
				lLWCInstance.setValue(iContext, lAttribute.getKey(), lKweValueFactory.createString(iContext, lAttribute.getValue()));
			}  
		}
		//Donner comme "nom" le nom externe, 
		IKweValue lExternalIDKweValue = lLWCInstance.getValue(iContext, PLM_EXTERNALID_ATTR_NAME);
		// s'il n'est pas vide
		if ((lExternalIDKweValue != null ) && (!lExternalIDKweValue.asString().isEmpty())) {
			// le setter comme nom de l'objet
			lLWCInstance.setValue(iContext, NAME_ATTR_NAME, lExternalIDKweValue);
		} else {
			//sinon laisser le repo de DB l'autonommer
			// laisse le nom à vide
		}
		

		String outputPid=""; 
		try {
			// doCreate writes the object and returns its PID. Any failure is reduced to the
			// generic creation error.
			outputPid =lLWCInstance.doCreate();
		} catch (Exception e) { 
            e.printStackTrace();
            throw new Exception(CREATION_FAILED_ERROR_MSG);
        }
		

		mlogger.debug("\t\tcreateMultipleBinderStandAlone : end ***");
		return outputPid;
	}

	private void addSRPaths(Context iContext, String iPid, String iPersistencyType, Map<Integer, List<String>> iPathsByUniqueIds) throws Exception {
		if ( null == iPid || null == iPersistencyType || null == iPathsByUniqueIds) {
			throw new Exception(CREATION_PATHS_FAILED_ERROR_MSG);
		}

		try {

			// Each map is checked and loaded under its own lock, so concurrent first calls load it
			// only once.
			synchronized (sRolesByNames) {
				if(sRolesByNames.isEmpty()){
					initRoles(iContext);
				}
			}
			synchronized (sSemanticsByNames) {
				if(sSemanticsByNames.isEmpty()){
					initSemantics(iContext);
				}
			}
			//GET semantic name and value
			String lSemanticName = SEMANTICNAMEFROMTYPE.get(iPersistencyType);
			String lSemanticValue = sSemanticsByNames.get(lSemanticName);
			mlogger.debug(" \t\tSemantic name: " + lSemanticName + " and value: " + lSemanticValue);
			//GET Role name and value
			String lRoleName = ROLENAMEFROMTYPE.get(iPersistencyType);
			String lRoleValue = sRolesByNames.get(lRoleName);
			mlogger.debug(" \t\tRole name: " + lRoleName + " and value: " + lRoleValue);
			// Get business object for the pid
			BusinessObject businessObjectToFeed = new BusinessObject(iPid);
			//Iterate path list

			mlogger.debug(" \t\tPath list size: " + iPathsByUniqueIds.size());
			// Each map entry becomes one path. The key is written as both IDRel and AppIndex; for
			// example, key 7 gives "7" for both attributes.
			for (Integer currentKey : iPathsByUniqueIds.keySet()) {
				//Create Attribute list
				AttributeList lAtributes = new AttributeList();

				// Add attributes all but IDREl and AppIndex 
				lAtributes.addElement(new Attribute(new AttributeType(SR_SEMANTICS_ATTR), lSemanticValue));
				lAtributes.addElement(new Attribute(new AttributeType(SR_ROLE_ATTR), lRoleValue));
				// The two names are joined with no separator. For the registered type this gives
				// "PLMPCBPackageFootprintLinkReference5".
				lAtributes.addElement(new Attribute(new AttributeType(SR_ROLE_SEMANTICS_ATTR), lRoleName + lSemanticName));
				lAtributes.addElement(new Attribute(new AttributeType(SR_PRIVATEDATA_ATTR), ""));
				lAtributes.addElement(new Attribute(new AttributeType(SR_OUTOFSCOPES_ATTR), Integer.toString(0)));
				//currentKey is an identifier used for IDREl and AppIndex.
				//List<String> currentPath is the list of PIDs composing the path.
				if (currentKey == 0) {
					//unique id has 0 value which is wrong
					throw new Exception(CREATION_PATHS_FAILED_ERROR_MSG);
				}
				lAtributes.addElement(new Attribute(new AttributeType("IDRel"), Integer.toString((int)currentKey)));
				lAtributes.addElement(new Attribute(new AttributeType(SR_APPINDEX_ATTR), Integer.toString((int)currentKey)));
				List<String> currentPath = iPathsByUniqueIds.get(currentKey);
				mlogger.debug(" \t\t\tPath Creation from : " + currentPath);
				// Only single-PID paths are accepted. An empty list passes this check, but get(-1)
				// below then throws IndexOutOfBoundsException, which is not wrapped.
				if(currentPath.size()>1) {
					//SR path size greater than one: to be managed.
					throw new Exception("SR Path size not supported. OutOfScopes to be computed.");
				}
				//set last pid and role.
				String lastPIDAndRole  = currentPath.get(currentPath.size()-1) + ELEMENT_SEPARATOR + lRoleValue;
				lAtributes.addElement(new Attribute(new AttributeType(SR_LASTPIDANDROLE_ATTR), lastPIDAndRole));
				
				mlogger.debug(" \t\t\t\tGet Path Elements ...");
				// The elements are resolved from the database and then attached under the
				// "SemanticRelation" path type, together with the attribute list built above.
				Path.Element pathElementsArray[] = this.getPathElements(iContext, currentPath);
				businessObjectToFeed.addPath(iContext, "SemanticRelation", pathElementsArray, lAtributes);
				mlogger.debug(" \t\t\tPath added.");

			}			
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new Exception(CREATION_PATHS_FAILED_ERROR_MSG);
		}


	}


	/**
	 * Resolves one PID to an Oxid and builds a navigation object from the first result. If the
	 * service returns no Oxid, get(0) throws.
	 */
	private INavBusObject createNavBusFromPhysicalId (Context iContext, String iPid) throws Exception {
		
		List<String> oids = new ArrayList<String>();
		INavBusObject oNavBusObject = null;
		IOxidService oxidService = IdentificationServicesProvider.getOxidService();
		INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();

		oids.add(iPid);
		List<?> lOxids = oxidService.getOxidsFromPids(iContext, oids);
		oNavBusObject = navProvider.createNavBusObject(iContext, (Oxid)lOxids.get(0));

		return oNavBusObject;
	}

	/**
	 * Return an array of Path.Element for the list of pids passed.
	 * 
	 * @param iContext resolved user's context
	 * @param iPathPids the list of pids
	 * @return An array of Path.Element @see matrix.db.Path.Element
	 * @throws Exception the generic exception on failures
	 */
	private Path.Element[] getPathElements(Context iContext, List<String> iPathPids) throws Exception {
		// These four selects supply the id, logical id, major id and update stamp for each
		// Path.Element.
		StringList lSelects = new StringList(4);
		lSelects.addElement(ATTR_PHYSICALID);
		lSelects.addElement(ATTR_LOGICALID);
		lSelects.addElement(ATTR_MAJORID);
		lSelects.addElement(ATTR_UPDATESTAMP);
		
		int lPathSize = iPathPids.size();
		Path.Element lPathElements[] = new Path.Element[lPathSize];
		
		List<String> lBOPids = new ArrayList<String>(lPathSize);
		List<String> lConnectionsPids = new ArrayList<String>(lPathSize);

		Map<String,Oxid> oxidByPid = new HashMap<String,Oxid>(lPathSize);

		IOxidService oxidService = IdentificationServicesProvider.getOxidService();
		@SuppressWarnings("unchecked")
		List<Oxid> oxids = (List<Oxid>) (List<?>) oxidService.getOxidsFromPids(iContext, iPathPids);
		for (Oxid oxid : oxids) {
			String pid = oxid.getPhysicalid();
			BaseKind kind = oxid.getKind();
			oxidByPid.put(pid, oxid);
			if (kind == BaseKind.businessobject) {
				lBOPids.add(pid);
			} else if (kind == BaseKind.connection) {
				lConnectionsPids.add(pid);
			}
		}

		// Business object elements use element type 1 and connection elements use type 2, and both
		// groups are fetched in one select call each.
		if (!lBOPids.isEmpty()) {
			// element type of a business object in the path
			short ELE_TYPE = 1;

			BusinessObjectWithSelectList boListWithSelect = BusinessObject.getSelectBusinessObjectData(iContext,
					lBOPids.toArray(new String[lBOPids.size()]), lSelects);
			for (Iterator iterator = boListWithSelect.iterator(); iterator.hasNext(); ) {
				BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect) iterator.next();

				String boUpdateStamp = boWithSelect.getSelectData(ATTR_UPDATESTAMP);
				String boPLMEntityPID = boWithSelect.getSelectData(ATTR_PHYSICALID);
				String boPLMEntityLogicalID = boWithSelect.getSelectData(ATTR_LOGICALID);
				String boPLMEntityMajorID = boWithSelect.getSelectData(ATTR_MAJORID);

				// The element's position is the PID's index in the input list. If a PID appears
				// twice, only its first index is filled.
				int i = iPathPids.indexOf(boPLMEntityPID);
				
				// The element type name comes from the Oxid gathered above, not from the select
				// data.
				String boPIDString = oxidByPid.get(boPLMEntityPID).getType();

				boolean isRevMgtSupp = Boolean.TRUE;
				//build a path element here
				Path.Element pathElement = new Path.Element(i, ELE_TYPE, boPIDString, boPLMEntityPID,
						boPLMEntityMajorID, boPLMEntityLogicalID, boUpdateStamp, isRevMgtSupp);

				lPathElements[i] = pathElement;

			}
		}
		if (!lConnectionsPids.isEmpty()) {
			// element type of a connection in the path
			short ELE_TYPE = 2;
			RelationshipWithSelectList connectionsListWithSelect = Relationship
					.getSelectRelationshipData(iContext, lConnectionsPids.toArray(new String[lConnectionsPids.size()]),lSelects);

			for (@SuppressWarnings("rawtypes")
			Iterator iterator = connectionsListWithSelect.iterator(); iterator.hasNext();) {
				RelationshipWithSelect connectionWithSelect = (RelationshipWithSelect) iterator.next();

				String conUpdateStamp = connectionWithSelect.getSelectData(ATTR_UPDATESTAMP);
				String conPLMEntityPID = connectionWithSelect.getSelectData(ATTR_PHYSICALID);
				String conPLMEntityLogicalID = connectionWithSelect.getSelectData(ATTR_LOGICALID);
				String conPLMEntityMajorID = connectionWithSelect.getSelectData(ATTR_MAJORID);

				// Connections are placed the same way as business objects, so the array keeps the
				// input order whatever the kind of each element.
				int i = iPathPids.indexOf(conPLMEntityPID);
				
				String boPIDString = oxidByPid.get(conPLMEntityPID).getType();

				boolean isRevMgtSupp = Boolean.TRUE;
				//build a path element here
				Path.Element pathElement = new Path.Element(i, ELE_TYPE, boPIDString, conPLMEntityPID,
						conPLMEntityMajorID, conPLMEntityLogicalID, conUpdateStamp, isRevMgtSupp);


				lPathElements[i] = pathElement;

			}
		}

		// Slots for PIDs that the services returned no data for remain null in the returned array.
		return lPathElements;
	}
}
