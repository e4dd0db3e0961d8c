// Stand-in for the host platform's IConfigNavIntListOfFilterablesForSynchro: a list of filterables loaded by the host's configuration engine.
package com.matrixone.apps.modeler_integration;

import java.util.Map;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import matrix.db.Context;

public interface IConfigNavIntListOfFilterablesForSynchro {
    Object getUnifiedPartialContextWithDescription(Context context) throws Exception;

    Map<String, IConfigExpressionServices.ExpressionCfgData> getMapOfBinaries() throws Exception;

    boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context context) throws Exception;
}
