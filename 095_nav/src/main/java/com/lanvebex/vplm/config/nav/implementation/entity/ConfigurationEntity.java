package com.lanvebex.vplm.config.nav.implementation.entity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

public class ConfigurationEntity  {
	protected PLMxConnectionEntity _innerEntity;
	/**
	 * Modeler name accessor
	 * 
	 * @return String
	 */
	public String getModelerName() {
		return "ConfigurationEntity";
	}
	/**
	 * Modeler package name accessor
	 * 
	 * @return String
	 */
	public String getModelerPackageName() {
		return "ConfigurationEntity Modeler";
	}
	/**
	 * Every instance returns the same shared static token; a subclass needs a different token only
	 * by overriding this method.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxConfigSecurityToken.token;
	}
	public ConfigurationEntity(){
		super();
		ConfigTrace.TraceIn("ConfigurationModeler","ConfigurationEntity");
		// The inner entity starts out null and nothing in this class sets it.
		_innerEntity = null;
		ConfigTrace.TraceOut("ConfigurationModeler");
	}
}
