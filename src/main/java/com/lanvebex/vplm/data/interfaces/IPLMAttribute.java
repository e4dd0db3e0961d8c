package com.lanvebex.vplm.data.interfaces;

/**
 * Marker interface with no methods, used only to type attribute objects.
 */
public interface IPLMAttribute
{
    /** Tagging Interface : All the specific Attribute Interface are defined  
     */
}
