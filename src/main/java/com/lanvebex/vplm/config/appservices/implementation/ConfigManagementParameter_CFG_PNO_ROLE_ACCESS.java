/*
 * Returns the command-to-role-access mapping from ConfigPandOService as Base64 of its toString
 * text.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.plmparam.itf.IParamAccessor;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;

import java.util.Base64;

import matrix.db.Context;

/**
 * Get the command to role accesses mappings 
 * 
 * 
 */
public class ConfigManagementParameter_CFG_PNO_ROLE_ACCESS implements IParamAccessor {
	
	@Override
	public String getValue(Context context, String param) {
		// Neither context nor param is read, so every param value gives the same encoded mapping.
		return Base64.getEncoder().encodeToString(ConfigPandOService.getCmdsToRoleAccess().toString().getBytes());
	}
}
