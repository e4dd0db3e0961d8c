package com.lanvebex.vplm.config.modeler.interfaces;

import matrix.db.Context;

/**
 * Interface to customize the delegation of a filterable modeler object.
 *
 *
 */
public interface IFilterableModelerDelegation
{

	/**
	 * @param iCtx
	 *            - The context that is used to do the clone with
	 * @return The clone
	 * @throws Exception
	 */
	public IFilterableModelerDelegation	performClone(Context iCtx) throws Exception;
	
	/**
	 * @param iCtx
	 *            - The context that is used to get physical id
	 * @return physical id
	 * @throws Exception
	 */
	public String getPhysicalId(Context iCtx) throws Exception;

}
