// Stand-in for the host platform's IMdProxyFactory: prepares proxies (objects not yet created) of a type.
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;

import java.util.List;

import matrix.db.Context;

public interface IMdProxyFactory {
    /** count proxies of the type, with the extensions given. */
    List<IMdProxy> createBusinessObjectsProxyFromType(Context context, IBLParameters parameters, IPLMDictionaryPublicClassItf type,
            Object secondaryType, List<IPLMDictionaryPublicInterfaceItf> extensions, Object attributes, Object policy, int count,
            Object options) throws CommonWebException;
}
