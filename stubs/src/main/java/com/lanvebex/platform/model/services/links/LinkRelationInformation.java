// Stand-in for the host platform's LinkRelationInformation: what a link points at: its paths, their status and stamps, and its role.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;

import java.util.ArrayList;
import java.util.List;

public class LinkRelationInformation {
    private final List<List<INavBusObject>> pointedObjects = new ArrayList<>();
    private final List<List<IUniversalNavBus>> remotePointedObjects;
    private final List<Boolean> statusIsSolved;
    private final List<Boolean> stampStatus;
    private final String role;

    /** remotePointed: the remote paths, or whatever else the caller hands on there (intervening objects, ids). */
    @SuppressWarnings("unchecked")
    public LinkRelationInformation(List<? extends List<? extends INavBus>> pointed, List<Boolean> statusIsSolved, List<Boolean> stampStatus,
            List<?> remotePointed, String role) {
        for (List<? extends INavBus> path : pointed) {
            List<INavBusObject> objects = new ArrayList<>();
            if (path != null)
                for (INavBus bus : path)
                    if (bus instanceof INavBusObject)
                        objects.add((INavBusObject) bus);
            pointedObjects.add(objects);
        }
        this.remotePointedObjects = (List<List<IUniversalNavBus>>) remotePointed;
        this.statusIsSolved = statusIsSolved;
        this.stampStatus = stampStatus;
        this.role = role;
    }

    public LinkRelationInformation(List<List<IUniversalNavBus>> remotePointed, String role) {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), remotePointed, role);
    }

    /** The local paths pointed at, their connections left out. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> List<List<T>> getPointedObjects() {
        return (List) pointedObjects;
    }

    public List<List<IUniversalNavBus>> getRemotePointedObjects() {
        return remotePointedObjects;
    }

    public List<Boolean> getStatusIsSolved() {
        return statusIsSolved;
    }

    public String getRole() {
        return role;
    }
}
