// Stand-in for the host platform's IMdConvertServices: wraps objects of the stand-in database as knowledge instances.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public interface IMdConvertServices {
    List<Object> convertINavBusObjectsInLWCKweKernelObjectWrappers(Context context, List<INavBusObject> objects) throws CommonWebException;

    List<Object> convertIDsInLWCKweKernelObjectWrappers(Context context, List<String> ids) throws CommonWebException;
}
