// Stand-in for the host platform's MBOMCapableResourceProvider: hands out the capable-resource link navigation over the stand-in database.
package com.lanvebex.platform.model.mbom.services;

import com.lanvebex.platform.model.mbom.itf.IMBOMCapableResourceNavItf;

public final class MBOMCapableResourceProvider {
    private MBOMCapableResourceProvider() {
    }

    public static IMBOMCapableResourceNavItf getMBOMCapableResourceNavItf() {
        return new IMBOMCapableResourceNavItf() {
        };
    }
}
