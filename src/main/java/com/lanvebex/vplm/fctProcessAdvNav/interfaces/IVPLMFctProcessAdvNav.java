package com.lanvebex.vplm.fctProcessAdvNav.interfaces;

import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.fctProcessAdvNav.utility.MBOMRelationInformation;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

public interface IVPLMFctProcessAdvNav {

    /**
     * Batch method to retrieve attribute values Given Selects/nonSelects for a given set of objects
     * @param inputSet list of object id
     * @param typeSelects array of Select statement section for any WAGR call
     * @return HashMap , Key is the object id, element is an array of values containing selectable values
     * @throws Exception
     */
    public HashMap<String, Object[]> getAttributes(List<String> inputSet,
                                                   String[] typeSelects) throws Exception;

    /**
     * Return the VALUE from the input entity definition of the given Name of attribute
     * @param entity
     * @param attributeName
     * @return object Value
     * @throws Exception
     */
    public Object getAttributeValue(PLMxEntityDef entity, String attributeName) throws Exception;

    /**
     * Get The whole DataBag by ID (wagr on-the-fly)
     * @param id physical identifier of the PLM type to open
     * @return PLMxEntityDef wrapper of the corresponding object, null if object not found in db
     * @throws Exception
     */
    public PLMxEntityDef openEntity(String id) throws Exception;

    /**
     * Batch mode for Get The whole DataBag by  Identifier (wagr on-the-fly)
     * @param ids list of PLM objects ids to retrieve
     * @return HashMap the key is the object id, the value is the entity, null if element not found
     * @throws Exception
     */
    public HashMap<String, PLMxEntityDef> openEntities(List<String> ids) throws Exception;

    /**
     * Batch mode for Get The whole DataBag by  Identifier (wagr on-the-fly), including all extensions for the requested objects
     * @param ids list of PLM objects ids to retrieve
     * @return HashMap the key is the object id, the value is the entity, null if element not found
     * @throws Exception
     */
    public HashMap<String, PLMxEntityDef> openEntitiesWithAllExtensions(List<String> ids) throws Exception;

    /**
     * Call WAGR method and Get back corresponding PLMxEntityDef for given ID, back reference are set from input record results
     @param id physical identifier of the PLM type to open
     @return PLMxEntityDef container of relevant entity definition for the caller
     @throws Exception
     */
    public PLMxEntityDef getEntity(String id) throws Exception;

    /**
     * Return the Owner Discipline for a given P3 object, either loaded from an opened entity or in case of RTM record, call session
     @param mdlchd PLM identifier of the object to  make a call (RTM scenario)
     @return String Discipline name
     @throws Exception
     */
    public String getDiscipline(String mdlchd) throws Exception;

    /**
     * Batch mode to retrieve the Owner Discipline for a given P3 objects.
     @param mdlchds list of mdlchd to determine the Owner Discipline
     @return HashMap Key is the PLM identifier, value is the resulting Owner Discipline
     @throws Exception
     */
    public HashMap<String, String> getDisciplines(List<String> mdlchds) throws Exception;

    /* Discipline as optional parameter */
    public HashMap<String, String> getDisciplines(List<String> mdlchds, String discipline) throws Exception;

    /**
     * Batch call for retrieving the list of a multivalued attribute w/o WAGR command
     * @param mdlchds list of PLM identifier objects
     * @param attrib attribute name that is multivalued with comma as delimiter of the values
     * @return HashMap Key is the PLM object identifier, the value of array list is the value, otherwise key is not defined in case of no value (except error on attribute cardinality available in logfile)
     * @throws Exception
     */
    public HashMap<String, String> getAttribMulti(List<String> mdlchds, String attrib) throws Exception;

    /* Discipline as optional parameter */
    public HashMap<String, String> getAttribMulti(List<String> mdlchds, String attrib, String discipline) throws Exception;

    /**
     * This method return an Entity by soft Id (name) on the session
     * @param name string name for searching
     * @return PLMxEntityDef
     * @throws Exception
     */
    public PLMxEntityDef search(String name) throws Exception;

    /**
     * Return the materialized objects of the given reference (by expand)
     * @param reference the input reference entity definition
     * @param isRecursive boolean for performing expand with recursivity
     * @param byPassDEPU boolean to reduce results of the expand (PE) versus the operation
     * @return PLMxEntityDef array the product entity (instance) of the given reference
     * @throws PLMxModelerException
     */
    public PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean isRecursive, boolean byPassDEPU) throws PLMxModelerException;

    /**
     * Return all ports on a given port type and direction(left or right) of a given Process reference.
     * @param refProcess input the reference process
     * @param portType Can be Product or Resource or All
     * @param direction define the type of Port 0 for Left otherwise right input=0, output=1
     * @return PLMxPortEntity the array of all port of given port type of input process
     */
    public PLMxPortEntity[] getProcessPortsOfType(PLMxReferenceEntity refProcess, String portType, String direction);

    /**
     * get the source object of UPR relation for a given reference of a Process
     * @param reference input the reference process
     * @return result the array of all referenceEntity for which Process of given port type of input process is linked with input reference
     * @throws Exception
     */
    public PLMxReferenceEntity[] getUPRSourceObjects(PLMxReferenceEntity reference) throws Exception;

    /**
     * Get the Target Object of a PPR relation for a given reference of a Process.
     * @param refProcess the Input/Output side reference of a Process
     * @return PLMxReferenceEntity the object instance which is pointed by given Input/Output of the process
     * @throws Exception
     */
    public PLMxReferenceEntity getPPRTargetObject(PLMxReferenceEntity refProcess) throws Exception;

    /**
     * Return Target Object of a PPR relation for a given reference of a Process.
     * @param refProcess the Input/Output side reference of a Process
     * @return PLMxReferenceEntity the array of object instance which is pointed by given Input/Output of the process. null if there is no object pointed by given process.
     * @throws Exception
     */
    @Deprecated
    public PLMxReferenceEntity[] getPPRTargetObjects(PLMxReferenceEntity refProcess) throws Exception;

    /**
     * Return the Historized object of a Process and Connection for a given reference of Process.
     * @param refProcess the Input/Output side reference of a Process
     * @param cnx the Connection corresponding to input/Output side reference of a Process
     * @return PLMxReferenceEntity the object instance which is input/Output of Process and connect with given connection
     * @throws Exception
     */
    public PLMxReferenceEntity getHistorizedObject(PLMxReferenceEntity refProcess, PLMxConnectionEntity cnx) throws Exception;

    /**
     * Return all the realized objects of the given process and their historization links.
     * @param reference entity of input process.
     * @return PLMxEntityDef[][] return the collection of two dimension of array. First array contains all the realized Object of Input process and second array contains all the Connection which connect Given process with it's realized object.
     * @throws Exception
     */
    public PLMxEntityDef[][] getAllObjectsAndHistorizationLinks(PLMxReferenceEntity reference) throws Exception;

    /**
     * Return all the materialized objects of the given origin process and their historization links.
     * @param origin Origin Process
     * @return PLMxEntityDef[][] return the collection of two dimension of array. First array contains all the Materialized object of Input process and second array contains all the Connection which connect Given process with it's Materialized object.
     * @throws Exception
     */
    public PLMxEntityDef[][] getAllOriginatedObjectsAndHistorizationLinks(PLMxReferenceEntity origin) throws Exception;

    /**
     * Get the process prototype of the given process reference.
     * @param refProcess the reference of the process.
     * @return the PLMxReferenceEntity of the process prototype
     * @throws Exception
     */
    public PLMxReferenceEntity getProcessPrototype(PLMxReferenceEntity refProcess) throws Exception;

    /**
     * Get the product prototype of the given process reference.
     * @param refProcess Reference of the Process
     * @return the PLMxReferenceEntity of the product prototype
     * @throws Exception
     */
    public PLMxReferenceEntity getProductPrototype(PLMxReferenceEntity refProcess) throws Exception;

    /**
     * return the instances for the given Reference using the reference's physical id if exists ?
     * @param referenceId  the reference physical id.
     * @return  the instances for the given Reference
     * @throws Exception
     */
    public PLMxRefInstanceEntity[] getInstances(String referenceId) throws Exception;

    /**
     * Test method to check speed up when input strings are PLM_ID and not M1#ID
     @param plm_ids PLM_ID input
     @return String PLM_ID
     @throws PLMxModelerException
     */
    public String[] getInstancesByPLMID(String plm_ids) throws PLMxModelerException;

    /**
     * To find the next Successors of a Input PLM Entity.
     * @param refProcess input the PLM Entity
     * @return The array of succesors of input PLM Entity
     * @throws Exception
     */
    public PLMxEntityDef[] getSuccessors(PLMxEntityDef refProcess) throws Exception;

    /**
     * Get from the given vector the successor processes of given Process
     * @param odb
     * @param context
     * @param initialProcess
     * @param vectorPaths
     * @return successors array of the given process
     * @throws Exception
     */
    public PLMxEntityDef[] getSuccessorsFiltered(PLMCoreModelerSession odb, Context context, String initialProcess, String vectorPaths) throws Exception;

    /**
     * To find the Predecessors of a Input PLM Entity.
     * @param inputEntity   input the PLM Entity
     * @param vectorPaths   predecessor vectorPaths of the process
     * @return              The array of predecessor of input PLM Entity
     * @throws Exception
     */
    public PLMxRefInstanceEntity[] getPredecessors(PLMxEntityDef inputEntity, Vector vectorPaths) throws Exception;

    /**
     * Get from the given vector the predecessor processes of given Process
     * @param odb
     * @param context
     * @param initialProcess
     * @param vectorPaths
     * @return predecessors array of the given process
     * @throws Exception
     */
    public PLMxRefInstanceEntity[] getPredecessorsFiltered(PLMCoreModelerSession odb, Context context, String initialProcess, String vectorPaths) throws Exception;

    /**
     * Filter the processes belonging to a lane from an instance array
     * @param instances
     * @return instances filtered array
     * @throws Exception
     */
    public PLMxRefInstanceEntity[] filterOutParallelProcesses(PLMxRefInstanceEntity[] instances) throws Exception;

    /**
     * To get the type of given process either it is MFG or FASTEN.
     * @param entityProcess  the given Process PLMxEntityDef
     * @return the string "NA|MFG|FASTEN"
     * @throws Exception
     */
    public String getProcessType(PLMxEntityDef entityProcess) throws Exception;

    /**
     * Return all the MFgFixationConstraint's Fixation from given Fasten Process and MfgFixationConstraint can be Hard, Soft and Foundation.
     * It will return only Fixation of Product and Fixation of Fixture will be neglected.
     * @param process
     * @return Return PLMxRefInstanceEntity array of of the given process. Which is end point of given process's MfgFixationConstraint with cardinality 1N. Connection of the Parallel process will be neglected.
     * @throws Exception
     */
    public PLMxRefInstanceEntity[] getFixationsFromFastenProcess(PLMxRefInstanceEntity process) throws Exception;


    /**
     * Return all the MFgFixationConstraint's Fixation Occurrences from given Fasten Process and MfgFixationConstraint can be Hard, Soft and Foundation.
     * @param inputProcess PLMxRefInstanceEntity
     * @return  array of PLMxRefInstanceEntity[][] . ParentFixation(0,i), SugstituteFixation(0,j), MfgFixationConstraint(1)
     * @throws Exception
     */
    public PLMxRefInstanceEntity[][] getFixationsOccFromFastenProcess(PLMxRefInstanceEntity inputProcess) throws Exception;

    /**
     * Return all the ressource Capable Object of a given Reference.
     * @param reference
     * @return PLMxEntityDef[][] array, each entry is an entity flag + relation cardinality ("R|Resource, F|Fixture" + "|NA|1|1N|N")
     * @throws Exception
     */
    public PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity reference) throws Exception;

    /**
     * Batch version to retrieve the P# -> id mapping
     @param aPLMIDs vecteur of any P# Identifier (typically chdm identifierclassid)
     @return String result P# -> id mapping
     @throws Exception
     */
    public String[] PLMID2M1ID(List aPLMIDs) throws Exception;

    /**
     * Batch version to retrieve the entity -> id mapping
     @param aPLMIDs array of PLMxEntityDef
     @return String result P# -> id mapping
     @throws Exception
     */
    public String[] Entity2M1ID(PLMxEntityDef[] aPLMIDs) throws Exception;

    /**
     * Return all connections object of a given Reference.
     * @param reference
     * @return PLMxConnectionEntity array , the connection of the given reference.
     * @throws Exception
     */
    public PLMxConnectionEntity[] getPrerequisteConnections(PLMxReferenceEntity reference) throws Exception;

    /**
     * @param physicalID  Par => mdl.par.2
     * @param strLinkType Par => Type=PLMCoreRepReference
     * @param opArray     Par => nft: Activity
     * @param whereExpr   where expressions
     * @param whereAttr   where attributes
     * @param nobjectToReturn Par => 5
     * @param nstartCursor Par=> 0
     * @return PLMxReferenceEntity[] Ret => mdl.par.12 mdl.par.14 mdl.par.16 mdl.par.18 mdl.par.20
     * @throws PLMxModelerException
     */
    public PLMxReferenceEntity[] getChildrenOfType(String physicalID, String strLinkType, String[] opArray,
                                                   String[] whereExpr, String[] whereAttr,
                                                   int nobjectToReturn, int nstartCursor) throws PLMxModelerException;

    /**
     * @param reference
     * @param arrSelect
     * @return List<PLMxRefInstanceEntity>
     * @throws PLMxModelerException
     */
    public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity reference, String[] arrSelect) throws PLMxModelerException;

    /**
     * Return the ressource Capable Object of a given Reference. This same method of getCapableResources() but it will return the capable object and its connection
     * @param reference
     * @return PLMxEntityDef[][], each row of array contains 3 elements,, first one is capable ressource reference, second one is type of ressource and third one is connection and cardinality too.
     * @throws Exception
     */
    public PLMxEntityDef[][] getCapableResourcesAndCnx(PLMxReferenceEntity reference) throws Exception;

    /**
     * Return List of System  Ports from All IO connection of  IOF process.
     * @param reference
     * @return PLMxPortEntity[], the List of System  Ports from All IO connection of  IOF process.
     * @throws Exception
     */
    public PLMxPortEntity[] getListSystemPortsFromCnxOnIOFProcess(PLMxReferenceEntity reference) throws Exception;

    /**
     * From Alternate process get all related process reference.
     * @param reference alternate process
     * @return list of related reference
     * @throws PLMxModelerException
     */
    public PLMxReferenceEntity[] getRelatedProcessFromAlternate(PLMxReferenceEntity reference) throws PLMxModelerException;

    /**
     * From the current process get all alternate process reference.
     @param reference the current process
     @return list of alternate process reference
     @throws PLMxModelerException
     */
    public PLMxReferenceEntity[] getAlternatesOfProcess(PLMxReferenceEntity reference) throws PLMxModelerException;

    /**
     * Retrieves the alternate processes and relationships of a given process.
     @param reference the current process
     @return	Object[][] the alternate processes and relationships
     @throws	PLMxModelerException
     */
    @Deprecated
    public Object[][] getAlternatesAndRelationships(PLMxReferenceEntity reference) throws PLMxModelerException;

    /**
     * get the related relationships and processes of a given alternate process.
     @param reference the current process.
     @return	Object[][] the related processes and relationships
     @throws	PLMxModelerException
     */
    @Deprecated
    public Object[][] getRelatedProcessAndRelationshipsFromAlternate(PLMxReferenceEntity reference) throws PLMxModelerException;

    /**
     * This API will expand the given P# Identifiers(typically pclm identifierclassid) by one level and give corresponding M1 ID's ,append them using  a delimiter as |
     @param plmIDs 	List of any P# Identifiers (typically pclm identifierclassid)
     @return String[] result M1 ID's
     @throws Exception
     */
    public String[] getPLMObjectIdentifiers(List plmIDs) throws Exception;

    /**
     * Retrieves the objects whose geometry is originated locally and all the substitution links
     @return PLMxEntityDef[][],0 index has the objects , 1 index has the substitution links.
     @param reference is the input process
     @throws Exception
     */
    public PLMxEntityDef[][] getAllOriginatedObjectsAndSubstituteLinks(PLMxReferenceEntity reference) throws Exception;

    /**
     * Returns the   Substitute relationship delegated to  the referenced product of the materialized instance,
     * if there is  no substitute specialization, maveth.relation will be the  substitute of the referenced product,
     * and associatedobj will be maveth.p3Relation of the specialized relationship
     @return PLMxEntityDef[][], 0 index has the associated relation ,  1 index has the delegated (or specialized) relations
     @param inputInstance on which the substitution is eventually applied (NC production program)
     @throws Exception
     */
    public PLMxEntityDef[][] getAllObjectsAndSubstituteRelations(PLMxRefInstanceEntity inputInstance) throws Exception;

    /**
     * Return all the objects whose location is is originated (locally or by specialization) and all responsiblity relationships locally specialized
     * the specialized relationship can be null if this relationship is not specialized
     @return PLMxEntityDef[][], [0][i] is the target object of the originated responsiblity, [1][i] is the specialized responsiblity, unresolved in case of  not locally specialized
     @param inputProcess is p3 reference process (ex NC operation where the resource is localized), instance start  from the root context of the process
     @throws Exception
     */
    public PLMxEntityDef[][] getAllOriginatedObjectsAndResponsibilityRelations(PLMxEntityPath inputProcess) throws Exception;

    /**
     * Returns for the given target object of the   portable responsiblity, nearest source , relationship from the same source
     @return PLMxEntityDef[][] , 0 index has the sources of the portable relations, 1 index  has the responsibilities
     @param targetObject is the target object of the portable responsiblity
     @throws Exception
     */
    public PLMxEntityDef[][] getAllObjectsAndResponsibilityRelations(PLMxReferenceEntity targetObject) throws Exception;

    /**
     * Return for all materialized objects of the product-routing links of the given process the corresponding p3  responsiblity relationship
     * form the portable legacy form the process context (is requested), or specialization form the process context (is requested),
     * as well as the associated P# materialized object
     @param pathStartingFromProcess
     @return Map corresponding to [attr,list] couples, each attr = [SOURCE,A1,ASSOCIATEDOBJ, P3RELATION] is mapped to a list of map values[name-> value] each row of value has four columns
     @throws PLMxModelerException
     */
    public Map<String, List<Map<String, String>>> getResponsibilityRelationsAndSource(List<String> pathStartingFromProcess) throws PLMxModelerException;

    /**
     * Return for all materialized objects of the product-routing links of the given process the corresponding p3  responsiblity relationship
     * form the portable legacy form the process context (is requested), or specialization form the process context (is requested),
     * as well as the associated P# materialized object
     @param pathToResource   the path starting from the process
     @return Map corresponding to [attr,list] couples, each attr =[TARGET,A1,ASSOCIATEDOBJ, P3RELATION]  is mapped to a list of map values [name-> value] each row of value has four columns
     @throws PLMxModelerException
     */
    public Map<String, List<Map<String, String>>> getResponsibilityRelationsAndTarget(List<String> pathToResource) throws PLMxModelerException;

    /**
     * Retrieves the value for each of the attributes specified by 'selectables' for each object in list 'ids'
     @param ids
     @param selectables
     @return Map<String, Map<String,Object>>
     @throws Exception
     */
    public Map<String, Map<String, Object>> getAttributes(List<String> ids, List<String> selectables) throws Exception;

    /**
     * Retrieves the values of the OrderIndex attribute for each process in the given list Ids
     @param ids
     @return List<Double>
     @throws PLMxModelerException
     */
    public List<Double> getOrderIndexValue(List<String> ids) throws PLMxModelerException;

    /**
     * Create new version of input Object.
     * @param obj Object
     * @param inputPLMEntity PLMxEntityDef
     * @throws PLMxModelerException
     */
    public String newVersion(IPLMSynchroVersioning obj, PLMxEntityDef inputPLMEntity) throws PLMxModelerException;

    /**
     * Get target product reference for a source RepReference
     * @param repref_ids list of source RepRef ids
     * @return target RepReference ids list map for each source product ids
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getNewReferencesFromOriginReferences(List<String> repref_ids)
            throws PLMxModelerException;

    /**
     * Get origin Assembly/Product RepReference for a give list of Assembly/Product RepReference's IDs respectively.
     * @param targetRepRefIds list of Target Physical id's
     * @return origin Source Physical ids
     * @throws PLMxModelerException
     */
    public Map<String, List<List<Object>>> getOriginConnectionsAndNewReferencesFromOriginReferences(List<String>
                                                                                                            targetRepRefIds)
            throws PLMxModelerException;

    /**
     * Get origin Connection for a given list of Assembly/Product RepReference's IDs respectively.
     * @param targetRepRefIds
     * @return Source Physical ids of those elements
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getOriginConnectionsFromOriginReferences(List<String> targetRepRefIds)
            throws
            PLMxModelerException;

    /**
     * Get list of origin connections for given newly created object representing possible multiplicity of 1 to N for the same
     * @param objIDs new physical IDs of RepRefence
     * @return List of Physcial IDs of origin Connection
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getOriginConnectionsFromNewReferences(List<String> objIDs) throws PLMxModelerException;

    /**
     * Get list of origin connections with nextRoute and State information as well
     * @param objIDs new physical IDs of RepRefence
     * @param getNextRouteString -- Boolean flag to get next Route String as well
     * @return List of MBOMRelationInformation ,Creates a MBOMRelationInformation for each relevant connection
     * @throws PLMxModelerException
     */
    public Map<String, List<MBOMRelationInformation>> getOriginRelationInformationFromNewReferences(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException;

    /**
     * Get list of origin connections with nextRoute State information along with replacement process as well
     * @param objIDs new physical IDs of RepRefence
     * @param getNextRouteString -- Boolean flag to get next Route String as well
     * @return List<List<Object>> ,(connection,Relation Information)
     * @throws PLMxModelerException
     */
    public Map<String, List<List<Object>>> getOriginConnectionsAndRelationInformationFromNewReferences(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException;

    /**
     * Get list of Operation Relation to MBOMref along with next Route and Replacement process Information
     * @param objIDs new physical IDs of MBOMRepRefence
     * @param getNextRouteString -- Boolean flag to get next Route Capable and Replacement process String as well
     * @return List<List<Object>> ,(Operation Relation, RelationInformation)
     * @throws PLMxModelerException
     */
    public Map<String, List<List<Object>>> getCapableRscRelationAndRelationInfoFromMBOMReference(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException;

    /**
     * Get list of Operation Relation to MBOMref
     * @param objIDs new physical IDs of MBOMRepRefence
     * @return List of Physical ids of Operation Relation
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getCapableRscRelationFromMBOMReference(List<String> objIDs) throws PLMxModelerException;

    /**
     * Get list of Operation Relation to MBOMref along with next Route and Replacement process Information
     * @param objIDs new physical IDs of MBOMRepRefence
     * @param getNextRouteString -- Boolean flag to get next Route Capable and Replacement process String as well
     * @return List of MBOMRelationInformation ,(Operation Relation,RelationInformation)
     * @throws PLMxModelerException
     */
    public Map<String, List<MBOMRelationInformation>> getCapableRscRelationInfoFromMBOMReference
    (List<String> objIDs,
            boolean[] getNextRouteString) throws PLMxModelerException;

    /**
     * Get list of Alternate RepReference along with Relationship Info for a given list of Process RepReference's IDs respectively.
     * @param physicalIDs List of Physical id's of Process RepReference
     * @return List of Physical id of Alternate Reference along with Relationship Information.
     * @throws PLMxModelerException
     */
    public Map<String, List<List<Object>>> getAlternateReferencesAndRelationship(List<String> physicalIDs)
            throws PLMxModelerException;

    /**
     * Get list of Related Relationships and primary references along with Relationship information for a given list of Alternat RepReference's Physical IDs respectively.
     * @param physicalIDs List of Alternate Reference Physical id's
     * @return List of Physical id of Primary's Reference along with Relationship Information.
     * @throws PLMxModelerException
     */
    public Map<String, List<List<Object>>> getRelatedRelationshipAndReferencesFromAlternate(List<String> physicalIDs)
            throws PLMxModelerException;

    /**
     * Get Alternate RepReference List of Process RepReference's IDs respectively.
     * @param physicalIDs List of Physical id's of Process RepReference
     * @return List of Physical id's of Alternate RepReference  only.
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getAlternateReferences(List<String> physicalIDs) throws PLMxModelerException;

    /**
     * Get list of Alternate Relationships for a given list of Process RepReference's IDs respectively.
     * @param physicalIDs List of Physical id's of Process RepReference
     * @return List of Physical id of Alternate Relationships  only.
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getAlternateRelationships(List<String> physicalIDs) throws PLMxModelerException;

    /**
     * Get list of Related normalized Primary RepReferences for a given list of Alternate RepReference's Physical IDs respectively.
     * @param physicalIDs List of Physical id's of Alternate RepReference's
     * @return List of 1st level related normalized 'Primary' Reference Physical id's along with Relationship Information.
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getRelatedReferencesFromAlternate(List<String> physicalIDs) throws PLMxModelerException;

    /**
     * Get list of Related normalized Primary Reference Relationship Physical Id for a given list of Alternate RepReference's Physical IDs respectively.
     * @param physicalIDs List of Physical id's of Alternate  RepReference's
     * @return List of  Primary's Reference Relationship along with Relationship Information.
     * @throws PLMxModelerException
     */
    public Map<String, List<String>> getRelatedRelatioshipFromAlternate(List<String> physicalIDs) throws PLMxModelerException;

    /**
     * Get Alternate Processes and related relationships for a given list of Process RepReference's Physical IDs respectively.
     * @param processReference List physical IDs of  Process  RepReference's
     * @param context
     * @return 0 index give alternate reference and 1st index give the relationships
     * @throws PLMxModelerException
     */
    public PLMxEntityDef[][] getAlternateProcessesAndRelationships(PLMxReferenceEntity processReference, Context context) throws PLMxModelerException;

    /**
     * Get Primary Processes and related relationships for a given list of Alternate Process RepReference's Physical IDs respectively.
     * @param alternateProcessReference Physical IDs of  Alternate Process  RepReference's
     * @param context
     * @return 0 index give alternate reference and 1st index give the relationships
     * @throws PLMxModelerException
     */
    public PLMxEntityDef[][] getPrimaryProcessesAndRelationshipsFromAlternate(PLMxReferenceEntity alternateProcessReference, Context context) throws PLMxModelerException;
}
