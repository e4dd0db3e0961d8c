package com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * <code>ICapableAllocatedRscAuthItf</code> defines authoring methods on capable resource .
 */

public interface ICapableAllocatedRscAuthItf {
	
	/**
	 * Description: Create capable resource scope link to the provided target resources( orange edge)
	 * @param context
	 * @param resourceObjects : List of capable resouce object
	 * @param targetResourceBuses : List of target defining reference resource buses
	 * @param netypeIntItfs : List of relation type with interface
	 * @param configurationAttbs : List of Map of attribute-value pair
	 * 
	 * @return List of ScopeLinkOutputInfo
	 * @exception CommonWebException
	 */
	public List<ScopeLinkOutputInfo> createNewCapableResourceScopeLink(Context context,
			List<INavBusObject> resourceObjects, List<IUniversalNavBus> targetResourceBuses,
			List<IPLMDictionaryPublicInterfaceItf> netypeIntItfs,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> configurationAttbs) throws CommonWebException, Exception;
	
	/**
	 * Description: Create capable resource scope link from sourceObject( Capable Resource) to the provided target resources( orange edge)
	 * @param context
	 * @param capableResourceobjects : List of capable resouce object
	 * @param targetResourceobjects : List of target defining reference resource objects
	 * @param netypeIntItfs : List of relation type with interface
	 * @param configurationAttbs : List of Map of attribute-value pair
	 * 
	 * @return List of ScopeLinkOutputInfo
	 * @exception CommonWebException
	 */
	public List<ScopeLinkOutputInfo> createCapableResourceScopeLink(Context context,
		 List<INavBusObject> capableResourceobjects, List<INavBusObject> targetResourceobjects,
				List<IPLMDictionaryPublicInterfaceItf> netypeIntItfs,
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> configurationAttbs) throws CommonWebException, Exception;
	
	
	 /**
	  * Create primary capable resource link (i.e VPMRelation) orgin the target can have allocation resource links 
	  * @param context
	  * @param sourceObject : List of source resource 
	  * @param targetObject : List of target resource 
	  * @param netypeIntItfs : List of relation type with interface
	  * @param configurationAttbs : List of Map of attribute-value pair
	  * @param allocatedObjectList : List of Map allocated object that you can create allocated resource links
	  * 
	  * @return List LinkOutputAndErrorInfo
	  * @exception CommonWebException 
	  */
	 public List<LinkOutputAndErrorInfo> createPrimaryCapableResourceLink(Context context,
				List<INavBusObject> sourceObject, List<List<INavBus>> targetObject,
				List<IPLMDictionaryPublicInterfaceItf> netypeIntItfs,
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> configurationAttbs,
				List<List<INavBusObject>> allocatedObjectList) throws CommonWebException, Exception;
	 

	  /**
	  * Create secondary capable resource link  (i.e VPMRelation) orgin the target can have allocation resource links 
	  * @param context
	  * @param sourceObject : List of source resource 
	  * @param targetObject : List of target resource 
	  * @param iPLMDictionaryPublicInterfaces : List of relation type with interface
	  * @param configurationAttributes : List of Map of attribute-value pair
	  * @param allocatedObjectList : List of allocated object that you can create allocated resource links
	  * @param secondaryAllocatedObjectList : List of List of secondary allocated objects
	  * 
	  * @return List LinkOutputAndErrorInfo
	  * @exception CommonWebException 
	  */
	 public List<LinkOutputAndErrorInfo> createSecondaryCapableResourceLink(Context context, 
			    		List<INavBusObject> sourceObject,
				List<List<INavBus>> targetObject, List<IPLMDictionaryPublicInterfaceItf> iPLMDictionaryPublicInterfaces,
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> configurationAttributes,
				List<INavBusObject> allocatedObjectList ,
				List<List<INavBusObject>> secondaryAllocatedObjectList) throws CommonWebException, Exception;

	  /**
	  * Create allocated resource link (i.e VPMRelation) origin the target can have allocation resource links 
	  * @param context
	  * @param sourceBus : List of source bus that you can create allocated resource links
	  * @param targetResourceBus : List of target bus objects resource 
	  * @param iPLMDictionaryPublicInterfaces : List of relation type with interface
	  * @param configurationAttributes : List of Map of attribute-value pair
	  * @param allocatedObjects : List of allocated object that you can create allocated resource links
	  * 
	  * @return List LinkOutputAndErrorInfo
	  * @exception CommonWebException 
	  */
	 public List<LinkOutputAndErrorInfo> createAllocatedResourceLink(Context context, 
			 List<INavBus> sourceBus,
				List<List<INavBus>> targetResourceBus, List<IPLMDictionaryPublicInterfaceItf> iPLMDictionaryPublicInterfaces,
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> configurationAttributes,
				List<INavBusObject> allocatedObjects) throws CommonWebException, Exception;
	 
		/**
		 * Description: Add documents to the provided Capable Resource link
		 * @param context
		 * @param capableResourceLinks : List of capable resouce link 
		 * @param documentsList : List of List of document(s) to be added to the capable resource links
		 * 
		 * @return List<LinkOutputAndErrorInfo>
		 * @exception CommonWebException
		 */
		 public List<LinkOutputAndErrorInfo> addDocumentsToCapableRscLinks(Context context,
			List<INavBusObject> capableResourceLinks,
			List<List<INavBusObject>> documentsList) throws CommonWebException, Exception;

		 /**
			 * Description: Remove documents from the provided Capable Resource link
			 * @param context
			 * @param capableResourceLink : Capable Resouce link
			 * @param documentsList : List of document(s) to be removed from the capable resource link
			 * 
			 * @return LinkOutputAndErrorInfo
			 * @exception CommonWebException
			 */
			 public LinkOutputAndErrorInfo removeDocumentsToCapableRscLink(Context context,
				INavBusObject capableResourceLink,
				List<INavBusObject> documentsList) throws CommonWebException, Exception;
			 
			 
				/**
				 * Description: Set the provided capable resource link as preferred 
				 * @param context
				 * @param node
				 * @param capableResourceLink : Capable Resouce link
				 * 
				 * @return LinkOutputAndErrorInfo
				 * @exception CommonWebException
				 */
				 public LinkOutputAndErrorInfo setPreferredToCapableRsclLink(Context context,
					INavBusObject node,
					INavBusObject capableResourceLink) throws CommonWebException, Exception;
				 
				 
				 /**
				  * Unlike setPreferredToCapableRsclLink, this takes a single connection and no
				  * node, and returns nothing. Callers get no LinkOutputAndErrorInfo back, so a
				  * failure can only reach them as a thrown CommonWebException or other Exception.
				  */
				 public void setPreferredForProcessCanUseCnx(Context context, INavBusObject iCnx) throws CommonWebException, Exception;
					
					/**
					 * Description: Delete the provided  capable resource link as preferred 
					 * @param context
					 * @param node
					 * @param capableResourceLink : Capable Resouce link
					 * 
					 * @return LinkOutputAndErrorInfo
					 * @exception CommonWebException
					 */
					 public LinkOutputAndErrorInfo deletePreferredToCapableRscLink(Context context, 
						INavBusObject node, INavBusObject capableResourceLink ) throws CommonWebException, Exception;
				 
					/**
					 * Description: Delete the provided capable or allocated resource link
					 * @param context
					 * @param linkObject : capable or allocated resource link 
					 * 
					 * @return LinkOutputAndErrorInfo
					 * @exception CommonWebException
					 */
					 public LinkOutputAndErrorInfo deleteCapableOrAllocatedResourceLink(Context context, 
							 INavBusObject linkObject) throws CommonWebException, Exception;
				
					   /**
					   * @param context
					   * @param sourceNode : List of source nodes
					   * @param duplicateSource1 : List of duplicated sources
					   * @param pSRondeletionOflinksList : List of connections
					   * 
					   * @return List LinkOutputAndErrorInfo
					   * @exception CommonWebException 
					   */
					   public List<LinkOutputAndErrorInfo> CloneCapableResourceLinkUnderComposer(Context context, 
							List<INavBusObject>sourceNode, List<INavBusObject> duplicateSource1,
							List<INavBusConnection> pSRondeletionOflinksList) throws CommonWebException, Exception;
					   
				/**
				 * Result codes for setCapableRscGroupIndex. The outcomes listed here come back as
				 * a value, not as an exception, so callers must check the returned constant rather
				 * than rely on a try block alone. Because it is nested in an interface, this enum
				 * is implicitly public and static.
				 */
				public enum StatusSetCapableRscGroupIndex {
					SET_GROUPINDEX_OK, INVALID_ARGS, SAME_GROUPINDEX_AS_INPUT, RSC_ALREADY_EXISTS_IN_NEXT_GROUP,
					SET_ISPREFERRED_FAILED, SET_GROUPINDEX_FAILED
				};

				/**
				 * This works on one link, unlike the list-based methods above. It returns a
				 * StatusSetCapableRscGroupIndex, not a LinkOutputAndErrorInfo. groupIndex is a
				 * plain int with no bound stated here, so any range rule lives in the
				 * implementation.
				 */
				public StatusSetCapableRscGroupIndex setCapableRscGroupIndex(Context context,
						INavBusObject capRscLnkObj, int groupIndex) throws CommonWebException, Exception;
					   
					  
					   /**
					    * Description : Create Primary  Executable capable resources i.e link between  Operation or
						 * manufactured item( capable resource,defining reference( bro as a source eo , op as source) and topType
						 * as a target)
					    * @param context
					    * @param sourceObjectList : List of source resource::op/EO/manf iteem
					    * @param targetBusList : List of target link ::topTy
					    * @param interfaceList : List of relation type with interface
					    * @param attributeValueChoiceListList : List of Map of attribute-value pair
					    * @param alloactedObjectList : List of List of allocated objects
					    *  @return List of LinkOutputAndErrorInfo
					    * @exception CommonWebException
					    */
					  public List<LinkOutputAndErrorInfo> createExecPrimaryCapableResourceLink(Context context,
								List<INavBusObject> sourceObjectList,
							List<IUniversalNavBus> targetBusList,
							List<IPLMDictionaryPublicInterfaceItf> interfaceList,
							List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributeValueChoiceListList,
							List<List<INavBusObject>> alloactedObjectList) throws CommonWebException, Exception;

					   
					  /**
					   * Description : Create Secondary  Executable capable resources i.e link between  Operation or
						 * manufactured item( capable resource,defining reference( bro as a source eo , op as source) and topType
						 * as a target)
					   * @param context
					   * @param sourceObjectList : List of source resource::op/EO/manf iteem
					   * @param targetBusList : List of target link ::topTy
					   * @param interfaceList : List of relation type with interface
					   * @param attributeValueChoiceListList : List of Map of attribute-value pair
					   * @param primaryAlloactedObjectList : List of primary allocated objects
					   * @param alloactedObjectList : List of List of allocated objects
					   *  @return List of LinkOutputAndErrorInfo
					   * @exception CommonWebException
					   */
					 public List<LinkOutputAndErrorInfo> createExecSecondaryCapableResourceLink(Context context,
								List<INavBusObject> sourceObjectList,
							List<IUniversalNavBus> targetBusList,
							List<IPLMDictionaryPublicInterfaceItf> interfaceList,
							List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributeValueChoiceListList,
							List<INavBusObject> primaryAlloactedObjectList, List<List<INavBusObject>> alloactedObjectList)
							throws CommonWebException, Exception;

					 /**
					  * This method creates Change Over relation between 2 provided Operation OpInAct.
					  * @param context
					  * @param sourceObjectList : list of source Objects OpInAct
					  * @param targetObjectList : list of target Objects OpInAct
					  */
					public List<LinkOutputAndErrorInfo> createChangeOverOpeLink(Context context, List<INavBusObject> sourceObjectList,
							List<INavBusObject> targetObjectList) throws CommonWebException, Exception;

}
