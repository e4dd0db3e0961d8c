package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.List;

/**
 * this interface lists the properties and services of an object which has an expression.
 */
public interface IConfigWithExpression extends IConfigObject {
	/**
	 * @return the XML expression of an IConfigWithExpression
	 */
	public String getXMLExpression();
	
	/**
	 * @return gets the aggregate of models points by this object
	 */
	public List<String> getPointedModels() throws ConfigException;
	
	/**
	 * @return gets the criteria types on which this object is defined
	 * @throws ConfigException
	 */
	public List<ConfigurationConstants.Criteria> getCriteriaTypes() throws ConfigException;
}
