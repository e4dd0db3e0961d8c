// Stand-in for the host platform's IInternalBusinessObjectAuthoringServices: creates a PLM object from a proxy.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;

import java.util.Map;

public interface IInternalBusinessObjectAuthoringServices {
    IKweInstance newPLMObject(Object context, IKweInstance proxy, Map<String, IKweValue> params) throws CommonWebException;
}
