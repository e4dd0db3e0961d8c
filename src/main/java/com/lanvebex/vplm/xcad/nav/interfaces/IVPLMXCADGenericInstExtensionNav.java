package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * This interface is used to fetch data from XCADGenericInstExtension 
 *
 */
public interface IVPLMXCADGenericInstExtensionNav {

    /**
	 * Get add or update attributes for XCADGenericInstExtension
	 * @param context
	 * @param objectsAttributes
	 * @return
	 */
	public Map<INavBusConnection, Map<String, String>> getAddOrUpdateAttributes(Context context, Map<String,INavBusConnection> objectsAttributes)throws VPLMXCADModelerException;


	// Attribute name
	public static final String BALLOONING_ATTRIBUTE =  "XCADGenericInstExtension.V_XCADBallooningInfo"; 
}
