package com.lanvebex.vplm.config.nav.interfaces.services;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;

/**
 * This interface provides methods enabling to calculate the builds compatible with nexpressions having: <br/>
 * Model CPI (i.e. models with attribute<b> Related Plant Code Configured Product</b> set). <br/>
 * Models number are obtained in attribute<b> Last Build Unit Number</b><br/>
 * 
 * Two caches are maintained : <br/>
 * A first cache is a MapOfMapOfModelBuildTuple &lt;M1 Id, M1 Name&gt; <br/>
 * where MapOfModelBuildTuple is a map &lt;Plant Code --, MapOfBuildUnitNumber &gt; <br/>
 * where MapOfBuildUnitNumber is a map &lt;Build Id(physicalId), Build Unit Number&gt; (can be null in case there is no build<br/>
 * 
 * The second is a MapOfMapOfModelManufPlanTuple &lt;M1 Id, M1 Name&gt; <br/>
 * where MapOfModelManufPlanTuple is a map &lt;Manufacturing Plan Id, Manufacturing Plan Data&gt; <br/>
 * 
 * Manufacturing Plan caches can be initialized <u>after</u> buildsCache initialization.<br/> <br/> 
 * 
 */
public interface IConfigEffectivityRetrieveBuildsServices 
{
    /**
     * initialize maps of builds linked to models and planned builds linked to manufacturing plan from data in iListOfModelsInfo
     * @param iContext Context
     * @param iListOfModelsInfo data used to initialize the cache
     * @throws ConfigInvalidInputException iListOfModelsInfo invalid input, null input, empty list or list of invalid format
     * @throws ConfigApplicationException application exception
     * @throws ConfigBuildAccessException something went wrong while requesting PLM services during null data synchronization
     */
    public void initWithModels ( Context iContext, BusinessObjectWithSelectList iListOfModelsInfo ) throws Exception ;    
    
    /**
     * get related builds of element referenced by iPhysicalID
     * @param iPhysicalID physical ID of the element of which we want related builds
     * @param iForProposedView flag to use the proposed view or validated view. "True" tells to use proposed view, "false" the validated view.
     * @return List of related builds data
     * @throws ConfigGetRelatedBuildsInternalConfigException
     * @throws ConfigGetRelatedBuildsProblemWithCacheException
     */
    public List <RelatedBuildsData> getRelatedBuilds(String iPhysicalID, boolean iForProposedView) throws Exception;

    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // Public Data of the Service
    //
    /////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Structure to store data of builds related to A5 unit
     * Data collected by initWithModels() method
     */
    public class RelatedBuildsData 
    {
      /**
       * Both build lists start empty, never null, so callers can append to them and iterate them
       * directly.
       */
      public RelatedBuildsData(BusinessObjectWithSelect aRelatedModel)
      {
        relatedModel = aRelatedModel ;
        buildsForProposedView = new ArrayList<Integer>() ;
        buildsForValidatedView = new ArrayList<Integer>() ;
      }

      /**
       * Public mutable fields. Whoever holds the object can replace or change them.
       */
      public  BusinessObjectWithSelect relatedModel ;
      public  List<Integer>       buildsForProposedView ;
      public  List<Integer>       buildsForValidatedView ;
      
      /**
       * Method returned the list of Builds data in String format
       */
      public String toString()
      {
        // Every number is followed by ", ", including the last. Validated builds [3, 5] print as
        // "Builds for validated view : 3, 5, ".
        String relatedBuilds = new String();
        // Reads the "name" select key, so the model must have been fetched with that select. A
        // null relatedModel throws NullPointerException here.
        relatedBuilds+="\nRelated model name : "+relatedModel.getSelectData("name")+", oid : "+relatedModel.getObjectId()+"\n" ;
        Iterator<Integer> it = buildsForValidatedView.iterator();
        relatedBuilds+="Builds for validated view : " ;
        while (it.hasNext())
        {
          relatedBuilds+=it.next() ;
          relatedBuilds+=", " ;
        }
        it = buildsForProposedView.iterator();
        relatedBuilds+="\nBuilds for proposed view : " ;
        while (it.hasNext())
        {
          relatedBuilds+=it.next() ;
          relatedBuilds+=", " ;
        }
        return relatedBuilds ;
      }
        
    }      
    
    /**
     * available type of exceptions
     */
    public static enum CfgRetrieveBuildsInitModelErrorType
    {
       /**
        * CFG_NO_ERROR is the default type of every new log entry. The INFO values describe a model
        * or plan with nothing to use. The WARNING values flag inconsistent counts or plans.
        */
       CFG_NO_ERROR
      ,CFG_INFO_NO_BUILDS_FOR_MODEL 												   // Information indicating that model data could not be used to perform getBuilds requests
      ,CFG_INFO_NO_MANUFACTURING_PLAN                         // Information indicating that model has no Manufacturing Plan
      ,CFG_INFO_NO_PLANNED_BUILDS_FOR_MANUFACTURING_PLAN  // Information indicating that model has a Manufacturing Plan but this plan has no Planned Builds
      ,CFG_WARNING_NO_MANUFACTURING_PLAN_WITH_PLANNED_BUILDS // Warning indicating that no Manufacturing Plan for the model has actually any planned Builds
      ,CFG_WARNING_UNEXPECTED_NUMBER_OF_PLANNED_BUILDS       // in case number of Builds linked to Model is < than A5 limit, number of builds can be != to the max
    }
    
    /**
     * warning log class for initWithModels() 
     */
    public static class CfgRetrieveBuildsInitModelDataWarningLog 
    {
      /**
       * Both the no-argument and the two-argument constructor set CFG_NO_ERROR.
       */
      public CfgRetrieveBuildsInitModelErrorType error_type ;
      public String modelName = null ;
      public String modelM1Id = null ;
      public String manufacturingPlanName = null ;
      public String manufacturingPlanRevision = null ;
      public String additionalMessage = null;
      /**
       * Compared with nbUnits only in the CFG_WARNING_UNEXPECTED_NUMBER_OF_PLANNED_BUILDS message.
       * The boxed Integer is unboxed, so the field starts at 0.
       */
      public int nbUnitNumbersLinkedToMPWithPlannedBuilds = new Integer(0);
      /**
       * Starts at 0 and is read only by toString for the count-mismatch warning.
       */
      public int nbUnits;
      
      public CfgRetrieveBuildsInitModelDataWarningLog()
      {
        error_type = CfgRetrieveBuildsInitModelErrorType.CFG_NO_ERROR ;
      }
      
      public CfgRetrieveBuildsInitModelDataWarningLog(String iModelName, String iModelM1Id)
      {
        modelName = iModelName;
        modelM1Id = iModelM1Id;
        error_type = CfgRetrieveBuildsInitModelErrorType.CFG_NO_ERROR;
      }
      
      /**
       * Copies field by field. All fields are strings, an enum or ints, so the copy does not share
       * anything mutable. A null argument throws NullPointerException.
       */
      public CfgRetrieveBuildsInitModelDataWarningLog(CfgRetrieveBuildsInitModelDataWarningLog iErrorToCopy)
      {
        error_type = iErrorToCopy.error_type ;
        modelName = iErrorToCopy.modelName;
        modelM1Id = iErrorToCopy.modelM1Id;
        manufacturingPlanName = iErrorToCopy.manufacturingPlanName;
        manufacturingPlanRevision = iErrorToCopy.manufacturingPlanRevision;
        additionalMessage = iErrorToCopy.additionalMessage;
        nbUnitNumbersLinkedToMPWithPlannedBuilds = iErrorToCopy.nbUnitNumbersLinkedToMPWithPlannedBuilds;
        nbUnits = iErrorToCopy.nbUnits ;
      }
      
      /**
       * generate a human readable string
       */
      public String toString() 
      {
        // Output is this header, then at most one line chosen by error_type, then
        // additionalMessage if it is set.
        String thisErrorMsg = "Config Messages log for IConfigEffectivityRetrieveBuildsServices : \n";
        if (error_type == CfgRetrieveBuildsInitModelErrorType.CFG_NO_ERROR)
        {
          // On success, the plan line needs both plan name and revision. If either is null, the
          // model line is used instead. Null model fields print as "null".
          if ( null != manufacturingPlanName && null!=manufacturingPlanRevision )
          {
            thisErrorMsg += "Init Manuf Plan " + manufacturingPlanName + " " + manufacturingPlanRevision + " of model " + modelName + " , id : " + modelM1Id + " ended successfully.\n";
          }
          else
          {
            thisErrorMsg += "Init model " + modelName + " , id : " + modelM1Id + " ended successfully.\n";
          }
        }
        else
        {
          if ( error_type == CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_BUILDS_FOR_MODEL )
          {
            thisErrorMsg += "Cfg Information : no builds found for model " + modelName + " , id : " + modelM1Id + "\n";
          }
          else
          {
            if ( error_type == CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_MANUFACTURING_PLAN )
            {
              thisErrorMsg += "Cfg Information : no manufacturing plans found for model " + modelName + " , id : " + modelM1Id + "\n";
            }
            else
            {
              if ( error_type == CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_PLANNED_BUILDS_FOR_MANUFACTURING_PLAN )
              {
                thisErrorMsg += "Cfg Information : no planned builds found for manufacturing plan " + manufacturingPlanName + " " + manufacturingPlanRevision + "  of model " + modelName + ", id : " + modelM1Id + " \n";
              }
              else
              {
                if ( error_type == CfgRetrieveBuildsInitModelErrorType.CFG_WARNING_UNEXPECTED_NUMBER_OF_PLANNED_BUILDS )
                {
                  // With 3 unit numbers found and nbUnits 5, this reads "... is : 3 when nb of
                  // builds should be : 5".
                  thisErrorMsg += "Cfg WARNING : Number of planned builds retrieved for model " + modelName + ", id : " + modelM1Id + " is : " + nbUnitNumbersLinkedToMPWithPlannedBuilds + " when nb of builds should be : " + nbUnits + "\n";
                }
                else
                {
                  if ( error_type == CfgRetrieveBuildsInitModelErrorType.CFG_WARNING_NO_MANUFACTURING_PLAN_WITH_PLANNED_BUILDS )
                  {
                    thisErrorMsg += "Cfg WARNING : No manufacturing plan has any planned builds for model " + modelName + ", id : " + modelM1Id + "\n";
                  }
                }
              }
            }
          }
        }
        // Added for every error type, including CFG_NO_ERROR.
        if ( null != additionalMessage )
        {
          thisErrorMsg += additionalMessage + "\n";
        }
        return thisErrorMsg ;
      }
    }
    
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // Exceptions raised by the services
    //
    /////////////////////////////////////////////////////////////////////////////////////
    public static class ConfigRetrieveBuildsInitWithModelsDataWarningException extends Exception
    { 
      private static final long serialVersionUID = 8355562761993210934L;
      /**
       * Both lists are public and start null. The code that throws fills them. toString prints
       * only errorLogs.
       */
      public List<CfgRetrieveBuildsInitModelDataWarningLog>         errorLogs; // contains logs during the execution and stack if at least one model in input was discarded
      public List<CfgRetrieveBuildsInitModelDataWarningLog>         entireLogs; // contains only a verbose log of the method Execution.

      public ConfigRetrieveBuildsInitWithModelsDataWarningException(String message)
      {
        super(message);
      }
      /**
       * Replaces Throwable.toString. The constructor message is not included. When errorLogs is
       * null, a "No log" line is printed. An empty, non-null list prints no log text at all. Stack
       * frames follow in either case.
       */
      public String toString()
      {
        String errorMsg = "";
        if ( errorLogs != null)
        {
          Iterator<CfgRetrieveBuildsInitModelDataWarningLog> errorIterator = errorLogs.iterator();
          while (errorIterator.hasNext())
          {
            CfgRetrieveBuildsInitModelDataWarningLog next = errorIterator.next();
            errorMsg +=  next.toString() ;
          }
        }
        else
        {
          errorMsg = "No log. Everything was processed correctly." + "\n" ;
        }
        StackTraceElement[] stacks = this.getStackTrace() ;
        if ( null != stacks )
        {
          for ( StackTraceElement stack : stacks)
          {
            // One line per frame: file, class, method and line number separated by spaces, for
            // example "A.java pkg.A run 42". The line number is negative when unknown.
            errorMsg +=  stack.getFileName() + " " + stack.getClassName() + " " + stack.getMethodName() + " " + stack.getLineNumber() + "\n" ;
          }
        }
        return errorMsg ;
      }
    }
    
    /**
     * Extends Exception, so despite its name it is a checked exception that must be caught or
     * declared.
     */
    public static class ConfigRetrieveBuildsInitWithModelsRuntimeException extends Exception
    {
      private static final long serialVersionUID = -2474877383037865270L;

      public ConfigRetrieveBuildsInitWithModelsRuntimeException(String message)
      {
        super(message); 
      }
    }
    
    public static class ConfigRetrieveBuildsInitWithModelsInvalidInputException extends Exception
    {
      private static final long serialVersionUID = -3949397523766683352L;

      /**
       * getMessage() returns the caller's text followed by a description of the selects
       * initWithModels expects.
       */
      public ConfigRetrieveBuildsInitWithModelsInvalidInputException(String message)
      {
        super(message + "\n" 
          + "Expected input for initWithModels() is a BusinessObjectWithSelectList " +
          "with following select statements : " +
          "attribute[Last Build Unit Number]" + ", " +
          "physicalid" + ", " +
          "DomainConstants.SELECT_NAME" + ", " +
          "DomainConstants.SELECT_ID" + ", " +
          "from[Model Build].to.attribute[Build Unit Number]"
                         );
      }
    }
    
    /**
     * @see {@link com.lanvebex.vplm.config.nav.exceptions.ConfigInvalidInputException}
     * @see {@link com.lanvebex.vplm.config.nav.exceptions.ConfigApplicationException}
     */
    public static class ConfigGetRelatedBuildsProblemWithCacheException extends Exception
    {
      private static final long serialVersionUID = 4021418099450768128L;
      /**
       * Null until the code that throws assigns it.
       */
      public List<CfgRetrieveBuildsInitModelDataWarningLog>         errorLogs; // contains logs during the execution and stack if at least one model in input was discarded

      public ConfigGetRelatedBuildsProblemWithCacheException(String message)
      {
        super(message);
      }
    }
    
    /**
     * Carries only a message. There are no log fields.
     */
    public static class ConfigGetRelatedBuildsInternalConfigException extends Exception
    {
      private static final long serialVersionUID = -1849785867224486258L;
      public ConfigGetRelatedBuildsInternalConfigException(String message) {
        super(message);
      }
    }

    
}
