/*
 * Records effectivity and static-configuration data on product instances by managing connection
 * entities owned by the instance's aggregating reference. Effectivity entry points first check the
 * inputs, the owner's enabled criteria and its attached models. They then get an ExpressionCfgData
 * from the expression services, either by compiling an XML expression or by applying a change
 * operation. That result goes to updateFilterableWithExpressionData, which creates or reuses a
 * VPMCfgEffectivity connection and rebuilds its criterion, impacting-change and model relations.
 * updateFilterableBinaries then writes the expression and compiled form and logs the modified
 * attributes. Split, clone and reroute combine these steps to move or copy an effectivity between
 * two instances of the same owner, and the static-mapping methods keep one
 * VPMCfgInstanceConfiguration connection per instance.
 */
package com.lanvebex.vplm.config.authoring.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.interfaces.IPublicFilterableAuthoring;
import com.lanvebex.vplm.config.modeler.interfaces.IFilterableModelerDelegation;
import com.lanvebex.vplm.config.modeler.interfaces.IFilterableModelerDelegationVPM;
import com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

/**
 * Modeler for authoring filterable (effectivity-bearing) instances. Entity loading, connection
 * lookup, relation add/delete and modification logging come from inherited helpers such as
 * getEntity, getEffectivityConnectionFromInstance, addRelationsOnExistingConnection and
 * putModificationsInLog, since none of them is declared here.
 */
public class FilterableAuthoringModeler extends FilterableNavModeler implements IFilterableAuthoringModeler, IPublicFilterableAuthoring {
  @Override
  public String getModelerName() {
    return "FilterableAuthoring";
  }

  @Override
  public String getModelerPackageName() {
    return "FilterableAuthoring Modeler";
  }

  /**
   * Overrides the base security token with the configuration token, so operations the inherited
   * modeler runs under this token use the configuration rights.
   */
  @Override
  protected IPLMSecurityToken getSecurityToken() {
    return PLMxConfigSecurityToken.token;
  }

  /**
   * Replaces an instance's effectivity with one compiled from an XML expression. The instance must
   * have an owner with criteria enabled, the owner must have attached models, and every model
   * named in the XML must be attached to it. An existing effectivity is reused, but only if no
   * other effectivity inherits from it and no change refers to it. Each failure path calls
   * TraceOut before throwing, so the TraceIn/TraceOut pairs stay balanced for the caller.
   */
  @Override
  public void setEffectivityExpression(Context context, String instancePLMId, String xmlEffectivityExpression) throws Exception {
    final String methodName = "setEffectivityExpression - DEPRECATED";
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == instancePLMId || instancePLMId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input instance id isn't defined" );
    }
    
    if ( null == xmlEffectivityExpression || xmlEffectivityExpression.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input XML effectivity expression isn't defined" );
    }

    ConfigTrace.Trace("ConfigExpressionModeler","instanceId               : " + instancePLMId );
    ConfigTrace.Trace("ConfigExpressionModeler","xmlEffectivityExpression : " + xmlEffectivityExpression);
    
    // When the ADL_ODT_IN environment variable is set, the notice goes only to the trace.
    // Otherwise a multi-line warning banner is printed to standard output on every call.
    if( System.getenv("ADL_ODT_IN") != null) {
      ConfigTrace.Trace("ConfigExpressionModeler","ODT mode, this call is deprecated, use IConfigNavFilterable.setExpressions instead");
    }else {
      System.out.println("WARNING");
      System.out.println("WARNING");
      System.out.println("WARNING FilterableAuthoringModeler.setEffectivityExpression is deprecated");
      System.out.println("WARNING You should not use this API to create effectivities because they are created in the ConfigChange domain which will disappear");
      System.out.println("WARNING Use IConfigNavFilterable.setExpressions instead");
      System.out.println("WARNING");
      System.out.println("WARNING");
    }
    
    // Get the instance entity
    PLMxRefInstanceEntity instanceEntity = (PLMxRefInstanceEntity) getEntity(context, instancePLMId);
    String instanceOwnerPid = instanceEntity.getOwnerPLMIdentifier();
    // First check that instance belongs to a owner
    if ( null == instanceOwnerPid || instanceOwnerPid.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to retrieve owner for instance id " + instancePLMId );
    }

    // The configured-entity modeler is looked up by its fully qualified class name and used
    // through its private interface. It answers both the criteria-enabled and the attached-models
    // questions for the owner.
    IPrivateConfiguredEntityNavModeler configuredEntityModeler = (IPrivateConfiguredEntityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
    
    // Second check that owner is configured
    if ( !configuredEntityModeler.isAnyCriteriaEnabled(context,instanceOwnerPid) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to set effectivity expression on an instance if owner has no criteria enabled" );
    }
    
    // The owner is loaded as a reference entity because attached models are read from it, and a
    // newly created effectivity connection is owned by its PLM identifier.
    PLMxReferenceEntity ownerReferenceEntity = (PLMxReferenceEntity) getEntity(context, instanceOwnerPid);

    // Third check that owner has at least one model attached
    List<String> ownedAttachedCriterions = configuredEntityModeler.getAttachedModels(context, ownerReferenceEntity);
    if ( null == ownedAttachedCriterions || ownedAttachedCriterions.isEmpty()) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "No Model attached to reference " + instanceOwnerPid +" owner of instance " + instancePLMId);
    }
    
    // Fourth check that all models used in the input string expression match owner attached models
    List<String> listOfOrderedCriterionsFromXML = getModelContextIdsFromXML(context, xmlEffectivityExpression);
    List<String> pidsOfCriteriasFromXML = getPLMIDs(context, listOfOrderedCriterionsFromXML);
    if ( null == listOfOrderedCriterionsFromXML || listOfOrderedCriterionsFromXML.isEmpty()) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "No model retrieved from input XML expression " + xmlEffectivityExpression);
    }
    // The XML models are compared as PLM ids against the owner's attached list by exact string
    // match. For example, if the owner has models A and B attached and the XML uses A and C, the
    // loop throws and names C.
    for( String aCriteriaPid : pidsOfCriteriasFromXML ) {
      if ( !ownedAttachedCriterions.contains(aCriteriaPid) ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception( "Following Model has been found in the input XML expression but is not attached to the Reference " + aCriteriaPid );
      }
    }
    
    // Check effectivity
    PLMxConnectionEntity instanceEffectivityConnection = getEffectivityConnectionFromInstance(context, instanceEntity);
    if ( null != instanceEffectivityConnection ) {
      ConfigTrace.Trace("ConfigExpressionModeler","an effectivity is already existing");
      if( hasEffectivityInheritingFromEffectivity(context, instanceEffectivityConnection) ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Cannot update the Effectivity Expression because other effectivities are inheriting from current one");
      }
      
      if( hasChange(context, instanceEffectivityConnection)){
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Cannot update the Effectivity Expression because it is already defined on at least a change");
      }
      
      // Relations are removed only after both guards pass, so a refused update leaves the existing
      // effectivity untouched.
      deleteAllEffectivityCriteriasSR(context, instanceEffectivityConnection);
    }
    
    IConfigExpressionServices.ExpressionCfgData[] outputExpressionData;
    // Create the definition
    ConfigDictionaryServices cfgDicoServices = new ConfigDictionaryServices();
    IConfigExpressionServices.ExpressionContext expressionContext = cfgDicoServices.generateExpressionContextFromModels(context, listOfOrderedCriterionsFromXML );
    IConfigExpressionServices expressionServices = ConfigServicesToolbox.getExpressionServices(context, ConfigExpressionXMLServices.getXSDPath(context));
    // The catch dumps the expression context and the XML to the trace and rethrows the same
    // exception, so the caller sees the original failure.
    try{
      ConfigTrace.Trace("ConfigExpressionModeler","Compute the expression data");
      outputExpressionData = expressionServices.generateEffectivityExpressionData( expressionContext, new String[]{xmlEffectivityExpression} );
      // One expression was submitted, so exactly one result is required; an empty or longer array
      // is rejected.
      if ( null == outputExpressionData || outputExpressionData.length != 1 ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Unexpected size for generateEffectivityExpressionData output");
      }
      if ( null == outputExpressionData[0] ){
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Null output returned by generateEffectivityExpressionData" );
      }
    } catch (Exception ex) {
      ConfigTrace.Trace("ConfigExpressionModeler","DEBUG : Context :\n" + expressionContext );
      ConfigTrace.Trace("ConfigExpressionModeler","DEBUG : Effectivity expression :\n" + xmlEffectivityExpression );
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw  ex;
    }

    // The existing connection is passed through and may be null; in that case the helper creates a
    // new effectivity connection and links it to the instance.
    updateFilterableWithExpressionData( context, instanceEntity, ownerReferenceEntity, instanceEffectivityConnection, outputExpressionData[0] );

    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  /**
   * Gives an unconfigured instance its first effectivity by applying a constrain operation from a
   * change. An instance that already has an effectivity connection is refused, and
   * setEffectivityExpression or cutFilterableWithChange is left for that case.
   */
  @Override
  public void setEffectivityWithChange(Context context, String instancePLMId, String changeId) throws Exception {
    final String methodName = "setEffectivityWithChange";
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == instancePLMId || instancePLMId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input instance id isn't defined" );
    }
    
    if ( null == changeId || changeId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input change id isn't defined" );
    }

    PLMxRefInstanceEntity theInstanceEntity = (PLMxRefInstanceEntity) getEntity(context, instancePLMId);
    
    // Check instance is not configured
    PLMxConnectionEntity instanceEffectivityConnection = getEffectivityConnectionFromInstance(context, theInstanceEntity);
    if ( null != instanceEffectivityConnection ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to set effectivity with a change on an already configured instance " + instancePLMId );
    }
    
    // The null connection makes performOperationOnFilterableWithChange start from empty expression
    // data, and it causes a new effectivity connection to be created when the result is written.
    performOperationOnFilterableWithChange( context, CfgOperationType.CFG_OPERATION_CONSTRAIN, theInstanceEntity, null, changeId );

    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Applies a cut operation from a change to an instance's effectivity. Unlike the constrain entry
   * point, this does not require an existing effectivity: a null connection is passed on and the
   * cut starts from empty expression data.
   */
  @Override
  public void cutFilterableWithChange(Context context, String instancePLMId, String changeId) throws Exception {
    final String methodName = "cutFilterableWithChange";
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == instancePLMId || instancePLMId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input instance id isn't defined" );
    }
    
    if ( null == changeId || changeId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input change id isn't defined" );
    }

    PLMxRefInstanceEntity theInstanceEntity = (PLMxRefInstanceEntity) getEntity(context, instancePLMId);
    
    PLMxConnectionEntity instanceEffectivityConnection = getEffectivityConnectionFromInstance(context, theInstanceEntity);
    
    performOperationOnFilterableWithChange( context, CfgOperationType.CFG_OPERATION_CUT, theInstanceEntity, instanceEffectivityConnection, changeId );
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Shared engine for change-driven operations. It finds the change's applicability connection,
   * checks the owner, and builds an expression context from all models attached to the owner. It
   * loads the current effectivity as input, or synthesises empty data, then runs the requested
   * operation and writes the single result back to the instance and its effectivity.
   */
  private void performOperationOnFilterableWithChange(Context context, CfgOperationType operationType, PLMxRefInstanceEntity theInstanceEntity, PLMxConnectionEntity instanceEffectivityConnection, String changeId) throws Exception {
    final String methodName = "performOperationOnFilterableWithChange";
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == theInstanceEntity || null == changeId || changeId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input parameters aren't defined" );
    }
    
    // The change applicability modeler is resolved by class name, the same way the
    // configured-entity modeler is.
    IPrivateChangeApplicabilityNavModeler changeApplicabilityNavModeler = (IPrivateChangeApplicabilityNavModeler)getModeler( "com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler" );
    
    // Retrieve the applicability connection of change
    PLMxConnectionEntity changeApplicabilityConnection = changeApplicabilityNavModeler.getApplicabilityConnection(context, changeId);
    if ( null == changeApplicabilityConnection ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to retrieve applicability connection for change with id " + changeId );
    }
    
    String instanceOwnerPid = theInstanceEntity.getOwnerPLMIdentifier();
    if ( null == instanceOwnerPid || instanceOwnerPid.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to retrieve owner for instance " + theInstanceEntity.getPLMIdentifier() );
    }
    
    PLMxReferenceEntity ownerReferenceEntity = (PLMxReferenceEntity) getEntity(context, instanceOwnerPid);
    
    IPrivateConfiguredEntityNavModeler configuredEntityModeler = (IPrivateConfiguredEntityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
    
    // Check owner is configured
    if ( !configuredEntityModeler.isAnyCriteriaEnabled(context, instanceOwnerPid) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to set effectivity with change on an instance if owner has no criteria enabled" );
    }

    // Create an expression context with attached models
    List<String> ownerAttachedModels = configuredEntityModeler.getAttachedModels(context, ownerReferenceEntity);
    List<String> ownerAttachedModelIds = getM1IDs( context, ownerAttachedModels );
    
    ConfigTrace.Trace("ConfigExpressionModeler", "Attached Models IDs : " + ownerAttachedModelIds);
    
    ConfigDictionaryServices cfgDicoServices = new ConfigDictionaryServices();
    // Caching is turned on for this dictionary services object, which lives only for the duration
    // of this call.
    cfgDicoServices.useCache( true );
    ExpressionContext expressionContext = cfgDicoServices.generateExpressionContextFromModels(context, ownerAttachedModelIds);
    ConfigTrace.Trace("ConfigExpressionModeler", "ExpressionContext : " + expressionContext );
    
    ExpressionCfgData inputExpressionData = null;
    // With an existing effectivity, the engine receives its stored data, decoded against the same
    // context. Without one, it receives an empty expression whose only content is the set of
    // owner-attached dictionaries, so the operation knows which models apply.
    if (null != instanceEffectivityConnection) {// First use the effectivity
      inputExpressionData = LoadEffectivityDataForEngine(context, expressionContext, ownerReferenceEntity, instanceEffectivityConnection);
    } else {// Otherwise create an empty expression data with meaningful pids
      inputExpressionData = new IConfigExpressionServices.ExpressionCfgData();
      inputExpressionData.setOfConfiguredOwnerAttachedDictionaries = new HashSet<>( getPidFromPLMID( ownerAttachedModels ) );
    }
    
    // Generate ChangeRefData
    ChangeRefData changeRefData = generateAndAddChangeRefData( context, expressionContext, changeApplicabilityConnection );
    
    IConfigExpressionOperationServices expressionOperationServices = ConfigServicesToolbox.getExpressionOperationServices(context, ConfigExpressionXMLServices.getXSDPath(context));
    
    ExpressionCfgData outputExpressionData = null;
    try{
      ConfigTrace.Trace("ConfigExpressionModeler","Compute the expression data");
      // One input expression goes in, and the last argument is passed as null. The same
      // single-result check as in setEffectivityExpression follows.
      ExpressionCfgData[] temp = expressionOperationServices.performOperation( operationType, expressionContext, new ExpressionCfgData[]{inputExpressionData}, changeRefData, null );
      if ( null == temp || temp.length != 1 ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Unexpected size for generateEffectivityExpressionData output");
      }
      outputExpressionData = temp[0];
      if ( null == outputExpressionData ){
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Null output returned by generateEffectivityExpressionData" );
      }
    } catch (Exception ex) {
      ConfigTrace.Trace("ConfigExpressionModeler","DEBUG : Context :\n" + expressionContext );
      ConfigTrace.Trace("ConfigExpressionModeler","DEBUG : Input Effectivity :\n" + inputExpressionData );
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw  ex;
    }

    // For a constrain on an unconfigured instance the connection is null here, so the helper
    // creates the effectivity connection and its filterable relation.
    updateFilterableWithExpressionData( context, theInstanceEntity, ownerReferenceEntity, instanceEffectivityConnection, outputExpressionData );
  
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Splits an instance at a change. It clones the instance through its VPM delegation and copies
   * any effectivity to the clone. It then cuts the original and constrains the clone with the same
   * change, and returns the clone's delegation. Both the input delegation and the clone must
   * implement IFilterableModelerDelegationVPM, because the instance entity is reached only through
   * that interface.
   */
  @Override
  public IFilterableModelerDelegation splitFilterableWithChange(Context context, IFilterableModelerDelegation theIFilterableModelerDelegation, String changeId) throws Exception {
    final String methodName = "splitFilterableWithChange";
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == theIFilterableModelerDelegation ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input filterable delegation is null" );
    }
    
    if ( null == changeId || changeId.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input change id isn't defined" );
    }
    
    ConfigTrace.Trace("ConfigExpressionModeler","Change id : " + changeId);
    
    if ( ! (theIFilterableModelerDelegation instanceof IFilterableModelerDelegationVPM) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input IFilterableModelerDelegation cannot be cast into IFilterableModelerDelegationVPM" );
    }
    
    IFilterableModelerDelegationVPM theFilterableDelegationVPM = (IFilterableModelerDelegationVPM)theIFilterableModelerDelegation;
    
    PLMxRefInstanceEntity theInstanceEntity = theFilterableDelegationVPM.getPLMInstanceEntity();
    String theInstancePLMId = theInstanceEntity.getPLMIdentifier();

    // Retrieve from DB the entity
    PLMxJResultSet theResultSet = getProperties(new String[]{theInstancePLMId}, null );
    if ( !theResultSet.next() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to get properties for " + theInstancePLMId );
    }
    
    theInstanceEntity = (PLMxRefInstanceEntity)theResultSet.extractEntityFromRow();
    
    // Clone the instance
    IFilterableModelerDelegation newFilterableDelegation = theFilterableDelegationVPM.performClone(context);
    if ( null == newFilterableDelegation ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to split input instance " + theInstancePLMId );
    }
    
    if ( ! (newFilterableDelegation instanceof IFilterableModelerDelegationVPM) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Cloned IFilterableModelerDelegation cannot be cast into IFilterableModelerDelegationVPM" );
    }
    
    PLMxRefInstanceEntity newInstanceEntity = ((IFilterableModelerDelegationVPM)newFilterableDelegation).getPLMInstanceEntity();
    
    // Check that the new instance is not configured
    PLMxConnectionEntity instanceEffectivityConnection = getEffectivityConnectionFromInstance(context, newInstanceEntity);
    if ( null != instanceEffectivityConnection ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unexpected to retrieve an effectivity for the new split instance " + newInstanceEntity.getPLMIdentifier() );
    }
    
    // If old instance (and so the cloned one) is configured, create the effectivity (duplicate)
    PLMxConnectionEntity previousInstanceEffectivityConnection = getEffectivityConnectionFromInstance(context, theInstanceEntity);
    if ( null != previousInstanceEffectivityConnection ) {
      ConfigTrace.Trace("ConfigExpressionModeler", "Case old instance is configured need to clone old effectivity first");
      instanceEffectivityConnection = cloneEffectivity(context, theInstanceEntity, previousInstanceEffectivityConnection, newInstanceEntity);
    }
    
    // Cut old instance
    ConfigTrace.Trace("ConfigExpressionModeler", "Cut old instance with change");
    // The connection read before cloning is passed, which is the original's own effectivity and
    // not the copy.
    performOperationOnFilterableWithChange(context, CfgOperationType.CFG_OPERATION_CUT, theInstanceEntity, previousInstanceEffectivityConnection, changeId);
    
    // Constrain new instance
    ConfigTrace.Trace("ConfigExpressionModeler", "Constrain new instance with change");
    // The clone's connection is either the fresh copy from cloneEffectivity or still null, in
    // which case the constrain creates a new one.
    performOperationOnFilterableWithChange(context, CfgOperationType.CFG_OPERATION_CONSTRAIN, newInstanceEntity, instanceEffectivityConnection, changeId);

    ConfigTrace.TraceOut("ConfigExpressionModeler");

    return newFilterableDelegation;
  }
  
  /**
   * Moves an existing effectivity from one instance to another instance of the same owner. The
   * connection's filterable relation is repointed to the new instance, and the compiled form and
   * flags are transferred between the two instances. Only two caller classes are accepted, and the
   * new instance must not carry an effectivity by attribute flag or by connection.
   */
  @Override
  public void rerouteEffectivity(Context context, PLMxRefInstanceEntity oldInstance, PLMxRefInstanceEntity newInstance) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "rerouteEffectivity");

    // Restrict callers to the product modeler and its test
    StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
    if ( stackTraceArray.length <= 3 ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Unexpected call stack");
    }
    String callerClassName = stackTraceArray[2].getClassName();
    if ( !callerClassName.equalsIgnoreCase("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring") && 
         !callerClassName.equalsIgnoreCase("com.lanvebex.vplm.config.authoring.test.PLMJCfgODT_FilterableAuthoring") ){
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Access is restricted to Product Modeler");
    }
    
    if (oldInstance==null || newInstance ==null )
    {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Invalid args for Effectivity reroute");
    }
    // Both instances must have the same owner, because the connection stays owned by that owner
    // reference and only its relation to the filterable object changes.
    if ( !oldInstance.getOwnerPLMIdentifier().equalsIgnoreCase(newInstance.getOwnerPLMIdentifier()) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("The two objects do not have the same owner, reroute is cancelled");
    }
    // Both the flag attribute and the actual connection are checked, because either one alone
    // could claim the new instance is unconfigured while the other disagrees.
    if (newInstance.hasConfigEffectivity())// Should be in sync
    {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("newInstance cannot be processed (already has configuration)");
    }
    
    if (getEffectivityConnectionFromInstance(context, newInstance)!= null)// Should be in sync
    {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("newInstance already has an effectivity");
    }
    
    PLMxConnectionEntity oldEffCnx = getEffectivityConnectionFromInstance(context, oldInstance);
    if (oldEffCnx == null)
    {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Unable to find Effectivity Cnx for oldInstance");
    }
    
    // Resolves to the private overload, because the second argument is a connection entity. That
    // overload swaps only the filterable-object relation and keeps the connection itself.
    rerouteEffectivity(context,oldEffCnx,newInstance);
    
    ConfigTrace.Trace("ConfigExpressionModeler", "Update new and old instances");
    
    // Update Instances
    newInstance.updateAttribute("V_hasConfigEffectivity", "true");
    newInstance.updateAttribute("V_EffectivityCompiledForm", getCompiledBinary( oldInstance ));

    oldInstance.updateAttribute("V_hasConfigEffectivity", "false");
    oldInstance.updateAttribute("V_EffectivityCompiledForm", "");
    
    oldInstance.getModifiedAttributes();
    newInstance.getModifiedAttributes();

    ConfigTrace.Trace("ConfigExpressionModeler", "Log operations");
    
    // Each modified attribute name is mapped to its attribute descriptor, and the resulting set is
    // logged per entity: first the new instance, then the old one.
    Iterator<String> iter = (Iterator<String>) newInstance.getModifiedAttributes().keySet().iterator();
    final Set<IPLMAttribute> changMap = new HashSet<IPLMAttribute>();
    while(iter.hasNext())
    {
      String key = iter.next();
      changMap.add(PLMxConfigIPProtection.getAttrByName(key));
    }
    putModificationsInLog(newInstance, changMap);
    
    Iterator<String> iter2 = (Iterator<String>) oldInstance.getModifiedAttributes().keySet().iterator();
    final Set<IPLMAttribute> changMap2 = new HashSet<IPLMAttribute>();
    while(iter2.hasNext())
    {
      String key = iter2.next();
      changMap2.add(PLMxConfigIPProtection.getAttrByName(key));
    }
    putModificationsInLog(oldInstance, changMap2);

    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  //Reroute Effectivity Connection
  private void rerouteEffectivity(Context context,PLMxConnectionEntity effCnx, PLMxRefInstanceEntity newInstance) throws Exception {
    // Swaps the connection's filterable-object relation for one that points at the new instance.
    // The role, semantic, relation id and index are kept, and only the path changes. If no
    // relation has a matching role, the connection is left unchanged and no error is raised.
    ConfigTrace.TraceIn("ConfigExpressionModeler", "rerouteEffectivity");

    if ( null == effCnx || null == newInstance )
    {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Input parameters aren't defined");
    }
    
    PLMxSemanticRelation[] theSRs = effCnx.getRelations();

    PLMxSemanticRelation configurableInstanceSR = null;
    // The role is matched by substring and the first hit wins. cloneEffectivity instead uses a
    // case-insensitive equality on the same role name.
    for ( PLMxSemanticRelation aSR : theSRs ) {
      if ( aSR.getRole().contains("CFG_FilterableObject") ) {
        configurableInstanceSR = aSR;
        break;
      }
    }

    if ( null != configurableInstanceSR ) {
      PLMxSemanticRelation newSR = new PLMxSemanticRelation(context,
                                                            configurableInstanceSR.getRole(),
                                                            configurableInstanceSR.getSemantic());
      PLMxEntityPath thePath = new PLMxEntityPath(newInstance);
      newSR.setPath(thePath);
      newSR.setIdRel(configurableInstanceSR.getIdRel());
      newSR.setIndex(configurableInstanceSR.getIndex());
      // The old relation is deleted before the replacement is added. Both use the same relation id
      // and index, so the connection never holds two filterable relations after the swap.
      deleteRelationsOnExistingConnection(effCnx.getPLMIdentifier(), new PLMxSemanticRelation[] { configurableInstanceSR });
      addRelationsOnExistingConnection(effCnx.getPLMIdentifier(), new PLMxSemanticRelation[] { newSR });
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  private PLMxConnectionEntity cloneEffectivity(Context context, PLMxRefInstanceEntity firstInstanceEntity, 
      PLMxConnectionEntity firstInstanceEffectivity, PLMxRefInstanceEntity secondInstanceEntity) throws Exception {
    final String methodName = "cloneEffectivity";
    // Duplicates an effectivity for a second instance of the same owner. It creates a new
    // VPMCfgEffectivity connection under that owner, writes the source's expression and the first
    // instance's compiled form, and copies every relation, redirecting the CFG_FilterableObject
    // one to the second instance. It returns the new connection so the caller can feed it to a
    // later operation.
    ConfigTrace.TraceIn("ConfigExpressionModeler", methodName);

    if ( null == firstInstanceEntity || null == firstInstanceEffectivity || null == secondInstanceEntity ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Input parameters aren't defined" );
    }
    
    // Identifiers are compared without regard to case, so ids differing only in letter case count
    // as the same instance.
    if ( firstInstanceEntity.getPLMIdentifier().equalsIgnoreCase(secondInstanceEntity.getPLMIdentifier()) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Old and new instance are the same object" );
    }

    String instancesCommonOwner = firstInstanceEntity.getOwnerPLMIdentifier();
    if ( null == instancesCommonOwner || instancesCommonOwner.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to retrieve owner for instance " + firstInstanceEntity.getPLMIdentifier() );
    }

    // The source effectivity, the first instance and the second instance must all share one owner,
    // because the copy is created under that owner.
    String firstEffectivityOwner = firstInstanceEffectivity.getOwner();
    if ( !firstEffectivityOwner.equalsIgnoreCase(instancesCommonOwner) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Old instance and effectivity don't have the same owner" );
    }
    
    // Check second instance owner
    String secondInstanceOwner = secondInstanceEntity.getOwnerPLMIdentifier();
    if ( !secondInstanceOwner.equalsIgnoreCase(instancesCommonOwner) ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Old and new instance don't have the same owner" );
    }

    PLMxReferenceEntity ownerReferenceEntity = (PLMxReferenceEntity) getEntity(context, instancesCommonOwner);
    
    PLMxConnectionTemplate cnxTemplate = (PLMxConnectionTemplate)PLMxTemplateFactory.newTemplate(context, "VPMCfgEffectivity", "VPMCfgEffectivity");
    if (null == cnxTemplate) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Unable to create a connection template of effectivity");
    }

    PLMxConnectionEntity newInstanceEffectivity = createPLMConnectionEntity( cnxTemplate, ownerReferenceEntity.getPLMIdentifier() );
    if ( null == newInstanceEffectivity ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to create effectivity connection" );
    }

    // Update effectivity attributes
    updateFilterableBinaries( secondInstanceEntity, newInstanceEffectivity, getExpressionyBinary(firstInstanceEffectivity), getCompiledBinary( firstInstanceEntity ) );
    
    // Copy effectivity relations, the one pointing the filterable is redirected to the second instance
    PLMxSemanticRelation[] firstEffectivitySRs = firstInstanceEffectivity.getRelations();
    if ( firstEffectivitySRs.length <= 0 ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "No relation has been retrieved on effectivity " + firstInstanceEffectivity.getPLMIdentifier() );
    }
    // Each relation is rebuilt with the same role, semantic, path, relation id and index. Only a
    // relation whose role equals CFG_FilterableObject, ignoring case, gets its path replaced by
    // the second instance.
    for( PLMxSemanticRelation aSR : firstEffectivitySRs ) {
      PLMxSemanticRelation newSR = new PLMxSemanticRelation(context, aSR.getRole(), aSR.getSemantic());
      newSR.setPath( aSR.getEntityPath() );
      newSR.setIdRel( aSR.getIdRel() );
      newSR.setIndex( aSR.getIndex() );
      if ( newSR.getRole().equalsIgnoreCase("CFG_FilterableObject") ) {
        newSR.setPath( new PLMxEntityPath(secondInstanceEntity) );
      }
      newInstanceEffectivity.addRelation(newSR);
    }
    // Relations are first gathered on the in-memory connection and then persisted in one call
    // using the connection's full relation array.
    addRelationsOnExistingConnection( newInstanceEffectivity.getPLMIdentifier(), newInstanceEffectivity.getRelations() );

    ConfigTrace.TraceOut("ConfigExpressionModeler");
    
    return newInstanceEffectivity;
  }
  
  /**
   * Writes expression data onto an instance. If there is no connection, one is created under the
   * owner and a CFG_FilterableObject relation to the instance is queued. Otherwise the criterion,
   * impacting-change and model relations are deleted first. Binaries are then updated, one
   * relation is queued per criterion UUID, impacting change and model, and all queued relations
   * are added in a single call. The connection used is returned.
   */
  private PLMxConnectionEntity updateFilterableWithExpressionData( Context context, 
      PLMxRefInstanceEntity instanceEntity, PLMxReferenceEntity ownerReferenceEntity, 
      PLMxConnectionEntity instanceEffectivityConnectionEntity, 
      IConfigExpressionServices.ExpressionCfgData expressionData ) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler","updateFilterableWithExpressionData");
    
    // The capacity is one slot for the possible filterable relation plus one per listed item. For
    // example, 2 criteria, 1 impacting change and 3 models give 1 + 2 + 1 + 3 = 7.
    int listCapacity = 1 + expressionData.listOfOrderedCriteriaUUID.size() + expressionData.listOfOrderedImpactingCriteria.size() + expressionData.listOfOrderedCriteriaDictionaries.size();
    List<PLMxSemanticRelation> srsToCreate = new ArrayList<PLMxSemanticRelation>( listCapacity );

    // Create an effectivity if instance doesn't have so far
    if ( null == instanceEffectivityConnectionEntity ) {
      ConfigTrace.Trace("ConfigExpressionModeler","Create a new effectivity connection");
      
      PLMxConnectionTemplate cnxTemplate = (PLMxConnectionTemplate)PLMxTemplateFactory.newTemplate(context, "VPMCfgEffectivity", "VPMCfgEffectivity");
      if (null == cnxTemplate) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Unable to create a connection template of effectivity");
      }

      instanceEffectivityConnectionEntity = createPLMConnectionEntity( cnxTemplate, ownerReferenceEntity.getPLMIdentifier() );
      if ( null == instanceEffectivityConnectionEntity ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception( "Unable to create effectivity connection" );
      }

      PLMxSemanticRelation filterableSR = new PLMxSemanticRelation(context, "CFG_FilterableObject", "Reference7");
      filterableSR.setPath( new PLMxEntityPath(instanceEntity) );
      srsToCreate.add(filterableSR);
    } else {// Delete existing SR as the connection exists
      ConfigTrace.Trace("ConfigExpressionModeler","Delete all criteria dependencies");
      deleteAllEffectivityCriteriasSR( context, instanceEffectivityConnectionEntity );
    }
    
    // Update effectivity instances attributes
    ConfigTrace.Trace("ConfigExpressionModeler","Update instance attributes");
    // The connection is never null at this point, so both the definition and the compiled form
    // must be non-empty, or updateFilterableBinaries throws before any relation is added.
    updateFilterableBinaries( instanceEntity, instanceEffectivityConnectionEntity, expressionData.exprDefinition, expressionData.exprCompiledForm);
    
    // Create SR CFG_ExpressionCriteria
    ConfigTrace.Trace("ConfigExpressionModeler","Create the SR pointing criteria");
    for(String aCriteriaId : expressionData.listOfOrderedCriteriaUUID ){
      PLMxEntityPath cfgCriteriaPath = generateSRPath( context, aCriteriaId );
      if ( null == cfgCriteriaPath ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Unable generate SR path for criteria " + aCriteriaId );
      }
      PLMxSemanticRelation srCriteria = new PLMxSemanticRelation(context, "CFG_ExpressionCriteria", "Reference");
      srCriteria.setPath(cfgCriteriaPath);
      srsToCreate.add(srCriteria);
    }
    
    // Create SR CFG_ExpressionImpactingCriteria
    ConfigTrace.Trace("ConfigExpressionModeler","Create the SR pointing impacting criteria");
    boolean hasImpactingCriteria = null != expressionData && null != expressionData.listOfOrderedImpactingCriteria && 
        expressionData.listOfOrderedImpactingCriteria.size() > 0;

    if ( hasImpactingCriteria ){
      IPrivateChangeApplicabilityNavModeler changeApplicabilityNavModeler =
                              (IPrivateChangeApplicabilityNavModeler)getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler");
      Iterator<String> it = expressionData.listOfOrderedImpactingCriteria.iterator();
      while( it.hasNext() ){
        String changeId = it.next();
        // Each impacting criterion is a change id, and its relation points at that change's
        // applicability connection. A change without an applicability connection aborts the
        // update.
        PLMxConnectionEntity changeApplicabilityConnection = changeApplicabilityNavModeler.getApplicabilityConnection(context, changeId);
        if ( null == changeApplicabilityConnection ) {
          ConfigTrace.TraceOut("ConfigExpressionModeler");
          throw new Exception("Unable to retrieve applicability for change with id " + changeId );
        }
        PLMxSemanticRelation srChange = new PLMxSemanticRelation(context, "CFG_ExpressionImpactingCriteria", "Reference4");
        PLMxEntityPath path = new PLMxEntityPath(changeApplicabilityConnection);
        path.setRelevancy( 0, true );
        srChange.setPath( path );
        srsToCreate.add(srChange);
      }
    }
    
    // Create SR CFG_CriteriaModel
    ConfigTrace.Trace("ConfigExpressionModeler","Create the SR pointing models");
    for( String aModelId : expressionData.listOfOrderedCriteriaDictionaries ){
      // Model ids from the expression data are converted to PLM ids before the path is built.
      String modelPLMId = getPLMID( context, aModelId );
      PLMxEntityPath cfgModelPath = new PLMxEntityPath( modelPLMId );
      PLMxSemanticRelation srModel = new PLMxSemanticRelation(context, "CFG_CriteriaModel", "Reference");
      srModel.setPath(cfgModelPath);
      srsToCreate.add(srModel);
    }
    
    // The list is empty only when an existing connection is updated and all three lists are empty,
    // in which case the connection is left with just its filterable relation.
    if ( !srsToCreate.isEmpty() ) {
      addRelationsOnExistingConnection( instanceEffectivityConnectionEntity.getPLMIdentifier(), srsToCreate.toArray(new PLMxSemanticRelation[srsToCreate.size()]) );
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    
    return instanceEffectivityConnectionEntity;
  }
  
  /**
   * Writes effectivity state on an instance and its effectivity connection. With no connection,
   * the instance flag is set to false and its compiled form is cleared, whatever strings were
   * passed. With a connection, both strings must be non-empty: the connection gets the expression,
   * and the instance gets the flag set to true and the compiled form. The instance's modifications
   * are logged in both cases.
   */
  private void updateFilterableBinaries( PLMxRefInstanceEntity filterableEntity, PLMxConnectionEntity effectivityEntity,
      String exprDefinition, String exprCompiledForm) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler","updateFilterableBinaries");
    
    if ( null == filterableEntity ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Input instance entity is not defined");
    }
    
    // No effectivity provided, so simply update instance binaries to empty
    if ( null == effectivityEntity ) {
      ConfigTrace.Trace("ConfigExpressionModeler","The effectivity entity (connection) is null");
      filterableEntity.updateAttribute("V_hasConfigEffectivity", "false");
      filterableEntity.updateAttribute("V_EffectivityCompiledForm", "");
    } else {// Update effectivity and instance binaries
      ConfigTrace.Trace("ConfigExpressionModeler","The effectivity entity (connection) exists");
      // Check binaries are provided
      if ( null == exprDefinition || exprDefinition.isEmpty() || 
           null == exprCompiledForm || exprCompiledForm.isEmpty() ){
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Input filterable binaries aren't defined");
      }
      
      effectivityEntity.updateAttribute("V_Expression", exprDefinition);
      // The log takes every attribute the entity reports as modified, not only the attribute set
      // just above.
      Iterator<String> iter = (Iterator<String>) effectivityEntity.getModifiedAttributes().keySet().iterator();
      final Set<IPLMAttribute> changMap = new HashSet<IPLMAttribute>();
      while(iter.hasNext())
      {
        String key = iter.next();
        changMap.add(PLMxConfigIPProtection.getAttrByName(key));
      }
      putModificationsInLog(effectivityEntity, changMap);

      filterableEntity.updateAttribute("V_hasConfigEffectivity", "true");
      filterableEntity.updateAttribute("V_EffectivityCompiledForm", exprCompiledForm);
    }

    Iterator<String> iter2 = (Iterator<String>) filterableEntity.getModifiedAttributes().keySet().iterator();
    final Set<IPLMAttribute> changMap2 = new HashSet<IPLMAttribute>();
    while(iter2.hasNext())
    {
      String key = iter2.next();
      changMap2.add(PLMxConfigIPProtection.getAttrByName(key));
    }
    putModificationsInLog(filterableEntity, changMap2);

    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Removes an instance's effectivity. The connection is deleted if one exists, unless another
   * effectivity inherits from it. The instance's flag and compiled form are then reset even when
   * no connection was found, so calling this on an unconfigured instance still normalises its
   * attributes.
   */
  @Override
  public void unsetEffectivityExpression(Context context, String pid) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler","unsetEffectivityExpression");

    if ( null == pid || pid.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Input instance id isn't defined");
    }
    
    PLMxRefInstanceEntity instanceToUnConfigure = (PLMxRefInstanceEntity) this.getEntity( context, pid );

    PLMxConnectionEntity instanceEffectivityConnection = getEffectivityConnectionFromInstance( context, instanceToUnConfigure );
    
    if ( null != instanceEffectivityConnection ) {
      if( hasEffectivityInheritingFromEffectivity(context, instanceEffectivityConnection) ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Cannot unset the Effectivity Expression because other effectivities are inheriting from current one");
      }
      delete( instanceEffectivityConnection );
    }

    PLMxConnectionEntity nullConnection = null;
    updateFilterableBinaries( instanceToUnConfigure, nullConnection, null, null );

    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  /**
   * Deletes the model, criterion and impacting-change relations of an effectivity connection in
   * one call, and makes no call when there are none. The CFG_FilterableObject relation is
   * deliberately not collected, so the link to the instance survives.
   */
  private void deleteAllEffectivityCriteriasSR( Context context, PLMxConnectionEntity effectivityConnection ) throws Exception {
    List<PLMxSemanticRelation> srsToDelete = new ArrayList<>();
    srsToDelete.addAll( this.getSemanticRelations(context, effectivityConnection, "CFG_CriteriaModel", false) );
    srsToDelete.addAll( this.getSemanticRelations(context, effectivityConnection, "CFG_ExpressionCriteria", false) );
    srsToDelete.addAll( this.getSemanticRelations(context, effectivityConnection, "CFG_ExpressionImpactingCriteria", false) );
    if ( !srsToDelete.isEmpty() ) {
      deleteRelationsOnExistingConnection(effectivityConnection.getPLMIdentifier(),srsToDelete.toArray( new PLMxSemanticRelation[ srsToDelete.size() ] ) );
    }
  }

//############Static Mapping APIs

  @Override
  public void setInstanceConfiguration(Context context, String instanceId, String configurationId) throws Exception
  {
    // Loads both entities by id and delegates. The casts fail if the ids name an entity of another
    // kind.
    PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity) this.getEntity( context, instanceId );
    PLMxConnectionEntity configuration = (PLMxConnectionEntity) this.getEntity( context, configurationId );

    setInstanceConfiguration( context, instance, configuration );
  }

  /**
   * Static mapping: links an instance to a chosen configuration through one
   * VPMCfgInstanceConfiguration connection owned by the instance's owner. An existing connection
   * is reused, and its two relations are replaced. The instance's static-mapping flag is then set
   * to true and logged.
   */
  protected void setInstanceConfiguration(Context context, PLMxRefInstanceEntity instance, PLMxConnectionEntity configuration) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler","setInstanceConfiguration");

    if ( null == instance || null == configuration ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Input entities aren't defined");
    }
    
    String instanceOwnerPid = instance.getOwnerPLMIdentifier();
    // First check that instance belongs to an owner
    if ( null == instanceOwnerPid || instanceOwnerPid.isEmpty() ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to retrieve owner for instance " + instance.getPLMIdentifier() );
    }
    //Check that configuration matches the instantiated reference
    if(!instance.getRefPLMIdentifier().equalsIgnoreCase(configuration.getOwner())){
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception( "Unable to instantiate a configuration not under the instantiated reference, instantiated reference:"+instance.getRefPLMIdentifier() +", configuration owner:" + configuration.getOwner() );
    }
    
    PLMxConnectionEntity cfgInstanceConfiguration = getInstanceConfigurationConnectionFromInstance(context, instance);
    
    if(null == cfgInstanceConfiguration){
      ConfigTrace.Trace("ConfigExpressionModeler","No configuration instanciated yet, create the connection");
      
      PLMxConnectionTemplate cnxTemplate = (PLMxConnectionTemplate)PLMxTemplateFactory.newTemplate(context, 
          "VPMCfgInstanceConfiguration", "VPMCfgInstanceConfiguration");
      if (null == cnxTemplate) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception("Unable to create a connection template of instance configuration");
      }
      // The discipline is set on the template before the connection is created from it.
      cnxTemplate.setDiscipline( "CfgInstanceConfiguration" );

      // The new connection is owned by the instance's owner, the same owner used for effectivity
      // connections.
      cfgInstanceConfiguration = createPLMConnectionEntity( cnxTemplate, instanceOwnerPid );
      if ( null == cfgInstanceConfiguration ) {
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new Exception( "Unable to create instance configuration connection" );
      }
    }
    else{
      ConfigTrace.Trace("ConfigExpressionModeler","Update the existing connection");
      
      //deleting existing relations
      List<PLMxSemanticRelation> srsToDelete = new ArrayList<>();
      srsToDelete.addAll( this.getSemanticRelations(context, cfgInstanceConfiguration, "CFG_ConfiguredInstance", false) );
      srsToDelete.addAll( this.getSemanticRelations(context, cfgInstanceConfiguration, "CFG_SelectedConfiguration", false) );
      if(!srsToDelete.isEmpty()){
            deleteRelationsOnExistingConnection(cfgInstanceConfiguration.getPLMIdentifier(),srsToDelete.toArray( new PLMxSemanticRelation[ srsToDelete.size() ] ) );
      }
    }
    //Creating and linking relations to connection
    List<PLMxSemanticRelation> srsToCreate = new ArrayList<>( 2 );

    // These paths are built from PLM identifiers, while the effectivity code builds them from
    // entities.
    PLMxEntityPath path = new PLMxEntityPath(instance.getPLMIdentifier());
    PLMxSemanticRelation filterableSR = new PLMxSemanticRelation(context, "CFG_ConfiguredInstance", "Reference7");
    filterableSR.setPath( path );
    srsToCreate.add(filterableSR);
    
    path = new PLMxEntityPath( configuration.getPLMIdentifier() );
    filterableSR = new PLMxSemanticRelation(context, "CFG_SelectedConfiguration", "Reference4");
    filterableSR.setPath( path );
    srsToCreate.add( filterableSR );
    
    addRelationsOnExistingConnection( cfgInstanceConfiguration.getPLMIdentifier(), srsToCreate.toArray( new PLMxSemanticRelation[ srsToCreate.size() ] ));
    // Instance flag update
    instance.updateAttribute("V_hasConfigStaticMapping", "true");
    
    Iterator<String> iter = (Iterator<String>) instance.getModifiedAttributes().keySet().iterator();
    final Set<IPLMAttribute> changMap = new HashSet<IPLMAttribute>();
    while(iter.hasNext())
    {
      String key = iter.next();
      changMap.add(PLMxConfigIPProtection.getAttrByName(key));
    }
    putModificationsInLog(instance, changMap);
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  @Override
  public void removeInstanceConfiguration(Context context, String instanceId) throws Exception
  {
    // Loads the instance by id and delegates; the cast fails for an id that names any other entity
    // kind.
    PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity) this.getEntity( context, instanceId );
    
    removeInstanceConfiguration( context, instance );
  }

  /**
   * Deletes the instance's static-mapping connection and resets its flag to false. When no
   * connection exists, nothing is changed or logged and no error is raised.
   */
  protected void removeInstanceConfiguration(Context context, PLMxRefInstanceEntity instance) throws Exception {
    ConfigTrace.TraceIn("ConfigExpressionModeler","removeInstanceConfiguration");
    
    if ( null == instance ) {
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new Exception("Input instance entity isn't defined");
    }
    
    PLMxConnectionEntity instanceConfigurationConnection = getInstanceConfigurationConnectionFromInstance( context, instance );
    
    if(null != instanceConfigurationConnection){
      ConfigTrace.Trace("ConfigExpressionModeler","We got the connection, delete it and update the instance");
      delete(instanceConfigurationConnection);
      //Setting Instance flag to false
      instance.updateAttribute("V_hasConfigStaticMapping", "false");
      Iterator<String> iter = (Iterator<String>) instance.getModifiedAttributes().keySet().iterator();
      final Set<IPLMAttribute> changMap = new HashSet<IPLMAttribute>();
      while(iter.hasNext())
      {
        String key = iter.next();
        changMap.add(PLMxConfigIPProtection.getAttrByName(key));
      }
      putModificationsInLog(instance, changMap);
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
}
