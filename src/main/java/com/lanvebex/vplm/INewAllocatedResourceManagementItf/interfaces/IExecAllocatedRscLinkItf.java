/*
 * Declares authoring and navigation for execution-side allocated-resource links. It covers
 * creating a batch of links, deleting one link, and four lookups that move between exec
 * operations, the links themselves and resources. Links and exec operations are passed as
 * INavBusObject, while resources are passed as IUniversalNavBus.
 */
package com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public interface IExecAllocatedRscLinkItf {
	
	/**
	 * Attribute values here are keyed by dictionary attribute objects in a Hashtable, not by
	 * String as in the non-exec creation call. A Hashtable cannot hold null keys or values.
	 */
	List<LinkOutputAndErrorInfo> createExecAllocatedResourceLink(
			Context ctx,
			List<INavBusObject> execSCs,
			List<IUniversalNavBus> resourceSCs,
			List<IPLMDictionaryPublicInterfaceItf> dicoExecAllocatedReqTypes,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> linkAttrs,
			List<INavBusObject> fromSCList)
			throws CommonWebException, Exception;
	
	LinkOutputAndErrorInfo deleteExecAllocatedResourceLink(
			Context ctx,
			INavBusObject execAllocRscLinkBus)
			throws CommonWebException, Exception;
        
        List<List<INavBusObject>> getExecAllocatedRscLinksFromExecOperation(
                Context ctx,
                List<INavBusObject> execDirectOperations)
                throws CommonWebException, Exception;

        /**
         * Because the boolean parameter is an array, the callee can set its elements and the
         * caller can read them after the call returns.
         */
        List<LinkRelationInformation> getResourcesFromExecAllocatedRscLinks(
                Context ctx,
                List<INavBusObject> execAllocatedRscLinkList,
                boolean[] serviceOutputParam)
                throws CommonWebException, Exception;

        /**
         * This is the reverse of getExecAllocatedRscLinksFromExecOperation: it starts from
         * resources instead of exec operations and returns the same nested list shape.
         */
        List<List<INavBusObject>> getExecAllocatedRscLinksFromResources(
              Context ctx,
              List<IUniversalNavBus> resourceSCs)
              throws CommonWebException, Exception;

        List<INavBusObject> getExecOperationsFromExecAllocatedRscLinks(
                Context ctx,
                List<INavBusObject> execAllocatedRscLinkList)
                throws CommonWebException, Exception;
}
