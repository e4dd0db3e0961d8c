package com.lanvebex.vplm.mapping.authoring.interfaces;

import matrix.db.Context;

public interface IVPLMMappingAuthoring {

	public  enum Mapping_ContextName{
		PARTSUPPLY,
		PBYCtx,
		TOOLBOX,
		CONTENTCENTER
	};
	
	/**
	 * Creates a mapping from the source object to the target, each identified by type, name and
	 * revision.
	 */
	String createMappingElement(Context iContext,Mapping_ContextName idContext,String sMappingName,String sSourceType,String sSourceName,String sSourceRevision,
			String sTargetType,String sTargetName,String sTargetRevision) throws Exception; 

	
}
