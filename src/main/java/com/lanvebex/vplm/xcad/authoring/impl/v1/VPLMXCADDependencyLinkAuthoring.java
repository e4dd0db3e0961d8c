/*
 * Creates and deletes dependency links between CAD objects, building on the navigation class it
 * extends. Creation gathers the link type, the origin and an optional JSON mapping of document id
 * and CAD uuid into one attribute map, then merges the caller's attributes over it. It then
 * connects the dependant object to the provider with a relationship of the given or default type.
 * Each deletion variant reads the dependant's outgoing XCADBaseDependency links with one select
 * query and filters them by provider, and in one case also by link type. Matching links are
 * removed one by one through the shared single-link delete.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADDependencyLinkAuthoring;
import com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADDependencyLinkNav;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.profiler.ProfilerRegistry;

public class VPLMXCADDependencyLinkAuthoring extends
		VPLMXCADDependencyLinkNav implements IVPLMXCADDependencyLinkAuthoring {

	private static final String CLASS_NAME = VPLMXCADDependencyLinkAuthoring.class
			.getName();

	/**
	 * Records a profiler entry named after this class and the given method when a profiler is
	 * bound to the current thread; otherwise it does nothing.
	 */
	private void logTraces(final String str) {
		ProfilerRegistry pr = ProfilerRegistry.getThreadContextInstance();
		if (null != pr) {
			pr.get(CLASS_NAME + "::" + str);
		}
	}

	@Override
	public Relationship createDependencyLink(Context ctx, String dependantCADObjectId
											,String providerCADObjectId
											,String xcadDependencyType
											,String dependencyLinkType
											,String dependencyLinkOrigin
											,String docId
											,String cadUuid
											,Map<String, String> attributes) throws VPLMXCADModelerException {

		logTraces("createDependencyLink") ;
				
		//	Check inputs
		if ( null == dependantCADObjectId || null == providerCADObjectId || null == dependencyLinkOrigin || null == dependencyLinkType ) {
			// Missing ids, origin or link type give a null result rather than an exception; empty
			// strings pass this check and are rejected below.
			return null ;
		}
		
		//	bring together all attributes
		Map<String, String> tmpAttributes = new HashMap<String, String>() ;
		if ( null == dependencyLinkType  || dependencyLinkType.isEmpty()) {		
			throw new VPLMXCADModelerException("Dependency link creation failed", VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR) ;
		}
		
		// Attribute keys are fully qualified with the XCADBaseDependency type name, the same form
		// the caller's attribute map is expected to use.
		tmpAttributes.put("XCADBaseDependency.V_CADLinkType", dependencyLinkType) ;
		
		if ( null == dependencyLinkOrigin || dependencyLinkOrigin.isEmpty()) {		
			throw new VPLMXCADModelerException("Dependency link creation failed", VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR) ;
		}
		
		tmpAttributes.put("XCADBaseDependency.V_CADOrigin", dependencyLinkOrigin) ;
		
		//	Check if CAD mapping is to be filled
		boolean isStoringDocumentId = (null != docId && !docId.isEmpty()) ;
		boolean isStoringCADUuid = (null != cadUuid && !cadUuid.isEmpty()) ;
		
		if ( isStoringDocumentId || isStoringCADUuid ) {
			JsonBuilderFactory factory = Json.createBuilderFactory(null);
			JsonObjectBuilder builder = factory.createObjectBuilder().add("ver", "1.0");
			if (isStoringDocumentId ) {
				builder.add("DocId", docId);			
			}				
			
			if (isStoringCADUuid) {			
				// The uuid is keyed by the link origin inside a one-element array.
				JsonArrayBuilder builder2 = factory.createArrayBuilder();
				builder2.add(
						factory
						.createObjectBuilder()
						.add(dependencyLinkOrigin,
								cadUuid));

				builder.add("CADUuid",
						builder2);
			}
			
			// Example: docId D1 and cadUuid U1 with origin O give
			// {"ver":"1.0","DocId":"D1","CADUuid":[{"O":"U1"}]}; with only docId set, the CADUuid
			// entry is left out.
			tmpAttributes.put("XCADBaseDependency.V_CADMapping", builder.build().toString()) ;
		}
			
			
		if ( null != attributes) {
			// Caller attributes are applied last, so a caller key equal to one of the built-in
			// keys overwrites the computed value.
			tmpAttributes.putAll(attributes);
		}

		Relationship dependancyLink = null ;
		try {
			if ( null == xcadDependencyType) {
				// Only null falls back to the base dependency type; an empty string is passed
				// through as the type name.
				xcadDependencyType = "XCADBaseDependency" ;
			}
			// This call resolves to the private overload by its argument types (a type, two ids
			// and a map), not back to this public method.
			dependancyLink = createDependencyLink(ctx, xcadDependencyType, dependantCADObjectId, providerCADObjectId, tmpAttributes) ;
		} catch (MatrixException e) {
			throw new VPLMXCADModelerException(
					"Dependency link creation failed",
					VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
		}
		return dependancyLink;
	}
	
	@Override
	public void deleteAllDependencyLink(Context ctx, String dependantCADObjectId
												,String providerCADObjectId) throws VPLMXCADModelerException {
		if (null == ctx || null == dependantCADObjectId || null == providerCADObjectId) {
			return ;
		}
		
		// The select query runs for the dependant object alone.
		String arrIds[] = { dependantCADObjectId };
		
		StringList selectedTypes = new StringList();
		List<String> s = new ArrayList<String>();
		s.add("from[XCADBaseDependency].physicalid");
		// The list s mirrors selectedTypes, so these indexes pick the same select expression when
		// reading the results back.
		int selectLinkId = 0;
		selectedTypes.add(s.get(selectLinkId));
		
		s.add("from[XCADBaseDependency].to.physicalid");
		int selectLinkTo = 1;
		selectedTypes.add(s.get(selectLinkTo));
		
		//	Get all links ids
		StringList linkIds = null ;
		StringList		linkedIds = null ;
		try {
			BusinessObjectWithSelectList objWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, arrIds, selectedTypes);
			BusinessObjectWithSelect objWithSelect = null ;
			Iterator<BusinessObjectWithSelect> objWithSelectIter = objWithSelectList.iterator();
			while(objWithSelectIter.hasNext()){
				objWithSelect = objWithSelectIter.next() ;
				linkIds = objWithSelect.getSelectDataList(s.get(selectLinkId)) ;
				linkedIds = objWithSelect.getSelectDataList(s.get(selectLinkTo)) ;
				if ( null != linkIds && null != linkedIds) {
					// Both lists are read in parallel by index, so position i of each describes
					// the same link; a link is deleted when its far end's physical id equals
					// providerCADObjectId.
					for ( int i = 0 ; i < linkIds.size() ; i++) {
						String linkId = (String)linkIds.get(i) ;
						String providerObjectId = (String)linkedIds.get(i) ;
						if ( null != linkId && null != providerObjectId && providerObjectId.equals(providerCADObjectId)) {
							//	Delete the link
							deleteDependencyLink(ctx, linkId);
						}
					}
				}
			}
		} catch (MatrixException e) {
			// Only the select query raises MatrixException here; a failed removal already arrives
			// as VPLMXCADModelerException from the single-link delete.
			throw new VPLMXCADModelerException(
					"Dependency link deletion failed",
					VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		
	}

	@Override
	public void deleteDependencyLink(Context ctx, Relationship dependantCADObjectLink) throws VPLMXCADModelerException {
		// A null context or link is ignored without error.
		if ( null == ctx || null == dependantCADObjectLink) {
			return ;
		}
		
		//	Delete link
		try {
			// Removes the relationship from the database in the given context.
			dependantCADObjectLink.remove(ctx);
		} catch (MatrixException e) {
			throw new VPLMXCADModelerException(
					"Dependency link deletion failed",
					VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR) ;
		}
	}
	
	private Relationship createDependencyLink(Context ctx, String xcadDependencyType, String dependantCADObjectId, String providerCADObjectId, Map<String, String> attributes) throws MatrixException {
		Relationship dependancyLink = null ;
		BusinessObject fromObject = new BusinessObject(dependantCADObjectId);
		BusinessObject toObject = new BusinessObject(providerCADObjectId);
		Visuals connectVisuals = new Visuals();

		RelationshipType relType = new RelationshipType(xcadDependencyType);

		// Attributes
		AttributeList newAttributeList = new AttributeList();
		// Each map entry becomes an attribute whose name is the full key, for example
		// XCADBaseDependency.V_CADOrigin.
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			String attrName = entry.getKey();
			String attrValue = entry.getValue() ;
			newAttributeList.add(new Attribute(new AttributeType(attrName), attrValue));
		}
		// The link is connected from the dependant to the provider, which is why the delete
		// methods read it as from[XCADBaseDependency] on the dependant.
		dependancyLink = fromObject.connect(ctx, connectVisuals, relType, true, toObject, newAttributeList);
		return dependancyLink ;
	}

	@Override
	public void deleteDependencyLink(Context ctx, String relationshipId) throws VPLMXCADModelerException {
		// Wraps the id in a Relationship so that every id-based delete goes through the
		// object-based method above.
		deleteDependencyLink(ctx, new Relationship(relationshipId)) ;
	}
	
	@Override
	public void deleteAllDependencyLink(Context ctx, String dependantCADObjectId) throws VPLMXCADModelerException {
		// Unlike the provider-filtered variant, this removes every outgoing base dependency link
		// of the dependant.
		if (null == ctx || null == dependantCADObjectId  ) {
			return ;
		}
		
		String arrIds[] = { dependantCADObjectId };
		
		StringList selectedTypes = new StringList();
		List<String> s = new ArrayList<String>();
		s.add("from[XCADBaseDependency].physicalid");
		int selectLinkId = 0;
		selectedTypes.add(s.get(selectLinkId));
		
		//	Get all links ids
		StringList linkIds = null ;
		try {
			BusinessObjectWithSelectList objWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, arrIds, selectedTypes);
			BusinessObjectWithSelect objWithSelect = null ;
			Iterator<BusinessObjectWithSelect> objWithSelectIter = objWithSelectList.iterator();
			while(objWithSelectIter.hasNext()){
				objWithSelect = objWithSelectIter.next() ;
				linkIds = objWithSelect.getSelectDataList(s.get(selectLinkId)) ;
				if ( null != linkIds) {
					for ( int i = 0 ; i < linkIds.size() ; i++) {
						String linkId = (String)linkIds.get(i) ;
						// Empty ids in the select result are skipped.
						if ( null != linkId && !linkId.isEmpty()) {
							//	Delete the link
							deleteDependencyLink(ctx, linkId);
						}
					}
				}
			}
		} catch (MatrixException e) {
			throw new VPLMXCADModelerException(
					"Dependency link deletion failed",
					VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
		}
	}
	
	/**
	 * Deletes the dependant's links to providerCADObjectId whose V_CADLinkType equals
	 * dependencyLinkType.
	 */
	@Override
	public void deleteDependencyLinks(Context ctx, String dependantCADObjectId
			   									, String providerCADObjectId
			   									, String dependencyLinkType) throws VPLMXCADModelerException {

		// Only the context and the dependant are checked; a null provider or link type never
		// equals a selected value.
		if (null == ctx || null == dependantCADObjectId  ) {
			return ;
		}
		
		String arrIds[] = { dependantCADObjectId };
		
		StringList selectedTypes = new StringList();
		List<String> s = new ArrayList<String>();
		s.add("from[XCADBaseDependency].physicalid");
		int selectLinkId = 0;
		selectedTypes.add(s.get(selectLinkId));
		
		// Reads each link's type attribute alongside its id and its far end.
		s.add("from[XCADBaseDependency].attribute[XCADBaseDependency.V_CADLinkType]");
		int selectLinkType = 1;
		selectedTypes.add(s.get(selectLinkType));
		
		s.add("from[XCADBaseDependency].to.physicalid");
		int selectLinkTo = 2;
		selectedTypes.add(s.get(selectLinkTo));
		
		//	Get all links ids
		StringList linkIds = null ;
		StringList linkedReps = null ;
		StringList linkedIds = null ;
		try {
			BusinessObjectWithSelectList objWithSelectList = BusinessObject.getSelectBusinessObjectData(ctx, arrIds, selectedTypes);
			BusinessObjectWithSelect objWithSelect = null ;
			Iterator<BusinessObjectWithSelect> objWithSelectIter = objWithSelectList.iterator();
			while(objWithSelectIter.hasNext()){
				objWithSelect = objWithSelectIter.next() ;
				linkIds = objWithSelect.getSelectDataList(s.get(selectLinkId)) ;
				linkedReps = objWithSelect.getSelectDataList(s.get(selectLinkType)) ;
				linkedIds = objWithSelect.getSelectDataList(s.get(selectLinkTo)) ;
				if ( null != linkIds && null != linkedReps && null != linkedIds) {
					// The three lists are read in parallel by index; a link is deleted only when
					// its type equals dependencyLinkType and its far end equals
					// providerCADObjectId.
					for ( int i = 0 ; i < linkIds.size() ; i++) {
						String linkId = (String)linkIds.get(i) ;
						String linkedXCADRep = (String)linkedReps.get(i) ;
						if ( null != linkId && !linkId.isEmpty() && linkedXCADRep.equals(dependencyLinkType)
								&& linkedIds.get(i).equals(providerCADObjectId) ) {
							//	Delete the link
							deleteDependencyLink(ctx, linkId);
						}
					}
				}
			}
		} catch (MatrixException e) {
			throw new VPLMXCADModelerException(
					"Dependency link deletion failed",
					VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
		}
		
	}
	
}
