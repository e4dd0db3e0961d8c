/*
 * Records the PLMQL-form identifier of one object and whether to lock or unlock it;
 * getOperationType turns that flag into a code.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;

/**
 * Lock or unlock a Reference
 */
public class PLMxOperationLockUnlock extends PLMxOperation implements IPLMxShortTransactionOp
{
    private String _plmxid;
    private boolean _toLock;

    public PLMxOperationLockUnlock(final PLMIDInterface plmidi,
							   final boolean toLock)
    {
    	_plmxid=plmidi.toPLMQLFormat();
    	_toLock = toLock;
    }

	/** {@inheritDoc} */
	@Override
	public String getPLMObjectIdentifier()
	{
		return _plmxid;
	}

	public boolean getLockUnlock()
	{
		return _toLock;
	}

	@Override
	public String getDefinition()
	{
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int getOperationType()
	{
		// The code depends only on the constructor flag: true gives 8 (lock) and false gives 9
		// (unlock).
		if (_toLock)
			return 8;
		else
			return 9;
	}

}
