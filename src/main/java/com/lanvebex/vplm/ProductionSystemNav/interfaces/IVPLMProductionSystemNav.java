/*
 * Declares a contract for opening, searching and navigating PLM entities and for mapping between
 * kinds of identifiers, with no implementation of its own. Batch methods take a List of String ids
 * and return a HashMap keyed by String, alongside single-entity forms. Every method except
 * openReferenceWithAllExtensions, openInstanceWithAllExtensions and getReference declares throws
 * Exception, so callers of the others must catch or rethrow.
 */
package com.lanvebex.vplm.ProductionSystemNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.HashMap;
import java.util.List;

import matrix.db.Context;

public abstract interface IVPLMProductionSystemNav
{
  public abstract HashMap<String, Object[]> getAttributes(List<String> ids, String[] attributeNames)
    throws Exception;
  
  public abstract Object getAttributeValue(PLMxEntityDef entity, String attributeName)
    throws Exception;
  
  public abstract HashMap<String, PLMxEntityDef> openEntities(List<String> ids)
    throws Exception;
  
  public abstract PLMxEntityDef openEntity(String id)
    throws Exception;
  
  /**
   * These take an already opened entity rather than an id and declare no checked exception.
   */
  public abstract PLMxReferenceEntity openReferenceWithAllExtensions(PLMxReferenceEntity reference);
  
  public abstract PLMxRefInstanceEntity openInstanceWithAllExtensions(PLMxRefInstanceEntity instance);
  
  public abstract HashMap<String, PLMxEntityDef> openReferencesWithAllExtensions(List<String> ids)
    throws Exception;
  
  public abstract HashMap<String, PLMxEntityDef> openInstancesWithAllExtensions(List<String> ids)
    throws Exception;
  
  public abstract HashMap<String, PLMxEntityDef> openConnectionsWithAllExtensions(List<String> ids)
    throws Exception;
  
  public abstract PLMxEntityDef search(String query)
    throws Exception;
  
  /**
   * The raw List parameters here leave element types unchecked at compile time.
   */
  public abstract String[] getPLMObjectIdentifiers(List objects)
    throws Exception;
  
  public abstract String[] getBusinessObjectIdentifiers(List objects)
    throws Exception;
  
  public abstract String[] PLMID2M1ID(List plmIds)
    throws Exception;
  
  public abstract String[] Entity2M1ID(PLMxEntityDef[] entities)
    throws Exception;
  
  public abstract PLMxRefInstanceEntity[] getInstances(String id)
    throws Exception;
  
  public abstract PLMxReferenceEntity getReference(PLMxEntityDef entity);

  public abstract PLMxReferenceEntity[] getImplementedObjects(PLMxReferenceEntity system)
    throws Exception;

  /**
   * Overloaded by argument type: the path form returns a two-level array instead of a flat one.
   */
  public abstract PLMxEntityDef[][] getImplementedObjects(PLMxRefInstanceEntity[] path)
    throws Exception;

  /**
   * The result is nested three levels deep.
   */
  public abstract PLMxEntityDef[][][] getTimeConstraints(PLMxReferenceEntity system)
    throws Exception;

  public abstract Context getM1ContextFromVPLMSession(String sessionId)
    throws Exception;
}
