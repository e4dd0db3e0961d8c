// Stand-in for the host platform's ConfigFilterablesFactory: the host's configuration engine loads the filterables; the stand-in has none.
package com.matrixone.apps.factory;

import java.util.List;

import com.matrixone.apps.modeler_integration.IConfigNavIntListOfFilterablesForSynchro;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ConfigFilterablesFactory implements com.matrixone.apps.interfaces.IConfigFilterablesFactory {
    /**
     * Always throws in this stub, whereas the platform returns its configuration engine's factory.
     */
    public static ConfigFilterablesFactory getConfigFilterablesFactory(Context context) throws MatrixException {
        throw new MatrixException("The configuration engine's filterables are not part of the stand-in");
    }

    public abstract IConfigNavIntListOfFilterablesForSynchro createIntListOfFilterablesForSynchro(Context context, List<String> instancePIDs)
            throws Exception;

    public abstract IConfigNavIntListOfFilterablesForSynchro createListOfFilterablesFromPIDs(Context context, List<String> instancePIDs)
            throws Exception;
}
