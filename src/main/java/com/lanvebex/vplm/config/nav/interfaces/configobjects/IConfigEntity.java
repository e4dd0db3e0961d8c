package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.List;

/**
 * this interface lists the properties and services of an entity
 */
public interface IConfigEntity extends IConfigObject {
	
	/**
	 * @return Get the models on which this entity has references
	 * Effectivity expressions and applicability expressions potentially refer to several different models.
	 */
	public List<String> getAttachedModels() throws ConfigException;
	
	/**
	 * @return get enabled criterias.
	 * @warning This method does not load additional data. If data are not available, the list is empty.
	 */
	public List<ConfigurationConstants.Criteria> getEnabledCriterias() throws ConfigException;
}
