package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   Defines an interface to check if the Milestones management is activated in configuration 
 */
public interface IConfigMilestoneActivation{
	/**
	 * Return the status of Milestones management flag stored in the database as a string:
	 * "MilestoneActivated"
	 * "MilestoneDeactivated"
	 * 
	 * @param Context
	 * @return the status regarding the status of Milestones management flag in the database:
	 * - "": no flag
	 * - null: error
	 * - MilestoneActivated/MilestoneDeactivated: flag is parametered at zero
	 * - "AtLeastOne" + abandoned
	 * 
	 */
	String getMilestoneActivationStatus(Context context) throws Exception;
	/**
	 * No contract is documented here. Do not assume it follows the "" for no flag and null on
	 * error conventions of getMilestoneActivationStatus.
	 */
	String getMilestoneActivationFlagInDatabase(Context context) throws Exception;
	/** Return true if the flag is existing in the database
	 */
	public boolean isFlagExistingInDatabase(Context context) throws Exception;
}
