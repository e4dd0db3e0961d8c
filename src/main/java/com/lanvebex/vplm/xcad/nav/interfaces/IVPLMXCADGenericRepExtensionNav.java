package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * This interface is used to fetch data from XCADGenericRepExtension 
 *
 */
public interface IVPLMXCADGenericRepExtensionNav {

		/**
		 * Get add or update attributes for rep extensions
		 * @param context
		 * @param objectsAttributes
		 * @return
		 */
		public Map<INavBusObject, Map<String, String>> getAddOrUpdateAttributes(Context context, Map<INavBusObject, INavBusObject> objectsAttributes)throws VPLMXCADModelerException;

		// Attribute names
		/**
		 * CAD File version
		 */
		public static final String CAD_FILE_VERSION_ATTRIBUTE =  "XCADGenericRepExtension.V_CADFileVersion";
		/**
		 * CAD version
		 */
		public static final String CAD_VERSION_ATTRIBUTE =  "XCADGenericRepExtension.V_CADVersion";
	
	
}
