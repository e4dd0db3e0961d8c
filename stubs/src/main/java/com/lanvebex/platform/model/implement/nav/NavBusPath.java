// Stand-in for the host platform's navigable path: a handle on a path of the stand-in database, known by its Oxid.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

public class NavBusPath implements INavBusPath, IOxIdentifiable {
    private final Oxid oxid;

    public NavBusPath(Oxid oxid) {
        this.oxid = oxid;
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NavBusPath && oxid.equals(((NavBusPath) o).oxid);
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
