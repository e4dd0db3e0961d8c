// Stand-in for the host platform's IMdBusinessObjectFactory: creates business objects from proxies.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IMdBusinessObjectFactory {
    List<INavBusObject> createBusinessObjectsFromProxies(Context context, List<IMdProxy> proxies, Map<String, Object> options)
            throws CommonWebException;
}
