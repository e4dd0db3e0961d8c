package com.lanvebex.vplm.config.interfaces;

import java.util.Hashtable;

/**
 * Read-only interface defining a Query on Configuration Variables.<BR>
 * <BR>
 * This type is returned by the service<br>
 * {@link IConfigLoadingServices#retrieveQueriesFromReference}<BR>
 * and it represents the composite type made of {@link PLMxCfgQueryEntity} and
 * {@link PLMxCfgStaticMappingEntity}.<BR>
 * <BR>
 * The interface enables to access easily the attributes of completions and the
 * modelerbase identifier associated to the Variants Query or to the Static
 * Mapping, without having to know which case is relevant.<BR>
 */

public interface ICfgQueryEntity
{
    /**
     * Get the modelerbase identifier associated to the Configuration Query (or
     * Static Mapping) represented by the Live Collaboration object.
     *
     * @return the wanted modelerbase identifier
     */
    public String getPLMIdentifier();


    /**
     * Get the attributes of the Configuration Query (or Static Mapping)
     * represented by the Live Collaboration object.
     *
     * @return the Hashtable where the keys are the attribute names and the Values
     *         are the attribute values
     */
    public Hashtable getAttributes();
}
