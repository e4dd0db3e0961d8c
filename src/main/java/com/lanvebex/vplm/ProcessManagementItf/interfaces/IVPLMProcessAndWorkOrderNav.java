package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Navigation between flat Schedule elements and serialized objects in both directions. Planning
 * input is a nested list, and results come back as one list per supplied group.
 * getNewSerializedsFromPlannings takes universal BOs, while getSerializedsFromPlannings takes
 * plain ones. Callers need read access on the returned objects.
 */
public interface IVPLMProcessAndWorkOrderNav {

	/**
	 * get all planning relating serialized object for the given flat Schedule BO.
	 *
	 * @param context    the current business context.
	 * @param pPlanning     the flat Schedule object. Flat element
	 * @return a list of the serialized or re-useable objects.
	 *            requires read on returned objects.
	 * @throws Exception
	 */
	List<List<INavBus>> getNewSerializedsFromPlannings(Context context, List<List<IUniversalNavBus>> pPlanning) throws CommonWebException, Exception;

	/**
	 * get all planning relating serialized object for the given flat Schedule BO.
	 *
	 * @param context    the current business context.
	 * @param pPlanning     the flat Schedule object. Flat element
	 * @return a list of the serialized or re-useable objects.
	 *            requires read on returned objects.
	 * @throws Exception
	 */
	List<List<INavBus>> getSerializedsFromPlannings(Context context, List<List<INavBus>> pPlanning) throws CommonWebException, Exception;
	/**
	 * get all serialized relating planning object for the given serialized BO.
	 *
	 * @param context    the current business context.
	 * @param pSerialized     the serialized objects.
	 * @return a list of the planning objects.
	 *            requires read on returned objects.
	 * @throws Exception
	 */
	List<LinkRelationInformation> getPlanningsFromSerializeds(Context context, List<INavBus> pSerialized) throws CommonWebException, Exception;
}
