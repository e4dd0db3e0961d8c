/*
 * Contract for adding or updating attribute values on an object's ExposedPLMParameterSet
 * extension; XCADAuthoringProvider supplies the implementation for version "v1" only.
 */
package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * Interface for setting ExposedPLMParameterSet Extensions.
 */
public interface IVPLMXCADExposedPLMParameterSetAuthoring {
    /**
     * Attribute name prefixed with its extension name and a dot.
     */
    public static final String DEFINITION_ATTRIBUTE = "XCADExposedPLMParameterSet.V_Definition";
    
    public void addOrUpdateAttributes(Context ctx, String objectId, Map<String,String> attributesAndValues) throws VPLMXCADModelerException;
}
