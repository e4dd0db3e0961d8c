package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.modeler.PLMCoreOperationAddDelRels;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import matrix.db.Context;

/**
 * Defines a not yet applied add or delete operation of a given relation from an entity
 * identified by an ID as input.
 * 
 */
public class PLMxOperationAddDelRelations extends PLMCoreOperationAddDelRels{
  
  /**
   * Adds no state. Construction and validation happen in PLMCoreOperationAddDelRels, whose
   * PLMCoreOperationError propagates.
   */
  public PLMxOperationAddDelRelations(
           Context ctx, 
		   String masterid,
		   PLMxSemanticRelation[] relations,
		   String kind) 
     throws PLMCoreOperationError {
	  super(ctx, masterid,relations,kind);
	}
  
}
