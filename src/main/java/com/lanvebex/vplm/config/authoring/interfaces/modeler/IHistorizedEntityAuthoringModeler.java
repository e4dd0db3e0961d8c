/*
 * Switches historization on or off for one item, given by its id, adding these two authoring calls
 * to the navigation historized-entity modeler.
 */
package com.lanvebex.vplm.config.authoring.interfaces.modeler;

import com.lanvebex.vplm.config.nav.interfaces.modeler.IHistorizedEntityNavModeler;

import matrix.db.Context;

public interface IHistorizedEntityAuthoringModeler extends IHistorizedEntityNavModeler {

	public void ActivateHistorization(Context context, String historizedItemId) throws Exception;

	public void DeactivateHistorization(Context context, String historizedItemId) throws Exception;
}
