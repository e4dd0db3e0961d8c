package com.lanvebex.vplm.config.utilities;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Builds the where clauses that filter expansions by effectivity. Every clause except TRUE is
 * wrapped in escape(...). Brackets of selectables inside execute[...] are backslash-escaped so
 * they stay inside that term.
 */
public class FilterWhereClauseBuilder {

	/**
	 * Generic filter name, to be substituted when the Where clause will be used
	 */
	final public static String filterId = "%filterId%";

	private static final String _PRGM_NAME_CFGDYNFILTERING = "CfgDynFiltering";

	/**
	 * Helps you to build the Filter Where clause
	 * @param context the context
	 * @param filterName the filter name
	 * @param compiledFormList the list of compiled forms
	 * @param isStaticMapping true if the filter contains a static mapping expression, false otherwise
	 * @param isCompositionMatrix true if the filter contains the Composition Matrix expression, false otherwise
	 * @param mode the mode can have the following value : "IRPC" | "JPO" | "" (empty string meaning we are in native mode)
	 * @param configurationRevisionPID the Configuration Revision PID
	 * @param isRegularFilter false to only keep instances of the Configuration Revision
	 * @param expandErWithCompositionMatrix true to expand ER using the Composition Matrix
	 * @return the Where clause string
	 * @throws MatrixException
	 */
	@SuppressWarnings("nls")
	public static String buildFilterWhereClause(Context context, 
			String filterName, 
			List<String> compiledFormList,
			boolean isStaticMapping, 
			boolean isCompositionMatrix,
			String mode, 
			String configurationRevisionPID,
			boolean isRegularFilter,
			boolean expandErWithCompositionMatrix) throws MatrixException
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildFilterWhereClause");

		// A null mode is treated as native mode.
		if (mode == null)
		{
			mode = "";
		}

		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "mode                             : " + mode);			
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "filterName                       : " + filterName);			
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "isStaticMapping                  : " + isStaticMapping);			
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "isCompositionMatrix              : " + isCompositionMatrix);			
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "configurationRevisionPID         : " + configurationRevisionPID);			
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "compiledFormList                 : " + compiledFormList);
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "isRegularFilter                  : " + isRegularFilter);
		ConfigTrace.Trace(_PRGM_NAME_CFGDYNFILTERING, "expand ER with CompositionMatrix : " + expandErWithCompositionMatrix);

		boolean isIRPC = mode.equalsIgnoreCase("IRPC");
		boolean isJPO = mode.equalsIgnoreCase("JPO");

		StringBuffer result = null;

		// Branch order matters. With a revision PID the result is always an execute clause. It is
		// revision-only when the filter is not regular. Otherwise it is the generic JPO clause,
		// reached through the next branch, or through the last one when both static mapping and
		// matrix are set.
		if (configurationRevisionPID != null && !isRegularFilter)
		{	
			result = buildConfigurationRevisionOnlyWhereClause(filterName);
		}
		else
			if (configurationRevisionPID != null && (!(isStaticMapping && isCompositionMatrix)))
			{	
				// This filter is for Configuration Revisions without static mapping or without Composition Matrix
				result = buildGenericJpoFilterWhereClause(filterName, isStaticMapping, isCompositionMatrix, expandErWithCompositionMatrix, configurationRevisionPID);
			}
			else
				if ( false == isStaticMapping && (null == compiledFormList || compiledFormList.isEmpty()) )
				{
					// Reached only without static mapping and without compiled forms, whatever
					// isCompositionMatrix says. Every object passes.
					result = buildTrueWhereClause();
				}
				else
					if ((!isJPO) && (!isStaticMapping) && (!isCompositionMatrix))
					{
						// Only non-JPO modes without static mapping or matrix get the per-object
						// IF clauses. IRPC is matched case-insensitively.
						if (isIRPC)
						{
							result =  buildNoStaticMappingNoMatrixIRPCWhereClause();
						}
						else
						{
							result =  buildNoStaticMappingNoMatrixGenericFilterWhereClause();
						}
					}
					else
					{
						result = buildGenericJpoFilterWhereClause(filterName, isStaticMapping, isCompositionMatrix, expandErWithCompositionMatrix, configurationRevisionPID);
					}

		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		// Every branch assigns result, so it is never null here.
		return result.toString();
	}

	/**
	 * Builds a TRUE where clause
	 * @return a TRUE where clause
	 */
	private static StringBuffer buildTrueWhereClause()
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildTrueWhereClause");

		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		
		return new StringBuffer("TRUE");
	}

	/**
	 * Builds a where clause for NO static mapping no matrix filter in GENERIC FILTER mode UNIFIED interface UNIFIED attribute UNIFIED rule
	 * @return the where clause
	 */
	@SuppressWarnings("nls")
	private static StringBuffer buildNoStaticMappingNoMatrixGenericFilterWhereClause()
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildNoStaticMappingNoMatrixGenericFilterWhereClause");

		StringBuffer result = new StringBuffer( "escape (" );
		
		// Precedence is V_hasConfigEffectivity first, then the Effectivity Framework interface,
		// then UnifiedEffectivity. An object with none of them passes with 1. The filterId
		// placeholder is substituted by the caller.
		result.append(   " IF ((!(attribute[PLMInstance.V_hasConfigEffectivity] == TRUE)) AND ((!(interface[Effectivity Framework] == TRUE)) AND (!(interface[UnifiedEffectivity] == TRUE)))) THEN 1 ");
		result.append(   " ELSE ( IF (attribute[PLMInstance.V_hasConfigEffectivity] == TRUE) THEN (execute[ConfigFiltering_ApplyFilter "+filterId+" attribute\\[PLMInstance.V_EffectivityCompiledForm\\] ]) ");
		result.append(   " ELSE ( IF (interface[Effectivity Framework] == TRUE) THEN (execute[ConfigFiltering_ApplyFilter "+filterId+" attribute\\[Effectivity Compiled Form\\] ]) ");
		result.append(   " ELSE ( execute[ConfigFiltering_ApplyFilter "+filterId+" attribute\\[UnifiedEffectivity.EffCompiledForm\\]] ))))");
		
		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		
		return result;
	}

	/**
	 * Builds a where clause for NO static mapping no matrix filter IN IRPC mode UNIFIED interface and UNIFIED attribute UNIFIED rule. No classic interface nor attribute
	 * @return the where clause
	 */
	@SuppressWarnings("nls")
	private static StringBuffer buildNoStaticMappingNoMatrixIRPCWhereClause()
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildNoStaticMappingNoMatrixIRPCWhereClause");

		// In the IRPC variant the Effectivity Framework interface is never tested, only the
		// attribute and UnifiedEffectivity.
		StringBuffer result = new StringBuffer(				"escape ( IF ((!(attribute[PLMInstance.V_hasConfigEffectivity] == TRUE)) AND (!(interface[UnifiedEffectivity] == TRUE))) THEN 1 ELSE ");
		result.append(										"( IF (attribute[PLMInstance.V_hasConfigEffectivity] == TRUE) THEN  (execute[ConfigFiltering_ApplyFilter "+filterId+" attribute\\[PLMInstance.V_EffectivityCompiledForm\\] ]) ELSE ");
		result.append(										"( IF (interface[UnifiedEffectivity] == TRUE) THEN (execute[ConfigFiltering_ApplyFilter "+filterId+" attribute\\[UnifiedEffectivity.EffCompiledForm\\] ]))))");

		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		
		return result;
	}

	/**
	 * Builds a Generic Filter Where Clause (aka GenericJpoFilterWhereClause) for JPO mode.<br>
	 * The clause executes the filtering program with the filter name, the instance and reference data,
	 * the static mapping data (or FALSE) and the Configuration Context data (or FALSE).
	 * @param filterName Filter file name
	 * @param isStaticMapping true means the filter contains a Static Mapping expression
	 * @param isCompositionMatrix true means the filter contains the filterName.getCompositionMatrix expression
	 * @param expandErWithCompositionMatrix true to also pass the Configuration Context of the to side
	 * @param configurationRevisionPID the PID of a Configuration Revision to be used to resolve Configuration Context
	 * @return the WHERE clause to be used with any call to getRelatedObjects or expandWhere JPO
	 */
	@SuppressWarnings("nls")
	private static StringBuffer buildGenericJpoFilterWhereClause(String filterName, boolean isStaticMapping, boolean isCompositionMatrix, boolean expandErWithCompositionMatrix, String configurationRevisionPID)
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildGenericJpoFilterWhereClause");

		// The filtering program reads its arguments by position: filter name, four link
		// selectables, three effectivity markers, two static mapping slots, then six Configuration
		// Context slots as from/to pairs. Every branch must emit exactly 2 + 6 trailing tokens,
		// using FALSE for an unused slot.
		StringBuffer result = new StringBuffer( "escape ( execute["+_PRGM_NAME_CFGDYNFILTERING+" run "+filterName+" from.physicalid from.type.kindof\\[PLMReference\\] physicalid to.physicalid attribute\\[PLMInstance.V_hasConfigEffectivity\\] interface\\[UnifiedEffectivity\\] interface\\[Effectivity Framework\\] ");
		
		// The string above ends with a space, so this first token needs none. Each later token
		// starts with its own space.
		if (false == isStaticMapping)
		{
			result.append("FALSE");
			result.append(" FALSE");
		}
		else
		{
			result.append("attribute\\[PLMInstance.V_hasConfigStaticMapping\\]");
			result.append(" attribute\\[ConfigStaticMapping.CompiledForm\\]");		
		}
		
		// With a revision PID and a matrix but no ER expansion, the from-side Configuration
		// Context is still passed. Without a PID that slot is FALSE too.
		if (configurationRevisionPID != null)
		{
			if (isCompositionMatrix)
			{
				result.append(" from.attribute\\[PLMReference.V_hasConfigContext\\]");
				result.append(" to.attribute\\[PLMReference.V_hasConfigContext\\]");
				result.append(" from.interface\\[ConfiguredReference\\]");
				result.append(" to.interface\\[ConfiguredReference\\]" );
				if(expandErWithCompositionMatrix)
				{
				result.append(" from.from\\[Configuration Context\\]");
				result.append(" to.from\\[Configuration Context\\]");
				}
				else
				{
					result.append(" from.from\\[Configuration Context\\]");
					result.append(" FALSE");//expand ER with Matrix non active
				}
			}
			else // the to side data is always FALSE in this branch
			{
				result.append(" from.attribute\\[PLMReference.V_hasConfigContext\\]");
				result.append(" FALSE");
				result.append(" from.interface\\[ConfiguredReference\\]");
				result.append(" FALSE");
				result.append(" from.from\\[Configuration Context\\]");
				result.append(" FALSE");
			}
		}
		else
		{
			if (isCompositionMatrix)
			{
				result.append(" from.attribute\\[PLMReference.V_hasConfigContext\\]");
				result.append(" to.attribute\\[PLMReference.V_hasConfigContext\\]");
				result.append(" from.interface\\[ConfiguredReference\\]");
				result.append(" to.interface\\[ConfiguredReference\\]" );
				if(expandErWithCompositionMatrix)
				{
				result.append(" from.from\\[Configuration Context\\]");
				result.append(" to.from\\[Configuration Context\\]");
				}
				else
				{
					result.append(" FALSE");
					result.append(" FALSE");//expand ER with Matrix non active
				}
			}
			else
			{
				// With no revision and no matrix, all six context slots are FALSE.
				result.append(" FALSE");
				result.append(" FALSE");
				result.append(" FALSE");
				result.append(" FALSE");
				result.append(" FALSE");
				result.append(" FALSE");
			}
		}
		
		// Closes the execute term and the escape group.
		result.append( "] )" );
		
		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		
		return result;
	}

	/**
	 * Returns a Where clause that only passes the from side data of the given Configuration Revision context
	 * @param filterName The name of the Filter
	 * @return A Where clause to be used with expand or getRelatedObjects
	 */
	@SuppressWarnings("nls")
	private static StringBuffer buildConfigurationRevisionOnlyWhereClause(String filterName)
	{
		ConfigTrace.TraceIn(_PRGM_NAME_CFGDYNFILTERING, "buildConfigurationRevisionOnlyWhereClause");

		// Uses the same argument positions as the generic clause. The effectivity and static
		// mapping slots are FALSE, so only the from-side context of the revision decides.
		StringBuffer result = new StringBuffer( "escape ( execute["+_PRGM_NAME_CFGDYNFILTERING+" run "+filterName+" from.physicalid from.type.kindof\\[PLMReference\\] physicalid to.physicalid FALSE FALSE FALSE FALSE FALSE from.attribute\\[PLMReference.V_hasConfigContext\\] FALSE from.interface\\[ConfiguredReference\\] FALSE from.from\\[Configuration Context\\] FALSE ] )" );

		ConfigTrace.TraceOut(_PRGM_NAME_CFGDYNFILTERING);
		
		return result;
	}
}
