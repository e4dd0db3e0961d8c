/*
 * Navigates in both directions between references and the link objects whose dictionary class is a
 * kind of PLMHistoLinkCnx. The finders start from reference physical ids, run a
 * NavigationTemplates path query and turn the returned path maps into nav objects through
 * i3DxPPRBaseNavigationSevices; the bulk variants then keep only objects of the link kind. The two
 * ...FromListOfHistorizationLinks methods go the other way: they resolve each link to the path it
 * points to through _SRSource or _SRTarget and can add an aggregated status and a stamp
 * comparison, wrapped in LinkRelationInformation. getTargetReferenceFromSourceReference and
 * getSourceReferenceFromTargetReference chain the bulk finder of one side with the resolver of the
 * other. Every identity lookup goes through getOxid, which throws when an object carries no Oxid.
 */
package com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.PathQuery;

/**
 * Holds only static members; the shared dictionary _dico is obtained once when the class loads and
 * is used for every class lookup and kind check below.
 */
public class HistorizationLinkRefRefNavServices {

		//Dictionary
		protected static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
		
		private static final String _BusinessObject = "businessobject";
		/**
		 * Key under which each step map of a navigated path carries the object's physical id; the
		 * stamp check uses it to index recorded stamps by object.
		 */
		private static final String _PID = "physicalid";
		private static final String _Kind = "kind";
		private static final String _Type = "type";
		/**
		 * Attribute name requested from MdNavigationBaseServices.getAttributesFromRelationships in
		 * the source-side stamp check and used as the key to read each reply map.
		 */
		private static final String _updatestamp = "updatestamp";
		/**
		 * Key of the stamp recorded in each path step map; it is compared against the current
		 * updatestamp of the same object to decide whether a link is up to date.
		 */
		private static final String _proxystamp = "proxystamp";
	
		protected static final String _connection = "connection";
		
		protected static final String _typeCnxHisto = "HistorizationLinkRefRef";
	    /**
	     * Generic link type: every kind check and the class lookups in the single-reference
	     * finders use it, so any subtype of it is accepted as a link.
	     */
	    protected static final String _typeCnxHistoGeneric = "PLMHistoLinkCnx";
	    protected static final String _typeCnxHistoInstInst = "HistorizationLinkInstInst";
	    
	   	protected static final String _roleSource = "PLM_LinkToUPRSourceObject";
		protected static final String _roleTarget = "PLM_LinkToPPRTargetObject";
		
		// Source and Target sides for the refref connection
		protected static final String _SRSourceAuth = "Reference5";
		protected static final String _SRTargetAuth = "Reference3";
	    
		/**
		 * Evaluates to "SemanticRelation|PLM_LinkToUPRSourceObjectReference5": only the first part
		 * is separated by a pipe, while the role and _SRSourceAuth are joined directly. Used as
		 * the path type between a link and its source side and stored in the
		 * LinkRelationInformation built from it.
		 */
		private static final String _SRSource= "SemanticRelation" + "|" + _roleSource +_SRSourceAuth;
		/**
		 * Evaluates to "SemanticRelation|PLM_LinkToPPRTargetObjectReference3", built the same way
		 * as _SRSource from the target role and _SRTargetAuth.
		 */
		private static final String _SRTarget= "SemanticRelation" + "|" + _roleTarget +_SRTargetAuth;
		
		
		/**
	     * Utility to retrieve the HistorizationLinks pointing to the source reference
	     * @param context
	     * @param inReference
	     * @return 
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<INavBusObject> getHistorizationLinksFromSourceReference(Context context, INavBusObject inReference) throws com.lanvebex.platform.model.CommonWebException, Exception {
			// Starts from a single physical id and asks NavigationTemplates for paths ending with
			// the _SRSource sequence that reach objects of the class named by the generic link
			// type; all results are flattened into one list.
			List<INavBusObject> navObjList = new ArrayList<INavBusObject>();
			IPLMDictionaryPublicClassItf linkCls = _dico.getClass(context, _typeCnxHistoGeneric);
			// The dictionary lookup above runs before this check; if the context, the dictionary
			// class or the reference is missing, the else branch throws a badInput
			// CommonWebException rather than returning an empty list.
			if(context!=null && linkCls!=null && inReference != null) {
				List<String> startingObjectsPIDList = new ArrayList<String>();
				// getPID throws when the reference has no Oxid, so an unidentified reference fails
				// here instead of yielding an empty result.
				startingObjectsPIDList.add(getPID(inReference));
				List<List<Map>> pathList = NavigationTemplates.getPointingThroughPath_fromBusOrRel(context, startingObjectsPIDList, PathQuery.ENDS_WITH_SEQUENCE,_SRSource, linkCls.getName());
				i3DxPPRBaseNavigationSevices nav = new i3DxPPRBaseNavigationSevices();
				
				List<INavBus> list = nav.createNavBuses(context, pathList);
				for(int i=0 ; i<list.size() ; i++) {
					INavBusObject navObj = (INavBusObject) list.get(i);
					// Null entries returned by createNavBuses are skipped rather than copied into
					// the result list.
					if(navObj != null) {
						navObjList.add(navObj);
					}
				}
				
				return navObjList;
			}
			else {
				throw new com.lanvebex.platform.model.CommonWebException(com.lanvebex.platform.model.CommonWebException.badInput_ErrorCode, "HistorizationLinkRefRefNav.getHistorizationLinksFromSourceReference null input args");
			}
		}
		
		
		
		/**
		 * Returns the list of HistorizationLink relations for each source reference provided.
		 * Navigates to HistoLink relations in a bulk mode from a list of References in input.
		 * @param context
		 * @param listOfSourceReferences
		 * @return
		 * @throws com.lanvebex.platform.model.CommonWebException
		 * @throws Exception
		 */
		public static List<List<INavBusObject>>  getHistorizationLinksFromSourceReferences(Context context, List<INavBusObject> listOfSourceReferences) throws com.lanvebex.platform.model.CommonWebException,Exception{
			List<List<INavBusObject>> resultHistoLinkList = new ArrayList<List<INavBusObject>>();
			List<List<List<Map>>> result_bulk = new ArrayList<List<List<Map>>>();
			
			try {
				// Unlike the single-reference finder, an empty list is rejected too; this badInput
				// exception passes unchanged through the catch below.
				if ( context ==null  ||  listOfSourceReferences ==null  || listOfSourceReferences.isEmpty() )
				{
					throw new com.lanvebex.platform.model.CommonWebException(com.lanvebex.platform.model.CommonWebException.badInput_ErrorCode, "HistorizationLinkRefRefNav.getHistorizationLinksFromSourceReference null input args");
				}
				
				int size = listOfSourceReferences.size();
				List<List<String>> startingObjectsPIDList_bulk = new ArrayList<List<String>>();
				// Builds one starting list per reference, each holding exactly one physical id, in
				// input order; e.g. three references give three one-element lists in one bulk
				// request.
				for (int i = 0; i < size; i++) {
					List<String> startingObjectsPIDList = new ArrayList<String>();
					startingObjectsPIDList.add(getPID(listOfSourceReferences.get(i)));
					
					startingObjectsPIDList_bulk.add(startingObjectsPIDList);
				}
		
				// The navigation is chosen by the string "308" and the flag true rather than by
				// _SRSource, and no link class is passed, so the kind filter below is what
				// restricts the groups to link objects.
				result_bulk = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,startingObjectsPIDList_bulk,"308",true);
				
				// Produces one inner list per bulk result entry, in order;
				// getTargetReferenceFromSourceReference walks these groups by position.
				for (int i = 0; i < result_bulk.size(); i++) {

					List<List<Map>> op = result_bulk.get(i);
					i3DxPPRBaseNavigationSevices ppr = new i3DxPPRBaseNavigationSevices();

					List<INavBus> list = ppr.createNavBuses(context, op);
					List<INavBusObject> temp = new ArrayList<INavBusObject>();
					
					/*-------------- Filter with histoLink type--------- */
					for (int y = 0; y < list.size(); y++) {
						INavBusObject navObj = (INavBusObject) list.get(y);
						// Keeps an object only if its dictionary class is a kind of the generic
						// link type; getType throws for an object without Oxid, which aborts the
						// whole bulk call.
						if (_dico.getClass(context, getType(navObj)).isKindOf(context, _typeCnxHistoGeneric))
							temp.add(navObj);
					}					
					// Added even when empty, so the outer list keeps one entry per bulk result
					// entry.
					resultHistoLinkList.add(temp);
				}
			}catch(com.lanvebex.platform.model.CommonWebException cwe) {
				throw cwe;
			}
	
			return resultHistoLinkList;
			
		}
		
		
		
		/**
	     * Utility to retrieve the HistorizationLinks pointing to the target reference
	     * @param context
	     * @param inReference
	     * @return 
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<INavBusObject> getHistorizationLinksFromTargetReference(Context context, INavBusObject inReference) throws com.lanvebex.platform.model.CommonWebException, Exception {
			// Same steps as the source-side single finder, but the path must end with the
			// _SRTarget sequence, so it finds links that reach the given reference from the target
			// side.
			List<INavBusObject> navObjList = new ArrayList<INavBusObject>();
			IPLMDictionaryPublicClassItf linkCls = _dico.getClass(context, _typeCnxHistoGeneric);
			// A missing context, dictionary class or reference leads to the badInput exception in
			// the else branch; no partial list is returned.
			if(context!=null && linkCls!=null && inReference != null) {
				List<String> startingObjectsPIDList = new ArrayList<String>();
				startingObjectsPIDList.add(getPID(inReference));
				List<List<Map>> pathList = NavigationTemplates.getPointingThroughPath_fromBusOrRel(context, startingObjectsPIDList, PathQuery.ENDS_WITH_SEQUENCE,_SRTarget, linkCls.getName());
				i3DxPPRBaseNavigationSevices nav = new i3DxPPRBaseNavigationSevices();
				
				List<INavBus> list = nav.createNavBuses(context, pathList);
				for(int i=0 ; i<list.size() ; i++) {
					INavBusObject navObj = (INavBusObject) list.get(i);
					if(navObj != null) {
						navObjList.add(navObj);
					}
				}
				
				return navObjList;
			}
			else {
				throw new com.lanvebex.platform.model.CommonWebException(com.lanvebex.platform.model.CommonWebException.badInput_ErrorCode, "HistorizationLinkRefRefNav.getHistorizationLinksFromTargetReference null input args");
			}
		
		}

		
		
		
		/**
		 * Returns the list of HistorizationLink relations for each target reference provided.
		 * Navigates to HistoLink relations in a bulk mode from a list of References in input.
		 * @param context
		 * @param listOfTargetReferences
		 * @return
		 * @throws com.lanvebex.platform.model.CommonWebException
		 * @throws Exception
		 */
		public static List<List<INavBusObject>>  getHistorizationLinksFromTargetReferences(Context context, List<INavBusObject> listOfTargetReferences) throws com.lanvebex.platform.model.CommonWebException,Exception{
			List<List<INavBusObject>> resultHistoLinkList = new ArrayList<List<INavBusObject>>();
			List<List<List<Map>>> result_bulk = new ArrayList<List<List<Map>>>();
			
			try {
				// A null context, a null list or an empty list is rejected with badInput before
				// any navigation; the catch below rethrows it unchanged.
				if ( context ==null  ||  listOfTargetReferences ==null  || listOfTargetReferences.isEmpty() )
				{
					throw new com.lanvebex.platform.model.CommonWebException(com.lanvebex.platform.model.CommonWebException.badInput_ErrorCode, "HistorizationLinkRefRefNav.getHistorizationLinksFromTargetReference null input args");
				}
				
				int size = listOfTargetReferences.size();
				List<List<String>> startingObjectsPIDList_bulk = new ArrayList<List<String>>();
				// One single-id starting list per target reference, in input order, mirroring the
				// source-side bulk finder.
				for (int i = 0; i < size; i++) {
					List<String> startingObjectsPIDList = new ArrayList<String>();
					startingObjectsPIDList.add(getPID(listOfTargetReferences.get(i)));
					
					startingObjectsPIDList_bulk.add(startingObjectsPIDList);
				}
		
				// Same call as the source-side bulk finder except for the selector string "307";
				// the kind filter below again limits each group to link objects.
				result_bulk = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context,startingObjectsPIDList_bulk,"307",true);
				
				for (int i = 0; i < result_bulk.size(); i++) {

					List<List<Map>> op = result_bulk.get(i);						
					i3DxPPRBaseNavigationSevices ppr = new i3DxPPRBaseNavigationSevices();
					
					List<INavBus> list = ppr.createNavBuses(context, op);
					List<INavBusObject> temp = new ArrayList<INavBusObject>();
					/*-------------- Filter with histoLink type--------- */
					for (int y = 0; y < list.size(); y++) {
						INavBusObject navObj = (INavBusObject) list.get(y);
						// Objects whose class is not a kind of the generic link type are left out
						// of the group; an object without Oxid makes getType throw.
						if (_dico.getClass(context, getType(navObj)).isKindOf(context, _typeCnxHistoGeneric))
							temp.add(navObj);
					}
						// Each group is added even when empty, so positions stay aligned with the
						// bulk result.
						resultHistoLinkList.add(temp);					
					}
				}catch(com.lanvebex.platform.model.CommonWebException cwe) {
					throw cwe;
				}
		
			return resultHistoLinkList;			
			}

		
		/**
	     * Utility to computed reference from HistoLinks : returns source references pointed by HistoLinks
	     * @param context
	     * @param listOfHistoLinks
	     * @param listOfStatusesRequested
	     * @return 
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<LinkRelationInformation> getSourceReferencesFromListOfHistorizationLinks(Context context, List<INavBusObject> listOfHistoLinks, boolean[] listOfStatusesRequested) throws com.lanvebex.platform.model.CommonWebException, Exception
		{
	
			List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();
			// listOfStatusesRequested must hold exactly three flags; index 0 requests the
			// aggregated status and index 1 the stamp comparison. A null context, a null or empty
			// link list, or any other array length throws before any navigation.
			if ( context == null || listOfHistoLinks == null || listOfHistoLinks.isEmpty() || listOfStatusesRequested == null ||  listOfStatusesRequested.length != 3){
				throw new com.lanvebex.platform.model.CommonWebException("HistorizationLinkRefRefNav.getSourceReferencesFromListOfHistorizationLinks : Null or empty input arguments");
			}
			
			List<String>pids= new ArrayList<String>();
			List<INavBusObject> historizationLinks = new ArrayList<INavBusObject>();
			// Every link is checked before navigating: a null element or one whose class is not a
			// kind of the generic link type throws, so the call either fails as a whole or returns
			// a result.
			for(int i=0;i<listOfHistoLinks.size(); i++){
				INavBusObject histoLink = listOfHistoLinks.get(i);
				if(histoLink == null)
					throw new com.lanvebex.platform.model.CommonWebException("HistorizationLinkRefRefNav.getSourceReferencesFromListOfHistorizationLinks : null input argument");
				else{
					String type = getType(histoLink);
					IPLMDictionaryPublicClassItf linkCls = _dico.getClass(context, type);
					if ( !linkCls.isKindOf(context, _typeCnxHistoGeneric) ){
						throw new com.lanvebex.platform.model.CommonWebException("HistorizationLinkRefRefNav.getSourceReferencesFromListOfHistorizationLinks : input argument is not of right type");
					}
					pids.add(getPID(histoLink));
					historizationLinks.add(histoLink);
				}
			} //end for(int i=0;i<listOfHistoLinks.size(); i++){
			
			//get paths using link pids
			Map<String,List<List<Map>>> result_temp=NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, pids, _SRSource);
			
			// Walks the links by position and adds exactly one entry per iteration, so result has
			// one entry per input link: null for no path or several paths, otherwise a
			// LinkRelationInformation.
			for(int i=0;i<pids.size(); i++){ //iterate over starting histolinks pids
				List<List<INavBusObject>> pointedObjects = new ArrayList<List<INavBusObject>>();
				List<Boolean> listOfStatuses = new ArrayList<Boolean>();
				List<Boolean> listOfUpToDates = new ArrayList<Boolean>();
				List<Map<String, Object>> additionnalInterface = new ArrayList<Map<String, Object>>();
				
				// Paths are looked up by the link's physical id, so two input links with the same
				// id read the same paths.
				String currentHistolink =pids.get(i);
				
				// navigate
				List<List<Map>> result_tempLocal = result_temp.get(currentHistolink);
				//if empty then add null
				if(result_tempLocal.isEmpty()) { 
					// Null keeps the result aligned with the input links when a link points to
					// nothing.
					result.add(null);
					
				}else //not empty path 
				{	
						// A link with two or more paths is treated as ambiguous and reported as
						// null, like a link with none.
						if (result_tempLocal.size()==1) // only a single path is handled
						{
							i3DxPPRBaseNavigationSevices ppr = new i3DxPPRBaseNavigationSevices();
							
							// The whole path, not only its last object, becomes the single entry
							// of pointedObjects.
							List<INavBusObject> navObjectsPath = ppr.createNavBuses(context, result_tempLocal.get(0)); // path
							//add the computed path to output object
							pointedObjects.add(navObjectsPath);
							/*
							 * Manage statut requested : Authorized ?
							 */
							if(listOfStatusesRequested[0])  { //status if(listOfStatusesRequested[0])
								// Combines the per-object statuses with AND and stops at the first
								// false; e.g. [true, false, true] gives false after two steps, and
								// an empty status list gives true.
								List<Boolean> listStatus = ppr.getStatusFromListOfObjects(context, navObjectsPath);
								Boolean status = true;
								int listSize = listStatus.size();

								for ( int l=0; l<listSize && status ; l++)
								{
									status = status & listStatus.get(l);
								}
								
								// listOfStatuses holds at most one value, and none when flag 0 is
								// false.
								listOfStatuses.add(status);
							} //end if(listOfStatusesRequested[0])
							/*
							 * Manage updateStamp requested
							 */
							if(listOfStatusesRequested[1])
							{
								
								// Indexes the stamp recorded in the path by each step's physical
								// id; if a physical id appears twice, the later step's stamp wins.
								Map<String,String> proxyStampMap = new HashMap<String,String>();
								//get stamp hidden in path
								List<Map> currentPath = result_tempLocal.get(0);
								for(int pathCounter=0 ; pathCounter< currentPath.size(); pathCounter++){
									String proxyStamp = (String) currentPath.get(pathCounter).get(_proxystamp);
									proxyStampMap.put((String) currentPath.get(pathCounter).get(_PID), proxyStamp);
								}
								
								/*-- 
								Get updatestamp for each end object
								*/
								List<String> sourcePIDsList = new ArrayList<String>();
								// Collects the physical id of each nav object in path order so
								// their current updatestamp can be read in one call.
								for(int y=0;y<navObjectsPath.size();y++){
									INavBus source = (INavBus) navObjectsPath.get(y);
									sourcePIDsList.add(getPID(source));
								}
								
								Map<String,String> sourceUpdateStampMap = new HashMap<String,String> ();
								
								List<String> listAttribute = new ArrayList<String>();
								listAttribute.add(_updatestamp);
								
								List <Map<String, String>>  listOfUpdateStampFromListOfSources =MdNavigationBaseServices.getAttributesFromRelationships(context, sourcePIDsList, listAttribute);
								
								// Replies are paired with ids by position, so a size mismatch
								// throws rather than comparing stamps of the wrong objects.
								if(listOfUpdateStampFromListOfSources.size() != sourcePIDsList.size())
									throw new CommonWebException("[HistorizationLinkRefRefNav.getSourceReferencesFromListOfHistorizationLinks]", "Problem while retrieving updatestamp");
								
								for(int k=0;k<listOfUpdateStampFromListOfSources.size();k++){
									Map<String,String> temp = listOfUpdateStampFromListOfSources.get(k);
									sourceUpdateStampMap.put(sourcePIDsList.get(k), temp.get(_updatestamp));
								}
								
								//compare proxy stamps with current update stamps
								Boolean comparisonOK = true;
								int nbSourcePids = sourcePIDsList.size();
								
								// The link counts as up to date only if every object's recorded
								// stamp equals its current updatestamp; e.g. recorded {A:5, B:7}
								// against current {A:5, B:8} stops at B with false.
								for ( int l=0; l<nbSourcePids && comparisonOK ; l++){
									String pid = sourcePIDsList.get(l);
									String upStampOnSource = sourceUpdateStampMap.get(pid);
									String upStampOnHLink = proxyStampMap.get(pid);
									
									if(!upStampOnHLink.equals(upStampOnSource)){
										comparisonOK=false;
									}
									
								}
								// Like listOfStatuses, this list holds at most one value, and none
								// when flag 1 is false.
								listOfUpToDates.add(comparisonOK);
							}
						
						//add this result to the list 
						result.add(new LinkRelationInformation(pointedObjects, listOfStatuses, listOfUpToDates, additionnalInterface, _SRSource));
						} //end if (result_tempLocal.size()==1)
						// not only one relation end user 
						else{
							// More than one path: null keeps one entry per input link.
							result.add(null);	
						}
					} //end not empty path
			}
			return result;
		}
		
		/**
	     * Utility to computed reference from HistoLinks : returns target references pointed by HistoLinks
	     * @param context
	     * @param listOfHistoLinks
	     * @param listOfStatusesRequested
	     * @return 
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<LinkRelationInformation> getTargetReferencesFromListOfHistorizationLinks(Context context, List<INavBusObject> listOfHistoLinks, boolean[] listOfStatusesRequested) throws com.lanvebex.platform.model.CommonWebException, Exception
		{
	
			// Same algorithm as getSourceReferencesFromListOfHistorizationLinks, navigating
			// through _SRTarget and recording _SRTarget in each result; the validation, null
			// placeholders, status AND and stamp rules are identical.
			List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();
			if ( context == null || listOfHistoLinks == null || listOfHistoLinks.isEmpty() || listOfStatusesRequested == null ||  listOfStatusesRequested.length != 3){
				throw new CommonWebException("HistorizationLinkRefRefNav.getTargetReferencesFromListOfHistorizationLinks : Null or empty input arguments");
			}
			
			List<String>pids= new ArrayList<String>();
			// Each link is validated before navigation, as on the source side; only its physical
			// id is kept for the path lookup.
			for(int i=0;i<listOfHistoLinks.size(); i++){
				INavBusObject histoLink = listOfHistoLinks.get(i);
				if(histoLink == null)
					throw new com.lanvebex.platform.model.CommonWebException("HistorizationLinkRefRefNav.getTargetReferencesFromListOfHistorizationLinks : null input argument");
				else{
					String type = getType(histoLink);
					IPLMDictionaryPublicClassItf linkCls = _dico.getClass(context, type);
					if ( !linkCls.isKindOf(context, _typeCnxHistoGeneric) ){
						throw new com.lanvebex.platform.model.CommonWebException("HistorizationLinkRefRefNav.getTargetReferencesFromListOfHistorizationLinks : input argument is not of right type");
					}
					pids.add(getPID(histoLink));
				}
			} //end for(int i=0;i<listOfHistoLinks.size(); i++){
			
			//get paths using link pids
			Map<String,List<List<Map>>> result_temp=NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, pids, _SRTarget);
			
			// Exactly one entry per input link, in input order: null for no path or several paths.
			for(int i=0;i<pids.size(); i++){ //iterate over starting histolinks pids
				List<List<INavBusObject>> pointedObjects = new ArrayList<List<INavBusObject>>();
				List<Boolean> listOfStatuses = new ArrayList<Boolean>();
				List<Boolean> listOfUpToDates = new ArrayList<Boolean>();
				List<Map<String, Object>> additionnalInterface = new ArrayList<Map<String, Object>>();
				
				String currentHistolink =pids.get(i);
				
				// navigate
				List<List<Map>> result_tempLocal = result_temp.get(currentHistolink);
				//if empty then add null
				if(result_tempLocal.isEmpty()) {
					result.add(null);
				}else //not empty path 
				{	
						if (result_tempLocal.size()==1) // only a single path is handled
						{
							i3DxPPRBaseNavigationSevices ppr = new i3DxPPRBaseNavigationSevices();
							
							List<INavBusObject> navObjectsPath = ppr.createNavBuses(context, result_tempLocal.get(0)); // path
							//add the computed path to output object
							pointedObjects.add(navObjectsPath);
							/*
							 * Manage statut requested : Authorized ?
							 */
							if(listOfStatusesRequested[0])  { //status if(listOfStatusesRequested[0])
								// AND of the per-object statuses, stopping at the first false; an
								// empty status list gives true.
								List<Boolean> listStatus = ppr.getStatusFromListOfObjects(context, navObjectsPath);
								Boolean status = true;
								int listSize = listStatus.size();

								for ( int l=0; l<listSize && status ; l++)
								{
									status = status & listStatus.get(l);
								}
								
								listOfStatuses.add(status);
							} //end if(listOfStatusesRequested[0])
							/*
							 * Manage updateStamp requested
							 */
							if(listOfStatusesRequested[1])
							{
								
								// Recorded stamps keyed by physical id, taken from the single
								// path's step maps.
								Map<String,String> proxyStampMap = new HashMap<String,String>();
								//get stamp hidden in path
								List<Map> currentPath = result_tempLocal.get(0);
								for(int pathCounter=0 ; pathCounter< currentPath.size(); pathCounter++){
									String proxyStamp = (String) currentPath.get(pathCounter).get(_proxystamp);
									proxyStampMap.put((String) currentPath.get(pathCounter).get(_PID), proxyStamp);
								}
								
								/*-- 
								Get updatestamp for each end object
								*/
								List<String> sourcePIDsList = new ArrayList<String>();
								for(int y=0;y<navObjectsPath.size();y++){
									INavBus source = (INavBus) navObjectsPath.get(y);
									sourcePIDsList.add(getPID(source));
								}
								
								Map<String,String> sourceUpdateStampMap = new HashMap<String,String> ();
								
								List<String> listAttribute = new ArrayList<String>();
								// Uses the literal "updatestamp", the same text as _updatestamp,
								// and reads each reply with the same literal below.
								listAttribute.add("updatestamp");
								
								List <Map<String, String>>  listOfUpdateStampFromListOfSources =MdNavigationBaseServices.getAttributesFromRelationships(context, sourcePIDsList, listAttribute);
								
								// Size mismatch throws because replies are paired with ids by
								// position.
								if(listOfUpdateStampFromListOfSources.size() != sourcePIDsList.size())
									throw new CommonWebException("[HistorizationLinkRefRefNav.getTargetReferencesFromListOfHistorizationLinks]", "Problem while retrieving updatestamp");
								
								for(int k=0;k<listOfUpdateStampFromListOfSources.size();k++){
									Map<String,String> temp = listOfUpdateStampFromListOfSources.get(k);
									sourceUpdateStampMap.put(sourcePIDsList.get(k), temp.get("updatestamp"));
								}
								
								//compare proxy stamps with current update stamps
								Boolean comparisonOK = true;
								int nbSourcePids = sourcePIDsList.size();
								
								// Stops at the first object whose recorded stamp differs from its
								// current updatestamp.
								for ( int l=0; l<nbSourcePids && comparisonOK ; l++){
									String pid = sourcePIDsList.get(l);
									String upStampOnSource = sourceUpdateStampMap.get(pid);
									String upStampOnHLink = proxyStampMap.get(pid);
									
									if(!upStampOnHLink.equals(upStampOnSource)){
										comparisonOK=false;
									}
									
								}
								listOfUpToDates.add(comparisonOK);
							}
						
						//add this result to the list 
						result.add(new LinkRelationInformation(pointedObjects, listOfStatuses, listOfUpToDates, additionnalInterface, _SRTarget));
						} //end if (result_tempLocal.size()==1)
						// not only one relation end user 
						else{
							result.add(null);	
						}
					} //end not empty path
			}
			return result;
		}
		
		/**
	     * Utility to retrieve the target reference from a source reference.
	     * @param context
	     * @param listOfSourceReferences
	     * @param listOfStatuses
	     * @return for each source reference, the LinkRelationInformation list of its HistoLinks
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<List<LinkRelationInformation>> getTargetReferenceFromSourceReference(Context context, List<INavBusObject> listOfSourceReferences, boolean[] listOfStatuses) throws com.lanvebex.platform.model.CommonWebException, Exception {
			
			List<List<LinkRelationInformation>> result = new ArrayList<List<LinkRelationInformation>>();
				//input objects null or 0
			if(listOfSourceReferences == null || listOfSourceReferences.isEmpty()) {
				// A null or empty input returns an empty list here, so the bulk finder's badInput
				// exception is never raised for that case.
				return result;
			}
			String plmDicSvce = IPLMDictionaryPublicItf.class.getSimpleName();
			// Checks that a fresh factory yields a dictionary; if not, serviceNotFound is thrown
			// with the interface's simple name as parameter.
			if(null == (new IPLMDictionaryPublicFactory()).getDictionary() ){
				throw new com.lanvebex.platform.model.CommonWebException( com.lanvebex.platform.model.CommonWebException.serviceNotFound_ErrorCode,
	                    new String[] { plmDicSvce },"DictionaryPublicItf is not found");
			}
		
		// The context is not checked in this method; a null context makes the bulk finder throw
		// badInput.
		List<List<INavBusObject>> listOfHistoLinksList = getHistorizationLinksFromSourceReferences(context, listOfSourceReferences);
		
		for(int linkList=0; linkList<listOfHistoLinksList.size(); linkList++){
			List<INavBusObject> linksLists = listOfHistoLinksList.get(linkList);
			List<LinkRelationInformation> linkRelationsList = new ArrayList<LinkRelationInformation>();
			// Groups with no links skip the resolver, which rejects empty lists, and contribute an
			// empty list; otherwise each group holds one LinkRelationInformation or null per link.
			if(!linksLists.isEmpty()){
				// listOfStatuses is passed through unchanged, so it must have exactly three flags
				// whenever any group contains links.
				linkRelationsList = HistorizationLinkRefRefNavServices.getTargetReferencesFromListOfHistorizationLinks(context, linksLists, listOfStatuses);
			}
			result.add(linkRelationsList);
		}
		
		return result;
	}
		
		
		/**
	     * Utility to retrieve the source reference from a target reference.
	     * @param context
	     * @param listOfTargetReferences
	     * @return for each target reference, the source references pointed by its HistoLinks
	     * @throws CommonWebException
	     * @throws Exception
	     */
		public static List<List<INavBusObject>> getSourceReferenceFromTargetReference(Context context, List<INavBusObject> listOfTargetReferences) throws com.lanvebex.platform.model.CommonWebException, Exception {
		
			List<List<INavBusObject>> result = new ArrayList<List<INavBusObject>>();
			
			//input objects null or 0
			if(listOfTargetReferences == null || listOfTargetReferences.isEmpty()) {
				// Null or empty input returns an empty list without reaching the bulk finder.
				return result;
			}
			

			String plmDicSvce = IPLMDictionaryPublicItf.class.getSimpleName();
			if(null == (new IPLMDictionaryPublicFactory()).getDictionary() ){
				throw new com.lanvebex.platform.model.CommonWebException( com.lanvebex.platform.model.CommonWebException.serviceNotFound_ErrorCode,
	                    new String[] { plmDicSvce },"DictionaryPublicItf is not found");
			}
			// All flags false: only the pointed path is needed, so no status or stamp work is
			// done.
			boolean[] statusRequested ={false, false, false};
			List<List<INavBusObject>> listOfHistoLinksList = getHistorizationLinksFromTargetReferences(context, listOfTargetReferences);
			
			for(int linkList=0; linkList< listOfHistoLinksList.size(); linkList++){
				List<INavBusObject> linksLists = listOfHistoLinksList.get(linkList);
				List<INavBusObject> listOfSourceReferences = new ArrayList<INavBusObject>();
				if(!linksLists.isEmpty()){
					// Resolves each link of the group toward its source side; this throws if any
					// link in the group is rejected by its validation.
					List<LinkRelationInformation> linkRelationsList = HistorizationLinkRefRefNavServices.getSourceReferencesFromListOfHistorizationLinks(context, linksLists, statusRequested);
					
					Iterator<LinkRelationInformation> linkRefRefIter = linkRelationsList.iterator();
					while (linkRefRefIter.hasNext()) {
						LinkRelationInformation lri = linkRefRefIter.next();
						
						// Null entries, which stand for links with no path or several paths, are
						// skipped.
						if(lri!=null){
							List<List<INavBusObject>> instInstList = lri.getPointedObjects(); //[0]==refs
							// Only a path made of exactly one object is taken as the source
							// reference; e.g. a link whose path has two objects adds nothing, so a
							// group can be shorter than its link list.
							if(instInstList.size()==1 && instInstList.get(0).size()==1){
								INavBusObject sourceRef= instInstList.get(0).get(0);
								if(sourceRef!=null)
									listOfSourceReferences.add(sourceRef);
							}
						}
					}
				}
				// Added even when empty, keeping one list per target-side group.
				result.add(listOfSourceReferences);
			}
		return result;
	}
		
		
		public static boolean areEquals(INavBus faceA, INavBus faceB) throws CommonWebException, Exception	{
			// Two objects are equal when their Oxids are equal by equals; a null on either side
			// gives false, and an object that is not IOxIdentifiable makes the cast throw.
			boolean isSame = false;
			//Check non null entries
			if ( faceA !=null && faceB !=null )
			{
				IOxIdentifiable idFace1 = (IOxIdentifiable) faceA;
				IOxIdentifiable idFace2 = (IOxIdentifiable) faceB;
				if(idFace1 != null && idFace2 != null && idFace1.getOxid().equals(idFace2.getOxid()))
					isSame = true;
			}
			return isSame;
			
		}
		
		/**
		 * Utility to get the Oxid of the object
		 */
		public static Oxid getOxid(INavBus in) throws CommonWebException, Exception{
			// Returns a non-null Oxid or throws: a null input, an object that is not
			// IOxIdentifiable, or one whose getOxid returns null all end in the same
			// CommonWebException.
			Oxid oxid = null;
			if(null != in && (in instanceof IOxIdentifiable)) {
				oxid = ((IOxIdentifiable)in).getOxid();
			}
			
			if(null == oxid)
				throw new CommonWebException("Unable to get the Oxid of input object");
		    
			return oxid;		
		}
		
		public static String getPID(INavBus in) throws CommonWebException, Exception {
			// Physical id from the Oxid; used throughout as starting ids for navigation and as map
			// keys.
			return getOxid(in).getPhysicalid();
		}
		
		public static String getType(INavBus in) throws CommonWebException, Exception {
			// Type name from the Oxid; it is looked up in the dictionary for every kind check
			// against the generic link type.
			return getOxid(in).getType();
		}
		
	}
