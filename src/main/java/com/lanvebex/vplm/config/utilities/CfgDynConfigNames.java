/*
 * Holds relationship and attribute names for queries; both attribute names are built by prefixing
 * the effectivity relationship name and a dot.
 */
package com.lanvebex.vplm.config.utilities;

public class CfgDynConfigNames {

	public static final String relCfgRevToCfgRevType  	= "isSubConfiguredBaselineOf";
	public static final String relCfgRevEffectivityType = "ConfigurationBaselineEffectivity";
	public static final String attrCfgRevCompiledForm = relCfgRevEffectivityType + "." +"EffectivityCompiledForm";
	public static final String attrCfgRevCompositionBinary = relCfgRevEffectivityType + "." + "ConfigurationRevCompositionBinary";

}
