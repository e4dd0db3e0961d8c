// Stand-in for the host platform's INavBusObject: a navigable handle on a business object.
package com.lanvebex.platform.model.itf.nav;

import java.util.ArrayList;
import java.util.List;

public interface INavBusObject extends INavBus {
    /** The child connections an expand loaded on this handle (none unless loaded). */
    default List<INavBusConnection> listChildren() {
        return new ArrayList<>();
    }
}
