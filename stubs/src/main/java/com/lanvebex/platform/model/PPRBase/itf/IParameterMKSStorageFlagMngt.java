// Stand-in for the host platform's IParameterMKSStorageFlagMngt: whether a parameter's value of a kind is stored in MKS, and the stack that edited it.
package com.lanvebex.platform.model.PPRBase.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import matrix.db.Context;

public interface IParameterMKSStorageFlagMngt {
    enum PrmValueKind { Value, Min, Max, CtrlMin, CtrlMax }

    void SetMKSStorageFlag(Context context, INavBusObject parameter, PrmValueKind kind) throws Exception;

    boolean GetMKSStorageFlag(Context context, INavBusObject parameter, PrmValueKind kind) throws Exception;

    String GetStackFlag(Context context, INavBusObject parameter, PrmValueKind kind) throws Exception;
}
