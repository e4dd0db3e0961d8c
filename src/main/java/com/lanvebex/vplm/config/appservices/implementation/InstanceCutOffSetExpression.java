/*
 * Obtains an integer cut-off for the set expression. The environment variable
 * "CGE_ActivateInstanceCutOffSetExpression" is tried first, and the database expression
 * "InstanceCutOffSetExpression" is read only when the variable does not yield a usable number. -1
 * means neither source supplied a value, and because these constants are public, callers can test
 * against them directly.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigInstanceCutOffSetExpression;

import matrix.db.Context;

public class InstanceCutOffSetExpression implements IConfigInstanceCutOffSetExpression
{
    private static final String strTraceKey = "ConfigurationParameter";
    public static final int _InstanceCutOffInvalidValue = -1;
	public static final String _envVarName = "CGE_ActivateInstanceCutOffSetExpression";
	public static final String _ExpressionName = "InstanceCutOffSetExpression";

	public InstanceCutOffSetExpression(){

	}

	public int getInstanceCutOffSetExpressionValue(Context iCtx) throws Exception
	{
		try( ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
        {
          // This initial value is overwritten on the next step; -1 survives only as getInt's
          // fallback.
          int value = _InstanceCutOffInvalidValue;
		  
		  // STEP 1: we check the variable: CGE_ActivateInstanceCutOffSetExpression
		  String sGetExpValue = System.getenv( _envVarName );
		  trace.trace("Environment variable - " + _envVarName +" having value - "+sGetExpValue);

		  // Any result other than -1 is returned without touching the database.
		  value = ConfigActivationServiceUtil.getInt(sGetExpValue, _InstanceCutOffInvalidValue);

		  // An explicit "-1" in the environment is treated exactly like an unset variable and
		  // falls through to the database.
		  if( value == _InstanceCutOffInvalidValue )
		  {
			  
			  // null is passed as the activated value and "-1" as the deactivated value, so a
			  // missing expression also ends up as -1 after parsing.
			  String strGetActivationFlagInDatabase = ConfigActivationServiceUtil.getActivationFlagInDatabase( iCtx, _ExpressionName, null,Integer.toString(_InstanceCutOffInvalidValue) );
			  value = ConfigActivationServiceUtil.getInt(strGetActivationFlagInDatabase, _InstanceCutOffInvalidValue);
		  }
		  trace.trace("Result: "+value);
			
		  // Returning inside try-with-resources closes the trace before the value reaches the
		  // caller.
		  return value;
		}
	}
}
