/*
 * Applies an update to an existing mapping entry by copying the entity's CE stamp into the entry
 * registered under the xCAD id.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

/**
 *  PLMxUpdateOperationXCAD
 */
public class PLMxUpdateOperationXCAD extends PLMxOperationXCAD  {
	
	/**
	 * Set by the constructor and read only through hasCEStamp(). saveInMapping updates the stamp
	 * whatever this flag holds.
	 */
	private boolean hasCEStamp;
	
	public PLMxUpdateOperationXCAD(PLMxEntityDef entity, String xCADId, Origin origin, boolean hasCEStamp) {
		super(entity, xCADId, Kind.UPDATE, origin);
		
		this.hasCEStamp = hasCEStamp;
	}
	
	public boolean hasCEStamp() {
		return this.hasCEStamp;
	}

	@Override
	public void saveInMapping(VPLMxCADMappingTable xCADMappingTable) throws PLMxModelerException {
		
		// Both the entity and the mapping returned for _xCADId are dereferenced here.
		xCADMappingTable.getMapping(_xCADId).updateCEStamp(_entity.getCEStamp());
		
	}
}
