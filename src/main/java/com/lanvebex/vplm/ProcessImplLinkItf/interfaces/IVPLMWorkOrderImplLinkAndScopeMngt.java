package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Work order variant of scope and implement link management. Targets are IUniversalNavBus, not
 * INavBusObject, and no direction is given on creation. The navigation methods take a boolean[]
 * per source, and only true, the default direction, has a use.
 */
public interface IVPLMWorkOrderImplLinkAndScopeMngt {

	/************************************************************/
	// Scope link
	/************************************************************/

	/***********************************************************************************************************************************
	 * Creation of scope links. 
	 * there is no need to specify direction for workorder
	 *
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pSourceOperations
	 * 			: Source operations of the scope links.
	 * @param pTargetObjects
	 * 			: Targets of the scope links.
	 *
	 */
	public List<ScopeLinkOutputInfo> createScopeLinks
	(final Context iContext,
			final List<INavBusObject> pSourceOperations,
			final List<IUniversalNavBus> pTargetObjects)
					throws CommonWebException, Exception;

	
	/***********************************************************************************************************************************
	 * Delete Scope links.
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * 			
	 * @param pScopeLinks
	 * 			: List of physical link to delete
	 * @return List of ScopeLinkOutputInfo : output information about deletion.
	 * @throws CommonWebException
	 * 			: thrown in case of error during Links deletion.
	 */
	public List<ScopeLinkOutputInfo> deleteScopeLinks
	(final Context iContext,
			final List<INavBusObject> pScopeLinks)
					throws CommonWebException, Exception;

	/*
	 * SourceUsage: True default direction, false inverse direction. In inverse there is no usage for the moment
	 */
	public List<LinkRelationInformation> getScopedMBOMFromWorkOrders
	(final Context iContext,
			final List<INavBusObject> pSourceOperationInstances,
			final boolean[] pSourceUsage)
					throws CommonWebException, Exception;
	

	/**
	 * The nested result allows several scoping work orders for a single input object.
	 */
	public List<List<INavBusObject>> getScopingWorkOrdersFromMBOMs
	(final Context iContext,
			final List<IUniversalNavBus> pSourceObject)
					throws CommonWebException, Exception;


	/************************************************************/
	// Implement link
	/************************************************************/

	public List<LinkOutputAndErrorInfo> createImplementLinks
	(final Context iContext,
			final List<INavBusObject> pSourceLogicalWorkOrder,
			final List<List<IUniversalNavBus>> pTargetObjects,
			final List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> pattributes)
			throws CommonWebException, Exception;

	/**
	 * Takes a flat list of INavBusObject rather than the nested IUniversalNavBus targets passed to
	 * createImplementLinks. Creation inputs cannot be passed back here unchanged.
	 */
	public List<LinkOutputAndErrorInfo> deleteImplementLinks
	(final Context iContext,
			final List<INavBusObject> pTargetObjects )
					throws CommonWebException, Exception;

	/*
	 * SourceUsage: True default direction, false inverse direction. In inverse there is no usage for the moment
	 */
	public List<LinkRelationInformation> getTargetFromImplementLinks
	(final Context iContext,
			final List<INavBusObject> pSourceObject,
			final boolean[] pSourceUsage)
					throws CommonWebException, Exception;

	/**
	 * The nested result allows several implement links per input instance.
	 */
	public List<List<INavBusObject>> getImplementLinksFromExecOperation
	(final Context iContext,
			final List<INavBusObject> pInstances)
					throws CommonWebException, Exception;

	/**
	 * Input and result are both nested, so several targets can be given and several links returned
	 * per entry.
	 */
	public List<List<INavBusObject>> getImplementLinksFromTarget
	(final Context iContext,
			final List<List<IUniversalNavBus>> pTargetObjects)
					throws CommonWebException, Exception;

	/**
	 * pSourceUsage follows the convention noted on getTargetFromImplementLinks: true is the
	 * default direction, and false has no usage.
	 */
	public List<LinkRelationInformation> getSourceFromImplementLinks
	(final Context iContext,
			final List<INavBusObject> pSourceObject,
			final boolean[] pSourceUsage)
					throws CommonWebException, Exception;

	public List<LinkOutputAndErrorInfo> reconnectImplementLinks
	(final Context iContext,
			final List<INavBusObject> pImplementLinks,
			final List<INavBusObject> pSourceLogicalWorkOrder)
			throws CommonWebException, Exception;


}
