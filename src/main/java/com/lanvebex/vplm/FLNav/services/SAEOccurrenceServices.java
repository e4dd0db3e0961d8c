/*
 * Builds ISAEOccurrence objects, each pairing a reference entity with an optional instance and a
 * path of entities. Three sources are supported: a PLM identifier, an array path or an expand-node
 * tree. The first two resolve an instance's reference by fetching, through the same access, the
 * entity named by getRefPLMIdentifier. The expand-node builder recurses depth-first and passes
 * each new occurrence down as the parent. Each child's path therefore extends the parent's path
 * with the child's instance, and the tree is linked both ways through setParent and addChild.
 */
package com.lanvebex.vplm.FLNav.services;

import com.lanvebex.vplm.FLNav.implementation.SAEOccurrence;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.FLNav.utils.EnumerationIterator;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SAEOccurrenceServices {

	/**
	 * Returns null when access or oid is null. If the entity is neither a reference nor an
	 * instance, or an instance points at something that is not a reference, an occurrence is still
	 * built, with a null reference.
	 */
	public static ISAEOccurrence getOccurrenceFromPLMID(ISAENavAccess access, String oid) throws PLMxModelerException {
		SAEOccurrence occurrence = null;
		if (access != null && oid != null) {			
			PLMxEntityDef entityDef = access.getEntity(oid);
			PLMxEntityDef reference = null;
			PLMxEntityDef instance = null;
			if (entityDef instanceof PLMxReferenceEntity)	{
				reference = (PLMxReferenceEntity) entityDef;
	
			} else if (entityDef instanceof PLMxRefInstanceEntity)	{
				instance = (PLMxRefInstanceEntity) entityDef;
				String refOid = ((PLMxRefInstanceEntity)instance).getRefPLMIdentifier();
				entityDef = access.getEntity(refOid);
				if (entityDef instanceof PLMxReferenceEntity)	{
					reference = (PLMxReferenceEntity) entityDef;
				}
			}
			occurrence = new SAEOccurrence(reference, instance,null /* No path */);
		}
		return occurrence;
	}

	
	/**
	 * Returns null for a null or empty path, or when the last element is null. The last element
	 * decides the reference and instance in the same way as getOccurrenceFromPLMID.
	 */
	public static ISAEOccurrence getOccurrenceFromPath(ISAENavAccess access, PLMxEntityDef[] path) throws PLMxModelerException {
		SAEOccurrence occurrence = null;
		if(path !=null && path.length >0){
			PLMxEntityDef lastEntityDef = path[path.length -1];
			if (lastEntityDef != null) 
			{
				PLMxEntityDef reference = null;
				PLMxEntityDef instance = null;
				if (lastEntityDef instanceof PLMxReferenceEntity)	{
					reference = (PLMxReferenceEntity) lastEntityDef;
		
				} else if (lastEntityDef instanceof PLMxRefInstanceEntity)	{
					instance = (PLMxRefInstanceEntity) lastEntityDef;
					String refOid = ((PLMxRefInstanceEntity)instance).getRefPLMIdentifier();
					lastEntityDef = access.getEntity(refOid);
					if (lastEntityDef instanceof PLMxReferenceEntity)	{
						reference = (PLMxReferenceEntity) lastEntityDef;
					}
				}
				PLMxEntityDef[] occurrencePath = path;
				// A leading reference is treated as the root and dropped from the stored path: [R,
				// I1, I2] becomes [I1, I2], and [R] alone becomes null. Otherwise the caller's own
				// array is stored, not a copy.
				if (occurrencePath[0] instanceof PLMxReferenceEntity) {
					if (occurrencePath.length > 1) {
						occurrencePath = Arrays.copyOfRange(occurrencePath,1,occurrencePath.length); // remove first
					}
					else {
						occurrencePath = null;
					}
				}
				occurrence = new SAEOccurrence(reference, instance,occurrencePath);
			}
		}
		return occurrence;
	}

	public static ISAEOccurrence getOccurrenceFromExpandNode(ISAENavAccess access, IPLMxExpandNode node) throws PLMxModelerException {
		return getOccurrenceFromExpandNode(access,node,null);
	}
	/**
	 * Returns null when access or node is null. Otherwise the node's PLMID gives the reference and
	 * its instance PLMID gives the instance.
	 */
	public static ISAEOccurrence getOccurrenceFromExpandNode(ISAENavAccess access, IPLMxExpandNode node,ISAEOccurrence parentOcc) throws PLMxModelerException {
		SAEOccurrence occurrence = null;
		if (access != null && node != null) {		

			PLMxEntityDef reference = null;
			PLMxEntityDef instance = null;

			List<PLMxEntityDef> occurrencePath = new ArrayList<PLMxEntityDef>();
			reference = access.getEntity(node.getPLMID());
			instance= access.getEntity(node.getInstPLMID());
			// The stored path is never null here, though it may be empty. A node without an
			// instance adds nothing to its parent's path, so a root node with no parent gets an
			// empty array.
			if (parentOcc != null && parentOcc.getPath() != null)
				occurrencePath.addAll(Arrays.asList(parentOcc.getPath()));
			if (instance != null) occurrencePath.add(instance);
			occurrence = new SAEOccurrence(reference, instance,occurrencePath.toArray(new PLMxEntityDef[occurrencePath.size()]));				
			occurrence.setParent(parentOcc);
			// Children are first requested sorted on the V_TreeOrder relationship attribute. If no
			// sorted iterator comes back, the unsorted children enumeration is used instead.
			Iterator<IPLMxExpandNode> children = node.getChildrenSorted(SAEAttributeDefinition.PLM_TREE_ORDER, IPLMxExpandNode.SortOn.RELATIONSHIP);
			if (children == null)
				children = EnumerationIterator.getIterator(node.getChildren());
			if (children != null) {
				ISAEOccurrence childOccurrence = null;			
				while (children.hasNext()) {
					IPLMxExpandNode child = children.next();
					// Recursion depth equals the depth of the expand tree; null results, which
					// come from null child nodes, are skipped.
					childOccurrence = getOccurrenceFromExpandNode(access,child,occurrence);
					if (childOccurrence != null)
						occurrence.addChild(childOccurrence);
				}
			}	
		}

		return occurrence;
	}

}
