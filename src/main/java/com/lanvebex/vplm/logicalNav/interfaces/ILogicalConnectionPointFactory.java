package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

/**
 * This interface class is responsible of creating the logical connection Points.
 * Logical connection Points objects must inherit from the ILogicalConnectionPoint interface.
*/
public interface ILogicalConnectionPointFactory
{
/**
 * Creates a connection point from an object path.
 * @param iContext the context in which to create the connection point.
 * @param iPathOfEntities the path of the connection point.
 * @return a new logical connection point.
 * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
 * @see #createLogicalConnectionPointFromIDs
 */
 public ILogicalConnectionPoint createLogicalConnectionPointFromEntities(Context iContext, PLMxEntityDef[] iPathOfEntities) throws PLMxModelerException;

 /**
  * Creates a connection point from an object path.
  * @param pathOfEntities the path of the connection point.
  * @return a new logical connection point.
  * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
  * @see #createLogicalConnectionPointFromIDs
  */
  public ILogicalConnectionPoint createLogicalConnectionPointFromEntities(PLMxEntityDef[] pathOfEntities) throws PLMxModelerException;

/**
 * Creates a connection point from an object path.
 * @param iContext the context in which to create the connection point.
 * @param iConnectionPointPath the path of the connection point.
 * @return a new logical connection point.
 * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
 * @see #createLogicalConnectionPointFromIDs
 */
  public ILogicalConnectionPoint createLogicalConnectionPointFromPath(Context iContext, PLMxEntityPath iConnectionPointPath) throws PLMxModelerException;

  /**
   * Creates a connection point from an object path.
   * @param iConnectionPointPath the path of the connection point.
   * @return a new logical connection point.
   * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
   * @see #createLogicalConnectionPointFromIDs
   */
   public ILogicalConnectionPoint createLogicalConnectionPointFromPath( PLMxEntityPath iConnectionPointPath) throws PLMxModelerException;

/**
 * Creates a connection point from an array of IDs.
 *
 * @param iContext the context in which the a   new object will be created.
 * @param iPLMIDs the IDs of the object path for the connection point.
 * @return a new logical connection point.
 * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
 * @see #createLogicalConnectionPointFromEntities
 */
 public ILogicalConnectionPoint createLogicalConnectionPointFromIDs(  Context iContext,  String[] iPLMIDs) throws PLMxModelerException;

  /**
   * Creates a connection point from an array of IDs.
   *
   * @param iPLMIDs the IDs of the object path for the connection point.
   * @return a new logical connection point.
   * @throws PLMxModelerException Might be thrown if an error occurred during the creation of the logical connection point.
   * @see #createLogicalConnectionPointFromEntities
   */
  public ILogicalConnectionPoint createLogicalConnectionPointFromIDs( String[] iPLMIDs) throws PLMxModelerException;
}
