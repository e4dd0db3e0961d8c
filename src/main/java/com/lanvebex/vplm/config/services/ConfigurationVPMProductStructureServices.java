/*
 * Works out which model objects are attached to each configured product reference and stores the
 * answer per reference id in a cache map the caller supplies. It also holds the attribute, path
 * and role-semantics names used in those queries, and returns the creation policies for the
 * configuration types. retrieveAttachedDictionaries is the entry point. It sorts the given
 * references by two selected flags and re-reads any reference whose flags were missing. References
 * flagged for a configuration context go through getContextConnectionForReferences and then
 * getModelsPidForContexts, which sends the context ids in batches of 400 to
 * getModelsPidForContextsSplit. References flagged for the interface route read their model ids
 * from a 'Configuration Context' path instead.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject;
import com.lanvebex.vplmpolicy.chooser.PLMPolicyChooser;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds only static constants and static methods. The one piece of mutable state, the
 * per-reference cache, is passed in by the caller of retrieveAttachedDictionaries and filled in
 * place.
 */
public class ConfigurationVPMProductStructureServices {
	
	public static final String ATTRIBUTE_NAME_ROLE = "Role";
	public static final String ATTRIBUTE_NAME_SEMANTICS = "Semantics";
	public static final String ATTRIBUTE_NAME_ROLE_SEMANTICS = "RoleSemantics";
	/**
	 * A selectable wraps an attribute name as attribute[Name], the form the select calls below
	 * expect; this one evaluates to attribute[RoleSemantics].
	 */
	public static final String ATTRIBUTE_NAME_ROLE_SEMANTICS_SELECTABLE = "attribute[" + ATTRIBUTE_NAME_ROLE_SEMANTICS + "]";
	public static final String ATTRIBUTE_NAME_APP_INDEX = "AppIndex";
	public static final String ATTRIBUTE_NAME_APP_INDEX_SELECTABLE = "attribute[" + ATTRIBUTE_NAME_APP_INDEX + "]";

	// Business object related definitions
	//
	public static final String MX_ATT_V_IO_EXPR = "VPMCfgCoreExpression.V_Expression";
	/**
	 * Built from the qualified attribute name, so it reads
	 * attribute[VPMCfgCoreExpression.V_Expression]. The other *_SELECTABLE constants below follow
	 * the same pattern.
	 */
	public static final String MX_V_IO_EXPR_SELECTABLE = "attribute[" + MX_ATT_V_IO_EXPR + "]";
	public static final String MX_ATT_V_HAS_CONFIG_EFFECTIVITY = "PLMInstance.V_hasConfigEffectivity";
	public static final String MX_V_HAS_CONFIG_EFFECTIVITY_SELECTABLE = "attribute[" + MX_ATT_V_HAS_CONFIG_EFFECTIVITY + "]";
	public static final String MX_ATT_V_EFFECTIVITY_COMPILED_FORM = "PLMInstance.V_EffectivityCompiledForm";
	public static final String MX_V_EFFECTIVITY_COMPILED_FORM_SELECTABLE = "attribute[" + MX_ATT_V_EFFECTIVITY_COMPILED_FORM + "]";
	public static final String MX_ATT_V_HAS_CONFIG_CONTEXT = "PLMReference.V_hasConfigContext";
	public static final String MX_V_HAS_CONFIG_CONTEXT_SELECTABLE = "attribute[" + MX_ATT_V_HAS_CONFIG_CONTEXT + "]";
	public static final String MX_ATT_V_PUBLICATIONSTATUS = "VPMCfgApplicability.V_PublicationStatus";
	public static final String MX_V_PUBLICATIONSTATUS_SELECTABLE = "attribute[" + MX_ATT_V_PUBLICATIONSTATUS + "]";
	public static final String MX_ATT_V_EFFECTIVITYKIND = "PLMReference.V_EffectivityKind";
	public static final String MX_ATT_V_EFFECTIVITYKIND_SELECTABLE = "attribute[" + MX_ATT_V_EFFECTIVITYKIND + "]";
	public static final String MX_TYPEKINDOF_VPMREFERENCE = "type.kindof[VPMReference]";
	
	// Attribute names
	public static final String VPM_ATT_V_HASCONFIGEFFECTIVITY = "V_hasConfigEffectivity";
	/**
	 * These and the name above are bare attribute names without the type prefix carried by the
	 * MX_ATT_* constants, for example V_EffectivityCompiledForm versus
	 * PLMInstance.V_EffectivityCompiledForm.
	 */
	public static final String VPM_ATT_V_EFFECTIVITYCOMPILEDFORM = "V_EffectivityCompiledForm";
	public static final String VPM_ATT_V_EXPRESSION = "V_Expression";
	public static final String VPM_ATT_V_COMPILEDEXPRESSION = "V_CompiledExpression";
	public static final String VPM_ATT_V_HASCONFIGSTATICMAPPING = "V_hasConfigStaticMapping";
	public static final String VPM_ATT_V_PUBLICATIONSTATUS = "V_PublicationStatus";
	public static final String VPM_ATT_V_EFFECTIVITYKIND = "V_EffectivityKind";
	public static final String VPM_ATT_V_HASCONFIGCONTEXT = "V_hasConfigContext";
	
	public static final String VPM_ATT_CESTAMP = "cestamp";
	public static final String MX_ATT_TYPE = "type";
	public static final String MX_ATT_UPDATESTAMP = "updatestamp";
	
	// Type names
	public static final String MX_TYPENAME_EFFECTIVITY = "VPMCfgEffectivity/VPMCfgEffectivity";
	public static final String MX_TYPENAME_APPLICABILITY = "VPMCfgApplicability/VPMCfgApplicability";
	public static final String MX_TYPENAME_CONFIGURATION = "VPMCfgConfiguration/VPMCfgConfiguration";
	public static final String MX_TYPENAME_INSTANCE_CONFIGURATION= "VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration";
	public static final String TYPE_BASE_VPMCFGEFFECTIVITY = "VPMCfgEffectivity";
	/**
	 * Alias of the base name, so both constants hold the same string. The same holds for the three
	 * aliases below.
	 */
	public static final String TYPE_VPMCFGEFFECTIVITY = TYPE_BASE_VPMCFGEFFECTIVITY;
	public static final String TYPE_BASE_VPMCFGCONTEXT = "VPMCfgContext";
	public static final String TYPE_VPMCFGCONTEXT = TYPE_BASE_VPMCFGCONTEXT;
	public static final String TYPE_BASE_VPMCFGCONFIGURATION = "VPMCfgConfiguration";
	public static final String TYPE_VPMCFGCONFIGURATION = TYPE_BASE_VPMCFGCONFIGURATION;
	public static final String TYPE_BASE_VPMCFGINSTANCECONFIGURATION = "VPMCfgInstanceConfiguration";
	public static final String TYPE_VPMCFGINSTANCECONFIGURATION = TYPE_BASE_VPMCFGINSTANCECONFIGURATION;
	
	// Media formalism attributes
	//
	// ( Into the Config Context policy we define the object features
	//  "paths[SemanticRelation].path.element[0]"
	//  "paths[SemanticRelation].path.attribute[RoleSemantics]"
	public static final String PATH_TYPE_SR = "SemanticRelation";
	/**
	 * Selects the physical id of the first element of each SemanticRelation path.
	 * getModelsPidForContextsSplit reads it as a list, kept in step with MX_PATH_SR_ROLESEMANTICS,
	 * with one entry per path.
	 */
	public static final String MX_PATH_SR_TARGET_PID_0 = "paths[" + PATH_TYPE_SR + "].path.element[0].physicalid";
	/**
	 * Evaluates to paths[SemanticRelation].path.attribute[RoleSemantics], the role value that
	 * decides whether a path target counts as an attached model.
	 */
	public static final String MX_PATH_SR_ROLESEMANTICS = "paths[" + PATH_TYPE_SR + "].path.attribute[" + ATTRIBUTE_NAME_ROLE_SEMANTICS + "]";

	public static final String ATTRIBUTE_ENTITY_PLM_EXTERNALID = "PLMEntity.PLM_ExternalID";
	
	public static final String MX_REL_CONNECTION_V_OWNER = "VPLMrel/PLMConnection/V_Owner";
	public static final String MX_TO_CONNECTION_OWNER_FROM_ID = "to[" + MX_REL_CONNECTION_V_OWNER + "].from.id";
	public static final String MX_TO_CONNECTION_OWNER_FROM_PHYSICALID = "to[" + MX_REL_CONNECTION_V_OWNER + "].from.physicalid";
	/**
	 * Follows V_Owner from the reference to objects of type VPMCfgContext and selects their id.
	 * getContextConnectionForReferences uses this or the physicalid variant below, depending on
	 * its usePID flag.
	 */
	public static final String MX_FROM_CONNECTION_OWNER_TO_CONTEXT_ID = "from[" + MX_REL_CONNECTION_V_OWNER + "].to[" + TYPE_BASE_VPMCFGCONTEXT + "].id";
	public static final String MX_FROM_CONNECTION_OWNER_TO_CONTEXT_PHYSICALID = "from[" + MX_REL_CONNECTION_V_OWNER + "].to[" + TYPE_BASE_VPMCFGCONTEXT + "].physicalid";
		
	// ROLE
	// RoleSemantics
	// SemanticsValue
	// SemanticsName
	public static final String MX_SR_ROLE_ATTACHED_MODEL = "CFG_AttachedModel";
	public static final String MX_SR_SEMANTICS_ATTACHED_MODEL= "Reference";
	/**
	 * Role and semantics are concatenated, giving CFG_AttachedModelReference.
	 * getModelsPidForContextsSplit compares each path's RoleSemantics against this string,
	 * ignoring case, to pick out attached models.
	 */
	public static final String MX_SR_ROLESEMANTICS_ATTACHED_MODEL = MX_SR_ROLE_ATTACHED_MODEL + MX_SR_SEMANTICS_ATTACHED_MODEL;
	public static final String MX_SR_ROLEVALUE_ATTACHED_MODEL = "333";
	public static final String MX_SR_SEMANTICSVALUE_ATTACHED_MODEL = "1";	
	
	public static final String MX_SR_ROLE_EFFECTIVITY_INSTANCE = "CFG_FilterableObject";
	public static final String MX_SR_SEMANTICS_EFFECTIVITY_INSTANCE= "Reference7";
	/**
	 * Concatenates to CFG_FilterableObjectReference7, the same role-plus-semantics pattern as
	 * above.
	 */
	public static final String MX_SR_ROLESEMANTICS_EFFECTIVITY_INSTANCE = MX_SR_ROLE_EFFECTIVITY_INSTANCE + MX_SR_SEMANTICS_EFFECTIVITY_INSTANCE;
	public static final String MX_SR_ROLEVALUE_EFFECTIVITY_INSTANCE = "334";
	public static final String MX_SR_SEMANTICSVALUE_EFFECTIVITY_INSTANCE = "9";
	
	public static final String MX_SR_ROLE_SELECTED_CONFIGURATION = "CFG_SelectedConfiguration";
	public static final String MX_SR_ROLEVALUE_SELECTED_CONFIGURATION = "335";
	
	public static final String MX_SR_ROLE_CONFIGURED_INSTANCE = "CFG_ConfiguredInstance";
	public static final String MX_SR_ROLEVALUE_CONFIGURED_INSTANCE = "336";
	
	public static final String MX_SR_ROLE_EXPRESSION_MODEL = "CFG_CriteriaModel";
	public static final String MX_SR_SEMANTICS_EXPRESSION_MODEL= "Reference";
	public static final String MX_SR_ROLESEMANTICS_EXPRESSION_MODEL = MX_SR_ROLE_EXPRESSION_MODEL + MX_SR_SEMANTICS_EXPRESSION_MODEL;
	public static final String MX_SR_ROLEVALUE_EXPRESSION_MODEL = "339";
	public static final String MX_SR_SEMANTICSVALUE_EXPRESSION_MODEL = "1";
	
	public static final String MX_SR_ROLE_EXPRESSION_DEPENDENCIES = "CFG_ExpressionCriteria";
	public static final String MX_SR_SEMANTICS_EXPRESSION_DEPENDENCIES= "Reference";
	public static final String MX_SR_ROLESEMANTICS_EXPRESSION_DEPENDENCIES = MX_SR_ROLE_EXPRESSION_DEPENDENCIES + MX_SR_SEMANTICS_EXPRESSION_DEPENDENCIES;
	public static final String MX_SR_ROLEVALUE_EXPRESSION_DEPENDENCIES = "337";
	public static final String MX_SR_SEMANTICSVALUE_EXPRESSION_DEPENDENCIES = "1";
	
	public static final String MX_SR_ROLE_EXPRESSION_IMPACTINGDEPENDENCIES = "CFG_ExpressionImpactingCriteria";
	public static final String MX_SR_SEMANTICS_EXPRESSION_IMPACTINGDEPENDENCIES= "Reference4";
	public static final String MX_SR_ROLESEMANTICS_EXPRESSION_IMPACTINGDEPENDENCIES = MX_SR_ROLE_EXPRESSION_IMPACTINGDEPENDENCIES + MX_SR_SEMANTICS_EXPRESSION_IMPACTINGDEPENDENCIES;
	public static final String MX_SR_ROLEVALUE_EXPRESSION_IMPACTINGDEPENDENCIES = "338";
	public static final String MX_SR_SEMANTICSVALUE_EXPRESSION_IMPACTINGDEPENDENCIES = "6";
	
	// List of supported VPM Models
	public static final int VPM_FEATURES_CRITERIA_MASK = 1;
	/**
	 * This mask and the others around it are distinct powers of two, so several can be OR-ed into
	 * one int and tested with a bitwise AND without overlapping.
	 */
	public static final int VPM_STATES_CRITERIA_MASK = 2;
	public static final int VPM_HISTORY_CRITERIA_MASK = 8;
	public static final int VPM_MANUFACTURING_PLANS_CRITERIA_MASK = 16;
	public static final int VPM_UNITS_CRITERIA_MASK = 32;
	public static final int VPM_GLOBAL_DATE_CRITERIA_MASK = 64;
	public static final int VPM_CONTEXTUAL_DATE_CRITERIA_MASK = 128;
	public static final int VPM_MILESTONE_CRITERIA_MASK = 256;
	public static final int VPM_XREVISION_CRITERIA_MASK = 512;
	
	  /**
	    * Returns the policy used to build a default VPMCfgContext object
	    */	  
	  public static String getContextPolicy(Context context) {
	      // Check PolicyTag
		    DefaultConditionedObject interfaceObject = new DefaultConditionedObject(TYPE_VPMCFGCONTEXT);
	        // The chooser gets a conditioned object that carries only the type name and picks the
	        // policy from that and the user context. Whatever name it returns is handed back
	        // unchanged. The three methods below do the same for the effectivity, configuration
	        // and instance-configuration type names.
	        String checkPoicyName = PLMPolicyChooser.getPolicy(context, interfaceObject);
	       
		  return( checkPoicyName);
	  }
	  
	  
	  /**
	    * Returns the policy used to build a default VPMCfgEffectivity (evolution management)
	    */	  
	  public static String getEffectivityConnectionPolicy(Context context) {
		  
		  // Check PolicyTag
		    DefaultConditionedObject interfaceObject = new DefaultConditionedObject(TYPE_VPMCFGEFFECTIVITY);
		    
		    String checkPoicyName = PLMPolicyChooser.getPolicy(context, interfaceObject);
            
		  return( checkPoicyName);
	  }
	  
	  /**
	    * Returns the policy used to build a default VPMCfgConfiguration (internal)
	    */	  
	  public static String getConfigurationConnectionPolicy(Context context) {
		  
		  // Check PolicyTag
		    DefaultConditionedObject interfaceObject = new DefaultConditionedObject(TYPE_VPMCFGCONFIGURATION);
		    
		    String checkPoicyName = PLMPolicyChooser.getPolicy(context, interfaceObject);
            
		  return( checkPoicyName);
	  }
	  
	  /**
	    * Returns the policy used to build a default VPMCfgInstanceConfiguration (static mapping)
	    */	  
	  public static String getStaticMappingConnectionPolicy(Context context) {
		  
		  // Check PolicyTag
		    DefaultConditionedObject interfaceObject = new DefaultConditionedObject(TYPE_VPMCFGINSTANCECONFIGURATION);
		    
		    String checkPoicyName = PLMPolicyChooser.getPolicy(context, interfaceObject);
            
		  return( checkPoicyName);
	  }
	  
	  /**
	   * Fills the caller's cache with model ids for each reference in ObjList that is not already
	   * cached. Returns true only when at least one reference needed a model lookup through either
	   * route; returns false when ObjList is empty or every reference was already cached or
	   * classified as having no context. ObjList is expected to carry the hasConfigContext
	   * selectable and interface[ConfiguredReference]; a reference missing either is read again
	   * from the database. Cached values are the model ids, an empty array when a context yields
	   * none, or the single marker entry NO_CONFIGURATION_CONTEXT_SET.
	   */
	  public static boolean retrieveAttachedDictionaries(Context context, Map<String,String[]> dictionariesPerReferencIDCache, BusinessObjectWithSelectList ObjList) throws Exception{
		  String traceLoggerName = "ConfigExpressionModeler";
		  String strMethodName = "retrieveAttachedDictionaries";
		  ConfigTrace.TraceIn(traceLoggerName, strMethodName);

		  // Three work sets, keyed by object id: references routed through a VPMCfgContext
		  // connection, references routed through the path, and references whose flags must be
		  // re-read. Because they are sets, duplicate ids in ObjList are queried only once.
		  Set<String> referencesWithContextIds = new HashSet<String>();
		  Set<String> referencesWithPathIds = new HashSet<String>();
		  Set<String> referencesIdsForContextEvaluation = new HashSet<String>();
		  
		  /*  1/ Iterate list of BusinessObjectWithSelect (containing infos regarding ConfiguredEntity)
		   *      2/ For each, get hasConfigurationContext and unifiedCfgRevItf infos
		   *         2.05/ if at least one infos in cache -> no more processing
		   *         2.1/ if hasConfigurationContext is false and unifiedCfgRevItf is false -> put in cache existing dict = NO_CONFIGURATION_CONTEXT_SET"
		   *       3.1/ if query needed : hasConfigurationContext is true: add entityId to 'entityWithConfigCtxt' 
		   *       3.2/ else if hasConfigurationContext is false and unifiedCfgRevItf is true: add entityId to 'entityWithUnifiedEntity' list
		   *       3.3/ Else entityId is added to set to complete with a 2nd DB query
		   *       3.4/ if set not empty proceed with last DB query
		  */
		  BusinessObjectWithSelectItr it = new BusinessObjectWithSelectItr(ObjList);
		  while(it.next()){
			  BusinessObjectWithSelect select = (BusinessObjectWithSelect) it.obj();
			  // A reference with any cache entry is skipped, including an empty array or the
			  // no-context marker, so a repeat call with the same cache does no work for it.
			  ConfigTrace.Trace(traceLoggerName, "looking at reference : " + select.getObjectId());
		      //2.05
		      if(dictionariesPerReferencIDCache.get(select.getObjectId())!=null){
		    	  ConfigTrace.Trace(traceLoggerName, "this reference is already in the map, no need to anything");
		          continue;
		      }
		      // 2/
		      String hasConfigurationContext = (String) select.getSelectData(ConfigurationVPMProductStructureServices.MX_V_HAS_CONFIG_CONTEXT_SELECTABLE);
		      // Both flags are read as strings and only TRUE/FALSE pairs decide a route, compared
		      // ignoring case. Example: hasConfigContext TRUE with interface FALSE selects the
		      // context-connection route, and FALSE with TRUE selects the path route. TRUE with
		      // TRUE, FALSE with FALSE, or any other non-empty pair lands in the no-context
		      // branch.
		      String unifiedCfgRevItf = (String) select.getSelectData("interface[ConfiguredReference]");
		      ConfigTrace.Trace(traceLoggerName, "hasConfigurationContext : " + hasConfigurationContext + "   unifiedCfgRevItf     : " + unifiedCfgRevItf);
		      //2.1/		      
		      if(hasConfigurationContext != null && !hasConfigurationContext.isEmpty() && unifiedCfgRevItf != null && !unifiedCfgRevItf.isEmpty()) {
				  // 3.1/
				  if("TRUE".equalsIgnoreCase(hasConfigurationContext) && "FALSE".equalsIgnoreCase(unifiedCfgRevItf)) {
					  ConfigTrace.Trace(traceLoggerName, "this reference has context attached with VPMCfgContext");
					  referencesWithContextIds.add(select.getObjectId());
				  }
				  // 3.2/
				  else if("FALSE".equalsIgnoreCase(hasConfigurationContext) && "TRUE".equalsIgnoreCase(unifiedCfgRevItf)){
					  ConfigTrace.Trace(traceLoggerName, "this reference has context attached with interface and path");
					  referencesWithPathIds.add(select.getObjectId());	  
				  }
				  //2.1/
				  else {
					  // Marked as having no context so later calls skip it. The marker is a
					  // one-element array, which differs from the empty array stored when a
					  // context has no models.
					  ConfigTrace.Trace(traceLoggerName, "this reference does not have context attached");
					  dictionariesPerReferencIDCache.put(select.getObjectId(), new String[]{"NO_CONFIGURATION_CONTEXT_SET"});
				  }
				  // no more processing
		      }
		      else {
		    	  // When either flag is null or empty, the decision is put off to one batched
		    	  // re-read instead of being guessed.
		    	  ConfigTrace.Trace(traceLoggerName, "we don't know yet, we need to run a query");
		    	  referencesIdsForContextEvaluation.add(select.getObjectId());
		      }	      
		  }
		  
		  // 3.3/
		  if(!referencesIdsForContextEvaluation.isEmpty()){
			  // All undecided references are re-read together in one call that selects just the
			  // two flags.
			  String[] referencesIdsForContextEvaluationArray = referencesIdsForContextEvaluation.toArray(new String[referencesIdsForContextEvaluation.size()]);
			  ConfigTrace.TraceIn(traceLoggerName, "BusinessObject.getSelectBusinessObjectData");
			  StringList attributeConfigSelects = new StringList();
			  attributeConfigSelects.add(MX_V_HAS_CONFIG_CONTEXT_SELECTABLE);
			  attributeConfigSelects.add("interface[ConfiguredReference]");
			  BusinessObjectWithSelectList busObjListMoreInfos = BusinessObject.getSelectBusinessObjectData(context, referencesIdsForContextEvaluationArray, attributeConfigSelects);
			  ConfigTrace.TraceOut(traceLoggerName);
			  
			  //Check coherence between given array of ID and returned values
			  if (referencesIdsForContextEvaluationArray.length != busObjListMoreInfos.size()) {
			      // The trace opened on method entry is closed before throwing. The check relies
			      // on the batched read returning one entry per requested id. A mismatch aborts
			      // the whole call with a RuntimeException, and any no-context markers already
			      // written to the cache stay in place.
			      ConfigTrace.TraceOut(traceLoggerName);
			      throw new RuntimeException("Expected to find as many BusinessObjectWithSelect as input IDs");
			  }
			  
			  //3.Iterate the second DB query result list of BusinessObjectWithSelect
				 BusinessObjectWithSelectItr it2 = new BusinessObjectWithSelectItr(busObjListMoreInfos);
				  // Same classification as the first pass, except that a flag still null or empty
				  // now falls into the no-context branch, because equalsIgnoreCase on null is
				  // false. No reference is re-read a second time.
				  while(it2.next()){
					  BusinessObjectWithSelect select = (BusinessObjectWithSelect) it2.obj();
				      String hasConfigurationContext = (String) select.getSelectData(ConfigurationVPMProductStructureServices.MX_V_HAS_CONFIG_CONTEXT_SELECTABLE);
				      String unifiedCfgRevItf = (String) select.getSelectData("interface[ConfiguredReference]");
				      ConfigTrace.Trace(traceLoggerName, "hasConfigurationContext : " + hasConfigurationContext + "   unifiedCfgRevItf     : " + unifiedCfgRevItf);
				      ConfigTrace.Trace(traceLoggerName, "additional query - looking at reference : " + select.getObjectId());
				      
				      // 3.1/
				      if("TRUE".equalsIgnoreCase(hasConfigurationContext) && "FALSE".equalsIgnoreCase(unifiedCfgRevItf)) {
				    	  ConfigTrace.Trace(traceLoggerName, "this reference has context attached with VPMCfgContext");
				    	  referencesWithContextIds.add(select.getObjectId());
				      }
				      // 3.2/
				      else if("FALSE".equalsIgnoreCase(hasConfigurationContext) && "TRUE".equalsIgnoreCase(unifiedCfgRevItf)){
				    	  ConfigTrace.Trace(traceLoggerName, "this reference has context attached with interface and path");
				    	  referencesWithPathIds.add(select.getObjectId());	  
				      }
				      //3.3/
				      else {
				    	  ConfigTrace.Trace(traceLoggerName, "this reference does not have context attached");
				    	  dictionariesPerReferencIDCache.put(select.getObjectId(), new String[]{"NO_CONFIGURATION_CONTEXT_SET"});
				      }
				  }
			  
		  }		  
		  // 3.4/
		  if(referencesWithContextIds.isEmpty() && referencesWithPathIds.isEmpty()) {
			  // no DB query needed
			  ConfigTrace.Trace(traceLoggerName, "No DB query needed => QUIT.");
			  // Nothing is left to resolve: every input was cached, marked no-context, or ObjList
			  // was empty. No model query runs and false is returned.
			  ConfigTrace.TraceOut(traceLoggerName);
			  return false;
		  }
		  
		  
		  /* 
		   * 4/ DB query needed:
		   *      4/ First query : 'ConfiguredEntity > ConfigurationContext connection' query to get modelsPID
		   *      5/ Second query : 'ConfigurationContext connection > Dictionaries-Models list' 
		   * 
		   */
			  if(!referencesWithContextIds.isEmpty()) {
				  // First query : 'ConfiguredEntity > ConfigurationContext connection' query to get modelsPID
				  ConfigTrace.Trace(traceLoggerName, "1st query: navigation 'ConfiguredEntity > ConfigurationContext connection' for " + referencesWithContextIds.size() +
						" entities.");
				  // Object ids are used (usePID false) so the returned keys match the getObjectId
				  // values collected above. References that own no VPMCfgContext are absent from
				  // the returned map.
				  Map<String,String> ctxtConnectionIdsByEntityIds = getContextConnectionForReferences(context,
						  referencesWithContextIds, false);
				  
				  // 5/ Second query : 'ConfigurationContext connection > Dictionaries-Models list'
				  Map<String,List<String>> modelsPidByctxtConnectionIds = new HashMap<String,List<String>>();
				  // getModelsPidForContexts throws on an empty list, so it is called only when at
				  // least one connection was found. Two references sharing one context connection
				  // put the same id into this list twice, and the result map keeps a single entry
				  // for it.
				  if(!ctxtConnectionIdsByEntityIds.values().isEmpty()){
					  modelsPidByctxtConnectionIds = getModelsPidForContexts(context,
							  new ArrayList<String>(ctxtConnectionIdsByEntityIds.values()), false);					  
				  }
				  
				  // References missing from the connection map get a null value so the loop below
				  // stores an empty array for them too; without this they would stay uncached and
				  // be looked up again on every call. Example: ids {A, B} with only A owning
				  // context c1 gives {A: c1, B: null}.
				  for(String entityId : referencesWithContextIds) {
					  if(!ctxtConnectionIdsByEntityIds.containsKey(entityId)) {
						  ctxtConnectionIdsByEntityIds.put(entityId, null);
					  }
				  }
				// Set the Cache with obtained asked IDs and associated models list
				  for(Map.Entry<String,String> entityIdEntry : ctxtConnectionIdsByEntityIds.entrySet()) {
					  String entityId = entityIdEntry.getKey();
					  String pidCfgCtxtConnection = entityIdEntry.getValue();
					  // No connection: caches an empty array, which is distinct from the
					  // no-context marker.
					  if(null==pidCfgCtxtConnection || pidCfgCtxtConnection.isEmpty()) {
						  dictionariesPerReferencIDCache.put(entityId, new String[]{});
						  ConfigTrace.Trace(traceLoggerName, "Added to Cache: Models list data for ConfiguredEntity " + entityId + " =  no model.");
						  continue;                  
					  }
					  List<String> listModel = modelsPidByctxtConnectionIds.get(pidCfgCtxtConnection);
					  // A connection id absent from the model map also leads to an empty array.
					  if(null==listModel || listModel.isEmpty()) {
						  dictionariesPerReferencIDCache.put(entityId, new String[]{});
						  ConfigTrace.Trace(traceLoggerName, "Added to Cache: Models list data for ConfiguredEntity " + entityId + " =  no model.");
						  continue;                  
					  }
					  // Stores a fresh array copy of the context's model ids, so two references
					  // sharing a context get equal but separate arrays.
					  dictionariesPerReferencIDCache.put(entityId, listModel.toArray(new String[listModel.size()]));
					  ConfigTrace.Trace(traceLoggerName, "Added to Cache: Models list data for ConfiguredEntity " + entityId + " = " + listModel.size() + " models.");
				  }
				  
			  }		  
			  
			  /*
			   * 4.5/ Second path: navigation from VPMReference > SemanticRelation 'Configuration Context' > Model
			   */

			  if(!referencesWithPathIds.isEmpty()) {
				  ConfigTrace.Trace(traceLoggerName, "navigation 'ConfiguredEntity > Model' via path for " + referencesWithPathIds.size() +
							" entities.");
				  // Path route: one batched read of each reference's id and of the first element
				  // of each of its 'Configuration Context' paths.
				  String[] referencesIdsWithPathArray = referencesWithPathIds.toArray(new String[referencesWithPathIds.size()]);
				  ConfigTrace.TraceIn(traceLoggerName, "BusinessObject.getSelectBusinessObjectData");
				  StringList sl = new StringList();
				  sl.add("id");
				  sl.add("paths[Configuration Context].path.element[0]");
				  BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, referencesIdsWithPathArray, sl);
				  ConfigTrace.TraceOut(traceLoggerName);
				  
				  //Check coherence between given array of ID and returned values
				  if (referencesIdsWithPathArray.length != busObjList.size()) {
				      // Same one-entry-per-id check as the re-read above. The method trace is
				      // closed before throwing.
				      ConfigTrace.TraceOut(traceLoggerName);
				      throw new RuntimeException("Expected to find as many BusinessObjectWithSelect as input IDs");
				  }
				  
				  //3.Iterate the second DB query result list of BusinessObjectWithSelect
					 BusinessObjectWithSelectItr it2 = new BusinessObjectWithSelectItr(busObjList);
					  while(it2.next()){
						  // A fresh list for each reference, so each cache entry holds only that
						  // reference's models.
						  List<String> dictionariesPid= new ArrayList<String>();
						  BusinessObjectWithSelect select = (BusinessObjectWithSelect) it2.obj();
						  String referenceId = select.getSelectData("id");
						  // Read as a list, because a reference may have several Configuration
						  // Context paths, each giving one element string.
						  StringList models= (StringList) select.getSelectDataList("paths[Configuration Context].path.element[0]");
						  if(null!=models) {
						    	  for(int i = 0; i < models.size(); i++) {
						    		  // Each element string is split on commas and the field at
						    		  // index 2 is kept. Example: an element 'a,b,c' gives
						    		  // modelPid 'c', while an element with only two fields is
						    		  // skipped.
						    		  String[] pathElement = ((String) models.get(i)).split(",");
						    		  // the model physical id is the third path element field
						    		  if(pathElement==null || pathElement.length<3) {
						    			  continue;
						    		  }
						    		  String modelPid = pathElement[2];
						    		  dictionariesPid.add(modelPid);
						    		  
						    	  }
						    	 
						      }
						  ConfigTrace.Trace(traceLoggerName, "referenceID : " + referenceId + " attached Models : " + dictionariesPid);
						  // Keyed by the selected id, which is the same object id used for the
						  // other cache entries. A reference whose paths give no usable element
						  // still gets an empty array, so it is not looked up again.
						  dictionariesPerReferencIDCache.put(referenceId, dictionariesPid.toArray(new String[dictionariesPid.size()]));
						  }
				  
			  }		  

		  ConfigTrace.TraceOut(traceLoggerName);
		  // True signals that at least one reference went through a model lookup during this call.
		  return true;
	  }
	  
	  /**
	   * From given List of references, return the context connection object ID.
	   * 
	   * @param ctx 
	   * @param entityIds Ids of references for which to compute the Configuration Context.
	   * @param usePID When TRUE, physical IDs are selected and used as keys and values, else object IDs
	   * @return reference Ids with context connections
	   * @throws MatrixException
	   */
	  private static Map<String,String> getContextConnectionForReferences(Context ctx, Set<String> entityIds, boolean usePID) throws MatrixException {
		  // Issues one batched select for all entity ids and keeps, for each entity, the first
		  // VPMCfgContext reached through V_Owner. Entities that own none are left out of the map
		  // rather than mapped to null. With usePID false the keys come from getObjectId; with
		  // usePID true they come from the physicalid select.
		  String traceLoggerName = "ConfigExpressionModeler";
		  String strMethodName = "getContextConnectionForReferences";
		  ConfigTrace.TraceIn(traceLoggerName,strMethodName);
		  Map<String,String> entityIdAndContextConnectionIds = new HashMap<String,String>();
		  
		  StringList sl = new StringList(2);
		  if (usePID) {
			  sl.add("physicalid");
			  sl.add(MX_FROM_CONNECTION_OWNER_TO_CONTEXT_PHYSICALID);
		  } else {
			  sl.add("id");
			  sl.add(MX_FROM_CONNECTION_OWNER_TO_CONTEXT_ID);
		  }

		  ConfigTrace.TraceIn(traceLoggerName, "BusinessObject.getSelectBusinessObjectData");
		  BusinessObjectWithSelectList ObjList = BusinessObject.getSelectBusinessObjectData(ctx, entityIds.toArray(new String[entityIds.size()]), sl);
		  ConfigTrace.TraceOut(traceLoggerName);
		  
		  // A null or empty result is treated as an error. An empty entityIds set would also end
		  // here, which retrieveAttachedDictionaries avoids by calling only when its set is
		  // non-empty.
		  if(null==ObjList || ObjList.isEmpty()) {
	    	  ConfigTrace.TraceOut(traceLoggerName);
	          throw new RuntimeException("UNEXPECTED: getSelectBusinessObjectData() returned NULL/EMPTY");	    	  
	      }
		  
		  BusinessObjectWithSelectItr it = new BusinessObjectWithSelectItr(ObjList);
		  while(it.next()){
			  BusinessObjectWithSelect select = (BusinessObjectWithSelect) it.obj();

			  String entityId = null;
			  StringList ctxtConnectionIds = null;
			 
			  String ctxtConnectionId = null;
			  if (usePID) {
				  entityId = (String) select.getSelectData("physicalid");
				  ctxtConnectionIds = (StringList) select.getSelectDataList(MX_FROM_CONNECTION_OWNER_TO_CONTEXT_PHYSICALID);
			  } else {
				  entityId = (String) select.getObjectId();
				  ctxtConnectionIds = (StringList) select.getSelectDataList(MX_FROM_CONNECTION_OWNER_TO_CONTEXT_ID);
			  }
			  
			  if(null!=ctxtConnectionIds && !ctxtConnectionIds.isEmpty()) {
				  // When several connections are selected, only the first is kept and the rest are
				  // ignored.
				  ctxtConnectionId = (String) ctxtConnectionIds.firstElement();		  
			  }
			  
			  ConfigTrace.Trace(traceLoggerName, "Result for configured entity '" + entityId + "' = cfg context '" + ctxtConnectionId + "'");
			  if(ctxtConnectionId != null) {
				  entityIdAndContextConnectionIds.put(entityId, ctxtConnectionId);				  
			  }		  
		  }
		  ConfigTrace.TraceOut(traceLoggerName);
		  return entityIdAndContextConnectionIds;
	  }
	  
	  /**
	   * From given List of CtxtConnectionIds, return the models physical Ids.
	   * The contexts are queried in batches of 400.
	   * 
	   * @param ctx 
	   * @param contextIds Ids of configuration contexts to query.
	   * @param usePID When TRUE, contexts are matched and keyed by physical IDs, else by object IDs
	   * @return models physical Ids by context Ids
	   * @throws MatrixException
	   */
	  private static Map<String,List<String>> getModelsPidForContexts(Context ctx, List<String> contextIds, boolean usePID) throws MatrixException {
		  // Trace variables
		  String traceLoggerName = "ConfigExpressionModeler";
		  // Splits contextIds into batches of 400 and merges each batch's result. Example: 950 ids
		  // give calls with 400, 400 and 150 ids, while 800 ids give exactly two calls because the
		  // remainder is empty.
		  String strMethodName = "getModelsPidForContexts";
		  ConfigTrace.TraceIn(traceLoggerName,strMethodName);

		  // Check input params
		  if((null==contextIds || contextIds.isEmpty())) {
			  // Null or empty input is rejected with InvalidParameterException, so callers must
			  // check for an empty list first.
			  ConfigTrace.TraceOut(traceLoggerName);
			  throw new InvalidParameterException("ERROR: Input context list is not defined");
		  }
		  ConfigTrace.Trace(traceLoggerName, "Total input number of contexts : " + contextIds.size());
		  Map<String, List<String>> contextIdsAndModelsIds_Result = new HashMap<String, List<String>>();
		  List<String> contextIds_Option = new ArrayList<String>();
		  for (int i = 0; i < contextIds.size(); i++) {
			  contextIds_Option.add(contextIds.get(i));
			  if (contextIds_Option.size() == 400) {
				  // putAll merges the batches. An id repeated across two batches is queried twice,
				  // and the later result overwrites the earlier one.
				  contextIdsAndModelsIds_Result.putAll(getModelsPidForContextsSplit(ctx, contextIds_Option, usePID));
				  // The same list object is reused after clear(). This works because the split
				  // method only reads the list during its call and does not keep it.
				  contextIds_Option.clear();
			  }
		  }
		  if (contextIds_Option.size() > 0) {
			  contextIdsAndModelsIds_Result.putAll(getModelsPidForContextsSplit(ctx, contextIds_Option, usePID));
		  }
		  ConfigTrace.TraceOut(traceLoggerName);
		  return contextIdsAndModelsIds_Result;
	  }
		  
	  /**
	   * Runs one query over VPMCfgContext objects whose id or physicalid is in contextIds. It maps
	   * each found context to the physical ids of its path targets whose RoleSemantics equals
	   * CFG_AttachedModelReference. Contexts the query does not find are absent from the result. A
	   * found context with no such path makes the whole call throw MatrixException.
	   */
	  private static Map<String,List<String>> getModelsPidForContextsSplit(Context ctx, List<String> contextIds, boolean usePID) throws MatrixException {
		  // Trace variables
		  String traceLoggerName = "ConfigExpressionModeler";
		  String strMethodName = "getModelsPidForContextsSplit";
		  ConfigTrace.TraceIn(traceLoggerName,strMethodName);

		  // Check input params
		  if((null==contextIds || contextIds.isEmpty())) {
			  ConfigTrace.TraceOut(traceLoggerName);
			  throw new InvalidParameterException("ERROR: Input context list is not defined");
		  }
		  
		  ConfigTrace.Trace(traceLoggerName, "input number of contexts : " + contextIds.size());
		  ConfigTrace.Trace(traceLoggerName, "contextIds : " + contextIds);

		  // Initialize variables
		  Map<String, List<String>> modelsByReferenceId= new HashMap<String, List<String>>();
		  List<String> dictionariesId;
		  
		  
		  //Get the list of attached models in 2nd MQL query
		  //*************************************************************************************
		  ConfigTrace.TraceIn(traceLoggerName,strMethodName, ".Query initialization");

		  ConfigTrace.Trace(traceLoggerName, "Found " + contextIds.size() + " cfg context connections.");
		  ConfigTrace.Trace(traceLoggerName, "2nd query : navigation 'ConfigurationContext connection > Dictionaries-Models list'");
		  
		  Query ctxtQuery = new Query();
		  //Set the query environment
		  ctxtQuery.setVaultPattern("vplm");
		  // The query is limited to the vplm vault and the VPMCfgContext type; setExpandType below
		  // widens it to derived types.
		  ctxtQuery.setBusinessObjectType(ConfigurationVPMProductStructureServices.TYPE_VPMCFGCONTEXT);												  
						  
						  
		  // Set the selectables
		  StringList sl2 = new StringList(3);
		  // The key select follows usePID, so result keys have the same form as the input ids.
		  if (usePID) {
			  sl2.add("physicalid");
		  } else {
			  sl2.add("id");
		  }
		  sl2.add(ConfigurationVPMProductStructureServices.MX_PATH_SR_TARGET_PID_0);
		  sl2.add(ConfigurationVPMProductStructureServices.MX_PATH_SR_ROLESEMANTICS);
		  // Add object id for trace console
		  if(ConfigTrace.areTracesOn(traceLoggerName)) {
			  // The owner's external id is selected only when tracing is on, and is read only for
			  // the trace message in the debug block.
			  sl2.add("to[" + ConfigurationVPMProductStructureServices.MX_REL_CONNECTION_V_OWNER + "].from.attribute[" + ConfigurationVPMProductStructureServices.ATTRIBUTE_ENTITY_PLM_EXTERNALID + "]");
		  }

		  // Define where expression for N objectIds search on a single query
		  StringBuilder whereExpression = new StringBuilder();
		  // Example: one id X gives id == X. Several ids a and b first build id matchlist 'a|b|
		  // and then have the trailing pipe replaced, producing id matchlist 'a|b' '|', the list
		  // followed by its separator. With usePID the prefix is physicalid instead of id.
		  if (1 == contextIds.size()) {
			  if (usePID) {
				  whereExpression.append("physicalid == ");
			  } else {
				  whereExpression.append("id == ");
			  }
			  whereExpression.append(contextIds.get(0));
		  } else {// more than one
			  if (usePID) {
				  whereExpression.append("physicalid matchlist '");
			  } else {
				  whereExpression.append("id matchlist '");
			  }
			  for(String objId : contextIds) {
				  whereExpression.append(objId).append("|");
			  }
			  if(0 != contextIds.size()) {
				  whereExpression.replace(whereExpression.length() - 1 , whereExpression.length(), "' '|'");	  
			  } else {
				  whereExpression.replace(whereExpression.length() - 1 , whereExpression.length(), "'|'");
			  }

		  }
		  ctxtQuery.setWhereExpression(whereExpression.toString());
		  ctxtQuery.setExpandType(true);
		  ConfigTrace.TraceOut(traceLoggerName);
		  
		  ConfigTrace.TraceIn(traceLoggerName,strMethodName, ".ctxtQuery.getIterator");
		  // The iterator must be closed; the finally block below does so even when the loop
		  // throws.
		  QueryIterator qItr = ctxtQuery.getIterator(ctx, sl2, (short)50);
		  ConfigTrace.TraceOut(traceLoggerName);
		  
		  try {
			  String referenceId;
			  StringList dictionariesSrId;
			  StringList dictionariesSemantics;
			  
		        ConfigTrace.TraceIn(traceLoggerName,strMethodName, ".Query results");
			  
		        //Iterate results of query
				while (qItr.hasNext()) {
					  BusinessObjectWithSelect select = (BusinessObjectWithSelect) qItr.next();
					  referenceId = null;
					  if (usePID) {
						  referenceId = select.getSelectData("physicalid");
					  } else {
						  referenceId = select.getSelectData("id");
					  }
					  // The two lists are walked in step below, pairing the n-th target physical
					  // id with the n-th RoleSemantics value, so their orders must correspond.
					  dictionariesSrId = select.getSelectDataList(ConfigurationVPMProductStructureServices.MX_PATH_SR_TARGET_PID_0);
					  dictionariesSemantics = select.getSelectDataList(ConfigurationVPMProductStructureServices.MX_PATH_SR_ROLESEMANTICS);
	
					  ConfigTrace.Trace(traceLoggerName, "Found " + dictionariesSemantics.size() + " semantic relations");
					  dictionariesId = new ArrayList<String>();
					  Iterator<String> iterSemantics = dictionariesSemantics.iterator();
					  Iterator<String> iterDictionarySrId = dictionariesSrId.iterator();
					  while (iterSemantics.hasNext()) {
						  String role = iterSemantics.next();
						  String roleTargetPid = iterDictionarySrId.next();
						  // Only paths whose RoleSemantics equals CFG_AttachedModelReference,
						  // ignoring case, are kept as models. Other semantic relations on the
						  // context are skipped.
						  if (ConfigurationVPMProductStructureServices.MX_SR_ROLESEMANTICS_ATTACHED_MODEL.equalsIgnoreCase(role)) {
		  					  ConfigTrace.Trace(traceLoggerName, "Found Model : " + roleTargetPid);
		  					  dictionariesId.add(roleTargetPid);
		  				   }
					  }
	
					  if (dictionariesId.isEmpty()) {
						  // A context with no attached model is treated as inconsistent data and
						  // aborts the whole batch. Results already gathered for other contexts in
						  // this call are discarded.
						  ConfigTrace.TraceOut(traceLoggerName);
						  throw new MatrixException("Configuration services ERROR: Dictionary not found inconsistency.");
					  }
					  
					  // A debug-only extra read of model names, run per context and only when
					  // tracing is on; it does not change the result.
					  if(ConfigTrace.areTracesOn(traceLoggerName)) {
				    	  ConfigTrace.TraceIn(traceLoggerName,strMethodName, "debug - get model names");
				    	  String[] modelIdsArray = dictionariesId.toArray(new String[dictionariesId.size()]);
				    	  BusinessObjectWithSelectList ModelNameList = BusinessObject.getSelectBusinessObjectData(ctx, modelIdsArray, new StringList("name"));
				    	  ConfigTrace.Trace(traceLoggerName, "Models for reference " + select.getSelectDataList("to[" + ConfigurationVPMProductStructureServices.MX_REL_CONNECTION_V_OWNER + "].from.attribute[" + ConfigurationVPMProductStructureServices.ATTRIBUTE_ENTITY_PLM_EXTERNALID + "]") + " - " + select.getObjectId());
				    	  for (int i = 0; i < ModelNameList.size(); i++) {
				    		  BusinessObjectWithSelect busObjSelect = (BusinessObjectWithSelect) ModelNameList.getElement(i);
				    		  ConfigTrace.Trace(traceLoggerName, "Model " + busObjSelect.getSelectData("name") + " - " + busObjSelect.getObjectId());
				    	  }
				    	  ConfigTrace.TraceOut(traceLoggerName);
					  }
					  // Keyed by the id or physicalid chosen through usePID, matching the values
					  // passed in contextIds.
					  modelsByReferenceId.put(referenceId, dictionariesId);
				}
				ConfigTrace.TraceOut(traceLoggerName);				
		} finally {
			qItr.close();

		}
		ConfigTrace.TraceOut(traceLoggerName);
		return modelsByReferenceId;
	}


}
