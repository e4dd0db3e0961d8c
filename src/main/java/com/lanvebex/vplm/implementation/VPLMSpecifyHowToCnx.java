package com.lanvebex.vplm.implementation;

/**
 * Data collect plan connection based on the specifying requirement semantic relation
 * <p>This class uses VPLMDataCollectPlanCnxImpl</p>
 */
public class VPLMSpecifyHowToCnx extends VPLMDataCollectPlanCnxImpl {
	// ------------------------------------------------------------------------------------------------------------------------------
	/** Semantic relation type for specifying requirement */
	private static final String _SRSpecifyingReq = "SemanticRelation|PLM_SpecifyingReqReference3";


	// ------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public VPLMSpecifyHowToCnx() {
		// Every instance is bound to the same fixed semantic relation type, which is passed as the
		// only argument to VPLMDataCollectPlanCnxImpl.
		super(VPLMSpecifyHowToCnx._SRSpecifyingReq);
	}
}
