// Stand-in for the host platform's NavBusUtil: navigable handles of the stand-in database by physical id, and their ids and types.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

public final class NavBusUtil {
    private NavBusUtil() {
    }

    public static INavBusObject getNavBusObjectFromPID(WebServiceContext ctx, String pid) throws CommonWebException {
        return (INavBusObject) StandInNav.bus(pid);
    }

    public static INavBusConnection getNavBusConnectionFromPID(WebServiceContext ctx, String pid) throws CommonWebException {
        return (INavBusConnection) StandInNav.bus(pid);
    }

    public static String getPIDFromNavBus(INavBus bus) throws CommonWebException {
        return StandInNav.pid(bus);
    }

    public static String getTypeFromNavBus(INavBus bus) {
        return ((IOxIdentifiable) bus).getOxid().getType();
    }

    /** The physical ids, comma-separated, of the first path the link points at ("" when none). */
    public static String getPointedOccPath(com.lanvebex.platform.model.services.links.LinkRelationInformation info) throws CommonWebException {
        java.util.StringJoiner path = new java.util.StringJoiner(",");
        java.util.List<java.util.List<INavBus>> pointed = info.getPointedObjects();
        if (!pointed.isEmpty())
            for (INavBus bus : pointed.get(0))
                path.add(getPIDFromNavBus(bus));
        return path.toString();
    }
}
