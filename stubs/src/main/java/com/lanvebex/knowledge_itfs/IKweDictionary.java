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

    /**
     * Registers the functions each class declares in its static EKL_FUNCTIONS (or EKL_EXTERNAL_METHODS) table, by function name, in
     * the stand-in database's state "kwe.functions"; a knowledge type class (EKL_TYPENAME) is declared under EKL_FATHER_TYPENAME and
     * its EKL_METHODS go to state "kwe.methods" by "Type.Method".
     */
    default void addTypesToBuild(Object context, Class[] classes) throws KweEvaluationException {
        try {
            addTypesToBuildInternal(classes);
        } catch (ReflectiveOperationException e) {
            throw new KweEvaluationException("cannot build " + java.util.Arrays.toString(classes), e);
        }
    }

    private void addTypesToBuildInternal(Class[] classes) throws ReflectiveOperationException {
        matrix.db.StandInDatabase db = matrix.db.StandInDatabase.get();
        java.util.Map<String, Object[]> functions = db.state("kwe.functions", java.util.HashMap::new);
        for (Class c : classes) {
            java.util.Set<String> fields = new java.util.HashSet<>();
            for (java.lang.reflect.Field f : c.getFields())
                fields.add(f.getName());
            if (fields.contains("EKL_TYPENAME")) {
                String type = (String) c.getField("EKL_TYPENAME").get(null);
                db.declareType(type, (String) c.getField("EKL_FATHER_TYPENAME").get(null));
                java.util.Map<String, Object[]> methods = db.state("kwe.methods", java.util.HashMap::new);
                for (Object[] row : (Object[][]) c.getField("EKL_METHODS").get(null))
                    methods.put(type + "." + row[1], row);
                continue;
            }
            for (Object[] row : (Object[][]) c.getField(fields.contains("EKL_EXTERNAL_METHODS") ? "EKL_EXTERNAL_METHODS" : "EKL_FUNCTIONS").get(null))
                functions.put((String) row[1], row);
        }
    }
}
