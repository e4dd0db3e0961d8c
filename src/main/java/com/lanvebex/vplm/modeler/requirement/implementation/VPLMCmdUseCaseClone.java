/*
 * Implements the clone command for one business object. It rejects new-version requests and picks
 * the clone's name. It then clones the object into the source's vault under the given revision and
 * writes the remaining attributes onto the copy.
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

public class VPLMCmdUseCaseClone implements ItfVPLMCmdCloneVersion 
{

	public BusinessObject executeCommand(Context context,
			BusinessObject busRef, String newName,
			String newRevision, AttributeList attributes,
			ItfVPLMCloneVersionOptions options) throws MatrixException, IOException
	{
			BusinessObject cloneBO = null;
			// Only clone requests are handled here; a new-version request fails with a
			// MatrixException before anything is created.
			if(options.isNewVersion())
			{
				throw new MatrixException("invalid option");
			}
			else
			{
				String name = busRef.getName();
				// If no "name" attribute exists, newName reaches clone unchanged, even when null,
				// empty or equal to the source name.
				if(newName==null || newName.length()==0 || name.equals(newName) )
				{
					// no new name given or same as the current one: take it from the "name" attribute
					for ( int i=0; i<attributes.size(); i++)
					{
						Attribute att = (Attribute) attributes.get(i);
						if ( "name".equals(att.getName()) )
						{
							newName = att.getValue();
							// Removing the entry keeps the name from also being written as an
							// attribute; the break matters since removal shifts later indices.
							attributes.remove(i);
							break;	
						}
					}
				}
				// clone, then apply the remaining attributes if any
				cloneBO = busRef.clone(context, newName, newRevision, busRef.getVault() );
				// Skipping the call covers the case where "name" was the only attribute.
				if(attributes.size()>0)
		        {
					cloneBO.setAttributes(context, attributes);
		        }
			}
			return cloneBO;
	}




}
