/*
 * Copies a business object into the same vault under a new name and revision, then writes the
 * remaining attributes onto the copy. The new name comes from iVersion, or from a "name" entry in
 * the list when iVersion is blank or matches the source name.
 */
package com.lanvebex.vplm.modeler.mat.implementation;

import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCmdMatCloneVersion implements ItfVPLMCmdCloneVersion{	 
	  	  
	 /*
	  * Create a New Version of Specified Business Object
	  * */
	 public BusinessObject executeCommand(Context iContext, BusinessObject iPCObj, String iVersion, String iRevision, AttributeList iAttrList, ItfVPLMCloneVersionOptions optBlock) throws MatrixException, IOException
	 {
		 BusinessObject vNewVersion = null;
		 try
		 {
			 String strName = iPCObj.getName();
			 
			 // If no "name" entry exists, iVersion stays as passed, even null or empty.
			 if (iVersion == null || iVersion.length() == 0 || strName.equals(iVersion))
			 {
				 // find the name from the AttributeList
				 for (int i =0; i<iAttrList.size(); i++)
				 {
					 Attribute iAttr = (Attribute) iAttrList.get(i);
					 if ("name".equals(iAttr.getName())){
						 iVersion = iAttr.getValue();
						 // Removing the entry keeps it out of setAttributes below; break also
						 // stops the loop before shifted indices matter.
						 iAttrList.remove(i);
		                 break;
		             }
				 }
			 }

	            
            String strVault = iPCObj.getVault();
            // Without the clone option nothing is created and null is returned.
            if(optBlock.isClone())
            {
                vNewVersion = iPCObj.clone(iContext, iVersion, iRevision, strVault);
            }
            
            if(iAttrList.size() > 0 && vNewVersion != null)
            {
                vNewVersion.setAttributes(iContext, iAttrList);
            }
            
		 }catch (Exception e) {
			 // Any failure, such as a null argument, becomes a MatrixException keeping only the
			 // message.
			 throw new MatrixException(e.getMessage());
		 }
		 return vNewVersion;

	 }

}
