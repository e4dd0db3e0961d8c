/*
 * Implements the entity lookups, either by reading the reference's attribute map or by parsing an
 * entity's PLM identifier with PLMIDService.
 */
package com.lanvebex.vplm.productAuthoring.entityservices;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

public class VPLMDbgxCADEntityServices
  implements IVPLMDbgxCADEntityServices
{
  @Override
  public String retrieveLogicalIDFromPLMID(PLMxEntityDef plmEntity)
    throws PLMxModelerException
  {
    // Only instance, representation and reference entities are accepted, and any other type falls
    // through to the exception. Both ID methods parse the same identifier and differ only in
    // returning the logical or the physical part.
    if (((plmEntity instanceof PLMxRefInstanceEntity)) || ((plmEntity instanceof PLMxRepresentationEntity)) || ((plmEntity instanceof PLMxReferenceEntity))) {
      String plmid = plmEntity.getPLMIdentifier();
      return PLMIDService.convertToPLMID(plmid).getLid();
    }

    throw new PLMxModelerException("VPLMProductXCAD", "The object of type : " + plmEntity.getPLMType() + " is not supported for 3DExp mapping");
  }

  @Override
  public String retrievePhysicalIDFromPLMID(PLMxEntityDef plmEntity)
    throws PLMxModelerException
  {
    // Same type check as the logical ID method, but here the physical part of the parsed
    // identifier is returned.
    if (((plmEntity instanceof PLMxRefInstanceEntity)) || ((plmEntity instanceof PLMxRepresentationEntity)) || ((plmEntity instanceof PLMxReferenceEntity))) {
      String plmid = plmEntity.getPLMIdentifier();
      return PLMIDService.convertToPLMID(plmid).getPid();
    }

    throw new PLMxModelerException("VPLMProductXCAD", "The object of type : " + plmEntity.getPLMType() + " is not supported for 3DExp mapping");
  }

  @Override
  public String[] getCADOrigin(PLMxReferenceEntity referenceEntity)
    throws PLMxModelerException
  {
    if (referenceEntity == null) {
      throw new PLMxModelerException("getCADOrigin", "PLMxReference entity is null");
    }

    // The value stored under the XCAD extension CAD origin attribute key is cast to a string
    // array, and each element is one CAD extension.
    return (String[])referenceEntity.getAttributes().get("Ext(XCADAssembly/XCADExtension).V_CADOrigin");
  }
}
