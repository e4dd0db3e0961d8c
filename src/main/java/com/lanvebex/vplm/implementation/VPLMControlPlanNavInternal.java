/*
 * Navigates from business objects along semantic relations and turns the raw navigation answers
 * back into navigation bus handles. The public methods gather the physical ids of their inputs and
 * run one batched lookup: NavigationTemplates for pointed paths, or an MQL query followed by path
 * selectables for resource link paths. They then reshape the nested lists of descriptor maps so
 * that result positions follow input positions. The private helpers turn those maps, keyed by
 * physicalid and kind, into Oxids and then into INavBusObject or INavBusConnection instances.
 * Several public methods catch any failure and rethrow a new Exception with their own message.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.StringList;

/**
 * All members are static and the class keeps no mutable state; each call fetches its services from
 * the providers itself.
 */
public class VPLMControlPlanNavInternal {
	/**
	 * Keys of the descriptor maps exchanged with NavigationTemplates and built by
	 * getResourceConnectionsWithAttributes; _PID and _Kind must both be present and non-empty for
	 * a map to become a nav bus.
	 */
	private final static String _PID = "physicalid";
	private final static String _Kind = "kind";
	/**
	 * A kind equal to this marks a connection: the single-object helpers reject it, while
	 * _createNavBusList maps it to BaseKind.connection.
	 */
	private final static String _Connection = "connection";
	/**
	 * Key under which getResourceConnectionsWithAttributes stores each entry's symbolic id
	 * attribute; getResourceConnections reads it back.
	 */
	private final static String _SYMBOLIC_ID = "SymbolicID";
	/**
	 * Selectable returning the ids of a business object's SemanticRelation paths; the query result
	 * is read back under the same string.
	 */
	private final static String _SEL_PATHS_PATH_ID = "paths[SemanticRelation].path.id";
	private final static String _ID = "id";
	private final static String _TYPE = "type";
	private final static String _VAL = "value";
	/**
	 * These keys are only filled when path values are parsed; the methods here read back only
	 * _PID, _Kind, _TYPE and _SYMBOLIC_ID.
	 */
	private final static String _LID = "logicalid";
	private final static String _MID = "majorid";
	private final static String _USTAMP = "proxystamp";
	/**
	 * Selected per path entry: RoleSemantics decides which entries are kept, and the symbolic id
	 * is copied into every descriptor of that entry.
	 */
	private final static String _ATTRIBUTE_ROLE_SEMANTICS = "attribute[RoleSemantics]";
	private final static String _ATTRIBUTE_SYMBOLIC_ID = "attribute[ControlRow_SymbolicIDForCapableRscLink.V_SymbolicIDForCapableRscLink]";
	/**
	 * Role name that getPointedRequirements passes to the mono-SR navigation.
	 */
	private final static String _SR_RoleName_PLMSpecifyingReq = "SemanticRelation|PLM_SpecifyingReqReference3";
	/**
	 * Type that marks a descriptor as a secondary resource link in getResourceConnections;
	 * descriptors of any other type are skipped in its first pass.
	 */
	private final static String _Type_SecondaryRsc = "SecondaryCandidateResourceLink";
	 
	/**
	 * Only IOxIdentifiable instances can provide an Oxid, so a null bus, any other implementation
	 * or a null Oxid all end in a CommonWebException rather than a null result.
	 */
	private static Oxid _getOxid(INavBus iBus) throws CommonWebException {
		Oxid oxid = null;
		if (null != iBus && (iBus instanceof IOxIdentifiable)) {
        	oxid = ((IOxIdentifiable)iBus).getOxid();
        }
  
        if (null == oxid) {
        	throw new CommonWebException("Unable to get the Oxid of this object");
        }
  
        return oxid;
	}
	 
	/**
	 * Physical id used by the public methods as the key sent to the batched lookups; it throws
	 * whenever _getOxid does.
	 */
	private static String _getPID(INavBus iBus) throws CommonWebException {
		return _getOxid(iBus).getPhysicalid();
	}

	/**
	 * Turns one descriptor map into a business object bus and never returns null: a null map, a
	 * missing or empty physicalid or kind, an unresolved Oxid or a null creation result all raise
	 * an Exception.
	 */
	private static INavBusObject _createNavBusObject(Context context, Map<String,Object> business_object) throws Exception {
		INavBusObject iObject = null;

		if( null != business_object) {
			IOxidService oxidSvc = IdentificationServicesProvider.getOxidService() ;
			INavBusProvider navBusProv = NavigationServicesProvider.getNavBusProvider();

			String pid = (String)business_object.get(_PID);
			String kind = (String)business_object.get(_Kind);

			// Tested before the pid check, so a connection descriptor throws even when its
			// physicalid is empty.
			if( null!= kind && kind.equals(_Connection)) {
				// Something went wrong here, a connection should never have been retrieved.
				throw new Exception("_createNavBusObject: A connection should never have been retrieved in this service");
			}

			// The kind only has to be present; the Oxid lookup always asks for
			// BaseKind.businessobject whatever its value.
			if( null!= pid && null!= kind && !pid.isEmpty() && !kind.isEmpty()) {
				// Get the Oxid associated to the object.
				Oxid oxid = oxidSvc.getOxidFromPidAndKind(context, pid, BaseKind.businessobject);
				if( null != oxid) {
					iObject = navBusProv.createNavBusObject(context, oxid);
				}
			}
		}

		if( null == iObject) {
			throw new Exception("_createNavBusObject: the creation of a INavBusObject failed");
		}

		return iObject;
	}

	/**
	 * Resolves each map's Oxid separately and returns null for a null or empty input list. A null
	 * or empty map yields a null entry so positions stay aligned. A usable map yields one object.
	 * A non-empty map with a missing pid or kind, or whose Oxid or object cannot be resolved, adds
	 * nothing, so later entries move up by one. Example: [{physicalid P1, kind K}, {}, null] with
	 * K not connection gives [obj(P1), null, null].
	 */
	private static List<INavBusObject> _createNavBusObjects(Context context, List<Map<String,Object>> business_objects) throws Exception {
     	List<INavBusObject> toRet = null;

     	if( null!= business_objects) {
     		int nbBusObj = business_objects.size();
     		if( nbBusObj > 0) {
     			// Prepare list.
     			toRet = new ArrayList<INavBusObject>();
     			IOxidService oxidSvc = IdentificationServicesProvider.getOxidService() ;
     			INavBusProvider navBusProv = NavigationServicesProvider.getNavBusProvider();

     			for(int cpt=0; cpt<nbBusObj;cpt++) {
     				Map<String,Object> business_object = business_objects.get(cpt);
     				
     				if( null!= business_object) {
     					String pid = (String)business_object.get(_PID);
     					String kind = (String)business_object.get(_Kind);

     					// Any descriptor of kind connection aborts the whole conversion, not just
     					// its own entry.
     					if( null!= kind && kind.equals(_Connection)) {
     						// Something went wrong here, a connection should never have been retrieved.
     						throw new Exception("_createNavBusObjects: A connection should never have been retrieved in this service");
     					}

     					if( null!= pid && null!= kind && !pid.isEmpty() && !kind.isEmpty()) {
     						// Get the Oxid associated to the object.
     						Oxid oxid = oxidSvc.getOxidFromPidAndKind(context, pid, BaseKind.businessobject);
     						if( null != oxid) {
     							INavBusObject iObject = navBusProv.createNavBusObject(context, oxid);

     							if( null != iObject) {
     								toRet.add(iObject);
     							}
     						}
     					}
     				}

     				// In this case we want to keep an index, if the map was null or empty then we add null
     				if( null == business_object || business_object.isEmpty()) {
     					toRet.add(null);
     				}
     			} // end of the loop
     		} // The input list can be an empty list, in this case null is returned
     	} // The input list can be null, in this case the returned list will also be null

     	return toRet;
	}
	
	/**
	 * Turns each inner descriptor list into one path of bus handles. Every inner list, even one
	 * that yields nothing, adds exactly one list, so outer positions are kept. Returns null for a
	 * null or empty outer list. The usable pids and kinds of an inner list are gathered first and
	 * resolved with one getOxidsFromPidsAndKinds call per path.
	 */
	private static List<List<INavBus>> _createNavBusList(Context context, List<List<Map<String,Object>>> list_business_objects) throws Exception {
		List<List<INavBus>> toRet = null;
     	
     	if( null!= list_business_objects) {
     		int nbBusObj = list_business_objects.size();
     		if( nbBusObj > 0) {
     			// prepare list.
     			toRet = new ArrayList<List<INavBus>>();
     			IOxidService oxidSvc = IdentificationServicesProvider.getOxidService() ;
     			INavBusProvider navBusProv = NavigationServicesProvider.getNavBusProvider();
     			
     			for(int cpt=0; cpt<nbBusObj;cpt++) {
     				List<String> lid = new ArrayList<String>();
     				List<BaseKind> lkind = new ArrayList<BaseKind>();
     				
     				List<Map<String,Object>> list_business_object = list_business_objects.get(cpt);
     				List<INavBus> list_iBus = new ArrayList<INavBus>();
     				
     				// An empty inner list skips the lookup and contributes an empty path.
     				if( ! list_business_object.isEmpty()) {
     					for (Map<String,Object> business_object : list_business_object) {
	     					if( null!= business_object) {
	    	     				String pid = (String)business_object.get(VPLMControlPlanNavInternal._PID);
	    	     				String kind = (String)business_object.get(VPLMControlPlanNavInternal._Kind);
	    	     				
	    	     				if( null!= pid && null!= kind && !pid.isEmpty() && !kind.isEmpty()) {
	    	     					lid.add(pid);
	    	     					// Unlike the single-object helpers, a connection descriptor is
	    	     					// accepted here; any other kind text is treated as a business
	    	     					// object.
	    	     					lkind.add(kind.equals(VPLMControlPlanNavInternal._Connection)?BaseKind.connection:BaseKind.businessobject);
	    	     				}
	    	     			}
	    	     		}
    	    	      		
     	    	     	// lid and lkind are filled together, so each pid is paired with its own
     	    	     	// kind; descriptors lacking either value are left out of both lists.
     	    	     	List<Oxid> list_oxid = oxidSvc.getOxidsFromPidsAndKinds(context, lid, lkind);
     		     		int nbOxid = list_oxid.size();
     		     		for(int cpt_oxid=0; cpt_oxid<nbOxid; cpt_oxid++) {
     		     			// Get the Oxid associated to the object.
     		     			Oxid oxid = list_oxid.get(cpt_oxid);
     		     			
     		     			// A null Oxid or a null creation result is skipped, so a path can be
     		     			// shorter than its descriptor list.
     		     			if( null != oxid) {
     		     				INavBus iBus = null;
     		     				
     		     				// The kind carried by the resolved Oxid, not the descriptor
     		     				// string, chooses between a bus object and a bus connection.
     		     				if( oxid.getKind().equals(BaseKind.businessobject)) {
     		     					iBus = navBusProv.createNavBusObject(context, oxid);
     		     					
     		     					if( null != iBus) {
     		     						list_iBus.add(iBus);
     		     					}
     		     				} else {
     		     					iBus = navBusProv.createNavBusConnection(context, oxid);
     		     					
     		     					if( null != iBus) {
     		     						list_iBus.add(iBus);
     		     					}
     		     				}
     		     			}
     		     		}
     				}
     				
     				// Here even an empty list shall be pushed.
     				toRet.add(list_iBus);
     			}
     		}
     	}

     	return toRet;
	}
	
	/**
	 * Follows the specifying requirement role from each object; the result has the shape described
	 * for getDirectPointedObjectsThruMonoSR.
	 */
	public static List<INavBusObject> getPointedRequirements(Context context, 
	    	   														List<INavBusObject> objectsSimpleList) throws Exception {
		return getDirectPointedObjectsThruMonoSR(context, objectsSimpleList, VPLMControlPlanNavInternal._SR_RoleName_PLMSpecifyingReq);
	}
	
	/**
	 * Returns, per input object, the single object it points to through the given role. All
	 * physical ids go to NavigationTemplates in one call, which answers with one list of paths per
	 * input, each path a list of descriptor maps. An input with no path gets an empty map, hence a
	 * null entry after conversion. An input with exactly one one-element path gets that element.
	 * Any other shape adds nothing, so later positions shift. A null or empty input returns an
	 * empty list.
	 */
	public static List<INavBusObject> getDirectPointedObjectsThruMonoSR(Context context, 
																	      List<INavBusObject> objectsSimpleList,
																	      String strSrRoleName) throws Exception {
		List<INavBusObject> toRet = new ArrayList<INavBusObject>();;
		
		try {
	     	if( null!= objectsSimpleList && objectsSimpleList.size() > 0) {
	     		List<String> lid = new ArrayList<String>();
	     		
	     		int nbObj = objectsSimpleList.size();
	     		
	     		// Prepare list.
	     		for(int cpt=0; cpt<nbObj;cpt++) {
	     			// _getPID throws for any input that is not IOxIdentifiable, turning the whole
	     			// call into the generic exception below.
	     			lid.add(_getPID(objectsSimpleList.get(cpt)));
	     		}
	     		
	     		// Call the existing services on a list of PID
	     		List<List<List<Map<String,Object>>>> list_constituents;

	     		list_constituents = NavigationTemplates.getPointedThroughPath_fromBusinessObjects(context, lid, strSrRoleName );
	     		
	     		if( null !=list_constituents && list_constituents.size() > 0) {
	     			// Only one Map per list

	     			// prepare list.
	     			List<Map<String,Object>>listBusObj = new ArrayList<Map<String,Object>>();
	     			

	     			int nbConst = list_constituents.size();

	     			for(int cpt=0; cpt<nbConst;cpt++) {

	     				// In order to be generic the Map could be a list of Map which fetch all the result.
	     				List<List<Map<String,Object>>> list_list = list_constituents.get(cpt);
	     				if( null != list_list) {
	     					int size = list_list.size();
	     					
	     					// Example: answers [[], [[m1]], [[m2],[m3]]] collect [{}, m1] and
	     					// convert to [null, obj(m1)]; the third input is dropped because it
	     					// has two paths.
	     					if( 0 == size) {
	     						listBusObj.add(new HashMap<String,Object>());
	     					} else if( 1 == size) {
	     						List<Map<String,Object>> lMap = list_list.get(0);
	     						if( null != lMap && 1 == lMap.size()) {
	     							listBusObj.add(lMap.get(0));
	     						}
	     					}
	     				}
	     			}
	     			
	     			// When listBusObj stayed empty, _createNavBusObjects returns null and so does
	     			// this method.
	     			toRet = _createNavBusObjects(context, listBusObj);
	     		}
	    	}
		} catch (Exception e) {
			// Any failure, including a connection descriptor rejected by _createNavBusObjects,
			// ends here; the original message is not carried over.
			throw new Exception("[VPLMControlPlanNavInternal::getDirectPointedObjectsThruMonoSR] Exception error");
		}
		
		return toRet;
	}
	
	/**
	 * The returned list size is equal to the size of the input list,
	 * That means for one object of the input list there is one list of NavBus.
	 * In the returned list there is only one path per input object.
	 * A path is a list of NavBus, thus the returned lists looks like: [[obj1 navBus1, navBus2], [obj2 navBus1, navBus3], ...]
	 * */
	public static List<List<INavBus>> getPointedPathThruMonoSR(Context context, List<INavBusObject> objectsSimpleList, String relationshipName) throws Exception {
		// A null or empty input, or an empty navigation answer, returns this empty list; otherwise
		// it is replaced by the output of _createNavBusList.
		List<List<INavBus>> toRet = new ArrayList<List<INavBus>>();
		
		try {
			if( null!= objectsSimpleList && objectsSimpleList.size() > 0) {
	     		List<String> lid = new ArrayList<String>();  // list of pid without duplications.

	     		int nbObj = objectsSimpleList.size();

	     		// Duplicate inputs are sent only once. Example: inputs [A, B, A] give lid [A, B]
	     		// with positions A→[0, 2] and B→[1]; the answer for A is later copied to slots 0
	     		// and 2.
	     		Map<String, List<Integer>> lid_positions = new HashMap<String, List<Integer>>(); // map between pid and indexes in the initial list. There can be multiple same pid.
	     		
	     		// Prepare list.
	     		for(int cpt=0; cpt<nbObj;cpt++) {
	     			String pid = _getPID(objectsSimpleList.get(cpt));
	     			
	     			if( lid_positions.containsKey(pid)) {
	     				List<Integer> ids = lid_positions.get(pid);
	     				ids.add(Integer.valueOf(cpt));
	     				lid_positions.replace(pid, ids);
	     			} else {
	     				lid.add(pid);
	     				List<Integer> ids = new ArrayList<Integer>();
	     				ids.add(Integer.valueOf(cpt));
	     				lid_positions.put(pid, ids);
	     			}
	     		}
	     		
	     		// Call the existing services on a list of PID
	     		List<List<List<Map<String,Object>>>> list_constituents;
	     		
	     		// The answer is indexed like lid, one list of paths per distinct pid, not like the
	     		// input list.
	     		list_constituents = NavigationTemplates.getPointedThroughPath_fromBusinessObjects(context, lid, relationshipName );
	     		
	     		if( null !=list_constituents && list_constituents.size() > 0) {
	     			List<List<List<Map<String,Object>>>> global_list_constituents = new ArrayList<List<List<Map<String,Object>>>>();
	     			
	     			// One slot per original input; each is then overwritten with the answer for
	     			// its pid through lid_positions.
	     			for(int cpt=0; cpt<nbObj;cpt++) {
	     				global_list_constituents.add(new ArrayList<List<Map<String,Object>>>());
	     			}

	     			// Process result and fill the global_list_constituents
	     			int nbConst = lid.size();

	     			for(int cpt=0; cpt<nbConst;cpt++) {
	     				String pid = lid.get(cpt);
	     				List<List<Map<String,Object>>> list_constituent = list_constituents.get(cpt);

	     				if( null != pid && !pid.isEmpty()) {
	     					// Every position of a repeated pid receives the same answer list
	     					// object.
	     					for (Integer pos : lid_positions.get(pid)) {
	     						global_list_constituents.set(pos.intValue(), list_constituent);
	     					}
	     				}
	     			}

	     			// Now we filter the result in order to prepare the _createNavBusList
	     			List<List<Map<String,Object>>> list_business_objects = new ArrayList<List<Map<String,Object>>>();
	     						
	     			nbConst = global_list_constituents.size();

	     			for(int cpt=0; cpt<nbConst;cpt++) {
	     				List<List<Map<String, Object>>> list_const = global_list_constituents.get(cpt);
	     				
	     				if( null != list_const) {
	     					int nbList = list_const.size();
	     					
	     					// Only the first path of each input is kept; an input without paths
	     					// contributes an empty list, which _createNavBusList turns into an
	     					// empty path.
	     					if( 0 == nbList) {
	     						list_business_objects.add(new ArrayList<Map<String, Object>>());
	     					} else {
	     						List<Map<String, Object>> list_bus = list_const.get(0);
	     						
	     						if( null != list_bus) {
	     							list_business_objects.add(list_bus);
	     						}
	     					}
	     				}
	     			}
	     			
    	     		// Create list of NavBus
    	     		toRet = _createNavBusList(context, list_business_objects);
	     		}
			}
		} catch (Exception e) {
			// Unlike its sibling methods, this rethrow appends the original message.
			throw new Exception("[VPLMControlPlanNavInternal::getDirectPointedObjectsThruMonoSR] Exception error: " + e.getMessage());
		}
		
		return toRet;
	}
	
	/**
	 * Returns, per input object, every element of every path reached through the given role,
	 * flattened into one list in path order. All physical ids are resolved in one
	 * NavigationTemplates call. An input with no path gets an empty list, while a null answer
	 * entry adds nothing and shifts later positions.
	 */
	public static List<List<INavBusObject>> getPointedObjectsThruMultiSR(Context context, 
	    	   														List<INavBusObject> objectsSimpleList,
	    	   														String strSrRoleName) throws Exception {
		List<List<INavBusObject>> toRet = new ArrayList<List<INavBusObject>>();
		
		try {
			if( null!= objectsSimpleList && objectsSimpleList.size() > 0) {
	     		List<String> lid = new ArrayList<String>();
	     		
	     		int nbObj = objectsSimpleList.size();
	     		
	     		// Prepare list.
	     		for(int cpt=0; cpt<nbObj;cpt++) {
	     			lid.add(_getPID(objectsSimpleList.get(cpt)));
	     		}
	     		
	     		// Call the existing services on a list of PID
	     		List<List<List<Map<String,Object>>>> list_business_objects;

	     		list_business_objects = NavigationTemplates.getPointedThroughPath_fromBusinessObjects(context, lid, strSrRoleName );

	     		if( null !=list_business_objects && list_business_objects.size() > 0) {
	     			int nbBusObj = list_business_objects.size();
	     			
	     			for(int cpt=0; cpt<nbBusObj;cpt++) {
	     				List<List<Map<String,Object>>> list_business_object = list_business_objects.get(cpt);

	     				if( null != list_business_object) {
	     					int nbMap = list_business_object.size();
	     					if( 0 == nbMap) {
	     						toRet.add(new ArrayList<INavBusObject>());
	     					} else {
	     						List<INavBusObject> listNavBusObject = new ArrayList<INavBusObject>();
	     						for(int idMap=0;idMap<nbMap;idMap++) {
	     							List<Map<String,Object>> list_business_object_path = list_business_object.get(idMap);
	     							
		     						// Each non-empty path goes through _createNavBusObjects, so a
		     						// connection element makes the whole call fail and a null map
		     						// in a path leaves a null in the flattened list.
		     						if( null != list_business_object_path && !list_business_object_path.isEmpty()) {
		         						listNavBusObject.addAll(_createNavBusObjects(context, list_business_object_path));
		         					}
	     						}
	     						
	     						toRet.add(listNavBusObject);
	     					}
	     				}
	     			}
	     		}
			}
		} catch (Exception e) {
			throw new Exception("[VPLMControlPlanNavInternal::getDirectPointedObjectsThruMonoSR] Exception error");
		}
		
		return toRet;
	}
	
	
	/**
	 * Returns, per input object, the bus objects built from every descriptor of its resource link
	 * paths as read by getResourceConnectionsWithAttributes. Before that it cross-checks the
	 * secondary resource link entries: it builds their objects, asks getPointedSecondaryResources
	 * for the resources they point to, checks that all per-object and per-path lists line up, and
	 * compares stored identifiers entry by entry. Every failure is rethrown as one generic
	 * exception.
	 */
	public static List<List<INavBusObject>> getResourceConnections(Context context, List<INavBusObject> objectsList, boolean substitute) throws Exception {
		List<List<INavBusObject>> toRet = new ArrayList<List<INavBusObject>>();
		
		try {
			if( null!= objectsList && objectsList.size() > 0) {
				
				// When no input has any path this is an empty list, so the method then returns an
				// empty list rather than one list per input.
				List<List<List<Map<String,Object>>>> resourcesConnectionsWithAttributes = VPLMControlPlanNavInternal.getResourceConnectionsWithAttributes(context, objectsList);
				
				if( null != resourcesConnectionsWithAttributes && resourcesConnectionsWithAttributes.size() > 0) {

					List<List<List<INavBusObject>>> connections = new ArrayList<List<List<INavBusObject>>>();
					List<List<List<INavBusObject>>> resources = new ArrayList<List<List<INavBusObject>>>();
					
					int nbOfRequirement = resourcesConnectionsWithAttributes.size();
					
					// First pass: for each object and each of its paths, keep only secondary link
					// descriptors, in order, as bus objects; connectionsSubList holds one list per
					// path, possibly empty.
					for(int cpt_req = 0; cpt_req < nbOfRequirement; cpt_req++) {
						List<List<Map<String,Object>>> connectionsWeight = resourcesConnectionsWithAttributes.get(cpt_req);
						List<List<INavBusObject>> connectionsSubList = new ArrayList<List<INavBusObject>>();
						
						int nbConnectionsWeight = null != connectionsWeight?connectionsWeight.size():0;
						
						for(int cpt_WE = 0; cpt_WE < nbConnectionsWeight; cpt_WE++) {
							List<Map<String,Object>> connectionsInfo = connectionsWeight.get(cpt_WE);
							List<INavBusObject> connectionsList = new ArrayList<INavBusObject>();
							
							int nbConnections = null != connectionsInfo?connectionsInfo.size():0;
							
							for(int cpt_con = 0; cpt_con < nbConnections; cpt_con++) {
								Map<String,Object> connection = connectionsInfo.get(cpt_con);
								
								if( null != connection) {
									String strType = (String)connection.get(_TYPE);
									if( null != strType && strType.equals(_Type_SecondaryRsc)) {
										// _createNavBusObject throws instead of returning null, so
										// these lists never hold null entries.
										INavBusObject secondaryConnection = _createNavBusObject(context, connection);
										connectionsList.add(secondaryConnection);
									}
								}
							}
							
							connectionsSubList.add(connectionsList);
						}
						
						// One resource list per path list, computed from that object's secondary
						// connections only.
						List<List<INavBusObject>> resourcesSubList = VPLMControlPlanNavInternal.getPointedSecondaryResources(context,connectionsSubList);
						
						connections.add(connectionsSubList);
						resources.add(resourcesSubList);
					}
					
					if( nbOfRequirement != connections.size() || nbOfRequirement != resources.size()) {
						throw new Exception("getResourceConnections: all the lists should have the same size");
					}
					
					for(int cpt_req = 0; cpt_req < nbOfRequirement; cpt_req++) {
						List<List<Map<String,Object>>> connectionsWeight = resourcesConnectionsWithAttributes.get(cpt_req);
						List<List<INavBusObject>> connectionsSubList = connections.get(cpt_req);
						List<List<INavBusObject>> resourcesSubList = resources.get(cpt_req);
						
						int nbConnectionsWeight = null != connectionsWeight?connectionsWeight.size():0;
						// The pairing below is positional, so getPointedSecondaryResources must
						// return exactly one list per connection list.
						if( nbConnectionsWeight != connectionsSubList.size() || nbConnectionsWeight != resourcesSubList.size()) {
							throw new Exception("getResourceConnections: all the sub lists should have the same size");
						}
						
						for(int cpt_WE = 0; cpt_WE < nbConnectionsWeight; cpt_WE++) {
							List<Map<String,Object>> connectionsInfo = connectionsWeight.get(cpt_WE);
							List<INavBusObject> connectionsList = connectionsSubList.get(cpt_WE);
							List<INavBusObject> resourcesList = resourcesSubList.get(cpt_WE);
							
							int nbConnectionsInfoList = null != connectionsInfo?connectionsInfo.size():0;
							int nbConnectionsList = null != connectionsList?connectionsList.size():0;
							int nbResourcesList = null != resourcesList?resourcesList.size():0;
							// index counts the non-secondary descriptors seen so far, so cpt_con -
							// index is the current secondary descriptor's position in the filtered
							// lists. Example: types [other, secondary, other, secondary] map
							// cpt_con 1 to 0 and cpt_con 3 to 1.
							int index = 0;
							
							// A connection is paired with its resource by position, which needs
							// one resource per secondary connection.
							if( nbConnectionsList != nbResourcesList) {
								throw new Exception("getResourceConnections: connections and resources list should have the same size");
							}
							
							for(int cpt_con = 0; cpt_con < nbConnectionsInfoList; cpt_con++) {
								Map<String,Object> connection = connectionsInfo.get(cpt_con);
								
								if( null != connection) {
									if( ((String)connection.get(_TYPE)).equals(_Type_SecondaryRsc)) {
										if( cpt_con - index >= 0 && cpt_con - index < nbConnectionsList) {
											INavBusObject secondaryConnection = connectionsList.get(cpt_con - index);
											INavBusObject secondaryResource = resourcesList.get(cpt_con - index);
											
											if( null != secondaryConnection && null != secondaryResource) {
												
												// The descriptor's physicalid is compared with the
												// built connection's PID, and its SymbolicID with
												// the pointed resource's PID.
												String cnxPID = (String)connection.get(_PID); // Get object ID from connection descriptor
												String pointedCnxPID = _getPID(secondaryConnection);
												
												String symbolicIDOnRequirement = (String)connection.get(_SYMBOLIC_ID);
												String symbolicIDFromSecondaryRsc = _getPID(secondaryResource);  // PID of the pointed secondary resource.
												
												if( cnxPID.equals(pointedCnxPID) && symbolicIDOnRequirement.equals(symbolicIDFromSecondaryRsc)) {
													throw new Exception("getResourceConnections: the resource pointed by the secondary cnx does not match with the symbolic ID store on the Control Row SR");
												}
											}
										}
									} else {
										index++;  // A non secondary entry shifts by one the index in the list of obtained pointed secondary resources.
									}
								}
							}
						}
					}
					
				}
				// Second pass builds the returned value: for each object, all descriptors of all
				// its paths, secondary or not, converted by _createNavBusObjects and flattened in
				// path order; an object without paths gets an empty list.
				if( null != resourcesConnectionsWithAttributes && resourcesConnectionsWithAttributes.size() > 0) {
					int nbOfRequirement = resourcesConnectionsWithAttributes.size();
					
					for(int cpt_req = 0; cpt_req < nbOfRequirement; cpt_req++) {
						List<List<Map<String,Object>>> connectionsWeight = resourcesConnectionsWithAttributes.get(cpt_req);
						
						if( null != connectionsWeight) {
							int nbConnectionsWeight = connectionsWeight.size();
							if( 0 == nbConnectionsWeight) {
								toRet.add(new ArrayList<INavBusObject>());
							} else {
								List<INavBusObject> listNavBusConnections = new ArrayList<INavBusObject>();
								for(int cpt_WE = 0; cpt_WE < nbConnectionsWeight; cpt_WE++) {
									List<Map<String,Object>> connectionsInfo = connectionsWeight.get(cpt_WE);
									
									if( null != connectionsInfo && !connectionsInfo.isEmpty()) {
										listNavBusConnections.addAll(_createNavBusObjects(context, connectionsInfo));
									}
								}
								
								toRet.add(listNavBusConnections);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new Exception("[VPLMControlPlanNavInternal::getResourceConnections] Exception error");
		}
		
		return toRet;
	}
	
	/**
	 * For each list of connections, collects the last element of every pointed path returned by
	 * getPointedResources, keeping it only when it is an INavBusObject. The outer result has one
	 * list per input list. An inner list holds one resource per usable path, not necessarily one
	 * per connection, and getResourceConnections checks that the counts match.
	 */
	public static List<List<INavBusObject>> getPointedSecondaryResources(Context context, List<List<INavBusObject>> objectsList) throws Exception {
		List<List<INavBusObject>> toRet = new ArrayList<List<INavBusObject>>();
		
		ControlPlanResourcesNavServices resSvc = new ControlPlanResourcesNavServices();
		
		for (List<INavBusObject> listOfConnections : objectsList) {
			List<LinkRelationInformation> lres = resSvc.getPointedResources(context, listOfConnections);
			List<INavBusObject> list_node_ressources = new ArrayList<INavBusObject>();
			// The last element of each pointed path is the resource
			for (LinkRelationInformation li : lres) {
				List<List<INavBus>> resources = li.getPointedObjects();
				for (List<INavBus> lres_ : resources) {
					int length = lres_.size();
					// Empty paths, and paths whose last element is not an INavBusObject,
					// contribute nothing.
					if( length > 0) {
						INavBus iObj = lres_.get(length - 1);
						
						if( iObj instanceof INavBusObject) {
							list_node_ressources.add((INavBusObject)iObj);
						}
					}
				}
			}
			
			toRet.add(list_node_ressources);
		}
		
		return toRet;
	}
	
	/**
	 * Returns one entry per LinkRelationInformation from getPointedResources: the last element of
	 * its first pointed path when that is an INavBusObject, otherwise null.
	 */
	public static List<INavBusObject> getPointedPrimaryResources(Context context, List<INavBusObject> objectsList) throws Exception {
		List<INavBusObject> toRet = new ArrayList<INavBusObject>();
		
		ControlPlanResourcesNavServices resSvc = new ControlPlanResourcesNavServices();
		List<LinkRelationInformation> lres = resSvc.getPointedResources(context, objectsList);
		
		for (LinkRelationInformation li : lres) {
			boolean found = false;
			// Requires at least one pointed path, since get(0) below throws on an empty list;
			// paths after the first are ignored.
			List<List<INavBus>> resources = li.getPointedObjects();
			// Here resources.size() shall be equals to 1
			List<INavBus> resources_ = resources.get(0);
			
			if( null != resources_) {
				int length = resources_.size();
				
				if( length > 0) {
					INavBus iObj = resources_.get(length - 1);
					
					if( iObj instanceof INavBusObject) {
						toRet.add((INavBusObject)iObj);
						
						found = true;
					}
				}
			}
			
			if( !found) {
				// We do not want to lead to different index between objects and resources
				// If no resource is found then a null object is returned.
				toRet.add(null);
			}
		}
		
		return toRet;
	}
	
	
	/**
	 * For each input object, reads its semantic relation path entries whose RoleSemantics is
	 * DEL_LinkToCapableRscLinkReference, bare or with the SemanticRelation| prefix, and parses
	 * each entry's value into a list of descriptor maps. It runs two batched reads: an MQL query
	 * for the path ids of all objects, then Path.getSelectPathData for the attributes of all those
	 * paths. The result is indexed [object][kept entry][descriptor].
	 */
	@SuppressWarnings("unchecked")
	public static List<List<List<Map<String,Object>>>> getResourceConnectionsWithAttributes(Context context,
																							List<INavBusObject> objects_use) throws Exception {
		List<List<List<Map<String,Object>>>> toRet = new ArrayList<List<List<Map<String,Object>>>>();
		
		StringList sel = StringList.create(new String[]{_SEL_PATHS_PATH_ID});
		StringList ids = new StringList();
		
		for (INavBusObject iBus : objects_use) {
			ids.add(_getPID(iBus));
		}
		
		// Fetch all Paths for each object by the use of the MQL parameters
		QueryParams param = QueryParams.getParams();
		param.setIds(ids);
		param.setSelectStatements(sel);
		param.setSubstitute(false);
		// One query serves all ids; the iterator is closed only after every result has been read.
		QueryIterator qi = param.exec(context);
		
		Iterator<BusinessObjectWithSelect> it_bows = qi.iterator();
		
		List<String> lPathIds = new ArrayList<String>();
		// idx counts query results in iteration order and becomes the result slot of their paths,
		// so slot k belongs to objects_use.get(k) only if results arrive in the order of ids.
		int idx = 0;
		Map<String,Integer> tPathPos = new HashMap<String,Integer>();
		
		// Fill lPathIds with all Path IDs
		while(it_bows.hasNext()) {
			BusinessObjectWithSelect bows = it_bows.next();
			StringList paths = bows.getSelectDataList(_SEL_PATHS_PATH_ID);
				
			if( null != paths) {
				Iterator<String> it_paths = paths.iterator();
					
				while( it_paths.hasNext()) {
					String currentPath = it_paths.next();
					lPathIds.add(currentPath);
					// A path id seen again keeps the slot of its last owner, while lPathIds keeps
					// every occurrence.
					tPathPos.put(currentPath, idx);
				}
			}
			
			idx++;
		}
		
		// Release the query
		qi.close();
		
		String strCreateProxyPath = "DEL_LinkToCapableRscLinkReference";
		String strTotalCreateProxyPathRel = "SemanticRelation|DEL_LinkToCapableRscLinkReference";
		
		StringList relType = StringList.create(new String[]{_ID,_TYPE,_VAL, _ATTRIBUTE_ROLE_SEMANTICS, _ATTRIBUTE_SYMBOLIC_ID});
		
		// get the Path according to their ID.
		if( !lPathIds.isEmpty()) {
			PathWithSelectList path;
			
			path = Path.getSelectPathData(context, lPathIds.toArray(new String[0]), relType, false);
			
			// since Path and objects are not sorted object is the main list and paths are contain inside
			for( int i=0; i<objects_use.size(); i++) {
				toRet.add(new ArrayList<List<Map<String,Object>>>());
			}
			
			// for each path get its selectables
			Iterator<PathWithSelect> it_path = path.iterator();
			
			while(it_path.hasNext()) {
				PathWithSelect pathWithSel = it_path.next();
				
				// Each selectable comes back as a list with one value per path entry; all five
				// lists are read at the same index cpt3.
				StringList l_path_id = (StringList)pathWithSel.getSelectDataList(_ID);
				StringList l_type = (StringList)pathWithSel.getSelectDataList(_TYPE);
				StringList l_val = (StringList)pathWithSel.getSelectDataList(_VAL);
				StringList l_role_semantics = (StringList)pathWithSel.getSelectDataList(_ATTRIBUTE_ROLE_SEMANTICS);
				StringList l_symbolic_id = (StringList)pathWithSel.getSelectDataList(_ATTRIBUTE_SYMBOLIC_ID);
				
				// From each path takes its children and pack them into a set
				for(int cpt3 = 0; null!= l_type && cpt3 < l_type.size(); cpt3++) {
					String path_id = (String)l_path_id.get(cpt3);
					
					List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
					
					String roleSemantics = (String)l_role_semantics.get(cpt3);
					String symbolicValue = (String)l_symbolic_id.get(cpt3);
					
					// Only the capable resource link proxy paths are kept
					if( roleSemantics.equalsIgnoreCase(strTotalCreateProxyPathRel) || roleSemantics.equalsIgnoreCase(strCreateProxyPath)) {
						String val_node = (String)l_val.get(cpt3);
						
						// Example: a value a^k,t,p,l,m,s^k2,t2,p2,l2,m2,s2 yields two maps, the
						// first with kind from k, type t, physicalid p, logicalid l, majorid m and
						// proxystamp s; the leading a is dropped. A value without a caret yields
						// an empty list that is still stored.
						String[] val_elements = val_node.split("\\^");
						
						// The first element is skipped; each other one holds kind,type,physicalid,logicalid,majorid,proxystamp
						for( int i=1; i<val_elements.length; i++) {
							String val_element = val_elements[i];
							
							// Each element needs at least six comma-separated fields, otherwise
							// indexing up to position 5 throws.
							String []val_attribues = val_element.split(",");
							Map<String,Object> attributes = new HashMap<String,Object>(2);
							
							attributes.put(_PID, val_attribues[2]);
							attributes.put(_LID, val_attribues[3]);
							attributes.put(_MID, val_attribues[4]);
							attributes.put(_TYPE, val_attribues[1]);
							attributes.put(_USTAMP, val_attribues[5]);
							// The kind text is normalised through BaseKind, so the stored value is
							// BaseKind's own text for it.
							attributes.put(_Kind, BaseKind.fromString(val_attribues[0]).toString());
							// The symbolic id belongs to the entry, so every descriptor of the
							// same entry carries the same value.
							attributes.put(_SYMBOLIC_ID, symbolicValue);
							
							mlist.add(attributes);
						}
						
						// Store the path under the object it belongs to
						List<List<Map<String,Object>>> connections = toRet.get(tPathPos.get(path_id).intValue());
						connections.add(mlist);
					}
				}
				
			}
		}
		
		return toRet;
	}
}
