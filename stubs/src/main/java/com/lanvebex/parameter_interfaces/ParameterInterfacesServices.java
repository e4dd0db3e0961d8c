// Stand-in for the host platform's ParameterInterfacesServices: finds PLM parameters (objects of a kind of PARParameter) and connects objects to them by an instance (a PLMCoreInstance relationship of the stand-in database), as the parameter navigations read it.
package com.lanvebex.parameter_interfaces;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class ParameterInterfacesServices {
    /** The relationship the stand-in keeps from a pointing object to a parameter it uses. */
    public static final String USAGE_REL = "PLMCoreInstance";

    private ParameterInterfacesServices() {
    }

    /** The parameter of this id; null when no object of a kind of PARParameter has it. */
    public static IPlmParameter getParameterById(Context context, String id) {
        StandInDatabase.Obj obj = StandInDatabase.get().find(id);
        return obj == null || !StandInDatabase.get().isKindOf(obj.type, "PARParameter") ? null : () -> obj.id;
    }

    public static IPlmParameterUtilities getPlmParameterUtilities() {
        return (context, pointingObjectId, parameters) -> {
            for (IPlmParameter parameter : parameters)
                StandInDatabase.get().connect(USAGE_REL, pointingObjectId, parameter.getId());
        };
    }
}
