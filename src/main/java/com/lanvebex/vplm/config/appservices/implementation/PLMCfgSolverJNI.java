package com.lanvebex.vplm.config.appservices.implementation;

public class PLMCfgSolverJNI {
	static {	// Load the native library backing this class.
		try {
			// A failed load is only printed, so the class still initializes. The first native call
			// then throws UnsatisfiedLinkError.
			System.loadLibrary("PLMConfigSolverJNI"); //NOXLATE
	    } catch (UnsatisfiedLinkError e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * To create a solver JNI native object and return its referenfe as a long value.
	 * @return  The JNI native object reference.
	 * @throws Exception 
	 */
	public static native long init() throws Exception;
	
	/**
	 * To destroy a solver JNI native object from its reference.
	 * @param solverPtr  The JNI native object reference.
	 * @throws Exception 
	 */
	public static native void release(long solverPtr) throws Exception;
	
	

	/**
	 * To trigger a solveur from the Criterion[] in input.
	 * @param criteria  The Criterion[] to solve with.
	 * @return int The result of the solver.
	 * @throws Exception 
	 */
	public static native int solve(long solverPtr, Object[] criteria) throws Exception;

	/**
	 * To trigger a diag solveur from the Criterion[] in input, and receive a report.
	 * @param criteria  The Criterion[] to solve with.
	 * @param reportDatalist String[] filled with solver diagnostic report
	 * @return int The result of the solver.
	 * @throws Exception 
	 */
	public static native int solve(long solverPtr, Object[] criteria, String[] reportDatalist) throws Exception;

	

	/**
	 * To retrieve the Criterion[] result from the last solving.
	 * @param solverPtr  The JNI native object reference.
	 * @return The resolved criteria, one Object[] per criterion.
	 * @throws Exception 
	 */
	public static native Object[] getResolvedCriteria(long solverPtr) throws Exception;
}
