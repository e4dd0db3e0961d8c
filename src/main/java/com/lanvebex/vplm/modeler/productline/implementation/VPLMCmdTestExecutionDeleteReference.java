/*
 * Deletes the business object behind the reference, looked up by object id via DomainObject, and
 * returns true on success.
 */
package com.lanvebex.vplm.modeler.productline.implementation;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdTestExecutionDeleteReference implements ItfVPLMCmdDeleteReference
{
public boolean executeCommand(
	Context context,BusinessObject reference) throws MatrixException 
{

try{
	DomainObject object= new DomainObject(reference.getObjectId());
	object.deleteObject(context);				
}catch (Exception ex){
	// Every exception becomes a MatrixException holding the original message, so callers only ever
	// see true or a throw.
	throw (new MatrixException(ex.getMessage()));
}
return true;
}
}
