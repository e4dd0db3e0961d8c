// Stand-in for the host platform's IKweDictionary: finds knowledge types by name.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Context context, String name);

    /** Registers the functions each class declares in its static EKL_FUNCTIONS table, by function name, in the stand-in database's state "kwe.functions". */
    default void addTypesToBuild(Object context, Class[] classes) throws Exception {
        java.util.Map<String, Object[]> functions = matrix.db.StandInDatabase.get().state("kwe.functions", java.util.HashMap::new);
        for (Class c : classes)
            for (Object[] row : (Object[][]) c.getField("EKL_FUNCTIONS").get(null))
                functions.put((String) row[1], row);
    }
}
