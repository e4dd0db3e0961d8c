// Stand-in for the host platform's IAttributesAccess: reads the extensions (interfaces) of objects of the stand-in database.
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public interface IAttributesAccess {
    List<IPLMDictionaryPublicInterfaceItf> getAssociatedInterfaces(Context context, INavBusObject object) throws CommonWebException;
}
