/*
 * Implements the delete command by deleting the referenced object through a DomainObject built
 * from its id, turning any failure into a MatrixException.
 */
package com.lanvebex.vplm.modeler.requirement.implementation;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdUseCaseDeleteReference implements ItfVPLMCmdDeleteReference
{

            public boolean executeCommand(Context context, BusinessObject busRef) throws MatrixException
            {
                        try
                        {
                                    DomainObject obj = new DomainObject(busRef.getObjectId());
                                    obj.deleteObject(context);
                        }
                        catch(Exception e)
                        {
                                    // Only the message is kept, so callers lose the original
                                    // exception type and stack trace.
                                    throw new MatrixException(e.getMessage());
                        }
                        // True is reached only on success; failures throw instead of returning
                        // false.
                        return true;
            }

}
