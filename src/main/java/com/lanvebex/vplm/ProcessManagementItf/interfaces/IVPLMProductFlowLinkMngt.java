/*
 * Declares operations that create product flow links from nested lists of connections and read
 * link relations back for lists of objects. Each method takes a matrix.db.Context and declares
 * both CommonWebException and Exception.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Process Product Flow Link interface.
 *
 */
public interface IVPLMProductFlowLinkMngt {

	/**
	 * Both inputs are lists of connection lists, and the result holds LinkOutputAndErrorInfo
	 * entries that report the link outcomes.
	 */
	List<LinkOutputAndErrorInfo> createProductFlow(Context context, List<List<INavBusConnection>> source,
			List<List<INavBusConnection>> from) throws CommonWebException, Exception;

	/**
	 * This and the constraining variant below share one signature: the objects plus a boolean
	 * array named hasSubMfg.
	 */
	List<LinkRelationInformation> getConstrainedFromListOfConnection(Context context, List<INavBusObject> constrainingIds,
			boolean[] hasSubMfg) throws CommonWebException, Exception;

	List<LinkRelationInformation> getConstrainingFromListOfConnection(Context context, List<INavBusObject> constrainingIds,
			boolean[] hasSubMfg) throws CommonWebException, Exception;

	/**
	 * Returns a list of object lists for the given work instructions.
	 */
	List<List<INavBusObject>> getAllAggregatedProductFlowConnections(Context context, List<INavBusObject> WorkInstruct) throws CommonWebException, Exception;
}
