/*
 * Records an update to an entity that owns a semantic relation. It keeps the owning entity, the
 * relation and a proxy stamp list for callers to read back, passes the same entity to the base
 * update class, and reports operation type 16.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.data.PLMxProxyStampList;
import com.lanvebex.vplm.modeler.PLMCoreOperationUpdate;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

public class PLMxOperationUpdateSR extends PLMCoreOperationUpdate {
	PLMxEntityDef _srOwner;
	PLMxSemanticRelation _sr;
	PLMxProxyStampList _pathUpdate;
	
	public PLMxOperationUpdateSR(PLMxEntityDef updatedEnt, PLMxSemanticRelation sr, PLMxProxyStampList pathUpdate) throws PLMCoreOperationError {
		// If the base constructor throws PLMCoreOperationError, none of the fields below are
		// assigned.
		super(updatedEnt);
		_srOwner = updatedEnt;
		_sr=sr;
		_pathUpdate = pathUpdate;
	}
	
	public PLMxEntityDef getOwner(){
		return _srOwner;
	}

	public PLMxSemanticRelation getRelation(){
		return _sr;
	}
	
	public PLMxProxyStampList getProxyStamps(){
		return _pathUpdate;
	}
	
	@Override
	public int getOperationType() {
		return 16;
	}
}
