/*
 * Deletes the document behind a business object through the common document delete routine and
 * reports success as a boolean instead of throwing.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.itf.ItfVPLMCmdDeleteReference;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdDocumentDeleteReference implements ItfVPLMCmdDeleteReference{

	public boolean executeCommand(Context ctx, BusinessObject inst)
			throws MatrixException {
		boolean ret=true;
		try
		{
			DomainObject ref=new DomainObject(inst.getObjectId());
			String[] ids=new String[1];
			ids[0]=ref.getId();
			// Any exception here, including from the delete, gives false; true means the delete
			// returned normally.
			CommonDocument.deleteDocuments(ctx, ids);
		}
		catch (Exception e) {
			ret = false;
		}
		return ret;
	}

}
