/*
 * Builds a PLMxEntityDef from a type, name, identifier and attribute table.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class VPLMEntityFactory
{
	public static PLMxEntityDef createEntity(String type, String name, String id, Hashtable attributes) {
		Object obj = null;
		PLMxEntityDef entity;
		
		// Type goes last, and the two middle arguments are left as empty strings.
		entity = new PLMxEntityDef(name, "", "", type);
        entity.setPLMIdentifier(id);
        entity.setAttributes(attributes);
        
		return entity;
	}
}
