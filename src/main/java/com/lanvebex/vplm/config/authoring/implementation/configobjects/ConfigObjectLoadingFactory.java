/*
 * Fills configuration objects with data fetched from the database in batches, one query per
 * prerequisite type. enrichConfigObjects groups the objects by each prerequisite type they report
 * as required, then runs the groups in ascending type order through queryForOnePrereq. That method
 * lets the group's first object build a ConfigQueryHelper and every object add itself to it. It
 * runs the query and files each returned business object, path, relationship or expansion iterator
 * under the id of the object it belongs to. processQueriedResults then hands each object its
 * collected results and closes every expansion iterator that is still open.
 */
package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.ExpansionIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ConfigObjectLoadingFactory {

	protected static final String VPM_SR_AppIndex = "AppIndex";

	protected static final String VPM_SR_RoleSemantics = "RoleSemantics";

	// Constantes MX
	protected static final String MX_REL_CONNECTION_V_OWNER = "VPLMrel/PLMConnection/V_Owner";
	protected static final String MX_REL = "relationship";
	/**
	 * Evaluates to "relationship[VPLMrel/PLMConnection/V_Owner]", the prefix the V_Owner select
	 * expressions below are built on.
	 */
	protected static final String MX_REL_RELATIONSHIP_CONNECTION_V_OWNER = MX_REL + "[" + MX_REL_CONNECTION_V_OWNER
			+ "]";	

	protected static final String MX_REL_TO = "to";
	protected static final String MX_REL_FROM = "from";
	protected static final String MX_TYPE = "type";
	protected static final String MX_PHYSICALID = "physicalid";
	protected static final String MX_LOGICALID = "logicalid";	
	protected static final String MX_ATT = "attribute";
	
	protected static final String MX_REF_CRITERIAS = MX_ATT+"[PLMReference.V_EffectivityKind]";

	/**
	 * Worked value: "relationship[VPLMrel/PLMConnection/V_Owner].to.type"; the FROM variants
	 * differ only in "from" replacing "to".
	 */
	protected static final String MX_REL_V_OWNER_TO_TYPE = MX_REL_RELATIONSHIP_CONNECTION_V_OWNER + "." + MX_REL_TO
			+ "." + MX_TYPE;
	protected static final String MX_REL_V_OWNER_TO_PID = MX_REL_RELATIONSHIP_CONNECTION_V_OWNER + "." + MX_REL_TO + "."
			+ MX_PHYSICALID;
	// FROM
	protected static final String MX_REL_V_OWNER_FROM_TYPE = MX_REL_RELATIONSHIP_CONNECTION_V_OWNER + "."
			+ MX_REL_FROM + "." + MX_TYPE;
	protected static final String MX_REL_V_OWNER_FROM_PID = MX_REL_RELATIONSHIP_CONNECTION_V_OWNER + "." + MX_REL_FROM
			+ "." + MX_PHYSICALID;
	// -------- SR OWNER

	protected static final String MX_SR = "SemanticRelation";
	protected static final String MX_SR_ATT = MX_ATT;
	protected static final String MX_REL_FROM_PID = "from.physicalid";
	protected static final String MX_REL_SR_OWNER_PID = MX_REL_FROM_PID;

	/**
	 * MX_PATH_ELEMENT therefore evaluates to "paths[SemanticRelation].path.element".
	 */
	protected static final String MX_PATH_SR = "paths[" + MX_SR + "]";
	protected static final String MX_PATH_SR_PATH = MX_PATH_SR + ".path";
	protected static final String MX_PATH_ELEMENT = MX_PATH_SR_PATH + ".element";
	
	/**
	 * The TO and FROM semantic-relation selects hold identical strings, so either set yields the
	 * same data.
	 */
	protected static final String MX_REL_SR_TO_TARGET_TYPE ="paths[SemanticRelation].path.element.type";
	protected static final String MX_REL_SR_TO_TARGET_PID ="paths[SemanticRelation].path.element.physicalid";
	protected static final String MX_REL_SR_TO_TARGET_LID ="paths[SemanticRelation].path.element.logicalid";
	protected static final String MX_REL_SR_TO_ROLE = "paths[SemanticRelation].path.attribute[RoleSemantics]";
	protected static final String MX_REL_SR_TO_IDREL = "paths[SemanticRelation].path.attribute[AppIndex]";

	protected static final String MX_REL_SR_FROM_TARGET_TYPE ="paths[SemanticRelation].path.element.type";
	protected static final String MX_REL_SR_FROM_TARGET_PID ="paths[SemanticRelation].path.element.physicalid";
	protected static final String MX_REL_SR_FROM_TARGET_LID ="paths[SemanticRelation].path.element.logicalid";
	protected static final String MX_REL_SR_FROM_ROLE = "paths[SemanticRelation].path.attribute[RoleSemantics]";
	protected static final String MX_REL_SR_FROM_IDREL = "paths[SemanticRelation].path.attribute[AppIndex]";
	
	protected static final String MX_REL_SR_FROM_PID="paths[SemanticRelation].id";
	
	
	protected static final String MX_SR_SELECT_ELEMENT_0_PID = "paths[SemanticRelation].path.element[0].physicalid";
	protected static final String MX_SR_SELECT_ELEMENT_0_LID = "paths[SemanticRelation].path.element[0].logicalid";
	protected static final String MX_SR_SELECT_ELEMENT_0_TYPE ="paths[SemanticRelation].path.element[0].type";

	protected static final String MX_SR_SELECT_ELEMENT_1_PID = "paths[SemanticRelation].path.element[1].physicalid";
	protected static final String MX_SR_SELECT_ELEMENT_1_LID = "paths[SemanticRelation].path.element[1].logicalid";
	protected static final String MX_SR_SELECT_ELEMENT_1_TYPE ="paths[SemanticRelation].path.element[1].type";

	/**
	 * ConfigQueryHelper's PATH query selects this on each object to list the ids of its
	 * semantic-relation paths.
	 */
	protected static final String MX_SR_SELECT_ID = "paths[SemanticRelation].path.id";

	
	/**
	 * Select key read from each PathWithSelect result; ConfigQueryHelper adds the same literal
	 * "owner" to the path select clause.
	 */
	protected static final String PATH_OWNER = "owner";
	
	protected static final String PATH_ELEMENT_TYPE ="element.type";
	protected static final String PATH_ELEMENT_PHYSICALID = "element.physicalid";
	protected static final String PATH_ELEMENT_LOGICALID = "element.logicalid";
	protected static final String PATH_ATT_ROLESEMANTICS = "attribute[RoleSemantics]";
	protected static final String PATH_ATT_APPINDEX = "attribute[AppIndex]";
	
	
	/**
	 * Returns a constant true; no code here varies it.
	 */
	public final static boolean arePathsEnabled() {
		return true;
	}

	/**
	 * Per-object accumulator for one query. Its lists are created only when the first item
	 * arrives, so a null list means no results of that kind, and processQueriedResults relies on
	 * this to choose the enrichment route. queriedDatas holds the prerequisite type the query ran
	 * for.
	 */
	private static class ObjectQueriedData {
		public IConfigObject object = null;
		public List<RelationshipWithSelect> selectedRels = null;
		public List<BusinessObjectWithSelect> selectedBos = null;
		public List<PathWithSelect> selectedPaths = null;
		/**
		 * Holds an open iterator that must be closed once consumed; processQueriedResults does
		 * this.
		 */
		private ExpansionIterator expansionItr = null;
		public int queriedDatas = 0;

		public ObjectQueriedData(IConfigObject iConf, int prereqType) {
			object = iConf;
			queriedDatas = prereqType;
		}

		public void addRel(RelationshipWithSelect rws) {
			if (selectedRels == null)
				selectedRels = new ArrayList<RelationshipWithSelect>();
			selectedRels.add(rws);
		}

		public void addBo(BusinessObjectWithSelect bws) {
			if (selectedBos == null)
				selectedBos = new ArrayList<BusinessObjectWithSelect>();
			selectedBos.add(bws);
		}

		public ExpansionIterator getExpansionItr() {
			return expansionItr;
		}

		public void setExpansionItr(ExpansionIterator expansionItr) {
			this.expansionItr = expansionItr;
		}
		public void addPath(PathWithSelect pws) {
				if (selectedPaths == null)
					selectedPaths = new ArrayList<PathWithSelect>();
				selectedPaths.add(pws);
			}
	}

	/**
	 * 
	 * @param vpmSession current session
	 * @param configObjects configObjects to enrich
	 * @param prereqType prerequisite type to query
	 * @throws ConfigException configException
	 */
	public static void enrichConfigObjects(IConfigObjectSession vpmSession,
			HashSet<? extends IConfigObject> configObjects, int prereqType) throws ConfigException {
		// A null or empty set, or a prereqType of 0, returns at once without querying or touching
		// any object.
		if ((configObjects == null) || (configObjects.size() == 0) || (prereqType == 0))
			return;
		// Key is a single prerequisite type, value is every object needing it; an object requiring
		// several types appears in several lists.
		Map<Integer, List<IConfigObject>> prereqsTypeToListConfigObject = new HashMap<Integer, List<IConfigObject>>();

		// for every prereqs, prepare query
		for (IConfigObject configObject : configObjects) {
			// Each object decides which individual prerequisite types the requested prereqType
			// expands to for it.
			List<Integer> requiredPrereqs = configObject.getRequiredPrereqs(prereqType);
			for (Integer iPrereqType : requiredPrereqs) {

				addToMap(prereqsTypeToListConfigObject, iPrereqType, configObject);
			}
		}
		// do query
		List<Integer> queryTypes = new ArrayList<Integer>(prereqsTypeToListConfigObject.keySet());
		// Sorting makes the queries run in ascending type number regardless of HashMap order, e.g.
		// keys {4, 1, 2} run as 1, 2, 4.
		Collections.sort(queryTypes);
		for (Integer iqueryType : queryTypes) {
			int queryType = iqueryType;
			List<IConfigObject> objectsForQuery = prereqsTypeToListConfigObject.get(queryType);
			if (objectsForQuery != null) {
				queryForOnePrereq(vpmSession, queryType, objectsForQuery);
			}
			prereqsTypeToListConfigObject.remove(queryType);
		}
	}

	/**
	 * Treats the first object of the group as representative: its query attribute and its query
	 * shape are used for the whole group, so every object in the list must be a ConfigObject.
	 */
	private static void queryForOnePrereq(IConfigObjectSession vpmSession, int queryType,
			List<IConfigObject> objectsForQuery) throws ConfigException {
		ConfigQueryHelper query = null;
		String attributeForQuery = null;
		if (objectsForQuery.size() > 0){
			// attributeForQuery is the select key whose value in each result row names the id of
			// the object that row belongs to.
			attributeForQuery = ((ConfigObject) objectsForQuery.get(0)).getAttributeForQuery(queryType);
		}
		Map<String, ObjectQueriedData> mapQueriedObjectData = new HashMap<String, ObjectQueriedData>();
		for (IConfigObject configObject : objectsForQuery) {

			// Keyed by each object's query id for this type; if two objects share an id, the later
			// put replaces the earlier, and only that one receives results.
			mapQueriedObjectData.put(((ConfigObject) configObject).getIdForQuery(queryType), new ObjectQueriedData(configObject, queryType));
		}

		// Lists reaching here come from addToMap, which always adds an element, so get(0) has an
		// object.
		query = ((ConfigObject) objectsForQuery.get(0)).buildQueryObjectForDataEnrichment(queryType);

		ConfigObject lastConfigObject = null;
		for (IConfigObject configObject : objectsForQuery) {
			lastConfigObject=(ConfigObject)configObject;
			// Each object registers itself on the shared query; this must happen before doQuery.
			lastConfigObject.addObjectToQuery(query, queryType);
		}

		// Do query
		try {
			query.doQuery();
		} catch (MatrixException e) {

			// A failed query is wrapped and rethrown before any result is filed, so no object is
			// enriched for this type.
			throw new ConfigException(e);
		}

		// Parse result, sort by parameter id
		BusinessObjectWithSelectList bows = query.getQueryResultAsBoWithSelectList();
		// A null list from the helper, e.g. for RELATIONSHIP or EXPAND queries, skips this stage.
		if (bows != null) {
			for (int i = 0; i < bows.size(); i++) {

				BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bows.get(i);

				if (bws == null) {
					continue;
				}

				// In custo mode one result may carry several ids under attributeForQuery, so the
				// same business object can be attached to several config objects; ids absent from
				// the map are ignored. Otherwise a single id is read and looked up directly.
				if (query.isCustoQuery()) {

					StringList idList = bws.getSelectDataList(attributeForQuery);
					for (int j = 0; j < idList.size(); j++) {

						String id = (String) idList.get(j);
						if ((id == null) || (id.isEmpty()))
							continue;
						ObjectQueriedData data = mapQueriedObjectData.get(id);
						if (data != null)
							data.addBo(bws);
					}
				} else {

					String id = bws.getSelectData(attributeForQuery);
					if ((id == null) || (id.isEmpty()))
						continue;
					mapQueriedObjectData.get(id).addBo(bws);
				}
			}
		}

		PathWithSelectList listPWS = query.getResultPathList();
		if (listPWS != null) {
			for (int j = 0; j < listPWS.size(); j++) {
				PathWithSelect pws = (PathWithSelect) listPWS.get(j);
				
				if (pws != null) {
					String data = pws.getSelectData(PATH_OWNER);
					// owner id is the 32 characters before the last one
					String id = data.substring(data.length()-33, data.length()-1);
					if ((id != null) && (!id.isEmpty())) {
						ObjectQueriedData data2 = mapQueriedObjectData.get(id);
						if(data2 == null) {
							System.out.println("data null");
						} else {
							System.out.println("data ok");
							data2.addPath(pws);
						}
					}
					System.out.println("Attr :ok");
				}
			}
		}

		// Relationship rows are matched to their object by the same attribute as business object
		// rows.
		RelationshipWithSelectList relws = query.getQueryResultAsRelWithSelectList();
		if (relws != null) {
			for (int i = 0; i < relws.size(); i++) {
				
				RelationshipWithSelect rws = (RelationshipWithSelect) relws.get(i);
				
				if(rws == null) {
					continue;
				}
				
				String id = rws.getSelectData(attributeForQuery);
				if ((id == null) || (id.isEmpty()))
					continue;
				mapQueriedObjectData.get(id).addRel(rws);

			}
		}

		// Each row is [physicalid, ExpansionIterator] as built by ConfigQueryHelper for EXPAND;
		// rows missing either value are skipped.
		Object[][] expandMapResult = query.getResultExpandMap();
		if (expandMapResult != null) {
			
			for (int i = 0; i < expandMapResult.length; i++) {
				
				ExpansionIterator ei = (ExpansionIterator) expandMapResult[i][1];
				String id = (String) expandMapResult[i][0];
				if ((id == null) || (ei == null) || (id.isEmpty()))
					continue;
				mapQueriedObjectData.get(id).setExpansionItr(ei);
			}
		}
		// Sort result to configObject to update them

		processQueriedResults(mapQueriedObjectData.values());
	}

	/**
	 * Each object takes exactly one route, in this priority: business objects, then relationships,
	 * then paths, then expansion, else enrichmentReturnedNoObjects. mapApplicabilityValues is one
	 * map shared by all objects of the batch on the first three routes.
	 */
	private static void processQueriedResults( Collection<ObjectQueriedData> mapQueriedObjectData)
	throws ConfigException {		
		HashMap<String, IConfigObject>  mapApplicabilityValues = new HashMap<String, IConfigObject>();
		try {
		for (Iterator iterator2 = mapQueriedObjectData.iterator(); iterator2.hasNext();) {
			ObjectQueriedData data = (ObjectQueriedData) iterator2.next();
			if (data.selectedBos != null) {
				((ConfigObject) data.object).enrichWithQueriedBoData(data.selectedBos, data.queriedDatas,mapApplicabilityValues);
			} else if (data.selectedRels != null) {
				((ConfigObject) data.object).enrichWithQueriedRelData(data.selectedRels, data.queriedDatas,mapApplicabilityValues);
			} else if (data.selectedPaths != null)
			{	
				((ConfigObject) data.object).enrichWithQueriedPathData(data.selectedPaths, data.queriedDatas,mapApplicabilityValues);
			}
			else if (data.getExpansionItr() != null) {
				((ConfigObject) data.object).enrichWithQueriedExpandData(data.getExpansionItr(), data.queriedDatas);
				// Closing right after use leaves only unreached iterators, such as those left when
				// an earlier enrichment throws, for the finally block.
				if (data.getExpansionItr() != null) {
					data.getExpansionItr().close();
					data.setExpansionItr(null);
				}
			}else {
				((ConfigObject) data.object).enrichmentReturnedNoObjects(data.queriedDatas);
			}
		}
		} finally {
			// Runs whether or not enrichment threw, so no expansion iterator of the batch stays
			// open.
			for (ObjectQueriedData data : mapQueriedObjectData) {
				if (data.getExpansionItr() != null) {
					data.getExpansionItr().close();
					data.setExpansionItr(null);
				}
			}
		}
		} 

	/**
	 * Get-or-create of the list for key before appending the object.
	 */
	private static void addToMap(Map<Integer, List<IConfigObject>> prereqsTypeToListConfigObject, Integer key,
			IConfigObject _pco_OIDToConfigObjects) {
		List<IConfigObject> list = prereqsTypeToListConfigObject.get(key);
		if (list == null) {
			list = new ArrayList<IConfigObject>();
			prereqsTypeToListConfigObject.put(key, list);
		}
		list.add(_pco_OIDToConfigObjects);
	}
}
