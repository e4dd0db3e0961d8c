package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * This interface is used to fetch attributes from XCADExposedPLMParameterSet
 *
 */
public interface IVPLMXCADPLMParameterSetExtensionNav  {

	// Attribute name
    /**
     * Definition attribute
     */
	public static final String DEFINITION_ATTRIBUTE =  "XCADExposedPLMParameterSet.V_Definition";
	
	/**
	 * Get add or update attributes for PLMParameterSetExtension
	 * @param context
	 * @param objectsAttributes
	 * @return
	 */
	public Map<INavBusObject, Map<String, String>> getAddOrUpdateAttributes(Context context, Map<INavBusObject, INavBusObject> objectsAttributes)throws VPLMXCADModelerException;
}
