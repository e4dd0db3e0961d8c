package com.lanvebex.vplm.config.authoring.interfaces.modeler;

import com.lanvebex.vplm.config.nav.effectivity.EffectivityExpression;

import java.util.List;

import matrix.db.Context;

/**
 * Obtained through ConfigurationAuthoringFactory.getIFilterableAuthoringServices, which loads it
 * by the services class name.
 */
public interface IFilterableAuthoringServices {

	// --------------------------------------------------
	// --- FILTERABLE SPECIFIC AUTHORING SERVICES ---
	// --------------------------------------------------
	
	/**
	 * This method allows creating multiple effectivities on objects
	 * @param context the context to use to connect to the PLM service
	 * @throws Exception for any internal errors
	 */
	public List<EffectivityExpression> setBulkEffectivitiesExpression(Context context,List<String> objectTypes,
			List<String> effectivityValues) throws Exception;

}
