package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;

/**
 * Update Operation xCAD. It identifies which PLM object to update based on xCAD type and internal id.
 */
public class VPLMxUpdateOperationXCAD extends VPLMxOperationXCAD {

	/**
	 * Set only at construction; create and delete operations have no such flag.
	 */
	private boolean hasCEStamp;
	/**
	 * Constructor.
	 *
	 * @param def the entity definition
	 * @param xCADId the xCAD identifier
	 * @param origin the source of this operation
	 * @param hasCEStamp whether the entity has a CE stamp
	 */
	public VPLMxUpdateOperationXCAD(PLMxEntityDef def, String xCADId, Origin origin, boolean hasCEStamp) {
		// Passes the definition through, unlike delete, but does not check it for null.
		super(def, xCADId, IVPLMOperationXCAD.Kind.UPDATE, origin);
		this.hasCEStamp = hasCEStamp;
	}
	
	/**
	 * Checks for CE Stamp.
	 *
	 * @return true, if has CE stamp
	 */
	public boolean hasCEStamp() {
		return hasCEStamp;
	}

}
