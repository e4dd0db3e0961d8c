// Stand-in for the host platform's IdentificationServicesProvider: hands out the identification service of the stand-in.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IOxidService;

public final class IdentificationServicesProvider {
    private IdentificationServicesProvider() {
    }

    public static IOxidService getOxidService() throws CommonWebException {
        return new IOxidService() {
        };
    }
}
