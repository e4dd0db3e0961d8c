// Stand-in for the host platform's IVPLMRscImplLinkNav: navigates resource implement links, links holding semantic relations of role "Implemented" (process side) and "Who", "Where" or "With" (resource side); a resource scope holds "Implementing" (the resource reference) and "Implemented" (the system reference).
package com.lanvebex.platform.model.resource.itf;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public interface IVPLMRscImplLinkNav {
    /** For each path of instances, the links whose process side is that path. */
    default List<List<INavBusObject>> getLinksFromPathOfInstancesOfImplemented(Context context, List<? extends List<? extends INavBus>> paths)
            throws Exception {
        return StandInNav.linksOnPaths(paths, "Implemented");
    }

    default List<List<INavBusObject>> getLinksFromPathOfInstancesOfImplementingWhoRsc(Context context, List<? extends List<? extends INavBus>> paths)
            throws Exception {
        return StandInNav.linksOnPaths(paths, "Who");
    }

    default List<List<INavBusObject>> getLinksFromPathOfInstancesOfImplementingWhereRsc(Context context, List<? extends List<? extends INavBus>> paths)
            throws Exception {
        return StandInNav.linksOnPaths(paths, "Where");
    }

    default List<List<INavBusObject>> getLinksFromPathOfInstancesOfImplementingWithRsc(Context context, List<? extends List<? extends INavBus>> paths)
            throws Exception {
        return StandInNav.linksOnPaths(paths, "With");
    }

    default List<LinkRelationInformation> getImplementedFromLinks(Context context, List<INavBusObject> links, boolean[] flags) throws Exception {
        return held(StandInNav.pointedBy(links, "Implemented"));
    }

    default List<LinkRelationInformation> getImplementingWhoRscFromLinks(Context context, List<INavBusObject> links, boolean[] flags) throws Exception {
        return held(StandInNav.pointedBy(links, "Who"));
    }

    default List<LinkRelationInformation> getImplementingWhereRscFromLinks(Context context, List<INavBusObject> links, boolean[] flags) throws Exception {
        return held(StandInNav.pointedBy(links, "Where"));
    }

    default List<LinkRelationInformation> getImplementingWithRscFromLinks(Context context, List<INavBusObject> links, boolean[] flags) throws Exception {
        return held(StandInNav.pointedBy(links, "With"));
    }

    /** A link that holds nothing in the role answers null, as the callers read a missing one. */
    private static List<LinkRelationInformation> held(List<LinkRelationInformation> infos) {
        infos.replaceAll(info -> info.getPointedObjects().isEmpty() ? null : info);
        return infos;
    }

    /** For each resource reference, the system references its scopes point at. */
    default List<List<INavBusObject>> getScopeFromImplementingRscReference(Context context, List<INavBusObject> references) throws Exception {
        List<List<INavBusObject>> out = new ArrayList<>();
        for (INavBusObject reference : references) {
            List<INavBusObject> scopes = new ArrayList<>();
            for (INavBusObject link : StandInNav.linksOnPaths(List.of(List.of(reference)), "Implementing").get(0))
                for (LinkRelationInformation info : StandInNav.pointedBy(List.of(link), "Implemented"))
                    for (List<INavBusObject> path : info.<INavBusObject>getPointedObjects())
                        if (!path.isEmpty())
                            scopes.add(path.get(path.size() - 1));
            out.add(scopes);
        }
        return out;
    }
}
