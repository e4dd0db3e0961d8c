package com.lanvebex.vplm.modelerBaseNav.services;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.plmql.cmd.CoreServices.SROptions;
import com.matrixone.plmql.cmd.CoreServices.SemanticRelation;
import com.matrixone.vplm.SemanticRelation.ENOVLinkListImpl;
import com.matrixone.vplm.SemanticRelation.ENOVPathElement;
import com.matrixone.vplm.SemanticRelation.SR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class provides a series of static methods for opening PLM entities
 * and navigating the semantic relations of instances.
 */
public final class VPLMModelerBaseNavServices {

	/**
	 * Returns the entity of the first row only. Any exception is printed and reported as a
	 * PLMxModelerException, so only an unknown id gives null.
	 */
	public static PLMxEntityDef openEntity(IPLMxCoreAccess facet, String plmxId) throws PLMxModelerException {
		PLMxJResultSet rs;
		PLMxEntityDef retVal = null;
		try {
			rs = facet.getProperties(plmxId);
			if (rs != null && rs.next()) {
				retVal = rs.extractEntityFromRow();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("ModelerBase",
					"Unable to open the entity of the provided id");
		}
		return retVal;
	}

	/**
	 * This method fetches the PLMxEntityDef of every plmxId of the offered
	 * array, grouping the requests by PLM type.
	 *
	 * @param facet The core access facet
	 * @param plmxId
	 *            The array, containing as many plmxId as expected
	 * @exception PLMxModelerException
	 *                whenever the PLMxEntityDef can not be obtained
	 * @return the result PLMxEntityDef[] in the order of the input ids, or null if none was found
	 */
	public static PLMxEntityDef[] openEntities(final IPLMxCoreAccess facet, String[] plmxId) throws PLMxModelerException {
		// Fetches the entities with one getProperties call per PLM type, then reorders them to
		// follow the input ids.
		final List<PLMxEntityDef> resultEntities = new ArrayList<PLMxEntityDef>();
		final List<String> allPLMxId = new ArrayList<String>(Arrays.asList(plmxId));
		// The raw cast views each group as a list of id strings. Element types are not checked
		// here, so a wrong element type fails only when an id is used.
		final Collection<List<String>> allPLMxIdbyPLMXType = (Collection<List<String>>) PLMIDAnalyser.groupByType(allPLMxId);
		PLMxJResultSet plmJResultSet;
		PLMxEntityDef entity;

		for(final List<String> typedPLMxId: allPLMxIdbyPLMXType){
			// Null or empty groups are skipped, so getProperties is never called with an empty
			// array.
			if (null != typedPLMxId && !typedPLMxId.isEmpty()) {
				plmJResultSet = facet.getProperties(typedPLMxId.toArray(new String[typedPLMxId.size()]));
				if (null != plmJResultSet) {
					while (plmJResultSet.next()) {
						entity = plmJResultSet.extractEntityFromRow();
						// Rows that yield no entity are dropped, so resultEntities can be shorter
						// than the input.
						if (null != entity) {
							resultEntities.add(entity);
						}
					}
				}
			}
		}

		/*
		 * At the end of the parsing, we sort the results so that they are in the order of the input ids
		 */
		final List<String> resultPLMxId = new ArrayList<String>();
		for(final PLMxEntityDef buf: resultEntities){
			resultPLMxId.add(buf.getPLMIdentifier());
		}
		final List<PLMxEntityDef> sortedResultPLMxEntity = new ArrayList<PLMxEntityDef>();
		for (final String currPLMxId : allPLMxId) {
			// indexOf returns the first match. A duplicated input id therefore adds the same
			// entity again. The cost is input count times result count. An entity whose identifier
			// string differs from every input id is left out.
			final int index = resultPLMxId.indexOf(currPLMxId);
			if (index >= 0) {
				sortedResultPLMxEntity.add(resultEntities.get(index));// We store the entity in the order of the input ids
			}
		}

		PLMxEntityDef[] resultArray;
		// Null is decided on the fetched entities, not on the reordered ones. If entities were
		// fetched but none matched an input id, an empty array is returned instead.
		if (resultEntities.isEmpty()) {
			/*
			 * Every input PLMxId is illegal or unstandardized
			 */
			resultArray = null;
		} else {
			/*
			 * We do not warn the consumer in case of partial unstandardization. We keep in our result entity array only the entities
			 * actually fetched.
			 */
			resultArray = sortedResultPLMxEntity.toArray(new PLMxEntityDef[sortedResultPLMxEntity.size()]);
		}
		return resultArray;
	}

	/**
	 * Thin wrapper that queries SRs by owner only when the drawing arrays are empty.
	 */
	private static Map getSRsFromOwnerIds(Context context, 
			String[] dwgIds, 
			String[] dwgTypes, 
			String[] ownerIds, 
			String[] ownerTypes,
			SROptions options  )  
			throws MatrixException {
		
		Map SRSList = SemanticRelation.GetSRsFromOwnerIds(context,dwgIds, dwgTypes,ownerIds,ownerTypes,options);
		return SRSList;
	}


	/**
	 * Returns the PLMQL ids of every path element of every SR item owned by the instance, as one
	 * flat list. There is no SR-level grouping, and the list is empty when no SR exists. Any item
	 * that is not a SimpleItem, has another role or has no path aborts the whole call.
	 */
	public static ArrayList<String> getImplementedObjectsFromSRonInstance(Context ctx,String instance_id, String instance_type) throws MatrixException {
        
        ArrayList<String> physicalid_implementedobject_list = new ArrayList<String>();
        
        
        String ai_id[]={instance_id};
        String ai_type[]={instance_type};
        Map srs;
        // Empty drawing id and type arrays make the lookup depend on the owner instance alone.
        srs  = VPLMModelerBaseNavServices.getSRsFromOwnerIds(ctx,new String[0],new String[0], ai_id,ai_type,new SROptions(ctx));
        
        SR sr = new SR(ctx);
        for (Iterator<?> iterator = srs.keySet().iterator(); iterator.hasNext();) {
           
            Object sr_id = iterator.next();
            ArrayList srItems = (ArrayList) srs.get(sr_id);
            
            int srItemsNb=0;
            if (null != srItems) {
                srItemsNb = srItems.size();
            }
            
            for(int j = 0; j < srItemsNb; j++) {
                
                Object srItem = srItems.get(j);
                
                if (!(srItem instanceof ENOVLinkListImpl.SimpleItem)) {
                    throw new MatrixException("VPLMModelerBase.getImplementedObjectsFromSRonInstance: unexpected error");
                }
                ENOVLinkListImpl.SimpleItem slItem = (ENOVLinkListImpl.SimpleItem) srItem;
                
                // The role value is parsed as an int and then resolved to a role name. A
                // non-numeric value throws NumberFormatException, not MatrixException.
                if (!sr.findRole(Integer.parseInt(slItem.Role(ctx).getValue())).getName(ctx).equalsIgnoreCase("PLM_ImplementLink_Target") ) {
                    throw new MatrixException("VPLMModelerBase.getImplementedObjectsFromSRonInstance: unexpected error");
                }
                
                List pathElements = slItem.PathDesc().GetPathElements();
                
                if (pathElements == null || pathElements.isEmpty()) {
                    throw new MatrixException("VPLMModelerBase.getImplementedObjectsFromSRonInstance: unexpected error");
                }
                
                for (int k = 0; k < pathElements.size(); k++) {
                    ENOVPathElement pathElt = (ENOVPathElement) pathElements.get(k);
                    physicalid_implementedobject_list.add(pathElt.object().toPLMQLFormat());
                }
            }
        }
            
        return physicalid_implementedobject_list;  
        
    }
	
	public static Set<List<String>> getRelationsFromInstance(final PLMxRefInstanceEntity plmxRefInstanceEntity, final String roleName, Context ctx) throws PLMxModelerException {
		/*
		 * Collects, for every SR item of the instance whose role matches roleName, its path elements in PLMQL format.
		 * Returns null when no item matches.
		 */
		Map srs;
		Set<List<String>> relations = null;
		// The query uses the pid of the converted PLMID, not the raw identifier string.
		String ids[] = {PLMIDService.convertToPLMID(plmxRefInstanceEntity.getPLMIdentifier()).getPid()};
		String type[] = {plmxRefInstanceEntity.getPLMType()};
		ArrayList srItems;
		ENOVLinkListImpl.SimpleItem slItem;
		int srItemsNb;
		List pathElements = null;
		int pathElementsNb;
		List<String> relationAsPath = null;
		try {
			final SROptions options = new SROptions(ctx);
			srs = SemanticRelation.GetSRsFromOwnerIds(ctx, new String[0], new String[0], ids, type, options);
		} catch (final MatrixException e) {
			e.printStackTrace();
			throw new PLMxModelerException("ModelerBase",
					"Unable to get the SRs from the provided relationship");
		}
		for (final Iterator iterator = srs.keySet().iterator(); iterator
				.hasNext();) {
			final Object sr_id = iterator.next();
			srItems = (ArrayList) srs.get(sr_id);

			if (null != srItems) {
				srItemsNb = srItems.size();
			} else {
				srItemsNb = 0;
			}
			for (int j = 0; j < srItemsNb; j++) {
				final Object srItem = srItems.get(j);

				// Items that are not SimpleItem are skipped here, whereas
				// getImplementedObjectsFromSRonInstance rejects them.
				if (srItem instanceof ENOVLinkListImpl.SimpleItem) {
					slItem = (ENOVLinkListImpl.SimpleItem) srItem;
					// The role name is compared directly and without regard to case.
					if (slItem.Role(ctx).getName(ctx).equalsIgnoreCase(roleName)) {
						// The set is created on the first matching role, even when its path turns
						// out empty. Matches that only have empty paths therefore return an empty
						// set, not null.
						if (null == relations) {
							relations = new HashSet<List<String>>();
						}
						pathElements = slItem.PathDesc().GetPathElements();
						if (null != pathElements) {
							pathElementsNb = pathElements.size();
						} else {
							pathElementsNb = 0;
						}
						if (0 != pathElementsNb) {
							relationAsPath = new ArrayList<String>();
							for (int k = 0; k < pathElementsNb; k++) {
								ENOVPathElement pathElt = (ENOVPathElement) pathElements.get(k);
								relationAsPath.add(pathElt.object().toPLMQLFormat());
							}
							// The HashSet drops identical paths and does not keep item order.
							relations.add(relationAsPath);
						}

					}
				}
			}
		}

		return relations;
	}


	private VPLMModelerBaseNavServices() {
	}
}
