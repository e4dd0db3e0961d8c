// Stand-in for the host platform's TypeServices: which instance types are filterable, from the stand-in's settings.
package com.matrixone.apps.modeler_services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class TypeServices {
    /** Setting "IRPCFilterable.<instance type>" = TRUE. */
    public static boolean isInstanceTypeIRPCFilterable(Context context, String instanceType) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting("IRPCFilterable." + instanceType));
    }

    /** Setting "ERFilterable.<instance type>" = TRUE. */
    public static boolean isInstanceTypeERFilterable(Context context, String instanceType) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting("ERFilterable." + instanceType));
    }

    /** Setting "ERFilterableInstances.<reference type>": the instance types, comma-separated. */
    public static List<String> getListOfERFilterableInstanceTypesFromConfigurableReference(Context context, String referenceType) {
        return list("ERFilterableInstances." + referenceType);
    }

    /** Setting "IRPCFilterableInstances.<reference type>": the instance types, comma-separated. */
    public static List<String> getListOfIRPCFilterableInstanceTypesFromConfigurableReference(Context context, String referenceType) {
        return list("IRPCFilterableInstances." + referenceType);
    }

    private static List<String> list(String key) {
        String types = StandInDatabase.get().setting(key);
        return types == null || types.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(types.split("\\s*,\\s*")));
    }
}
