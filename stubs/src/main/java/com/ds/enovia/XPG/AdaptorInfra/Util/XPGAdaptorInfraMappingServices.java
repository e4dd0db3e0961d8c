// Stand-in for the host platform's XPGAdaptorInfraMappingServices: encodes source ids and finds the targets of the mapping objects (CATMpgReference) of the stand-in database.
package com.ds.enovia.XPG.AdaptorInfra.Util;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.StringList;

public final class XPGAdaptorInfraMappingServices {
    private XPGAdaptorInfraMappingServices() {
    }

    /** The source identifier as the mapping stores it: the provider name, a colon, the id. */
    public static String EncodeStableIdLikeSourceIdentifier(String sourceId, String providerName) {
        return providerName + ":" + sourceId;
    }

    /** For each source id, the target physical id of a mapping object of this context and provider; ids without mapping are left out. */
    public static Map<String, String> GetV6PhysicalIDFromUniqueIDList(String contextName, Context context, StringList sourceIds,
            String providerName, boolean unused) {
        Map<String, String> targets = new HashMap<>();
        for (String id : sourceIds)
            for (StandInDatabase.Obj o : StandInDatabase.get().objects())
                if (o.type.equals("CATMpgReference") && contextName.equals(o.attributes.get("CATMpgReference.V_ContextName"))
                        && EncodeStableIdLikeSourceIdentifier(id, providerName).equals(o.attributes.get("CATMpgReference.V_SourceIdentifier")))
                    targets.put(id, o.attributes.get("CATMpgReference.V_TargetIdentifier"));
        return targets;
    }
}
