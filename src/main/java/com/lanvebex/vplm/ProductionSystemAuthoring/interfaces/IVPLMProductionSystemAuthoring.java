package com.lanvebex.vplm.ProductionSystemAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Relationship;

/**
 * Allows to manage Production System Content and Authoring
 */
public interface IVPLMProductionSystemAuthoring
{



    /**
     * Counterpart of updateAttribute that takes several attribute name/value pairs in one table.
     * iAttrs is a raw Hashtable, so the compiler does not check the type of its keys or values.
     * Hashtable rejects null keys and null values, so a caller cannot put an entry with a null
     * value into the table. Failures can only come out as PLMxModelerException, which is narrower
     * than what updateAttribute declares.
     */
    public void updateAttributes(PLMxEntityDef ent,
        Hashtable iAttrs)
        throws PLMxModelerException;

    /**
     * Single-attribute form of updateAttributes, with both the name and the value passed as
     * strings. It declares the broad checked Exception rather than PLMxModelerException, so
     * callers must handle any checked exception. Code that moves between this method and
     * updateAttributes needs to widen or narrow its catch clause to match.
     */
    public void updateAttribute(PLMxEntityDef ent,
        String iAttrName,
        String iAttrValue) throws Exception;


    /**
     * Retrieve aggregation rules link to the semantic relation belonging to the input
     *
     * @param iChild the semantic relation defining the aggregation rules
     * @return aggregation rules
     * @throws PLMxModelerException Exception
     */
    public List<String> getAggregationRules(String iChild)
        throws PLMxModelerException;

    /**
     * Create a reference with name revision and its initial attributes using the symbolic type
     *
     * @param iSymbType symbolic type
     * @param iName     name of the reference
     * @param iRev      revision of the reference
     * @param iAttrs    initial attribute to update
     * @return the reference usage with the correct type
     * @throws Exception Exception
     */
    public PLMxReferenceEntity createReference(String iSymbType,
        String iName,
        String iRev,
        Hashtable iAttrs) throws Exception;

    /**
     * Create a reference with name revision and its initial attributes using the class definition
     *
     * @param iClass the class
     * @param iName  the name of the reference
     * @param iRev   the revision of the reference
     * @param iAttrs initial attribute to update
     * @return the reference usage with the correct type
     * @throws Exception
     */
    public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iClass,
        String iName,
        String iRev,
        Hashtable iAttrs) throws Exception;

    /**
     * Create a reference with name and revision with the default value and its initial attributes using the class
     * definition
     *
     * @param iClass the class
     * @param iAttrs initial attribute to update
     * @return the reference or null if any problem
     * @throws PLMxModelerException Exception
     */
    public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iClass,
        Hashtable iAttrs)
        throws PLMxModelerException;

    /**
     * create an instance of relation between two references
     *
     * @param iSymbType symbolic type of the instance
     * @param iFrom     the parent reference
     * @param iTo       the child reference
     * @param iName     the name of the relation
     * @param iAttrs    the initial attribute of the relation
     * @return the relation with the correct type
     * @throws Exception throws an exception if not good elements and entities
     */
    public PLMxRefInstanceEntity createInstance(String iSymbType,
        PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo,
        String iName,
        Hashtable iAttrs) throws Exception;

    /**
     * create an instance of relation between two references
     *
     * @param iType  the type of the relation
     * @param iFrom  the parent reference
     * @param iTo    the child reference
     * @param iName  the name of the relation
     * @param iAttrs the initial attribute of the relation
     * @return the relation with the correct type
     * @throws Exception throws an exception if not good elements and entities
     */
    public PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf iType,
        PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo,
        String iName,
        Hashtable iAttrs) throws Exception;

    /**
     * create an instance of relation between two references using default value
     *
     * @param iType  the type of the relation
     * @param iFrom  the parent reference
     * @param iTo    the child reference
     * @param iAttrs the initial attribute of the relation
     * @return the relation with the correct type
     * @throws PLMxModelerException Exception if not good elements and entities
     */
    public PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf iType,
        PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo,
        Hashtable iAttrs)
        throws PLMxModelerException;

    /**
     * remove a reference from the database
     *
     * @param iTarget the reference to delete
     * @throws Exception Exception
     */
    public void deleteReference(PLMxReferenceEntity iTarget) throws Exception;

    /**
     * remove a reference and its relation if have no other dependant usage
     *
     * @param iTarget the reference to delete
     * @return List of instance removed
     * @throws PLMxModelerException Exception
     */
    public PLMxRefInstanceEntity[] deleteReferenceWithChecks(PLMxReferenceEntity iTarget)
        throws PLMxModelerException;

    /**
     * Methods for deleting the instance
     *
     * @param iTarget instance to delete
     * @throws PLMxModelerException Exception
     */
    public void deleteInstance(PLMxRefInstanceEntity iTarget)
        throws PLMxModelerException;


    /**
     * delete recursively a production system
     *
     * @param iTarget the reference to delete
     * @return deleted objects
     * @throws PLMxModelerException Exception
     */
    public List deleteDeep(PLMxReferenceEntity iTarget)
        throws PLMxModelerException;
/*******************************************************************************************************************
 *                      CONNECTION
 ******************************************************************************************************************/

    /**
     * connects two reference to link operation to resource
     *
     * @param iFrom the from object
     * @param iTo   the to object
     * @return the connections or null
     */
    public PLMxConnectionEntity createImplementLink(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo)
        throws Exception;

    /**
     * connects two reference to link operation to resource
     *
     * @param iFromPath from the from element and its "path" in case of production system under production system
     * @param iToPath   to the to element and its "path" in case of production system under production system
     * @return the connection entity created
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createImplementLink(PLMxEntityPath iFromPath,
        PLMxEntityPath iToPath)
        throws PLMxModelerException;

    /**
     * Reroute implement links on a process after connecting. Re-connect the process in case of change of structure
     * of the tree node in the graphs
     *
     * @param iOldObject the previous connector instance disconnected from the parent and the child
     * @param iNewObject the new connector instance
     * @throws Exception Exception
     */
    public void rerouteImplLinkToProcess(PLMxRefInstanceEntity iOldObject,
        PLMxRefInstanceEntity iNewObject) throws Exception;

    /**
     * Method that delete an implement link between and operation and a resource
     *
     * @param iFrom the operation
     * @param iTo   the resource
     * @throws Exception Exception
     */
    public void deleteImplementLink(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo) throws Exception;

    /**
     * Delete a link in in Combobox Implement link
     *
     * @param iFromPath from the from element and its "path" in case of production system under production system
     * @param iToPath   to the to element and its "path" in case of production system under production system
     * @throws PLMxModelerException Exception
     */
    public void deleteImplementLink(PLMxEntityPath iFromPath,
        PLMxEntityPath iToPath) throws PLMxModelerException;

    /**
     * Create a time constraint in between a set of objects
     *
     * @param iLink   time constraint dictionary type
     * @param iFrom   set of from
     * @param iTo     set of to
     * @param iLogic  boolean modifier (and, or) 0,1
     * @param iGroups grouping in case of set of operations
     * @return the connection
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createTimeConstraint(PLMxReferenceEntity iLink,
        PLMxRefInstanceEntity[] iFrom,
        PLMxRefInstanceEntity[] iTo,
        int iLogic,
        boolean iGroups)
        throws PLMxModelerException;

    /**
     * create a time constraint
     *
     * @param iLink  time constraint dictionary type
     * @param iFrom  set of from
     * @param iTo    set of to
     * @param iLogic boolean modifier (and, or) 0,1
     * @return the connection
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createTimeConstraint(PLMxReferenceEntity iLink,
        PLMxRefInstanceEntity[] iFrom,
        PLMxRefInstanceEntity[] iTo,
        int iLogic)
        throws PLMxModelerException;

    /**
     * Remove a time constraint
     *
     * @param iConnection the connection to remove
     * @throws PLMxModelerException Exception
     */
    public void deleteTimeConstraint(PLMxConnectionEntity iConnection)
        throws PLMxModelerException;

    /**
     * Remove all times constraints on an instance of operation
     *
     * @param iLink  time constraint dictionary type to process
     * @param iFrom  the instance or object temporal parent
     * @param iTo    the instance or object temporal child
     * @return true if the operation is successful
     * @throws PLMxModelerException Exception
     */
    public boolean deleteTimeConstraint(PLMxReferenceEntity iLink,
        PLMxRefInstanceEntity[] iFrom,
        PLMxRefInstanceEntity[] iTo)
        throws PLMxModelerException;

    /**
     * Method to create an historization link between two references
     *
     * @param iFrom Parent
     * @param iTo   Child
     * @return Historization Link
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo)
        throws PLMxModelerException;

    /**
     * Delete an historization link
     *
     * @param iLink the link to remove
     * @throws PLMxModelerException Exception
     */
    public void deleteHistorizationLink(PLMxConnectionEntity iLink)
        throws PLMxModelerException;

    /**
     * reroute historization links
     *
     * @param iOldObject the previous connector instance disconnected from the parent and the child
     * @param iNewObject the new connector instance
     * @throws Exception Exception
     */
    public void rerouteHistorizationLinks(PLMxRefInstanceEntity iOldObject,
        PLMxRefInstanceEntity iNewObject) throws Exception;

    /**
     * create a new input port
     *
     * @param iTo   The resource on which we create the port
     * @param iName The new name of the port
     * @return to port or null if anything
     * @throws PLMxModelerException Exception
     */
    public PLMxPortEntity createProdSystemIOPort(PLMxReferenceEntity iTo,
        String iName)
        throws PLMxModelerException;

    /**
     * Delete a production system input/output port
     *
     * @param iPort The port
     * @throws PLMxModelerException Exception
     */
    public void deleteProdSystemIOPort(PLMxPortEntity iPort)
        throws PLMxModelerException;

    /**
     * Connect a port to a part reference
     *
     * @param iPort the port
     * @param iFrom the from object
     * @param iTo   the part to connect to the resource
     * @return a connection created or null otherwise
     * @throws Exception Exception
     */
    public PLMxConnectionEntity createSystemOutputMBOMCnx(PLMxPortEntity iPort,
        PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo)
        throws Exception;

    /**
     * Connect a port to a resource
     *
     * @param iPort  The port
     * @param iToRef the part to connect to the resource
     * @return the connection or null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createSystemOutputMBOMCnx(PLMxPortEntity iPort,
        PLMxReferenceEntity iToRef)
        throws PLMxModelerException;

    /**
     * Connect an operation and a part reference in the case of a MBOM of a production system
     *
     * @param iFromRef the from reference
     * @param iToRef   the to reference
     * @return a connection or null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createOperationOutputMBOMCnx(PLMxReferenceEntity iFromRef,
        PLMxReferenceEntity iToRef)
        throws PLMxModelerException;

    /**
     * Remove a out mbom port connection
     *
     * @param iLink the link
     * @throws PLMxModelerException Exception
     */
    public void deleteOutputMBOMCnx(PLMxConnectionEntity iLink)
        throws PLMxModelerException;

    /**
     * Create a connection between a port and a resource
     *
     * @param iFrom  the resource object form
     * @param iToRef the resource object to
     * @param iOrder the order of the schedule connection
     * @return a connection or null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createCapableResourceCnx(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iToRef,
        int iOrder)
        throws PLMxModelerException;

    /**
     * Create a connection between a port and a resource
     *
     * @param iFrom the resource object form
     * @param iTo   the resource port to
     * @param iOrder the order of the schedule connection
     * @return a connection or null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createCapableResourceCnx(PLMxPortEntity iFrom,
        PLMxReferenceEntity iTo,
        int iOrder)
        throws PLMxModelerException;

    /**
     * Update a capable resource connection with the new order
     *
     * @param iNewOrder  the new position of the object
     * @param iConnection The connection to modify the order
     * @throws Exception Exception
     */
    public void updateCapableResourceCnx(int iNewOrder, PLMxConnectionEntity iConnection)
        throws Exception;

    /**
     * Removes the capable resource connection
     *
     * @param iConnection the connection to remove
     * @throws PLMxModelerException Exception
     */
    public void deleteCapableResourceCnx(PLMxConnectionEntity iConnection)
        throws PLMxModelerException;

    /**
     * Creates a Product Flow connection between two (sub-)systems
     *
     * @param iSource         The source port
     * @param iSourceInstance The source instance
     * @param iTarget         The target port
     * @param iTargetInstance The target instance
     * @return a connection or null if an issue is found
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createProductFlow(PLMxPortEntity iSource,
        PLMxRefInstanceEntity iSourceInstance,
        PLMxPortEntity iTarget,
        PLMxRefInstanceEntity iTargetInstance)
        throws PLMxModelerException;

    /**
     * Delete all product flow between two ports instances
     *
     * @param iSourceInstance the source instance / port
     * @param iTargetInstance the target instance / port
     * @throws PLMxModelerException Exception
     */
    public void deleteProducFlow(PLMxPortEntity iSourceInstance,
        PLMxPortEntity iTargetInstance)
        throws PLMxModelerException;

    /**
     * Delete all product flow between two ports instances
     *
     * @param iSourceInstance the source port
     * @param iSourcePort     the source port instance
     * @param iTargetPort     the target port
     * @param iTargetInstance the target port instance
     * @throws PLMxModelerException Exception
     */
    public void deleteProducFlow(PLMxPortEntity iSourceInstance,
        PLMxRefInstanceEntity iSourcePort,
        PLMxPortEntity iTargetPort,
        PLMxRefInstanceEntity iTargetInstance)
        throws PLMxModelerException;

    /**
     * Allocate an operation to a resource
     *
     * @param iFrom the reference operation
     * @param iTo   the reference resource
     * @return a relation type to allocation
     * @throws PLMxModelerException Exception
     */
    public Relationship allocateOperation(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo)
        throws PLMxModelerException;

    /**
     * Re-allocate an operation on a new location
     *
     * @param iOperation the reference operation
     * @param iOldLoc   the reference old location
     * @param iNewLoc   the new reference node location
     * @return a relation type to allocation
     * @throws PLMxModelerException Exception
     */
    public Relationship reAllocateOperation(PLMxReferenceEntity iOperation,
        PLMxReferenceEntity iOldLoc,
        PLMxReferenceEntity iNewLoc)
        throws PLMxModelerException;

    /**
     * Delete the connection between an operation and a location
     *
     * @param iFrom the operation
     * @param iTo   the location
     * @throws PLMxModelerException Exception
     */
    public void deleteOperationLocation(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo)
        throws PLMxModelerException;

    /**
     * Connect an operation with resource needed to make operation (tools, computer, jigs)
     *
     * @param iProcess  the operation to process
     * @param iResource the tools to assign
     * @return the relation tye connector
     * @throws PLMxModelerException Exception
     */
    public Relationship assignToolsToOperation(PLMxReferenceEntity iProcess,
        PLMxReferenceEntity iResource)
        throws PLMxModelerException;

    /**
     * Delete the assigned tool
     *
     * @param iProcess  the process operation
     * @param iResource the tools to assign
     * @throws PLMxModelerException Exception
     */
    public void deleteToolAssignedToOperation(PLMxReferenceEntity iProcess,
        PLMxReferenceEntity iResource)
        throws PLMxModelerException;

    /**
     * Connects a resource to a port
     *
     * @param iPort      Links the resource to an input port
     * @param iResource the resource
     * @return a connection of null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createCnxOnIOFProcess(PLMxPortEntity iPort,
        PLMxReferenceEntity iResource)
        throws PLMxModelerException;

    /**
     * Delete a link between process and port
     *
     * @param iConnection the link to remove
     * @throws PLMxModelerException Exception
     */
    public void deleteCnxOnIOFProcess(PLMxConnectionEntity iConnection)
        throws PLMxModelerException;

    /**
     * Write in  the children order for production system
     *
     * @param iRefList   the reference order list
     * @param iInstances the instances to rename
     * @throws PLMxModelerException Exception
     */
    public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> iRefList,
        List<PLMxEntityDef> iInstances)
        throws PLMxModelerException;

/*******************************************************************************************************************
 *                     RESPONSABILITY
 ******************************************************************************************************************/

    /**
     * link of ProcessResourceLink
     *
     * @param iFrom The reference object
     * @param iTo   The organization responsable of the object
     * @return a new connection connecting organization to reference
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity addResponsibility(PLMxReferenceEntity iFrom,
        PLMxEntityPath iTo)
        throws PLMxModelerException;

    /**
     * Remove a responsability
     *
     * @param iConnection The connection entity
     * @throws PLMxModelerException Exception
     */
    public void removeResponsibility(PLMxConnectionEntity iConnection)
        throws PLMxModelerException;

    /**
     * Remove a reponsaibility from a reference
     *
     * @param iFrom The reference object
     * @throws PLMxModelerException Exception
     */
    public void removeAllResponsibility(PLMxReferenceEntity iFrom)
        throws PLMxModelerException;

/*******************************************************************************************************************
 *                       MASS CREATION
 ******************************************************************************************************************/

    /**
     * create a compound production system node given the class definition
     *
     * @param iClass     The class of the node
     * @param iTreeNodes the path structure of the compound entity
     * @param iAttrs     the initial attribute of the reference
     * @return the usage
     * @throws PLMxModelerException
     */
    public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iClass,
        List<String> iTreeNodes,
        Hashtable iAttrs)
        throws PLMxModelerException;

    /**
     * create a compound production system node
     *
     * @param iFrom      the parent
     * @param iTo        The child
     * @param iInstances The node context to create
     * @param iAttrs     the attribute of the connection
     * @return the instance in composition
     * @throws PLMxModelerException
     */
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iFrom,
        PLMxReferenceEntity iTo,
        List<String> iInstances,
        Hashtable iAttrs)
        throws PLMxModelerException;


/*******************************************************************************************************************
 *                       MBOM MODELS
 ******************************************************************************************************************/
    /**
     * Connect a port to a part reference
     *
     * @param iPort the port
     * @param iTo   the part to connect to the resource
     * @return a connection created or null otherwise
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createSystemOutputProductCnx(PLMxPortEntity iPort,
        PLMxReferenceEntity iTo)
        throws PLMxModelerException;

    /**
     * Connect an operation and a part reference in the case of a MBOM of a production system
     *
     * @param iFromRef the from reference
     * @param iToRef   the to reference
     * @return a connection or null
     * @throws PLMxModelerException Exception
     */
    public PLMxConnectionEntity createOperationOutputProductCnx(PLMxReferenceEntity iFromRef,
        PLMxReferenceEntity iToRef)
        throws PLMxModelerException;

    /**
     * Remove a out mbom port connection
     *
     * @param iLink the link
     * @throws PLMxModelerException  Exception
     */
    public void deleteOutputProductCnx(PLMxConnectionEntity iLink)
            throws PLMxModelerException;

}
