/*
 * Declares the entity lookups used by the mapping code: the CAD origin extensions of a reference,
 * and the physical or logical ID contained in an entity's PLM identifier.
 */
package com.lanvebex.vplm.productAuthoring.entityservices;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface IVPLMDbgxCADEntityServices
{
  public String[] getCADOrigin(PLMxReferenceEntity referenceEntity)
    throws PLMxModelerException;

  public String retrievePhysicalIDFromPLMID(PLMxEntityDef plmEntity)
    throws PLMxModelerException;

  public String retrieveLogicalIDFromPLMID(PLMxEntityDef plmEntity)
    throws PLMxModelerException;
}
