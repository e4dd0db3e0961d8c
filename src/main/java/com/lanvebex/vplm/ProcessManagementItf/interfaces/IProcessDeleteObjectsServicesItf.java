package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Specific delete services for processes.
 * <ul>
 * <li>SpecOnProcessInstance connections are left, linking the Process BO to the operation Id.</li>
 * <li>They are also left when this method's services are used.</li></ul>
 */
public interface IProcessDeleteObjectsServicesItf {

	/**
	 * Delete the provided BO. Provided BOs are expected to be specializations of ProcessRoot.
	 *
	 * @param context the current business context
	 * @param pBOs    list of BOs to delete, must be specialized ProcessRoot
	 * @param pParam  some parameters
	 */
	void deleteProcessReferences(Context context, List<INavBusObject> pBOs, Hashtable<String, Object> pParam) throws CommonWebException, Exception;

	/**
	 * Retrieves the spec on process instance connections.
	 *
	 * @param context      the current business context
	 * @param provWoChilds the BOs to retrieve the connections from
	 * @return a map between the supplied BOs and their spec on process instance connections
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusConnection>> retrieveProcessInstanceCreationOutsideScope(Context context, List<INavBusObject> provWoChilds) throws CommonWebException,
			Exception;
}
