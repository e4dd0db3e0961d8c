package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Every type declared inside this interface is implicitly public and static, so nested classes
 * written without a modifier are still reachable from other packages. Only constructors written
 * without a modifier, as in CfgExpressionDomain and CfgEffectivityToSet, are package-private.
 */
public interface IConfigExpressionServices
{
    /**
     * 
     * With the provided Effectivity formulas and criteria, transformations and enrichment, the method generates
     * simplified and/or developed xml effectivities
     * 
     * @param context : Expression context (dictionaries, inherited effectivities, applicagted changes)
     * @param [in] xmlExpressions :  xml expression. Can’t be null
     * @return ExpressionCfgData which are the association of binary expression and Criterias.
     * @throws Exception
     */
    @Deprecated
    ExpressionCfgData[] generateEffectivityExpressionData( ExpressionContext context, String[] xmlExpressions ) throws Exception;
    
    /**
     * From one xml effectivity, generate ExpressionCfgData for its source and target views (evolution and variant).
     * If source expression is not provided, it will be considered as always true.
     * If target expression is not provided, it will be set to the default APIOption =+= ALL
     * The input data modified with add generated data.
     * 
     * @param context :   Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in] domains: expression definitions and their domains
     * @param [in,out] expressionData: the expression data to enrich and returned
     * @return ExpressionCfgData which are the association of binary expression and Criterias.
     * @throws Exception
     */
    ExpressionCfgData generateEffectivityExpressionData( ExpressionContext context, CfgExpressionDomain[] domains, ExpressionCfgData expressionData) throws Exception;
    
    /**
     * With the provided Effectivity formulas and criteria, transformations and enrichment, the method generates
     * simplified and/or developed xml effectivities
     * 
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in] domain: compulsory domain type
     * @param [in,out] expressionData: expression to set.  it might be updated if the source view is not provided or input expressionDatas is not removable 
     * @return ExpressionCfgData which are the association of binary expression and Criterias.
     * @throws Exception
     */
    ExpressionCfgData[] generateByListEffectivityExpressionData( ExpressionContext context, CfgExpressionDomain domain, ExpressionCfgData[] expressionData) throws Exception;

    /**
     * Generate for a list of effectivities to set, the binaries.
     * 
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in,out]  effectivities : effectivities to set. 
     * @return commonErrorMessages a map of error messages if occured. Saving effectivities is stopped if any.
     * @throws Exception
     */
    Map<String, ExpressionCfgData> setByListEffectivityExpressionData( ExpressionContext context, Map<String, CfgEffectivityToSet> effectivitiesToSet, boolean overwrite) throws Exception;

    /**
     * Generate for a list of effectivities to set, the binaries.
     *
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in,out]  effectivities : effectivities to set.
     * @return commonErrorMessages a map of error messages if occured. Saving effectivities is stopped if any.
     * @throws Exception
     */
    Map<String, ExpressionCfgData> setByListEffectivityExpressionDataOrderedByModel( ExpressionContext context, Map<String, CfgEffectivityToSet> effectivitiesToSet) throws Exception;

    /**
     * Generate by list effectivity data, but respecting the new MUMPS semantic for reduce onSpecificModel effectivities while generating binaries
     *
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in,out]  effectivities : effectivities to set.
     * @return commonErrorMessages a map of error messages if occured. Saving effectivities is stopped if any.
     * @throws Exception
     */
    Map<String, ExpressionCfgData> setByListEffOnSpecificModelsExprDataOrderedByModel(ExpressionContext context, Map<String, CfgEffectivityToSet> effectivitiesToSet) throws Exception;

    /** Remove from expressions, specific model CA.
     */
    Map<String, ExpressionCfgData> setByListRemoveModelFromExprData( ExpressionContext context, Map<String, ExpressionCfgData> expressionDatas) throws Exception;

    /**
     * 
     * With the provided change configuration formulas and criteria, transformations and enrichment, the method generates
     * simplified and/or developed xml configuration change
     * 
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in] xmlExpressions :  xml expression. Can’t be null
     * @return SExpressionCfgData which are the association of binary expression and Criterias.
     * @throws Exception
     */
    ExpressionCfgData[] generateChangeExpressionData( ExpressionContext context, 
                                                             String[] xmlExpressions ) throws Exception;
    
    /**
     * Compute from the ExpressionCfgData the Configuration criterias impacting the expressions
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param expressionDatas Array of expression data which compiled binary and criterias UUIDs (read only)
     * @return  total list of unique criterias 
     * cf. SConfigCriteriasSearch ASI file for all doc on criteria types. Only 'Impacting' criterias are returned
     * for example  scopedactivity has no impact on the results but binary needs it internally
    */     
    int[] getConfigCriterias( ExpressionContext context, ExpressionCfgData [] expressionDatas) throws Exception;

    
   /**
     * 
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param [in] xmlExpressions :  xml expression
     * @return The rule compiled binary
     * @throws Exception
     */
    @Deprecated
    String[] generateRuleCompiledBinary(ExpressionContext context, String[] xmlExpressions) throws Exception;

    /**
     * Generate the compiled binary for a composition matrix
     * @param [in] xmlExpressions :  xml expression
     * @return compiledBinaries
     */
    String[] generateCompositionMatrixCompiledBinary( ExpressionContext context, String[] xmlExpressions) throws Exception;

    
    /**
     * From XML filter expressions strings and criterias sources, generate
     * severals data which will be used to power the operation rover
     *
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param xmlFilters Array of Filter XML expressions (no null or empty or malformed string) accepted
     * @param views List of Views used to generate the XML
     * @return views List of SCfgFilterData which contains :
     *                    -Filter compiled binary composed with included pending CA
     *                    -All criterias UUIDs impacting the filter expression
     * @throws Exception main issues: none
     */
    @Deprecated
    ExpressionCfgData[] generateFilterExpressionData( ExpressionContext context, String[] xmlFilters, CfgExpressionView[] views) throws Exception;
    
    /**
     * From XML filter expressions strings and criterias sources, generate
     * severals data which will be used to power the operation rover
     *
     * @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
     * @param xmlFilters :  Input:  Array of SFilterXMLData containing Filter XML expressions and operation handler UUIDs (no null or empty or malformed string) accepted
     * @return views List of SCfgFilterData which contains :
     *         -Filter compiled binary composed with included pending CA
     *         -All criterias UUIDs impacting the filter expression
     * @throws Exception main issues: none
     */
    ExpressionCfgData[] generateFilterExpressionData( ExpressionContext context,  FilterXMLData [] xmlFilters,  CfgExpressionView[] views) throws Exception;
    
    /*
     *  Compute filter json data from filter compiled binaries
     * @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
     *
     * @param binaries filter compiled binaries
     * @param withoutOptionSelection flag to skip the selected and rejected options
     *
     * @return for each binary, its compiled binary, its filter XML and optionally
     *              the lists of selected and rejected optionPIDs
     * @throws Exception
     */
    FilterJsonData[] generateFilterJsonData( ExpressionContext context,  String [] binaries,  boolean withoutOptionSelection) throws Exception;

    /**
     * Compute filter json from simple filter XML.  
     * @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
     * @param filterXML : Input the filter in XML format
     * @param filterXMLCompiledBinary : Input the compiled binary of the filter (optional)
     * @return
     *         - a json string containing the filter json.
     * @throws Exception exceptions are Argument should not be null
     * 	       Argument is empty
     */
    String getFilterJsonFromXML( ExpressionContext context,  String filterXML, String filterXMLCompiledBinary) throws Exception;
    
    /**
     * Computes for a valuated expression data a new valuated expression data with its pending CAs removed.
     * The returned expressionData is no more pending and does no more depend of pending CAs ( see getConfigCriterias for more details)
     * In case of error the method returns the same input expressionData with exception containing the error details.
     * 
     * @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
     * @param expressionData :  The expressionData to process the pending CAs removal.
     * @return the same expressionData with pending CAs removed.
     */
    ExpressionCfgData removePendingCAFromExpression( ExpressionContext context, ExpressionCfgData expressionData) throws Exception;
    
    /**
     *  
     * For a given compiled binary, attached dictionaries, returns the expression in xml format.
     * Optionally, some transformations (simplification or development) on the source and target parts can be computed.
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param expressionDatas : expression data (intermediate result, see generateEffectivityExpressionData) to extract the formula from.
     * @param @optional view : view to extract the source (CFG_EXPRVIEW_SOURCE), current (CFG_EXPRVIEW_CURRENT) or projected (CFG_EXPRVIEW_PROJECTED) formula
     * @return Expression as xml, correctly formatted
     * @throws Exception main issues: none
     */
    @SuppressWarnings("nls")
    String[] getXMLExpressionForEffectivity(ExpressionContext context, ExpressionCfgData[] expressionDatas, CfgExpressionView view) throws Exception;

    /**
     *  
     * For a given compiled binary, attached dictionaries, returns the expression in xml format.
     * Optionally, some transformations (simplification or development) on the source and target parts can be computed.
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param @optional expressionDatas : expression data (intermediate result, see SGenerateExpressionData) to extract the formula from.
     * @param @optional view : view to extract the source (CFG_EXPRVIEW_SOURCE), current (CFG_EXPRVIEW_CURRENT) or projected (CFG_EXPRVIEW_PROJECTED) formula
     * @param @optional transformation : simplification (Simplify) or development (Develop) to apply on the source or target expressions
     * @return Expression as xml, correctly formatted
     * @throws Exception main issues: none
     */
    @SuppressWarnings("nls")
    String[] getXMLExpressionForEffectivity( ExpressionContext context, ExpressionCfgData[] expressionDatas, CfgExpressionView view, ExpressionTransformationType[] transformations) throws Exception;

    /**
    *  compute from the compiled binaries the source and target effectivity formulaes. 
    *  
    * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
    * @param expressionDatas : List of expression data (intermediate result, see SGenerateExpressionData).
    * @param includeSource : set to true to extract the source expression. Default value is true.
    * @param includeTarget : set to true to extract the target expression. Default value is false, target expression is <True>.
    * @return a String list correctly formatted correcponding to the list of input Expression datas.
    * @throws Exception 
    */
   String[] getXMLExpressionForEffectivity( ExpressionContext context, ExpressionCfgData[] expressionDatas, CfgExpressionView view, boolean includeSource, boolean includeTarget) throws Exception;
   
   /**
   *  compute from each list of changes the source and target effectivity formulaes. 
   *  
   * @param contexts : Expression contexts (dictionaries, inherited effectivities, applied changes)
   * @param expressionDatas : List of expression data (intermediate result, see SGenerateExpressionData).
   * @param includeSource : set to true to extract the source expression. Default value is true.
   * @param includeTarget : set to true to extract the target expression. Default value is false, target expression is <True>.
   * @return a String list correctly formatted correcponding to the list of input Expression datas.
   * @throws Exception 
   */
   ConfigXMLExpressionWithIdentityCard[] getByListXMLExpressionForEffectivities( ExpressionContext[] contexts, ExpressionCfgData[] expressionDatas, CfgExpressionView view, CfgDomain[] changeList, boolean includeSource, boolean includeTarget, String[][] modelPidss) throws Exception;
   
   /**
    * compute from the compiled binaries the source and target effectivity formulaes. 
    *  
    * @param context: Expression context (dictionaries, applied changes)
    * @param expressionData: expression data (intermediate result, see SGenerateExpressionData).
    * @param view: expression view to consider (Source, Current or Projected)
    * @param changeList: list of change to include in the expression parts.
    * @param includeSource: set to true to extract the source expression. Default value is true.
    * @param includeTarget: set to true to extract the target expression. Default value is false, target expression is <True>.
    * @return a String list correctly formatted correcponding to the list of input Expression datas.
    * @throws Exception
    */
   String[] getXMLExpressionForEffectivity(
       ExpressionContext context, ExpressionCfgData expressionData, CfgExpressionView view, CfgDomain[] changeList, 
       boolean includeSource, boolean includeTarget) throws Exception;

   /**
    * compute from the compiled binaries the source and target effectivity formulaes.
    * 
    * @param context: Expression context (dictionaries, applied changes)
    * @param expressionData: expression data (intermediate result, see SGenerateExpressionData).
    * @param view: expression view to consider (Source, Current or Projected)
    * @param changeList: list of change to include in the expression parts.
    * @param includeSource: set to true to extract the source expression. Default value is true.
    * @param includeTarget: set to true to extract the target expression. Default value is false, target expression is <True>.
    * @param modelpids: only impacted models will be collected and check  for errors if any MPRs are missing
    * @return a String list correctly formatted correcponding to the list of input Expression datas.
    * @throws Exception
    */
   String[] getXMLExpressionForEffectivity(
       ExpressionContext context, ExpressionCfgData expressionData, CfgExpressionView view, CfgDomain[] changeList, 
       boolean includeSource, boolean includeTarget, String[] modelpids) throws Exception;
   
   /**
    * compute from the compiled binaries the source and target effectivity formulaes.
    * 
    * @param context: Expression context (dictionaries, applied changes)
    * @param expressionData: expression data (intermediate result, see SGenerateExpressionData).
    * @param view: expression view to consider (Source, Current or Projected)
    * @param changeList: list of change to include in the expression parts.
    * @param includeSource: set to true to extract the source expression. Default value is true.
    * @param includeTarget: set to true to extract the target expression. Default value is false, target expression is <True>.
    * @param modelpids: only impacted models will be collected and check  for errors if any MPRs are missing
    * @return the expression with its identity card.
    * @throws Exception
    */
   ConfigXMLExpressionWithIdentityCard getXMLExpressionIdentityCardForEffectivity(
       ExpressionContext context, ExpressionCfgData expressionData, CfgExpressionView view, CfgDomain[] changeList, 
       boolean includeSource, boolean includeTarget, String[] modelpids) throws Exception;
    
   /**
    * compute from the compiled binaries the change configuration formula. 
    *  
    * @param context : Expression context (dictionaries, inherited effectivities, applied changes, xml dictionaries modes)
    * @param expressionDatas : List of expression data (result of generateChangeExpressionData).
    * @param withIdentityCard : set to true to compute for each modelPid (to which the CFs belong) an identity card of the referenced MPRs if any MPRS are found. 
    * @return a String list correctly formatted correcponding to the list of input Expression datas.
    * @throws Exception 
   */
   ResultGetXML getXMLExpressionForChange(ExpressionContext context, ExpressionCfgData[] expressionDatas, boolean withIdentityCard) throws Exception;
   
   /**
    * Handle compiled binaries conversion to string
    * 
	* @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
    * @param expressionDatas :  Input: expression data (result of generateFilterExpressionData)
    * @param withIdentityCard : set to true to compute for each modelPid (to which the CFs belong) an identity card of the referenced MPRs if any MPRS are found. 
    * @return The simplified/developed xml expression
    * @throws Exception
    */
   String[] getXMLExpressionForFilter( ExpressionContext context,  ExpressionCfgData[] expressionDatas,  boolean withIdentityCard) throws Exception;
   
   /**
    * Handle compiled binaries conversion to XMLData  which include XML form as data and references to handles
    * 
	* @param context :       Input: Expression context (dictionaries, inherited effectivities, applied changes)
    * @param expressionDatas :  Input: expression data (result of generateFilterExpressionData)
    * @param withIdentityCard : set to true to compute for each modelPid (to which the CFs belong) an identity card of the referenced MPRs if any MPRS are found. 
    * @return The simplified/developed xml expression
    * @throws Exception
    */
   FilterXMLData[] getXMLDataForFilter( ExpressionContext context,  ExpressionCfgData[] expressionDatas,  boolean withIdentityCard) throws Exception;
   
   /**
    *  For a given compiled binary, attached dictionaries, returns the simplify expression in xmlgdp.
    * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
    * @param @optional xmlExpressions : expression to transform
    * @param @optional view : view to extract the source (CFG_EXPRVIEW_SOURCE), current (CFG_EXPRVIEW_CURRENT) or projected (CFG_EXPRVIEW_PROJECTED) formula
    * @param @optional transformation : simplification (Simplify) or development (Develop) to apply on the source or target expressions
    * @return The simplified and transformed xml expression
    * @throws Exception main issues: none
    */
   @SuppressWarnings("nls")
   @Deprecated
   String[] computeEffectivityView(ExpressionContext context, String[] xmlExpressions, CfgExpressionView view, ExpressionTransformationType[] transformations) throws Exception;
   
   /**
    * Update should be done when saving objects. Expression data binaries should be update and final check done on the octet size, criteria list
    * 
	* @param context : Expression context (dictionaries, inherited effectivities, applied changes, xml dictionaries modes)
    * @param expressionDatas : Expressions to be updated
    * @return  the updated expression datas
    */
   ExpressionCfgData[] updateBinaries( ExpressionContext context, ExpressionCfgData[] expressionDatas) throws Exception;
   
   /** 
    * get the domains of the first expression.
    * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
    * @param data the input data, containing the compiledBinaryExpression expression from which we get the data.
    * @return The CfgDomain corresponding the existing domains for the data binary expression
    */
   CfgDomain[] getValuatedDomains(ExpressionContext context, ExpressionCfgData data) throws Exception;
   
   /**
    * get the domains of the first expression.
    * @param compiledBinary The binary expression from which we get the the data.
    * @param includeSelectedOption flag to include in the returned the 'selected option in context' domain.
    * @return The CfgDomain corresponding the existing domains for the data binary expression
    */
   CfgDomain[] getValuatedDomainsFromBinary(String compiledBinary, boolean includeSelectedOption) throws Exception;

   @Deprecated
   CfgDomain[] getValuatedDomainsFromBinary(String compiledBinary) throws Exception;
    
    /**
     * get the filtered expressiondata for given domains. The other domains will be cleared.
     * @param context : Expression context (dictionaries, inherited effectivities, applied changes)
     * @param domains the domains that must remain in the compiled form. Empty list to remove all domains.
     * @param expressionData the input data, containing the compiledBinaryExpression expression from which we get the data.
     * @return cleaned domains.
     */
    ExpressionCfgData unsetDomainsOnExpressionData( ExpressionContext context, CfgDomain[] domains, ExpressionCfgData expressionData) throws Exception;
	
	/**
     * It return the lower and upper bounds for each MPR that participates in the evaluation of configuration rule expression (Filter or Composition Matrix)
     * 
	 * @param context : Expression context (dictionaries, inherited effectivities, applied changes, xml dictionaries modes)
     * @param expressionDatas : {a list of expression data (result of generateFilterExpressionData)} 
     * @param isFilter : {true if the SCfgExpressionData comes from Filter Expression; otherwise false}
     * @return : List of SCfgEvolutionBound, each one related to a specific input expression
     */
    CfgEvolutionBounds[] getExpressionBoundsForEvolution( ExpressionContext context, ExpressionCfgData[] expressionDatas, boolean isFilter, CfgExpressionView view) throws Exception;
    
    /**
     *  for the given ExpressionCfgData compute the effectivity depending on the CAs.
     */
    Map<String, CfgPartialEffectivityFromCAs> computePartialEffectivitiesFromCAList(
    		ExpressionContext context, Map<String, ExpressionCfgData> modelPidToExprCfgData, 
    		String [] CApids, CfgExpressionView view, Map<String, EffStatusForConfigRev> errorStatuses) throws Exception;
	
	/**
    * Get the configuration parameter in the central database which holds the maximum number of models criteria allowed in the query.
    *
    * @return the maximum number of models allowed.
    * @throws Exception
    */
   int getMaximumModelCriteriaNumberAllowed() throws Exception; 
   
   /**
    * Gets the filter compiled binary after <b>including in the filter a list of model criteria</b> .
    *
    * @param binary the filter binary to which another criteria will be added.
    * @param criteria the list to be added into the binary filter.
    *
    * @return the filter compiledBinary.
    */
   String getFilterCompiledBinaryFromListOfCriteria( ExpressionContext context, String binary, String[] criteria, boolean isSimplified) throws Exception;
   
   /**
    * 
    * @param listOfOcc two dimensional array containing occurrences to check
    * @param binary compiled binary against which occurrences will be check
    * @param forceEraseList indicates if concatenating into list should be force
    * @return list of validity
    * @throws Exception
    */
   CfgOccValidiyForCriteria[] areOccurrencesValidForCriteria( String[][] listOfOcc, String binary, String criteria, boolean forceEraseList) throws Exception;

   /**
    * don't use it for CE generation. WARNING
    */
   Map<String, ExpressionCfgData> clearFalseExpressionWithMultiModel(ExpressionContext context, Map<String, ExpressionCfgData> effByModelToSet) throws Exception;  

   /**
    * get the list of top domains and count AND OR operators.
    * @param compiledBinary The binary expression from which we get the information.
    * @return The hasEvolutionDomain and hasVariantDomain corresponding to the binary input, otherwise all false, and current options domain.
    */
   Map<String, DomainsAndOperatorsFromBinary> getDomainsAndOperatorsFromBinaries( String[] compiledBinary) throws Exception;
   
   /**
    * For a given binary it returns the type of binary
    *
    * @param binary the binary to analyze
    * @return the type of binary. Tells if it is Filter, Effectivity, Applicability.
    */
   CfgBinaryTypeAndObj identifyBinary(final String binary);
   
   /**
    * return true is effBinary is covered by the list of locks in PPR.
    * @param effBinary
    * @param lockedEffectivities
    * @param criteria
    * @param view
    * @return ture is the current effectivity of pending CA lyre exists in okLockedEffectivities 
    * there is no pending instance to remove in effBinary. 
    * @throws Exception
    */
   boolean computeIsEffCoveredByRange( String effBinary, String[] lockedEffectivities, String criteria, CfgExpressionView view) throws Exception;
   
   /**
    *  the occurences are in compressed form: transforms all criteria values to their full versions
    *  for all occurences.
    *  
    * @param context : context to access XMLized dictionary
    * @param compressedOccList The occurences to complete
    * @return List of completed occurences
    */
   String [][] computeOccurenceXML( ExpressionContext context, String binary, String [][] compressedOccList, List<CfgExpressionView> expressionTypes) throws Exception;
   
   /** Remove the given model from the effectivity binary expression.
   * 
   * @param modelPid the pid of the model to remove.
   * @param expressionData the expression to process.
   * @return the expression without the given model.
   */
  ExpressionCfgData RemoveModelFromEffBinExpr(String modelPid, ExpressionCfgData expressionData) throws Exception;
  
    /**
     * Every field starts non-null (empty strings or empty lists) except
     * setOfConfiguredOwnerAttachedDictionaries, which stays null until it is filled.
     */
    class ExpressionCfgData 
    {
        // Binary expression in compiled text form   
        public String exprCompiledForm = "";
        public String exprDefinition = ""; // only for Rule binaries
        
        // List of criteria UUIDs impacting the expression. There is an index matching with the evaluation functions
        public List<String> listOfOrderedCriteriaUUID = new LinkedList<String>(); 
        
        // List of Impacting criteria UUIDs impacting the expression which are not excluded (Scoped CA)
        public List<String> listOfOrderedImpactingCriteria = new LinkedList<String>(); 
        
        // List of criteria dictionary in xml format which can be used by criteria UUIDs. There is an index matching with the attachedDictionariesUUIDs
        public List<String> listOfOrderedCriteriaDictionaries = new LinkedList<String>(); 
        
        /**  [Only Filter expression]
         *    Set in the input of expression which have been used to generate the valid compiled binaries. Null if none are available. */
        public Set<String> setOfConfiguredOwnerAttachedDictionaries = null;
        

        @Override
        public String toString () 
        {
            // The BinaryExpression label prints exprDefinition, and the compiled form is printed
            // last under CompiledBinaryExpression. Parts are separated by "\r\n".
            String result = "ExpressionCfgData" + "{" + "BinaryExpression=" + this.exprDefinition + "\r\n"+"ExpressionCriteriaDictionaries=" + this.listOfOrderedCriteriaDictionaries.toString() + "\r\n"+ "ExpressionCriteria=" + this.listOfOrderedCriteriaUUID.toString() + "\r\n"+"ExpressionImpactingCriteria=" + this.listOfOrderedImpactingCriteria.toString() + "\r\n"+"ConfiguredOwnerAttachedDictionaries=" 
                                                            + (null != this.setOfConfiguredOwnerAttachedDictionaries ? this.setOfConfiguredOwnerAttachedDictionaries.toString() : "null" )+ "\r\n"+"CompiledBinaryExpression=" + this.exprCompiledForm + "\r\n"+"}";
            return result;
        }
    }
   
   public class FilterXMLData 
   {
       // Xml Filter expression to simplify and to eare desambiguisation/ 
       public String xmlFilterExpression;
       
       /** List of operation handler UUIDs impacted by the plugin sub-filter expression. There is an index mathcing with the criteria list */
       public List<String> listOfOrderedOperationHandlersUUID = new LinkedList<String>(); 
   }
   
   public class FilterJsonData 
   {
       // Filter expression in compiled text form which is already simplified.
       public String filterCompiledBinary =null;
       
       // XML filter simplified but not fully desambiguated.  
       public String filterExpressionXML =null;
       
       /** List of selected options explicitels from the binary (optional due to compitaiblity) */
       public List<String> selectedOtionsPIDs = null; 
       
       /** List of rejected options explicitels from the binary (optional due to compitaiblity) */
       public List<String> rejectedOtionsPIDs = null; 
       
       /**
        * The option PID lists stay null after construction, and toString prints "null" for them.
        */
       public FilterJsonData (final String compiledBinary, final String filterXML) {
           this.filterCompiledBinary=compiledBinary;
           this.filterExpressionXML=filterXML;
       }
      
       @Override
       public String toString () {
           String result = "FilterJsonData" + "{" + "CompiledBinary=" + this.filterCompiledBinary + "\r\n"
                                                  + "filterXML=" + this.filterExpressionXML + "\r\n"
                                                  + "selectedOtionsPIDs=" + (this.selectedOtionsPIDs != null ? this.selectedOtionsPIDs.toString()  :"null")+ "\r\n"
                                                  + "rejectedOtionsPIDs=" + (this.rejectedOtionsPIDs != null ? this.rejectedOtionsPIDs.toString()  :"null")+ "\r\n"
                                                  + "}";
           return result;
       }
   }
   
   public enum  CfgExpressionView 
   {
       CFG_EXPRVIEW_SOURCE,
       CFG_EXPRVIEW_CURRENT,
       CFG_EXPRVIEW_PROJECTED,
       CFG_EXPRVIEW_NONE,
   }
   
   public enum  CfgDomain 
   {
       CFG_DOMAIN_HISTORY, 
       CFG_DOMAIN_CONFIG_CHANGE,
       CFG_DOMAIN_ENGINEERING_ACTIVATION,
       CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION, 
       CFG_DOMAIN_CONFIG_CHANGE_VARIANT
   }
   
   public enum CfgBinaryTypeAndObj 
   {
	   CFG_BIN_UNKNOWN,
	   CFG_COMP_FILTER, 
	   CFG_COMP_EFFECTIVITY, 
	   CFG_COMP_APPLICABILITY,
       CFG_COMP_COMPO_MATRIX, 
       CFG_EXPR_FILTER, 
       CFG_EXPR_EFFECTIVITY, 
       CFG_EXPR_APPLICABILITY,
       CFG_EXPR_COMPO_MATRIX
   }
     
   public enum CfgCriteriaTypes
   {
       CFG_STATE,
       CFG_TREE_STATE,
       CFG_MANUF_PLAN,
       CFG_TREE_MANUF_PLAN,
       CFG_UNIT,
       CFG_MILESTONES,
       CFG_GLOBAL_DATE,
       CFG_CONTEXTUAL_DATE,
       CFG_FEATURES,
   }
   
   // Used on global ResultGetXML.globalStatus to inform for aggregated batch services that at least one input
   // has succeeded
   public enum CfgReturnStatusGlobal
   {  CFG_GLOBAL_ERROR,
      CFG_AT_LEAST_ONE_ERROR,
      CFG_ALL_OK,
   }
   
   // Used for aggregated batch services that at least one input has succeeded
   public enum CfgReturnStatusForElement
   {
      CFG_ERROR,
      CFG_OK,
   }
   
   public class XMLAndStatus 
   {   
        // XML expression corresponding to the requested content.
        public String xml = "";	   
     
        // Status of the computation for this element
        public CfgReturnStatusForElement status=CfgReturnStatusForElement.CFG_ERROR;
        
        /**
         * Both field defaults are replaced by the arguments, including a null xml.
         */
        public XMLAndStatus(CfgReturnStatusForElement status, String xml){
             this.xml = xml;
             this.status = status;
        }
    }
    
    
   public class ResultGetXML 
   {	 
	    // Global status of the query
	    public CfgReturnStatusGlobal globalStatus=CfgReturnStatusGlobal.CFG_GLOBAL_ERROR;
	    
	    // List of pair <XML, status> for each element of binaries in the query
	    public List<XMLAndStatus> XmlAndStatusList = new ArrayList<XMLAndStatus>(); 
	    
	    /**
	     * Produces one string per element, in list order, including elements whose status is
	     * CFG_ERROR, so indexes match XmlAndStatusList.
	     */
	    public String [] getXMLS() {
	    	return this.XmlAndStatusList.stream()
	    			.map(p -> p.xml)
	    			.toArray(String[]::new);
	    } 
	    
    }
    
        
    public enum CfgChangeRefPublicationStatus 
    {
	    CFG_PUBSTATUS_UNPUBLISHED("1","Unpublished"), 
	    /**
	     * The label is "Validated", not the constant name, so a lookup by label must pass
	     * "Validated".
	     */
	    CFG_PUBSTATUS_OFFICIALIZED("2","Validated"),
	    CFG_PUBSTATUS_REJECTED("3","Rejected");
	    
	    private final String pubStatusInt;
	    private final String pubStatusValue;
	    private static final Map<String, CfgChangeRefPublicationStatus> mapValues;
	    
	    /**
	     * Runs after all constants are built, so values() is complete here. Each status is stored
	     * under both its code and its label in one shared map. Every code and label must therefore
	     * be distinct across constants, or a later put replaces an earlier entry.
	     */
	    static
	    {
	        mapValues = new HashMap<String, CfgChangeRefPublicationStatus>();
	        for (CfgChangeRefPublicationStatus status : CfgChangeRefPublicationStatus.values())
	        {
	        	mapValues.put(status.pubStatusInt, status);
	        	mapValues.put(status.pubStatusValue, status);
	        }
	    }

		private CfgChangeRefPublicationStatus(String pubStatusInt,
				String pubStatusValue) 
		{
			this.pubStatusInt=pubStatusInt;
			this.pubStatusValue=pubStatusValue;
		}
	
		public String getInteger() {
			return this.pubStatusInt;
		}

		public String getValue() {
			return this.pubStatusValue;
		}
		
		public static CfgChangeRefPublicationStatus fromInteger(String pubStatusInt) 
		{
			// The map holds codes and labels together, so a label is accepted here too. For
			// example, fromInteger("Validated") returns CFG_PUBSTATUS_OFFICIALIZED, just as
			// fromInteger("2") does.
			CfgChangeRefPublicationStatus result = mapValues.get(pubStatusInt);
			if ( null != result)
			{
				return result;
			}
			// Unknown values end up here, and so does null, since the map never holds a null key.
			throw new IllegalArgumentException("ERROR-CFG: Unexpected Publication Status value "+pubStatusInt+"");
		}

		public static CfgChangeRefPublicationStatus fromPublicationStatusValue(String pubStatusValue) 
		{
			// A numeric code is accepted here for the same reason. For example,
			// fromPublicationStatusValue("3") returns CFG_PUBSTATUS_REJECTED.
			CfgChangeRefPublicationStatus result = mapValues.get(pubStatusValue);
			if ( null != result)
			{
				return result;
			}
			throw new IllegalArgumentException("ERROR-CFG: Unexpected Publication Status value "+pubStatusValue+"");
		}
	}

    public enum ConfigEffectivityDecouplingStatus 
    {
    	/**
    	 * getDecouplingStatus matches on these ints, so changing one changes which int maps to
    	 * which status.
    	 */
    	CfgEffDecoupling_Unknown(0),
    	CfgEffDecoupling_Decoupled(1),
    	CfgEffDecoupling_Decouplable(2),
    	CfgEffDecoupling_Undecouplable(3);
    	
        private int _value;

        private ConfigEffectivityDecouplingStatus(int value) 
        {
            this._value = value;
        }
        
        public int getValue() 
        {
            return _value;
        }
        
        /**
         * Matches on the explicit _value, not on ordinal(). A new constant needs its own branch
         * here, or its value is rejected. Any int outside 0..3 throws a checked Exception.
         */
        public static ConfigEffectivityDecouplingStatus getDecouplingStatus(int value) throws Exception
        {
        	if (value == CfgEffDecoupling_Unknown.getValue()) return CfgEffDecoupling_Unknown;
        	else if (value == CfgEffDecoupling_Decoupled.getValue()) return CfgEffDecoupling_Decoupled;
        	else if (value == CfgEffDecoupling_Decouplable.getValue()) return CfgEffDecoupling_Decouplable;
        	else if (value == CfgEffDecoupling_Undecouplable.getValue()) return CfgEffDecoupling_Undecouplable;
        	else
        	{
            	throw new Exception("Value : " +value+ " is not define");  
        	}		
        }
    }
    
    public interface IConfigRefData
    {
    	public String getName();
    	public String getUUID();
    }
    
    public class DWSRefData implements IConfigRefData
    {
		private String _name;
		private String _UUID;
		
		/**
		 * The uuid given here becomes the map key in ExpressionContext.addDWSRefData.
		 */
		public DWSRefData(String name, String uuid)
		{
			this._name=name;
			this._UUID=uuid;
		}
		
    	@Override
    	public String getName() 
    	{
    		return _name;
    	}
    	
    	@Override
    	public String getUUID() 
    	{
    		return _UUID;
    	}
    }
    
    public class ChangeRefData
    {
        // Name of the change. 
        public String name =null;
        
        // Description of the change. This is a client side input. Must be null in on return.
        public String description =null;
        
        // UUID of the change.
        public String UUID =null;
        
        // Associated XML change Expression 
        public String XMLExpression =null;

        // Associated update expression in compiled form 
        public ExpressionCfgData binaryExpression =null;
        
        /** @deprecated Use publication status 
         */
        @Deprecated
        public boolean isPublished=false;
        
        // Publication status of the ChangeRefData
        public CfgChangeRefPublicationStatus publicationStatus = CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;
        
        public String getName() 
    	{
    		return name;
    	}
    	
    	public String getUUID() 
    	{
    		return UUID;
    	}
        
        @Override
        public String toString () 
        {
            // publicationStatus must be non-null here, since name() is called on it. XMLExpression
            // and binaryExpression may be null; they print as "NotDefined".
            String result = "ChangeRefData" + "{" + "Name=" + this.name + ", UUID="  + this.UUID + ", PublicationStatus=" + this.publicationStatus.name()
            		+ "\r\n"+"XMLExpression=" + (null != this.XMLExpression ? this.XMLExpression : "NotDefined") 
                    + "\r\n"+"BinaryExpression=" + (null != this.binaryExpression ? this.binaryExpression.toString() : "NotDefined") + "\r\n"+"}";
            return result;
        }
        
        @Override
        public boolean equals(Object data) 
        {  
        	// Equality uses only the name; UUID, expressions and publication status are ignored.
        	if (!(data instanceof ChangeRefData)) return false;
        	ChangeRefData refData = (ChangeRefData)data; 
        	return Objects.equals(this.name, refData.getName());
        }
        
        @Override
        public int hashCode() 
        {
        	return Objects.hashCode(this.name);
        }
    }
    
    /** Inherited effectivity defining default value for any criteria excepted those defined in applied changes.  */
    public class InheritedEffData
    {
        // Pid of the Product model the inherited effectivity is computed from.
        public String name =null;
                
        /** Product inherited effectivity. */
        public String XMLExpression =null;
        
        /** Expression context which is set if XMLExpression isn't defined. */
        public ExpressionContext expressionContext =null;
        
        @Override
        public String toString () 
        {
            String result = "InheritedEffData" + "{" + "Name=" + this.name + "\r\n"
            		+"XMLExpression=" + (null != this.XMLExpression ? this.XMLExpression : "NotDefined") + "\r\n"
            		+"ExpressionContext=" + (null != this.expressionContext ? this.expressionContext.toString() : "NotDefined") + "\r\n"+"}";
            return result;
        }
    }

    /** Definition of the context, Used for effectivity service.
     *  
     *  Xml dictionaries must be used following the rules:
     *   - if no xml dictionary nor model pid to xml dictionary map  is set, then no dictionary will be used.
     *   - if model pid to xml dictionary map is set then for each criteria of the single expression, it checks if the associated model exist
     *     in the map
     *   - if model pid to xml dictionary map is not set then if the XML dictionary is set, it will be used for all criteria of the single
     *     expression,
     *   - idf the model pid to dictionary map contains for the given model pid the value None then the same rule is applied than if no model pid to dictionary map is set.
    **/
    public class ExpressionContext
    {
        /** xml dictionary which must be used by every criteria in single expression cases. 
         * if the modelPidsToXMLDictionary map is set and contains a dictionary for a criteria's model, then this dictionary must be used.
         * In case of – for a given criteria– when the model is in any configuration than the current one, then this parameter shall be null.
         * In all other cases, the xml dictionary must be that computed from the running configurationContext. If null was given for it by the user,
         * the method generates it from its context.
        **/
        @Deprecated
        public String XMLDictionary =null;
        
        /** list of the dictionaries which are imposed for the expression's criterias.. 
         * if the modelPidsToXMLDictionary map is set and contains a dictionary for a criteria's model, then this dictionary must be used.
         * For other, this list is used. If this list is not set, then the dictionaries are the running configuration's ones.
         * In case of – for a given criteria– when the model is in any configuration than the current one and in case this dictionary is not set
         * in this list, then this parameter shall be null for it.
        **/
        public List<String> listDictionaries =null;
        
        /** mapping having the model as its key, and the dictionary as its value to be used when computing the expressions.*/
        // keep it private, shall be use byGetXMLDictionariesMap() because the map shall be lazy initialized.
        private HashMap<String, String> modelPidsToXMLDictionary = null;
        
        /**
         * Defaults to READ_WRITE until setUsageMode is called.
         */
        private ExpressionCtxtUsageMode usageMode = ExpressionCtxtUsageMode.READ_WRITE;
        
        /** Optional input parameter providing the Active Change Requests.
         *  If listChangeRefs is not null nor empty then entered change pids are only used to get data from the DB
       **/   
        public List<ChangeRefData> listChangeRefs =null;
        /**
         * Holds the pids already added through addChangeRefData and is used to skip repeats. Only
         * that method keeps it in step with listChangeRefs.
         */
        private Set<String> changeRefsPids = new HashSet<String>();
        
       /** Optional parameter.
        *  In case ListChangeRefs isn't defined, the parameter can define the set of filter to check
       **/
        public List<InheritedEffData> listInheritedEffectivities =null;
        
        
        /** An optional result parameter, containing the list of DWSs which have effectivity computed when in read only mode **/
        private HashMap<String, DWSRefData> listDWSRefs = new HashMap<String, DWSRefData>();
        
        /**
         * Returns the live internal map, not a copy, and it is null until addXMLDictionaries has
         * run.
         */
        public Map<String, String> getXMLDictionariesMap() 
        {
            return this.modelPidsToXMLDictionary;
        }
        
        public void setUsageMode(ExpressionCtxtUsageMode usageMode) 
        {
            this.usageMode = usageMode;
        }

        public ExpressionCtxtUsageMode getUsageMode() 
        {
            return this.usageMode;
        }

        /**
         * Merges rather than replaces, so a model pid already present gets the new dictionary. The
         * argument must not be null, because both size() and putAll read it.
         */
        public void addXMLDictionaries(Map<String, String> modelPidToXMLDictionaries) 
        {
            if ( null == this.modelPidsToXMLDictionary)
            {
            	// Created only on the first call, with a capacity sized to that first input.
            	modelPidsToXMLDictionary= new HashMap<String, String>(modelPidToXMLDictionaries.size());
            }
            
            this.modelPidsToXMLDictionary.putAll(modelPidToXMLDictionaries);
            
            if( null == this.listDictionaries)
            {
                this.listDictionaries= new ArrayList<String>( this.modelPidsToXMLDictionary.size());
            }
            else
            {
            	// Cleared so that the list mirrors the map's values after this call. Dictionaries
            	// put into listDictionaries directly are dropped.
            	this.listDictionaries.clear();
            }
            // Order follows HashMap iteration, not the order the models were given. A dictionary
            // shared by two models appears twice.
            this.listDictionaries.addAll(this.modelPidsToXMLDictionary.values());
        }
        
        /** Add ChangeRef data to the ExpressionContext.
         * 
         * @param changeRefPid: list of the pid of the ChangeRef to add, corresponding to the changeRefData in the same order.
         * @param changeRefData: list of the data of the ChangeRef to add, corresponding to the changeRefPid in the same order.
         */
        public void addChangeRefData(List<String> changeRefPid, List<ChangeRefData> changeRefData) 
        {          
        	// Checked before anything is changed, so a size mismatch leaves the context untouched.
        	// Pids and data are paired by index.
        	if ( changeRefPid.size()!=changeRefData.size() )
        	{
				throw new IllegalArgumentException("ERROR-CFG: ChangeRef pid list and ChangeRef data lists should have the same size");		
        	}
        	
        	// Also created when both lists are empty, so after any accepted call listChangeRefs is
        	// non-null.
        	if (null == this.listChangeRefs)
			{
				this.listChangeRefs = new ArrayList<ChangeRefData>(changeRefData.size());	
			}
            for( int i=0; i<changeRefPid.size(); i++ )
            {
            	String refPid=changeRefPid.get(i);
            	// Only the first data given for a pid is kept, whether the repeat comes in this
            	// call or a later one. Only pids added through this method are tracked, so entries
            	// put into listChangeRefs directly are not checked against.
            	if (! this.changeRefsPids.contains(refPid))
            	{
            		changeRefsPids.add(refPid);
            		this.listChangeRefs.add(changeRefData.get(i));
            	}
            }
        }
        
        /**
         * Returns the map's live values view in no defined order; removing from it removes from
         * the context.
         */
        public Collection<DWSRefData> getDWSRefDataList()
        {
        	return this.listDWSRefs.values();
        }
        
        public void addDWSRefData(DWSRefData dwsRef) 
        {
        	if ( null == dwsRef )
    		{
    			throw new IllegalArgumentException("ERROR-CFG: Input DWSRef isn't defined");
    		}  	
        	// Keyed by UUID, so a second DWSRefData with the same UUID replaces the first.
        	this.listDWSRefs.put(dwsRef.getUUID(), dwsRef);
        }

		
        @Override
        public String toString () 
        {
            // Prints only the dictionary list, inherited effectivities, usage mode and changes.
            // The per-model dictionary map and the DWS refs are not shown.
            String result = "ExpressionContext" + "{" +  "Dictionaries=" + (null != this.listDictionaries ? this.listDictionaries.toString() : "null") + "\r\n"
                                                      + "InheritedEffectivities=" + (null != this.listInheritedEffectivities ? this.listInheritedEffectivities.toString() : "null") + "\r\n"
                                                      + "Usage mode= " + this.usageMode + "\r\n"
													  + "Changes=" + (null != this.listChangeRefs ?  this.listChangeRefs.toString() : "null") + "\r\n"
                                                      + "}";
            return result;
        }

    }
    
    public enum ExpressionCtxtUsageMode
    { 
        READ_ONLY,
        READ_WRITE
        
    }
    
    // the Exception to throw if the expression contains criterias associated with several models
    // and if no specific configuration was defined for each one.
    class ConfigXMLDictionaryException extends Exception 
    {
        /**
         * The serialVersionUID is fixed, so changing it makes instances serialized before the
         * change fail to deserialize. The same holds for the other exception classes below.
         */
        private static final long serialVersionUID = -6661681607615326728L;

        public ConfigXMLDictionaryException(final String message) 
        {
            super(message);
        }
    }

    // the Exception to throw if the input expression is in invalid
    class ConfigXMLExpressionException extends Exception 
    {
        private static final long serialVersionUID = 6054753534966426346L;

        public ConfigXMLExpressionException(final String message) 
        {
            super(message);
        }
    }

    // the Exception to throw if the expression's binary cannot be unziped
    class ConfigUnableToReadExpressionBinaryException extends Exception 
    {
        private static final long serialVersionUID = -1278808921735033648L;

        public ConfigUnableToReadExpressionBinaryException(final String message) 
        {
            super(message);
        }
    }
    
    // the Exception to throw if the expression's compiledform cannot be unziped
    class ConfigUnableToReadCompiledBinaryException extends Exception 
    {
        private static final long serialVersionUID = -8923880416779573755L;

        public ConfigUnableToReadCompiledBinaryException(final String message) 
        {
            super(message);
        }
    }
    
    // the Exception to throw if the expression's filter form cannot be zipped
    class ConfigEncodedInformationOverflowException extends Exception 
    {
        private static final long serialVersionUID = 7235645608434408170L;

        public ConfigEncodedInformationOverflowException(final String message) 
        {
            super(message);
        }
    }


    public enum ExpressionTransformationType 
    { 
    	Simplify, 
        Develop;
    };
    
    public class CfgExpressionDomain
    {
        /**
         * Package-private, so callers in other packages build instances through set().
         */
        CfgExpressionDomain(String xmlExpression, CfgDomain domain)
        {
            XMLExpression = xmlExpression;
            ExpressionDomain = domain;
        }
        
        // XML expression to be set. Compulsory
    	public String XMLExpression;
        
    	//Domain of the expression to be set. Compulsory
    	public CfgDomain ExpressionDomain;
        
    	/**
    	 * The only way for callers outside the package to create an instance, since the
    	 * constructor is package-private.
    	 */
    	public static CfgExpressionDomain set(String xmlExpression, CfgDomain domain)
    	{
    		return new CfgExpressionDomain(xmlExpression, domain);  
    	}
    } 
    
    public class CfgEffectivityToSet
    {
        /**
         * Package-private, so callers in other packages reach it through the set() factories. Slot
         * 0 always holds the evolution domain and slot 1 the variant domain. Either XML may be
         * null and is stored as given.
         */
        CfgEffectivityToSet(ExpressionCfgData expressionData, String xmlConfigEvolutionExpression, String xmlConfigVariantExpression)
        {
        	InstanceEff = expressionData;
        	CfgExpressionDomain[] cfgT = new CfgExpressionDomain[2];
        	cfgT[0] = CfgExpressionDomain.set(xmlConfigEvolutionExpression, CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION);
        	cfgT[1] = CfgExpressionDomain.set(xmlConfigVariantExpression, CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT);
            XMLsandDomains = cfgT;
        }
        
        /**
         * Builds a single-entry array with whatever domain the caller passes.
         */
        CfgEffectivityToSet(ExpressionCfgData expressionData, String xmlExpression, CfgDomain domains)
        {
        	InstanceEff = expressionData;
        	CfgExpressionDomain[] cfgT = new CfgExpressionDomain[1];
        	cfgT[0] = CfgExpressionDomain.set(xmlExpression, domains);
            XMLsandDomains = cfgT;
        }
        
        CfgEffectivityToSet(ExpressionCfgData expressionData, CfgExpressionDomain[] xmlExpressionsAndDomains)
        {
        	InstanceEff = expressionData;
            // The caller's array is kept by reference, so later changes to it show through here.
            XMLsandDomains = xmlExpressionsAndDomains;
        }
        
        public static CfgEffectivityToSet set(ExpressionCfgData InstanceEff, String xmlConfigEvolutionExpression, String xmlConfigVariantExpression)
        {
        	return new CfgEffectivityToSet(InstanceEff, xmlConfigEvolutionExpression, xmlConfigVariantExpression);  
        }
        
        public static CfgEffectivityToSet set(ExpressionCfgData InstanceEff, String xmlExpression, CfgDomain domains)
        {
        	return new CfgEffectivityToSet(InstanceEff, xmlExpression, domains);  
        }
        
        public static CfgEffectivityToSet set(ExpressionCfgData InstanceEff, CfgExpressionDomain[] xmlExpressionsAndDomains)
        {
        	return new CfgEffectivityToSet(InstanceEff, xmlExpressionsAndDomains);
        }

        // Instance Effectivity to set. Compulsory
        public ExpressionCfgData InstanceEff;
        
        // Domains (Evolution, Variant) and corresponding XML effectivities. Optional
        public CfgExpressionDomain[] XMLsandDomains;
    }
    
    public class BoundElement 
    {
    	// identifier shown instead of the value when it is defined
    	public String identifier;
		public String value;
		public boolean isIncluded;


		public BoundElement (String identifier, String value, boolean isIncluded)
    	{
    		this.identifier=identifier;
    		this.value=value;
    		this.isIncluded=isIncluded;
    	}

		public String toString ()
		{
			// The identifier takes precedence over the value, and when both are empty the result
			// is "--". The identifier must not be null, and the value must not be null when the
			// identifier is "", because equals is called on them. For example, ("", "5", true)
			// prints "5" and ("A", "5", true) prints "A".
			if (this.identifier.equals("") && this.value.equals(""))
			{
				return "--";
			}
			else if (this.identifier.equals(""))
			{
				return this.value;
			}
			else
			{
				return this.identifier;
			}
		}
    }
    
    
    /** Interval of evolution over a MPR, on which a given "freeze" or "lock" decision has applied.
     */
    public class CfgEvolutionIntervals
    {  
       /** type of the interval (Freezed, Locked, Freezed/Locked, Unlocked, Deleted) */
       public String type;
       public BoundElement from;
       public BoundElement to;
       
       public CfgEvolutionIntervals(String intervalType, BoundElement intervalFrom, BoundElement intervalTo)
       {
    	   type=intervalType;
    	   from=intervalFrom;
    	   to=intervalTo;
       }
       
       /**
        * An included bound gets a bracket facing inward, and an excluded one gets a bracket facing
        * outward. For example, type "Locked" with "1" included and "3" excluded gives "Interval of
        * Locked [1, 3[".
        */
       public String toString ()
       {
    	   return "Interval of "+this.type+
    			   (from.isIncluded ? " [":" ]")+
    			   this.from.toString()+", "+this.to.toString()+
    			   (to.isIncluded ? "]":"[");
       }
    }

    /** Result for a SCfgExpressionData
     */
    public class CfgEvolutionBounds {

    	public Map<String, String> modelPIDToErrorMessage;
        /** map from the CCTXModel's pid to the corresponding BoundBox that must be applied on it */
        public Map<String, CfgEvolutionIntervals[]> modelPIDToIntervals;
        
        /**
         * Both maps start null, and toString skips whichever map is null.
         */
        public CfgEvolutionBounds()
        {
        	this.modelPIDToErrorMessage=null;
        	this.modelPIDToIntervals=null;
        }
        
        /**
         * Each loop appends entries that end in ", ", and the substring calls drop those last two
         * characters before closing. With errors {m1="bad"} and no interval map, the result is
         * "CfgEvolutionBound: {m1(bad) }.". Adding one interval X for m2 gives "CfgEvolutionBound:
         * {m1(bad), m2({X }) }.".
         */
        public String toString ()
        {
        	String result="";
        	result+="CfgEvolutionBound: {";
        	if (this.modelPIDToErrorMessage!=null)
        	{
        		for(Map.Entry<String, String> entry : this.modelPIDToErrorMessage.entrySet()) 
        		{
        			result+=entry.getKey()+"("+entry.getValue()+"), ";
        		}
        		// Closes here only when no interval map follows; otherwise the interval branch
        		// closes the text.
        		if (this.modelPIDToIntervals == null) result=result.substring(0, result.length()-2)+" }.";
        	}
        	
        	if (this.modelPIDToIntervals!=null)
        	{
        		for(Map.Entry<String, CfgEvolutionIntervals[]> entry : this.modelPIDToIntervals.entrySet()) 
        		{
        			result+=entry.getKey()+"(";
        			CfgEvolutionIntervals[] intervals = entry.getValue();
        			for (int i=0, x=intervals.length; i<x; i++)
        	        {
        	            result+="{"+intervals[i].toString()+" }, ";
        	        }
        			result=result.substring(0, result.length()-2)+"), ";
        		}
        		result=result.substring(0, result.length()-2)+" }.";
        	}
        	
        	
        	return result;
        	
        }
    }
    
    public enum EffStatusForConfigRev { CFG_INST_NOT_CREATED, CFG_MISSING_CA }
    
    public class CfgPartialEffectivityFromCAs
    {
    	// the compiledForm of the effectivity depending on the CAs
    	public String effCompiledForm;
    	public String evolutionXML;
    	public String variantXML;
    	public boolean isDecouplable;
    	public String configChangeXML;
    	
    	/**
    	 * The defaults are empty strings and isDecouplable true, so toString shows the evolution
    	 * and variant XML. Once isDecouplable is set false, it shows only configChangeXML.
    	 */
    	public CfgPartialEffectivityFromCAs()
    	{
    		this.effCompiledForm = "";
    		this.evolutionXML = "";
    		this.variantXML = "";
    		this.isDecouplable = true;
    		this.configChangeXML = "";
    	}
    	
    	@Override
        public String toString ()
        {
            String result = "CfgPartialEffectivityFromCAs" + "{" +  
            	"CompiledBinary=" + this.effCompiledForm + "\r\n" +
            	(this.isDecouplable ? "evolutionXML=" + this.evolutionXML + "\r\n" + "variantXML=" + this.variantXML + "\r\n" + "}" 
            			: "The effectivity is not decouplable XML=" + this.configChangeXML + "\r\n" + "}");
            return result;
        }
    }
    
    public enum CfgOccValidiyForCriteria 
    { 
        SUCCESS_VALID, // occurrence valid 
        SUCCESS_INVALID, // occurrence invalid for criteria 
        ERROR_TOO_COMPLEX_DNF_FORM, // a too complex DNF form has been found to evaluate
        ERROR; // any other case 
    };
    
    public class DomainsAndOperatorsFromBinary
    {
    	public boolean hasEvolutionDomain;
    	public boolean hasVariantDomain;
    	public int nbOfAndOperators;
    	public int nbOfOrOperators;

    	public DomainsAndOperatorsFromBinary(boolean hasEvolutionDomain, boolean hasVariantDomain, int nbOfAndOperators, int nbOfOrOperators)
    	{
    		this.hasEvolutionDomain=hasEvolutionDomain;
    		this.hasVariantDomain=hasVariantDomain;
    		this.nbOfAndOperators=nbOfAndOperators;
    		this.nbOfOrOperators=nbOfOrOperators;
    	}
    }

}
