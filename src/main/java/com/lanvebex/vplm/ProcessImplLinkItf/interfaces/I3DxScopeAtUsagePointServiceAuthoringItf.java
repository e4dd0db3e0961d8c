package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.List;

import matrix.db.Context;

/**
 * This service provide method to set/unset Usage point instance target on a Scope link. It is connected to Product Structure referential, therefore, it receives InstanceOf 3DXcontent instances as input.
 * Usage point target can be attached to various entities of a Product Structure referential : Products, Collections, Special Purpose Doc, and Other Part.
 */
@Deprecated
public interface I3DxScopeAtUsagePointServiceAuthoringItf {

	/***********************************************************************************************************
	 * This method will set the usage point target instance on given Scope Link instance.
	 * This method is deprecated. Use IScopeAtMultiUsagePointAuthItf.setUsagePointTargets with a list of one element instead.
	 * Input Objects must be Valid Scope Link instances.
	 * Scope link instance's Family must have a target usage point instance associated, else, this method will throw an exception.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink
	 *            Identifies the ScopeLink.
	 * @param pUsagePointConnection
	 *            : the Connection instance to target Usage point instance. The only valid instance given here is the Icon Connection instance.
	 * @return ScopeLinkOutputInfo : Output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public ScopeLinkOutputInfo setUsagePointTarget(final Context iContext, final INavBusObject pScopeLink, final List<INavBusConnection> pUsagePointConnection) throws CommonWebException, Exception;

	/***********************************************************************************************************
	 * This method will remove the usage point target instance on given Scope Link instance.
	 * Input Objects must be Valid Scope Link instances.
	 * If a Scope instance has no usage point target, this method can be safely called and treatment for this entry will just be skipped.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pScopeLink
	 *            Identifies the ScopeLink.
	 * @return ScopeLinkOutputInfo : Output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public ScopeLinkOutputInfo unsetUsagePointTarget(final Context iContext, final INavBusObject pScopeLink) throws CommonWebException, Exception;
}
