package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Navigation from DC plan connections and rows. Both methods take a list and return a result for
 * each supplied element.
 */
public interface IVPLMDataCollectPlanCnx {

	/**
	 * Retrieves the objects pointed by each supplied connection.
	 */
	List<LinkRelationInformation> getObjectsPointedByConnection(Context pContext, List<INavBusObject> pCnxBOs) throws Exception;

	/**
	 * Retrieves the owner(s) of the supplied DCP row.
	 *
	 * @param context the current business context.
	 * @param DCPRows the DCP row.
	 * @return a list containing the corresponding owners for each supplied rows.
	 * @throws Exception
	 */
	List<INavBusObject> getOwner(Context context, List<INavBusObject> DCPRows) throws Exception;
}
