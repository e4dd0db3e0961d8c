// Stand-in for the host platform's IMdExpandBaseServices: finds the owners of links and the relationships from or to objects.
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.NavBusObject;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public interface IMdExpandBaseServices {
    List<INavBusObject> getOwnerFromPLMConnectionList(Context context, List<INavBusObject> links) throws CommonWebException, matrix.util.MatrixException;

    /** The owner of each port: through the port owner relationship, else as links are owned. */
    default List<INavBusObject> getOwnerFromPortList(Context context, List<INavBusObject> ports) throws CommonWebException, matrix.util.MatrixException {
        List<INavBusObject> owners = new ArrayList<>();
        for (INavBusObject port : ports) {
            INavBusObject owner = null;
            for (StandInDatabase.Rel r : StandInNav.db().relationships())
                if (r.type.equals("VPLMrel/PLMPort/V_Owner") && r.to.equals(StandInNav.pid(port)))
                    owner = (INavBusObject) StandInNav.bus(r.from);
            owners.add(owner != null ? owner : getOwnerFromPLMConnectionList(context, Collections.singletonList(port)).get(0));
        }
        return owners;
    }

    /** For each object, the relationships of this class (or a kind of it) that start from it. */
    default Map<INavBusObject, List<INavBusConnection>> getConnectionsFrom(Context context, List<INavBusObject> objects,
            IPLMDictionaryPublicEntityItf relClass) throws CommonWebException {
        return connections(objects, relClass, true);
    }

    /** For each object, the relationships of this class (or a kind of it) that end on it. */
    default Map<INavBusObject, List<INavBusConnection>> getConnectionsTo(Context context, List<INavBusObject> objects,
            IPLMDictionaryPublicEntityItf relClass) throws CommonWebException {
        return connections(objects, relClass, false);
    }

    /** The instances (connections) of this class that use the object, typed as the caller reads them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    default <T extends com.lanvebex.platform.model.itf.nav.INavBus> List<T> whereUsed(Context context, INavBusObject object,
            IPLMDictionaryPublicEntityItf relClass) throws CommonWebException {
        return (List) connections(Collections.singletonList(object), relClass, false).get(object);
    }

    /** The objects again, each with its child connections of this class loaded (listChildren). */
    default List<INavBusObject> loadChildren(Context context, List<INavBusObject> objects, IPLMDictionaryPublicEntityItf relClass)
            throws CommonWebException {
        List<INavBusObject> out = new ArrayList<>();
        Map<INavBusObject, List<INavBusConnection>> children = connections(objects, relClass, true);
        for (INavBusObject object : objects) {
            NavBusObject loaded = new NavBusObject(((IOxIdentifiable) object).getOxid());
            loaded.setChildren(children.get(object));
            out.add(loaded);
        }
        return out;
    }

    private static Map<INavBusObject, List<INavBusConnection>> connections(List<INavBusObject> objects,
            IPLMDictionaryPublicEntityItf relClass, boolean from) throws CommonWebException {
        Map<INavBusObject, List<INavBusConnection>> out = new LinkedHashMap<>();
        for (INavBusObject object : objects) {
            List<INavBusConnection> cnx = new ArrayList<>();
            StandInDatabase.Obj o = StandInNav.db().find(StandInNav.pid(object));
            for (StandInDatabase.Rel r : StandInNav.db().relationships())
                if (o != null && (from ? r.from : r.to).equals(o.id) && StandInNav.db().isKindOf(r.type, relClass.getName()))
                    cnx.add((INavBusConnection) StandInNav.bus(r.id));
            out.put(object, cnx);
        }
        return out;
    }
}
