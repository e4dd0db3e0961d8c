package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class VPLMILEntityFactory {
  /**
   * 
   * Creates an entity definition 
   * @param classType the classname
   * @param strVPMFullName the V_name
   * @param plmIdentifier the PLM identifier
   * @param attributes hashtable of attributes name/values
   * @return an instance of PLMxEntityDef
   */
  public static PLMxEntityDef createEntity(final String classType, final String strVPMFullName, final String plmIdentifier, final Hashtable attributes){
	  PLMxEntityDef entityDef = null;
	  // The two middle constructor arguments are always empty strings. Identifier and attributes
	  // are set afterwards as given, with no null check.
	  entityDef = new PLMxEntityDef(strVPMFullName,"","",classType);
	  entityDef.setPLMIdentifier( plmIdentifier );
	  entityDef.setAttributes( attributes );
	    return entityDef;    
	 
  }

}
