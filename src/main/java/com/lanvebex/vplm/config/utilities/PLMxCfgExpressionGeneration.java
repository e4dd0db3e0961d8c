/*
 * Declares the native entry points that turn a configuration expression and its variables into
 * binary forms, with the library loaded once when the class is first initialized. Both arrays
 * carry one Object[] per reference, starting with a type tag, then the reference, then its ports.
 */
package com.lanvebex.vplm.config.utilities;

//==============================================================================================
// JNI INTERFACE
//---------------------------------------------------------------------------------------------
//		CFG EXPRESSION GENERATION API CALL
//---------------------------------------------------------------------------------------------
public
class
	PLMxCfgExpressionGeneration
{
	static
	{
		// If the library cannot be found, the class fails to initialize with an
		// UnsatisfiedLinkError before any method runs.
		System.loadLibrary("PLMCfgExpressionPublication");
	}

	/**
	 * The result is read as dnf bytes, ioexpr bytes, the expression string and a byte matrix of
	 * used keys, and null means no result.
	 */
	static
	public
	native
	Object[]
		ComputeFilterableExpressionBinaries(final Object[] arr_names,	final Object[] arr_cfgKeys,	final String v_filterCategory, final byte[] v_cfgExpression, final boolean v_checkOnOppositeExpression);

	/**
	 * The result has the same layout as the filterable call, and the logical operator is passed on
	 * without any change.
	 */
	static
	public
	native
	Object[]
		ComputeFilterExpressionBinaries(final Object[] arr_names,	final Object[] arr_cfgKeys,	final String v_filterExpressionBuiltonForm, final byte[] v_filterExpressionBinaryForm, final int v_filterExpressionLogicalOperator);

	//---------------------------------------------------------------------------------------------------------------------------
	// Returned elements:
	// (0): m_dnf,
	// (1): m_ioexpr,
	// (2): m_leftTermExpression,
	// (3): m_rightTermExpression,
	// (4): keys of the used variables
	// --------------------------------------------------------------------------------------------------
	static
	public
	native
	Object[]
		ComputeConfigInclusionRuleBinaries(final Object[] arr_names,	final Object[] arr_cfgKeys,	final String v_inclusionRuleLeftTerm,	final String v_inclusionRuleRightTerm, final byte[] v_inclusionRuleNativeExpression);

}
