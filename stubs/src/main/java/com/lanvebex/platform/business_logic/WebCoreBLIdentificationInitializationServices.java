// Stand-in for the host platform's WebCoreBLIdentificationInitializationServices: runs the identification/initialization rule through the stand-in rule engine.
package com.lanvebex.platform.business_logic;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweBRServices;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public final class WebCoreBLIdentificationInitializationServices {
    public static final String OPERATION = "PLMIdentificationInitialization";

    private WebCoreBLIdentificationInitializationServices() {
    }

    public static int RunInitialization(WebCoreBLParameters params, IKweInstance toInitialize, IKweInstance aggregatingReference,
            IKweInstance representative, IKweInstance toClone) {
        params.addContextParameterFromInstance("AggregatingReference", aggregatingReference, true);
        params.addContextParameterFromInstance("Reference", representative, true);
        params.addContextParameterFromInstance("CopyFrom", toClone, true);
        return RunInitialization(toInitialize, params);
    }

    public static int RunInitialization(IKweInstance toInitialize, WebCoreBLParameters params) {
        if (!params.isBLActivated())
            return KweBRServices.BL_NOT_EXECUTED;
        KweBRServices services = KweInterfacesServices.getBRServices();
        IKweInstance ruleContext = services.generateContext(params.getContext(), null, OPERATION, params.getUser(),
                params.getRole(), params.getProject(), params.getOrganization());
        return services.executeValidationService(params.getContext(), OPERATION, toInitialize, ruleContext);
    }
}
