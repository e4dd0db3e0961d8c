package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigSolver;

/**
 * Main class for PLM Configuration Solver JNI implementation.
 */
public class PLMCfgSolver implements IConfigSolver {
	/**
	 * This is public so PLMCfgFTRRuleBuilder can hand the native solver to its own native builder.
	 * It is 0 after destruct.
	 */
	public long _solverPtr = 0;
	/**
	 * Constructor.
	 * @throws Exception If any issue occurs for computing.
	 */
	public PLMCfgSolver() throws Exception {
		_solverPtr = PLMCfgSolverJNI.init();
	}
	
	/**
	 * Must be called to remove the hidden NativeHandle from associated C++ Solver.
	 * Just like "dispose" or "close" for native handles.
	 * @throws Exception If any issue occurs for computing.
	 */
	public void destruct() throws Exception {
		PLMCfgSolverJNI.release(_solverPtr);
		_solverPtr = 0;
	}
	

	/**
	 * FinalizeL Automatically called on object destruction by the JVM garbage collector.
	 * Just like "IUnknown::Release".
	 * @throws Exception If any issue occurs for computing.
	 */
	@Override
	protected void finalize() throws Exception {
		destruct();
	}

	@Override
	public int solve(Criterion[] uiCriteria) throws Exception {
		// All criteria are converted before the native call, so a null criterion throws before the
		// solver runs.
		return PLMCfgSolverJNI.solve(_solverPtr, PLMCfgJNISolverConversion.convertToCriterionArrayJNI(uiCriteria));
	}
	
	/**
	 * Native code fills diagReportList with the diagnostic report, and the int result is returned
	 * unchanged.
	 */
	public int solve(Criterion[] uiCriteria, String[] diagReportList) throws Exception {
		return PLMCfgSolverJNI.solve(_solverPtr, PLMCfgJNISolverConversion.convertToCriterionArrayJNI(uiCriteria), diagReportList);
	}

	@Override
	public Criterion[] getResolvedCriteria() throws Exception {
		// Results come from the latest solve on this native solver. Each entry must follow the
		// three-slot layout, or the conversion throws.
		return PLMCfgJNISolverConversion.convertFromCriterionArrayJNI(PLMCfgSolverJNI.getResolvedCriteria(_solverPtr));
	}
}
