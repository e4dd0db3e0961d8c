/*
 * Declares batch navigation over historization links in both directions, each method taking a list
 * of business objects and returning a list of lists.
 */
package com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

public interface IProcessHistorizationLinkNavItf {

	/**
	 * Returns link relation details rather than bare business objects, unlike the reverse lookup
	 * below.
	 */
	List<List<LinkRelationInformation>> getTargetReferenceFromSourceReference(Context ctx, List<INavBusObject> sourceRef, boolean[] cardinality)
			throws CommonWebException, Exception;
	
	List<List<INavBusObject>> getSourceReferenceFromTargetReference(Context ctx, List<INavBusObject> isourceRef)
			throws CommonWebException, Exception;

}
