// Stand-in for the host platform's MdConstants: the platform's representation-composition settings, read from the stand-in's settings.
package com.lanvebex.platform.model.util;

import matrix.db.StandInDatabase;

public final class MdConstants {
    private MdConstants() {
    }

    /** True when the setting "RepComposition.<type>" is TRUE: representations of this type are aggregated by composition. */
    public static boolean forceRepCompositionForType(String type) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting("RepComposition." + type));
    }

    /** The relationship that links a reference to its representations: the setting "RepCompositionRelationship" with composition. */
    public static String retrieveRelTypeDependingOnCompositionActivation(boolean composition) {
        return composition ? StandInDatabase.get().setting("RepCompositionRelationship") : "VPMRepInstance";
    }
}
