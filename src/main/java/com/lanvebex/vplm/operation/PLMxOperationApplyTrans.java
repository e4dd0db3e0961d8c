/*
 * Pending operation holding a target identifier in PLMQL format, a maturity state and a CE stamp,
 * typed APPLY_TRANSITION.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;

public class PLMxOperationApplyTrans extends PLMxOperation
{
	private String _plmxid;
	private String _maturityState;
	private String _CES;
	
	/**
	 * plmid must be non-null; only its PLMQL-format string is kept.
	 */
	public PLMxOperationApplyTrans(PLMIDInterface plmid, String maturityState, String ces)
	{
	    //Conversion dans le format PLMxID
		_plmxid = plmid.toPLMQLFormat();
		_maturityState = maturityState;
		_CES = ces;
	}

	public String getPLMObjectIdentifier()
	{
		return _plmxid;
	}

	public String getMaturityState()
	{
		return _maturityState;
	}

	public String getCEStamp()
	{
		return _CES;
	}
	
    public int getOperationType() {
      return APPLY_TRANSITION;
    }
	
}
