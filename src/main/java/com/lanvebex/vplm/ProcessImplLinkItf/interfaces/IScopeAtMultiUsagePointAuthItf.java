package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointOutputInfo;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointSymbolicLinkImpactDiagnosis;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This service provides methods to set/unset/reroute a usage point instance targets on Scope links. 
 * It is connected to Product Structure referential.
 * Usage point target can be attached to various entities of a Product Structure referential : Products, Configurations, Collections, Special Purpose Doc, Assembly-like Parts or leaf Parts
 * Usage point must be ChildEBomView or ParentEBomView instances, and must be located in the CAD Structure referential.
 */
public interface IScopeAtMultiUsagePointAuthItf {



	/***********************************************************************************************************

	 * This method will set one UsagePoint on each Scope relation into the set of given Scope relations.
	 * Input Objects must be Valid Scope Link instances.
	 * Family of each scope relation's must have an optional usage point instance associated, else, this method will throw an exception.
	 *    * Given Usage point must be ChildUsagePoint instance, or ParentUsagePoint instance for the last hop, and must be located in the right abstracted X CAD Structure Referential.


	 * If added Usage Point already exists in a set of canonical Usage Points following the rule bellow:
	 * 	The same Usage Point cannot be assign twice to a ScopeLink instance.
	 * 	Same type of relationship cannot be set twice to the same scopeLink instance.
	 *
	 * Each specified Usage point must be an ChildUsagePoint , or ParentUsagePoint for last hop, instance.
	 *
	 * @param iContext : User's Context used for database connection
	 * @param pScopeLink : Identify the ScopeLink where Usage point input must be set.
	 * @param pConnections : The Connection instances to target the Usage point instance (exactly three connection, from startscope, to usagepoint, and from usagepoint end), and the List of the connections ids part between the scope relation and the usage point.
	 * @return UsagePointOutputInfo : Returned Object containing Scope ID, ID of created UsagePoint link and Severity value of each execution.
	 * @throws CommonWebException : thrown in case of error during ScopeLink modification.
	 * @throws MatrixException : thrown in case of internal error.
	 */
	public List<UsagePointOutputInfo> setUsagePointTargets
	(final Context iContext, final INavBusObject pScopeLink, final List<List<INavBusConnection> > pConnections)
			throws CommonWebException, MatrixException;



	/***********************************************************************************************************
	 * This method will remove one usage point from a set of given scope relations.
	 *
	 * @param iContext : User's Context used for database connection.
	 * @param pScopeLink : The connections starts with a supported Scope relation, then 0, 1 or 2 intermediate connections, and the end must be one of the usage point attached to the focus scope relation.
	 * Ex1: If the Scope relation list "Scopes" is defined as: "scope on Component1" or "scope on Component2" \ repres link instance1
	 * and the "Usage point" is defined as "Usage point list" \ repres link instance1
	 * then this method process the association/attachment between scope (on Component1) and the Usage point
	 * Ex2: If the Scope relation list "Scopes" is defined as: "scope on A" \ repres link instance1 \ context link ab \ repres link instance2
	 * and the "Usage point" is defined as: "Usage Point list1" \ repres link instance2
	 * then this method process the association/attachment between scope (on A) and the Usage point "Usage Point list1"
	 * @param pConnections : the List of the connections ids part between the scope relation and the usage point.
	 * @return UsagePointOutputInfo : Returned Object containing Scope ID, ID of deleted UsagePoint link and Severity value of each execution.
	 * @throws CommonWebException : thrown in case of error during ScopeLink modification.
	 * @throws MatrixException : thrown in case of internal error.
	 */
	public List<UsagePointOutputInfo> unsetUsagePointTargets
	(final Context iContext, final INavBusObject pScopeLink, final List<List<INavBusConnection>> pConnections)
			throws CommonWebException, MatrixException;



	/***********************************************************************************************************
	 * This method will remove one usage point from a set of given scope relations.
	 *
	 * @param iContext : User's Context used for database connection.
	 * @param pScopeLink : The connections starts with a supported Scope relation, then 0, 1 or 2 intermediate connections, and the end must be one of the usage point attached to the focus scope relation.
	 * Ex1: If the Scope relation list "Scopes" is defined as: "scope on Component1" or "scope on Component2" \ repres link instance1
	 * and the "Usage point" is defined as "Usage point list" \ repres link instance1
	 * then this method process the association/attachment between scope (on Component1) and the Usage point
	 * Ex2: If the Scope relation list "Scopes" is defined as: "scope on A" \ repres link instance1 \ context link ab \ repres link instance2
	 * and the "Usage point" is defined as: "Usage Point list1" \ repres link instance2
	 * then this method process the association/attachment between scope (on A) and the Usage point "Usage Point list1"
	 * @param pConnections : the List of the physical ids of connections part between the scope relation and the usage point.
	 * @return UsagePointOutputInfo : Returned Object containing Scope ID, ID of deleted UsagePoint link and Severity value of each execution.
	 * @throws CommonWebException : thrown in case of error during ScopeLink modification.
	 * @throws MatrixException : thrown in case of internal error.
	 */
	public List<UsagePointOutputInfo> unsetUsagePointTargetsWithPhysicalIDs
	(final Context iContext, final INavBusObject pScopeLink, final List<List<String>> pConnections) throws CommonWebException, MatrixException;



	/***********************************************************************************************************
	 * This method  will replace the usage point instance target on given Scope Link instance.
	 *
	 * Input Objects must be Valid Scope Link instances.
	 * Scope link instance's Family must have a target usage point instance associated, else, this method will throw an exception.
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink : Identifies the current ScopeLink.
	 * @param pConnections : The connections starts with a supported Scope relation, then 0, 1 or 2 intermediate connections, and the end must be one of the usage point attached to the focus scope relation. This must be the connections that will be changed.

	 * @param pNewScopeLink : Identifies the new ScopeLink.
	 * @param pNewUsagePointConnections : the Connection instance to target Usage point instance. It gives the new extremity up to the last usage point for the new scope link. No connection from the Usage point to the leaf part are specified, as they are unicity derived from the old chain.
	 * @return UsagePointOutputInfo : Returned Object containing old Scope ID, new Scope ID, ID of created UsagePoint link and Severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public List<UsagePointOutputInfo> rerouteUsagePoints
	(final Context iContext, final INavBusObject pScopeLink, final List<List<INavBusConnection>> pConnections, final INavBusObject pNewScopeLink, final List <List<INavBusConnection>> pNewUsagePointConnections)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method  will replace the usage point instance target on given Scope Link instance.
	 *
	 * Input Objects must be Valid Scope Link instances.
	 * Scope link instance's Family must have a target usage point instance associated, else, this method will throw an exception.
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink : Identifies the current ScopeLink.
	 * @param pConnections : The connections starts with a supported Scope relation, then 0, 1 or 2 intermediate connections, and the end must be one of the usage point attached to the focus scope relation. This must be the physical ids of the connections that will be changed.

	 * @param pNewScopeLink : Identifies the new ScopeLink.
	 * @param pNewUsagePointConnections : the Connection instance to target Usage point instance. It gives the new extremity up to the last usage point for the new scope link. No connection from the Usage point to the leaf part are specified, as they are unicity derived from the old chain.
	 * @return UsagePointOutputInfo : Returned Object containing old Scope ID, new Scope ID, ID of created UsagePoint link and Severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public List<UsagePointOutputInfo> rerouteUsagePointsWithPhysicalIDs
	(final Context iContext, final INavBusObject pScopeLink, final List<List<String>> pConnections, final INavBusObject pNewScopeLink, final List <List<INavBusConnection>> pNewUsagePointConnections)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method will associate to a usage point instance, target of usagepoint links from several scopelink, the Implement links declared on its origin scopelink.
	 * The copy will be done on the prefix of the implement links chain up to the focused usage point instance origin of the implement link.
	 * Then, implement links on the scope links ending to this usage point will be copied to also to the usage point chain, with respect to the implement link chain structure.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pInputUsagePoint : The last usage point instance in the chains to which the implement links are to assigned.
	 * @param pConnectionsToUsagePoint : the Connections between usage point to be used.
	 * @param pInputImplements : Implement links connections set, among which the chains having this input usage point as origin will be duplicated. The connections ids are not necessary for this step, as they are supposed to be the same.

	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public void assignManyImplementLinksToUsagePoint
	(final Context iContext, final INavBusObject pInputUsagePoint, final List<INavBusConnection> pConnectionsToUsagePoint, final List<INavBusObject> pInputImplements)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method will disassociate from a usage point instance, target of usagepoint links from several scopelink, among the Implement links declared on its origin scopelinks.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * The request context is used as the disambiguation rule. This will not update the Usage point entity.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pInputUsagePoint : an usage point instance in the chains to which the implement links are to disassigned.
	 * @param pConnectionsToUsagePoint : the Connections between usage point to be used.
	 * @param pInputImplements : Implement links connections set, among which the chains having this input usage point as origin will be deleted.
	 * @return UsagePointSymbolicLinkImpactDiagnosis list : Returned Object containing Scope ID, and a list of Usage point and severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public List<UsagePointSymbolicLinkImpactDiagnosis> unassignManyImplementLinksFromUsagePoint
	(final Context iContext, final INavBusObject pInputUsagePoint, final List<INavBusConnection> pConnectionsToUsagePoint, final List<INavBusObject> pInputImplements)
			throws CommonWebException, MatrixException;



	/***********************************************************************************************************
	 * This method will disassociate from a usage point instance, target of usagepoint links from several scopelink, among the Implement links declared on its origin scopelinks.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * The effect of updating the usage point entity will be conditional to the last parameter.
	 * If the updating of the usage point is triggered, the request should also possibely lead to update the usage point object and possibely its connections usage attributes.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pInputUsagePoint : an usage point instance in the chains to which the implement links are to disassigned.
	 * @param pConnectionsToUsagePoint : the Connections between usage point to be used.
	 * @param pInputImplements : Implement links connections set, among which the chains having this input usage point as origin will be deleted.
	 * @param pForceUpdateUsagePoint : When true, this will force the deletion of a prefix of the chain of connections, leading to a isolated usage point, and will trigger the updating of the usage point entity. When false, this will not delete any connection, and not update the usage point entity.
	 * @return UsagePointSymbolicLinkImpactDiagnosis list : Returned Object containing Scope ID, and a list of Usage point and severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public List<UsagePointSymbolicLinkImpactDiagnosis> unassignManyImplementLinksFromUsagePoint
	(final Context iContext, final INavBusObject pInputUsagePoint, final List<INavBusConnection> pConnectionsToUsagePoint, final List<INavBusObject> pInputImplements, final boolean pForceUpdateUsagePoint)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method will assign the many given usage points to an implement link, available on the given scopelink.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * If the isolated usage point for that implement link is not already assigned to another implement link, then the given implement link will be assigned to all the isolated usage point of this branch.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink : a scope link instance.
	 * @param pInputImplement : Implement links instance which will be assigned to the set of disambiguised usage points.
	 * @param pInputUsagePoints : the Connections prefixes defining the branches of the usage points to which the implement link must be assigned.

	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public void assignImplementLinkToManyUsagePoints
	(final Context iContext,final INavBusObject pScopeLink, final INavBusObject pInputImplement, final List<List<INavBusConnection> > pInputUsagePoints)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method will unassign the given implement link, available on the given scopelink, from the many given usage points.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * The request context is used as the disambiguation rule. This will not update the usage point entity.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink : a scope link instance.
	 * @param pInputImplement : Implement links instance which will be disassigned to the set of disambiguised usage points.
	 * @param pInputUsagePoints : the Connections prefixes defining the branches of the usage points to which the implement link must be unassigned.
	 * @return UsagePointSymbolicLinkImpactDiagnosis : Returned Object containing list of usage points and severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public UsagePointSymbolicLinkImpactDiagnosis unassignImplementLinkFromManyUsagePoints
	(final Context iContext, final INavBusObject pScopeLink, final INavBusObject pInputImplement, final List<List<INavBusConnection> > pInputUsagePoints)
			throws CommonWebException, MatrixException;


	/***********************************************************************************************************
	 * This method will unassign the given implement link, available on the given scopelink, from the many given usage points.
	 * For each scopelink with implement link, the same prefix of the chain (connections) is needed to isolate the right usage point(s) on that associated scope.
	 * The effect of updating the usage point entity will be conditional to the last parameter.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink : a scope link instance.
	 * @param pInputImplement : Implement links instance which will be disassigned to the set of disambiguised usage points.
	 * @param pInputUsagePoints : the Connections defining the branches of the usage points to which the implement link must be unassigned.
	 * @param pForceUpdateUsagePoint : When true, this will force the deletion of the branches of connections, leading to isolated usage points, and will trigger the updating of the usage point entities. When false, this will not delete any connection, and not update the usage point entities.
	 * @return UsagePointSymbolicLinkImpactDiagnosis : Returned Object containing list of usage points and severity value of each execution.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws MatrixException
	 *            : in case of internal error.
	 */
	public UsagePointSymbolicLinkImpactDiagnosis unassignImplementLinkFromManyUsagePoints
	(final Context iContext, final INavBusObject pScopeLink, final INavBusObject pInputImplement, final List<List<INavBusConnection> > pInputUsagePoints, final boolean pForceUpdateUsagePoint)
			throws CommonWebException, MatrixException;


}
