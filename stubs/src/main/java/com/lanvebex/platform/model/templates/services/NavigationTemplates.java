// Stand-in for the host platform's NavigationTemplates: navigations over the stand-in database (owned links, semantic relations, expands, attributes).
package com.lanvebex.platform.model.templates.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class NavigationTemplates {
    private NavigationTemplates() {
    }

    /** For each link, the paths of its semantic relations named by srSpec ("SemanticRelation|RoleSemantics"); rows typed as the caller reads them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> Map<String, List<List<T>>> getPointedThroughPath_fromBusinessObjectsMap(Context context,
            List<String> linkPids, String srSpec) throws CommonWebException {
        Map out = new HashMap<>();
        for (String pid : linkPids)
            out.put(pid, pointed(pid, srSpec));
        return out;
    }

    /** As getPointedThroughPath_fromBusinessObjectsMap, for links that are relationships. */
    public static <T> Map<String, List<List<T>>> getPointedThroughPath_fromRelationshipsMap(Context context,
            List<String> linkPids, String srSpec) throws CommonWebException {
        return getPointedThroughPath_fromBusinessObjectsMap(context, linkPids, srSpec);
    }

    /**
     * The links (objects or relationships, of linkType or a kind of it when given) whose semantic relation named by srSpec
     * ends with this path of ids (ENDS_WITH_SEQUENCE), starts with it (STARTS_WITH), holds it in a row (CONTAINS) or ends
     * with one of the ids (ENDS_WITH_ANY).
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> List<T> getPointingThroughPath_fromBusOrRel(Context context, List<String> pidPath,
            matrix.db.PathQuery.QueryKind kind, String srSpec, String linkType) throws CommonWebException {
        List<String> ids = new ArrayList<>();
        for (String pid : pidPath) {
            StandInDatabase.Obj o = StandInNav.db().find(pid);
            ids.add(o == null ? pid : o.physicalid);
        }
        Set<String> owners = new LinkedHashSet<>();
        for (StandInDatabase.PathRec p : StandInNav.srs(null, StandInNav.srName(srSpec)))
            if (matches(p.elements, ids, kind)
                    && (linkType == null || StandInNav.db().isKindOf(StandInNav.type(p.owner), linkType)))
                owners.add(p.owner);
        List out = new ArrayList<>();
        for (String owner : owners)
            out.add(StandInNav.row(owner, null));
        return out;
    }

    public static List<List<List<Map<String, Object>>>> getPointedThroughPath_fromBusinessObjects(Context context,
            List<String> linkPids, String srSpec) throws CommonWebException {
        List<List<List<Map<String, Object>>>> out = new ArrayList<>();
        for (String pid : linkPids)
            out.add(pointed(pid, srSpec));
        return out;
    }

    /** Rows typed as the caller reads them (String or Object values). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <V> List<List<Map<String, V>>> getPointedThroughPath_fromBusinessObject(Context context, String linkPid,
            String srSpec) throws CommonWebException {
        return (List) pointed(linkPid, srSpec);
    }

    private static boolean matches(List<String> e, List<String> ids, matrix.db.PathQuery.QueryKind kind) {
        int n = ids.size();
        switch (kind) {
            case STARTS_WITH: return e.size() >= n && e.subList(0, n).equals(ids);
            case CONTAINS: return java.util.Collections.indexOfSubList(e, ids) >= 0;
            case ENDS_WITH_ANY: return !e.isEmpty() && ids.contains(e.get(e.size() - 1));
            default: return e.size() >= n && e.subList(e.size() - n, e.size()).equals(ids);
        }
    }

    /** The paths of semantic relation srTo of the links of linkType found as getPointingThroughPath_fromBusOrRel finds them; rows typed as the caller reads them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> List<List<T>> getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(Context context,
            List<String> pids, matrix.db.PathQuery.QueryKind kind, String srFrom, String linkType, String srTo) throws CommonWebException {
        List out = new ArrayList<>();
        for (Map<String, Object> link : NavigationTemplates.<Map<String, Object>>getPointingThroughPath_fromBusOrRel(context, pids, kind, srFrom, linkType))
            out.addAll(pointed((String) link.get("physicalid"), srTo));
        return out;
    }

    /** Fills paths with the rows of every semantic relation of the link, and names with its role followed by its semantics. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> void getPointedThroughAllPaths_fromBusinessObject(Context context, String linkPid,
            List<List<M>> paths, List<String> names) throws MatrixException {
        StandInDatabase.Obj link = StandInNav.db().find(linkPid);
        for (StandInDatabase.PathRec p : StandInNav.srs(link == null ? linkPid : link.id, null)) {
            paths.add((List) StandInNav.pathRows(p));
            names.add(p.attributes.get("role") + p.attributes.get("semantics"));
        }
    }

    /** The rows of the objects of objType (type or interface) that reach the object through relType. */
    public static List<Map<String, Object>> getInverseBusinessObjectToBusinessObjects(Context context, String pid, String relType,
            String objType, List<String> selects) throws CommonWebException {
        return oneHop(pid, relType, objType, selects, false);
    }

    private static List<Map<String, Object>> oneHop(String pid, String relType, String objType, List<String> selects, boolean outgoing) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (StandInDatabase.Rel r : hops(pid, relType, outgoing)) {
            StandInDatabase.Obj other = StandInNav.db().find(outgoing ? r.to : r.from);
            if (other != null && (StandInNav.db().isKindOf(other.type, objType) || other.interfaces.contains(objType)))
                rows.add(StandInNav.row(other.id, selects));
        }
        return rows;
    }

    /** The row of the object at the "to" end of the relationship; empty when the id is no relationship. */
    public static Map<String, Object> getToBusinessObject_fromRelationship(Context context, String relPid, String relType,
            List<String> selects) throws CommonWebException {
        StandInDatabase.Rel r = StandInNav.db().findRel(relPid);
        return r == null ? new HashMap<>() : StandInNav.row(r.to, selects);
    }

    /** The values (strings) of the attributes asked for, for each handle. */
    @SuppressWarnings("unchecked")
    public static <B extends com.lanvebex.platform.model.itf.nav.INavBus, V> Map<B, Map<String, V>> getNavBusModelerAttributes(
            Context context, List<B> buses, List<String> attributes) throws CommonWebException {
        Map<B, Map<String, V>> out = new HashMap<>();
        for (B bus : buses)
            out.put(bus, (Map<String, V>) (Map<String, ?>) attributesOf(StandInNav.pid(bus), attributes));
        return out;
    }

    private static List<List<Map<String, Object>>> pointed(String linkPid, String srSpec) {
        List<List<Map<String, Object>>> paths = new ArrayList<>();
        StandInDatabase.Obj link = StandInNav.db().find(linkPid);
        for (StandInDatabase.PathRec p : StandInNav.srs(link == null ? linkPid : link.id, StandInNav.srName(srSpec)))
            paths.add(StandInNav.pathRows(p));
        return paths;
    }

    /**
     * For each path of ids, the links that point at exactly this path through a semantic relation of the role the code
     * names. The host numbers its roles: the stand-in knows the role of a code from the setting "srcode.CODE" (a role
     * name), and takes any role for a code not declared.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> List<List<T>> getPointingThroughPath_fromBusOrRel_Bulk(Context context,
            List<List<String>> pidPaths, String srCode, boolean withAttributes) throws CommonWebException {
        List out = new ArrayList<>();
        List<StandInDatabase.PathRec> all = StandInNav.db().paths();
        String role = StandInNav.db().setting("srcode." + srCode);
        for (List<String> pidPath : pidPaths) {
            List<String> ids = new ArrayList<>();
            for (String pid : pidPath) {
                StandInDatabase.Obj o = StandInNav.db().find(pid);
                ids.add(o == null ? pid : o.physicalid);
            }
            Set<String> owners = new LinkedHashSet<>();
            for (StandInDatabase.PathRec p : all)
                if (StandInNav.SR.equals(p.type) && p.elements.equals(ids) && (role == null || role.equals(p.attributes.get("role"))))
                    owners.add(p.owner);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String owner : owners)
                rows.add(StandInNav.row(owner, null));
            out.add(rows);
        }
        return out;
    }

    /** The objects of objType that the object reaches through relationships of relType (from it). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<M> getDirectBusinessObjectToBusinessObjects(Context context, String pid, String relType,
            String objType, List<String> selects) throws MatrixException {
        try {
            return (List) getDirectBusinessObjectsToBusinessObjects(context, java.util.Collections.singletonList(pid), relType, objType, selects).get(0);
        } catch (CommonWebException e) {
            throw new MatrixException(e.getMessage());
        }
    }

    /** The objects that these relationships point to, one row per relationship in order (an end not of objType too), with the selectables asked for. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<M> getToBusinessObjects_fromRelationships(Context context, List<String> relPids,
            String objType, List<String> selects) throws CommonWebException {
        return (List<M>) getEndBusinessObjects_fromRelationships(relPids, selects, true);
    }

    /** The objects that these relationships start from, one row per relationship in order (an end not of objType too), with the selectables asked for. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<M> getFromBusinessObjects_fromRelationships(Context context, List<String> relPids,
            String objType, List<String> selects) throws CommonWebException {
        return (List<M>) getEndBusinessObjects_fromRelationships(relPids, selects, false);
    }

    private static List<Map<String, Object>> getEndBusinessObjects_fromRelationships(List<String> relPids, List<String> selects,
            boolean to) throws CommonWebException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String pid : relPids) {
            StandInDatabase.Rel r = StandInNav.db().findRel(pid);
            if (r == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No relationship '" + pid + "'");
            out.add(StandInNav.row(to ? r.to : r.from, selects));
        }
        return out;
    }

    /** For each object, the objects of objType that it reaches through relationships of relType (from it); rows typed as the caller reads them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<List<M>> getDirectBusinessObjectsToBusinessObjects(Context context, List<String> pids,
            String relType, String objType, List<String> selects) throws CommonWebException {
        List out = new ArrayList<>();
        for (String pid : pids) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (StandInDatabase.Rel r : hops(pid, relType, true))
                if (StandInNav.db().isKindOf(StandInNav.type(r.to), objType))
                    rows.add(StandInNav.row(r.to, selects));
            out.add(rows);
        }
        return out;
    }

    /**
     * For each object, the pairs {relationship row, object row} of the objects of objType that reach it through relType.
     * The relationship row also holds the relationship selectables (such as "from.physicalid") named in relInfos; the
     * rows are typed as the caller reads them.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<List<M[]>> getInverseBusinessObjectsToBusinessObjectsWithRelInfos(Context context,
            List<String> pids, String relType, String objType, List<?> relInfos, List<String> selects)
            throws CommonWebException {
        return withRelInfos(pids, relType, objType, relInfos, selects, false);
    }

    /** For each object, the pairs {relationship row, object row} of the objects of objType it reaches through relType. */
    @SuppressWarnings("rawtypes")
    public static <M extends Map> List<List<M[]>> getDirectBusinessObjectsToBusinessObjectsWithRelInfos(Context context,
            List<String> pids, String relType, String objType, List<?> relInfos, List<String> selects)
            throws CommonWebException {
        return withRelInfos(pids, relType, objType, relInfos, selects, true);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <M extends Map> List<List<M[]>> withRelInfos(List<String> pids, String relType, String objType,
            List<?> relInfos, List<String> selects, boolean outgoing) {
        List<List<M[]>> out = new ArrayList<>();
        for (String pid : pids) {
            List<M[]> pairs = new ArrayList<>();
            for (StandInDatabase.Rel r : hops(pid, relType, outgoing)) {
                String other = outgoing ? r.to : r.from;
                if (!StandInNav.db().isKindOf(StandInNav.type(other), objType))
                    continue;
                Map<String, Object> relRow = StandInNav.row(r.id, selects);
                Map<String, Object> objRow = StandInNav.row(other, selects);
                for (Object info : relInfos)
                    if (info instanceof String && !StandInNav.db().select(r, (String) info).isEmpty())
                        relRow.put((String) info, StandInNav.db().select(r, (String) info).get(0));
                StandInDatabase.Obj o = StandInNav.db().find(other);
                for (String sel : selects)
                    if (!objRow.containsKey(sel) && o != null && !StandInNav.db().select(o, sel).isEmpty())
                        objRow.put(sel, StandInNav.db().select(o, sel).get(0));
                pairs.add((M[]) new Map[] { relRow, objRow });
            }
            out.add(pairs);
        }
        return out;
    }

    private static List<StandInDatabase.Rel> hops(String pid, String relType, boolean outgoing) {
        List<StandInDatabase.Rel> out = new ArrayList<>();
        StandInDatabase.Obj o = StandInNav.db().find(pid);
        if (o != null)
            for (StandInDatabase.Rel r : StandInNav.db().relationships())
                if ((outgoing ? r.from : r.to).equals(o.id) && StandInNav.db().isKindOf(r.type, relType))
                    out.add(r);
        return out;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <V> Map<String, V> getAttributesFromBusinessObject(Context context, String pid, List<String> attributes)
            throws CommonWebException, MatrixException {
        return (Map) attributesOf(pid, attributes);
    }

    public static <V> Map<String, V> getAttributesFromRelationship(Context context, String pid, List<String> attributes)
            throws CommonWebException, MatrixException {
        return getAttributesFromBusinessObject(context, pid, attributes);
    }

    private static Map<String, Object> attributesOf(String pid, List<String> attributes) throws CommonWebException {
        Map<String, String> attrs = StandInNav.attributes(pid);
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + pid + "'");
        Map<String, Object> out = new HashMap<>();
        for (String a : attributes) // under either name it is written with, answered under the name asked
            if (attrs.containsKey(StandInNav.db().attributeKey(attrs, a)))
                out.put(a, attrs.get(StandInNav.db().attributeKey(attrs, a)));
        return out;
    }

    /**
     * Expands an object through relationships of relTypes (from it, to it, or both) to objects of objTypes, down to
     * level hops (0: all). Each hop gives a relationship row (relSelects) and an object row (objSelects), values as strings.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List expand(Context context, String pid, boolean from, boolean to, short level, List<String> objTypes,
            List<String> relTypes, List<String> objSelects, List<String> relSelects) throws MatrixException {
        StandInDatabase db = StandInNav.db();
        StandInDatabase.Obj start = db.require(pid);
        List<Map<String, String>> rows = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<String> current = new ArrayList<>();
        current.add(start.id);
        seen.add(start.id);
        for (int depth = 1; !current.isEmpty() && (level <= 0 || depth <= level); depth++) {
            List<String> next = new ArrayList<>();
            for (String id : current)
                for (StandInDatabase.Rel r : db.relationships()) {
                    String other = from && r.from.equals(id) ? r.to : to && r.to.equals(id) ? r.from : null;
                    if (other == null || !kindOfAny(db, r.type, relTypes) || !kindOfAny(db, db.find(other).type, objTypes))
                        continue;
                    rows.add(stringRow(r.id, relSelects));
                    rows.add(stringRow(other, objSelects));
                    if (seen.add(other))
                        next.add(other);
                }
            current = next;
        }
        return rows;
    }

    /** For each path of ids (keyed by its last id), the paths of semantic relation toSR of the links of linkType whose semantic relation fromSR ends with it. */
    public static Map<String, List<List<Map<String, Object>>>> NavigateFromPIDs_ToPIDS_ThroughIRPCConnection(Context context,
            List<List<String>> pidPaths, String linkType, String fromSR, String toSR) throws CommonWebException {
        Map<String, List<List<Map<String, Object>>>> out = new HashMap<>();
        for (List<String> path : pidPaths)
            out.put(path.get(path.size() - 1), getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(context, path,
                    matrix.db.PathQuery.QueryKind.ENDS_WITH_SEQUENCE, fromSR, linkType, toSR));
        return out;
    }

    private static boolean kindOfAny(StandInDatabase db, String type, List<String> types) {
        if (types == null || types.isEmpty())
            return true;
        for (String t : types)
            if (db.isKindOf(type, t))
                return true;
        return false;
    }

    private static Map<String, String> stringRow(String id, List<String> selects) {
        Map<String, String> row = new HashMap<>();
        for (Map.Entry<String, Object> e : StandInNav.row(id, selects).entrySet())
            row.put(e.getKey(), String.valueOf(e.getValue()));
        return row;
    }
}
