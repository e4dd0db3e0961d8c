/*
 * Serves navigation queries on a configured entity (an engineering reference): which dictionary
 * models are attached to it, which configurations hang off it, which effectivity criteria its
 * effectivity-kind bit mask enables, and the XML dictionaries of its models. Public entry points
 * usually check a ConfigPandOService grant first, then turn an input id in PLMIDv2 form into a
 * physical id. After that they load the entity or connections through the inherited helpers, or
 * run MQL and query calls against the database. The static relationship name is the only
 * class-level state. getAllConfigurationsForERObject also registers a select in the process-wide
 * DomainObject.MULTI_VALUE_LIST.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IPublicConfiguredEntityNav;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationEntity;
import com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationObject;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfiguration;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationEntity;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IHistorizedEntityNavModeler;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.pno.CfgUnauthorizedAccessException;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class ConfiguredEntityNavModeler extends ConfigurationAbstractNavModeler
		implements IConfiguredEntityNavModeler, IPrivateConfiguredEntityNavModeler, 
		IPublicConfiguredEntityNav, IHistorizedEntityNavModeler {

	@Override
	public String getModelerName() {
		return "ConfiguredEntityNav";
	}

	@Override
	public String getModelerPackageName() {
		return "ConfiguredEntityNav Modeler";
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		// Returns the single static token held by PLMxConfigSecurityToken, so every call on this
		// modeler shares the same token instance.
		return PLMxConfigSecurityToken.token;
	}

	/**
	 * Get attached dictionaries from configured entity
	 * 
	 * @param iMx
	 *            input context
	 * @param idConfiguredEntity
	 *            configured element id PID PLMID
	 * @return return list of PLMID
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAttachedModels(Context iMx, String idConfiguredEntity) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getAttachedModels");

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "configuredEntityId : " + idConfiguredEntity);
		
		// The grant is checked before the id is parsed, so an unauthorized caller gets
		// CfgUnauthorizedAccessException even when the id is malformed.
		if(!ConfigPandOService.IsOperationGrantedAccess(iMx, ConfigPandOService.CommandName.GET_ATTACHED_MODELS))
			throw new CfgUnauthorizedAccessException("User not authorized to perform the operation");
		
		// The where clause below compares against physicalid, so a PLMIDv2 string is reduced to
		// its pid first; a plain physical id passes through unchanged.
		if(idConfiguredEntity.contains("PLMIDv2(")){
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "The input reference id is in the PLMIDv2 format, get the physical ID");
			PLMIDInterface iRefPLMId = PLMIDService.convertToPLMID(idConfiguredEntity);
			idConfiguredEntity = iRefPLMId.getPid();
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "New reference PID, configuredEntityId : " + idConfiguredEntity);
		}
		// The id is pasted between double quotes in the where clause, so an id holding a quote or
		// backslash is rejected here before any query runs.
		checkQuotedValue(idConfiguredEntity);

		List<String> iPLMIDs = new ArrayList<String>();

		// Request to found all semantic relation connected to configured element : 
		String in_Type = new String("VPMCfgContext");
		String in_Name = new String("*");
		String in_Rev = new String("*");
		// Matches each VPMCfgContext whose V_Owner connection starts at the configured entity; the
		// select then reads the first element of every SemanticRelation path on it, that is, the
		// pointed model.
		String in_Where = new String("to[VPLMrel/PLMConnection/V_Owner].from.physicalid==\"" + idConfiguredEntity + "\"");
		String in_Select = new String("paths[SemanticRelation].path.element[0].physicalid");
		
		StringBuffer tempQuery = new StringBuffer();
		tempQuery.append(in_Where);
   
		// With dump "|", every output field is separated by a pipe: type, name and revision come
		// first, then the selected physical ids.
		String mqlFormat = "temp query bus $1 $2 $3 where $4 select $5 dump $6";
        String strPointedModelsFull = MqlUtil.mqlCommand(iMx, mqlFormat, true,
                                      new String[] {in_Type, in_Name, in_Rev, tempQuery.toString(), in_Select, "|"});

		ConfigTrace.Trace("ConfigExpressionModeler", "strPointedModelsFull : " + strPointedModelsFull);
		
        // The select values start at the third pipe. For "VPMCfgContext|ctx|A|p1|p2" the third
        // pipe sits just before p1, and the substring "|p1|p2" tokenizes to p1 and p2. If no pipe
        // is found, indexOf returns -1 all the way down and nothing is read.
        if(strPointedModelsFull != null) {
			// go to select clause 
        	int firstSeparator = strPointedModelsFull.indexOf('|');
        	int SecondSeparator = strPointedModelsFull.indexOf('|', firstSeparator + 1);
        	int ThirdSeparator = strPointedModelsFull.indexOf('|', SecondSeparator + 1);
        	
            // get substring to retrieve pointed models
        	int ids_start_index = ThirdSeparator;
            
        	// With fewer than three separators the context has no selected path values, and the
        	// returned list stays empty.
        	if( ids_start_index >= 0) {
	        	String strPointedModels = strPointedModelsFull.substring(ids_start_index);
	        	
	   
				ConfigTrace.Trace("ConfigExpressionModeler", "strPointedModels : " + strPointedModels);
				
	   	        // StringTokenizer skips the empty token before the leading pipe, so only the ids
	   	        // themselves come out.
	   	        StringTokenizer strPointedModelsTokenizer = new StringTokenizer(strPointedModels, "|");
	            while (strPointedModelsTokenizer.hasMoreTokens()) 
	            {
	                // Each physical id is turned into a PLMID through getPLMID. The result is in
	                // output order and keeps duplicates.
	                String strModelId = strPointedModelsTokenizer.nextToken();

	                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Found a model id : " + strModelId);

	                // Retrieve the model object from ID
	                iPLMIDs.add(getPLMID(iMx, strModelId));
	            }
        	}

        }
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		// An empty list, not null, comes back when MQL returns null or the owner has no context.
		return iPLMIDs;
	}
	
	/**
	 * Rejects a value that holds a double quote or a backslash, the two characters that could end
	 * or escape the quoted literal in the where clause.
	 */
	private static void checkQuotedValue(String value) throws Exception {
		if (value.indexOf('"') >= 0 || value.indexOf('\\') >= 0)
			throw new Exception("Invalid configured entity id " + value);
	}

	/**
	 * Get attached dictionaries from configured entity
	 * 
	 * @param iMx
	 *            input context
	 * @param iConfiguredEntity
	 *            configured element corresponding entity
	 * @return return list of PLMID
	 * @throws Exception
	 */
	@Override
	public List<String> getAttachedModels(Context iMx, PLMxReferenceEntity iConfiguredEntity) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getAttachedModels");
		// Reduces the entity's PLMIdentifier to its pid and delegates, so the permission check and
		// quote check of the string overload still apply. The trace calls nest inside this
		// method's own TraceIn/TraceOut.
		List<String> oModels = getAttachedModels(iMx, PLMIDService.convertToPLMID(iConfiguredEntity.getPLMIdentifier()).getPid());
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return oModels;
	}
	
	@Override
	public Boolean isAnyCriteriaEnabled(Context iMx, String iConfiguredEntityId) throws Exception{
		PLMxReferenceEntity entity = (PLMxReferenceEntity) getEntity(iMx, iConfiguredEntityId);
		// features, states, manufacturing plans, units, global date, contextual date and milestone flags
		int flag_criteria = 1 | 2 | 16 | 32 | 64 | 128 | 256;
		return (0 != (entity.getEffectivityKind() & flag_criteria));
	}
	
	/**
	 * A null criterion throws before the entity is loaded. Each criterion maps to one bit of the
	 * same mask isAnyCriteriaEnabled uses. With an effectivity kind of 65, GLOBAL_DATE (64) gives
	 * 65 & 64 = 64, so true, while STATES (2) gives 0, so false.
	 */
	public Boolean isCriteriaEnabled(Context iMx, String iConfiguredEntityId, ConfigurationConstants.Criteria criteria) throws Exception{
		if(null == criteria)
			throw new Exception("Input criteria is not defined");
		final PLMxReferenceEntity entity = (PLMxReferenceEntity) getEntity(iMx, iConfiguredEntityId);
        int mask = 0;
		switch(criteria){
		case FEATURES: mask = 1;
				break;
		case STATES: mask = 2;
				break;
		case MANUFACTURING_PLANS: mask = 16;
				break;
		case UNITS: mask = 32;
				break;
		case GLOBAL_DATE: mask = 64;
				break;
		case CONTEXTUAL_DATE: mask = 128;
				break;
		case MILESTONE: mask = 256;
				break;
		default:
            throw new Exception("Unexpected input criteria " + criteria);
		}
		return (mask == (entity.getEffectivityKind() & mask));
	}
	
	/**
	 * Both attributes must be present or the call throws. A V_ChangeHistory of "true" (any case)
	 * enables validation at once. Otherwise V_AuthorityControl decides, and only when some
	 * criterion is enabled; with none enabled the result is false. A null attribute value compares
	 * unequal to "true".
	 */
	public Boolean isChangeValidationEnabled(Context iMx, String iReference) throws Exception{
		PLMxReferenceEntity entity = (PLMxReferenceEntity) getEntity(iMx, iReference);
		Hashtable <?, ?> EntityAttributes = entity.getAttributes();
		if (!EntityAttributes.containsKey("V_AuthorityControl") || !EntityAttributes.containsKey("V_ChangeHistory"))
			throw new Exception("Unable to found both attributes V_AuthorityControl and V_ChangeHistory for configured entity with id " + iReference);
        String authorityControl = (String) EntityAttributes.get("V_AuthorityControl");
		String aFlagValue = (String) EntityAttributes.get("V_ChangeHistory");
		
		if("true".equalsIgnoreCase(aFlagValue))
			return true;
		if(isAnyCriteriaEnabled(iMx, iReference)) // In that case authority control has a meaning : enable or not the change validation
			return "true".equalsIgnoreCase(authorityControl) ? true:false;
		
		return false;
	}

	/**
	 * Get all configuration attach to a configured entity
	 * 
	 * @param iMx
	 *            input context
	 * @param idConfiguredEntity
	 *            configured element id PID PLMID
	 * @return a list of IConfigurationEntity
	 * @throws Exception
	 */
	public List<IConfigurationEntity> getConfigurations(Context iMx, String idConfiguredEntity) throws Exception {
		if(!ConfigPandOService.IsOperationGrantedAccess(iMx, ConfigPandOService.CommandName.GET_CONFIGURATIONS))
			throw new CfgUnauthorizedAccessException("User not authorized to perform the operation");		
		PLMxReferenceEntity Entity = (PLMxReferenceEntity) getEntity(iMx, idConfiguredEntity);  
		
		// Only connections of type VPMCfgConfiguration count as configurations here;
		// dictionary-side product configurations are not included, unlike getAllConfigurations.
		List<PLMxConnectionEntity> ConnectionsList = getConnections(iMx,Entity,"VPMCfgConfiguration");
		
		List<IConfigurationEntity> ConfigurationsList = new ArrayList<IConfigurationEntity>(ConnectionsList.size());
		for (PLMxConnectionEntity ConnectionObject:ConnectionsList)
		{
			// Each wrapper comes from the modeler factory rather than a constructor and is then
			// bound to its connection through setInnerEntity; one wrapper is made per connection,
			// in connection order.
			ConfigurationEntity AnEntity = (ConfigurationEntity) (Object) getModeler("com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationEntity");
			AnEntity.setInnerEntity(ConnectionObject);
			ConfigurationsList.add(AnEntity);
		}
	   
		return ConfigurationsList;
	}

    /**
     * Returns the PLMx configuration connections first, then the product configurations of every
     * dictionary attached to the entity. getAttachedModels makes its own GET_ATTACHED_MODELS
     * check, so the caller needs both grants.
     */
    public List<IConfiguration> getAllConfigurations(Context iMx, String idConfiguredEntity) throws Exception {

    	ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getAllConfigurations");
        if (!ConfigPandOService.IsOperationGrantedAccess(iMx, ConfigPandOService.CommandName.GET_CONFIGURATIONS))
            throw new CfgUnauthorizedAccessException("User not authorized to perform the operation");

        PLMxReferenceEntity Entity = (PLMxReferenceEntity) getEntity(iMx, idConfiguredEntity);
        List<PLMxConnectionEntity> ConnectionsList = getConnections(iMx, Entity, "VPMCfgConfiguration");

        List<IConfiguration> ConfigurationsList    = new ArrayList<IConfiguration>();  // List of Configurations to return
        List<String>         dictionaryIDsList     = null;        // List of Dictionary ID on Reference
        Set<String>          configurationIDsList  = null;        // List of Configuration to add into ConfigurationsList       
        
        for (PLMxConnectionEntity object : ConnectionsList) {
            ConfigurationEntity newConfigurationObject = new ConfigurationEntity(object);
            ConfigurationsList.add(newConfigurationObject);
        }

        // In addition of PLMx Configuration object we returns also Config Configurations from dictionary objects attached to Engineering Reference in input
        dictionaryIDsList = getPidFromPLMID(getAttachedModels(iMx, idConfiguredEntity));
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurations - Number of models attached to the - " + idConfiguredEntity + " reference is - " + dictionaryIDsList.size());
        
        // For each dictionary, we get list of associate Config Configuration object
        ConfigConfigurationsServices csv = new ConfigConfigurationsServices();
        for (String dictionaryID : dictionaryIDsList) {
            // The Set removes repeats only within one dictionary; a configuration reached through
            // two dictionaries is added twice.
            configurationIDsList = csv.getProductConfIdFromModelId(iMx, dictionaryID);
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurations - Number of configuration got on models - " + dictionaryID + " is - " + configurationIDsList.size());
            // Creation of ConfigurationObject for new Config Configuration object to add in list
            for(String configurationID: configurationIDsList){
            	ConfigurationsList.add(new ConfigurationObject(iMx, new BusinessObject(configurationID)));
            }
           }
        
    	ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return ConfigurationsList;
    }
    
    /**
     * Resolved once at class load from the symbolic schema name; the dictionary lookup below
     * builds its select from this value.
     */
    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");
    
    /**
     * Reads the attached models directly through the configuration-context relationship on the
     * reference. It adds no PLMx configuration connections and needs only the GET_CONFIGURATIONS
     * grant.
     */
    public List<IConfiguration> getAllConfigurationsForERObject(Context iMx, String referenceId) throws Exception {

    	ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getAllConfigurationsForERObject");
        if (!ConfigPandOService.IsOperationGrantedAccess(iMx, ConfigPandOService.CommandName.GET_CONFIGURATIONS))
            throw new CfgUnauthorizedAccessException("User not authorized to perform the operation");

        List<IConfiguration> ConfigurationsList    = new ArrayList<IConfiguration>();  // List of Configurations to return
        Set<String>          configurationIDsList  = null;        // List of Configuration to add into ConfigurationsList

        try{
        	
            // A null or empty id throws inside the try, so it is traced and rethrown by the catch
            // like any other failure.
            if(referenceId != null && !referenceId.isEmpty()) {
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurationsForERObject - referenceID - " + referenceId);	
            	
            	if(referenceId.contains("PLMIDv2(")){
            		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurationsForERObject - Input reference id is in the PLMIDv2 format, Let's find physical ID");
            		PLMIDInterface iRefPLMId = PLMIDService.convertToPLMID(referenceId);
            		referenceId = iRefPLMId.getPid();
            		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurationsForERObject - After conversion from PLMID to physical ID"+referenceId);	
            	}
                
            	DomainObject domReference=DomainObject.newInstance(iMx, referenceId);
            	
            	List<String> attachedModelPhysicalids = new ArrayList<String>();
            	
            	StringList busSelects = new StringList(2);
            	busSelects.add("id");
            	busSelects.add("from["+RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");

                // Registering the select in the shared multi-value list lets getInfo return all
                // related physical ids as a list, which the cast below relies on. The lock guards
                // this process-wide list, and the contains check stops a second entry from being
                // added on later calls. The entry is never removed.
                synchronized (DomainObject.MULTI_VALUE_LIST) {
                    if (!DomainObject.MULTI_VALUE_LIST.contains("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid"))
                        DomainObject.MULTI_VALUE_LIST.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
                }
                
                Map<?,?> mapValues = domReference.getInfo(iMx, busSelects);
                
                // A reference with no related model can yield a null entry, which the next check
                // replaces with an empty list so the loop simply does nothing.
                if(mapValues != null)
                	attachedModelPhysicalids=(List<String>) mapValues.get("from["+RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
                if (attachedModelPhysicalids == null || attachedModelPhysicalids.equals("null")) {
                	attachedModelPhysicalids = new ArrayList<String>();  
                }
        
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurationsForERObject - Number of models attached to the - " + referenceId + " reference is - " + attachedModelPhysicalids.size());

                // For each dictionary, we get list of associate Config Configuration object
                ConfigConfigurationsServices csv = new ConfigConfigurationsServices();
                for (String dictionaryID : attachedModelPhysicalids) {
                    configurationIDsList = csv.getProductConfIdFromModelId(iMx, dictionaryID);
                    ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ConfiguredEntityNavModeler.getAllConfigurationsForERObject - Number of configuration got on models - " + dictionaryID + " is - " + configurationIDsList.size());
                    // Creation of ConfigurationObject's for new Config Configuration in input list.
                    for(String configurationID: configurationIDsList){
                    	ConfigurationsList.add(new ConfigurationObject(iMx, new BusinessObject(configurationID)));
                    }
                }
            }
            else {
                throw new Exception ("ConfiguredEntityNavModeler.getAllConfigurationsForERObject - input Id is null or empty.");
            }
        }
        catch (Exception e)
        {
        	// Every failure is traced and the trace is closed before rethrowing, so
        	// TraceIn/TraceOut stay paired on the error path too.
        	ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR - ConfiguredEntityNavModeler.getAllConfigurationsForERObject - " + e.getMessage());
        	e.printStackTrace();
        	ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        	throw (e);
        }
        
    	ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        
        return ConfigurationsList;
    }

	/**
	 * @see IPrivateConfiguredEntityNavModeler#getIConfigurationEntityFromId(matrix.db.Context, java.lang.String)
	 */
    @Deprecated
	public IConfigurationEntity getIConfigurationEntityFromId(Context iContextObject, String iId) throws Exception {
		PLMxConnectionEntity ConnectionObject = (PLMxConnectionEntity) getEntity(iContextObject,iId);
		
		ConfigurationEntity newEntity = new ConfigurationEntity(ConnectionObject);
	
		return newEntity;
	}
    
    /**
     * Round-trips pid to PLMID and back, and throws unless this gives exactly one pid. A product
     * configuration with that physical id is returned as a ConfigurationObject. When the query
     * finds none, the pid is loaded as a PLMx connection and wrapped in a ConfigurationEntity.
     */
    public IConfiguration getIConfigurationFromId(Context iContextObject, String pid) throws Exception {
        String plmid = getPLMID(iContextObject, pid); // find its corresponding PLMID
        List<String> pids = getPidFromPLMID(Arrays.asList(plmid)); // translate given PLMID in a physical id
        if(null != pids && 1 == pids.size()) {
            Query query = new Query();
            query.open(iContextObject);
            try {
            query.setBusinessObjectType(ConfigDictionaryServices.TYPE_PRODUCT_CONFIGURATION);
            query.setWhereExpression("physicalid==" + pids.get(0));

            // At most one object is fetched. The iterator is closed on every path.
            QueryIterator queryResults = query.getIterator(iContextObject, new StringList(), (short) 1);

            IConfiguration configuration = null;
            try {
            // An empty result is the signal to fall back to the PLMx connection; a non-connection
            // entity at that point fails on the cast.
            if(queryResults.hasNext()) { // The configuration is found in the database. Returns a corresponding ConfigurationObject
                    if(queryResults.hasNext()) {
                        configuration = new ConfigurationObject(iContextObject,queryResults.next());
                    }
            } else { // Otherwise returns a corresponding ConfigurationEntity
                configuration = new ConfigurationEntity((PLMxConnectionEntity) getEntity(iContextObject, pid));
            }
            }
            finally {
                // The inner finally closes the iterator before the outer one closes the query, on
                // both the return path and the exception path.
                queryResults.close();
            }
            return configuration;
            }
            finally {
                query.close(iContextObject);
            }
        }
        // Reached only when the round trip does not give exactly one pid.
        throw new Exception("Unable to retrieve PID from configurationId " + pid);
    }
 	
	/**
	 * As IPublicConfiguredEntityNav documents it, the result is keyed first by dictionary (model
	 * physical id), then by the input configured-entity id. The cache stays enabled for the whole
	 * loop.
	 */
	public Map<String, Map<String, String>>  generateXMLDictionary(Context iMx, List<String> eltCfgIds) throws Exception {
		// Entries from several entities merge under the same dictionary key. If E1 and E2 both
		// reach dictionary D, the result holds D -> {E1 -> xml1, E2 -> xml2}. An entity id listed
		// twice overwrites its own entry.
		Map<String, Map<String, String>> referenceToDictionaryMap = new HashMap<String, Map<String, String> >();
		try {
			ConfigDictionaryServices dictionaryServices = new ConfigDictionaryServices();
			dictionaryServices.useCache(true);
			for(int i=0; i<eltCfgIds.size(); i++){
				String configuredEntityId = eltCfgIds.get(i);
				// Each call runs the GET_ATTACHED_MODELS check and the MQL query again, once per
				// input id.
				List<String> attachedModelIDs = getAttachedModels(iMx, configuredEntityId);
				// The Set collapses a model attached more than once, so its XML is generated once
				// per entity.
				Set<String> modelIDs = new HashSet<String>(attachedModelIDs.size());
				for(String attachedModelID : attachedModelIDs){
					// Null or empty PLMIDs are skipped; a PLMID that does not convert stops the
					// whole call.
					if(null != attachedModelID && !attachedModelID.isEmpty()){
						PLMIDInterface plmID = PLMIDService.convertToPLMID(attachedModelID);
						if(null == plmID)
							throw new Exception("Unable to convet");
						String pid = plmID.getPid();
						DomainObject dictionaryObject = new DomainObject(pid);
						// The object "id" rather than the physical id is gathered, and that form
						// of id is what gets passed to generateXMLDictionariesFromModels.
						String model_logical_id = (String) dictionaryObject.getInfo(iMx, "id");
						modelIDs.add(model_logical_id);
					}
				}
				for (Map.Entry<String, String> dictionary : dictionaryServices.generateXMLDictionariesFromModels(iMx, modelIDs).entrySet())
					referenceToDictionaryMap.computeIfAbsent(dictionary.getKey(), k -> new HashMap<String, String>()).put(configuredEntityId, dictionary.getValue());
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return referenceToDictionaryMap;
	}
	
	/**
	 * Returns the raw effectivity-kind bit mask that isCriteriaEnabled, isAnyCriteriaEnabled and
	 * IsHistorizationActivated each decode one way or another.
	 */
	public int getEnabledCriterias(Context iMx, String iReference) throws Exception{
		// Check authorization to perform the command
		if(!ConfigPandOService.IsOperationGrantedAccess(iMx, ConfigPandOService.CommandName.GET_ENABLED_CRITERIA))
			throw new CfgUnauthorizedAccessException("User is not authorized to perform the operation");
		try{
			PLMxReferenceEntity EngineeringReference = (PLMxReferenceEntity) getEntity(iMx, iReference);
			// A missing entity becomes an explicit exception, which the catch prints and rethrows
			// unchanged.
			if(null == EngineeringReference)
				throw new Exception("Unable to retrieve reference entity with id " + iReference);
			return EngineeringReference.getEffectivityKind();
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public List<String> getConfigurationAsXml(Context iMx, String iReference) throws Exception{
		// One filter expression per configuration, in the order getConfigurations returns them;
		// that call also enforces the GET_CONFIGURATIONS grant.
		List<String> ConfigurationExpressionList = new Vector<String>();
		try {
			List<IConfigurationEntity> ConfigurationsList = getConfigurations(iMx, iReference);
			for(int row=0;row<ConfigurationsList.size();row++)
			{
				ConfigurationExpressionList.add(ConfigurationsList.get(row).getFilterExpression(iMx));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return ConfigurationExpressionList;
	}
	
	public boolean IsHistorizationActivated(Context aContextObject, String aId) throws Exception
	{
		// Historization is bit 8 of the effectivity kind, the bit that isAnyCriteriaEnabled leaves
		// out. A kind of 9 gives 9 & 8 = 8, so true; a kind of 7 gives 0, so false.
		PLMxReferenceEntity newEntity = (PLMxReferenceEntity) getEntity(aContextObject, aId);
		// historization flag
		return (8 == (newEntity.getEffectivityKind() & 8));
	}
}
