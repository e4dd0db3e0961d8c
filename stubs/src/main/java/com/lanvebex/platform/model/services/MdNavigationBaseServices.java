// Stand-in for the host platform's MdNavigationBaseServices: reads attributes of objects and connections of the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MdNavigationBaseServices {
    protected MdNavigationBaseServices() {
    }

    /** The values (strings) of the attributes asked for that the object or connection holds. */
    public static Map<String, Object> getNavBusModelerAttribute(Context context, INavBus bus, List<String> attributes)
            throws CommonWebException {
        return values(StandInNav.pid(bus), attributes);
    }

    /** The values as the caller reads them (the host's result is typed by its caller: String or Object values). */
    @SuppressWarnings("unchecked")
    public static <B extends INavBus, V> Map<B, Map<String, V>> getNavBusModelerAttributes(Context context, List<? extends INavBus> buses,
            List<String> attributes) throws CommonWebException {
        Map<B, Map<String, V>> out = new HashMap<>();
        for (INavBus bus : buses)
            out.put((B) bus, (Map<String, V>) (Map<String, ?>) values(StandInNav.pid(bus), attributes));
        return out;
    }

    /** For each id in order, the values of the attributes asked for (typed by the caller: String or Object values). */
    @SuppressWarnings("unchecked")
    public static <V> List<Map<String, V>> getAttributesFromBusinessObjectsAndRelationships(Context context, List<String> pids,
            List<String> attributes) throws CommonWebException {
        List<Map<String, V>> out = new ArrayList<>();
        for (String pid : pids)
            out.add((Map<String, V>) (Map<String, ?>) values(pid, attributes));
        return out;
    }

    /** For each object in order, the values of the attributes and selectables (physicalid, logicalid...) asked for. */
    public static <V> List<Map<String, V>> getAttributesFromBusinessObjects(Context context, List<String> pids, List<String> attributes)
            throws CommonWebException {
        return getAttributesFromBusinessObjectsAndRelationships(context, pids, attributes);
    }

    /** For each connection in order, its physicalid and the values of the attributes asked for. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <M extends Map> List<M> getAttributesFromRelationships(Context context, List<String> pids, List<String> attributes)
            throws CommonWebException, MatrixException {
        List<M> out = new ArrayList<>();
        for (String pid : pids) {
            Map<String, Object> row = values(pid, attributes);
            row.put("physicalid", pid);
            out.add((M) row);
        }
        return out;
    }

    /** The values of the attributes asked for that the object holds. */
    public static Map<String, Object> getAttributesFromBusinessObject(Context context, String pid, List<String> attributes)
            throws CommonWebException, MatrixException {
        return values(pid, attributes);
    }

    /** The values of the attributes asked for that the connection holds. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getAttributesFromRelationship(Context context, String pid, List<String> attributes)
            throws CommonWebException {
        return (Map<String, V>) (Map<String, ?>) values(pid, attributes);
    }

    /** For each Oxid in order, the values of the attributes asked for. */
    public static List<Map<String, Object>> getAttributesFromOxids(Context context, List<com.lanvebex.platform.model.Oxid> oxids,
            List<String> attributes) throws CommonWebException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (com.lanvebex.platform.model.Oxid oxid : oxids)
            out.add(values(oxid.getPhysicalid(), attributes));
        return out;
    }

    /** For each id, by id, the values of the attributes and selectables asked for; the admin flag changes nothing on the stand-in. */
    public static Map<String, Map<String, Object>> getAttributes(Context context, List<String> pids, List<String> attributes, boolean admin)
            throws CommonWebException {
        Map<String, Map<String, Object>> out = new HashMap<>();
        for (String pid : pids)
            out.put(pid, values(pid, attributes));
        return out;
    }

    private static Map<String, Object> values(String pid, List<String> attributes) throws CommonWebException {
        Map<String, String> attrs = StandInNav.attributes(pid);
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + pid + "'");
        Map<String, Object> out = new HashMap<>();
        for (String a : attributes) // an attribute under either name it is written with
            if (attrs.containsKey(StandInNav.db().attributeKey(attrs, a)))
                out.put(a, attrs.get(StandInNav.db().attributeKey(attrs, a)));
            else if (!selectable(pid, a).isEmpty())
                out.put(a, String.join(",", selectable(pid, a)));
            else if (a.contains(".") && hasInterface(pid, a.substring(0, a.indexOf('.')))) // an attribute of an applied extension, unset
                out.put(a, "");
        return out;
    }

    private static boolean hasInterface(String pid, String interfaceName) {
        StandInDatabase.Obj o = StandInNav.db().find(pid);
        Map<String, String> attrs = StandInNav.attributes(pid);
        return o != null ? o.interfaces.contains(interfaceName) : attrs != null && "TRUE".equals(attrs.get("interface[" + interfaceName + "]"));
    }

    /** The values of a selectable that is no attribute (type, logicalid, interface...) of an object or connection. */
    private static List<String> selectable(String pid, String select) {
        StandInDatabase.Obj o = StandInNav.db().find(pid);
        StandInDatabase.Rel r = o == null ? StandInNav.db().findRel(pid) : null;
        return o != null ? StandInNav.db().select(o, select) : r != null ? StandInNav.db().select(r, select) : new ArrayList<>();
    }

    /** The interfaces of each object, connection ("interface[X]" TRUE attributes) or path (same). */
    public static Map<INavBus, List<String>> getAssociatedStringInterfaces(Context context, List<? extends INavBus> buses) throws CommonWebException {
        Map<INavBus, List<String>> out = new HashMap<>();
        for (INavBus bus : buses) {
            String pid = StandInNav.pid(bus);
            StandInDatabase.Obj o = StandInNav.db().find(pid);
            StandInDatabase.PathRec p = o == null ? StandInNav.db().findPath(pid) : null;
            Map<String, String> attrs = p != null ? p.attributes : StandInNav.attributes(pid);
            List<String> interfaces = o != null ? new ArrayList<>(o.interfaces) : new ArrayList<>();
            if (o == null && attrs != null)
                for (Map.Entry<String, String> e : attrs.entrySet())
                    if (e.getKey().startsWith("interface[") && e.getKey().endsWith("]") && "TRUE".equals(e.getValue()))
                        interfaces.add(e.getKey().substring(10, e.getKey().length() - 1));
            out.put(bus, interfaces);
        }
        return out;
    }

    /** The relationships of the type pattern that meet the where-clause, with the selectables asked for, up to the limit. */
    public static List<Map<String, Object>> queryRel(Context context, String typePattern, String where, List<String> selects,
            String vaultPattern, int limit, Object unused1, Object unused2) throws MatrixException {
        RelationshipQuery query = new RelationshipQuery();
        query.setRelationshipType(typePattern);
        query.setVaultPattern(vaultPattern);
        query.setWhereExpression(where);
        List<Map<String, Object>> out = new ArrayList<>();
        RelationshipQueryIterator it = query.getIterator(context, new StringList(selects), (short) 0);
        while (it.hasNext() && (limit <= 0 || out.size() < limit)) {
            RelationshipWithSelect rel = it.next();
            Map<String, Object> row = new HashMap<>();
            for (String sel : selects)
                row.put(sel, rel.getSelectData(sel));
            out.add(row);
        }
        return out;
    }

    /** Reads of attributes that skip those an object does not hold. */
    public static final class UnsafeToolbox {
        private UnsafeToolbox() {
        }

        /** For each handle in order, the values of the attributes and extension attributes it holds. */
        @SuppressWarnings("unchecked")
        public static <V> List<Map<String, V>> getAttributesFromBusinessObjects_IgnoreBadAttrs(Context context, List<INavBus> buses,
                List<String> attributes, List<String> extensionAttributes) throws CommonWebException {
            List<String> all = new ArrayList<>(attributes);
            all.addAll(extensionAttributes);
            List<Map<String, V>> out = new ArrayList<>();
            for (INavBus bus : buses)
                out.add((Map<String, V>) (Map<String, ?>) values(StandInNav.pid(bus), all));
            return out;
        }
    }
}
