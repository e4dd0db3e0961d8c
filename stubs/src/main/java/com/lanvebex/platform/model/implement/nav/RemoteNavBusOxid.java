// Stand-in for the host platform's RemoteNavBusOxid: a handle on an object held by another service, known by its RemoteOxid.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;

import matrix.db.Context;

public class RemoteNavBusOxid implements IRemoteNavBus, IRemoteOxIdentifiable {
    private final RemoteOxid oxid;

    public RemoteNavBusOxid(Context context, RemoteOxid oxid) {
        this.oxid = oxid;
    }

    @Override
    public RemoteOxid getRemoteOxid() {
        return oxid;
    }
}
