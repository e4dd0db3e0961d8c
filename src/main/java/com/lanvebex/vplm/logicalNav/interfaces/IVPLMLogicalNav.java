package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * This <b>deprecated</b> interface gives access to the logical navigation services.
 */
@Deprecated
public interface IVPLMLogicalNav
{
/**
    * Gets all logical ports Of the reference.
    * @param refEnt the reference entity under which to return the list of logical ports.
    * @return an array of logical ports found.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   public PLMxPortEntity[] getLogicalPorts( PLMxReferenceEntity refEnt ) throws PLMxModelerException;



   /**
    * Returns the objects connected to the port of the reference instance.
    */
   public PLMxEntityDef[][] getConnectedObjects(PLMxRefInstanceEntity iRefInsEnt, PLMxPortEntity iPortEnt) throws PLMxModelerException;

   /**
    * Returns the logical connection points of the given entity.
    */
   public ILogicalConnectionPoint[] getConnectionPoints(PLMxEntityDef iRefInsEnt) throws PLMxModelerException;

   /**
    * Returns the ports exposed by the given port.
    */
   public PLMxEntityDef[][] getExposedPorts( PLMxPortEntity iPortEnt ) throws PLMxModelerException;

   /**
    * Returns the ports exposing the port of the reference instance.
    */
   public PLMxEntityDef[][] getExposingPorts( PLMxRefInstanceEntity iRefInsEnt, PLMxPortEntity iPortEnt ) throws PLMxModelerException;

   /**
    * Returns the types of the logical port.
    * @param port the logical port for which we want to get the types.
    * @return An array containing the types of this port.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   public PLMxRefInstanceEntity[] getPortType( PLMxPortEntity port) throws PLMxModelerException;

   /**
    * Returns the direction of the logical connection point, i.e. if this connection point provide services or use services.
    * @param iPortEnt The logical connection point for which we want to get the Direction.
    * @return logicalDirection
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   public logicalDirection getAPortDirection( PLMxPortEntity iPortEnt) throws PLMxModelerException;

   /**
    * Returns a set of objects regarding to the type of source PLM Entity.
    * @param iTypeName the type of the source object to explore.
    * @param iMaxLevel the maximum expand level.
    * @return All instances of the source object represented by the name passed in parameter.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   public PLMxJExpandSet whereUsed(String iTypeName, int iMaxLevel) throws PLMxModelerException;


  /**
    * Returns all elements connected to the connection point of the input element.
    * @param iRefIns the reference instance on which we ask for connected elements.
    * @param iConnectionPoint the logical connection point on which we ask for connected elements.
    * @return an array of logical connections structure.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
    * @deprecated Please use{@link #getConnectedElements(PLMxRefInstanceEntity, ILogicalConnectionPoint)} instead
    */
   @Deprecated
   public logicalConnectionComponents[] getConnectedElements(PLMxReferenceEntity iRefIns, ILogicalConnectionPoint iConnectionPoint) throws PLMxModelerException;

   /**
    * Returns all elements connected to the connection point of the input element.
    * @param iRefIns the reference instance on which we ask for connected elements.
    * @param iConnectionPoint the logical connection point on which we ask for connected elements.
    * @return an array of logical connections structure.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
    */
   @Deprecated
   public logicalConnectionComponents[] getConnectedElements(PLMxRefInstanceEntity iRefIns, ILogicalConnectionPoint iConnectionPoint) throws PLMxModelerException;

   /**
    * Retrieves the expositionDirectionId PLM property associated with the reference instance.
    * @param iRefIns the reference instance for which we want to get its expositionDirectionId PLM property.
    * @return a logical direction
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   @Deprecated
   public logicalDirection getTypeExpositionDirection(PLMxRefInstanceEntity iRefIns) throws PLMxModelerException;

   /**
    * Returns the logical connections found under the reference.
    * @param iRefInsEnt the reference entity for which we want the connections.
    * @return an array of PLMxConnectionEntity that reflects the connections found on the current object.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   public PLMxConnectionEntity[] getLogicalConnections(PLMxReferenceEntity iRefInsEnt) throws PLMxModelerException;


   /**
    * Retrieves the values of the given properties.
    * @param iPropsList the names of the properties to retrieve.
    * @return a PLMJResultSet that reflects the properties values found for this object.
    * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the return object.
    */
   @Deprecated
   public PLMxJResultSet getProperties(String[] iPropsList) throws PLMxModelerException;
}
