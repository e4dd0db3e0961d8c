/*
 * Reads the string stored in the database expression "CFG_ConfigurationHiddenDataValue" and
 * returns "###" when it is absent or cannot be read. The public getter rejects a null context. It
 * then calls getHiddenDataValueInDatabase, which first asks isFlagExistingInDatabase whether the
 * expression appears in the full expression list. Only after that does it print the expression's
 * value.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigHiddenDataValue;

import matrix.db.Context;
import matrix.db.MQLCommand;

public class ConfigHiddenDataValue implements IConfigHiddenDataValue
{
  private static final String strTraceKey = "ConfigurationParameter";
  /**
   * Returned whenever the expression is missing or any step of reading it fails.
   */
  private static final String defaultValue = "###";
  
  public String getConfigHiddenDataValue(final Context ctx) throws Exception
  {
	ConfigTrace.TraceIn(strTraceKey, "getConfigHiddenDataValue");
	
    // A null context throws here, whereas every database failure further on returns the default.
    // TraceOut runs before the throw to keep the trace balanced.
    if(ctx == null)
    {
      ConfigTrace.TraceOut(strTraceKey);
      throw new Exception("Context is null");
    }
    
    String result = "";
      
    result = getHiddenDataValueInDatabase(ctx); 
    
    ConfigTrace.Trace(strTraceKey, "result : " +  result);
    ConfigTrace.TraceOut(strTraceKey);
    
    return result;
  }
 
  private boolean isFlagExistingInDatabase(Context aCtx) throws Exception
  {
    ConfigTrace.TraceIn(strTraceKey, "isFlagExistingInDatabase");
    // Init the result
    boolean result = false;
    String expName = "CFG_ConfigurationHiddenDataValue";

    try
    {      
      if(aCtx == null)
      {
        throw new Exception("The input context is null");
      }
      
      String sCmdRes = ""; // Init the mql result
      String sCmdExp = new String("list expression"); // The expression to execute

      try
      {
        // Create an instance of MqlCommand and execute the assigned MQL expression
        MQLCommand mqlCmd = new MQLCommand();
        // Lists every expression without a filter, and the result is searched as one string below.
        mqlCmd.executeCommand(aCtx, sCmdExp);
        // Get the result of the MQL command
        sCmdRes = mqlCmd.getResult().trim();
      }
      catch(Exception e)
      {
        // A listing failure leaves sCmdRes empty, so the method reports "not found" instead of
        // throwing.
        ConfigTrace.Trace(strTraceKey, "Error while list expression : " + e.getLocalizedMessage());
        ConfigTrace.Trace(strTraceKey, e);
        ConfigTrace.Trace(strTraceKey, "The expression does not exist in the database");
      }
      
      // This is a substring test on the whole listing. Any expression whose name contains expName,
      // for example one with an extra suffix, also counts as found.
      if(sCmdRes.indexOf(expName) == -1)
      {
        ConfigTrace.Trace(strTraceKey, expName + " expression is NOT found in the list of expressions");
        result = false;
      }
      else
      {
        ConfigTrace.Trace(strTraceKey, expName + " expression is found in the list of expressions");
        result = true;
      }
    }
    catch(Exception e)
    {
    	ConfigTrace.Trace(strTraceKey, "ERROR : " + e.getMessage());
    	ConfigTrace.Trace(strTraceKey, e);
    	ConfigTrace.TraceOut(strTraceKey);
    	// Listing errors are absorbed by the inner catch, so the null-context exception is what
    	// arrives here; it is rethrown once the trace is closed.
    	throw e;
    }
    ConfigTrace.TraceOut(strTraceKey);
    return result;
  }
  
  private String getHiddenDataValueInDatabase(Context aCtx) throws Exception
  {
    ConfigTrace.TraceIn(strTraceKey, "getHiddenDataValueInDatabase");
    // Init the result
    String result = defaultValue;
    String expName = "CFG_ConfigurationHiddenDataValue";

    try
    {      
    	
      if(aCtx == null)
      {
        throw new Exception("The input context is null");
      }
      
      // Existence is checked first so that a missing expression returns the default without
      // running a print command.
      if(this.isFlagExistingInDatabase(aCtx) == false)
      {
    	  ConfigTrace.Trace(strTraceKey, expName + " expression does not exist in the database");
    	  ConfigTrace.TraceOut(strTraceKey);
    	  return result;
      }
    	
      ConfigTrace.Trace(strTraceKey, expName + " expression found in the database, getting its value");  
      
      String sCmdRes = ""; // Init the mql result
      String sCmdExp = "print expression $1 select value dump"; // The expression to execute

      try
      {
        // Create an instance of MqlCommand and execute the assigned MQL expression
        MQLCommand mqlCmd = new MQLCommand();
        // "value dump" prints only the raw value. A trimmed empty value is returned as "", not
        // replaced by the default.
        mqlCmd.executeCommand(aCtx, sCmdExp, new String [] {expName} );
        // Get the result of the MQL command
        sCmdRes = mqlCmd.getResult().trim();
        ConfigTrace.Trace(strTraceKey, "Expression value in the database : " + sCmdRes);
        result = sCmdRes;
      }
      catch(Exception e)
      {
        ConfigTrace.Trace(strTraceKey, "Error while print expression");
        ConfigTrace.Trace(strTraceKey, e);
        result = defaultValue;
      }
    }
    catch(Exception e)
    {
      ConfigTrace.Trace(strTraceKey, "ERROR : " + e.getMessage());
      ConfigTrace.Trace(strTraceKey, e);
      // Any failure here, including one rethrown by isFlagExistingInDatabase, is turned into the
      // default instead of being propagated.
      result = defaultValue;
    }
    
    ConfigTrace.TraceOut(strTraceKey);
    return result;
  }
  
}
