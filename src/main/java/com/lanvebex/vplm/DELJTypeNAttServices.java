package com.lanvebex.vplm;

import com.lanvebex.pprRestServices.utils.AttributesUtil;
import com.lanvebex.pprRestServices.utils.LogContext;
import com.lanvebex.pprRestServices.utils.LogUtil;
import com.lanvebex.pprRestServices.utils.PLMIDUtil;
import com.lanvebex.pprRestServices.utils.TypesUtil;
import com.lanvebex.pprRestServices.utils.WebServiceContext;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DELJTypeNAttServices {
	
	/**
	 * Get the physicalID of a business object given in parameter
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return String representing the physical ID
	 * @throws Exception 
	 */
	public static String getPhysicalId(Context context,String objectId) throws Exception {
		// Failures are logged and swallowed, so the caller gets an empty string rather than an
		// exception when the lookup fails.
		LogContext log = LogUtil.startLogContext("Navigation.getPhysicalIdFromObjectId");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		String outputPID = new String();
		try {
			outputPID = DELJAdvancedNavUtil.getPhysicalIdFromObjectId(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("getPhysicalIdFromObjectId call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			// The session is closed before the main transaction ends, the reverse of the order in
			// which they were opened.
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return outputPID;
	}
	
	/**
	 * Returns true if the provided object is a PRODUCT
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is a product type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsProdut(Context context,String objectId) throws Exception {
		// Returns false both when the object is not a product and when the lookup throws, because
		// the exception is only logged.
		LogContext log = LogUtil.startLogContext("Navigation.IsProdut");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isPRODUCT(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsProdut call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Returns true if the provided object is a PROCESS
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is a process type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsManItem(Context context,String objectId) throws Exception {
		// False means either not a process or a failed lookup; exceptions never reach the caller.
		LogContext log = LogUtil.startLogContext("Navigation.IsManItem");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isPROCESS(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsManItem call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Returns true if the provided object is a PART
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is a part type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsPart(Context context,String objectId) throws Exception {
		// False means either not a part or a failed lookup; exceptions never reach the caller.
		LogContext log = LogUtil.startLogContext("Navigation.IsPart");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isPART(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsPart call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Returns true if the provided object is a SYSTEM
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is a system type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsSystem(Context context,String objectId) throws Exception {
		// False means either not a system or a failed lookup; exceptions never reach the caller.
		LogContext log = LogUtil.startLogContext("Navigation.IsSystem");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isSYSTEM(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsSystem call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Returns true if the provided object is an OPERATION
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is an operation type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsOperation(Context context,String objectId) throws Exception {
		// False means either not an operation or a failed lookup; exceptions never reach the
		// caller.
		LogContext log = LogUtil.startLogContext("Navigation.IsOperation");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isOPERATION(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsOperation call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Returns true if the provided object is a RESSOURCE
	 * @param context the ENOVIA Context
	 * @param objectId The business object ID to check
	 * @return boolean containing true if it is a ressource type, false if not or error
	 * @throws Exception 
	 */
	public static boolean IsResource(Context context,String objectId) throws Exception {
		// False means either not a resource or a failed lookup; exceptions never reach the caller.
		LogContext log = LogUtil.startLogContext("Navigation.IsResource");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		boolean bFound = false;
		
		try {
			bFound = TypesUtil.isRefAResource(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("IsResource call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}

		return bFound;
	}
	
	/**
	 * Get a list of attributes values for the given input refs (bulk mode)
	 * @param context the ENOVIA Context
	 * @param <List> objectIds ObjectIds list of objects to get the attributes values
	 * @param <List> attributeNames names of the attributes to read on each object
	 * @return a Map containing as keys all the ObjectIds in parameter, and and as values the corresponding Map of attributes values
	 * @throws MatrixException 
	 */
	public static Map getAttributeValues_bulk(Context context,List<String> objectIds, List<String> attributeNames) throws MatrixException {
		Map objAtts = new HashMap();

		LogContext log = LogUtil.startLogContext("Navigation.getAttributesValues_bulk");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		try {
			// Get all objects Ids  (PLM Id)
			List objPlmIds = PLMIDUtil.getPLMIDs(cnnCtx.getSession(),objectIds );
			
			// Get the attributes values of all objects, indexed by physical id
			 Map attributeValues = AttributesUtil.getAttributesByPLMID_bulk(cnnCtx, objPlmIds, attributeNames, null);
		
			 Map attAttributeShort = null;
		  // If an exception stops the loop, the objects already processed stay in the returned map
		  // and the rest are absent.
		  for (int cptObj = 0; cptObj < objPlmIds.size(); cptObj++) {
			  String cuurentObjPID = PLMIDAnalyser.getPhysicalID((String)objPlmIds.get(cptObj));
			  attAttributeShort = (Map)attributeValues.get(cuurentObjPID);
			  Map attAttributeShortName = new HashMap();
			  
			  	for (Iterator iter = attAttributeShort.keySet().iterator(); iter.hasNext(); ){
		  		String key = (String)iter.next();
		  		String value = (String) attAttributeShort.get(key);
		  		// Qualified keys are also exposed under their short name; for example
		  		// "PLMEntity.V_description" is added again as "V_description".
		  		if(key.contains("."))
		  			attAttributeShortName.put(key.split("\\.")[1], value);
			  
				}
			  	// Short names are merged into the same map that holds the qualified keys, so each
			  	// object's map carries both forms.
			  	attAttributeShort.putAll(attAttributeShortName);
				// The output key is taken from objectIds at the same index, so this relies on
				// getPLMIDs returning one PLM id per input, in input order.
				objAtts.put(objectIds.get(cptObj), attAttributeShort);
		  }
			
		} catch (Exception exception) {
			log.println("getAttributesValues_bulk call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}
		return objAtts;
	}
	
	/**
	 * Add attributes info on Objects provided in input mapList
	 * @param context the ENOVIA Context
	 * @param <MapList> objMapList Sub-MapList containing objects definition (objects found for selected search type and provided in input)
	 * @param <List> attributeNames List of attributes names (not used)
	 * @return NONE (objMapList provided is updated in direct
	 * @throws MatrixException 
	 */
	public static void addAttributesValues_bulk(Context context,String [] args,MapList objMapList,List<String> attributeNames) throws MatrixException {
		
		LogContext log = LogUtil.startLogContext("Navigation.addAttributesValues_bulk");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		try {
			// Get all objects Ids
			List objectIds = new ArrayList();
			for (int i = 0; i < objMapList.size(); i++)
				objectIds.add((String)((Map)objMapList.get(i)).get("id"));
			
			// Attributes are fetched with the fixed dashboard selects and an empty prefix, so the
			// keys are bare select names. The attributeNames argument is not used.
			Map configAndBusAtts = getBusAtts_Bulk(context, args, objectIds, DELJConstants.REF_ATTS_FOR_DASHBOARD, ""); // new attributs mapping
			
			Map nodesAtts = null;
			Map busAtts = null;
			String currentObjAtts = "";
			for (int i = 0; i < objMapList.size(); i++) {
				// The caller's maps are modified in place; nothing is returned.
				Map objectInfo = (Map)objMapList.get(i);
				// Add Bus Atts at the last position in the object map.
				objectInfo.put("Object_AttributesInfo", configAndBusAtts.get(objectInfo.get("physicalid")));
			}
			
			
		} catch (Exception exception) {
			log.println("addAttributesValues_bulk call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}
	}

	/**
	 * This method is used get bus attributes (BUS_ATTS) in bulk 
	 * @param context
	 * @param busSelects
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Map<String, String>> getBusAtts_Bulk(Context context, String [] args,List<String> physicalIds,
			StringList busSelects, String prefixBusSelect) throws Exception {

		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();

		BusinessObjectWithSelectItr bosItr = null;
		BusinessObjectWithSelectList bosList = null;
		// There is no try/catch here, so database errors propagate to the caller.
		bosList = BusinessObject.getSelectBusinessObjectData(context, physicalIds.toArray(new String[0]), busSelects, false);

		bosItr = new BusinessObjectWithSelectItr(bosList);
		while (bosItr.next()) {
			BusinessObjectWithSelect bosWSelect = (BusinessObjectWithSelect) bosItr.obj();
			Map<String, String> temp = getAttributeMap(context, prefixBusSelect, bosWSelect, null);
			// The selects must include physicalid, type, policy and current, because the map key,
			// the type and the state translation are all read from them.
			String phid = temp.get(prefixBusSelect + "physicalid");
			String sType = temp.get(prefixBusSelect + "type");
			String sPolicy = temp.get(prefixBusSelect + "policy");
			// "type" is also stored without the prefix, so with a non-empty prefix the map holds
			// both "type" and the prefixed key.
			temp.put("type", sType);
			
			// Translate the current state into the user's language
			String supportedLocale = DELJCommonUIServices.getLocale(context,args).getLanguage();
			String state = EnoviaResourceBundle.getStateI18NString(context, sPolicy, temp.get(prefixBusSelect + "current"), supportedLocale);
			// The raw state name is replaced by its translation under the same key, so the
			// returned map holds only the translated state.
			temp.put(prefixBusSelect + "current", state);
			
			// Objects sharing a physicalid value overwrite one another; the last one read wins.
			mapList.put(phid, temp);
		}
		return mapList;
	}
		
		
	/**
	 * This method is used get rel attributes (REL_ATTS) in bulk 
	 * @param context
	 * @param busSelects
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Map<String, String>> getRelAtts_Bulk(Context context,List<String> listLinkPids,
			StringList selects, String prefixRelSelect) throws Exception{
		Map<String, Map<String, String>> mapList = new HashMap<String, Map<String, String>>();

		RelationshipWithSelectItr relWSelectItr = null;
		RelationshipWithSelectList relWSelectList = null;
		
		// The selects must include physicalid, because each result is keyed by that value. Errors
		// propagate to the caller.
		relWSelectList 		= Relationship.getSelectRelationshipData(context,listLinkPids.toArray(new String[0]),selects, false);
		relWSelectItr 		= new RelationshipWithSelectItr(relWSelectList);
		while (relWSelectItr.next()) {
			final RelationshipWithSelect relationshipWithSelect = relWSelectItr.obj();
			Map<String, String> temp = getAttributeMap(context, prefixRelSelect, null, relationshipWithSelect);
			String phid = temp.get(prefixRelSelect+"physicalid");
			mapList.put(phid, temp);
		}
		return mapList;
	}
	
	/**
	 * This method is used to create a hash map for attribute values and Selects.
	 * 
	 * @param busSelect
	 * @param relSelect
	 * @return
	 * @throws MatrixException
	 */
	private static Map<String, String> getAttributeMap(Context context, String prefixBusSelect, BusinessObjectWithSelect busSelect,
			RelationshipWithSelect relSelect) throws MatrixException {
		// Exactly one of busSelect or relSelect is expected to be non-null; busSelect takes
		// precedence when both are given.
		Map<String, String> mapAttributeVal = new HashMap<String, String>();
		StringList busSelects = null;
		String value;

		if (busSelect != null)
			busSelects = busSelect.getSelectKeys();
		else if (relSelect != null)
			busSelects = relSelect.getSelectKeys();

		for (String key : busSelects) {
			if (busSelect != null)
				value = busSelect.getSelectData(key);
			else if (relSelect != null)
				value = relSelect.getSelectData(key);
			else
				value = "";
			// keep only the attribute name of "attribute[...]" selects
			if (key.contains("attribute["))
				key = key.substring(key.indexOf(".") + 1, key.length() - 1);

			// "id" is left unprefixed, so callers can read it without knowing the prefix.
			if (!key.equals("id"))
				key = prefixBusSelect + key;
			mapAttributeVal.put(key, value);
		}
		return mapAttributeVal;
	}
	
	/**
	 * This method gets the object type
	 * 
	 * @param context the matrix context
	 * @param objectId object id whose type is to be determined
	 * @return String type of object
	 * @throws MatrixException
	 */
	public static String getObjectType(Context context,String objectId) throws MatrixException{
		
		LogContext log = LogUtil.startLogContext("Navigation.getObjectType");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		// An empty string is returned when the lookup fails.
		String strType = "";
		try {
			strType = DELJAdvancedNavUtil.getTypeByPID(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("getObjectType call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}
		
		return strType;
	}
	
	/**
	 * This method gets the types of list of objects
	 * 
	 * @param context The matrix context
	 * @param objectId The list of strings whose type is to be determined
	 * @return Map object types	
	 * @throws MatrixException
	 */
	public static Map<String, Object> getObjectTypes(Context context,List<String> objectId ) throws MatrixException{
		
		LogContext log = LogUtil.startLogContext("Navigation.getObjectTypes");
		boolean mainContext = DELJContextServices.startTransMainContext(context, false);
		WebServiceContext cnnCtx = DELJContextServices.openSession(context, log, false);
		// An empty map is returned when the bulk lookup fails.
		Map<String, Object> objectTypes = new HashMap<String, Object>();
		try {
			objectTypes = DELJAdvancedNavUtil.getTypesByPID_bulk(cnnCtx, objectId);
			
		} catch (Exception exception) {
			log.println("getObjectTypes call failed : " + exception.toString());
			exception.printStackTrace();
		} finally {
			DELJContextServices.closeSession(cnnCtx, log, false);
			DELJContextServices.endTransMainContext(context, mainContext);
			log.stop();
		}
		
		return objectTypes;
	}
	
	
	public static Hashtable getVPLMObjectAttValues(matrix.db.Context context,String strVaultID) throws Exception{

		// Hashtable rejects null keys and values, so a null description or attribute value makes
		// put throw.
		Hashtable inho = new Hashtable();

		Hashtable ht = getAttValues(context, strVaultID);
		String strV_Desc= (String)ht.get("V_description");
		String strPlmExternalID = "";
		String strType= (String) ht.get("Type");
		if(strType.equals("Product Configuration")) {

			strPlmExternalID = (String)ht.get("PLM_ExternalID");
			inho.put("PLM_ExternalID", strPlmExternalID);
			inho.put("V_description", strV_Desc);

		}else {
			String vaultNameToSwitch = "vplm";
			// The caller's context is switched to the "vplm" vault and the VPLM application, and
			// given back its own vault and application at the end.
			String callerVault = context.getVault().getName();
			String callerApplication = context.getApplication();
			context.resetVault(vaultNameToSwitch);

			if(context.getApplication()==null || !context.getApplication().contains("VPLM")) {
				context.setApplication("VPLM");
			}
			// A transaction is started only if none is active, and only that one is ended here.
			boolean mainContext = !context.isTransactionActive();
			if (mainContext) context.start(false);

			PLMCoreModelerSession modelerSession =PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
			modelerSession.openSession();
			try {
			
			String VPLMFctProcessNavClassName = "com.lanvebex.vplm"+"."+"fctProcessNav"+"."+"implementation"+"."+"VPLMFctProcessNav";
			String VPLMFctProcesAdvNavessNavClassName = "com.lanvebex.vplm"+"."+"fctProcessAdvNav"+"."+"implementation"+"."+"VPLMFctProcessAdvNav";
			// The modelers are loaded by fully qualified implementation class name through the
			// modeler session.
			IVPLMFctProcessNav vplmFctProcesNav=(IVPLMFctProcessNav)modelerSession.getModeler(VPLMFctProcessNavClassName);
			IVPLMFctProcessAdvNav vplmFctProcesAdvNav=(IVPLMFctProcessAdvNav)modelerSession.getModeler(VPLMFctProcesAdvNavessNavClassName);
			
			ArrayList vaultIdList = new ArrayList(); 
			vaultIdList.add(strVaultID);

			// A single id is resolved, so only the first identifier returned is opened.
			PLMxReferenceEntity referenceEntityDestination = (PLMxReferenceEntity) vplmFctProcesAdvNav.openEntity(vplmFctProcesNav.getPLMObjectIdentifiers(vaultIdList)[0]);
			Map mapPLM = referenceEntityDestination.getAttributes();
			inho.putAll(mapPLM);
			// The description read through getAttValues replaces any V_description value coming
			// from the entity attributes.
			inho.put("V_description", strV_Desc);
			} finally {
				modelerSession.closeSession(true);
				DELJContextServices.endTransMainContext(context, mainContext);
				context.resetVault(callerVault);
				context.setApplication(callerApplication);
			}
			
		}
		return inho;
	}
	
	public static Hashtable getAttValues(Context context,String strObjID) throws Exception{
		Hashtable htReturn = new Hashtable();
		BusinessObject busObj = new BusinessObject(strObjID);
		busObj.open(context);
		try {
		
		String strType = busObj.getTypeName();
		htReturn.put("Type", strType);
		
		
		// The business object name is what this returns as PLM_ExternalID.
		String strExternalId = busObj.getName();
		htReturn.put("PLM_ExternalID", strExternalId);
		
		
		String strValue="";
		// Product Configuration keeps its description on the object itself; other types read the
		// PLMEntity.V_description attribute.
		if(strType.equals("Product Configuration")) {
			strValue= busObj.getDescription(context);
			
		}else {
			String v_description = "PLMEntity."+"V_description";
			strValue = busObj.getAttributeValues(context,v_description).getValue();
			
		}
		htReturn.put("V_description", strValue);
		} finally {
			busObj.close(context);
		}
		return htReturn;
		
	}

}
