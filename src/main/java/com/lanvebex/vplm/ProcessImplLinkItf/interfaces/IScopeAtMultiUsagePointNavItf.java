package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointLinkInfo;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This service provide method to navigate usage point instances on a Scope links.
 * It is connected to Product Structure referential.
 * Usage point target can be attached to various entities of a Product Structure referential : Products, Collections, Special Purpose Doc, and Other Part.
 * Each Usage point returned is ChildEBomView or ParentEBomView instance, and is located in the CAD Structure referential.
 */

public interface IScopeAtMultiUsagePointNavItf {

	/**
	 * * This method will return the routes to get all canonical Usage point instances linked to the given Scope links.
	 * Input Objects must be Valid Scope Link instances.
	 * To find the subset of these resulting routes leading to a desired Usage point in particular, use the methods from the class UsagePointPathFinder.
	 * Note that orientation of connections on the scope-usage point relations only depend on the life cycle state of the scope object.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pScopeLinks
	 *            : Identifies the Scope Links of which Usage points must be obtained.
	 * @param pDirect
	 *            : Boolean array for traversing direction. True indicates a forward navigation along the scope relation while false indicates a forward navigation in the cad connection of each scope relation from the scope object to the usage point.
	 * @return List of list of UsagePointLinkInfo : list of the scope overall relation from the scope link to all the usage points.
	 * Usage points instances target and scope-usage points links from some Scope Links.
	 * The Usage point, the usage point link and the ordered ids of connection parts for each scope will be given in each object.
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 */
	public List<List<UsagePointLinkInfo>> getUsagePointTargets(
			final Context iContext, final List<INavBusObject> pScopeLinks,
			final boolean pDirect[]) throws CommonWebException;



	/**
	 * * This method will give the Scope Links from the connections leading to usage points.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pUsagePoints
	 *            : Connections leading to the usage points of which Scope Links must be obtained.
	 * @return List of list of INavBusObject : Scope Links of the given usage points.
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 * @throws MatrixException
	 *             : in case of internal error.
	 */
	public List<List<INavBusObject>> getScopeConnectionsFromUsagePointTargets(
			final Context iContext, final List<List<INavBusConnection> > pUsagePoints) throws CommonWebException, MatrixException;



	/**
	 * * This method will give all the usage points, associated to the scope link(s) origin of the given implement links.
	 * Usage point returned are valid instances of ChildEBomView or ParentEBomView, located in the CAD Product Structure referential.
	 * Usage point targets of usagepoint links from some Scope Links are reported in each row with the physical id of the connections indexing the referenced usage point for the associated scope link instance.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplementLinks
	 *            : Identifies the Implement Links to obtain the usage point connections.
	 * @return List of list of UsagePointLinkInfo :The canonical Usage point instances and scope-usage point link instances.
	 * Usage point targets of usagepoint links from some Scope Links are reported in each row with the physical id of the connections indexing the referenced usage point for the associated scope link instance.
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 * @throws MatrixException
	 *             : in case of internal error.
	 */
	public List<List<UsagePointLinkInfo>> getUsagePointsFromImplementLinks(
			final Context iContext, final List<INavBusObject> pImplementLinks) throws CommonWebException, MatrixException;

	

	/**
	 * * This method will give all the implement links, associated to the scope link(s) origin of the given usage points.
	 * Usage point entries are valid instances of ChildEBomView or ParentEBomView, located in the CAD Product Structure referential.
	 * Implement link target of usagepoint links from some Scope Links are reported in each row with the associated scopelink instance and its corresponding physical ids of the connections indexing the referenced usage point for the associated scope link instance.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pUsagePoints
	 *            : Identifies the Usage points which identify the tree necessary to update on entries connections part of the scope relation.
	 * @param pConnections
	 *            : The scope-usage point link instances for each canonical Usage point instance.
	 * Usage point targets of usagepoint links from some Scope Links are reported in each row with the physical id of the connections indexing the referenced usage point for the associated scope link instance.
	 * @return List of list of List of  INavBus scope + implement links, the usage points as well as the chain(s) of scope link to implement link(s).
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 * @throws MatrixException
	 *             : in case of internal error.
	 */
	public List<List<List<INavBusObject>>> getImplementLinksFromUsagePoints(
			final Context iContext, final List<INavBusObject> pUsagePoints, final List<List<List<INavBusConnection> > > pConnections) throws CommonWebException, MatrixException;




}
