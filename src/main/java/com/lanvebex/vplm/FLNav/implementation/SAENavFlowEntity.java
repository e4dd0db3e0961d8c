/*
 * Navigates flow entities through the functional navigation modeler, which is fetched from the
 * session by class name on first use and cached. expand uses that modeler as its expander with the
 * base class's null packages and filters, and whereUsed delegates to it.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.functionalNav.interfaces.IVPLMFunctionalNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

/**
 * 
 * Functional/Logical navigation entrypoint for Flow class
 * @section Name
 * 			com.lanvebex.vplm.FLNav.implementation.SAENavFlowEntity
 *
 */
public class SAENavFlowEntity extends SAENavEntityBase implements ISAENavEntity {

	/**
	 * Constructor
	 * @param iSession
	 */
	public SAENavFlowEntity(ISAESession iSession)
	{
		super(iSession);
	}
	
	public IPLMCoreAbstractModeler getModeler()
	{
		// Later calls reuse the cached modeler; a null lookup result is retried on the next call.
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
	
	public PLMxJExpandSet whereUsed(String iEntityPLMID, int iLevel)  throws PLMxModelerException
	{
		// Retrieve modeler
		IPLMCoreAbstractModeler iModeler = getModeler();
		// Returns null instead of failing when the modeler is not a functional navigator.
		if (iModeler instanceof IVPLMFunctionalNav)
			return ((IVPLMFunctionalNav)iModeler).whereUsed(iEntityPLMID, iLevel);
		else
			return null;
	}
}
