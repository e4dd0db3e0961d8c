package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.exceptions.ObjectIsNotConfiguredException;

import java.util.List;

/**
 * this interface lists the properties and services of a change object.
 * That is, either a Feature or an exclusion.
 */
public interface IConfigChangeObject extends IConfigWithExpression {
	/**
	 * @return the impacted instances (in EBOM for exclusion objects, MBOM for feature objects)
	 * @throws ObjectIsNotConfiguredException
	 * @throws ConfigException
	 */
	public List<IConfigFilterable> getImpactedInstances() throws ObjectIsNotConfiguredException, ConfigException;
}
