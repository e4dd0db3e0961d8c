package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

/**
 * Configurable parameter used during matrix composition process. 
 * </p>
 * Codifies which context to use during VPMReference to Composite Part Chaining: 
 * False to use the latest available context from VPMReference; 
 * True to use the model context when available.
 */
public class ConfigManagementParameter_CFG_AUTOCOMPOSITION_CTXTDATE extends ConfigManagementParameterBase {
	
	/**
	 * Binds to this flag; only paramValue "CFG_AUTOCOMPOSITION_CTXTDATE" returns the stored value,
	 * and any other request, or a failed lookup, gets the default.
	 */
	public ConfigManagementParameter_CFG_AUTOCOMPOSITION_CTXTDATE (){
		super();
		configFlag = IConfigFlagManager.ConfigFlagEnum.CFG_AUTOCOMPOSITION_CTXTDATE;
	}
}
