/*
 * Records a newly created reference instance in the xCAD mapping table. The entry links the xCAD
 * id to the instance's logical id and to the physical id of the reference the instance points to.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADRefInstanceMapping;

/**
 *  PLMxCreateOperationXCAD
 */
public class PLMxCreateOperationXCAD extends PLMxOperationXCAD {
	
	public PLMxCreateOperationXCAD(PLMxEntityDef entity, String xCADId, Origin origin) {

		super(entity, xCADId, Kind.CREATE, origin);
	}

	@Override
	public void saveInMapping(VPLMxCADMappingTable xCADMappingTable) throws PLMxModelerException {
		
		// Any entity that is not a reference instance is rejected before anything is registered. A
		// null entity is rejected too, because instanceof is false for null.
		if (!(_entity instanceof PLMxRefInstanceEntity)) {
			throw new PLMxModelerException("PLMxCreateOperationXCAD.saveInMapping", "Only Ref Instances are supported in the mapping for now");
		}
		
		String instancePLMId = PLMIDService.convertToPLMID(_entity.getPLMIdentifier()).getLid();
		// The instance above is keyed by its logical id, while the child uses the physical id of
		// the referenced entity.
		String childPLMId = PLMIDService.convertToPLMID(((PLMxRefInstanceEntity) _entity).getRefPLMIdentifier()).getPid();
		
		VPLMxCADRefInstanceMapping mapping = new VPLMxCADRefInstanceMapping(_xCADId, instancePLMId, childPLMId);
		xCADMappingTable.registerMapping(mapping);
	}
}
