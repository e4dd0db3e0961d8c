// Stand-in for the host platform's IModelerImplementationAccess: a plug-in that serves modeler implementations for the types it supports.
package com.lanvebex.platform.model.itf;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;

import matrix.db.Context;

public interface IModelerImplementationAccess {
    Object getModelerImplementation(Context context, INavBus object, Class modelerInterface) throws CommonWebException;

    Object getModelerImplementationFromProxies(Context context, IKweInstance proxy, Class modelerInterface) throws CommonWebException;

    boolean isSupporting(Context context, INavBus object) throws CommonWebException;

    Object getModelerImplementationFromType(Context context, String type, Class modelerInterface) throws CommonWebException;

    boolean isSupportingFromType(Context context, String type) throws CommonWebException;
}
