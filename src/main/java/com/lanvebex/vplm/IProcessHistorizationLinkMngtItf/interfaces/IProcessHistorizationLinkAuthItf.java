/*
 * Declares the authoring operations on historization links between a source and a target business
 * object. Each call runs within a database Context and returns a ScopeLinkOutputInfo describing
 * the result.
 */
package com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import matrix.db.Context;

public interface IProcessHistorizationLinkAuthItf {

	public ScopeLinkOutputInfo createHistorizationLink ( Context iContext, INavBusObject isourceRef, INavBusObject itargetRef)
			throws CommonWebException, Exception;

	public ScopeLinkOutputInfo deleteHistorizationLink ( Context iContext, INavBusObject isourceRef, INavBusObject itargetRef)
			throws CommonWebException, Exception;

	/**
	 * Unlike the two calls above, this takes only the source reference and no target.
	 */
	public ScopeLinkOutputInfo deleteBrokenHistorizationLink ( Context iContext, INavBusObject sourceRef)
			throws CommonWebException, Exception;
}
