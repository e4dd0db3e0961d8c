// Stand-in for the host platform's NavBusConnectionFromRelOxid: a navigable connection that starts from another connection.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusConnectionFromRel;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import matrix.db.Context;

public class NavBusConnectionFromRelOxid implements INavBusConnectionFromRel, IOxIdentifiable {
    private final Oxid oxid;
    private final INavBusConnection from;
    private final INavBusObject to;

    public NavBusConnectionFromRelOxid(Context context, Oxid oxid, INavBusConnection from, INavBusObject to) {
        this.oxid = oxid;
        this.from = from;
        this.to = to;
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    @Override
    public INavBusConnection getFrom() {
        return from;
    }

    @Override
    public INavBusObject getTo() {
        return to;
    }
}
