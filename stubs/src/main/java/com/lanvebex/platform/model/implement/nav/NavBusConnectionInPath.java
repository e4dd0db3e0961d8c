// Stand-in for the host platform's handle on a connection met in a path: a navigable connection that path readers also take as an object.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class NavBusConnectionInPath extends NavBusConnection implements INavBusObject {
    public NavBusConnectionInPath(Oxid oxid, INavBus from, INavBus to) {
        super(oxid, from, to);
    }
}
