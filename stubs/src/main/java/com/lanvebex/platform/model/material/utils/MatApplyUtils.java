// Stand-in for the host platform's MatApplyUtils: finds the material a material connection points at through its semantic relation.
package com.lanvebex.platform.model.material.utils;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class MatApplyUtils {
    private MatApplyUtils() {
    }

    /** For each connection, the object at the end of its first semantic relation; empty when it has none. */
    public static List<Optional<INavBus>> retrieveMaterialsFromPLMConnection(Context context, List<INavBusObject> connections)
            throws CommonWebException {
        List<Optional<INavBus>> materials = new ArrayList<>();
        for (INavBusObject connection : connections) {
            Optional<INavBus> material = Optional.empty();
            for (StandInDatabase.PathRec sr : StandInNav.srs(StandInNav.pid(connection), null))
                if (!material.isPresent() && !sr.elements.isEmpty())
                    material = Optional.of(StandInNav.bus(sr.elements.get(sr.elements.size() - 1)));
            materials.add(material);
        }
        return materials;
    }
}
