package com.lanvebex.vplm.data.interfaces;

/**
 * Exposes only the PLMIdentifier string of an action; no other state is required.
 */
public interface IPLMActionIdentifier
{
    /**
     * Get the PLMIdentifier of the action.<br>
     * @return PLMIdentifier_ER
     */
    public String getPLMIdentifier();
}
