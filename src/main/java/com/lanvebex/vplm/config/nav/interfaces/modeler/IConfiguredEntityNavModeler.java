/*
 * Declares read-only queries on a configured entity identified by its M1 id: its attached models,
 * which criteria are enabled, whether change validation is on, and the configurations it holds,
 * including those for ER objects.
 */
package com.lanvebex.vplm.config.nav.interfaces.modeler;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfiguration;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationEntity;

import java.util.List;

import matrix.db.Context;

public interface IConfiguredEntityNavModeler extends IConfigurationAbstractNavModeler {
	// Accessors
	public List<String> getAttachedModels(Context context, String m1Id) throws Exception;

	public Boolean isAnyCriteriaEnabled(Context context, String m1Id) throws Exception;

	public Boolean isCriteriaEnabled(Context context, String m1Id, ConfigurationConstants.Criteria criteria) throws Exception;

	public Boolean isChangeValidationEnabled(Context context, String m1Id) throws Exception;

	/**
	 * Deprecated; getAllConfigurations and getIConfigurationFromId are the non-deprecated
	 * counterparts, taking the same M1 id and returning IConfiguration instead of
	 * IConfigurationEntity.
	 */
	@Deprecated
	public List<IConfigurationEntity> getConfigurations(Context context, String m1Id) throws Exception;

	public List<IConfiguration> getAllConfigurations(Context context, String m1Id) throws Exception;

	@Deprecated
	public IConfigurationEntity getIConfigurationEntityFromId(Context context, String m1Id) throws Exception;

	public IConfiguration getIConfigurationFromId(Context context, String m1Id) throws Exception;

	/**
	 * Reports the enabled criteria as a single int, rather than as the Boolean answers of the
	 * per-criteria checks above.
	 */
	public int getEnabledCriterias(Context context, String m1Id) throws Exception;

	public List<IConfiguration> getAllConfigurationsForERObject(Context context, String m1Id) throws Exception;
}
