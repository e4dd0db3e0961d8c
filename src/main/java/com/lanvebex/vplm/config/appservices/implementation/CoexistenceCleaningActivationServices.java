/*
 * Decides whether coexistence attribute cleaning is on by reading the value of the MQL expression
 * CoexistenceCleaningActivation through a Matrix database Context. Control runs from
 * getCoexistenceCleaningParamValue to isCoexistenceCleaningActivated to
 * getCoexistenceCleaningActivationFlagInDatabase, which first checks existence with
 * isFlagExistingInDatabase ("list expression") and only then prints the expression's value. At the
 * top level a null context, a missing expression, a failed print or any rethrown lookup error all
 * leave cleaning enabled. Each method brackets its work with ConfigTrace TraceIn and TraceOut
 * under the shared "ConfigurationParameter" key.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigCoexistenceCleaningActivation;

import matrix.db.Context;
import matrix.db.MQLCommand;

/** 
* Implementation for knowing if coexistence attributes cleaning is activated : MQL Expression  
*/
public class CoexistenceCleaningActivationServices implements IConfigCoexistenceCleaningActivation 
{
  /**
   * Matching against these two values is exact and case-sensitive on the trimmed MQL output, so
   * only the exact text EnableCleaning counts as enabled once the expression has been read.
   */
  private static final String _CoexCleaningActivated = "EnableCleaning";
  private static final String _CoexCleaningDeactivated = "DisableCleaning";
  /**
   * Used both as the substring searched for in the "list expression" output and as the $1 argument
   * of "print expression".
   */
  private static final String _ExpressionName = "CoexistenceCleaningActivation";
  private static final String strTraceKey = "ConfigurationParameter";
 // constructor
  public CoexistenceCleaningActivationServices()
  {  }

  /**
   * Return whether coexistence attributes cleaning is activated
   * @param   {@link Context} Database context
   * @return  true if cleaning is activated, else false
   * @throws  Exception
  */

  public boolean isCoexistenceCleaningActivated(final Context context) throws Exception
  {
    ConfigTrace.TraceIn(strTraceKey, "isCoexistenceCleaningActivated");

    // Stays true when the context is null or when the database lookup throws, so cleaning defaults
    // to enabled.
    boolean IsCoexistenceCleaningActivated = true; // by default coexistence cleaning is activated
    String  expressionValue = new String("");

    ConfigTrace.Trace(strTraceKey, "Coexistence Attributes Cleaning default Value[" + IsCoexistenceCleaningActivated + "]");

    if (context == null)
    {
      ConfigTrace.Trace(strTraceKey, "No Matrix DB context found. MQL Expression for coexistence attributes cleaning cannot be tested.");
    }
    else
    {
      ConfigTrace.Trace(strTraceKey, "Retrieving coexistence cleaning activation thanks to expression");
      try
      {
        expressionValue = getCoexistenceCleaningActivationFlagInDatabase(context);
        // For example, an expression value of "EnableCleaning" gives true, while "DisableCleaning"
        // gives false.
        IsCoexistenceCleaningActivated = expressionValue.equals(CoexistenceCleaningActivationServices._CoexCleaningActivated);
        ConfigTrace.Trace(strTraceKey, "Coexistence cleaning value after MQL Expression check [" + IsCoexistenceCleaningActivated + "]");
      }
      catch (Exception ex)
      {
        // Reached when the lookup rethrows, for example after its outer catch in
        // getCoexistenceCleaningActivationFlagInDatabase; the default true is kept rather than
        // propagating the error.
        ConfigTrace.Trace(strTraceKey, "No context Found. Impossible to get information for coexistence cleaning activation via the MQL Expression.");
        ConfigTrace.Trace(strTraceKey, "Using default value [" + IsCoexistenceCleaningActivated + "]");
      }
    }

    ConfigTrace.TraceOut(strTraceKey);
    return IsCoexistenceCleaningActivated;
  }

  /**
   * Return the parameter value of the coexistence cleaning activation parameter
   * @param   {@link Context} Database context
   * @return  {@link String} content : EnableCleaning or DisableCleaning
   * @throws  Exception
  */
  public String getCoexistenceCleaningParamValue(final Context context) throws Exception
  {
    ConfigTrace.TraceIn(strTraceKey, "getCoexistenceCleaningParamValue");

    // Kept as EnableCleaning if isCoexistenceCleaningActivated throws, matching the
    // enabled-by-default rule of the lower methods.
    String  paramValueCoexistenceCleaningActivated = CoexistenceCleaningActivationServices._CoexCleaningActivated;

    try
    {
      if (isCoexistenceCleaningActivated(context))
        paramValueCoexistenceCleaningActivated = CoexistenceCleaningActivationServices._CoexCleaningActivated;
      else
        paramValueCoexistenceCleaningActivated = CoexistenceCleaningActivationServices._CoexCleaningDeactivated;
    }
    catch (Exception ex)
    {
      ConfigTrace.Trace(strTraceKey, "Coexistence attributes cleaning value cannot be retrieved, set it as [" + paramValueCoexistenceCleaningActivated + "] by default");
    }
    
    ConfigTrace.TraceOut(strTraceKey);
    return paramValueCoexistenceCleaningActivated;
	
  }

  /** 
   * Check whether the MQL expression "CoexistenceCleaningActivation" exists in the database <br>
   *  
   *    @param context -> MQL Context
   *    @return true if the expression exists, else false
   *    
   */ 

  public boolean isFlagExistingInDatabase(final Context context) throws Exception {
    ConfigTrace.TraceIn(strTraceKey, "isFlagExistingInDatabase");

    boolean IsFlagExistingInDatabase = false;

    try {
      // This exception is caught by the outer catch below, which traces it and rethrows it to the
      // caller.
      if (context == null) {
        ConfigTrace.TraceOut(strTraceKey);
        throw new Exception("CoexistenceCleaningActivationServices.isFlagExistingInDatabase - Given context is null");
        }
      
      String listOutput = new String("");
      String strMQLCmd = new String("list expression");

      try {
        MQLCommand mqllob = new MQLCommand();
        mqllob.executeCommand(context, strMQLCmd); 
        // If the command fails, listOutput stays empty, indexOf returns -1 and the method reports
        // false instead of throwing.
        listOutput = mqllob.getResult().trim();
        } 
      catch (Exception ex) {
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.isFlagExistingInDatabase - Error while list expression...!"+ex.getMessage());
        ex.printStackTrace();
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.isFlagExistingInDatabase - Flag exist is false by default...!"); //flag not exist
        }

      // This is a plain substring search over the whole listing, so any listed expression whose
      // name contains CoexistenceCleaningActivation also makes the result true.
      int i = listOutput.indexOf(_ExpressionName);

      if (i == -1) {    
        //flag not exist
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.isFlagExistingInDatabase - CoexistenceCleaningActivation expression is NOT found in the list of expressions");
        }
      else {    
        //flag exist
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.isFlagExistingInDatabase - CoexistenceCleaningActivation expression is found in the list of expressions");
        IsFlagExistingInDatabase = true;
        }
      }
    catch (Exception e) {
      ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.isFlagExistingInDatabase - ERROR - "+e.getMessage());
      e.printStackTrace();
      ConfigTrace.TraceOut(strTraceKey);
      throw (e);
      }
    ConfigTrace.TraceOut(strTraceKey);
    return IsFlagExistingInDatabase;
  }
  
  /**
   * Read the value of the coexistence cleaning activation expression; EnableCleaning if it does not exist or cannot be read
   */
  public String getCoexistenceCleaningActivationFlagInDatabase(final Context context) throws Exception {
    ConfigTrace.TraceIn(strTraceKey, "getCoexistenceCleaningActivationFlagInDatabase");

    String CoexistenceCleaningActivation = CoexistenceCleaningActivationServices._CoexCleaningActivated;

    try {
      // A null context is rethrown by the outer catch, and isCoexistenceCleaningActivated then
      // falls back to true.
      if (context == null) {
        throw new Exception("CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Given context is null");
        }

      // Existence is checked first so that a missing expression returns EnableCleaning without
      // running "print expression".
      if (!isFlagExistingInDatabase(context)) {        
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Flag does not exist in the database...!");
        ConfigTrace.TraceOut(strTraceKey);
        return CoexistenceCleaningActivation;
        } 
      else { 
        ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Flag found in the database.. getting it's value");
        try { 
            // $1 is bound to _ExpressionName through the argument array below, and "select value
            // dump" prints only the expression's value.
            String strMQLCmd = "print expression $1 select value dump";

            MQLCommand mqllob = new MQLCommand();
            mqllob.executeCommand(context, strMQLCmd, new String[] { _ExpressionName });
            String result = mqllob.getResult().trim();
            ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Flag value in the database - "+ result);
            
            // After trimming, only the exact text EnableCleaning keeps cleaning on. Any other
            // output, including an empty result, becomes DisableCleaning.
            if (result.equals(CoexistenceCleaningActivationServices._CoexCleaningActivated)) {
              CoexistenceCleaningActivation = CoexistenceCleaningActivationServices._CoexCleaningActivated;
              }
            else {
              CoexistenceCleaningActivation = CoexistenceCleaningActivationServices._CoexCleaningDeactivated;
              }
            }
        catch (Exception ex) {
           // A failed print leaves the initial EnableCleaning value in place and does not
           // propagate the error.
           ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Error while print expression...!");
           ex.printStackTrace();
           ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - Coexistence Cleaning is activated by default");                                                                           
           }
        }
      }
    catch (Exception ex) {
      // Errors from the null check or from isFlagExistingInDatabase are rethrown after tracing.
      // isCoexistenceCleaningActivated catches them and uses its default of true.
      ConfigTrace.Trace(strTraceKey, "CoexistenceCleaningActivationServices.getCoexistenceCleaningActivationFlagInDatabase - ERROR - "+ex.getMessage());
      ex.printStackTrace();
      ConfigTrace.TraceOut(strTraceKey);
      throw (ex);
      }
    ConfigTrace.TraceOut(strTraceKey);

    return CoexistenceCleaningActivation;
  }
}
