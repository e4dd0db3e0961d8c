/*
 * Manages the configuration setup of a reference entity: which models are attached to it, which
 * effectivity criteria it enables, its change validation flags, its historization bit, and the
 * configuration connections built from XML filter expressions. Attached models are held as
 * CFG_AttachedModel relations on one VPMCfgContext connection per reference, and
 * V_hasConfigContext follows whether that connection exists. Criteria and historization are bits
 * of the integer V_EffectivityKind, changed by read, mask and write. Every attribute write sends
 * the names reported by getModifiedAttributes, mapped through
 * PLMxConfigIPProtection.getAttrByName, to putModificationsInLog. Methods taking
 * onErrorReturnStatus record a status string per input when it is true and throw on the first
 * error when it is false.
 */
package com.lanvebex.vplm.config.authoring.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.FilterXMLData;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IHistorizedEntityAuthoringModeler;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.ExpressionView;
import com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.pno.CfgUnauthorizedAccessException;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectBasics;
import matrix.db.Context;

/**
 * Authoring modeler for configured entity
 */
public class ConfiguredEntityAuthoringModeler extends ConfiguredEntityNavModeler
		implements IConfiguredEntityAuthoringModeler,IHistorizedEntityAuthoringModeler {

	/**
	 * Resource bundle name used with EnoviaResourceBundle.getProperty to read the localized error
	 * texts for XCAD-origin and detach-in-use failures.
	 */
	private static final String EFF_RESOURCE = "EffectivityStringResource";

	public String getModelerName()							{ return "ConfiguredEntityAuthoring"; }
	
	public String getModelerPackageName()					{ return "ConfiguredEntityAuthoring Modeler"; }
	
	/**
	 * Security token used by this modeler, the shared PLMxConfigSecurityToken instance.
	 */
	protected IPLMSecurityToken getSecurityToken()			{ return PLMxConfigSecurityToken.token; }
	
	
	/**
	 * Runs the status-returning variant in throwing mode and drops its map, so callers learn of
	 * any failure only through an exception.
	 */
	@Override
	public void attachModels(Context ctx, String identifier, List<String> modelIdentifiers) throws Exception { 
		attachModels(ctx, identifier, modelIdentifiers,false);
	}
	
	  /**
	   * Returns a map from each caller id to an AttachStatus string, optionally followed by ':'
	   * and a reason. Caller ids are converted to PLMIDs, models already pointed to by the context
	   * connection are skipped, and each remaining model gets its own CFG_AttachedModel relation.
	   * The VPMCfgContext connection is created on first use. When onErrorReturnStatus is false,
	   * the first error clears the trace and is thrown.
	   */
	  public HashMap  attachModels(Context ctx, String identifier,
			  List<String> modelIdentifiers, boolean onErrorReturnStatus)
			  throws Exception {

		  ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES","attachModels");
		  // plmidMap is keyed by the ids as the caller passed them, and origMap maps each
		  // converted PLMID back to that id. If two caller ids convert to the same PLMID, the set
		  // keeps one entry and origMap keeps the later id, so only that id gets a status.
		  HashMap plmidMap = new HashMap(); 
		  HashMap origMap = new HashMap();

		  // Permission is checked before any lookup or write, so an unauthorized caller changes
		  // nothing.
		  if (!ConfigPandOService.IsOperationGrantedAccess(ctx, ConfigPandOService.CommandName.ATTACH_MODELS))
		  {
			  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			  throw (new CfgUnauthorizedAccessException("User is not authorized to perform the operation"));
		  }

		  // Retrieve reference entity (owner)
		  //
		  PLMxReferenceEntity referenceEntity = (PLMxReferenceEntity) getEntity(ctx, identifier);
		  if (null == referenceEntity) {
			  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			  throw new Exception("Unable to retrieve reference entity with id "	+ identifier);
		  } 
		  // The message is read once here and appended after the XCAD origin values for every
		  // blocked id.
		  String errmsg = EnoviaResourceBundle.getProperty(ctx,EFF_RESOURCE,ctx.getLocale(), "Error.XCADConfigurationNotPossible");
		  
		  //get Reference origin
		  String[] cadOrigin = getXCADOrigin(ctx,identifier);
		  
		  // Convert identifier to plmid
		  Set q = new HashSet<String>(modelIdentifiers.size());
		  // The XCAD check depends only on the reference, not on the model. If the reference has
		  // an origin, every id is blocked: in status mode each id gets ERROR and none reaches q,
		  // otherwise the first id throws.
		  for (String id : modelIdentifiers) {
			  String plmid = getPLMID(ctx, id);
			  
			 // Error if referenceEntity origin is from XCAD     
			  if (cadOrigin != null) { 
				  if (onErrorReturnStatus) 
					  plmidMap.put(id,AttachStatus.ERROR.toString()+':'+Arrays.toString(cadOrigin)+errmsg);
				  else {
					  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES"); 
					  throw new Exception(Arrays.toString(cadOrigin)+errmsg);
				  }
			  } else {	          
				  q.add(plmid);
				  origMap.put(plmid, id);
			  }
		  }
		  // q is empty when the input list was empty or every id was blocked by XCAD. The method
		  // returns here without reading or creating any connection.
		  if(q.isEmpty()) {
			  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES"); 
			  return plmidMap;
		  }
		  // Search a configured entity connection for the cfg context
		  //
		  List result = null;
		  PLMxConnectionEntity configCntxConnection = null;
		  // The code requires at most one context connection per reference: zero leads to
		  // creation, one is reused, and more than one is an error.
		  result = getConnections(ctx, referenceEntity, "VPMCfgContext");
		  if (!result.isEmpty()) {
			  ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "There is at least one connection already, use it");

			  if (result.size() > 1) {
				  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				  throw new Exception("Unexpected to have more than one context connection for object "+ identifier);
			  }
			  configCntxConnection = (PLMxConnectionEntity) result.get(0);

			  // Models that are already attached are marked ALREADY_ATTACHED and removed from q,
			  // so no duplicate relation is added. Example: attached {A}, requested {A,B} gives A
			  // ALREADY_ATTACHED, and only B goes on.
			  List attachedModelIds = getPointedObjectsId(ctx, configCntxConnection, "CFG_AttachedModel", false);

			  for(Object idObj : attachedModelIds){
				  String mid = (String)idObj;
				  String origId = (String)origMap.get(mid);
				  if(origId!=null)
					  plmidMap.put(origId, AttachStatus.ALREADY_ATTACHED.toString());
			  }
			  q.removeAll(attachedModelIds);
		  } else {
			  // A new connection is created with no relations. The models are added to it in the
			  // loop below.
			  ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "There is no connection yet, create a new one");
			  PLMxConnectionTemplate template = (PLMxConnectionTemplate) PLMxTemplateFactory
					  .newTemplate(ctx, "VPMCfgContext", "VPMCfgContext");
			  if (null == template) {
				  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				  throw new Exception(
						  "Unable to create a connection template of context");
			  }
			  configCntxConnection = createPLMConnectionEntity(template, referenceEntity.getPLMIdentifier());
			  if (null == configCntxConnection) {
				  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				  throw new Exception("Unable to create connection context");
			  }
		  }
		  // Each model is added in a separate addRelationsOnExistingConnection call. In status
		  // mode, one model's failure is recorded as ERROR and the rest are still attempted.
		  if (!q.isEmpty()) {
			  List<PLMxSemanticRelation> semanticRelations = null;
			  int s = 0;
			  for (Object idObj : q) {
				  String mid = (String)idObj;
				  String origId = (String)origMap.get(mid);
				  try {
					  PLMxEntityPath path = new PLMxEntityPath(mid);
					  PLMxSemanticRelation sr = new PLMxSemanticRelation(ctx,"CFG_AttachedModel","Reference");
					  sr.setPath(path);
					  semanticRelations = new ArrayList<PLMxSemanticRelation>();
					  semanticRelations.add(sr);
					  addRelationsOnExistingConnection(configCntxConnection.getPLMIdentifier(), semanticRelations.toArray(new PLMxSemanticRelation[semanticRelations.size()]));
					  s++;
					  plmidMap.put(origId, AttachStatus.ATTACHED.toString());
				  } catch (Exception e) {
					  if (onErrorReturnStatus) 
						  plmidMap.put(origId, AttachStatus.ERROR.toString()+':'+e);
					  else {
						  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
						  throw (e);
					  }
				  }
			  } 
			  // The flag is written only when q had models left to attach. It is written even if
			  // some of those attachments failed in status mode.
			  setHasConfigContext(referenceEntity,true);
			  
		  }
		  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		  return plmidMap;
	  }

	/**
	 * Throwing-mode wrapper; the status map of the full variant is dropped.
	 */
	public void detachModels(Context ctx, String identifier, List<String> modelIdentifiers) throws Exception {
		detachModels(ctx, identifier, modelIdentifiers, false);
	}  

	/**
	 * Returns a map from caller id to a DetachStatus string. Requested models that are not
	 * attached become ALREADY_DETACHED. Models that a VPMCfgConfiguration or VPMCfgEffectivity
	 * connection still uses as CFG_CriteriaModel become ERROR with their description. All of these
	 * checks finish before anything is deleted. If the remaining models are every attached model,
	 * the whole context connection is deleted and V_hasConfigContext is set to false; otherwise
	 * only their relations are removed.
	 */
	public HashMap detachModels(Context ctx, String identifier,
			List<String> modelIdentifiers, boolean onErrorReturnStatus) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "detachModels");
		HashMap plmidMap = new HashMap(); 
		HashMap origMap = new HashMap();
		// Collects requested PLMIDs that the context connection does not point to; they are
		// reported as ALREADY_DETACHED further down.
		List<String> inconsistentIds = new ArrayList<String>();

		String errmsg = EnoviaResourceBundle.getProperty(ctx,EFF_RESOURCE,ctx.getLocale(), "Error.XCADConfigurationNotPossible");

		if ( !ConfigPandOService.IsOperationGrantedAccess(ctx, ConfigPandOService.CommandName.DETACH_MODELS))
		{
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw (new CfgUnauthorizedAccessException("User is not authorized to perform the operation"));
		}

		// Retrieve reference entity (owner)
		//
		PLMxReferenceEntity referenceEntity = (PLMxReferenceEntity) getEntity(ctx, identifier);
		if (null == referenceEntity) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Unable to retrieve reference entity with id "+ identifier);
		}

		
		//get Reference origin
		String[] cadOrigin = getXCADOrigin(ctx,identifier);
		
		// Convert identifier to plmid
		Set q = new HashSet<String>(modelIdentifiers.size());
		for (String id : modelIdentifiers) {
			String plmid = getPLMID(ctx, id);
			// Error if referenceEntity origin is from XCAD     
			if (cadOrigin != null) { 
				if (onErrorReturnStatus) 
					plmidMap.put(id,DetachStatus.ERROR.toString()+':'+Arrays.toString(cadOrigin)+errmsg);
				else {
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES"); 
					throw new Exception(Arrays.toString(cadOrigin)+errmsg);
				}
			} else {	          	  
				q.add(plmid);
				origMap.put(plmid, id);
			}
		}

		// Search a configured entity connection for the cfg context
		//
		List result = null;
		PLMxConnectionEntity configCntxConnection = null;
		result = getConnections(ctx, referenceEntity, "VPMCfgContext");
		// With no context connection, nothing is attached. The map returned here holds only the
		// XCAD errors, if any; other requested ids get no entry.
		if (result.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return plmidMap;
		}
		if (result.size() > 1) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(
					"Unexpected to have more than one context connection for object "
					+ identifier);
		}
		configCntxConnection = (PLMxConnectionEntity) result.get(0);

		// Check that models to be removed are present
		//
		Set plmidToBeRemoved = new HashSet(getPointedObjectsId(ctx, configCntxConnection, "CFG_AttachedModel", false));


		// These are the model ids referenced by configurations and effectivities of this
		// reference. These CFG_CriteriaModel relations are the ones createConfiguration adds for
		// criteria dictionaries.
		List configCritIds = getAllPointedObjects(ctx,getConnections(ctx, referenceEntity, "VPMCfgConfiguration"),"CFG_CriteriaModel");
		List effCritIds = getAllPointedObjects(ctx, getConnections(ctx, referenceEntity, "VPMCfgEffectivity"),"CFG_CriteriaModel");

		StringBuffer keepUsedMsg = new StringBuffer();
		final String onUseConfig = EnoviaResourceBundle.getProperty(ctx,EFF_RESOURCE,ctx.getLocale(), "Error.DetachNotPossible.ConfigurationUsage");
		final String onUseEff = EnoviaResourceBundle.getProperty(ctx,EFF_RESOURCE,ctx.getLocale(), "Error.DetachNotPossible.EffectivityUsage");
		// The iterator's remove is used so that, after this loop, q holds only models that are
		// attached and not in use.
		Iterator iterator = q.iterator();
		while (iterator.hasNext()) {
			String mid = (String) iterator.next();
			if (!plmidToBeRemoved.contains(mid)) {
				inconsistentIds.add(mid);
				iterator.remove();
			} else { 
				Boolean onUseFlagConfig = false;
				Boolean onUseFlagEff = false;
				StringBuffer tmpStr =  new StringBuffer();
				if (configCritIds.contains(mid)){
					onUseFlagConfig = true;
				}
				if (effCritIds.contains(mid)){
					onUseFlagEff = true;
				}
				if(onUseFlagConfig || onUseFlagEff){

					// The model's PLMID is converted to a pid to load its business object, whose
					// description names the model in the error text.
					PLMIDInterface plmidToRemove = PLMIDService.convertToPLMID(mid);
					BusinessObject criteria = new BusinessObject(plmidToRemove.getPid());
					BusinessObjectBasics bo = criteria.getBasics(ctx);

					if (onUseFlagConfig){
						// keepUsedMsg gathers text for all blocked models and is used for the
						// thrown message. tmpStr holds only this model's text and is used for its
						// status entry. A model used by both a configuration and an effectivity
						// gets both phrases appended.
						keepUsedMsg.append(bo.getDescription()+ " "+ onUseConfig);
						tmpStr.append(bo.getDescription()+ " "+ onUseConfig);
					}

					if(onUseFlagEff){
						keepUsedMsg.append(bo.getDescription() + " "+ onUseEff);
						tmpStr.append(bo.getDescription() + " "+ onUseEff);
					}		
					
					plmidMap.put((String)origMap.get(mid), DetachStatus.ERROR.toString()+':'+tmpStr);
					iterator.remove();	
				}
			}
		}
		if(!inconsistentIds.isEmpty()) {   // some model ids are inconsistent
			for(Object o : inconsistentIds) {
				String id = (String)o;
				String origId = (String)origMap.get(id);
				if(origId!=null)
					plmidMap.put(origId, DetachStatus.ALREADY_DETACHED.toString());
			}
		}
		// This runs only in throwing mode. Because it comes before any deletion, one in-use model
		// stops the whole detach. In status mode, the blocked models keep their ERROR entries and
		// the others are still detached.
		if (!onErrorReturnStatus && 0 < keepUsedMsg.length()) { 
			keepUsedMsg.insert(0, "The followings Model(s) cannot be removed:\r\n");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(keepUsedMsg.toString());
		}		

		if (q.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return plmidMap; //return status map
		}
		
		// Example: attached {A,B}. Requesting {A,B} deletes the connection itself; requesting {A}
		// deletes only A's relation and leaves the connection in place.
		if (q.equals(plmidToBeRemoved)) {
			delete(configCntxConnection);
			Iterator iter = q.iterator();
			while(iter.hasNext()) {
				String mid = (String)iter.next(); //converted PLMID
				String origId = (String)origMap.get(mid); //original id
				plmidMap.put(origId, DetachStatus.DETACHED.toString());
			}
			
			// Reset V_hasConfigContext to false
			setHasConfigContext(referenceEntity,false);
		} else {
			// The connection's relations are scanned so that each one whose target PLMID is still
			// in q is deleted. Each deletion is a separate call, so in status mode a failure
			// affects only that model.
			List<PLMxSemanticRelation> query = (List) getSemanticRelations(ctx, configCntxConnection, "CFG_AttachedModel", false);
			Iterator iterator2 = query.iterator();
			while (iterator2.hasNext()) {
				PLMxSemanticRelation sr = (PLMxSemanticRelation) iterator2.next();
				PLMxEntityPath path = sr.getEntityPath();
				String mid = path.getTarget();
				if (q.contains(mid)) {
					try {
						deleteRelationsOnExistingConnection(configCntxConnection.getPLMIdentifier(), new PLMxSemanticRelation[]{sr});
						plmidMap.put((String)origMap.get(mid), DetachStatus.DETACHED.toString());
					} catch (Exception e) {
						if(onErrorReturnStatus)
							plmidMap.put((String)origMap.get(mid), DetachStatus.ERROR.toString()+':'+e);						
						else {
							ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
							throw e;
						}
					}
				}
			}
			// Reset V_hasConfigContext 
			setHasConfigContext(referenceEntity,true);			
		}

		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return plmidMap;
	}

	
	// Reset V_hasConfigContext to true or false
	private void setHasConfigContext(PLMxReferenceEntity reference, boolean value) throws Exception {
		// Stores the flag as the string "true" or "false". The log step then covers every name
		// that getModifiedAttributes reports, not only this attribute, and is skipped when none is
		// reported.
		if (null == reference) throw new Exception("Input reference entity is not defined");
		
		// update V_hasConfigContext
		reference.updateAttribute("V_hasConfigContext", value?"true":"false");
		Map mod = reference.getModifiedAttributes();
		Set attrIDs = new HashSet();
		Iterator iterator = mod.keySet().iterator();
		while (iterator.hasNext())
		{
			String attributeName = (String) iterator.next();
			attrIDs.add(PLMxConfigIPProtection.getAttrByName(attributeName));
		}
		if(!attrIDs.isEmpty())
		{
			putModificationsInLog(reference, attrIDs);
		}
	}
	
	/**
	 * Throwing-mode wrapper; the per-criterion status map is dropped.
	 */
	public void enableCriterias(Context ctx, String identifier, List<Criteria> criteriaList) throws Exception {
		enableCriterias(ctx,identifier,criteriaList,false);
	}
	
	/**
	 * Bits used: FEATURES=1, STATES=2, MANUFACTURING_PLANS=16, UNITS=32, GLOBAL_DATE=64,
	 * CONTEXTUAL_DATE=128, MILESTONE=256. Bits are only ever set here, and kind starts from the
	 * stored value, so bits already enabled stay enabled. The map is keyed by the Criteria value
	 * itself, not by its name.
	 */
	public HashMap enableCriterias(Context ctx, String identifier, List<Criteria> criteriaList, boolean onErrorReturnStatus) throws Exception {

		// A null list is rejected. An empty list returns an empty map and writes nothing.
		if (null == criteriaList) 
			throw new Exception("Input criteriaList is not defined");
		
		// Retrieve reference entity, to be sure it exists
		PLMxReferenceEntity reference = (PLMxReferenceEntity) getEntity(ctx, identifier);
		if (null == reference) {
			throw new Exception("Unable to retrieve reference entity with id "  +identifier);
		}
		
		HashMap statusMap = new HashMap();
		int kind = reference.getEffectivityKind();
				
		// The attribute is written after each criterion with the running total. Example: stored 0
		// and [FEATURES, UNITS] gives a write of 1, then a write of 33. An unexpected criterion
		// throws even in status mode, after earlier criteria have already been written.
		for (Criteria c : criteriaList) {
		        switch(c) {
			        case FEATURES: kind |= (1 << 0); break;
			        case STATES: kind |= (1 << 1); break;
			        case MANUFACTURING_PLANS: kind |= (1 << 4); break;
			        case UNITS: kind |= (1 << 5); break;
			        case GLOBAL_DATE: kind |= (1 << 6); break;
			        case CONTEXTUAL_DATE: kind |= (1 << 7); break;
			        case MILESTONE: kind |= (1 << 8); break;
			        default: throw new Exception("Unexpected input criteria "+ c);
		        }
                // kind keeps a criterion's bit even when its write fails, so the next criterion's
                // write includes it as well.
                try {
		        setEffectivityKind(reference, kind);
		        statusMap.put(c,CriteriaStatus.TRUE.toString());
                } catch(Exception e) {
                	if (onErrorReturnStatus)
                		statusMap.put(c, CriteriaStatus.ERROR+":"+e);
                	else throw e;
                }
        }
		return statusMap;
	}

	/**
	 * Runs the list variant in status mode. It returns true only when the status is TRUE, and
	 * false when the write failed. A missing reference or an unexpected criterion still throws.
	 */
	public boolean enableCriteria(Context ctx, String identifier, Criteria criteria) throws Exception {
		
		if (null == criteria) 
			throw new Exception("Input criteria is not defined");
		
		HashMap statusMap = enableCriterias(ctx, identifier, Arrays.asList(criteria), true);
		String status = null;

		if(!(statusMap.get(criteria)==null)){
			status=(String)statusMap.get(criteria);
		}
		
		return  CriteriaStatus.TRUE.toString().equals(status);
	}
	
	/**
	 * Clears the criterion's bit using the same bit positions as enableCriterias. Example: stored
	 * 33 (FEATURES+UNITS) and UNITS gives 33 & ~32 = 1. A write failure is returned as false
	 * rather than thrown.
	 */
	public boolean disableCriteria(Context ctx, String identifier, Criteria criteria) throws Exception {
		
		if (null == criteria) 
			throw new Exception("Input criteria is not defined");
		
		// Retrieve reference entity, to be sure it exists
		PLMxReferenceEntity reference = (PLMxReferenceEntity) getEntity(ctx, identifier);
		if (null == reference) {
			throw new Exception("Unable to retrieve reference entity with id "  +identifier);
		}

		int kind = reference.getEffectivityKind();
		switch(criteria) {
        	case FEATURES: kind &= ~(1 << 0); break;
	        case STATES: kind &= ~(1 << 1); break;
	        case MANUFACTURING_PLANS: kind &= ~(1 << 4); break;
	        case UNITS: kind &= ~(1 << 5); break;
	        case GLOBAL_DATE: kind &= ~(1 << 6); break;
	        case CONTEXTUAL_DATE: kind &= ~(1 << 7); break;
	        case MILESTONE: kind &= ~(1 << 8); break;
	        default: throw new Exception("Unexpected input criteria "+ criteria);
		}
        try {
		    setEffectivityKind(reference, kind);
		    return true;
        } catch(Exception e) {
        	return false;
        }
	}
	
	// Reset EffectivityKind attribute on reference
	private void setEffectivityKind(PLMxReferenceEntity reference, int kind) throws Exception {
		// Writes the full integer, not just the changed bits, so every caller computes the
		// complete new value from getEffectivityKind first.
		if (null == reference) throw new Exception("Input reference entity is not defined");
		
		// update V_EffectivityKind
		reference.updateAttribute("V_EffectivityKind", new Integer(kind));
		Map mod = reference.getModifiedAttributes();
		Set attrIDs = new HashSet();
		Iterator iterator = mod.keySet().iterator();
		while (iterator.hasNext()) {
			String attributeName = (String) iterator.next();
			attrIDs.add(PLMxConfigIPProtection.getAttrByName(attributeName));
		}
		if(!attrIDs.isEmpty()) {
			putModificationsInLog(reference, attrIDs);
		}
	}
	/**
	 * V_AuthorityControl and V_ChangeHistory always receive the same "true"/"false" value. on must
	 * not be null because it is unboxed.
	 */
	public void setChangeValidation(Context ctx, String identifier, Boolean on) throws Exception {
		
        // Retrieve reference entity , to be sure it exists
		PLMxReferenceEntity reference = (PLMxReferenceEntity) getEntity(
				ctx, identifier);
		if (null == reference) {
			throw new Exception("Unable to retrieve reference entity with id "  +identifier);
		}
		
        // update V_AuthorityControl and V_ChangeHistory attribute
		String strOn = on?"true":"false";
		reference.updateAttribute("V_AuthorityControl",strOn);
		reference.updateAttribute("V_ChangeHistory", strOn);
		Map mod = reference.getModifiedAttributes();
		Set attrIDs = new HashSet();
		Iterator iterator = mod.keySet().iterator();
		while (iterator.hasNext()) {
			String attributeName = (String) iterator.next();
			attrIDs.add(PLMxConfigIPProtection.getAttrByName(attributeName));
		}
		if(!attrIDs.isEmpty()) {
			putModificationsInLog(reference, attrIDs);
		}
	}

	/**
	 * Validates the name and expression, then requires every model named in the XML expression to
	 * be attached to the reference. It generates filter data for the requested view and creates a
	 * VPMCfgConfiguration connection named by PLM_ExternalID. It stores the expression and
	 * compiled forms, then adds one relation per criterion, impacting change and criteria
	 * dictionary reported by the expression services.
	 */
	public PLMxConnectionEntity createConfiguration(Context ctx, String name,
			String identifier, String expression, ExpressionView view) throws Exception {

		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "createConfiguration");

		if (null == name || name.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input configuration name isn't defined");
		}
		if (null == expression || expression.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input configuration expression isn't defined");
		}
        
		// Retrieve reference entity (owner)
		//
		PLMxReferenceEntity referenceEntity = (PLMxReferenceEntity) getEntity(
				ctx, identifier);
		if (null == referenceEntity) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Unable to retrieve reference entity with id "
							+ identifier);
		}

		List modelList = getAttachedModels(ctx, referenceEntity);
		if (null == modelList || modelList.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("No Model attached to the owner reference "
							+referenceEntity.getPLMIdentifier());
		}
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "attached models : " + modelList);

		// Generate filter data from XML expression
		ExpressionCfgData[] edDataArray = null;
		// The model ids from the XML are converted to PLMIDs only for the check against the
		// attached list. The expression context below is built from the ids as read.
		List xmlModels = getModelContextIdsFromXML(ctx, expression);
		List xmlModelIds = getPLMIDs(ctx, xmlModels);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "XML models : " + xmlModels);
		if (null == xmlModels || xmlModels.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception(
					"No model retrieved from input XML expression " + expression);
		}
		
		// Check that all models used in expression are attached to the reference
		for (Object o : xmlModelIds) {
			String msp = (String) o;
			if (!modelList.contains(msp)) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Following Model has been found in the input XML expression but is not attached to the Reference "+msp);
			}
		}

		// The expression context is generated from exactly the models that the XML names.
		ExpressionContext exprCntxt = new ConfigDictionaryServices()
		.generateExpressionContextFromModels(ctx, xmlModels);

		IConfigExpressionServices exprSrv = ConfigServicesToolbox
		.getExpressionServices(ctx,
				ConfigExpressionXMLServices.getXSDPath(ctx));

		FilterXMLData fd = new FilterXMLData();
		fd.xmlFilterExpression = expression;
		ExpressionCfgData exprData = null;
		try {
			CfgExpressionView cfgExprView = null;			
			
			// The view is matched to CfgExpressionView by case-insensitive name. If no name
			// matches, cfgExprView remains null and is passed on unchanged. view must not be null
			// because toString is called on it.
			if(view.toString().equalsIgnoreCase(IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT.toString())) {
				cfgExprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
			}else if(view.toString().equalsIgnoreCase(IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE.toString())){
				cfgExprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
			}else if(view.toString().equalsIgnoreCase(IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED.toString())){
				cfgExprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
			}
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "calling generateFilterExpressionData");
			edDataArray = exprSrv.generateFilterExpressionData(exprCntxt,
					new FilterXMLData[] { fd },
					new CfgExpressionView[] { cfgExprView });

		// One FilterXMLData was passed in, so exactly one result is expected.
		if (null == edDataArray || edDataArray.length != 1) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Unexpected size for generateFilterExpressionData output");
		}

		exprData =edDataArray[0];
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ExpressionData : " + exprData);
			if (null == exprData) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Null output returned by generateFilterExpressionData");
			}				
			} catch (Exception e) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw (e);
			}

			// Create a connection for the configuration type
			//
			PLMxConnectionTemplate template1 = (PLMxConnectionTemplate) PLMxTemplateFactory.newTemplate(
					ctx, "VPMCfgConfiguration", "VPMCfgConfiguration");
			if (null == template1) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Unable to create a connection template of configuration");
			}
			// The configuration name given by the caller becomes the connection's PLM_ExternalID
			// attribute.
			Hashtable atts = new Hashtable();
			atts.put("PLM_ExternalID", name);
			template1.setAttributes(atts);
			template1.setDiscipline("CfgConfiguration");

			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Create the connection");

			PLMxConnectionEntity configConnection = createPLMConnectionEntity(template1, referenceEntity.getPLMIdentifier());
			if (null == configConnection) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Unable to create configuration connection");
			}

			// Update expression attributes
			String exprVer5Format = exprData.exprDefinition;
			configConnection.updateAttribute("V_Expression", exprVer5Format);
			configConnection.updateAttribute("V_CompiledExpression", exprData.exprCompiledForm);
			Map mod = configConnection.getModifiedAttributes();
			Set attrIDs = new HashSet();
			Iterator iterator = mod.keySet().iterator();
			while (iterator.hasNext()) {
				String attributeName = (String) iterator.next();
				attrIDs.add(PLMxConfigIPProtection.getAttrByName(attributeName));
			}
			// Unlike the reference attribute writers, this log call has no check that attrIDs is
			// non-empty.
			putModificationsInLog(configConnection,attrIDs);

			// The capacity is the sum of the three lists' sizes, one relation per entry.
			List<PLMxSemanticRelation> newDependencies = new ArrayList(exprData.listOfOrderedCriteriaUUID.size()+exprData.listOfOrderedImpactingCriteria.size()+exprData.listOfOrderedCriteriaDictionaries.size());
			PLMxEntityPath path = null;
			PLMxSemanticRelation sr = null;
			for (String s : (List<String>) (List) exprData.listOfOrderedCriteriaUUID) {
				// A missing path throws after the configuration connection has already been
				// created and its expressions written.
				path = generateSRPath(ctx, s);
				if (null == path) {
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					throw new Exception("Unable generate SR path for criteria "+s);
				}
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "SR creation for listOfOrderedCriteriaUUID");
				sr = new PLMxSemanticRelation(ctx,"CFG_ExpressionCriteria","Reference");
				sr.setPath(path);
				newDependencies.add(sr);
			}
			if(!(exprData.listOfOrderedImpactingCriteria.isEmpty())){
				// The change applicability modeler is looked up by its full class name and is
				// needed only when impacting criteria are present.
				IPrivateChangeApplicabilityNavModeler caModeler = (IPrivateChangeApplicabilityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler");
				for (String s : (List<String>) (List) exprData.listOfOrderedImpactingCriteria) {
					// Is there a valid applicability?
					PLMxConnectionEntity sourceConnection = caModeler.getApplicabilityConnection(ctx, s);
					if(null == sourceConnection) {
						ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
						throw new Exception("Unable to retrieve applicability for change with id "+s);
					}
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "SR creation for listOfOrderedImpactingCriteria");
					sr = new PLMxSemanticRelation(ctx,"CFG_ExpressionImpactingCriteria","Reference4");
					sr.setPath(sourceConnection);
					newDependencies.add(sr);
				}
			}

			// Dictionary ids are converted to PLMIDs and linked as CFG_CriteriaModel. detachModels
			// reads these relations to refuse detaching models that are still in use.
			for (String s : (List<String>) (List) exprData.listOfOrderedCriteriaDictionaries) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "criteriaDictionaryUUID : " + s);
				String plmid = getPLMID(ctx, s);
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "plmID : " + plmid);
				path = new PLMxEntityPath(plmid);
				sr = new PLMxSemanticRelation(ctx, "CFG_CriteriaModel","Reference");
				sr.setPath(path);
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "SR creation for listOfOrderedCriteriaDictionaries");
				newDependencies.add(sr);
			}
			// All new relations are added in a single call on the new connection.
			if (!newDependencies.isEmpty()) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Number of SR created : "+ newDependencies.size());
				addRelationsOnExistingConnection(configConnection.getPLMIdentifier(),
						newDependencies.toArray(new PLMxSemanticRelation[newDependencies.size()]));
			}
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return configConnection;
	}

	/**
	 * ORs the caller's bit mask into the stored kind and returns the combined value. Example:
	 * stored 1 and criterias 96 gives 97, which is written and returned. Failures are printed and
	 * thrown again.
	 */
	@Override
	public int enableCriterias(Context ctx, String id, int criterias)
	throws Exception {

		int finalCriterias = 0;

		try {
			PLMxReferenceEntity reference = (PLMxReferenceEntity) getEntity(ctx, id);
			if (null == reference)
				throw new Exception("Unable to retrieve reference entity with id "
						+id);

			int kind = reference.getEffectivityKind();
			kind = kind | criterias;
			finalCriterias = kind;

			setEffectivityKind(reference, kind);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return finalCriterias;
	}
	
	/**
	 * Sets the historization bit in V_EffectivityKind and leaves the other bits as stored. A null
	 * or empty id and a null context raise IllegalArgumentException before any lookup. A write
	 * failure is replaced by a new exception naming the identifier; the original message appears
	 * only in the trace.
	 */
	public void ActivateHistorization(Context ctx, String identifier) throws Exception {

	    ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "ActivateHistorization");
	    
	    // 8 is 1 << 3, a position that the Criteria switches do not use (they use bits 0, 1 and 4
	    // to 8).
	    int criteriaKind = 8; // historization bit of the effectivity kind
	   
	    if ( null == identifier  ) {

	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Input argument Object id is null");
	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	      throw new java.lang.IllegalArgumentException("ERROR: Input ID is null"); }

	    if ( identifier.isEmpty() ) {

	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Input argument Object id is empty");
	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	      throw new IllegalArgumentException("ERROR: Input ID is empty"); }
	    
	    if ( ctx == null)  {

	    	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Input argument Context is null");
	    	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	    	      throw new IllegalArgumentException("ERROR: Context is invalid"); }
	    	    
	    	    

		PLMxReferenceEntity entity = null;

		try {
	    entity = (PLMxReferenceEntity) getEntity(ctx, identifier);
		} catch ( Exception e ) {
			
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ActivateHistorization failed: get Entity from identifier failed [" + identifier + "]");
	        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e.getMessage());
	        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	        throw (e); 
		}

	    if (null == entity) {
	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	      throw new Exception("Unable to retrieve reference entity with id " + identifier);
	    }

	    int criteriaKindPresentInEntity = 0;
	    int EffectivityKindfromEntity = entity.getEffectivityKind();

	    // Example: stored 33 gives 33 | 8 = 41.
	    criteriaKindPresentInEntity = EffectivityKindfromEntity  | criteriaKind;
	   
	      
	    try {
		    setEffectivityKind(entity, criteriaKindPresentInEntity);
	    } catch ( Exception e ) {


	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ActivateHistorization failed: setEffectivity failed [" + identifier + "]");
	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e.getMessage());
	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	      throw (new Exception("ActivateHistorization failed: setEffectivity failed [" + identifier + "]")); }

	    
	    ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	  }

	  /**
	   * Clears the historization bit set by ActivateHistorization and keeps all other bits.
	   * identifier must be non-null, since isEmpty is called on it directly.
	   */
	  public void DeactivateHistorization(Context ctx, String identifier) throws Exception {

	    ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "DeactivateHistorization");
	    
	    // -9 is ~8 in two's complement, with every bit set except bit 3.
	    int criteriaKind = -9; // mask clearing the historization bit of the effectivity kind
	    
	    if ( identifier.isEmpty() ) {

	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Input argument Object id is empty");
	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	      throw new IllegalArgumentException("ERROR: Input ID is empty"); }

	    if ( ctx == null)  {
    	      ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Input argument Context is null");
    	      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
    	      throw new IllegalArgumentException("ERROR: Context is invalid"); }
	    PLMxReferenceEntity entity = null;

	    try {
		    entity = (PLMxReferenceEntity) getEntity(ctx, identifier);
	    } catch ( Exception e ) {
	        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "DeactivateHistorization failed: get Entity from identifier failed [" + identifier + "]");
		    ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e.getMessage());
		      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		      throw (e); }

      
      if (null == entity) {
          ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
          throw new Exception("Unable to retrieve reference entity with id " + identifier);
      }

      int criteriaKindPresentInEntity = 0;
      int EffectivityKindfromEntity = entity.getEffectivityKind();

      // Example: stored 41 gives 41 & -9 = 33.
      criteriaKindPresentInEntity = EffectivityKindfromEntity  & criteriaKind;
    
    

      try {
		 setEffectivityKind(entity, criteriaKindPresentInEntity);
      } catch ( Exception e ) {


          ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "DeactivateHistorization failed: setEffectivity failed [" + identifier + "]");
          ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e.getMessage());
          ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
          throw (new Exception("DeactivateHistorization failed: setEffectivity failed [" + identifier + "]")); }

      
      ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	}

    /**
     * Reads the V_CADOrigin value of the XCADAssembly/XCADExtension extension from the first
     * result row. It returns null when there is no row or no such attribute. attachModels and
     * detachModels treat any non-null result, even an empty array, as blocking.
     */
    public String[] getXCADOrigin(Context ctx,String identifier) throws Exception {

    	  ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getXCADOrigin");
    	  String[] v_orig = null;
		  String plmid = getPLMID(ctx, identifier); 

  	      //Get XCAD extension attributes (legacy): V_CADOrigin
		  PLMxJResultSet rs = getProperties(new String[] { plmid },
				  "XCADAssembly/XCADExtension");
		  if (null != rs && rs.next()) {
			  Map atts = rs.extractEntityFromRow().getAttributes();
			  String att = "Ext(XCADAssembly/XCADExtension).V_CADOrigin";
			  v_orig = (String[]) atts.get(att);
			  ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "V_CADOrigin : "+Arrays.toString(v_orig));
		  } 

    	  ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		  return v_orig;
    	}

}
