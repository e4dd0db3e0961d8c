package com.lanvebex.vplm.config.nav.interfaces.modeler;

import matrix.db.Context;

/**
 * This interface describes the services to implement in order to replace default used in Config Service to prevent the destruction of an entity 
 * 
 */
public interface IConfigDeleteOperationChecker 
{
  /**
   * The value is the constant's own name, so literal strings elsewhere match it exactly.
   */
  public final static String CFG_DELETION_CONTEXT_ADMIN = "CFG_DELETION_CONTEXT_ADMIN";
  
  /**
   * return true is a given element can be deleted 
   * @param context : user Context
   * @param iElementPID : PhysicalId of the element to test
   * @param iSilentMode :  true to prevent Popup message ( deletion error is return) else mode is not silent
   * @return Execution result
   * @throws Exception
   */
  public boolean canDeleteElement(Context context, String iElementPID, boolean iSilentMode) throws Exception;
  
  
  /**
   * Tell if an object is used or not in an expression. 
   * 
   */
  public boolean isEntityUsedInExpression(Context context, String physicalId) throws Exception;
  
}
