// Stand-in for the host platform's VPLMIntegExtensionSynchronizerAdapterVPM: base of VPLM-side synchronizers; post-processing does nothing unless overridden.
package com.matrixone.vplmintegrationitf.impl;

import java.util.Hashtable;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.vplmintegrationitf.itf.IVPLMSyncParamObject;

import matrix.db.BusinessObject;
import matrix.db.Context;

public abstract class VPLMIntegExtensionSynchronizerAdapterVPM {
    public void publishPostProcessing(Context context, PLMCoreModelerSession session, BusinessObject busObject,
            PLMxReferenceEntity reference, IVPLMSyncParamObject params, Hashtable report) throws Exception {
    }

    public void syncPostProcessing(Context context, PLMCoreModelerSession session, BusinessObject busObject,
            PLMxReferenceEntity reference, IVPLMSyncParamObject params, Hashtable report) throws Exception {
    }

    public void syncPostProcessing(Context context, IVPLMSyncParamObject params,
            java.util.Map<com.lanvebex.platform.model.itf.nav.INavBusObject, com.lanvebex.platform.model.itf.nav.INavBusObject> childToParent,
            java.util.Map<Object, Object> report) throws com.lanvebex.vplmintegration.sdk.VPLMIntegException {
    }

    public void publishPostProcessing(Context context, IVPLMSyncParamObject params, com.lanvebex.platform.model.itf.nav.INavBusObject object,
            com.lanvebex.platform.model.itf.nav.INavBusObject reference, java.util.Map<Object, Object> report)
            throws com.lanvebex.vplmintegration.sdk.VPLMIntegException {
    }

    public void syncPostProcessing(Context context, IVPLMSyncParamObject params, com.lanvebex.platform.model.itf.nav.INavBusObject object,
            com.lanvebex.platform.model.itf.nav.INavBusObject reference, java.util.Map<Object, Object> report)
            throws com.lanvebex.vplmintegration.sdk.VPLMIntegException {
    }
}
