package com.lanvebex.vplm.fctProcessAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;

/**
 * This interface has a single operation. Its attrValues argument is a raw Hashtable, so it cannot
 * carry null keys or values.
 */
public interface IVPLMFctProcessTemplateAuthoring {

	/** <h2><span style="color: #88cc00;">description</span></h2>
	 * <p>This method creates a template for a given fuction or process class depending on the passed
	 * type define.<br /> The type must be eigther a function or process or a derived function or process.<br /> 		
	 * In case of failure, exception will have information about it</p>
	 */
	
	public IPLMReferenceTemplate createVPLMfctProcessReferenceTemplateFromType(IPLMDictionaryPublicClassItf parentClass,IPLMTemplateContext cntx, Hashtable attrValues) throws PLMxModelerException ;

}
