/*
 * Lazily creates and caches one authoring and one navigation implementation of the capable
 * resource positioning interfaces, loading each from a fixed class name by reflection.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.CapableRscPositioningMngtItf.i3DxMdCapableRscPositioningAuthItf;
import com.lanvebex.vplm.CapableRscPositioningMngtItf.i3DxMdCapableRscPositioningNavItf;

public class i3DxMdCapableRscPositioningProvider {

	// Implementation class names
	private static final String authoringImpl = "com.lanvebex.platform.model.process.implementation.i3DxMdCapableRscPositioningAuth";
	private static final String navImpl = "com.lanvebex.vplm.ProcessManagement.i3DxMdCapableRscPositioningNav";

	private static i3DxMdCapableRscPositioningAuthItf authoringItf = null;
	private static i3DxMdCapableRscPositioningNavItf navItf = null;

	/**
	 * The method is synchronized on the class, so concurrent first calls create only one instance,
	 * and later calls return the cached one.
	 */
	public static synchronized i3DxMdCapableRscPositioningAuthItf getCapableRscPositioningAuthItf() throws Exception {
		if (authoringItf == null) {
			try{
				authoringItf = (i3DxMdCapableRscPositioningAuthItf) Class.forName(authoringImpl).newInstance();
			} catch ( Exception e )
			{
				// The exception is rethrown unchanged rather than wrapped, so callers see the raw
				// reflection failure or ClassCastException. The field stays null, so the next call
				// tries again.
				throw e;
			}
		}
		return authoringItf;
	}

	public static synchronized i3DxMdCapableRscPositioningNavItf getCapableRscPositioningNavItf() throws Exception {
		if (navItf == null){
			try{
				navItf = (i3DxMdCapableRscPositioningNavItf) Class.forName(navImpl).newInstance();
			}catch ( Exception e){
				throw e;
			}
		}
		return navItf;
	}
}
