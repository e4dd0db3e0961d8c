// Stand-in for the host platform's DomainObject: selects and one-relationship expands on the stand-in database.
package com.matrixone.apps.domain;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.matrixone.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainObject extends BusinessObject {
    public DomainObject(String id) {
        super(id);
    }

    public static DomainObject newInstance(Context context, String id) throws MatrixException {
        return new DomainObject(id);
    }

    /** The first value of the selectable, or null when it has none. */
    public String getInfo(Context context, String select) throws MatrixException {
        List<String> values = StandInDatabase.get().select(obj(), select);
        return values.isEmpty() ? null : values.get(0);
    }

    public Map<String, Object> getInfo(Context context, StringList selects) throws MatrixException {
        return info(obj(), selects, null);
    }

    public static MapList getInfo(Context context, String[] ids, StringList selects) throws MatrixException {
        return getInfo(context, ids, selects, null, false);
    }

    public static MapList getInfo(Context context, String[] ids, StringList selects, boolean unused) throws MatrixException {
        return getInfo(context, ids, selects, null, unused);
    }

    /** One map per object; the multi-valued selectables answer a StringList, the others their first value or "". */
    public static MapList getInfo(Context context, String[] ids, StringList selects, StringList multiValueSelects, boolean unused)
            throws MatrixException {
        MapList list = new MapList();
        for (String id : ids)
            list.add(info(StandInDatabase.get().require(id), selects, multiValueSelects));
        return list;
    }

    private static Map<String, Object> info(StandInDatabase.Obj obj, StringList selects, StringList multiValueSelects) {
        Map<String, Object> map = new HashMap<>();
        for (String s : selects) {
            List<String> values = StandInDatabase.get().select(obj, s);
            if (multiValueSelects != null && multiValueSelects.contains(s))
                map.put(s, new StringList(values));
            else
                map.put(s, values.isEmpty() ? "" : values.get(0));
        }
        return map;
    }

    /** Sets the attributes of the map, each to its value as text. */
    public void setAttributeValues(Context context, Map<String, ?> attributes) throws MatrixException {
        for (Map.Entry<String, ?> e : attributes.entrySet())
            obj().attributes.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public void setDescription(Context context, String description) throws MatrixException {
        obj().attributes.put("description", description);
    }

    /**
     * Expands the relationships of the patterns: getTo follows those ending on the object, getFrom those starting
     * from it; recurseLevel 0 goes down all levels. Each map holds the selectables of the object reached, the
     * relationship selectables ("id[connection]" is its id), and "level".
     */
    public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseLevel, String objWhere, String relWhere,
            int limit) throws MatrixException {
        MapList result = new MapList();
        expand(obj().id, 1, new HashSet<>(Arrays.asList(obj().id)), relPattern, typePattern, busSelects, relSelects, getTo,
                getFrom, recurseLevel, objWhere, relWhere, limit, result);
        return result;
    }

    private static void expand(String id, int level, Set<String> seen, String relPattern, String typePattern,
            StringList busSelects, StringList relSelects, boolean getTo, boolean getFrom, short recurseLevel, String objWhere,
            String relWhere, int limit, MapList result) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        for (StandInDatabase.Rel rel : db.relationships()) {
            boolean to = getTo && rel.to.equals(id), from = getFrom && rel.from.equals(id);
            if (!(to || from) || !matches(relPattern, rel.type, false) || !db.matches(rel, relWhere))
                continue;
            StandInDatabase.Obj other = db.find(from ? rel.to : rel.from);
            if (other == null || !matches(typePattern, other.type, true) || !db.matches(other, objWhere))
                continue;
            if (limit > 0 && result.size() >= limit)
                return;
            Map<String, Object> map = info(other, busSelects == null ? new StringList() : busSelects, null);
            if (relSelects != null)
                for (String s : relSelects) {
                    List<String> values = db.select(rel, s.replace("[connection]", ""));
                    if (!values.isEmpty())
                        map.put(s, values.get(0));
                }
            map.put("level", String.valueOf(level));
            result.add(map);
            if ((recurseLevel == 0 || level < recurseLevel) && seen.add(other.id))
                expand(other.id, level + 1, seen, relPattern, typePattern, busSelects, relSelects, getTo, getFrom,
                        recurseLevel, objWhere, relWhere, limit, result);
        }
    }

    /** A comma-separated pattern: "*" or null takes all; a type matches its declared kinds. */
    private static boolean matches(String pattern, String name, boolean kindOf) {
        if (pattern == null || pattern.trim().equals("*"))
            return true;
        for (String p : pattern.split(","))
            if (p.trim().equals(name) || (kindOf && StandInDatabase.get().isKindOf(name, p.trim())))
                return true;
        return false;
    }
}
