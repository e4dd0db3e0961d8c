/*
 * License name strings for configuration services; NO_LICENSE_CHECK is the marker that makes
 * ConfigLicenseService skip the license check.
 */
package com.lanvebex.vplm.config.services.cfg_license;

public class LicenseConstants {
	public static final String	ENO_CFF_TP			= "ENO_CFF_TP";
	public static final String	ENO_CGE_TP			= "ENO_CGE_TP";
	public static final String	INTERNAL_DS			= "InternalDS";
	public static final String	CFG					= "CFG";
	public static final String	NO_LICENSE_CHECK	= "Full_License";
}
