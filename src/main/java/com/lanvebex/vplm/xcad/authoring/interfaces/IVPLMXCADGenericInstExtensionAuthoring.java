/*
 * Contract for adding or updating attribute values, such as the ballooning info, on an object's
 * GenericInstExtension; XCADAuthoringProvider supplies the "v1" implementation.
 */
package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * Interface for setting GenericInstExtension Extensions.
 */
public interface IVPLMXCADGenericInstExtensionAuthoring {
    /**
     * Attribute name prefixed with its extension name and a dot.
     */
    public static final String BALLOONING_ATTRIBUTE = "XCADGenericInstExtension.V_XCADBallooningInfo";
    
    public void addOrUpdateAttributes(Context ctx, String objectId, Map<String,String> attributesAndValues) throws VPLMXCADModelerException;
 
}
