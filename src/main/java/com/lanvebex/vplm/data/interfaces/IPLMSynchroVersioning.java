package com.lanvebex.vplm.data.interfaces;

/**
 * Marker interface with no methods, used only to type versioning objects.
 */
public interface IPLMSynchroVersioning
{
    /** Tagging Interface : All the specific Versioning Interface are defined  
     */
}
