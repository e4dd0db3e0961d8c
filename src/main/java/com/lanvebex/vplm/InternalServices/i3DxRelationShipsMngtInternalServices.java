package com.lanvebex.vplm.InternalServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.util.StringList;
import matrix.util.UUID;

public final class i3DxRelationShipsMngtInternalServices {

	/**
	 * Perform a connect between the two object 
	 * @param context
	 * @param fromObjectRelType Relationship type name
	 * @param fromId   FromSide Dassault system object Id
	 * @param toId     TOSide  Dassault system object Id
	 * @return a newly generated UUID hex string
	 * @throws Exception if something wrong happen
	 */
	public static String CreateRelationShip(Context context, String fromObjectRelType, String fromId, String toId) throws Exception {
		
		BusinessObject b1 = new BusinessObject(fromId);
		BusinessObject b2 = new BusinessObject(toId);
	    
	    // The returned hex string comes from this call alone; the connection made below does not
	    // use it.
	    String        strUUID = UUID.getNewUUIDHEXString();
	    RelationshipType rel = new RelationshipType (fromObjectRelType);
	    
	    
	    b1.connect(context, rel, true, b2);
	    
	    return strUUID;
	}
	
	/**
	 * Remove the relship between the two object
	 * @param context
	 * @param fromId FromSide Dassault system ID
	 * @param toId ToSide Dassault system ID
	 * @throws Exception if something wrong happen
	 */
	public static void RemoveRelShipBetweenObjects(Context context,String fromId, String toId) throws Exception{
		// Only the to-side object is opened. Its incoming relationships are then filtered by the
		// physical id of their from end, so every match is removed whatever its type.
		BusinessObject b1 = new BusinessObject (toId);
		RelationshipList rList = b1.getToRelationship(context);
		for (Iterator iterator = rList.iterator() ; iterator.hasNext() ; ) {
            Relationship curRelShip = (Relationship) iterator.next();
			// fromId is compared with a physical id by exact string equality, so it must be given
			// as a physical id.
			if (curRelShip.getFrom().getPhysicalId(context).equals(fromId))
			{
				// Only remove the relship that from objectId  and to are objId
				curRelShip.remove(context);
			}
		}
	}
	
	/**
	 * Remove All Relship Provide
	 * @param context
	 * @param physicalId Dassault system Id
	 * @param typeList list of TYPE of relship to remove
	 * @throws Exception if something wrong happen
	 */
	public static void RemoveRelationShips(Context context,String physicalId, List<String> typeList) throws Exception{
		// A null or empty type list is rejected before anything is deleted.
		if (typeList == null || typeList.size() < 1) throw new Exception("[i3DxRelationShipsMngtInternalServices::RemoveAllRelationShips] input parameter is not correct");
		BusinessObject b1 = new BusinessObject (physicalId);
		// Types are deleted one after another, so an exception part way leaves the earlier types
		// already deleted.
		for(String curType : typeList)
		{
			b1.deleteAllPaths(context, curType);
		}
	}

	/**
	 * Execute the request as bulk
	 * @param physicalIdList List of DassaultSystem ID which need to be analyse
	 * @param listOfRelAsked List the relship name user want (not used)
	 * @return Map < [Id]Phycial Id of requested Object , HashMap of <[Relship name],[ list DassaultID found ]> >
	 * @throws Exception
	 */
	public static Map<String, Map<String, List<String>>> GetPointed_Bulk(Context context,List<String> physicalIdList, List<String> listOfRelAsked) throws Exception  {
		if (physicalIdList == null || physicalIdList.size() < 1) throw new Exception("[i3DxRelationShipsMngtInternalServices::GetPointing_Bulk] input parameter is not correct");
		Map<String,Map<String,List<String>>> mapResult = new HashMap<String,Map<String,List<String>>>();
		
		StringList ids = new StringList (physicalIdList);
		
		// Only LinkOnTranslation is selected, whatever listOfRelAsked holds.
		StringList selectables = StringList.create("physicalid", "from[LinkOnTranslation].to.physicalid");
		QueryParams queryParams = QueryParams.getParams().setIds(ids)
												.setVaultPattern("*")
												.setSelectStatements(selectables)
												.setPageSize(20);
		QueryIterator queryResult = queryParams.exec(context);
		try {

		StringList pointedIds;
		Map<String,List<String>> listOfRelName = null;
		List<String> listOfPointedPhysicalId = null;
		
		while (queryResult.hasNext()) 
		{
			BusinessObjectWithSelect cursor = queryResult.next();
			String sourcePhycalId = cursor.getSelectData("physicalid");
			pointedIds = cursor.getSelectDataList("from[LinkOnTranslation].to.physicalid");
			
			// Objects with no physical id or no outgoing LinkOnTranslation get no entry, so a
			// missing key means nothing was found.
			if (sourcePhycalId == null || pointedIds == null || pointedIds.size() <= 0 || sourcePhycalId.isEmpty()) continue;
			
			// Create the listOfRelName
			listOfRelName = new HashMap<String,List<String>>();
			// Copies the selected values into a plain ArrayList for the returned map.
			listOfPointedPhysicalId = new ArrayList<String>(pointedIds);
			
			listOfRelName.put("LinkOnTranslation", listOfPointedPhysicalId);
			mapResult.put(sourcePhycalId, listOfRelName);
		}
		} finally {
		if (queryResult != null) queryResult.close();
		}
		
		return mapResult;
	}

	/**
	 * Execute the analyse using BULK query to grab all related object
	 * @param physicalIdList Id of DS Objects to analyse
	 * @param listOfRelAsked List the relship name user want
	 * @return Map < [Id]Phycial Id of requested Object , HashMap of <[Relship name],[ list of pointing DassaultID found ]> >
	 * @throws Exception
	 */
	public static Map<String, Map<String, List<String>>> GetPointing_Bulk(Context context,List<String> physicalIdList, List<String> listOfRelAsked) throws Exception  {
		if (physicalIdList == null || physicalIdList.size() < 1) throw new Exception("[i3DxRelationShipsMngtInternalServices::GetPointing_Bulk] input parameter is not correct");
		Map<String,Map<String,List<String>>> mapResult = new HashMap<String,Map<String,List<String>>>();
		
		StringList ids = new StringList (physicalIdList);
		
		// Like GetPointed_Bulk, but it follows each relationship asked backwards to the objects
		// pointing at each id.
		StringList selectables = StringList.create("physicalid");
		for (String relAsked : listOfRelAsked)
			selectables.add("to[" + relAsked + "].from.physicalid");
		QueryParams queryParams = QueryParams.getParams().setIds(ids)
												.setVaultPattern("*")
												.setSelectStatements(selectables)
												.setPageSize(20);
		QueryIterator queryResult = queryParams.exec(context);
		try {

		StringList pointedIds;
		Map<String,List<String>> listOfRelName = null;
		List<String> listOfPointedPhysicalId = null;
		
		while (queryResult.hasNext()) 
		{
			BusinessObjectWithSelect cursor = queryResult.next();
			String sourcePhycalId = cursor.getSelectData("physicalid");
			
			// Each object found gets one list, maybe empty, for each relationship asked.
			if (sourcePhycalId == null || sourcePhycalId.isEmpty()) continue;
			
			// Create the listOfRelName
			listOfRelName = new HashMap<String,List<String>>();
			for (String relAsked : listOfRelAsked) {
				pointedIds = cursor.getSelectDataList("to[" + relAsked + "].from.physicalid");
				listOfPointedPhysicalId = pointedIds == null ? new ArrayList<String>() : new ArrayList<String>(pointedIds);
				listOfRelName.put(relAsked, listOfPointedPhysicalId);
			}
			mapResult.put(sourcePhycalId, listOfRelName);
		}
		} finally {
		if (queryResult != null) queryResult.close();
		}
		
		return mapResult;
	}
}
