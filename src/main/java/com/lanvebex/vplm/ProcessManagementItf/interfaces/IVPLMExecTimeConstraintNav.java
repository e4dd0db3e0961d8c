package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Navigation of time constraint connections in both directions. FromConstrainedOpe returns the
 * connections constraining each supplied operation. FromConstrainingOpe returns those that start
 * from it. Results are keyed by the supplied operation.
 */
public interface IVPLMExecTimeConstraintNav {

	/**
	 * this method will get the time constraint relation connections constraining the supplied operation BOs.
	 *
	 * @param context    the current business context.
	 * @param pSrcBos The list of sources.
	 * @return a Map whose keys are the sources and whose values are the corresponding connections.
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusConnection>> getTimeConstraintRelationsFromConstrainedOpe(Context context, List<INavBusObject> pSrcBos) throws CommonWebException, Exception;

	/**
	 * this method will get the time constraint relation connections FROM supplied operation BO.
	 *
	 * @param context    the current business context.
	 * @param pSrcBos The list of sources.
	 * @return a Map whose keys are the sources and whose values are the corresponding connections.
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusConnection>> getTimeConstraintRelationsFromConstrainingOpe(Context context, List<INavBusObject> pSrcBos) throws CommonWebException, Exception;
}
