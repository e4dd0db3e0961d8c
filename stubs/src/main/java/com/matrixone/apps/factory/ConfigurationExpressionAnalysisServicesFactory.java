// Stand-in for the host platform's ConfigurationExpressionAnalysisServicesFactory: the analysis runs in the host's configuration engine, which the stand-in has not.
package com.matrixone.apps.factory;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ConfigurationExpressionAnalysisServicesFactory {
    public static ConfigurationExpressionAnalysisServicesFactory getConfigurationExpressionAnalysisServices() throws MatrixException {
        throw new MatrixException("The configuration expression analysis is not part of the stand-in");
    }

    /** The change objects whose applicability intersects the compiled filter. */
    public abstract Set<String> getChangesIntersectingWithFilter(Context context, Map<String, String> changeObjects, String filterCompiledForm)
            throws Exception;
}
