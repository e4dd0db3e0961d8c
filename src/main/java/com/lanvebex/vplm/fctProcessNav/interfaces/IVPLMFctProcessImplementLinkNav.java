/*
 * Declares navigation in both directions between MBOM implementing instances and the entities they
 * implement. The entity-based methods return one entity array per result path, and
 * implLinkNavPathMode sets how much of each path it holds. The list-based methods take lists of
 * MBOM instance PLMIDs and return maps keyed by string.
 */
package com.lanvebex.vplm.fctProcessNav.interfaces;

import com.lanvebex.vplm.fctProcessNav.utility.MBOMILRelationInformation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;
import java.util.Map;

/** Navigation of the implement links of manufacturing processes (MBOM) to the product. */
public interface IVPLMFctProcessImplementLinkNav {
	/** complete: the whole path on the other side; leaf: from a single entity. */
	public enum implLinkNavPathMode {
		complete, leaf
	};

	public PLMxEntityDef[][] getImplemented(implLinkNavPathMode pathMode, PLMxEntityDef[] entities) throws PLMxModelerException;

	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode pathMode, PLMxEntityDef[] entities) throws PLMxModelerException;

	/**
	 * Starts from an entity path instead of an array of separate entities.
	 */
	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode pathMode, PLMxEntityPath basePath) throws PLMxModelerException;

	public Map<String, List<String>> getScopingReferencesFromList(List<String> iMBOMInstancesPLMIDList) throws PLMxModelerException;

	/**
	 * The valid flag is passed as a boolean array.
	 */
	public Map<String, MBOMILRelationInformation> getImplementedInstancesPathsFromList(List<String> iMBOMInstancesPLMIDList,
			boolean[] iComputeValidFlag) throws PLMxModelerException;

	public Map<String, MBOMILRelationInformation> getScopedReferencesFromList(List<String> iMBOMInstancesPLMID,
			boolean[] iComputeValidFlag) throws PLMxModelerException;
}
