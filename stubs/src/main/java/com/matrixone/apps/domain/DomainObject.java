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

public class DomainObject extends BusinessObject implements DomainConstants {
    public DomainObject(String id) {
        super(id);
    }

    public DomainObject() {
    }

    /** The policy the settings name for new objects of the type ("type.TYPE.policy"), empty when none. */
    public String getDefaultPolicy(Context context, String type) throws MatrixException {
        String policy = StandInDatabase.get().setting("type." + type + ".policy");
        return policy == null ? "" : policy;
    }

    /** The first revision the settings give the policy ("policy.POLICY.firstRevision"), empty when none. */
    public String getDefaultRevision(Context context, String policy) throws MatrixException {
        String revision = StandInDatabase.get().setting("policy." + policy + ".firstRevision");
        return revision == null ? "" : revision;
    }

    public void setState(Context context, String state, boolean unused) throws MatrixException {
        setState(context, state);
    }

    public DomainObject(BusinessObject object) {
        super(object.getObjectId());
    }

    /**
     * A handle on the object of this id; given a type name instead (no object has it as id), a handle of the type's
     * application class (documents, workspaces, folders) on no object yet.
     */
    public static DomainObject newInstance(Context context, String id) throws com.matrixone.apps.domain.util.FrameworkException {
        if (StandInDatabase.get().find(id) == null) {
            if (id.equals("Document") || StandInDatabase.get().isKindOf(id, "Document"))
                return new com.matrixone.apps.common.CommonDocument();
            if (id.equals(TYPE_WORKSPACE))
                return new com.matrixone.apps.common.Workspace();
            if (id.equals(TYPE_WORKSPACE_VAULT))
                return new com.matrixone.apps.common.WorkspaceVault();
        }
        return new DomainObject(id);
    }

    public static DomainObject newInstance(Context context, String type, String application) throws com.matrixone.apps.domain.util.FrameworkException {
        return newInstance(context, type);
    }

    /** Deletes the object and, as the database does, its relationships. */
    public void deleteObject(Context context) throws MatrixException {
        remove(context);
    }

    /** The first value of the selectable, or null when it has none. */
    public String getInfo(Context context, String select) throws MatrixException {
        List<String> values = StandInDatabase.get().select(obj(), select);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Selectables registered here answer a StringList from getInfo(context, selects). */
    public static final StringList MULTI_VALUE_LIST = new StringList();

    public Map<String, Object> getInfo(Context context, StringList selects) throws MatrixException {
        return info(obj(), selects, MULTI_VALUE_LIST);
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

    /** One map of the selectables per object of the type (its kinds when expandType), name, revision, vault and where-clause. */
    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault,
            String where, boolean expandType, StringList selects) throws MatrixException {
        matrix.db.Query query = new matrix.db.Query();
        query.setBusinessObjectType(type);
        query.setBusinessObjectName(name);
        query.setBusinessObjectRevision(revision);
        query.setVaultPattern(vault);
        query.setWhereExpression(where == null ? "" : where);
        query.setExpandType(expandType);
        MapList list = new MapList();
        for (matrix.db.BusinessObjectWithSelect found : query.select(context, new StringList()))
            list.add(info(StandInDatabase.get().require(found.getObjectId()), selects, null));
        return list;
    }

    public String getId() {
        return objectId;
    }

    public void setId(String id) {
        objectId = id;
    }

    public void setName(Context context, String name) throws MatrixException {
        obj().name = name;
    }

    /** The stand-in keeps no lifecycle: the state given becomes the object's current. */
    public void setState(Context context, String state) throws MatrixException {
        obj().current = state;
    }

    public static MapList findObjects(Context context, String type, String vault, String where, StringList selects) throws MatrixException {
        return findObjects(context, type, "*", "*", "*", vault, where, true, selects);
    }

    /** At most limit objects (0: all), sorted by the values of the orderBy selectables. */
    @SuppressWarnings("unchecked")
    public static MapList findObjects(Context context, String type, String vault, String where, StringList selects, short limit,
            StringList orderBy) throws MatrixException {
        StringList all = new StringList(selects);
        for (Object key : orderBy)
            if (!all.contains(key))
                all.add((String) key);
        MapList found = findObjects(context, type, vault, where, all);
        for (int i = orderBy.size() - 1; i >= 0; i--)
            found.sort(orderBy.get(i), "ascending", "string");
        MapList out = new MapList();
        out.addAll(limit > 0 && found.size() > limit ? found.subList(0, limit) : found);
        return out;
    }

    public static MapList querySelect(Context context, String type, String name, String revision, String owner, String vault,
            String where, boolean expandType, StringList selects, Short limit, boolean unused) throws MatrixException {
        return findObjects(context, type, name, revision, owner, vault, where, expandType, selects);
    }

    public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseLevel, String objWhere, String relWhere)
            throws MatrixException {
        return getRelatedObjects(context, relPattern, typePattern, busSelects, relSelects, getTo, getFrom, recurseLevel, objWhere,
                relWhere, 0);
    }

    public String getType(Context context) throws MatrixException {
        return obj().type;
    }

    /** Whether the object's type is the type or one of its declared kinds. */
    public boolean isKindOf(Context context, String type) throws MatrixException {
        return StandInDatabase.get().isKindOf(obj().type, type);
    }

    /** The attribute's value (under either name it is written with), "" when the object has none. */
    public String getAttributeValue(Context context, String name) throws MatrixException {
        return getAttributeValues(context, name).getValue();
    }

    /** Sets the attributes of the map, each to its value as text, under the key the object already holds it. */
    public void setAttributeValues(Context context, Map<String, ?> attributes) throws MatrixException {
        for (Map.Entry<String, ?> e : attributes.entrySet())
            setAttributeValue(context, e.getKey(), String.valueOf(e.getValue()));
    }

    /** A new name of the object generator (symbolic type name, policy or type): a counter kept per generator. */
    public static String getAutoGeneratedName(Context context, String symbolicType, String generator) throws MatrixException {
        java.util.concurrent.atomic.AtomicInteger counter = matrix.db.StandInDatabase.get().state("autoname:" + symbolicType + ":" + generator,
                java.util.concurrent.atomic.AtomicInteger::new);
        return String.format("%07d", counter.incrementAndGet());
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
            map.put("relationship", rel.type);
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
