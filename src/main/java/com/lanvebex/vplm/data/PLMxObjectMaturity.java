/*
 * Holds an object's PLMID, its current maturity state and the list of maturity states. The getters
 * return the stored references, the array included. toString renders them as an HTML-style
 * fragment: the PLMQL id, then the current state, then one state per line.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;

public class PLMxObjectMaturity {

	private PLMIDInterface _plmid		= null;
	private String _currentState = null;
	
	private String[] _maturityStates = null;
	
	public PLMxObjectMaturity( PLMIDInterface plmid,String currentState, String[] maturityStates ) {
		_plmid	= plmid;
		_currentState	= currentState;		
		_maturityStates = maturityStates;
	}

	public PLMIDInterface getPLMObjectIdentifier() {
		return _plmid;
	}
	
	public String getCurrentState() {
		return _currentState;
	}
	
	public String[] getMaturityStates() {
		return _maturityStates;
	}
	
	/**
	 * Requires non-null _plmid and _maturityStates; a null current state is printed as the text
	 * null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("<br/>");
		sb.append( _plmid.toPLMQLFormat() );
		sb.append( "</br>" + _currentState + "<br/><br/>");
		for( int i = 0 ; i<_maturityStates.length ; i++ )
		{
			sb.append(_maturityStates[i] + "<br/>");
		}
		
		return sb.toString(); 
	}
}
