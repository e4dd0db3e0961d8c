// Stand-in for the host platform's RelationNavUtilLWC: what the implement and scope links of manufacturing items point at (semantic relations of roles "Implemented" and "Scope").
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.List;

public final class RelationNavUtilLWC {
    private RelationNavUtilLWC() {
    }

    public static List<LinkRelationInformation> getMfgItemImplementLinksRelInfo(WebServiceContext ctx, List<String> mfgItemIds,
            boolean[] relationAndSideNeeded) throws CommonWebException {
        return StandInNav.pointedBy(buses(mfgItemIds), "Implemented");
    }

    public static List<LinkRelationInformation> getMfgItemScopeLinksRelInfo(WebServiceContext ctx, List<String> mfgItemIds,
            boolean[] relationAndSideNeeded) throws CommonWebException {
        return StandInNav.pointedBy(buses(mfgItemIds), "Scope");
    }

    private static List<INavBus> buses(List<String> ids) throws CommonWebException {
        List<INavBus> out = new ArrayList<>();
        for (String id : ids)
            out.add(StandInNav.bus(id));
        return out;
    }
}
