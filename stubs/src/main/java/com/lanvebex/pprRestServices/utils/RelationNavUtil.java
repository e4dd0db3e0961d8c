// Stand-in for the host platform's RelationNavUtil: the relationships of the stand-in database from or to an object, as rows with the selected attributes.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.platform.model.implement.nav.StandInNav;

import java.util.ArrayList;
import java.util.List;

import matrix.db.StandInDatabase;

public final class RelationNavUtil {
    private RelationNavUtil() {
    }

    /** Links from fromId (when given) and to toId (when given), of relationship type relType (when given). */
    public static List<Object> getLinksInternal(WebServiceContext ctx, String fromId, String toId, String relType, List<String> selects) {
        List<Object> out = new ArrayList<>();
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if ((fromId == null || r.from.equals(fromId)) && (toId == null || r.to.equals(toId)) && (relType == null || r.type.equals(relType)))
                out.add(StandInNav.row(r.id, selects));
        return out;
    }
}
