/*
 * Declares the contract for loading PLM entities, for navigating the links among references,
 * instances, ports, connections and semantic relations, and for converting between identifier
 * kinds. It holds no state and fixes no order of calls, so each query stands on its own. Results
 * come back as arrays, nested arrays, lists or maps. Most methods declare a checked exception,
 * either the modeler's own exception type or plain Exception.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IResourceDataAccess {

	public PLMxEntityDef openEntity(String identifier) throws Exception;

	/**
	 * Unlike the other methods, this one and the next declare no checked exception, so an
	 * implementation cannot report a failure through one.
	 */
	public PLMxReferenceEntity openReferenceWithAllExtensions(PLMxReferenceEntity reference);

	public PLMxRefInstanceEntity openInstanceWithAllExtensions(PLMxRefInstanceEntity instance);

	/**
	 * Takes a raw List, so the element type is not checked at compile time; the same holds for the
	 * next method and the list overload of PLMID2M1ID.
	 */
	public String[] getPLMObjectIdentifiers(List mods) throws Exception;

	public String[] getBusinessObjectIdentifiers(List mods) throws Exception;

	/**
	 * Overloaded: this form takes a list and returns an array, while the form below takes and
	 * returns a single string.
	 */
	public String[] PLMID2M1ID(List plmIDs) throws Exception;

	public String PLMID2M1ID(String plmId) throws Exception;

	public PLMxEntityDef[] getPublishedTasks(PLMxReferenceEntity host) throws PLMxModelerException;

	/**
	 * Overload of the host-based query above that takes an array of instances instead of one
	 * reference; both return plain entity definitions.
	 */
	public PLMxEntityDef[] getPublishedTasks(PLMxRefInstanceEntity[] instances) throws PLMxModelerException;

	public PLMxSemanticRelation[] getImplementedObjects(PLMxEntityDef providedInterface) throws PLMxModelerException;

	public PLMxReferenceEntity[] getSystemScopes(PLMxReferenceEntity resourceReference) throws Exception;

	public PLMxReferenceEntity getImplementedObject(PLMxReferenceEntity SystemReference) throws Exception;

	public PLMxReferenceEntity[] getScopeResources(PLMxReferenceEntity occurrence) throws Exception;

	public String[] getScopeResources(String activity) throws PLMxModelerException;

	/**
	 * Returns a two-level array, as do the where and who variants; the signature leaves the length
	 * and meaning of each inner array to the implementation.
	 */
	public PLMxEntityDef[][] getWithResources(PLMxReferenceEntity humanReference,
			PLMxRefInstanceEntity[] resourceInstances) throws PLMxModelerException;

	public PLMxEntityDef[][] getWhereResources(PLMxReferenceEntity humanReference,
			PLMxRefInstanceEntity[] resourceInstances) throws PLMxModelerException;

	public PLMxEntityDef[][] getWhoResources(PLMxReferenceEntity humanReference,
			PLMxRefInstanceEntity[] resourceInstances) throws Exception;

	public PLMxEntityDef[][] getWhoResources(String activity) throws Exception;

	public String getWhoResourceInstanceFromPort(String strPLMIDPort) throws PLMxModelerException;

	public PLMxConnectionEntity[] getImplementLinks(PLMxReferenceEntity entity) throws Exception;

	/**
	 * Returns a raw HashMap, so callers must cast its keys and values themselves.
	 */
	public HashMap getImplementingResources(String strPlmUid) throws Exception;

	public PLMxRefInstanceEntity[][] getImplementedObjects(PLMxReferenceEntity scope, PLMxRefInstanceEntity[] instances)
			throws Exception;

	public PLMxRefInstanceEntity[] getInstances(String busUPReference) throws Exception;

	public String[] getInstancesByPLMID(String resourceReference) throws PLMxModelerException;

	/**
	 * Of these arguments, the count method below accepts only the location and relationships, not
	 * the types, names, maxCount or chunkSize.
	 */
	public PLMxReferenceEntity[] getLocatedOperations(String locationPlmId, String[] relationships, String[] types,
			String[] names, int maxCount, int chunkSize) throws PLMxModelerException;

	public int countLocatedOperations(String locationPlmId, String[] relationships) throws PLMxModelerException;

	public PLMxReferenceEntity[] getChildrenOfType(String id, String type, String[] names, String[] revisions,
			String[] states, int maxCount, int chunkSize) throws PLMxModelerException;

	public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity reference, String[] relationships)
			throws PLMxModelerException;
	
	public PLMxReferenceEntity[] getUPRSourceObjects(PLMxReferenceEntity resource) throws Exception;

	public PLMxReferenceEntity[] getPPRTargetObjects(PLMxReferenceEntity resource) throws Exception;
	
	public PLMxReferenceEntity[] getListSystemsFromCapableResource(PLMxReferenceEntity ResourceEntity) throws Exception;

	public PLMxPortEntity[] getListSystemPortsFromCapableResource(PLMxReferenceEntity ResourceEntity) throws Exception;
	
	/**
	 * Return all objects and historization links from a given object.
	 */
	public PLMxEntityDef[][] getAllObjectsAndHistorizationLinks(PLMxReferenceEntity objectReference) throws Exception;
	
	/**
	 * Return all originated objects and historization links from a given object.
	 */
	public PLMxEntityDef[][] getAllOriginatedObjectsAndHistorizationLinks(PLMxReferenceEntity objectReference) throws Exception;
	
	/**
	 * The values in the nested result map are typed as Object, so callers must cast each attribute
	 * value to its expected type.
	 */
	public Map<String,Map<String,Object>> getAttributes(List<String> references, List<String> attributeNames) throws Exception;
	
	/**
	 * This method and the next are the only ones that take a matrix.db Context as an explicit
	 * argument; no other signature here carries one.
	 */
	public Map<String,List<Map<String,Object>>> getScopedSystemReferencePIDsFromResourceReferencePIDsList(Context context, List<String> pIds) throws PLMxModelerException;
	
	public Map<String,List<Map<String,Object>>> getScopingResourceReferencePIDsFromSystemReferencePIDsList(Context context, List<String> pIds) throws PLMxModelerException;

}
