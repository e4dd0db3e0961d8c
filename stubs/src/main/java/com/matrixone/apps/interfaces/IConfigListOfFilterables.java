// Stand-in for the host platform's IConfigListOfFilterables: filterables whose expressions the host's configuration engine sets.
package com.matrixone.apps.interfaces;

import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import matrix.db.Context;

public interface IConfigListOfFilterables {
    boolean setExpressions(Context context, Map<String, List<IConfigExpressionServices.CfgExpressionDomain>> expressions) throws Exception;
}
