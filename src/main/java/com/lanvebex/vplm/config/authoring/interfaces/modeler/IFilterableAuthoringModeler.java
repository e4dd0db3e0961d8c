/*
 * Authoring operations on filterable objects, layered on the navigation modeler: setting or
 * clearing an effectivity expression, applying a change action to an effectivity, rerouting an
 * effectivity between instances, and binding or unbinding a configuration on an instance. Most
 * operations address effectivities by id string. Split and reroute are the exceptions: they take
 * delegation or instance entity objects.
 */
package com.lanvebex.vplm.config.authoring.interfaces.modeler;

import com.lanvebex.vplm.config.modeler.interfaces.IFilterableModelerDelegation;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import matrix.db.Context;

public interface IFilterableAuthoringModeler extends IFilterableNavModeler {

	// --------------------------------------------------
	// --- FILTERABLE SPECIFIC AUTHORING OPERATIONS ---
	// --------------------------------------------------
	public void setEffectivityExpression(Context context, String effectivityId, String expressionValue) throws Exception;
	
	public void setEffectivityWithChange(Context context, String effectivityId, String changeActionId) throws Exception;
	
	public void cutFilterableWithChange(Context context, String effectivityId, String changeActionId) throws Exception;
	
	/**
	 * Unlike the other change operations, split returns an IFilterableModelerDelegation, so the
	 * caller gets a result object back and not only side effects.
	 */
	public IFilterableModelerDelegation splitFilterableWithChange(Context context, IFilterableModelerDelegation effectivity,
			String changeActionId) throws Exception;

	public void unsetEffectivityExpression(Context context, String effectivityId) throws Exception;

	public void rerouteEffectivity(Context context, PLMxRefInstanceEntity previousInstanceEntity,
			PLMxRefInstanceEntity instanceEntity) throws Exception;

	public void setInstanceConfiguration(Context context, String pPLMxEntityInstanceId, String pPLMxEntityConfigId) throws Exception;

	public void removeInstanceConfiguration(Context context, String pPLMxEntityInstanceId) throws Exception;
}
