// Stand-in for the host platform's IMBOMCapableResourceNavItf: the capable-resource links a process owns, and what they point at through semantic relations of role "Resource" and "Document".
package com.lanvebex.platform.model.mbom.itf;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public interface IMBOMCapableResourceNavItf {
    /** For each process, the links it owns. */
    default List<List<INavBusObject>> getPrimaryCapableResourceLinks(Context context, List<INavBusObject> processes) throws Exception {
        List<List<INavBusObject>> out = new ArrayList<>();
        for (INavBusObject process : processes)
            out.add(StandInNav.owned(process));
        return out;
    }

    default List<LinkRelationInformation> getResourceRefList(Context context, List<INavBusObject> links, boolean[] flags) throws Exception {
        return StandInNav.pointedBy(links, "Resource");
    }

    /** For each link, the documents at the end of its "Document" paths. */
    default List<List<INavBusObject>> getDocumentsList(Context context, List<INavBusObject> links) throws Exception {
        List<List<INavBusObject>> out = new ArrayList<>();
        for (LinkRelationInformation info : StandInNav.pointedBy(links, "Document")) {
            List<INavBusObject> documents = new ArrayList<>();
            for (List<INavBusObject> path : info.<INavBusObject>getPointedObjects())
                if (!path.isEmpty())
                    documents.add(path.get(path.size() - 1));
            out.add(documents);
        }
        return out;
    }
}
