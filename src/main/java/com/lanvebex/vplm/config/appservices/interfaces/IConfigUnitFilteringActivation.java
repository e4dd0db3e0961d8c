package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * Defines an interface to check if the Unit management is activated in configuration.
 */
public interface IConfigUnitFilteringActivation
{
	public static final String ExpressionName = "UnitFilteringActivation";
 	
 	/**
 	 * The status method returns an enum with four values. A switch over it should handle
 	 * NO_UNIT_ACTIVATION, NO_UNIT_FILTERING_FLAG and UNIT_FILTERING_OFF as distinct cases.
 	 */
 	public static final String UnitFilteringActivated = "UnitFilteringActivated";

	/**
	 * Enum to define the status of activation of the Unit management
	 *
	 */ 
    public enum UnitFilteringStatus {NO_UNIT_ACTIVATION,
	 								 NO_UNIT_FILTERING_FLAG,
	 								 UNIT_FILTERING_ACTIVATED,
	 								 UNIT_FILTERING_OFF
    };
	
	/**
	 * Return the status of Unit Filtering activation flag stored in the database as a enum:
	 * 
	 * @param Context
	 * @return the status regarding the status of Unit Filtering activation flag in the database:
	 */
	 UnitFilteringStatus getUnitFilteringActivationStatus(Context context) throws Exception;
}
