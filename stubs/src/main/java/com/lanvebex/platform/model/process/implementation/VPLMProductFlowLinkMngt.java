// Stand-in for the host platform's VPLMProductFlowLinkMngt: product flows are time constraint links; their navigation is handed to the plug-in's time constraint navigation.
package com.lanvebex.platform.model.process.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProductFlowLinkMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMTimeConstraintLinkProvider;

import java.util.List;

import matrix.db.Context;

public class VPLMProductFlowLinkMngt implements IVPLMProductFlowLinkMngt {
    @Override
    public List<LinkOutputAndErrorInfo> createProductFlow(Context context, List<List<INavBusConnection>> source,
            List<List<INavBusConnection>> from) {
        throw new UnsupportedOperationException("product flow creation is not served by the stand-in");
    }

    @Override
    public List<LinkRelationInformation> getConstrainedFromListOfConnection(Context context, List<INavBusObject> links, boolean[] options)
            throws Exception {
        return IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkNavItf().getConstrainedFromListOfConnection(context, links, options);
    }

    @Override
    public List<LinkRelationInformation> getConstrainingFromListOfConnection(Context context, List<INavBusObject> links, boolean[] options)
            throws Exception {
        return IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkNavItf().getConstrainingFromListOfConnection(context, links, options);
    }

    @Override
    public List<List<INavBusObject>> getAllAggregatedProductFlowConnections(Context context, List<INavBusObject> owners) throws Exception {
        return IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkNavItf().getAllAggregatedProductFlowConnections(context, owners);
    }
}
