/*
 * Holds the session and a modeler slot shared by entity navigators and runs a generic expand over
 * them. Subclasses supply the expander, and may override the package and filter hooks that expand
 * consults before delegating.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.EnumSet;

/**
 * 
 * Generic functional/logical entity navigation
 * @section Name
 * 			com.lanvebex.vplm.FLNav.implementation.SAENavEntityBase
 *
 */
public abstract class SAENavEntityBase implements ISAENavEntity {

	/**
	 * Corresponding elementary modeler (generic)
	 */
	protected IPLMCoreAbstractModeler _modeler = null;
	
	/**
	 * Starting session
	 */
	protected ISAESession _session = null;
	
	/**
	 * Constructor
	 */
	public SAENavEntityBase(ISAESession iSession)
	{
		_session = iSession;
	}

	/**
	 * Returns null when the subclass provides no expander; otherwise any exception from the
	 * expander is printed and rethrown as a PLMxModelerException.
	 */
	public PLMxJExpandSet expand(String iEntityPLMID, int iLevel, EnumSet<ExpandOptions> iOptions) throws PLMxModelerException
	{
		// Initialization
		IPLMCoreExpand iExpander = getExpander();
		
		// Additional information to be overriden
		String[] iExpandPackages = getExpandPackages(iOptions);
		IPLMExpandFilter[] iExpandFilters = getExpandFilters(iOptions);
		// 2 expands representations, 1 instances only
		int iExpandDepth = iOptions.contains(ExpandOptions.Representation) ? 2 : 1;
		
		// Go for the expand
		if (iExpander != null) {
			try {
				return iExpander.expand(iEntityPLMID, iExpandPackages, iExpandFilters, iLevel, iExpandDepth);
			} catch (Exception exc) {
				exc.printStackTrace();
				throw new PLMxModelerException(this.getClass().getName(), exc.getMessage());
			}
		} else
			return null;
	}

	/* INTERFACE TO BE OVERRIDEN */
	
	public String[] getExpandPackages(EnumSet<ExpandOptions> iOptions)
	{
		// Unless a subclass overrides them, both hooks hand null packages and filters to the
		// expander.
		return null;
	}
	
	public IPLMExpandFilter[] getExpandFilters(EnumSet<ExpandOptions> iOptions)
	{
		return null;
	}
}
