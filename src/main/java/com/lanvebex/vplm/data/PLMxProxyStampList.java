/*
 * Collects update stamp strings in a Vector that is created on the first addUpdateStamp; until
 * then size returns 0 and getUpdateStamp returns null.
 */
package com.lanvebex.vplm.data;

import java.util.Vector;

/**
 * this class is used to pass a list of update stamps.
 */
public class PLMxProxyStampList {
	Vector _listOfUpdateStamp = null;
	
	public PLMxProxyStampList() {
		
	}

	public void addUpdateStamp(String updateStamp)
	{
		if (_listOfUpdateStamp == null)
		{
			_listOfUpdateStamp = new Vector();
		}
		_listOfUpdateStamp.add(updateStamp);
	}
	
	public int size()
	{
		if (_listOfUpdateStamp == null)
			return 0;
		return _listOfUpdateStamp.size();
	}
	
	public String getUpdateStamp(int index)
	{
		if (_listOfUpdateStamp != null)
		{
			// An index at or past size gives null; a negative index reaches elementAt, which
			// throws.
			if (index < size())
				return (String)_listOfUpdateStamp.elementAt(index);
		}
		return null;
	}
}
