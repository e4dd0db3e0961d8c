/*
 * Declares two EKL functions through a static table that pairs each function's name and signature
 * with the nested class that runs it. Each nested class ignores its context and inputs, writes
 * trace output under the CONFIG_ODT key, and returns null.
 */
package com.lanvebex.vplm.config.knowledge;

import com.lanvebex.EKLEngine.services.lib.IPDKOpeningFunction;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

/**
 * Server-side exposition of the EKL functions GetEffectivities and GetApplicabilities.
 * <br>Both functions are no longer supported: they only trace the call and return null.
 */
public class VPLMJConfigEKLExpositionEffectivites {
	/**
	 * Each row holds the implementing class name, the EKL function name, parameter rows of name,
	 * direction and type, and the return type; a row's class must stay matched to its nested class
	 * below.
	 */
	public static Object[][] EKL_FUNCTIONS=new Object[][] {
		{ VPLMJConfigEKLExpositionEffectivites.getEffectivitesEKLOpeningFunction_impl.class.getName()
		, "GetEffectivities" 
		, new Object[][]{ 
			{"inputList", "In", "List"}
			, {"viewString", "In", "String"}
		}
		, "List"
		}
	, { VPLMJConfigEKLExpositionEffectivites.getApplicabilitiesEKLOpeningFunction_impl.class.getName()
		, "GetApplicabilities" 
		, new Object[][]{ 
			{"inputList", "In", "List"}
			}
		, "List"
		}
	};

	public static class getEffectivitesEKLOpeningFunction_impl extends IPDKOpeningFunction
	{
		protected Object executeInternal(matrix.db.Context iContext, Object[] ioInputs)
        {
			ConfigTrace.StackTrace("CONFIG_ODT", 15);
			ConfigTrace.Trace("CONFIG_ODT", "VPLMJConfigEKLExpositionEffectivites.getEffectivitesEKLOpeningFunction_impl 23x Beta01 - doesnt work anymore - move to official Config interfaces");
			// Null is returned whatever the inputs, even though the table declares a List result.
			return null;
        }
	}

	public static class getApplicabilitiesEKLOpeningFunction_impl extends IPDKOpeningFunction
	{
		protected Object executeInternal(matrix.db.Context iContext, Object[] ioInputs)
        {
			ConfigTrace.StackTrace("CONFIG_ODT", 15);
			ConfigTrace.Trace("CONFIG_ODT", "VPLMJConfigEKLExpositionEffectivites.getApplicabilitiesEKLOpeningFunction_impl 23x Beta01 - doesnt work anymore - move to official Config interfaces");
			// Same as GetEffectivities: the trace differs only by class name.
			return null;
        }
	}


}
