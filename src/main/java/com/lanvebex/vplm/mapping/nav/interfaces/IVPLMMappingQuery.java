package com.lanvebex.vplm.mapping.nav.interfaces;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Lookups keyed by source stable IDs or by mapping physical IDs. Every call takes a database
 * Context, and the stable-ID lookups are limited to one Mapping_ContextName.
 */
public interface IVPLMMappingQuery {
	
	/**
	 * A context can be PartSupply, PBYContext, Toolbox ...
	 */
	public static enum Mapping_ContextName {
		PARTSUPPLY, 
		/**
		 * Renaming or recasing a constant changes its name() and valueOf() strings, so code
		 * matching these names as text would no longer match.
		 */
		PBYCtx, 
		TOOLBOX, 
		CONTENTCENTER
	}

	/**
	 * Returns the mapping physicalIDs corresponding to source stable IDs by retrieving the physicalID of the mapping
	 * @param context
	 * @param contextName
	 * @param sourceStableIDs
	 * @return a HashMap<StableID, physicalID>
	 */
	public Map<String, String> getMappingPhysicalIDFromSourceStableIDList(Context context, Mapping_ContextName contextName, StringList sourceStableIDs);
	
	/**
	 * return the targetPhysicalIDS for a list of source stableIDs
	 * @param context
	 * @param contextName
	 * @param sourceStableIDs
	 * @return  HashMap<StableID, physicalID>
	 * @throws Exception
	 */
	public Map<String, String> getTargetPhysicalIdsFromSourceStableIDs(Context context, Mapping_ContextName contextName, StringList sourceStableIDs) throws Exception;

	/**
	 * get source and target physicalIDs from mapping physical IDs
	 * @param context
	 * @param mappingPhysicalIDs
	 * @return HashMap< mappingPhysicalID, HashMap<type_of_physicalID, physicalID> >
	 * @throws Exception 
	 */
	public Map<String, Map<String, String>> getMappingElementFromMappingPhysicalIDs(Context context, StringList mappingPhysicalIDs) throws Exception;
	
	
}
