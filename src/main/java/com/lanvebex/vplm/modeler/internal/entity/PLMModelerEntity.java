/*
 * Contract for an entity that exposes its identifier, PLM type and two attribute tables.
 */
package com.lanvebex.vplm.modeler.internal.entity;

import java.util.Hashtable;

public interface PLMModelerEntity {
	public String getPLMIdentifier(); 
	public Hashtable getInternalAttributes();
	public Hashtable getAttributes();
	public String getPLMType() ;
	
}
