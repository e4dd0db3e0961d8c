// Stand-in for the host platform's PLMRouteSet: the routes (paths of PLM ids) a PLMQL query answers.
package com.lanvebex.EKLEngine.common.lib;

import com.matrixone.plmql.cmd.PLMID;

import java.util.List;

public class PLMRouteSet {
    /** Ids keeps every id of each route. */
    public static final int IDS_MODE_ALL = 0;
    /** Ids keeps the last id of each route. */
    public static final int IDS_MODE_LAST = 1;

    private final List<List<PLMID>> routes;

    public PLMRouteSet(List<List<PLMID>> routes) {
        this.routes = routes;
    }

    public static PLMIDSet Ids(PLMRouteSet routeSet, int mode) {
        PLMIDSet ids = new PLMIDSet();
        for (List<PLMID> route : routeSet.routes)
            for (int i = mode == IDS_MODE_LAST ? route.size() - 1 : 0; i >= 0 && i < route.size(); i++)
                ids.addPLMID(route.get(i));
        return ids;
    }
}
