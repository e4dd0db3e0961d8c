/*
 * Navigates functional entities through the same functional navigation modeler as flows, cached
 * lazily from the session. It narrows expansion to functional packages: the base expand calls
 * getExpandPackages here, so the options decide which packages are fetched, while filters stay
 * null.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.functionalNav.interfaces.IVPLMFunctionalNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 
 * Functional/Logical navigation entrypoint for Functional class
 * @section Name
 * 			com.lanvebex.vplm.FLNav.implementation.SAENavFunctionalEntity
 *
 */
public class SAENavFunctionalEntity extends SAENavEntityBase implements ISAENavEntity {
	
	/**
	 * Constructor
	 */
	public SAENavFunctionalEntity(ISAESession iSession)
	{
		super(iSession);
	}
	
	public IPLMCoreAbstractModeler getModeler()
	{
		// The modeler is looked up once and cached; a null result is retried on the next call.
		if (_modeler == null) {
			_modeler = _session.getModeler("com.lanvebex.vplm.functionalNav.implementation.VPLMFunctionalNav");
		}
		return _modeler;
	}
	
	@Override
	public IPLMCoreExpand getExpander()
	{
		return (IPLMCoreExpand)getModeler();
	}
	
	@Override
	public String[] getExpandPackages(EnumSet<ExpandOptions> iOptions)
	{
		// Class method overide
		List<String> iPackages = new ArrayList<String>();
		// Functional and functional-communication packages are always requested.
		iPackages.add(SAETypeDefinition.Functional.Package());
		iPackages.add(SAETypeDefinition.FunctionalCommunication.Package());
		
		// Adds the flow objects if required
		if (iOptions.contains(ExpandOptions.FlowAndSystemType)) {
			// E.g. options containing FlowAndSystemType give four packages, while an empty set
			// gives only the first two.
			iPackages.add(SAETypeDefinition.Flow.Package());
			iPackages.add(SAETypeDefinition.FlowExposition.Package());
		}
		
		return iPackages.toArray(new String[iPackages.size()]);
	}
	
	public PLMxJExpandSet whereUsed(String iEntityPLMID, int iLevel)  throws PLMxModelerException
	{
		// Retrieve modeler
		IPLMCoreAbstractModeler iModeler = getModeler();
		// Delegates where-used to the functional navigator, or returns null if the modeler is of
		// another kind.
		if (iModeler instanceof IVPLMFunctionalNav)
			return ((IVPLMFunctionalNav)iModeler).whereUsed(iEntityPLMID, iLevel);
		else
			return null;
	}
}
