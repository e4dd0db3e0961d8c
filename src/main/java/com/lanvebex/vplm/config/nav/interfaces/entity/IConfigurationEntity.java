package com.lanvebex.vplm.config.nav.interfaces.entity;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

import matrix.db.Context;

/*
 * IConfigurationEntity
 * Entity based specific methods
 */

public interface IConfigurationEntity extends IConfiguration{
	
    /**
    * Gets the configuration entity
    * 
    * @return entity
    */
	public PLMxConnectionEntity getEntity();
	
	/**
     * Get the config agnostic filter expression to retrieve cv rel with current entity  
     * 
     * @return	Real filter expression.
     * @throws Exception	
     * 						Configuration related bad error.
     */
    public String getFilterExpression()
                    throws Exception;
    
    /**
     * Get the config agnostic filter expression to retrieve cv rel with current entity  
     * 
     * @param pContext	User context.
     * @return			Real filter expression.	
     * @throws Exception 
     * 						Configuration related bad error.
     */
    public String getFilterExpression(Context pContext)
                    throws Exception;
}
