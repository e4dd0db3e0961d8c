/*
 * Navigation entity for the logical domain. It fetches the logical navigation modeler from the
 * session on first use and keeps it in the _modeler field inherited from SAENavEntityBase. That
 * one modeler serves as the expander and answers where-used queries. getExpandPackages builds the
 * package list an expand covers, and adds the system-type packages only when the caller asks for
 * them.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SAENavLogicalEntity extends SAENavEntityBase implements ISAENavEntity {
	
	public SAENavLogicalEntity( ISAESession session) {
		super( session );
	}
	
	/**
	 * A null result from the session is not kept, so the lookup is tried again on the next call.
	 */
	public IPLMCoreAbstractModeler getModeler(){
		if( this._modeler == null )
			this._modeler = _session.getModeler("com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav");

		return this._modeler;
	}

	@Override
	public IPLMCoreExpand getExpander() {
		// The cast assumes the logical navigation modeler also implements IPLMCoreExpand; a null
		// modeler gives a null expander.
		return (IPLMCoreExpand) getModeler();
	}	
	
	@Override
	public String[] getExpandPackages( EnumSet<ExpandOptions> options ) {
		
		List<String> packages = new ArrayList<String>(); 
		
		packages.add( SAETypeDefinition.Logical.Package() );
		packages.add( SAETypeDefinition.LogicalCommunication.Package() );
		packages.add( SAETypeDefinition.Logical3DRep.Package() );

		// With FlowAndSystemType the result has five packages, otherwise three, always starting
		// with the three logical ones in this order.
		if( options.contains(ExpandOptions.FlowAndSystemType) ){
			packages.add( SAETypeDefinition.SystemType.Package() );
			packages.add( SAETypeDefinition.SystemTypeExposition.Package() );
		}
		

		return  packages.toArray( new String[packages.size()]);
	}	
	
	public PLMxJExpandSet whereUsed( String uuid, int maxLevel ) throws PLMxModelerException {
		IPLMCoreAbstractModeler modeler = getModeler();
		// Returns null when no modeler could be obtained or it offers no where-used navigation, so
		// callers must check for null.
		if( modeler instanceof IVPLMLogicalNav ){
			return ((IVPLMLogicalNav)modeler).whereUsed( uuid, maxLevel);
		}

		return null;
	}	
	
}
