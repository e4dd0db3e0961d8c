// Stand-in for the host platform's VPLMTimeConstraintLinkAuthoring: deletes time constraint links (with their semantic relations) from the stand-in database; it authors no others.
package com.lanvebex.platform.model.process.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.services.TimeConstraintObjectInfo;
import com.lanvebex.vplm.ProcessManagementItf.services.links.OperationProductFlowInfos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class VPLMTimeConstraintLinkAuthoring implements IVPLMTimeConstraintLinkAuthoring {
    private static UnsupportedOperationException notServed() {
        return new UnsupportedOperationException("not served by the stand-in");
    }

    /** One output a link: succeeded once the link, its owner relationship and its semantic relations are gone. */

    @Override
    public List<LinkOutputAndErrorInfo> deleteTimeConstraints(Context context, List<INavBusObject> links) throws CommonWebException {
        List<LinkOutputAndErrorInfo> out = new ArrayList<>();
        for (INavBusObject link : links) {
            StandInDatabase.Obj o = StandInNav.db().find(StandInNav.pid(link));
            boolean found = o != null;
            try {
                if (found)
                    StandInNav.db().removeObject(o.id); // its owner relationship and semantic relations go with it
            } catch (MatrixException e) {
                throw new CommonWebException(e);
            }
            out.add(new LinkOutputAndErrorInfo(Collections.singletonList(link), Collections.emptyList(),
                    found ? LinkOutputAndErrorInfo.status.succeeded : LinkOutputAndErrorInfo.status.invalidArg));
        }
        return out;
    }

    @Override
    public List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> lead, List<List<INavBusConnection>> lag, List<IPLMDictionaryPublicInterfaceItf> itfs, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> lead, List<List<INavBusConnection>> lag, List<IPLMDictionaryPublicInterfaceItf> itfs, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs, boolean setDefaultValues) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> lead, List<List<INavBusConnection>> lag, List<IPLMDictionaryPublicInterfaceItf> itfs, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs, TimeConstraintObjectInfo toInfos) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> addOverLapQuantityExtensionOnTimeConstraints(Context context, List<INavBusObject> links, IPLMDictionaryPublicInterfaceItf extension, List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> values) { throw notServed(); }

    @Override
    public void setTCOverlapQtyEachAttribute(Context context, INavBusObject link, int qty) { throw notServed(); }

    @Override
    public void setTCOverlapQtyAttribute(Context context, INavBusObject link, double qty) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> deleteOverLapQuantityExtensionOnTimeConstraints(Context context, List<INavBusObject> links, IPLMDictionaryPublicInterfaceItf extension) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> addCategoryConditionExtensionOnTimeConstraints(Context context, List<INavBusObject> links, IPLMDictionaryPublicInterfaceItf extension, List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> values) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> deleteCategoryConditionExtensionOnTimeConstraints(Context context, List<INavBusObject> links, IPLMDictionaryPublicInterfaceItf extension) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> CloneTimeConstraintLinkUnderComposer(Context context, List<INavBusObject> parents, List<INavBusObject> composers, List<List<INavBusConnection>> in, List<List<INavBusConnection>> out) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> reportProductFlowsAfterSisterOperationReparenting(Context context, List<String> connIds, List<INavBusConnection> connections, List<OperationProductFlowInfos> infos) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> addProductFlowExtension(Context context, List<INavBusObject> links) { throw notServed(); }

    @Override
    public List<LinkOutputAndErrorInfo> removeProductFlowExtension(Context context, List<INavBusObject> links) { throw notServed(); }
}
