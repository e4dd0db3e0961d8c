package com.lanvebex.vplm.config.interfaces;

import java.util.Map;

import matrix.db.Context;

/**
 * The {@link IConfigRulesServices} interface defines the contracts of the "Apply Rules" services.
 * <p>
 * Key method is {@link IConfigRulesServices#retrieveDictionaryRulesBinaries}: it fills a cache of
 * rules binaries, keyed by model, for every entry of the cache that has no value yet.
 * </p>
 */
public interface IConfigRulesServices {
    /**
     * Methods called for each rules services on the current hierarchy of composition to build the effective filter
     * @param context the services context
     * @param filter the current filter
     * @return the updated filter
     * @throws Exception on any failure while querying or preparing the filter
     */
    String applyAllRulesOnFilter(Context context, String filter) throws Exception;
    
    /**
     * Retrieve from a composition hierarchy all the binaries corresponding to the dictionaries known by the composition.
     * This method takes in input a filled(!) cache of dictionaries and fill the expected Rules Binaries for each dictionary
     * where the cache was not containing the rules.
     * @param context the services context
     * @param cache a map of dictionary names (Key), and their content (values as set of rules binaries)
     * @return true if rules binaries were queried and put into the cache, false if the cache already contained all the data (so no change in the cache)
     * @throws Exception on any failure while querying the rules binaries
     */
    boolean retrieveDictionaryRulesBinaries(Context context, Map<String,String[]> cache) throws Exception;
}
