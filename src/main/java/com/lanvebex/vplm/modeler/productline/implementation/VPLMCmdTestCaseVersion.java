/*
 * Creates a new revision of a business object in its own vault with the requested revision string,
 * then writes the given attributes onto it. Clone and PLM-copy requests are rejected before the
 * revise happens.
 */
package com.lanvebex.vplm.modeler.productline.implementation;

import com.matrixone.apps.productline.ProductLineCommon;
import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdTestCaseVersion implements ItfVPLMCmdCloneVersion
{
public BusinessObject executeCommand(
	Context context,
	BusinessObject bo,
	String newName,			//null for revise.
	String newRev,
	AttributeList newAttributes,
	ItfVPLMCloneVersionOptions options)
	throws MatrixException,IOException
{
BusinessObject newBo=null;

// If customer want option in command, they can do it here.
if(options.isClone()||options.isPLMCopy()){
	throw (new MatrixException ("invalid option")) ;		
}

// The new name is not consulted; only newRev and the source's vault decide where the revision
// goes.
newBo= ProductLineCommon.revise(context, bo, newRev, bo.getVault());		
// Called even when the attribute list is empty.
newBo.setAttributes(context,newAttributes);
return newBo;
}
}
