package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigFTRRuleBuilder;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigSolver;

public class PLMCfgFTRRuleBuilder implements IConfigFTRRuleBuilder {

	
	private long _ruleBuilderPtr = 0;
	/**
	 * Constructor.
	 * @throws Exception 
	 */
	public PLMCfgFTRRuleBuilder(IConfigSolver solver) throws Exception {
		// Stays 0 when the solver is not a PLMCfgSolver, since only that class exposes a native
		// pointer. In that case init receives 0.
		long solverPtr = 0;
		if (solver instanceof PLMCfgSolver) {
			solverPtr = ((PLMCfgSolver)solver)._solverPtr;
		}
		_ruleBuilderPtr = PLMCfgFTRRuleBuilderJNI.init(solverPtr);
	}
	
	/**
	 * Must be called to remove the hidden NativeHandle from associated C++ Rule Builder.
	 * Just like "dispose" or "close" for native handles.
	 * @throws Exception 
	 */
	public void destruct() throws Exception {
		// Zeroing the field after release means any later call, including finalize, passes 0
		// rather than the pointer that was just released.
		PLMCfgFTRRuleBuilderJNI.release(_ruleBuilderPtr);
		_ruleBuilderPtr = 0;
	}
	

	/**
	 * FinalizeL Automatically called on object destruction by the JVM garbage collector.
	 * Just like "IUnknown::Release".
	 * @throws Exception 
	 */
	@Override
	protected void finalize() throws Exception {
		// The garbage collector runs this, so the native builder is released even when destruct is
		// never called explicitly.
		destruct();
	}

	@Override
	public void setSoftSingleSelectionTypeMode() throws Exception {
		// Not supported: intentionally does nothing.
	}

	@Override
	public void declareFeatureOptions(String featCategory, String[] featOptionList, String optionIfNone, String optionIfAll) throws Exception {
		// Every rule method forwards the stored pointer unchanged, so after destruct they all pass
		// 0.
		PLMCfgFTRRuleBuilderJNI.declareFeatureOptions(_ruleBuilderPtr, featCategory, featOptionList, optionIfNone, optionIfAll);
	}

	@Override
	public void createCompatibilityRule(String featCategory, String optionListStrings, String compatLevelString) throws Exception {
		PLMCfgFTRRuleBuilderJNI.createCompatibilityRule(_ruleBuilderPtr, featCategory, optionListStrings, compatLevelString);
	}

	@Override
	public void createMarketingPreferenceRule(String optionListStrings, String levelString) throws Exception {
		PLMCfgFTRRuleBuilderJNI.createMarketingPreferenceRule(_ruleBuilderPtr, optionListStrings, levelString);
	}

	@Override
	public void createInclusionRule(String filtercond, String featOption, String ruleId) throws Exception {
		PLMCfgFTRRuleBuilderJNI.createInclusionRule(_ruleBuilderPtr, filtercond, featOption);
	}

	@Override
	public void createExclusionRule(String filtercond, String featOption, String ruleId) throws Exception {
		PLMCfgFTRRuleBuilderJNI.createExclusionRule(_ruleBuilderPtr, filtercond, featOption);
	}

}
