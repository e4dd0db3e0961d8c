/*
 * Receives model and criteria data, keyed by PID, from IDataAccess reads.
 */
package com.lanvebex.vplm.config.services;

public interface IInstanceCriteriaMap {

	public void addModelCriteria(modelData tmpModelData);
	
	public void addCriteria(String criteriaPID, modelItemData criteriaData);
}
