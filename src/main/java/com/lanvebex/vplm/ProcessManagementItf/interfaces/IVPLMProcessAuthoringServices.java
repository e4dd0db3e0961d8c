package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessNavBusObjStruct;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * VPLM Process STrucuture manipulation services.
 */
public interface IVPLMProcessAuthoringServices {

	/**
	 * Inserts new objects in PP sequences.
	 *
	 * @param context the current business context.
	 * @param pPw          The BO of the parent. Cannot be null. Usually the PW sub section.
	 * @param pNewElements A list of the process elements to insert. Cannot be null or empty.
	 * @param pBLdata      The business logic parameters.
	 * @param pAttributes  The tenant filedname attribute to filter response to empty attributes are not supported.
	 * @param pOptions     Specific send options.
	 * @return the list of the newly created connections.
	 * @throws CommonWebException
	 */
	List<INavBusConnection> insertNew(Context context, INavBusObject pPw, List<ProcessNavBusObjStruct> pNewElements, IBLParameters pBLdata, Hashtable<String, Object> pAttributes,
			Hashtable<String, Object> pOptions) throws CommonWebException, Exception;

}
