// Stand-in for the host platform's IVPLMSyncParamObject: the synchronization parameters the host hands to synchronizers.
package com.matrixone.vplmintegrationitf.itf;

import matrix.db.Context;

public interface IVPLMSyncParamObject {
    /** The relationship mapping a business object of that type to its VPLM counterpart. */
    String getMappingRelationForBus(Context context, String busType) throws Exception;
}
