package com.lanvebex.vplm.data.interfaces;

import java.util.Map;

/**
 * Implementations render themselves as a PLMQL fragment; options is an untyped Map.
 */
public interface IPLMExpandFilter
{
    /**
     * Generate the String corresponding to this filter
     * 
     * @return A string for this filter that will be inserted in PLMQL queries
     */
    public String toPLMQLFormat(Map options);
}
