// Stand-in for the host platform's i3DxNavigationSevicesForResourceParameter: the navigation services of resource parameters, the base navigation of the stand-in.
package com.lanvebex.ppr.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class i3DxNavigationSevicesForResourceParameter extends i3DxPPRBaseNavigationSevices {
    /** For each plan, the resource parameters (DELResourcePrmPlanAbstract) it owns, in tree order. */
    public Map<INavBusObject, List<INavBusObject>> getResourceParametersFromPrmPlan(Context context, List<INavBusObject> plans)
            throws CommonWebException {
        return owned(plans, "DELResourcePrmPlanAbstract");
    }

    /** For each reference, the parameters (DELResourcePrmAbstract) it owns, in tree order. */
    public Map<INavBusObject, List<INavBusObject>> GetParametersFromParameterList(Context context, List<INavBusObject> references)
            throws CommonWebException {
        return owned(references, "DELResourcePrmAbstract");
    }

    /** For each pair of paths, the links with a semantic relation ending at each path's last element. */
    public List<List<INavBus>> getCapRscLinkThatLinksBothOcc(Context context, List<List<INavBus>> planPaths, List<List<INavBus>> listPaths)
            throws CommonWebException {
        List<List<INavBus>> out = new ArrayList<>();
        for (int i = 0; i < planPaths.size(); i++) {
            String a = last(planPaths.get(i)), b = last(listPaths.get(i));
            java.util.Set<String> owners = new java.util.LinkedHashSet<>();
            for (StandInDatabase.PathRec p : StandInNav.srs(null, null))
                if (a != null && b != null && !p.elements.isEmpty() && p.elements.get(p.elements.size() - 1).equals(a))
                    for (StandInDatabase.PathRec q : StandInNav.srs(p.owner, null))
                        if (!q.elements.isEmpty() && q.elements.get(q.elements.size() - 1).equals(b))
                            owners.add(p.owner);
            List<INavBus> links = new ArrayList<>();
            for (String owner : owners)
                links.add(StandInNav.bus(owner));
            out.add(links);
        }
        return out;
    }

    private static String last(List<INavBus> path) throws CommonWebException {
        return path == null || path.isEmpty() ? null : StandInNav.pid(path.get(path.size() - 1));
    }

    private static Map<INavBusObject, List<INavBusObject>> owned(List<INavBusObject> owners, String kind) throws CommonWebException {
        Map<INavBusObject, List<INavBusObject>> out = new LinkedHashMap<>();
        StandInDatabase db = StandInNav.db();
        for (INavBusObject owner : owners) {
            StandInDatabase.Obj o = db.find(StandInNav.pid(owner));
            List<StandInDatabase.Obj> children = new ArrayList<>();
            for (StandInDatabase.Rel r : db.relationships()) {
                StandInDatabase.Obj child = db.find(r.to);
                if (o != null && o.id.equals(r.from) && "VPLMrel/PLMConnection/V_Owner".equals(r.type) && child != null
                        && db.isKindOf(child.type, kind))
                    children.add(child);
            }
            children.sort((x, y) -> Double.compare(order(x), order(y)));
            List<INavBusObject> list = new ArrayList<>();
            for (StandInDatabase.Obj c : children)
                list.add((INavBusObject) StandInNav.bus(c.id));
            out.put(owner, list);
        }
        return out;
    }

    private static double order(StandInDatabase.Obj o) {
        String v = o.attributes.get("V_CnxTreeOrder");
        return v == null || v.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(v);
    }
}
