/*
 * Deletes the given business object within the supplied context.
 */
package com.lanvebex.vplm.modeler.mat.implementation;

import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdMatDelete implements ItfVPLMCmdDeleteReference
{

	public boolean executeCommand(Context iContext, BusinessObject iToBeDeletedBusObject)
			throws MatrixException {
		try
		{
			iToBeDeletedBusObject.remove(iContext);
		}
		catch (Exception e) 
		{
			throw new MatrixException(e.getMessage());	
        }
		// Reached only after a successful removal, so false is never returned; failures rethrow
		// with just the message.
		return true;
	}

}
