/*
 * Declares deprecated batch queries that take a list of entity paths and return per-path
 * effectivity checksums or effectivity path information, failing with PLMxModelerException.
 */
package com.lanvebex.vplm.config.nav.interfaces.modeler;

import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

import matrix.db.Context;

@Deprecated
public interface IFilterableOccurencesServices {

	@Deprecated
	List<String> getOccurencesEffectivitiesChecksum(Context context, List<PLMxEntityPath> entities) throws PLMxModelerException;

	/**
	 * Takes the same paths as the checksum query, plus the instantiatedInfo flag.
	 */
	@Deprecated
	List<EffectivityPathInformation> getOccurencesEffectivities(Context context, List<PLMxEntityPath> entities, boolean instantiatedInfo)
			throws PLMxModelerException;
}
