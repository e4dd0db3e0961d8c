// Stand-in for the host platform's ModelerUtil: the system navigation modeler of a session, reading scope links (semantic relations of role "Scope") of the stand-in database.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class ModelerUtil {
    private ModelerUtil() {
    }

    public static SystemNavModeler getSystemNavModeler(PLMCoreModelerSession session) {
        return new SystemNavModeler();
    }

    public static class SystemNavModeler {
        /** For each manufacturing item or workplan, the rows of the system references its scope links point at (last element of each path). */
        public Map<String, List<Map<String, Object>>> getScopingSystemOrWorkplanReferencePIDsFromMBOMorWorkplanReferencePIDsList(Context context,
                List<String> pids) throws CommonWebException {
            Map<String, List<Map<String, Object>>> out = new HashMap<>();
            for (String pid : pids) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (StandInDatabase.PathRec p : StandInNav.srs(pid, "Scope"))
                    if (!p.elements.isEmpty())
                        rows.add(StandInNav.row(p.elements.get(p.elements.size() - 1), null));
                out.put(pid, rows);
            }
            return out;
        }
    }
}
