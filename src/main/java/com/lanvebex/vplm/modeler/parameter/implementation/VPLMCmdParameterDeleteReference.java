/*
 * Deletes a business object by wrapping its object id in a DomainObject. Any failure is turned
 * into a MatrixException, and true is returned once the delete call comes back.
 */
package com.lanvebex.vplm.modeler.parameter.implementation;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdParameterDeleteReference implements ItfVPLMCmdDeleteReference
{
      public boolean executeCommand(Context ctx, BusinessObject boTarget) throws MatrixException
      {
          try
          {
               new DomainObject(boTarget.getObjectId()).deleteObject(ctx);
          }
          catch (Exception exc)
          {
              // Only the message survives; the original exception type and stack trace are
              // dropped.
              throw new MatrixException(exc.getMessage());
          }

          return true;
      }
}
