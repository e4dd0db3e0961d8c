/*
 * Holds a port template, an entity template built through the superclass from a context with
 * either a type name or a dictionary class, or from a dictionary class with a template context,
 * and able to carry one semantic relation set by the caller.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

/**
 * PLMxPortTemplate is the class for every PLMPort .
 */
public class PLMxPortTemplate extends PLMxEntityTemplate implements IPLMPortTemplate {

    /**
     * Null until setRelation is called; getRelation returns whatever was last set, including null.
     */
    private PLMxSemanticRelation _relation;

    PLMxPortTemplate(Context context, String vplmtype)
    throws PLMxModelerException{
        super(context, vplmtype, 6);
    }

    PLMxPortTemplate(IPLMDictionaryPublicClassItf PORT, IPLMTemplateContext ctx)
    throws PLMxModelerException {
        super(PORT, 6, ctx);
    }

    PLMxPortTemplate (Context context,IPLMDictionaryPublicClassItf PORT)
    throws PLMxModelerException {
        super(context,PORT, 6);
    }

    public void setRelation(PLMxSemanticRelation relation){
        _relation = relation;
    }
    PLMxSemanticRelation getRelation(){
        return _relation;
    }
}
