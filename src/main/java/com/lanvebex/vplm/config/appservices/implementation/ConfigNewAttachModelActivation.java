/*
 * Decides whether the new attach model is active. It checks a JVM system property, then the
 * environment variable of the same name, and falls back to the database expression
 * "CFG_BLOCK_PROMOTE_REVISE" only when both are empty.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigNewAttachModelActivation;

import matrix.db.Context;

public class ConfigNewAttachModelActivation implements IConfigNewAttachModelActivation 
{
	private static final String strTraceKey = "ConfigurationParameter";
	private static final String envVarName = "CGE_ConfigNewAttachModelActivation";
    
    public boolean isNewAttachModelActivated(Context ctx) throws Exception  
    {
      try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
      {
           // Stays false unless a source explicitly says "true".
           boolean activationValue= false; // default

           String sVal = System.getProperty( ConfigNewAttachModelActivation.envVarName ) ; // we check props first
           if ( ConfigActivationServiceUtil.isNullOrEmpty(sVal) ) {
               sVal = System.getenv( ConfigNewAttachModelActivation.envVarName ) ; 
           }

           if (! ConfigActivationServiceUtil.isNullOrEmpty(sVal)){
            	trace.trace("Property '" + ConfigNewAttachModelActivation.envVarName + "' is set to : " + sVal);
            	// Only the exact string "true" activates. Values such as "TRUE" or "1" give false,
            	// and the database is still skipped because a value was set.
            	activationValue = "true".equals(sVal);
           }else {
               String flag = ConfigActivationServiceUtil.getActivationFlagInDatabase(ctx, "CFG_BLOCK_PROMOTE_REVISE", "true" , "false");
               // Only a database flag equal to "true" activates; any other returned value keeps
               // the default false.
               if (flag.equals("true")){
            	   activationValue = true;
               }
           }
    	   trace.trace("result : " + activationValue);
           return activationValue; 
      }
    }
}
