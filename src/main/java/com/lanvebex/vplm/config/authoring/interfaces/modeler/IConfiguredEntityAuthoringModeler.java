/*
 * Authoring operations on a configured entity, layered on the navigation modeler: attaching and
 * detaching models, enabling or disabling criteria, and creating a configuration. Attach, detach
 * and enableCriterias each come as a void form and an overload with an extra boolean that returns
 * a raw HashMap. Each of those overloads is declared next to a nested enum of outcome names.
 */
package com.lanvebex.vplm.config.authoring.interfaces.modeler;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

import java.util.HashMap;
import java.util.List;

import matrix.db.Context;

public interface IConfiguredEntityAuthoringModeler extends IConfiguredEntityNavModeler {
	
	// ---------------------------------------
	//	--- AUTHORING SPECIFIC OPERATIONS ---
	// ---------------------------------------
	
	public void attachModels(Context context, String configurationId, List<String> modelIds) throws Exception;
	
	/**
	 * Outcome names declared beside the status-returning attach overload. The HashMap it returns
	 * is raw, so its signature does not fix the key and value types.
	 */
	enum AttachStatus {
		ATTACHED, ALREADY_ATTACHED, ERROR
	}
	public HashMap attachModels(Context context, String configurationId,
			List<String> modelIds, boolean enableWithStatus) throws Exception;

	
	public void detachModels(Context context, String configurationId, List<String> modelIds) throws Exception;

	enum DetachStatus {
		DETACHED, ALREADY_DETACHED, ERROR
	}
	public HashMap detachModels(Context context, String configurationId,
			List<String> modelIds, boolean disableWithStatus) throws Exception;

	
	public void enableCriterias(Context context, String configurationId,
			List<ConfigurationConstants.Criteria> criterias) throws Exception;

	/**
	 * Three values, so that an error can be told apart from a plain false answer.
	 */
	enum CriteriaStatus {
		TRUE, FALSE, ERROR
	}
	public HashMap enableCriterias(Context context, String configurationId,
			List<ConfigurationConstants.Criteria> criterias, boolean usedInPredicate) throws Exception;

	
	/**
	 * Takes the criteria as an int bitmask instead of a list, and returns an int rather than a
	 * per-criterion status map.
	 */
	public int enableCriterias(Context context, String configurationId, int bitmask) throws Exception;


	/**
	 * Single-criterion form that returns a boolean instead of a status map.
	 */
	public boolean enableCriteria(Context context, String configurationId, ConfigurationConstants.Criteria criteria) throws Exception;

	// disables (downgrades) a criteria on the configured entity
	public boolean disableCriteria(Context context, String configurationId, ConfigurationConstants.Criteria criteria) throws Exception;

	/**
	 * Create a configuration with the specified type, state, name and expression view
	 */
	public PLMxConnectionEntity createConfiguration(Context context, String type, String state,
			String configurationName, ConfigurationConstants.ExpressionView expressionView) throws Exception;
}
