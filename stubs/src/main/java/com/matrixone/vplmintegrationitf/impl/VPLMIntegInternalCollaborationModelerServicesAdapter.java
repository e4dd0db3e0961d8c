// Stand-in for the host platform's VPLMIntegInternalCollaborationModelerServicesAdapter: the base of a modeler's internal collaboration services; its own connection insert and replace are unsupported on the stand-in.
package com.matrixone.vplmintegrationitf.impl;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplmintegration.sdk.VPLMIntegException;

import java.util.Hashtable;
import java.util.Set;

import matrix.db.Context;

public abstract class VPLMIntegInternalCollaborationModelerServicesAdapter {
    public INavBusConnection insert(Context context, INavBusObject source, INavBusObject target, Set<INavBusConnection> connections,
            Set<String> names, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters parameters,
            Hashtable<String, Object> params) throws VPLMIntegException {
        throw new VPLMIntegException("insert is not supported by the host stand-in");
    }

    public INavBusConnection replace(Context context, INavBusObject source, Set<INavBusConnection> connections,
            INavBusConnection replacedConnection, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters parameters,
            Hashtable<String, Object> params) throws VPLMIntegException {
        throw new VPLMIntegException("replace is not supported by the host stand-in");
    }
}
