package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Interface to fetch out attributes from Template
 *
 */
public interface IVPLMXCADTemplateNav{

	/**
	 * get the attributes for the template
	 * @param context
	 * @param templateObjects
	 * @param sAttributesToBeFetched
	 * @return
	 */
	Map<INavBusObject, Map<String, String>> getTemplateAttributes(Context context, List<INavBusObject> templateObjects, Set<String> sAttributesToBeFetched) throws VPLMXCADModelerException;	
		
}
