package com.lanvebex.vplm.InternalServices;

import matrix.db.AttributeList;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;
import matrix.util.UUID;

public final class i3DxObjectMngtInternalServices {

    /**
    * Create 3DX object based on a list of attribute
    * @param i_context Context
    * @param i_typeName String type of the business object to be created
    * @param i_policy String policy of the business object to be created
    * @param i_boName String name of the business object to be created
    * @param i_boRevision String revision of the business object to be created
    * @param bi BusinessInterface business interface added to the created object when not null
    * @param i_attrList AttributeList Attribute list of the business object to be created
    * 
    * @return String the physical ID of the business object creation
    *  
    *  @throws Exception
    */
    public static String CreateBO (Context i_context, String i_typeName, String i_policy, String i_boName, String i_boRevision, BusinessInterface bi, AttributeList i_attrList) throws Exception {

        BusinessObject boBO = new BusinessObject();
    
        // One fresh hex UUID is used as physical, logical, major and version ID, so the returned
        // string is the physical ID.
        String oBOID = UUID.getNewUUIDHEXString();
        CreateParameters params = new CreateParameters();
    
        params.setType(i_typeName) ;
        params.setPhysicalId(oBOID);
        params.setLogicalId(oBOID);
        params.setMajorId(oBOID);
        params.setVersionId(oBOID);
        params.setPolicy(i_policy);
        params.setName(i_boName);
        params.setAttributeList(i_attrList);
        params.setRevision(i_boRevision);
    
        // The business interface can only be added once the object exists, so creation comes
        // first. A failure there leaves the object created without the interface.
        boBO.create(i_context, params);
    
        // The business interface is added after the creation
        if (bi != null)
        boBO.addBusinessInterface(i_context, bi);
        
        return oBOID;
    }

}
