// Stand-in for the host platform's WebCoreBLInstanceAggregationCheckServices: runs the instance aggregation check through the stand-in rule engine.
package com.lanvebex.platform.business_logic;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweBRServices;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import matrix.db.Context;

public final class WebCoreBLInstanceAggregationCheckServices {
    public static final String OPERATION = "PLMInstanceAggregationCheck";

    public enum OperationId {
        InstanceAggregation
    }

    private WebCoreBLInstanceAggregationCheckServices() {
    }

    public static int RunAggregationCheck(WebCoreBLParameters params, IKweInstance aggregating, IKweInstance aggregated,
            IKweInstance toClone) {
        if (!params.isBLActivated())
            return KweBRServices.BL_NOT_EXECUTED;
        return RunAggregationCheck(params.getContext(), OperationId.InstanceAggregation, aggregating, aggregated, toClone);
    }

    public static int RunAggregationCheck(Context context, OperationId operation, IKweInstance aggregating,
            IKweInstance aggregated, IKweInstance toClone) {
        KweBRServices services = KweInterfacesServices.getBRServices();
        IKweInstance ruleContext = services.generateContext(context, null, OPERATION, context.getUser(), context.getRole(),
                null, null);
        ruleContext.setValue(context, "ReferenceToInstantiate", KweInterfacesServices.getKweValueFactory()
                .createValueFromInstance(context, aggregated));
        return services.executeValidationService(context, OPERATION, aggregating, ruleContext);
    }
}
