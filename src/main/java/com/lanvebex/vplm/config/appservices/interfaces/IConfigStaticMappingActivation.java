package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/******************************************************************************************************** 
* Name: IConfigStaticMappingActivation
*********************************************************************************************************
* Description:
* Interface to get Static Mapping parameter in Configuration.
*
********************************************************************************************************/
public interface IConfigStaticMappingActivation{
	
	/**
	 * StaticMappingActivated_CGE has no matching StaticMappingStatus constant, so
	 * getStaticMappingActivationStatus cannot report it.
	 */
	public final static String StaticMappingActivated = "AtLeastOneStaticMapping";
	public final static String StaticMappingActivated_CGE = "AtLeastOneStaticMapping_CGE";
	public final static String StaticMappingDeactivated = "NoStaticMapping";
	public static final String ExpressionName = "StaticMappingActivation";

	public final static String activationPropertyName = "CGE_ActivateStaticMapping"; 
	
	enum StaticMappingStatus {
		/**
		 * Two constants share "NoStaticMapping", so getValue() cannot tell a missing flag from an
		 * empty database. Compare the enum constants themselves when that difference matters.
		 */
		NO_STATIC_MAPPING_ACTIVATION_FLAG("NoStaticMapping")
		,AT_LEAST_ONE_STATIC_MAPPING("AtLeastOneStaticMapping")
		,NO_STATIC_MAPPING_IN_DATABASE("NoStaticMapping");
		
		private String value;
	    private StaticMappingStatus(String s) {
	        value = s;
	    };
	    public String getValue() {
	        return value;
	    }
	};
	
	/**
	 * Return the status of Static Mapping activation flag stored in the database as a enum:
	 * "AtLeastOneStaticMapping"
	 * 
	 * @param Context
	 * @return the status regarding the status of Static Mapping activation flag in the database:
	 * - NoStaticMapping: no flag or flag is parametered at zero
	 * - AtLeastOneStaticMapping: flag is activated
	 */
	StaticMappingStatus getStaticMappingActivationStatus(Context context) throws Exception;
	/**
	 * Return the status of Static Mapping activation flag stored in the database as a boolean:
	 * "true" if greater than 0
	 * 
	 * @param Context
	 * @return value 
	 */
	boolean isStaticMappingEnabled(Context context)  throws Exception;
	
	/**
	 * Set the new value of Static Mapping at  Flag1
	 * @param context user context
	 * @param value "true" will set the flag1 to value greater than 0, set it to zero otherwise.
	 * @return true if success
	 */
	boolean setStaticMappingEnabled (Context context, boolean value) throws Exception ; 
	
}
