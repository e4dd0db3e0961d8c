package com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * <code>ICapableAllocatedRscNavItf</code> defines navigation methods on capable resource .
 */
public interface ICapableAllocatedRscNavItf {
	
	
	/**
     * This API return a list of alloctaed and capable resource link for input one or more than one resources
 	 * 
 	 * @param context : Context
 	 * @param resourceObject : List of Source Capabale Resources
 	 * @param listOfBooleans : Boolean condition lists
 	 * 
 	 * @retrun List<Map<String, List<INavBusObject>>>
 	 * 
 	 * @exception CommonWebException
     */
	public List<Map<String, List<INavBusObject>>> getAllocatedAndCapableResourceLinks(Context context, List<INavBusObject> resourceObject, List<boolean[]> listOfBooleans)
	            throws CommonWebException, Exception;
	     
	/**
	 * This API return a list of defining reference and Instance references link and Path of instances / instance references
	 * 
	 * @param context : Context
	 * @param sourceObject : List of Source Capabale Resources
	 * @param conditionBooleans : Boolean condition list
	 * 
	 * @return List<LinkRelationInformation>
	 * @exception CommonWebException
	 */
	 public List<LinkRelationInformation> getResourceRefORPathofInstList( Context context,
			List<INavBusObject> sourceObject, boolean[] conditionBooleans) throws CommonWebException, Exception;
	 
	 
  /**
  * This API return a documents as List of List INavBusObjects for provided one or more capable resource links
   * @param context
   * @param capableResourcelinks: List of Capable resource links
   * 
   * @return List<List<INavBusObjects>> documents : List of documents  
   * @exception CommonWebException
   */
	 public List<List<INavBusObject>> getDocumentsList(Context context, List<INavBusObject> capableResourcelinks) throws CommonWebException, Exception;	
     
		/**
		 * This API returns the preferred capable resource link (to capable resource) if exists
		 * @param context
		 * @param node: Node under which preferred capable resource links to be found
		 * 
		 * @return INavBusObject : preferred capable resource link
		 * @exception CommonWebException
		 */
		 public INavBusObject getPreferredToCapableRscLink(Context context, INavBusObject node) throws CommonWebException, Exception;

		 /**
     	* This API returns the connected capable resource links or the capable resource links under operation in activity group section if exists, else returns empty list
			 * @param context
			 * @param node: Nodes under which capable resource links to be found
			 * 
		     * @return List of INavBusObjects
		     * @exception CommonWebException
     	 */
		 public List<INavBusObject> getConnectedCapableRscLinkList(Context context, List<INavBusObject> node) throws CommonWebException, Exception;
		
		 /**
	     	* This API returns primary capable resource links
				 * @param context
				 * @param node: Nodes under which capable resource links to be found
				 * 
			     * @return List of INavBusObjects 
			     * @exception CommonWebException
	     	 */  
		 public List<INavBusObject> getPrimaryCapableResLinkList(Context context, List<INavBusObject> node) throws CommonWebException, Exception;
     
		 /**
	     * This API returns secondary capable resource links
			   * @param context
			   * @param node: Nodes under which capable resource links to be found
		   * 
		     * @return List of List of INavBusObjects 
		     * @exception CommonWebException
	     */    
		  public List<List<INavBusObject>> getSecondaryCapableResLinkList(Context context, List<INavBusObject> node) throws CommonWebException, Exception;
		  
     
		  
		  /**
		   * This API returns orange edges / Capable scope links from the target resource links
		   * @param context
		   * @param targetResourceList : List of target resources based on which all the capable resource scope (orange edges links to be returned)
		   * @return
		   * @throws CommonWebException
		   */
		 public List<List<INavBusObject>> getCapableScopeLinkFromTargetResources(Context context,
					List<INavBusObject> targetResourceList)
					throws  MatrixException, CommonWebException, Exception;
		 
		 /**
		   * This API returns orange edges / Capable scope links from the target resource links
		   * @param context
		   * @param targetResourceList : List of target resources based on which all the capable resource scope (orange edges links to be returned)
		   * @return
		   * @throws CommonWebException
		   */
		 public List<List<INavBusObject>> getNewCapableScopeLinkFromTargetResources(Context context,
					List<IUniversalNavBus> targetResourceList)
					throws  MatrixException, CommonWebException, Exception;
		 
		  /**
	     * This API returns primary capable resource links FROM the target resources, example operation
			   * @param context
			   * @param targetResourceList : List of List of INaVBus target resources
		   * 
		     * @return List of List of INavBusObjects 
		     * @exception CommonWebException
	     */    
		  public List<List<INavBusObject>> getPrimaryLinkFromTargetResources(Context context, List<List<INavBus>> targetResourceList) throws MatrixException, CommonWebException, Exception;
		  
		   /**
	     * This API returns secondary capable resource links FROM the target resources, example operation
			   * @param context
			   * @param targetResourceList : List of List of INaVBus target resources
		   * 
		     * @return List of List of INavBusObjects 
		     * @exception CommonWebException
	     */    
		  public List<List<INavBusObject>> getSecondaryLinkFromTargetResources(Context context, List<List<INavBus>> targetResourceList ) throws MatrixException, CommonWebException, Exception;
		  
		   /**
	     * This API returns allocated resource links FROM the target resources, example operation
			   * @param context
			   * @param targetResourceList : List of List of INaVBus target resources
		   * 
		     * @return List of List of INavBus 
		     * @exception CommonWebException
	     */    
		  public List<List<INavBus>> getAllocatedLinkFromTargetResources(Context context, List<List<INavBus>> targetResourceList ) throws MatrixException, CommonWebException, Exception;
		    
		  /**
		   * This takes INavBus, not INavBusObject, and returns arrays rather than lists. The
		   * interface fixes no array length, so callers should check each array's length before
		   * indexing into it.
		   */
		  public List<INavBus[]> getSourceFromLink(Context context, List<INavBus> sourceObjectList) throws MatrixException, CommonWebException, Exception;
		  
		  
			/**
		     * This API returns allocated INavBus Objects of input keys and respective values as INavBus Objects
				   * @param context
				   * @param keys : List of INavBusObject keys
			   * 
			     * @return List of List of INavBus 
			     * @exception CommonWebException
		     */    
			  public List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(Context context, List<INavBusObject> keys) throws MatrixException, CommonWebException, Exception;


            /**
             * Targets are IUniversalNavBus, matching the targetBusList given to
             * createExecPrimaryCapableResourceLink. This differs from
             * getPrimaryLinkFromTargetResources, which takes a list of INavBus lists. The result
             * is a list of lists, one inner list per returned entry.
             */
            public List<List<INavBusObject>> getExecPrimaryLinkFromTargetResources(Context context, List<IUniversalNavBus> targetResourceList) throws MatrixException, CommonWebException, Exception;
            
            /**
             * This is the secondary counterpart of getExecPrimaryLinkFromTargetResources. It has
             * the same IUniversalNavBus input shape and the same list-of-lists result.
             */
            public List<List<INavBusObject>> getExecSecondaryLinkFromTargetResources(Context context, List<IUniversalNavBus> targetResourceList) throws MatrixException, CommonWebException, Exception;

  		  /**
  		   * This API returns Change Over Links links from the target resource links
  		   * @param context
  		   * @param sourceObjectList
  		   * @return
  		   * @throws CommonWebException
  		   */
  		 public List<List<INavBusObject>> getChangeOverOpeLinksFromResources(Context context,
  					List<INavBusObject> sourceObjectList)
  					throws  MatrixException, CommonWebException, Exception;

}
