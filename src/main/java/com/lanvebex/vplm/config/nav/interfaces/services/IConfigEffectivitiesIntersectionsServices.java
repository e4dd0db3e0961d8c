package com.lanvebex.vplm.config.nav.interfaces.services;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/////////////////////////////////////////////////////////////////////////////////////
//
// Entity Session service 
//
/////////////////////////////////////////////////////////////////////////////////////
public interface IConfigEffectivitiesIntersectionsServices 
{
    /**
     * Chooses the views to compute. CfgProjectedAndCurrentView asks for both in one call.
     */
    public enum CfgViewsToCompute
    {
       CfgCurrentView,
       CfgProjectedView,
       CfgProjectedAndCurrentView
    }
  
    /**
     * One step of an occurrence path: an instance physical id and the compiled form flattened from
     * the root down to that instance. An empty compiled form means it is not known yet.
     */
    public static class CfgPathElement
    {
      private String _physicalID;
      private String _CompiledForm; 
      
      /**
       * Uses an empty string, not null, so setInstanceCB can call isEmpty() without a null check.
       */
      public CfgPathElement(String iPhysicalID)
      {
        _physicalID=iPhysicalID;
        _CompiledForm="" ;
      }

      /**
       * Passing null here makes any later setInstanceCB call throw NullPointerException on
       * isEmpty().
       */
      public CfgPathElement(String iPhysicalID, String iCompiledForm)
      {
        _physicalID=iPhysicalID;
        _CompiledForm=iCompiledForm;
      }
      
      /**
       * get PhysicalId of instance in a path
       * @return PhysicalId
       */
      public String getInstcancePID()
      {
        return _physicalID;
      }

      /**
       * @return the Compiled form of the instance to reach inside the path
       */
      public String getInstanceCB()
      {
        return _CompiledForm;
      }
      
      /**
       * set CF for the instance if not already set
       * @param iCompiledForm : CF flattened from root to the considered instance
       */
      public void setInstanceCB(String iCompiledForm)
      {
        // Write-once. The first non-empty value stays and later calls are ignored. Setting "A" and
        // then "B" leaves "A". Setting "" leaves the field empty, so a later call can still fill
        // it.
        if (_CompiledForm.isEmpty())
          _CompiledForm=iCompiledForm;
      }
    }
    
 
    
    //
    //
    // ===================================================
    //
    // Definition for direct calculus for a list of paths 
    //
    // ===================================================
    //
    //
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // Enum of global results for computation
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public enum CfgOccurrencesGlobalResult
    {
      SUCCEED, FAILED, PARTIALLY_FAILED
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // Enum of results by occurrence
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public enum CfgOccurrenceValidity
    {
      /**
       * Outcome for one occurrence. The SUCCESS values say the check ran and whether the
       * occurrence is valid. The ERROR values carry no validity verdict.
       */
      SUCCESS_VALID, SUCCESS_INVALID, ERROR_TOO_COMPLEX_DNF_FORM, ERROR,
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // Common or specific criteria
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public enum CfgCommonOrSpecifCriteria
    {
      /**
       * getValue() returns "Common" or "Specific", which differs from name() ("COMMON" or
       * "SPECIFIC"). Use the right one when matching strings.
       */
      COMMON("Common"), SPECIFIC("Specific");
      private final String value;
  
      CfgCommonOrSpecifCriteria(final String valueName) 
      {
        this.value = valueName;
      }
      public String getValue() { return this.value; }  
    }
    
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // For a set of Occurrences on the same model :
    // - calculate the effectivity of criteria as intersection of effectivities of elements of occurrences
    // - manages context, model, showcases ...
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public static class CfgOccurenceValidityForCriteria
    {
      /**
       * Carries both the input and the result of isOccurrenceValidForCriteria. The caller sets
       * model, criteria and occurrences. The result fields have only getters, so only package code
       * or a subclass fills them.
       */
      protected CfgOccurrencesGlobalResult  _globalResult;
      protected CfgOccurrenceValidity[]     _resultByOccurrence;
      protected List<List<CfgPathElement>>  _occurrences;
      protected String[]                    _criteriaPIDs;
      protected String                      _modelPID;
      
      
      /**
       * Model, criteria and occurrences start null. The global result starts as FAILED, so an
       * object that was never computed never reads as a success.
       */
      public CfgOccurenceValidityForCriteria()
      {
        _criteriaPIDs       = null;;
        _modelPID           = null;;
        _occurrences        = null;;
        _globalResult       = CfgOccurrencesGlobalResult.FAILED;
        _resultByOccurrence = null;        
      }
      
      /**
       * The criteria array is kept by reference, not copied. Changing it afterwards changes what
       * this object reports.
       */
      public CfgOccurenceValidityForCriteria(String iModelPID, String[] iCriteriaPIDs)
      {
        _criteriaPIDs       = iCriteriaPIDs;;
        _modelPID           = iModelPID;;
        _occurrences        = null;;
        _globalResult       = CfgOccurrencesGlobalResult.FAILED;
        _resultByOccurrence = null;        
      }

      /**
       * Kept by reference. Each inner list is one occurrence path of CfgPathElement.
       */
      public void setInputOccurrences(List<List<CfgPathElement>> iPaths) 
      {
        _occurrences = iPaths;
      }
      
      
      public String getModelPID()
      {
        return _modelPID;
      }

      public String[] getCriteriaPIDs()
      {
        return _criteriaPIDs;
      }
      
      public List<List<CfgPathElement>> getInputOccurrences()
      {
        return _occurrences;
      }
      
      /**
       * @return the global result
       */
      public CfgOccurrencesGlobalResult getGloblalResult()
      {
        return _globalResult;
      }

      /**
       * @return the results of each occurrence
       */
      public CfgOccurrenceValidity[] getResultByOccurrence()
      {
        // Null until a computation fills it.
        return _resultByOccurrence;
      }      
    }

    /**
     * For a set of Occurrences on the same model :
     * @param iContext		  : Context
     * @param iOccurrencesValidityForCriteria : occurrences, model and criteria to check
     * @param iIsCurrentView: bool to define the view 
     * @param iCommonOrSpecif : common or specific criteria
     * @return the validity of the occurrences for the criteria
     */
    public CfgOccurenceValidityForCriteria isOccurrenceValidForCriteria(Context iContext  
                                                        ,CfgOccurenceValidityForCriteria iOccurrencesValidityForCriteria
                                                        ,boolean iIsCurrentView
                                                        ,CfgCommonOrSpecifCriteria iCommonOrSpecif) throws Exception;
    
    
    
    
    //
    //
    // ===================================================
    //
    // Definition for iterative calculus for a list of paths
    //
    // ===================================================
    //
    //
    
    
    /**
     * 
     * To manage a global intersection of effectivities of paths 
     * the paths can have common elements
     * Paths can be defined as list of 
     *   physical Id
     *   compiled forms 
     *
     */
    public static class CfgOccurrencesIntersectionValidityReport
    {
      /**
       * Null until set_identifier is called. Nothing here makes it unique across reports.
       */
      protected String                      _identifier;
      protected EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult _returnCode;
      protected List<CfgPathElement[]>      _occurrencesToIntersect;

      /**
       * Both view statuses start as Empty rather than null, so get_statusMultiModelEff never
       * returns null on a fresh report.
       */
      protected EffectivityPathInformation.CfgEffectivityValidity _statusMultiModelEffForCurrentView;
      protected EffectivityPathInformation.CfgEffectivityValidity _statusMultiModelEffForProjectedView;

      /**
       * The per-model maps start null, and get_statusModelEffByModelId returns null until a
       * computation sets them. Check for null before iterating.
       */
      protected Map<String, EffectivityPathInformation.CfgEffectivityValidity> _statusModelEffByModelIdForCurrentView;
      protected Map<String, EffectivityPathInformation.CfgEffectivityValidity> _statusModelEffByModelIdForProjectedView;

      /**
       * The XML results also start null until computed.
       */
      protected String _xmlCurrentEffectivityOfIntersection;
      protected String _xmlProjectedEffectivityOfIntersection;

      /**
       * The constructor does not set these counters, so they start at 0 from Java's default field
       * value. Nothing here checks the unreachable count against the total.
       */
      protected int _nbUnreachableElements;
      protected int _nbTotalElements;
      
      /** Constructeur */
      public CfgOccurrencesIntersectionValidityReport()
      {
        // Starts with an empty list so addPath can append without a null check.
        set_occurrencesToIntersect(new ArrayList<CfgPathElement[]>());
        _returnCode             = EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.NotComputed;
        
        _statusMultiModelEffForCurrentView  = EffectivityPathInformation.CfgEffectivityValidity.Empty;
        _statusMultiModelEffForProjectedView= EffectivityPathInformation.CfgEffectivityValidity.Empty;
        _statusModelEffByModelIdForCurrentView   = null;
        _statusModelEffByModelIdForProjectedView = null;
        _xmlCurrentEffectivityOfIntersection     = null;
        _xmlProjectedEffectivityOfIntersection   = null;
      }
      
      /**
       * Get global status regarding specified view
       */
      public EffectivityPathInformation.CfgEffectivityValidity get_statusMultiModelEff(ConfigurationConstants.ExpressionView iViewRequired)
      {
        // Any view other than CFG_EXPRVIEW_CURRENT, including null, selects the projected status.
        EffectivityPathInformation.CfgEffectivityValidity status = null;
        if (iViewRequired== ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_CURRENT)
          status = _statusMultiModelEffForCurrentView;
        else
          status = _statusMultiModelEffForProjectedView;
        return status;
      }

      /**
       * Get the effectivity xml regarding specified view
       */
      public String get_xmlEffectivityOfIntersection(ConfigurationConstants.ExpressionView iViewRequired)
      {
        // The initial "" is always overwritten. The method returns null when the selected XML has
        // not been computed. Any view other than current, including null, selects projected.
        String xmlEffectivityOfIntersection = "";
        if (iViewRequired== ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_CURRENT)
          xmlEffectivityOfIntersection = _xmlCurrentEffectivityOfIntersection;
        else
          xmlEffectivityOfIntersection = _xmlProjectedEffectivityOfIntersection;
        return xmlEffectivityOfIntersection;
      }

      /**
       * Get status by model (EPI) regarding specified view
       */
      public Map<String, EffectivityPathInformation.CfgEffectivityValidity> get_statusModelEffByModelId(ConfigurationConstants.ExpressionView iViewRequired)
      {
        // Same view rule as above. The result is null until the maps are filled.
        Map<String, EffectivityPathInformation.CfgEffectivityValidity> statusModelEff = null;
        if (iViewRequired== ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_CURRENT)
          statusModelEff = _statusModelEffByModelIdForCurrentView;
        else
          statusModelEff = _statusModelEffByModelIdForProjectedView;
        return statusModelEff;
      }


  
      /**
       * add path to compute
       * @param iListOfInstanceId    : Ordered list of instance Id from lower level to more global 
       */
      public void addPath(String[] iListOfInstanceId)
      {
        // Convert list of PIDs to list of CfgPathElement
        int nbElem=iListOfInstanceId.length;
        // Builds one CfgPathElement per id in the caller's order, lowest level first, each with an
        // empty compiled form. A null array throws NullPointerException on length. An empty array
        // adds a path with no elements.
        CfgPathElement[] aNewPath = new CfgPathElement[nbElem];
        for (int i=0; i<iListOfInstanceId.length;    i++)  
          aNewPath[i]= new CfgPathElement(iListOfInstanceId[i]);
        
        // Appends to whatever list is current. After set_occurrencesToIntersect(null) this call
        // throws NullPointerException.
        get_occurrencesToIntersect().add(aNewPath);
      }

      /**
       * Get path Identifier
       * usage : Store path in a table with this Id
       * @return
       */
      public String get_identifier()
      {
        return _identifier;
      }

      public void set_identifier(String  iIdentifier)
      {
        _identifier = iIdentifier; 
      }
      
      //The main status (returned by the calculus) of the intersection of the given paths
      public EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult get_calculusResult()
      {
        return _returnCode;
      }
      public void set_calculusResult(EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult rCode)
      {
        _returnCode = rCode;
      }

      /**
       * @return the paths that we want to calculate the intersection
       */
      public List<CfgPathElement[]> get_occurrencesToIntersect()
      {
        return _occurrencesToIntersect;
      }
      
      public void set_occurrencesToIntersect(List<CfgPathElement[]> iOccurrencesToIntersect) 
      {
        // The list is kept by reference. Later addPath calls modify the caller's list.
        _occurrencesToIntersect = iOccurrencesToIntersect;
      }

      
      /**
       * @return the number of paths that are unreachable (Suppressed) during a rules calculus.
       */
      public int get_nbUnreachableElements()
      {
        return _nbUnreachableElements;
      }
      
      /**
       * Set the number of paths that are unreachable (Suppressed) during a rules calculus.
       * @param iNbUnreachableElements number of unreachable elements.
       */
      public void set_nbUnreachableElements(int iNbUnreachableElements)
      {
        _nbUnreachableElements = iNbUnreachableElements;
      }
      
      /**
       * @return the total number of elements in the paths.
       */
      public int get_nbTotalElements()
      {
        return _nbTotalElements;
      }
      
      /**
       * Set the total number of elements in the paths.
       * @param iNbTotalElements total number of elements.
       */
      public void set_nbTotalElements(int iNbTotalElements)
      {
        _nbTotalElements = iNbTotalElements;
      }
    }
    
    
    
    /**
     * Calculate the effectivity of each element of the paths. For each path the intersection of effectivity of the elements 
     * of the path is calculated. If there are common paths between the occurrence of the report the global intersection is 
     * made on the occurrence itself (= from the root to the occurrence).
     * 
     * @param iContext
     * @param iOccurrenceIntersectionReport
     * @param iCfgCalculusTypeOfView   :  views to compute
     * @param iGlobalIntersection : in case of several paths provided, calculate the global intersection of all paths + individual paths
     * @return report report.
     */
    public List<CfgOccurrencesIntersectionValidityReport> computeIntersectionsValidities(Context iContext
                                                                              , List<CfgOccurrencesIntersectionValidityReport> iOccurrenceIntersectionReport
                                                                              , CfgViewsToCompute iCfgCalculusTypeOfView
                                                                              , boolean iGlobalIntersection)
                               throws ConfigException,Exception;
    
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // For a set of Occurrences and a config Filter
    //   intersect validity of each occurrence with filter to obtain the status (ON /OFF/MIGRATE)
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public static class CfgOccurenceAndFilterIntersectionReport
    {
        /**
         * Input is a filter compiled form and a list of occurrence paths. Output is one status per
         * occurrence plus, for each occurrence, a map of statuses for its instances. The return
         * code stays NotComputed until a computation sets it.
         */
        protected EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult _returnCode;
        protected List<List<CfgPathElement>>     _occurrencesToIntersect;
        protected String                         _FilterCompiledForm;

        protected List<EffectivityPathInformation.CfgEffectivityValidity>               _statusForOccurenceList; 
        protected List<Map<String, EffectivityPathInformation.CfgEffectivityValidity>>  _statusInstanceByInstanceForOccList;

        public CfgOccurenceAndFilterIntersectionReport()
        {
            // Starts with an empty list so addPath works right away. The filter and both result
            // lists start null.
            set_occurrencesToIntersect(new ArrayList<List<CfgPathElement>>());
            _FilterCompiledForm     = null;
            _returnCode             = EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.NotComputed;
            _statusForOccurenceList = null;
            _statusInstanceByInstanceForOccList = null;
        }

        /**
         * Clear result and status lists and put ReturnCode to NotComputed. 
         * Does not clear the report information.
         */
        public void clearResult()
        {
            // Paths and filter are kept, so the same report can be passed to another computation
            // after this reset.
            _returnCode = EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.NotComputed;
            _statusForOccurenceList = null;
            _statusInstanceByInstanceForOccList = null;
        }

        /**
         * get Global return COde of expression
         * @return Global Enum of 
         */
        public EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult get_CalculsResult()
        {
            return _returnCode;
        }
        public void set_occurrencesToIntersect(List<List<CfgPathElement>> iOccurrencesToIntersect) 
        {
          _occurrencesToIntersect = iOccurrencesToIntersect;
        }
        
        public void set_returnCode(EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult irCode) 
        {
            _returnCode = irCode;
        }
        
        public String get_FilterCompiledForm()
        {
            return _FilterCompiledForm;
        }
        public void set_FilterCompiledForm(String iCompiledForm) 
        {
            this._FilterCompiledForm = iCompiledForm;
        }
        
        public  List<EffectivityPathInformation.CfgEffectivityValidity> get_statusForOccurenceList()
        {
            return _statusForOccurenceList;
        }
        /**
         * Kept by reference, not copied.
         */
        public void set_statusForOccurenceList( List<EffectivityPathInformation.CfgEffectivityValidity> iStatusList) 
        {
            this._statusForOccurenceList = iStatusList ;
        }
        
        /**
         * No setter exists for this list. It is null until a computation fills it and null again
         * after clearResult.
         */
        public List<Map<String, EffectivityPathInformation.CfgEffectivityValidity>> get_statusInstanceByInstanceForOccList()  
        { 
            return _statusInstanceByInstanceForOccList;
        }
        
        public List<List<CfgPathElement>> get_occurrencesToIntersect()
        {
          return _occurrencesToIntersect;
        }
        
        /**
         * add path to compute
         * @param iListOfCfgPathElementInstanceId    : Ordered list of instances from lower level to more global 
         */
        public void addPath(List<CfgPathElement> iListOfCfgPathElementInstanceId)
        {
          // Stores the caller's list itself, not a copy. Later changes to it show up in the
          // report.
          get_occurrencesToIntersect().add(iListOfCfgPathElementInstanceId);
        }
        
        /**
         * add paths to compute
         * @param iListOfCfgPathElementInstanceId    : paths, each an ordered list of instances from lower level to more global 
         */
        public void addPaths(List<CfgPathElement> []  iListOfCfgPathElementInstanceId)
        {
          // A null array throws NullPointerException. Null entries are added as they are.
          for (List<CfgPathElement> aPath : iListOfCfgPathElementInstanceId)
          {
            addPath(aPath);
          }
        }
        
        @Override
        public String toString()
        {
         
            // The per-instance status maps are not printed. Null fields print as "null".
            StringBuffer sbDescription = new StringBuffer();
            sbDescription.append("Parameters of CfgOccurenceAndFilterIntersectionReport: ");
            sbDescription.append( "\n Filter CompiledForm : "+ ( (_FilterCompiledForm != null )? _FilterCompiledForm :"null" ));
            sbDescription.append( "\n Return Code Global : "+ _returnCode );
            sbDescription.append( "\n Occurences to intersect" +    ((_occurrencesToIntersect!=null )? _occurrencesToIntersect.toString() : "null" ));
            sbDescription.append( "\n Status of Occurences :" +    ((_statusForOccurenceList!=null )? _statusForOccurenceList.toString() : "null" ));
            return sbDescription.toString();
        }   
    }
    
    /**
     * Internal calculus based on Occurrences (with common path)
     *   OccurrenceProxyNode must contain simplified individual Occurrence information
     *   OccurrenceProxyNode must contain Compiled form information     
     *   
     * @param iContext        Context
     * @param iCfgIntersectionOfOccurencesAndFilter Interface implementation to manage communication 
     * @param iEvalValidated  calculate effectivity on Validated View
     * @param iEvalProposed   calculate effectivity on Proposed View
     * @return
     */
    public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context iContext
                          , CfgOccurenceAndFilterIntersectionReport   iCfgIntersectionOfOccurencesAndFilter
                          , boolean iEvalValidated,  boolean iEvalProposed  )   
                                    throws Exception;
    /**
     * Internal calculus based on Occurrences (with common path)
     *   OccurrenceProxyNode must contain simplified individual Occurrence information
     *   OccurrenceProxyNode must contain Compiled form information     
     *   
     * @param iContext        Context
     * @param iCfgIntersectionOfOccurencesAndFilter Interface implementation to manage communication 
     * @param iEvalValidated  calculate effectivity on Validated View
     * @param iEvalProposed   calculate effectivity on Proposed View
     * @param iForcectCalculus : removed specific cache management of one instance and force the calculus
     * @return
     */
    public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context iContext
                          , CfgOccurenceAndFilterIntersectionReport   iCfgIntersectionOfOccurencesAndFilter
                          , boolean iEvalValidated,  boolean iEvalProposed, boolean iForcectCalculus )   
                                    throws Exception;
    /**
     * Internal calculus based on Occurrences (with common path)
     *   OccurrenceProxyNode must contain simplified individual Occurrence information
     *   OccurrenceProxyNode must contain Compiled form information     
     *   
     * @param iContext        Context
     * @param iCfgIntersectionOfOccurencesAndFilter Interface implementation to manage communication 
     * @param iEvalValidated  calculate effectivity on Validated View
     * @param iEvalProposed   calculate effectivity on Proposed View
     * @param iForcectCalculus : removed specific cache management of one instance and force the calculus
     * @param iCfgInstancePIDToUniqueCB : Compiled form of instance 
     * @return
     */
    public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context iContext
                          , CfgOccurenceAndFilterIntersectionReport   iCfgIntersectionOfOccurencesAndFilter
                          , boolean iEvalValidated,  boolean iEvalProposed, boolean iForcectCalculus, Map<String,String> iCfgInstancePIDToUniqueCB)   
                                    throws Exception;
}
