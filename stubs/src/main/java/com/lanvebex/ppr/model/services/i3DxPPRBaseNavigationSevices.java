// Stand-in for the host platform's i3DxPPRBaseNavigationSevices: turns navigation rows into handles on the stand-in database.
package com.lanvebex.ppr.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class i3DxPPRBaseNavigationSevices {

    /** One handle a row, from its physicalid (the list typed as its caller reads it: INavBus or INavBusObject). */
    @SuppressWarnings("unchecked")
    public <T extends INavBus> List<T> createNavBuses(Context context, List<?> rows) throws CommonWebException {
        List<T> out = new ArrayList<>();
        if (rows != null)
            for (Map<?, ?> row : (List<Map<?, ?>>) rows)
                out.add(row.get("service") != null && !"".equals(row.get("service")) // held by another service: no local handle
                        || StandInNav.type((String) row.get("physicalid")) == null ? null // no longer in the database (a broken path)
                        : (T) StandInNav.pathBus((String) row.get("physicalid")));
        return out;
    }

    public <T extends INavBus> Map<String, List<T>> createNavBuses_bulk(Context context, Map<String, ? extends List<?>> rowsByKey)
            throws CommonWebException {
        Map<String, List<T>> out = new HashMap<>();
        for (Map.Entry<String, ? extends List<?>> e : rowsByKey.entrySet())
            out.put(e.getKey(), createNavBuses(context, e.getValue()));
        return out;
    }

    public List<INavBusObject> createNavBusObjects(Context context, List<? extends Map> rows) throws CommonWebException {
        List<INavBusObject> out = new ArrayList<>();
        for (INavBus bus : this.<INavBus>createNavBuses(context, rows))
            if (bus instanceof INavBusObject && !(bus instanceof com.lanvebex.platform.model.itf.nav.INavBusConnection)) // the objects alone
                out.add((INavBusObject) bus);
        return out;
    }

    /** True for each handle whose object or connection still exists. */
    public List<Boolean> getStatusFromListOfObjects(Context context, List<? extends INavBus> buses) throws CommonWebException {
        List<Boolean> out = new ArrayList<>();
        if (buses != null)
            for (INavBus bus : buses)
                out.add(bus != null && StandInNav.attributes(StandInNav.pid(bus)) != null);
        return out;
    }

    /** The direction of a port: its V_PathDirection attribute (of any type, "1" in, "2" out), empty when it has none. */
    public String getPortDirection(Context context, INavBus port) throws CommonWebException {
        java.util.Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(port));
        if (attributes != null)
            for (java.util.Map.Entry<String, String> e : attributes.entrySet())
                if (e.getKey().equals("V_PathDirection") || e.getKey().endsWith(".V_PathDirection"))
                    return e.getValue();
        return "";
    }

    /** The reference that owns the port. */
    public INavBus getPortOwner(Context context, INavBus port) throws Exception {
        return com.lanvebex.platform.model.services.MdExpandBaseServicesProvider.getMdExpandBaseServices()
                .getOwnerFromPortList(context, java.util.List.of((INavBusObject) port)).get(0);
    }
}
