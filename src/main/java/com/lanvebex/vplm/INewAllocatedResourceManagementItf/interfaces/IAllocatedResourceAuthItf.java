/*
 * Declares authoring operations for allocated-resource links. Two of them are batch creation
 * calls, and each takes a database Context, lists of source buses, dictionary types and attribute
 * maps, and returns a list of output records. The third removes a single link bus.
 */
package com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IAllocatedResourceAuthItf {

    /**
     * Returns ScopeLinkOutputInfo records rather than the LinkOutputAndErrorInfo used by the other
     * two methods. Each attribute map is keyed by String.
     */
    List<ScopeLinkOutputInfo> createAllocatedResourceScopeLink(
            Context ctx,
            List<INavBus> ctxDefLinks,
            List<INavBus> resourcesSHP,
            List<IPLMDictionaryPublicInterfaceItf> dicoAllocatedReqTypes,
            List<Map<String, Object>> linkAttrs)
            throws CommonWebException, Exception;

    List<LinkOutputAndErrorInfo> createAllocatedResourceLink(
            Context ctx,
            List<INavBus> ctxDefLinks,
            List<INavBus> functionsHP,
            List<IPLMDictionaryPublicInterfaceItf> dicoAllocatedFunctionTypes,
            List<Map<String, Object>> linkAttrs,
            List<INavBusObject> fromSCList)
            throws CommonWebException, Exception;

    /**
     * Takes one INavBus and returns one LinkOutputAndErrorInfo, so it works on a single link
     * rather than a batch.
     */
    LinkOutputAndErrorInfo deleteAllocatedResourceOrAllocScopeLink(
            Context ctx,
            INavBus scopeLinkBus)
            throws CommonWebException, Exception;
}
