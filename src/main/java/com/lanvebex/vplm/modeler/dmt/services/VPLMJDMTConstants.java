/*
 * Holds shared string constants for the document modeler services; the private constructor keeps
 * the class from being instantiated.
 */
package com.lanvebex.vplm.modeler.dmt.services;

import com.matrixone.vplm.m1mapping.MappingManager;

public final class VPLMJDMTConstants {
	private VPLMJDMTConstants() {
	}

	public static final String CUSTO_PLMDOCCONNECTION = "PLMDocConnection";
    /**
     * The value is chosen once, from MappingManager.nameMapping(), when the class is initialized,
     * so later changes to that setting do not alter it.
     */
    public static final String ATTR_PLM_EXTERNALID = MappingManager
            .nameMapping() ? "VPLMatt/PLMEntity/PLM_ExternalID" : "PLMEntity.PLM_ExternalID";
    public static final String TRACE_NAME = "VPLMINTEG";
    public static final String ATTR_V_NAME = "V_Name";
    public static final String PHYSICAL_ID = "physicalid";
    public static final String SELECT_TITLE = "Title";
    
}
