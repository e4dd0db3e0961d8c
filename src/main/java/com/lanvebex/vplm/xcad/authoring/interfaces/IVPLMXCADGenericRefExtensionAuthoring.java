/*
 * Contract for writing GenericRef extension attributes on one object, and for checking a whole set
 * of instance ids for that extension in a single bulk call; XCADAuthoringProvider supplies the
 * "v1" implementation.
 */
package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Interface for setting GenericRef Extensions.
 */
public interface IVPLMXCADGenericRefExtensionAuthoring {
    /**
     * Both constants give attribute names prefixed with the extension name and a dot.
     */
    public static final String CAD_MASK_ATTRIBUTE = "XCADGenericRefExtension.V_XCADGlobalMask";
    public static final String CAD_STREAMINFO_ATTRIBUTE = "XCADGenericRefExtension.V_XCADVirtualStreamInfo";

    public void addOrUpdateAttributes(Context ctx, String objectId, Map<String,String> attributesAndValues, boolean persist) throws VPLMXCADModelerException;
    public Map<String,Boolean> checkExtension_Bulk(Context ctx, Set<String> instanceIds) throws VPLMXCADModelerException;
}
