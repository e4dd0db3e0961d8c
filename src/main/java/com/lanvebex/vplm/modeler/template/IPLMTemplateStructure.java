/*
 * Places child templates under a reference template. Reference instances and representation
 * instances are placed with a double sequence order, while connections and ports take no order.
 * Every overload may throw PLMxModelerException.
 */
package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface IPLMTemplateStructure
{
	void aggregateUnder(IPLMReferenceTemplate refRep, IPLMRefInstanceTemplate refOc, double seqOrder)
	throws PLMxModelerException;

	void aggregateUnder(IPLMReferenceTemplate refRep, IPLMRepInstanceTemplate repOc, double seqOrder)
	throws PLMxModelerException;

	void aggregateUnder(IPLMReferenceTemplate refRep, IPLMConnectionTemplate conn)
	throws PLMxModelerException;

	void aggregateUnder(IPLMReferenceTemplate refRep, IPLMPortTemplate port)
	throws PLMxModelerException;
}
