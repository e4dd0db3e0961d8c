// Stand-in for the host platform's VPLMIntegAbstractModelerAdapter: the base the project's integration modelers extend; operations a modeler does not override are unsupported.
package com.matrixone.vplmintegrationitf.impl;

public abstract class VPLMIntegAbstractModelerAdapter
{
	/** Operations a modeler does not support unless it overrides them. */
	public void deleteRefInstance(com.lanvebex.vplm.modeler.PLMCoreModelerSession session, com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity instance) throws Exception {
		throw new UnsupportedOperationException("deleteRefInstance");
	}

	public com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity cloneReference(com.lanvebex.vplm.modeler.PLMCoreModelerSession session, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity reference, java.util.Map<String, String> attributes, boolean linkInstances) throws Exception {
		throw new UnsupportedOperationException("cloneReference");
	}

	public com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity replaceReference(com.lanvebex.vplm.modeler.PLMCoreModelerSession session, com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity instance, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity reference) throws Exception {
		throw new UnsupportedOperationException("replaceReference");
	}

	public com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity cloneRefInstance(com.lanvebex.vplm.modeler.PLMCoreModelerSession session, com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity instance) throws Exception {
		throw new UnsupportedOperationException("cloneRefInstance");
	}
}
