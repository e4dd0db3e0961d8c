package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import matrix.db.Context;

/**
 * Operation to update the attributes of the entities.
 * This operation also modifies the <tt>SetContext</tt> of the transaction.
 * 
 * 
 * @see PLMxOperationUpdateAttributes
 */
public class PLMxOperationUpdateAttributesWithContext extends PLMxOperationUpdateAttributes implements IPLMxContextOp
{

	/** The operation to put to the setContext */
	private String _CtxtOperation = null;

    /**
     * Update the attribute of an entity.
     * @throws PLMCoreOperationError if a problem occurs.
     */
    public PLMxOperationUpdateAttributesWithContext(final PLMxEntityDef impl) throws PLMCoreOperationError
    {
    	super(impl);
		
    }


    /**
     * Update the attribute of an entity.
     * @throws PLMCoreOperationError if a problem occurs.
     */
    public PLMxOperationUpdateAttributesWithContext(
    		final Context ctx,
    		final PLMxEntityDef impl) throws PLMCoreOperationError
    {
    	super(ctx, impl);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getContext()
    {
    	// Case where no params has to be add to the setContext.
    	if (_CtxtOperation == null)
    	{
    		// Only null suppresses the clause. An empty string still yields "SET CONTEXT ();".
    		return null;
    	}

    	// Set the given params to the setContext.
    	return "SET CONTEXT (" + _CtxtOperation + ");";
	}

	/**
	 * Sets the parameters put into the SET CONTEXT clause.
	 */
	public void setContextParams(
			String params)
	{
		// The params are inserted verbatim between the parentheses, so "a=b" gives "SET CONTEXT
		// (a=b);". Passing null removes the clause.
		_CtxtOperation = params;
	}


}
