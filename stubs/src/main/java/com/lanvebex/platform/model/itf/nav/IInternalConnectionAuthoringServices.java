// Stand-in for the host platform's IInternalConnectionAuthoringServices: the connection (instance) authoring a modeler offers the host: insert, delete, replace, reparent, duplicate.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

public interface IInternalConnectionAuthoringServices {
    INavBusConnection insert(Context context, INavBusObject aggregatingObject, INavBusObject newChildObject,
            Set<INavBusConnection> insertPathContext, Set<String> extensions, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes,
            IBLParameters blParameters, Hashtable<String, Object> extraParameters) throws CommonWebException;

    int delete(Context context, INavBusConnection instance, Hashtable<String, Object> extraParameters) throws CommonWebException;

    int delete(Context context, List<INavBusConnection> instances, Hashtable<String, Object> extraParameters) throws CommonWebException;

    INavBusConnection replace(Context context, INavBusObject newChildObject, Set<INavBusConnection> replacePathContext,
            INavBusConnection instance, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters blParameters,
            Hashtable<String, Object> extraParameters) throws CommonWebException;

    INavBusConnection reparent(Context context, INavBusObject newParentObject, INavBusConnection instanceToReparent,
            Set<INavBusConnection> sourcePathContext, Set<INavBusConnection> targetPathContext,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters blParameters,
            Hashtable<String, Object> extraParameters) throws CommonWebException;

    INavBusConnection duplicate(Context context, INavBusConnection connectionToDuplicate, Hashtable<String, Object> extraParameters)
            throws CommonWebException;
}
