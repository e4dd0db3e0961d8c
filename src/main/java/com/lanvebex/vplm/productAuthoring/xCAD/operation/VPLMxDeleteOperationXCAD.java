package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;

/**
 * Delete Operation. It identifies which PLM object to delete based on the xCAD id.
 */
public class VPLMxDeleteOperationXCAD extends VPLMxOperationXCAD {

	/**
	 * Constructor.
	 * @param xCADId The xCAD identifier.
	 * @param origin The source of this operation.
	 */
	public VPLMxDeleteOperationXCAD(String xCADId, IVPLMOperationXCAD.Origin origin) {
		// Delete carries no entity definition, so getEntity and getXCADIdKey return null and
		// toString prints blank type and id.
		super(null, xCADId, IVPLMOperationXCAD.Kind.DELETE, origin);
	}
	
	

}
