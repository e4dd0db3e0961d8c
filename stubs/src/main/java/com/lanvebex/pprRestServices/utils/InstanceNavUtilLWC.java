// Stand-in for the host platform's InstanceNavUtilLWC: expands instances (relationships other than owner ones) of the stand-in database down or up.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusTree;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.StandInDatabase;

public final class InstanceNavUtilLWC {
    private InstanceNavUtilLWC() {
    }

    /** The instances under the object, maxDepth levels (0 or -1, the default of the callers: all); the configuration psid filters nothing here. */
    public static INavBusTree getExpandResults(WebServiceContext ctx, String objectId, int maxDepth, String psid) throws CommonWebException {
        INavBusObject root = (INavBusObject) StandInNav.bus(objectId);
        Map<String, Set<INavBusConnection>> edges = new HashMap<>();
        expand(StandInNav.pid(root), 1, maxDepth, edges);
        return new INavBusTree() {
            public INavBusObject getTreeRoot() {
                return root;
            }

            public Set<INavBusConnection> outgoingEdgesOf(INavBusObject node) {
                try {
                    return edges.getOrDefault(StandInNav.pid(node), new LinkedHashSet<>());
                } catch (CommonWebException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        };
    }

    private static void expand(String pid, int level, int maxDepth, Map<String, Set<INavBusConnection>> edges) throws CommonWebException {
        if ((maxDepth > 0 && level > maxDepth) || edges.containsKey(pid))
            return;
        Set<INavBusConnection> out = new LinkedHashSet<>();
        edges.put(pid, out);
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (r.from.equals(pid) && !r.type.equals(MdBOWithNODelegationServices.OWNER_REL)) {
                out.add((INavBusConnection) StandInNav.bus(r.id));
                expand(StandInNav.pid(StandInNav.bus(r.to)), level + 1, maxDepth, edges);
            }
    }

    /** The instances of the reference and the references aggregating them, as entries {"attributesValue": {PID, ...}}. */
    public static List<Object> whereUsedFromInternal(WebServiceContext ctx, String referenceId) throws CommonWebException {
        String pid = StandInNav.pid(StandInNav.bus(referenceId));
        List<Object> out = new ArrayList<>();
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (r.to.equals(pid) && !r.type.equals(MdBOWithNODelegationServices.OWNER_REL)) {
                Map<String, String> inst = new HashMap<>(r.attributes);
                inst.put("PID", r.id);
                inst.put("type", r.type);
                inst.put("isInstanceOf", r.to);
                inst.put("isAggregatedBy", r.from);
                Map<String, String> ref = new HashMap<>(StandInNav.attributes(r.from));
                ref.put("PID", r.from);
                ref.put("type", StandInNav.type(r.from));
                out.add(Map.of("attributesValue", inst));
                out.add(Map.of("attributesValue", ref));
            }
        return out;
    }
}
