// Stand-in for the host platform's xRevisionGraphFactory: xRevision graphs read from the stand-in database (see xRevisionStrings).
package com.lanvebex.plm.xrevisiongraph.factory;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphElement;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphMaster;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class xRevisionGraphFactory implements IxRevisionGraphFactory {
    private xRevisionGraphFactory() {
    }

    public static IxRevisionGraphFactory getIxRevisionGraphFactory(Context context) {
        return new xRevisionGraphFactory();
    }

    /** The masters among these physical ids, by physical id; other ids are left out. */
    @Override
    public Map<String, IxRevisionGraphMaster> retrieveGraphMasters(Context context, Set<String> physicalIds) {
        Map<String, IxRevisionGraphMaster> masters = new LinkedHashMap<>();
        StandInDatabase db = StandInDatabase.get();
        for (String pid : physicalIds) {
            StandInDatabase.Obj obj = db.find(pid);
            if (obj != null && db.isKindOf(obj.type, xRevisionStrings.masterType))
                masters.put(pid, new Master(obj));
        }
        return masters;
    }

    private static final class Master implements IxRevisionGraphMaster {
        private final StandInDatabase.Obj obj;

        Master(StandInDatabase.Obj obj) {
            this.obj = obj;
        }

        private Set<String> select(String selectable) {
            return new LinkedHashSet<>(StandInDatabase.get().select(obj, selectable));
        }

        public String getType() {
            return obj.type;
        }

        public String getDisplayName(Context context) {
            return obj.name;
        }

        /** The primary reference's physical id, or null. */
        public String getPrimaryReferencePID(Context context) {
            Set<String> pids = select("from[" + xRevisionStrings.relxRevisionPrimary + "].to.physicalid");
            return pids.isEmpty() ? null : pids.iterator().next();
        }

        public Set<String> getUsingReferencePIDs(Context context) {
            return select("to[" + xRevisionStrings.relxRevisionContext + "].from.physicalid");
        }

        /** The revision of the lowest node index, or null when the graph has none. */
        public IxRevisionGraphElement getFirstxRevision(Context context) throws MatrixException {
            StandInDatabase.Obj first = null;
            for (String pid : select("to[" + xRevisionStrings.relRevToMaster + "].from.physicalid")) {
                StandInDatabase.Obj rev = StandInDatabase.get().require(pid);
                if (first == null || StandInDatabase.compareValues(index(rev), index(first)) < 0)
                    first = rev;
            }
            return first == null ? null : new Element(first);
        }
    }

    private static String index(StandInDatabase.Obj obj) {
        String index = obj.attributes.get("Node Index");
        return index == null ? "" : index;
    }

    private static final class Element implements IxRevisionGraphElement {
        private final StandInDatabase.Obj obj;

        Element(StandInDatabase.Obj obj) {
            this.obj = obj;
        }

        public String getType() {
            return obj.type;
        }

        public String getPhysicalID() {
            return obj.physicalid;
        }

        public String getRevision(Context context) {
            return obj.revision;
        }

        public String getNodeIndex(Context context) {
            return index(obj);
        }
    }
}
