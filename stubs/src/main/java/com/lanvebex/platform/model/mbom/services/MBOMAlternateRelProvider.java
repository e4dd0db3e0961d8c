// Stand-in for the host platform's MBOMAlternateRelProvider: hands out the alternate relationship navigation over the stand-in database.
package com.lanvebex.platform.model.mbom.services;

import com.lanvebex.platform.model.mbom.itf.IMBOMAlternateRelAuthNavItf;

public final class MBOMAlternateRelProvider {
    private MBOMAlternateRelProvider() {
    }

    public static IMBOMAlternateRelAuthNavItf getAlternateRelAuthNavItf() {
        return new IMBOMAlternateRelAuthNavItf() {
        };
    }
}
