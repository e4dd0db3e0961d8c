// Stand-in for the host platform's NavBusProvider: makes handles on the objects, relationships and paths of the stand-in database; refuses an unknown id.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;

import matrix.db.Context;
import matrix.db.Relationship;

public class NavBusProvider implements INavBusProvider {
    @Override
    public INavBusObject createNavBusObject(Context context, Oxid oxid) throws CommonWebException {
        if (!(StandInNav.bus(oxid.getPhysicalid()) instanceof INavBusObject))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not an object: " + oxid.getPhysicalid());
        return (INavBusObject) StandInNav.bus(oxid.getPhysicalid());
    }

    @Override
    public INavBusConnection createNavBusConnection(Context context, Relationship relationship) throws CommonWebException {
        return createNavBusConnection(context, relationship.getName());
    }

    @Override
    public INavBusConnection createNavBusConnection(Context context, Oxid oxid) throws CommonWebException {
        return createNavBusConnection(context, oxid.getPhysicalid());
    }

    @Override
    public java.util.Map<Oxid, INavBusConnection> createNavBusConnections(Context context, java.util.List<Oxid> oxids)
            throws CommonWebException {
        java.util.Map<Oxid, INavBusConnection> map = new java.util.LinkedHashMap<>();
        for (Oxid oxid : oxids)
            map.put(oxid, createNavBusConnection(context, oxid));
        return map;
    }

    private INavBusConnection createNavBusConnection(Context context, String id) throws CommonWebException {
        if (!(StandInNav.bus(id) instanceof INavBusConnection))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not a connection: " + id);
        return (INavBusConnection) StandInNav.bus(id);
    }

    public INavBusPath createNavBusPath(Context context, Oxid oxid) throws CommonWebException {
        if (StandInNav.db().findPath(oxid.getPhysicalid()) == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not a path: " + oxid.getPhysicalid());
        return new NavBusPath(oxid);
    }
}
