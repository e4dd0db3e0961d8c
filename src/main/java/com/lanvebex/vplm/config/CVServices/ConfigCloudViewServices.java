/*
 * Gathers configuration data from the index through CVFetch, CVExpand, CVExpandV2 and CVNavigate
 * queries and turns the JSON answers into maps and ConfigCloudView* objects. The main path,
 * buildConfiguredStructure, fetches instances in batches, then their parent references, then
 * expands each configured reference to find contexts, effectivities and models, and finally
 * navigates from the resulting connections to attach semantic relations. These steps share one
 * ConfigCloudViewConfiguredStructure and PID maps, so they must run in that order. Other public
 * methods read change-action expression data, list the instances reachable from a model with their
 * effectivity compiled forms, follow configuration revisions, and match evolutions to instances
 * whose compiled form intersects the evolution filter. Several navigate helpers turn a
 * CloudviewException timeout into a localized error message.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.cv.query.expand.CVExpand;
import com.lanvebex.cv.query.expandV2.CVExpandV2;
import com.lanvebex.cv.query.fetch.CVFetch;
import com.lanvebex.cv.query.navigation.CVNavigate;
import com.lanvebex.federated_search.exceptions.CloudviewException;
import com.lanvebex.federated_search.fetch_utils.FetchQueryParam;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.platform.ven.jackson.databind.JsonNode;
import com.lanvebex.platform.ven.jackson.databind.ObjectMapper;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import com.lanvebex.vplm.config.services.ConfigUnitDataForFilterBinary;
import com.lanvebex.vplm.config.util.ConfigContextUtil;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.stream.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Class used to aggregate all the needed Cloud View services<br>
 *   - analyze fetch Json format<br>
 */
public class ConfigCloudViewServices
{	
	/**
	 * Trace key passed to every TraceIn, Trace and TraceOut call in the class, so all of its
	 * logging is grouped under one key.
	 */
	private final static String strTraceKey = "ConfigExpressionModeler";
	
  /**
   * Maximum number of PIDs sent in one navigate query.
   */
	public static int CV_MAX_OBJECTS_TO_QUERY = 3000;
	
	/**
	 * Runs a CVExpand query given as a JSON string and returns the answer unchanged as a string. A
	 * null inputJson fails at getBytes inside the try, so it is traced out and rethrown like any
	 * other failure. TraceOut is called on both the normal and the exception path so
	 * TraceIn/TraceOut stay paired; the exception itself is rethrown as is.
	 */
	public String executeCloudViewExpand (matrix.db.Context cntx , String  inputJson) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"executeCloudViewExpand");
		ConfigTrace.Trace(strTraceKey,"inputJson : " + inputJson);
		
		String outputJson = null;
	  try
	  {
 
	    CVExpand cvExpand = new CVExpand(cntx);

	    // The JSON is encoded as UTF-8 bytes and streamed; try-with-resources closes the stream
	    // even when runString throws.
	    try (InputStream isInput = new ByteArrayInputStream(inputJson.getBytes(StandardCharsets.UTF_8))) 
	    {
	      outputJson = cvExpand.runString(isInput);
	    } 
	  }
	  catch (Exception e)
	  {
	  	ConfigTrace.TraceOut(strTraceKey);
	    throw e;
	  }	  
	  
		ConfigTrace.TraceOut(strTraceKey);
	  return(outputJson);
	}
	

	/**
	 * Returns the configuration structure of the EVO Configured Structure
	 * @param cntx
	 * @param resourceIdsIRPC
	 * @param resourceIdsER
	 * @return
	 * @throws Exception
	 */
	public ConfigCloudViewConfiguredStructure buildConfiguredStructure (Context cntx, ArrayList<String> resourceIdsIRPC, ArrayList<String> resourceIdsER) throws Exception
	{
		// The steps below must run in this order: the fetch fills the structure with references
		// and instances, the expand adds contexts and effectivities and records which reference
		// owns each of them, the navigate needs that ownership map to find connections, and
		// connecting instances to effectivities needs everything gathered before.
		ConfigTrace.TraceIn(strTraceKey,"buildConfiguredStructure");
		
		// Both lists must be non-null; an empty list only skips its own fetch, so two empty lists
		// give a structure with no references.
		int iNumberOfPidsIRPC = resourceIdsIRPC.size();
		int iNumberOfPidsER = resourceIdsER.size();
		ConfigTrace.Trace(strTraceKey,"Input number of instances : " + (iNumberOfPidsIRPC + iNumberOfPidsER));
			
		// Instance structure				
		ConfigCloudViewConfiguredStructure instancesStructure = new ConfigCloudViewConfiguredStructure();
		
		// Get list of configured references, where there are some configuration elements associated
		HashMap<String, String> resourceHashMap = new HashMap<String, String>();
		// resourceHashMap is shared by the IRPC and ER passes and by every batch, so a reference
		// already fetched in an earlier batch or pass is marked processed and is not fetched
		// again.
		if (iNumberOfPidsIRPC != 0)
		{
		  splitFetchInstances (cntx, "IRPC", resourceIdsIRPC, instancesStructure, resourceHashMap);
		}
		
		if (iNumberOfPidsER != 0)
		{
		  splitFetchInstances (cntx, "ER", resourceIdsER, instancesStructure, resourceHashMap);
		}
		
		// Separate from resourceHashMap: expandReferences fills it with context or effectivity PID
		// mapped to the PID of the reference it belongs to, and analyzeNavigateJson reads it to
		// find the reference for a navigated object.
		HashMap<String, String> listOfConfiguredReferences = new HashMap<String, String>();
		
		// Do the navigation depending on Config Effectivity or depending on Config Context
		expandReferences (cntx, instancesStructure, listOfConfiguredReferences);
		
		// Do the navigation to effectivities & config contexts
		navigateConnections (cntx, instancesStructure, listOfConfiguredReferences);	
		
		// 1st case : IRPC, when needed, find configuration data for instances
		instancesStructure.connectInstancesToEffectivities(cntx);	

		ConfigTrace.TraceOut(strTraceKey);
		return instancesStructure;
	}
	
	/**
	 * This private function splits the instances identified by their resourceIds into ordered sets depending on the modeler context and launches the request on these instances
	 * @param cntx
	 * @param modelerContext
	 * @param resourceIds
	 * @param instancesStructure
	 * @param resourceHashMap
	 * @throws Exception
	 */
	private void splitFetchInstances(Context cntx, String modelerContext, ArrayList<String> resourceIds, ConfigCloudViewConfiguredStructure instancesStructure, HashMap<String, String> resourceHashMap) throws Exception
	{
	 // Sends the PIDs in batches of at most 980 per fetch. Example: 2000 PIDs give batches of 980,
	 // 980 and 40, each run through getInstancesAndReference with the same structure and status
	 // map.
	 ConfigTrace.TraceIn(strTraceKey, "splitFetchInstances");
	 ArrayList<String> idList = new ArrayList<String>();
	 int iNumberOfPids = resourceIds.size();
	 
	 for (int i = 0 ; i < iNumberOfPids; i++)
	 {
		 String pid = resourceIds.get(i);
		 idList.add(pid);
		 // Exact equality is enough because the list is cleared right after each full batch, so
		 // its size never passes 980.
		 if (idList.size() == 980)
		 {
		 	 getInstancesAndReference(cntx, modelerContext, idList, instancesStructure, resourceHashMap);
		 	 // The same list object is reused for the next batch once the fetch for this one has
		 	 // returned.
		 	 idList.clear();
		 }
	 }
 
	 // Sends the remainder; when the count is an exact multiple of 980 the list is empty here and
	 // no extra fetch runs.
	 if (idList.size() > 0)
	 {
		 getInstancesAndReference (cntx, modelerContext, idList, instancesStructure, resourceHashMap);
	 }
	 ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * This private function fetches instances based on their resourceIds and retrieve their list of associated references
	 * @param cntx
	 * @param modelerContext
	 * @param resourceIds
	 * @param instancesStructure
	 * @param resourceHashMap
	 * @throws Exception
	 */
	private void getInstancesAndReference(Context cntx, String modelerContext, ArrayList<String> resourceIds, ConfigCloudViewConfiguredStructure instancesStructure, HashMap<String, String> resourceHashMap) throws Exception
	{
	 // Handles one batch: fetches the instances, then fetches their parent references and attaches
	 // each instance to its reference in the shared structure.
	 ConfigTrace.TraceIn(strTraceKey, "getInstancesAndReference");
	 ConfigTrace.Trace(strTraceKey, "processing " + resourceIds.size() + " instances for " + modelerContext + " modeler");
	 JSONAnswer instancesAnswer = fetchInstances (cntx, modelerContext, resourceIds);
	 fetchReferences (cntx, modelerContext, instancesAnswer, instancesStructure, resourceHashMap);
	 ConfigTrace.TraceOut(strTraceKey);
	}

	public int findInstance (Context cntx, String modelerChoice, String pid) throws Exception
	{
		// Returns the number of hits a one-PID fetch gives, using the predicate list for the
		// chosen modeler; callers can compare it with zero to test whether the instance is
		// indexed.
		ConfigTrace.TraceIn(strTraceKey,"findInstance");
		int iNbInstances=0;
		
		ArrayList<String> instancePIDs = new ArrayList<String>();
		instancePIDs.add(pid);
		
		JSONAnswer instancesAnswer = fetchInstances (cntx, modelerChoice, instancePIDs);
		iNbInstances = instancesAnswer.getNbHit();
		
		ConfigTrace.Trace(strTraceKey,"Number of hits : " + iNbInstances);
		ConfigTrace.TraceOut(strTraceKey);			
		
		return iNbInstances;
	}
	
	private JSONAnswer fetchInstances (Context cntx, String modelerChoice, ArrayList<String> listOfInstances) throws Exception
	{
		// Builds and runs one CVFetch over the given instance PIDs; the modeler choice only
		// decides which attributes are selected, and the raw answer is returned for the caller to
		// read.
		ConfigTrace.TraceIn(strTraceKey,"fetchInstances");
		
		CVFetch mpuFetch = new CVFetch(cntx);
		FetchQueryParam fetchQueryParam = new FetchQueryParam();
		
		// Start with instances : fetch selected instance(s)
    fetchQueryParam.setLabel("ConfigCloudViewServices Instances");
    fetchQueryParam.setResourceID(listOfInstances);
    
    // Be careful, fetch the instances working for IRPC modeler or ER modeler
    if (modelerChoice.equals("IRPC")) 
    {
    	// IRPC instances need the has-config-effectivity flag and the compiled form;
    	// from.physicalid gives the parent reference PID in both branches.
    	fetchQueryParam.setSelectPredicate(Arrays.asList("type", "physicalid", "ro.PLMInstance.PLM_ExternalID", 
    		  	                                             "ro.PLMInstance.V_hasConfigEffectivity", "ro.PLMInstance.V_EffectivityCompiledForm",
    		  	                                             "from.physicalid"));   	
    }
    else
    {
    	// Any modelerChoice other than "IRPC" takes this ER list, which adds the binary expression
    	// and the ordered criteria, impacting criteria and criteria dictionaries.
    	fetchQueryParam.setSelectPredicate(Arrays.asList("type", "physicalid", "ro.PLMInstance.PLM_ExternalID",
    		                                               "ro.PLMInstance.V_EffectivityCompiledForm",
                                                       "ro.PLMInstance.V_EffectivityExpressionBinary", "ro.PLMInstance.V_EffectivityOrderedCriteria",
                                                       "ro.PLMInstance.V_EffectivityOrderedImpactingCritieria", "ro.PLMInstance.V_EffectivityOrderedCriteriaDictionary",
                                                       "from.physicalid"));        
    }
		
    // An empty file selection asks the fetch for attributes only.
    fetchQueryParam.setSelectFile(new ArrayList<String>());
  		
    // Fetch of instances
    JSONAnswer instancesAnswer = mpuFetch.run(fetchQueryParam);
		
		ConfigTrace.TraceOut(strTraceKey);			
		
		return instancesAnswer;
	}
	
	
	/**
	 * Works in three passes over one batch. First, every parent reference not yet in the status
	 * map is added as "N", or as "NConfigured" when the instance carries ordered criteria. Second,
	 * every reference still in an N state is switched to "Y" or "YConfigured" and fetched once.
	 * Third, each instance is built and attached to its parent reference. Because the map outlives
	 * the batch, references marked Y or YConfigured earlier are skipped in later batches.
	 */
	private void fetchReferences (Context cntx, String modelerChoice, 
			                          JSONAnswer instancesAnswer, ConfigCloudViewConfiguredStructure instancesStructure, 
			                          HashMap<String, String> listOfConfiguredReferences) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"fetchReferences");

		JSONHit hitInstance;
		int iNbInstances;
		
		iNbInstances = instancesAnswer.getNbHit();
		ConfigTrace.Trace(strTraceKey,"INSTANCES");
		ConfigTrace.Trace(strTraceKey,"Number of hits : " + iNbInstances);
		
		// Build the full list of references and set whether the reference has been already configured
		// or still to be configured
		for (int i=0; i < iNbInstances; i++)
		{
      String strFromPid = null;
			String strOrderedCriteria = null;
			
			// First pass over the instances, reading only the parent reference PID and whether
			// ordered criteria are present.
			hitInstance = instancesAnswer.getHit(i);
			
		  // List of attributes to retrieve
			for (JSONHit.HitAttribute ha : hitInstance.attributes) 
			{  
				// Every attribute read in this class takes only the first element of its value
				// list.
				if (ha.name.equals("from.physicalid"))
					strFromPid = ha.value.get(0);
				if (ha.name.equals("ro.PLMInstance.V_EffectivityOrderedCriteria"))
					strOrderedCriteria = ha.value.get(0);
			}
			
			// Get the current status of the reference instance
    	String strRefStatus = listOfConfiguredReferences.get(strFromPid);
			
			// Only the first instance seen for a reference sets its status. Example: if that
			// instance has no ordered criteria, the reference stays "N" even when a later instance
			// of the same reference has them.
			if (strRefStatus == null)
			{
				if (strOrderedCriteria == null)
				{
          listOfConfiguredReferences.put(strFromPid, "N");	
				}
				else
        {
          listOfConfiguredReferences.put(strFromPid, "NConfigured");	
        }					
			}
		}
	
		// Get the reference data to be configured
		ArrayList<String> referencesToFetch = new ArrayList<String>();
		// Collects the references added in the first pass; references already in a Y state from
		// earlier batches are left out.
		for (String key : listOfConfiguredReferences.keySet())
		{
    	String strRefStatus = listOfConfiguredReferences.get(key);
    	// Reference has not yet been processed
			if (strRefStatus.equals("N") || strRefStatus.equals("NConfigured"))
			{
				// The status moves to its Y form here, before the fetch, so the ER branch below
				// already sees "YConfigured" when it looks the reference up.
				referencesToFetch.add(key);
        if (strRefStatus.equals("N"))
				  listOfConfiguredReferences.put(key, "Y");	
        if (strRefStatus.equals("NConfigured"))
				  listOfConfiguredReferences.put(key, "YConfigured");	
			}
		}
		
		// No fetch runs when every reference was processed in an earlier batch.
		if (referencesToFetch.size() > 0)
		{
			// Fetch functions
			CVFetch mpuFetch = new CVFetch(cntx);
			FetchQueryParam fetchQueryParam = new FetchQueryParam();
			
			// Fetch of the references
      fetchQueryParam.setLabel("ConfigCloudViewServices References");
      fetchQueryParam.setResourceID(referencesToFetch);
      if (modelerChoice.equals("IRPC"))
      {
		  	// IRPC references also fetch the effectivity kind and the has-config-context flag; ER
		  	// references get only type, physicalid and name.
		  	fetchQueryParam.setSelectPredicate(Arrays.asList("type", "physicalid", "name", "bo.PLMReference.V_EffectivityKind", "bo.PLMReference.V_hasConfigContext"));
      }
      else
      {
      	fetchQueryParam.setSelectPredicate(Arrays.asList("type", "physicalid", "name"));      	
      }
    	
	    fetchQueryParam.setSelectFile(new ArrayList<String>());
	  		
	    // Fetch of the references
	    JSONAnswer referencesAnswer = mpuFetch.run(fetchQueryParam);
	
	    int iNbReferences = referencesAnswer.getNbHit();
	    ConfigTrace.Trace(strTraceKey,"REFERENCES");
	    ConfigTrace.Trace(strTraceKey,"Number of hits : " + iNbReferences);
	    
	    for (int i=0; i < iNbReferences; i++)
	    {
	    	String strType     = null;
			  String strPid      = null;
			  String strName     = null;
        String strKind     = null;
        String strConfigCtx= null;
	    	
	    	hitInstance = referencesAnswer.getHit(i);
	    	
	    	// Extract the references data via getters
				for (JSONHit.HitAttribute ha : hitInstance.attributes) 
				{   				
	   			if (ha.name.equals("type"))
				    strType = ha.value.get(0);
   			
	   			if (ha.name.equals("physicalid"))
				    strPid = ha.value.get(0);
   			
	   			if (ha.name.equals("name"))
				    strName = ha.value.get(0);
				
	   			if (ha.name.equals("bo.PLMReference.V_EffectivityKind"))
	   			  strKind = ha.value.get(0);
   			
	   			if (ha.name.equals("bo.PLMReference.V_hasConfigContext"))
	   			  strConfigCtx = ha.value.get(0);
				}
				
		  	// IRPC references keep the kind and config-context values read from the index.
		  	if (modelerChoice.equals("IRPC"))
		  	{
          // Unique key = Reference
          ConfigCloudViewReference reference = new ConfigCloudViewReference(strType, strPid, strName, strKind, strConfigCtx);
                
          // Add this reference to the configured structure
          instancesStructure.addReference(reference);
	    	}
		  	else
		  	{
		  		// ER references take no kind; their config-context flag is derived from the status
		  		// map: "TRUE" only when the status is "YConfigured", that is when the first
		  		// instance seen for it had ordered criteria, otherwise "FALSE".
		  		String strRefStatus = listOfConfiguredReferences.get(strPid);
		  		
		  		String strHasConfigurationContext = "FALSE";
		  		if ((strRefStatus != null)  && (strRefStatus.equals("YConfigured")))
		  			strHasConfigurationContext = "TRUE";
		  		
		  		// Create new ER reference data by passing null for the kind and "TRUE", "FALSE" for the configuration context status
          ConfigCloudViewReference reference = new ConfigCloudViewReference(strType, strPid, strName, null, strHasConfigurationContext);
          instancesStructure.addReference(reference);			  		
		  	}

      }				
		}
		
		// Attach each instance to its reference
		for (int i=0; i < iNbInstances; i++)
		{
		  // Third pass: all values are reset per instance, so an attribute missing from a hit
		  // stays null and is not carried over from the previous hit.
		  String strType                 = null;
		  String strPid                  = null;
		  String strName                 = null;
		  String strCompiledForm         = null;
		  String strEffectivity          = null;
      String strFromPid              = null;
      String strExpressionAsBinary   = null;
      String strOrderedCriteria      = null;
      String strOrderedCriteriaDicts = null;
      String strOrderedImpactingCrit = null;
			
			hitInstance = instancesAnswer.getHit(i);
			
		  // List of attributes to retrieve
			for (JSONHit.HitAttribute ha : hitInstance.attributes) 
			{  
				if (ha.name.equals("type"))
					strType = ha.value.get(0);
				
				if (ha.name.equals("physicalid"))
					strPid = ha.value.get(0);
					
				if (ha.name.equals("name"))
					strName = ha.value.get(0);
				
				if (ha.name.equals("ro.PLMInstance.V_EffectivityCompiledForm"))
				  strCompiledForm = ha.value.get(0);
					
					if (ha.name.equals("ro.PLMInstance.V_hasConfigEffectivity"))
					  strEffectivity = ha.value.get(0);
				
					if (ha.name.equals("from.physicalid"))
					  strFromPid = ha.value.get(0);
					
					if (ha.name.equals("ro.PLMInstance.V_EffectivityExpressionBinary"))
					  strExpressionAsBinary = ha.value.get(0);
					
					if (ha.name.equals("ro.PLMInstance.V_EffectivityOrderedCriteria"))
					  strOrderedCriteria = ha.value.get(0);
						
					if (ha.name.equals("ro.PLMInstance.V_EffectivityOrderedCriteriaDictionary"))
					  strOrderedCriteriaDicts = ha.value.get(0);
						
					if (ha.name.equals("ro.PLMInstance.V_EffectivityOrderedImpactingCritieria"))
					  strOrderedImpactingCrit = ha.value.get(0);
			}
			
			// The modeler picks the constructor: IRPC instances carry the compiled form and
			// effectivity flag, ER instances carry the compiled form, binary expression and the
			// three ordered-criteria values; both are attached under their parent reference PID.
			if (modelerChoice.equals("IRPC"))
			{
        ConfigCloudViewInstance cloudviewInstance = new ConfigCloudViewInstance(strType, strPid, strName, strCompiledForm, strEffectivity);
        instancesStructure.addInstanceOnReference(strFromPid, cloudviewInstance);				
			}
			else
			{
        ConfigCloudViewInstance cloudviewInstance = new ConfigCloudViewInstance(strType, strPid, strName, strCompiledForm, strExpressionAsBinary, strOrderedCriteria, strOrderedCriteriaDicts, strOrderedImpactingCrit);
        instancesStructure.addInstanceOnReference(strFromPid, cloudviewInstance);				
			}
		}
		
		ConfigTrace.TraceOut(strTraceKey);						
	}
	
	/**
	 * Runs one expand per configured reference, one level deep, and feeds each answer to
	 * analyzeExpandJson, which adds contexts, effectivities and models to that reference and fills
	 * the PID-to-reference map.
	 */
	private void expandReferences (Context cntx, ConfigCloudViewConfiguredStructure instancesStructure, HashMap<String, String> listOfConfiguredReferences) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"expandReferences");
		
		// For each Reference that has been populated with effectivity data = processed references
		ArrayList<String> processedRefList = instancesStructure.getListOfConfiguredRefs();
		int iNbProcessedRef = processedRefList.size();
	
		// Expand all the references to build the Version structure
		for (int refIterator=0; refIterator < iNbProcessedRef; refIterator++)
		{
			// Read the reference PID
      String strRef = processedRefList.get(refIterator);
      
      // Build the root of the Expand Json query for the current reference
      String baseJson = getBaseJson(strRef);
	    
	    // Execute Expand
	    String outputJsonExpand = executeCloudViewExpand(cntx, baseJson);
	    
	    // Analyze the output JSON from the expand command
			analyzeExpandJson (cntx, strRef, instancesStructure, outputJsonExpand, listOfConfiguredReferences);
		}

		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Builds a one-level expand query rooted at the reference. Example: refPid "abc" gives a query
	 * starting with {"root_physicalid":"abc","expand_iter":"1", followed by the relationship and
	 * object selects and the label.
	 */
	private String getBaseJson (String refPid)
	{
    String baseJson = "{\"root_physicalid\":\"" + refPid + "\",\"expand_iter\":\"1\",";
	  baseJson = baseJson + "\"select_rel\": [\"type\", \"physicalid\", \"name\", \"from.physicalid\", \"to.physicalid\"], ";
	  baseJson = baseJson + "\"select_bo\": [\"type\", \"name\", \"revision\", \"physicalid\", ";
	  baseJson = baseJson + "\"bo.VPMCfgCoreExpression.V_Expression\", \"ConfiguredReference.ConfigurationContext\"], \"label\":\"ConfigCloudViewExpandReference\"}";
    return baseJson;		
	}
  
	/**
	 * Reads the expand answer with a streaming parser instead of a tree. A string under key "name"
	 * is taken as an attribute name, the next string under key "value" as its value, and that
	 * value is stored in the field named by the attribute. When an array closes after at least one
	 * value, the gathered fields are classified: a VPMCfgContext or VPMCfgEffectivity is added to
	 * the input reference, a Configuration Context relation is linked to a model already seen, a
	 * Model is remembered, and ConfigurationContext paths become one context with ordered model
	 * relations.
	 */
	private void analyzeExpandJson (Context cntx, String inputRefPid, ConfigCloudViewConfiguredStructure instancesStructure, String expandJson, HashMap<String, String> listOfConfiguredReferences) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"analyzeExpandJson");
		
		ConfigTrace.Trace(strTraceKey,"input Reference  : " + inputRefPid);
		
		int iNbWantedType      = 0;
		int iNbEffectivity     = 0;
		int iNbContext         = 0;
		
		boolean hasBeenConfigured = false;
		
		String      strKey               = null;
		String      strValue             = null;
		
		String      strName              = null;
		String      strObjName           = null;
		String      strType              = null;
		String      strPid               = null;
		String      strExpression        = null;
		// Fields below keep their values from one object to the next until overwritten; only
		// hasBeenConfigured, strCfgContext and listOfPaths are reset explicitly.
		JsonParser  jsonParser           = Json.createParser(new StringReader(expandJson));
		
		ArrayList<String> listOfPaths    = new ArrayList<String>();
		String      strCfgContext        = null;
		String      strToPid             = null;		
		
		// Model PID mapped to the semantic relation built for it; a Configuration Context relation
		// can only use a model that appeared earlier in the same answer.
		HashMap<String, ConfigCloudViewSemanticRelation> listOfModels = new HashMap<String, ConfigCloudViewSemanticRelation>();        	
    
		while (jsonParser.hasNext()) 
    {
      JsonParser.Event jsonEvent = jsonParser.next();
      
      switch (jsonEvent) 
      {
        case VALUE_STRING:
        case VALUE_NUMBER:
        {
          String strValNum = jsonParser.getString();
        
          // A "name" value only records which attribute the next "value" belongs to; it fills no
          // field itself.
          if ("name".equals(strKey))
          {
            strName = strValNum;
          }
          else
          {
          	// Any value read here marks the current array as holding data, so the END_ARRAY branch
          	// will classify it.
          	if ("value".equals(strKey))
          	{
              strValue = strValNum;
              hasBeenConfigured = true;
          	}
          	
          	// Dispatch on the last attribute name; a value whose name matches none of these
          	// branches is ignored.
          	if ("type".equals(strName))
          	{
          		strType = strValue;
          	}
            else 
            {
            	if ("name".equals(strName))
            	{
            		strObjName  = strValue;
              } 
            	else 
            	{
            		if ("physicalid".equals(strName))
            		{
              		strPid = strValue;
            		} 
            		else 
            		{
                  if ("bo.VPMCfgCoreExpression.V_Expression".equals(strName))
                  {
                  	strExpression = strValue;
                  } 
                  else
                  {
                  	if ("to.physicalid".equals(strName))
                  	{
                  		strToPid = strValue;
                  	}
                  	else
                    {
                      if ("ConfiguredReference.ConfigurationContext".equals(strName))
                    	{
                      	strCfgContext = strValue;
                      	// Each ConfigurationContext value is appended, so an object with several
                      	// paths collects them all before its array closes.
                      	listOfPaths.add(strCfgContext);
                      }  
                    }                  	
               	}
              }
            }
          }
          }
          
        } // end VALUE_STRING, VALUE_NUMBER
        break;
        
        case KEY_NAME:
        {
          strKey = jsonParser.getString();
        }
        break;
        
        case END_ARRAY:
        {
        	// Arrays that received no value are skipped, so arrays with no attribute values build
        	// no objects.
        	if (hasBeenConfigured)
        	{
        		ConfigTrace.Trace(strTraceKey,"objRealType : " + strType);
        		
    			  // The type test goes through the dictionary's kind-of check, so subtypes of
    			  // VPMCfgContext are handled here too.
    			  if ((strType != null) && (ConfigInfraDicoAccess.isKindOfType(cntx, strType, "VPMCfgContext")))
    			  {
    	  	    	ConfigCloudViewContext cloudviewCtx = new ConfigCloudViewContext(strType, strPid);	    	  	    		
        			// The context is added to the reference being expanded, and its PID is mapped
        			// to that reference so analyzeNavigateJson can find the reference from the
        			// context PID.
        			instancesStructure.addContextOnReference(inputRefPid, cloudviewCtx);
        			
        			// Add the association back to the reference to be found faster later
        			listOfConfiguredReferences.put(strPid, inputRefPid);
        			
        			iNbContext++;
        			
        			ConfigTrace.Trace(strTraceKey,"found a VPMCfgContext with PID : " + strPid);
        		}
        		else
        		{    		
    			    // Only checked when the type is not a kind of VPMCfgContext; the effectivity
    			    // keeps the last V_Expression read, which may be null.
    			    if ((strType != null) && (ConfigInfraDicoAccess.isKindOfType(cntx, strType, "VPMCfgEffectivity")))
                {
        		    	ConfigCloudViewEffectivity cloudviewEffec = new ConfigCloudViewEffectivity(strType, strPid, strExpression);
        			
        		    	instancesStructure.addEffectivityOnReference(inputRefPid, cloudviewEffec);
        			
        		    	// Add the association back to the reference to be found faster later
        		    	listOfConfiguredReferences.put(strPid, inputRefPid);
        			
          			iNbEffectivity++;
          			
          			ConfigTrace.Trace(strTraceKey,"found a VPMCfgEffectivity with PID : " + strPid + "  and expression binary : " + strExpression);
                }        		    	
        		}
    			  
    			  
    			  // The relation's to.physicalid is used to look up the model built earlier; when
    			  // no model with that PID was seen yet, no context is added and the counter is
    			  // not increased.
    			  if (strType != null && (ConfigInfraDicoAccess.isKindOfRelationClass(cntx, strType, "Configuration Context")))
    			  {
    	  	  	// Manage output Json for new data modelization - CV flattens the result - models are children of instances
    				// Create a Cloudview Context (the new config context rel) and add the model pointed by the configuration
    	    	ConfigCloudViewContext cloudviewCtx = new ConfigCloudViewContext(strType, strPid);
    	    	          	    	  	
    	    	ConfigCloudViewSemanticRelation cloudviewModelRel = listOfModels.get(strToPid);
    	    	if (cloudviewModelRel != null)
    	    	{
        	    cloudviewCtx.addSemanticRelation(cloudviewModelRel);
        	  
              // add Cloud View Context (=context on reference) into the current reference
  			      instancesStructure.addContextOnReference(inputRefPid, cloudviewCtx);
      				
      			  iNbWantedType++;
      			  ConfigTrace.Trace(strTraceKey,"found a Configuration Context with PID : " + strPid);
    	    	}
    	    }
      			  
      			
      	    // A Model gets a semantic relation with role "333", "any" and sequence "1", pointing
      	    // at the model itself, and is stored by PID for later Configuration Context relations.
      	    if ((strType != null) && (ConfigInfraDicoAccess.isKindOfType(cntx, strType, "Model")))
      	    {
      	  	  // Create a Cloud View semantic relation
      				//  - fix value 1 for the sequence
      	      ConfigCloudViewSemanticRelation cloudviewModelRel = new ConfigCloudViewSemanticRelation ("333", "any", "1");
      	      
      		  	// Associate the model to the semantic relation
      		    cloudviewModelRel.addPointedObject(strPid, strPid, strType);
      		    
      		    // Store the matching between model PID and Cloud View semantic relation
      		    listOfModels.put(strPid, cloudviewModelRel);
      		    
      		    ConfigTrace.Trace(strTraceKey,"found a Model with PID : " + strPid);
        	  }
        
      	    // Runs when paths were gathered for the current object: one context is built holding
      	    // one relation per path, in path order.
      	    if ((strType != null) && (strCfgContext != null) && (listOfPaths.size() > 0))
    			  {
      	      ConfigCloudViewContext cloudviewCtx = new ConfigCloudViewContext(strType, strPid);	    	  	    		
      	      
      			  for (int i=0; i < listOfPaths.size(); i++)
      			  {
      	      	String modelPid = listOfPaths.get(i);
                	
      				// Create a Cloud View semantic relation
      				//  - the sequence follows the order of the paths
      	      String strSequence = "" + (i + 1);
      	      // Sequences follow list order starting at 1. Example: two paths M1 and M2 give
      	      // relations with sequences "1" and "2", both with role "333" and a pointed object of
      	      // type "Model".
      	      ConfigCloudViewSemanticRelation cloudviewModelRel = new ConfigCloudViewSemanticRelation ("333", "any", strSequence);
      	      
      		  	// Associate the model to the semantic relation
      		    cloudviewModelRel.addPointedObject(modelPid, modelPid, "Model");
      		    
      		    // Add the model in case it is not found afterwards with association role
  		        listOfModels.put(modelPid, cloudviewModelRel);
      		    
          		// add this semantic relation to the cloudview Context
              cloudviewCtx.addSemanticRelation(cloudviewModelRel);
            
              ConfigTrace.Trace(strTraceKey,"found a Configuration Context (path) for REQ data new modelization : " + inputRefPid + " to Model : " + modelPid);
              
              iNbWantedType++;
            }
      	      
      	    // add Cloud View Context (=context on reference) into the current reference
  			    instancesStructure.addContextOnReference(inputRefPid, cloudviewCtx);
  			    
      	    // Reset the path
      			strCfgContext = null;
      			// Clearing the paths keeps them from being added again to the next object's
      			// context.
      			listOfPaths.clear();
    			  }    	    
      	    
    			  // Cleared after each handled array, so the next array is classified only if it
    			  // gets values of its own.
    			  hasBeenConfigured = false;
          }          			  
        }
        break;
                
        default:
          break;
      }	
    }
		
		// The three counters feed only these trace lines.
		ConfigTrace.Trace(strTraceKey,"Number of VPMCfgContext         : " + iNbContext);
		ConfigTrace.Trace(strTraceKey,"Number of VPMCfgEffectivity     : " + iNbEffectivity);
		ConfigTrace.Trace(strTraceKey,"Number of Configuration Context : " + iNbWantedType);
		
		ConfigTrace.TraceOut(strTraceKey);		
	}
	
	/**
	 * Builds one navigate query over every connection PID reported by the structure, runs it, and
	 * passes the answer to analyzeNavigateJson to attach semantic relations to the matching
	 * connections.
	 */
	private void navigateConnections (Context cntx, ConfigCloudViewConfiguredStructure instancesStructure, HashMap<String, String> listOfConfiguredReferences) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"navigateConnections");
        	
	  List<String> listOfPids = instancesStructure.getListOfConnections(cntx);

		String inputJson = "";
		String outputJson = "";
		
		int iNbPid = listOfPids.size();
		
		// No query runs when there are no connections.
		if (iNbPid > 0)
	    {
	      inputJson = "{\"input_physical_ids\":[";
	    
	      String strPids = "";
	      // Joins quoted PIDs with commas and no trailing comma. Example: PIDs a and b give
	      // "a","b".
	      for (int i=0; i < iNbPid; i++)
	      {
		      strPids = strPids + "\"" + listOfPids.get(i) + "\"";
		      if (i < iNbPid-1)
		      {
		    	  strPids = strPids + ",";
		      }
	      }
	    
	      inputJson = inputJson + strPids + "]";
	    
	      // The query asks for navigate_to_sr in path mode with type and logicalid attributes and
	      // returns matches.
	      inputJson = inputJson + ",\"primitives\":[{\"navigate_to_sr\":{\"id\":1,\"mode\":\"path\"}}],\"attributes\":[\"type\",\"logicalid\"],\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":\"ConfigCloudViewServicesNavigate\"}";	
		    	    
	      outputJson = "";
	      // The navigate and its analysis run inside a try-with-resources on the context returned
	      // by switchToUserAgent, so that context is closed when the block ends, even on failure.
	      try (ConfigContextUtil ctxUtil = ConfigContextUtil.switchToUserAgent(cntx))
	      {
	    	  try (InputStream isInput = new ByteArrayInputStream(inputJson.getBytes(StandardCharsets.UTF_8)))
	    	  {
	    		  CVNavigate cvNavigate = new CVNavigate(cntx);
	    	    outputJson = cvNavigate.run(isInput);		    	 
	    	  } 
	        
	        // The raw answer is traced in full before it is analysed.
	        ConfigTrace.Trace(strTraceKey,"navigateResult : " + outputJson);

	        // Analyze the answer of the navigate - link the semantic relations to the connections
	        analyzeNavigateJson (cntx, instancesStructure, outputJson, listOfConfiguredReferences);        	  
	      }
	    }
		
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	/**
	 * Walks the navigate answer with a streaming parser, counting open arrays to tell the levels
	 * apart. An object closing with one array open is looked up as a connection through the
	 * PID-to-reference map, one closing with two open becomes a semantic relation on that
	 * connection when its type is an effectivity or context, and one closing with three open is
	 * added as a pointed object of the last relation.
	 */
	private void analyzeNavigateJson (Context cntx, ConfigCloudViewConfiguredStructure instancesStructure, String navigateJson, HashMap<String, String> listOfConfiguredReferences) throws Exception
	{
		ConfigTrace.TraceIn(strTraceKey,"analyzeNavigateJson");
		
		// analysis of answer
		int      iDepth     = 0;
		String   strKey     = null;
  		  
		String   objName    = null;
		String   objRealType= null;
		String   objPid     = null;
		String   objLogicalId = null;
		String   objRole    = null;
		String   objSr      = null;
		String   objSrID    = null;
		IConfigCloudViewConnection connection = null;
		
		ConfigCloudViewSemanticRelation currentRelation = null;			
		        				
    JsonParser jp = Json.createParser(new StringReader(navigateJson));
    
    while (jp.hasNext()) 
    {
      JsonParser.Event e = jp.next();
      switch (e) 
      {
        // Depth counts arrays only; objects do not change it.
        case START_ARRAY:
          iDepth++;
          break;
          
        case END_ARRAY:
          iDepth--;
          break;
                  
        case KEY_NAME:
          strKey = jp.getString();
          break;
                
        // Values are kept by key and not reset between objects, so a missing key keeps the
        // previous object's value.
        case VALUE_STRING:
        case VALUE_NUMBER:
          String strValNum = jp.getString();
          if ("type".equals(strKey))
          {
        	objRealType = strValNum;
          }
          else if ("logicalid".equals(strKey))
          {
        	objLogicalId = strValNum;
          }
          else if ("physicalid".equals(strKey))
          {
            objPid = strValNum;
          }
          else if ("role".equals(strKey))
          {
        	objRole = strValNum;
          }
          else if ("semantics".equals(strKey))
          {
        	objSr = strValNum;
          }
          else if ("sr_id".equals(strKey))
          {
        	objSrID = strValNum;
          }
          break;
        
          case END_OBJECT:
          // objPid is mapped to its owning reference PID by expandReferences; objects not in the
          // map leave the current connection unchanged.
          if (iDepth == 1)
          {
        	String strReference = listOfConfiguredReferences.get(objPid);
        	
        	if (strReference != null)
        	{
        		ConfigCloudViewReference reference = instancesStructure.getReference(strReference);
        		if (reference != null)
        		{
        	    // Get the current association for instance physicalId only
        			IConfigCloudViewConnection connectionTmp = reference.getConnection(objPid);
        			        			
        			// The connection found here stays current for the relations that follow.
        			connection = connectionTmp;
        		}        		
        	}
          }
          else if (iDepth == 2)
          {
        	// Create & link the cloudview relation
        	ConfigCloudViewSemanticRelation cloudviewRel = null;        		
        	// Relations are built only for effectivity or context types, and only when a
        	// connection is current; role, semantics and sr_id come from the keys read for this
        	// object.
        	if ((connection != null) && (objRealType != null))
        	{
        	  if ((ConfigInfraDicoAccess.isKindOfType(cntx, objRealType, "VPMCfgEffectivity")) ||
        	  	  (ConfigInfraDicoAccess.isKindOfType(cntx, objRealType, "VPMCfgContext")))
        	  {
          	  // Create a Cloud View relation
              cloudviewRel = new ConfigCloudViewSemanticRelation (objRole, objSr, objSrID);
              currentRelation = cloudviewRel;
        	  	
        	  	// Associate the relation to the effectivity / context
        		  connection.addSemanticRelation(cloudviewRel);   
        		  
        	  }        	  
        	}
          }
          else if (iDepth == 3)
          {
        	  // Pointed objects go to the last relation built, with their PID, logical id and
        	  // type.
        	  if (currentRelation != null)
        	  {
      		    currentRelation.addPointedObject(objPid, objLogicalId, objRealType);
        	  }
          }
          break;
      }	
    } // end while "Analyze Json"
		
		ConfigTrace.TraceOut(strTraceKey);		
	}
	
	
	// Method to extract a list of ChangeRefData/ExpressionCfgData objects from Change Actions
	// Entry Parameters: cntx - a context; caDatas - expression data whose impacting criteria are the Change Action PIDs
	//
	// It returns a list of ChangeRefData objects; the criteria read from the Change Actions are also added to the first element of caDatas
	//
	public List<IConfigExpressionServices.ChangeRefData> getChangeRefData(Context cntx, IConfigExpressionServices.ExpressionCfgData[] caDatas) throws Exception {
		// Returns null for a null array and an empty list when no element has impacting criteria;
		// otherwise one ChangeRefData per change-action hit.
		ConfigTrace.TraceIn(strTraceKey,"getChangeRefData");
		ArrayList<IConfigExpressionServices.ChangeRefData> changeRefDatas = null; // Output declaration
        
		if (caDatas == null) {
             ConfigTrace.TraceOut(strTraceKey);
             return null;
		}
		
		// Collect the impacting criteria without duplicates
		Map<String, String> inputMap = new HashMap<String, String>();		
		
		// Null elements and elements without impacting criteria are skipped.
		for (IConfigExpressionServices.ExpressionCfgData caData : caDatas) {
	        if (caData != null && caData.listOfOrderedImpactingCriteria != null && caData.listOfOrderedImpactingCriteria.size() > 0) {
	        	int size = caData.listOfOrderedImpactingCriteria.size();
		        for (int i = 0; i < size; i++) {
		        	String criteria = caData.listOfOrderedImpactingCriteria.get(i);        
		        	// The map is used as a set, so a criterion listed by several elements is
		        	// fetched once.
		        	inputMap.put(criteria, criteria); 
		        }
	        }
		}
		changeRefDatas = new ArrayList<IConfigExpressionServices.ChangeRefData>();
		if (inputMap.size() >0) {
			ArrayList<String> ecStrings = new ArrayList<String>();		
			for (String dictUUID : inputMap.keySet()) {
				ecStrings.add(dictUUID);
			}
	        // One fetch over all distinct criteria PIDs; the answer is turned into ChangeRefData
	        // objects and the criteria are also appended to the first element of caDatas.
	        JSONAnswer inputAnswer = fetchChangeActions(cntx, ecStrings);
	        analyzeChangeActionJsonAnswer(inputAnswer, changeRefDatas, caDatas);
		} else {
			 ConfigTrace.Trace(strTraceKey, "No ChangeAction to read");
		}
		ConfigTrace.TraceOut(strTraceKey);
		return changeRefDatas;
	}
	
	// Method to fetch Change Object and Change Action data
	// 
	// Entry parameters:
	// cntx - a context
	// IDs - an array list of Change Action/Change Object PIDs
	//
	// Output parameters:
	// caObjectsMap - a map between Change Action/Change Object PIDs and their types
	// altsMap - a map between ChangeObject PIDs and their ExpressionCfgData objects
	//
	public void getChangeActionData(Context context, List<String> IDs, Map<String, String> caObjectsMap, 
			Map<String, IConfigExpressionServices.ExpressionCfgData> altsMap) throws Exception {
		// The IDs list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
		// ClassCastException. The maps passed in are filled, not replaced.
		ConfigTrace.TraceIn(strTraceKey,"getChangeActionData");
		
		JSONAnswer inputAnswer = fetchChangeActions(context, (ArrayList<String>)IDs);
		analyzeChangeObjectJsonAnswer(inputAnswer, caObjectsMap, altsMap);
		ConfigTrace.TraceOut(strTraceKey);
	}

	 /**
	  * Fetches type, name, the applicability compiled and master expressions, publication status
	  * and expression context and criteria for the given PIDs in a single query.
	  */
	 private JSONAnswer fetchChangeActions (Context cntx, ArrayList<String> caIDs) throws Exception {
			ConfigTrace.TraceIn(strTraceKey,"fetchChangeActions");

			CVFetch fetch = new CVFetch(cntx);
			FetchQueryParam fetchQueryParam = new FetchQueryParam();

		    fetchQueryParam.setLabel("ConfigCloudViewServices ChangeActions");
		    fetchQueryParam.setResourceID(caIDs);
		    fetchQueryParam.setSelectPredicate(Arrays.asList("type", "physicalid", "name", "APPLICABILITY_COMPILED_EXPRESSION", 
		    		"APPLICABILITY_MASTER_EXPRESSION", "bo.VPMCfgApplicability.V_PublicationStatus",
		    		"expressioncontext", "expressioncriteria"));
		    
		    fetchQueryParam.setSelectFile(new ArrayList<String>());
		  		
		    // Fetch of ChangeActions
		    JSONAnswer answer = fetch.run(fetchQueryParam);
			
			ConfigTrace.TraceOut(strTraceKey);			
			
			return answer;
		}	
		
		
		/**
		 * Builds one ExpressionCfgData and one ChangeRefData per hit. The name fills both name and
		 * description, the PID becomes the UUID, and the compiled form and master expression go
		 * into the expression data.
		 */
		private void analyzeChangeActionJsonAnswer (JSONAnswer answer, ArrayList<IConfigExpressionServices.ChangeRefData> refDatas, IConfigExpressionServices.ExpressionCfgData[] caDatas) throws Exception{
			ConfigTrace.TraceIn(strTraceKey,"analyzeChangeActionJsonAnswer");

			IConfigExpressionServices.ExpressionCfgData data = null;
			// Criteria of every hit are also appended to this first element, so it ends up holding
			// the criteria of all the change actions read.
			if (caDatas.length > 0) data = caDatas[0]; 
			
			JSONHit hit;
			int nbHits;

			nbHits = answer.getNbHit();
			
			ConfigTrace.Trace(strTraceKey,"Change Action");
			ConfigTrace.Trace(strTraceKey,"Number of hits : " + nbHits);
			
			for (int j = 0; j < nbHits; j++) {
				ConfigTrace.Trace(strTraceKey,"--------------------------------------------------");
				IConfigExpressionServices.ExpressionCfgData caData = new IConfigExpressionServices.ExpressionCfgData();
				String pid = null;
				String strCompiledForm = null;
				String strMasterExpress = null;
				String name = null;

				hit = answer.getHit(j);
				// Attributes are matched by name in an else-if chain; the publication status is
				// fetched but not read here.
				for (JSONHit.HitAttribute ha : hit.attributes) {
					ConfigTrace.Trace(strTraceKey,"Attribute name : " + ha.name + "  value : " + ha.value.get(0));
					if (ha.name.equals("physicalid"))
						pid = ha.value.get(0);
					else if (ha.name.equals("name"))
						name = ha.value.get(0);
					else if (ha.name.equals("APPLICABILITY_COMPILED_EXPRESSION"))
						strCompiledForm = ha.value.get(0); // Compiled Form
					else if (ha.name.equals("APPLICABILITY_MASTER_EXPRESSION"))
						strMasterExpress = ha.value.get(0); // Master Expression
					else if (ha.name.equals("expressioncontext")) {
						// Context and criteria values are appended to the per-hit data and to the
						// shared first element.
						caData.listOfOrderedCriteriaDictionaries.add(ha.value.get(0));
						data.listOfOrderedCriteriaDictionaries.add(ha.value.get(0));
					}
					else if (ha.name.equals("expressioncriteria")) {
						caData.listOfOrderedCriteriaUUID.add(ha.value.get(0));
						data.listOfOrderedCriteriaUUID.add(ha.value.get(0));
					}
				}

				// Each hit gives a new ChangeRefData; hits are added in answer order, so a PID
				// returned twice gives two entries.
				IConfigExpressionServices.ChangeRefData refData = new IConfigExpressionServices.ChangeRefData(); // Create a new ChangeRefData for each PID				
				refData.name = name;
				refData.description = name;
				refData.UUID = pid;		
				caData.exprCompiledForm = strCompiledForm;
				caData.exprDefinition = strMasterExpress; 
				refData.binaryExpression = caData;
				refDatas.add(refData);
			}
			ConfigTrace.TraceOut(strTraceKey);		
		}


		/**
		 * Reads each hit into its PID, type and ExpressionCfgData and stores them in the two maps
		 * passed in. A PID returned twice keeps the values of the last hit.
		 */
		private void analyzeChangeObjectJsonAnswer (JSONAnswer answer, Map<String, String> info, 
				Map<String, IConfigExpressionServices.ExpressionCfgData> alts) throws Exception {
			ConfigTrace.TraceIn(strTraceKey,"analyzeChangeObjectJsonAnswer");
			JSONHit hit;
			int nbHits;

			nbHits = answer.getNbHit();
			ConfigTrace.Trace(strTraceKey,"Change Object");
			ConfigTrace.Trace(strTraceKey,"Number of hits : " + nbHits);
			for (int j = 0; j < nbHits; j++) {
				ConfigTrace.Trace(strTraceKey,"--------------------------------------------------");
				IConfigExpressionServices.ExpressionCfgData caData = new IConfigExpressionServices.ExpressionCfgData();
				String pid = null;
				String type = null;
				String strCompiledForm = null;
				String strMasterExpress = null;
				
			    hit = answer.getHit(j);
				for (JSONHit.HitAttribute ha : hit.attributes) {
					ConfigTrace.Trace(strTraceKey,"Attribute name : " + ha.name + "  value : " + ha.value.get(0));
					if (ha.name.equals("physicalid"))
						pid = ha.value.get(0);
					else if (ha.name.equals("type"))
						type = ha.value.get(0); // Type for further check of the object
					else if (ha.name.equals("APPLICABILITY_COMPILED_EXPRESSION"))
						strCompiledForm = ha.value.get(0); // Compiled Form
					else if (ha.name.equals("APPLICABILITY_MASTER_EXPRESSION"))
						strMasterExpress = ha.value.get(0); // Master Expression
					else if (ha.name.equals("expressioncontext"))
						caData.listOfOrderedCriteriaDictionaries.add(ha.value.get(0));
					else if (ha.name.equals("expressioncriteria"))
						caData.listOfOrderedCriteriaUUID.add(ha.value.get(0));
				}
				
				caData.exprCompiledForm = strCompiledForm;
				caData.exprDefinition = strMasterExpress; 
				// Both maps are keyed by PID: info gets the type, alts gets the expression data.
				info.put(pid, type);
				alts.put(pid, caData);
			}
			ConfigTrace.TraceOut(strTraceKey);		
		}
	    
	// Method navigate from a model to a list of instances and each associated
	// Effectivity compiled form (in case the instance has some)
	// - filterOnTypes : if set to TRUE, it means the instances with a relationship
	//                   type of "Variant Values" are not returned in the answer
	public HashMap<String, HashMap<String, String>> navigateFromModelToInstancesWithEff(Context cntx, String modelPid, boolean filterOnTypes) throws Exception {
		// Collects ER filterables first, then IRPC ones, into one map keyed by instance PID with
		// physicalid, type and CompiledForm entries. Each step catches and traces its own
		// exceptions, so a failure in one step still returns what the other found. An IRPC entry
		// replaces an ER entry with the same PID.
		ConfigTrace.TraceIn(strTraceKey,"navigateFromModelToInstancesWithEff");
		ConfigTrace.Trace(strTraceKey,"ModelPID            : " + modelPid);
		ConfigTrace.Trace(strTraceKey,"filterVariantValues : " + filterOnTypes);
		
		 /* HashMap
          List of filterable instances (features & variability) including typing relationships
           [
               physicalid  :
               type        :
               CompiledForm:
           ]
 */
		HashMap <String, HashMap<String, String>> filterablesList = new HashMap<String, HashMap<String, String>>();
		
		// Step 1: build the input list with the model
		ArrayList <String> evolutionsList = new ArrayList<String>();
		// The model is the only input PID for both steps.
		evolutionsList.add(modelPid);

		// Step 2: find out the instances either from ER or IRPC and add them to the list
		// of filterables. ERs are searched first, then IRPCs.

		// Step 2a: Search ER instances
		//          the filterable check is called through reflection
		try {
			// TypeServices is loaded and called through reflection; if the class or method cannot
			// be found, the exception is traced below and the ER step adds nothing.
			Class<?> cls        = Class.forName("com.matrixone.apps.modeler_services.TypeServices");
			Class<?>[] cargs    = { Context.class, String.class };
			Method meth         = cls.getMethod("isInstanceTypeERFilterable", cargs);
			ConfigCloudViewDictionaryServices cvDictionaryService = new ConfigCloudViewDictionaryServices();       			

			// Returns instance PID mapped to its attributes; entries without a type are skipped
			// below.
			Map<String, Map<String, String>> mapOfFilterables = cvDictionaryService.navigateFromModelToERInstances(cntx, evolutionsList);
			for (String pid : mapOfFilterables.keySet()) {
				Map<String, String> filterable = mapOfFilterables.get(pid);
				if (filterable != null) {
					String instConstraint = filterable.get("type");
					if (instConstraint != null && !instConstraint.isEmpty()) {
						// appropriate filterable for the given Evolution
						Object[] args = { cntx, instConstraint };
						// The static method is invoked with a null target and its boolean result
						// decides whether the instance is kept.
						boolean isFilterableInstance = (boolean) meth.invoke(null, args);
						if (isFilterableInstance) {
							String strPID 		     = pid;
							String strType 		     = instConstraint;
							String strCompiledForm   = filterable.get("EffectivityCompiledForm");
							// With filterOnTypes true, instances whose relation class is a kind of
							// "Variant Values" are left out; with false they are kept.
							if (filterOnTypes && ConfigInfraDicoAccess.isKindOfRelationClass(cntx, instConstraint, "Variant Values")) {
								ConfigTrace.Trace(strTraceKey,"found a Variant Values in the list, filtering is on, this filterable is not added");
							} else {
								HashMap<String, String> instanceAtts = new HashMap<String, String>();
								instanceAtts.put("physicalid", strPID);
								instanceAtts.put("type", strType);
								instanceAtts.put("CompiledForm", strCompiledForm);
								ConfigTrace.Trace(strTraceKey,"adding this ER instance to the list : " + strPID + " type : " + strType + " CF : " + strCompiledForm);
								filterablesList.put(strPID, instanceAtts);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The exception is only traced, so the method goes on to the IRPC step.
			ConfigTrace.Trace(strTraceKey,"navigateFromModelToERInstances exception : " + e);
		}

		// Step 2b: Search IRPC instances
		try {
			// IRPC results go into the same map.
			navigateFromModelToIRPCInstances(cntx, evolutionsList, filterablesList);
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey,"navigateFromModelToIRPCInstances exception : " + e);
		}
		ConfigTrace.TraceOut(strTraceKey);
		return filterablesList;
	}

	/**
	 * Works in two navigates: from the models to the effectivities pointing at them (role filter
	 * "339"), then from those effectivities to the instances (role filter "334"). The second
	 * navigate runs in bundles so no query carries more than CV_MAX_OBJECTS_TO_QUERY PIDs, and
	 * every instance found is added to filterablesList.
	 */
	private void navigateFromModelToIRPCInstances (Context cntx, ArrayList<String> modelPIDs,
			HashMap<String, HashMap<String, String>> filterablesList) throws Exception {
		ConfigTrace.TraceIn(strTraceKey,"navigateFromModelToIRPCInstances");

		String inputJson  = "";
		String outputJson = "";

		int iNbPid = modelPIDs.size();

		// An empty model list runs no query and adds nothing.
		if (iNbPid > 0) {
			inputJson = "{\"input_physical_ids\":[";

			String strPids = "";
			for (int i=0; i < iNbPid; i++){
				strPids += "\"" + modelPIDs.get(i) + "\"";
				if (i < iNbPid-1){
					strPids = strPids + ",";
				}
			}

			// The query asks for navigate_from_sr in ends mode with the role filter and the type
			// and logicalid attributes.
			inputJson += strPids + "]";

			// Navigate from the models to the effectivities pointing them
			inputJson += ",\"primitives\":[{\"navigate_from_sr\":{\"id\":1,\"mode\":\"ends\",\"filter\":{\"role\":[\"339\"]}}}],\"attributes\":[\"type\",\"logicalid\"],\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":\"ConfigCloudViewServicesNavigate\"}";

			outputJson = "";

			try (InputStream isInput = new ByteArrayInputStream(inputJson.getBytes(StandardCharsets.UTF_8))) {
				CVNavigate cvNavigate = new CVNavigate(cntx);
				outputJson = cvNavigate.run(isInput);		    	 
			} 

			// With a null list the analyser only collects VPMCfgEffectivity PIDs.
			HashSet<String> effectivityPIDs = analyzeInvNavigateJson (cntx, outputJson, null);
			int iNbEffectivities = effectivityPIDs.size();
			if (iNbEffectivities > 0) {
				ConfigTrace.Trace(strTraceKey,"there are " + iNbEffectivities + " VPMCfgEffectivity, retrieve the corresponding instances");

				// Split the effectivities into bundles of at most CV_MAX_OBJECTS_TO_QUERY PIDs
				Set<Set<String>> bundles = new HashSet<Set<String>>();
				// A bundle is stored once it holds CV_MAX_OBJECTS_TO_QUERY PIDs and a new one is
				// started. Example: with the limit at 3000, 7000 effectivities give bundles of
				// 3000, 3000 and 1000.
				Set<String> bundle = new HashSet<String>();
				for (String effectivityPID : effectivityPIDs) {
					if (bundle.size() == CV_MAX_OBJECTS_TO_QUERY) {
						bundles.add(bundle);
						ConfigTrace.Trace(strTraceKey,"We have a bundle of " + bundle.size() + " PIDs");
						ConfigTrace.Trace(strTraceKey,"PIDs: " + bundle);
						bundle = new HashSet<String>();
					}
					bundle.add(effectivityPID);
				}
				// The last, partly filled bundle is stored too; it is never empty because the loop
				// runs only when there is at least one effectivity.
				if (!bundle.isEmpty()) {
					bundles.add(bundle);
					ConfigTrace.Trace(strTraceKey,"We have a last bundle of " + bundle.size() + " PIDs");
					ConfigTrace.Trace(strTraceKey,"PIDs: " + bundle);
				}

				int iQuery = 1;
				// Bundles sit in a HashSet, so their query order is not fixed; each bundle is
				// disjoint from the others, so none is lost.
				for (Set<String> currentBundle : bundles) {
					ConfigTrace.Trace(strTraceKey,"Query " + iQuery++);
					String bundleInputJson = "{\"input_physical_ids\":[";

					String strBundlePids = "";
					String[] bundlePIDs = currentBundle.toArray(new String[0]);
					for (int i=0; i < bundlePIDs.length; i++){
						strBundlePids += "\"" + bundlePIDs[i] + "\"";
						if (i < bundlePIDs.length-1){
							strBundlePids = strBundlePids + ",";
						}
					}

					bundleInputJson += strBundlePids + "]";

					// Navigate from the effectivities to the instances
					bundleInputJson += ",\"primitives\":[{\"navigate_to_sr\":{\"id\":1,\"mode\":\"path\",\"filter\":{\"role\":[\"334\"]}}}],\"attributes\":[\"type\",\"physicalid\",\"ro.PLMInstance.V_EffectivityCompiledForm\"],\"patterns\":{\"IMPLEMENT_LINK\":[{\"id\":1}]},\"flags\":[\"returnMatches\"],\"version\":3.0, \"label\":\"ConfigCloudViewServicesNavigate\"}";

					// Each bundle asks navigate_to_sr in path mode for type, physicalid and the
					// effectivity compiled form of the instances.
					String bundleOutputJson;
					try (InputStream isInput = new ByteArrayInputStream(bundleInputJson.getBytes(StandardCharsets.UTF_8))) {
						CVNavigate cvNavigate = new CVNavigate(cntx);
						bundleOutputJson = cvNavigate.run(isInput);
					}
					// In list mode the analyser writes each instance into filterablesList; its
					// returned PID set is not used here.
					analyzeInvNavigateJson (cntx, bundleOutputJson, filterablesList);
				}
			}
		} // if
		ConfigTrace.TraceOut(strTraceKey);
	}

	/**
	 * Has two modes chosen by filterablesList. With null it returns the PIDs of VPMCfgEffectivity
	 * objects found with two arrays open. With a list it records every object closing with three
	 * arrays open as an instance with physicalid, type and CompiledForm, and returns the instance
	 * PIDs. Array depth is tracked as in analyzeNavigateJson.
	 */
	private HashSet<String> analyzeInvNavigateJson (Context cntx, String navigateJson,
			HashMap<String, HashMap<String, String>> filterablesList) throws Exception {
		ConfigTrace.TraceIn(strTraceKey,"analyzeNavigateJson");

		// analysis of answer
		int      iDepth     = 0;
		String   strKey     = null;

		String   objRealType= null;
		String   objPid     = null;
		String   objCompiledForm = null;
		HashSet<String> pidsSet  = new HashSet<String>(); 

		JsonParser jp = Json.createParser(new StringReader(navigateJson));

		while (jp.hasNext()) 
		{
			JsonParser.Event e = jp.next();
			switch (e){
				// Depth counts open arrays only; objects do not change it.
				case START_ARRAY:
					iDepth++;
				break;
				case END_ARRAY:
					iDepth--;
				break;
				case KEY_NAME:
					strKey = jp.getString();
				break;
				case VALUE_STRING:
				case VALUE_NUMBER:
					String strValNum = jp.getString();
					if ("type".equals(strKey)) {
						objRealType = strValNum;
					}
					else if ("physicalid".equals(strKey)) {
						objPid = strValNum;
					}
					else if ("ro.PLMInstance.V_EffectivityCompiledForm".equals(strKey)) {
						objCompiledForm = strValNum;
					}
				break;
				case END_OBJECT:
					// Two arrays open marks the effectivity level of the answer.
					if (iDepth == 2) { // for effectivity Case
						if (objPid != null && objRealType != null) {
							// In list mode the effectivity level is ignored; in set mode only
							// kinds of VPMCfgEffectivity are kept.
							if (filterablesList == null && (ConfigInfraDicoAccess.isKindOfType(cntx, objRealType, "VPMCfgEffectivity"))) {
								ConfigTrace.Trace(strTraceKey,"adding the VPMCfgEffectivity " + objPid + " to the list");
								pidsSet.add(objPid);
							}
						}
					}
					else if (iDepth == 3) {
						// An instance without a PID is skipped; its type and compiled form may be
						// null and are stored as they are.
						if (filterablesList != null && objPid != null) {
							HashMap<String, String> instanceAtts = new HashMap<String, String>();
							instanceAtts.put("physicalid", objPid);
							instanceAtts.put("type", objRealType);
							instanceAtts.put("CompiledForm", objCompiledForm);
							ConfigTrace.Trace(strTraceKey,"adding this IRPC instance to the list : " + objPid + " type : " + objRealType + " CF : " + objCompiledForm);
							filterablesList.put(objPid,instanceAtts);
							pidsSet.add(objPid);
							// Fields are reset after each recorded instance so a later instance
							// without a compiled form does not inherit this one's.
							objPid =null;
							objRealType= null;
							objCompiledForm= null;
						}
					}
				break;
			}	
		}//while
		// Only the trace text depends on the mode.
		if (filterablesList == null) {
			ConfigTrace.Trace(strTraceKey,"number of VPMCfgEffectivity : " + pidsSet.size());
		} else {
			ConfigTrace.Trace(strTraceKey,"Number of IRPC filterables : " + pidsSet.size());
		}
		ConfigTrace.TraceOut(strTraceKey);
		return pidsSet;
	}
	
	/**
	 * Return Map of Instance PIDs with the corresponding Expressions
	 * @param cntx : The context used
	 * @param physicalid : PhysicalId of the starting object. This object has to be a Configuration Revision
	 * @param attributeToSelect : The attribute to get for the Expression
	 * @return A MAP of Expressions with Instance PID as key
	 * @throws Exception
	 */
	
	public Map<String, String> getExpressionsForInstancesFromCfgRevPID(Context cntx, String physicalid, String attributeToSelect) throws Exception {
		// Builds a navigate query from the configuration revision: primitive 1 reaches
		// ConfiguredBaseline objects, primitive 2 returns relationships. Pattern IMPLEMENT_LINK
		// gives links carrying the selected expression attribute, and IMPLEMENT_LINK2 gives the
		// next revision. Each link's from.physicalid is mapped to its expression, and when exactly
		// one next revision is found the method calls itself on it and merges that result.
		ConfigTrace.TraceIn(strTraceKey,"getExpressionsForInstancesFromCfgRevPID");
		CVNavigate cvNavigate = new CVNavigate(cntx);
		InputStream jsonInputStream;
		StringBuilder jsonString = new StringBuilder();
		// The query is assembled piece by piece; the indentation of the appends follows the JSON
		// nesting.
		jsonString.append("{");
		jsonString.append("\"input_physical_ids\":[");
		jsonString.append("\"" + physicalid + "\"");
		jsonString.append("],");
		jsonString.append("\"primitives\":[");
			jsonString.append("{");
			jsonString.append("\"navigate_to_rel\":{");
				jsonString.append("\"id\":1,");
				jsonString.append("\"mode\":\"stop_at_bo\",");
				jsonString.append("\"filter\": {");
					jsonString.append("\"bo_type\": [\"ConfiguredBaseline\"]");
				jsonString.append("}");
			jsonString.append("},");
			jsonString.append("\"navigate_from_rel\":{");
				jsonString.append("\"id\":2,");
				jsonString.append("\"mode\":\"return_rel\",");
				jsonString.append("\"navigate_rel_rel\":\"true\"");
			jsonString.append("}");
		jsonString.append("}");
		jsonString.append("],");
		jsonString.append("\"patterns\":{");
			jsonString.append("\"IMPLEMENT_LINK\":[");
				jsonString.append("{\"id\":2,\"iter\":1}");
			jsonString.append("],");
			jsonString.append("\"IMPLEMENT_LINK2\":[");
				jsonString.append("{\"id\":1,\"iter\":1}");
			jsonString.append("]");
		jsonString.append("},");
		jsonString.append("\"attributes\":[");
			jsonString.append("\"" + attributeToSelect + "\",\"type\"");
		jsonString.append("],");
		jsonString.append("\"flags\":[");
			jsonString.append("\"returnMatches\"");
		jsonString.append("],");
		jsonString.append("\"version\":3.0,\"label\":\"ConfigCloudViewServicesNavigate\"");
		jsonString.append("}");
		
		ConfigTrace.Trace(strTraceKey, "Payload: " + jsonString.toString());
		// getBytes() here uses the platform default charset, unlike the UTF-8 encoding used
		// elsewhere in the class.
		jsonInputStream = new ByteArrayInputStream(jsonString.toString().getBytes());
		String navigateResult = cvNavigate.run(jsonInputStream);
		JsonReader jsonReader = Json.createReader(new StringReader(navigateResult));
		JsonObject json = jsonReader.readObject();
		jsonReader.close();
		
		ConfigTrace.Trace(strTraceKey, "navigateResult:");
		ConfigTrace.Trace(strTraceKey, "   " + json);
		
		JsonArray results = json.getJsonArray("result");
		// One input PID must give exactly one result entry; any other count throws after tracing.
		if(results.size() != 1) {
			String exceptionMsg = "Unexpected result size from the index navigate query (size: " + results.size() + ", should be 1)";
			ConfigTrace.Trace(strTraceKey, exceptionMsg);
			ConfigTrace.TraceOut(strTraceKey);
			throw new Exception(exceptionMsg);
		}
		JsonObject outputs = results.getJsonObject(0).getJsonObject("outputs");
		// Empty outputs means nothing was found, so an empty map is returned without recursion.
		if(outputs.isEmpty()) {
			ConfigTrace.TraceOut(strTraceKey);
			return new HashMap<>(0);
		}
		JsonArray implementLinks = outputs.getJsonArray("IMPLEMENT_LINK");
		String fromId;
		String expressionFromCV;
		Map<String, String> mapInstanceToExpression = new HashMap<String, String>();
		// Instance PID mapped to its expression; a duplicate instance keeps the last link read.
		for(int i=0 ; i<implementLinks.size(); i++) {
			JsonObject implementLink = implementLinks.getJsonObject(i);
			fromId = implementLinks.getJsonObject(i).getJsonObject("from").getString("physicalid");
			// A link without the attribute maps its instance to an empty string.
			expressionFromCV = implementLink.getString(attributeToSelect, "");
			ConfigTrace.Trace(strTraceKey, "We have fetched an expression for instance PID: " + fromId);
			ConfigTrace.Trace(strTraceKey, "   " + attributeToSelect + ": " + expressionFromCV);
			mapInstanceToExpression.put(fromId, expressionFromCV);
		}
		
		JsonArray implementLinks2 = outputs.getJsonArray("IMPLEMENT_LINK2");
		// The recursion runs until a revision has no single next link. Results from later
		// revisions are merged last, so they replace earlier values for the same instance.
		if(implementLinks2 != null && implementLinks2.size() == 1) {
			mapInstanceToExpression.putAll(getExpressionsForInstancesFromCfgRevPID(cntx, implementLinks2.getJsonObject(0).getString("physicalid"), attributeToSelect));
			ConfigTrace.TraceOut(strTraceKey);
			return mapInstanceToExpression;
		}
		ConfigTrace.Trace(strTraceKey, "There is no more next Configuration Revision to explore");
		ConfigTrace.TraceOut(strTraceKey);
		return mapInstanceToExpression;
	}
	
	/**
	 * Internal class to store Instance information (data coming from Index)) for a given Evolution
	 */
	public class InstanceInformation {
			/**
			 * Immutable holder built by getInstancesInformation: it has no setters, and being a
			 * non-static inner class it needs an enclosing ConfigCloudViewServices instance to be
			 * created.
			 */
			private String strInstancePID               = null;
			private String strParentReferencePID        = null;
			private String strReferencePID       = null;
			
			/**
			 * The parent reference PID is the instance's from.physicalid and the reference PID its
			 * to.physicalid, as filled by getInstancesInformation.
			 */
			public InstanceInformation(String strInstancePID, String strParentReferencePID, String strReferencePID) {
				this.strInstancePID            = strInstancePID;
				this.strParentReferencePID     = strParentReferencePID;
				this.strReferencePID     = strReferencePID;
			}
			
			public String getInstancePID () {
				return this.strInstancePID;
			}
			
			public String getParentReferencePID () {
				return this.strParentReferencePID;
			}
			
			public String getReferencePID () {
				return this.strReferencePID;
			}
			
			@Override
			public String toString() {
				// Used by the trace of navigateFromEvolutionsToInstances, which prints the result
				// map.
				return "Instance physicalid: " + this.strInstancePID + ", Parent Reference physicalid: " + this.strParentReferencePID + ", Reference physicalid: " + this.strReferencePID;
			}
	};

	/**
	 * Returns a HashMap with key the PIDs of Evolutions and value the list of instances pointed directly or indirectly by the model
	 * related to the Evolution
	 * Only the filterable instances for each input Evolution that could be made effective on them are returned:
	 * they should pass a basic Applicability/Effectivity check.
	 * @param cntx MCS Context
	 * @param evolutionPIDs List of Evolution PIDs
	 * @return A HashMap with key the Evolution PID and value the list of filterable instances
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	 public Map<String, List<InstanceInformation>> navigateFromEvolutionsToInstances(Context cntx, Set<String> evolutionPIDs) throws Exception {
		// Classifies the evolutions by type, finds each one's model, lists the model's filterable
		// instances with their compiled forms, and keeps only instances whose compiled form is
		// non-empty and intersects the evolution's filter compiled form. The filter comes from
		// precomputed index data unless any value there is missing, in which case all filters are
		// recomputed from the models. The kept PIDs are then turned into InstanceInformation lists
		// per evolution.
		ConfigTrace.TraceIn(strTraceKey,"navigateFromEvolutionsToInstances");

		Map<String, List<InstanceInformation>> evoInstancePIDsMap = new HashMap<String, List<InstanceInformation>>();
		try {
			ConfigTrace.Trace(strTraceKey, "Input list of Evolution physicalids to API - " + evolutionPIDs);
			// A null or empty set is rejected before any query runs.
			if(evolutionPIDs == null || evolutionPIDs.isEmpty()) {
				ConfigTrace.TraceOut(strTraceKey);
				throw new Exception("Input list of Evolution physicalids should not be null or empty.");
			}

			List<String> productList = new ArrayList<String>();
			List<String> manufPlanList = new ArrayList<String>();
			List<String> unitList = new ArrayList<String>();
			// Besides the filter map, this call fills the three type lists passed in.
			Map<String, String> filterCFsMap = getFilterCompiledFormForEvolutionsFromIndexData(cntx, evolutionPIDs, productList, manufPlanList, unitList);

			boolean isProductEvolution = productList.size()>0;
			boolean isManufPlanEvolution = manufPlanList.size()>0;
			boolean isUnitEvolution = unitList.size()>0;
			// Counts how many type lists are non-empty. Example: one product evolution and one
			// unit evolution give 1 + 0 + 1 = 2, which throws; evolutions of none of the three
			// types leave all lists empty and no model map is built.
			if(((isProductEvolution ? 1 : 0) + (isManufPlanEvolution ? 1 : 0) + (isUnitEvolution ? 1 : 0)) > 1) {
				throw new Exception("Input contains mix of evolution types which is not supported. Please provide the one type of evolution physicalids.");
			}

			ConfigCloudViewDictionaryServices dictionaryService = new ConfigCloudViewDictionaryServices();
			// Key - evolution PID and Value - Model Data (name and PID)
			Map<String, Map<String, String>> evoModelsMap = new HashMap<String, Map<String, String>>();
			// Only one evolution type is used to reach the models. Mixed inputs are rejected
			// above, so exactly one of the branches below applies.
			if(isProductEvolution) {
				// The branch follows the single evolution type found; every evolution PID in the
				// input goes to that one navigation.
				evoModelsMap = dictionaryService.navigateFromModelVersionToModel(cntx, new ArrayList<String>(evolutionPIDs));
			} else if(isManufPlanEvolution) {
				evoModelsMap = dictionaryService.navigateFromManufacturingPlanToModel(cntx, new ArrayList<String>(evolutionPIDs));
			} else if(isUnitEvolution) {
				evoModelsMap = dictionaryService.navigateFromUnitToModel(cntx, new ArrayList<String>(evolutionPIDs));
			}

			// A missing or empty precomputed value for any evolution replaces the whole map with
			// filters computed from the models; evolutions of other types were given "" and so
			// also cause the recomputation.
			if(!(filterCFsMap == null || filterCFsMap.isEmpty()) && ((filterCFsMap.values().isEmpty()) || filterCFsMap.values().contains("") || filterCFsMap.values().contains(null))) {
				filterCFsMap = getFilterCompiledFormForEvolutions(cntx, evoModelsMap, evolutionPIDs, isProductEvolution, isManufPlanEvolution, isUnitEvolution);
			}

			Map<String, List<Map<String, String>>> evoFilterableInstancesMap = new HashMap<String, List<Map<String, String>>>();
			// Evolutions whose model was not found are skipped and do not appear in the result.
			for(String evoPID : evolutionPIDs) {
				Map<String, String> modelMap = evoModelsMap.get(evoPID);
				if(modelMap == null || modelMap.isEmpty()) {
					continue;
				}

				// Find out the instances either from ER or IRPC for the model related to the given Evolution
				// HashMap: List of filterable instances (Feature and Variability) including typing relationships for the model related to a given Evolution
				HashMap <String, HashMap<String, String>> filterables = navigateFromModelToInstancesWithEff(cntx, modelMap.get("physicalid"), false);
				// Filterables are gathered with filterOnTypes false, so Variant Values instances
				// are kept.
				evoFilterableInstancesMap.put(evoPID, new ArrayList<Map<String, String>>(filterables.values()));
			}

			// Intersection test utility
			IConfigExpressionAnalysisServices exprAnalSvcs = ConfigServicesToolbox.getExpressionAnalysisServices(ConfigExpressionXMLServices.getXSDPath(cntx));

			// Map containing the list of instances that will be made Effective for the given Evolution
			Map<String, ArrayList<String>> instancePIDsMap = new HashMap<String, ArrayList<String>>();
			// Intersection test to find the list of instances that could be made effective for an Evolution
			for(String evoPID : evoFilterableInstancesMap.keySet()) {
				ArrayList<String> instancePIDs = new ArrayList<String>();
				// Each evolution's instances are tested against its own filter compiled form.
				String evoFilterCF = filterCFsMap.get(evoPID);
				for(Map<String, String> instanceMap : evoFilterableInstancesMap.get(evoPID)) {
					String instancePID = instanceMap.get("physicalid");
					String instanceCF  = instanceMap.get("CompiledForm");

					// Both expressions are compared in the current view.
					if(exprAnalSvcs.isIntersect(evoFilterCF, instanceCF, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT)) {
						// Instances without a compiled form are dropped even when the intersection
						// test passes.
						if(instanceCF != null && !instanceCF.isEmpty()) {
							// Only instances carrying an effectivity
							instancePIDs.add(instancePID);
						}
					}
				}

				instancePIDsMap.put(evoPID, instancePIDs);
			}

			// One fetch resolves the parent and reference PIDs for every kept instance.
			evoInstancePIDsMap = getInstancesInformation(cntx, instancePIDsMap);

			ConfigTrace.Trace(strTraceKey, "Output of the navigateFromEvolutionsToInstances() API - " + evoInstancePIDsMap);
		} catch(Exception e) {
			// Failures are traced and rethrown; finally closes the trace in all cases.
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return evoInstancePIDsMap;
	}
	
	/**
	 * Returns a HashMap with key the PIDs of Evolutions and value the applicable filters or Filters for the given EvoPIDs
	 * This is the Precomputed filter on the Evolution object, so may be it is old data in sync of the effectivities/model
	 * @param cntx MCS Context
	 * @param evolutionPIDs List of Evolution PIDs
	 * @param productList List of Product Evolution PIDs
	 * @param manufPlanList List of Manufacturing Plan Evolution PIDs
	 * @param unitList List of Unit Evolution PIDs
	 * @return A HashMap with key the Evolution PID and value the list of filter expressions in CF
	 * @throws Exception
	 */
    private Map<String, String> getFilterCompiledFormForEvolutionsFromIndexData(Context cntx, Set<String> evolutionPIDs, List<String> productList, List<String> manufPlanList, List<String> unitList) throws Exception {
        // Fetches type and PRECOMPUTED_FILTER_COMPILED_FORM for every evolution in one call. It
        // sorts each PID into the product, manufacturing plan or unit list by kind-of type and
        // maps it to its precomputed filter. Evolutions of any other type are mapped to an empty
        // string.
        ConfigTrace.TraceIn(strTraceKey, "getFilterCompiledFormForEvolutionsFromIndexData");
        Map<String, String> evoFilterCfMap = new HashMap<String, String>();
        try {
            ConfigCloudViewDictionaryServices dictionaryService = new ConfigCloudViewDictionaryServices();
            ArrayList<String> attsToSelect = new ArrayList<String>();
            attsToSelect.add("physicalid");
            attsToSelect.add("type");
            attsToSelect.add("PRECOMPUTED_FILTER_COMPILED_FORM");

            // Returns PID mapped to the selected attributes; PIDs missing from the answer get no
            // entry.
            Map<String, Map<String, String>> evoMap = dictionaryService.fetchObjects(cntx, new ArrayList<String>(evolutionPIDs), attsToSelect);
            for(String evoPID : evoMap.keySet()) {
                Map<String, String> evoDetailsMap = evoMap.get(evoPID);
                String type = evoDetailsMap.get("type");
                String typePSP = "";
                // The order of the checks decides the list for a type that is a kind of more than
                // one of these.
                if(ConfigInfraDicoAccess.isKindOfType(cntx, type, "Products")) {
                    productList.add(evoPID);
                    typePSP = evoDetailsMap.get("PRECOMPUTED_FILTER_COMPILED_FORM");
                } else if(ConfigInfraDicoAccess.isKindOfType(cntx, type, "Manufacturing Plan")) {
                    manufPlanList.add(evoPID);
                    typePSP = evoDetailsMap.get("PRECOMPUTED_FILTER_COMPILED_FORM");
                } else if(ConfigInfraDicoAccess.isKindOfType(cntx, type, "Builds")) {
                    unitList.add(evoPID);
                    typePSP = evoDetailsMap.get("PRECOMPUTED_FILTER_COMPILED_FORM");
                }
                // A precomputed value missing on a matched type may be null here, which the caller
                // treats like "" and so recomputes.
                evoFilterCfMap.put(evoPID, typePSP);
            }
        } catch(Exception e) {
            ConfigTrace.Trace(strTraceKey, e);
            throw e;
        } finally {
            ConfigTrace.TraceOut(strTraceKey);
        }
        return evoFilterCfMap;
    }

	/**
	 * Returns a HashMap with key the PIDs of Evolutions and value list of InstanceInformation object for each Evolution.
	 * An InstanceInformation objects contains instance physicalid, its parent physicalid and its reference physicalid
	 * @param cntx MCS Context
	 * @param evoInstancePIDsMap Map containing key as the Evolution PID and value a list of Instance PIDs applicable for the Evolution
	 * @return Map containing key as the Evolution PID and value a list of InstanceInformation objects for each Evolution
	 * @throws Exception
	 */
	private Map<String, List<InstanceInformation>> getInstancesInformation(Context cntx, Map<String, ArrayList<String>> evoInstancePIDsMap) throws Exception {
		// Gathers all instance PIDs, fetches their physicalid, from.physicalid and to.physicalid
		// in one call, and builds one InstanceInformation per instance, grouped by evolution in
		// the same order as the input lists.
		ConfigTrace.TraceIn(strTraceKey,"getInstancesInformation");
		Map<String, List<InstanceInformation>> instances = new HashMap<String, List<InstanceInformation>>();
		try {
			ConfigCloudViewDictionaryServices dictionaryService = new ConfigCloudViewDictionaryServices();
			// From the input list of Evolutions and Applicable Instance information, populate the Evolution and Information map
			List<String> selectables = new ArrayList<String>();
			selectables.add("physicalid");
			selectables.add("from.physicalid");
			selectables.add("to.physicalid");
			
			List<String> allPIDs = new ArrayList<String>();
			// Instances kept by several evolutions are listed once per evolution; the fetch gets
			// them all in one call.
			if(evoInstancePIDsMap != null && !evoInstancePIDsMap.isEmpty()) {
				for(String evoPID : evoInstancePIDsMap.keySet()) {
					ArrayList<String> instancePIDs = evoInstancePIDsMap.get(evoPID);
					allPIDs.addAll(instancePIDs);
				}
			}

			Map<String, Map<String, String>> caInstanceMap = new HashMap<String, Map<String, String>>();
			// No fetch runs when no evolution kept an instance; each evolution then maps to an
			// empty list.
			if(!allPIDs.isEmpty()) {
				caInstanceMap = dictionaryService.fetchObjects(cntx, allPIDs, selectables);
			}
			for(String evoPID : evoInstancePIDsMap.keySet()) {
				ArrayList<String> instancePIDs = evoInstancePIDsMap.get(evoPID);
				
				List<InstanceInformation> instanceInformationList = new ArrayList<InstanceInformation>();
				for(String instancePID : instancePIDs){
					Map<String, String> instanceMap = caInstanceMap.get(instancePID);
					// from.physicalid becomes the parent reference PID and to.physicalid the
					// reference PID.
					String strRefPID = instanceMap.get("from.physicalid");
					String strMasterPID = instanceMap.get("to.physicalid");
					InstanceInformation instanceInformation = new InstanceInformation(instancePID, strRefPID, strMasterPID);
					instanceInformationList.add(instanceInformation);
				}
				instances.put(evoPID, instanceInformationList);
			}
		}
		catch(Exception e){
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		}finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return instances;
	}

	/**
	 * Returns a HashMap with key the PIDs of Evolutions and value the filters computed from the data on the models
	 * @param cntx MCS Context
	 * @param evoModelsMap Map with key the Evolution PID and value the Model data (name and PID)
	 * @param evolutionPIDs List of Evolution PIDs
	 * @param isProductEvolution true for Product Evolutions
	 * @param isManufPlanEvolution true for Manufacturing Plan Evolutions
	 * @param isUnitEvolution true for Unit Evolutions
	 * @return A HashMap with key the Evolution PID and value the list of filter expressions in CF
	 * @throws Exception
	 */
	private Map<String, String> getFilterCompiledFormForEvolutions(Context cntx, Map<String, Map<String, String>> evoModelsMap, Set<String> evolutionPIDs, boolean isProductEvolution, boolean isManufPlanEvolution
			                                                                                                                                                                                                                                     , boolean isUnitEvolution) 
			                                                                                                                                                                                                                                     		                                                                       throws Exception {
		// Groups the evolutions by model, then asks ConfigFilterBinaryServices for filter compiled
		// forms with the call that fits the evolution type: model versions for products,
		// manufacturing plans grouped by model version, or units with their plan and version. The
		// maps returned per group are merged into one evolution-PID-to-filter map.
		ConfigTrace.TraceIn(strTraceKey,"getFilterCompiledFormForEvolutions");
		Map<String, String> evoFilterCfMap = new HashMap<String, String>();
		try {
			ConfigFilterBinaryServices filterBinaryServices = new ConfigFilterBinaryServices();
			ConfigCloudViewDictionaryServices dictionaryService = new ConfigCloudViewDictionaryServices();
			// Key - Model name|Model PID Value - evolution PIDs
			Map<String, HashSet<String>> filterMap = new HashMap<String, HashSet<String>>();
			for(String evoPID : evoModelsMap.keySet()) {
				Map<String, String> modelDetailsMap = evoModelsMap.get(evoPID);
		
				String modelName = modelDetailsMap.get("name");
				String modelPID = modelDetailsMap.get("physicalid");
				// Key is model name and PID joined by "|". Example: model "M1" with PID "abc"
				// gives "M1|abc", and every evolution of that model is added to its set.
				HashSet<String> evoPIDs = filterMap.computeIfAbsent(modelName + "|" + modelPID, k -> new HashSet<String>());
				evoPIDs.add(evoPID);
			}

			// Get Filter Compiled Form from the data on model
			if (isProductEvolution) {
				for(String key : filterMap.keySet()) {
					// Splitting "M1|abc" on an escaped "|" gives name "M1" and PID "abc".
					String modNameVer[] = key.split("\\|");
					Map<String, String> filters = filterBinaryServices.getMapOfFilterBinariesForModelVersions(cntx, modNameVer[0], modNameVer[1], filterMap.get(key), false);
					
					evoFilterCfMap.putAll(filters);
				}
			} else if(isManufPlanEvolution) { // for manufacturing plan
				// Key - Manufacturing Plan PID;  Value - Model Version PID
				Map<String, String> manufPlanVersMap = dictionaryService.navigateFromManufPlanToModelVersion(cntx, evolutionPIDs);
				// Inverts plan-to-version into version-to-plans so each model version is queried
				// once. Example: plans P1 and P2 on version V1 give V1 mapped to {P1, P2}.
				Map<String, HashSet<String>> modVerEvoMap = new HashMap<String, HashSet<String>>();
				for(String manufPlanPID : manufPlanVersMap.keySet()) {
					String modVerPID = manufPlanVersMap.get(manufPlanPID);
					HashSet<String> manufPlanPIDs = modVerEvoMap.computeIfAbsent(modVerPID, k -> new HashSet<String>());
					manufPlanPIDs.add(manufPlanPID);
				}

				// One navigation finds the model of every version at once.
				Map<String, Map<String, String>> modVerModelMap = dictionaryService.navigateFromModelVersionToModel(cntx, new ArrayList<String>(modVerEvoMap.keySet()));
				for(String modelVerPID : modVerEvoMap.keySet()) {
					Map<String, HashSet<String>> manufPlanFilterMap = new HashMap<String, HashSet<String>>();
					HashSet<String> manufPlanPIDs = modVerEvoMap.get(modelVerPID);
					manufPlanFilterMap.put(modelVerPID, manufPlanPIDs);

					Map<String, String> modelDetailsMap = modVerModelMap.get(modelVerPID);
					// Each call gets a map holding a single version with its plans, plus that
					// version's model name and PID.
					Map<String, String> filters = filterBinaryServices.getMapOfFilterBinariesForManufacturingPlans(cntx, modelDetailsMap.get("name"), modelDetailsMap.get("physicalid"), manufPlanFilterMap, false);
					
					evoFilterCfMap.putAll(filters);
				}
			} else if(isUnitEvolution) {
				// Key - evolution PID; Value - Model Version;
				Map<String, String> unitIdVerMap = dictionaryService.navigateFromUnitToModelVersion(cntx, evolutionPIDs);

				// Key - evolution PID; Value - manufacturingplan
				Map<String, String> unitPlanMap = dictionaryService.navigateFromUnitToManufacturingPlan(cntx, evolutionPIDs);

			    // One ConfigUnitDataForFilterBinary is built per model, holding every unit of that
			    // model.
			    for (String key : filterMap.keySet()) {
			        String modNameVerPID[] = key.split("\\|");
			        String modelName = modNameVerPID[0];
			        String modelPID = modNameVerPID[1];
			        HashSet<String> unitPIDs = filterMap.get(key);

			        ConfigUnitDataForFilterBinary cacheUnit = new ConfigUnitDataForFilterBinary();
			        HashMap<String, String>  mapOfUnitPlan = new HashMap<String, String> ();
			        HashMap<String, String>  mapOfUnitVer  = new HashMap<String, String> ();
			        for (String pid : unitPIDs) {
			            // Each unit starts flagged false and carries its manufacturing plan and
			            // model version from the two navigations; a unit missing from them gets
			            // null.
			            cacheUnit.listOfUnitPIDs.put(pid, false);
			            mapOfUnitPlan.put(pid, unitPlanMap.get(pid));
			            mapOfUnitVer.put (pid, unitIdVerMap.get(pid));
			       }
			  
			       cacheUnit.mapOfManufacturingPlanForUnits = mapOfUnitPlan;
			       cacheUnit.mapOfModelVersionForUnits = mapOfUnitVer;

			       List<ConfigUnitDataForFilterBinary> unitDataForFilter = new ArrayList<ConfigUnitDataForFilterBinary>();
			       unitDataForFilter.add(cacheUnit);
			       
			       // The call gets a one-element list for the current model.
			       Map<String, String> filters = filterBinaryServices.getMapOfFilterBinariesForUnits(cntx, modelName, modelPID, unitDataForFilter);

			      	evoFilterCfMap.putAll(filters);
			   }
			}
		}
		catch(Exception e)
		{
			ConfigTrace.Trace(strTraceKey, e);
			throw e;
		}finally {
			ConfigTrace.TraceOut(strTraceKey);
		}
		return evoFilterCfMap;
	}
	
	
		/**
		 * 
		 * @param cntx The context used
		 * @param modelPid the model PID
		 * @param attributesList the list of attributes to be fetched on the Instances
		 * @return a MAP with Instance PIDs as keys and a MAP of pairs (attribute-name, attribute-value) as values
		 * @throws Exception
		 */
		public Map<String, Map<String, String>> navigateFromModelToInstances(Context cntx, String modelPid, List<String> attributesList) throws Exception {
				// Merges the IRPC and ER instances of a model into one map keyed by instance PID,
				// the ER entry winning when both have the same PID. The inner maps currently hold
				// only the effectivity compiled form, read from the expand answer.
				ConfigTrace.TraceIn(strTraceKey, "navigateFromModelToInstances");
				
				Map<String, Map<String, String>> finalList = new HashMap<>();;
				
				// insuring bare minimum is fetched
				if (!attributesList.contains("type")) {
					// The caller's list is changed in place when "type" is missing, so it must be
					// modifiable in that case; an immutable list throws
					// UnsupportedOperationException.
					attributesList.add("type");
				}

				try {
					
					// case IRPC
					Map<String, Map<String, String>> fromApplicabilityMasterFilterables = navigateFromModelToInstancesIRPC(cntx, modelPid, attributesList);
					// IRPC results go in first.
					finalList.putAll(fromApplicabilityMasterFilterables);
					// case ER
					Map<String, Map<String, String>> fromFeatureFilterables = navigateFromModelToInstancesER(cntx, modelPid, attributesList);
					// ER results are merged last and replace IRPC entries with the same PID.
					finalList.putAll(fromFeatureFilterables);
				} catch (Exception e) {
					ConfigTrace.TraceOut(strTraceKey);
					throw e;
				}
				ConfigTrace.TraceOut(strTraceKey);
				return finalList;
				
		}
	
		/**
		 * Goes model to configuration contexts, contexts to their references, then expands the
		 * distinct references one level to their instances, and flattens the per-reference maps
		 * into one instance map.
		 */
		private Map<String, Map<String, String>> navigateFromModelToInstancesIRPC(matrix.db.Context cntx, String modelPid, List<String> attributesList) throws Exception {
				ConfigTrace.TraceIn(strTraceKey, "navigateFromModelToInstancesIRPC");
				HashMap<String, Map<String, String>> mapUIDMapAtt = new HashMap<>();
				
				try {
					// List.of gives a one-element list holding the model PID; a null modelPid
					// would throw here.
					Map<String, Set<String>> resMapContext = navigateFromModelToConfigContexts(cntx, List.of(modelPid));
					ArrayList<String> listUIDContexts = new ArrayList<>();
					resMapContext.forEach((k, v) -> listUIDContexts.addAll(v));
					// Values are reference PIDs; putting them in a set expands a reference shared
					// by several contexts only once.
					Map<String, String> resMapRef = navigateFromConfigContextToReference(cntx, listUIDContexts);
					Set<String> listUIDRef = new HashSet<>();
					listUIDRef.addAll(resMapRef.values());
					Map<String, Map<String, Map<String, String>>> expandres = expandFromReferenceToInstances(cntx, listUIDRef);
					// Instance PIDs are unique across references, so flattening keeps one entry
					// per instance.
					expandres.values().stream().forEach(mapRef -> {
						mapUIDMapAtt.putAll(mapRef);
					});
				} catch (Exception e) {
					ConfigTrace.Trace(strTraceKey, e);
					throw e;
				} finally {
					ConfigTrace.TraceOut(strTraceKey);
				}

				return mapUIDMapAtt;
			}

		/**
		 * Goes model to parts, then expands the parts to their instances and flattens the result
		 * like the IRPC path.
		 */
		private Map<String, Map<String, String>> navigateFromModelToInstancesER(matrix.db.Context cntx, String modelPid, List<String> attributesList) throws Exception {
				ConfigTrace.TraceIn(strTraceKey, "navigateFromModelToInstancesER");
				HashMap<String, Map<String, String>> mapUIDMapAtt = new HashMap<>();
				try {
					Map<String, Set<String>> resMapParts = navigateFromModelToParts(cntx, List.of(modelPid));
					Set<String> listUIDParts = new HashSet<>();
					resMapParts.forEach((k, v) -> listUIDParts.addAll(v));
					Map<String, Map<String, Map<String, String>>> expandres = expandFromReferenceToInstances(cntx, listUIDParts);
					expandres.values().stream().forEach(mapRef -> {
						mapUIDMapAtt.putAll(mapRef);
					});
				} catch (Exception e) {
					ConfigTrace.Trace(strTraceKey, e);
					throw e;
				} finally {
					ConfigTrace.TraceOut(strTraceKey);
				}
				return mapUIDMapAtt;
			}



		/**
		 * Fills a navigate payload template: <PIDs> with the quoted model PID, <ATTRIBUTES> with
		 * the quoted attributes, and <REL_TYPES> with the quoted filterable types read through
		 * reflection. Each IMPLEMENT_LINK entry becomes instance PID mapped to the requested
		 * attributes, a missing attribute giving "". A CloudviewException is rethrown as a plain
		 * Exception, with a localized text when its code mentions a timeout.
		 */
		private Map<String, Map<String, String>> runNavigateFromModelToInstances(matrix.db.Context cntx, String modelPid, List<String> attributesList, String navigatePayload) throws Exception {

			Map<String, Map<String, String>> mapUIDMapAtt = new HashMap<>();
			ObjectMapper mapper = new ObjectMapper();
			///////////////////////////////////////////
			// executing navigate
			//
			Class<?> cls = Class.forName("com.matrixone.apps.modeler_services.TypeServices");
			// getListOfAllFilterableTypes takes only a Context and is called statically.
			Class<?>[] cargs = { Context.class };
			Method meth = cls.getMethod("getListOfAllFilterableTypes", cargs);
			
			Object[] args = { cntx };
			List<String> filterableTypes = (List<String>) meth.invoke(null, args);
			
			String inputStr = navigatePayload.replace("<PIDs>", "\"" + modelPid + "\"")
					.replace("<ATTRIBUTES>",  ConfigUtil.joinListWithQuotedItems(attributesList, ","))
					.replace("<REL_TYPES>",  ConfigUtil.joinListWithQuotedItems(filterableTypes, ","));
			
			ConfigTrace.Trace(strTraceKey, "inputJsonNav : " + inputStr);
			
			try (InputStream isInput = new ByteArrayInputStream(inputStr.getBytes(StandardCharsets.UTF_8))) {
				CVNavigate cvNavigate = new CVNavigate(cntx);

				JsonNode jsonArray = mapper.readTree(cvNavigate.run(isInput));
				ConfigTrace.Trace(strTraceKey, jsonArray.toString());

				// Only the first result is read; missing outputs or links give an empty map.
				JsonNode nodeOutput = jsonArray.get("result").get(0).get("outputs");
				if (nodeOutput == null)
					return mapUIDMapAtt;
				JsonNode nodeIL = nodeOutput.get("IMPLEMENT_LINK"); 
				if (nodeIL == null)
					return mapUIDMapAtt;
				
				for (int i = 0; i < nodeIL.size(); i++) {
					JsonNode node = nodeIL.get(i);
					String physicalid = node.get("physicalid").textValue();
					ConfigTrace.Trace(strTraceKey, "Instance PID: " + physicalid + ", type: " + node.get("type").textValue());
					Map<String, String> atts = new HashMap<>();
					mapUIDMapAtt.put(physicalid, atts);
					for (String key : attributesList) {
						// A requested attribute absent from the link is stored as "", so every
						// instance map holds every requested key.
						if (node.get(key) == null) {
							atts.put(key, "");
							ConfigTrace.Trace(strTraceKey, "Attribute: " + key + ", value: ");
						} else {
							String value = node.get(key).textValue();
							ConfigTrace.Trace(strTraceKey, "Attribute: " + key + ", value: " + value);
							atts.put(key, value);
						}
					}
				}
			} catch (CloudviewException e) {

				ConfigTrace.Trace(strTraceKey, "CV exception caught: " + e.getErrorMessage().getCode() + " => " + e.getErrorMessage().getMessage());
				String strError = e.getErrorMessage().getMessage();
				// The code is lower-cased before the test, so "Timeout" and "TIMEOUT" both match.
				if (e.getErrorMessage().getCode().toLowerCase().contains("timeout")) {
					strError = EnoviaResourceBundle.getProperty(cntx, "ExpressionStringResource", cntx.getLocale(), "General.Error.TimeOut");
				}


				throw new Exception(strError);
			}

			return mapUIDMapAtt;
		}

		// API to get compiled forms for a list of physicalIDs
		
		public Map<String, String> getCompiledForms(matrix.db.Context cntx, List<String> listUID) throws Exception {
			// Splits the PIDs into fetches of at most 980, as splitFetchInstances does, and merges
			// all compiled forms into one map. Example: 1000 PIDs give fetches of 980 and 20.
			ConfigTrace.TraceIn(strTraceKey,"getCompiledForms");
			Map<String, String> mapUIDCompiledForm = new HashMap<>();
			
			ArrayList<String> idList = new ArrayList<String>();
			for (int i = 0; i < listUID.size(); i++) {
				String pid = listUID.get(i);
				idList.add(pid);
				// Equality works because the list is cleared after each full batch.
				if (idList.size() == 980) {
					getCompiledForms(cntx, idList, mapUIDCompiledForm);
			 		idList.clear();
			 	}
			}
			if (idList.size() > 0) {
				getCompiledForms(cntx, idList, mapUIDCompiledForm);
			}
			
			ConfigTrace.TraceOut(strTraceKey);
			return mapUIDCompiledForm;
		}
		
		/**
		 * Fetches physicalid and the effectivity compiled form for one batch and adds only the
		 * hits where both values are present and non-empty, so instances without a compiled form
		 * do not appear in the map.
		 */
		private void getCompiledForms(matrix.db.Context cntx, List<String> listUID, Map<String, String> mapUIDCompiledForm) throws Exception{
				ConfigTrace.TraceIn(strTraceKey,"getCompiledForms");
				CVFetch mpuFetch = new CVFetch(cntx);
				FetchQueryParam fetchQueryParam = new FetchQueryParam();
				
				// Fetch the compiled forms of the instances
		    fetchQueryParam.setLabel("ConfigCloudViewServices getCompiledForms");
		    fetchQueryParam.setResourceID(listUID); 
		  	fetchQueryParam.setSelectPredicate(Arrays.asList("physicalid", "ro.PLMInstance.V_EffectivityCompiledForm"));
		    
		    fetchQueryParam.setSelectFile(new ArrayList<String>());
		  		
		    // Fetch of the instances
		    JSONAnswer instancesAnswer = mpuFetch.run(fetchQueryParam);
		    int iNbReferences = instancesAnswer.getNbHit();
		    ConfigTrace.Trace(strTraceKey,"Number of hits : " + iNbReferences);
		    
		    for (int i=0; i < iNbReferences; i++)
		    {
		    	String strPid      = null;
		    	String strCF	   = null;

		    	JSONHit hitInstance = instancesAnswer.getHit(i);
		    	
		    	//	 Extract data via getters
					for (JSONHit.HitAttribute ha : hitInstance.attributes) 
					{
						if (ha.name.equals("physicalid"))
						    strPid = ha.value.get(0);
					
						if (ha.name.equals("ro.PLMInstance.V_EffectivityCompiledForm"))
						strCF = ha.value.get(0);

	   			}
					// A hit with an empty PID or compiled form is skipped.
					if (strPid != null && strPid.isEmpty() ==false &&  strCF != null && strCF.isEmpty() ==false)
						mapUIDCompiledForm.put(strPid, strCF);
			}
			ConfigTrace.TraceOut(strTraceKey);
		}

		/**
		 * Navigates from models to configuration contexts using the query template and maps the
		 * model PID to the set of context PIDs. An empty or null list returns an empty map without
		 * a query.
		 */
		private Map<String, Set<String>> navigateFromModelToConfigContexts(Context cntx, List<String> liPIDs) throws Exception {

			ConfigTrace.TraceIn(strTraceKey,"navigateFromModelToConfigContexts");
			Map<String, Set<String>> mapModelToContexts = new HashMap<>();
			try {

				ConfigTrace.Trace(strTraceKey, "navigateFromModelToConfigContexts() API Input is : " + liPIDs);
				// The early return still passes through finally, so the trace is closed.
				if(ConfigUtil.isNullOrEmpty(liPIDs))
					return mapModelToContexts;
				
				// <PIDs> is replaced by the quoted PIDs joined with commas.
				String inputJson = CVQueriesEnum.NAV_MODEL_TO_CONFIG_CONTEXT_IRPC.query.replace("<PIDs>", ConfigUtil.joinListWithQuotedItems(liPIDs, ","));
					
				ConfigTrace.Trace(strTraceKey, "Navigate from Model to Configuration Context Input Json : " + inputJson);
				ByteArrayInputStream bais = new ByteArrayInputStream(inputJson.getBytes());
				CVNavigate cvNavigate = new CVNavigate(cntx);
				String navigateResult = cvNavigate.run(bais);
				ConfigTrace.Trace(strTraceKey, "Navigate from Model to Configuration Context Output Json : " + navigateResult);
				
				JsonReader jsonReader = Json.createReader(new StringReader(navigateResult));
				JsonObject json = jsonReader.readObject();
				jsonReader.close();
				mapModelToContexts = readCVNagigateQueryResult(json);
				
				ConfigTrace.Trace(strTraceKey, "navigateFromModelToConfigContexts() API Output is : " + mapModelToContexts);
			}catch (Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				// cloudTimeOutException always throws, so neither catch branch returns normally.
				if(e instanceof CloudviewException) {
					cloudTimeOutException(e, cntx);
					}else {
						throw e;		
					}
				
			}  finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return mapModelToContexts;
		}
		
		/**
		 * Maps each configuration context PID to the PID of the first IMPLEMENT_LINK of its result
		 * entry, reading every result entry, not only the first.
		 */
		private Map<String, String> navigateFromConfigContextToReference(Context cntx, List<String> liPIDs) throws Exception {
			ConfigTrace.TraceIn(strTraceKey,"navigateFromConfigContextToReference");
			Map<String, String> mapContextToRef = new HashMap<>();
			
			try {
				ConfigTrace.Trace(strTraceKey, "navigateFromConfigContextToReference() API Input is : " + liPIDs);
				if(ConfigUtil.isNullOrEmpty(liPIDs))
					return mapContextToRef;
				
				String inputJson = CVQueriesEnum.NAV_CONFIG_CONTEXT_TO_REFERENCE_IRPC.query.replace("<PIDs>", ConfigUtil.joinListWithQuotedItems(liPIDs, ","));
				
				ConfigTrace.Trace(strTraceKey, "Navigate from Configuration Context To Reference Input Json : " + inputJson);
				ByteArrayInputStream bais = new ByteArrayInputStream(inputJson.getBytes());
				CVNavigate cvNavigate = new CVNavigate(cntx);
				String navigateResult = cvNavigate.run(bais);
				ConfigTrace.Trace(strTraceKey, "Navigate from Configuration Context To Reference Output Json : " + navigateResult);
				
				JsonReader jsonReader = Json.createReader(new StringReader(navigateResult));
				JsonObject json = jsonReader.readObject();
				jsonReader.close();
				
				if(json.containsKey("result")) {
					JsonArray jsArrayRes = json.getJsonArray("result");
					for(int i=0; i<jsArrayRes.size(); i++) {
						String inPid = "";
						JsonObject jsObjectRes = jsArrayRes.getJsonObject(i);
						// A result without input_object keys its reference under "".
						if(jsObjectRes.containsKey("input_object")) {
							JsonObject jsObjectInp = jsObjectRes.getJsonObject("input_object");
							if(jsObjectInp.containsKey("physicalid")) {
								inPid = jsObjectInp.getString("physicalid");
							}
						}
						if(jsObjectRes.containsKey("outputs")) {
							JsonObject jsObjectOutp = jsObjectRes.getJsonObject("outputs");
							if(jsObjectOutp.containsKey("IMPLEMENT_LINK")) {
								// Only the first link of each result is read.
								JsonObject jsObjectImp = jsObjectOutp.getJsonArray("IMPLEMENT_LINK").getJsonObject(0);
								if(jsObjectImp.containsKey("physicalid"))
									mapContextToRef.put(inPid, jsObjectImp.getString("physicalid"));
							}
						}
					}
				}
				
				ConfigTrace.Trace(strTraceKey, "navigateFromConfigContextToReference() API Output is : " + mapContextToRef);
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				if(e instanceof CloudviewException) {
				cloudTimeOutException(e, cntx);
				}
				else {		
					throw e;		
				}
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			return mapContextToRef;
		}
		
		/**
		 * Navigates from models to parts with the ER template and maps the model PID to the set of
		 * part PIDs, with the same empty-input and timeout handling as
		 * navigateFromModelToConfigContexts.
		 */
		private Map<String, Set<String>> navigateFromModelToParts(Context cntx, List<String> liPIDs) throws Exception {
			
			ConfigTrace.TraceIn(strTraceKey,"navigateFromModelToParts");
			Map<String, Set<String>> mapModelToParts = new HashMap<>();
			
			try {
				ConfigTrace.Trace(strTraceKey, "navigateFromModelToParts() API Input is : " + liPIDs);
				if(ConfigUtil.isNullOrEmpty(liPIDs))
					return mapModelToParts;
				
				String inputJson = CVQueriesEnum.NAV_MODEL_TO_PARTS_ER.query.replace("<PIDs>", ConfigUtil.joinListWithQuotedItems(liPIDs, ","));
				
				ConfigTrace.Trace(strTraceKey, "Navigate from Model to Parts Input Json : " + inputJson);
				ByteArrayInputStream bais = new ByteArrayInputStream(inputJson.getBytes());
				CVNavigate cvNavigate = new CVNavigate(cntx);
				String navigateResult = cvNavigate.run(bais);
				ConfigTrace.Trace(strTraceKey, "Navigate from Model to Parts Output Json : " + navigateResult);
				
				JsonReader jsonReader = Json.createReader(new StringReader(navigateResult));
				JsonObject json = jsonReader.readObject();
				jsonReader.close();
				mapModelToParts = readCVNagigateQueryResult(json);
				
				ConfigTrace.Trace(strTraceKey, "navigateFromModelToParts() API Output is : " + mapModelToParts);
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				if(e instanceof CloudviewException) {
					cloudTimeOutException(e, cntx);
					}
					else {
						throw e;		
					}
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return mapModelToParts;
		}
		
		/**
		 * Expands the given references one level with CVExpandV2, limited to filterable
		 * relationship types, and returns reference PID mapped to its instances, each mapped to
		 * its effectivity compiled form.
		 */
		private Map<String, Map<String, Map<String, String>>> expandFromReferenceToInstances(Context cntx, Set<String> liPIDs) throws Exception {
			ConfigTrace.TraceIn(strTraceKey,"expandFromReferenceToInstances");
			
			Map<String, Map<String, Map<String, String>>> mapRefToInstances = new HashMap<>();
			
			try {
				ConfigTrace.Trace(strTraceKey, "expandFromReferenceToInstances() API Input : " + liPIDs);
				if(ConfigUtil.isNullOrEmpty(liPIDs))
					return mapRefToInstances;

				// The filterable types come from TypeServices through reflection, as in
				// runNavigateFromModelToInstances.
				List<String> filterableTypes = (List<String>) Class.forName("com.matrixone.apps.modeler_services.TypeServices")
						.getMethod("getListOfAllFilterableTypes", Context.class).invoke(null, cntx);
				List<String> atts = List.of("physicalid", "ro.PLMInstance.V_EffectivityCompiledForm");
				
				String inputJson = prepareCVExpand2Query(cntx, liPIDs, filterableTypes, atts);
				
				ConfigTrace.Trace(strTraceKey, "Expand Reference To Instances Input Json : " + inputJson);
				ByteArrayInputStream bais = new ByteArrayInputStream(inputJson.getBytes());
				CVExpandV2 cvExpand2 = new CVExpandV2(cntx);
				String expandResult = cvExpand2.runString(bais);
				ConfigTrace.Trace(strTraceKey, "Expand Reference To Instances Output Json : " + expandResult);
				
				JsonReader jsonReader = Json.createReader(new StringReader(expandResult));
				JsonObject json = jsonReader.readObject();
				jsonReader.close();
				mapRefToInstances = readExpand2QueryResult(json);
				
				ConfigTrace.Trace(strTraceKey, "expandFromReferenceToInstances() API Output : " + mapRefToInstances);
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				throw e;
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return mapRefToInstances;
		}
		
		/**
		 * Builds one CVExpandV2 query holding one root object per PID, labelled "expand_<pid>",
		 * with a relation filter that ORs the filterable types, and fills the attribute list.
		 */
		private String prepareCVExpand2Query(Context cntx, Set<String> liPIDs, List<String> filterableTypes, List<String> attributes) throws Exception
		{
			ConfigTrace.TraceIn(strTraceKey, "prepareCVExpand2Query");
			String expand2Query = "";
			try {
				int queryElementCount = liPIDs.size();
				int counter = 0;
				
				// Example: types A and B give "(taxonomies:A)OR(taxonomies:B)" in quotes. The list
				// must hold at least one type: with none, lastIndexOf returns -1 and substring
				// throws.
				String relationTypes = "\"";
				for (String type: filterableTypes) {
					relationTypes += "(taxonomies:"+type+")" +"OR";
				}
				relationTypes = relationTypes.substring(0, relationTypes.lastIndexOf("OR"));
				relationTypes += "\"";
				
				StringBuilder queryRootObjects = new StringBuilder();
				for(String val: liPIDs) {
					queryRootObjects.append(CVQueriesEnum.EXPAND_QUERY_OBJECT_JSON.query.replace("<ExpandLabel>", "\"expand_"+val+"\"")  // Expand iteration's Label
							.replace("<ObjectPhysicalid>", "\"" + val + "\"")
							.replace("<RelationshipTypes>", relationTypes));
					counter++;
					// A comma follows every root object but the last. Example: three PIDs give
					// object,object,object.
					if(counter != queryElementCount) queryRootObjects.append(",");
				}
				
				expand2Query = CVQueriesEnum.EXPAND_QUERY.query.replace("<RootObjectsToExpand>", queryRootObjects.toString())
						.replace("<Attributes>", ConfigUtil.joinListWithQuotedItems(attributes, ","));
				
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				throw e;
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return expand2Query;
		}
		
		/**
		 * Only result entries with both from and to keys are read. Each is filed under its from
		 * PID as resourceid mapped to its compiled form, and a missing compiled form is stored as
		 * "".
		 */
		private Map<String, Map<String, Map<String, String>>> readExpand2QueryResult(JsonObject json) throws Exception{
			ConfigTrace.TraceIn(strTraceKey, "readExpand2QueryResult");
			Map<String, Map<String, Map<String, String>>> mapRefToInstances = new HashMap<>();
			try {
				if(json.containsKey("results")) {
					JsonArray expandResults = json.getJsonArray("results");
					for(int i=0; i<expandResults.size(); i++) {
						JsonObject expandResult = expandResults.getJsonObject(i);
						if(expandResult.containsKey("from") && expandResult.containsKey("to")){
							String physicalid = expandResult.getString("resourceid");
							String compiledform = expandResult.containsKey("ro.PLMInstance.V_EffectivityCompiledForm") ? expandResult.getString("ro.PLMInstance.V_EffectivityCompiledForm"):"";
							String refUID = expandResult.getString("from");
							Map<String, String> mapCompiledFormValue = new HashMap<>();
							mapCompiledFormValue.put("ro.PLMInstance.V_EffectivityCompiledForm", compiledform);
							// The per-reference map is created the first time a reference is seen.
							Map<String, Map<String, String>> mapInstance = mapRefToInstances.computeIfAbsent(refUID, k -> new HashMap<String, Map<String, String>>());
							mapInstance.put(physicalid, mapCompiledFormValue);
						}
					}
				}
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				throw e;
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return mapRefToInstances;
		}
		
		/**
		 * Reads only the first result entry and maps its input physicalid to the set of
		 * IMPLEMENT_LINK PIDs, so the map has at most one entry. A result without outputs or links
		 * gives an empty map.
		 */
		private Map<String, Set<String>> readCVNagigateQueryResult(JsonObject json) throws Exception{
			ConfigTrace.TraceIn(strTraceKey, "readCVNagigateQueryResult");
			Map<String, Set<String>> mapModelToObj = new HashMap<>();
			
			try {
				if(json.containsKey("result")) {
					JsonObject jsObjectRes = json.getJsonArray("result").getJsonObject(0);
					String inPid = "";
					if(jsObjectRes.containsKey("input_object")) {
						JsonObject jsObjectInp = jsObjectRes.getJsonObject("input_object");
						if(jsObjectInp.containsKey("physicalid")) {
							inPid = jsObjectInp.getString("physicalid");
						}
					}
					if(jsObjectRes.containsKey("outputs")) {
						JsonObject jsObjectOutp = jsObjectRes.getJsonObject("outputs");
						if(jsObjectOutp.containsKey("IMPLEMENT_LINK")) {
							JsonArray jsArrayImp = jsObjectOutp.getJsonArray("IMPLEMENT_LINK");
							Set<String> liPIDs = new HashSet<>();
							for(int i=0; i<jsArrayImp.size(); i++) {
								JsonObject jsObjectImp = jsArrayImp.getJsonObject(i);
								if(jsObjectImp.containsKey("physicalid"))
									liPIDs.add(jsObjectImp.getString("physicalid"));
							}
							mapModelToObj.put(inPid, liPIDs);
						}
					}
				}
			} catch(Exception e) {
				ConfigTrace.Trace(strTraceKey, e);
				throw e;
			} finally {
				ConfigTrace.TraceOut(strTraceKey);
			}
			
			return mapModelToObj;
		}
		
		/**
		 * Always throws: the argument must be a CloudviewException or the cast fails. Its message
		 * is kept, or replaced by the localized timeout text when the code contains "timeout" in
		 * any case.
		 */
		private void cloudTimeOutException(Exception e, Context context) throws Exception{
			CloudviewException cvEx = (CloudviewException) e;
			String code = cvEx.getErrorMessage().getCode();
			String message = cvEx.getErrorMessage().getMessage();
			ConfigTrace.Trace(strTraceKey, "CV exception caught: " + code + " => " + message);
			if (code.toLowerCase().contains("timeout")) {
				message = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "General.Error.TimeOut");
				}
			throw new Exception(message);
	}
}
