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
	 * Creates a mapping object from the source (identifier, version, stamp) to the target (M1
	 * version and major ids, stamp, physical id) and returns its physical id.
	 */
	String createMappingElement(Context iContext,Mapping_ContextName idContext,String sSourceIdentifier,String sSourceVersion,String sSourceStamp,String sM1VersionID,
			String sM1MajorID,String sTargetStamp,String sTargetPhysicalid) throws Exception; 

	
}
