// Stand-in for the host platform's LinkRelationInformation: what a link points at: its paths, their status and stamps, and its role.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkRelationInformation {
    private final List<List<INavBusObject>> pointedObjects = new ArrayList<>();
    private final List<List<IUniversalNavBus>> remotePointedObjects;
    private final List<Boolean> statusIsSolved;
    private final String role;

    /** remotePointed: the remote paths, or whatever else the caller hands on there (intervening objects, ids). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public LinkRelationInformation(List<? extends List<? extends INavBus>> pointed, List<Boolean> statusIsSolved, List<?> stampStatus,
            List<?> remotePointed, String role) {
        for (List<? extends INavBus> path : pointed) // every handle, connections kept
            ((List) pointedObjects).add(path == null ? new ArrayList<>() : new ArrayList<>(path));
        this.remotePointedObjects = (List<List<IUniversalNavBus>>) remotePointed;
        this.statusIsSolved = statusIsSolved;
        this.statusIsSynchronized = (List<Boolean>) stampStatus; // the stamp check of each path
        this.role = role;
    }

    /** Whether a link scopes the whole implemented object or a part of it (a partial scope). */
    public enum TypeOfScope {
        FullScope, PartialScope
    }

    private Map<String, Map<String, String>> footPrints = new HashMap<>();
    private List<Boolean> statusIsSynchronized = new ArrayList<>();
    private List<String> symbolicIDs = new ArrayList<>();
    private TypeOfScope typeOfScope = TypeOfScope.FullScope;

    /**
     * Whole paths pointed at (connections kept), their status and stamps, and the footprints ("path_element" keys:
     * physicalid, logicalid, majorid, type) of the elements no longer found.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public LinkRelationInformation(Map<String, ? extends Map<String, ?>> footPrints, List<? extends List<? extends INavBus>> pointed,
            List<Boolean> statusIsSolved, List<Boolean> statusIsSynchronized, List<?> relationData, String role) {
        this(new ArrayList<List<INavBus>>(), statusIsSolved, new ArrayList<>(), relationData, role);
        for (List<? extends INavBus> path : pointed)
            ((List) pointedObjects).add(path == null ? new ArrayList<>() : new ArrayList<>(path));
        if (footPrints != null)
            this.footPrints = (Map) footPrints;
        this.statusIsSynchronized = statusIsSynchronized;
    }

    public LinkRelationInformation(Map<String, Map<String, String>> footPrints, List<? extends List<? extends INavBus>> pointed,
            List<Boolean> statusIsSolved, List<Boolean> statusIsSynchronized, List<Boolean> directions, List<?> relationData,
            String role) {
        this(footPrints, pointed, statusIsSolved, statusIsSynchronized, relationData, role);
    }

    /** Partial scopes: one symbolic id a pointed path. */
    public LinkRelationInformation(Map<String, Map<String, String>> footPrints, List<? extends List<? extends INavBus>> pointed,
            List<Boolean> statusIsSolved, List<Boolean> statusIsSynchronized, List<?> relationData, List<String> symbolicIDs,
            String role, TypeOfScope typeOfScope) {
        this(footPrints, pointed, statusIsSolved, statusIsSynchronized, relationData, role);
        this.symbolicIDs = symbolicIDs;
        this.typeOfScope = typeOfScope;
    }

    /** The footprints as the caller reads them (String or Object values). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <V> Map<String, Map<String, V>> getFootPrintOfDeletedPointedObjects() {
        return (Map) footPrints;
    }

    /** The physical id of element k of pointed path j, which is no longer found. */
    public String getPIDOfDeletedPointedObject(int j, int k) {
        Map<String, String> footPrint = footPrints.get(j + "_" + k);
        return footPrint == null ? null : footPrint.get("physicalid");
    }

    public List<Boolean> getStatusIsSynchronized() {
        return statusIsSynchronized;
    }

    public List<String> getSymbolicIDs() {
        return symbolicIDs;
    }

    public TypeOfScope getTypeOfScope() {
        return typeOfScope;
    }

    public LinkRelationInformation(List<List<IUniversalNavBus>> remotePointed, String role) {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), remotePointed, role);
    }

    /** The local paths pointed at, connections kept. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T extends INavBus> List<List<T>> getPointedObjects() {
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
