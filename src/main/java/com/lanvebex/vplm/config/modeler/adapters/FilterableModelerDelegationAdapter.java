package com.lanvebex.vplm.config.modeler.adapters;

import com.lanvebex.vplm.config.modeler.interfaces.IFilterableModelerDelegation;

import matrix.db.Context;

/**
 * Default adapter for the filterable modeler delegation.
 *
 *
 */
public class FilterableModelerDelegationAdapter implements IFilterableModelerDelegation
{

	/**
	 * Default implementation; does not clone anything.
	 * 
	 * @return null
	 */
	@Override
	public IFilterableModelerDelegation performClone(Context iCtx) throws Exception
	{
		// Callers receive no copy here, so they must handle a null result before using it.
		return null;
	}

	/**
	 * Default implementation; no physical id is known.
	 * 
	 * @return an empty string
	 */
	@Override
	public String getPhysicalId(Context iCtx) throws Exception {
		return "";
	}

}
