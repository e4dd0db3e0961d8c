package com.lanvebex.vplm.modeler;

import com.lanvebex.platform.business_logic.WebCoreBLParameters;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

/**
 * <p>
 * Implementation of IPLMTemplateContext interface based on WebCoreBLParameters
 * </p>
 */
public class PLMxKTemplateContext extends WebCoreBLParameters implements IPLMTemplateContext {


    PLMxKTemplateContext(Object iContext) throws PLMxModelerException, Exception {
        super (iContext);
        // super() must run first, so null reaches the parent before it is rejected here.
        if (iContext == null) { // invalid
            throw new PLMxModelerException ("PLMxKTemplateContext : ctr", "Input null");            
        }
        // Rules start disabled. Aggregation checks only run after setAppliesRules(true) or with
        // ForceAggregationBL=1.
        setAppliesRules (false); // BR are disabled by default in Template Context
    }

    
    public void close() throws PLMxModelerException {
        // nothing to release
    }


    @Override
    public Object getExecuteRuleCtx() {
        return super.getContext();
    }
  

    public boolean appliesRules() {
        return isBLActivated ();
    }
    
    public void setAppliesRules (boolean iIsActivated) {
        setBLActivation (iIsActivated);
    }
}
