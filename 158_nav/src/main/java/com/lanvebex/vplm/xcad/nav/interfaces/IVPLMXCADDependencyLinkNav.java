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
	 * @param sObjectId Technical Id
	 * @param sRelName : Relation Pattern
	 * @param sObjTypePattern : type pattern of the related object
	 * @return Map of pointed object
	 * @throws VPLMXCADModelerException : Exception in Modeler
	 */
	public Map<String, Map<String, String>> getPointedObjects(Context context, String sObjectId, String sRelName,String sObjTypePattern) throws VPLMXCADModelerException;


	/**
	 * @param context
	 * @param listObjectId
	 * @param relPattern
	 * @param objTypePattern
	 * @return Map of object id of related objects
	 * @throws VPLMXCADModelerException
	 */
	public Map<String, Map<String, Map<String, String>>> getPointedObjectsBulk(Context context, List<String> listObjectId, String relPattern ,String objTypePattern) throws VPLMXCADModelerException;


	/**
	 * Get the pointing relationship
	 * @param context
	 * @param objectId
	 * @param relPattern
	 * @param objTypePattern
	 * @return
	 */
	public Map<String, Map<String, String>> getPointingObjects(Context context, String objectId, String relPattern, String objTypePattern) throws VPLMXCADModelerException; 
	
	
	/**
	 * Get the Attributes for Connections
	 * @param context
	 * @param objectId
	 * @return
	 */
	public Map<String, String> getAttributes(Context context, String objectId) throws VPLMXCADModelerException;
	
	


}
