/*
 * Navigation entity for system types that uses the same logical navigation modeler as the logical
 * entity. The modeler is fetched lazily from the session, kept in the inherited _modeler field,
 * returned as the expander and used for where-used queries.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

public class SAENavSystemTypeEntity extends SAENavEntityBase implements ISAENavEntity {
	
	public SAENavSystemTypeEntity( ISAESession session) {
		super( session );
	}
	
	public IPLMCoreAbstractModeler getModeler(){
		if( this._modeler == null )
			this._modeler = _session.getModeler("com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav");
		return this._modeler;
	}

	@Override
	public IPLMCoreExpand getExpander() {
		return (IPLMCoreExpand) getModeler();
	}	
	
	public PLMxJExpandSet whereUsed( String uuid, int maxLevel ) throws PLMxModelerException {
		IPLMCoreAbstractModeler modeler = getModeler();
		// Null comes back when the modeler is missing or lacks where-used support.
		if( modeler instanceof IVPLMLogicalNav ){
			return ((IVPLMLogicalNav)modeler).whereUsed( uuid, maxLevel);
		}

		return null;
	}	
	
}
