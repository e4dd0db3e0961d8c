/*
 * Holds one criterion's physical ID and its status; both start null.
 */
package com.lanvebex.vplm.config.services;

import java.io.Serializable;

public class ConfigPartialLoaderCriteriaData implements Serializable {
	public String								physicalID		= null;
	public ConfigPartialLoaderCriteriaStatus	status 			= null;
}
