// Stand-in for the host platform's AdvancedNavUtil: the logical id part of a PLMID.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.service.PLMIDService;

public final class AdvancedNavUtil {
    private AdvancedNavUtil() {
    }

    public static String getLIDfromPLMID(String plmId) {
        PLMIDInterface id = PLMIDService.convertToPLMID(plmId);
        return id == null ? null : id.getLid();
    }
}
