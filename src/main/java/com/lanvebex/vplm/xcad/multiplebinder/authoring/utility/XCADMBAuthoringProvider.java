/*
 * Resolves the multiple binder authoring implementation by version through reflection, with the
 * no-argument form defaulting to "v1".
 */
package com.lanvebex.vplm.xcad.multiplebinder.authoring.utility;

import com.lanvebex.vplm.xcad.multiplebinder.authoring.interfaces.IVPLMXCADMBAuthoring;

public class XCADMBAuthoringProvider
{
	private static final String XCAD_MB_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.multiplebinder.authoring.impl.v1.VPLMXCADMBAuthoring";
	
	public static IVPLMXCADMBAuthoring getXCADMBAuthoring() throws Exception
	{
		return getXCADMBAuthoring("v1");
	}
	
	public static IVPLMXCADMBAuthoring getXCADMBAuthoring(String pVersion) throws Exception
	{
		Class clazz = null;
		
		// Only "v1" is accepted; any other value, null included, throws IllegalArgumentException.
		if("v1".equals(pVersion))
		{
			clazz = Class.forName(XCAD_MB_AUTHORING_CLASS_NAME_IMPL_V1);
		}
		else
			throw new IllegalArgumentException("Unsupported XCAD MB authoring version: " + pVersion);
		
		// Each call builds a new instance through the class's no-argument constructor.
		return (IVPLMXCADMBAuthoring) clazz.newInstance();
	}
}
