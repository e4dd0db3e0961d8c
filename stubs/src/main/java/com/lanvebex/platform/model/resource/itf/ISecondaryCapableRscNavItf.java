// Stand-in for the host platform's ISecondaryCapableRscNavItf: the navigation of secondary capable-resource links that the host asks of the project.
package com.lanvebex.platform.model.resource.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

public interface ISecondaryCapableRscNavItf {
    List<List<INavBusObject>> getDocumentsList(Context context, List<INavBusObject> links) throws Exception;

    List<LinkRelationInformation> getResourceRefList(Context context, List<INavBusObject> links) throws Exception;

    List<List<INavBusObject>> getSecondaryCapableResourceLinks(Context context, List<INavBusObject> objects) throws Exception;
}
