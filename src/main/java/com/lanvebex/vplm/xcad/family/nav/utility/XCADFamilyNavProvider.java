package com.lanvebex.vplm.xcad.family.nav.utility;

import com.lanvebex.vplm.xcad.family.nav.interfaces.IVPLMXCADFamilyModelRepNav;

public class XCADFamilyNavProvider {
	
	private static final String XCAD_AUTHORING_FAMILY_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.family.nav.impl.v1.VPLMXCADFamilyModelRepNav";
	
	/**
	 * Call to get the XCAD Family Model Nav APIs.
	 * Major version for the API is "v1"
	 * @param pMajorVersion  Major version of the API.
	 * @return - IVPLMXCADFamilyModelRepNav object.
	 */
	public static IVPLMXCADFamilyModelRepNav getXCADFamilyModelRepNav(String pMajorVersion) throws Exception {
		
		Class TypeL = null;
		// Only the exact, case-sensitive string "v1" selects an implementation class.
		if("v1".equals(pMajorVersion)) {
			TypeL = Class.forName(XCAD_AUTHORING_FAMILY_CLASS_NAME_IMPL_V1);
		} else {
			throw new IllegalArgumentException("Unsupported major version: " + pMajorVersion);
		}
		
		// The loaded class must be public, have a no-argument constructor and implement the
		// interface.
		return (IVPLMXCADFamilyModelRepNav)TypeL.newInstance();
	}
}
