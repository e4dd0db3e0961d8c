/*
 * Lists the user preference names and the enums of allowed display-name values. FLPreferenceUtils
 * uses each enum's simple class name as its preference name and each constant's name() as the
 * stored value.
 */
package com.lanvebex.vplm.FLNavUtils;

public class FLPreferences {


	// =====================================================================================
	// Preference name for the user
	// =====================================================================================
	
	public static final String StructureViewWithFlowType = "StructureViewWithFlowType";
	public static final String StructureViewWithRep = "StructureViewWithRep";
	public static final String StructureGraphWithImplementLinks = "StructureGraphWithImplementLinks";
	
	
	// =====================================================================================
	// Definition of the allowable values for each preference
	// =====================================================================================
	
	
	public enum DisplayNameAttribute {
		/**
		 * Constant names are also the keys FLDisplayNameFactory looks up in entity attribute maps.
		 */
		PLM_ExternalID, V_Name;
	};
	
	public enum DisplayNameFormat {
		/**
		 * Chooses reference with bracketed instance, reference only, or instance only.
		 */
		Full, Reference, Instance
	};
	
		
}
