package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

/**
 *  PLMxDeleteOperationXCAD
 */
public class PLMxDeleteOperationXCAD extends PLMxOperationXCAD {
	
	/**
	 * Drops the mapping entry for an xCAD id. Only the id is needed to do this, so the operation
	 * carries no entity.
	 */
	public PLMxDeleteOperationXCAD(String xCADId, Origin origin) {
		// With a null entity, getXCADIdKey returns null and toString prints an empty log id.
		super(null, xCADId, Kind.DELETE, origin);
	}

	@Override
	public void saveInMapping(VPLMxCADMappingTable xCADMappingTable) throws PLMxModelerException {
		xCADMappingTable.unregisterMapping(_xCADId);
	}
}
