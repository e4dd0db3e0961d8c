/*
 * Obtains an integer cut-off for the get expression. The environment variable
 * "CGE_ActivateInstanceCutOffGetExpression" is tried first, and the database expression
 * "InstanceCutOffGetExpression" is read only when the variable does not yield a usable number. A
 * result of -1 means neither source supplied a value.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigInstanceCutOffGetExpression;

import matrix.db.Context;

public class InstanceCutOffGetExpression implements IConfigInstanceCutOffGetExpression
{
    private static final String strTraceKey = "ConfigurationParameter";
    /**
     * A sentinel value, both as the fallback passed to getInt and as the test for whether to
     * consult the database.
     */
    private static final int _InstanceCutOffInvalidValue = -1 ;
	private static final String _envVarName = "CGE_ActivateInstanceCutOffGetExpression";
	private static final String _ExpressionName = "InstanceCutOffGetExpression";

	public InstanceCutOffGetExpression(){

	}

	public int getInstanceCutOffGetExpressionValue(Context iCtx)
	{
		int value = _InstanceCutOffInvalidValue;

		try( ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
        { 
		  // STEP 1: we check the variable: CGE_ActivateInstanceCutOffGetExpression
		  String sGetExpValue = System.getenv( _envVarName );
		  trace.trace("Environment variable - " + _envVarName +" having value - "+sGetExpValue);

		  // Called with -1 as the fallback. Whenever this gives anything other than -1, the
		  // database is never read.
		  value = ConfigActivationServiceUtil.getInt(sGetExpValue, _InstanceCutOffInvalidValue);

		  // A variable explicitly set to "-1" cannot be told apart from an unset one, so it also
		  // leads to the database read.
		  if( value == _InstanceCutOffInvalidValue )
		  {
			  // Passes null as the activated value and "-1" as the deactivated value, so the
			  // result is parsed with the same -1 fallback.
			  String strActivationFlag = ConfigActivationServiceUtil.getActivationFlagInDatabase( iCtx, _ExpressionName, null, Integer.toString(_InstanceCutOffInvalidValue));
			  value = ConfigActivationServiceUtil.getInt(strActivationFlag, _InstanceCutOffInvalidValue);
		  }

          trace.trace("Result: "+value);
        }

		return value;
	}
}
