/*
 * Implements the version command: clone and PLM-copy requests are rejected, otherwise
 * RequirementsCommon.revise creates a new revision of the object in its vault and the given
 * attributes are set on it.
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

public class VPLMCmdUseCaseVersion implements ItfVPLMCmdCloneVersion {

	public VPLMCmdUseCaseVersion() {
	}

	public BusinessObject executeCommand(Context context, BusinessObject busRef, String newName, String newRevision, AttributeList attributes, ItfVPLMCloneVersionOptions options) throws MatrixException, IOException {

		BusinessObject bus = null;

		if(options.isClone() || options.isPLMCopy())
		{
			throw new MatrixException("invalid option");
		}
		else
		{
			// newName is unused; only newRevision and the source vault are passed to revise.
			bus = RequirementsCommon.revise(context, busRef, newRevision, busRef.getVault());
			// apply the given attributes to the new revision
			bus.setAttributes(context, attributes);
		}
		return bus;
	}
}
