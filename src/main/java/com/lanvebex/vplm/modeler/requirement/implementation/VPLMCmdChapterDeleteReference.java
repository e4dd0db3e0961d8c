/*
 * Deletes the given business object through a DomainObject built from its object id and returns
 * true once the delete call completes.
 */
package com.lanvebex.vplm.modeler.requirement.implementation;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdChapterDeleteReference implements ItfVPLMCmdDeleteReference
{
  public boolean executeCommand(Context context, BusinessObject businessObject)
    throws MatrixException
  {
    try
    {
      new DomainObject(businessObject.getObjectId()).deleteObject(context);

      return true;
    }
    catch (Exception e)
    {
      // Every exception is rewrapped as a MatrixException with only the original message, so
      // failure is always thrown rather than returned as false.
      throw new MatrixException(e.getMessage());
    }
  }
}
