package com.lanvebex.vplm.logicalAuthoring.interfaces;

import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;

/**
 * VPLM Logical Interface definition.<br>
 * From VPM, a logical reference can be instantiated into the LogicalFeatures category.<br>
 * Actually, a logical reference can be instantiated only within the same LogicalFeatures category.<br>
 * Short description: <br>
 * 
 *  createLogicalSystem -> A LogicalSystem is a reference with logical content. <br>
 *            Compliance mechanism is managed at LogicalSystem level. <br>
 *            The compliance is an external compliance revision like for any VPLM reference. <br>
 *        <br>
 *  createLogicalType -> A LogicalType owns a LogicalInterface and can own Representation containing model. <br> 
 *            A LogicalType has to be instantiated within the LogicalFeatures category of a LogicalSystem. <br>
 *            The compliance is managed at LogicalSystem level. <br> 
 *        <br>
 *  createLogicalService -> A LogicalService owns a LogicalApplicationInterface. It can't contain another Reference.<br>
 *            A LogicalService has to be instantiated within the LogicalFeatures category of a LogicalSystem. <br>
 *            A LogicalService can be instantiated in a Logical Category and in the logical category of a LogicalType. <br>
 *            The compliance is managed at LogicalSystem level. <br>
 *            A LogicalService can expose some services from one LogicalServiceType and requirements from another one.<br>  
 *        <br>
 *  instantiateLogicalSystem -> A logicalSystem can be instantiated within the logical features category of another logicalSystem reference. <br>
 *        <br>
 *  exposeLogicalType -> A logicalType can be instantiated within the logical features category of a logicalSystem reference. <br>
 *        <br>
 *  exposeLogicalService -> A logicalService can be instantiated within the logical features category of a logicalSystem reference. <br>
 *        <br>
 * createCoupledLogicalRepresentationWithExternalContent -> A native data is stored into a logical representation. <br>
 *             The model is a coupled data. <br>
 *        <br>
 *  createLogicalConnection -> A logical connection can exist between Reference / Instance only with the same type. <br>
 *            For logical objects, the type means the base physical types that should be identical.<br>
 *               For example, between two logical references bases on LogicalSystem physical reference. <br>
 */
@Deprecated
public interface IVPLMLogicalAuthoring {
                               
   /**
    * Create a reference of type LogicalSystem into the parent reference.
    * @param sysTemplate the template definition of the LogicalSystem.
    * @return A new PLMXReferenceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error. 
    */
   @Deprecated
   public PLMxReferenceEntity createLogicalSystem (IPLMReferenceTemplate sysTemplate) throws PLMxModelerException;
   
   /**
    * Create a reference of type LogicalType into the logical reference (LogicalType→LogicalSystem and LogicalType→LogicalType only).
    * @param typeTemplate the template definition of the LogicalType.
    * @return A new PLMXReferenceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error.  
    */
   @Deprecated
   public PLMxReferenceEntity createLogicalType(IPLMReferenceTemplate typeTemplate) throws PLMxModelerException;
      
   /**
    * Create a reference of type LogicalService into the logical reference (LogicalService→LogicalType only).
    * @param serviceTemplate the template definition of the LogicalService.
    * @return A new PLMXReferenceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error.  
    */
   @Deprecated
   public PLMxReferenceEntity createLogicalService(IPLMReferenceTemplate serviceTemplate) throws PLMxModelerException;
   
   /**
    * Instantiate a logical system reference (owned by a Product).
    * Instantiate a logical system into the first category. Thus instantiated logical system will be at the first level of the bom. 
    * Add the new system only if it meets system type requirements. 
    * @param logicalSystem the logical system reference to instantiate.
    * @param parentReference the product where to instantiate the logical system.
    * @param instT  the instantiation template (name of the instantiation, and exact placements data). 
    * @return A new PLMxRefInstanceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error.    
    */
   @Deprecated
   public PLMxRefInstanceEntity instantiateLogicalSystem(PLMxReferenceEntity logicalSystem, PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate instT) throws PLMxModelerException;
   
   /**
    * Expose a logical type.<br>
    * User selection of LogicalType: one search will be done and will propose filtered LogicalType if possible i.e. if logicalSystems has requirements. 
    * Validate these requirements before to return a Reference.
    * All references of type LogicalApplicationInterface of the logicalType have to be converted into instances into the category of logical system. 
    * @param logicalType definition of logical type to be instantiated.
    * @param parentReference product where to instantiate.
    * @param instT  the instantiation template (name of the instantiation, and exact placements data). 
    * @return  A new PLMxRefInstanceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error.    
    */
   @Deprecated
   public PLMxRefInstanceEntity exposeLogicalType(PLMxReferenceEntity logicalType, PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate instT) throws PLMxModelerException;
      
         
   /**
    * Expose a logical service.<br>
    * Instantiate a logical service from a LogicalSystem (eq a GBOM).<br>
    * Add the new logical service only if it meets system type:.
    *   - If service has requirements, these requirements must be filled with compatibility check before.
    *   - If service has no requirement, UI should filter 'add existing service' to be consistent with system service category.
    *      
    * @param logicalService service with filtered requirement.
    * @param parentReference product to instantiate the logical service (Reference with logical service filtering)
    * @param instT  the instantiation template (name of the instantiation, and exact placements data).
    * @return A new PLMxRefInstanceEntity if success
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error. 
    */
   @Deprecated
   public PLMxRefInstanceEntity exposeLogicalService(PLMxReferenceEntity logicalService, PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate instT) throws PLMxModelerException;
   
   
   /**
    * Create a coupled representation with an external content (native catia model).<br>
    * Expected parameters in Representation template:
    *  - type: Representation Type : "Representation Logical System" , "Representation Logical Type" or "Representation Behavior"
    *  - model file path/additionnal data/etc etc to be defined if the same model file is export to multiple representation. 
    *  - configuratioon path
    *  - catalog path
    *  - config attribute for the coupled model (eg current revision mode etc). 
    *      
    * @param logicalReference  it can be any kind of Reference defined by 8LogLibraries/LogicalFunctionInterfaceModel
    * @param repType ICD interface representation template to add an external representation from a file. 
    * @return A new PLMxRepresentationEntity is success
    * @throws PLMxModelerException  customized exception to be used in case of internal VPLM error. 
    */
   public PLMxRepresentationEntity createCoupledLogicalRepresentationWithExternalContent (PLMxReferenceEntity logicalReference, IPLMRepresentationTemplate repType) throws PLMxModelerException;
   
   /**
    * Create a logical connection between reference instances (source and target). Two cases currently.
    *  - (sysref,typeref) to (sysref,typeref)
    *  - (sysref,typeref,sref) to (sysref,typeref,sref)     
    * @param source source reference entity.
    * @param sourceConnector connector of the source interface.
    * @param target target reference entity.
    * @param targetConnector connector of the target interface.
    * @param settings attributes of the connection.
    * @return a new PLMxConnectionEntity if success
    * @throws PLMxModelerException  customized exception to be used in case of internal VPLM error.
    */
   @Deprecated
   public PLMxConnectionEntity createLogicalConnection(PLMxEntityDef source, ILogicalConnectionPoint sourceConnector,PLMxEntityDef target,ILogicalConnectionPoint targetConnector,IPLMConnectionTemplate settings) throws PLMxModelerException;
   
   /**
    * Delete reference instance from DMU.
    * @param instance  instance to be deleted.
    * @throws PLMxModelerException  customized exception to be used in case of internal VPLM error.
    */
   @Deprecated
   public void deleteInstance (PLMxRefInstanceEntity instance) throws PLMxModelerException;
   
   /**
    * Delete a logical reference entity from DMU.
    * @param reference reference to be deleted.
    * @throws PLMxModelerException  customized exception to be used in case of internal VPLM error.
    */
   @Deprecated
   public void deleteReference (PLMxReferenceEntity reference) throws PLMxModelerException;
   
   /**
    * Delete a logical connection entity from DMU.
    * @param connection the connection to be deleted.
    * @throws PLMxModelerException  customized exception to be used in case of internal VPLM error.
    */
   @Deprecated
   public void deleteConnection (PLMxConnectionEntity connection) throws PLMxModelerException;

   public PLMxPortEntity addPort(PLMxReferenceEntity logicalType, PLMxReferenceEntity parentReference, IPLMPortTemplate portTemplate, IPLMRefInstanceTemplate instT) throws PLMxModelerException;

   
}
