/*
 * Stores the CE stamp of the product reference itself on the mapping table, rather than on a
 * per-instance entry keyed by an xCAD id.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductDebugServices;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

/** 
 * PLMxUpdateReferenceOperationXCAD
*/
public class PLMxUpdateReferenceOperationXCAD extends PLMxOperationXCAD {

	public PLMxUpdateReferenceOperationXCAD(PLMxEntityDef entity, Origin origin) {
		// No xCAD id applies to the reference, so an empty string is passed. The kind is still
		// UPDATE, the same as for instance updates.
		super(entity, "", Kind.UPDATE, origin);
	}
	
	@Override
	public void saveInMapping(VPLMxCADMappingTable xCADMappingTable) throws PLMxModelerException {
		xCADMappingTable.setReferenceCEStamp(_entity.getCEStamp());
	}
	
	/**
	 * Returns a displayable string Id.
	 * 
	 * @return the displayable string
	 */
	@Override
	public String toString() {
		// The product is named through the debug service instead of by the logical id that the
		// base class prints. If the entity is null, this part is left empty.
		String product = "";
		if (_entity != null) {
			product = VPLMProductDebugServices.identify(_entity);
		}
		// As in the base class, _origin is dereferenced here.
		return _kind.toString() + " Operation xCAD on Product Reference : ( Reference : " + product + ", Origin : " + _origin.toString() + " ) ";
	}
}
