// Stand-in for the host platform's navigable business object: a handle on an object of the stand-in database, known by its Oxid.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import java.util.ArrayList;
import java.util.List;

public class NavBusObject implements INavBusObject, IOxIdentifiable {
    private final Oxid oxid;
    private List<INavBusConnection> children = new ArrayList<>();

    public NavBusObject(Oxid oxid) {
        this.oxid = oxid;
    }

    @Override
    public List<INavBusConnection> listChildren() {
        return children;
    }

    public void setChildren(List<INavBusConnection> children) {
        this.children = children;
    }

    @Override
    public Oxid getOxid() {
        return oxid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NavBusObject && oxid.equals(((NavBusObject) o).oxid);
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
