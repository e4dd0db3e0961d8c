/*
 * Produces a copy of a business object in the context's vault, rejecting new-version requests. The
 * copy's name is newName when that is set and differs from the source's name; otherwise the first
 * "name" attribute supplies it and is dropped from the list before the rest are applied.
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

public class VPLMCmdReqGroupClone implements ItfVPLMCmdCloneVersion
{
    public BusinessObject executeCommand(Context context, BusinessObject businessObject, String newName, String newRevision, AttributeList attributes, ItfVPLMCloneVersionOptions options)
    throws MatrixException, IOException
    {
    	if(options.isNewVersion()) {
    		throw new MatrixException("invalid option");
    	}
    	
    	
		BusinessObject objnew = null;
		
		String boName = businessObject.getName();
		// Null, empty or unchanged names trigger the lookup; without a "name" entry the clone
		// reuses newName as it came in.
		if ((newName == null) || (newName.length() == 0) || (boName.equals(newName))) {
			// Take the new name from the "name" attribute, if one is given
			String newBOName = newName;

			for (int i = 0; i < attributes.size(); ++i) {
				Attribute attr = (Attribute)attributes.get(i);
				String attrName = attr.getName();

				if ("name".equals(attrName)) {
					newBOName = attr.getValue();
					// Dropping the entry stops "name" from being set as an ordinary attribute on
					// the copy.
					attributes.remove(i);
					break;
				}
			}
			newName = newBOName;
		}

		objnew = businessObject.clone(context, newName, newRevision, context.getVault().toString());

		// The write is skipped when nothing is left, for example when "name" was the only entry.
		if (attributes.size() > 0)
			objnew.setAttributes(context, attributes);

		return objnew;
    }
}
