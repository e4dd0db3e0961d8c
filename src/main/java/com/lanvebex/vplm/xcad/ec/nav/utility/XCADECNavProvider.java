package com.lanvebex.vplm.xcad.ec.nav.utility;

import com.lanvebex.vplm.xcad.ec.nav.interfaces.IVPLMXCADECNav;

public class XCADECNavProvider {
	
	private static final String XCAD_AUTHORING_EC_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.ec.nav.impl.v1.VPLMXCADECNav";
	
	/**
	 * Call to get the XCAD Embedded Component Nav APIs
	 * @return - IVPLMXCADECNav object.
	 */
	public static IVPLMXCADECNav getXCADECNav() throws Exception {
		return getXCADECNav("v1");
	}
	
	/**
	 * Call to get the XCAD Embedded Component Nav APIs
	 * @param pMajorVersion major version of the API
	 * @return - IVPLMXCADECNav object.
	 */
	public static IVPLMXCADECNav getXCADECNav(String pMajorVersion) throws Exception {
		// The implementation is loaded by name at call time, so a renamed or moved class fails
		// only at runtime.
		Class TypeL = null;
		if("v1".equals(pMajorVersion)) {
			TypeL = Class.forName(XCAD_AUTHORING_EC_CLASS_NAME_IMPL_V1);
		}
		if (TypeL == null) {
			throw new IllegalArgumentException("Unsupported major version: " + pMajorVersion);
		}
		
		// Needs a public no-argument constructor on a class implementing IVPLMXCADECNav.
		return (IVPLMXCADECNav)TypeL.newInstance();
	}
}
