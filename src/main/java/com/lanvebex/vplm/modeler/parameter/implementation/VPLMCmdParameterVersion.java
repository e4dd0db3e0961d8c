/*
 * Creates a new version of a parameter object as a major revise. Clone and PLM-copy options are
 * refused. PlmParameter then derives the new revision from the reference object, and the given
 * attributes are written onto it.
 */
package com.lanvebex.vplm.modeler.parameter.implementation;

import com.lanvebex.parameter_modeler.PlmParameter;
import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdParameterVersion implements ItfVPLMCmdCloneVersion
{
      public BusinessObject executeCommand(Context ctx,
    		  									BusinessObject refObj,
    		  									String nextType,
    		  									String nextRev,
    		  									AttributeList nextAttrs,
    		  									ItfVPLMCloneVersionOptions opts)
             throws MatrixException, IOException
      {
          try
          {
              BusinessObject newParameter = null;

              //Check the accepted option (clone & PLMcopy are not accepted)
              if ( opts.isClone() || opts.isPLMCopy() ) {
            	  // This throw is caught by the handler below and rethrown as a new
            	  // MatrixException with the same message.
            	  throw new MatrixException( "invalid option" );
              }

              PlmParameter plmpar = new PlmParameter(refObj);

              ////////////////////////////////////////////
              // use to implement a major revise
              ////////////////////////////////////////////

              newParameter = plmpar.majorRevise(ctx);

              // Attributes are written after the revise, so a failure here comes after the new
              // revision has already been created.
              newParameter.setAttributes(ctx, nextAttrs);
              return newParameter;
          }
          catch (Exception exc)
          {
             // The stack is printed here because the rethrown exception keeps only the message.
             exc.printStackTrace();
             throw new MatrixException(exc.getMessage());
          }
    }
}
