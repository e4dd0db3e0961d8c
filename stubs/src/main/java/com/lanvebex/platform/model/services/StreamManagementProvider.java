// Stand-in for the host platform's StreamManagementProvider: answers the store of a type from the stand-in database's settings ("store.<type>").
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class StreamManagementProvider {
    private StreamManagementProvider() {
    }

    public static PrecheckinServices getPrecheckinServices() {
        return new PrecheckinServices();
    }

    /** The check-in services: the store that files of a type go to. */
    public static class PrecheckinServices {
        public String getStore(Context context, String type) throws CommonWebException {
            String store = StandInDatabase.get().setting("store." + type);
            if (store == null)
                throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "No store for type " + type);
            return store;
        }
    }
}
