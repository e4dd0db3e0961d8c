// Stand-in for the host platform's navigable connection: a handle on a relationship of the stand-in database and its two ends.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

public class NavBusConnection implements INavBusConnection, IOxIdentifiable {
    private final Oxid oxid;
    private final INavBus from;
    private final INavBus to;

    public NavBusConnection(Oxid oxid, INavBus from, INavBus to) {
        this.oxid = oxid;
        this.from = from;
        this.to = to;
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    @Override
    public INavBusObject getFrom() {
        return (INavBusObject) from;
    }

    @Override
    public INavBusObject getTo() {
        return (INavBusObject) to;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NavBusConnection && oxid.equals(((NavBusConnection) o).oxid);
    }

    @Override
    public int hashCode() {
        return oxid.hashCode();
    }

    @Override
    public String toString() {
        return oxid.toString();
    }
}
