/*
 * Builds reference templates for functional processes from a dictionary class by handing the
 * request to the modeler base template factory.
 */
package com.lanvebex.vplm.fctProcessAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessTemplateAuthoring;
import com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.implementation.VPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;

import java.util.Hashtable;

public class VPLMFctProcessTemplateAuthoring extends VPLMFctProcessNav implements IVPLMFctProcessTemplateAuthoring {

    /**
     * A new VPLMModelerBaseTemplateFactory is created on every call, and the class, edit context
     * and common attributes are handed to it as given; its result or exception goes straight back
     * to the caller.
     */
    public IPLMReferenceTemplate createVPLMfctProcessReferenceTemplateFromType (IPLMDictionaryPublicClassItf iPLMDictionaryPublicClassItf, IPLMTemplateContext iContext, Hashtable iCommonAttrs) throws PLMxModelerException {
        IVPLMModelerBaseTemplateFactory aIVPLMModelerBaseTemplateFactory = new VPLMModelerBaseTemplateFactory();
        return aIVPLMModelerBaseTemplateFactory.createVPLMReferenceTemplateFromType(iPLMDictionaryPublicClassItf, iContext, iCommonAttrs);
    }
}
