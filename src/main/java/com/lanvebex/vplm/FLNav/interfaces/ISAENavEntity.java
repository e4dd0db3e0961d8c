/*
 * Declares expansion of a structure from an id down a given number of levels, plus a where-used
 * query, both returning a PLMxJExpandSet. The same ExpandOptions set that expand takes is also
 * taken by getExpandPackages and getExpandFilters.
 */
package com.lanvebex.vplm.FLNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.EnumSet;

public interface ISAENavEntity
{
	/**
	 * Options go in an EnumSet, so callers can pass any subset, including an empty one.
	 */
	enum ExpandOptions
	{
		FlowAndSystemType, Representation
	}

	IPLMCoreAbstractModeler getModeler();

	IPLMCoreExpand getExpander();

	PLMxJExpandSet expand(String strId, int nLevel, EnumSet<ExpandOptions> filters) throws PLMxModelerException;

	String[] getExpandPackages(EnumSet<ExpandOptions> filters);

	IPLMExpandFilter[] getExpandFilters(EnumSet<ExpandOptions> filters);

	PLMxJExpandSet whereUsed(String id, int depth) throws PLMxModelerException;
}
