/*
 * Copies one business object as a new object: it refuses a new-version request, picks the copy's
 * name from the argument or from a "name" attribute, clones into the context's vault and writes
 * any remaining attributes onto the copy.
 */
package com.lanvebex.vplm.modeler.requirement.implementation;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdChapterClone implements ItfVPLMCmdCloneVersion
{
    public BusinessObject executeCommand(Context context, BusinessObject businessObject, String newName, String newRevision, AttributeList attributes, ItfVPLMCloneVersionOptions options) throws MatrixException, IOException
    {
		BusinessObject objnew = null;
		
		// Only cloning is handled here, so a new-version request fails before anything is read or
		// created.
		if (options.isNewVersion()) {
			throw new MatrixException("invalid option");
		}
		String vaultName = context.getVault().toString();
		String boName = businessObject.getName();

		// A non-empty name that differs from the source's name is used directly, and any "name"
		// entry stays in the attribute list.
		if ((newName != null) && (newName.length() != 0) && (!(boName.equals(newName)))) {
			objnew = businessObject.clone(context, newName, newRevision, vaultName);
		} else {
			// Take the new name from the "name" attribute, if one is given
			String newBOName = newName;

			for (int i = 0; i < attributes.size(); ++i) {
				Attribute attr = (Attribute)attributes.get(i);
				String attrName = attr.getName();

				// Only the first "name" entry counts, and it is removed so the later setAttributes
				// call does not write it as an attribute.
				if ("name".equals(attrName)) {
					newBOName = attr.getValue();
					attributes.remove(i);
					break;
				}
			} 

			objnew = businessObject.clone(context, newBOName, newRevision, vaultName);
		}

		if (attributes.size() > 0)
			objnew.setAttributes(context, attributes); 

		return objnew;
    }
}
