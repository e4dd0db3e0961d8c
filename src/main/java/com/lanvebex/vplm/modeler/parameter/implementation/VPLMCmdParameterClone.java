/*
 * Implements the clone command for a business object. A request for a new version is rejected. The
 * clone's name is then worked out, and the reference object is cloned into its own vault under the
 * given revision. Any attributes still in the list are then written onto the clone.
 */
package com.lanvebex.vplm.modeler.parameter.implementation;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdParameterClone implements ItfVPLMCmdCloneVersion
{
      public BusinessObject executeCommand(Context ctx,
    		  									BusinessObject refObj,
    		  									String nextType,
    		  									String nextRev,
    		  									AttributeList nextAttrs,
    		  									ItfVPLMCloneVersionOptions opts)
            throws MatrixException, IOException
      {
        BusinessObject boClone = null;

        // Only non-version requests are accepted. A new-version request fails before anything is
        // created.
        if ( opts.isNewVersion() )
           throw new MatrixException( "invalid option" );

        for ( int i=0 ; i< nextAttrs.size() ; i++ )
        {
            Attribute att = (Attribute)nextAttrs.get( i );
        }
        String currType = refObj.getName();
        // When nextType is null, empty or equal to the reference object's name, the first
        // attribute called name supplies the clone's name. For example, [name=P2, color=red] gives
        // P2 and leaves only color; with no such attribute, nextType passes through unchanged.
        if ( nextType == null || nextType.length() == 0 ||
             currType.equals( nextType ) )
        {
            // take the new name from the "name" attribute and drop it from the list
            for ( int i=0 ; i< nextAttrs.size() ; i++ )
            {
               Attribute attr = (Attribute)nextAttrs.get( i );
               if ( "name".equals( attr.getName() ) )
               {
                  nextType = attr.getValue();
                  // Removing the entry keeps it from being written as an attribute of the clone.
                  // The break stops the loop before the shifted indexes are walked.
                  nextAttrs.remove( i );
                  break;
               }
            }
        }

        boClone = refObj.clone( ctx, nextType, nextRev, refObj.getVault());
        // Skipped on an empty list, so no attribute write is issued.
        if ( nextAttrs.size() > 0 )
           boClone.setAttributes( ctx, nextAttrs );
        return boClone;
      }
}
