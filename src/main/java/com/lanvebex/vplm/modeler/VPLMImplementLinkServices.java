package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import matrix.db.Context;

/**
 *  Utility Class to manage ILImplementLink related entities
 */
public class VPLMImplementLinkServices {
  
  /**
   * Extracts all implementing entities related to a semantic entity
   * @param context an active matrix context
   * @param object  a business object around the semantic entity
   * @param relationName a string identifying the type of relation 
   * @return an array of PLMxSemanticRelation instances
   */
  public static PLMxSemanticRelation[] extractSemanticRelations( Context context, Object object, String relationName ) {
    // All handling, including null arguments or an unknown relation name, is left to
    // PLMCoreModelerServices; this method adds no checks of its own.
    return PLMCoreModelerServices.extractSemanticRelations(context, object, relationName );
  }

}
