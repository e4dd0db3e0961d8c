// Stand-in for the host platform's MdProxyServices: creates the object a knowledge proxy describes in the stand-in database.
package com.lanvebex.platform.model.implement;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class MdProxyServices {
    private MdProxyServices() {
    }

    /** Creates an object of the proxy's type (named by its "name" value) and answers its physical id. */
    public static String doCreate(Context context, IKweInstance proxy) throws CommonWebException {
        if (proxy.getType() == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Proxy without type");
        IKweValue name = proxy.getValue(context, "name");
        return StandInDatabase.get().createObject(proxy.getType().getName(), name == null || name.isNull() ? "" : name.asString(),
                "", "", "").physicalid;
    }
}
