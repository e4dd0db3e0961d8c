/*
 * Groups the current model and its name, feature, milestone track, and maps of global features and
 * options; each field starts null.
 */
package com.lanvebex.vplm.config.services;

import java.util.HashMap;

public class ConfigPartialLoaderCurrentItems {
	
	public modelData						currentModel				= null;
	public String							currentModelName			= null;
	public modelItemData					currentFeature 				= null;
	public modelItemData					currentMilestoneTrack		= null;
	public HashMap<String, modelItemData>	listOfGlobalConfigFeatures	= null;
	public HashMap<String, modelItemData>	listOfGlobalConfigOptions	= null;
	
}
