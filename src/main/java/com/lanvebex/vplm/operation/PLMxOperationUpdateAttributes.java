package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.modeler.PLMCoreOperationUpdate;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import matrix.db.Context;

/**
 * Operation to update the attributes of the entities.
 * 
 * @see PLMxOperationUpdateAttributesWithContext
 * @see IPLMxContextOp
 */
public class PLMxOperationUpdateAttributes extends PLMCoreOperationUpdate
{
    /**
     * Update the attribute of an entity.
     * @throws PLMCoreOperationError if a problem occurs.
     */
    public PLMxOperationUpdateAttributes(final PLMxEntityDef impl) throws PLMCoreOperationError
    {
    	// All the update logic is in PLMCoreOperationUpdate. This class only adds the name.
    	super(impl);
    }

	/**
	 * Update the attribute of an entity.
	 * @throws PLMCoreOperationError if a problem occurs.
	 */
	public PLMxOperationUpdateAttributes(
			final Context ctx,
			final PLMxEntityDef impl) throws PLMCoreOperationError
    {
		// This passes the context through to the core update.
		super(
			ctx,
			impl);
	}
}
