/*
 * Holds fixed names for types, relations, attributes, sync parameters and tracing; the first group
 * picks a prefixed mapped form or a plain form depending on MappingManager.nameMapping().
 */
package com.lanvebex.vplm.modeler.folder.services;

import com.matrixone.vplm.m1mapping.MappingManager;

public class VPLMJFolderConstants {
	
	/**
	 * Each ternary runs once when the class initializes, so the choice stays fixed while the class
	 * is loaded; mapped attributes read VPLMatt/Owner/Name, plain ones Owner.Name.
	 */
	public static final String TYPE_PLMCOREREFERENCE 					= ((MappingManager.nameMapping()) ? "VPLMtyp/PLMCoreReference":"PLMCoreReference");
	public static final String REL_PLMINSTANCE   		 				= ((MappingManager.nameMapping()) ? "VPLMrel/PLMInstance":"PLMInstance"); 

	public static final String ATTRIBUTE_ISVPLMCONTROLLED               = ((MappingManager.nameMapping()) ? "VPLMatt/PLMReference/V_isVPLMControlled":"PLMReference.V_isVPLMControlled");
        public static final String ATTRIBUTE_PLM_EXTERNALID                 = ((MappingManager.nameMapping()) ? "VPLMatt/PLMEntity/PLM_ExternalID":"PLMEntity.PLM_ExternalID");
        public static final String ATTRIBUTE_V_DESCRIPTION                  = ((MappingManager.nameMapping()) ? "VPLMatt/PLMEntity/V_description":"PLMEntity.V_description");

        public static final String SYNC_REQUEST_TYPE             = ((MappingManager.nameMapping()) ? "VPLMtyp/PLMBOMSyncRequest":"PLMBOMSyncRequest");
        public static final String SYNC_REQUESTINPUT_TYPE        = ((MappingManager.nameMapping()) ? "VPLMtyp/PLMBOMSyncInput":"PLMBOMSyncInput");

	
	/**
	 * These bare names carry neither owner nor mapping prefix, unlike ATTRIBUTE_PLM_EXTERNALID
	 * above.
	 */
	public static final String ATTR_PLM_EXTERNALID     = "PLM_ExternalID";
	public static final String ATTR_V_DESCRIPTION      = "V_description";
	
	/* SYNC CONSTANTS */
	public static final String SYNC_PARAM_TYPE   	   = "VPLMInteg-SynchParameters";
	public static final String SYNC_PARAM_NAME   	   = "vplm";
	public static final String SYNC_PARAM_REV    	   = "-";	
	public static final String SYNC_ENV_VAR            = "VPLMInteg-DuringSyncExecution";
	
	public static final String TRACE_NAME              = "VPLMINTEG";
}
