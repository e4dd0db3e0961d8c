// Stand-in for the host platform's IKweDictionary: finds knowledge types by name.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Object context, String name);

    /** The magnitude declared under this name (StandInKweMagnitude.declare), or null. */
    default IKweMagnitude findMagnitude(Context context, String name) {
        return name == null ? null : StandInKweMagnitude.magnitudes().get(name);
    }

    /** The unit of this name among the declared magnitudes, or null. */
    default IKweUnit findUnit(Context context, String name) {
        return name == null ? null : StandInKweMagnitude.find(name, false);
    }

    /** The unit of this symbol among the declared magnitudes, or null. */
    default IKweUnit findUnitBySymbol(Context context, String symbol) {
        return symbol == null ? null : StandInKweMagnitude.find(symbol, true);
    }

    /** Registers the functions each class declares in its static EKL_FUNCTIONS table, by function name, in the stand-in database's state "kwe.functions". */
    default void addTypesToBuild(Object context, Class[] classes) throws Exception {
        java.util.Map<String, Object[]> functions = matrix.db.StandInDatabase.get().state("kwe.functions", java.util.HashMap::new);
        for (Class c : classes)
            for (Object[] row : (Object[][]) c.getField("EKL_FUNCTIONS").get(null))
                functions.put((String) row[1], row);
    }
}
