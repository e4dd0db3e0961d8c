/*
 * Maps planning objects (process references and operation instances) to the objects serialized
 * from them, and maps serialized objects back to their planning objects, returning navigation bus
 * proxies. The two forward methods check each input group, split it into reference PIDs and
 * instance PIDs, and query instances through the semantic-relation path and references through the
 * inverse DELIsSerializedFrom relationship. Both forward methods collect the proxies they find in
 * a map keyed by the group's position, then expand it into one list per input group. The reverse
 * method sorts serialized objects into business-object PIDs and connection PIDs, resolves each one
 * by relationship or by path, and returns one LinkRelationInformation per input, in input order.
 * Each method fetches its own services and keeps its working state in locals; only the logger and
 * string constants live in fields.
 */
package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessAndWorkOrderNav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Keeps no per-call state in fields: every map and list a method fills is a local of that call.
 */
public class VPLMProcessAndWorkOrderNav implements IVPLMProcessAndWorkOrderNav
{

	// Define XLogger
   private final XLogger _log = XLoggerFactory.getXLogger(getClass());
   private static final String _processAbstractReferenceType = "DELLmiAbstractProductionEntity";

    // Constants for Remote Navigation
    private static final String _SERVICE = "service";
    /**
     * Keys for reading the attribute maps that NavigationTemplates returns. The _SERVICE key just
     * above is read to tell remote nodes from local ones; the logical id, major id and stamp keys
     * are read only to build a RemoteOxid.
     */
    private static final String _TYPE = "type";
    private static final String _PID = "physicalid";
    private static final String _LID = "logicalid";
    private static final String _MID = "majorid";
    private static final String _USTAMP="proxystamp";
    private static final String _KIND = "kind";

    /**
     * Returns one list per input group, in input order, holding the objects serialized from that
     * group's planning objects. A group with no hits gets an empty list, never null. A group must
     * be either exactly one business-object reference or any number of non-business-object
     * instances. A null or empty group, or a type outside the allowed kinds, aborts the whole call
     * with a CommonWebException.
     */
    @SuppressWarnings({ "boxing", "deprecation", "unchecked", "unused", "rawtypes" })
    @Override
    public List<List<INavBus>> getSerializedsFromPlannings(Context ctx, List<List<INavBus>> iPlanningObjects) throws CommonWebException, Exception
    {
    	
		List<List<INavBus>> result = new LinkedList<List<INavBus>>();
		List<String> planningReferencePIDs = new LinkedList<String>();
		// Reference PID to the index of its group. If a PID appears in several groups, only the
		// last group's index is kept, so every hit for that PID is filed under that group.
		Map<String,String> planningReferenceIndexMap = new HashMap<String, String>();
		// Group index as a decimal string ("0", "1", ...) mapped to the proxies found for that
		// group. A group's list is created only when its first hit arrives, which is why the final
		// loop has to supply empty lists.
		Map<String, List<INavBus>> serializedMap = new HashMap<String,List<INavBus>>();
		// Query kind and relation path are the same for every instance group, so they are set once
		// before the loop.
		PathQuery.QueryKind pathQueryKind = PathQuery.QueryKind.ENDS_WITH_SEQUENCE;
		String pathRel = "SemanticRelation|DEL_IsSerializedFromReference3";
		
		// Each required service is checked up front, so a missing service fails before any input
		// is read.
		INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
		if (null == navBusProvider)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: NavBus service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "INavBusProvider" },
					"NavBus service is not found");
		}
		//Get the converter service.
		if(null == MdConvertServicesProvider.getConvertServices())
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: convert service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IMdConvertServices" },
					"convert service is not found");
		}
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		if (null == dictionary)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}
		String planningType 				= null;
		String planningPID 					= null;
    	
    	// Tracks the group's position in iPlanningObjects. A null or empty group throws before the
    	// increment, so the index always equals the group's real position.
    	int index = 0;

        // First Create the list of planning references.
		for (List<INavBus> planningGroup : iPlanningObjects)
		{
			List<String> planningInstancePIDs = new LinkedList<String>();
			String groupIndex = String.valueOf(index);
			
			// Verify that each set of planning objects either contains all instances, or one reference
			if ((null != planningGroup) && !planningGroup.isEmpty())
			{
				int planningGroupSize = planningGroup.size();
				// pgc is 1-based, so pgc == planningGroupSize holds only for the last object in
				// the group.
				int pgc = 1;
				for (INavBus iPlanningObject : planningGroup)
				{
					// Get the PID.
					Oxid oxid = ((IOxIdentifiable)iPlanningObject).getOxid();
					planningPID = oxid.getPhysicalid();
					planningType = oxid.getType();
					BaseKind objectKind = oxid.getKind();
					IKweType planningKweType  = dictionary.findType(ctx, planningType);
					// A business object counts as a planning reference. Such a group must have
					// size 1; a reference mixed with instances, or two references, is rejected
					// here.
					if (objectKind.equals(BaseKind.businessobject))
					{					
						if (planningGroup.size() != 1)
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: list of iPlanningObjects must contains only one reference or n instances");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },
									"list of iPlanningObjects must contains only one reference or n instances");
						}
						// The reference must be a kind of PPR system reference or PPR operation
						// reference, as resolved by the knowledge dictionary.
						if (! (planningKweType.isaKindOf("DELLmiPPRSystemReference") || planningKweType.isaKindOf("DELLmiPPROperationReference")))
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: type " + planningType + " is an unsupported type for iPlanningObjects");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },"type "+planningType+" is an unsupported type for iPlanningObjects");
						}
						
						// The reference is not queried here: its PID is kept for the bulk
						// relationship query after the loop, and its group index is remembered.
						planningReferencePIDs.add(planningPID);
						planningReferenceIndexMap.put(planningPID, groupIndex);
						
					}
					else
					{
						// The operation-instance type check runs only for the group's last object.
						// In a group of three non-reference objects, only the third is tested; the
						// first two are accepted whatever their type.
						if (!planningKweType.isaKindOf("DELLmiPPROperationInstance") && (pgc == planningGroupSize))
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: type " + planningType + " is an unsupported type for iPlanningObjects");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },"type "+planningType+" is an unsupported type for iPlanningObjects");
						}

						
						planningInstancePIDs.add(planningPID);
					}	
					pgc++;
				}

				// Next create the list of planning instances.
				if (! planningInstancePIDs.isEmpty())
				{
					// One path query covers all instance PIDs of this group, with
					// "DELLmiOperationInstance" as the last argument. Each returned element is
					// read as a map of attributes.
					List pointedThroughPaths = NavigationTemplates.getPointingThroughPath_fromBusOrRel(ctx, planningInstancePIDs, pathQueryKind, pathRel, "DELLmiOperationInstance");
					if ((null != pointedThroughPaths) && ! pointedThroughPaths.isEmpty())
					{
						for (Object obj : pointedThroughPaths)
						{
							boolean goodId = true;
							Map<String, String> mapSystem = (Map<String, String>) obj;
							// Entries without a physicalid are skipped silently.
							if (mapSystem.containsKey(_PID))
							{
								String serializedPID = mapSystem.get(_PID);
								String serializedType = mapSystem.get(_TYPE);
								INavBusConnection serialized = null;
								try
								{
									// Every hit from this path is opened as a connection. If
									// opening fails with a CommonWebException, the hit is logged
									// and dropped and the loop moves on.
									serialized = navBusProvider.createNavBusConnection(ctx,new Oxid(serializedPID, serializedType, BaseKind.connection) );
								}
								catch (CommonWebException cwe)
								{
									cwe.printStackTrace();
									_log.debug("Object Serialized from PID "+ serializedPID + "doesn't exist.");
									goodId = false;
								}
								

								if (goodId == true)
								{
									// Adds to the group's list, creating the list on the first
									// hit.
									if (serializedMap.containsKey(groupIndex))
									{
										serializedMap.get(groupIndex).add(serialized);
									}
									else
									{
										List<INavBus> newList = new ArrayList<INavBus>();
										newList.add(serialized);
										serializedMap.put(groupIndex, newList);
									}
								}
							}
						}
					}
				}
			}
			else
			{
				_log.debug("ERROR: VPLMWorkorderAuthoring.getSerializedsFromPlannings: iPlanningObjects contains a null or empty list");
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iPlanningObjects" },"iPlanningObjects contains a null or empty list");
			}
			// Advances the group index only after a group has been fully handled.
			index ++;
		}
		
		// Now accumulate all of the objects serialized from a planning reference.
		Map<String, String> endObject = null;
		// No relationship filter. Selecting physicalid and type is what lets endObject be read
		// below.
		ArrayList<String> relWhereClause = new ArrayList<String>();
		List<String> populatedSelectables = new ArrayList<String>();
		populatedSelectables.add(_PID);
		populatedSelectables.add(_TYPE);

		// One bulk query covers every reference across all groups. The result is read as
		// index-aligned with planningReferencePIDs: element i is the list of relation infos for
		// reference i.
		List relList = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(ctx, planningReferencePIDs, "DELIsSerializedFrom", "PLMCoreReference", relWhereClause, populatedSelectables);
		
        for(int i = 0; i < planningReferencePIDs.size(); i++)
        {    
        	String key = planningReferencePIDs.get(i);
        	List relList2 = (List) relList.get(i);
        	
			for (int k = 0; k < relList2.size(); k++)
			{
				// Each relation info is an array of maps; element 1 holds the selected pid and
				// type of the object at the far end of DELIsSerializedFrom.
				endObject = (Map<String, String>) ((Map[]) relList2.get(k))[1];
				
				// The reference's stored group index decides which result list receives this
				// object.
				String groupIndex = planningReferenceIndexMap.get(key);
				String pid = endObject.get(_PID);
				String type = endObject.get(_TYPE);
				BaseKind kind = BaseKind.businessobject;
				
				// Far ends are opened as business objects; a null proxy is skipped.
				INavBusObject obj = navBusProvider.createNavBusObject(ctx, new Oxid(pid, type, kind));
				if (obj != null)
				{
					if (serializedMap.containsKey(groupIndex))
					{
						serializedMap.get(groupIndex).add(obj);
					}
					else
					{
						List<INavBus> newList = new ArrayList<INavBus>();
						newList.add(obj);
						serializedMap.put(groupIndex, newList);
					}
				}
			}
          }

        // Expands the map into the final result. With three groups where only group "1" had hits,
        // the result is [[], [hits], []].
        for (int i = 0; i < iPlanningObjects.size(); i++)
        {
        	List<INavBus> serializedList = null;
       		String groupIndex = String.valueOf(i);
        	if (serializedMap.containsKey(groupIndex))
        	{
        		serializedList = serializedMap.get(groupIndex);
        	}
        	else
        	{
        		serializedList = new ArrayList<INavBus>();
        	}
        	result.add(serializedList);
        }
                
		return result;
	}

    /**
     * Same contract as getSerializedsFromPlannings, but input items may be local (INavBus) or
     * remote (IRemoteNavBus). Path hits may be connections or business objects. A reference with
     * no local relationship hits falls back to a bulk remote path query.
     */
    @SuppressWarnings({ "boxing", "deprecation", "unchecked", "rawtypes", "unused" })
    @Override
    public List<List<INavBus>> getNewSerializedsFromPlannings(Context ctx, List<List<IUniversalNavBus>> iPlanningObjects) throws CommonWebException, Exception
    {
    	
		List<List<INavBus>> result = new LinkedList<List<INavBus>>();
		List<String> planningReferencePIDs = new LinkedList<String>();
		Map<String,String> planningReferenceIndexMap = new HashMap<String, String>();
		Map<String, List<INavBus>> serializedMap = new HashMap<String,List<INavBus>>();
		PathQuery.QueryKind pathQueryKind = PathQuery.QueryKind.ENDS_WITH_SEQUENCE;
		String pathRel = "SemanticRelation|DEL_IsSerializedFromReference3";
		INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
		if (null == navBusProvider)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: NavBus service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "INavBusProvider" },
					"NavBus service is not found");
		}
		//Get the converter service.
		if(null == MdConvertServicesProvider.getConvertServices())
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: convert service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IMdConvertServices" },
					"convert service is not found");
		}
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		if (null == dictionary)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}
		String planningType 				= null;
		String planningPID 					= null;
    	
    	int index = 0;

        // First Create the list of planning references.
		for (List<IUniversalNavBus> planningGroup : iPlanningObjects)
		{
			List<String> planningInstancePIDs = new LinkedList<String>();
			String groupIndex = String.valueOf(index);
			
			// Verify that each set of planning objects either contains all instances, or one reference
			if ((null != planningGroup) && !planningGroup.isEmpty())
			{
				int planningGroupSize = planningGroup.size();
				int pgc = 1;
				for (IUniversalNavBus iPlanningObject : planningGroup)
				{
					// Get the PID.
					String planningReferenceLID = "";
					String planningReferenceTNR = "";
					Oxid planningObjectOxid = null;
					BaseKind objectKind = null;
					// Identity comes from the Oxid for local items and from the RemoteOxid for
					// remote ones. Any other implementation aborts the call with a message-only
					// exception.
					if (iPlanningObject instanceof INavBus)
					{
						Oxid oxid = ((IOxIdentifiable)iPlanningObject).getOxid();
						planningPID = oxid.getPhysicalid();
						planningType = oxid.getType();
						objectKind = oxid.getKind();
					}
					else if (iPlanningObject instanceof IRemoteNavBus)
					{
						RemoteOxid oxid = ((IRemoteOxIdentifiable) iPlanningObject).getRemoteOxid();
						planningPID = oxid.getPhysicalid();
						planningType = oxid.getType();
						objectKind = oxid.getKind();
					}
					else
					{
						throw new CommonWebException("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: one of the input in iPlanningObjects of the method is neither a INavBus nor a IRemoteNavBus");
					}
					
					IKweType planningKweType  = dictionary.findType(ctx, planningType);
					// The grouping rules match the first method: one business-object reference
					// alone, or non-reference items whose last element must be an operation
					// instance.
					if (objectKind.equals(BaseKind.businessobject))
					{					
						if (planningGroup.size() != 1)
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: list of iPlanningObjects must contains only one reference or n instances");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },
									"list of iPlanningObjects must contains only one reference or n instances");
						}
						if (! (planningKweType.isaKindOf("DELLmiPPRSystemReference") || planningKweType.isaKindOf("DELLmiPPROperationReference")))
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: type " + planningType + " is an unsupported type for iPlanningObjects");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },"type "+planningType+" is an unsupported type for iPlanningObjects");
						}
						
						planningReferencePIDs.add(planningPID);
						planningReferenceIndexMap.put(planningPID, groupIndex);
						
					}
					else
					{
						if (!planningKweType.isaKindOf("DELLmiPPROperationInstance") && (pgc == planningGroupSize))
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: type " + planningType + " is an unsupported type for iPlanningObjects");
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { planningType },"type "+planningType+" is an unsupported type for iPlanningObjects");
						}

						planningInstancePIDs.add(planningPID);
					}	
					pgc++;
				}

				// Next create the list of planning instances.
				if (! planningInstancePIDs.isEmpty())
				{
					// The last argument is null here, and each hit's kind is read from its map to
					// decide how to open it.
					List pointedThroughPaths = NavigationTemplates.getPointingThroughPath_fromBusOrRel(ctx, planningInstancePIDs, pathQueryKind, pathRel, null);
					if ((null != pointedThroughPaths) && ! pointedThroughPaths.isEmpty())
					{
						for (Object obj : pointedThroughPaths)
						{
							boolean goodId = true;
							Map<String, String> mapSystem = (Map<String, String>) obj;
							if (mapSystem.containsKey(_PID))
							{
								String serializedPID = mapSystem.get(_PID);
								String serializedType = mapSystem.get(_TYPE);
								// The kind string decides the proxy type: connection for
								// connection hits, business object for everything else.
								BaseKind serializedKind = BaseKind.fromString(mapSystem.get(_KIND));
								INavBus serialized = null;
								try {
									if(serializedKind.equals(BaseKind.connection)){
										serialized = navBusProvider.createNavBusConnection(ctx,new Oxid(serializedPID, serializedType, BaseKind.connection));
									}else{
										serialized = navBusProvider.createNavBusObject(ctx,new Oxid(serializedPID, serializedType, BaseKind.businessobject));
									}
								}
								catch (CommonWebException cwe)
								{
									// A hit that cannot be opened is logged and dropped; the rest
									// of the group continues.
									cwe.printStackTrace();
									_log.debug("Object Serialized from PID "+ serializedPID + "doesn't exist.");
									goodId = false;
								}
								

								if (goodId == true)
								{
									if (serializedMap.containsKey(groupIndex))
									{
										serializedMap.get(groupIndex).add(serialized);
									}
									else
									{
										List<INavBus> newList = new ArrayList<INavBus>();
										newList.add(serialized);
										serializedMap.put(groupIndex, newList);
									}
								}
							}
						}
					}
				}
			}
			else
			{
				_log.debug("ERROR: VPLMWorkorderAuthoring.getNewSerializedsFromPlannings: iPlanningObjects contains a null or empty list");
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iPlanningObjects" },"iPlanningObjects contains a null or empty list");
			}
			index ++;
		}
		
		// Now accumulate all of the objects serialized from a planning reference,
		// either through the relationship or, when there is none, through the remote path.
		Map<String, String> endObject = null;
		ArrayList<String> relWhereClause = new ArrayList<String>();
		List<String> populatedSelectables = new ArrayList<String>();
		populatedSelectables.add(_PID);
		populatedSelectables.add(_TYPE);

		// Bulk relationship query for all references, read as index-aligned with
		// planningReferencePIDs.
		List relList = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(ctx, planningReferencePIDs, "DELIsSerializedFrom", "PLMCoreReference", relWhereClause, populatedSelectables);
        String remotePathVersion = "460";
		// Builds one single-element source list per reference, in the same order as
		// planningReferencePIDs. This is what lets remoteRelList.get(i) be matched with reference
		// i.
		List<List<String>> sourceObjects = new ArrayList<List<String>>();
		for (String referencePID : planningReferencePIDs){
			sourceObjects.add(Arrays.asList(referencePID));
		}
		// The path query is made in bulk for all references, with remotePathVersion and false as
		// its options. It runs even when every reference already has relationship hits.
		List remoteRelList = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(ctx, sourceObjects,remotePathVersion, false);
        for(int i = 0; i < planningReferencePIDs.size(); i++)
        {    
        	String key = planningReferencePIDs.get(i);
        	List relList2 = (List) relList.get(i);
        	
        	// Relationship hits take precedence. The path result is read only when reference i has
        	// no relationship hit and the bulk path result is non-empty.
        	if(!relList2.isEmpty()){
        		for (int k = 0; k < relList2.size(); k++)
        		{
        			// Element 1 of each relation-info array is the far-end attribute map, as in
        			// the first method.
        			endObject = (Map<String, String>) ((Map[]) relList2.get(k))[1];

        			String groupIndex = planningReferenceIndexMap.get(key);
        			String pid = endObject.get(_PID);
        			String type = endObject.get(_TYPE);
        			BaseKind kind = BaseKind.businessobject;

        			INavBusObject obj = navBusProvider.createNavBusObject(ctx, new Oxid(pid, type, kind));
        			if (obj != null)
        			{
        				if (serializedMap.containsKey(groupIndex))
        				{
        					serializedMap.get(groupIndex).add(obj);
        				}
        				else
        				{
        					List<INavBus> newList = new ArrayList<INavBus>();
        					newList.add(obj);
        					serializedMap.put(groupIndex, newList);
        				}
        			}
        		}
        	}else if(!remoteRelList.isEmpty()){
        		// Element i is the list of path hits for reference i; each hit is an attribute
        		// map.
        		List relList3 = (List) remoteRelList.get(i);
        		for (int k = 0; k < relList3.size(); k++){
        			Map<String, String> mapSystem = (Map<String, String>) relList3.get(k);
        			String groupIndex =  planningReferenceIndexMap.get(key); 
        			boolean goodId = true;
        			if(mapSystem.containsKey(_PID))
        			{
        				String serializedPID = mapSystem.get(_PID);
        				String serializedType = mapSystem.get(_TYPE);
        				INavBusObject serialized = null;
        				try
        				{
        					// Path hits for references are always opened as business objects. A
        					// CommonWebException drops that hit only.
        					serialized = navBusProvider.createNavBusObject(ctx,new Oxid(serializedPID, serializedType, BaseKind.businessobject) );
        				}
        				catch (CommonWebException cwe)
        				{
        					cwe.printStackTrace();
        					_log.debug("Object Serialized from PID "+ serializedPID + "doesn't exist.");
        					goodId = false;
        				}
        				if (goodId == true)
        				{
        					if (serializedMap.containsKey(groupIndex))
        					{
        						serializedMap.get(groupIndex).add(serialized);
        					}
        					else
        					{
        						List<INavBus> newList = new ArrayList<INavBus>();
        						newList.add(serialized);
        						serializedMap.put(groupIndex, newList);
        					}
        				}
        			}
        		}
        	}
          }

        // One list per input group, empty where the map has no entry, so the result size always
        // equals iPlanningObjects.size().
        for (int i = 0; i < iPlanningObjects.size(); i++)
        {
        	List<INavBus> serializedList = null;
       		String groupIndex = String.valueOf(i);
        	if (serializedMap.containsKey(groupIndex))
        	{
        		serializedList = serializedMap.get(groupIndex);
        	}
        	else
        	{
        		serializedList = new ArrayList<INavBus>();
        	}
        	result.add(serializedList);
        }
                
		return result;
	}

    /**
     * For each serialized object, returns a LinkRelationInformation describing the planning it was
     * serialized from, or null when none was found. Exactly one entry is added per input, in input
     * order, unless the call throws. Business-object inputs must be UPR system or operation
     * references; all other inputs must be operation instances.
     */
    @SuppressWarnings({ "boxing", "deprecation", "unchecked", "rawtypes" })
    @Override
    public List<LinkRelationInformation> getPlanningsFromSerializeds(Context ctx, List<INavBus> iSerializedObjects) throws CommonWebException, Exception
    {
		List<LinkRelationInformation> result = new LinkedList<LinkRelationInformation>();
		
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		if (null == dictionary)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: knowledge dictionary is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" },
					"knowledge dictionary is not found");
		}
		INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
		if (null == navBusProvider)
		{
			_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: NavBus service is not found");
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "INavBusProvider" },
					"NavBus service is not found");
		}

		List<String> systemInstPids = new LinkedList<String>();
		List<String> opInstPids = new LinkedList<String>();
		// The first pass only validates and classifies. Business-object PIDs go to systemInstPids
		// and the rest to opInstPids, so each can be queried in bulk afterwards.
		for (INavBus iSerializedObject : iSerializedObjects)
		{
			// Get the Oxid.
			Oxid oxid = ((IOxIdentifiable)iSerializedObject).getOxid();
			String pid = oxid.getPhysicalid();
			String type = oxid.getType();
			BaseKind kind = oxid.getKind();
			IKweType planningKweType  = dictionary.findType(ctx, type);
			
			// Verify that each serialized object is of a supported type
			if (kind.equals(BaseKind.businessobject))
			{					
				// Unlike the forward methods, there is no group-size rule here: every input is
				// type-checked on its own.
				if (! (planningKweType.isaKindOf("DELLmiUPRSystemReference") || planningKweType.isaKindOf("DELLmiUPROperationReference")))
				{
					_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: type " + type + " is an unsupported type for iSerializedObjects");
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },"type "+type+" is an unsupported type for iSerializedObjects");
				}
				
				systemInstPids.add(pid);
			}
			else
			{
				if (!planningKweType.isaKindOf("DELLmiOperationInstance"))
				{
					_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: type " + type + " is an unsupported type for iSerializedObjects");
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },"type "+type+" is an unsupported type for iSerializedObjects");
				}

				opInstPids.add(pid);
			}	
	}
		
		// Now find the planning objects each serialized object is serialized from,
		// either through the relationship or through the semantic relation path.
		final String relationship = "DELIsSerializedFrom";
		final String linkRelation = "DEL_IsSerializedFrom";
		ArrayList<String> relWhereClause = new ArrayList<String>();
		String nodeEntityName = "PLMCoreReference";
        List<String> populatedSelectables = new ArrayList<String>();
        populatedSelectables.add(_PID);
        populatedSelectables.add(_TYPE);

		String pathRel = "SemanticRelation|DEL_IsSerializedFromReference3";
		
		// The relationship query is read as index-aligned with systemInstPids. The path lookup is
		// a map keyed by PID that holds lists of paths.
		List serializedAs = NavigationTemplates.getDirectBusinessObjectsToBusinessObjectsWithRelInfos(ctx, systemInstPids, relationship, nodeEntityName, relWhereClause, populatedSelectables);
		Map pointingThroughPath_fromBusinessObjects_Map = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(ctx, systemInstPids, pathRel);
		
		Map<String, Map<String, String>> planningReferenceMapMap = new HashMap<String, Map<String, String>>();
		Map<String, List> referencesMap = new HashMap<String, List>();
		for(int i = 0; i < systemInstPids.size(); i++)
		{	
			String pid = systemInstPids.get(i);
			// A repeated system PID already resolved to a reference is skipped, so each PID is
			// resolved once.
			if(planningReferenceMapMap.containsKey(pid))
				continue;
			
			List planningReference = (List) serializedAs.get(i);
			List planningReference2 = (List) pointingThroughPath_fromBusinessObjects_Map.get(pid);
			
			// Priority order: the first relationship hit's far end (element 1), then the first
			// node of the first path if that node is a business object, otherwise the whole path
			// list, kept for connection handling. With neither, a null entry marks "no planning
			// found". Only the first relationship hit or the first path is used.
			if(null != planningReference && !planningReference.isEmpty())
				planningReferenceMapMap.put(pid, ((Map [])planningReference.get(0))[1]);
			else if(null != planningReference2 && !planningReference2.isEmpty())
			{
				Map map = (Map)((List)planningReference2.get(0)).get(0);
				if(BaseKind.fromString((String) map.get(_KIND)).equals(BaseKind.businessobject))
					planningReferenceMapMap.put(pid, map);
				else
					referencesMap.put(pid, planningReference2);
			}
			else
				planningReferenceMapMap.put(pid, null);

		}
		
		//Add to referencesMap the operation instance PIDs as keys, associated to their paths through the serialized relation.
		Map planningReference3 = NavigationTemplates.getPointedThroughPath_fromRelationshipsMap(ctx, opInstPids, pathRel);
		referencesMap.putAll(planningReference3);

		// referenceInfos holds inputs resolved to a single reference. localConnections and
		// remoteConnections hold inputs resolved through paths. connectionExists records, per
		// connection PID, whether its proxy could be opened. The maps are keyed by the input
		// proxy, so the same proxy instance passed twice is resolved once and reported twice.
		Map<INavBus, LinkRelationInformation> referenceInfos = new HashMap<INavBus, LinkRelationInformation>();
		Map<INavBus, List<INavBus>> localConnections = new HashMap<INavBus, List<INavBus>>();
		Map<INavBus, List<IRemoteNavBus>> remoteConnections = new HashMap<INavBus, List<IRemoteNavBus>>();
		List<String> connectionPIDs = new ArrayList<String>();
		Map<String, Boolean> connectionExists = new HashMap<String, Boolean>();
		
		// Now build the planning objects found for each serialized object.
		for (INavBus iSerializedObject : iSerializedObjects)
		{
			String serializedPID = ((IOxIdentifiable)iSerializedObject).getOxid().getPhysicalid();
			// Reference results are checked first, so a PID found through the relationship never
			// takes the path branch.
			if (planningReferenceMapMap.containsKey(serializedPID))
			{
				Map<String, String> referenceObject = planningReferenceMapMap.get(serializedPID);
				if (referenceObject != null && !referenceObject.isEmpty())
				{
					String pid = referenceObject.get(_PID);
					String type = referenceObject.get(_TYPE);
					BaseKind kind = BaseKind.businessobject;
					String remoteService = "";
					// A non-empty service value marks a reference held on a remote service.
					if(referenceObject.containsKey(_SERVICE)) remoteService = referenceObject.get(_SERVICE);
					if (!referenceInfos.containsKey(iSerializedObject))
					{
						if(remoteService.isEmpty()){
							INavBusObject obj = navBusProvider.createNavBusObject(ctx, new Oxid(pid, type, kind));
							List<Boolean> isCreated = new LinkedList<Boolean>();
							List<Boolean> latestReleased = new LinkedList<Boolean>();
							List<String> releaseStateList = new LinkedList<String>();
							// The existence check uses the physical id. A missing object gives
							// false for both flags, and the object list then holds null in place
							// of the one-element proxy list.
							BusinessObject bo = new BusinessObject(pid);
							
							Boolean created = true;
							Boolean isLatestReleased = true;
							if(!bo.exists(ctx)){
								created = false;
								isLatestReleased = false;
							}
							
							isCreated.add(created);
							latestReleased.add(isLatestReleased);
							List<INavBus> opObjListChild = new LinkedList<INavBus>();
							opObjListChild.add(obj);
							List opObjList = new LinkedList();
							opObjList.add(created? opObjListChild:null);
							// releaseStateList is passed empty, and isCreated and latestReleased
							// each hold one value for the single reference.
							LinkRelationInformation linkRelationInformation = new LinkRelationInformation(opObjList, isCreated,latestReleased, releaseStateList, linkRelation);
							referenceInfos.put(iSerializedObject, linkRelationInformation);
						}else{
							String remoteMajorID = referenceObject.get(_MID);
							String remoteLogicalID = referenceObject.get(_LID);
							String remoteUserStamp = referenceObject.get(_USTAMP);
							// For a remote reference, the RemoteOxid is built from the node's
							// service, ids and stamp. The two-argument constructor is used, so no
							// existence or release flags are supplied.
							RemoteOxid remoteOxid = new RemoteOxid(remoteService, kind, type, pid, remoteLogicalID, remoteMajorID, remoteUserStamp);
							IRemoteNavBus remoteNavBus = new RemoteNavBusOxid(ctx, remoteOxid);
							List<IRemoteNavBus> opObjList = new LinkedList<IRemoteNavBus>();
							opObjList.add(remoteNavBus);
							List opObjListWrapper = new LinkedList();
							opObjListWrapper.add(opObjList);
							LinkRelationInformation linkRelationInformation = new LinkRelationInformation(opObjListWrapper, linkRelation);
							referenceInfos.put(iSerializedObject, linkRelationInformation);
						}
					}
				}
				else if (!referenceInfos.containsKey(iSerializedObject))
				{
					// Records an explicit null so the final loop emits null for this input instead
					// of failing.
					referenceInfos.put(iSerializedObject, null);
				}
			}
			else if (referencesMap.containsKey(serializedPID))
			{
				// Each path is a list of node maps, and each node is treated as a connection.
				List paths = referencesMap.get(serializedPID);
				if (paths != null && !paths.isEmpty())
				{
					for (Object pathObj : paths)
					{
						List path = (List) pathObj;
						if (path != null && !path.isEmpty())
						{
							List<INavBus> localList = new LinkedList<INavBus>();
							List<IRemoteNavBus> remoteList = new LinkedList<IRemoteNavBus>();
							for (Object nodeObj : path)
							{
								Map<String, String> node = (Map<String, String>) nodeObj;
								String pid = node.get(_PID);
								String type = node.get(_TYPE);
								BaseKind kind = BaseKind.connection;
								String remoteService = "";
								if(node.containsKey(_SERVICE)) remoteService = node.get(_SERVICE);
								if(remoteService.isEmpty()){
									INavBusConnection connection = null;
									try
									{
										// If a local connection cannot be opened, a null is stored
										// in its place and the PID is recorded as missing. This
										// later turns both flags false.
										connection = navBusProvider.createNavBusConnection(ctx, new Oxid(pid, type, kind));
										connectionExists.put(pid, true);
									}
									catch (CommonWebException cwe)
									{
										connection = null;
										connectionExists.put(pid, false);
									}
									localList.add(connection);
									if (!connectionPIDs.contains(pid))
										connectionPIDs.add(pid);
									// Only the first path that produces a local node is stored for
									// the input. Lists built from later paths are not kept.
									if (localConnections.get(iSerializedObject) == null)
										localConnections.put(iSerializedObject, localList);
								}else{
									String remoteMajorID = node.get(_MID);
									String remoteLogicalID = node.get(_LID);
									String remoteUserStamp = node.get(_USTAMP);
									RemoteOxid remoteOxid = new RemoteOxid(remoteService, kind, type, pid, remoteLogicalID, remoteMajorID, remoteUserStamp);
									remoteList.add(new RemoteNavBusOxid(ctx, remoteOxid));
									// While there is no local list yet, a remote node stores this
									// path's remote list. The null placeholder is removed so the
									// final loop reaches the remote branch instead of emitting
									// null.
									if (localConnections.get(iSerializedObject) == null)
									{
										localConnections.remove(iSerializedObject);
										remoteConnections.put(iSerializedObject, remoteList);
									}
								}
							}
						}
						else if (!localConnections.containsKey(iSerializedObject) && !remoteConnections.containsKey(iSerializedObject))
						{
							localConnections.put(iSerializedObject, null);
						}
					}
				}
				else if (!localConnections.containsKey(iSerializedObject))
				{
					// No paths at all: the input will be reported as null.
					localConnections.put(iSerializedObject, null);
				}
			}
		}

		// Assembly priority is reference result, then local path, then remote path. An input that
		// no lookup mapped, for example an operation instance missing from the relationship path
		// map, makes the whole call fail.
		for (INavBus iSerializedObject : iSerializedObjects)
		{
			if (referenceInfos.containsKey(iSerializedObject))
			{
				result.add(referenceInfos.get(iSerializedObject));
			}
			else if (localConnections.containsKey(iSerializedObject))
			{
				List<INavBus> connections = localConnections.get(iSerializedObject);
				if (connections != null)
				{
					List opObjList = new LinkedList();
					opObjList.add(connections);
					List<Boolean> isCreated = new LinkedList<Boolean>();
					List<Boolean> latestReleased = new LinkedList<Boolean>();
					List<String> releaseStateList = new LinkedList<String>();
					Boolean created = true;
					Boolean isLatestReleased = true;
					// One flag pair covers the whole path. For a path [c1 opened, c2 null], both
					// created and isLatestReleased end up false.
					for (INavBus connection : connections)
					{
						if (null == connection)
						{
							created = false;
							isLatestReleased = false;
							continue;
						}
						String connectionPID = ((IOxIdentifiable)connection).getOxid().getPhysicalid();
						// A connection proxy whose PID was never recorded in connectionExists
						// aborts with serviceFailed instead of being reported.
						if (!connectionExists.containsKey(connectionPID))
						{
							_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: Navigation failed");
							throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] { "getPlanningsFromSerializeds" },
									"service getPlanningsFromSerializeds failed");
						}
						if (!connectionExists.get(connectionPID))
						{
							created = false;
							isLatestReleased = false;
						}
					}
					isCreated.add(created);
					latestReleased.add(isLatestReleased);
					// The path's connection list is wrapped once, with empty release states,
					// matching the shape of the reference case.
					result.add(new LinkRelationInformation(opObjList, isCreated, latestReleased, releaseStateList, linkRelation));
				}
				else
					result.add(null);
			}
			else if (remoteConnections.containsKey(iSerializedObject))
			{
				List<IRemoteNavBus> connections = remoteConnections.get(iSerializedObject);
				if (connections != null)
				{
					// Remote paths are wrapped the same way but use the two-argument constructor,
					// so they carry no flags.
					List opObjListWrapper = new LinkedList();
					opObjListWrapper.add(connections);
					result.add(new LinkRelationInformation(opObjListWrapper, linkRelation));
				}
				else
					result.add(null);
			}
			else
			{
				_log.debug("ERROR: VPLMWorkorderAuthoring.getPlanningsFromSerializeds: Navigation failed");
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[] { "getPlanningsFromSerializeds" },
						"service getPlanningsFromSerializeds failed");
			}
		}
        
		return result;
	}
}
