/*
 * Clones a business object under a new name and revision in the source's vault, and refuses
 * new-version requests. Without a usable name argument, the name is taken from a "name" attribute,
 * which is dropped from the list. Any attributes still in the list are then applied to the clone.
 */
package com.lanvebex.vplm.modeler.productline.implementation;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdTestExecutionClone implements ItfVPLMCmdCloneVersion
{
	public BusinessObject executeCommand(
		Context context,BusinessObject sourceTestCase,String newName,String newVersion,
		AttributeList newAttributes,ItfVPLMCloneVersionOptions options)
		throws MatrixException,IOException
	{
		BusinessObject newTestExecution = null ;
		// A new-version request is rejected with an exception, since this command only clones.
		if (options.isNewVersion())
			throw(new MatrixException ("invalid option")) ;

		String sourceName = sourceTestCase.getName() ;
		// A null, empty or same-as-source name triggers the lookup. For example, newName "" with
		// [name=TE5, status=open] gives a clone named TE5 with only status set afterwards.
		if ((newName == null) || (newName.length() == 0) || (sourceName.equals(newName))){
			for (int i=0 ; i<newAttributes.size(); i++){
				Attribute at = (Attribute)newAttributes.get(i) ;
				if ("name".equals(at.getName())){
					newName = at.getValue() ;
					// Dropping the entry stops the name being written again as an attribute. The
					// break ends the loop before the shifted list is read.
					newAttributes.remove(i) ;
					break ;
				}
			}
		}

		newTestExecution = sourceTestCase.clone(context,newName,newVersion,sourceTestCase.getVault()) ;

		// With an empty list, setAttributes is not called at all.
		if (newAttributes.size() > 0)
			newTestExecution.setAttributes(context,newAttributes) ;

		return newTestExecution ;
	}	
}
