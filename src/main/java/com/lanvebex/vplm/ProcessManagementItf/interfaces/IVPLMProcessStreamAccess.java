package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Process Cad Stream Management interface.
 */
public interface IVPLMProcessStreamAccess {
	/**
	 * API to get URLs to access all CADCATIADocuments representations for a list
	 * of DELLmiAssemblyPart on MAIN Stream.
	 * 
	 * 
	 * @param context
	 * @param partList
	 * @return
	 * @throws CommonWebException
	 */
	Hashtable<INavBusObject, URL> getURLsCATNONCATIADocumentOnMainStream(Context context, List<INavBusObject> partList) throws CommonWebException;

	/**
	 * API to get URLs to access all CADCATIADocuments representations for a list
	 * of DELLmiAssemblyPart on an Extended Stream.
	 * 
	 * 
	 * @param context
	 * @param partList
	 * @param streamName
	 * @return
	 * @throws CommonWebException
	 */
	Hashtable<INavBusObject, List<URL>> getURLsCATNONCATIADocumentOnExtendedStream(Context context,
			List<INavBusObject> partList, String streamName) throws CommonWebException;
}
