package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigChangeMultiModelControlActivation;

import matrix.db.Context;

/**
 * This class determines if it is needed to put change control on a multi-model Structure
 */
public class ChangeMultiModelControlActivation implements IConfigChangeMultiModelControlActivation {
	private static final String strTraceKey = "ConfigurationParameter";
	private static final String envVarName = "CGE_ChangeMultiModelControlActivation";
 

  /*
  * Change control is kept by default.
  * It is removed when the property / environment variable named by envVarName is "true",
  * or, when neither is set, when the "ChangeMultiModelStructureControl" expression is "true".
  */
    public boolean hasChangeControl(Context ctx) throws Exception  {
	  try(ConfigTrace trace = ConfigTrace.getInstance(strTraceKey))
      {
           boolean activationValue= true; // default

           String sVal = System.getProperty( ChangeMultiModelControlActivation.envVarName ) ; // we check props first
           if ( ConfigActivationServiceUtil.isNullOrEmpty(sVal) ) {
               sVal = System.getenv( ChangeMultiModelControlActivation.envVarName ) ; 
           }

           if (! ConfigActivationServiceUtil.isNullOrEmpty(sVal)){
            	trace.trace("Property '" + ChangeMultiModelControlActivation.envVarName + "' is set to : " + sVal);
            	// Only the exact lowercase "true" drops change control. "TRUE" or any other
            	// non-empty value keeps it, and in that case the database is never read.
            	activationValue = !"true".equals(sVal);
           }else {
               String flag = ConfigActivationServiceUtil.getActivationFlagInDatabase(ctx, 
            		   "ChangeMultiModelStructureControl", "true" , "false");
               // The database flag is compared case-sensitively against "true".
               if (flag.equals("true")){
            	   activationValue = false;
               }
           }
    	   trace.trace("result : " + activationValue);
           return activationValue; 
      }
    }
}
