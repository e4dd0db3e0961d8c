// Stand-in for the host platform's SemanticRelationPathImpl: finds the owners of the semantic relations (SemanticRelation paths of the stand-in database) that point at given objects.
package com.matrixone.plmql.cmd.CoreServices;

import com.matrixone.plmql.cmd.PLMID;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class SemanticRelationPathImpl {
    /**
     * For each pointed object, the owners of the semantic relations whose path ends on it with one of the roles
     * (attribute "role"); the pointed objects without any are left out of the map.
     */
    public static void getSROwnersFromPointedElements(Context context, List<PLMID> pointed, List<String> roles,
            Map<PLMID, Set<PLMID>> owners, Object options) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        for (PLMID p : pointed) {
            if (p == null)
                continue;
            StandInDatabase.Obj target = db.find(p.getPid());
            Set<PLMID> found = new LinkedHashSet<>();
            for (StandInDatabase.PathRec path : db.paths()) {
                if (!"SemanticRelation".equals(path.type) || path.elements.isEmpty() || !roles.contains(path.attributes.get("role")))
                    continue;
                String last = path.elements.get(path.elements.size() - 1);
                StandInDatabase.Obj owner = db.find(path.owner);
                if (owner != null && (last.equals(p.getPid()) || target != null && (last.equals(target.id) || last.equals(target.physicalid))))
                    found.add(new PLMID(db.plmqlType(owner.type), owner.physicalid, attribute(owner, "logicalid"), attribute(owner, "majorid")));
            }
            if (!found.isEmpty())
                owners.put(p, found);
        }
    }

    private static String attribute(StandInDatabase.Obj o, String name) {
        String v = o.attributes.get(name);
        return v == null ? "" : v;
    }
}
