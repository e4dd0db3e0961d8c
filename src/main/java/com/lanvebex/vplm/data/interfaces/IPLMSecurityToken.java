package com.lanvebex.vplm.data.interfaces;

/**
 * Marker interface with no methods, used only to type security tokens.
 */
public interface IPLMSecurityToken
{
    /** Tagging Interface : All the specific SecurityToken are defined  
     */
}
