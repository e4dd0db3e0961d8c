// Stand-in for the host platform's MdAuthoringBaseServices: semantic relations, attributes and interfaces written to the stand-in database; its rule engine holds no rules.
package com.lanvebex.platform.model.services;

import com.lanvebex.knowledge_itfs.IKweValue;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.db.StandInDatabase;

public final class MdAuthoringBaseServices {
    private MdAuthoringBaseServices() {
    }

    /** Deletes the object and the relationships that end on it; refused for an unknown id. */
    public static void deleteBusinessObject(Context context, String id) throws CommonWebException, MatrixException {
        StandInDatabase.Obj o = StandInNav.db().find(id);
        if (o == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + id + "'");
        for (StandInDatabase.Rel r : new ArrayList<>(StandInNav.db().relationships()))
            if (r.from.equals(o.id) || r.to.equals(o.id))
                StandInNav.db().removeRel(r.id);
        StandInNav.db().removeObject(o.id);
    }

    /** The answer of the rule engine: rc 0 succeeded, 1 warning, 2 not authorized, negative failed. */
    public static class BLoutput {
        private final int rc;
        private final String message;
        private final String nlsMessageInfos;

        public BLoutput(int rc, String message, String nlsMessageInfos) {
            this.rc = rc;
            this.message = message;
            this.nlsMessageInfos = nlsMessageInfos;
        }

        public int getRc() {
            return rc;
        }

        public String getMessage() {
            return message;
        }

        public String getNlsMessageInfos() {
            return nlsMessageInfos;
        }
    }

    /** The stand-in's rule engine holds no rules: every establishment is allowed. */
    public static BLoutput runEstablishmentBL(Context context, String relation, INavBus source, List<? extends INavBus> owners,
            List<? extends INavBus> targets) throws CommonWebException {
        return new BLoutput(0, null, null);
    }

    /** The stand-in's rule engine holds no rules: every deletion is allowed. */
    public static BLoutput runDeletionCheckBL(Context context, String relation, INavBus link, List<? extends INavBus> owners,
            List<? extends INavBus> targets) throws CommonWebException {
        return new BLoutput(0, null, null);
    }

    /** One semantic relation of the link to each target, with its semantics and role. */
    public static void CreateSRs(Context context, INavBus link, List<? extends INavBus> targets, List<String> semantics,
            List<String> roles) throws CommonWebException {
        for (int i = 0; i < targets.size(); i++)
            StandInNav.createSR(StandInNav.pid(link), roles.get(i), semantics.get(i), Collections.singletonList(targets.get(i)));
    }

    /** One semantic relation of the link through each path; an element held by another service keeps its service, type and kind on the path. */
    public static void CreateSRsWithPaths(Context context, INavBus link, List<? extends List<? extends IUniversalNavBus>> paths,
            List<String> semantics, List<String> roles) throws CommonWebException {
        for (int i = 0; i < paths.size(); i++) {
            StandInDatabase.PathRec p = StandInNav.createSR(StandInNav.pid(link), roles.get(i), semantics.get(i), new ArrayList<INavBus>());
            for (IUniversalNavBus element : paths.get(i))
                if (element instanceof IRemoteOxIdentifiable) {
                    RemoteOxid remote = ((IRemoteOxIdentifiable) element).getRemoteOxid();
                    p.elements.add(remote.getPhysicalid());
                    p.attributes.put("service", remote.getService());
                    p.attributes.put("type." + remote.getPhysicalid(), remote.getType());
                    p.attributes.put("kind." + remote.getPhysicalid(), String.valueOf(remote.getKind()));
                } else
                    p.elements.add(StandInNav.pid((INavBus) element));
        }
    }

    /** For each path of instances, the link's semantic relation (semantics and role) through it: the existing one, else a new one. */
    public static List<INavBusPath> getOrCreateSRsWithPathsOfInstances(Context context, com.lanvebex.platform.model.Oxid link,
            List<? extends List<? extends INavBus>> paths, List<String> semantics, List<String> roles) throws CommonWebException {
        List<INavBusPath> out = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            List<String> ids = new ArrayList<>();
            for (INavBus bus : paths.get(i))
                ids.add(StandInNav.pid(bus));
            StandInDatabase.PathRec found = null;
            for (StandInDatabase.PathRec p : StandInNav.srs(link.getPhysicalid(), roles.get(i) + semantics.get(i)))
                if (p.elements.equals(ids))
                    found = p;
            if (found == null)
                found = StandInNav.createSR(link.getPhysicalid(), roles.get(i), semantics.get(i), paths.get(i));
            out.add(new com.lanvebex.platform.model.implement.nav.NavBusPath(
                    new com.lanvebex.platform.model.Oxid(found.id, StandInNav.SR, com.lanvebex.platform.model.BaseKind.path)));
        }
        return out;
    }

    /** One semantic relation of the link through each path of instances, with its semantics and role. */
    public static void CreateSRsWithPathsOfInstances(Context context, INavBus link, List<? extends List<? extends INavBus>> paths,
            List<String> semantics, List<String> roles) throws CommonWebException {
        for (int i = 0; i < paths.size(); i++)
            StandInNav.createSR(StandInNav.pid(link), roles.get(i), semantics.get(i), paths.get(i));
    }

    /**
     * A copy of each link (type, attributes, interfaces) owned by the composer, with the link's semantic relations but those
     * named (role and semantics, or role) in excludedSRs, which the caller sets anew.
     */
    public static List<INavBusObject> cloneLinkWithoutSRUnderComposer(Context context, INavBusObject composer, List<INavBusObject> links,
            List<List<String>> excludedSRs) throws CommonWebException {
        List<INavBusObject> out = new ArrayList<>();
        for (int i = 0; i < links.size(); i++) {
            StandInDatabase.Obj original = StandInNav.db().find(StandInNav.pid(links.get(i)));
            if (original == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No link '" + StandInNav.pid(links.get(i)) + "'");
            StandInDatabase.Obj clone = MdBOWithNODelegationServices.createLink(original.type, composer);
            clone.attributes.putAll(original.attributes);
            clone.interfaces.addAll(original.interfaces);
            List<String> excluded = excludedSRs == null || excludedSRs.size() <= i ? Collections.emptyList() : excludedSRs.get(i);
            for (StandInDatabase.PathRec sr : StandInNav.srs(original.id, null))
                if (!excluded.contains(sr.attributes.get("role") + sr.attributes.get("semantics")) && !excluded.contains(sr.attributes.get("role")))
                    StandInNav.db().createPath(sr.type, clone.id, sr.elements).attributes.putAll(sr.attributes);
            out.add((INavBusObject) StandInNav.bus(clone.id));
        }
        return out;
    }

    public static void setNavBusModelerAttributes(Context context, INavBus bus, Map<String, ?> attributes)
            throws CommonWebException, MatrixException {
        Map<String, String> attrs = StandInNav.attributes(StandInNav.pid(bus));
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
        for (Map.Entry<String, ?> e : attributes.entrySet()) // under the key already held; a multi-valued attribute is kept joined by the host's separator
            attrs.put(StandInNav.db().attributeKey(attrs, e.getKey()), e.getValue() instanceof List ? String.join("\u0007", ((List<?>) e.getValue()).stream().map(String::valueOf)
                    .toArray(String[]::new)) : e.getValue() instanceof IKweValue ? ((IKweValue) e.getValue()).asString()
                    : String.valueOf(e.getValue()));
    }

    /** Points the relationship at another object; false when either is unknown. */
    public static boolean modifyRelTo(Context context, String relId, String newToId) throws CommonWebException {
        StandInDatabase.Rel rel = StandInNav.db().findRel(relId);
        StandInDatabase.Obj to = StandInNav.db().find(newToId);
        if (rel == null || to == null)
            return false;
        rel.to = to.id;
        return true;
    }

    /** Sets the attributes of the connection of this physical id. */
    public static void modifyRelationshipAttributes(Context context, String relPid, Map<String, String> attributes) throws CommonWebException {
        updateAttributes(context, relPid, attributes);
    }

    /** Sets the attributes of the object or connection of this physical id (PLMID forms name it by their physical id). */
    public static void updateAttributes(Context context, String id, Map<?, ?> attributes) throws CommonWebException {
        String pid = id.startsWith("PLMIDv0(") ? id.substring(8, id.indexOf(',')) : id;
        Map<String, String> attrs = StandInNav.attributes(pid);
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + id + "'");
        for (Map.Entry<?, ?> e : attributes.entrySet()) // under the key already held
            attrs.put(StandInNav.db().attributeKey(attrs, String.valueOf(e.getKey())), String.valueOf(e.getValue()));
    }

    public static void setNavBusModelerAttributes(Context context, Map<? extends INavBus, ? extends Map<String, ?>> attributesByBus)
            throws CommonWebException {
        try {
            for (Map.Entry<? extends INavBus, ? extends Map<String, ?>> e : attributesByBus.entrySet())
                setNavBusModelerAttributes(context, e.getKey(), e.getValue());
        } catch (MatrixException e) {
            throw new CommonWebException(e);
        }
    }

    public static void removeInterfaceOnNavBus(Context context, String interfaceName, INavBus bus) throws CommonWebException {
        StandInDatabase.Obj obj = StandInNav.db().find(StandInNav.pid(bus));
        StandInDatabase.Rel rel = obj == null ? StandInNav.db().findRel(StandInNav.pid(bus)) : null;
        if (obj != null) {
            obj.interfaces.remove(interfaceName);
            obj.attributes.keySet().removeIf(a -> a.startsWith(interfaceName + "."));
        } else if (rel != null)
            rel.attributes.remove("interface[" + interfaceName + "]");
        else
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
    }

    public static void addInterfaceOnNavBus(Context context, String interfaceName, INavBus bus) throws CommonWebException {
        StandInDatabase.Obj obj = StandInNav.db().find(StandInNav.pid(bus));
        StandInDatabase.Rel rel = obj == null ? StandInNav.db().findRel(StandInNav.pid(bus)) : null;
        StandInDatabase.PathRec path = obj == null && rel == null ? StandInNav.db().findPath(StandInNav.pid(bus)) : null;
        if (obj != null)
            obj.interfaces.add(interfaceName);
        else if (rel != null || path != null) // interfaces of a connection or path are kept as attributes
            (rel != null ? rel.attributes : path.attributes).put("interface[" + interfaceName + "]", "TRUE");
        else
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
    }
}
