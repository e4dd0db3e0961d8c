// Stand-in for the host platform's BLParameters: the rule-engine parameters of an operation, also handed to the modelers as their template context.
package com.lanvebex.platform.business_logic;

import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

public class BLParameters extends WebCoreBLParameters implements IPLMTemplateContext {
    public BLParameters(Object context) {
        super(context);
    }

    public BLParameters(Object context, String operationId, String operationDetail) {
        super(context);
        setOperationId(operationId);
        setOperationDetail(operationDetail);
    }

    public void close() {
    }

    /** The context the rules run in. */
    public Object getExecuteRuleCtx() {
        return getContext();
    }

    public boolean appliesRules() {
        return isBLActivated();
    }

    public void setAppliesRules(boolean applied) {
        setBLActivation(applied);
    }
}
