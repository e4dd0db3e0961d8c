// Stand-in for the host platform's ISecondaryCapableRscAuthItf: the authoring of secondary capable-resource links that the host asks of the project.
package com.lanvebex.platform.model.resource.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public interface ISecondaryCapableRscAuthItf {
    List<LinkOutputAndErrorInfo> createSecondaryCapableResourceLink(Context context, List<INavBusObject> from, List<INavBusObject> to,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes,
            List<List<INavBusObject>> documents) throws Exception;

    LinkOutputAndErrorInfo deleteSecondaryCapableResourceLink(Context context, INavBusObject link) throws Exception;

    List<LinkOutputAndErrorInfo> addDocumentsToSecondaryCapableRscLinks(Context context, List<INavBusObject> links,
            List<List<INavBusObject>> documents) throws Exception;

    LinkOutputAndErrorInfo removeDocumentsToSecondaryCapableRscLink(Context context, INavBusObject link, List<INavBusObject> documents)
            throws Exception;
}
