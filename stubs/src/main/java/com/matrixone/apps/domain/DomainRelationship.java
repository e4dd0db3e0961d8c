// Stand-in for the host platform's DomainRelationship: selects on relationships of the stand-in database.
package com.matrixone.apps.domain;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainRelationship extends Relationship {
    public DomainRelationship(String id) {
        super(id);
    }

    public static DomainRelationship connect(Context context, DomainObject from, String relType, DomainObject to) throws MatrixException {
        return new DomainRelationship(StandInDatabase.get().connect(relType, from.getObjectId(), to.getObjectId()).id);
    }

    /** One map per relationship, each selectable to its first value or "". */
    /** Connects the object to (isFrom) or from each of the ids; answers the new relationship id of each id. */
    public static Map<String, String> connect(Context context, DomainObject object, String relType, boolean isFrom, String[] ids)
            throws MatrixException {
        Map<String, String> created = new HashMap<>();
        for (String id : ids) {
            String other = StandInDatabase.get().require(id).id;
            created.put(id, (isFrom ? StandInDatabase.get().connect(relType, object.getObjectId(context), other)
                    : StandInDatabase.get().connect(relType, other, object.getObjectId(context))).id);
        }
        return created;
    }

    public static MapList getInfo(Context context, String[] ids, StringList selects) throws MatrixException {
        MapList list = new MapList();
        for (String id : ids) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, StringList> e : data(new DomainRelationship(id).rel(), selects).entrySet())
                map.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            list.add(map);
        }
        return list;
    }

    /** Each selectable ("[connection]" dropped) to the list of its values. */
    public Hashtable getRelationshipData(Context context, StringList selects) throws MatrixException {
        return data(rel(), selects);
    }

    private static Hashtable<String, StringList> data(StandInDatabase.Rel rel, StringList selects) {
        Hashtable<String, StringList> data = new Hashtable<>();
        for (String s : selects) {
            List<String> values = StandInDatabase.get().select(rel, s.replace("[connection]", ""));
            data.put(s, new StringList(values));
        }
        return data;
    }
}
