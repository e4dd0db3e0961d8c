package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Interface to fetch out attributes from XCADGenericRefExtension
 *
 */
public interface IVPLMXCADGenericRefExtensionNav {

	/**
	 * Get the attributes for ref extensions
	 * @param context
	 * @param objectsAttributes
	 * @return
	 */
	public Map<String, Map<String, String>> getAttributes_Bulk(Context context, List<String> objectsAttributes)throws VPLMXCADModelerException;

	// Attribute names
	/**
	 * CAD mask of the document
	 */
	public static final String CAD_MASK_ATTRIBUTE = "XCADGenericRefExtension.V_XCADGlobalMask";
	/**
	 * CAD stream Info
	 */
	public static final String CAD_STREAMINFO_ATTRIBUTE = "XCADGenericRefExtension.V_XCADVirtualStreamInfo";
}
