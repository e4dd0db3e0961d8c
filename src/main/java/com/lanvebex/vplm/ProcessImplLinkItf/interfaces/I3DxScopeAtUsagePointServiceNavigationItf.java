package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * This service provide method to navigate from ScopeLink connection and Usage
 * point instance target on a Scope link. It is connected to Product Structure
 * referential, therefore, it receives InstanceOf 3DXcontent instances as input.
 * Usage point target can be attached to various entities of a Product Structure
 * referential : Products, Collections, Special Purpose Doc, and Other Part.
 */
public interface I3DxScopeAtUsagePointServiceNavigationItf {

	/***********************************************************************************************************
	 * This method will return the usage point target linked to some Scope link instance as well as the scope-usagePoint link unique identifier.
	 * Input Objects must be Valid Scope Link instances.
	 * If instance has no Usage point, method will return empty LinkRelationInformation.
	 * 
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pScopeLink
	 *            : Identifies the Scope Links of which Usage points must be obtained.
	 * @param pDirect
	 *            : Boolean array for traversing direction. True indicates a forward navigation while false indicates a reverse navigation. false value is ignored as reverse navigation from usage Point to Scope not supported.
	 * @return List of LinkRelationInformation : Usage points instances target of some Scope Links.
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 * @throws Exception
	 *             : in case of internal error.
	 */
	public List<LinkRelationInformation> getUsagePointTarget(
			final Context iContext, final List<INavBusObject> pScopeLink,
			final boolean pDirect[]) throws CommonWebException, Exception;

	/***********************************************************************************************************************
	 * This method will return the Scope Links linked to Usage points.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pUsagePoints
	 *            : Connections between Usage Points & Scope Links.
	 * @return List of Scope Link BusObject : Scope links instances target of some Usage point.
	 * @throws CommonWebException
	 *             : thrown in case of error during navigation from Scope link.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public List<List<INavBusObject>> getScopeConnectionFromUsagePointTarget(final Context iContext, final List<List<INavBusConnection> > pUsagePoints) throws CommonWebException, Exception;

}
