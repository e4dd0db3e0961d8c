// Stand-in for the host platform's WebCoreBLDefinitions: the text of rule-engine return codes.
package com.lanvebex.platform.business_logic;

import com.lanvebex.knowledge_itfs.KweBRServices;

public final class WebCoreBLDefinitions {
    private WebCoreBLDefinitions() {
    }

    public static String getStringForBLRC(int rc) {
        if (rc == 0)
            return "OK";
        if (rc == KweBRServices.BL_NOT_EXECUTED)
            return "BL not executed";
        return "RC " + rc;
    }
}
