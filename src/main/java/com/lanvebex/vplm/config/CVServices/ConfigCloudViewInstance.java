/*
 * Holds one instance read from a cloud view. When it carries an effectivity, it packs its compiled
 * form, expression binary and three ordered id lists into an ExpressionCfgData. The lists come
 * either from comma-separated strings given to the second constructor or from the setters, which
 * replace them by reference. Whether an effectivity exists is fixed at construction: the first
 * constructor reads a "TRUE" flag, the second needs both a compiled form and an expression binary,
 * and no setter changes it afterwards.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class ConfigCloudViewInstance
{
  // Class variables
  private String        type                          = null;
  private String        physicalid                    = null;
  private String        name                          = null;
  private String        compiledForm                  = null;
  private String        expressionBinary              = null;
  private boolean       hasConfigEffectivity          = false;
  /**
   * These three lists stay null after the first constructor and are never null after the second;
   * display skips null ones.
   */
  private LinkedList<String>  listOfOrderedCriteriaUUID = null;
  private LinkedList<String>  listOfOrderedImpactingCriteria  = null;
  private LinkedList<String>  listOfOrderedCriteriaDictionaries  = null;

  public ConfigCloudViewInstance (String Type, String PID, String Name, String CompiledForm, String Configured)
  {
    type            = Type;
    physicalid      = PID;
    name            = Name;
    compiledForm    = CompiledForm;
    // equals is case-sensitive, so only the exact string "TRUE" sets the flag; null, "true" or
    // "FALSE" leave it false.
    if ((Configured != null) && (Configured.equals("TRUE")))
    {
      hasConfigEffectivity = true;
    }
  }

  public ConfigCloudViewInstance (String Type, String PID, String Name, String CompiledForm, 
                                  String ExpressionBinary, String ListOfOrderedCriteriaDict, String ListOfOrderedCriteriaUUID, String ListOfOrderedImpactingCriteria
                                  )
  {
    type                          = Type;
    physicalid                    = PID;
    name                          = Name;
    compiledForm                  = CompiledForm;
    expressionBinary              = ExpressionBinary;
    // A compiled form alone, or an expression binary alone, leaves the instance without
    // effectivity, so getExprCfgData returns null for it.
    if  ((compiledForm != null) && (expressionBinary != null) )
    { hasConfigEffectivity = true; }
    
    // A null or empty string gives an empty list rather than null.
    if ((ListOfOrderedCriteriaDict != null) && (!ListOfOrderedCriteriaDict.isEmpty()))
    { listOfOrderedCriteriaDictionaries = getListFromDelimitedString(ListOfOrderedCriteriaDict); }
    else listOfOrderedCriteriaDictionaries  = new LinkedList<String>();
    if ((ListOfOrderedCriteriaUUID != null) && (!ListOfOrderedCriteriaUUID.isEmpty()))
    { listOfOrderedCriteriaUUID = getListFromDelimitedString(ListOfOrderedCriteriaUUID); }
    else listOfOrderedCriteriaUUID  = new LinkedList<String>();    
    if ((ListOfOrderedImpactingCriteria != null) && (!ListOfOrderedImpactingCriteria.isEmpty()))
    { listOfOrderedImpactingCriteria = getListFromDelimitedString(ListOfOrderedImpactingCriteria); }
    else listOfOrderedImpactingCriteria = new LinkedList<String>();
  }

  private LinkedList<String> getListFromDelimitedString(String tokens)
  {
    LinkedList<String> listOfCriteria = new LinkedList<String>();
    
    // StringTokenizer drops empty tokens and trims nothing: "a,,b" gives [a, b], ",a," gives [a],
    // and "a, b" gives "a" and " b".
    StringTokenizer st = new StringTokenizer(tokens, ",");
    while (st.hasMoreTokens())
    {
      listOfCriteria.add(st.nextToken());
    }
    
    return listOfCriteria;
  }
  
  
  public String getPID()
  { return physicalid; }
  
  /**
   * These setters store the caller's list itself, not a copy, and leave hasConfigEffectivity
   * unchanged.
   */
  public void setExpressionBinary(String EffectivityBinary)
  { expressionBinary = EffectivityBinary; }
  
  public void setListOfOrderedCriteria(LinkedList<String> list_OfOrderedCriteria)
  { listOfOrderedCriteriaUUID = list_OfOrderedCriteria; }

  public void setListOfOrderedImpactingCriteria(LinkedList<String> list_OfOrderedImpactingCriteria)
  { listOfOrderedImpactingCriteria = list_OfOrderedImpactingCriteria; }

  public void setListOfOrderedDictionaries(LinkedList<String> list_OfOrderedDictionaries)
  { listOfOrderedCriteriaDictionaries = list_OfOrderedDictionaries; }
  
  public boolean hasEffectivity()
  { return hasConfigEffectivity; }
  
  public IConfigExpressionServices.ExpressionCfgData getExprCfgData()
  {
    // Null when there is no effectivity; otherwise the returned data shares the three lists with
    // this instance, so a later change to one of those lists is seen through both.
    IConfigExpressionServices.ExpressionCfgData eff = null;
    
    if (hasEffectivity())
    {
      eff = new IConfigExpressionServices.ExpressionCfgData();
      eff.exprCompiledForm = compiledForm;
      eff.exprDefinition = expressionBinary;
      eff.listOfOrderedCriteriaUUID = listOfOrderedCriteriaUUID;
      eff.listOfOrderedImpactingCriteria = listOfOrderedImpactingCriteria;
      eff.listOfOrderedCriteriaDictionaries = listOfOrderedCriteriaDictionaries;
    }
    
    return eff;
  }
  
///////////////////////////////////////////////////////////////////////////////////
// Debug methods
///////////////////////////////////////////////////////////////////////////////////
  public String display()
  {
    // Debug text: header, optional binary and compiled form, then each non-null list on its own
    // line as [a,b,c].
    String tmpString = "Instance " + type + " PID : " + physicalid + " " + name + " has effectivity : "+hasConfigEffectivity;
    
    if (expressionBinary != null)
    { tmpString += "  expression binary : "+expressionBinary; }
    if (compiledForm != null)
    { tmpString += "  compiled form : "+compiledForm; }

    if (listOfOrderedCriteriaUUID != null) 
    {
      tmpString += "\r    List of ordered criteria           : [";
      int nbCrit = listOfOrderedCriteriaUUID.size();
      for (int i=0; i<nbCrit; i++)
      {
        tmpString += listOfOrderedCriteriaUUID.get(i);
        if (i < nbCrit-1)
        { tmpString += ","; }
      }
      tmpString += "]";
    }
    
    if (listOfOrderedCriteriaDictionaries != null) 
    {
      tmpString += "\r    List of ordered dictionaries       : [";
      int nbCrit = listOfOrderedCriteriaDictionaries.size();
      for (int i=0; i<nbCrit; i++)
      {
        tmpString += listOfOrderedCriteriaDictionaries.get(i);
        if (i < nbCrit-1)
        { tmpString += ","; }
      }
      tmpString += "]";
    }

    if (listOfOrderedImpactingCriteria != null) 
    {
      tmpString += "\r    List of ordered impacting criteria : [";
      int nbCrit = listOfOrderedImpactingCriteria.size();
      for (int i=0; i<nbCrit; i++)
      { 
        tmpString += listOfOrderedImpactingCriteria.get(i);
        if (i < nbCrit-1)
        { tmpString += ","; }
      }
      tmpString += "]";
    }
    
    return tmpString;
  }
}
