package com.lanvebex.vplm.config.nav.interfaces.modeler;

import matrix.db.Context;

/**
 * HistorizedEntity interface
 */
public interface IHistorizedEntityNavModeler  {
	/**
	 * Return true if the change object historization is activated
	 *
	 * @param context IEF Matrix Context
	 * @param m1Id M1 Id of an Entity
	 * @return <code>true</code> if an only if the entity supports the historization of the changes
	 */
	boolean IsHistorizationActivated(Context context, String m1Id) throws Exception;
}
