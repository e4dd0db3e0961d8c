package com.lanvebex.vplm.config.nav.interfaces.entity;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.Hashtable;

/**
 * Read-only view of one configuration. Most getters declare Exception, so even a simple read can
 * fail and callers must handle it.
 */
public interface IConfiguration
{
    Hashtable<String,String> getAttributes();
    
    String getName() throws Exception;
    
    String getPhysicalIdentifier() throws Exception;
    
    /**
     * This is the only identifier getter here that declares no checked exception.
     */
    String getPLMIdentifier();
    
    /**
     * @return Compiled Form, null if the object does not exists
     * @throws Exception
     */
    String getCompiledForm() throws Exception;
    
    /**
     * @return Binary expression, null if the object does not exists
     * @throws Exception
     */    
    String getBinaryExpression() throws Exception;
    
    /**
     * @return Optional String with the i18n description of all criteria, null if the object does not exists
     * @throws Exception
     */    
    String getModelCriteria() throws Exception;
    
    /**
     * Returns which expression view applies to this configuration.
     */
    public ConfigurationConstants.ExpressionView getApplyingView() throws Exception;
}
