package com.lanvebex.vplm.config.nav.interfaces.services;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Services that scan configuration dictionaries for affected instances and for changes, filtered
 * by an option keyword.
 */
public interface IConfigDictionaryAnalysisServices
{
  /**
   * Holds three physical ids that place one instance in a configured structure: its parent
   * reference, the instance itself, and the reference it points to.
   */
  public static class ConfiguredStructureInfo
  {
    /**
     * Values are set only here and there are no setters, so a built object always keeps the same
     * three ids. Null ids are stored as given.
     */
    public ConfiguredStructureInfo(String iParentReferencePID, String iInstancePID, String iReferencePID)
    {
      strParentReferencePID = iParentReferencePID;
      strInstancePID = iInstancePID;
      strReferencePID = iReferencePID;
    }
    
    public String getParentReferencePID()
    {
      return strParentReferencePID;
    }
    
    public String getInstancePID()
    {
      return strInstancePID;
    }
    
    public String getReferencePID()
    {
      return strReferencePID;
    }
    
    private String strParentReferencePID;
    private String strInstancePID;
    private String strReferencePID;
  }
  
  /**
   * 
   * @param context                  : user Context
   * @param iSetOfDictionariesPhyId  : physical ids of the dictionaries to analyze
   * @return                         : configured structure information lists, grouped by key
   * @throws Exception               : An exception is raised in case of internal error
   */
  public Map<String,List<ConfiguredStructureInfo>> getListOfInstancesFromOptions(Context context
      , Set<String> iSetOfDictionariesPhyId) throws Exception;
  
  /**
   * get Elements references (ID) which has a value in the PSP, in IP or in an expression, for one or more Model with a CAPability CANDidate to deliver Manuf plan
   * @param context             : user Context
   * @param iDictionaryName     : dictionary name
   * @param iOption    :
   *   <ul>
   *   <li><b>Unit</b> : Return changes that might impact offering Refresh status</li>
   *   <li><b>ManufPlanAll</b>, <b>ManufPlanInExpr</b> : Return Changes that impact Manufacturing plan properties</li>
   *   <li><b>ModelVersionAll</b>, <b>ModelVersionInExpr</b> : Return Changes that impact model version properties</li>
   *   <li><b>XRevisionAll</b>, <b>XRevisionInExpr</b> : Return Changes that impact X revision physical Ids properties</li>
   *   </ul>
   * @return list of element technical Ids  
   * @throws Exception : An exception is raised in case of internal error
   */
  public Set<String> getChangesIncludingUnit(Context context, String iDictionaryName, String iOption) throws Exception;
  
  /**
   * get Elements references (ID) which has a value in the PSP, in IP or in an expression, for one or more Model with a CAPability CANDidate to deliver Manuf plan
   * @param context             : user Context
   * @param iDictionaryName     : dictionary name
   * @param iOption    :
   *   <ul>
   *   <li><b>Unit</b> : Return changes that might impact offering Refresh status</li>
   *   <li><b>ManufPlanAll</b>, <b>ManufPlanInExpr</b> : Return Changes that impact Manufacturing plan properties</li>
   *   <li><b>ModelVersionAll</b>, <b>ModelVersionInExpr</b> : Return Changes that impact model version properties</li>
   *   <li><b>XRevisionAll</b>, <b>XRevisionInExpr</b> : Return Changes that impact X revision physical Ids properties</li>
   *   </ul>
   * @return list of element technical Ids  
   * @throws Exception : An exception is raised in case of internal error
   */
  public Set<String> getChangesIncludingExplicitlyManufPlan(Context context, String iDictionaryName, String iOption) throws Exception;
  /**
   * Takes the same three parameters as the two documented variants above.
   */
  public Set<String> getChangesIncludingExplicitlyModelVersion(Context context, String iDictionaryName, String iOption) throws Exception;
  public Set<String> getChangesIncludingExplicitlyXRevisonElement(Context context, String iDictionaryName, String iOption) throws Exception;
}
