// Stand-in for the host platform's IMBOMAlternateRelAuthNavItf: the alternate relationships (MfgProcessAlternate) from a process to its alternates.
package com.lanvebex.platform.model.mbom.itf;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public interface IMBOMAlternateRelAuthNavItf {
    String ALTERNATE_REL = "MfgProcessAlternate";

    /** For each primary process, its alternate relationships. */
    default List<List<INavBusConnection>> getMfgProcessAlternateRelFromSource(Context context, List<INavBusObject> sources) throws Exception {
        return relations(sources, true);
    }

    /** For each alternate process, the alternate relationships that end on it. */
    default List<List<INavBusConnection>> getMfgProcessAlternateRelFromTarget(Context context, List<INavBusObject> targets) throws Exception {
        return relations(targets, false);
    }

    private static List<List<INavBusConnection>> relations(List<INavBusObject> objects, boolean from) throws Exception {
        List<List<INavBusConnection>> out = new ArrayList<>();
        for (INavBusObject object : objects) {
            List<INavBusConnection> rels = new ArrayList<>();
            for (StandInDatabase.Rel r : StandInNav.db().relationships())
                if ((from ? r.from : r.to).equals(StandInNav.pid(object)) && StandInNav.db().isKindOf(r.type, ALTERNATE_REL))
                    rels.add((INavBusConnection) StandInNav.bus(r.id));
            out.add(rels);
        }
        return out;
    }
}
