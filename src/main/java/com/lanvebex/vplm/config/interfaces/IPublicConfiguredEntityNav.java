package com.lanvebex.vplm.config.interfaces;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Navigation on configured entities, obtained through PublicConfigurationFactory by its
 * implementation class name. getEnabledCriterias returns a bit set, so a single criterion is
 * tested with a mask rather than by equality. For example, (flags & 2) != 0 checks bit 1. The maps
 * from generateXMLDictionary are keyed first by effectivity type, and only then by reference ID.
 */
public interface IPublicConfiguredEntityNav {

    /**
     * Returns the configuration expression in a structured XML format.
     *
     * This method is intended to extract the configuration expression associated with
     * the given string ID and return it as XML-formatted strings.
     *
     * @param context The current context of the user session.
     * @param idRef The string ID of the reference for which the configuration is requested.
     * @return A list of strings containing the configuration details in XML format.
     * @throws Exception If an error occurs during retrieval or processing of the configuration.
     */
    public List<String> getConfigurationAsXml(Context context, String idRef) throws Exception;

    /**
     * Retrieves a dictionary of unique solutions associated with each reference in the input list.
     *
     * <p>This method is designed to extract distinct group of criteria (effectivity) values for each reference object in the given list.
     *
     * @param context the current context of the user session
     * @param idList the list of object IDs for which effectivity details are to be retrieved
     * @return a map where:
     * <ul>
     *     <li>the key is the effectivity type,</li>
     *     <li>the value is a map where:
     *         <ul>
     *             <li>the key represents a reference object ID from the provided {@code idList}, and</li>
     *             <li>the value represents the valid instance for the associated effectivity type.</li>
     *         </ul>
     *     </li>
     * </ul>
     * @throws Exception if an error occurs during the processing of the effectivity details
     */
    public Map<String, Map<String, String>> generateXMLDictionary(Context context, List<String> idList) throws Exception;

    /**
     * Gets the enabled criteria (attachment) for a model.
     *
     * @param context  the context
     * @param idForRef the id
     * @return the flags of enabled criteria
     * @throws Exception if the criteria cannot be read
     */
    int getEnabledCriterias(Context context, String idForRef) throws Exception;
}
