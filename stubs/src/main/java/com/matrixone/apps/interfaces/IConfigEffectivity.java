// Stand-in for the host platform's IConfigEffectivity: the effectivity of a filterable, read by the host's configuration engine.
package com.matrixone.apps.interfaces;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import matrix.db.Context;

public interface IConfigEffectivity {
    String getExpression(Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type,
            IConfigExpressionServices.CfgExpressionView view, boolean withVariableName, boolean includeAll) throws Exception;
}
