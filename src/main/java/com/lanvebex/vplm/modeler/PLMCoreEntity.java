package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import java.util.HashSet;
import java.util.Hashtable;

//   --------------------------------------------------
//
//   Class de definitions des objets dicionnarises de base
//   donnant la control interne donnee par infrastructure
//
//   --------------------------------------------------
public class PLMCoreEntity extends  PLMxEntityDef
{
  /**
   * The PLMID is set after the superclass constructor. The entity starts with an empty attribute
   * table and no modified attributes.
   */
  PLMCoreEntity( String iPLMID, String iName, String iType)
  {
    super(iName, iType);
    
    _plmid = iPLMID;
    _attributes = new Hashtable();

    _modifiedAttributes = new HashSet();
  }
}
