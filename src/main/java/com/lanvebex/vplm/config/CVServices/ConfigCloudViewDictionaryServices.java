package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.cv.query.fetch.CVFetch;
import com.lanvebex.cv.query.navigation.CVNavigate;
import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.federated_search.fetch_utils.FetchQueryParam;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.stream.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Holds no state besides the trace key. Each call builds a new CVFetch, CVSearch or CVNavigate
 * from the context it is given. Results are keyed by physicalid strings.
 */
public class ConfigCloudViewDictionaryServices
{
	// Trace Key
	private static final String strTraceKey = "ConfigExpressionModeler";

	/**
	 * Constructor
	 */
	public ConfigCloudViewDictionaryServices()
	{
		ConfigTrace.TraceIn(strTraceKey, "ConfigCloudViewDictionaryServices");
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	// --------------------------------------------------------------------------------
	// FETCH
	// --------------------------------------------------------------------------------
	/**
	 * Fetch objects using cloud view service
	 * use the resourceIDs of the object
	 * @param context
	 * @param resourceIDs
	 * @param selectPredicates
	 * @return
	 * @throws Exception
	 */
	public Map<String, Map<String, String>> fetchObjects(Context context, List<String> resourceIDs, List<String> selectPredicates) throws Exception
	{
		// The empty file selection asks for no files. The result is keyed by each object's
		// physicalid attribute, not by the resource ids passed in.
		ConfigTrace.TraceIn(strTraceKey, "fetchObjects");
	    CVFetch fetch = new CVFetch(context);  
	    FetchQueryParam fetchParam = new FetchQueryParam();
	    fetchParam.setLabel("ConfigCloudViewDictionaryServices Objects");
	    fetchParam.setResourceID(resourceIDs);
	    fetchParam.setSelectPredicate(selectPredicates);
	    List<String> selectFile = new ArrayList<String>();
	    fetchParam.setSelectFile(selectFile);
	    JSONAnswer result = fetch.run(fetchParam);
		Map<String, Map<String, String>> resultMap = analyzeAnswer(result, selectPredicates);
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/**
	 * Fetch objects using the provided where clause
	 * Sample where clause : type=="UnifiedChange" && revision=="1"
	 * @param context
	 * @param whereClause
	 * @param selectPredicates
	 * @return
	 * @throws Exception
	 */
	public Map<String, Map<String, String>> queryObjects(Context context, String whereClause, ArrayList<String>  selectPredicates) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "queryObjects");
		ConfigTrace.Trace(strTraceKey, "whereClause : " + whereClause);
	    CVSearch search = new CVSearch(context);  
	    SearchQueryParam queryParam = new SearchQueryParam();
	    queryParam.setSelectPredicate(selectPredicates);
	    queryParam.setLabel("ConfigCloudViewDictionaryServices Objects");
	    queryParam.setWithNLS(false);
	    queryParam.setQuery(whereClause);
	    JSONAnswer result = search.run(queryParam);
    	Map<String, Map<String, String>> resultMap = analyzeAnswer(result, selectPredicates);
		ConfigTrace.TraceOut(strTraceKey);
    	return resultMap;
	}
	
	/*
	 * Analyze the results
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> analyzeAnswer(JSONAnswer result, List<String> attributeSelected) throws Exception
	{
		// Builds physicalid -> selected attributes. Hits without a physicalid attribute are
		// dropped, and physicalid itself appears in the inner map only when it was selected. Only
		// the first value of a multi-valued attribute is read. A later hit with the same
		// physicalid replaces the earlier one. Attributes missing from a hit are absent from its
		// map rather than set to "" as in the navigate parsers.
		ConfigTrace.TraceIn(strTraceKey, "analyzeAnswer");
		Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
		// The set gives constant-time membership tests for every attribute of every hit.
		Set<String> attToKeep = new HashSet<String>(attributeSelected.size());
		for (int numAtt=0; numAtt<attributeSelected.size(); numAtt++)
		{
			attToKeep.add(attributeSelected.get(numAtt));
		}
		int nbHits = result.getNbHit();
		ConfigTrace.Trace(strTraceKey, "OBJECTS");
		ConfigTrace.Trace(strTraceKey, "Number of hits : " + (nbHits));
		for (int numHits=0; numHits<nbHits; numHits++)
		{
			Map<String, String>resultAttrMap = new HashMap<String, String>();
			String physicalIDValue = null;
			ConfigTrace.Trace(strTraceKey, "--------------------------------------------------");
			List<JSONHit.HitAttribute> attributes = result.getHit(numHits).attributes;
		    for (JSONHit.HitAttribute attr : attributes)
		    {
		    	if (attr.name.equals("physicalid"))
		    	{
		    		physicalIDValue = (String)attr.value.get(0);
		    	}
		    	if (attToKeep.contains(attr.name))
		    	{
					ConfigTrace.Trace(strTraceKey, "   adding Attribute name : " + attr.name + "  value : " + (String)attr.value.get(0));
		    		resultAttrMap.put(attr.name, (String)attr.value.get(0));
		    	}
		    }
		    if (physicalIDValue != null)
		    {
		    	resultMap.put(physicalIDValue, resultAttrMap);
		    }
		}
		ConfigTrace.Trace(strTraceKey, "--------------------------------------------------");
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;	    
	}
	
	
	// --------------------------------------------------------------------------------
	// NAVIGATE
	// --------------------------------------------------------------------------------
	/*
	 * Navigate from Configuration Options to their Configuration Features
	 */
	public Map<String, Map<String, String>> navigateFromCOToCF(Context context, ArrayList<String> listOfCOs) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "navigateFromCOToCF");
		// Returns null, not an empty map, when listOfCOs is empty. Otherwise each option id maps
		// to the attributes of the single object returned for it.
		Map<String, Map<String, String>> resultMap = null;
		String inputJson = "";
		int nbOfCOs = listOfCOs.size();
		if (nbOfCOs>0)
		{
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			// Puts a comma after every id but the last, so ids a and b become "a","b".
			for (int numRefDoc=0; numRefDoc<nbOfCOs; numRefDoc++)
			{
				refDocIds += "\"" + listOfCOs.get(numRefDoc) + "\"";
				if (numRefDoc<nbOfCOs-1)
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services to navigate on Configuration options
			inputJson += ",\"primitives\":["
					+ "{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Configuration Options\"]},\"mode\":\"return_rel\"}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"logicalid\",\"revision\",\"name\",\"ConfigurationSelectionType\",\"label\",\"description\",\"config.SequenceOrder\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// close of json
			InputStream input = new ByteArrayInputStream(inputJson.getBytes());
			// calling navigate
		    CVNavigate navigate = new CVNavigate(context);
		    String navigateResult = navigate.run(input);
			ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
			// parsing result
		    resultMap = analyzeNavigateJson(context, navigateResult);
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Configuration Option to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/*
	 * Navigate from Configuration Features to the names of their Models
	 */
	public Map<String, List<String>> navigateFromCFToModel(Context context, Map<String, Map<String, String>> foundCFMap) throws Exception
	{
		// Works in two hops. First, features go to model versions through "Configuration Features"
		// and "Varies By". Then those versions go to models through
		// navigateFromModelVersionToModel. Returns null when foundCFMap is null. An empty map
		// still sends a request with no ids and yields an empty result.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromCFToModel");
		Map<String, List<String>> resultMap = null;
		String inputJson = "";
		if (foundCFMap != null)
		{
			Set<String> physicalIDs = new HashSet<String>();
			Set<String> foundCFIds = foundCFMap.keySet();
			Iterator<String> itfoundCFIds = foundCFIds.iterator();
			while (itfoundCFIds.hasNext())
			{
				String currentObjectId = itfoundCFIds.next();
				Map<String, String> currentObject = foundCFMap.get(currentObjectId);
				// Each value map must carry "physicalid". When the map comes from fetchObjects or
				// queryObjects, that holds only if "physicalid" was among the select predicates,
				// because analyzeAnswer keeps only selected attributes. The set sends each feature
				// id once.
				String physicalID = currentObject.get("physicalid");
				physicalIDs.add(physicalID);
			}
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			Iterator<String> itDocs = physicalIDs.iterator();
			while (itDocs.hasNext())
			{
				String currentDocId = itDocs.next();
				refDocIds += "\"" + currentDocId + "\"";
				if (itDocs.hasNext())
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services Input : Configuration Feature / Output : Model Versions
			inputJson += ",\"primitives\":["
					+ "{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Configuration Features\",\"Varies By\"]}}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"name\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// close of json
			InputStream input = new ByteArrayInputStream(inputJson.getBytes());
			// calling navigate
		    CVNavigate navigate = new CVNavigate(context);
		    String navigateResult = navigate.run(input);
			ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
			// parsing result
		    Map<String, List<String>> resultMapWithMultiples = analyzeNavigateJsonWithMultiples(context, navigateResult);

		    // Now we have all the features mapped on model versions
		    // we need to map all the found model versions on models
		    Set<String> allFeaturesSet = new HashSet<String>();
		    Set<String> keySetFeatures = resultMapWithMultiples.keySet();
		    Iterator<String> itfeatures = keySetFeatures.iterator();
		    while (itfeatures.hasNext())
		    {
		    	String currentObjectId = itfeatures.next();
		    	List<String> modelList = resultMapWithMultiples.get(currentObjectId);
		    	for (int iModel=0; iModel<modelList.size(); iModel++)
		    	{
			    	String currentModelId = modelList.get(iModel);
			    	allFeaturesSet.add(currentModelId);
		    	}
		    }
		    // A model version shared by several features is sent only once to the second navigate.
		    ArrayList<String> allModelsToFind = new ArrayList<String>();
		    Iterator<String> itallModels = allFeaturesSet.iterator();
		    while (itallModels.hasNext())
		    {
		    	String currentModelId = itallModels.next();
		    	allModelsToFind.add(currentModelId);
		    }
		    Map<String, Map<String, String>> analyzedModelFeatures = navigateFromModelVersionToModel(context, allModelsToFind);
		    
		    // At this point we have a map 
		    // keys of this map are the mv's objects
		    // values of this map are in fact Map  attributeName -> attributeValue (HashMap<String, String>)
		    // in these Map : Attributes to read : physicalid, logicalid, type, name, revision
		    
		    
		    // Let's build the map Configuration Feature -> Model names
		    resultMap = new HashMap<String, List<String>>();
		    itfoundCFIds = foundCFIds.iterator();
		    while (itfoundCFIds.hasNext())
		    {
		    	String currentObjectId = itfoundCFIds.next();
		    	// The result is keyed by the inner "physicalid" value, not by the outer key of
		    	// foundCFMap. The two coincide when the map comes from analyzeAnswer.
		    	String physicalID = foundCFMap.get(currentObjectId).get("physicalid");
		    	List<String> modelNames = new ArrayList<String>();
		    	List<String> modelIds = resultMapWithMultiples.get(physicalID); // Model versions
		    	for (int iModel=0; modelIds != null && iModel<modelIds.size(); iModel++)
		    	{
		    		// Get Model name from analyzeNavigateJson
			    	Map<String, String> nextModel = analyzedModelFeatures.get(modelIds.get(iModel));
			    	// analyzedModelFeatures is keyed by model version id, the input side of the
			    	// second navigate, which is why the version ids from the first hop index it
			    	// directly. The "name" read here is the model's name.
			    	String modelName = nextModel.get("name");
			    	modelNames.add(modelName);
		    	}
		    	// Names follow the order of the versions in the first answer, so a model reached
		    	// through two versions appears twice.
		    	resultMap.put(physicalID, modelNames);
		    }
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Configuration Feature to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/*
	 * Navigate from Model Versions to their Models
	 */
	public Map<String, Map<String, String>> navigateFromModelVersionToModel(Context context, ArrayList<String> listOfModelsVersion) throws Exception
	{
		// Returns null on an empty list. Otherwise each model version id, read at level 1, maps to
		// the attributes of its model. If several are returned, the last value per field wins.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromModelVersionToModel");
		Map<String, Map<String, String>> resultMap = null;
		String inputJson = "";
		int nbOfModelVersion = listOfModelsVersion.size();
		if (nbOfModelVersion>0)
		{
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			for (int numRefDoc=0; numRefDoc<nbOfModelVersion; numRefDoc++)
			{
				refDocIds += "\"" + listOfModelsVersion.get(numRefDoc) + "\"";
				if (numRefDoc<nbOfModelVersion-1)
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services
			inputJson += ",\"primitives\":["
					+ "{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Products\",\"Main Product\"]}}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"name\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// close of json
			InputStream input = new ByteArrayInputStream(inputJson.getBytes());
			// calling navigate
		    CVNavigate navigate = new CVNavigate(context);
		    String navigateResult = navigate.run(input);
			ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
			// parsing result
		    resultMap = analyzeNavigateJson(context, navigateResult);
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Model Version to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/**
	 * Navigate from Models to their Main MV.
	 * 
	 * This call will take as input models <b> Id </b> and will return HashMap where the model version id is mapped with model version object details hashmap 
	 * Key : Model version physical id
	 * Value : Model version details in the form of a HashMap where 
	 * Key : attribute name 
	 * Value : attribute value
	 * 
	 * An example of the whole Map structure from a call from Model(id=1253) to Model version (id=1263) 
	 * will look like this : {1263={revision=A, description=TBD, name=Brake_Kit, physicalid=1263, type=Model, logicalid=0000003023, label=Model:Brake_Kit, NODE_INDEX=1, current=., FTR_MARKETING_NAME=.}}
	 * 
	 * @param context
	 * @param hsModelsInput
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, HashMap<String, String>> navigateFromModelToMainModelVersion(Context context, HashSet<String> hsModelsInput) throws Exception
	{
		// The set is copied to a list so ids can be indexed, and a null set throws at the copy.
		// Order does not matter because results are keyed by id. This method uses navigate_to_rel
		// on "Main Product", where navigateFromModelVersionToModel uses navigate_from_rel. Returns
		// null when the set is empty.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromModelToMainModelVersion");
		HashMap<String, HashMap<String, String>> resultMap = null;
		String inputJson = "";
		ArrayList<String> listOfModelsVersion = new ArrayList<String>(hsModelsInput);
		int nbOfModelVersion = listOfModelsVersion.size();
		if (nbOfModelVersion>0)
		{
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			for (int numRefDoc=0; numRefDoc<nbOfModelVersion; numRefDoc++)
			{
				refDocIds += "\"" + listOfModelsVersion.get(numRefDoc) + "\"";
				if (numRefDoc<nbOfModelVersion-1)
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services
			inputJson += ",\"primitives\":["
					+ "{\"navigate_to_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Main Product\"]}}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"name\",\"NODE_INDEX\",\"current\",\"description\",\"FTR_MARKETING_NAME\",\"label\",\"revision\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// close of json
			InputStream input = new ByteArrayInputStream(inputJson.getBytes());
			// calling navigate
		    CVNavigate navigate = new CVNavigate(context);
		    String navigateResult = navigate.run(input);
			ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
			// parsing result
		    resultMap = analyzeNavigateJsonMToMV(context, navigateResult);
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Model to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}
	
	/*
	 * Navigate from Manufacturing Plans to their Series Master
	 */
	public Map<String, Map<String, String>> navigateFromManufacturingPlanToModel(Context context, ArrayList<String> listOfManufacturingPlan) throws Exception
	{
		// Never returns null, unlike most sibling methods; every empty case yields an empty map.
		// It runs two navigates. First, plans go to associated plans through "Managed Series" and
		// "Managed Root". Then those go to a "Series Master" through navigate_to_rel. Plans whose
		// associated plan has no series master are left out.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromManufacturingPlanToModel");
		Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
		String inputJson = "";
		Map<String, Map<String, String>> resultMapMPToAssociatedPlan;
		int nbOfManufacturingPlans = listOfManufacturingPlan.size();
		if (nbOfManufacturingPlans>0)
		{
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			for (int numRefDoc=0; numRefDoc<nbOfManufacturingPlans; numRefDoc++)
			{
				refDocIds += "\"" + listOfManufacturingPlan.get(numRefDoc) + "\"";
				if (numRefDoc<nbOfManufacturingPlans-1)
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services
			inputJson += ",\"primitives\":["
					+ "{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Managed Series\",\"Managed Root\"]}}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"name\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// close of json
			InputStream input = new ByteArrayInputStream(inputJson.getBytes());
			// calling navigate
		    CVNavigate navigate = new CVNavigate(context);
		    String navigateResult = navigate.run(input);
			ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
			// parsing result
		    resultMapMPToAssociatedPlan = analyzeNavigateJson(context, navigateResult);
		    // resultMapMPToAssociatedPlan contains key = manufacturing plan / values = attributes of powered by plan
		    if (resultMapMPToAssociatedPlan.size()>0)
		    {
				ConfigTrace.Trace(strTraceKey, "second navigate");
				// get all the powered by plan id 
			    Set<String> poweredByPlanIDs = new HashSet<String>();
			    Set<String> keySetMPToPbyP = resultMapMPToAssociatedPlan.keySet();
			    Iterator<String> itMPToPbyP = keySetMPToPbyP.iterator();
			    while (itMPToPbyP.hasNext())
			    {
			    	String currentModelId = itMPToPbyP.next();
			    	Map<String, String> poweredByPlanMap = resultMapMPToAssociatedPlan.get(currentModelId);
			    	if (poweredByPlanMap != null)
			    	{
				    	String physicalid = poweredByPlanMap.get("physicalid");
				    	poweredByPlanIDs.add(physicalid);		    		
			    	}
			    }
			    // now we have in poweredByPlanIDs all the unique ids of all poweredbyplans
				// Second round of navigate
				// Start of Json
				inputJson = "";
				// The string was reset just before this line. Without the reset, the second
				// request would carry the first request's text ahead of its own and would no
				// longer be a single JSON object.
				inputJson += "{\"input_physical_ids\":[";
				// All input ids
				refDocIds = "";
				int nbOfRef = poweredByPlanIDs.size();
				Iterator<String> itRef = poweredByPlanIDs.iterator();
				while (itRef.hasNext())
				{
					refDocIds += "\"" + itRef.next() + "\"";
					if (itRef.hasNext())
					{
						refDocIds += ",";
					}
				}
				// Add all IDS to json string
				inputJson += refDocIds;
				// This is the end of the first section
				inputJson += "]";
		
				// All operations to call to CV Services
				inputJson += ",\"primitives\":["
						+ "{\"navigate_to_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Series Master\"]}}}"
						+ "]";
				
				// The attribute to keep in the results
				inputJson += ",\"attributes\":[\"type\",\"name\"]";
				// This is the second section
				inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
				
				// flag for additional options
				inputJson += ",\"flags\":[\"returnMatches\"]";
						
				// version
				inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
				
				ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
				// close of json
				input = new ByteArrayInputStream(inputJson.getBytes());
				// calling navigate
			    navigate = new CVNavigate(context);
			    navigateResult = navigate.run(input);
				ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
				// parsing result
			    Map<String, Map<String, String>> resultMapFinal = analyzeNavigateJson(context, navigateResult);
			    // At this point we have a map 
			    // keys of this map are the powered by plan objects
			    // values of this map are the series master attributes : attributeName -> attributeValue (Map<String, String>)
			    // in these Map : Attributes to read : physicalid, logicalid, type, name, revision
			    
			    // Now we have to build the map result from key = Manufacturing plan , value = series master as values
			    itMPToPbyP = keySetMPToPbyP.iterator();
			    while (itMPToPbyP.hasNext())
			    {
			    	String currentPlanId = itMPToPbyP.next(); // Plan
			    	Map<String, String> poweredByPlanMap = resultMapMPToAssociatedPlan.get(currentPlanId); // object Attributes
			    	if (poweredByPlanMap != null)
			    	{
			    		String poweredByPlan = poweredByPlanMap.get("physicalid");
			    		// We got our powered by plan
			    		// Now we try to find a corresponding Series Master
			    		Map<String, String> seriesMaster =  resultMapFinal.get(poweredByPlan); // attributeName -> attributeValue
				    	if (seriesMaster != null)
				    	{
				    		// Now we finaly got our series Master object
				    		// Now we have to map it with the current plan
				    		resultMap.put(currentPlanId, seriesMaster);
				    	}
			    	}
			    }
		    }
		    else
		    {
				// Here plans were given but none had an associated plan. The log text is the same
				// as for an empty input.
				ConfigTrace.Trace(strTraceKey, "no Manufacturing Plan to navigate from");
		    }
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Manufacturing Plan to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}
	

	/*
	 * analyze result
	 * this operation works with operations with only a single returned object per input object
	 */
	private Map<String, Map<String, String>> analyzeNavigateJson(Context context, String jsonString) throws Exception
	{
		// Parses the navigate answer as a stream and tracks depth by counting arrays only, so
		// entering an object does not change the level. For an answer like
		// {"result":[{"input_object":{"physicalid":"A"},"outputs":{"IMPLEMENT_LINK":[{"physicalid":"B","name":"N"}]}}]},
		// A is read at level 1 and B and N at level 2. That gives {A={physicalid=B, name=N, ...}}.
		ConfigTrace.TraceIn(strTraceKey, "analyzeNavigateJson");
		Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
		JsonParser parser;
	    int level = 0;
	    String keyName = null;
	    JsonParser.Event event = null;
	    String topRefId = "";
	    
	    String type = "";
	    String physicalid = "";
	    String logicalid = "";
	    String name = "";
	    String revision = "";
	    String ConfigurationSelectionType = "";
	    String label = "";
	    String description = "";
	    String sequenceOrder = "";
	    
		parser = Json.createParser(new StringReader(jsonString));
		while (parser.hasNext()) {
			
			event = parser.next();
			// There is no case for VALUE_TRUE, VALUE_FALSE or VALUE_NULL, so boolean and null
			// attribute values are never stored.
			switch (event) {
			case KEY_NAME:
				keyName = parser.getString();
				break;
			case VALUE_STRING:
			case VALUE_NUMBER:
				{
					// On a VALUE_NUMBER, getString returns the number's text, so numeric
					// attributes are kept as strings exactly as sent.
					String value = parser.getString();
					if (level == 1 && "physicalid".equals(keyName)) {
						topRefId = value;
					} else if (level == 2 && "physicalid".equals(keyName)) {
						physicalid = value;
					}  else if (level == 2 && "logicalid".equals(keyName)) {
						logicalid = value;
					}  else if (level == 2 && "type".equals(keyName)) {
						type = value;
					} else if (level == 2 && "name".equals(keyName)) {
						name = value;
					} else if (level == 2 && "revision".equals(keyName)) {
						revision = value;
					} else if (level == 2 && "ConfigurationSelectionType".equals(keyName)) {
						ConfigurationSelectionType = value;
					} else if (level == 2 && "label".equals(keyName)) {
						label = value;
					} else if (level == 2 && "description".equals(keyName)) {
						description = value;
					} else if (level == 2 && "config.SequenceOrder".equals(keyName)) {
						sequenceOrder = value;
					}
					break;
				}
			case START_ARRAY:
				level++;
				break;
			case END_ARRAY:
				// One map is written each time a level 2 array closes. If that array holds several
				// objects, each field keeps the last value read. This is why the parser fits
				// relations that return a single object per input. Every listed key is always put,
				// holding "" when it was never read.
				if (level == 2) {
					Map<String, String> childDetails =  new HashMap<String, String>();
					childDetails.put("physicalid", physicalid);
					childDetails.put("logicalid", logicalid);
					childDetails.put("type", type);
					childDetails.put("name", name);
					childDetails.put("revision", revision);
					childDetails.put("ConfigurationSelectionType", ConfigurationSelectionType);
					childDetails.put("label", label);
					childDetails.put("description", description);
					childDetails.put("config.SequenceOrder", sequenceOrder);
					// An answer entry with an input id already seen replaces the earlier map.
					resultMap.put(topRefId, childDetails);
					physicalid = logicalid = type = name = revision = ConfigurationSelectionType = label = description = sequenceOrder = "";
				}
				level--;
				break;
			case END_OBJECT:
				break;
			case START_OBJECT:
				break;
			}
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/*
	 * analyze result for navigate Model to MV
	 */
	private HashMap<String, HashMap<String, String>> analyzeNavigateJsonMToMV(Context context, String jsonString) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "analyzeNavigateJsonMToMV");
		HashMap<String, HashMap<String, String>> resultMap = new HashMap<String, HashMap<String, String>>();
		JsonParser parser;
	    int level = 0;
	    String keyName = null;
	    JsonParser.Event event = null;
	    
	    String type = "";
	    String physicalid = "";
	    String logicalid = "";
	    String name = "";
	    String revision = "";
	    String label = "";
	    String description = "";
	    String nodeIndex = "";
	    String current = "";
	    String marketingName = "";
	    
		parser = Json.createParser(new StringReader(jsonString));
		while (parser.hasNext()) {
			
			event = parser.next();
			switch (event) {
			case KEY_NAME:
				keyName = parser.getString();
				break;
			case VALUE_STRING:
			case VALUE_NUMBER:
				{
					String value = parser.getString();
					// Every scalar in the answer is traced, so trace volume grows with the answer
					// size.
					ConfigTrace.Trace(strTraceKey, "[level : "+level+"]  keyname : " + keyName + "   keyvalue : " + value);
					// Unlike analyzeNavigateJson, ids at level 1 are ignored and the entry is
					// keyed by the output's own physicalid at the end of the array. The result
					// therefore maps model version ids to their details and does not record which
					// input model led to each. Two models sharing a main model version yield one
					// entry.
					if (level == 2 && "physicalid".equals(keyName)) {
						physicalid = value;
					}  else if (level == 2 && "logicalid".equals(keyName)) {
						logicalid = value;
					}  else if (level == 2 && "type".equals(keyName)) {
						type = value;
					} else if (level == 2 && "name".equals(keyName)) {
						name = value;
					} else if (level == 2 && "revision".equals(keyName)) {
						revision = value;
					} else if (level == 2 && "label".equals(keyName)) {
						label = value;
					} else if (level == 2 && "description".equals(keyName)) {
						description = value;
					} else if (level == 2 && "NODE_INDEX".equals(keyName)) {
						nodeIndex = value;
					} else if (level == 2 && "current".equals(keyName)) {
						current = value;
					} else if (level == 2 && "FTR_MARKETING_NAME".equals(keyName)) {
						marketingName = value;
					} 
					break;
				}
			case START_ARRAY:
				level++;
				break;
			case END_ARRAY:
				if (level == 2) {
					HashMap<String, String> childDetails =  new HashMap<String, String>();
					childDetails.put("physicalid", physicalid);
					childDetails.put("logicalid", logicalid);
					childDetails.put("type", type);
					childDetails.put("name", name);
					childDetails.put("revision", revision);
					childDetails.put("label", label);
					childDetails.put("description", description);
					childDetails.put("NODE_INDEX", nodeIndex);
					childDetails.put("current", current);
					childDetails.put("FTR_MARKETING_NAME", marketingName);
					resultMap.put(physicalid, childDetails);
					physicalid = logicalid = type = name = revision = label = description = nodeIndex = current = marketingName = "";
				}
				level--;
				break;
			case END_OBJECT:
				break;
			case START_OBJECT:
				break;
			}
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}
	
	
	/*
	 * analyze result
	 * this operation works with operations with possibly multiple returned object per input object
	 */
	private Map<String, List<String>> analyzeNavigateJsonWithMultiples(Context context, String jsonString) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "analyzeNavigateJsonWithMultiples");
		Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
		JsonParser parser;
	    int level = 0;
	    String keyName = null;
	    JsonParser.Event event = null;
	    String topRefId = null;
	    String physicalid = null;
	    List<String> physicalids = null;
	    
		parser = Json.createParser(new StringReader(jsonString));
		while (parser.hasNext()) {
			
			event = parser.next();
			switch (event) {
			case KEY_NAME:
				keyName = parser.getString();
				break;
			case VALUE_STRING:
			case VALUE_NUMBER:
				{
					String value = parser.getString();
					ConfigTrace.Trace(strTraceKey, "[level : "+level+"]  keyname : " + keyName + "   keyvalue : " + value);
					if (level == 1 && "physicalid".equals(keyName)) {
						topRefId = value;
					} else if (level == 2 && "physicalid".equals(keyName)) {
						physicalid = value;
					}
					break;
				}
			case START_ARRAY:
				level++;
				// Each level 2 array starts a fresh list for the current input. A level 3 array
				// inside an output object appends the physicalid read last at level 2, so an
				// output's physicalid must come before its nested array in the answer. An output
				// with no nested array adds nothing, and one with two nested arrays is added
				// twice.
				if (level==2)
				{
					physicalids = new ArrayList<String>();
				}
				else if (level==3)
				{
					// the last object read at level 2 owns this nested array
					physicalids.add(physicalid);
				}
				break;
			case END_ARRAY:
				if (level == 2) {
					// Result is input id -> output ids in answer order, with duplicates kept. A
					// later entry for the same input replaces the list.
					resultMap.put(topRefId, physicalids);
				}
				level--;
				break;
			case END_OBJECT:
				break;
			case START_OBJECT:
				break;
			}
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}
	

	/*
	 * Navigate from Models to their Effectivity Usage instances
	 */
	public Map<String, Map<String, String>> navigateFromModelToERInstances(Context context, ArrayList<String> listOfModels) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "navigateFromModelToERInstances");
		Map<String, Map<String, String>> resultMap = null;
		String inputJson = "";
		int nbOfModelsToNavigate = listOfModels.size();
		if (nbOfModelsToNavigate>0)
		{
			// Start of Json
			inputJson += "{\"input_physical_ids\":[";
			// All input ids
			String refDocIds = "";
			for (int numRefDoc=0; numRefDoc<nbOfModelsToNavigate; numRefDoc++)
			{
				refDocIds += "\"" + listOfModels.get(numRefDoc) + "\"";
				if (numRefDoc<nbOfModelsToNavigate-1)
				{
					refDocIds += ",";
				}
			}
			// Add all IDS to json string
			inputJson += refDocIds;
			// This is the end of the first section
			inputJson += "]";

			// All operations to call to CV Services
			inputJson += ",\"primitives\":["
					+ "{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": [\"Effectivity Usage\"]},\"mode\":\"return_rel\",\"navigate_rel_rel\":\"true\"}}"
					+ "]";
			
			// The attribute to keep in the results
			inputJson += ",\"attributes\":[\"type\",\"ro.PLMInstance.V_EffectivityCompiledForm\"]";
			// This is the second section
			inputJson += ",\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]}";
			
			// flag for additional options
			inputJson += ",\"flags\":[\"returnMatches\"]";
					
			// version
			inputJson += ",\"version\":3.0, \"label\":\"ConfigCloudViewDictionaryServices\"}";
			
			ConfigTrace.Trace(strTraceKey, "inputJson : " + inputJson);
			// Any failure of the call or of the parsing is traced and not rethrown. A null result
			// therefore means either an empty input list or a failed navigation.
			try
			{
				// close of json
				InputStream input = new ByteArrayInputStream(inputJson.getBytes());
				// calling navigate
			    CVNavigate navigate = new CVNavigate(context);
			    String navigateResult = navigate.run(input);
				ConfigTrace.Trace(strTraceKey, "navigateResult : " + navigateResult);
				// parsing result
			    resultMap = analyzeNavigateJsonFromModelToERInstances(context, navigateResult);
			}
			catch(Exception e)
			{
				ConfigTrace.Trace(strTraceKey, "navigateFromModelToERInstances exception : " + e);
				ConfigTrace.Trace(strTraceKey, e);
			}
		}
		else
		{
			ConfigTrace.Trace(strTraceKey, "no Model to navigate from");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/*
	 * analyze result
	 */
	private Map<String, Map<String, String>> analyzeNavigateJsonFromModelToERInstances(Context context, String jsonString) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey, "analyzeNavigateJsonFromModelToERInstances");
		Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
		JsonParser parser;
	    int level = 0;
	    String keyName = null;
	    JsonParser.Event event = null;
	    
	    String type = "";
	    String physicalid = "";
	    String EffectivityCompiledForm = "";
	    
		parser = Json.createParser(new StringReader(jsonString));
		while (parser.hasNext()) {
			
			event = parser.next();
			switch (event) {
			case KEY_NAME:
				keyName = parser.getString();
				break;
			case VALUE_STRING:
			case VALUE_NUMBER:
				{
					String value = parser.getString();
					if (level == 2 && "physicalid".equals(keyName)) {
						physicalid = value;
					}  else if (level == 2 && "type".equals(keyName)) {
						type = value;
					} else if (level == 2 && "ro.PLMInstance.V_EffectivityCompiledForm".equals(keyName)) {
						EffectivityCompiledForm = value;
					} 
					break;
				}
			case START_ARRAY:
				level++;
				break;
			case END_ARRAY:
				// Records are closed when a level 3 array ends, one level deeper than the other
				// parsers. They are keyed by the returned physicalid, so the input model id is not
				// kept.
				if (level == 3) {
					Map<String, String> childDetails =  new HashMap<String, String>();
					childDetails.put("physicalid", physicalid);
					childDetails.put("type", type);
					// The stored key drops the "ro.PLMInstance.V_" prefix of the requested
					// attribute, so callers must read "EffectivityCompiledForm".
					childDetails.put("EffectivityCompiledForm", EffectivityCompiledForm);
					resultMap.put(physicalid, childDetails);
					physicalid = type = EffectivityCompiledForm = "";
				}
				level--;
				break;
			case END_OBJECT:
				break;
			case START_OBJECT:
				break;
			}
		}
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}


	/**
	 * It will navigate from Unit to Model directly and return Model
	 * details as Map.
	 * @param context
	 * @param listOfUnitIds
	 * @return
	 * @throws Exception
	 */
	public Map<String, Map<String, String>> navigateFromUnitToModel(Context context, List<String> listOfUnitIds)
			throws Exception {
		// A null or empty list gives an empty map. Failures are traced and rethrown, and the
		// finally block traces out on every path. Values carry the full key set of
		// analyzeNavigateJson, so keys such as ConfigurationSelectionType hold "" when the answer
		// lacks them.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromUnitToModel");
		Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
		try {
			if (listOfUnitIds != null && listOfUnitIds.size() > 0) {
				String strPhysicalIds = "";
				String strNavigate = "";
				int iCount = 0;
				// Preparing Start of Json Query and input physical ids.
				strNavigate += "{\"input_physical_ids\":[";
				// Preparing Set of Input physical ids for each unit and Build.
				for (String strUnitId : listOfUnitIds) {
					String strTemp = ",";
					iCount++;
					// The comma is dropped after the last id by counting, since the for-each has
					// no index. Set iteration order decides the order of ids in the request.
					if (iCount == listOfUnitIds.size()) {
						strTemp = "";
					}

					strPhysicalIds += "\"" + strUnitId + "\"" + strTemp;
				}
				strNavigate += strPhysicalIds;
				// Preparing Rest of the Query information.
				strNavigate += "], \"primitives\":[{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": ["
						+ "\"Model Build\"]}}}],\"attributes\":[\"type\",\"name\"],\"patterns\":{\"IMPLEMENT_LINK\":["
						+ "{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":"
						+ "\"ConfigCloudViewDictionaryServices\"}";
				ConfigTrace.Trace(strTraceKey, "Input json object to CV Navigate API (Get Model From Unit) : " + strNavigate);
				String strJsonResult = "";
				// try-with-resources closes the stream even when navigate throws. getBytes() uses
				// the platform default charset, so that is the encoding the service receives.
				try (InputStream input = new ByteArrayInputStream(strNavigate.getBytes());) {
					// Calling Navigate API.
					CVNavigate navigate = new CVNavigate(context);
					strJsonResult = navigate.run(input);
				} // finally close of the resource itself
				ConfigTrace.Trace(strTraceKey, "Output json object of the CV Navigate API (Get Model From Unit) : " + strJsonResult);
				// Analyzing Output of the Navigate API and preparing the Map with Model
				// details.
				resultMap = analyzeNavigateJson(context, strJsonResult);
			}
			else {
				ConfigTrace.Trace(strTraceKey, "Input list of Units/Builds to API is empty or null.");
			}
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return resultMap;
	}

	/**
	 * 
	 * @Desc It will Navigate from Manufacturing Plan to Model Version and return
	 *       Map of Manufacturing Plan Id (key of the map) and Model Version Id
	 *       (value of map).
	 * @param context
	 * @param listOfManufPlanIds
	 * @return Map<String, String>
	 * @throws Exception
	 */

	public Map<String, String> navigateFromManufPlanToModelVersion(Context context,
			Set<String> listOfManufPlanIds) throws Exception {
		// Reads the answer as a tree instead of streaming it. Each input id maps to the physicalid
		// of its first IMPLEMENT_LINK output. Entries without "outputs" or without IMPLEMENT_LINK
		// are left out, and a later entry with the same input id replaces an earlier one.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromManufPlanToModelVersion");
		Map<String, String> resultMap = new HashMap<String, String>();
		
		try {
			if (listOfManufPlanIds != null && listOfManufPlanIds.size() > 0) {
				String strPhysicalIds = "";
				String strNavigate = "";
				int iCount = 0;
				// Preparing Start of Json Query and input physical ids.
				strNavigate += "{\"input_physical_ids\":[";
				// Preparing Set of Input physical ids for each Manufacturing Plan
				for (String strManufPlanId : listOfManufPlanIds) {
					String strTemp = ",";
					iCount++;
					if (iCount == listOfManufPlanIds.size()) {
						strTemp = "";
					}
					strPhysicalIds += "\"" + strManufPlanId + "\"" + strTemp;
				}
				// The pattern name IMPLEMENT_LINK requested below is the key read back from
				// "outputs", so the two must change together. Its id 1 matches the primitive's id.
				strNavigate += strPhysicalIds;
				// Preparing Rest of the Query information.
				strNavigate += "], \"primitives\":[{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": ["
						+ "\"Associated Manufacturing Plans\"]}}}],\"attributes\":[\"type\",\"name\",\"physicalid\"],\"patterns\":{\"IMPLEMENT_LINK\":["
						+ "{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":"
						+ "\"ConfigCloudViewDictionaryServices\"}";
				ConfigTrace.Trace(strTraceKey, "Input json object to CV Navigate API (Get Model Version From Manufacturing Plan) : " + strNavigate);
				String strJsonResult = "";
				try (InputStream input = new ByteArrayInputStream(strNavigate.getBytes());) {
					// Calling Navigate API.
					CVNavigate navigate = new CVNavigate(context);
					strJsonResult = navigate.run(input);
				} // finally close of the resource itself
				ConfigTrace.Trace(strTraceKey, "Output json object of the CV Navigate API (Get Model Version From Manufacturing Plan) : " + strJsonResult);
				// Analyzing Output of the Navigate API and preparing the Map with Model Version
				// details.

				JsonObject objResultJSON = convertStringToJson(strJsonResult);

				// Verifying if the output contains the result array
				if (objResultJSON.containsKey("result")) {
					JsonArray listJSONArr = objResultJSON.getJsonArray("result");
					for (int iArrCount = 0; iArrCount < listJSONArr.size(); iArrCount++) {
						JsonObject objResult = null;
						objResult = listJSONArr.getJsonObject(iArrCount);

						String sliceId = "";

						if (objResult.containsKey("input_object")) {
							JsonObject objInputSlice = objResult.getJsonObject("input_object");
							// jakarta.json getString throws when "physicalid" is missing or not a
							// string, and the exception leaves the method through the rethrow
							// below.
							sliceId = objInputSlice.getString("physicalid");
						}

						if (objResult.containsKey("outputs")) {

							JsonObject objOutputs = objResult.getJsonObject("outputs");
							if (objOutputs.containsKey("IMPLEMENT_LINK")) {

								JsonArray objImplementLink = objOutputs.getJsonArray("IMPLEMENT_LINK");

								// Only the first output is used, and further model versions for
								// the same plan are ignored. An empty IMPLEMENT_LINK array makes
								// getJsonObject(0) throw.
								JsonObject objOutputs1 = objImplementLink.getJsonObject(0);

								String PhysicalId = objOutputs1.getString("physicalid");

								resultMap.put(sliceId, PhysicalId);

							}

						}

					}
				}
			}
			else {
				ConfigTrace.Trace(strTraceKey, "Input list of Manufacturing Plans to API is empty or null.");
			}
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return resultMap;
	}

	/**
	 * 
	 * @Desc It will Navigate from Unit/Build to Model Version and return Map of
	 *       Slice Id (key of the map) and Model Version Id (value of map).
	 * @param context
	 * @param listOfUnitIds
	 * @return Map<String, String>
	 * @throws Exception
	 */

	public Map<String, String> navigateFromUnitToModelVersion(Context context, Set<String> listOfUnitIds)
			throws Exception {
		// Answer handling is the same as in navigateFromManufPlanToModelVersion; only the relation
		// "Product Build" differs. The first output per unit is kept.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromUnitToModelVersion");
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			if (listOfUnitIds != null && listOfUnitIds.size() > 0) {
				String strPhysicalIds = "";
				String strNavigate = "";
				int iCount = 0;
				// Preparing Start of Json Query and input physical ids.
				strNavigate += "{\"input_physical_ids\":[";
				// Preparing Set of Input physical ids for each slice.
				for (String strUnitId : listOfUnitIds) {
					String strTemp = ",";
					iCount++;
					if (iCount == listOfUnitIds.size()) {
						strTemp = "";
					}
					strPhysicalIds += "\"" + strUnitId + "\"" + strTemp;
				}
				strNavigate += strPhysicalIds;
				// Preparing Rest of the Query information.
				strNavigate += "], \"primitives\":[{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": ["
						+ "\"Product Build\"]}}}],\"attributes\":[\"type\",\"name\",\"physicalid\"],\"patterns\":{\"IMPLEMENT_LINK\":["
						+ "{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":"
						+ "\"ConfigCloudViewDictionaryServices\"}";
				ConfigTrace.Trace(strTraceKey, "Input json object to CV Navigate API (Get Model Version From Unit) : " + strNavigate);
				String strJsonResult = "";
				try (InputStream input = new ByteArrayInputStream(strNavigate.getBytes());) {
					// Calling Navigate API.
					CVNavigate navigate = new CVNavigate(context);
					strJsonResult = navigate.run(input);
				} // finally close of the resource itself
				ConfigTrace.Trace(strTraceKey, "Output json object of the CV Navigate API (Get Model Version From Unit) : " + strJsonResult);
				// Analyzing Output of the Navigate API and preparing the Map with Model Version
				// details.

				JsonObject objResultJSON = convertStringToJson(strJsonResult);

				// Verifying if the output contains the result array
				if (objResultJSON.containsKey("result")) {
					JsonArray listJSONArr = objResultJSON.getJsonArray("result");
					for (int iArrCount = 0; iArrCount < listJSONArr.size(); iArrCount++) {
						JsonObject objResult = null;
						objResult = listJSONArr.getJsonObject(iArrCount);

						String sliceId = "";

						if (objResult.containsKey("input_object")) {
							JsonObject objInputSlice = objResult.getJsonObject("input_object");
							sliceId = objInputSlice.getString("physicalid");
						}

						if (objResult.containsKey("outputs")) {

							JsonObject objOutputs = objResult.getJsonObject("outputs");
							if (objOutputs.containsKey("IMPLEMENT_LINK")) {

								JsonArray objImplementLink = objOutputs.getJsonArray("IMPLEMENT_LINK");

								// Only the first output is used, and an empty array throws.
								JsonObject objOutputs1 = objImplementLink.getJsonObject(0);

								String PhysicalId = objOutputs1.getString("physicalid");

								resultMap.put(sliceId, PhysicalId);

							}

						}

					}
				}
			}
			else {
				ConfigTrace.Trace(strTraceKey, "Input list of Units to API is empty or null.");
			}
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return resultMap;

	}

	/**
	 * 
	 * @Desc It will Navigate from Unit to Manufacturing Plan and return Map of Slice
	 *       Id (key of the map) and Manufacturing Plan Id (value of map).
	 * @param context
	 * @param listOfUnitIds
	 * @return Map<String, String>
	 * @throws Exception
	 */

	public Map<String, String> navigateFromUnitToManufacturingPlan(Context context, Set<String> listOfUnitIds)
			throws Exception {
		// Answer handling is the same as in navigateFromManufPlanToModelVersion, with the relation
		// "Planned Builds". The first output per unit is kept.
		ConfigTrace.TraceIn(strTraceKey, "navigateFromUnitToManufacturingPlan");
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			if (listOfUnitIds != null && listOfUnitIds.size() > 0) {
				String strPhysicalIds = "";
				String strNavigate = "";
				int iCount = 0;
				// Preparing Start of Json Query and input physical ids.
				strNavigate += "{\"input_physical_ids\":[";
				// Preparing Set of Input physical ids for each slice.
				for (String strUnitId : listOfUnitIds) {
					String strTemp = ",";
					iCount++;
					if (iCount == listOfUnitIds.size()) {
						strTemp = "";
					}

					strPhysicalIds += "\"" + strUnitId + "\"" + strTemp;
				}
				strNavigate += strPhysicalIds;
				// Preparing Rest of the Query information.
				strNavigate += "], \"primitives\":[{\"navigate_from_rel\":{\"id\":1,\"filter\":{\"rel_type\": ["
						+ "\"Planned Builds\"]}}}],\"attributes\":[\"type\",\"name\",\"physicalid\"],\"patterns\":{\"IMPLEMENT_LINK\":["
						+ "{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":"
						+ "\"ConfigCloudViewDictionaryServices\"}";
				ConfigTrace.Trace(strTraceKey, "Input json object to CV Navigate API (Get Manufacturing Plan From Unit) : " + strNavigate);
				String strJsonResult = "";
				try (InputStream input = new ByteArrayInputStream(strNavigate.getBytes());) {
					// Calling Navigate API.
					CVNavigate navigate = new CVNavigate(context);
					strJsonResult = navigate.run(input);
				} // finally close of the resource itself
				ConfigTrace.Trace(strTraceKey, "Output json object of the CV Navigate API (Get Manufacturing Plan From Unit) : " + strJsonResult);
				// Analyzing Output of the Navigate API and preparing the Map with Manufacturing Plan
				// details.

				JsonObject objResultJSON = convertStringToJson(strJsonResult);

				// Verifying if the output contains the result array
				if (objResultJSON.containsKey("result")) {
					JsonArray listJSONArr = objResultJSON.getJsonArray("result");
					for (int iArrCount = 0; iArrCount < listJSONArr.size(); iArrCount++) {
						JsonObject objResult = null;
						objResult = listJSONArr.getJsonObject(iArrCount);

						String sliceId = "";

						if (objResult.containsKey("input_object")) {
							JsonObject objInputSlice = objResult.getJsonObject("input_object");
							sliceId = objInputSlice.getString("physicalid");
						}

						if (objResult.containsKey("outputs")) {

							JsonObject objOutputs = objResult.getJsonObject("outputs");
							if (objOutputs.containsKey("IMPLEMENT_LINK")) {

								JsonArray objImplementLink = objOutputs.getJsonArray("IMPLEMENT_LINK");

								// Only the first output is used, and an empty array throws.
								JsonObject objOutputs1 = objImplementLink.getJsonObject(0);

								String PhysicalId = objOutputs1.getString("physicalid");

								resultMap.put(sliceId, PhysicalId);

							}

						}

					}
				}
			}
			else {
				ConfigTrace.Trace(strTraceKey, "Input list of Units to API is empty or null.");
			}
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return resultMap;

	}

	/**
	 * 
	 * @Desc It will convert the Json String to JsonObject. It will throw an error if
	 *       the JSON String is not in proper JSON structure.
	 * @param strJson
	 * @return JsonObject
	 */
	private JsonObject convertStringToJson(String strJson) {
		// Malformed text, or JSON whose top level is not an object, throws from readObject.
		ConfigTrace.TraceIn(strTraceKey, "convertStringToJson");
		JsonObject objJson = null;
		try {
			JsonReader reader = Json.createReader(new StringReader(strJson));
			objJson = reader.readObject();
			reader.close();
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, "Error - " + e.getMessage());
			// Rethrowing compiles without a throws clause because the try body throws only
			// unchecked exceptions. Adding a call that throws a checked exception would require
			// declaring it.
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return objJson;
	}

}
