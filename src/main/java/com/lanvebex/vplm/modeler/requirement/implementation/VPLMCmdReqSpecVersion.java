/*
 * Versions a business object through RequirementsCommon.revise, placing the new revision in the
 * context's vault and then writing the supplied attributes onto it. Clone and PLM-copy requests
 * are refused.
 */
package com.lanvebex.vplm.modeler.requirement.implementation;

import com.matrixone.apps.requirements.RequirementsCommon;
import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdReqSpecVersion implements ItfVPLMCmdCloneVersion
{
	
	/**
	 * There are no fields, so the constructor has nothing to set up.
	 */
	public VPLMCmdReqSpecVersion() {
	}
	
	public BusinessObject executeCommand(Context context, BusinessObject businessObject, String newName, String newRevision, AttributeList attributes, ItfVPLMCloneVersionOptions options)
		      throws MatrixException, IOException
		  {
		    BusinessObject newObject = null;
		    // A request flagged as either a clone or a PLM copy is refused outright.
		    if (  (options.isClone()) 
		    		|| (options.isPLMCopy())) {
		      throw new MatrixException("invalid option");
		    }
		    newObject = com.matrixone.apps.requirements.RequirementsCommon.revise(context, businessObject, newRevision, context.getVault().toString());
		    // The full attribute list is applied, even an empty one, and newName has no effect.
		    newObject.setAttributes(context, attributes);

		    return newObject;
		  }
}
