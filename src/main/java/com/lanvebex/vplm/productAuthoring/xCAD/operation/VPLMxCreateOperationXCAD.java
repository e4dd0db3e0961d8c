package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;

/**
 * Create Operation xCAD. It identifies which PLM object to create based on xCAD id.
 */
public class VPLMxCreateOperationXCAD extends VPLMxOperationXCAD {
	
	/**
	 * Fixes the kind to CREATE; the definition is stored as given, with no null check here.
	 */
	public VPLMxCreateOperationXCAD(PLMxEntityDef def,  String xCADId, IVPLMOperationXCAD.Origin origin) {
		super(def, xCADId, IVPLMOperationXCAD.Kind.CREATE, origin);
	}
	

}
