/*
 * Declares comparisons and checks over compiled effectivity expressions, plus the exceptions and
 * result enums they use. The three deprecated methods at the top take an ExpressionContext, an
 * expression array and one model PID, and return a boolean array. The current comparisons take two
 * compiled strings and two CfgExpressionView values, and each has an OnDomain variant that adds a
 * CfgDomain. Further methods check variant filters against maps of attached options, test
 * model-version bounds and compute compatible model versions.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface IConfigExpressionAnalysisServices {
		
	/**
	 * Deprecated. The non-deprecated isIntersect, isEqual and isIncluding below take two compiled
	 * forms instead of a context, an expression array and a model PID.
	 */
	@Deprecated
	public boolean[] isIntersect(IConfigExpressionServices.ExpressionContext expressionContext, String[] expressions,
			String modelPID)
			throws Exception;
	
	@Deprecated
	public boolean[] isEqual(IConfigExpressionServices.ExpressionContext expressionContext, String[] expressions,
			String modelPID)
			throws Exception;
	
	@Deprecated
	public boolean[] isIncluding(IConfigExpressionServices.ExpressionContext expressionContext, String[] expressions,
			String modelPID)
					throws Exception
	;

	/**
	 * view and typeEffectivity share the type CfgExpressionView, so swapping them still compiles.
	 * Keep the signature's order in every comparison method.
	 */
	public boolean isIntersect(String effectivityCompiledA, 
			String effectivityCompiledB, 
			IConfigExpressionServices.CfgExpressionView view, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;

	public boolean isIntersectOnDomain(IConfigExpressionServices.CfgDomain domain, String effectivityCompiledA, 
			String effectivityCompiledB, 
			IConfigExpressionServices.CfgExpressionView view, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;

	public boolean isEqual(String effectivityCompiledA, 
			String effectivityCompiledB,
			IConfigExpressionServices.CfgExpressionView view,
			IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception;

	public boolean isStrictlyEqual(String effectivityCompiledA,
			String effectivityCompiledB,
			IConfigExpressionServices.CfgExpressionView view,
			IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception
	;

	public boolean isEqualOnDomain(IConfigExpressionServices.CfgDomain domain, String effectivityCompiledA, 
			String effectivityCompiledB, 
			IConfigExpressionServices.CfgExpressionView view, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;
	
	public boolean isIncluding(String effectivityCompiledA, 
			String effectivityCompiledB, 
			IConfigExpressionServices.CfgExpressionView view, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception
	;

	public boolean isIncludingOnDomain(IConfigExpressionServices.CfgDomain domain, String effectivityCompiledA, 
			String effectivityCompiledB, 
			IConfigExpressionServices.CfgExpressionView view, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception;

	/**
	 * Compares many expressions against one for a single PID and returns a List of Boolean rather
	 * than a primitive array.
	 */
	public List<Boolean> isEvolutionExpressionsIncludingByModel(String pid,
			String[] expressionsToCompare, String expressionToBeCompared, IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception
	;

	public boolean isEffectivityValidOnDomain(IConfigExpressionServices.CfgDomain domain, 
			String effectivityCompiledForm, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity)
					throws Exception
					;
	public boolean isEffectivityValidForModel(IConfigExpressionServices.CfgDomain domain, 
			String pid, 
			String effectivityCompiledForm, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;

	/**
	 * Returns the content of the compiled binary as an XML string
	 * @param domain
	 * @param expressionContext
	 * @param effectivityCompiledForm
	 * @param typeEffectivity
	 * @return
	 * @throws Exception
	 */
	public String getContentOfCompiledBinaryAsXML(IConfigExpressionServices.CfgDomain domain, IConfigExpressionServices.ExpressionContext expressionContext, 
			String effectivityCompiledForm, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;

	public String[] getModelPIDsValuatedInExpression(String effectivityCompiledForm, 
			IConfigExpressionServices.CfgExpressionView typeEffectivity) throws Exception;

	/**
	 * Checked, message-only exception. Every method here declares throws Exception, so callers can
	 * only tell this type apart by catching it before Exception or by an instanceof check.
	 */
	public static class ConfigfilterSelectionModeUnexpectedException extends Exception {

		/**
		 * Default serial UID
		 */
		private static final long serialVersionUID = 6054753534966426340L;

		public ConfigfilterSelectionModeUnexpectedException(String exceptionSpecificText) {
			super(exceptionSpecificText);
		}
		
	}
	
	/**
	 * Same shape as the exception above: a message only, seen by callers through the broad throws
	 * Exception.
	 */
	public static class ConfigNotSupportedForVariantFilterException extends Exception  {  
		/**
		 * Default serial UID
		 */
		private static final long serialVersionUID = 7235645608124408170L;

		public ConfigNotSupportedForVariantFilterException(String exceptionText) {
			super(exceptionText);
		}
	}
	/**
	 * Overall outcome type of isFilterIncludedIn.
	 */
	public enum CfgInclusionResult {
		CfgInclusion_Success, 
		CfgInclusion_Failure, 
		CfgInclusion_PartialSuccess
	};
	/**
	 * Value type of the map passed as the third argument of isFilterIncludedIn.
	 */
	public enum CfgInclusion {
		Cfg_Included, 
		cfg_NotIncluded, 
		cfg_FailedToCompare
	};
	public CfgInclusionResult isFilterIncludedIn(
			String varianttFilterA,
            java.util.Map<String, String> rev_mAttachedDimsOptions,
            java.util.Map<String , CfgInclusion> varianttFilterA_vs_currentRevision)
					throws Exception
	;

	public String[] isIntersectForFilters(String varianttFilterA,
			java.util.Map<String, String> rev_mAttachedDimsOptions) throws Exception;
	
	/**
	 * Each constant carries a distinct int code: 0, 1 or 2.
	 */
	public enum CfgResult {
		CFG_FALSE(0), 
		CFG_TRUE(1), 
		CFG_ERROR(2);

		private final int value;
		private CfgResult (int value) {
			this.value = value;
		};

		/**
		 * Adds a lookup by code next to the generated valueOf(String). It scans values() on each
		 * call and returns the first match wrapped in Optional. For example, valueOf(1) gives
		 * Optional.of(CFG_TRUE), while valueOf(3) gives Optional.empty() instead of throwing.
		 */
		public static Optional<CfgResult> valueOf(int value) {
		    return Arrays.stream(values())
		        .filter(bl -> bl.value == value)
		        .findFirst();
		}
	};

	/**
	 * \brief Custom bound Check between a modelVersionPID and a configuration
	 * @param revisionFamilyFullVersionUUID : Family Version associated
	 * @param rev_mAttachedDimsOptions : map rev attached option
	 * @return CfgResult if inside bound or not
	 */
	public Map<String, CfgResult> isModelVersionABound(
			String revisionFamilyFullVersionUUID,
			String isEqualRevisionFullVersionUUID_vs_harmonizedPID,
			Map<String, String> rev_mAttachedDimsOptions )
					throws Exception
			;
	
	/**
	 * Returns a Set, so a model version reached more than once appears once.
	 */
	public Set<String> computeCompatiblesMV(
			List<String> instances,
			Map<String, String> exprContext,
			List<String> MVFromLower) throws Exception;

	/**
	 * Unlike the other isIntersect forms, this overload takes a string and a context map and
	 * returns a map of booleans.
	 */
	public Map<String, Boolean> isIntersect(String string,
            Map<String, String> exprContext) throws Exception;
}
