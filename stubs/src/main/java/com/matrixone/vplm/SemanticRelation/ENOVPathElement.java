// Stand-in for the host platform's ENOVPathElement: one element (object or relationship of the stand-in database) of a semantic relation path.
package com.matrixone.vplm.SemanticRelation;

import com.matrixone.plmql.cmd.PLMID;

import java.util.Map;

import matrix.db.StandInDatabase;

public class ENOVPathElement {
    private final String id;

    public ENOVPathElement(String id) {
        this.id = id;
    }

    /** The PLMID of the element: its type, physicalid and "logicalid"/"majorid" attributes. */
    public PLMID object() {
        StandInDatabase.Obj o = StandInDatabase.get().find(id);
        StandInDatabase.Rel r = o == null ? StandInDatabase.get().findRel(id) : null;
        if (o == null && r == null)
            return new PLMID("", id, "", "");
        Map<String, String> attrs = o != null ? o.attributes : r.attributes;
        return new PLMID(StandInDatabase.get().plmqlType(o != null ? o.type : r.type), o != null ? o.physicalid : r.id,
                attrs.getOrDefault("logicalid", ""), attrs.getOrDefault("majorid", ""));
    }
}
