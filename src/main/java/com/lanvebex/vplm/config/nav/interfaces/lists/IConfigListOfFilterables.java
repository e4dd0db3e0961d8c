/*
 * Declares context-bound queries over lists of instance ids. One sorts occurrences into output
 * lists that the caller supplies, and two return a string-to-string map for a given instance list.
 */
package com.lanvebex.vplm.config.nav.interfaces.lists;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IConfigListOfFilterables 
{
    /**
     * Results go into the three lists passed in, not into a return value.
     */
    public void splitListOfInstances ( Context context, List<String> occurrences,
                                           List<String> withEff, List<String> withoutEff, List<String> nonRelevant ) throws Exception;
    public Map<String,String> doInstancesHaveEffectivity ( Context context, List<String> instanceOids ) throws Exception;
    public Map<String,String> getPCPhysicalIDsForInstances ( Context context, List<String> instanceOids ) throws Exception ;
}
