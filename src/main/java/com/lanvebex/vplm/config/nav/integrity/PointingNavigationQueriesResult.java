package com.lanvebex.vplm.config.nav.integrity;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

import java.util.HashSet;
import java.util.Set;

public class PointingNavigationQueriesResult {
	
	public Set<PLMxConnectionEntity> entitiesList;
	public Set<String> pidsOfObjectsPointingPaths;
	public boolean hasRulesAttachedToModel;
	
	public PointingNavigationQueriesResult() {
		this.entitiesList = new HashSet<>();
		this.pidsOfObjectsPointingPaths = new HashSet<>();
		this.hasRulesAttachedToModel = false;
	}
	
	/**
	 * Gathers the data of the given result in the current result
	 * @param result the given result
	 */
	public void addAll(PointingNavigationQueriesResult result) {
		// hasRulesAttachedToModel is not merged; the receiver keeps its own flag.
		this.entitiesList.addAll(result.entitiesList);
		this.pidsOfObjectsPointingPaths.addAll(result.pidsOfObjectsPointingPaths);
	}
	
	/**
	 * Checks if the data in the result is empty
	 * @return true if result is empty
	 */
	public boolean isEmpty() {
		// The flag is ignored; emptiness depends only on the two sets.
		return this.entitiesList.isEmpty() && this.pidsOfObjectsPointingPaths.isEmpty();
	}
	
	/**
	 * Check if the current result contains any result of the given Result
	 * @param result the given result
	 * @return true if result contains an entity of the given results
	 */
	public boolean containsAnyOf(PointingNavigationQueriesResult result) {
		// Returns true on the first shared entity or pid. An empty set on either side gives false.
		for (PLMxConnectionEntity entity : this.entitiesList) {
			if (result.entitiesList.contains(entity)) return true;
		}
		for (String pid : this.pidsOfObjectsPointingPaths) {
			if (result.pidsOfObjectsPointingPaths.contains(pid)) return true;
		}
		return false;
	}

}
