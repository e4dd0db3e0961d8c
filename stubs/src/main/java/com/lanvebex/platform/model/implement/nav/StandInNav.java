// Stand-in for the host platform's navigation kernel: handles, rows and semantic relations (SR paths owned by a link) over the stand-in database.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

public final class StandInNav {
    /** The type of the paths that hold semantic relations; their role and semantics are attributes. */
    public static final String SR = "SemanticRelation";

    private StandInNav() {
    }

    public static StandInDatabase db() {
        return StandInDatabase.get();
    }

    /** The handle on the object or relationship of this id; the host refuses an unknown id. */
    public static INavBus bus(String id) throws CommonWebException {
        StandInDatabase.Obj o = db().find(id);
        if (o != null)
            return new NavBusObject(new Oxid(o.physicalid, o.type, BaseKind.businessobject));
        StandInDatabase.Rel r = db().findRel(id);
        if (r != null)
            return new NavBusConnection(new Oxid(r.id, r.type, BaseKind.connection), bus(r.from), bus(r.to));
        throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + id + "'");
    }

    /** The handle on an element of a path: a connection there is also an object, as the path's readers take it. */
    public static INavBus pathBus(String id) throws CommonWebException {
        StandInDatabase.Rel r = db().find(id) == null ? db().findRel(id) : null;
        return r == null ? bus(id) : new NavBusConnectionInPath(new Oxid(r.id, r.type, BaseKind.connection), bus(r.from), bus(r.to));
    }

    public static String pid(INavBus bus) throws CommonWebException {
        if (!(bus instanceof IOxIdentifiable))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not an identified handle");
        return ((IOxIdentifiable) bus).getOxid().getPhysicalid();
    }

    /** The attributes of an object or relationship, null when the id is unknown. */
    public static Map<String, String> attributes(String id) {
        StandInDatabase.Obj o = db().find(id);
        if (o != null)
            return o.attributes;
        StandInDatabase.Rel r = db().findRel(id);
        StandInDatabase.PathRec p = r == null ? db().findPath(id) : null;
        return r != null ? r.attributes : p != null ? p.attributes : null;
    }

    public static String type(String id) {
        StandInDatabase.Obj o = db().find(id);
        StandInDatabase.Rel r = o == null ? db().findRel(id) : null;
        return o != null ? o.type : r != null ? r.type : null;
    }

    /** A row as the navigation services give it: physicalid, type, kind, then the selectables asked for. */
    public static Map<String, Object> row(String id, List<String> selects) {
        Map<String, Object> row = new LinkedHashMap<>();
        StandInDatabase.Obj o = db().find(id);
        row.put("physicalid", o != null ? o.physicalid : id);
        row.put("type", type(id));
        row.put("kind", (o != null ? BaseKind.businessobject : BaseKind.connection).toString());
        Map<String, String> attrs = attributes(id);
        for (String key : new String[] { "logicalid", "majorid" }) // as in a PLMID: the attribute, else the physical id
            row.put(key, attrs != null && attrs.containsKey(key) ? attrs.get(key) : row.get("physicalid"));
        if (selects != null && attrs != null)
            for (String s : selects) {
                String key = db().attributeKey(attrs, s); // an extension attribute under either name it is written with
                if (!row.containsKey(s) && attrs.containsKey(key))
                    row.put(s, attrs.get(key));
            }
        return row;
    }

    /** The semantic relations owned by a link (null: any link) whose role+semantics (or role alone) is this name; null name takes all. */
    public static List<StandInDatabase.PathRec> srs(String ownerId, String name) {
        List<StandInDatabase.PathRec> out = new ArrayList<>();
        for (StandInDatabase.PathRec p : db().paths())
            if (SR.equals(p.type) && (ownerId == null || p.owner.equals(ownerId)) && (name == null || name.equals(p.attributes.get("role"))
                    || name.equals(p.attributes.get("role") + p.attributes.get("semantics")) || name.equals(p.attributes.get("RoleSemantics"))))
                out.add(p);
        return out;
    }

    /** A new semantic relation of a link through the path of these handles. */
    public static StandInDatabase.PathRec createSR(String ownerId, String role, String semantics, List<? extends INavBus> path)
            throws CommonWebException {
        if (db().find(ownerId) == null && db().findRel(ownerId) == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No link '" + ownerId + "'");
        List<String> ids = new ArrayList<>();
        for (INavBus b : path)
            ids.add(pid(b));
        StandInDatabase.PathRec p = db().createPath(SR, ownerId, ids);
        p.attributes.put("role", role);
        p.attributes.put("semantics", semantics);
        return p;
    }

    /** The rows of the elements of a path. */
    public static List<Map<String, Object>> pathRows(StandInDatabase.PathRec p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : p.elements) {
            Map<String, Object> row = row(id, null);
            Map<String, String> attrs = attributes(id);
            row.put("updatestamp", attrs == null ? "0" : attrs.getOrDefault("updatestamp", "0"));
            row.put("proxystamp", p.attributes.getOrDefault("proxystamp." + id, "0"));
            if (p.attributes.containsKey("type." + id)) { // an element held by another service
                row.put("type", p.attributes.get("type." + id));
                row.put("kind", p.attributes.get("kind." + id));
                row.put("service", p.attributes.get("service"));
            } else if (row.get("type") != null) // the business type, without the package a PLMID puts before it
                row.put("type", ((String) row.get("type")).replaceFirst(".*/", ""));
            rows.add(row);
        }
        return rows;
    }

    /** The name given after "SemanticRelation|" in a navigation's SR argument (null: none given, any relation). */
    public static String srName(String spec) {
        return spec == null ? null : spec.startsWith(SR + "|") ? spec.substring(SR.length() + 1) : spec;
    }

    /** For each path, the links owning a semantic relation of this role through exactly the path's elements. */
    public static List<List<com.lanvebex.platform.model.itf.nav.INavBusObject>> linksOnPaths(List<? extends List<? extends INavBus>> paths,
            String role) throws CommonWebException {
        List<List<com.lanvebex.platform.model.itf.nav.INavBusObject>> out = new ArrayList<>();
        for (List<? extends INavBus> path : paths) {
            List<String> ids = new ArrayList<>();
            for (INavBus b : path)
                ids.add(pid(b));
            java.util.Set<String> owners = new java.util.LinkedHashSet<>();
            for (StandInDatabase.PathRec p : srs(null, role))
                if (p.elements.equals(ids))
                    owners.add(p.owner);
            List<com.lanvebex.platform.model.itf.nav.INavBusObject> links = new ArrayList<>();
            for (String owner : owners)
                links.add((com.lanvebex.platform.model.itf.nav.INavBusObject) bus(owner));
            out.add(links);
        }
        return out;
    }

    /** What each link points at through its semantic relations of this role: the handles of each path, solved when all its elements still exist. */
    public static List<com.lanvebex.platform.model.services.links.LinkRelationInformation> pointedBy(
            List<? extends INavBus> links, String role) throws CommonWebException {
        List<com.lanvebex.platform.model.services.links.LinkRelationInformation> out = new ArrayList<>();
        for (INavBus link : links) {
            List<List<INavBus>> pointed = new ArrayList<>();
            List<Boolean> solved = new ArrayList<>();
            for (StandInDatabase.PathRec p : srs(pid(link), role)) {
                List<INavBus> path = new ArrayList<>();
                for (String id : p.elements)
                    if (type(id) != null)
                        path.add(pathBus(id));
                pointed.add(path);
                solved.add(path.size() == p.elements.size());
            }
            out.add(new com.lanvebex.platform.model.services.links.LinkRelationInformation(new LinkedHashMap<String, Map<String, String>>(),
                    pointed, solved, new ArrayList<Boolean>(), new ArrayList<>(), role));
        }
        return out;
    }

    /** The objects the owner holds through the owner relationship (its links and ports). */
    public static List<com.lanvebex.platform.model.itf.nav.INavBusObject> owned(INavBus owner) throws CommonWebException {
        List<com.lanvebex.platform.model.itf.nav.INavBusObject> out = new ArrayList<>();
        for (StandInDatabase.Rel r : db().relationships())
            if (r.type.equals(com.lanvebex.platform.model.services.MdBOWithNODelegationServices.OWNER_REL) && r.from.equals(pid(owner)))
                out.add((com.lanvebex.platform.model.itf.nav.INavBusObject) bus(r.to));
        return out;
    }
}
