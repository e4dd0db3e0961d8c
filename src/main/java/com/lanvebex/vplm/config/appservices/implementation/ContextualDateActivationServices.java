/*
 * Reports contextual date as active when the environment variable "CGE_ActivateCtxtDate" exists or
 * when the database expression "CFG_Parameter_CtxtDate" reads "Enabled". Both checks run on every
 * call, and their results are combined with a logical OR. The two public helpers expose the
 * database side on its own through the shared ConfigActivationServiceUtil.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigContextualDateActivation;

import matrix.db.Context;

public class ContextualDateActivationServices implements IConfigContextualDateActivation{
	private static final String strTraceKey = "ConfigurationParameter";
	private static final String _ExpressionName = "CFG_Parameter_CtxtDate";
	private static final String _ContextualDateActivated = "Enabled";
	private static final String _ContextualDateDeactivated = "Disabled";
	private static final String _envVarName = "CGE_ActivateCtxtDate";


	public ContextualDateActivationServices(){
		
	}

	public boolean isContextualDateActivated(Context iCtx){

		boolean activated = false;

		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
		{


			// STEP 1 : we check the variable: CGE_ActivateCtxtDate
			boolean contextualDateFlag = (System.getenv( _envVarName ) != null ) ;
			// Only the variable's presence is tested, so any value counts as on, even "false" or
			// an empty string.
			trace.trace("ContextualDate value after env. check [" + contextualDateFlag + "]" );

			// Second case: MQL expression on Enabled
			trace.trace("retrieving contextualDate activation thx to expression");
			// The database is read even when the environment variable already settles the answer,
			// so a database error can still surface on that path.
			activated = _ContextualDateActivated.equals( getContextualDateActivationFlagInDatabase(iCtx) );
	
			trace.trace("ContextualDate value after Expression check [" + activated + "]" );
			
			
			// For example, with the variable unset and the expression set to "Disabled", false OR
			// false gives false.
			activated = contextualDateFlag || activated ;
		}

		return activated;
	}

	public boolean isFlagExistingInDatabase(Context iCtx)
	{
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
		{
			return ConfigActivationServiceUtil.isFlagExistingInDatabase(iCtx, _ExpressionName);
		}
	}

	public String getContextualDateActivationFlagInDatabase(Context iCtx)
	{
		try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
		{
			// "Enabled" and "Disabled" are passed as the on and off values; the caller compares
			// the result only with "Enabled".
			return ConfigActivationServiceUtil.getActivationFlagInDatabase(iCtx, _ExpressionName, _ContextualDateActivated , _ContextualDateDeactivated);
		}
	}

}
