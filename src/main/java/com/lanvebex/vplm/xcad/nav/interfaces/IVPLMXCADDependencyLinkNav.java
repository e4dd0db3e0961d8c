package com.lanvebex.vplm.xcad.nav.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Interface to fetch the pointing and pointed objects of first element
 *
 */

public interface IVPLMXCADDependencyLinkNav{
	
	/**
	 *  
	 * @param context : User's context
	 * @param sObjectId physical id of the pointing object
	 * @param sCADOrigin : CAD origin of the links (null for any; used only with a link type)
	 * @param sLinkType : CAD link type of the links (null or empty for any)
	 * @return Map of pointed object
	 * @throws VPLMXCADModelerException : Exception in Modeler
	 */
	public Map<String, Map<String, String>> getPointedObjects(Context context, String sObjectId, String sCADOrigin,String sLinkType) throws VPLMXCADModelerException;


	/**
	 * @param context
	 * @param listObjectId
	 * @param cadOrigin
	 * @param linkType
	 * @return Map of object id of related objects
	 * @throws VPLMXCADModelerException
	 */
	public Map<String, Map<String, Map<String, String>>> getPointedObjectsBulk(Context context, List<String> listObjectId, String cadOrigin ,String linkType) throws VPLMXCADModelerException;


	/**
	 * Get the pointing relationship
	 * @param context
	 * @param objectId
	 * @param cadOrigin
	 * @param linkType
	 * @return
	 */
	public Map<String, Map<String, String>> getPointingObjects(Context context, String objectId, String cadOrigin, String linkType) throws VPLMXCADModelerException; 
	
	
	/**
	 * Get the Attributes for Connections
	 * @param context
	 * @param linkId physical id of the dependency link
	 * @return
	 */
	public Map<String, String> getAttributes(Context context, String linkId) throws VPLMXCADModelerException;
	
	


}
