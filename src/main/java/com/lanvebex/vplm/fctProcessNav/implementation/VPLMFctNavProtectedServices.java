package com.lanvebex.vplm.fctProcessNav.implementation;

import com.lanvebex.platform.model.services.MdNavigationBaseServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * The Class VPLMFctNavProtectedServices gives access to protected navigation services like attribute queries.
 */
public class VPLMFctNavProtectedServices extends MdNavigationBaseServices {


    /**
     * Delegates to {@link MdNavigationBaseServices#getAttributes}.
     *
     * @return a map with physicalId as key, a map of his Attributes and its value
     * @throws Exception 
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected static <V> Map<String, Map<String, V>> getAttributes(Context context, List<String> physicalIds, List<String> attributeName,
            Boolean isDefaultValueReturn) throws Exception {
        // Static delegate so classes in this package can call the inherited protected method,
        // which is otherwise reachable only from the base class's package and subclasses.
        return (Map) MdNavigationBaseServices.getAttributes(context, physicalIds, attributeName, isDefaultValueReturn);
    }

}
